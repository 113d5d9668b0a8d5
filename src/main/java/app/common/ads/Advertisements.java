package app.common.ads;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.MainApplication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.clipindia.data.models.Advertisement;

import java.io.IOException;
import java.util.List;

import app.main.core.ads.nativeads.NativeAd;

/**
 * The ads of the app's own server, which the splash screen stores as JSON under "ads_config".
 */
public final class Advertisements {

    /**
     * The stored ad shown at the location ("discover", "search", "news"...) as the type ("banner"...), or
     * null when there is none.
     */
    public static Advertisement findAdvertisement(String location, String type) {
        // When nothing is stored yet, there is no ad.
        String stored = Prefs.getString("ads_config", null);
        if (stored == null) {
            return null;
        }
        try {
            // The whole stored list is parsed again on every call.
            List<Advertisement> ads = MainApplication.component.get(ObjectMapper.class).readValue(stored, new TypeReference<List<Advertisement>>() {
            });
            for (Advertisement ad : ads) {
                // location and type must not be null. An ad with a null location or type never
                // matches, and the first match wins.
                if (location.equals(ad.location) && type.equals(ad.type)) {
                    return ad;
                }
            }
        } catch (IOException ignored) {
        }
        // Reached when no ad matches or the stored JSON does not parse.
        return null;
    }

    /**
     * The ad as list rows show it, every interval-th row (the ad's, or else the one given).
     */
    public static NativeAd createNativeAd(Context context, Advertisement advertisement, int interval) {
        // This changes the ad passed in: a zero or negative interval is replaced by the given one.
        if (advertisement.interval <= 0) {
            advertisement.interval = interval;
        }
        return new NativeAd(advertisement);
    }
}
