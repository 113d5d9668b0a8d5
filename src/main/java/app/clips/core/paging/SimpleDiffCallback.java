package app.clips.core.paging;

import java.util.function.BiPredicate;

import app.paging.ItemDiffCallback;

/**
 * Tells list items apart by a test of two items; their contents as {@link ItemDiffCallback} compares them.
 */
public class SimpleDiffCallback<T> extends ItemDiffCallback<T> {

    private final BiPredicate<T, T> sameItem;

    public SimpleDiffCallback(BiPredicate<T, T> sameItem) {
        // No id extractor is passed, because areItemsTheSame below takes its place.
        super(null);
        this.sameItem = sameItem;
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return sameItem.test(oldItem, newItem);
    }
}
