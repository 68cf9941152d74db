/*
 * Robolectric tests that drive the chat inbox, the new-chat list and the one-to-one conversation
 * screen, seeding users, follows, conversations and messages through helpers inherited from
 * ChatTestBase. They check both the views and what the PubNub side records: push channels,
 * memberships, published messages, files and reactions. A common pattern is to open a screen, wait
 * on a condition over its RecyclerView rows, act on a row, and then read the extras of the next
 * started activity. Some tests route the app's PubNub traffic through relayPubNub, which swaps the
 * breakout.pubnub.origin system property. That relay must therefore be opened before the screen
 * whose clients should use it, and closed afterwards so the old origin comes back.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pubnub.api.PubNubException;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper;
import com.sun.net.httpserver.HttpServer;

import fm.breakout.app.chatmodule.Chat_Activity;
import fm.breakout.app.chatmodule.OpenChatImageActivity;
import fm.breakout.app.chatmodule.new_memmber_chat.ChatConversationListActivity;
import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.dialogs.ChatMuteDialog;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.filepicker.activity.DirSelectActivity;
import fm.breakout.app.filepicker.activity.FilePickerActivity;
import fm.breakout.app.filepicker.config.Configurations;
import fm.breakout.app.restapi.SocketConnection;
import fm.breakout.app.restapi.Utils;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Chat inbox, starting a one-to-one chat, the one-to-one conversation. */
public class ChatTest extends ChatTestBase {

    // ---------------------------------------------------------------- inbox

