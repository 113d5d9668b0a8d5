/*
 * Stores the redemption address field's text in the view model; it is sent as redemptionAddress on
 * save unless it is null.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class RedemptionAddressTextListener extends ProfileTextListener {
    public RedemptionAddressTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.redemptionAddress = text;
    }
}
