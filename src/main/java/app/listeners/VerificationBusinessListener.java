/*
 * Copies the switch's checked state into the fragment's view model each time it changes, so the
 * submit listener reads the latest value when it uploads.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.solbevo.clipindia.fragments.RequestVerificationFragment;

/**
 * Keeps whether the account is a business's.
 */
public final class VerificationBusinessListener implements CompoundButton.OnCheckedChangeListener {
    public final RequestVerificationFragment fragment;

    public VerificationBusinessListener(RequestVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.viewModel.business = checked;
    }
}
