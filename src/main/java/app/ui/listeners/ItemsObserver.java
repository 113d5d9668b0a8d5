package app.ui.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Item;

/**
 * Passes each paged item list from the observed LiveData to the adapter.
 */
public final class ItemsObserver implements Observer<PagedList<Item>> {

    public final MainActivity.ItemAdapter adapter;

    public ItemsObserver(MainActivity.ItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(PagedList<Item> items) {
        adapter.submitList(items);
    }

}
