package app.listeners;

import com.solbevo.clipindia.fragments.NotificationsFragment;

/**
 * A class to refresh notifications after a successful request.
 */
public class NotificationsCallback implements s.f_2<o.k0> {
    /**
     * The object the contains the facility to display notifications.
     */
    public final NotificationsFragment fragment;

    /**
     * Initializes a new instance of this class using the specified host.
     *
     * @param fragment The object the contains the facility to display notifications.
     */
    public NotificationsCallback(final NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(final s.d_2<o.k0> call, final s.a0<o.k0> response) {
        final int sc = response != null ? response.a.l : 0;

        // A null response never triggers a reload. A reload happens only when response.a() is true
        // and a current source exists.
        if (response != null && response.a()) {
            final e.y.e_2 command = fragment.viewModel.factory.currentSource.d();
            if (command != null) {
                command.b();
            }
        }
    }

    /**
     * Failures leave the notifications list unchanged.
     */
    @Override
    public void a(final s.d_2<o.k0> call, final Throwable t) {
        // Do nothing
    }
}
