package app.listeners;

import android.content.Intent;
import android.view.View;

import com.solbevo.clipindia.fragments.RequestVerificationFragment;

/**
 * Lets the user pick the document that proves who they are; the fragment gets it as result 60604.
 */
public final class VerificationBrowseListener implements View.OnClickListener {
    public final RequestVerificationFragment fragment;

    public VerificationBrowseListener(RequestVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any type, but only content that can be opened as a stream, so the result can be read.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        // 60604 must match the request code the fragment checks for the result.
        fragment.startActivityForResult(intent, 60604);
    }
}
