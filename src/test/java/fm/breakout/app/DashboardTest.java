/*
 * Opens DashboardActivity, directly or through SplashActivity, with the extras that a push, a room
 * link or a notification carries, then checks the next activity it starts or the fragment it
 * shows. route builds such an intent from key and value pairs and assertRoute checks its result.
 * One test also publishes chat messages through PubNub clients of its own and seeds the stored
 * chat list to check Home's badge. Each test signs Ann in first.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.StartRoomDialog;
import fm.breakout.app.models.Event;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.tribe.DetailsTribeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The dashboard shell, its Create button and the routes a push or a link hands it. */
public class DashboardTest extends WithLocalServers {

    /**
     * A follow push goes through the splash screen, which hands it to the dashboard, which opens
     * the follower's profile.
     */
    @Test
    public void aFollowPushOpensTheFollowersProfileAndCreateOpensTheStartRoomSheet() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        // The push that Bob's follow sends, as the system tray hands its data to the splash screen.
        Intent push = new Intent(context(), SplashActivity.class)
                .putExtra("from", "fcm").putExtra("userId", id(ann))
                .putExtra("notificationData", new JSONObject().put("type", "follow").put("userID", id(bob))
                        .put("message", "Bob Ray started following you.").put("notificationType", "Follow").toString());
        SplashActivity splash = open(SplashActivity.class, push);
        DashboardActivity dashboard = open(DashboardActivity.class, shadowOf(splash).getNextStartedActivity());

