/*
 * Passes each new PagedList published by LiveData to a PagedListAdapter, which diffs it against
 * the current list and updates the rows.
 */
package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;

public final class PagedListObserver<T> implements Observer<PagedList<T>> {
    public final PagedListAdapter<T, ?> adapter;

    public PagedListObserver(PagedListAdapter<T, ?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(PagedList<T> list) {
        adapter.submitList(list);
    }
}
