/*
 * Copies the text given to set into the location of the edit profile fragment's view model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class LocationTextListener extends ProfileTextListener {
    public LocationTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.location = text;
    }
}
