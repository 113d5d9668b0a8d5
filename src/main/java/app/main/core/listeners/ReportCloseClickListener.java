/*
 * Finishes the report activity on a click without touching the view model or setting a result, so
 * any reason and message entered are dropped.
 */
package app.main.core.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.ReportActivity;

/**
 * Closes the report screen with nothing sent.
 */
public final class ReportCloseClickListener implements View.OnClickListener {
    public final ReportActivity activity;

    public ReportCloseClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
