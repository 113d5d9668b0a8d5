/*
 * Retrofit callback for the discover screen's challenges request. On a successful response it puts
 * the list in the fragment's view model, and on every answer or failure it sets the view model's
 * state. It uses setValue, so it must run on the main thread, as Retrofit's Android callback
 * executor delivers enqueued calls.
 */
package app.clips.core.fragments;

import com.solbevo.clipindia.common.LoadingState;
import com.solbevo.clipindia.data.models.Challenge;
import com.solbevo.clipindia.data.models.Wrappers;
import com.solbevo.clipindia.fragments.DiscoverFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the challenges to the discover screen; after a failure the next resume asks again.
 */
public class ChallengesCallback implements Callback<Wrappers.Single<List<Challenge>>> {
    private final DiscoverFragment fragment;

    public ChallengesCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Wrappers.Single<List<Challenge>>> call, Response<Wrappers.Single<List<Challenge>>> response) {
        if (response.isSuccessful()) {
            // The list is set before the state, so an observer that reacts to LOADED finds the
            // challenges already in place.
            fragment.viewModel.challenges.setValue(response.body().data);
        }
        // An HTTP error status such as 404 or 500 arrives here, not in onFailure, and becomes
        // ERROR.
        fragment.viewModel.state.setValue(response.isSuccessful() ? LoadingState.LOADED : LoadingState.ERROR);
    }

    @Override
    public void onFailure(Call<Wrappers.Single<List<Challenge>>> call, Throwable t) {
        // Network or conversion failures leave the challenges at their old value.
        fragment.viewModel.state.setValue(LoadingState.ERROR);
    }
}
