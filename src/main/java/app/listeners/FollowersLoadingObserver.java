package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.FollowersFragment;
import app.common.LoadState;

import java.util.List;

/**
 * A class to handle visibility of loading and empty states of a followers list.
 */
public final class FollowersLoadingObserver implements Observer<LoadState> {
    /**
     * The fragment used to observe followers list data.
     */
    public final FollowersFragment fragment;
    /**
     * The view to be shown when empty state is available.
     */
    public final TextView emptyView;
    /**
     * The view to be shown when loading state is available.
     */
    public final View loadingView;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param fragment    The fragment used to observe followers list data.
     * @param emptyView   The view to be shown when empty state is available.
     * @param loadingView The view to be shown when loading state is available.
     */
    public FollowersLoadingObserver(final FollowersFragment fragment, final TextView emptyView, final View loadingView) {
        this.fragment = fragment;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        // The list may be shown after its state: it decides again with the latest state.
        fragment.viewModel.users.observe(fragment.getViewLifecycleOwner(), followers -> onChanged(fragment.viewModel.loadState.getValue()));
    }

    /**
     * Loading takes priority. While LOADING, the empty view stays hidden even if the list is null
     * or empty, so the empty view and the loading view are never shown together.
     */
    @Override
    public void onChanged(final LoadState value) {
        final FollowersFragment fragment = this.fragment;
        final TextView emptyView = this.emptyView;
        final View loadingView = this.loadingView;
        final List<?> followers = fragment.viewModel.users.getValue();
        // Once loading has ended, a null followers list counts the same as an empty one, and
        // either case shows the empty view.
        emptyView.setVisibility(value == LoadState.LOADING ?
            View.GONE : (followers == null || followers.isEmpty() ?
                View.VISIBLE : View.GONE));
        loadingView.setVisibility(value == LoadState.LOADING ?
            View.VISIBLE : View.GONE);
    }
}
