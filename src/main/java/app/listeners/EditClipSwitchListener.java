/*
 * Mirrors each toggle of the switch into the edit-clip view model's switchChecked flag, so the
 * view model holds the switch's latest state when it is read later.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.solbevo.clipindia.fragments.EditClipFragment;

public final class EditClipSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EditClipFragment fragment;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.viewModel.switchChecked = isChecked;
    }

    public EditClipSwitchListener(EditClipFragment fragment) {
        this.fragment = fragment;
    }
}
