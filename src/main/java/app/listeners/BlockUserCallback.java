package app.listeners;

import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.fragments.ProfileFragment;

/**
 * On success, marks the user as not blocking and republishes it. Failures leave the state
 * unchanged.
 */
public class BlockUserCallback implements s.f_2<o.k0> {

    public final ProfileFragment fragment;
    public final User user;

    public BlockUserCallback(ProfileFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void b(s.d_2<o.k0> call, s.a0<o.k0> response) {
        int statusCode = response != null ? response.a.l : -1;
        if (response != null && response.a()) {
            // This changes the passed User object itself, so every other holder of it sees the
            // change.
            User updatedUser = user;
            updatedUser.blocking = false;
            fragment.viewModel.user.j(updatedUser);
            fragment.updateUi();
        }
    }

    @Override
    public void a(s.d_2<o.k0> call, Throwable t) {

    }
}
