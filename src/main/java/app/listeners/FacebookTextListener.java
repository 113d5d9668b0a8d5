/*
 * Copies the text given to set into the facebook value of the edit profile fragment's view model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class FacebookTextListener extends ProfileTextListener {
    public FacebookTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.facebook = text;
    }
}
