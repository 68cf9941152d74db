// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (served, but its token comes from Google
// Play services, which a host without them can't reach: the real getToken() always fails there with
// MISSING_INSTANCEID_SERVICE). The device's registration token is made here, once per process, and
// send() stands for Firebase's servers: what a sender (the PubNub stand-in) sends to this device's
// token reaches the app's messaging service.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /** Messages reach the device one at a time, off its main thread. */
    private static final ExecutorService DELIVERY = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "firebase-messaging-delivery");
        thread.setDaemon(true);
        return thread;
    });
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

    /** Sends the message to a registration token; only this device's token reaches a device here. */
    public void send(String registrationToken, RemoteMessage message) {
        if (token.equals(registrationToken)) {
            DELIVERY.execute(() -> FirebaseMessagingService.deliver(message));
        }
    }
}
