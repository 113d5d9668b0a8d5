/*
 * Handles a click on a thread row: it navigates MainActivity's nav controller to the messages
 * destination, passing the thread id and an @username title as arguments.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Thread;
import com.solbevo.clipindia.fragments.ThreadsFragment;

/**
 * Opens a thread's messages.
 */
public final class ThreadClickListener implements View.OnClickListener {
    public final Thread thread;

    public ThreadClickListener(ThreadsFragment.ThreadsAdapter adapter, Thread thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(View v) {
        // The view's context must be a MainActivity for the cast below.
        Bundle args = new Bundle();
        args.putInt("thread", thread.id);
        // For example, a thread user named "asha" gives the title "@asha".
        args.putString("title", "@" + thread.user.username);
        ((MainActivity) v.getContext()).getNavController().navigate(R.id.messages, args);
    }
}
