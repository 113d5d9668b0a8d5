/*
 * Stand-in for Firebase Auth's phone credential (see FirebaseAuth here): a verification id and the code
 * typed for it.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
