/*
 * Handles the main action button. A logged-out user is sent to the login screen. For a logged-in
 * user, it posts a CreateClipEvent on the default EventBus if some subscriber is registered for
 * that event, and otherwise opens the upload screen directly.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;

import app.events.CreateClipEvent;

public final class MainActionClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.session.isLoggedIn()) {
            // Post the event if anyone listens for it
            if (EventBus.getDefault().hasSubscriberForEvent(CreateClipEvent.class)) {
                EventBus.getDefault().post(new CreateClipEvent());
            } else {
                activity.openUploadScreen();
            }
        } else {
            activity.showLoginScreen();
        }
    }

}
