/*
 * Copies the text given to set into the edit profile fragment's own text field, not into its view
 * model.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class DateTextListener extends ProfileTextListener {
    public DateTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.text = text;
    }
}
