package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.LoadState;

import java.util.List;

/**
 * A class to handle visibility of loading and empty states of a stickers list.
 */
public final class ListLoadingObserver implements Observer<LoadState> {
    /**
     * The fragment used to view the stickers list.
     */
    public final StickerListFragment owner;
    /**
     * The view to be shown when empty state is available.
     */
    public final View emptyView;
    /**
     * The view to be shown when loading state is available.
     */
    public final View loadingView;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param owner       The fragment used to view the stickers list.
     * @param emptyView   The view to be shown when empty state is available.
     * @param loadingView The view to be shown when loading state is available.
     */
    public ListLoadingObserver(final StickerListFragment owner, final View emptyView, final View loadingView) {
        this.owner = owner;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        // The list may be shown after its state: it decides again with the latest state.
        owner.viewModel.stickers.observe(owner.getViewLifecycleOwner(), stickers -> onChanged(owner.viewModel.state.getValue()));
    }

    /**
     * Loading takes priority. While LOADING, the empty view stays hidden and the loading view is
     * shown, so the two never appear together.
     */
    @Override
    public void onChanged(final LoadState value) {
        final StickerListFragment owner = this.owner;
        final View emptyView = this.emptyView;
        final View loadingView = this.loadingView;
        final List<?> stickers = owner.viewModel.stickers.getValue();
        // After loading, a null stickers list is treated like an empty one and shows the empty
        // view.
        emptyView.setVisibility(value == LoadState.LOADING ?
            View.GONE : ((stickers == null || stickers.isEmpty()) ?
                View.VISIBLE : View.GONE));
        loadingView.setVisibility(value == LoadState.LOADING ?
            View.VISIBLE : View.GONE);
    }
}
