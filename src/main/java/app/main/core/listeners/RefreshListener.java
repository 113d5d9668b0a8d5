/*
 * Refreshes by invalidating whichever data source the LiveData currently holds, which ends that
 * source so that a new one loads from the start.
 */
package app.main.core.listeners;

import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NewsFragment;

import app.common.KeyedDataSource;

/**
 * Loads a list (the articles) again from the first page.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final LiveData<? extends KeyedDataSource<?>> sources;

    public RefreshListener(NewsFragment fragment) {
        this(fragment.viewModel.articleSource.source);
    }

    public RefreshListener(LiveData<? extends KeyedDataSource<?>> sources) {
        this.sources = sources;
    }

    @Override
    public void onRefresh() {
        KeyedDataSource<?> source = sources.getValue();
        // Before any source exists the LiveData holds null, and a refresh then does nothing.
        if (source != null) {
            source.invalidate();
        }
    }
}
