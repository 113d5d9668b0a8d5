package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Comment;
import com.solbevo.clipindia.fragments.CommentsFragment;

/**
 * A class to handle comment reply click action.
 */
public final class CommentReplyClickListener implements View.OnClickListener {
    /**
     * The object hosting the adapter for listing comments.
     */
    public final CommentsFragment.CommentsAdapter host;
    /**
     * The comment the clicked action applies to.
     */
    public final Comment comment;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param host    The object hosting the adapter for listing comments.
     * @param comment The comment the clicked action applies to.
     */
    public CommentReplyClickListener(final CommentsFragment.CommentsAdapter host, final Comment comment) {
        this.host = host;
        this.comment = comment;
    }

    @Override
    public void onClick(final View v) {
        final CommentsFragment.CommentsAdapter host = this.host;
        final Comment comment = this.comment;
        // Logged-out users only see a toast, and nothing is opened for them.
        if (host.fragment.mainViewModel.isLoggedIn()) {
            // The comment is opened by its id under the "comment" item type. The hosting activity
            // must be a MainActivity, or the cast throws ClassCastException.
            final int id = comment.id;
            ((MainActivity) host.fragment.requireActivity()).openItem("comment", id);
        } else {
            Toast.makeText(host.fragment.requireContext(), R.string.login_required_message, Toast.LENGTH_SHORT).show();
        }
    }
}
