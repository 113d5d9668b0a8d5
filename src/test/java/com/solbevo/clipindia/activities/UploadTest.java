/*
 * Robolectric tests of the upload flow and related screens. UploadActivity stores a draft (video,
 * thumbnail and audio files plus a row in the client database's Draft table). The draft stays
 * while the server refuses the upload, and the row is removed once the server accepts it. The
 * draft is also deleted with its files after confirmation. PreviewActivity keeps the playback
 * position across pause, resume and recreation. EditClipFragment saves caption and options only
 * for the signed-in user's own clip. The stub server's store and API are read back to check what
 * was sent.
 */
package com.solbevo.clipindia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.dbs.ClientDatabase;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.fragments.EditClipFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import app.data.api.ApiService;
import server.StubServer;

public class UploadTest extends AppTest {

    /**
     * Fixed bytes written as the video; the uploaded file is later read back from the server and
     * compared with them byte for byte.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    /**
     * The upload screen of a new video (whose first frame the media retriever knows) and song.
     */
    private static UploadActivity upload() throws Exception {
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), VIDEO);
        // Registers a 1×1 frame at time 0 for this path, so the media retriever can supply the
        // first frame the draft needs.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(new int[]{0xFF1E88E5}, 1, 1, Bitmap.Config.ARGB_8888));
        // The audio is an empty temp file; only its path is needed.
        Intent intent = new Intent().putExtra("video", video.getPath()).putExtra("audio", File.createTempFile("song", ".mp3").getPath());
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    private static int drafts() {
        // Counts rows in the client database's Draft table; try-with-resources closes the cursor
        // on every path.
        try (Cursor drafts = MainApplication.component.get(ClientDatabase.class).query("SELECT id FROM Draft", null)) {
            return drafts.getCount();
        }
    }

    private static ApiService api() {
        return MainApplication.component.get(ApiService.class);
    }

    @Test
    public void aClipIsUploadedInTheBackgroundOnceTheServerTakesIt() throws Exception {
        useTestWorkManager();
        UploadActivity upload = upload();
        ((TextView) upload.findViewById(R.id.caption)).setText("Monsoon vlog #rain");
        screenshot(upload, "upload");
        // Marks the clip private, checked later as isPrivate on the uploaded clip.
        upload.findViewById(R.id.private_clip).performClick();
        // Signed out, the server refuses it: the screen and the draft stay
        upload.findViewById(R.id.upload).performClick();
        // Taken just after the click, the latest dialog is the upload's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(progress.isShowing());
        assertFalse(upload.isFinishing());
        // The refused upload keeps its single draft row for a retry.
        assertEquals(1, drafts());

        signIn();
        upload.findViewById(R.id.upload).performClick();
        idleUntil(upload::isFinishing);
        assertEquals(0, drafts());
        // Reads the user's clip list from the API; the first entry is the clip just uploaded.
        Clip clip = api().getClips(1, Map.of()).execute().body().data.get(0);
        assertEquals("Monsoon vlog #rain", clip.description);
        assertTrue(clip.isPrivate);
        assertArrayEquals(VIDEO, new URL(clip.video).openStream().readAllBytes());
    }

    @Test
    public void aDraftIsDeletedWithItsFilesOnceConfirmed() throws Exception {
        UploadActivity upload = upload();
        // The paths are taken before deleting, so the files can be checked afterwards.
        File[] files = {new File(upload.draft.videoPath), new File(upload.draft.thumbnailPath), new File(upload.draft.audioPath)};
        upload.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, drafts());

        upload.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, drafts());
        for (File file : files) {
            assertFalse(file.exists());
        }
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
    }

    @Test
    public void thePreviewPlaysTheVideoOnFromWhereItPaused() throws Exception {
        UploadActivity upload = upload();
        upload.findViewById(R.id.preview).performClick();
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, shadowOf(upload).getNextStartedActivity()).setup();
        assertEquals(upload.videoPath, controller.get().videoPath);
        screenshot(controller.get(), "preview");
        // Seeks the first window to 1500 ms; the position must then survive both a pause and
        // resume and a full recreation.
        controller.get().player.seekTo(0, 1500);
        controller.pause().resume();
        assertEquals(1500, controller.get().player.getCurrentPosition());
        controller.recreate();
        assertEquals(1500, controller.get().player.getCurrentPosition());
    }

    @Test
    public void anOwnClipsCaptionAndOptionsAreEditedAndAnotherUsersAreNot() throws Exception {
        signIn();
        MainActivity main = main();
        Bundle args = new Bundle();
        // Clip index 1 of user 1's list is the user's own clip, captioned "Rain dance".
        args.putSerializable("clip", api().getClips(1, Map.of()).execute().body().data.get(1));
        EditClipFragment edit = (EditClipFragment) open(main, R.id.edit_clip, args);
        assertEquals("Rain dance", ((TextView) edit.requireView().findViewById(R.id.caption)).getText().toString());
        ((TextView) edit.requireView().findViewById(R.id.caption)).setText("Rain dance #monsoon");
        edit.requireView().findViewById(R.id.comments_off).performClick();
        screenshot(main, "edit_clip");
        edit.requireView().findViewById(R.id.save).performClick();
        idleUntil(() -> !edit.isAdded());
        // The stub store holds the saved caption and the comments-off flag for that clip.
        JsonNode stored = StubServer.store.withArray("clips").get(1);
        assertEquals("Rain dance #monsoon", stored.path("description").asText());
        assertTrue(stored.path("commentsOff").asBoolean());

        // Clip index 0 belongs to another user, so the server refuses the save.
        args.putSerializable("clip", api().getClips(1, Map.of()).execute().body().data.get(0));
        EditClipFragment other = (EditClipFragment) open(main, R.id.edit_clip, args);
        ((TextView) other.requireView().findViewById(R.id.caption)).setText("Mine now");
        other.requireView().findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // On refusal the fragment stays open and only a toast shows.
        assertTrue(other.isAdded());
        // The stored caption of the other user's clip is unchanged.
        assertEquals("Street food tour", StubServer.store.withArray("clips").get(2).path("description").asText());
    }
}
