/*
 * Forwards each emitted value, cast to a PagedList, to the clip adapter's submitList so the grid
 * shows the newest page list.
 */
package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.solbevo.clipindia.fragments.ClipGridFragment;

public final class ClipGridObserver implements Observer {
    public final ClipGridFragment.ClipAdapter target;

    @Override
    public void onChanged(Object t) {
        target.submitList((PagedList) t);
    }

    public ClipGridObserver(ClipGridFragment.ClipAdapter target) {
        this.target = target;
    }
}
