/*
 * Shows the splash logo, waits a configured delay, then routes the user. A first launch without
 * the skip flag goes to the intro screen; otherwise the stored server token decides whether the
 * current user is fetched before continuing. proceedToApp either imports a video shared to the
 * app, for a logged-in user, or refreshes the cached ad list when it is stale and then looks up a
 * Firebase dynamic link, whose success listener takes over navigation. SplashViewModel keeps
 * readiness, the delay flag and the shared Uri across recreation; onResume either schedules the
 * delayed runnable or navigates at once, and onPause cancels a pending run.
 */
package com.solbevo.clipindia.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import app.main.core.AppConstants;
import app.data.api.ApiService;
import app.main.core.listeners.CurrentUserObserver;
import app.main.core.listeners.DelayedStartRunnable;
import app.main.core.listeners.DynamicLinkSuccessListener;
import app.main.core.utils.MediaUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.pixplicity.easyprefs.library.Prefs;

import java.security.MessageDigest;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * An activity that is shown when the app starts.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Survives recreation, so a rotation during the delay keeps the shared Uri and any flags
     * already set.
     */
    public static class SplashViewModel extends ViewModel {

        /**
         * A flag for if resources to render the screen are ready
         */
        public boolean ready = false;

        /**
         * A flag for if the splash delay has elapsed
         */
        public boolean delayElapsed = false;

        /**
         * A Uri to a video file that has been shared with the app
         * Typically through another apps share menu
         */
        public Uri sharedUri;

    }

    /**
     * An instance of the view model to hold app data relative to this activity.
     */
    public SplashViewModel viewModel;

    /**
     * A handler to manage the screen delay.
     */
    public final Handler handler = new Handler();

    /**
     * An instance of a {@link DelayedStartRunnable} to continue once the screen delay has passed.
     */
    public final Runnable delayedStart = new DelayedStartRunnable(this);

    /**
     * The intro flag is written before the intro opens, so the next launch goes straight to the
     * token check. A missing or empty server_token means no login and proceedToApp gets null;
     * otherwise the current-user request is enqueued with CurrentUserObserver as its callback.
     */
    public final void navigateNext() {
        boolean introShown = Prefs.getBoolean("intro_shown", false);
        if (introShown || getResources().getBoolean(R.bool.skip_intro_screen)) {
            if (TextUtils.isEmpty(Prefs.getString("server_token", null))) {
                proceedToApp(null);
            } else {
                MainApplication.component.get(ApiService.class).getCurrentUser().enqueue(new CurrentUserObserver(this));
            }
        } else {
            Prefs.putBoolean("intro_shown", true);
            this.startActivity(new Intent(this, IntroActivity.class));
        }
    }

    /**
     * Looks up a dynamic link in the launching intent; navigation continues in
     * DynamicLinkSuccessListener with the given user, which may be null.
     */
    public static void launchWithUser(SplashActivity activity, User user) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent()).addOnSuccessListener(new DynamicLinkSuccessListener(activity, user));
    }

    /**
     * Proceeds to home activity after fetching ads.
     */
    public final void proceedToApp(User user) {
        // If the user is logged in and a video was shared with the app, import it directly.
        if (user != null && viewModel.sharedUri != null) {
            // Importing replaces the normal path: no ad refresh and no dynamic link lookup happen
            // in this case.
            MediaUtils.importVideo(this, viewModel.sharedUri, ".mp4");
            return;
        }

        // Defaults to 0, so a first run always counts as stale.
        long adsSynced = Prefs.getLong("ads_synced_at", 0L);
        // check if ads not synced or been over a certain period
        if (adsSynced < System.currentTimeMillis() - AppConstants.ADS_SYNC_INTERVAL) {
            // The timestamp is written before the request, so a failed request still waits a full
            // ADS_SYNC_INTERVAL before the next attempt.
            Prefs.putLong("ads_synced_at", System.currentTimeMillis());
            MainApplication.component.get(ApiService.class).getAdvertisements(1).enqueue(new Callback<Wrappers.Paginated<Advertisement>>() {
                @Override
                public void onResponse(Call<Wrappers.Paginated<Advertisement>> call, Response<Wrappers.Paginated<Advertisement>> response) {
                    // Only HTTP 200 updates the cache; any other code leaves ads_config unchanged
                    // and startup continues.
                    if ((response != null ? response.code() : -1) == 200) {
                        List<Advertisement> ads = response.body().data;
                        ObjectMapper mapper = MainApplication.component.get(ObjectMapper.class);
                        try {
                            // Ads are cached as JSON under ads_config; a serialization failure is
                            // ignored and keeps the previous value.
                            Prefs.putString("ads_config", mapper.writeValueAsString(ads));
                        } catch (JsonProcessingException e) {
                        }
                    }
                    // Navigation continues from both onResponse and onFailure, so the ad request
                    // does not hold up startup.
                    launchWithUser(SplashActivity.this, user);
                }

                @Override
                public void onFailure(Call<Wrappers.Paginated<Advertisement>> call, Throwable t) {
                    launchWithUser(SplashActivity.this, user);
                }
            });
        } else {
            // Fresh ads skip the request and go straight to the dynamic link lookup, as
            // launchWithUser does.
            FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent()).addOnSuccessListener(new DynamicLinkSuccessListener(this, user));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // SHA Key
                String signatureKey = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception exception) {

        }

        ImageView logo = findViewById(R.id.logo);
        // Without a logo view the screen is marked ready at once.
        if (logo != null) {
            // load the logo
            Glide.with(this).load(R.drawable.logo_splash).into(logo);
        } else {
            viewModel.ready = true;
        }

        // isFinishing is false during a normal creation, so ready is set here whether or not the
        // logo exists.
        if (!isFinishing()) {
            viewModel.ready = true;
        }

        Intent intent = getIntent();
        // Only ACTION_SEND with type exactly video/mp4 is captured; the stream Uri is kept for
        // proceedToApp.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && TextUtils.equals(intent.getType(), "video/mp4")) {
            viewModel.sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
    }

    public final void scheduleNext() {
        // A zero or negative splash_delay skips the wait and navigates synchronously.
        int delay = getResources().getInteger(R.integer.splash_delay);
        if (delay <= 0) {
            viewModel.delayElapsed = true;
            navigateNext();
        } else {
            // DelayedStartRunnable runs after the delay on the thread that created the handler.
            handler.postDelayed(delayedStart, delay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops navigation while paused; because delayElapsed is still false, onResume
        // schedules the full delay again.
        handler.removeCallbacks(delayedStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens until ready is set; once the delay has elapsed, each resume navigates
        // right away.
        if (viewModel.ready) {
            if (viewModel.delayElapsed) {
                navigateNext();
            } else {
                scheduleNext();
            }
        }
    }

}
