/*
 * Ad callback for the search screen: when an advertisement loads, it finds the logo view inside
 * the banner and sets its image from the ad's logo URI.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Advertisement;

import app.ads.AdLoader;

/**
 * Shows a loaded banner ad's logo in the screen's banner.
 */
public class SearchBannerListener implements AdLoader.Callback {
    public final View view;

    public SearchBannerListener(final View view) {
        this.view = view;
    }

    @Override
    public void onLoaded(final Advertisement data) {
        final SimpleDraweeView logoView = view.findViewById(R.id.banner).findViewById(R.id.logo);
        // A null or empty logo leaves the view as it was.
        if (!TextUtils.isEmpty(data.logo)) {
            logoView.setImageURI(data.logo);
        }
    }
}
