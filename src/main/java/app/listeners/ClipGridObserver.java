package app.listeners;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.ClipGridFragment;

/**
 * Forwards each emitted value to the grid adapter, cast to the type it expects.
 */
public final class ClipGridObserver implements Observer {
    public final ClipGridFragment.ClipAdapter target;

    @Override
    public void onChanged(Object t) {
        e.y.k_2 adapter = target;
        adapter.a_4.d((e.y.j_2) t);
    }

    public ClipGridObserver(ClipGridFragment.ClipAdapter target) {
        this.target = target;
    }
}
