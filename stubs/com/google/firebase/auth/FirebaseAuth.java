/*
 * Stand-in for Firebase Auth (a sign-in service that can't be had here): signs in by phone with the
 * codes that PhoneAuthProvider here makes and "texts" (to the log), and checks them itself; the app's
 * server checks the ID tokens of the users it signed in with verifyIdToken.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Each code sent, by its verification id: the phone number and the code.
     */
    final Map<String, String[]> verifications = Collections.synchronizedMap(new HashMap<>());

    /**
     * The phone number of each signed-in user, by the user's ID token.
     */
    private final Map<String, String> idTokens = Collections.synchronizedMap(new HashMap<>());

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] verification = verifications.get(credential.verificationId);
        if (verification == null || !verification[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseException("The SMS verification code is invalid."));
        }
        verifications.remove(credential.verificationId);
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
        idTokens.put(user.idToken, verification[0]);
        return Tasks.forResult(() -> user);
    }

    /**
     * What the app's server asks of an ID token: the phone number of the user it was given to, or null.
     */
    public String verifyIdToken(String idToken) {
        return idTokens.get(idToken);
    }
}
