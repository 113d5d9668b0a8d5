/*
 * Writes each username text passed to set into the edit-profile view model's username field,
 * replacing the previous value.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class UsernameTextListener extends ProfileTextListener {
    public UsernameTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.username = text;
    }
}
