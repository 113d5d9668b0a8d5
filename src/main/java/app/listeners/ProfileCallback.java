/*
 * Receives the profile request's result for the edit form. On success it publishes the user and
 * marks the load LOADED. An error response or a network failure marks it ERROR and shows the
 * message in a long toast.
 */
package app.listeners;

import android.widget.Toast;

import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;
import com.solbevo.clipindia.fragments.EditProfileFragment;

import app.common.LoadState;
import app.ui.listeners.LoginCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts the signed-in user's profile in the form; says why when the server can't give it.
 */
public final class ProfileCallback implements Callback<Wrappers.Single<User>> {
    public final EditProfileFragment fragment;

    public ProfileCallback(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Wrappers.Single<User>> call, Response<Wrappers.Single<User>> response) {
        if (response.isSuccessful()) {
            // The user is set before the state turns LOADED, so an observer of the state finds the
            // user already in place.
            fragment.viewModel.user.setValue(response.body().data);
            fragment.viewModel.loadState.setValue(LoadState.LOADED);
        } else {
            failed(LoginCallback.message(response));
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Single<User>> call, Throwable t) {
        failed(t.getMessage());
    }

    private void failed(String message) {
        fragment.viewModel.loadState.setValue(LoadState.ERROR);
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show();
    }
}
