package app.listeners;

import android.text.Editable;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import com.solbevo.clipindia.fragments.EditProfileFragment;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Writes the text of one of the profile form's fields where the form keeps it, as it changes: null
 * for a null text.
 */
public abstract class ProfileTextListener implements Consumer<TextViewAfterTextChangeEvent> {
    public final EditProfileFragment fragment;

    ProfileTextListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the text in the one field this subclass is for.
     */
    abstract void set(String text);

    @Override
    public void accept(TextViewAfterTextChangeEvent event) {
        // An event with no editable passes null on, and the save then leaves that field out.
        Editable editable = event.getEditable();
        set(editable != null ? editable.toString() : null);
    }
}
