/*
 * Runs once Firebase hands over the signed-in user's ID token. It sends that token to the server's
 * Firebase login and lets LoginCallback store the server token and close the screen.
 */
package app.ui.listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GetTokenResult;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.activities.PhoneLoginFirebaseActivity;

import app.data.api.ApiService;

/**
 * Signs in with the app's server by the ID token of the user whom Firebase signed in.
 */
public final class PhoneSignInSuccessListener implements OnSuccessListener<GetTokenResult> {

    public final PhoneLoginFirebaseActivity activity;
    public final Task<AuthResult> task;

    public PhoneSignInSuccessListener(PhoneLoginFirebaseActivity activity, Task<AuthResult> task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onSuccess(GetTokenResult result) {
        // Errors go under "otp" so they appear on the code field. The dialog passed in is the one
        // signInWithCredential showed, and LoginCallback dismisses it.
        MainApplication.component.get(ApiService.class).loginWithFirebase(result.getToken())
                .enqueue(new LoginCallback(activity, activity.progressDialog, activity.viewModel.formErrors, "otp"));
    }
}
