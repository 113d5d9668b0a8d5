/*
 * Plays a local video file, named by the "video" intent extra, in a looping ExoPlayer shown in the
 * activity's PlayerView, with a close button in the header. onCreate builds one player per
 * activity instance and attaches it to the view. onResume prepares the media only while the player
 * is idle. onPause and onDestroy both copy the window index and position into PlaybackViewModel
 * and stop playback. Because the view model outlives a configuration change, the next instance
 * seeks back to the stored point before preparing, so playback continues where it stopped.
 */
package com.solbevo.clipindia.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbevo.clipindia.R;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import app.ui.listeners.PreviewCloseClickListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;

import java.io.File;

/**
 * An activity to view the local video with.
 */
public class PreviewActivity extends AppCompatActivity {
    /**
     * Holds the resume point between activity instances; both fields start at zero, so a first run
     * seeks to window 0 at 0 ms.
     */
    public static class PlaybackViewModel extends ViewModel {

        /**
         * The index of the window being played.
         */
        public int windowIndex;

        /**
         * The current playback position in ms.
         */
        public long position;

    }

    /**
     * An instance of {@link PlaybackViewModel} used to hold playback state across orientation changes.
     */
    public PlaybackViewModel viewModel;

    /**
     * The local video file path.
     */
    public String videoPath;

    /**
     * An instance of a {@link SimpleExoPlayer}.
     */
    public SimpleExoPlayer player;

    /**
     * Fetch and save the current playback state so we can resume later.
     */
    public final void savePlaybackState() {
        // Save the playback state
        viewModel.position = player.getCurrentPosition();
        // Both values are read back in onResume and passed to seekTo before the media is prepared
        // again.
        viewModel.windowIndex = player.getCurrentWindowIndex();

        // Stop playback
        player.setPlayWhenReady(false);
        // Stopping leaves the player in STATE_IDLE, which is the exact condition onResume checks
        // before it prepares the media again.
        player.stop(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview);

        ImageButton back = this.findViewById(R.id.header_back);
        back.setImageResource(R.drawable.ic_baseline_close_24);
        back.setOnClickListener(new PreviewCloseClickListener(this));

        TextView headerTitle = this.findViewById(R.id.header_title);
        headerTitle.setText(R.string.preview_label);

        this.findViewById(R.id.header_more).setVisibility(View.GONE);

        // The view model comes from ViewModelProvider rather than being created here, so the playback fields can
        // outlast a single instance of this activity.
        viewModel = new ViewModelProvider(this).get(PlaybackViewModel.class);
        // The header is set up first; below, the player is assembled from default renderers, track
        // selection, load control and the shared bandwidth meter.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);

        // Uses the calling thread's looper and falls back to the main looper only when that thread
        // has none; onCreate runs on the main thread, so both give the same looper here.
        Looper mainLooper = Looper.myLooper();
        if (mainLooper == null) {
            mainLooper = Looper.getMainLooper();
        }

        AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);

        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter).setAnalyticsCollector(analyticsCollector).setLooper(mainLooper).build();

        // Only read here; onResume builds a file Uri from it, so the extra has to be present when
        // the activity starts.
        videoPath = this.getIntent().getStringExtra("video");

        PlayerView playerView = findViewById(R.id.player);
        playerView.setPlayer(player);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh player and one stopped by savePlaybackState are both idle, so this runs on first
        // start and after every pause, but not for a player that is still active.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getString(R.string.app_name));
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(videoPath))));

            player.setPlayWhenReady(true);
            // Seeking before prepare sets the starting point; on a first run this is window 0 at 0
            // ms, after a pause it is the saved position.
            player.seekTo(viewModel.windowIndex, viewModel.position);
            // Both false flags keep the position and state chosen by seekTo instead of resetting
            // them; the looping source replays the clip endlessly.
            player.prepare(new LoopingMediaSource(mediaSource), false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePlaybackState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has already saved, but saving again just before release keeps the newest
        // position for a recreated instance, for example after rotation.
        savePlaybackState();
        // A released player cannot be used again; a new instance builds its own in onCreate.
        player.release();
    }

}
