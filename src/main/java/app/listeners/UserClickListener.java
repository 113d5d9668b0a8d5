package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;

/**
 * Opens the profile of a list's user; the list must be shown in a MainActivity.
 */
public final class UserClickListener implements View.OnClickListener {
    public final User user;

    @Override
    public void onClick(View v) {
        ((MainActivity) v.getContext()).showProfile(user.username);
    }

    /**
     * The adapter is accepted but not kept; a click needs only the user's username.
     */
    public UserClickListener(RecyclerView.Adapter<?> adapter, User user) {
        this.user = user;
    }
}
