/*
 * Sets RESULT_CANCELED before finishing, so the activity that started the picker for a result
 * receives a cancel and no sticker data.
 */
package app.main.core.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.StickerPickerActivity;

/**
 * Closes the sticker picker with no sticker picked.
 */
public final class StickerPickerCloseClickListener implements View.OnClickListener {
    public final StickerPickerActivity activity;

    public StickerPickerCloseClickListener(StickerPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(StickerPickerActivity.RESULT_CANCELED);
        activity.finish();
    }
}
