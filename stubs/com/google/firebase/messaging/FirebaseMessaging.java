// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (served, but its token comes from Google
// Play services, which a host without them can't reach: the real getToken() always fails there with
// MISSING_INSTANCEID_SERVICE). The device's registration token is made here, once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString().replace("-", "");
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The device's registration token. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
