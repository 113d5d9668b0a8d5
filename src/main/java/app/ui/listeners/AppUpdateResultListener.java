/*
 * Handles a successful in-app update check. When the returned info reports an update available and
 * allows the flexible type, it asks the main activity's update manager to start a flexible update
 * flow, with the main activity as host.
 */
package app.ui.listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.solbevo.clipindia.activities.MainActivity;

public final class AppUpdateResultListener implements OnSuccessListener<AppUpdateInfo> {

    public final MainActivity activity;

    public AppUpdateResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo updateInfo) {
        // Only an available update that may be flexible goes on to start the update flow.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            boolean active = updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
            if (active) {
                try {
                    // 60613 is the request code that the flow result is tagged with. Any exception
                    // from starting the flow is dropped, so the app carries on without an update
                    // prompt.
                    activity.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, activity, 60613);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }

}
