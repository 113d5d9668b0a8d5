package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertController;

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
        final e.b.b.h_2.a builder = new g.n.b.e.m.b(fragment.requireContext());
        final PhotoOptionChoiceListener listener = new PhotoOptionChoiceListener(fragment);
        final AlertController.b params = builder.a_4;
        // The option labels are read from the photo_options array through the dialog's own
        // context. The choice listener is built for the same fragment.
        params.m = params.a.getResources().getTextArray(R.array.photo_options);
        builder.a_4.o = listener;
        // The dialog is shown only after its items and listener are set on the builder.
        builder.g();
    }
}
