/*
 * Copies the checkbox state into the edit-clip view model's checkBoxChecked field on every change,
 * so the view model holds the value when it is read later.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.solbevo.clipindia.fragments.EditClipFragment;

public final class EditClipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final EditClipFragment fragment;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.viewModel.checkBoxChecked = isChecked;
    }

    public EditClipCheckListener(EditClipFragment fragment) {
        this.fragment = fragment;
    }
}
