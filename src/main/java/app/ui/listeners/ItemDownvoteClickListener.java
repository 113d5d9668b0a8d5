/*
 * Click handler for an item's downvote control. It applies a vote of -1 through
 * MainActivity.applyVote using the adapter's activity, then writes the returned total into that
 * row's vote count view.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Item;

public final class ItemDownvoteClickListener implements View.OnClickListener {

    public final MainActivity.ItemAdapter adapter;
    public final Item item;
    public final MainActivity.ItemViewHolder holder;

    public ItemDownvoteClickListener(MainActivity.ItemAdapter adapter, Item item, MainActivity.ItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int newVoteCount = MainActivity.applyVote(adapter.activity, item, -1);
        // The int is turned into a String because setText with a bare int would treat it as a
        // resource id; for example, 12 becomes "12".
        holder.voteCount.setText(newVoteCount + "");
    }

}
