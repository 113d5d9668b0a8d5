/*
 * Verifies the one-time code typed on the phone login screen. It clears old errors and checks that
 * a code was entered. It then either builds a Firebase phone credential from the activity's
 * verification id and the code and passes it to signInWithCredential, or publishes a
 * required-field error under "otp".
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.PhoneLoginFirebaseActivity;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.Map;

public final class OtpVerifyClickListener implements View.OnClickListener {

    public final PhoneLoginFirebaseActivity activity;

    public OtpVerifyClickListener(PhoneLoginFirebaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewModel.formErrors.setValue(null);

        Map<String, String> formErrors = new HashMap<>();

        // TextUtils.isEmpty counts both null and "" as missing, so either gives the required-field
        // error.
        if (TextUtils.isEmpty(activity.viewModel.otp)) {
            formErrors.put("otp", activity.getString(R.string.error_field_required));
        }

        if (formErrors.isEmpty()) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(activity.verificationId, activity.viewModel.otp);
            activity.signInWithCredential(credential);
        } else {
            // Publishing the map lets the form's error observers show the message on the code
            // field.
            activity.viewModel.formErrors.setValue(formErrors);
        }
    }

}
