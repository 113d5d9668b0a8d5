package com.solbevo.clipindia.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevo.clipindia.R;

import g.d.a.a.b;
import g.d.a.a.f_2;
import app.listeners.ScanQrDecodeListener;
import app.listeners.ScanQrClickListener;

import r.a.a.a;

/**
 * A {@code Fragment} representing the custom link QR code scanner.
 */
public class ScanQrFragment extends Fragment {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public b scanner;

    // Lifecycle methods.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_qr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button of the header
        view.findViewById(R.id.header_back).setOnClickListener(new ScanQrClickListener(this));
        // The label of the header
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.scan_label);
        // The button of the header
        view.findViewById(R.id.header_more).setVisibility(View.GONE);

        // Initialize the QR code scanner.
        scanner = new b(requireActivity(), view.findViewById(R.id.scanner));
        final ScanQrDecodeListener callback = new ScanQrDecodeListener(this);
        // Install the decode callback, also on the running decoder if there is one.
        synchronized (scanner.a_4) {
            // Both fields are written under the same lock, so the stored callback and the running
            // decoder's copy change together.
            scanner.p = callback;
            if (scanner.s) {
                final f_2 decoder = scanner.q;
                if (decoder != null) {
                    decoder.b.f = callback;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check camera permission for QR code scanning.
        String[] permissions = new String[]{"android.permission.CAMERA"};
        if (g.d0.a.a0.a.H(requireContext(), permissions)) {
            // Start the QR code scanner.
            startScanner();
        } else {
            // The request code 60611 must equal the value in startScanner's annotation. Keep the
            // two in step.
            g.d0.a.a0.a.V(this, getString(R.string.permission_rationale_scan), 60611, permissions);
        }
    }

    @Override
    public void onPause() {
        // onPause always follows onViewCreated, so scanner is already set when it is used here.
        super.onPause();

        // Stop the QR code scanner.
        scanner.b();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward the results to the permission helper.
        g.d0.a.a0.a.T(requestCode, permissions, grantResults, this);
    }

    // Private methods.

    @a(60611)
    private void startScanner() {
        // Start the QR code scanner.
        scanner.h();
    }
}
