package app.listeners;

import com.solbevo.clipindia.data.models.Sticker;
import app.paging.ItemDiffCallback;

/**
 * The class used to return the ID of a sticker.
 */
public final class StickerIdMapper implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final StickerIdMapper INSTANCE = new StickerIdMapper();

    @Override
    public Object extractId(final Object item) {
        // Items must be Sticker instances, or the cast throws ClassCastException. The sticker's id
        // is its identity.
        return ((Sticker) item).id;
    }
}
