/*
 * Overrides request to fetch one page of follow suggestions from the API service, leaving all
 * paging work to KeyedDataSource.
 */
package app.main.core.data;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * The users suggested to the signed-in user to follow.
 */
public class SuggestionDataSource extends KeyedDataSource<User> {

    @Override
    protected Call<Wrappers.Paginated<User>> request(int page) {
        return MainApplication.component.get(ApiService.class).getSuggestions(page);
    }

    /**
     * Returns a new SuggestionDataSource on every createSource call, and no state is shared
     * between those instances.
     */
    public static class Factory extends KeyedDataSource.Factory<User> {
        @Override
        protected KeyedDataSource<User> createSource() {
            return new SuggestionDataSource();
        }
    }
}
