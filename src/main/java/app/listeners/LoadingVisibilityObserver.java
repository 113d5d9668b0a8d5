package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.EditProfileFragment;
import app.common.LoadState;

/**
 * A class to show one view while loading and another once loading is done.
 */
public final class LoadingVisibilityObserver implements Observer<LoadState> {
    /**
     * The view to be shown while loading is ongoing.
     */
    public final View primaryView;
    /**
     * The view to be shown when data have been loaded.
     */
    public final View secondaryView;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param primaryView   The view to be shown while loading is ongoing.
     * @param secondaryView The view to be shown when data have been loaded.
     */
    public LoadingVisibilityObserver(final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public void onChanged(final LoadState value) {
        final int DEFAULT_INT = EditProfileFragment.DEFAULT_INT;
        // Any state other than LOADING or LOADED hides both views. The two views are never visible
        // at the same time.
        primaryView.setVisibility(value == LoadState.LOADING ? View.VISIBLE : View.GONE);
        secondaryView.setVisibility(value == LoadState.LOADED ? View.VISIBLE : View.GONE);
    }
}
