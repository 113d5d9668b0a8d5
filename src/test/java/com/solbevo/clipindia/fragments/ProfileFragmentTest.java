/*
 * Drives the profile screens in Robolectric against the local stub server, and checks both what
 * they show and, through direct API calls, what the server holds afterwards. The static helpers
 * are shared: find and text read views from whatever fragment AppTest's shown gives for the
 * activity, user fetches a user straight from ApiService, settle waits for network calls and image
 * loading, and profile and rows open a screen and wait until its data has arrived. Every test
 * starts from AppTest's main, and signs in first wherever the own profile or a follow button is
 * needed.
 */
package com.solbevo.clipindia.fragments;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.EmailLoginActivity;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import app.data.api.ApiService;
import okhttp3.OkHttpClient;
import server.StubServer;

public class ProfileFragmentTest extends AppTest {

    /**
     * requireView throws IllegalStateException when the shown fragment has no view yet, so call
     * this only after waiting for that fragment. The same id can name different views on different
     * screens: R.id.followers is a count text on ProfileFragment but the list on
     * FollowersFragment.
     */
    public static View find(MainActivity main, int id) {
        return shown(main).requireView().findViewById(id);
    }

    static String text(MainActivity main, int id) {
        // The cast fails with ClassCastException if the id is not a TextView on the screen
        // currently shown.
        return ((TextView) find(main, id)).getText().toString();
    }

    public static User user(String username) throws Exception {
        // Runs the Retrofit call synchronously on the test thread, so it reads the server's
        // current state and not the screen. For a non-2xx answer body() is null and this throws
        // NullPointerException.
        return MainApplication.component.get(ApiService.class).getUser(username).execute().body().data;
    }

