/*
 * Runs when the pending dynamic link lookup succeeds and starts MainActivity with the user in the
 * "user" extra and the link as intent data. The splash activity is finished afterwards so that
 * back does not return to it.
 */
package app.main.core.listeners;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.activities.SplashActivity;
import com.solbevo.clipindia.data.models.User;

/**
 * Opens the main screen with the user (null when signed out), at the screen a dynamic link names.
 */
public final class DynamicLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final SplashActivity activity;
    public final User user;

    public DynamicLinkSuccessListener(SplashActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData data) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("user", user);
        // When there is no pending link the success data is null, and the main screen opens
        // without intent data.
        if (data != null) {
            intent.setData(data.getLink());
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
