package app.data.api;

import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's REST server: every endpoint the app calls.
 */
public interface ApiService {

    @GET("users/self")
    Call<Wrappers.Single<User>> getCurrentUser();

    @GET("advertisements")
    Call<Wrappers.Paginated<Advertisement>> getAdvertisements(@Query("page") int page);

    // Clips

    // Sign in

    // Profiles and people

    @GET("users/find")
    Call<Wrappers.Single<User>> getUser(@Query("username") String username);

    @GET("users/followers")
    Call<Wrappers.Paginated<User>> getFollowers(@Query("user") int user, @Query("page") int page);

    @GET("users/following")
    Call<Wrappers.Paginated<User>> getFollowing(@Query("user") int user, @Query("page") int page);

    @GET("users/suggestions")
    Call<Wrappers.Paginated<User>> getSuggestions(@Query("page") int page);

    @FormUrlEncoded
    @POST("users/follow")
    Call<Wrappers.Single<User>> followUser(@Field("user") int user);

    @FormUrlEncoded
    @POST("users/unfollow")
    Call<Wrappers.Single<User>> unfollowUser(@Field("user") int user);

    @FormUrlEncoded
    @POST("users/block")
    Call<ResponseBody> blockUser(@Field("user") int user);

    @FormUrlEncoded
    @POST("users/unblock")
    Call<ResponseBody> unblockUser(@Field("user") int user);

    // Comments

    // Stickers

    // Chat

    // Discover and search

    // News

    // Edit profile

    // Report and verification

    // Upload

    // About

    // Notifications

    // Gifts, items and promotions
}
