package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

/**
 * A class to handle updating a paged list when it is loaded.
 */
public final class PagedListSubmitObserver implements Observer<PagedList> {
    /**
     * The object hosting the list adapter.
     */
    public final ItemsListFragment.Host host;

    /**
     * Initializes a new instance of this class using the specified host.
     *
     * @param host The object hosting the list adapter.
     */
    public PagedListSubmitObserver(final ItemsListFragment.Host host) {
        this.host = host;
    }

    @Override
    public void onChanged(final PagedList items) {
        // The host is a PagedListAdapter. Each emitted list is passed on unchanged,
        // without a null check.
        host.submitList(items);
    }
}
