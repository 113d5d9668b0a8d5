/*
 * Receives the result of the sticker sections request and writes it into the picker's view model:
 * on success the sections list and then LOADED, otherwise ERROR.
 */
package app.main.core.listeners;

import com.solbevo.clipindia.activities.StickerPickerActivity;
import com.solbevo.clipindia.data.models.StickerSection;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.LoadState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the loaded sticker sections to the picker, and ends its load state.
 */
public final class StickerSectionsCallback implements Callback<Wrappers.Paginated<StickerSection>> {
    public final StickerPickerActivity activity;

    public StickerSectionsCallback(StickerPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Wrappers.Paginated<StickerSection>> call, Response<Wrappers.Paginated<StickerSection>> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Sections are set before the state so that state observers already find the list.
            // Only this response's data is used, and no further page is requested here.
            activity.viewModel.sections.setValue(response.body().data);
            activity.viewModel.loadState.setValue(LoadState.LOADED);
        } else {
            // A non-2xx answer or an empty body leaves any sections already set unchanged.
            activity.viewModel.loadState.setValue(LoadState.ERROR);
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Paginated<StickerSection>> call, Throwable t) {
        activity.viewModel.loadState.setValue(LoadState.ERROR);
    }
}
