/*
 * Handles the server's reply to the request that deletes the account. A successful reply clears
 * the saved server token and the activity's user, then reports the done message. An error reply or
 * a network failure reports a message instead. Every path ends in report, so the progress dialog
 * is dismissed before any toast shows.
 */
package app.listeners;

import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.AboutChildFragment;

import app.ui.listeners.LoginCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's answer to the account action, deleting the account: signs out and says so, or says why
 * it failed.
 */
public final class AccountActionCallback implements Callback<ResponseBody> {
    public final AboutChildFragment fragment;
    public final KProgressHUD progressDialog;

    public AccountActionCallback(AboutChildFragment fragment, KProgressHUD progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            // Signing out takes two steps: the saved token is dropped, then the activity's user is
            // set to null.
            Prefs.putString("server_token", null);
            ((MainActivity) fragment.requireActivity()).viewModel.user.setValue(null);
            report(fragment.getString(R.string.account_action_done));
        } else {
            // The error text is taken from the reply through LoginCallback.message.
            report(LoginCallback.message(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        report(t.getMessage());
    }

    private void report(String message) {
        progressDialog.dismiss();
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show();
    }
}
