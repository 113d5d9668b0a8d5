package app.data.api;

import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's REST server: every endpoint the app calls.
 */
public interface ApiService {

    @GET("users/self")
    Call<Wrappers.Single<User>> getCurrentUser();

    @GET("advertisements")
    Call<Wrappers.Paginated<Advertisement>> getAdvertisements(@Query("page") int page);

    // Clips
    @GET("clips")
    Call<Wrappers.Paginated<Clip>> getClips(@Query("page") int page, @QueryMap Map<String, String> filters);

    @FormUrlEncoded
    @POST("clips/like")
    Call<Wrappers.Single<Clip>> likeClip(@Field("clip") int clip);

    @FormUrlEncoded
    @POST("clips/unlike")
    Call<Wrappers.Single<Clip>> unlikeClip(@Field("clip") int clip);

    @GET("songs/show")
    Call<Wrappers.Single<Song>> getSong(@Query("song") int song);


    // Sign in

    // Profiles and people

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
