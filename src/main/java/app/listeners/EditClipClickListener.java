/*
 * Click handler on the edit-clip screen that asks the hosting MainActivity to go back;
 * requireActivity throws if the fragment is no longer attached.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.EditClipFragment;

public final class EditClipClickListener implements View.OnClickListener {
    public final EditClipFragment fragment;

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }

    public EditClipClickListener(EditClipFragment fragment) {
        this.fragment = fragment;
    }
}
