/*
 * Consumes after-text-change events from an RxBinding text stream and stores the current text in
 * the edit-profile view model's snapchat field.
 */
package app.listeners;

import android.text.Editable;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import com.solbevo.clipindia.fragments.EditProfileFragment;

import io.reactivex.rxjava3.functions.Consumer;

public final class EditProfileTextListener implements Consumer<TextViewAfterTextChangeEvent> {
    public final EditProfileFragment fragment;

    @Override
    public void accept(TextViewAfterTextChangeEvent event) {
        Editable editable = event.getEditable();
        // A null Editable stores null rather than an empty string, which matches how
        // ProfileFormObserver clears a missing link.
        fragment.viewModel.snapchat = editable != null ? editable.toString() : null;
    }

    public EditProfileTextListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }
}
