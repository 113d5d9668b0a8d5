package app.listeners;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.NotificationsFragment;

/**
 * A class to handle updating the list of notifications when they are loaded.
 */
public final class NotificationsListObserver implements Observer<e.y.j_2> {
    /**
     * The object hosting the list adapter.
     */
    public final NotificationsFragment.NotificationsAdapter host;

    /**
     * Initializes a new instance of this class using the specified host.
     *
     * @param host The object hosting the list adapter.
     */
    public NotificationsListObserver(final NotificationsFragment.NotificationsAdapter host) {
        this.host = host;
    }

    @Override
    public void onChanged(final e.y.j_2 notifications) {
        // The adapter host must be assignable to e.y.k_2. Each emitted notifications list is
        // passed on as is, without a null check.
        final e.y.k_2 adapter = this.host;
        adapter.a_4.d(notifications);
    }
}
