/*
 * Tests the news screen under Robolectric. The screen is opened from the discover tab's header,
 * and its sections and articles come from StubServer's store while its ads come from the
 * ads_config preference. news() opens the screen, the list helper waits for an adapter count
 * before any row is read, and the pull helper waits for the spinner to stop. The tests cover
 * section chips that filter the articles, paging, pull to refresh, the empty view, and an
 * interstitial that takes the place of an article's opening on one tap in the sequence.
 */
package com.solbevo.clipindia.fragments;

import static com.solbevo.clipindia.fragments.ProfileFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.common.LoadState;
import app.main.core.listeners.LoadStateObserver;
import server.StubServer;

public class NewsTest extends AppTest {

    // The news screen as discover's header opens it
    private static MainActivity news() throws Exception {
        // Each navigation step is followed by idling the main looper, so the fragment transaction
        // has run before the next view lookup.
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.discover);
        shadowOf(Looper.getMainLooper()).idle();
        find(main, R.id.header_extra).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof NewsFragment);
        return main;
    }

    private static RecyclerView list(MainActivity main, int id, int count) throws Exception {
        RecyclerView list = (RecyclerView) find(main, id);
        // Waits on the adapter count, so rows that are off screen count too.
        idleUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String title(RecyclerView articles, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the cast expects an article row, so callers read only positions that hold an article on
        // screen.
        return ((NewsFragment.ArticleViewHolder) articles.findViewHolderForAdapterPosition(position)).title.getText().toString();
    }

    private static void storeAds() {
        // Must run before news() builds the activity; tests that skip it see no ads.
        Prefs.putString("ads_config", StubServer.store.withArray("advertisements").toString());
    }

    @Test
    public void newsShowsSectionsArticlesAndAdsAndAChipFiltersTheArticles() throws Exception {
        storeAds();
        MainActivity main = news();
        // Three section chips.
        RecyclerView sections = list(main, R.id.sections, 3);
        // Five articles, newest first, and the native ad in the fifth row
        RecyclerView articles = list(main, R.id.articles, 6);
        assertEquals("UPI hits a record", title(articles, 0));
        assertEquals(200, articles.getAdapter().getItemViewType(4));
        assertEquals(100, articles.getAdapter().getItemViewType(5));
        SimpleDraweeView logo = (SimpleDraweeView) find(main, R.id.logo);
        // The banner waits for its image before the screenshot.
        idleUntil(() -> logo.getHierarchy().hasImage());
        screenshot(main, "news");

        // The ad's row
        articles.scrollToPosition(5);
        // The ad row gets two seconds of looper time after scrolling into view before it is
        // captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screenshot(main, "news-ad");
        Chip sports = (Chip) sections.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sports", sports.getText().toString());
        // Checking the sports chip alone leaves two articles, and their rows hide the publisher
        // line.
        sports.setChecked(true);
        list(main, R.id.articles, 2);
        assertEquals("Chess prodigy makes GM", title(articles, 0));
        assertEquals(View.GONE, articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.publisher_container).getVisibility());
        ((Chip) sections.findViewHolderForAdapterPosition(2).itemView).setChecked(true);
        // A second checked chip widens the filter to four articles, so checked chips add up.
        list(main, R.id.articles, 4);
        screenshot(main, "news-sections");
        sports.setChecked(false);
        list(main, R.id.articles, 2);
        // Unchecking sports leaves only the third chip, which shows two articles with the newest
        // first.
        assertEquals("UPI hits a record", title(articles, 0));
        // Tech's chip bound again for India, as on a scroll, leaves the selection as it is
        ((RecyclerView.Adapter) sections.getAdapter()).onBindViewHolder(sections.findViewHolderForAdapterPosition(2), 0);
        // sectionIds still holds only id 3, so binding the tech chip's holder for position 0 did
        // not change the selection.
        assertEquals(List.of(3), ((NewsFragment) shown(main)).viewModel.sectionIds.getValue());

        find(main, R.id.header_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof DiscoverFragment);
    }

    @Test
    public void articlesLoadInPagesAndAgainOnAPullAndWithoutAdsNoneShows() throws Exception {
        ArrayNode stored = StubServer.store.withArray("articles");
        // Fifteen articles with ids 6 to 20 are added to the five already stored, making twenty,
        // which is more than one page.
        for (int id = 6; id <= 20; id++) {
            stored.addObject().put("id", id).put("title", "Story " + id).put("section", 1).put("publishedAt", "2024-06-07T10:00:00Z");
        }
        MainActivity main = news();
        // The server's pages hold 15
        RecyclerView articles = list(main, R.id.articles, 20);
        // No ads_config is stored in this test, so the banner gets no controller.
        assertFalse(((SimpleDraweeView) find(main, R.id.logo)).hasController());

        // A later publishedAt than any other article puts this one first after the pull.
        stored.addObject().put("id", 21).put("title", "Breaking").put("publishedAt", "2024-06-08T10:00:00Z");
        pull(main);
        articles.scrollToPosition(0);
        // The scroll back to the top is needed because position 0 may have no holder after paging
        // down.
        idleUntil(() -> articles.findViewHolderForAdapterPosition(0) != null && "Breaking".equals(title(articles, 0)));
        assertEquals(View.GONE, find(main, R.id.empty).getVisibility());

        stored.removeAll();
        pull(main);
        View empty = find(main, R.id.empty);
        // With the store emptied, a pull shows the empty view and leaves no articles.
        assertEquals(View.VISIBLE, empty.getVisibility());
        list(main, R.id.articles, 0);

        // A list shown after its state: the empty view follows it
        MutableLiveData<List<?>> shown = new MutableLiveData<>(List.of());
        // onChanged(LOADED) runs while the list is still empty. Setting a non-empty list
        // afterwards must still hide the empty view.
        new LoadStateObserver(shown(main).getViewLifecycleOwner(), shown, (SwipeRefreshLayout) find(main, R.id.swipe), empty, find(main, R.id.loading)).onChanged(LoadState.LOADED);
        shown.setValue(List.of("Breaking"));
        assertEquals(View.GONE, empty.getVisibility());
    }

    // What the end of a pull calls: Robolectric does not run the spinner's animation to its end.
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) find(main, R.id.swipe);
        pull(swipe);
        // Returns only once the spinner has stopped.
        idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void everyIntervalthOpenShowsTheInterstitialInsteadOfTheArticle() throws Exception {
        storeAds();
        MainActivity main = news();
        RecyclerView articles = list(main, R.id.articles, 6);
        NewsFragment.ArticleViewHolder row = (NewsFragment.ArticleViewHolder) articles.findViewHolderForAdapterPosition(0);
        // The interstitial's interval is 2: the third open of the screen shows it
        View[] parts = {row.image, row.title, row.snippet, row.title};
        // Every part of the row opens the same article, so apart from index 2, where the ad falls,
        // each tap starts a view of the article's link.
        for (int open = 0; open < parts.length; open++) {
            parts[open].performClick();
            if (open == 2) {
                // No activity starts for the article while the interstitial shows.
                assertNull(shadowOf(main).getNextStartedActivity());
                Dialog ad = ShadowDialog.getLatestDialog();
                assertTrue(ad.isShowing());
                ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
                // Tapping the dialog's content view dismisses the ad.
                assertFalse(ad.isShowing());
            } else {
                assertEquals("https://example.com/5", shadowOf(main).getNextStartedActivity().getDataString());
            }
        }
    }
}
