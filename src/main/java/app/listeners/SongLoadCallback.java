package app.listeners;

import app.common.LoadState;

import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.data.models.Wrappers;
import com.solbevo.clipindia.fragments.ClipGridFragment;

/**
 * Publishes the fetched song with a LOADED state. A failed request or an unsuccessful response
 * gives ERROR instead.
 */
public class SongLoadCallback implements s.f_2<Wrappers.Single<Song>> {

    public final ClipGridFragment fragment;

    public SongLoadCallback(ClipGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(s.d_2<Wrappers.Single<Song>> call, s.a0<Wrappers.Single<Song>> response) {
        int statusCode = response != null ? response.a.l : -2;
        e.s.u<LoadState> loadStateLiveData;
        if (response != null && response.a()) {
            fragment.viewModel.song.j(response.b.data);
            loadStateLiveData = fragment.viewModel.loadState;
            loadStateLiveData.j(LoadState.LOADED);
        } else {
            loadStateLiveData = fragment.viewModel.loadState;
            loadStateLiveData.j(LoadState.ERROR);
        }
    }

    @Override
    public void a(s.d_2<Wrappers.Single<Song>> call, Throwable t) {
        fragment.viewModel.loadState.j(LoadState.ERROR);
    }
}
