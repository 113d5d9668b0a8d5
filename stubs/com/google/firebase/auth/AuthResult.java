/*
 * Stand-in for Firebase Auth's sign-in result (see FirebaseAuth here).
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
