package app.listeners;

import com.solbevo.clipindia.fragments.NotificationsFragment;

/**
 * A class to handle the response of a notifications request without further action.
 */
public class NotificationsSilentCallback implements s.f_2<o.k0> {
    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment used to view notifications.
     */
    public NotificationsSilentCallback(final NotificationsFragment fragment) {
    }

    /**
     * Responses are received but change nothing. The fragment passed to the constructor is never
     * kept.
     */
    @Override
    public void b(final s.d_2<o.k0> call, final s.a0<o.k0> response) {
        final int sc = response != null ? response.a.l : 0;
    }

    /**
     * Failures are ignored in the same way.
     */
    @Override
    public void a(final s.d_2<o.k0> call, final Throwable t) {
        // Do nothing
    }
}
