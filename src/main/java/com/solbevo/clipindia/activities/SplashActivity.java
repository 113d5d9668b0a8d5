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
import app.main.core.data.api.ApiService;
import app.main.core.listeners.CurrentUserObserver;
import app.main.core.listeners.DelayedStartRunnable;
import app.main.core.listeners.DynamicLinkSuccessListener;
import app.main.core.utils.MediaUtils;

import e.b.b.i_2;
import e.s.e0;
import e.s.f0;

import g.k.a.b.k_2;
import g.k.a.c.r_2;
import g.t.a.g_2;

import java.security.MessageDigest;
import java.util.List;

import s.a0;
import s.f_2;

/**
 * An activity that is shown when the app starts.
 */
public class SplashActivity extends i_2 {
    public static class SplashViewModel extends e0 {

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

    public final void navigateNext() {
        boolean introShown = g_2.h("intro_shown", false);
        if (introShown || getResources().getBoolean(R.bool.skip_intro_screen)) {
            // Without a "server_token" value the app goes on with a null user. With one, the
            // current user is requested first and CurrentUserObserver handles the result.
            if (TextUtils.isEmpty(g_2.m("server_token", null))) {
                proceedToApp(null);
            } else {
                MainApplication.injector.a(ApiService.class).getCurrentUser().I(new CurrentUserObserver(this));
            }
        } else {
            // This branch runs only when "intro_shown" read false and skip_intro_screen is off.
            g_2.q("intro_shown", true);
            this.startActivity(new Intent(this, IntroActivity.class));
        }
    }

    public static void launchWithUser(SplashActivity activity, User user) {
        g.n.d.r.d_2.c().b(activity.getIntent()).c(new DynamicLinkSuccessListener(activity, user));
    }

    /**
     * Proceeds to home activity after fetching ads.
     */
    public final void proceedToApp(User user) {
        // If the user is logged in and a video was shared with the app, import it directly.
        if (user != null && viewModel.sharedUri != null) {
            // A shared video is imported only when both a user and a shared Uri are present. The
            // return skips the ads check and the dynamic link lookup.
            MediaUtils.importVideo(this, viewModel.sharedUri, ".mp4");
            return;
        }

        // A missing value reads as 0, so on a fresh install the check below asks for ads.
        long adsSynced = g_2.k("ads_synced_at", 0L);
        // check if ads not synced or been over a certain period
        if (adsSynced < System.currentTimeMillis() - AppConstants.ADS_SYNC_INTERVAL) {
            g_2.r("ads_synced_at", System.currentTimeMillis());
            MainApplication.injector.a(ApiService.class).getAdvertisements(1).I(new f_2<Wrappers.Paginated<Advertisement>>() {
                @Override
                public void b(s.d_2<Wrappers.Paginated<Advertisement>> call, a0<Wrappers.Paginated<Advertisement>> response) {
                    // A null response counts as -1 and never matches 200, so ads are stored only
                    // on a 200 with a body.
                    if ((response != null ? response.a.l : -1) == 200) {
                        List<Advertisement> ads = response.b.data;
                        r_2 mapper = MainApplication.injector.a(r_2.class);
                        try {
                            g_2.s("ads_config", mapper.g(ads));
                        } catch (k_2 e) {
                        }
                    }
                    // Success and failure both go on to launchWithUser, so the ads request decides
                    // only whether ads are stored, never whether the app continues.
                    launchWithUser(SplashActivity.this, user);
                }

                @Override
                public void a(s.d_2<Wrappers.Paginated<Advertisement>> call, Throwable t) {
                    launchWithUser(SplashActivity.this, user);
                }
            });
        } else {
            // This makes the same call as launchWithUser, used directly when the ads were synced
            // within ADS_SYNC_INTERVAL.
            g.n.d.r.d_2.c().b(this.getIntent()).c(new DynamicLinkSuccessListener(this, user));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        viewModel = new f0(this).a(SplashViewModel.class);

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
        if (logo != null) {
            // load the logo
            g.e.a.b.e(this).m(R.drawable.logo_splash).A(logo);
        } else {
            viewModel.ready = true;
        }

        // ready is set here whenever the activity is not finishing, whatever the logo branch above
        // did.
        if (!isFinishing()) {
            viewModel.ready = true;
            scheduleNext();
        }

        Intent intent = getIntent();
        // Only an ACTION_SEND with type "video/mp4" sets sharedUri. In every other case it stays
        // null.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && TextUtils.equals(intent.getType(), "video/mp4")) {
            viewModel.sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
    }

    public final void scheduleNext() {
        int delay = getResources().getInteger(R.integer.splash_delay);
        // A splash_delay of zero or less skips the wait and navigates at once.
        if (delay <= 0) {
            viewModel.delayElapsed = true;
            navigateNext();
        } else {
            handler.postDelayed(delayedStart, delay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops navigation while paused. onResume then schedules it
        // again with the full delay unless delayElapsed is already true.
        handler.removeCallbacks(delayedStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is navigated or scheduled on resume until onCreate has marked the screen ready.
        if (viewModel.ready) {
            if (viewModel.delayElapsed) {
                navigateNext();
            } else {
                scheduleNext();
            }
        }
    }

}
