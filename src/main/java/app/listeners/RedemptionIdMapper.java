package app.listeners;

import com.solbevo.clipindia.data.models.Redemption;
import app.paging.ItemDiffCallback;

/**
 * A class to return the identifier of a redemption.
 */
public final class RedemptionIdMapper implements ItemDiffCallback.IdExtractor {
    /**
     * The only instance of this class.
     */
    public static final RedemptionIdMapper INSTANCE = new RedemptionIdMapper();

    /**
     * Items must be Redemption instances, or the cast throws ClassCastException. The redemption's
     * id is its identity.
     */
    @Override
    public Object extractId(final Object item) {
        return ((Redemption) item).id;
    }
}
