/*
 * On a click, builds a multipart part from the document file held in the view model and enqueues
 * it, with the business flag, through the API service. The same object then receives the
 * asynchronous Retrofit result as its callback and decides between a success toast with navigation
 * back or an error toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.RequestVerificationFragment;

import java.io.File;

import app.data.api.ApiService;
import app.ui.listeners.LoginCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads the chosen document and the business switch as a verification request, then says whether
 * the server took it; taken, it goes back.
 */
public final class VerificationSubmitListener implements View.OnClickListener, Callback<ResponseBody> {
    public final RequestVerificationFragment fragment;
    /**
     * Set on each click so that the callbacks, which run later, can show toasts and navigate; it
     * stays null until the first click.
     */
    private MainActivity activity;

    public VerificationSubmitListener(RequestVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        activity = (MainActivity) fragment.requireActivity();
        File file = fragment.viewModel.file;
        // With no document the part is left out, and the server refuses the request.
        MultipartBody.Part document = file == null ? null : MultipartBody.Part.createFormData("document", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // enqueue sends the request asynchronously, and Retrofit on Android calls onResponse or
        // onFailure on the main thread, where the toasts below are shown.
        MainApplication.component.get(ApiService.class).requestVerification(document, fragment.viewModel.business).enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            Toast.makeText(activity, R.string.verification_sent, Toast.LENGTH_SHORT).show();
            activity.goBack();
        } else {
            // A non-2xx answer shows the text LoginCallback.message builds from the response, and
            // the screen stays open so the user can try again.
            Toast.makeText(activity, LoginCallback.message(response), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Transport or conversion failures show the throwable's message, and the screen stays
        // open.
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
