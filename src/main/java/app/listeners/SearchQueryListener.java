package app.listeners;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import com.solbevo.clipindia.fragments.SearchFragment;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Makes the typed text the keyword that search's pages follow.
 */
public final class SearchQueryListener implements Consumer<TextViewAfterTextChangeEvent> {
    public final SearchFragment fragment;

    public SearchQueryListener(final SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called off the main thread, after the debounce.
     */
    @Override
    public void accept(final TextViewAfterTextChangeEvent event) {
        // postValue, not setValue, because this runs off the main thread. A null text becomes the
        // empty keyword, and spaces at either end are dropped.
        fragment.mainViewModel.keywordSubject.postValue(event.getEditable() == null ? "" : event.getEditable().toString().trim());
    }
}
