/*
 * Click handler for the Facebook option in a user's share bottom sheet. It collapses the sheet,
 * then passes its user to the main activity's shareUser with the Facebook target.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.common.ShareTarget;

public final class UserFacebookShareListener implements View.OnClickListener {

    public final MainActivity activity;
    public final BottomSheetBehavior sheet;
    public final User user;

    public UserFacebookShareListener(MainActivity activity, BottomSheetBehavior sheet, User user) {
        this.activity = activity;
        this.sheet = sheet;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Collapse the bottom sheet before sharing
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The user is fixed when the listener is built, so each shown profile needs its own
        // listener.
        activity.shareUser(user, ShareTarget.FACEBOOK);
    }

}
