package app.listeners;

import androidx.lifecycle.Observer;

/**
 * Same forwarding as ClipGridObserver, but it targets the paged-list adapter.
 */
public final class HolderObserver implements Observer {
    public final PagedListFragment.Adapter holder;

    @Override
    public void onChanged(Object t) {
        e.y.k_2 adapter = holder;
        adapter.a_4.d((e.y.j_2) t);
    }

    public HolderObserver(PagedListFragment.Adapter holder) {
        this.holder = holder;
    }
}
