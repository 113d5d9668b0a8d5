/*
 * Handles the reply to a request sent from the comments screen. On HTTP 200 it invalidates the
 * comments data source held by the view model's factory, so the paging library builds a fresh
 * source and reloads the comments. The progress HUD is dismissed on every outcome.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.CommentsFragment;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.HttpURLConnection;

import androidx.paging.DataSource;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsFollowCallback implements Callback<ResponseBody> {

    public final CommentsFragment fragment;
    public final KProgressHUD callback;

    public CommentsFollowCallback(CommentsFragment fragment, KProgressHUD callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A null response maps to -1, so it is treated like any other non-200 status.
        int statusCode = response != null ? response.code() : -1;

        if (statusCode == HttpURLConnection.HTTP_OK) {
            DataSource<?, ?> dataSource = fragment.viewModel.commentsFactory.sourceLiveData.getValue();
            // The factory may not have created a source yet, and then nothing is reloaded.
            if (dataSource != null) {
                dataSource.invalidate();
            }
        }

        callback.dismiss();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.dismiss();
    }
}
