package app.listeners;

import androidx.paging.DataSource;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.PlayerSliderFragment;

/**
 * A class to refresh the clips of the slider when it is pulled down.
 */
public final class PlayerSliderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment containing the clips.
     */
    public final PlayerSliderFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment containing the clips.
     */
    public PlayerSliderRefreshListener(final PlayerSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // With no current source, the pull does nothing further. This listener never stops the
        // refresh spinner itself.
        final DataSource command = fragment.viewModel.factory.source.getValue();
        if (command != null) {
            command.invalidate();
        }
    }
}
