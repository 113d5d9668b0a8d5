/*
 * Shows or hides one input field of the email login form whenever an observed Boolean changes,
 * combining that value with the view model's current email-mode flag.
 */
package app.ui.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.activities.EmailLoginActivity;
import com.google.android.material.textfield.TextInputLayout;

public final class EmailLoginFieldObserver implements Observer<Boolean> {

    public final EmailLoginActivity activity;
    public final TextInputLayout inputLayout;

    public EmailLoginFieldObserver(EmailLoginActivity activity, TextInputLayout inputLayout) {
        this.activity = activity;
        this.inputLayout = inputLayout;
    }

    @Override
    public void onChanged(Boolean confirmed) {
        Boolean isEmailMode = activity.viewModel.isEmailMode.getValue();
        // Both Booleans are unboxed here, so each must be non-null. The field shows only in email
        // mode while the observed value is false.
        inputLayout.setVisibility(isEmailMode && !confirmed ? View.VISIBLE : View.GONE);
    }

}
