/*
 * LoadStateObserver for the threads screen: it watches the threads view model's threads with the
 * view's lifecycle and drives the swipe, empty and loading views.
 */
package app.listeners;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.fragments.ThreadsFragment;

import app.main.core.listeners.LoadStateObserver;

public final class ThreadsLoadStateObserver extends LoadStateObserver {
    public ThreadsLoadStateObserver(ThreadsFragment fragment, SwipeRefreshLayout swipe, View empty, View loading) {
        super(fragment.getViewLifecycleOwner(), fragment.threadsViewModel.threads, swipe, empty, loading);
    }
}
