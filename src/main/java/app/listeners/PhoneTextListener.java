/*
 * Stores the profile form's phone text in the view model, where SaveClickListener reads it for the
 * phone part.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class PhoneTextListener extends ProfileTextListener {
    public PhoneTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.phone = text;
    }
}
