/*
 * Click handler that passes every click on to the profile fragment's onProfileClick, always with
 * true.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.fragments.ProfileFragment;

public final class ProfileClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.onProfileClick(true);
    }

    public ProfileClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
