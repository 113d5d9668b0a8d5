/*
 * One listener is used per redemption option button. When its button is checked, it records that
 * option's code as the form's redemption mode, puts the option's name in the address field's hint,
 * and shows the field. Unchecking does nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.EditProfileFragment;

/**
 * A way to redeem gifts: its code goes to the form, and the address field asks for that mode's id.
 */
public final class RedemptionModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EditProfileFragment fragment;
    /**
     * codes and names are parallel arrays that index reads from both, so they must list the
     * options in the same order and index must be in range for each.
     */
    public final String[] codes;
    public final int index;
    public final TextInputLayout address;
    public final String[] names;

    public RedemptionModeCheckedListener(EditProfileFragment fragment, String[] codes, int index, TextInputLayout address, String[] names) {
        this.fragment = fragment;
        this.codes = codes;
        this.index = index;
        this.address = address;
        this.names = names;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.viewModel.redemptionMode = codes[index];
            address.setHint(fragment.getString(R.string.redemption_address_id, names[index]));
            address.setVisibility(View.VISIBLE);
        }
    }
}
