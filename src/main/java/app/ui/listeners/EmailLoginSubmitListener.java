/*
 * Submits the email login form. A click clears earlier errors and shows a blocking spinner. It
 * then sends the view model's email to the API service's loginWithEmail, and the queued reply goes
 * to LoginCallback together with the spinner.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.EmailLoginActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.data.api.ApiService;

public final class EmailLoginSubmitListener implements View.OnClickListener {

    public final EmailLoginActivity activity;

    public EmailLoginSubmitListener(EmailLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing first lets error observers drop stale messages before the new request runs.
        activity.viewModel.formErrors.setValue(null);

        KProgressHUD progressDialog = new KProgressHUD(activity);
        progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressDialog.setLabel(activity.getString(R.string.progress_title));
        // Not cancellable, so the user cannot back out of the spinner while the request is
        // pending.
        progressDialog.setCancellable(false);
        progressDialog.show();

        ApiService apiService = MainApplication.component.get(ApiService.class);
        apiService.loginWithEmail(activity.viewModel.email)
                .enqueue(new LoginCallback(activity, progressDialog));
    }

}
