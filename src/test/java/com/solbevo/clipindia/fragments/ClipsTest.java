/*
 * Robolectric tests of the clip feed slider, likes, and the hashtag and song grids against the
 * stub server's store, which starts with three clips. `page` waits for a slider to hold a given
 * number of clips and returns one clip's page view. `second` moves the feed to its second page.
 * The song tests follow a song from its grid through the download, a picked video and
 * UploadActivity, then back to the grid with one more clip.
 */
package com.solbevo.clipindia.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.activities.UploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.common.LoadState;
import app.data.api.ApiService;
import app.listeners.EventPostRunnable;
import server.StubServer;

public class ClipsTest extends AppTest {

    /**
     * The view of the slider's page of a clip, once the slider holds {@code count} clips.
     */
    private static View page(Fragment slider, int count, int clipId) throws InterruptedException {
        ViewPager2 pager = slider.requireView().findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter().getItemCount() == count);
        // Pages are found by "f" plus the clip id, the tag FragmentStateAdapter gives a page from
        // its item id. The slider's item ids therefore have to be the clip ids.
        idleUntil(() -> slider.getChildFragmentManager().findFragmentByTag("f" + clipId) != null);
        // The fragment can exist before its view, so `requireView` here depends on the page having
        // been created.
        return slider.getChildFragmentManager().findFragmentByTag("f" + clipId).requireView();
    }

    private static Fragment second(MainActivity main) throws InterruptedException {
        Fragment feed = shown(main);
        ViewPager2 pager = feed.requireView().findViewById(R.id.pager);
        // More than one item must be loaded first, or `setCurrentItem(1)` has no second page to
        // move to.
        idleUntil(() -> pager.getAdapter().getItemCount() > 1);
        pager.setCurrentItem(1);
        // Returns the feed slider itself, not the page; in the tests below, the second page holds
        // clip 2.
        return feed;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void addClip(int id) {
        // The added clip has a video and empty hashtag and liker arrays, so it starts with no tags
        // and no likes.
        ObjectNode clip = StubServer.store.withArray("clips").addObject().put("id", id).put("video", "/media/clip.mp4");
        clip.putArray("hashtags");
        clip.putArray("likers");
    }

    @Test
    public void theFeedPagesThroughClipsAndReloadsOnAPullOrAnUpdateEvent() throws Exception {
        MainActivity main = main();
        Fragment feed = shown(main);
        // With three clips loaded, clip 3 is on the first page.
        assertEquals("Street food tour", text(page(feed, 3, 3), R.id.description));
        screenshot(main, "feed");
        assertEquals("Rain dance", text(page(second(main), 3, 2), R.id.description));

        ViewPager2 pager = feed.requireView().findViewById(R.id.pager);
        addClip(4);
        // Running the shared runnable posts the update event, which reloads the feed to include
        // clip 4.
        EventPostRunnable.INSTANCE.run();
        idleUntil(() -> pager.getAdapter().getItemCount() == 4);

        addClip(5);
        SwipeRefreshLayout refresh = feed.requireView().findViewById(R.id.refresh);
        // The pull reloads the feed to include clip 5. The wait also needs the indicator to stop.
        pull(refresh);
        idleUntil(() -> pager.getAdapter().getItemCount() == 5 && !refresh.isRefreshing());
    }

    @Test
    public void aLikeIsStoredByTheServerAndTheCountFollows() throws Exception {
        signIn();
        TextView like = page(second(main()), 3, 2).findViewById(R.id.like);
        assertEquals("Likes: 0", like.getText().toString());
        ApiService api = MainApplication.component.get(ApiService.class);
        // The first pass likes and the second unlikes. Each pass checks the label, the selected
        // state and the server's `liked` flag, read straight from the API with the "clips" filter
        // set to 2.
        for (boolean liked : new boolean[]{true, false}) {
            like.performClick();
            idleUntil(() -> like.getText().toString().equals(liked ? "Likes: 1" : "Likes: 0"));
            assertEquals(liked, like.isSelected());
            assertEquals(liked, api.getClips(1, Map.of("clips", "2")).execute().body().data.get(0).liked);
        }
    }

    @Test
    public void aHashtagListsItsClipsAndItsShareActionPlaysThem() throws Exception {
        MainActivity main = main();
        ViewGroup hashtags = page(shown(main), 3, 3).findViewById(R.id.hashtags);
        // The hashtag row's child 1 is the "#dance" tag.
        assertEquals("#dance", ((TextView) hashtags.getChildAt(1)).getText().toString());
        hashtags.getChildAt(1).performClick();

        ClipGridFragment hashtag = (ClipGridFragment) shown(main);
        assertEquals("#dance", text(hashtag.requireView(), R.id.header_title));
        // The grid fills through its view model, and two clips carry the tag.
        idleUntil(() -> hashtag.viewModel.clips.getValue() != null && hashtag.viewModel.clips.getValue().size() == 2);

        // The header's more action opens a slider over the same hashtag, which holds 2 clips
        // including clip 3.
        hashtag.requireView().findViewById(R.id.header_more).performClick();
        Fragment clips = shown(main);
        assertEquals("#dance", text(clips.requireView(), R.id.header_title));
        page(clips, 2, 3);
    }

    @Test
    public void aClipsSongLoadsWithItsClipsAndIsDownloadedForAClipOfAPickedVideo() throws Exception {
        useTestWorkManager();
        signIn();
        MainActivity main = main();
        page(second(main), 3, 2).findViewById(R.id.song).performClick();

        ClipGridFragment song = (ClipGridFragment) shown(main);
        // The load state is checked before the clip count, so the grid is fully loaded, and its
        // loading view gone, when read.
        idleUntil(() -> song.viewModel.loadState.getValue() == LoadState.LOADED);
        idleUntil(() -> song.viewModel.clips.getValue() != null && song.viewModel.clips.getValue().size() == 2);
        assertEquals("Monsoon Beat", text(song.requireView(), R.id.header_title));
        assertEquals(View.GONE, song.requireView().findViewById(R.id.loading).getVisibility());
        screenshot(main, "song");

        song.requireView().findViewById(R.id.use_song).performClick();
        // A dialog shows while the song is fetched. Once the video picker is started for a result,
        // the dialog is closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File video = File.createTempFile("picked", ".mp4");
        // A temporary file is returned as the picked video.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The next activity's "audio" extra names a local file byte-equal to the server's
        // `media/song.mp3`.
        assertArrayEquals(StubServer.class.getResourceAsStream("media/song.mp3").readAllBytes(),
                Files.readAllBytes(new File(intent.getStringExtra("audio")).toPath()));
        // Registers a one-pixel frame at time 0 for the picked video's path, so frame extraction
        // for that file has an image to return.
        ShadowMediaMetadataRetriever.addFrame(intent.getStringExtra("video"), 0, Bitmap.createBitmap(new int[]{0xFF1E88E5}, 1, 1, Bitmap.Config.ARGB_8888));
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        screenshot(upload, "upload_song");
        upload.findViewById(R.id.upload).performClick();
        idleUntil(upload::isFinishing);
        // The song grid is reopened with the same arguments; the uploaded clip raises its count
        // from 2 to 3.
        ClipGridFragment grid = (ClipGridFragment) open(main, R.id.song, song.requireArguments());
        idleUntil(() -> grid.viewModel.clips.getValue() != null && grid.viewModel.clips.getValue().size() == 3);
    }

    @Test
    public void aSongTheServerLacksOrCannotServeGoesNoFurther() throws Exception {
        useTestWorkManager();
        MainActivity main = main();
        Bundle args = new Bundle();
        // Song 99 is not in the store, so loading ends in ERROR and the use-song button stays
        // hidden.
        args.putInt("song", 99);
        ClipGridFragment missing = (ClipGridFragment) open(main, R.id.song, args);
        idleUntil(() -> missing.viewModel.loadState.getValue() == LoadState.ERROR);
        assertEquals(View.GONE, missing.requireView().findViewById(R.id.use_song).getVisibility());

        ((ObjectNode) StubServer.store.withArray("songs").get(0)).put("audio", "http://127.0.0.1:8088/media/none.mp3");
        args.putInt("song", 1);
        View song = open(main, R.id.song, args).requireView();
        idleUntil(() -> song.findViewById(R.id.use_song).getVisibility() == View.VISIBLE);
        song.findViewById(R.id.use_song).performClick();
        // The dialog closes without any activity starting, so no picker follows a failed download.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
