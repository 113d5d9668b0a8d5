/*
 * Click handler that asks the hosting MainActivity to navigate to its main destination; the host
 * fragment must be attached to an activity.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;

public final class MainNavigateClickListener implements View.OnClickListener {
    public final NavigationFragment host;

    @Override
    public void onClick(View v) {
        ((MainActivity) host.requireActivity()).navigateToMain();
    }

    public MainNavigateClickListener(NavigationFragment host) {
        this.host = host;
    }
}
