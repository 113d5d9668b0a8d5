/*
 * On a click, asks the hosting activity to go back. The host must be a MainActivity or the cast
 * throws, and requireActivity throws if the fragment is detached.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.RequestVerificationFragment;

/**
 * Back action for the verification request screen.
 */
public final class VerificationBackListener implements View.OnClickListener {
    public final RequestVerificationFragment fragment;

    public VerificationBackListener(RequestVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }
}
