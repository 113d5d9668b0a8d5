package app.main.core.listeners;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NewsFragment;

import java.util.List;

import app.common.LoadState;

/**
 * Shows the loading view (or the pulled spinner) while articles load, the empty view when none came.
 */
public final class LoadStateObserver implements Observer<LoadState> {
    public final NewsFragment fragment;
    public final SwipeRefreshLayout swipe;
    public final View emptyView;
    public final View loadingView;

    public LoadStateObserver(NewsFragment fragment, SwipeRefreshLayout swipe, View emptyView, View loadingView) {
        this.fragment = fragment;
        this.swipe = swipe;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
    }

    @Override
    public void onChanged(LoadState state) {
        boolean done = state == LoadState.LOADED || state == LoadState.ERROR;
        if (done) {
            swipe.setRefreshing(false);
        }
        List<?> articles = fragment.viewModel.articlePages.getValue();
        emptyView.setVisibility(done && (articles == null || articles.isEmpty()) ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == LoadState.LOADING && !swipe.isRefreshing() ? View.VISIBLE : View.GONE);
    }
}
