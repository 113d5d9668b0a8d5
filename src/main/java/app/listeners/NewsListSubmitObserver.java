package app.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.solbevo.clipindia.fragments.NewsFragment;

/**
 * A class to handle updating the list of news when news are loaded.
 */
public final class NewsListSubmitObserver implements Observer<PagedList> {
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
    public void onChanged(final PagedList news) {
        // The adapter host is a PagedListAdapter. Every emitted list is passed straight
        // through without a null check.
        host.submitList(news);
    }
}
