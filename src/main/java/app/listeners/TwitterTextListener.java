/*
 * Stores the profile form's Twitter text in the view model; it is sent as the twitter part on save
 * unless it is null.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class TwitterTextListener extends ProfileTextListener {
    public TwitterTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.twitter = text;
    }
}