        // The dashboard starts the profile by itself on opening, with Bob's id in "uid".
        Intent profile = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(bob), profile.getStringExtra("uid"));

        dashboard.findViewById(R.id.llCreate).performClick();
        // The dialog is added through a fragment transaction that runs on the main looper, so the
        // looper is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("Start") instanceof StartRoomDialog);
    }

    /** breakoutEID: a live room is joined once the permissions are granted; an upcoming one shows its details. */
    @Test
    public void aRoomLinkJoinsALiveRoomAndShowsAnUpcomingOne() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        // Both events are created as Bob, so Ann only joins or views them.
        String bobToken = tokenOf(bob);
        // An event created without a date is the live one; the second, with a date and time, is
        // upcoming.
        String live = post("v3/createnewevent", bobToken, "eventName", "Morning jazz", "eventType", "public",
                "description", "", "interestIds", "1", "roomType", "0", "roomPrice", "0")
                .getAsJsonObject("data").get("eventId").getAsString();
        String upcoming = post("v3/createevent", bobToken, "eventName", "Evening talk", "eventType", "public",
                "date", "2031-05-01", "time", "18:00", "interestIds", "2", "roomType", "0", "roomPrice", "0")
                .getAsJsonObject("data").get("eventId").getAsString();
        // Granted up front so the join path does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);

        DashboardActivity dashboard = open(DashboardActivity.class,
                new Intent(context(), DashboardActivity.class).putExtra("breakoutEID", live));
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        HomeTest.await(() -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(LiveRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // The room screen gets the whole event as a serializable "EventData" extra.
        assertEquals(live, ((Event) next[0].getSerializableExtra("EventData")).getEventId());

        DashboardActivity second = open(DashboardActivity.class,
                new Intent(context(), DashboardActivity.class).putExtra("breakoutEID", upcoming));
        HomeTest.await(() -> second.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EventDiscDialog));
        // If several sheets are shown, the loop keeps the last one.
        EventDiscDialog sheet = null;
        for (Fragment f : second.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventDiscDialog) {
                sheet = (EventDiscDialog) f;
            }
        }
        assertEquals("Evening talk", sheet.getArguments().getString("upc_event_name"));
    }

    /** A tribe id wins over the flow; otherwise flowdata picks the reward, post or chat screen. */
    @Test
    public void theFlowOfANotificationPicksItsScreenAndATribeGoesFirst() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        // The tribe id sends the user to the tribe even though flowdata "2" would otherwise mean a
        // post.
        assertRoute(route("flowdata", "2", "tribeID", "42"), DetailsTribeActivity.class, "tribeID", "42");
        assertRoute(route("flowdata", "0", "uid", "7", "notype", "Reward", "message", "You earned 5 tokens"),
                BitcoinActivity.class, "message", "You earned 5 tokens");
        // Without a tribe, flowdata "2" opens the post, with NowallPostId passed on as
        // ShareWallPostId.
        assertRoute(route("flowdata", "2", "NowallPostId", "9", "NowallPostType", "comment", "commentsId", "3"),
                ShareWallPostActivity.class, "ShareWallPostId", "9");
        assertRoute(route("flowdata", "4", "uid", "7", "ChannelName", "7_8", "CHATUNAME", "Bob", "FLAG", "0"),
                ChatProfileActivity.class, "ChannelName", "7_8");
    }

    /** Home's chat badge counts the messages others sent while the user was away, not the user's own. */
    @Test
    public void theChatBadgeShowsMessagesOthersSentWhileAway() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        // Bob's id comes first in the channel name.
        String channel = id(bob) + "_" + id(ann);
        // Ann's second client publishes as Ann, so that message counts as her own.
        PubNub annElsewhere = chatOf(ann);
        PubNub bobs = chatOf(bob);
        try {
            long sent = say(annElsewhere, ann, channel, "See you later");
            // Ann left the app just before, with the conversation in her chat list.
            long left = sent - 10_000_000L;
            // PubNub timetokens count in 100-nanosecond units, so 10,000,000 is one second: the
            // away window starts just before Ann's message.
            Utils.setStringPref(context(), Utils.app_last_time, String.valueOf(left));
            CustomData chat = new CustomData(channel, "Bob Ray", "");
            chat.setMessage_Last_Time(left);
            // The chat list holds only this conversation, last seen at the start of the away
            // window.
            Utils.set_ChatList(context(), new ArrayList<>(Collections.singletonList(chat)));

            // A controller is kept so the screen can be paused and resumed later.
            ActivityController<DashboardActivity> dashboard = start(DashboardActivity.class,
                    new Intent(context(), DashboardActivity.class));
            View badge = dashboard.get().findViewById(R.id.tv_msg_count);
            // Ann's own message reaches the conversation's list yet leaves the badge hidden.
            HomeTest.await(() -> Utils.get_ChatList(context()).get(0).getMessagePojoList().size() == 1);
            assertEquals(View.GONE, badge.getVisibility());

            say(bobs, bob, channel, "Are you there?");
            // Pausing and resuming makes the screen count again, now with Bob's message.
            dashboard.pause().resume();
            HomeTest.await(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals(1, Utils.get_ChatList(context()).get(0).getMessage_Notification_count());
        } finally {
            // These clients are not closed by any shared teardown, so the test closes them itself.
            annElsewhere.forceDestroy();
            bobs.forceDestroy();
        }
    }

    /** A PubNub client of the user on another device, on the local stand-in. */
    private static PubNub chatOf(JsonObject user) {
        // The origin comes from a system property and secure is off, so the client talks to the
        // local server over plain HTTP.
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey(App.pubnubSubscribeKey);
        config.setPublishKey(App.pubnubPublishKey);
        config.setOrigin(System.getProperty("breakout.pubnub.origin"));
        config.setSecure(false);
        config.setUuid(id(user));
        return new PubNub(config);
    }

    /** A text message as the chat screens publish it; answers its timetoken. */
    private static long say(PubNub client, JsonObject from, String channel, String text) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("type", "text");
        message.put("message", text);
        message.put("sender", from.get("firstName").getAsString() + " " + from.get("lastName").getAsString());
        message.put("uuid", id(from));
        message.put("pn_channelId", channel);
        // The publish's timetoken is returned so the caller can place the away time relative to
        // it.
        return client.publish().channel(channel).message(message).sync().getTimetoken();
    }

    /**
     * Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private Intent route(String... extras) {
        Intent intent = new Intent(context(), DashboardActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Only the first activity the dashboard starts is checked, with one string extra.
     */
    private void assertRoute(Intent intent, Class<?> screen, String extra, String value) {
        DashboardActivity dashboard = open(DashboardActivity.class, intent);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }
}
