/*
 * Feeds a paged list with threads by handing the API service's getThreads call to the shared
 * ItemsDataSource paging code; the nested Factory builds a fresh source whenever one is asked for.
 */
package app.sources;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.Thread;

import app.common.KeyedDataSource;
import app.data.ItemsDataSource;
import app.data.api.ApiService;

/**
 * The signed-in user's threads, latest first, page by page.
 */
public class ThreadDataSource extends ItemsDataSource<Thread> {

    public ThreadDataSource() {
        // The service is looked up once, when the source is built, and its getThreads method
        // becomes the page loader.
        super(MainApplication.component.get(ApiService.class)::getThreads);
    }

    public static class Factory extends KeyedDataSource.Factory<Thread> {

        @Override
        protected KeyedDataSource<Thread> createSource() {
            // A new instance on each call, so a reloaded list starts from its first page.
            return new ThreadDataSource();
        }
    }
}
