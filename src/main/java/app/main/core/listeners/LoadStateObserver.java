/*
 * Drives a list screen's loading, empty and pull-to-refresh views from two inputs. LoadState
 * changes arrive through onChanged, and the constructor also watches the list LiveData. The empty
 * view is therefore decided again whenever either input changes, using the latest state stored
 * here.
 */
package app.main.core.listeners;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.NewsFragment;

import java.util.List;

import app.common.LoadState;

/**
 * Shows the loading view (or the pulled spinner) while a list loads (the articles), the empty view when
 * none came: on each state, and on each list shown, which may come after its state.
 */
public class LoadStateObserver implements Observer<LoadState> {
    public final LiveData<? extends List<?>> list;
    public final SwipeRefreshLayout swipe;
    public final View emptyView;
    public final View loadingView;
    /**
     * Last state seen. It is null until the first onChanged, and while it is null showEmpty keeps
     * the empty view hidden.
     */
    public LoadState state;

    public LoadStateObserver(NewsFragment fragment, SwipeRefreshLayout swipe, View emptyView, View loadingView) {
        this(fragment.getViewLifecycleOwner(), fragment.viewModel.articlePages, swipe, emptyView, loadingView);
    }

    public LoadStateObserver(LifecycleOwner owner, LiveData<? extends List<?>> list, SwipeRefreshLayout swipe, View emptyView, View loadingView) {
        this.list = list;
        this.swipe = swipe;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        // Ties the list observation to the owner's lifecycle. The emitted value is ignored because
        // showEmpty reads the LiveData itself.
        list.observe(owner, shown -> showEmpty());
    }

    @Override
    public void onChanged(LoadState state) {
        this.state = state;
        // Only a finished load stops the pull spinner; LOADING leaves it running if the user
        // pulled.
        if (state == LoadState.LOADED || state == LoadState.ERROR) {
            swipe.setRefreshing(false);
        }
        showEmpty();
        // Reads isRefreshing after the step above, so a pulled refresh shows only the swipe
        // spinner and not the loading view as well.
        loadingView.setVisibility(state == LoadState.LOADING && !swipe.isRefreshing() ? View.VISIBLE : View.GONE);
    }

    private void showEmpty() {
        List<?> shown = list.getValue();
        // ERROR counts as done, so a failed load with no rows shows the empty view.
        boolean done = state == LoadState.LOADED || state == LoadState.ERROR;
        emptyView.setVisibility(done && (shown == null || shown.isEmpty()) ? View.VISIBLE : View.GONE);
    }
}
