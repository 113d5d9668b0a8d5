/*
 * Tests the gifts, redemptions, items and promotions screens under Robolectric, checking both
 * their rows and StubServer's store. Each test sets the main field before calling list() or
 * redeem(), since list() opens its destination on that activity. The row helpers use getChildAt,
 * so they read laid-out children rather than adapter positions, and work only while the rows they
 * ask for are on screen. The tests cover redeeming a gift, a redemption the server refuses, voting
 * on items, refused votes and the promotions pager.
 */
package com.solbevo.clipindia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.EmailLoginActivity;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.api.ApiService;
import server.StubServer;

public class GiftsAndItemsTest extends AppTest {
    /**
     * Set by each test before the helpers that open screens use it.
     */
    private MainActivity main;

    private RecyclerView list(int destination, int rows) throws Exception {
        return rows(open(main, destination, null).requireView(), rows);
    }

    private static RecyclerView rows(View screen, int rows) throws Exception {
        RecyclerView list = screen.findViewById(R.id.list);
        // Counts laid-out children rather than adapter items, so the expected number must fit on
        // screen.
        idleUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt indexes visible children, so row 0 is the first row shown, not necessarily
        // adapter position 0.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void redeem(RecyclerView gifts, int row, int button) {
        // button is one of DialogInterface's button constants, and the confirm dialog is the
        // latest dialog shown after the row's action.
        gifts.getChildAt(row).findViewById(R.id.action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the work posted by the click run before the caller checks the store or the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRedeemedGiftIsStoredThenTheGiftsAndTheRedemptionsFollow() throws Exception {
        signIn();
        main = main();
        RecyclerView gifts = list(R.id.gifts, 2);
        assertEquals("ClipIndia T-shirt", text(gifts, 0, R.id.name));
        // Two are in stock at the start; after one redemption the row shows one left.
        assertEquals("2 left", text(gifts, 0, R.id.text));
        screenshot(main, "gifts");

        // The negative button cancels, so nothing reaches the redemptions array.
        redeem(gifts, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, StubServer.store.withArray("redemptions").size());

        redeem(gifts, 0, DialogInterface.BUTTON_POSITIVE);
        // A successful redemption moves the app to the redemptions screen.
        idleUntil(() -> main.getNavController().getCurrentDestination().getId() == R.id.redemptions);
        JsonNode stored = StubServer.store.withArray("redemptions").get(0);
        // The stored redemption links user 1 to item 1, the first gift.
        assertEquals(1, stored.path("user").asInt());
        assertEquals(1, stored.path("item").path("id").asInt());
        RecyclerView redemptions = rows(shown(main).requireView(), 1);
        assertEquals("ClipIndia T-shirt", text(redemptions, 0, R.id.name));
        assertEquals("Requested", text(redemptions, 0, R.id.text));
        screenshot(main, "redemptions");

        main.goBack();
        // Back on the gifts screen the count has dropped from 2 left to 1 left.
        assertEquals("1 left", text(rows(shown(main).requireView(), 2), 0, R.id.text));
    }

    @Test
    public void theServersRefusalOfARedemptionIsShown() throws Exception {
        signIn();
        main = main();
        // The server reports the second gift as out of stock. Its message is shown as a toast, and
        // the app stays on gifts.
        redeem(list(R.id.gifts, 2), 1, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "This gift is out of stock.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StubServer.store.withArray("redemptions").size());
        assertEquals(R.id.gifts, main.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void aVoteIsStoredByTheServerAndItsRowShowsTheNewCountAndAPullReloads() throws Exception {
        signIn();
        main = main();
        RecyclerView items = list(R.id.items, 3);
        screenshot(main, "items");
        // The API client from the app's component reads the server's count directly, apart from
        // what the row shows.
        ApiService api = MainApplication.component.get(ApiService.class);
        // Asha's vote on the earphones (2 votes, one hers) replaces her earlier one: up again keeps 2.
        for (int[] vote : new int[][]{{R.id.down, -1, 0}, {R.id.down, -1, 0}, {R.id.up, 1, 2}, {R.id.up, 1, 2}}) {
            // Each entry is the button, the stored value for voter 1 and the expected count. With
            // the other stored vote at +1, a down vote gives 0 and an up vote gives 2, and
            // repeating the same vote leaves both unchanged.
            items.getChildAt(1).findViewById(vote[0]).performClick();
            // The row's count is checked right after the click, before any idling, so it changes
            // before the server replies.
            assertEquals(String.valueOf(vote[2]), text(items, 1, R.id.vote_count));
            idleUntil(() -> StubServer.store.withArray("items").get(1).path("voters").path("1").asInt() == vote[1]);
            assertEquals(vote[2], api.getItems(1).execute().body().data.get(1).votes);
        }
        // A fourth item with no voters is added so that the reload after the pull shows four rows.
        StubServer.store.withArray("items").addObject().put("id", 4).putObject("voters");
        // The list's parent is the SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) items.getParent();
        pull(refresh);
        idleUntil(() -> items.getChildCount() == 4 && !refresh.isRefreshing());
    }

    @Test
    public void aVoteTheServerOrTheAppRefusesIsNotStored() throws Exception {
        signIn();
        main = main();
        RecyclerView items = list(R.id.items, 3);
        // With the tokens removed, the server rejects the signed-in request, and its message
        // appears as a toast.
        StubServer.store.with("tokens").removeAll();
        items.getChildAt(0).findViewById(R.id.up).performClick();
        idleUntil(() -> "Unauthenticated.".equals(ShadowToast.getTextOfLatestToast()));
        // Signed out in the app: the sign-in screen, and the count stays.
        main.session.user.setValue(null);
        items.getChildAt(2).findViewById(R.id.up).performClick();
        // -1 was the count before the tap, so the signed-out tap left it as it was.
        assertEquals("-1", text(items, 2, R.id.vote_count));
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first item still has only the single voter it held before the refused tap.
        assertEquals(1, StubServer.store.withArray("items").get(0).path("voters").size());
    }

    @Test
    public void thePromotionsShowOneAPageAndTheButtonGoesToTheMainScreen() throws Exception {
        main = main();
        // Promotions open without signing in.
        View page = open(main, R.id.promotions, null).requireView();
        ViewPager2 pager = page.findViewById(R.id.pager);
        // Page views are looked up on the whole activity, so the condition waits for a page's
        // description as well as the adapter.
        idleUntil(() -> pager.getAdapter() != null && main.findViewById(R.id.description) != null);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals("Monsoon contest", ((TextView) main.findViewById(R.id.title)).getText().toString());
        screenshot(main, "promotions");
        page.findViewById(R.id.main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.home, main.getNavController().getCurrentDestination().getId());
        // The button goes home and leaves nothing on the back stack.
        assertNull(main.getNavController().getPreviousBackStackEntry());
    }
}
