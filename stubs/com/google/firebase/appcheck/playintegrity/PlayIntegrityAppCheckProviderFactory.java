// Stand-in for Firebase App Check's Play Integrity provider factory (firebase-appcheck-playintegrity
// is not served; there is no Play Integrity service here): a plain singleton to install.
package com.google.firebase.appcheck.playintegrity;

public class PlayIntegrityAppCheckProviderFactory {

    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }
}
