package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.DiscoverFragment;
import app.ads.AdLoader;

/**
 * A class to add a banner ad view to the view tree.
 */
public final class BannerAdListener implements AdLoader.BannerCallback {
    /**
     * The view where the banner ad is added.
     */
    public final View view;

    /**
     * Initializes a new instance of this class using the specified view.
     *
     * @param view The view where the banner ad is added.
     */
    public BannerAdListener(final View view) {
        this.view = view;
    }

    @Override
    public void onBannerLoaded(final View view) {
        final int DEFAULT_ID = DiscoverFragment.DEFAULT_ID;
        // The stored view must contain R.id.banner. Otherwise findViewById returns null and the
        // next call throws.
        final LinearLayout banner = this.view.findViewById(R.id.banner);
        // Existing children are removed first, so a newly loaded banner replaces the old one
        // instead of stacking beside it.
        banner.removeAllViews();
        banner.addView(view);
    }
}
