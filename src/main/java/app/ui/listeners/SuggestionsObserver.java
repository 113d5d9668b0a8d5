package app.ui.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.solbevo.clipindia.activities.SuggestionsActivity;
import com.solbevo.clipindia.data.models.User;

/**
 * Passes each paged list of suggested users from the observed LiveData to the adapter.
 */
public final class SuggestionsObserver implements Observer<PagedList<User>> {

    public final SuggestionsActivity.UserAdapter adapter;

    public SuggestionsObserver(SuggestionsActivity.UserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(PagedList<User> users) {
        adapter.submitList(users);
    }

}
