package app.common;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.solbevo.clipindia.common.LoadingState;
import com.solbevo.clipindia.data.models.Wrappers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A list the server gives page by page; the paging library loads the pages on its own thread.
 */
public abstract class KeyedDataSource<T> extends PageKeyedDataSource<Integer, T> {

    /**
     * Reads the key an item is known by.
     */
    public interface KeyExtractor {
        /**
         * Takes and returns Object, so the caller casts.
         */
        Object getKey(Object item);
    }

    /**
     * Starts IDLE. Each page load moves it to LOADING, then to LOADED or ERROR, and it is always
     * set on the main thread.
     */
    public final MutableLiveData<LoadState> state = new MutableLiveData<>(LoadState.IDLE);

    /**
     * The request for one page, counted from 1.
     */
    protected abstract Call<Wrappers.Paginated<T>> request(int page);

    /**
     * Loads the first page off the thread that builds the list, so that the list is handed on first.
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, T> callback) {
        // The page's next becomes the key of the following load, and a null key ends the list.
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            Wrappers.Paginated<T> page = load(1);
            // A failed first page gives an empty list with no next key, so nothing more loads
            // until the source is invalidated.
            callback.onResult(page == null ? Collections.emptyList() : rows(page.data), null, page == null ? null : page.next);
            setState(page == null ? LoadState.ERROR : LoadState.LOADED);
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, T> callback) {
        // Runs on the paging library's thread. A failed page ends the list in the same way.
        Wrappers.Paginated<T> page = load(params.key);
        callback.onResult(page == null ? Collections.emptyList() : rows(page.data), page == null ? null : page.next);
        setState(page == null ? LoadState.ERROR : LoadState.LOADED);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, T> callback) {
    }

    /**
     * The rows the list shows for a page's items: the items themselves, unless a source adds some.
     */
    protected List<T> rows(List<T> items) {
        return items;
    }

    /**
     * The state of the first page's load alone.
     */
    public LiveData<LoadingState> getInitialLoadState() {
        // Skips IDLE, follows LOADING, and stops at the first LOADED or ERROR, so later pages
        // leave it unchanged.
        MediatorLiveData<LoadingState> initial = new MediatorLiveData<>();
        initial.addSource(state, value -> {
            if (value != LoadState.IDLE) {
                initial.setValue(LoadingState.valueOf(value.name()));
            }
            if (value == LoadState.LOADED || value == LoadState.ERROR) {
                initial.removeSource(state);
            }
        });
        return initial;
    }

    private Wrappers.Paginated<T> load(int number) {
        setState(LoadState.LOADING);
        try {
            // This is a blocking call, so it must stay off the main thread.
            Response<Wrappers.Paginated<T>> response = request(number).execute();
            // A successful response with no body counts as a failure, just as an IOException does.
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Sets the state on the main thread after what is already queued there (a page handed to the list),
     * so that observers that read the list on each state see it as the state says.
     */
    private void setState(LoadState value) {
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> state.setValue(value));
    }

    /**
     * Makes the sources of one list, and holds the latest of them.
     */
    public abstract static class Factory<T> extends DataSource.Factory<Integer, T> {
        public final MutableLiveData<KeyedDataSource<T>> source = new MutableLiveData<>();

        protected abstract KeyedDataSource<T> createSource();

        @NonNull
        @Override
        public DataSource<Integer, T> create() {
            KeyedDataSource<T> created = createSource();
            // postValue, since the paging library may call create off the main thread.
            source.postValue(created);
            return created;
        }
    }
}
