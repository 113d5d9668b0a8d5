/*
 * Reacts to each load-state change on the main screen. It shows the loaded view only in LOADED and
 * the loading view only in LOADING, then may show a one-time tooltip above the record button. The
 * tooltip needs the content view to be visible, the skip_tooltip_screen resource to be false and
 * the tooltip_shown preference to be unset.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.pixplicity.easyprefs.library.Prefs;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import app.common.LoadState;

public final class TooltipObserver implements Observer<LoadState> {

    public final MainActivity activity;
    public final View loadedView;
    public final View loadingView;

    public TooltipObserver(MainActivity activity, View loadedView, View loadingView) {
        this.activity = activity;
        this.loadedView = loadedView;
        this.loadingView = loadingView;
    }

    @Override
    public void onChanged(LoadState state) {
        // Any other state, or a null state, hides both views.
        loadedView.setVisibility(state == LoadState.LOADED ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);

        // Show the record tooltip only once
        boolean shown = Prefs.getBoolean("tooltip_shown", false);
        // This check runs on every state change and reads the content view's visibility at that
        // moment, so the tooltip waits for a change that arrives while content is showing.
        if (activity.findViewById(R.id.content).getVisibility() == View.VISIBLE && !activity.getResources().getBoolean(R.bool.skip_tooltip_screen) && !shown) {
            Balloon.Builder builder = new Balloon.Builder(activity);
            // The balloon has a centered bottom arrow, a full width ratio with side margins, and
            // fade animation. It closes on a click or a touch outside.
            Balloon balloon = builder.setArrowSize(10).setMarginLeft(30).setMarginRight(30)
                    .setArrowOrientation(ArrowOrientation.BOTTOM).setIsVisibleArrow(true).setWidthRatio(1f).setHeight(90)
                    .setTextSize(15f).setArrowPosition(0.5f).setCornerRadius(4f).setAlpha(0.9f)
                    .setText("Tap to create your first video").setTextColor(ContextCompat.getColor(activity, R.color.emoji_white))
                    .setDismissWhenClicked(true).setPadding(10).setDismissWhenTouchOutside(true).setFocusable(true)
                    .setBalloonAnimation(BalloonAnimation.FADE).setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                    .build();
            // The record button is looked up by id, so the main layout must contain it whenever
            // this branch runs.
            View anchor = activity.findViewById(R.id.record);
            if (!balloon.isShowing()) {
                balloon.showAlignTop(anchor);
            }
            // The flag is saved right after showing, so later state changes skip the tooltip for
            // as long as the preference is kept.
            Prefs.putBoolean("tooltip_shown", true);
        }
    }

}
