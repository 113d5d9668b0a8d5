package app.main.core.listeners;

import com.solbevo.clipindia.activities.SplashActivity;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Goes on to the app with the signed-in user, or signed out when the server does not know the token.
 */
public final class CurrentUserObserver implements Callback<Wrappers.Single<User>> {
    public final SplashActivity activity;

    public CurrentUserObserver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Wrappers.Single<User>> call, Response<Wrappers.Single<User>> response) {
        // An error status or an empty body counts as signed out, like a failed request below.
        activity.proceedToApp(response.isSuccessful() && response.body() != null ? response.body().data : null);
    }

    @Override
    public void onFailure(Call<Wrappers.Single<User>> call, Throwable t) {
        activity.proceedToApp(null);
    }
}
