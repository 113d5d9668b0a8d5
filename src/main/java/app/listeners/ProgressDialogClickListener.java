package app.listeners;

import android.content.DialogInterface;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.AboutChildFragment;
import app.data.api.ApiService;

/**
 * A class to show a progress dialog and send an account request when the dialog is confirmed.
 */
public final class ProgressDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The fragment where the option is clicked.
     */
    public final AboutChildFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment where the option is clicked.
     */
    public ProgressDialogClickListener(final AboutChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AboutChildFragment fragment = this.fragment;
        // The confirmation dialog is closed before the progress dialog appears.
        dialog.dismiss();
        // requireActivity throws IllegalStateException if the fragment has been detached.
        final KProgressHUD progressDialog = new KProgressHUD(fragment.requireActivity());
        progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressDialog.setLabel(fragment.getString(R.string.progress_title));
        progressDialog.setCancellable(false);
        progressDialog.show();
        // Only AccountActionCallback receives the progress dialog, so closing it is left to that
        // callback.
        MainApplication.retrofit.create(ApiService.class)
            .performAccountAction()
            .enqueue(new AccountActionCallback(fragment, progressDialog));
    }
}
