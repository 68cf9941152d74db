// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth is not served; sign-in services are
// not rebuilt). verifyPhoneNumber "sends" a six-digit code: it keeps the code under a new
// verification id and calls onCodeSent on the main thread. No SMS leaves the process; the last code
// sent to a number is read with lastCodeSentTo(number), as the phone's inbox would show it.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Verification id to {phone number, code sent}. */
    private static final Map<String, String[]> sent = new HashMap<>();
    /** Phone number to the last code sent to it. */
    private static final Map<String, String> inbox = new HashMap<>();

    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            sent.put(verificationId, new String[]{options.phoneNumber, code});
            inbox.put(options.phoneNumber, code);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** For tests only: the last code "sent" to this number, or null when none was. */
    public static synchronized String lastCodeSentTo(String phoneNumber) {
        return inbox.get(phoneNumber);
    }

    /** The number the credential's verification was sent to when its code is the one sent, else null. */
    static synchronized String phoneNumberFor(PhoneAuthCredential credential) {
        String[] numberAndCode = sent.get(credential.verificationId);
        return numberAndCode != null && numberAndCode[1].equals(credential.smsCode) ? numberAndCode[0] : null;
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }
}
