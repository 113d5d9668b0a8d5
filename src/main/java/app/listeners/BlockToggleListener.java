package app.listeners;

import android.content.DialogInterface;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.fragments.MessagesFragment;
import app.data.api.ApiService;

/**
 * A class to handle toggling the block status of a chat thread.
 */
public final class BlockToggleListener implements DialogInterface.OnClickListener {
    /**
     * The fragment used to view the chat thread.
     */
    public final MessagesFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment used to view the chat thread.
     */
    public BlockToggleListener(final MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final MessagesFragment fragment = this.fragment;
        // The dialog is dismissed before the request is sent, so it closes whatever the request's
        // outcome.
        dialog.dismiss();
        final com.solbevo.clipindia.data.models.Thread thread = fragment.viewModel.thread.getValue();
        // The user's current blocking flag picks the request: a blocked user is unblocked, any
        // other user is blocked. The thread and its user must be non-null here.
        final ApiService api = MainApplication.retrofit.create(ApiService.class);
        (thread.user.blocking ? api.unblockUser(thread.user.id) : api.blockUser(thread.user.id)).enqueue(new BlockToggleCallback(fragment));
    }
}
