/*
 * Click handler that closes the preview screen by finishing its activity.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.PreviewActivity;

public final class PreviewCloseClickListener implements View.OnClickListener {

    public final PreviewActivity activity;

    public PreviewCloseClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
