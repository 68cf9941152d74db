// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see FirebaseMessaging): the
// service that messages pushed to the device are delivered to, one by one, in onMessageReceived.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

    /**
     * Runs the app's service for com.google.firebase.MESSAGING_EVENT on one message, in the app's
     * running process (its Application, as ActivityThread holds it), as Play services does.
     */
    static void deliver(RemoteMessage message) {
        try {
            Context context = ActivityThread.currentApplication();
            ResolveInfo found = context.getPackageManager().resolveService(
                    new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
            service.attachBaseContext(context);
            service.onCreate();
            service.onMessageReceived(message);
            service.onDestroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
