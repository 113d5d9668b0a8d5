package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A class to refresh the items list when it is pulled down.
 */
public final class ItemsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment host of the feed.
     */
    public final ItemsFragment owner;

    /**
     * Initializes a new instance of this class using the specified parameter.
     *
     * @param owner The fragment host of the feed.
     */
    public ItemsRefreshListener(final ItemsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // When no current source exists, the pull does nothing further, and the spinner is left as
        // it is.
        final e.y.e_2 command = owner.viewModel.factory.currentSource.d();
        if (command != null) {
            command.b();
        }
    }
}
