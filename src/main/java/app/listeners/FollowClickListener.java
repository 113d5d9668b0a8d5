/*
 * Follows a user from a list row and serves as its own request callback. A click sends the follow
 * request. A successful reply marks the user followed, takes the follower count from the server's
 * copy and redraws the list. An error reply or a failure changes nothing.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import app.data.api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Follows a list's user; once the server agrees, the row shows the user followed.
 */
public class FollowClickListener implements View.OnClickListener, Callback<Wrappers.Single<User>> {
    public final RecyclerView.Adapter<?> adapter;
    public final User user;

    @Override
    public void onClick(View v) {
        // The listener itself is passed as the callback, so the reply comes back to onResponse
        // below.
        MainApplication.component.get(ApiService.class).followUser(user.id).enqueue(this);
    }

    @Override
    public void onResponse(@NonNull Call<Wrappers.Single<User>> call, @NonNull Response<Wrappers.Single<User>> response) {
        if (response.isSuccessful()) {
            user.followed = true;
            user.followersCount = response.body().data.followersCount;
            // notifyDataSetChanged redraws every row, not only this user's row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(@NonNull Call<Wrappers.Single<User>> call, @NonNull Throwable t) {
    }

    public FollowClickListener(RecyclerView.Adapter<?> adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }
}
