/*
 * Robolectric tests of the sign-in screens against the stub server, covering email, phone with a
 * code from the server, phone through Firebase, and the errors shown on fields. login opens the
 * email screen from the intent MainActivity.showLoginScreen starts and keeps that intent. signedIn
 * uses it to hand the screen's result back to the main screen as a real return would. phoneScreen
 * follows the email screen's forward-result hand-off to a phone screen. Codes are read from where
 * the stubs leave them: the server's store for server codes and the FirebaseAuth log for Firebase
 * codes.
 */
package com.solbevo.clipindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.material.textfield.TextInputLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

public class LoginActivityTest extends AppTest {
    /**
     * login sets both fields and signedIn reads them, so login or phoneScreen must run before
     * signedIn.
     */
    private MainActivity main;
    private Intent loginIntent;

    /**
     * The sign-in screen as the main screen opens it.
     */
    private EmailLoginActivity login() throws Exception {
        main = main();
        main.showLoginScreen();
        // Takes the intent the main screen started, which is the one its result will later be
        // matched against.
        loginIntent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EmailLoginActivity.class, loginIntent).setup().get();
    }

    /**
     * A way by phone, as the sign-in screen's button opens it.
     */
    private <T extends Activity> T phoneScreen(int button, Class<T> screen) throws Exception {
        EmailLoginActivity login = login();
        login.findViewById(button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The email screen finishes and forwards its result, so the phone screen's result goes
        // directly to the main screen.
        assertTrue(login.isFinishing());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits for the screen to close signed in, and hands its result to the main screen.
     */
    private void signedIn(Activity screen) throws Exception {
        // Polls the main looper while the server answers on its own thread, and stops once the
        // screen has finished.
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivers the result as if the main screen received it for the intent it started.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(main.session.isLoggedIn());
        String token = Prefs.getString("server_token", null);
        // The token stored in preferences has to map, in the server's "tokens", to the id of the
        // user the main screen now holds.
        assertEquals(main.viewModel.user.getValue().id, StubServer.store.with("tokens").path(token).asInt());
    }

    private static void type(Activity screen, int field, String text) {
        ((TextInputLayout) screen.findViewById(field)).getEditText().setText(text);
    }

    private static String error(Activity screen, int field) {
        CharSequence error = ((TextInputLayout) screen.findViewById(field)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static String serverCode() {
        // The store is keyed by the number with the prefix the app adds to the typed digits;
        // asText(null) gives null when no code is stored.
        return StubServer.store.with("codes").path("+919876543210").path("code").asText(null);
    }

    private static String firebaseCode() {
        // The Firebase stub logs the message under this tag, and the code is its last six
        // characters.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuth");
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.length() - 6);
    }

    @Test
    public void signsInByEmail() throws Exception {
        EmailLoginActivity email = login();
        type(email, R.id.email, "meera@example.com");
        screenshot(email, "login_email");
        email.findViewById(R.id.submit).performClick();
        signedIn(email);
        assertEquals("meera", main.viewModel.user.getValue().name);
    }

    @Test
    public void signsUpByPhoneWithTheServersCode() throws Exception {
        PhoneLoginServerActivity phone = phoneScreen(R.id.login_phone_server, PhoneLoginServerActivity.class);
        type(phone, R.id.first_name, "Ravi");
        type(phone, R.id.last_name, "Kumar");
        type(phone, R.id.phone, "9876543210");
        phone.findViewById(R.id.send).performClick();
        // The code field appears only after the server has answered the send.
        idleUntil(() -> phone.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        type(phone, R.id.otp, serverCode());
        screenshot(phone, "login_phone_server");
        phone.findViewById(R.id.verify).performClick();
        signedIn(phone);
        assertEquals("Ravi Kumar", main.viewModel.user.getValue().name);
    }

    @Test
    public void signsInByPhoneWithFirebase() throws Exception {
        PhoneLoginFirebaseActivity firebase = phoneScreen(R.id.login_phone_firebase, PhoneLoginFirebaseActivity.class);
        type(firebase, R.id.phone, "9876543210");
        firebase.findViewById(R.id.send).performClick();
        // verificationId is set only once Firebase has answered the send.
        idleUntil(() -> firebase.verificationId != null);
        type(firebase, R.id.otp, firebaseCode());
        screenshot(firebase, "login_phone_firebase");
        firebase.findViewById(R.id.verify).performClick();
        signedIn(firebase);
        ArrayNode users = StubServer.store.withArray("users");
        // The newest user in the store carries the number, which shows this sign-in created that
        // user.
        assertEquals("+919876543210", users.get(users.size() - 1).path("phone").asText());
    }

    @Test
    public void missingFieldsAndWrongCodesAreShownOnTheFields() throws Exception {
        EmailLoginActivity email = login();
        email.findViewById(R.id.submit).performClick();
        // An empty submit shows the server's validation message on the email field.
        idleUntil(() -> error(email, R.id.email) != null);
        assertEquals("The email field is required.", error(email, R.id.email));

        // A new code replaces the first, which the server then refuses.
        PhoneLoginServerActivity phone = Robolectric.buildActivity(PhoneLoginServerActivity.class).setup().get();
        type(phone, R.id.phone, "9876543210");
        phone.findViewById(R.id.send).performClick();
        // Each send shows one toast, so waiting for the count ensures the code is stored before it
        // is read.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        // The first code is read before the resend replaces it, and the server then refuses it as
        // invalid.
        String first = serverCode();
        phone.findViewById(R.id.resend).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        type(phone, R.id.otp, first);
        phone.findViewById(R.id.verify).performClick();
        idleUntil(() -> error(phone, R.id.otp) != null);
        screenshot(phone, "login_phone_server_wrong_code");
        assertEquals("The code is invalid.", error(phone, R.id.otp));
        assertFalse(phone.isFinishing());

        // Firebase checks the number and its own code.
        PhoneLoginFirebaseActivity firebase = Robolectric.buildActivity(PhoneLoginFirebaseActivity.class).setup().get();
        // A send with an empty number leaves an error on the phone field.
        firebase.findViewById(R.id.send).performClick();
        idleUntil(() -> error(firebase, R.id.phone) != null);
        type(firebase, R.id.phone, "9876543210");
        firebase.findViewById(R.id.send).performClick();
        idleUntil(() -> firebase.verificationId != null);
        firebase.findViewById(R.id.verify).performClick();
        // Checked with no wait, so the empty code is rejected before any request is made.
        assertEquals(firebase.getString(R.string.error_field_required), error(firebase, R.id.otp));
        // Picks a six-digit code that cannot equal the one Firebase logged.
        type(firebase, R.id.otp, firebaseCode().equals("000000") ? "111111" : "000000");
        firebase.findViewById(R.id.verify).performClick();
        idleUntil(() -> error(firebase, R.id.otp) != null);
        assertEquals(firebase.getString(R.string.error_invalid_otp), error(firebase, R.id.otp));
        // A wrong code leaves the screen open so the user can try again.
        assertFalse(firebase.isFinishing());
    }
}
