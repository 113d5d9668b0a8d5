/*
 * Handles the end of a Firebase phone sign-in. On success it fetches the user's ID token and hands
 * the result to PhoneSignInSuccessListener. On failure it closes the progress dialog if one is
 * showing and reports an invalid-code error under the "otp" key.
 */
package app.ui.listeners;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.PhoneLoginFirebaseActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

public final class PhoneAuthCompleteListener implements OnCompleteListener<AuthResult> {

    public final PhoneLoginFirebaseActivity activity;

    public PhoneAuthCompleteListener(PhoneLoginFirebaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            FirebaseUser user = task.getResult().getUser();
            // false allows a cached token rather than forcing a refresh; passing the activity
            // scopes the success listener to that activity's lifecycle.
            user.getIdToken(false).addOnSuccessListener(activity, new PhoneSignInSuccessListener(activity, task));
        } else {
            // The dialog may never have been created or may already be closed, so both cases are
            // checked before dismissing.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            Map<String, String> formErrors = new HashMap<>();
            formErrors.put("otp", activity.getString(R.string.error_invalid_otp));
            activity.viewModel.formErrors.setValue(formErrors);
        }
    }

}
