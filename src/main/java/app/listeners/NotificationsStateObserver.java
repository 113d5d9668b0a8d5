package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NotificationsFragment;
import app.common.LoadState;

import java.util.List;

/**
 * A class to handle visibility of loading and empty states of notifications.
 */
public final class NotificationsStateObserver implements Observer<LoadState> {
    /**
     * The fragment used to view notifications.
     */
    public final NotificationsFragment fragment;
    /**
     * The layout used to refresh the feed.
     */
    public final SwipeRefreshLayout refreshLayout;
    /**
     * The view to be displayed when empty state is available.
     */
    public final View emptyView;
    /**
     * The view to be displayed when loading state is available.
     */
    public final View loadingView;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param fragment      The fragment used to view notifications.
     * @param refreshLayout The layout used to refresh the feed.
     * @param emptyView     The view to be displayed when empty state is available.
     * @param loadingView   The view to be displayed when loading state is available.
     */
    public NotificationsStateObserver(final NotificationsFragment fragment,
                                      final SwipeRefreshLayout refreshLayout,
                                      final View emptyView,
                                      final View loadingView) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        // The list may be shown after its state: it decides again with the latest state.
        fragment.viewModel.list.observe(fragment.getViewLifecycleOwner(), notifications -> onChanged(fragment.viewModel.state.getValue()));
    }

    @Override
    public void onChanged(final LoadState value) {
        final NotificationsFragment fragment = this.fragment;
        final SwipeRefreshLayout refreshLayout = this.refreshLayout;
        final View emptyView = this.emptyView;
        final View loadingView = this.loadingView;

        // The pull-to-refresh spinner is stopped on every state except LOADING, so a refresh ends
        // its spinner however the load finishes.
        if (value != LoadState.LOADING) {
            refreshLayout.setRefreshing(false);
        }

        final List<?> notifications = fragment.viewModel.list.getValue();
        // The empty view is hidden during loading. After that it is shown only when the
        // notifications list is null or empty.
        emptyView.setVisibility(value == LoadState.LOADING ?
            View.GONE : (notifications == null || notifications.isEmpty()) ?
            View.VISIBLE : View.GONE);
        // The empty view's check also tests LOADING, so the loading view and the empty view are
        // never visible at the same time.
        loadingView.setVisibility(value == LoadState.LOADING ?
            View.VISIBLE : View.GONE);
    }
}
