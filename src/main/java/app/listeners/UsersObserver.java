/*
 * Calls submitList on the adapter with every paged user list the observed LiveData emits, and the
 * adapter then diffs it against the list it currently shows.
 */
package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;

import com.solbevo.clipindia.data.models.User;

/**
 * Passes each paged list of users to the adapter.
 */
public final class UsersObserver implements Observer<PagedList<User>> {
    public final PagedListAdapter<User, ?> adapter;

    @Override
    public void onChanged(PagedList<User> users) {
        adapter.submitList(users);
    }

    public UsersObserver(PagedListAdapter<User, ?> adapter) {
        this.adapter = adapter;
    }
}
