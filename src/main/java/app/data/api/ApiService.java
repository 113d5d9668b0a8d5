/*
 * Declares the Retrofit endpoints the app calls. Each returns a Call that callers run with
 * execute, as the paging sources do on their own thread, or with enqueue. Paged lists come back as
 * Wrappers.Paginated with a page query, which KeyedDataSource counts from 1. Single objects and
 * whole lists come back as Wrappers.Single, and calls whose answer is not read return the raw
 * ResponseBody. Most writes go as form fields; files go as multipart parts or as a prebuilt
 * RequestBody.
 */
package app.data.api;

import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.data.models.ArticleSection;
import com.solbevo.clipindia.data.models.Challenge;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.ClipSection;
import com.solbevo.clipindia.data.models.Comment;
import com.solbevo.clipindia.data.models.Gift;
import com.solbevo.clipindia.data.models.Item;
import com.solbevo.clipindia.data.models.Login;
import com.solbevo.clipindia.data.models.Message;
import com.solbevo.clipindia.data.models.Notification;
import com.solbevo.clipindia.data.models.Promotion;
import com.solbevo.clipindia.data.models.Redemption;
import com.solbevo.clipindia.data.models.Song;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.StickerSection;
import com.solbevo.clipindia.data.models.Thread;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's REST server: every endpoint the app calls.
 */
public interface ApiService {

    /**
     * The same request as getProfile: both GET users/self.
     */
    @GET("users/self")
    Call<Wrappers.Single<User>> getCurrentUser();

    /**
     * Paged like the lists, one page per call.
     */
    @GET("advertisements")
    Call<Wrappers.Paginated<Advertisement>> getAdvertisements(@Query("page") int page);

    // Clips
    @GET("clips")
    Call<Wrappers.Paginated<Clip>> getClips(@Query("page") int page, @QueryMap Map<String, String> filters);

    /**
     * Answers with the clip as the server now has it, so a caller can swap in the updated copy.
     */
    @FormUrlEncoded
    @POST("clips/like")
    Call<Wrappers.Single<Clip>> likeClip(@Field("clip") int clip);

    /**
     * Mirrors likeClip and also returns the updated clip.
     */
    @FormUrlEncoded
    @POST("clips/unlike")
    Call<Wrappers.Single<Clip>> unlikeClip(@Field("clip") int clip);

    /**
     * One song, by its id.
     */
    @GET("songs/show")
    Call<Wrappers.Single<Song>> getSong(@Query("song") int song);


    // Sign in

    @FormUrlEncoded
    @POST("login/email")
    Call<Wrappers.Single<Login>> loginWithEmail(@Field("email") String email);

    /**
     * Starts a phone sign-in. The answer body is not parsed; the Login comes from verifyOtp, which
     * sends the same phone and country_code fields together with the code.
     */
    @FormUrlEncoded
    @POST("login/otp")
    Call<ResponseBody> requestOtp(@Field("phone") String phone, @Field("country_code") String countryCode, @Field("first_name") String firstName,
                                  @Field("last_name") String lastName, @Field("referral_code") String referralCode);

    /**
     * Asks again for the same phone and country code only, without the name or referral fields.
     */
    @FormUrlEncoded
    @POST("login/otp/resend")
    Call<ResponseBody> resendOtp(@Field("phone") String phone, @Field("country_code") String countryCode);

    /**
     * Completes the phone sign-in with the code the user typed.
     */
    @FormUrlEncoded
    @POST("login/otp/verify")
    Call<Wrappers.Single<Login>> verifyOtp(@Field("phone") String phone, @Field("country_code") String countryCode, @Field("otp") String otp);

    /**
     * Exchanges a Firebase token for the app's own Login.
     */
    @FormUrlEncoded
    @POST("login/firebase")
    Call<Wrappers.Single<Login>> loginWithFirebase(@Field("token") String token);

    // Profiles and people

    @GET("users/find")
    Call<Wrappers.Single<User>> getUser(@Query("username") String username);

    /**
     * Paged followers of one user id; FollowersDataSourceFactory chooses between this and
     * getFollowing.
     */
    @GET("users/followers")
    Call<Wrappers.Paginated<User>> getFollowers(@Query("user") int user, @Query("page") int page);

    /**
     * Paged users that the given user follows.
     */
    @GET("users/following")
    Call<Wrappers.Paginated<User>> getFollowing(@Query("user") int user, @Query("page") int page);

    /**
     * Paged, with no user argument.
     */
    @GET("users/suggestions")
    Call<Wrappers.Paginated<User>> getSuggestions(@Query("page") int page);

    /**
     * Returns the followed user as the server now has it.
     */
    @FormUrlEncoded
    @POST("users/follow")
    Call<Wrappers.Single<User>> followUser(@Field("user") int user);

    /**
     * Returns the user after the unfollow.
     */
    @FormUrlEncoded
    @POST("users/unfollow")
    Call<Wrappers.Single<User>> unfollowUser(@Field("user") int user);

    /**
     * The answer body is not read; only success matters.
     */
    @FormUrlEncoded
    @POST("users/block")
    Call<ResponseBody> blockUser(@Field("user") int user);

    /**
     * Mirrors blockUser, with a raw answer.
     */
    @FormUrlEncoded
    @POST("users/unblock")
    Call<ResponseBody> unblockUser(@Field("user") int user);

    // Comments
    @GET("comments")
    Call<Wrappers.Paginated<Comment>> getComments(@Query("clip") int clip, @Query("page") int page);

    /**
     * A text comment, or a sticker one as the text {"sticker": id}.
     */
    @FormUrlEncoded
    @POST("comments")
    Call<Wrappers.Single<Comment>> createComment(@Field("clip") int clip, @Field("text") String text);

