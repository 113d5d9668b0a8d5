package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.solbevo.clipindia.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solbevo.clipindia.data.models.Comment;
import com.solbevo.clipindia.fragments.CommentsFragment;

/**
 * A class to handle delete click action on a comment.
 */
public final class CommentDeleteClickListener implements View.OnClickListener {
    /**
     * The object hosting the adapter for listing comments.
     */
    public final CommentsFragment.CommentsAdapter host;
    /**
     * The comment to be deleted if this action is confirmed.
     */
    public final Comment comment;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param host    The object hosting the adapter for listing comments.
     * @param comment The comment to be deleted if this action is confirmed.
     */
    public CommentDeleteClickListener(final CommentsFragment.CommentsAdapter host, final Comment comment) {
        this.host = host;
        this.comment = comment;
    }

    @Override
    public void onClick(final View view) {
        final CommentsFragment.CommentsAdapter host = this.host;
        final Comment comment = this.comment;
        // Logged-out users only see a toast, and no confirmation dialog is built for them.
        if (host.fragment.mainViewModel.isLoggedIn()) {
            // Only the comment's id is passed on. Deletion happens in CommentDeleteListener, and
            // only after the Yes button is pressed. Cancel just uses the shared
            // CancelDialogListener instance.
            final int id = comment.id;
            final CommentsFragment fragment = host.fragment;
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            builder.setMessage(R.string.confirmation_delete_comment);
            builder.setNegativeButton(R.string.cancel_button, CancelDialogListener.INSTANCE);
            builder.setPositiveButton(R.string.yes_button, new CommentDeleteListener(fragment, id));
            builder.show();
        } else {
            Toast.makeText(host.fragment.requireContext(), R.string.login_required_message, Toast.LENGTH_SHORT).show();
        }
    }
}
