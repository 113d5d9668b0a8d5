package app.ui.listeners;

import com.solbevo.clipindia.activities.MainActivity;

public final class AppUpdateResultListener implements g.n.b.f.a.i.c {

    public final MainActivity activity;

    public AppUpdateResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        g.n.b.f.a.a.a updateInfo = (g.n.b.f.a.a.a) o;
        // Only an o() value of 2 with a non-null j(...) result goes on to start the update flow.
        if (updateInfo.o() == 2) {
            boolean active = updateInfo.j(g.n.b.f.a.a.c.c(0)) != null;
            if (active) {
                // Any exception here is swallowed, so the activity carries on as if no update was
                // offered.
                try {
                    activity.appUpdateManager.e(updateInfo, 0, activity, 60613);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }

}
