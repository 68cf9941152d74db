/*
 * Exercises push handling, the in-app notification list and the notification level screen against
 * local servers under Robolectric. Each push is built as a map of string pairs and handed to a
 * fresh FCMService, after which the main looper is idled so that posted notifications, broadcasts
 * and started services can be read from Robolectric shadows. Tests then follow the intent saved in
 * a notification or action through SplashActivity and check the extras that the next screen
 * receives. The list and settings tests first seed server state with newUser, tribe and post, then
 * sign in, open the screen, and check the server's stores and the latest toast.
 */
package fm.breakout.app;

import static fm.breakout.app.TribeTest.intent;
import static fm.breakout.app.TribeTest.item;
import static fm.breakout.app.TribeTest.itemWith;
import static fm.breakout.app.TribeTest.member;
import static fm.breakout.app.TribeTest.next;
import static fm.breakout.app.TribeTest.tribe;
import static fm.breakout.app.TribeTest.until;
import static fm.breakout.app.TribeTest.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.notificationList.NotificationInAppActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.DealsNotification;
import fm.breakout.app.restapi.FCMService;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.DetailsTribeActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push notifications and room reminders; the in-app notification list; the notification level. */
public class NotificationTest extends WithLocalServers {

    // ---- push notifications and room reminders ----

