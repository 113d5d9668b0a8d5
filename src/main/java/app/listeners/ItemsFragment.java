package app.listeners;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Item;

import app.data.api.ApiService;
import app.ui.listeners.ItemsObserver;

/**
 * The items, each with its votes and the buttons to vote it up or down; a pull loads them again.
 */
public class ItemsFragment extends PagedListFragment<Item> {

    /**
     * Each page number asked for goes straight to getItems.
     */
    public ItemsFragment() {
        super(R.string.items_label, page -> MainApplication.component.get(ApiService.class).getItems(page));
    }

    /**
     * The adapter needs the host to be a MainActivity, or the cast throws.
     */
    @Override
    protected Observer show(RecyclerView list, SwipeRefreshLayout refresh) {
        MainActivity.ItemAdapter adapter = new MainActivity.ItemAdapter((MainActivity) requireActivity());
        list.setAdapter(adapter);
        // Pulling to refresh goes through ItemsRefreshListener.
        refresh.setOnRefreshListener(new ItemsRefreshListener(this));
        return new ItemsObserver(adapter);
    }
}
