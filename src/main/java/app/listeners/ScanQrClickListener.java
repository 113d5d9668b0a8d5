/*
 * Back button handler for the QR scan screen that asks the hosting MainActivity to go back; the
 * fragment must still be attached.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.ScanQrFragment;

public final class ScanQrClickListener implements View.OnClickListener {
    public final ScanQrFragment fragment;

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }

    public ScanQrClickListener(ScanQrFragment fragment) {
        this.fragment = fragment;
    }
}
