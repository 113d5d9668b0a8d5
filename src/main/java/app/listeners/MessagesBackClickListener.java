/*
 * Back button handler for the messages screen. It asks the hosting MainActivity to go back, and
 * requireActivity throws if the fragment has been detached.
 */
package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.MessagesFragment;

public final class MessagesBackClickListener implements View.OnClickListener {
    public final MessagesFragment fragment;

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }

    public MessagesBackClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }
}
