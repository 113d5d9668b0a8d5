/*
 * Pages the discover screen's clip sections through KeyedDataSource, asking the server for one
 * page by its number. Its Factory extends DataSource.Factory directly, so it keeps its own
 * sourceLiveData, which create fills with each new source.
 */
package app.clips.core.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.ClipSection;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * The sections of clips of the discover screen, page by page.
 */
public class SectionsDataSource extends KeyedDataSource<ClipSection> {

    @Override
    protected Call<Wrappers.Paginated<ClipSection>> request(int page) {
        return MainApplication.component.get(ApiService.class).getClipSections(page);
    }

    public static class Factory extends DataSource.Factory<Integer, ClipSection> {
        public final MutableLiveData<SectionsDataSource> sourceLiveData = new MutableLiveData<>();

        @NonNull
        @Override
        public DataSource<Integer, ClipSection> create() {
            SectionsDataSource source = new SectionsDataSource();
            // postValue may be called from any thread and delivers on the main thread later, so
            // observers see the new source only after create has returned it.
            sourceLiveData.postValue(source);
            return source;
        }
    }
}
