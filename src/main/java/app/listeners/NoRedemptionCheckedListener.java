/*
 * Handles the "none" redemption option on the profile form. When its button becomes checked, it
 * sets the form's redemption mode to an empty string and hides the address field. Unchecking does
 * nothing, so the mode is left to whichever button is checked next.
 */
package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevo.clipindia.fragments.EditProfileFragment;

/**
 * "None" as the way to redeem gifts: no mode, and no address to ask for.
 */
public final class NoRedemptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EditProfileFragment fragment;
    public final TextInputLayout address;

    public NoRedemptionCheckedListener(EditProfileFragment fragment, TextInputLayout address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // Empty rather than null, so SaveClickListener still sends a redemptionMode part.
            fragment.viewModel.redemptionMode = "";
            address.setVisibility(View.GONE);
        }
    }
}
