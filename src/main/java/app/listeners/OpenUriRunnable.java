/*
 * Hands a URI to the app's navigation. It wraps the URI as the data of an Intent aimed at
 * MainActivity and lets the activity's NavController resolve that intent as a deep link.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.ScanQrFragment;

public final class OpenUriRunnable implements Runnable {
    public final ScanQrFragment fragment;
    public final Uri uri;

    @Override
    public void run() {
        var navController = ((MainActivity) fragment.requireActivity()).getNavController();
        // requireContext and requireActivity both throw if the fragment has been detached before
        // this runs.
        var intent = new Intent(fragment.requireContext(), MainActivity.class);
        intent.setData(uri);
        navController.handleDeepLink(intent);
    }

    public OpenUriRunnable(ScanQrFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }
}
