package app.main.core.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.activities.SuggestionsActivity;

import java.util.List;

import app.common.LoadState;

/**
 * Shows the progress view while the suggestions load, and the empty view when none came.
 */
public final class SuggestionsLoadStateObserver implements Observer<LoadState> {
    public final SuggestionsActivity activity;
    public final TextView emptyView;
    public final View progressView;

    @Override
    public void onChanged(LoadState state) {
        // Read at call time, as the users and their state arrive separately.
        List<?> users = activity.viewModel.users.getValue();
        // A null list counts as empty, so ERROR with no users also shows the empty view.
        emptyView.setVisibility(state != LoadState.LOADING && (users == null || users.isEmpty()) ? View.VISIBLE : View.GONE);
        // Progress shows only while LOADING, so it never shows together with the empty view.
        progressView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
    }

    public SuggestionsLoadStateObserver(SuggestionsActivity activity, TextView emptyView, View progressView) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.progressView = progressView;
        // The list may be shown after its state: it decides again with the latest state.
        activity.viewModel.users.observe(activity, users -> onChanged(activity.viewModel.state.getValue()));
    }
}
