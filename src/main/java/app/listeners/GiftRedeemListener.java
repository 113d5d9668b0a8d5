/*
 * Redeems a gift once the confirmation dialog's button is pressed, serving as both the dialog's
 * listener and the request's callback. An error reply becomes an exception that carries the
 * server's message and goes down the failure path, so both kinds of failure end in the same toast.
 * On success the gift list reloads and the app navigates to the redemptions screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Gift;
import com.solbevo.clipindia.data.models.Redemption;
import com.solbevo.clipindia.data.models.Wrappers;

import app.data.api.ApiService;
import app.ui.listeners.LoginCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeems the gift once confirmed. When the server has stored the redemption, the gifts load again and
 * the user's redemptions are shown; else the server's reason is.
 */
public final class GiftRedeemListener implements DialogInterface.OnClickListener, Callback<Wrappers.Single<Redemption>> {
    public final GiftsFragment fragment;
    public final Gift gift;

    public GiftRedeemListener(GiftsFragment fragment, Gift gift) {
        this.fragment = fragment;
        this.gift = gift;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request names the gift's item id, not an id of the gift itself.
        MainApplication.component.get(ApiService.class).redeemGift(gift.item.id).enqueue(this);
    }

    @Override
    public void onResponse(Call<Wrappers.Single<Redemption>> call, Response<Wrappers.Single<Redemption>> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new Exception(LoginCallback.message(response)));
        } else if (fragment.isAdded()) {
            // Runs only while the fragment is still added; a reply that arrives after it has left
            // neither reloads nor navigates.
            new FeedRefreshListener(fragment).onRefresh();
            NavHostFragment.findNavController(fragment).navigate(R.id.redemptions);
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Single<Redemption>> call, Throwable t) {
        // The same check applies here, since requireContext throws on a fragment that is no longer
        // attached.
        if (fragment.isAdded()) {
            Toast.makeText(fragment.requireContext(), t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
