/*
 * Copies the text given to set into the instagram value of the edit profile fragment's view model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class InstagramTextListener extends ProfileTextListener {
    public InstagramTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.instagram = text;
    }
}
