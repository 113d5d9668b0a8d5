package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.solbevo.clipindia.fragments.NotificationsFragment;

/**
 * A class to handle updating the list of notifications when they are loaded.
 */
public final class NotificationsListObserver implements Observer<PagedList> {
    /**
     * The object hosting the list adapter.
     */
    public final NotificationsFragment.NotificationsAdapter host;

    /**
     * Initializes a new instance of this class using the specified host.
     *
     * @param host The object hosting the list adapter.
     */
    public NotificationsListObserver(final NotificationsFragment.NotificationsAdapter host) {
        this.host = host;
    }

    @Override
    public void onChanged(final PagedList notifications) {
        // The adapter host is a PagedListAdapter. Each emitted notifications list is
        // passed on as is, without a null check.
        host.submitList(notifications);
    }
}
