/*
 * Stand-in for the code-scanner library (not served here; it reads codes from the camera, a device):
 * no camera is opened; the text of a code held before the camera is given by the caller of decode,
 * and the decode callback gets it while the preview runs.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public final class CodeScanner {
    private DecodeCallback decodeCallback;
    private boolean previewing;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
        previewing = true;
    }

    public void releaseResources() {
        previewing = false;
    }

    /**
     * The camera sees a QR code that holds {@code text}.
     */
    public void decode(String text) {
        if (previewing && decodeCallback != null) {
            decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        }
    }
}
