/*
 * Handles the server's reply to a block or unblock request from the chat screen. A successful
 * reply reloads the thread through the fragment's loadThread. An error reply or a network failure
 * leaves the screen as it was.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.MessagesFragment;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the thread again once its user is blocked or unblocked.
 */
public final class BlockToggleCallback implements Callback<ResponseBody> {
    public final MessagesFragment fragment;

    public BlockToggleCallback(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            fragment.loadThread();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
