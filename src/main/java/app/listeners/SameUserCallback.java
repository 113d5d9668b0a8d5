package app.listeners;

import com.solbevo.clipindia.data.models.User;
import app.paging.ItemDiffCallback;

/**
 * The class used to return the ID of a user.
 */
public final class SameUserCallback implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final SameUserCallback INSTANCE = new SameUserCallback();

    @Override
    public Object extractId(final Object item) {
        // Two rows are the same user when their ids are equal. The cast throws for anything but a
        // User.
        return ((User) item).id;
    }
}
