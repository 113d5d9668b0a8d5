/*
 * Drives the main activity's discover tab and its search screen under Robolectric, with
 * StubServer's store supplying the sections, clips, challenges and users, and reads the results
 * back from views, view models and that store. Each test seeds the store, or copies the
 * advertisements into the ads_config preference, before main() builds the activity, so the first
 * load already sees that data. The helpers reach the discover fragment through the bottom
 * navigation and hand back a section row only once its inner clip list holds the expected count.
 * The tests cover section and challenge loading, pull to refresh, a retry after a failed load, and
 * keyword search over clips and users.
 */
package com.solbevo.clipindia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.common.LoadingState;

import org.junit.Test;

import java.util.List;

import server.StubServer;

public class DiscoverTest extends AppTest {

    /**
     * Selecting the discover item swaps the shown fragment; the cast throws ClassCastException if
     * anything other than a DiscoverFragment ends up shown.
     */
    private static DiscoverFragment discover(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.discover);
        return (DiscoverFragment) shown(main);
    }

    // A section's row, once it shows its clips
    private static DiscoverFragment.SectionViewHolder row(DiscoverFragment discover, int position, int clips) throws InterruptedException {
        // Both parts of the condition are needed, because the holder exists only once the row is
        // laid out and its inner adapter fills later. For example, position 0 with clips 2 returns
        // only when the row is bound and both of its clips are in place.
        RecyclerView sections = discover.requireView().findViewById(R.id.sections);
        idleUntil(() -> sections.findViewHolderForAdapterPosition(position) != null
                && ((DiscoverFragment.SectionViewHolder) sections.findViewHolderForAdapterPosition(position)).clipsView.getAdapter().getItemCount() == clips);
        return (DiscoverFragment.SectionViewHolder) sections.findViewHolderForAdapterPosition(position);
    }

    /**
     * Both the discover and search layouts hold the banner under R.id.logo, so one helper serves
     * both screens.
     */
    private static SimpleDraweeView logo(Fragment screen) {
        return screen.requireView().findViewById(R.id.logo);
    }

    private static void screenshotWithBanner(MainActivity main, Fragment screen, String name) throws Exception {
        // Waiting for hasImage keeps the screenshot from catching the banner before its picture is
        // set.
        idleUntil(() -> logo(screen).getHierarchy().hasImage());
        screenshot(main, name);
    }

    private static int count(View list) {
        // Throws ClassCastException for a view that is not a RecyclerView.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void discoverShowsSectionsChallengesAndTheBannerAndOpensASectionOrAClip() throws Exception {
        // A stored ads config gives the banner something to show; the pull test stores none and
        // checks that the banner gets no controller.
        Prefs.putString("ads_config", StubServer.store.withArray("advertisements").toString());
        MainActivity main = main();
        DiscoverFragment discover = discover(main);
        // Rows follow the store's section order: row 0 waits for two clips and row 1 for one.
        DiscoverFragment.SectionViewHolder trending = row(discover, 0, 2);
        assertEquals("Trending", trending.titleView.getText().toString());
        // The see-all count is 2, matching the two clips the row waited for.
        assertEquals("See all (2)", trending.seeAllView.getText().toString());
        assertEquals("Food", row(discover, 1, 1).titleView.getText().toString());
        // A row bound again no longer observes its earlier clips
        var state = trending.clipsState;
        ((RecyclerView) discover.requireView().findViewById(R.id.sections)).getAdapter().notifyItemChanged(0, 0);
        // Waiting on the same holder's clipsState works because the change carried a payload, so
        // the row is rebound in place rather than given a new holder.
        idleUntil(() -> trending.clipsState != state);
        assertFalse(state.hasObservers());
        ViewPager2 challenges = discover.requireView().findViewById(R.id.challenges);
        // The pager has no adapter until the challenges arrive, so the null check must come first;
        // two is the number of challenges the store starts with.
        idleUntil(() -> challenges.getAdapter() != null && challenges.getAdapter().getItemCount() == 2);
        screenshotWithBanner(main, discover, "discover");

        trending.seeAllView.performClick();
        // See all opens a screen whose arguments hold the row's title and a list of section ids,
        // here only id 1.
        assertEquals("Trending", shown(main).requireArguments().getString("title"));
        assertEquals(List.of(1), shown(main).requireArguments().getIntegerArrayList("sections"));
        main.goBack();
        // The fragment and its row are looked up again after going back, because the earlier
        // references may belong to a view that has been replaced. Tapping the clip at position 1
        // passes id 1 in the clips argument.
        row((DiscoverFragment) shown(main), 0, 2).clipsView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of(1), shown(main).requireArguments().getIntegerArrayList("clips"));
    }

    @Test
    public void aPullReloadsTheSectionsAndNoStoredAdLeavesTheBannerEmpty() throws Exception {
        DiscoverFragment discover = discover(main());
        row(discover, 0, 2);
        // No ads_config is stored in this test, so the banner never gets a controller.
        assertFalse(logo(discover).hasController());
        // A third section lets the reload be told apart from the first load, since the row count
        // goes from two to three.
        StubServer.store.withArray("clipSections").addObject().put("id", 3).put("name", "New");
        SwipeRefreshLayout swipe = discover.requireView().findViewById(R.id.swipe);
        pull(swipe);
        // isRefreshing is checked too, so the loading view is read only after the pull has fully
        // ended.
        idleUntil(() -> count(discover.requireView().findViewById(R.id.sections)) == 3 && !swipe.isRefreshing());
        assertEquals(View.GONE, discover.requireView().findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void challengesLoadOnceAScreenAndAgainAfterAFailure() throws Exception {
        // With the server stopped before the activity exists, the first challenges request fails
        // and challenges stays null.
        StubServer.stop();
        MainActivity main = main();
        DiscoverFragment discover = discover(main);
        idleUntil(() -> discover.viewModel.state.getValue() == LoadingState.ERROR);
        assertNull(discover.viewModel.challenges.getValue());
        StubServer.start();
        // Each return from search resumes the screen; only the first asks the server again.
        for (int visit = 0; visit < 2; visit++) {
            // The header's more action opens search, and going back resumes discover.
            discover.requireView().findViewById(R.id.header_more).performClick();
            assertTrue(shown(main) instanceof SearchFragment);
            main.goBack();
            idleUntil(() -> discover.viewModel.state.getValue() == LoadingState.LOADED);
            // Both visits see two challenges. The entry removed at the end of the first visit
            // would show up as a count of one if the second resume had asked the server again.
            assertEquals(2, discover.viewModel.challenges.getValue().size());
            StubServer.store.withArray("challenges").remove(0);
        }
    }

    @Test
    public void searchFollowsTheTypedKeywordInClipsAndUsers() throws Exception {
        Prefs.putString("ads_config", StubServer.store.withArray("advertisements").toString());
        MainActivity main = main();
        // The keyword is set in the main view model before search opens, and the field shows it,
        // so the search screen takes its text from that shared subject.
        main.viewModel.keywordSubject.setValue("rain");
        SearchFragment search = (SearchFragment) open(main, R.id.search, null);
        EditText input = ((TextInputLayout) search.requireView().findViewById(R.id.q)).getEditText();
        assertEquals("rain", input.getText().toString());
        // ViewPager2's FragmentStateAdapter tags its pages as f plus the item id, so f0 is the
        // clips page and f1 the users page.
        View clips = search.getChildFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.clips);
        // The keyword rain matches one clip.
        idleUntil(() -> count(clips) == 1);

        input.setText("o");
        // Typing writes back into the subject, and the shorter keyword o matches two clips. Both
        // conditions are required so the count is checked against the new search.
        idleUntil(() -> "o".equals(main.viewModel.keywordSubject.getValue()) && count(clips) == 2);
        screenshotWithBanner(main, search, "search");

        ((ViewPager2) search.requireView().findViewById(R.id.pager)).setCurrentItem(1, false);
        // With smooth scrolling off and the looper idled, the users page exists before its
        // fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The users page's root view is the RecyclerView itself.
        RecyclerView users = (RecyclerView) search.getChildFragmentManager().findFragmentByTag("f1").requireView();
        idleUntil(() -> count(users) == 2 && users.findViewHolderForAdapterPosition(0) != null);
        // The row's text2 shows the username with an at sign in front.
        assertEquals("@asha", ((TextView) users.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text2)).getText().toString());
        screenshot(main, "search-users");
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> shown(main) instanceof ProfileFragment);
        main.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        // After the round trip to a profile, search still holds one disposable, not one for each
        // time it was shown.
        assertEquals(1, search.disposables.size());

        search.requireView().findViewById(R.id.header_back).performClick();
        assertFalse(shown(main) instanceof SearchFragment);
    }
}
