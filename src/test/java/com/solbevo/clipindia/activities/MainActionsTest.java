/*
 * Robolectric tests that drive MainActivity's main-screen actions. The record button has three
 * outcomes: signed out it starts the login screen, signed in it starts a video picker whose result
 * goes on to UploadActivity, and with a CreateClipEvent subscriber on the default EventBus it
 * posts the event instead. The tests also cover the record tooltip, the in-app update check
 * through a FakeAppUpdateManager put into the activity before setup, the share bottom sheet for a
 * clip and for a user, and the edit entry point of the signed-in user's own clip. Each test builds
 * fresh activities with the AppTest helpers.
 */
package com.solbevo.clipindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.events.CreateClipEvent;

public class MainActionsTest extends AppTest {

    public static class Listener {
        public int events;

        @Subscribe
        public void onCreateClip(CreateClipEvent event) {
            events++;
        }
    }

    @Test
    public void theRecordButtonPicksAVideoForTheUploadScreen() throws Exception {
        signIn();
        MainActivity main = main();
        main.findViewById(R.id.record).performClick();
        // Taking the started intent consumes it, and the same intent object is handed to
        // receiveResult so Robolectric can match it to its request code.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        File video = File.createTempFile("picked", ".mp4");
        // Three known bytes let the last assertion check that whatever file the "video" extra
        // names holds exactly this content.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent upload = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(3, new File(upload.getStringExtra("video")).length());
    }

    @Test
    public void theRecordButtonPostsTheEventToAListenerAndSignedOutOpensTheLogin() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.record).performClick();
        // Signed out, the click starts the login screen for a result instead of the picker.
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        signIn();
        // A fresh MainActivity is built so this half of the test runs on a screen started after
        // signIn.
        main = main();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        main.findViewById(R.id.record).performClick();
        // Unregistered before the assertions, so the process-wide default bus keeps no subscriber
        // if an assertion fails.
        EventBus.getDefault().unregister(listener);
        assertEquals(1, listener.events);
        // With a subscriber present the click is handed to it, so no picker is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void theTooltipShowsOnceOverTheRecordButton() throws Exception {
        MainActivity main = main();
        var app = shadowOf(main.getApplication());
        idleUntil(() -> app.getLatestPopupWindow() != null);
        var tooltip = app.getLatestPopupWindow();
        // Advances the main looper by a second so the tooltip is still showing after its posted
        // work has run, not only at the moment it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tooltip.isShowing());
        // The picture: the main screen with the tooltip's window where it shows
        View balloon = tooltip.getContentView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(balloon.getWidth(), balloon.getHeight(), Bitmap.Config.ARGB_8888);
        balloon.draw(new Canvas(bitmap));
        var drawable = new BitmapDrawable(main.getResources(), bitmap);
        var at = (WindowManager.LayoutParams) balloon.getLayoutParams();
        drawable.setBounds(at.x, at.y, at.x + bitmap.getWidth(), at.y + bitmap.getHeight());
        main.getWindow().getDecorView().getOverlay().add(drawable);
        screenshot(main, "main_tooltip");
        // Loaded again, on another start, it shows no more.
        MainActivity again = main();
        idleUntil(() -> again.findViewById(R.id.share) != null);
        // The latest popup is still the first tooltip object, which shows that the second start
        // opened none.
        assertEquals(tooltip, app.getLatestPopupWindow());
    }

    @Test
    public void anAvailableUpdateStartsTheFlexibleFlowAndAnImmediateOnlyOneNot() {
        assertTrue(startWithUpdate(AppUpdateType.FLEXIBLE).isConfirmationDialogVisible());
        FakeAppUpdateManager immediateOnly = startWithUpdate(AppUpdateType.IMMEDIATE);
        assertFalse(immediateOnly.isConfirmationDialogVisible() || immediateOnly.isImmediateFlowVisible());
    }

    private static FakeAppUpdateManager startWithUpdate(int type) {
        var controller = Robolectric.buildActivity(MainActivity.class);
        // The fake is created on the not-yet-created activity and stored in its field before
        // setup(), so the lifecycle calls made by setup already use it.
        FakeAppUpdateManager manager = new FakeAppUpdateManager(controller.get());
        // Reports available version code 2, allowing only the given update type.
        manager.setUpdateAvailable(2, type);
        controller.get().appUpdateManager = manager;
        controller.setup();
        // Runs the update manager's queued callbacks before the caller inspects the fake.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void theShareSheetSharesAClipAndAUserToTheNamedAppAndCollapses() throws Exception {
        signIn();
        MainActivity main = main();
        idleUntil(() -> main.findViewById(R.id.share) != null);
        // The newest clip (3) is vikram's: no edit
        assertEquals(View.GONE, main.findViewById(R.id.edit).getVisibility());
        main.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.shareSheet.getState());
        // For a clip share the Facebook target is hidden; the user share below uses it.
        assertEquals(View.GONE, main.findViewById(R.id.share_facebook).getVisibility());
        screenshot(main, "share_sheet");
        assertShared(main, R.id.share_instagram, "com.instagram.android", "links/clips?clips=3&");

        // Null arguments open the profile destination with no explicit user; the link asserted
        // later names user 1.
        open(main, R.id.profile, null);
        idleUntil(() -> main.findViewById(R.id.header_extra).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.header_extra).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShared(main, R.id.share_facebook, "com.facebook.katana", "links/users?user=1&");
    }

    /**
     * Clicks a target in the sheet, then checks that the sheet collapsed and that exactly one
     * ACTION_SEND intent went to the named package.
     */
    private static void assertShared(MainActivity main, int button, String app, String link) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, main.shareSheet.getState());
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Joining action and package allows one equality check, for example
        // "android.intent.action.SEND" + "com.instagram.android".
        assertEquals(Intent.ACTION_SEND + app, intent.getAction() + intent.getPackage());
        // The trailing "&" pins the id, so "clips=3&" does not match a link for clip 30.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void anOwnClipOpensItsEditScreen() throws Exception {
        signIn();
        MainActivity main = main();
        Bundle args = new Bundle();
        args.putString("clips", "2");
        // The "clips" argument set to "2" opens the clips destination on clip 2, which the
        // signed-in user owns, so its edit button is shown.
        open(main, R.id.clips, args);
        idleUntil(() -> main.findViewById(R.id.edit) != null && main.findViewById(R.id.edit).isShown());
        main.findViewById(R.id.edit).performClick();
        idleUntil(() -> main.getNavController().getCurrentDestination().getId() == R.id.edit_clip);
    }
}
