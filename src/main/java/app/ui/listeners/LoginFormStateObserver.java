/*
 * Updates the login form's layout when the observed validity flag changes. It decides which of the
 * email and password fields show, moves focus to the password field on valid input, and enables
 * the submit button only while the form is valid.
 */
package app.ui.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.activities.EmailLoginActivity;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginFormStateObserver implements Observer<Boolean> {

    public final EmailLoginActivity activity;
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    public final View submitButton;

    public LoginFormStateObserver(EmailLoginActivity activity, TextInputLayout emailLayout,
                                  TextInputLayout passwordLayout, View submitButton) {
        this.activity = activity;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.submitButton = submitButton;
    }

    @Override
    public void onChanged(Boolean isValid) {
        Boolean isPasswordMode = activity.viewModel.isPasswordMode.getValue();
        // The email field shows only when the form is valid and not in password mode. Both
        // Booleans are unboxed, so neither may be null.
        emailLayout.setVisibility(isValid && !isPasswordMode ? View.VISIBLE : View.GONE);
        passwordLayout.setVisibility(!isValid ? View.GONE : View.VISIBLE);
        if (isValid) {
            // Focus moves to the password field each time a true value arrives, not only the first
            // time.
            passwordLayout.requestFocus();
        }
        submitButton.setEnabled(isValid);
    }

}
