package app.clips.core.paging;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.DiffUtil;

import java.util.function.BiPredicate;

/**
 * Tells list items apart by a test of whether two items are the same one.
 */
public class SimpleDiffCallback<T> extends DiffUtil.ItemCallback<T> {

    private final BiPredicate<T, T> sameItem;

    public SimpleDiffCallback(BiPredicate<T, T> sameItem) {
        this.sameItem = sameItem;
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return sameItem.test(oldItem, newItem);
    }

    @SuppressLint("DiffUtilEquals")
    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        return oldItem.equals(newItem);
    }
}
