package app.listeners;

import android.view.View;

import com.solbevo.clipindia.fragments.MessagesFragment;

/**
 * A class to handle click action on the messages fragment.
 */
public final class MessagesClickListener implements View.OnClickListener {
    /**
     * The fragment where the click action is handled.
     */
    public final MessagesFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment where the click action is handled.
     */
    public MessagesClickListener(final MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final MessagesFragment fragment = this.fragment;
        // The clicked view is ignored. Any view given this listener opens the fragment's block
        // dialog.
        fragment.showBlockDialog();
    }
}
