package app.sources;

import androidx.lifecycle.LiveData;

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
        super(MainApplication.component.get(ApiService.class)::getThreads);
    }

    public static class Factory extends KeyedDataSource.Factory<Thread> {

        @SuppressWarnings({"unchecked", "rawtypes"})
        public final LiveData<ThreadDataSource> source = (LiveData) super.source;

        @Override
        protected KeyedDataSource<Thread> createSource() {
            return new ThreadDataSource();
        }
    }
}
