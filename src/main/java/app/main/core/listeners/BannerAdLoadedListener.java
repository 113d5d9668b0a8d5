package app.main.core.listeners;

import android.view.View;

import app.listeners.SearchBannerListener;

/**
 * Shows a loaded banner ad's logo in the news screen's banner.
 */
public final class BannerAdLoadedListener extends SearchBannerListener {

    /**
     * All behavior is SearchBannerListener's, given the news banner's view.
     */
    public BannerAdLoadedListener(View view) {
        super(view);
    }
}
