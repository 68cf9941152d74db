/*
 * Keeps a live room running as a foreground media service with an ongoing notification. onCreate
 * opens a media session whose token the MediaStyle notification uses. onStartCommand copies the
 * event name, description and Event from the intent into fields; the start action then builds the
 * notification from them, and the stop action tears the room down. A null start intent also tears
 * down. The notification's Leave Room action sends the stop action back to this service. As a
 * media browser it offers a root named after the app and no items.
 */
package fm.breakout.app.restapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import fm.breakout.app.R;
import fm.breakout.app.models.Event;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.RtcEngine;

import java.util.List;

public class ForegroundService extends MediaBrowserServiceCompat {
    public static final String CHANNEL_ID = "id";
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    /**
     * onStartCommand fills these before the start action runs, and startForegroundService reads
     * them for the notification text and tap intent.
     */
    String input,desc;
    private MediaSessionCompat mSession;
    MediaSessionCompat.Token token;
    Event eventData;
    @Override
    public void onCreate() {
        super.onCreate();
        // The session handles media buttons and transport controls and stays active until
        // onDestroy releases it; its token feeds the MediaStyle notification.
        mSession = new MediaSessionCompat(this,"MediaPlaybackService");
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setActive(true);
        token = mSession.getSessionToken();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null){
            // Extras are read for every intent, including the stop action.
            input = intent.getStringExtra("eventName");
            desc = intent.getStringExtra("eventDesc");
            eventData = (Event) intent.getSerializableExtra("EventData");
            String action = intent.getAction();
            // An intent without an action only updates the fields and changes nothing else.
            if (action != null) {
            switch (action) {
                case ACTION_STOP_FOREGROUND_SERVICE:
                    stopForegroundService();
                    break;
                case ACTION_START_FOREGROUND_SERVICE:
                    startForegroundService();
                    break;
            }
            }
        }else {
            // Android passes a null intent when it restarts the service without a start request.
            // The fields are then cleared and the room is left, and any failure in that teardown
            // is only logged.
            input = "";
            desc = "";
            eventData = null;
            try {
                stopForegroundService();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /* Stops the foreground service and leaves the live room. */
    private void stopForegroundService() {
        // Stop foreground service and remove the notification.
        stopForeground(true);
        // Stop the foreground service.
        stopSelf();
        // The service stops first. Then the RTC engine is destroyed, the activity's leave handler
        // runs, and the stored event name is cleared to empty.
        RtcEngine.destroy();
        LiveRoomActivity.left_Room_Call_Clicked_button();
        Utils.setStringPref(this, Utils.event_name,"");
    }

    /**
     * Builds the ongoing notification from input, desc and eventData and promotes the service to
     * the foreground with id 1, so a repeated start replaces the same notification.
     */
    public void startForegroundService(){
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ForegroundService.this);
        // Low importance keeps the channel quiet; the builder sets the matching low priority for
        // releases that read priority instead of channels.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(input);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);
        // A tap reopens LiveRoomActivity with the Event and a RestoreEvent extra of "Yes".
        Intent notificationIntent = new Intent(getApplicationContext(), LiveRoomActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("EventData",eventData);
        notificationIntent.putExtra("RestoreEvent","Yes");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Only on Android 11 is the notification plain with a Leave Room action; every other
        // release gets the MediaStyle form with the session token and a cancel button.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            notificationBuilder.setContentTitle(input)
                    .setContentText(desc)
                    .setSmallIcon(R.drawable.ic_action_group)
                    .setAutoCancel(false)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSound(defaultSoundUri)
                    .setColor(Color.parseColor("#3D67D3"))
                    .setChannelId(CHANNEL_ID)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent);
            // The Leave Room action starts this service with the stop action, which runs
            // stopForegroundService.
            Intent closeIntent = new Intent(this, ForegroundService.class);
            closeIntent.setAction(ACTION_STOP_FOREGROUND_SERVICE);
            PendingIntent playPauseIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Leave Room", playPauseIntent));
        } else {
            // The builder setters return the same object, so builder and notificationBuilder are
            // one instance, and the action added below is part of the notification built at the
            // end. Compact view index 0 is that Leave Room action.
            final NotificationCompat.Builder builder = notificationBuilder.setStyle(
                    new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(token)
                            .setShowActionsInCompactView(0)
                            .setCancelButtonIntent(getStopPendingIntent())
                            .setShowCancelButton(true))
                    .setContentTitle(input)
                    .setContentText(desc)
                    .setSmallIcon(R.drawable.ic_action_group)
                    .setAutoCancel(false)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSound(defaultSoundUri)
                    .setColor(Color.parseColor("#3D67D3"))
                    .setChannelId(CHANNEL_ID)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent);
            Intent closeIntent = new Intent(this, ForegroundService.class);
            closeIntent.setAction(ACTION_STOP_FOREGROUND_SERVICE);
            PendingIntent playPauseIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Leave Room", playPauseIntent));
        }
        startForeground(1, notificationBuilder.build());
    }

    private PendingIntent getStopPendingIntent() {
        Intent stopSelf = new Intent(this, ForegroundService.class);
        stopSelf.setAction("leave");
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this cancel-button intent.
        return PendingIntent.getService(this, 0, stopSelf, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and then nulling the session keeps a repeated call from releasing it twice.
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets a root named after the app, so no connection is refused.
        return new BrowserRoot(getResources().getString(R.string.app_name),null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Sends a null result rather than a list, so no media items are offered.
        result.sendResult(null);
    }

}
