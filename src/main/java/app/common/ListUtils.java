package app.common;

import app.paging.ItemDiffCallback;

/**
 * Helpers of the app's lists.
 */
public final class ListUtils {

    /**
     * Reads the id a list item is known by.
     */
    public interface Mapper extends ItemDiffCallback.IdExtractor {
    }
}