    /**
     * The id goes as a query parameter, since these DELETE calls carry no form body.
     */
    @DELETE("comments")
    Call<ResponseBody> deleteComment(@Query("comment") int comment);

    /**
     * What a word that starts with '#' or '@' may go on to: hashtags or usernames, with the sign.
     */
    @GET("autocomplete")
    Call<Wrappers.Single<List<String>>> getAutocomplete(@Query("q") String word);

    // Stickers
    @GET("sticker-sections")
    Call<Wrappers.Paginated<StickerSection>> getStickerSections(@Query("q") String query, @Query("page") int page);

    /**
     * Stickers of one section id, paged.
     */
    @GET("stickers")
    Call<Wrappers.Paginated<Sticker>> getStickers(@Query("section") int section, @Query("page") int page);

    // Chat
    @GET("threads")
    Call<Wrappers.Paginated<Thread>> getThreads(@Query("page") int page);

    /**
     * One thread, by its id.
     */
    @GET("threads/show")
    Call<Wrappers.Single<Thread>> getThread(@Query("thread") int thread);

    /**
     * Paged messages of one thread.
     */
    @GET("messages")
    Call<Wrappers.Paginated<Message>> getMessages(@Query("thread") int thread, @Query("page") int page);

    /**
     * A text message, or a sticker one as the body {"sticker": id}.
     */
    @FormUrlEncoded
    @POST("messages")
    Call<Wrappers.Single<Message>> createMessage(@Field("thread") int thread, @Field("body") String body);

    /**
     * The message id goes as a query parameter, like deleteComment.
     */
    @DELETE("messages")
    Call<ResponseBody> deleteMessage(@Query("message") int message);


    // Discover and search
    @GET("clip-sections")
    Call<Wrappers.Paginated<ClipSection>> getClipSections(@Query("page") int page);

    /**
     * Not paged: the whole list comes in one Wrappers.Single, which ChallengesCallback reads.
     */
    @GET("challenges")
    Call<Wrappers.Single<List<Challenge>>> listChallenges();

    /**
     * Paged users that match the keyword.
     */
    @GET("users/search")
    Call<Wrappers.Paginated<User>> searchUsers(@Query("keyword") String keyword, @Query("page") int page);

    // News
    @GET("articles")
    Call<Wrappers.Paginated<Article>> getArticles(@Query("sections") String sections, @Query("page") int page);

    /**
     * Paged list of the news sections.
     */
    @GET("article-sections")
    Call<Wrappers.Paginated<ArticleSection>> getArticleSections(@Query("page") int page);

    // Edit profile
    @GET("users/self")
    Call<Wrappers.Single<User>> getProfile();

    /**
     * The profile's fields as form parts, and its new photo as the file part "photo".
     */
    @POST("users/self")
    Call<Wrappers.Single<User>> updateProfile(@Body RequestBody body);

    // Report and verification

    @FormUrlEncoded
    @POST("reports")
    Call<ResponseBody> report(@Field("subject_type") String subjectType, @Field("subject_id") int subjectId,
                              @Field("reason") String reason, @Field("message") String message);

    /**
     * Sends the document as one file part and the flag as a part named business.
     */
    @Multipart
    @POST("verifications")
    Call<ResponseBody> requestVerification(@Part MultipartBody.Part document, @Part("business") boolean business);

    // Upload
    @POST("clips")
    Call<Wrappers.Single<Clip>> uploadClip(@Body RequestBody body);

    /**
     * The field names isPrivate and commentsOff are camelCase, unlike subject_type, and must match
     * the server as written.
     */
    @FormUrlEncoded
    @POST("clips/update")
    Call<Wrappers.Single<Clip>> updateClip(@Field("clip") int clip, @Field("description") String description,
                                           @Field("isPrivate") boolean isPrivate, @Field("commentsOff") boolean commentsOff);

    // About
    @DELETE("users/self")
    Call<ResponseBody> performAccountAction();

    // Notifications
    @GET("notifications")
    Call<Wrappers.Paginated<Notification>> getNotifications(@Query("page") int page);

    /**
     * Notification ids are Strings here, unlike the int ids of the other endpoints.
     */
    @FormUrlEncoded
    @POST("notifications/read")
    Call<ResponseBody> markNotificationRead(@Field("notification") String notification);

    /**
     * Takes the same String id, as a query parameter.
     */
    @DELETE("notifications")
    Call<ResponseBody> deleteNotification(@Query("notification") String notification);

    // Gifts, items and promotions
    @GET("gifts")
    Call<Wrappers.Paginated<Gift>> getGifts(@Query("page") int page);

    /**
     * The field is named item, and the answer is the Redemption that was made.
     */
    @FormUrlEncoded
    @POST("gifts/redeem")
    Call<Wrappers.Single<Redemption>> redeemGift(@Field("item") int item);

    /**
     * Paged past redemptions.
     */
    @GET("redemptions")
    Call<Wrappers.Paginated<Redemption>> getRedemptions(@Query("page") int page);

    /**
     * Paged items that can be voted on.
     */
    @GET("items")
    Call<Wrappers.Paginated<Item>> getItems(@Query("page") int page);

    /**
     * Sends the item id and the vote value and returns the updated item.
     */
    @FormUrlEncoded
    @POST("items/vote")
    Call<Wrappers.Single<Item>> voteItem(@Field("item") int item, @Field("vote") int vote);

    /**
     * Not paged: the whole list comes in one Wrappers.Single.
     */
    @GET("promotions")
    Call<Wrappers.Single<List<Promotion>>> getPromotions();
}
