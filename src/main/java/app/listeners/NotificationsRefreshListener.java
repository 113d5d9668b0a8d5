package app.listeners;

import androidx.paging.DataSource;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NotificationsFragment;

/**
 * A class to handle refreshing of notifications when the feed is pulled down.
 */
public final class NotificationsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment used to view notifications.
     */
    public final NotificationsFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment used to view notifications.
     */
    public NotificationsRefreshListener(final NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // When no current source exists, the pull does nothing further. Otherwise the same call as
        // the other refresh listeners is made on that source.
        final DataSource command = fragment.viewModel.factory.source.getValue();
        if (command != null) {
            command.invalidate();
        }
    }
}
