package app.listeners;

import android.text.Editable;

import com.solbevo.clipindia.fragments.EditProfileFragment;

/**
 * A class to update the bio of a user when its text changes.
 */
public final class BioTextListener implements h.b.a.e.b {
    /**
     * The fragment used for editing a user's profile.
     */
    public final EditProfileFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment used for editing a user's profile.
     */
    public BioTextListener(final EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(final Object value) {
        final g.s.a.c.a event = (g.s.a.c.a) value;
        final Editable text = event.b;
        // A null text sets the bio to null, not to an empty string. Every change is written
        // straight into the view model.
        fragment.viewModel.bio = text != null ? text.toString() : null;
    }
}
