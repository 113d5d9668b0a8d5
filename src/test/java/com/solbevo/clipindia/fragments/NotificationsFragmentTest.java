/*
 * Tests the notifications list that opens from the own profile's menu, with StubServer's store
 * holding the comments and follows the list is built from. Under notified, the store keeps each
 * notification's read or deleted state, keyed by 1/ and the notification id. open() must run
 * first, since it sets the main and list fields that every other helper reads. The tests cover
 * paging, pull to refresh, read marks set on opening a notification, and deletion by long press.
 */
package com.solbevo.clipindia.fragments;

import static com.solbevo.clipindia.fragments.ProfileFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.BooleanSupplier;

import app.data.api.ApiService;
import server.StubServer;

public class NotificationsFragmentTest extends AppTest {
    /**
     * Set by open(); later helpers use it for navigation and screenshots.
     */
    private MainActivity main;
    /**
     * Set by open(), and looked up again whenever the screen's view is rebuilt.
     */
    private RecyclerView list;

    // Signed in, from the own profile's menu.
    private void open(int rows) throws Exception {
        signIn();
        main = ProfileFragmentTest.profile(null);
        find(main, R.id.header_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.notifications, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) find(main, R.id.list);
        // Waits on adapter items, which include rows not yet on screen.
        idleUntil(() -> list.getAdapter().getItemCount() == rows);
        ProfileFragmentTest.settle();
    }

    private View row(int row) {
        // Returns null for a row that is not laid out, so callers scroll first to reach rows off
        // screen.
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private TextView text(int row, int id) {
        return row(row).findViewById(id);
    }

    // Read or deleted, as stored
    private static String state(String id) {
        // path does not throw for a missing key, so ids that have no stored state can still be
        // read.
        return StubServer.store.with("notified").path("1/" + id).asText();
    }

    // Until done, and the spinner has ended.
    private void pull(BooleanSupplier done) throws Exception {
        // The list's parent is the swipe layout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        pull(refresh);
        idleUntil(() -> done.getAsBoolean() && !refresh.isRefreshing());
        ProfileFragmentTest.settle();
    }

    @Test
    public void othersCommentsAndFollowsShowInPagesAndAPullAddsNewOnes() throws Exception {
        // Twelve comments with ids 10 to 21 are added to the five notifications already stored, so
        // open waits for 17 rows, more than one page.
        for (int id = 10; id < 22; id++) {
            StubServer.store.withArray("comments").addObject().put("id", id).put("clip", 2).put("user", 4).put("text", "Hi");
        }
        open(17);
        assertEquals("commented on your clip: Hi", text(3, R.id.text).getText());
        // A follow stored as the pair 5 and 1 adds an 18th row after the pull.
        StubServer.store.withArray("follows").addArray().add(5).add(1);
        pull(() -> list.getAdapter().getItemCount() == 18);
        // The new one stands above the row that was first
        list.scrollToPosition(0);
        // Idling after the scroll lays out row 0 so it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Priya Nair", text(0, R.id.name).getText());
        assertEquals(View.GONE, find(main, R.id.loading).getVisibility() | find(main, R.id.empty).getVisibility());
    }

    @Test
    public void oneOpensWhatItIsAboutAndIsStoredRead() throws Exception {
        // A stored read mark makes that row's name regular, while unread rows stay bold.
        StubServer.store.with("notified").put("1/follow4", "read");
        open(5);
        assertEquals("started following you", text(0, R.id.text).getText());
        assertEquals("commented on your clip", text(3, R.id.text).getText());
        assertFalse(text(0, R.id.name).getTypeface().isBold());
        assertTrue(text(1, R.id.name).getTypeface().isBold());
        screenshot(main, "notifications");
        // Row 4 is a comment notification. Opening it goes to the comments of clip 2 and marks
        // comment1 as read.
        row(4).performClick();
        idleUntil(() -> state("comment1").equals("read"));
        assertEquals(2, main.getNavController().getBackStackEntry(R.id.clip_comments).getArguments().getInt("clip"));
        main.goBack();
        // The assignment inside the condition refreshes the list field, because the screen's view
        // is rebuilt after going back.
        idleUntil(() -> (list = (RecyclerView) find(main, R.id.list)) != null && list.getChildCount() == 5);
        row(2).performClick();
        // A follow row opens the follower's profile by username.
        assertEquals("vikram", main.getNavController().getBackStackEntry(R.id.user_profile).getArguments().getString("username"));
        idleUntil(() -> state("follow2").equals("read"));
    }

    @Test
    public void aLongPressDeletesOneOfTheOwnAndARefusedPullEndsEmpty() throws Exception {
        // With the follows removed, only the two comment rows remain.
        StubServer.store.withArray("follows").removeAll();
        open(2);
        // A long press deletes the first row, and its id is stored as deleted.
        row(0).performLongClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("deleted", state("comment3"));
        // The own comment, and a follow that is not there
        ApiService api = MainApplication.component.get(ApiService.class);
        // Both calls are refused with 404, and the notified map keeps only the one deletion mark.
        assertEquals(404, api.markNotificationRead("comment2").execute().code());
        assertEquals(404, api.deleteNotification("follow5").execute().code());
        assertEquals(1, StubServer.store.with("notified").size());
        // Without tokens the pull's request is refused, and the list ends empty with the empty
        // view shown.
        StubServer.store.with("tokens").removeAll();
        pull(() -> find(main, R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        screenshot(main, "notifications_empty");
    }
}
