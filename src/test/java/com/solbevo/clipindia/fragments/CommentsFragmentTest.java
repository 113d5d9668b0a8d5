/*
 * Robolectric tests of the comments screen: paged listing, posting text and stickers, deleting,
 * reply, report and links, and the emoji popup. `comments` opens the screen for a clip id. `rows`
 * waits until the view model's comment list has an exact size, then settles so the rows are bound.
 * The seeded store holds three comments, two of them on clip 2 and none on clip 1. Tests count the
 * server's comments to tell accepted posts from refused ones.
 */
package com.solbevo.clipindia.fragments;

import static android.view.View.GONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowInsets;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Sticker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

public class CommentsFragmentTest extends AppTest {

    static CommentsFragment comments(MainActivity main, int clip, int count) throws Exception {
        Bundle args = new Bundle();
        args.putInt("clip", clip);
        return rows((CommentsFragment) open(main, R.id.clip_comments, args), count);
    }

    static CommentsFragment rows(CommentsFragment fragment, int count) throws Exception {
        // The wait is on the view model's list, not the adapter, because pages load into the list
        // first.
        idleUntil(() -> fragment.viewModel.comments.getValue() != null && fragment.viewModel.comments.getValue().size() == count);
        ProfileFragmentTest.settle();
        return fragment;
    }

