package app.listeners;

import com.solbevo.clipindia.fragments.NotificationsFragment;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A class to handle the response of a notifications request without further action.
 */
public class NotificationsSilentCallback implements Callback<ResponseBody> {
    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment used to view notifications.
     */
    public NotificationsSilentCallback(final NotificationsFragment fragment) {
    }

    /**
     * Responses are received but change nothing. The fragment passed to the constructor is never
     * kept.
     */
    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
    }

    /**
     * Failures are ignored in the same way.
     */
    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        // Do nothing
    }
}
