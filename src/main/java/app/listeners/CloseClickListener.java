/*
 * Handles the close button of the profile form by asking the host activity, cast to MainActivity,
 * to go back; the form's values are left as they are.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.EditProfileFragment;

/**
 * Leaves the profile form without saving it.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final EditProfileFragment fragment;

    public CloseClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }
}
