/*
 * Back button of the QR code screen: a click asks the hosting MainActivity to go back, so the
 * fragment must be attached to a MainActivity at that time.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.ShowQrFragment;

/**
 * Back action for the QR code screen.
 */
public final class ShowQrBackListener implements View.OnClickListener {
    public final ShowQrFragment fragment;

    public ShowQrBackListener(ShowQrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }
}
