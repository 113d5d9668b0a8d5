/*
 * Watches the WorkManager state of a piece of work for a song. The progress HUD is dismissed once
 * the work reaches any final state, whether cancelled, failed or succeeded, and only success calls
 * the clip grid fragment's onSongDownloaded.
 */
package app.listeners;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.kaopiz.kprogresshud.KProgressHUD;

import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.fragments.ClipGridFragment;

import java.io.File;

public final class SongDownloadObserver implements Observer {
    public final ClipGridFragment fragment;
    public final KProgressHUD callback;
    public final Song song;
    public final File file;

    @Override
    public void onChanged(Object o) {
        var workInfo = (WorkInfo) o;

        var state = workInfo.getState();
        // Enqueued, running and blocked states are not final, so the HUD stays up through them.
        var finished = state == WorkInfo.State.CANCELLED
                || state == WorkInfo.State.FAILED
                || state == WorkInfo.State.SUCCEEDED;

        if (finished) {
            callback.dismiss();
        }

        // Failure and cancellation only dismiss the HUD; the fragment is not notified of them.
        if (state == WorkInfo.State.SUCCEEDED) {
            fragment.onSongDownloaded();
        }
    }

    public SongDownloadObserver(ClipGridFragment fragment, KProgressHUD callback, Song song, File file) {
        this.fragment = fragment;
        this.callback = callback;
        this.song = song;
        this.file = file;
    }
}
