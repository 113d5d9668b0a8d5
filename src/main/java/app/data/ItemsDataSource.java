package app.data;

import com.solbevo.clipindia.data.models.Wrappers;

import java.util.function.IntFunction;

import app.common.KeyedDataSource;
import retrofit2.Call;

/**
 * A list the server gives page by page, each page asked for with a request of the list's own.
 */
public class ItemsDataSource<T> extends KeyedDataSource<T> {

    private final IntFunction<Call<Wrappers.Paginated<T>>> pages;

    /**
     * pages maps a page number, counted from 1, to a new Call. It must return a fresh Call each
     * time, because a Retrofit Call runs only once.
     */
    public ItemsDataSource(IntFunction<Call<Wrappers.Paginated<T>>> pages) {
        this.pages = pages;
    }

    @Override
    protected Call<Wrappers.Paginated<T>> request(int page) {
        return pages.apply(page);
    }

    public static class Factory<T> extends KeyedDataSource.Factory<T> {
        private final IntFunction<Call<Wrappers.Paginated<T>>> pages;

        public Factory(IntFunction<Call<Wrappers.Paginated<T>>> pages) {
            this.pages = pages;
        }

        @Override
        protected KeyedDataSource<T> createSource() {
            // Each new source gets the same function, so it starts again from page 1.
            return new ItemsDataSource<>(pages);
        }
    }
}
