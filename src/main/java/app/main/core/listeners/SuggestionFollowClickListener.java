package app.main.core.listeners;

import com.solbevo.clipindia.activities.SuggestionsActivity;
import com.solbevo.clipindia.data.models.User;

import app.listeners.FollowClickListener;

/**
 * Follows a suggested user; once the server agrees, the row hides its follow button.
 */
public final class SuggestionFollowClickListener extends FollowClickListener {
    /**
     * All follow behavior is FollowClickListener's; this only ties it to the suggestions adapter.
     */
    public SuggestionFollowClickListener(SuggestionsActivity.UserAdapter adapter, User user) {
        super(adapter, user);
    }
}
