/*
 * Handles the answer to a request for a phone code. On success it records the number in the view
 * model's sentTo, which reveals the code field, and toasts where the code went. Otherwise, or on a
 * network failure, it posts one error under "message".
 */
package app.ui.listeners;

import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.PhoneLoginServerActivity;

import java.util.Collections;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's answer to a request for a phone code: says where the code went and shows the code's
 * field, or shows the server's message.
 */
public class PhoneLoginSendCallback implements Callback<ResponseBody> {

    public final PhoneLoginServerActivity activity;
    public final KProgressHUD progressDialog;

    public PhoneLoginSendCallback(PhoneLoginServerActivity activity, KProgressHUD progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        progressDialog.dismiss();
        if (response.isSuccessful()) {
            // Built from the view model's fields as they are when the answer arrives, e.g. "+91"
            // and "98765" give "+9198765".
            String number = activity.viewModel.countryCode + activity.viewModel.phoneNumber;
            // A non-empty value makes the screen's observers show the code field and its buttons.
            activity.viewModel.sentTo.setValue(number);
            Toast.makeText(activity, activity.getString(R.string.code_sent, number), Toast.LENGTH_SHORT).show();
        } else {
            activity.viewModel.formErrors.setValue(Collections.singletonMap("message", LoginCallback.message(response)));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        progressDialog.dismiss();
        activity.viewModel.formErrors.setValue(Collections.singletonMap("message", t.getMessage()));
    }
}
