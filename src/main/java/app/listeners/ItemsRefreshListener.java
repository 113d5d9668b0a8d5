package app.listeners;

import androidx.paging.DataSource;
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
        final DataSource command = owner.viewModel.factory.source.getValue();
        if (command != null) {
            command.invalidate();
        }
    }
}
