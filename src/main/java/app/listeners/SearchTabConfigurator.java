/*
 * Names the search pager's tabs for TabLayoutMediator: the tab at SearchFragment.INITIAL_PAGE gets
 * the clips label and every other position gets the users label.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.SearchFragment;

/**
 * Names search's tabs: clips, then users.
 */
public final class SearchTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final SearchTabConfigurator INSTANCE = new SearchTabConfigurator();

    @Override
    public void onConfigureTab(@NonNull final TabLayout.Tab tab, final int position) {
        // Any position other than the initial page reads users, so an added third tab would also
        // read users.
        tab.setText(position == SearchFragment.INITIAL_PAGE ? R.string.clips_label : R.string.users_label);
    }
}
