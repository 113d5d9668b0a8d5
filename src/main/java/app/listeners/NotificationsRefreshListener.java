package app.listeners;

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
        final e.y.e_2 command = fragment.viewModel.factory.currentSource.d();
        if (command != null) {
            command.b();
        }
    }
}
