// Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth is not served): a verification id
// with the code the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
