package app.main.core.paging;

import app.paging.ItemDiffCallback;

/**
 * Tells list items apart by their ids.
 */
public class KeyedDiffCallback<T> extends ItemDiffCallback<T> {

    public KeyedDiffCallback(IdExtractor extractor) {
        super(extractor);
    }
}
