/*
 * Lists gifts page by page from the gifts endpoint and lets the user start a redemption from each
 * row. show sets the Host adapter and the pull-to-refresh listener, then returns the observer that
 * feeds the adapter. Each row shows the gift's item with its stock count in the gift_stock text.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Gift;

import app.data.api.ApiService;

/**
 * The gifts, each of an item with the count left in stock, to redeem; a pull loads them again.
 */
public class GiftsFragment extends PagedListFragment<Gift> {

    public GiftsFragment() {
        super(R.string.gifts_label, page -> MainApplication.component.get(ApiService.class).getGifts(page));
    }

    @Override
    protected Observer show(RecyclerView list, SwipeRefreshLayout refresh) {
        Host host = new Host(this);
        list.setAdapter(host);
        refresh.setOnRefreshListener(new FeedRefreshListener(this));
        return new HolderObserver(host);
    }

    public static class Host extends PagedListFragment.Adapter<Gift> {

        public final GiftsFragment fragment;

        public Host(GiftsFragment fragment) {
            // The base adapter is given GiftItemIdMapper.INSTANCE.
            super(GiftItemIdMapper.INSTANCE);
            this.fragment = fragment;
        }

        @Override
        public void onBindViewHolder(@NonNull MainActivity.ItemViewHolder holder, int position) {
            Gift gift = getItem(position);
            holder.bind(gift.item, fragment.getString(R.string.gift_stock, gift.stock));
            View redeem = holder.itemView.findViewById(R.id.action);
            // The action view is made visible on every bind, because the same holder type also
            // serves lists that leave it hidden.
            redeem.setVisibility(View.VISIBLE);
            redeem.setOnClickListener(new GiftRedeemClickListener(this, gift));
        }
    }
}
