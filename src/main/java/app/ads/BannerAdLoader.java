package app.ads;

import android.content.Context;

import com.solbevo.clipindia.data.models.Advertisement;

/**
 * A banner ad: the splash screen has loaded the ads already, so it is handed on at once.
 */
public class BannerAdLoader extends AdLoader {
    public final Advertisement advertisement;

    public BannerAdLoader(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * Calls back at once, on the caller's thread, before load returns, with the ad the constructor
     * was given.
     */
    public void load(Context context, Callback callback) {
        callback.onLoaded(advertisement);
    }
}
