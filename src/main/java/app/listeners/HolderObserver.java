/*
 * Forwards each emitted value, cast to a PagedList, to the adapter's submitList; a value of any
 * other type throws ClassCastException.
 */
package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class HolderObserver implements Observer {
    public final PagedListFragment.Adapter holder;

    @Override
    public void onChanged(Object t) {
        holder.submitList((PagedList) t);
    }

    public HolderObserver(PagedListFragment.Adapter holder) {
        this.holder = holder;
    }
}
