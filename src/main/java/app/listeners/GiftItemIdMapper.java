package app.listeners;

import com.solbevo.clipindia.data.models.Gift;
import app.paging.ItemDiffCallback;

/**
 * A class to return the ID of a gift's item.
 */
public final class GiftItemIdMapper implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final GiftItemIdMapper INSTANCE = new GiftItemIdMapper();

    @Override
    public Object extractId(final Object item) {
        // Gifts are keyed by their item's id, so two gifts of the same item count as one. The item
        // must be non-null.
        return ((Gift) item).item.id;
    }
}
