/*
 * Robolectric tests of the inbox's thread list and a thread's message screen against the stub
 * server's store. `inbox` signs in and opens the inbox. `tap` opens the top thread, `send` and
 * `yes` drive its composer and dialogs, and `rows` waits for a list to hold an exact row count.
 * Incoming messages are simulated by adding rows to the store and posting `MessageEvent` on the
 * default EventBus. The tests also check `main.viewModel.needsRefresh`, the flag that a send,
 * delete or event for another thread sets.
 */
package com.solbevo.clipindia.fragments;

import static com.solbevo.clipindia.fragments.ProfileFragmentTest.find;
import static com.solbevo.clipindia.fragments.ProfileFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.Thread;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.events.MessageEvent;
import server.StubServer;

public class ChatTest extends AppTest {

    /**
     * The signed-in account has two threads in the stub data, so `rows` waits for exactly 2.
     */
    static MainActivity inbox() throws Exception {
        signIn();
        MainActivity main = main();
        main.findViewById(R.id.inbox).performClick();
        return rows(main, R.id.threads, 2);
    }

    static MainActivity rows(MainActivity main, int list, int count) throws Exception {
        // `find` returns null until the list's fragment has a view, so that is checked before the
        // adapter. The wait is for an exact count, so a list that overshoots keeps waiting.
        idleUntil(() -> find(main, list) != null && ((RecyclerView) find(main, list)).getAdapter().getItemCount() == count);
        // Settling after the count matches lets the view holders bind, which `row` and `text`
        // read.
        settle();
        return main;
    }

