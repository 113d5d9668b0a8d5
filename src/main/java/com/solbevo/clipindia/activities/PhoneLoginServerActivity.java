/*
 * Collects the phone form's text into a view model that survives configuration changes, and lets
 * observers on that model drive the screen. formErrors sets errors on the phone and code fields. A
 * non-empty sentTo reveals the code field and its action row. Sending and resending use their
 * click listeners. Verify posts the number, country code and code to the server, and LoginCallback
 * finishes the sign-in.
 */
package com.solbevo.clipindia.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;

import java.util.Map;

import app.data.api.ApiService;
import app.ui.listeners.LoginCallback;
import app.ui.listeners.EmptyTextVisibilityObserver;
import app.ui.listeners.FieldTextWatcher;
import app.ui.listeners.FormErrorObserver;
import app.ui.listeners.PhoneLoginResendClickListener;
import app.ui.listeners.PhoneLoginSendClickListener;

/**
 * Signs in by phone with a code that the app's server sends and checks; a new number signs up with the
 * names and referral code given.
 */
public class PhoneLoginServerActivity extends AppCompatActivity {
    /**
     * Kept by ViewModelProvider across rotation, so typed values and the sent-to number stay.
     */
    public static class PhoneLoginViewModel extends ViewModel {

        /**
         * The form's errors: "message" (shown under the number) and "otp".
         */
        public final MutableLiveData<Map<String, String>> formErrors = new MutableLiveData<>();

        /**
         * The number the last code went to; empty until then.
         */
        public final MutableLiveData<String> sentTo = new MutableLiveData<>("");

        /**
         * Prefixed to the phone number for the server and toasts. The field bound below overwrites
         * it as the user types.
         */
        public String countryCode = "+91";
        public String phoneNumber = "";
        public String firstName = "";
        public String lastName = "";
        public String referralCode = "";
        /**
         * Filled from the code field and sent as is by verify.
         */
        public String otp = "";
    }

    public PhoneLoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        viewModel = new ViewModelProvider(this).get(PhoneLoginViewModel.class);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.login_phone_server);
        // Closes without a result, so the screen that opened the sign-in sees it as cancelled.
        findViewById(R.id.header_back).setOnClickListener(v -> finish());

        // Each watcher copies the field's text into the view model on every change. Nothing writes
        // the model back into the fields.
        FieldTextWatcher.bind(findViewById(R.id.first_name), text -> viewModel.firstName = text);
        FieldTextWatcher.bind(findViewById(R.id.last_name), text -> viewModel.lastName = text);
        FieldTextWatcher.bind(findViewById(R.id.referral_code), text -> viewModel.referralCode = text);
        FieldTextWatcher.bind(findViewById(R.id.country_code), text -> viewModel.countryCode = text);
        TextInputLayout phone = FieldTextWatcher.bind(findViewById(R.id.phone), text -> viewModel.phoneNumber = text);
        TextInputLayout otp = FieldTextWatcher.bind(findViewById(R.id.otp), text -> viewModel.otp = text);

        // Two observers on the same errors: this one shows errors on the phone field, the next one
        // shows the "otp" entry on the code field. A null map clears both.
        viewModel.formErrors.observe(this, new FormErrorObserver(phone));
        viewModel.formErrors.observe(this, errors -> otp.setError(errors == null ? null : errors.get("otp")));
        // The code's field and buttons show once a code was sent.
        viewModel.sentTo.observe(this, new EmptyTextVisibilityObserver(otp));
        // Registered after the visibility observer, so it copies the visibility that observer has
        // just set onto the row of code buttons.
        viewModel.sentTo.observe(this, number -> findViewById(R.id.code_actions).setVisibility(otp.getVisibility()));

        findViewById(R.id.send).setOnClickListener(new PhoneLoginSendClickListener(this));
        // A resend's answer is handled like the first send.
        findViewById(R.id.resend).setOnClickListener(new PhoneLoginResendClickListener(this));
        findViewById(R.id.verify).setOnClickListener(v -> verify());
    }

    /**
     * Has the server check the code, which signs the user in.
     */
    private void verify() {
        // Clears earlier errors before the new attempt.
        viewModel.formErrors.setValue(null);
        // Not cancellable, so it stays until LoginCallback dismisses it on the answer or on a
        // failure.
        KProgressHUD progressDialog = new KProgressHUD(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.progress_title)).setCancellable(false).show();
        // Errors are keyed "otp", so a wrong code shows on the code field rather than the number.
        MainApplication.component.get(ApiService.class).verifyOtp(viewModel.phoneNumber, viewModel.countryCode, viewModel.otp)
                .enqueue(new LoginCallback(this, progressDialog, viewModel.formErrors, "otp"));
    }
}
