/*
 * Copies the text given to set into the name in the edit profile fragment's view model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class NameTextListener extends ProfileTextListener {
    public NameTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.name = text;
    }
}