    static View row(MainActivity main, int list, int position) {
        // A position with no bound holder gives null and this throws, so callers wait with `rows`
        // first.
        return ((RecyclerView) find(main, list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(MainActivity main, int list, int position, int id) {
        return ((TextView) row(main, list, position).findViewById(id)).getText().toString();
    }

    static MainActivity tap(MainActivity main, int count) throws Exception {
        // Row 0 is the thread with the latest message.
        row(main, R.id.threads, 0).performClick();
        return rows(main, R.id.messages, count);
    }

    static void send(MainActivity main, String text) throws Exception {
        ((TextView) find(main, R.id.input)).setText(text);
        find(main, R.id.submit).performClick();
        settle();
    }

    static void yes() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void post(int thread) {
        // Sends the same event an incoming message would, carrying only the thread id.
        EventBus.getDefault().post(new MessageEvent(thread));
    }

    static void store(int id, int thread, String body, long at) {
        // The sender is `thread + 1`, for example user 3 in thread 2. `createdAt` is in
        // milliseconds and orders messages and threads, with later ones first.
        StubServer.store.withArray("messages").addObject().put("id", id).put("thread", thread).put("user", thread + 1).put("body", body).put("createdAt", at);
    }

    @Test
    public void theInboxListsThreadsLatestFirstAndATapOpensOne() throws Exception {
        MainActivity main = inbox();
        screenshot(main, "threads");
        // Invisible rather than gone: the inbox is a top-level screen with nothing to go back to.
        assertEquals(View.INVISIBLE, find(main, R.id.header_back).getVisibility());
        assertEquals("@vikram", text(main, R.id.threads, 0, R.id.username));
        assertEquals("Thanks!", text(main, R.id.threads, 0, R.id.message));

        tap(main, 2);
        // Message row 0 is the newest, the same "Thanks!" that the thread list shows as the
        // latest.
        assertEquals("Thanks!", text(main, R.id.messages, 0, R.id.text));
        assertEquals("@vikram", text(main, R.id.messages, 1, R.id.username));
    }

    @Test
    public void aSentStickerAndTextShowInTheThreadThenInTheList() throws Exception {
        MainActivity main = tap(inbox(), 2);
        // The sticker button starts a picker, and `receiveResult` answers it with sticker 2 as if
        // one was chosen.
        find(main, R.id.composer).findViewById(R.id.sticker).performClick();
        Sticker sticker = new Sticker();
        sticker.id = 2;
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("sticker", sticker));
        settle();
        send(main, "See you #soon");
        // Two stored messages plus the sticker plus the text give 4 rows.
        rows(main, R.id.messages, 4);
        screenshot(main, "messages_sent");
        assertEquals("See you #soon", text(main, R.id.messages, 0, R.id.text));
        // The text is newest at index 0, so the sticker sent before it sits at index 1.
        assertEquals(2, ((MessagesFragment) shown(main)).viewModel.messages.getValue().get(1).sticker.id);

        find(main, R.id.header_back).performClick();
        rows(main, R.id.threads, 2);
        PagedList<Thread> threads = ((ThreadsFragment) shown(main)).threadsViewModel.threads.getValue();
        assertEquals("See you #soon", threads.get(0).latest.body);
        screenshot(main, "threads_after_send");
        // After the send and the return to the list, the flag is already cleared.
        assertTrue(!main.viewModel.needsRefresh);
    }

    @Test
    public void aPullOrMessageEventReloadsTheListAndTheThreadsEventItsMessages() throws Exception {
        MainActivity main = inbox();
        // Message 9 in thread 2 has a later time than anything seeded, so the pull moves thread 2
        // to the top.
        store(9, 2, "Hello", 1799000000000L);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) find(main, R.id.swipe);
        pull(swipe);
        // Waits for the indicator to stop as well, so the refresh has fully finished before the
        // next step.
        idleUntil(() -> "Hello".equals(text(main, R.id.threads, 0, R.id.message)) && !swipe.isRefreshing());

        store(10, 1, "Hi", 1800000000000L);
        // On the list, an event for thread 1 reloads it, and the newer "Hi" lifts thread 1 to the
        // top for the `tap` below.
        post(1);
        idleUntil(() -> "Hi".equals(text(main, R.id.threads, 0, R.id.message)));
        tap(main, 3);

        store(11, 1, "New", 1801000000000L);
        // Cleared first, so the next assertion proves the event set it.
        main.viewModel.needsRefresh = false;
        // The event names thread 2 while thread 1 is open. The flag is set, but the messages stay
        // at 3 although message 11 is stored. Only the event for thread 1 brings 4.
        post(2);
        settle();
        assertTrue(main.viewModel.needsRefresh);
        assertEquals(3, ((RecyclerView) find(main, R.id.messages)).getAdapter().getItemCount());
        post(1);
        rows(main, R.id.messages, 4);
    }

    @Test
    public void anOwnMessageIsDeletedOnceConfirmed() throws Exception {
        MainActivity main = tap(inbox(), 2);
        // Only the own message (row 0) has a delete view; row 1 has none at all.
        assertEquals(null, row(main, R.id.messages, 1).findViewById(R.id.delete));
        row(main, R.id.messages, 0).findViewById(R.id.delete).performClick();
        yes();
        rows(main, R.id.messages, 1);
        // The server keeps ids 1 and 3, and the list drops to one row.
        assertEquals("[1, 3]", StubServer.store.withArray("messages").findValuesAsText("id").toString());
        assertTrue(main.viewModel.needsRefresh);
    }

    @Test
    public void aSendRefusedAsBlockedShowsTheNoticeThatUnblocks() throws Exception {
        MainActivity main = tap(inbox(), 2);
        // Blocked elsewhere while shown
        StubServer.store.withArray("blocks").addArray().add(1).add(2);
        send(main, "Still there?");
        TextView blocked = (TextView) find(main, R.id.blocked);
        idleUntil(() -> blocked.getVisibility() == View.VISIBLE);
        screenshot(main, "messages_blocked");

        ((Spanned) blocked.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(blocked);
        yes();
        idleUntil(() -> blocked.getVisibility() == View.GONE);
        assertEquals("[]", StubServer.store.withArray("blocks").toString());

        // The header's more action, once confirmed, blocks again, and the notice reappears.
        find(main, R.id.header_more).performClick();
        yes();
        assertEquals("[[1,2]]", StubServer.store.withArray("blocks").toString());
        idleUntil(() -> blocked.getVisibility() == View.VISIBLE);
        // With the server stopped, the send fails and only a toast reports it.
        StubServer.stop();
        send(main, "Offline");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
    }
}
