/*
 * Opens the preview screen for the video on the upload screen, putting the activity's videoPath
 * into the intent under the "video" key.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solbevo.clipindia.activities.PreviewActivity;
import com.solbevo.clipindia.activities.UploadActivity;

public final class OpenPreviewClickListener implements View.OnClickListener {

    public final UploadActivity activity;

    public OpenPreviewClickListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        // The path is read at click time, so the preview gets whatever video path the upload
        // activity holds then.
        intent.putExtra("video", activity.videoPath);
        activity.startActivity(intent);
    }

}
