/*
 * Robolectric tests of a live room's chat drawer against a PubNub server reached through a
 * configured origin. Other users act through their own PubNub clients, which phone creates and say
 * publishes through, while the screen under test is driven by taps, long presses and typed text.
 * Checks read back what the server stored, through pubnub.messages or a history fetch with message
 * actions, and what the drawer's RecyclerView shows. Each client made during a test is recorded in
 * phones and destroyed after that test.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;

import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.filepicker.activity.FilePickerActivity;
import fm.breakout.app.filepicker.model.MediaFile;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The chat drawer of a live room, over the PubNub stand-in. */
public class RoomChatTest extends InLiveRoom {

    /**
     * Every PubNub client that phone creates during a test is kept here so putPhonesAway can
     * destroy it. JUnit 4 makes a new instance for each test method, so the list starts empty for
     * every test.
     */
    private final List<PubNub> phones = new ArrayList<>();

    /**
     * Runs after each test, whether it passed or failed, so clients from one test do not keep
     * their connections into the next.
     */
    @After
    public void putPhonesAway() {
        for (PubNub phone : phones) {
            phone.destroy();
        }
    }

    /** The chat shows what was said before and badges what comes while it is closed; a message sent goes to all. */
    @Test
    public void theRoomChatShowsItsHistoryAndSends() throws Exception {
        // The first user becomes the room's host through home and startRoom; the second user only
        // talks from a separate client.
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        // Published before the screen opens, so it can only reach the drawer through the chat's
        // history, not a live subscription.
        say(bob, room, "Hi all");

        LiveRoomActivity screen = enterAsHost(room);
        RecyclerView chat = screen.findViewById(R.id.nav_recyclerview_chat);
        View badge = screen.findViewById(R.id.tv_msg_alert);
        // The one history message loads while the drawer is closed, and the badge stays hidden:
        // only a message that arrives live sets it.
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        assertFalse(shown(badge));
        say(bob, room, "Anyone here?");
        // A message published after entry, with the drawer still closed, is what shows the unread
        // badge.
        waitFor(() -> shown(badge));
        openChat(screen);
        // Opening the drawer clears the badge at once.
        assertFalse(shown(badge));
        // Two rows: the history message and the live one.
        waitFor(() -> chat.getAdapter().getItemCount() == 2);
        row(chat, "Hi all");

        EditText message = screen.findViewById(R.id.chat_area);
        message.setText("Hello Bob");
        // The send button is visible once the field holds text.
        assertTrue(shown(screen.findViewById(R.id.sendIv)));
        click(screen.findViewById(R.id.sendIv));
        // Three messages on the channel: the two the second user said and the one just sent.
        waitFor(() -> pubnub.messages(room.getEventId()).size() == 3);
        // The third stored message is expected to be the one just sent by the screen.
        JsonObject sent = pubnub.messages(room.getEventId()).get(2).getAsJsonObject();
        assertEquals("Hello Bob", sent.get("message").getAsString());
        // The screen fills uuid with the signed-in user's id, the same field say fills for other
        // users.
        assertEquals(id(ann), sent.get("uuid").getAsString());
        waitFor(() -> chat.getAdapter().getItemCount() == 3);
        // A send empties the input field.
        assertEquals("", message.getText().toString());

        // The room's chat is kept among the user's chats as a group.
        CustomData kept = Utils.get_ChatList(context()).get(0);
        // The first saved chat entry's cid is the room's event id, which is also the channel name
        // used throughout.
        assertEquals(room.getEventId(), kept.getCid());

        // The phone turns: the screen made anew takes the chat, and the old one's client is gone.
        screen.recreate();
        // recreate builds a new activity instance. The static LiveRoomActivity.roomActivity is
        // expected to point to it once it has started, and that is how the test reaches the new
        // screen.
        waitFor(() -> LiveRoomActivity.roomActivity != screen);
        RecyclerView turned = LiveRoomActivity.roomActivity.findViewById(R.id.nav_recyclerview_chat);
        // The new screen reloads the three stored messages from history.
        waitFor(() -> turned.getAdapter().getItemCount() == 3);
        say(bob, room, "Welcome back");
        // Live messages reach the new screen's list one row each: 3 + 1 = 4 here, then 5 below.
        waitFor(() -> turned.getAdapter().getItemCount() == 4);
        say(bob, room, "Still there?");
        waitFor(() -> turned.getAdapter().getItemCount() == 5);
        // The old screen's adapter stays at three, so only the new screen still receives messages.
        assertEquals(3, chat.getAdapter().getItemCount());
    }

