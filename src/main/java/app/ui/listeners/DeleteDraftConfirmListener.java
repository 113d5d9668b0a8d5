/*
 * Performs the confirmed draft deletion. It dismisses the dialog, removes the draft's video,
 * thumbnail and audio files, deletes the draft row through the client database's draft DAO, then
 * reports success and closes the upload activity.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.activities.UploadActivity;
import com.solbevo.clipindia.data.dbs.ClientDatabase;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class DeleteDraftConfirmListener implements DialogInterface.OnClickListener {

    public final UploadActivity activity;

    public DeleteDraftConfirmListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // deleteQuietly does not throw, so a missing or undeletable file does not stop the
        // remaining deletes or the database delete.
        FileUtils.deleteQuietly(new File(activity.draft.videoPath));
        FileUtils.deleteQuietly(new File(activity.draft.thumbnailPath));
        FileUtils.deleteQuietly(new File(activity.draft.audioPath));
        MainApplication.component.get(ClientDatabase.class).draftDao().delete(activity.draft);
        // The result is set before finish so the caller receives RESULT_OK when the activity
        // closes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
