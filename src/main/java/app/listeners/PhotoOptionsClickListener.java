package app.listeners;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.EditProfileFragment;

/**
 * A class to handle click action on photo options.
 */
public final class PhotoOptionsClickListener implements View.OnClickListener {
    /**
     * The fragment used for editing a user's profile.
     */
    public final EditProfileFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment used for editing a user's profile.
     */
    public PhotoOptionsClickListener(final EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final EditProfileFragment fragment = this.fragment;
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
        final PhotoOptionChoiceListener listener = new PhotoOptionChoiceListener(fragment);
        builder.setItems(R.array.photo_options, listener);
        // The option labels are read from the photo_options array through the dialog's own
        // context. The choice listener is built for the same fragment.
        // The dialog is shown only after its items and listener are set on the builder.
        builder.show();
    }
}
