package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.skydoves.balloon.Balloon;

import app.common.LoadState;

/**
 * Toggles the loaded and loading views on each state, then may show a one-time tooltip over the
 * record button.
 */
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
        // Any state other than LOADED or LOADING, including null, hides both views.
        loadedView.setVisibility(state == LoadState.LOADED ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);

        // Show the record tooltip only once
        boolean shown = g.t.a.g_2.h("tooltip_shown", false);
        // The tooltip needs the content view visible, the skip_tooltip_screen resource false and
        // the stored flag unset.
        if (activity.findViewById(R.id.content).getVisibility() == View.VISIBLE && !activity.getResources().getBoolean(R.bool.skip_tooltip_screen) && !shown) {
            Balloon.Builder builder = new Balloon.Builder(activity);
            builder.i = g.t.a.g_2.e(builder.J, 10);
            builder.e = g.t.a.g_2.e(builder.J, 30);
            builder.d = g.t.a.g_2.e(builder.J, 30);
            g.y.a.b arrowPosition = g.y.a.b.BOTTOM;
            builder.l = arrowPosition;
            builder.g_4 = true;
            builder.b_3 = 1f;
            builder.c = g.t.a.g_2.e(builder.J, 90);
            builder.r = 15f;
            builder.j = 0.5f;
            builder.o = g.t.a.g_2.d(builder.J, 4f);
            builder.x = 0.9f;
            builder.p = "Tap to create your first video";
            builder.q = ContextCompat.getColor(activity, R.color.emoji_white);
            builder.B = true;
            builder.f = g.t.a.g_2.e(builder.J, 10);
            builder.A = true;
            builder.H = true;
            g.y.a.i_2 animation = g.y.a.i_2.FADE;
            builder.E = animation;
            if (builder.E == g.y.a.i_2.CIRCULAR) {
                builder.H = false;
            }
            builder.n = ContextCompat.getColor(activity, R.color.colorPrimary);
            Balloon balloon = new Balloon(builder.J, builder);
            View anchor = activity.findViewById(R.id.record);
            // Shows only when both c and l are false. c is set before anything is posted, so a
            // second pass skips.
            if (!balloon.c && !balloon.l) {
                balloon.c = true;
                long duration = balloon.p.C;
                // A duration of -1 posts no delayed task.
                if (duration != -1L) {
                    new Handler(Looper.getMainLooper()).postDelayed(new g.y.a.c(balloon), duration);
                }
                // Posting through the anchor runs the show step on the UI thread's queue rather
                // than inline.
                anchor.post(new g.y.a.h_2(balloon, anchor, balloon, anchor, 0, 0));
            }
            // The flag is written even if the balloon skipped showing above, so the tooltip is
            // tried at most once.
            g.t.a.g_2.q("tooltip_shown", true);
        }
    }

}
