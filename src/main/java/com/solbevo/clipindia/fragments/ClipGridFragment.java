/*
 * Builds a three-column paged grid of clips from the arguments and, when a song id is given, loads
 * that song and offers it for a new clip. onCreate creates the paged list and starts the song
 * request once, guarded by loadState in the view model. onViewCreated binds the header, loading
 * spinner and grid to that view model. useSong downloads the song's audio into the cache with
 * WorkManager behind a spinner, and onSongDownloaded opens the upload screen with the downloaded
 * file's path.
 */
package com.solbevo.clipindia.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.workers.DownloadWorker;

import java.io.File;
import java.util.ArrayList;

import app.clips.core.utils.CountFormatter;
import app.common.LoadState;
import app.data.ClipDataSource;
import app.data.api.ApiService;
import app.listeners.ClipGridObserver;
import app.listeners.ClipIdMapper;
import app.listeners.HideViewRunnable;
import app.listeners.SongDownloadObserver;
import app.listeners.SongLoadCallback;
import app.paging.ItemDiffCallback;

/**
 * The clips that the arguments' filters select, in a grid. With the argument "song" (its id) it is the
 * song's screen: the song loads, and "use this song" downloads it and goes on to the upload screen.
 */
public class ClipGridFragment extends Fragment {

    /**
     * Outlives configuration changes, so the list and the song request are made once per screen,
     * not once per rotation.
     */
    public static class ClipGridViewModel extends ViewModel {
        public final MutableLiveData<Song> song = new MutableLiveData<>();
        /**
         * IDLE until a song request starts and LOADING while it is in flight; any other value
         * hides the spinner.
         */
        public final MutableLiveData<LoadState> loadState = new MutableLiveData<>(LoadState.IDLE);
        public LiveData<PagedList<Clip>> clips;
    }

    public ClipGridViewModel viewModel;

    public File songFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ClipGridViewModel.class);
        // Built only when missing, so a recreated fragment keeps its loaded pages; 15 is the page
        // size.
        if (viewModel.clips == null) {
            viewModel.clips = new LivePagedListBuilder<>(new ClipDataSource.Factory(requireArguments()), 15).build();
        }
        // Only from IDLE, so a recreated fragment reusing the view model does not ask for the song
        // again; the callback receives this fragment so it can report back.
        if (requireArguments().containsKey("song") && viewModel.loadState.getValue() == LoadState.IDLE) {
            viewModel.loadState.setValue(LoadState.LOADING);
            MainApplication.component.get(ApiService.class).getSong(requireArguments().getInt("song")).enqueue(new SongLoadCallback(this));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clip_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.header_back).setOnClickListener(v -> ((MainActivity) requireActivity()).goBack());
        View use = view.findViewById(R.id.use_song);
        use.setOnClickListener(v -> useSong());
        // LiveData replays the last song to a new observer, so after recreation the title and use
        // button are restored without a new request.
        viewModel.song.observe(getViewLifecycleOwner(), song -> {
            ((TextView) view.findViewById(R.id.header_title)).setText(song.title);
            use.setVisibility(View.VISIBLE);
        });
        View loading = view.findViewById(R.id.loading);
        // A grid without a song hides the spinner at once, since the observer first receives the
        // initial IDLE.
        viewModel.loadState.observe(getViewLifecycleOwner(), state -> {
            if (state != LoadState.LOADING) {
                new HideViewRunnable(loading).run();
            }
        });
        RecyclerView clips = view.findViewById(R.id.clips);
        clips.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        ClipAdapter adapter = new ClipAdapter();
        clips.setAdapter(adapter);
        // Observed with the view's lifecycle, because the adapter belongs to this view and must
        // stop receiving lists once the view is destroyed.
        viewModel.clips.observe(getViewLifecycleOwner(), new ClipGridObserver(adapter));
    }

    /**
     * Relies on a loaded song: with none, song.audio throws. The cache file takes the URL's last
     * path segment, so a URL ending in /songs/beat.mp3 downloads to beat.mp3 in the cache
     * directory.
     */
    public void useSong() {
        Song song = viewModel.song.getValue();
        songFile = new File(requireContext().getCacheDir(), Uri.parse(song.audio).getLastPathSegment());
        // A spinner the user cannot cancel; it goes to SongDownloadObserver together with the song
        // and the target file.
        KProgressHUD progress = new KProgressHUD(requireContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.progress_title))
                .setCancellable(false)
                .show();
        // The worker reads the source URL under "url" and the destination path under "file".
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putString("url", song.audio).putString("file", songFile.getPath()).build())
                .build();
        WorkManager work = WorkManager.getInstance(requireContext());
        work.enqueue(request);
        // Bound to the view lifecycle, so a result that arrives after the view is gone never
        // reaches this observer.
        work.getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new SongDownloadObserver(this, progress, song, songFile));
    }

    // Goes on to make a clip with the song, of a video picked as the record button picks one.
    public void onSongDownloaded() {
        ((MainActivity) requireActivity()).openUploadScreen(songFile.getPath());
    }

    public class ClipAdapter extends PagedListAdapter<Clip, RecyclerView.ViewHolder> {

        public ClipAdapter() {
            super(new ItemDiffCallback<>(ClipIdMapper.INSTANCE));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_clip_grid, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Clip clip = getItem(position);
            ((SimpleDraweeView) holder.itemView.findViewById(R.id.screenshot)).setImageURI(clip.screenshot);
            ((TextView) holder.itemView.findViewById(R.id.likes)).setText(getString(R.string.likes_label, CountFormatter.format(clip.likesCount)));
            holder.itemView.setOnClickListener(v -> {
                // showClips gets a one-element id list under "clips", for example [42] for clip
                // 42, with null as its first argument.
                ArrayList<Integer> clips = new ArrayList<>();
                clips.add(clip.id);
                Bundle args = new Bundle();
                args.putIntegerArrayList("clips", clips);
                ((MainActivity) requireActivity()).showClips(null, args);
            });
        }
    }
}
