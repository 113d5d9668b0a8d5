package app.listeners;

import com.solbevo.clipindia.data.entities.Draft;
import app.paging.ItemDiffCallback;

/**
 * A class to return the key of a draft.
 */
public final class DraftKeyMapper implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final DraftKeyMapper INSTANCE = new DraftKeyMapper();

    @Override
    public Object extractId(final Object item) {
        // Items must be Draft instances, or the cast throws ClassCastException. The draft's id is
        // its identity.
        return ((Draft) item).id;
    }
}
