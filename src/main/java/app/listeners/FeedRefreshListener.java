package app.listeners;

import androidx.paging.DataSource;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A class to refresh the gifts list when it is pulled down.
 */
public final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment host of the feed.
     */
    public final GiftsFragment owner;

    /**
     * Initializes a new instance of this class using the specified parameter.
     *
     * @param owner The fragment host of the feed.
     */
    public FeedRefreshListener(final GiftsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // With no current source, the pull does nothing further, and the spinner is not stopped
        // here.
        final DataSource command = owner.viewModel.factory.source.getValue();
        if (command != null) {
            command.invalidate();
        }
    }
}
