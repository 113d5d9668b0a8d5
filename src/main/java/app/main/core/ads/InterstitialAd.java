/*
 * Holds one advertisement and builds a task that, when run, shows the ad's logo in a full-screen
 * dialog.
 */
package app.main.core.ads;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.data.models.Advertisement;

/**
 * An ad shown over the whole screen until it is tapped or back is pressed.
 */
public class InterstitialAd {
    public final Advertisement advertisement;

    public InterstitialAd(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * The task must run on the main thread with a live activity, because it creates and shows a
     * Dialog. Each run builds a new dialog, so running the task twice shows two of them.
     */
    public Runnable createShowTask(Activity activity) {
        return () -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            SimpleDraweeView logo = new SimpleDraweeView(activity);
            logo.setImageURI(advertisement.logo);
            logo.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(logo);
            dialog.show();
        };
    }
}
