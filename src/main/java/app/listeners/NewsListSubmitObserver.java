package app.listeners;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.NewsFragment;

/**
 * A class to handle updating the list of news when news are loaded.
 */
public final class NewsListSubmitObserver implements Observer<e.y.j_2> {
    /**
     * The object hosting the list adapter.
     */
    public final NewsFragment.SectionAdapter host;

    /**
     * Initializes a new instance of this class using the specified host.
     *
     * @param host The object hosting the list adapter.
     */
    public NewsListSubmitObserver(final NewsFragment.SectionAdapter host) {
        this.host = host;
    }

    @Override
    public void onChanged(final e.y.j_2 news) {
        // The adapter host must be assignable to e.y.k_2. Every emitted list is passed straight
        // through without a null check.
        final e.y.k_2 adapter = this.host;
        adapter.a_4.d(news);
    }
}
