/*
 * Dialog button handler that dismisses the dialog and then sends an unblock request for the user
 * currently held by the profile view model. BlockUserCallback updates the profile when the reply
 * succeeds.
 */
package app.listeners;

import android.content.DialogInterface;

import app.data.api.ApiService;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.fragments.ProfileFragment;

public final class UnblockDialogListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        User user = fragment.viewModel.user.getValue();
        // enqueue runs the request asynchronously, and the user object read here is the same one
        // the callback later changes and republishes.
        MainApplication.retrofit.create(ApiService.class).unblockUser(user.id).enqueue(new BlockUserCallback(fragment, user));
    }

    public UnblockDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
