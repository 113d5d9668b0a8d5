/*
 * Click handler for the comments screen that asks the hosting MainActivity to go back;
 * requireActivity throws if the fragment is no longer attached.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.CommentsFragment;

public final class CommentsClickListener implements View.OnClickListener {
    public final CommentsFragment fragment;

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }

    public CommentsClickListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }
}
