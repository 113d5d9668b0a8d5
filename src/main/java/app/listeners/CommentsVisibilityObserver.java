/*
 * Reacts to each load-state change of the comments list by toggling an empty placeholder and a
 * loading indicator.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.LoadState;

import com.solbevo.clipindia.fragments.CommentsFragment;

public final class CommentsVisibilityObserver implements Observer {
    public final CommentsFragment fragment;
    public final View emptyView;
    public final View loadingView;

    @Override
    public void onChanged(Object o) {
        var loadStateValue = (LoadState) o;

        var currentList = fragment.viewModel.comments.getValue();

        // While loading, the empty view stays hidden even if the list is empty, so the two views
        // are never shown together.
        if (loadStateValue == LoadState.LOADING) {
            emptyView.setVisibility(View.GONE);
        } else {
            // Any other state, such as LOADED or ERROR, shows the empty view only when the current
            // list is null or has no items.
            emptyView.setVisibility(currentList == null || currentList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        loadingView.setVisibility(loadStateValue == LoadState.LOADING ? View.VISIBLE : View.GONE);
    }

    public CommentsVisibilityObserver(CommentsFragment fragment, View emptyView, View loadingView) {
        this.fragment = fragment;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
    }
}
