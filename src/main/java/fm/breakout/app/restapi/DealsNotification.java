package fm.breakout.app.restapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import fm.breakout.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Room reminder. Posts a notification for the room of the start extras (feventID, fuserID,
 * eventName, and eventDate "yyyy-MM-dd" with eventTime "HH:mm", the room's start in local time) and
 * counts it down to the start once a second. Its "Breakout" action goes to BreakoutDReceiver, which
 * opens the room through SplashActivity; "Dismiss" goes to CancelDNotification. Both cancel
 * countDownTimer and stop this service.
 */
public class DealsNotification extends Service {

    public static CountDownTimer countDownTimer;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    int notificationId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String eventId = intent.getStringExtra("feventID");
        long startAt = System.currentTimeMillis();
        try {
            startAt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
                    .parse(intent.getStringExtra("eventDate") + " " + intent.getStringExtra("eventTime")).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String channelId = getString(R.string.default_notification_channel_id);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One reminder at a time: a new start replaces the running countdown and its notification.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            notificationManager.cancel(notificationId);
        }
        notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        Intent breakoutIntent = new Intent(this, BreakoutDReceiver.class);
        breakoutIntent.setAction("Breakout");
        breakoutIntent.putExtra("notificationId", notificationId);
        breakoutIntent.putExtra("fuserID", intent.getStringExtra("fuserID"));
        breakoutIntent.putExtra("feventID", eventId);
        Intent dismissIntent = new Intent(this, CancelDNotification.class);
        dismissIntent.setAction("Dismiss");
        dismissIntent.putExtra("notificationId", notificationId);

        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_action_group)
                .setContentTitle(intent.getStringExtra("eventName"))
                .setColor(Color.parseColor("#3D67D3"))
                .setOnlyAlertOnce(true)
                .addAction(0, getString(R.string.reminder_breakout), PendingIntent.getBroadcast(this, notificationId, breakoutIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, getString(R.string.reminder_dismiss), PendingIntent.getBroadcast(this, notificationId, dismissIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        countDownTimer = new CountDownTimer(Math.max(startAt - System.currentTimeMillis(), 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showReminder(getString(R.string.reminder_starts_in, DateUtils.formatElapsedTime(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                showReminder(getString(R.string.reminder_started));
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void showReminder(String text) {
        notificationBuilder.setContentText(text);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
