package app.listeners;

import androidx.lifecycle.Observer;

/**
 * A class to handle updating a paged list when it is loaded.
 */
public final class PagedListSubmitObserver implements Observer<e.y.j_2> {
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
    public void onChanged(final e.y.j_2 items) {
        // The host must be assignable to e.y.k_2. Each emitted list is passed on unchanged,
        // without a null check.
        final e.y.k_2 adapter = this.host;
        adapter.a_4.d(items);
    }
}
