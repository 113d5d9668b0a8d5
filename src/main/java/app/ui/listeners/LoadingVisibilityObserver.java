/*
 * Shows the given view only while the observed state is LOADING and hides it for every other
 * state, including null.
 */
package app.ui.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.LoadState;

public final class LoadingVisibilityObserver implements Observer<LoadState> {

    public final View view;

    public LoadingVisibilityObserver(View view) {
        this.view = view;
    }

    @Override
    public void onChanged(LoadState state) {
        view.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
    }

}
