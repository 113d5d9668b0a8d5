/*
 * RefreshListener for the threads screen, given the threads data source factory's source to act
 * on.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.ThreadsFragment;

import app.main.core.listeners.RefreshListener;

public final class ThreadsRefreshListener extends RefreshListener {
    public ThreadsRefreshListener(ThreadsFragment fragment) {
        super(fragment.threadsViewModel.dataSourceFactory.source);
    }
}