    @Test
    public void aTribePushLightsTheHomeDotAndItsNotificationLeadsToTheTribe() throws IOException {
        // Bob is never signed in; only his id travels in the push's userId field and comes back as
        // the fuserID extra of the tap intent.
        JsonObject bob = newUser("bob", "Bob", "Stone");
        signIn(newUser("ann", "Ann", "Lee"));

        // FCM data values are plain strings, so the nested object is sent as a JSON string; its
        // type and tribeId decide where the tap leads.
        push("Readers", "Bob approved your request", "userId", userId(bob),
                "notificationData", "{\"type\":\"joinrequestapproved\",\"tribeId\":\"42\"}");

        // Besides posting a notification, handling the push must send an app broadcast with this
        // action; one matching broadcast is enough.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "fm.breakout.notification".equals(sent.getAction())));
        // onlyNotification fails unless exactly one notification was posted, so an extra or
        // missing post shows up here.
        Notification shown = onlyNotification();
        assertEquals("Readers", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob approved your request", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tribe pushes go to the default channel, while chat pushes use the separate chat channel
        // checked in the next test.
        assertEquals(context().getString(R.string.default_notification_channel_id), shown.getChannelId());
        // getSavedIntent unwraps the PendingIntent, so its target and extras can be checked
        // without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(userId(bob), tap.getStringExtra("fuserID"));

        // Instead of sending the PendingIntent, the test opens SplashActivity with the saved
        // intent and reads the activity that it starts next.
        SplashActivity splash = open(SplashActivity.class, tap);
        Intent dashboard = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // For this join-request-approved payload, the dashboard gets flowdata "0" and the tribeId
        // copied out of the nested JSON.
        assertEquals("0", dashboard.getStringExtra("flowdata"));
        assertEquals("42", dashboard.getStringExtra("tribeID"));
    }

    @Test
    public void aChatPushAddsTheChatAndAMutedChatCountsItsMessagesSilently() throws IOException {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Stone");
        signIn(ann);
        // The channel id is the sender's id, an underscore, then the recipient's id; the same
        // string is sent as pn_channelId and expected back as CHID.
        String channel = userId(bob) + "_" + userId(ann);

        chatPush(channel, bob, "Hi Ann", "17000000000000000");
        // The chat is read back from Utils storage, so the push handler must have saved it; its
        // name is the sender's first and last names joined by a space.
        List<CustomData> chats = Utils.get_ChatList(context());
        assertEquals(1, chats.size());
        assertEquals("Bob Stone", chats.get(0).getName());
        assertEquals(1, chats.get(0).getMessage_Notification_count());
        Notification shown = onlyNotification();
        assertEquals(context().getString(R.string.default_notification_channel_id_chat), shown.getChannelId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(channel, tap.getStringExtra("CHID"));
        assertEquals(userId(bob), tap.getStringExtra("CHUID"));
        assertEquals("Bob Stone", tap.getStringExtra("CSENDER"));

        // Her own message from another device, and a muted chat, post nothing.
        notifications().cancelAll();
        // uuid is Ann's own id here, so the unread count stays at 1 and nothing is posted.
        chatPush(channel, ann, "On my way", "17000000000000001");
        assertEquals(1, Utils.get_ChatList(context()).get(0).getMessage_Notification_count());
        // Muting is done on the stored list and written back with set_ChatList, because the push
        // handler only sees the change through storage.
        chats.get(0).setNotificationStatus(false);
        Utils.set_ChatList(context(), chats);
        chatPush(channel, bob, "Are you there?", "17000000000000002");
        CustomData chat = Utils.get_ChatList(context()).get(0);
        // The count of 2 is Bob's two messages; Ann's own message was not counted.
        assertEquals(2, chat.getMessage_Notification_count());
        // The muted message sits at index 1, right after "Hi Ann", so Ann's own message was not
        // added to this list either.
        assertEquals("Are you there?", chat.getMessagePojoList().get(1).getMessage());
        // cancelAll emptied the manager earlier, so zero here means that neither of the last two
        // pushes posted anything.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void aRoomReminderCountsDownAndItsActionsOpenTheRoomOrDismissIt() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        signIn(newUser("ann", "Ann", "Lee"));

        Notification reminder = reminder(bob, "77");
        assertEquals("Morning show", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The text starts "Starts in " rather than repeating the push body "Starts soon", so the
        // service builds a countdown from eventDate and eventTime.
        assertTrue(reminder.extras.getString(Notification.EXTRA_TEXT).startsWith("Starts in "));
        assertEquals("Breakout", reminder.actions[0].title.toString());
        assertEquals("Dismiss", reminder.actions[1].title.toString());
        // send fires the action's PendingIntent; idling the main looper lets the app handle it
        // before the checks.
        reminder.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the action also removes the reminder from the manager.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent dashboard = shadowOf(open(SplashActivity.class, splash)).getNextStartedActivity();
        // The event id passed to reminder reaches the dashboard as the breakoutEID extra.
        assertEquals("77", dashboard.getStringExtra("breakoutEID"));

        // A second event id is used; reminder asserts exactly one notification, which holds only
        // because the first reminder was already removed.
        reminder(bob, "78").actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        // Dismiss starts no activity; the earlier started activity was already consumed by
        // getNextStartedActivity, so null here concerns only this tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- the in-app notification list ----

    @Test
    public void aUserFollowsBackAndAcceptsATribeInvitationFromTheList() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        // Bob creates a tribe that needs approval, then follows Ann and invites her, all before
        // she signs in, so both events reach her list as rows.
        String hikers = tribe(tokenOf(bob), "Hikers", "needsapproval", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/follow", tokenOf(bob), "userId", userId(ann));
        post("1/tribeinvite", tokenOf(bob), "tribeId", hikers, "userId", userId(ann));
        signIn(ann);

        NotificationInAppActivity screen = open(NotificationInAppActivity.class, intent(NotificationInAppActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_notification_id);
        // Two rows, the follow and the invitation; the first row carries the date heading "Today".
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Today", ((TextView) item(list, 0).findViewById(R.id.heading_datetime_tv)).getText().toString());
        View follow = itemWith(list, "Bob Stone started following you.");
        // Following back through followtext must record Ann following Bob in the server store, and
        // then the button is hidden.
        follow.findViewById(R.id.followtext).performClick();
        until(() -> api.store.isFollowing(userId(ann), userId(bob)));
        until(() -> !itemWith(list, "Bob Stone started following you.").findViewById(R.id.followtext).isShown());

        View invitation = itemWith(list, "Bob Stone invited you to join Hikers");
        assertTrue(invitation.findViewById(R.id.llTribeEnd).isShown());
        // Accepting the invitation makes Ann an approved member even though the tribe needs
        // approval, and the row leaves the list, dropping the count to 1.
        invitation.findViewById(R.id.joinTribeTv).performClick();
        until(() -> "Accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("approved", member(hikers, ann).get("status").getAsString());
        until(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aRowOpensTheScreenOfItsKind() throws IOException {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String annToken = tokenOf(ann);
        String bobToken = tokenOf(bob);
        // The tribe is open to all, so Bob can join directly; the five rows expected come from the
        // five server actions aimed at Ann that follow.
        String hikers = tribe(annToken, "Hikers", "opentoall", "tribemembers", "2");
        post("1/jointribe", bobToken, "tribeId", hikers);
        // The v4 post carries tribeId and the v5 post does not, so the two likes lead to different
        // screens.
        String tribePost = post("v4/setwallpost", annToken, "wallpostText", "Trail", "type", "public", "tribeId", hikers)
                .getAsJsonObject("data").get("wallpostId").getAsString();
        String wallPost = post("v5/setwallpost", annToken, "wallpostText", "Hello", "type", "public")
                .getAsJsonObject("data").get("wallpostId").getAsString();
        post("1/setwalllike", bobToken, "wallpostId", tribePost, "emoji", "Like");
        post("1/setwalllike", bobToken, "wallpostId", wallPost, "emoji", "Like");
        post("1/follow", bobToken, "userId", userId(ann));
        api.money.reward(userId(ann), "admin_credit", "You earned 5 tokens", "5");
        signIn(ann);

        NotificationInAppActivity screen = open(NotificationInAppActivity.class, intent(NotificationInAppActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_notification_id);
        until(() -> list.getAdapter().getItemCount() == 5);
        // Likes in order: the wall post's, newest, first.
        assertEquals(wallPost, tap(list, 2, AllNewLikeActivity.class).getStringExtra("wallPostIdData"));
        // The tribe post's like opens tribe details, and the extra carries the tribe's id, not the
        // post's.
        assertEquals(hikers, tap(list, 3, DetailsTribeActivity.class).getStringExtra("tribeID"));
        // Rows whose position is not fixed are found by their text and tapped through the View
        // overload.
        assertEquals(userId(bob), tap(itemWith(list, "Bob Stone started following you."), UserProfileActivity.class).getStringExtra("uid"));
        tap(itemWith(list, "You earned 5 tokens"), TokenHistoryActivity.class);
    }

    // ---- the notification level ----

    @Test
    public void theLevelChosenInSettingsReachesTheServerAndStaysChosen() throws IOException {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
        settings.findViewById(R.id.tv_Room_Notification).performClick();
        NotificationLevelActivity levels = next(NotificationLevelActivity.class);
        RecyclerView list = levels.findViewById(R.id.rv_notification_level_list);
        View update = levels.findViewById(R.id.tvUpdate);
        // Update stays hidden until a level is picked.
        assertFalse(update.isShown());

        // Row 3 is the trending level; after the update the server store holds 5 for Ann.
        RadioButton trending = item(list, 3).findViewById(R.id.radioselectId);
        assertEquals("My Interests (Trending and Relevant)", ((TextView) item(list, 3).findViewById(R.id.usernameTextid)).getText().toString());
        trending.performClick();
        assertTrue(update.isShown());
        update.performClick();
        until(() -> Integer.valueOf(5).equals(api.notifications.levels.get(userId(ann))));
        until(() -> "Notification Level Updated.".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen shows row 3 checked and row 4 unchecked, so the saved choice is read back
        // rather than a default being shown.
        NotificationLevelActivity again = open(NotificationLevelActivity.class, intent(NotificationLevelActivity.class));
        RecyclerView shown = again.findViewById(R.id.rv_notification_level_list);
        assertTrue(((RadioButton) item(shown, 3).findViewById(R.id.radioselectId)).isChecked());
        assertFalse(((RadioButton) item(shown, 4).findViewById(R.id.radioselectId)).isChecked());
    }

    // ---- helpers ----

    /** Delivers a push to the app's messaging service, as Firebase does. */
    private static void push(String title, String body, String... data) {
        // data alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException when
        // it reads data[i + 1].
        Map<String, String> payload = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            payload.put(data[i], data[i + 1]);
        }
        // A new service is set up for each push, so onMessageReceived runs the app's own handler.
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(payload, title, body));
        // Work that the handler posts to the main looper runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chat message pushed by PubNub for the channel's members. */
    private static void chatPush(String channel, JsonObject sender, String message, String timetoken) {
        // The display name is built the same way the tests expect it, for example "Bob Stone".
        String name = sender.get("firstName").getAsString() + " " + sender.get("lastName").getAsString();
        // uuid is the sender's id, which is how a message the signed-in user sent from another
        // device is told apart.
        push(name, message, "pn_channelId", channel, "sender", name, "uuid", userId(sender), "message", message,
                "timetoken", timetoken, "profile_url", "");
    }

    /** Pushes the reminder of a room that starts next year and runs the service it starts; returns its notification. */
    private static Notification reminder(JsonObject host, String eventId) {
        // January 1 of next year keeps the room in the future whenever the test runs, so a
        // countdown text is always possible.
        push("Morning show", "Starts soon", "type", "sendnotificationtobeforestartroom", "userId", userId(host),
                "eventId", eventId, "eventName", "Morning show", "eventDate", (java.time.Year.now().getValue() + 1) + "-01-01",
                "eventTime", "09:30");
        // Robolectric only records a started service, so the test checks the intent's target and
        // then builds and runs DealsNotification with that intent itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DealsNotification.class.getName(), start.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1, and the idle that follows lets the service
        // post its notification.
        Robolectric.buildService(DealsNotification.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return onlyNotification();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification onlyNotification() {
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Taps the row and returns the screen it asked for. */
    private static Intent tap(View row, Class<?> screen) {
        // lay_notification is the part of a row that takes the click.
        row.findViewById(R.id.lay_notification).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent tap(RecyclerView list, int position, Class<?> screen) {
        // Tap by adapter position, used where the order of rows is known.
        return tap(item(list, position), screen);
    }
}
