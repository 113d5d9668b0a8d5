/*
 * Sets the sticker picker's empty and progress views on each load state, reading the sections
 * LiveData at that moment.
 */
package app.main.core.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.activities.StickerPickerActivity;
import com.solbevo.clipindia.data.models.StickerSection;

import java.util.List;

import app.common.LoadState;

/**
 * Shows the picker's loading view while the sections load, and its empty view once none came.
 */
public final class StickerLoadStateObserver implements Observer<LoadState> {
    public final StickerPickerActivity activity;
    public final View emptyView;
    public final View progressView;

    public StickerLoadStateObserver(StickerPickerActivity activity, View emptyView, View progressView) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.progressView = progressView;
    }

    @Override
    public void onChanged(LoadState state) {
        List<StickerSection> sections = activity.viewModel.sections.getValue();
        // The empty view shows for any state but LOADING when no sections are held, including null
        // before the first response. StickerSectionsCallback sets the sections before LOADED, so
        // the list is already in place when this runs.
        emptyView.setVisibility(state != LoadState.LOADING && (sections == null || sections.isEmpty()) ? View.VISIBLE : View.GONE);
        progressView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
    }
}
