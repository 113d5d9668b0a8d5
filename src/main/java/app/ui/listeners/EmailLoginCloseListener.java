/*
 * Click handler that closes the email login screen by finishing its activity, without setting a
 * result.
 */
package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.EmailLoginActivity;

public final class EmailLoginCloseListener implements View.OnClickListener {

    public final EmailLoginActivity activity;

    public EmailLoginCloseListener(EmailLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
