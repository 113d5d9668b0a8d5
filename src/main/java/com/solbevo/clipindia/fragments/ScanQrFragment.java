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

import com.budiyev.android.codescanner.CodeScanner;
import pub.devrel.easypermissions.EasyPermissions;
import app.listeners.ScanQrDecodeListener;
import app.listeners.ScanQrClickListener;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * A {@code Fragment} representing the custom link QR code scanner.
 */
public class ScanQrFragment extends Fragment {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public CodeScanner scanner;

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
        scanner = new CodeScanner(requireActivity(), view.findViewById(R.id.scanner));
        final ScanQrDecodeListener callback = new ScanQrDecodeListener(this);
        // Install the decode callback, also on the running decoder if there is one.
        scanner.setDecodeCallback(callback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check camera permission for QR code scanning.
        String[] permissions = new String[]{"android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(requireContext(), permissions)) {
            // Start the QR code scanner.
            startScanner();
        } else {
            // The request code 60611 must equal the value in startScanner's annotation. Keep the
            // two in step.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_scan), 60611, permissions);
        }
    }

    @Override
    public void onPause() {
        // onPause always follows onViewCreated, so scanner is already set when it is used here.
        super.onPause();

        // Stop the QR code scanner.
        scanner.releaseResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward the results to the permission helper.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // Private methods.

    @AfterPermissionGranted(60611)
    private void startScanner() {
        // Start the QR code scanner.
        scanner.startPreview();
    }
}
