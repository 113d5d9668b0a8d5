package app.ui.listeners;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.activities.PhoneLoginServerActivity;

/**
 * The server's answer to a request for a new phone code, taken as the answer to the first request.
 */
public final class PhoneLoginResendCallback extends PhoneLoginSendCallback {

    /**
     * It has no behavior of its own: a new code sets sentTo again and shows the toast again.
     */
    public PhoneLoginResendCallback(PhoneLoginServerActivity activity, KProgressHUD progressDialog) {
        super(activity, progressDialog);
    }
}
