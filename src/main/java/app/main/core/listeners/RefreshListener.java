package app.main.core.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NewsFragment;

import app.common.KeyedDataSource;

/**
 * Loads the articles again from the first page.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NewsFragment fragment;

    public RefreshListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        KeyedDataSource<?> source = fragment.viewModel.articleSource.loadState.getValue();
        if (source != null) {
            source.invalidate();
        }
    }
}
