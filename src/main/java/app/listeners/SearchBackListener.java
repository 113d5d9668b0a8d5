/*
 * Back button of the search screen: a click asks the hosting MainActivity to go back, so the
 * fragment must be attached to a MainActivity when clicked.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.SearchFragment;

/**
 * Leaves search, as the back key does.
 */
public final class SearchBackListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchBackListener(final SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }
}
