/*
 * Lists the user's redemptions page by page from the redemptions endpoint, and each row shows the
 * redeemed item with its status text. show sets the Host adapter, turns pull-to-refresh off and
 * returns the observer that passes pages to the adapter.
 */
package app.listeners;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Redemption;

import app.data.api.ApiService;

/**
 * The signed-in user's redemptions, newest first: the items redeemed and where each stands.
 */
public class ItemsListFragment extends PagedListFragment<Redemption> {

    public ItemsListFragment() {
        super(R.string.redemptions_label, page -> MainApplication.component.get(ApiService.class).getRedemptions(page));
    }

    @Override
    protected Observer show(RecyclerView list, SwipeRefreshLayout refresh) {
        Host host = new Host();
        list.setAdapter(host);
        // Disabling the refresh layout leaves this list with no pull action, unlike the gifts
        // list.
        refresh.setEnabled(false);
        return new PagedListSubmitObserver(host);
    }

    public static class Host extends PagedListFragment.Adapter<Redemption> {

        public Host() {
            super(RedemptionIdMapper.INSTANCE);
        }

        @Override
        public void onBindViewHolder(@NonNull MainActivity.ItemViewHolder holder, int position) {
            Redemption redemption = getItem(position);
            // The status string sits where the gifts list puts its stock count.
            holder.bind(redemption.item, redemption.status);
        }
    }
}
