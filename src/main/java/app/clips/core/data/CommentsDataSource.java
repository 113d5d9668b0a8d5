/*
 * Pages a clip's comments from the server through KeyedDataSource, which runs the call that
 * request builds and hands each page to the paging library. The nested Factory makes one source
 * per load of the list, each for the same clip, and exposes the latest one typed as
 * CommentsDataSource so a screen can observe its state.
 */
package app.clips.core.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.common.LoadingState;
import com.solbevo.clipindia.data.models.Comment;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * The comments of a clip, newest first, page by page.
 */
public class CommentsDataSource extends KeyedDataSource<Comment> {

    private final int clipId;

    public CommentsDataSource(int clipId) {
        this.clipId = clipId;
    }

    @Override
    protected Call<Wrappers.Paginated<Comment>> request(int page) {
        return MainApplication.component.get(ApiService.class).getComments(clipId, page);
    }

    /**
     * Where the loading of this source's pages stands.
     */
    public LiveData<LoadingState> getInitialLoadState() {
        // Unlike the base version, which stops after the first LOADED or ERROR, this maps every
        // later state too, including IDLE and each later page's LOADING, by name. So LoadingState
        // needs a constant named as each LoadState value, or valueOf throws.
        return Transformations.map(state, value -> LoadingState.valueOf(value.name()));
    }

    public static class Factory extends KeyedDataSource.Factory<Comment> {

        private final int clipId;

        /**
         * The latest source.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public final LiveData<CommentsDataSource> sourceLiveData = (LiveData) source;

        public Factory(int clipId) {
            this.clipId = clipId;
        }

        @Override
        protected KeyedDataSource<Comment> createSource() {
            // A fresh source is needed each time, since the paging library asks for a new one
            // after the old one is invalidated; the base create posts it to source.
            return new CommentsDataSource(clipId);
        }
    }
}
