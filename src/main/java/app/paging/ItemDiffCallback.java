/*
 * Lets DiffUtil match old and new list items by an id read through an IdExtractor, and compare
 * their contents with equals.
 */
package app.paging;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

/**
 * Tells list items apart by the id that an {@link IdExtractor} reads from them.
 */
public class ItemDiffCallback<T> extends DiffUtil.ItemCallback<T> {

    public interface IdExtractor {
        Object extractId(Object item);
    }

    private final IdExtractor extractor;

    public ItemDiffCallback(IdExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        // Objects.equals treats two null ids as the same item.
        return Objects.equals(extractor.extractId(oldItem), extractor.extractId(newItem));
    }

    @SuppressLint("DiffUtilEquals")
    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        // Relies on the item class's equals. Without an override this is identity, so every new
        // object counts as changed.
        return oldItem.equals(newItem);
    }
}
