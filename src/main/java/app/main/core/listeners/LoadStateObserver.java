package app.main.core.listeners;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NewsFragment;

import java.util.List;
import java.util.function.Supplier;

import app.common.LoadState;

/**
 * Shows the loading view (or the pulled spinner) while a list loads (the articles), the empty view when none came.
 */
public class LoadStateObserver implements Observer<LoadState> {
    public final Supplier<List<?>> list;
    public final SwipeRefreshLayout swipe;
    public final View emptyView;
    public final View loadingView;

    public LoadStateObserver(NewsFragment fragment, SwipeRefreshLayout swipe, View emptyView, View loadingView) {
        this(() -> fragment.viewModel.articlePages.getValue(), swipe, emptyView, loadingView);
    }

    public LoadStateObserver(Supplier<List<?>> list, SwipeRefreshLayout swipe, View emptyView, View loadingView) {
        this.list = list;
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
        List<?> articles = list.get();
        emptyView.setVisibility(done && (articles == null || articles.isEmpty()) ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == LoadState.LOADING && !swipe.isRefreshing() ? View.VISIBLE : View.GONE);
    }
}
