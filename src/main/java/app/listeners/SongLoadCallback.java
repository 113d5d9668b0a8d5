/*
 * Completes the request for a song shown in the clip grid. A successful response publishes the
 * song and sets the load state to LOADED. An unsuccessful or null response, or a transport
 * failure, sets ERROR.
 */
package app.listeners;

import androidx.lifecycle.MutableLiveData;

import app.common.LoadState;

import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.data.models.Wrappers;
import com.solbevo.clipindia.fragments.ClipGridFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongLoadCallback implements Callback<Wrappers.Single<Song>> {

    public final ClipGridFragment fragment;

    public SongLoadCallback(ClipGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Wrappers.Single<Song>> call, Response<Wrappers.Single<Song>> response) {
        MutableLiveData<LoadState> loadStateLiveData;
        if (response != null && response.isSuccessful()) {
            // The song is published before LOADED, so observers of the load state find the song
            // already set. setValue is usable here because Retrofit on Android delivers callbacks
            // on the main thread.
            fragment.viewModel.song.setValue(response.body().data);
            loadStateLiveData = fragment.viewModel.loadState;
            loadStateLiveData.setValue(LoadState.LOADED);
        } else {
            loadStateLiveData = fragment.viewModel.loadState;
            loadStateLiveData.setValue(LoadState.ERROR);
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Single<Song>> call, Throwable t) {
        // Network errors and other thrown exceptions end up here; the song value keeps whatever it
        // held before.
        fragment.viewModel.loadState.setValue(LoadState.ERROR);
    }
}
