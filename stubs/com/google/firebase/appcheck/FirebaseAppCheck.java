// Stand-in for Firebase App Check (firebase-appcheck is not served; attestation services are not
// rebuilt): keeps the installed provider factory. Nothing here asks it for tokens.
package com.google.firebase.appcheck;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class FirebaseAppCheck {

    private static FirebaseAppCheck instance;
    private PlayIntegrityAppCheckProviderFactory factory;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) {
            instance = new FirebaseAppCheck();
        }
        return instance;
    }

    public void installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory factory) {
        this.factory = factory;
    }
}
