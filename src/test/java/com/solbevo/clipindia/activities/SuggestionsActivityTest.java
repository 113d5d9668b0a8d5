/*
 * Opens the suggestions screen from the signed-in user's own profile, follows the first suggested
 * person, and checks that the follow button disappears, that the stub server now marks "vikram" as
 * followed, and that the header's done action finishes the screen.
 */
package com.solbevo.clipindia.activities;

import static android.view.View.GONE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.ProfileFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SuggestionsActivityTest extends AppTest {

    @Test
    public void theOwnProfileSuggestsPeopleAFollowHidesTheButtonAndDoneLeaves() throws Exception {
        signIn();
        MainActivity main = ProfileFragmentTest.profile(null);
        ProfileFragmentTest.find(main, R.id.suggestions).performClick();
        // The screen is built from the intent the profile started, so it gets the same extras as
        // in the app.
        SuggestionsActivity activity = Robolectric.buildActivity(SuggestionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.suggestions);
        // Three suggestions come from the stub server; the helper from ProfileFragmentTest is run
        // before the screenshot.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        ProfileFragmentTest.settle();
        screenshot(activity, "suggestions");
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.follow).getVisibility() == GONE);
        assertTrue(ProfileFragmentTest.user("vikram").followed);
        activity.findViewById(R.id.header_more).performClick();
        assertTrue(activity.isFinishing());
    }
}
