// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served; sign-in services are not
// rebuilt): signs in with a phone credential whose code is the one PhoneAuthProvider sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** A completed task: the user of the credential's phone number, or an exception for a wrong code. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.phoneNumberFor(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        }
        return Tasks.forResult(new AuthResult(new FirebaseUser(phoneNumber)));
    }
}
