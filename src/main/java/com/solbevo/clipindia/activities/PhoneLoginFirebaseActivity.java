/*
 * Reuses the server phone screen's layout, view model and field bindings, but has Firebase send
 * and check the code. It hides sign-up and resend, and replaces the send and verify handlers. A
 * code Firebase sends sets verificationId and sentTo. A credential, whether completed
 * automatically or built from the typed code, is signed in with Firebase. The server sign-in then
 * follows through the completion and token listeners.
 */
package com.solbevo.clipindia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.ui.listeners.OtpVerifyClickListener;
import app.ui.listeners.PhoneAuthCompleteListener;

/**
 * The phone screen with a code that Firebase sends and checks; the app's server then signs in the user
 * whom Firebase signed in.
 */
public class PhoneLoginFirebaseActivity extends PhoneLoginServerActivity {

    /**
     * Firebase's id of the code it sent; null until then.
     */
    public String verificationId;

    /**
     * The dialog shown while signing in; null before the first try.
     */
    public KProgressHUD progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets up the layout, view model and its own send and verify listeners. The
        // lines below override those listeners.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.login_phone_firebase);
        findViewById(R.id.sign_up).setVisibility(View.GONE);
        findViewById(R.id.resend).setVisibility(View.GONE);
        // Replaces the parent's send listener, so no server request for a code is made here.
        findViewById(R.id.send).setOnClickListener(v -> sendCode());
        findViewById(R.id.verify).setOnClickListener(new OtpVerifyClickListener(this));
    }

    private void sendCode() {
        // Clears old errors so that only this attempt's outcome shows.
        viewModel.formErrors.setValue(null);
        String number = viewModel.countryCode + viewModel.phoneNumber;
        // The number is country code plus phone number, e.g. "+91" and "98765". Firebase waits up
        // to 60 seconds. Passing the activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        // Kept for checking the code the user types later.
                        verificationId = id;
                        // Shows the code field and its buttons, as the server flow does.
                        viewModel.sentTo.setValue(number);
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // When Firebase verifies the number without a typed code, sign-in goes
                        // ahead at once.
                        signInWithCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Shown under the number field, as the server flow's errors are.
                        viewModel.formErrors.setValue(Collections.singletonMap("message", e.getMessage()));
                    }
                });
    }

    public void signInWithCredential(PhoneAuthCredential credential) {
        // Stored in the field so that PhoneSignInSuccessListener can hand it to LoginCallback,
        // which dismisses it. It cannot be cancelled while the request runs.
        progressDialog = new KProgressHUD(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.progress_title)).setCancellable(false).show();
        // Scoped to this activity, so the listener does not run after the screen is gone.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, new PhoneAuthCompleteListener(this));
    }
}
