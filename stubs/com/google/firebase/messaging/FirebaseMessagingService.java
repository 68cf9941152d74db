// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see FirebaseMessaging): the
// service that messages pushed to the device are delivered to, one by one, in onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
