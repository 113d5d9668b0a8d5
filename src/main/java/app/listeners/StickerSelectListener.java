package app.listeners;

import android.content.Intent;
import android.view.View;

import com.solbevo.clipindia.activities.StickerPickerActivity;
import com.solbevo.clipindia.data.models.Sticker;

/**
 * A class to handle select action on a sticker.
 */
public final class StickerSelectListener implements View.OnClickListener {
    /**
     * The fragment host.
     */
    public final StickerListFragment.Host host;
    /**
     * The sticker selected when this listener is applied.
     */
    public final Sticker sticker;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param host    The fragment host.
     * @param sticker The sticker selected when this listener is applied.
     */
    public StickerSelectListener(final StickerListFragment.Host host, final Sticker sticker) {
        this.host = host;
        this.sticker = sticker;
    }

    @Override
    public void onClick(final View v) {
        final StickerListFragment.Host host = this.host;
        final Sticker sticker = this.sticker;
        final StickerListFragment fragment = host.fragment;
        // The hosting activity must be a StickerPickerActivity, or the cast throws
        // ClassCastException.
        final StickerPickerActivity activity = (StickerPickerActivity) fragment.requireActivity();
        final Intent result = new Intent();
        // The caller must read the sticker back under the "sticker" extra.
        result.putExtra("sticker", sticker);
        // The result is set before finish() so that the calling screen receives it.
        activity.setResult(StickerPickerActivity.RESULT_OK, result);
        activity.finish();
    }
}
