package app.main.core.ads.nativeads;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.data.models.Advertisement;

/**
 * An ad shown as a row of a list.
 */
public class NativeAd {
    public final Advertisement advertisement;

    public NativeAd(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * The ad's view for the container, or null when the ad has nothing to show.
     */
    public View inflate(LayoutInflater inflater, LinearLayout container) {
        // An ad without a logo gives null, so the caller must check before adding the view.
        if (TextUtils.isEmpty(advertisement.logo)) {
            return null;
        }
        // The view is not added to the container here; the caller does that.
        SimpleDraweeView logo = new SimpleDraweeView(inflater.getContext());
        logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Width over height: with wrapped height, a 1080 px wide row is 270 px tall.
        logo.setAspectRatio(4);
        logo.setImageURI(advertisement.logo);
        return logo;
    }
}
