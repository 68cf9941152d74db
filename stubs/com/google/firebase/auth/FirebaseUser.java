// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): the signed-in phone number.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
