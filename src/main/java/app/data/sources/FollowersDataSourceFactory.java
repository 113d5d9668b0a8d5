/*
 * Builds paged user lists for one profile. Each createSource returns an anonymous KeyedDataSource
 * whose request asks for the followers, or the followed users, of the stored user id. The base
 * Factory posts each new source so a screen can observe its load state.
 */
package app.data.sources;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * Makes the sources of a user's followers or, when {@code following}, of the users they follow.
 */
public class FollowersDataSourceFactory extends KeyedDataSource.Factory<User> {

    public final int user;
    public final boolean following;

    public FollowersDataSourceFactory(int user, boolean following) {
        this.user = user;
        this.following = following;
    }

    @Override
    protected KeyedDataSource<User> createSource() {
        // A new source for every list load. Each one reads the factory's final fields, so every
        // source from one factory asks for the same list.
        return new KeyedDataSource<User>() {
            @Override
            protected Call<Wrappers.Paginated<User>> request(int page) {
                ApiService api = MainApplication.component.get(ApiService.class);
                // The choice is made on each page request, from the fixed following flag.
                return following ? api.getFollowing(user, page) : api.getFollowers(user, page);
            }
        };
    }
}
