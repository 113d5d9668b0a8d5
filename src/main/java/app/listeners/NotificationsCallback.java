package app.listeners;

import com.solbevo.clipindia.fragments.NotificationsFragment;

import androidx.paging.DataSource;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A class to refresh notifications after a successful request.
 */
public class NotificationsCallback implements Callback<ResponseBody> {
    /**
     * The object the contains the facility to display notifications.
     */
    public final NotificationsFragment fragment;

    /**
     * Initializes a new instance of this class using the specified host.
     *
     * @param fragment The object the contains the facility to display notifications.
     */
    public NotificationsCallback(final NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {

        // A null response never triggers a reload. A reload happens only when the response succeeds
        // and a current source exists.
        if (response != null && response.isSuccessful()) {
            final DataSource command = fragment.viewModel.factory.source.getValue();
            if (command != null) {
                command.invalidate();
            }
        }
    }

    /**
     * Failures leave the notifications list unchanged.
     */
    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        // Do nothing
    }
}
