/*
 * Robolectric tests of SplashActivity's routing. After a fixed delay, and once its network calls
 * have answered, the splash starts exactly one screen. That is the intro on the first run,
 * otherwise MainActivity, or UploadActivity when a signed-in user shares a video in. Shared
 * preferences carry the state between steps: intro_shown, server_token, ads_config and
 * ads_synced_at. The helpers next() and main() check that a single activity was started and then
 * build it from the same intent, so extras and data reach it.
 */
package com.solbevo.clipindia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class SplashActivityTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the splash delay is already counting when this
     * returns.
     */
    private ActivityController<SplashActivity> splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static void waitSplashDelay() {
        // Moves the main looper's clock on by 1.5 seconds, which runs any callbacks due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * The one screen the splash screen goes on to, once the network has answered.
     */
    private static Intent next(SplashActivity activity) throws InterruptedException {
        // Waits out the delay, then waits for the network-dependent start. peek leaves the intent
        // queued so get() can take it, and after a further delay the queue must be empty, proving
        // only one start happened.
        waitSplashDelay();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        waitSplashDelay();
        assertNull("started once", shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    private static MainActivity main(Intent intent) {
        // Checks the target first, then builds MainActivity from that same intent so its data and
        // extras are what the splash passed.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startsSignedOutOnTheMainScreenAndStoresTheAds() throws Exception {
        // With the flag set, the intro is skipped and the splash goes straight on to the app.
        Prefs.putBoolean("intro_shown", true);
        SplashActivity activity = splash(new Intent()).get();
        screenshot(activity, "splash");
        // Nothing starts before the delay has passed.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        MainActivity main = main(next(activity));
        screenshot(main, "main");
        assertTrue(activity.isFinishing());
        assertFalse(main.viewModel.isLoggedIn());
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu().size());
        assertEquals(R.id.home, main.getNavController().getCurrentDestination().getId());
        // The ads fetched during the splash were stored as JSON in preferences.
        assertTrue(Prefs.getString("ads_config", "").contains("\"location\":\"discover\""));
    }

    @Test
    public void adsSyncedWithinTheIntervalAreNotFetchedAgain() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        // A sync time of now falls inside the interval, so no fetch runs and ads_config stays
        // unset.
        Prefs.putLong("ads_synced_at", System.currentTimeMillis());
        main(next(splash(new Intent()).get()));
        assertNull(Prefs.getString("ads_config", null));
    }

    @Test
    public void aStoredTokenFetchesTheUserIntoTheMainViewModel() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        signIn();
        MainActivity main = main(next(splash(new Intent()).get()));
        assertTrue(main.viewModel.isLoggedIn());
        assertEquals("asha", main.viewModel.user.getValue().username);
    }

    @Test
    public void aTokenTheServerRefusesGoesOnSignedOut() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        // A token the stub server does not know is refused, and the app still goes on, signed out.
        Prefs.putString("server_token", "unknown");
        assertFalse(main(next(splash(new Intent()).get())).viewModel.isLoggedIn());
    }

    @Test
    public void pauseHoldsTheDelayUntilResume() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        // Pausing right after setup and then waiting two full delays (3 s) starts nothing; the
        // wait resumes only after resume().
        ActivityController<SplashActivity> controller = splash(new Intent()).pause();
        waitSplashDelay();
        waitSplashDelay();
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
        controller.resume();
        main(next(controller.get()));
    }

    @Test
    public void theIntroIsShownOnceAndLeadsOnToTheApp() throws Exception {
        ActivityController<SplashActivity> controller = splash(new Intent());
        Intent intro = next(controller.get());
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The flag is already set when the intro is launched, before the intro has been finished,
        // so a later start skips it.
        assertTrue(Prefs.getBoolean("intro_shown", false));

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        screenshot(introActivity, "intro");
        introActivity.findViewById(R.id.start).performClick();
        assertTrue(introActivity.isFinishing());

        // Walks the splash back to the foreground after the intro closes; this second pass goes on
        // to MainActivity.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        main(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aDynamicLinkOpensTheScreenItNames() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        // The link parameter is URL-encoded; MainActivity receives its decoded target as the
        // intent data.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://clipindia.page.link/?link=https%3A%2F%2Fclipindia.app%2Fclips%2F5"));
        MainActivity main = main(next(splash(intent).get()));
        assertEquals(Uri.parse("https://clipindia.app/clips/5"), main.getIntent().getData());
    }

    @Test
    public void aVideoSharedWithASignedInUserOpensTheUploadScreen() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        signIn();
        File video = File.createTempFile("shared", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));

        Intent upload = next(splash(share).get());
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, upload).setup().get();
        // The upload screen works on its own copy at another path, holding the same three bytes.
        assertNotEquals(video.getPath(), activity.videoPath);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(activity.videoPath).toPath()));
    }

    @Test
    public void aVideoSharedWhileSignedOutIsNotImported() throws Exception {
        Prefs.putBoolean("intro_shown", true);
        // The stream points to no file; signed out, the share is ignored and the splash goes on to
        // MainActivity.
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///nowhere.mp4"));
        main(next(splash(share).get()));
    }
}
