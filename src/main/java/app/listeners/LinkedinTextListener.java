/*
 * Copies the text given to set into the linkedin value of the edit profile fragment's view model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class LinkedinTextListener extends ProfileTextListener {
    public LinkedinTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.linkedin = text;
    }
}
