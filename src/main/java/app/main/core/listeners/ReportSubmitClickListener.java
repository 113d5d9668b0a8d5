/*
 * Sends a report built from the view model's reason and message and the intent extras, and acts as
 * the request's own Retrofit callback. A modal progress HUD is shown before the request and
 * dismissed in both outcomes.
 */
package app.main.core.listeners;

import android.view.View;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.ReportActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.data.api.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the report for what the screen's intent names (extras "subject_type": "clip", "comment" or
 * "user", and "subject_id"), then closes the screen, or shows the server's field errors.
 */
public final class ReportSubmitClickListener implements View.OnClickListener, Callback<ResponseBody> {
    public final ReportActivity activity;
    /**
     * Created on each click and dismissed by onResponse or onFailure, so those callbacks expect a
     * click to have come first.
     */
    private KProgressHUD progressDialog;

    public ReportSubmitClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears the previous attempt's field errors before sending, so stale errors do not stay
        // beside the fields.
        activity.viewModel.errors.setValue(null);
        // Not cancellable, so the user cannot send again while a request is pending.
        progressDialog = new KProgressHUD(activity).setLabel(activity.getString(R.string.progress_title)).setCancellable(false).show();
        // A missing subject_id extra is sent as 0, and a missing subject_type extra is sent as
        // null.
        MainApplication.component.get(ApiService.class)
                .report(activity.getIntent().getStringExtra("subject_type"), activity.getIntent().getIntExtra("subject_id", 0),
                        activity.viewModel.reason, activity.viewModel.message)
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        progressDialog.dismiss();
        if (response.isSuccessful()) {
            Toast.makeText(activity, R.string.report_sent, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        JSONObject error = null;
        try {
            // If reading or parsing the body fails, error stays null and the exception's message
            // is shown. If parsing succeeds but showErrors throws JSONException, the body's
            // "message" string is shown instead.
            error = new JSONObject(response.errorBody().string());
            ReportActivity.showErrors(activity, error);
        } catch (IOException | JSONException e) {
            // An answer without field errors shows its message.
            Toast.makeText(activity, error == null ? e.getMessage() : error.optString("message"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure also clears the HUD before showing the throwable's message, and the
        // screen stays open.
        progressDialog.dismiss();
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
