package app.listeners;

import com.solbevo.clipindia.data.models.Clip;
import app.paging.ItemDiffCallback;

/**
 * The class used to return the ID of a clip.
 */
public final class ClipIdMapper implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final ClipIdMapper INSTANCE = new ClipIdMapper();

    /**
     * Items must be Clip instances, or the cast throws ClassCastException. The clip's id is used
     * as its identity.
     */
    @Override
    public Object extractId(final Object item) {
        return ((Clip) item).id;
    }
}
