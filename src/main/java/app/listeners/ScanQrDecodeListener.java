package app.listeners;

import android.net.Uri;

import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.solbevo.clipindia.fragments.ScanQrFragment;

/**
 * Opens the link a scanned code holds; the scanner decodes off the main thread, so it goes there.
 */
public final class ScanQrDecodeListener implements DecodeCallback {
    public final ScanQrFragment fragment;

    public ScanQrDecodeListener(ScanQrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDecoded(Result result) {
        // Text that is not a link still parses to a Uri; OpenUriRunnable decides what to do with
        // it.
        fragment.handler.post(new OpenUriRunnable(fragment, Uri.parse(result.getText())));
    }
}