    /** A sender takes a message back to edit it, and deletes it for the room. */
    @Test
    public void aSenderEditsAndDeletesAMessage() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        say(bob, room, "Hi all");
        // This message belongs to the host, the user the screen is entered as, so the menu below
        // can edit and delete it.
        say(ann, room, "Hello Bob");
        LiveRoomActivity screen = enterAsHost(room);
        RecyclerView chat = openChat(screen);
        waitFor(() -> chat.getAdapter().getItemCount() == 2);

        // A long press on the row opens the message menu dialog; dialogView finds the option
        // inside it.
        longPress(chat, row(chat, "Hello Bob"));
        click(dialogView(R.id.llDEditMsg));
        // Editing puts the message's text back into the input field; the stored message is not
        // changed by this tap.
        assertEquals("Hello Bob", ((EditText) screen.findViewById(R.id.chat_area)).getText().toString());

        longPress(chat, row(chat, "Hello Bob"));
        click(dialogView(R.id.llDDelete));
        // Deleting removes the message from the server's channel, leaving only the first one; the
        // list then drops to one row.
        waitFor(() -> pubnub.messages(room.getEventId()).size() == 1);
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        row(chat, "Hi all");
    }

    /** A reaction to someone's message is added beside the reactions of others. */
    @Test
    public void aReactionJoinsThoseOfOthers() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Kim");
        Event room = startRoom(home(ann), "Morning talk");
        // The timetoken that publish returns identifies the message both reactions attach to.
        long hi = say(bob, room, "Hi all");
        // The third user's like is stored as a message action of type reaction before the host
        // opens the room.
        phone(cat).addMessageAction().channel(room.getEventId())
                .messageAction(new PNMessageAction().setType("reaction").setValue("like").setMessageTimetoken(hi)).sync();
        LiveRoomActivity screen = enterAsHost(room);
        RecyclerView chat = openChat(screen);
        waitFor(() -> chat.getAdapter().getItemCount() == 1);

        longPress(chat, row(chat, "Hi all"));
        // The reaction picker is a PopupWindow, not a dialog, so it is taken from the application
        // shadow's latest popup.
        PopupWindow reactions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // like, smiley, love, conffeti, rocket, clap
        click(((ViewGroup) reactions.getContentView()).getChildAt(2));
        // Entries read as uuid:value; this waits until the host's love reaction is stored on the
        // message.
        waitFor(() -> reactionsOn(room, hi).contains(id(ann) + ":love"));
        // The earlier like from the third user is still there, so adding a reaction does not
        // replace those of others on the same message.
        assertTrue(reactionsOn(room, hi).contains(id(cat) + ":like"));
    }

    /** The chat shows when someone types, and offers the room's people to mention. */
    @Test
    public void theChatShowsTypingAndOffersMentions() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        // The second user is added to the room so that the mention list has someone to offer.
        inRoom(bob, room, "Guest", "Mute", "No");
        LiveRoomActivity screen = enterAsHost(room);
        openChat(screen);
        View typing = screen.findViewById(R.id.typingIndicator);
        // No one is typing yet, so the indicator starts hidden.
        waitFor(() -> !shown(typing));

        // A PubNub signal with the text typing_on, sent from another user's client, turns the
        // indicator on.
        phone(bob).signal().channel(room.getEventId()).message("typing_on").sync();
        waitFor(() -> shown(typing));

        EditText message = screen.findViewById(R.id.chat_area);
        message.setText("Thanks ");
        // The cursor is moved to the end so the inserted text follows the existing words.
        message.setSelection(message.length());
        // Inserted at the cursor, so the field ends with @bo, a partial username the mention popup
        // filters on.
        message.getText().insert(message.getSelectionEnd(), "@bo");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The mention popup's content view is itself the RecyclerView of people.
        RecyclerView people = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Filtering on the partial name leaves exactly one person, the second user.
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        View bobs = row(people, "bob");
        assertEquals("Bob Ray", ((TextView) bobs.findViewById(R.id.userfullname)).getText().toString().trim());
        click(bobs);
        // Picking the person puts the username in place of the typed @bo, so the text starts with
        // Thanks followed by the username.
        assertTrue(message.getText().toString().startsWith("Thanks bob"));
    }

    /** A photo from the camera and a document from the files reach the room chat. */
    @Test
    public void aPhotoAndADocumentAreSentToTheChat() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        Event room = startRoom(home(ann), "Morning talk");
        LiveRoomActivity screen = enterAsHost(room);
        openChat(screen);
        // Camera permission is granted beforehand, so the camera option goes on to start the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        click(screen.findViewById(R.id.send_attach));
        click(screen.findViewById(R.id.menu_attachment_camera));
        // The picker is started for a result; the shadow hands back that intent so a result can be
        // delivered to it.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera option passes 0 under image_picker_option; -1 is only the value returned if
        // the extra were absent.
        assertEquals(0, camera.intent.getIntExtra("image_picker_option", -1));
        File photo = file("photo.jpg");
        // The picker's answer is simulated with the photo's file Uri under path, the key the
        // screen reads it from.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photo)));
        // The upload is done when a stored message's file.name equals the photo's name.
        waitFor(() -> sentFiles(room).contains("photo.jpg"));

        click(screen.findViewById(R.id.send_attach));
        click(screen.findViewById(R.id.menu_attachment_document));
        ShadowActivity.IntentForResult files = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), files.intent.getComponent().getClassName());
        File document = file("notes.pdf");
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(new MediaFile(document.getName(), document.getPath()));
        // The document picker's answer is a list of MediaFile under MEDIA_FILES, here with a
        // single entry.
        shadowOf(screen).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", picked));
        waitFor(() -> sentFiles(room).contains("notes.pdf"));
    }

    /** The chat drawer, as the chat icon opens it: it slides in, frame by frame. */
    private static RecyclerView openChat(LiveRoomActivity screen) {
        // Tapping the chat icon starts the drawer's slide animation, which does not finish on its
        // own while the main looper is paused.
        click(screen.findViewById(R.id.ivChatIcon1));
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // At most 100 frames of 16 ms each, about 1.6 s of looper time. Each pass runs queued work
        // and lets computeScroll move the drawer one step, and the loop stops as soon as the right
        // drawer counts as open.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(Gravity.RIGHT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Fails here if the drawer did not open within the frame budget.
        assertTrue(shown(screen.findViewById(R.id.llChat)));
        return screen.findViewById(R.id.nav_recyclerview_chat);
    }

    /** A long press on the row, as a finger that stays on it. */
    private static void longPress(RecyclerView list, View row) {
        // The centre of the row in the list's coordinates, since getLeft and getTop are relative
        // to the parent; for a row at left 0 and width 1080, x is 540.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper past the long-press timeout, plus a 100 ms margin, lets the pending
        // long-press callback run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event ends the gesture at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    /** The user's own phone in the room chat. */
    private PubNub phone(JsonObject user) {
        // Every call builds a new client, so say makes one client per message; each is added to
        // phones for teardown.
        PNConfiguration configuration = new PNConfiguration();
        configuration.setSubscribeKey(App.pubnubSubscribeKey);
        configuration.setPublishKey(App.pubnubPublishKey);
        // The server origin comes from the breakout.pubnub.origin system property, and requests go
        // without TLS.
        configuration.setOrigin(System.getProperty("breakout.pubnub.origin"));
        configuration.setSecure(false);
        // The client's uuid is the user's id, and that is how messages and reactions are
        // attributed to the user.
        configuration.setUuid(id(user));
        PubNub phone = new PubNub(configuration);
        phones.add(phone);
        return phone;
    }

    /** The user says it in the room's chat from their phone, as the app publishes it; its timetoken. */
    private long say(JsonObject user, Event room, String text) throws Exception {
        // The fields are laid out as the app publishes a text message, so the screen renders it
        // like one of its own.
        Map<String, Object> message = new HashMap<>();
        message.put("type", "text");
        message.put("message", text);
        // First and last name are joined with no space, so Bob and Ray give BobRay.
        message.put("sender", user.get("firstName").getAsString() + user.get("lastName").getAsString());
        message.put("uuid", id(user));
        message.put("profile_url", "");
        message.put("pn_channelId", room.getEventId());
        message.put("pn_channel_Name", room.getEventName());
        // Publishes synchronously and returns the server timetoken, which reactions use as the
        // message's key.
        return phone(user).publish().channel(room.getEventId()).message(message).sync().getTimetoken();
    }

    /** The reactions on a message, as uuid:value, as the room's history holds them. */
    private List<String> reactionsOn(Event room, long message) {
        // Reads the history through a new client under the id 0 from nobody, with message actions
        // included.
        PNFetchMessagesResult history;
        try {
            history = phone(nobody()).fetchMessages().channels(Collections.singletonList(room.getEventId()))
                    .includeMessageActions(true).sync();
        } catch (PubNubException e) {
            // The checked PubNubException is wrapped in an AssertionError, so the method can be
            // called inside waitFor conditions.
            throw new AssertionError(e);
        }
        List<String> found = new ArrayList<>();
        // Only the message with the given timetoken counts; messages with no actions, or with no
        // reaction type, are passed over.
        for (PNFetchMessageItem item : history.getChannels().get(room.getEventId())) {
            if (item.getTimetoken() == message && item.getActions() != null && item.getActions().containsKey("reaction")) {
                // Actions are grouped by type, then by value, each with a list of actions; each
                // action adds uuid:value, so one like from user 7 gives 7:like.
                for (Map.Entry<String, List<PNFetchMessageItem.Action>> value : item.getActions().get("reaction").entrySet()) {
                    for (PNFetchMessageItem.Action action : value.getValue()) {
                        found.add(action.getUuid() + ":" + value.getKey());
                    }
                }
            }
        }
        return found;
    }

    /** Someone not in the room. */
    private static JsonObject nobody() {
        // Only userId is set, the one field id reads, so it can configure a client without being
        // one of the test users.
        JsonObject someone = new JsonObject();
        someone.addProperty("userId", "0");
        return someone;
    }

    /** The names of the files sent to the room's chat. */
    private static List<String> sentFiles(Event room) {
        List<String> names = new ArrayList<>();
        // Only messages that are JSON objects with a file object count, and each adds its
        // file.name; plain text messages are skipped.
        for (JsonElement message : pubnub.messages(room.getEventId())) {
            if (message.isJsonObject() && message.getAsJsonObject().has("file")) {
                names.add(message.getAsJsonObject().getAsJsonObject("file").get("name").getAsString());
            }
        }
        return names;
    }

    /**
     * Writes a small file of that name into the cache directory, replacing any earlier one, so the
     * pickers' results can carry a real path; only the file's existence matters here.
     */
    private static File file(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("the bytes of " + name).getBytes());
        }
        return file;
    }
}
