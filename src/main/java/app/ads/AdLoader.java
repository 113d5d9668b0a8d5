package app.ads;

import android.view.View;

import com.solbevo.clipindia.data.models.Advertisement;

/**
 * Shows an ad of the app's own server (see app.common.ads.Advertisements) on a screen.
 */
public abstract class AdLoader {

    /**
     * Receives the ad to show.
     */
    public interface Callback {
        void onLoaded(Advertisement data);
    }

    /**
     * Receives the view of a loaded banner.
     */
    public interface BannerCallback {
        void onBannerLoaded(View view);
    }
}
