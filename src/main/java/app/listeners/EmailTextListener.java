/*
 * Copies the text given to set into the email of the edit profile fragment's view model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class EmailTextListener extends ProfileTextListener {
    public EmailTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.email = text;
    }
}
