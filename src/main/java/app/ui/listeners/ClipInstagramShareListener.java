/*
 * Click handler for the Instagram option in a clip's share bottom sheet. It collapses the sheet,
 * then hands its clip to the main activity's shareClip with the Instagram target.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Clip;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.common.ShareTarget;

public final class ClipInstagramShareListener implements View.OnClickListener {

    public final MainActivity activity;
    public final BottomSheetBehavior sheet;
    public final Clip clip;

    public ClipInstagramShareListener(MainActivity activity, BottomSheetBehavior sheet, Clip clip) {
        this.activity = activity;
        this.sheet = sheet;
        this.clip = clip;
    }

    @Override
    public void onClick(View v) {
        // Collapse the bottom sheet before sharing
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The clip is fixed when the listener is built, so each shown clip needs its own listener.
        activity.shareClip(clip, ShareTarget.INSTAGRAM);
    }

}
