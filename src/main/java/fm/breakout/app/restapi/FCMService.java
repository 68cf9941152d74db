/*
 * Turns incoming Firebase messages into local notifications and chat-list updates, but only for
 * messages with a notification payload while a user id is stored in preferences. When the payload
 * names a chat channel, NotificationAdd either records a new chat or updates an existing one. A
 * chat notification is shown for a new chat, or for one whose stored notification status is on.
 * Other messages broadcast an app action, then show a plain notification, start DealsNotification
 * with the room details, or show a notification carrying the full event payload. Both notification
 * builders download the payload image to use as the large icon.
 */
package fm.breakout.app.restapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.SplashActivity;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.NotificationAdd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FCMService extends FirebaseMessagingService {
    public static boolean NotificationReceive;
    /**
     * Instance state that each message's title overwrites before it is passed to a builder, so
     * between calls it holds the most recent title.
     */
    String notificationTitle = "";
    public String msg;
    String TAG = "Response";
    String userID = "";
    String CHATNAME = "";
    String PROFILEURL = "";

    @Override
    public void onNewToken(String s) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only messages with a notification payload are handled.
        if (remoteMessage.getNotification() != null) {
            notificationTitle = remoteMessage.getNotification().getTitle();
            Map<String, String> payload = remoteMessage.getData();
            String from = payload.get("from");
            String userId = payload.get("userId");
            String eventId = payload.get("eventId");
            String hostedBy = payload.get("hostedBy");
            String eventName = payload.get("eventName");
            String eventDate = payload.get("eventDate");
            String eventTime = payload.get("eventTime");
            String description = payload.get("description");
            String rules = payload.get("rules");
            String channelName = payload.get("channelName");
            String channelAccessToken = payload.get("channelAccessToken");
            String channelCreated = payload.get("channelCreated");
            String notificationData = payload.get("notificationData");
            String image = payload.get("image");
            String type = payload.get("type");
            // Chat notifications and chat-list updates use this filtered text, while the non-chat
            // paths below show the raw notification body instead.
            String message = App.BadWordRemove(payload.get("message"));
            String sender = payload.get("sender");
            String uuid = payload.get("uuid");
            String profile_url = payload.get("profile_url");
            String timetoken = payload.get("timetoken");
            String CHANNEL_ID = payload.get("pn_channelId");
            String channel_Name = payload.get("pn_channel_Name");
            // A null or empty stored user id means no one is signed in, and the message is dropped
            // without any notification.
            String currentUserId = Utils.getStringPref(getApplicationContext(), Utils.userId);
            if (currentUserId != null && !currentUserId.equals("")) {
                try {
                    // A pn_channelId entry marks the message as chat; without it the message goes
                    // down the event path below.
                    if ((CHANNEL_ID != null)) {
                        try {
                            List<CustomData> list = Utils.get_ChatList(getApplicationContext());
                            // Index of the chat with this channel id in the stored list, or -1
                            // when the chat is not yet known.
                            int data = contains(list, CHANNEL_ID);

                            // Channel ids with an underscore are handled only when they contain
                            // the current user's id and the sender uuid differs from it, so the
                            // user's own messages raise nothing. A missing uuid throws here and is
                            // caught below, so nothing is shown.
                            if (CHANNEL_ID.contains("_")) {
                                if (CHANNEL_ID.contains(currentUserId) && !uuid.equals(currentUserId)) {
                                    // A first message for a channel adds the chat and always
                                    // notifies, since there is no stored status yet to consult.
                                    if (data == -1) {
                                        //Add New Chat Room
                                        NotificationAdd.check_NewChat_via_Notification_Add(CHANNEL_ID,
                                                channel_Name, sender, message, uuid, timetoken, profile_url, getApplicationContext());
                                        sendNotificationWithData(notificationTitle, message, userId, eventId, hostedBy, eventName, eventDate,
                                                eventTime, description, rules, channelName, channelAccessToken, channelCreated, notificationData, CHANNEL_ID, sender, uuid, image, true);
                                    } else {
                                        //update status
                                        NotificationAdd.check_NewChat_via_Notification_Message(CHANNEL_ID, uuid,
                                                getApplicationContext(), profile_url, message, timetoken, false);
                                        // A chat whose stored notification status is false is
                                        // still updated above but raises no notification.
                                        if (list.get(data).getNotificationStatus()) {
                                            sendNotificationWithData(notificationTitle, message, userId, eventId, hostedBy, eventName, eventDate,
                                                    eventTime, description, rules, channelName, channelAccessToken, channelCreated, notificationData, CHANNEL_ID, sender, uuid, image, true);
                                        }
                                    }
                                }
                            } else {
                                // Channel ids without an underscore skip the membership and sender
                                // checks and follow the same add-or-update rule.
                                if (data == -1) {
                                    //Add New Chat Room
                                    NotificationAdd.check_NewChat_via_Notification_Add(CHANNEL_ID,
                                            channel_Name, sender, message, uuid, timetoken, profile_url, getApplicationContext());
                                    sendNotificationWithData(notificationTitle, message, userId, eventId, hostedBy, eventName, eventDate,
                                            eventTime, description, rules, channelName, channelAccessToken, channelCreated, notificationData, CHANNEL_ID, sender, uuid, image, true);
                                } else {
                                    //update status
                                    NotificationAdd.check_NewChat_via_Notification_Message(CHANNEL_ID, uuid,
                                            getApplicationContext(), profile_url, message, timetoken, true);
                                    if (list.get(data).getNotificationStatus()) {
                                        sendNotificationWithData(notificationTitle, message, userId, eventId, hostedBy, eventName, eventDate,
                                                eventTime, description, rules, channelName, channelAccessToken, channelCreated, notificationData, CHANNEL_ID, sender, uuid, image, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the chat path is only logged, so the message shows
                            // nothing. This includes a non-numeric id later parsed as the
                            // notification id.
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The broadcast goes out for every non-chat message before the
                            // notification; if it fails, the failure is logged and the steps below
                            // still run.
                            Notification_dots();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (from != null) {
                            // A from entry selects the simple notification, whose tap opens the
                            // splash screen without any event extras.
                            sendNotification(notificationTitle, remoteMessage.getNotification().getBody(), image);
                        } else if ("sendnotificationtobeforestartroom".equals(type)) {
                            // A room's reminder counts down to its start, with Breakout and Dismiss.
                            Intent reminder = new Intent(getApplicationContext(), DealsNotification.class);
                            reminder.putExtra("fuserID", userId);
                            reminder.putExtra("feventID", eventId);
                            reminder.putExtra("eventName", eventName);
                            reminder.putExtra("eventDate", eventDate);
                            reminder.putExtra("eventTime", eventTime);
                            // Only the ids, name, date and time reach the reminder service; the
                            // other payload fields are not forwarded.
                            startService(reminder);
                        } else
                            sendNotificationWithData(notificationTitle, remoteMessage.getNotification().getBody(), userId, eventId, hostedBy, eventName, eventDate,
                                    eventTime, description, rules, channelName, channelAccessToken, channelCreated, notificationData, CHANNEL_ID, sender, uuid, image, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows one notification whose tap opens the splash screen with the whole payload as extras.
     * is_Chat picks the chat or default channel, and CHANNEL_ID decides both the channelName extra
     * and the notification id.
     */
    public void sendNotificationWithData(String title, String messageBody, String userId, String eventId, String hostedBy, String eventName, String eventDate,
                                         String eventTime, String description, String rules, String channelName, String channelAccessToken,
                                         String channelCreated, String notificationData, String CHANNEL_ID, String SENDER, String UUID, String image, boolean is_Chat) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // These flags start the splash screen in a new task and clear any existing one, so a tap
        // always starts from a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fuserID", userId);
        intent.putExtra("feventID", eventId);
        intent.putExtra("fhostedBY", hostedBy);
        intent.putExtra("eventName", eventName);
        intent.putExtra("notificationData", notificationData);
        intent.putExtra("eventDate", eventDate);
        intent.putExtra("eventTime", eventTime);
        intent.putExtra("description", description);
        intent.putExtra("rules", rules);
        // Chat messages route by their chat channel id; event messages fall back to the payload's
        // channelName.
        intent.putExtra("channelName", CHANNEL_ID != null ? CHANNEL_ID : channelName);
        intent.putExtra("channelAccessToken", channelAccessToken);
        intent.putExtra("channelCreated", channelCreated);
        intent.putExtra("CHUID", UUID);
        intent.putExtra("CHID", CHANNEL_ID);
        intent.putExtra("CTITLE", title);
        intent.putExtra("CSENDER", SENDER);

        // The request code is the current time in milliseconds truncated to an int. Notifications
        // posted at different moments therefore get separate PendingIntents, and
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId;
        if (is_Chat) {
            channelId = getString(R.string.default_notification_channel_id_chat);
        } else {
            channelId = getString(R.string.default_notification_channel_id);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every call. For an id that already exists, Android keeps the
        // existing sound, light and vibration settings and only updates the name and description.
        NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription(messageBody);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200});
        mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);

        // The download runs synchronously on the message thread. A null, malformed or unreachable
        // URL gives null, and the notification then has no large icon.
        Bitmap bitmap = getBitmapFromURL(image);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(title)
                .setContentText(messageBody)
                .setSmallIcon(R.drawable.ic_action_group)
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(Color.parseColor("#3D67D3"))
                .setContentIntent(pendingIntent);
        // Seconds since the epoch modulo Integer.MAX_VALUE. Two messages in the same second
        // therefore reuse an id, and the later notification replaces the earlier one.
        int m = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        // With no channel, the time id is used. An underscore channel uses the sender uuid, so
        // each sender keeps one notification that new messages replace. Any other channel uses its
        // own id, giving one notification per channel. Both parses throw NumberFormatException for
        // non-numeric text.
        if (CHANNEL_ID == null || CHANNEL_ID.equals("")) {
            notificationManager.notify(m, notificationBuilder.build());
        } else if (CHANNEL_ID.contains("_")) {
            notificationManager.notify(Integer.parseInt(UUID), notificationBuilder.build());
        } else {
            notificationManager.notify(Integer.parseInt(CHANNEL_ID), notificationBuilder.build());
        }
    }

    /**
     * Posts a notification with only title, body and image. The fixed request code 1 means every
     * such notification shares one PendingIntent, which carries no extras.
     */
    private void sendNotification(String title, String messageBody, String url) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This is the same channel id that non-chat notifications from sendNotificationWithData
        // use, so the settings of whichever call first created the channel stay in effect.
        String channelId = getString(R.string.default_notification_channel_id);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription(messageBody);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 100});
        mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);

        Bitmap bitmap = getBitmapFromURL(url);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(title)
                .setContentText(messageBody)
                .setSmallIcon(R.drawable.ic_action_group)
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(Color.parseColor("#3D67D3"))
                .setContentIntent(pendingIntent);
        int m = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        notificationManager.notify(m, notificationBuilder.build());
    }

    /**
     * Returns the decoded image, or null when the URL is null or malformed, the connection fails,
     * or the stream is not a decodable image. The stream is closed and the connection released on
     * every path through the inner try.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                try (InputStream inputStream = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a broadcast with the app's action and no extras to whatever receivers are registered
     * for it.
     */
    public void Notification_dots() {
        Intent intent = new Intent();
        intent.setAction("fm.breakout.notification");
        sendBroadcast(intent);
    }

    /**
     * Linear search that returns the index of the first chat whose cid equals token, or -1 when
     * none matches or the list is empty.
     */
    int contains(List<CustomData> users, String token) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getCid().equals(token)) {
                return i;
            }
        }
        return -1;
    }

}
