/*
 * Handles the outcome of a sign-in request. The progress dialog is dismissed first in every case.
 * On success the server token goes into preferences, where the HTTP interceptor in MainApplication
 * reads it for each later request, and the activity closes with the user as its result. On a
 * refusal or a network failure, one error is posted under the given key. The static message helper
 * reads the server's error text and is reused by the other login and vote callbacks.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.activities.EmailLoginActivity;
import com.solbevo.clipindia.data.models.Login;
import com.solbevo.clipindia.data.models.Wrappers;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's answer to a sign-in, by email, by a phone code or by a Firebase token: stores the server
 * token and closes the screen with the user as its result, or shows the server's message under key.
 */
public final class LoginCallback implements Callback<Wrappers.Single<Login>> {

    public final Activity activity;
    public final KProgressHUD progressDialog;
    public final MutableLiveData<Map<String, String>> formErrors;
    public final String key;

    /**
     * The email screen shows server errors under "message" in its own view model's form errors.
     */
    public LoginCallback(EmailLoginActivity activity, KProgressHUD progressDialog) {
        this(activity, progressDialog, activity.viewModel.formErrors, "message");
    }

    public LoginCallback(Activity activity, KProgressHUD progressDialog,
                         MutableLiveData<Map<String, String>> formErrors, String key) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.formErrors = formErrors;
        this.key = key;
    }

    @Override
    public void onResponse(Call<Wrappers.Single<Login>> call, Response<Wrappers.Single<Login>> response) {
        // Dismissed before branching, so the dialog never outlives the request whatever the
        // answer.
        progressDialog.dismiss();
        if (response.isSuccessful()) {
            Login login = response.body().data;
            // This key must match the one the interceptor reads, or later requests go out without
            // an Authorization header.
            Prefs.putString("server_token", login.token);
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("user", login.user));
            activity.finish();
        } else {
            // A single-entry map replaces every earlier error, so observers of other keys see
            // theirs cleared.
            formErrors.setValue(Collections.singletonMap(key, message(response)));
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Single<Login>> call, Throwable t) {
        progressDialog.dismiss();
        formErrors.setValue(Collections.singletonMap(key, t.getMessage()));
    }

    /**
     * The message of the server's answer to a request it refused.
     */
    public static String message(Response<?> response) {
        try {
            // For an error body such as {"message":"Wrong code"} this returns "Wrong code". A JSON
            // body without that field yields an empty text. A body that is not JSON throws an
            // IOException, whose message is returned instead.
            return MainApplication.component.get(ObjectMapper.class).readTree(response.errorBody().string()).path("message").asText();
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
