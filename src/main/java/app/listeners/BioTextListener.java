package app.listeners;

import android.text.Editable;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import com.solbevo.clipindia.fragments.EditProfileFragment;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A class to update the bio of a user when its text changes.
 */
public final class BioTextListener implements Consumer<TextViewAfterTextChangeEvent> {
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
    public void accept(final TextViewAfterTextChangeEvent event) {
        final Editable text = event.getEditable();
        // A null text sets the bio to null, not to an empty string. Every change is written
        // straight into the view model.
        fragment.viewModel.bio = text != null ? text.toString() : null;
    }
}