    @Test
    public void theInboxListsTheConversationsOfTheUserWithTheirLastMessage() throws Exception {
        // The direct channel for the pair comes from channelOf, and it is passed as both the first
        // and second argument of conversation.
        String channel = channelOf(ann, bob);
        conversation(channel, channel, "direct", ann, bob);
        say(bobChat, bob, channel, "See you in the room");
        // A conversation without a name, which the inbox gives up while the other one loads.
        conversation("nameless", null, "group", ann);
        // Written on a relay executor thread and read on the test thread, so it is an
        // AtomicBoolean rather than a plain field.
        AtomicBoolean givenUp = new AtomicBoolean();
        // The service answers its only page of memberships with no next cursor; on a slow
        // network the history comes late and the end of the membership later still.
        try (AutoCloseable slow = relayPubNub((request, answer) -> {
            // The pattern matches any user's membership listing. Dropping the "next" cursor leaves
            // the app with a single page, so it has nothing further to page through.
            if (request.matches("GET /v2/objects/.*/uuids/.*/channels")) {
                JsonObject page = JsonParser.parseString(answer).getAsJsonObject();
                page.remove("next");
                return page.toString();
            }
            // Each history answer is held back 300 ms before it is relayed.
            if (request.startsWith("GET /v3/history/")) {
                Thread.sleep(300);
            }
            // Every PATCH is held back a full second. The flag is set before the answer is
            // returned, so it marks the moment that answer is about to leave the relay, not its
            // arrival in the app.
            if (request.startsWith("PATCH ")) {
                Thread.sleep(1000);
                givenUp.set(true);
            }
            return answer;
        })) {
            // The inbox is opened inside the try block, so its PubNub clients see the relay's
            // origin for the whole run.
            Chat_Activity inbox = open(Chat_Activity.class, new Intent(context(), Chat_Activity.class));
            RecyclerView list = inbox.findViewById(R.id.rv_chat_list);
            // The name comes from the other member's profile on the API server.
            waitRunning(() -> "Bob Ray".equals(text(row(list, 0), R.id.usernameTextid)));
            // givenUp turns true just before the delayed PATCH answer is relayed. The half-second
            // sleep and later() that follow give that answer time to reach the app before anything
            // is checked.
            waitFor(givenUp::get);
            Thread.sleep(500);
            later();
            // Exactly one row remains: the nameless group is neither shown nor kept in the stored
            // chat list.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(1, Utils.get_ChatList(context()).size());
            assertEquals("Bob Ray", text(row(list, 0), R.id.usernameTextid));
            assertEquals("See you in the room", text(row(list, 0), R.id.tvLastMessage));
            // DEVICE is checked for a push registration on the direct channel once the inbox has
            // loaded.
            assertTrue(pubnub.pushChannels(DEVICE).contains(channel));
            // The nameless channel must no longer be among Ann's memberships after the inbox has
            // dealt with it.
            assertTrue(!pubnub.memberships(id(ann)).contains("nameless"));

            // Tapping the row must start ChatProfileActivity with the channel and the other
            // member's id as extras.
            row(list, 0).performClick();
            Intent chat = shadowOf(inbox).getNextStartedActivity();
            assertEquals(ChatProfileActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(channel, chat.getStringExtra("ChannelName"));
            assertEquals(id(bob), chat.getStringExtra("uid"));
        }
    }

    /** What a relay does with an answer: given "METHOD /path" and the answer, gives what to send. */
    private interface Change {
        /**
         * request carries only the method and path, with no query string, because the relay builds
         * it from getPath.
         */
        String apply(String request, String answer) throws Exception;
    }

    /**
     * Puts a relay between the app's PubNub clients and the stand-in that passes each answer
     * through change, as a service or network answering otherwise would. Closing it ends that.
     */
    private static AutoCloseable relayPubNub(Change change) throws IOException {
        // The current origin is read before it is replaced, so close can put it back.
        String origin = System.getProperty("breakout.pubnub.origin");
        // A zero read timeout means OkHttp never times out reading, so an answer held back by
        // change cannot fail on the relay's own upstream call.
        OkHttpClient http = new OkHttpClient.Builder().readTimeout(Duration.ZERO).build();
        // Port 0 lets the system choose a free port; the real port is read back from getAddress
        // when the origin property is rewritten.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so a change that sleeps delays only
        // its own answer and not others queued behind it.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // GET is forwarded with no body, since OkHttp rejects a body on GET. Any other method
            // forwards the raw bytes, with the original Content-Type, or with no media type when
            // that header is absent.
            RequestBody sent = method.equals("GET") ? null : RequestBody.create(
                    type == null ? null : MediaType.get(type), exchange.getRequestBody().readAllBytes());
            // The full request URI, query included, goes to the saved origin, so the upstream sees
            // the request exactly as the app sent it.
            Request request = new Request.Builder().url("http://" + origin + exchange.getRequestURI()).method(method, sent).build();
            try (Response response = http.newCall(request).execute()) {
                // The whole upstream body is read as a string before change sees it. The length
                // sent is that of the rewritten bytes, not the upstream length.
                byte[] answer = change.apply(method + " " + exchange.getRequestURI().getPath(), response.body().string())
                        .getBytes(StandardCharsets.UTF_8);
                // The status code is copied from the upstream, but the Content-Type is always
                // JSON, whatever the upstream said.
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(response.code(), answer.length);
                exchange.getResponseBody().write(answer);
            } catch (Exception e) {
                // Any failure, whether in forwarding or inside change, is wrapped as an
                // IOException; finally then closes the exchange in every case.
                throw new IOException(e);
            } finally {
                exchange.close();
            }
        });
        relay.start();
        // From here on, the origin points at the relay's loopback address and chosen port.
        System.setProperty("breakout.pubnub.origin", "127.0.0.1:" + relay.getAddress().getPort());
        // Closing restores the saved origin and then stops the relay with no grace delay.
        return () -> {
            System.setProperty("breakout.pubnub.origin", origin);
            relay.stop(0);
        };
    }

    @Test
    public void aChatStartedBySomeoneFollowedReachesTheInboxByPush() throws Exception {
        // Following Bob from his profile is what must register the pair's channel for push on
        // DEVICE; that registration is awaited before Bob writes.
        String channel = channelOf(ann, bob);
        UserProfileActivity profile = open(UserProfileActivity.class,
                new Intent(context(), UserProfileActivity.class).putExtra("uid", id(bob)));
        waitRunning(() -> "Bob Ray".equals(text(profile.getWindow().getDecorView(), R.id.user_name_id)));
        profile.findViewById(R.id.followus).performClick();
        waitRunning(() -> pubnub.pushChannels(DEVICE).contains(channel));

        // Bob's chat screen publishes his first message with the part that FCM pushes.
        Map<String, Object> data = new HashMap<>();
        // The same map serves as both the common payload and the FCM data. It carries the sender's
        // name and id, a timetoken from Utils.getCurrentHourToken, and the channel under
        // pn_channelId.
        data.put("type", "text");
        data.put("message", "Hello Ann");
        data.put("sender", "Bob Ray");
        data.put("uuid", id(bob));
        data.put("profile_url", "");
        data.put("timetoken", Utils.getCurrentHourToken());
        data.put("pn_channelId", channel);
        PushPayloadHelper payload = new PushPayloadHelper();
        payload.setCommonPayload(data);
        payload.setFcmPayload(new PushPayloadHelper.FCMPayload().setData(data)
                .setNotification(new PushPayloadHelper.FCMPayload.Notification().setTitle("Bob Ray sent you message").setBody("Hello Ann")));
        // The message is published from Bob's client, so it reaches Ann only as a push.
        bobChat.publish().channel(channel).message(payload.build()).sync();
        // The stored chat list is checked before any inbox is open, so the entry can only come
        // from handling the push.
        waitFor(() -> Utils.get_ChatList(context()).size() == 1);
        assertEquals("Bob Ray", Utils.get_ChatList(context()).get(0).getName());

        Chat_Activity inbox = open(Chat_Activity.class, new Intent(context(), Chat_Activity.class));
        RecyclerView list = inbox.findViewById(R.id.rv_chat_list);
        waitRunning(() -> "Bob Ray".equals(text(row(list, 0), R.id.usernameTextid)));
        assertEquals("Hello Ann", text(row(list, 0), R.id.tvLastMessage));
    }

    @Test
    public void aMutedConversationStopsPushingOnceTheAppIsLeft() throws Exception {
        String channel = channelOf(ann, bob);
        conversation(channel, channel, "direct", ann, bob);
        say(bobChat, bob, channel, "Are you coming?");
        ActivityController<Chat_Activity> screen = start(Chat_Activity.class,
                new Intent(context(), Chat_Activity.class));
        Chat_Activity inbox = screen.get();
        RecyclerView list = inbox.findViewById(R.id.rv_chat_list);
        waitRunning(() -> "Bob Ray".equals(text(row(list, 0), R.id.usernameTextid)));
        // No mute mark is shown at first, since the conversation starts unmuted.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_notification_chat).getVisibility());

        // A long press must open the mute sheet as a fragment tagged "Ask".
        row(list, 0).performLongClick();
        waitFor(() -> inbox.getSupportFragmentManager().findFragmentByTag("Ask") != null);
        ChatMuteDialog sheet = (ChatMuteDialog) inbox.getSupportFragmentManager().findFragmentByTag("Ask");
        Switch notifications = sheet.getView().findViewById(R.id.switch_chat_mute);
        // A checked switch means notifications are on. The click turns them off.
        assertTrue(notifications.isChecked());
        notifications.performClick();

        // The row shows the mute mark at once, yet the channel stays registered for push until the
        // inbox is paused.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_notification_chat).getVisibility());
        assertTrue(pubnub.pushChannels(DEVICE).contains(channel));
        screen.pause();
        // Pausing the screen must remove the muted channel from DEVICE's push channels.
        waitFor(() -> !pubnub.pushChannels(DEVICE).contains(channel));
    }

    @Test
    public void theMuteSheetKeepsItsConversationWhenThePhoneTurns() throws Exception {
        String channel = channelOf(ann, bob);
        conversation(channel, channel, "direct", ann, bob);
        // A second, group conversation makes the list two rows long, so the sheet has to remember
        // which row it was opened for.
        conversation("jam", "Friday Jam", "group", ann, bob);
        say(bobChat, bob, "jam", "Who brings the drums?");
        say(bobChat, bob, channel, "Are you coming?");
        ActivityController<Chat_Activity> screen = start(Chat_Activity.class,
                new Intent(context(), Chat_Activity.class));
        RecyclerView list = screen.get().findViewById(R.id.rv_chat_list);
        // Both last messages fall in the same second, so either conversation may come second.
        List<String> both = Arrays.asList("Bob Ray", "Friday Jam");
        waitRunning(() -> both.contains(text(row(list, 0), R.id.usernameTextid))
                && both.contains(text(row(list, 1), R.id.usernameTextid)));
        // Whichever name landed second is remembered, because the order of the two rows is not
        // fixed.
        String second = text(row(list, 1), R.id.usernameTextid);

        row(list, 1).performLongClick();
        waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("Ask") != null);
        // The phone turns with the sheet open: the inbox, and the sheet with it, are made anew.
        Chat_Activity inbox = screen.recreate().get();
        RecyclerView turned = inbox.findViewById(R.id.rv_chat_list);
        // The rebuilt list is awaited until its second row again shows the remembered name, so row
        // indexes mean the same rows as before the turn.
        waitRunning(() -> second.equals(text(row(turned, 1), R.id.usernameTextid)));
        ChatMuteDialog sheet = (ChatMuteDialog) inbox.getSupportFragmentManager().findFragmentByTag("Ask");
        // The restored sheet must still name the conversation it was opened for.
        assertEquals(second, text(sheet.getView(), R.id.channel_name));
        Switch notifications = sheet.getView().findViewById(R.id.switch_chat_mute);
        assertTrue(notifications.isChecked());
        notifications.performClick();

        // Muting through the restored sheet marks only the row it was opened on, and leaves the
        // other row unmarked.
        assertEquals(View.VISIBLE, row(turned, 1).findViewById(R.id.iv_notification_chat).getVisibility());
        assertEquals(View.GONE, row(turned, 0).findViewById(R.id.iv_notification_chat).getVisibility());
    }

    @Test
    public void hidingAConversationEndsTheMembershipOfIt() throws Exception {
        String channel = channelOf(ann, bob);
        conversation(channel, channel, "direct", ann, bob);
        say(bobChat, bob, channel, "Old news");
        Chat_Activity inbox = open(Chat_Activity.class, new Intent(context(), Chat_Activity.class));
        RecyclerView list = inbox.findViewById(R.id.rv_chat_list);
        waitRunning(() -> "Bob Ray".equals(text(row(list, 0), R.id.usernameTextid)));

        // The first row is swiped open and its button tapped; the confirmation dialog must offer
        // "Hide".
        swipeOpen(list, 0);
        tapSwipeButton(list, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Hide", text(confirm.findViewById(android.R.id.content), R.id.tv_ok));
        confirm.findViewById(R.id.tv_ok).performClick();

        // After confirming, the list empties, Ann's membership of the channel is gone, and the
        // no-chat image shows.
        waitRunning(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(!pubnub.memberships(id(ann)).contains(channel));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.ll_No_Chat_Image).getVisibility());
    }

    @Test
    public void theOnlineStripShowsFollowersAsTheyComeOnlineAndOpensTheirChat() throws Exception {
        // Bob follows Ann, which is what puts Bob in Ann's online strip.
        post("1/follow", tokenOf(bob), "userId", id(ann));
        // The dashboard opens the app's socket before the inbox can be reached.
        SocketConnection.socketConnect(id(ann), Utils.getStringPref(context(), Utils.access_token));
        ActivityController<Chat_Activity> screen = start(Chat_Activity.class, new Intent(context(), Chat_Activity.class));
        Chat_Activity inbox = screen.get();
        RecyclerView strip = inbox.findViewById(R.id.rv_online_user_list);
        waitRunning(() -> "Bob".equals(text(row(strip, 0), R.id.userfullname)));
        // Bob is listed as offline until some client reports a status for him.
        assertEquals(R.drawable.user_offline, statusDot(strip));

        IO.Options options = new IO.Options();
        // forceNew makes socket.io build a separate manager, so Bob's connection does not share
        // the one the app opened for Ann.
        options.forceNew = true;
        Socket bobsPhone = IO.socket(System.getProperty("breakout.socket.url"), options);
        bobsPhone.connect();
        try {
            waitFor(bobsPhone::connected);
            // The status change is emitted on Bob's own socket, and the strip's dot must switch to
            // the online drawable.
            bobsPhone.emit("ChangeMyStatus", new JSONObject().put("userId", id(bob)).put("status", "Online"));
            waitRunning(() -> statusDot(strip) == R.drawable.user_online);
        } finally {
            // The connection is closed in finally, so a failed wait does not leave Bob's socket
            // open.
            bobsPhone.disconnect();
        }

        row(strip, 0).findViewById(R.id.ll_userProfile).performClick();
        Intent chat = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChatProfileActivity.class.getName(), chat.getComponent().getClassName());
        // Opening a chat from the strip uses the same channel name that channelOf gives for the
        // pair.
        assertEquals(channelOf(ann, bob), chat.getStringExtra("ChannelName"));
        // The inbox closed, its listeners leave the app's socket.
        screen.pause().stop().destroy();
        assertFalse(App.ioSocket.hasListeners("userStatusList") || App.ioSocket.hasListeners("UserStatusChanged"));
    }

    private static int statusDot(RecyclerView strip) {
        // The drawable shadow reports which resource the first row's status background was
        // inflated from, so it can be compared with R.drawable ids.
        return shadowOf(row(strip, 0).findViewById(R.id.ll_Current_status).getBackground()).getCreatedFromResId();
    }

    // ---------------------------------------------------------------- new chat

    @Test
    public void theNewChatListOpensTheChatOnTheChannelOfBothIds() throws Exception {
        // Cat's id has a digit more than Ann's and starts lower, so only a numeric comparison
        // puts it first.
        long target = 1;
        // target ends as the smallest power of ten greater than Ann's id. For an id of 57 it goes
        // 1, 10, 100. Because the test is "<=", an id of exactly 100 gives 1000.
        while (target <= Long.parseLong(id(ann))) {
            target *= 10;
        }
        // Ids are drawn and thrown away until newId returns at least target - 1 (99 in that
        // example). Cat is created after that.
        while (Long.parseLong(api.store.newId()) < target - 1) {
            // skip ids
        }
        JsonObject cat = newUser("cat", "Cat", "Day");
        // Cat follows Ann, which is what puts Cat on Ann's new-chat list.
        post("1/follow", tokenOf(cat), "userId", id(ann));
        Chat_Activity inbox = open(Chat_Activity.class, new Intent(context(), Chat_Activity.class));
        inbox.findViewById(R.id.lay_addChat).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChatConversationListActivity.class.getName(), next.getComponent().getClassName());

        ChatConversationListActivity people = open(ChatConversationListActivity.class, next);
        RecyclerView list = people.findViewById(R.id.rv_chat_list);
        waitFor(() -> "Cat Day".equals(text(row(list, 0), R.id.usernameTextid)));
        assertEquals("@cat", text(row(list, 0), R.id.tv_username));
        row(list, 0).findViewById(R.id.main_rl).performClick();

        Intent chat = shadowOf(people).getNextStartedActivity();
        assertEquals(ChatProfileActivity.class.getName(), chat.getComponent().getClassName());
        // The channel name puts Cat's id first, which is the order the comment above ties to a
        // numeric comparison of the ids.
        assertEquals(id(cat) + "_" + id(ann), chat.getStringExtra("ChannelName"));
        assertEquals(id(cat), chat.getStringExtra("uid"));
        assertEquals("Cat Day", chat.getStringExtra("CHATUNAME"));
        // FLAG "1" and CHATUNAME come along with the channel. The list screen finishes once the
        // chat is started.
        assertEquals("1", chat.getStringExtra("FLAG"));
        assertTrue(people.isFinishing());
    }

    @Test
    public void anEmptyNextPageLeavesTheTwentyPeopleOnTheNewChatList() throws Exception {
        // Twenty followers fill exactly one page of the list.
        for (int i = 1; i <= 20; i++) {
            post("1/follow", tokenOf(newUser("fan" + i, "Fan", "No" + i)), "userId", id(ann));
        }
        ChatConversationListActivity people = open(ChatConversationListActivity.class,
                new Intent(context(), ChatConversationListActivity.class));
        RecyclerView list = people.findViewById(R.id.rv_chat_list);
        // The last row on screen asks for page 2, with the loader row below it; page 2 is empty.
        waitFor(() -> row(list, 19) != null && list.getAdapter().getItemCount() == 21);
        // Once the empty page 2 arrives, only the loader row goes away. The list stays visible and
        // the no-result text stays hidden.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, people.findViewById(R.id.tv_no_result_found).getVisibility());
    }

    @Test
    public void theNewChatListSignsOutASessionTheServerNoLongerKnows() {
        // The token is replaced with one the API server does not accept.
        Utils.setStringPref(context(), Utils.access_token, "a-token-the-server-forgot");
        ChatConversationListActivity people = open(ChatConversationListActivity.class,
                new Intent(context(), ChatConversationListActivity.class));
        waitFor(people::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());
        // Besides starting LoginActivity and finishing, the screen must clear the stored userId to
        // an empty string.
        assertEquals("", Utils.getStringPref(context(), Utils.userId));
    }

    // ---------------------------------------------------------------- conversation

    private Intent chatWithBob() {
        // These are the extras the inbox passes when a row is tapped, with Bob's display name and
        // an empty ANOTHER_PROFILE added.
        Intent intent = new Intent(context(), ChatProfileActivity.class);
        intent.putExtra("uid", id(bob));
        intent.putExtra("ChannelName", channelOf(ann, bob));
        intent.putExtra("CHATUNAME", "Bob Ray");
        intent.putExtra("ANOTHER_PROFILE", "");
        return intent;
    }

    @Test
    public void aConversationShowsItsHistoryAndSendsWhatIsTyped() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "Hello Ann");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        // Bob's history message must show as the first row, in the receiver's bubble.
        waitRunning(() -> "Hello Ann".equals(text(row(rows, 0), R.id.tvReceiverMsg)));

        EditText box = chat.findViewById(R.id.chat_area);
        box.setText("Hi Bob");
        // later() runs before the send button is clicked, so the typed text is in place when the
        // click is handled.
        later();
        chat.findViewById(R.id.sendIv).performClick();
        // The sent text appears as row 1 in the sender's bubble, and the input box is cleared.
        waitRunning(() -> "Hi Bob".equals(text(row(rows, 1), R.id.tvSenderMsg)));
        assertEquals("", box.getText().toString());
        List<JsonElement> sent = pubnub.messages(channel);
        // The last message on the channel must carry the text and Ann's id as uuid. After sending,
        // both users are members of the channel.
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("Hi Bob", last.get("message").getAsString());
        assertEquals(id(ann), last.get("uuid").getAsString());
        assertTrue(pubnub.memberships(id(ann)).contains(channel));
        assertTrue(pubnub.memberships(id(bob)).contains(channel));
    }

    @Test
    public void aMessageAfterTheNetworkDropsAndReturnsShowsOnce() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "Hi");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> "Hi".equals(text(row(rows, 0), R.id.tvReceiverMsg)));

        // The history fetch count is saved before the simulated drop, so the reload it triggers
        // can be detected.
        int fetched = pubnub.fetches();
        chat.onNetworkConnectionChanged(false);
        chat.onNetworkConnectionChanged(true);
        // The screen subscribes again and, once connected, loads the history again; the next
        // message is sent after that load, so it comes only live.
        waitRunning(() -> pubnub.fetches() > fetched);
        later();
        say(bobChat, bob, channel, "Again");
        waitRunning(() -> rows.getAdapter().getItemCount() >= 2);
        // Half a second is allowed for a duplicate row to arrive, if one does, before the count is
        // checked. That count must be exactly 2.
        Thread.sleep(500);
        later();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Again", text(row(rows, 1), R.id.tvReceiverMsg));
    }

    @Test
    public void theOtherUserTypingShowsTheIndicatorUntilTheSignalsStop() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "Wait, I'm writing");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> text(row(rows, 0), R.id.tvReceiverMsg) != null);
        View typing = chat.findViewById(R.id.typingIndicator);
        assertEquals(View.GONE, typing.getVisibility());

        // A single typing_on signal is sent. The indicator must show and then hide again with no
        // further signal.
        bobChat.signal().channel(channel).message("typing_on").sync();
        waitFor(() -> typing.getVisibility() == View.VISIBLE);
        waitFor(() -> typing.getVisibility() == View.GONE);
    }

    @Test
    public void theOtherUserComingAndGoingShowsOnlineAndOffline() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "Knock knock");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> text(row(rows, 0), R.id.tvReceiverMsg) != null);

        // Bob subscribes with presence to go online and unsubscribes to go offline; Ann's screen
        // must follow both.
        bobChat.subscribe().channels(Collections.singletonList(channel)).withPresence().execute();
        waitRunning(() -> "Online".equals(text(chat.getWindow().getDecorView(), R.id.tv_user_status)));
        bobChat.unsubscribe().channels(Collections.singletonList(channel)).execute();
        waitRunning(() -> "Offline".equals(text(chat.getWindow().getDecorView(), R.id.tv_user_status)));
    }

    @Test
    public void aPictureInTheHistoryShowsAndOpensFullScreen() throws Exception {
        String channel = channelOf(ann, bob);
        // The file is sent before the text, so the picture is row 0 and "Look at this" is row 1.
        bobChat.sendFile().channel(channel).fileName("beach.png")
                .inputStream(new ByteArrayInputStream("a picture".getBytes(StandardCharsets.UTF_8))).sync();
        say(bobChat, bob, channel, "Look at this");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> "Look at this".equals(text(row(rows, 1), R.id.tvReceiverMsg)));
        View picture = row(rows, 0).findViewById(R.id.ffReceiverLayout);
        assertEquals(View.VISIBLE, picture.getVisibility());

        row(rows, 0).findViewById(R.id.ivReceiverImage).performClick();
        // The main looper is idled so that the start of the full-screen activity, if posted, has
        // run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(OpenChatImageActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen view receives the file's name as the FileName extra.
        assertEquals("beach.png", full.getStringExtra("FileName"));
    }

    @Test
    public void picturesFromTheGalleryAndDocumentsAreSentAsFiles() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "Send me the plan");
        // Granting image, video and camera permissions lets the attachment menu open.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> text(row(rows, 0), R.id.tvReceiverMsg) != null);

        // A document, picked from the storage.
        File plan = new File(Environment.getExternalStorageDirectory(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write("the plan".getBytes(StandardCharsets.UTF_8));
        }
        openAttachments(chat);
        chat.findViewById(R.id.menu_attachment_document).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(DirSelectActivity.class.getName(), pick.getComponent().getClassName());
        DirSelectActivity picker = open(DirSelectActivity.class, pick);
        RecyclerView files = picker.findViewById(R.id.rvFiles);
        waitFor(() -> "plan.pdf".equals(text(row(files, 0), R.id.tvName)));
        row(files, 0).performClick();
        // Robolectric does not carry results between activities, so the picker's result code and
        // intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitRunning(() -> fileNames(channel).contains("plan.pdf"));

        // A picture, picked from the gallery.
        File photo = new File(context().getCacheDir(), "sunset.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The bytes written are the PNG file signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        openAttachments(chat);
        chat.findViewById(R.id.menu_attachment_gallery).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), gallery.getComponent().getClassName());
        ImagePickerActivity imagePicker = open(ImagePickerActivity.class, gallery);
        Intent system = shadowOf(imagePicker).getNextStartedActivity();
        // The system picker's answer is faked as a file URI for the photo, and ImagePickerActivity
        // must then finish with RESULT_OK.
        shadowOf(imagePicker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, shadowOf(imagePicker).getResultCode());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, shadowOf(imagePicker).getResultIntent());
        // The photo is written as sunset.png but is checked as a file whose name ends in .jpg on
        // the channel.
        waitRunning(() -> fileNames(channel).stream().anyMatch(name -> name.endsWith(".jpg")));
        // Each file comes back to the sender as a picture row of the thread.
        waitRunning(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.ffSenderLayout).getVisibility());
    }

    /** A picker of sounds asks for the audio read permission, beside the image one the app holds, and lists them once given. */
    @Test
    public void aPickerOfSoundsAsksForTheAudioPermission() throws Exception {
        // Only the image permission is granted up front, so the audio permission is the only one
        // left to ask for.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Files.write(new File(Environment.getExternalStorageDirectory(), "song.mp3").toPath(), new byte[]{1, 2, 3});
        // The configuration shows audio only and turns the permission check on.
        FilePickerActivity picker = open(FilePickerActivity.class, new Intent(context(), FilePickerActivity.class)
                .putExtra("CONFIGS", new Configurations.Builder().setCheckPermission(true).setShowFiles(false)
                        .setShowImages(false).setShowAudios(true).setShowVideos(false).build()));
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Exactly one permission is asked for: audio.
        assertEquals(List.of(Manifest.permission.READ_MEDIA_AUDIO), Arrays.asList(asked.requestedPermissions));
        // The permission result is delivered by hand with a grant, after which song.mp3 must be
        // listed.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView files = picker.findViewById(R.id.rvFiles);
        waitFor(() -> "song.mp3".equals(text(row(files, 0), R.id.tvName)));
    }

    /** Taps the clip, lets the permission check pass, and so opens the attachment menu. */
    private static void openAttachments(ChatProfileActivity chat) {
        chat.findViewById(R.id.send_attach).performClick();
        // The clip may start a permission activity; when it does, that activity is started here so
        // the check can pass. When nothing was started, the step is skipped.
        Intent dexter = shadowOf(chat).getNextStartedActivity();
        if (dexter != null) {
            start(activityClass(dexter), dexter);
        }
        // Idling the main looper lets the menu become visible before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.menu_attachments).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class named in the intent's component is loaded. A missing class fails the test
            // as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the files sent on the channel, from its history. */
    private List<String> fileNames(String channel) {
        List<String> names = new ArrayList<>();
        for (JsonElement message : pubnub.messages(channel)) {
            // Messages with no "file" object, such as plain text, are skipped. For each file
            // message, its name is collected.
            JsonObject file = message.getAsJsonObject().getAsJsonObject("file");
            if (file != null) {
                names.add(file.get("name").getAsString());
            }
        }
        return names;
    }

    @Test
    public void aReactionIsAddedSwappedAndTakenBack() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "Great show tonight");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> text(row(rows, 0), R.id.tvReceiverMsg) != null);

        // Popup index 2 must give "love" and index 0 "like". Picking "like" while "love" is set
        // swaps it, and picking "like" again takes it back.
        react(rows, 2);
        waitRunning(() -> "love".equals(reactionOf(channel)));
        waitRunning(() -> row(rows, 0).findViewById(R.id.llEmojiView).getVisibility() == View.VISIBLE);
        react(rows, 0);
        waitRunning(() -> "like".equals(reactionOf(channel)));
        // The reaction is taken back only once the screen shows the one it has now.
        waitRunning(() -> shows(row(rows, 0), R.drawable.iv_emoji_light_like, R.drawable.iv_emoji_dark_like));
        react(rows, 0);
        waitRunning(() -> reactionOf(channel) == null);
        waitRunning(() -> row(rows, 0).findViewById(R.id.llEmojiView).getVisibility() == View.GONE);
    }

    /** Whether a row's reaction shows one of the given images. */
    private static boolean shows(View row, int... images) {
        ImageView emoji = row.findViewById(R.id.ivReceiverEmoji);
        // A row with no emoji drawable reads as 0, which no resource id equals, so the result is
        // false.
        int shown = emoji.getDrawable() == null ? 0 : shadowOf(emoji.getDrawable()).getCreatedFromResId();
        return Arrays.stream(images).anyMatch(image -> image == shown);
    }

    /** Long-presses the first message and picks the reaction at the index in the popup. */
    private static void react(RecyclerView rows, int index) {
        // later() runs before the long press, so the row is laid out and up to date when it is
        // pressed.
        later();
        longPress(rows, 0);
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ann's reaction on the channel's first message on the server, or null. */
    private String reactionOf(String channel) {
        try {
            // The history is fetched through Bob's client with message actions included, and only
            // the first message of the channel is read.
            List<PNFetchMessageItem> items = bobChat.fetchMessages().channels(Collections.singletonList(channel))
                    .includeMessageActions(true).sync().getChannels().get(channel);
            String found = null;
            for (Map.Entry<String, List<PNFetchMessageItem.Action>> value
                    : items.get(0).getActions().getOrDefault("reaction", new HashMap<>()).entrySet()) {
                for (PNFetchMessageItem.Action action : value.getValue()) {
                    if (action.getUuid().equals(id(ann))) {
                        // If Ann has more than one reaction on the message, the test fails here.
                        assertNull("one reaction a message", found);
                        found = value.getKey();
                    }
                }
            }
            return found;
        } catch (PubNubException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void swipingOwnMessageDeletesItForBoth() throws Exception {
        String channel = channelOf(ann, bob);
        say(bobChat, bob, channel, "What time?");
        // Ann's own message is seeded through her client and shows as the sender's row 1.
        say(chatOf(ann), ann, channel, "Sevn");
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        waitRunning(() -> "Sevn".equals(text(row(rows, 1), R.id.tvSenderMsg)));

        later();
        swipeOpen(rows, 1);
        // Swiping Ann's own row and tapping its button must leave one row on screen and one
        // message in the channel's history. That message is Bob's.
        tapSwipeButton(rows, 1);
        waitRunning(() -> rows.getAdapter().getItemCount() == 1);
        waitFor(() -> pubnub.messages(channel).size() == 1);
        assertEquals("What time?", pubnub.messages(channel).get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void aChatWithSomeoneWhoBlockedTheUserCannotBeWrittenIn() throws Exception {
        // Bob blocks Ann before the chat opens, so the screen must show the blocked notice and
        // hide both the text area and the attachment button.
        post("1/block", tokenOf(bob), "userId", id(ann));
        ChatProfileActivity chat = open(ChatProfileActivity.class, chatWithBob());
        waitRunning(() -> chat.findViewById(R.id.tvBlocked).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.ll_chat_text).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.send_attach).getVisibility());
    }
}
