package app.listeners;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.fragments.ClipGridFragment;

import java.io.File;

public final class SongDownloadObserver implements Observer {
    public final ClipGridFragment fragment;
    public final g.t.a.e_2 callback;
    public final Song song;
    public final File file;

    @Override
    public void onChanged(Object o) {
        var workInfo = (e.m0.v) o;

        var state = workInfo.b;
        // Any terminal state fires the callback, including cancellation and failure. Non-terminal
        // states do nothing.
        var finished = state == e.m0.v.a.CANCELLED
                || state == e.m0.v.a.FAILED
                || state == e.m0.v.a.SUCCEEDED;

        if (finished) {
            callback.a();
        }

        // Runs after the callback, and only on SUCCEEDED.
        if (workInfo.b == e.m0.v.a.SUCCEEDED) {
            fragment.onSongDownloaded();
        }
    }

    public SongDownloadObserver(ClipGridFragment fragment, g.t.a.e_2 callback, Song song, File file) {
        this.fragment = fragment;
        this.callback = callback;
        this.song = song;
        this.file = file;
    }
}
