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

import e.b.b.i_2;
import e.s.e0;
import e.s.f0;

import g.n.b.b.i1.t;
import g.n.b.b.i1.y;
import g.n.b.b.l1.h_2;
import g.n.b.b.m1.p_2;
import g.n.b.b.m1.q_2;
import g.n.b.b.m1.s_2;
import g.n.b.b.m1.v;
import g.n.b.b.n1.f_2;
import g.n.b.b.w0;
import g.n.b.b.x;
import g.n.b.b.z;

import java.io.File;

/**
 * An activity to view the local video with.
 */
public class PreviewActivity extends i_2 {
    public static class PlaybackViewModel extends e0 {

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
     * An instance of a {@link w0}.
     */
    public w0 player;

    /**
     * Fetch and save the current playback state so we can resume later.
     */
    public final void savePlaybackState() {
        // Save the playback state
        viewModel.position = player.i();
        viewModel.windowIndex = player.e();

        // Stop playback
        player.u0(false);
        player.o0(false);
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

        // The view model comes from f0 rather than being created here, so the playback fields can
        // outlast a single instance of this activity.
        viewModel = new f0(this).a(PlaybackViewModel.class);
        z renderersFactory = new z(this);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        x loadControl = new x(new p_2(true, 65536, 0), 15000, 50000, 50000, 2500, 5000, -1, true, 0, false);
        q_2 bandwidthMeter = q_2.i(this);

        // myLooper returns null on a thread that has no looper, so the main looper is the fallback
        // and the player always receives a non-null looper.
        Looper mainLooper = Looper.myLooper();
        if (mainLooper == null) {
            mainLooper = Looper.getMainLooper();
        }

        g.n.b.b.a1.a analyticsCollector = new g.n.b.b.a1.a(f_2.a);

        h_2.h(!false);
        player = new w0(this, renderersFactory, trackSelector, loadControl, bandwidthMeter, analyticsCollector, f_2.a, mainLooper);

        // This is null when the intent has no "video" extra, and onResume passes it to new File,
        // which then throws.
        videoPath = this.getIntent().getStringExtra("video");

        PlayerView playerView = findViewById(R.id.player);
        playerView.setPlayer(player);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The media source is built only when this check passes, so a resume that fails it keeps
        // the player's current media and position.
        if (player.j0() == 1) {
            s_2 dataSourceFactory = new s_2(this, getString(R.string.app_name));
            g.n.b.b.f1.f_2 extractorsFactory = new g.n.b.b.f1.f_2();
            y mediaSource = new y(
                    Uri.fromFile(new File(videoPath)),
                    dataSourceFactory,
                    extractorsFactory,
                    g.n.b.b.e1.e_2.a,
                    new v(),
                    null,
                    1048576,
                    null);

            player.u0(true);
            // This seeks to the values stored by savePlaybackState, which are both zero until that
            // method has run once.
            player.l0(viewModel.windowIndex, viewModel.position);
            player.o(new t(mediaSource), false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause lets the next onResume seek back to where playback stopped.
        savePlaybackState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // savePlaybackState reads from the player, so it has to run before the final call on the
        // player below.
        savePlaybackState();
        player.a();
    }

}
