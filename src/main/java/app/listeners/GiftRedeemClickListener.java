package app.listeners;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Gift;

/**
 * A class to handle redeem action on a gift.
 */
public final class GiftRedeemClickListener implements View.OnClickListener {
    /**
     * The object hosting this callback.
     */
    public final GiftsFragment.Host host;
    /**
     * The gift selected when this action is applied.
     */
    public final Gift gift;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param host The object hosting this callback.
     * @param gift The gift selected when this action is applied.
     */
    public GiftRedeemClickListener(final GiftsFragment.Host host, final Gift gift) {
        this.host = host;
        this.gift = gift;
    }

    @Override
    public void onClick(final View v) {
        final GiftsFragment.Host host = this.host;
        final Gift gift = this.gift;
        final GiftsFragment fragment = host.fragment;
        // Redemption runs only through GiftRedeemListener after the Yes button is pressed. Cancel
        // uses the shared CancelDialogListener instance.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
        builder.setMessage(R.string.confirmation_redeem_gift);
        builder.setNegativeButton(R.string.cancel_button, CancelDialogListener.INSTANCE);
        builder.setPositiveButton(R.string.yes_button, new GiftRedeemListener(fragment, gift));
        builder.show();
    }
}