    /**
     * Lets the server answer and the images load.
     */
    public static void settle() throws Exception {
        // Waits until OkHttp has no call in flight. The cast assumes Retrofit was built with an
        // OkHttpClient as its call factory.
        idleUntil(() -> ((OkHttpClient) MainApplication.retrofit.callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // idleFor only advances the main looper's fake clock, while image decoding on other
        // threads runs in real time. The real sleep lets that work finish, and the second idle
        // then runs what it posted back to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The profile of the username, or from the bottom bar the own.
     */
    public static MainActivity profile(String username) throws Exception {
        MainActivity main = main();
        // With no one signed in, the bottom bar opens the login screen instead (see the first
        // test), so a ProfileFragment never shows up; callers sign in first.
        if (username == null) {
            main.findViewById(R.id.profile).performClick();
        } else {
            main.showProfile(username);
        }
        // The fragment appears before its user arrives from the server, so the wait also needs the
        // view model's user to be non-null.
        idleUntil(() -> shown(main) instanceof ProfileFragment && ((ProfileFragment) shown(main)).viewModel.user.getValue() != null);
        return main;
    }

    static RecyclerView rows(MainActivity main, int count) throws Exception {
        // The count must match exactly, so a paged list is waited on until its last page has
        // loaded, not just its first. settle then lets the rows lay out and load their images.
        idleUntil(() -> shown(main) instanceof FollowersFragment && ((RecyclerView) find(main, R.id.followers)).getAdapter().getItemCount() == count);
        settle();
        return (RecyclerView) find(main, R.id.followers);
    }

    static void blockDialogYes(MainActivity main) {
        // The click shows the confirmation dialog without any looper idle, and the positive button
        // confirms it.
        find(main, R.id.block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theBottomBarSignsInThenShowsTheOwnProfileWithItsCounts() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the profile button starts the login screen for a result instead of showing a
        // profile.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EmailLoginActivity.class.getName(), login.getComponent().getClassName());
        signIn();
        // Hands back the signed-in user the way the login screen would, as the result's "user"
        // extra, so the activity can go on to the own profile.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user", user("asha")));
        idleUntil(() -> ((ProfileFragment) shown(main)).viewModel.user.getValue() != null);
        settle();
        screenshot(main, "profile");
        assertEquals("@asha", text(main, R.id.header_title));
        assertEquals("3 followers", text(main, R.id.followers));
        assertEquals("1 following", text(main, R.id.following));
        // The own profile has no follow or block button.
        assertEquals(GONE, find(main, R.id.follow).getVisibility());
        assertEquals(GONE, find(main, R.id.block).getVisibility());
    }

    @Test
    public void theOwnProfilesMenuAndPhotoOpenTheirScreens() throws Exception {
        signIn();
        MainActivity main = profile(null);
        // Each menu item's id is also its navigation destination's id, which the assertion below
        // relies on.
        for (int item : new int[]{R.id.show_qr, R.id.gifts, R.id.redemptions, R.id.items, R.id.promotions, R.id.request_verification, R.id.about}) {
            find(main, R.id.header_more).performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item, main.getNavController().getCurrentDestination().getId());
            // Returns to the profile so that header_more exists again for the next item.
            main.goBack();
            shadowOf(Looper.getMainLooper()).idle();
        }
        find(main, R.id.photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.photo_viewer, main.getNavController().getCurrentDestination().getId());
        // Another user's profile hides the menu.
        assertEquals(GONE, profile("vikram").findViewById(R.id.header_more).getVisibility());
    }

    @Test
    public void aFollowShowsInTheCountsReadBackFromTheServer() throws Exception {
        signIn();
        MainActivity main = profile("vikram");
        assertEquals("0 followers", text(main, R.id.followers));
        find(main, R.id.follow).performClick();
        // The count text uses the singular for one follower.
        idleUntil(() -> text(main, R.id.followers).equals("1 follower"));
        settle();
        screenshot(main, "profile_followed");
        assertEquals(1, user("vikram").followersCount);
        // A second click on the same button unfollows. The screen is waited on first, and then the
        // server is checked.
        find(main, R.id.follow).performClick();
        idleUntil(() -> text(main, R.id.follow).equals("Follow"));
        assertEquals(0, user("vikram").followersCount);
    }

    @Test
    public void blockAndUnblockOnceConfirmed() throws Exception {
        signIn();
        MainActivity main = profile("vikram");
        blockDialogYes(main);
        idleUntil(() -> text(main, R.id.block).equals("Unblock"));
        // While blocking, the follow button is hidden.
        assertEquals(GONE, find(main, R.id.follow).getVisibility());
        assertTrue(user("vikram").blocking);
        // The same button and dialog also unblock.
        blockDialogYes(main);
        idleUntil(() -> text(main, R.id.block).equals("Block"));
        assertFalse(user("vikram").blocking);
    }

    @Test
    public void followersAreFollowedFromTheirRowAndOpenTheirProfile() throws Exception {
        signIn();
        MainActivity main = profile(null);
        find(main, R.id.followers).performClick();
        RecyclerView list = rows(main, 3);
        screenshot(main, "followers");
        assertEquals(GONE, find(main, R.id.empty).getVisibility());
        // Row 1 starts with no follow button, while rows 0 and 2 show one.
        assertEquals(GONE, list.getChildAt(1).findViewById(R.id.follow).getVisibility());
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.follow).getVisibility() == GONE);
        assertTrue(user("vikram").followed);

        // rohan is gone from the server: the follow is refused and the button stays
        StubServer.store.withArray("users").remove(3);
        list.getChildAt(2).findViewById(R.id.follow).performClick();
        settle();
        // A refused follow leaves the button visible so it can be pressed again.
        assertEquals(VISIBLE, list.getChildAt(2).findViewById(R.id.follow).getVisibility());

        list.getChildAt(1).performClick();
        idleUntil(() -> shown(main) instanceof ProfileFragment && text(main, R.id.header_title).equals("@meera"));
    }

    @Test
    public void signedOutTheListsLoadInPagesWithoutFollowButtons() throws Exception {
        // Twenty users, ids 100 to 119, are added with a follows entry pairing each one with user
        // 2.
        for (int id = 100; id < 120; id++) {
            StubServer.store.withArray("users").addObject().put("id", id).put("username", "user" + id);
            StubServer.store.withArray("follows").addArray().add(2).add(id);
        }
        MainActivity main = main();
        main.findViewById(R.id.profile).performClick();
        settle();
        // Signed out, the profile's content stays hidden.
        assertEquals(GONE, find(main, R.id.content).getVisibility());

        Bundle args = new Bundle();
        args.putInt("user", 2);
        args.putBoolean("following", true);
        open(main, R.id.user_followers, args);
        // asha and the 20 added, 15 a page: the list asks for the second page as its end nears
        RecyclerView list = rows(main, 21);
        // Signed out, rows have no follow button.
        assertEquals(GONE, list.getChildAt(0).findViewById(R.id.follow).getVisibility());

        // The reused Bundle keeps "following" true, so this lists whom user 5 follows, which is
        // nobody.
        args.putInt("user", 5);
        open(main, R.id.user_followers, args);
        rows(main, 0);
        assertEquals("Not following anyone yet.", text(main, R.id.empty));
        assertEquals(VISIBLE, find(main, R.id.empty).getVisibility());
    }
}
