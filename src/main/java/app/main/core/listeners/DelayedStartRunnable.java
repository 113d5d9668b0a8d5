package app.main.core.listeners;

import com.solbevo.clipindia.activities.SplashActivity;

/**
 * Runs once the splash delay has passed: marks it elapsed and goes on to the next screen.
 */
public final class DelayedStartRunnable implements Runnable {
    public final SplashActivity activity;

    public DelayedStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set before navigateNext so that it sees the delay as passed.
        activity.viewModel.delayElapsed = true;
        activity.navigateNext();
    }
}
