/*
 * Handles the reply to the unblock request that UnblockDialogListener sends. A successful response
 * clears the user's blocking flag, republishes the user in the profile view model and refreshes
 * the fragment's UI.
 */
package app.listeners;

import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.fragments.ProfileFragment;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockUserCallback implements Callback<ResponseBody> {

    public final ProfileFragment fragment;
    public final User user;

    public BlockUserCallback(ProfileFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response != null && response.isSuccessful()) {
            // This is the same object as user, not a copy, so the held User is changed in place
            // before it is republished.
            User updatedUser = user;
            updatedUser.blocking = false;
            fragment.viewModel.user.setValue(updatedUser);
            fragment.updateUi();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
