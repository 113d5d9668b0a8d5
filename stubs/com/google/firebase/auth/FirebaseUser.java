/*
 * Stand-in for Firebase Auth's signed-in user (see FirebaseAuth here): its ID token.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final String idToken;

    FirebaseUser(String idToken) {
        this.idToken = idToken;
    }

    /**
     * forceRefresh is ignored; the token never changes.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
