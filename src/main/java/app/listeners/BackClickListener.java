package app.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.solbevo.clipindia.activities.MainActivity;

/**
 * Back action for a screen of the main activity; the cast fails unless the host activity is a MainActivity.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Fragment fragment;

    /**
     * Goes back through the activity's goBack; requireActivity throws if the fragment is detached.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }

    public BackClickListener(Fragment fragment) {
        this.fragment = fragment;
    }
}
