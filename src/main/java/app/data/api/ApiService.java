package app.data.api;

import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.StickerSection;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import retrofit2.Call;
import retrofit2.http.GET;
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

    // Comments

    // Stickers
    @GET("sticker-sections")
    Call<Wrappers.Paginated<StickerSection>> getStickerSections(@Query("q") String query, @Query("page") int page);

    @GET("stickers")
    Call<Wrappers.Paginated<Sticker>> getStickers(@Query("section") int section, @Query("page") int page);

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
