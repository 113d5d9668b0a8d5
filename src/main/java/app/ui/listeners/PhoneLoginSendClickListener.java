/*
 * Requests a login code from the server. A click clears earlier errors and shows a non-cancellable
 * spinner. It sends the view model's phone number, country code, first and last name and referral
 * code to the API service's requestOtp, and PhoneLoginSendCallback receives the reply and the
 * spinner.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.PhoneLoginServerActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.data.api.ApiService;

public final class PhoneLoginSendClickListener implements View.OnClickListener {

    public final PhoneLoginServerActivity activity;

    public PhoneLoginSendClickListener(PhoneLoginServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewModel.formErrors.setValue(null);

        KProgressHUD progressDialog = new KProgressHUD(activity);
        progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressDialog.setLabel(activity.getString(R.string.progress_title));
        progressDialog.setCancellable(false);
        progressDialog.show();

        ApiService apiService = MainApplication.component.get(ApiService.class);
        // The number is made into text by concatenation, so a null number would be sent as "null".
        String phoneNumber = activity.viewModel.phoneNumber + "";
        apiService.requestOtp(phoneNumber, activity.viewModel.countryCode, activity.viewModel.firstName, activity.viewModel.lastName, activity.viewModel.referralCode)
                .enqueue(new PhoneLoginSendCallback(activity, progressDialog));
    }

}