    static View view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /**
     * A view of a comment's row; the newest is 0.
     */
    static View row(CommentsFragment fragment, int position, int id) {
        // Positions without a bound holder give null, so callers wait with `rows` first.
        return ((RecyclerView) view(fragment, R.id.comments)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void post(CommentsFragment fragment, String text) {
        ((TextView) view(fragment, R.id.input)).setText(text);
        // The click submits whatever text the input holds.
        view(fragment, R.id.submit).performClick();
    }

    @Test
    public void theClipsCommentActionListsItsCommentsInPagesAndASignedOutPostFails() throws Exception {
        // Ids 10 to 29 add 20 comments on clip 2. With the seeded ones, the clip shows 23.
        for (int id = 10; id < 30; id++) {
            StubServer.store.withArray("comments").addObject().put("id", id).put("clip", 2).put("user", 4).put("text", "Hi").put("createdAt", 1797000000000L);
        }
        MainActivity main = main();
        Fragment feed = shown(main);
        ViewPager2 pager = (ViewPager2) view(feed, R.id.pager);
        idleUntil(() -> pager.getAdapter().getItemCount() > 1);
        pager.setCurrentItem(1);
        // "f2" is the slider page of clip 2, which the pager moved to.
        idleUntil(() -> feed.getChildFragmentManager().findFragmentByTag("f2") != null);
        TextView action = feed.getChildFragmentManager().findFragmentByTag("f2").requireView().findViewById(R.id.comments);
        assertEquals("Comments: 23", action.getText().toString());
        action.performClick();
        idleUntil(() -> shown(main) instanceof CommentsFragment);
        // 15 a page: the second comes as the list's end nears
        CommentsFragment fragment = rows((CommentsFragment) shown(main), 23);
        assertEquals(GONE, view(fragment, R.id.loading).getVisibility());
        assertEquals(GONE, view(fragment, R.id.empty).getVisibility());

        // The paging source is kept so a reload can be detected: the same object afterwards means
        // the signed-out post did not invalidate the list.
        Object source = fragment.viewModel.commentsFactory.sourceLiveData.getValue();
        post(fragment, "Signed out");
        ProfileFragmentTest.settle();
        assertSame(source, fragment.viewModel.commentsFactory.sourceLiveData.getValue());
        // The server still has 23 comments, so nothing was stored.
        assertEquals(23, StubServer.store.withArray("comments").size());
    }

    @Test
    public void aTextAndAStickerCommentShowOncePosted() throws Exception {
        signIn();
        MainActivity main = main();
        // Clip 1 starts with no comments, so every row after this comes from this test.
        CommentsFragment fragment = comments(main, 1, 0);
        MultiAutoCompleteTextView input = (MultiAutoCompleteTextView) view(fragment, R.id.input);
        // With "Nice #d" and the cursor at its end (7), appending 'a' types "#da" as input would.
        // The suggestions then narrow to the single "#dance".
        input.setText("Nice #d");
        input.setSelection(7);
        input.getText().append('a');
        idleUntil(() -> input.getAdapter().getCount() == 1 && "#dance".equals(input.getAdapter().getItem(0)));
        post(fragment, "Nice #dance");
        rows(fragment, 1);
        screenshot(main, "comments_posted");
        assertEquals("Nice #dance", fragment.viewModel.comments.getValue().get(0).text);

        view(fragment, R.id.composer).findViewById(R.id.sticker).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        Sticker sticker = new Sticker();
        sticker.id = 2;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sticker", sticker));
        // The sticker comment is the newest, at index 0.
        assertEquals(2, rows(fragment, 2).viewModel.comments.getValue().get(0).sticker.id);

        // Comments turned off: the server refuses one
        ((ObjectNode) StubServer.store.withArray("clips").get(0)).put("commentsOff", true);
        post(fragment, "Off");
        ProfileFragmentTest.settle();
        // The server keeps 5 comments, the three seeded plus the two posted here, so "Off" was
        // refused.
        assertEquals(5, StubServer.store.withArray("comments").size());
        StubServer.stop();
        post(fragment, "Offline");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void anOwnCommentIsDeletedOnceConfirmedAndOnlyWhenSignedIn() throws Exception {
        signIn();
        MainActivity main = main();
        CommentsFragment fragment = comments(main, 2, 3);
        screenshot(main, "comments");
        // meera's sticker, asha's own, vikram's
        assertEquals(GONE, row(fragment, 0, R.id.delete).getVisibility());
        assertEquals(GONE, row(fragment, 1, R.id.reply).getVisibility());
        View delete = row(fragment, 1, R.id.delete);

        // Only the view model's user is cleared. The delete view was taken while signed in, so the
        // click meets the signed-out check.
        main.viewModel.user.setValue(null);
        delete.performClick();
        assertEquals("Sign in first.", ShadowToast.getTextOfLatestToast());
        // The check stops the click before any confirm dialog.
        assertNull(ShadowDialog.getLatestDialog());

        main.viewModel.user.setValue(ProfileFragmentTest.user("asha"));
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows(fragment, 2);
        // The confirmed delete leaves ids 1 and 3 on the server.
        assertEquals("[1, 3]", StubServer.store.withArray("comments").findValuesAsText("id").toString());
    }

    @Test
    public void linksTheUserReplyAndReportOpenWhatTheyName() throws Exception {
        MainActivity main = main();
        CommentsFragment fragment = comments(main, 2, 3);
        // Reply puts the commenter's handle into the input.
        row(fragment, 2, R.id.reply).performClick();
        assertEquals("@vikram", ((TextView) view(fragment, R.id.input)).getText().toString());
        row(fragment, 2, R.id.report).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals("comment", report.getStringExtra("subject_type"));
        // Row 2 is the oldest comment, id 1, and the report intent carries its type and id.
        assertEquals(1, report.getIntExtra("subject_id", 0));

        TextView text = (TextView) row(fragment, 2, R.id.text);
        // The spans come in text order: index 0 is the hashtag and index 1 the web link.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(text);
        assertEquals("https://example.com/rain", shadowOf(main).getNextStartedActivity().getDataString());
        links[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
        // The hashtag link opens a screen with the "hashtags" argument ["monsoon"].
        assertEquals("[monsoon]", shown(main).requireArguments().getStringArrayList("hashtags").toString());
        main.goBack();

        // After going back, the comments are waited for again before row 0 is used.
        rows(fragment, 3);
        row(fragment, 0, R.id.username).performClick();
        idleUntil(() -> shown(main) instanceof ProfileFragment && ProfileFragmentTest.text(main, R.id.header_title).equals("@meera"));
    }

    @Test
    public void theEmojiButtonTogglesThePopupAndBackClosesItFirst() throws Exception {
        MainActivity main = main();
        CommentsFragment fragment = comments(main, 2, 3);
        View emoji = view(fragment, R.id.emoji);
        emoji.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The keyboard opens, as Robolectric's input method does not
        main.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 600)).build());
        // One second of looper time lets delayed work run, so the popup is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.emojiPopup.isShowing());
        assertEquals("Open keyboard", emoji.getContentDescription());
        // The first back only closes the popup; the fragment stays resumed, and the header's back
        // leaves to home.
        main.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!fragment.emojiPopup.isShowing() && fragment.isResumed());
        view(fragment, R.id.header_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.home, main.getNavController().getCurrentDestination().getId());
    }
}
