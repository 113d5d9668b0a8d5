/*
 * Adds nothing to the banner loader it extends; its constructor only hands the advertisement up.
 */
package app.main.core.ads;

import com.solbevo.clipindia.data.models.Advertisement;

import app.ads.BannerAdLoader;

/**
 * The news screen's banner ad.
 */
public class BannerAd extends BannerAdLoader {

    public BannerAd(Advertisement advertisement) {
        super(advertisement);
    }
}
