package app.listeners;

import com.solbevo.clipindia.data.models.Comment;
import app.paging.ItemDiffCallback;

/**
 * A class to return id of a comment.
 */
public final class CommentIdMapper implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final CommentIdMapper INSTANCE = new CommentIdMapper();

    @Override
    public Object extractId(final Object item) {
        // Items must be Comment instances, or the cast throws ClassCastException. The comment's id
        // is its identity.
        return ((Comment) item).id;
    }
}
