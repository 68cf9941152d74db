/*
 * Exercises the live room screen as a host and as a listener; the room starting, entering and
 * member reads come from InLiveRoom. Each member's state lives in Firebase under
 * EN/<roomId>/<userId> (userType, audioStatus, ask, onCall), and room-wide switches live under
 * EvDetail/<roomId>. Tests write other members' entries there, as their phones would, and wait for
 * the screen's labels to follow. Or they act on the screen and wait for that entry, or for the
 * local server's stores (present, events, reactions, invited), to change. Three tests recreate the
 * activity to mimic a turned phone and reach the new instance through the static
 * LiveRoomActivity.roomActivity. Reactions pass through a second socket.io client acting as Bob's
 * phone, and leaving is driven from the dialogs, the notification action, ExitEventService and a
 * shutdown broadcast.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import fm.breakout.app.dialogs.AskDialog;
import fm.breakout.app.dialogs.LiveRoomActionDialog;
import fm.breakout.app.dialogs.LiveRoomActionSpeakerDialog;
import fm.breakout.app.dialogs.LiveRoomTypeChangeActionDialog;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.ExitEventService;
import fm.breakout.app.restapi.ForegroundService;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

/**
 * Each test builds its own users and rooms, so the tests share no state beyond what InLiveRoom
 * sets up.
 */
public class LiveRoomTest extends InLiveRoom {

    /** The host is listed and heard; a listener who is already in is counted. */
    @Test
    public void aHostSpeaksToTheAudienceOfTheRoom() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // The token returned here is the one that starts Ann's room, so she is the host.
        String token = home(ann);
        Event room = startRoom(token, "Morning talk");
        // Bob's entry is written as a listener who is muted and whose hand is down.
        inRoom(bob, room, "Guest", "Mute", "No");

        LiveRoomActivity screen = enterAsHost(room);
        // Ann, written by her own screen, plus Bob gives "2/2".
        waitFor(() -> text(screen, R.id.tv_total_user).equals("2/2"));
        assertEquals("Hosts (1)", text(screen, R.id.tv_label_host));
        assertEquals("Audience (1)", text(screen, R.id.tv_label_audience));
        row(screen.findViewById(R.id.rv_item_recycler_Guest), "Bob");
        // The host's own entry is written by the screen, and she enters muted.
        assertEquals("Host", member(room, ann).get("userType"));
        assertEquals("Mute", member(room, ann).get("audioStatus"));
        assertTrue(api.rooms.present.get(room.getEventId()).contains(id(ann)));

        click(screen.findViewById(R.id.iv_userAudio));
        // The microphone tap flips her Firebase entry from Mute to UnMute.
        waitFor(() -> "UnMute".equals(member(room, ann).get("audioStatus")));
        // Her open microphone is heard: the room shows her as the one speaking.
        waitFor(() -> text(screen, R.id.tv_room_name).equals("Ann Lee"));

        click(screen.findViewById(R.id.iv_Speakerphone));
        assertTrue(screen.findViewById(R.id.iv_Speakerphone).isSelected());
    }

    /** A listener enters muted among the audience; the microphone sends them to speak up. */
    @Test
    public void aListenerEntersMutedAndMustAskToSpeak() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(tokenOf(ann), "Morning talk");
        // Ann is not on this device, so her host entry is written directly before Bob enters.
        inRoom(ann, room, "Host", "UnMute", "No");
        home(bob);

        LiveRoomActivity screen = enterAsGuest(room);
        waitFor(() -> text(screen, R.id.tv_label_audience).equals("Audience (1)"));
        assertEquals("Hosts (1)", text(screen, R.id.tv_label_host));
        assertEquals("Guest", member(room, bob).get("userType"));
        // A listener gets the ask button and not the host's more button.
        assertTrue(shown(screen.findViewById(R.id.iv_userAsk)));
        assertFalse(shown(screen.findViewById(R.id.iv_MoreView)));

        click(screen.findViewById(R.id.iv_userAudio));
        assertEquals("Use Speak Up function to request to speak.", toast());
        // The refused tap leaves the listener's entry muted.
        assertEquals("Mute", member(room, bob).get("audioStatus"));
    }

    /** A phone call shows the host as on a call in the room until it ends. */
    @Test
    public void aPhoneCallShowsTheHostOnACall() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        Event room = startRoom(home(ann), "Morning talk");
        enterAsHost(room);

        // The ringing broadcast marks the host's entry "yes", and the idle broadcast sets it back
        // to "no"; these values are lower case, unlike the other fields.
        context().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        waitFor(() -> "yes".equals(member(room, ann).get("onCall")));
        context().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitFor(() -> "no".equals(member(room, ann).get("onCall")));
    }

    /** The host lets a listener who raised a hand speak. */
    @Test
    public void theHostLetsARaisedHandSpeak() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        // The last argument "Yes" puts Bob in with his hand already raised, which gives an ask
        // count of 1.
        inRoom(bob, room, "Guest", "Mute", "Yes");

        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> text(screen, R.id.tv_ask_count).equals("1"));
        assertTrue(shown(screen.findViewById(R.id.lay_UserAsk)));
        click(screen.findViewById(R.id.lay_spakeup_list));
        // Accepting opens a confirmation, and nothing changes in Firebase until its OK.
        click(row(screen.findViewById(R.id.rv_askUserList), "Bob Ray").findViewById(R.id.btn_accept));
        assertEquals("Let Bob speak up to the audience in the room ?", ((TextView) dialogView(R.id.tv_message)).getText().toString());
        click(dialogView(R.id.tv_ok));

        waitFor(() -> "Speaker".equals(member(room, bob).get("userType")));
        // Promotion also lowers the hand, so the ask bar goes away.
        assertEquals("No", member(room, bob).get("ask"));
        waitFor(() -> text(screen, R.id.tv_label_speaker).equals("Speakers (1)"));
        assertEquals("Audience (0)", text(screen, R.id.tv_label_audience));
        assertFalse(shown(screen.findViewById(R.id.lay_UserAsk)));
    }

    /** Declined, the listener stays muted in the audience and the hand is lowered. */
    @Test
    public void aDeclinedHandStaysInTheAudience() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        inRoom(bob, room, "Guest", "Mute", "Yes");

        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> text(screen, R.id.tv_ask_count).equals("1"));
        click(screen.findViewById(R.id.lay_spakeup_list));
        // Declining has no confirmation: the hand is lowered at once and the role and audio stay
        // as they were.
        click(row(screen.findViewById(R.id.rv_askUserList), "Bob Ray").findViewById(R.id.btn_decline));

        waitFor(() -> "No".equals(member(room, bob).get("ask")));
        assertEquals("Guest", member(room, bob).get("userType"));
        assertEquals("Mute", member(room, bob).get("audioStatus"));
        waitFor(() -> !shown(screen.findViewById(R.id.lay_UserAsk)));
        assertEquals("Audience (1)", text(screen, R.id.tv_label_audience));
    }

    /** A listener raises a hand; once the host turns speak up off, the hand can't be raised. */
    @Test
    public void aListenerRaisesAHandUntilSpeakUpIsOff() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(tokenOf(ann), "Morning talk");
        inRoom(ann, room, "Host", "UnMute", "No");
        home(bob);
        LiveRoomActivity screen = enterAsGuest(room);
        // Lets the screen finish entering before the first tap.
        aMomentLater();

        click(screen.findViewById(R.id.iv_userAsk));
        AskDialog ask = sheet(screen, AskDialog.class);
        click(ask.getView().findViewById(R.id.tv_raise));
        // Raising a hand sets "ask" to "Yes" in Bob's own entry.
        waitFor(() -> "Yes".equals(member(room, bob).get("ask")));
        assertEquals("Your request to speak has been sent", toast());

        // Written as the host would switch speak up off. The listener's screen reads it from the
        // room details and refuses the next raise.
        FirebaseDatabase.getInstance().getReference("EvDetail").child(room.getEventId()).child("enableSpeakup").setValue("NO");
        aMomentLater();
        click(screen.findViewById(R.id.iv_userAsk));
        assertEquals("The host has turned speak up off", toast());
    }

    /** The host removes a speaker, who goes back to the audience muted. */
    @Test
    public void theHostRemovesASpeaker() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        inRoom(bob, room, "Speaker", "UnMute", "No");
        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> text(screen, R.id.tv_label_speaker).equals("Speakers (1)"));

        // A long press on a speaker's picture opens the host's actions for that speaker.
        row(screen.findViewById(R.id.rv_item_recycler_Speaker), "Bob").findViewById(R.id.iv_profile_pic).performLongClick();
        sheet(screen, LiveRoomActionSpeakerDialog.class);
        // The phone turns with the sheet open: the screen, and the sheet with it, are made anew.
        screen.recreate();
        // The new instance registers itself in the static field, so the wait ends when the field
        // no longer points at the old screen.
        waitFor(() -> LiveRoomActivity.roomActivity != screen);
        LiveRoomActivity turned = LiveRoomActivity.roomActivity;
        // The action sheet is found on the new screen, restored by its fragment manager.
        LiveRoomActionSpeakerDialog actions = sheet(turned, LiveRoomActionSpeakerDialog.class);
        TextView remove = actions.getView().findViewById(R.id.tv_remove_speaker);
        assertEquals("Remove Bob as Speaker", remove.getText().toString());
        click(remove);
        // The removal takes effect only after the confirmation's OK.
        click(dialogView(R.id.tv_ok));

        waitFor(() -> "Guest".equals(member(room, bob).get("userType")));
        // A removed speaker is also muted, not only moved back to the audience.
        assertEquals("Mute", member(room, bob).get("audioStatus"));
        waitFor(() -> text(turned, R.id.tv_label_audience).equals("Audience (1)"));
        assertEquals("Speakers (0)", text(turned, R.id.tv_label_speaker));
    }

    /** The host makes a speaker a co-host, muted; mutes a speaker from the speaker's row. */
    @Test
    public void theHostPromotesOneSpeakerAndMutesAnother() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Kim");
        Event room = startRoom(home(ann), "Morning talk");
        inRoom(bob, room, "Speaker", "UnMute", "No");
        inRoom(cat, room, "Speaker", "UnMute", "No");
        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> text(screen, R.id.tv_label_speaker).equals("Speakers (2)"));

        row(screen.findViewById(R.id.rv_item_recycler_Speaker), "Bob").findViewById(R.id.iv_profile_pic).performLongClick();
        click(sheet(screen, LiveRoomActionSpeakerDialog.class).getView().findViewById(R.id.tv_promote_host));
        click(dialogView(R.id.tv_ok));
        waitFor(() -> "Host".equals(member(room, bob).get("userType")));
        // A speaker made co-host joins the hosts muted, even though the speaker had the microphone
        // open.
        assertEquals("Mute", member(room, bob).get("audioStatus"));
        waitFor(() -> text(screen, R.id.tv_label_host).equals("Hosts (2)"));

        aMomentLater();
        // The host mutes Cat from the microphone icon on her own row, and her role stays Speaker.
        click(row(screen.findViewById(R.id.rv_item_recycler_Speaker), "Cat").findViewById(R.id.iv_audio));
        waitFor(() -> "Mute".equals(member(room, cat).get("audioStatus")));
        assertEquals("Speaker", member(room, cat).get("userType"));
    }

    /** With ten hosts in the room, no speaker can be made another co-host. */
    @Test
    public void noMoreThanTenCoHosts() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        // Nine co-hosts plus Ann make ten hosts.
        for (int i = 1; i <= 9; i++) {
            inRoom(newUser("host" + i, "Host" + i, "Co"), room, "Host", "Mute", "No");
        }
        inRoom(bob, room, "Speaker", "UnMute", "No");
        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> text(screen, R.id.tv_label_host).equals("Hosts (10)"));

        // The long press is refused with a toast before any action sheet opens.
        row(screen.findViewById(R.id.rv_item_recycler_Speaker), "Bob").findViewById(R.id.iv_profile_pic).performLongClick();
        waitFor(() -> true);
        assertEquals("Sorry, your room has reached the maximum limit of co-hosts!", toast());
    }

    /** A speaker that the host removes is muted and can only ask to speak again. */
    @Test
    public void aRemovedSpeakerIsMutedAndMayAskAgain() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(tokenOf(ann), "Morning talk");
        inRoom(ann, room, "Host", "UnMute", "No");
        home(bob);
        LiveRoomActivity screen = enterAsGuest(room);
        // Bob's entry appears only once his screen has joined, so the role change below lands on
        // an existing entry.
        waitFor(() -> member(room, bob) != null);
        // Ann lets Bob speak, and he opens his microphone.
        FirebaseDatabase.getInstance().getReference("EN").child(room.getEventId()).child(id(bob)).child("userType").setValue("Speaker");
        waitFor(() -> text(screen, R.id.tv_label_speaker).equals("Speakers (1)"));
        // A speaker no longer gets the ask button.
        assertFalse(shown(screen.findViewById(R.id.iv_userAsk)));
        click(screen.findViewById(R.id.iv_userAudio));
        waitFor(() -> "UnMute".equals(member(room, bob).get("audioStatus")));

        // Ann removes him as speaker.
        Map<String, Object> removal = new HashMap<>();
        removal.put("audioStatus", "Mute");
        removal.put("userType", "Guest");
        // Role and audio go in one write, so the screen sees both changes together.
        FirebaseDatabase.getInstance().getReference("EN").child(room.getEventId()).child(id(bob)).updateChildren(removal);
        waitFor(() -> text(screen, R.id.tv_label_audience).equals("Audience (1)"));
        assertFalse(screen.findViewById(R.id.iv_userAudio).isSelected());
        // The static self role follows the entry back to Guest, which is what brings the ask
        // button back.
        assertEquals("Guest", App.room_selfUserType);
        assertTrue(shown(screen.findViewById(R.id.iv_userAsk)));
    }

    /** The host makes the room closed, then renames it. */
    @Test
    public void theHostClosesAndRenamesTheRoom() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        Event room = startRoom(home(ann), "Morning talk");
        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> shown(screen.findViewById(R.id.iv_MoreView)));

        LiveRoomActionDialog settings = settings(screen);
        click(settings.getView().findViewById(R.id.tv_change_room_type));
        LiveRoomTypeChangeActionDialog types = sheet(screen, LiveRoomTypeChangeActionDialog.class);
        assertFalse(shown(types.getView().findViewById(R.id.lay_tv_room_public)));
        // Choosing private shows the room as "Closed" and is saved on the server as eventType
        // "private".
        click(types.getView().findViewById(R.id.tv_room_private));
        waitFor(() -> text(screen, R.id.tv_room_type).equals("Closed"));
        assertEquals("private", api.rooms.events.get(room.getEventId()).get("eventType").getAsString());

        click(settings(screen).getView().findViewById(R.id.tv_event_name));
        // The rename dialog opens filled with the current name.
        EditText name = dialogView(R.id.edt_eventnameid);
        assertEquals("Morning talk", name.getText().toString());
        name.setText("Evening talk");
        click(dialogView(R.id.btn_ok));
        waitFor(() -> text(screen, R.id.tv_title).equals("Evening talk"));
        assertEquals("Evening talk", api.rooms.events.get(room.getEventId()).get("eventName").getAsString());
        // A rename reaches both the server's event record and the room details in Firebase.
        assertEquals("Evening talk", read("EvDetail/" + room.getEventId() + "/eventName"));

        // A type change that the server fails takes the spinner away again.
        api.on("1/updateeventdetails", r -> {
            throw new IllegalStateException("down");
        });
        click(settings(screen).getView().findViewById(R.id.tv_change_room_type));
        // Asks to switch back to public while the update call throws on the server.
        sheet(screen, LiveRoomTypeChangeActionDialog.class).getView().findViewById(R.id.tv_room_public).performClick();
        // Taken right after the tap, so this is the progress dialog the failed call must dismiss.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        // The failed change leaves the label as it was.
        assertEquals("Closed", text(screen, R.id.tv_room_type));
    }

    /** The host turns speak up off and, being allowed to record, starts recording. */
    @Test
    public void theHostTurnsSpeakUpOffAndRecords() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        // Set on Ann's record before she starts the room; the next test, without this flag, is not
        // offered recording.
        ann.addProperty("isRecording", "1");
        Event room = startRoom(home(ann), "Morning talk");
        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> shown(screen.findViewById(R.id.iv_MoreView)));

        TextView speakUp = settings(screen).getView().findViewById(R.id.tv_disable_speak_up);
        assertEquals("Disable speak up", speakUp.getText().toString());
        click(speakUp);
        // Switching speak up off writes "NO" to the room details, which listeners read.
        waitFor(() -> "NO".equals(read("EvDetail/" + room.getEventId() + "/enableSpeakup")));

        LiveRoomActionDialog settings = settings(screen);
        // The settings sheet is opened again, and now its toggle offers to enable speak up.
        assertEquals("Enable speak up", ((TextView) settings.getView().findViewById(R.id.tv_disable_speak_up)).getText().toString());
        // The recording option shows only after the sheet has loaded, hence the wait.
        waitFor(() -> shown(settings.getView().findViewById(R.id.lay_tv_start_room_recording)));
        click(settings.getView().findViewById(R.id.tv_start_room_recording));
        waitFor(() -> shown(screen.findViewById(R.id.ivRecording)));
        // Starting a recording marks the event on the server and shows the recording icon and a
        // notice.
        assertEquals("1", api.rooms.events.get(room.getEventId()).get("isRecording").getAsString());
        assertTrue(((TextView) dialogView(R.id.tv_dic)).getText().toString().startsWith("This room is being recorded"));
    }

    /** A host who may not record isn't offered it, and a blank name isn't taken. */
    @Test
    public void theSettingsRefuseNoRecordingRightAndABlankName() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        Event room = startRoom(home(ann), "Morning talk");
        LiveRoomActivity screen = enterAsHost(room);
        waitFor(() -> shown(screen.findViewById(R.id.iv_MoreView)));

        click(settings(screen).getView().findViewById(R.id.tv_change_room_type));
        sheet(screen, LiveRoomTypeChangeActionDialog.class);
        // Turned with the settings and their room type sheet open, the screen comes back without
        // them, and they open again.
        screen.recreate();
        waitFor(() -> LiveRoomActivity.roomActivity != screen);
        LiveRoomActivity turned = LiveRoomActivity.roomActivity;
        waitFor(() -> shown(turned.findViewById(R.id.iv_MoreView)));
        // No LiveRoomActionDialog is restored with the new screen, so the settings have to be
        // opened again.
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LiveRoomActionDialog));
        LiveRoomActionDialog settings = settings(turned);
        // Without the recording flag on Ann, the option stays hidden.
        waitFor(() -> !shown(settings.getView().findViewById(R.id.lay_tv_start_room_recording)));
        click(settings.getView().findViewById(R.id.tv_event_name));
        ((EditText) dialogView(R.id.edt_eventnameid)).setText("  ");
        click(dialogView(R.id.btn_ok));
        assertEquals("Please enter a room name", toast());
        assertEquals("Morning talk", api.rooms.events.get(room.getEventId()).get("eventName").getAsString());
    }

    /** The room settings sheet, as the host's more button opens it. */
    private static LiveRoomActionDialog settings(LiveRoomActivity screen) {
        // Waits before tapping the more button; each call opens a new settings sheet and returns
        // it.
        aMomentLater();
        click(screen.findViewById(R.id.iv_MoreView));
        return sheet(screen, LiveRoomActionDialog.class);
    }

    /** A reaction flies on both phones in the room; the last one is kept when the host leaves. */
    @Test
    public void aReactionFliesForEveryoneInTheRoom() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        inRoom(bob, room, "Guest", "Mute", "No");
        LiveRoomActivity screen = enterAsHost(room);
        List<JSONObject> seenByBob = new CopyOnWriteArrayList<>();
        // A second socket.io client connects as Bob's phone would, to send and receive reactions
        // alongside the screen.
        Socket bobs = IO.socket(socket.url());
        bobs.on("UserReaction", args -> seenByBob.add((JSONObject) args[0]));
        bobs.connect();
        try {
            // Joins the dummy room named "Dummy_" plus the room id, which reactions for this room
            // go through.
            bobs.emit("JoinDummyRoom", new JSONObject().put("user_id", id(bob)).put("room_name", "Dummy_" + room.getEventId()));
            // The server takes a socket's events in turn: its answer to a later one shows Bob is in the room.
            List<Object> answered = new CopyOnWriteArrayList<>();
            bobs.once("userStatusList", args -> answered.add(args[0]));
            bobs.emit("onGetConnectionStatusList", new JSONObject().put("userId", id(bob)).put("page", 1));
            waitFor(() -> !answered.isEmpty());
            ViewGroup flying = screen.findViewById(R.id.clone_container);
            // Views already flying are counted first, so the checks below compare counts and not
            // absolute numbers.
            int before = flying.getChildCount();

            // Opens the reaction bar that holds the heart.
            click(screen.findViewById(R.id.iv_live_reaction_arrow));
            // Frames come only as the clock is moved on, so a flight is seen on its way.
            ShadowChoreographer.setPaused(true);
            click(screen.findViewById(R.id.iv_heart));
            // The tapped reaction is added at once, before any frame runs.
            assertEquals(before + 1, flying.getChildCount());
            // Bob's client receives the heart as emoji_id "love".
            waitFor(() -> seenByBob.size() == 1);
            assertEquals("love", seenByBob.get(0).getString("emoji_id"));
            // The flight ends by removing its view, which brings the count back to before.
            framesUntil(() -> flying.getChildCount() == before);

            // Bob's clap reaches Ann's screen and flies there too.
            bobs.emit("UserReaction", new JSONObject().put("user_id", id(bob))
                    .put("room_name", "Dummy_" + room.getEventId()).put("emoji_id", "clap"));
            framesUntil(() -> flying.getChildCount() == before + 1);
            View clap = flying.getChildAt(before);
            float startY = clap.getY();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After one second the clap has risen and faded; by three seconds it is removed.
            assertTrue(clap.getY() < startY && clap.getAlpha() < 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(before, flying.getChildCount());
        } finally {
            // The choreographer is unpaused and Bob's socket closed even when an assertion fails,
            // so later tests run with normal frames.
            ShadowChoreographer.setPaused(false);
            bobs.disconnect();
        }

        aMomentLater();
        click(screen.findViewById(R.id.iv_leftRoomCallClicked));
        // tv_ending_room is the host's choice to leave without ending the room.
        click(dialogView(R.id.tv_ending_room));
        click(dialogView(R.id.tv_ok));
        waitFor(() -> api.rooms.reactions.containsKey(room.getEventId())
                && api.rooms.reactions.get(room.getEventId()).has(id(ann)));
        // The server keeps Ann's last reaction for the room, the heart sent above.
        assertEquals("love", api.rooms.reactions.get(room.getEventId()).get(id(ann)).getAsString());
        // Ann left quietly: the room goes on with Bob.
        assertEquals("live", api.rooms.events.get(room.getEventId()).get("eventStatus").getAsString());
        assertTrue(screen.isFinishing());
    }

    /** Waits as frames pass, 16 ms of the clock each, while the choreographer is paused. */
    private static void framesUntil(BooleanSupplier condition) {
        // Each check first advances the main looper's clock by 16 ms, so paused frames come one at
        // a time until the condition holds.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** The host invites a follower from the room. */
    @Test
    public void theHostInvitesAFollower() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // Bob follows Ann, which puts him in her invite list.
        post("1/follow", tokenOf(bob), "userId", id(ann));
        Event room = startRoom(home(ann), "Morning talk");
        LiveRoomActivity screen = enterAsHost(room);

        click(screen.findViewById(R.id.lay_invite_to_join));
        // The invite list opens in the screen's frame container.
        assertTrue(shown(screen.findViewById(R.id.frameContainer)));
        // The phone turns with the list open: the screen, and the list with it, are made anew.
        screen.recreate();
        waitFor(() -> LiveRoomActivity.roomActivity != screen);
        LiveRoomActivity turned = LiveRoomActivity.roomActivity;
        // The list fragment is restored on the new screen under its tag.
        Fragment invite = turned.getSupportFragmentManager().findFragmentByTag("InviteJoinChannel");
        RecyclerView people = invite.getView().findViewById(R.id.rv_user_join_channel);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        Button inviteBob = row(people, "Bob Ray").findViewById(R.id.invitetext);
        click(inviteBob);
        // getOrDefault covers the time before the server has any invite set for the room.
        waitFor(() -> api.rooms.invited.getOrDefault(room.getEventId(), new HashSet<>()).contains(id(bob)));
        // After a successful invite the row's button reads "Invited" and a toast confirms it.
        waitFor(() -> "Invited".equals(inviteBob.getText().toString()));
        waitFor(() -> "Invite Sent".equals(toast()));

        click(invite.getView().findViewById(R.id.iv_back));
        // Back closes the list and hides the container again.
        assertFalse(shown(turned.findViewById(R.id.frameContainer)));
    }

    /** The invite list is searched by name; the room's link is shared. */
    @Test
    public void theHostFindsWhomToInviteAndSharesTheLink() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/follow", tokenOf(newUser("bob", "Bob", "Ray")), "userId", id(ann));
        post("1/follow", tokenOf(newUser("cat", "Cat", "Kim")), "userId", id(ann));
        Event room = startRoom(home(ann), "Morning talk");
        LiveRoomActivity screen = enterAsHost(room);

        click(screen.findViewById(R.id.lay_invite_to_join));
        View invite = screen.getSupportFragmentManager().findFragmentByTag("InviteJoinChannel").getView();
        RecyclerView people = invite.findViewById(R.id.rv_user_join_channel);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        EditText search = invite.findViewById(R.id.edtSearch);
        search.setText("cat");
        aMomentLater();
        // The search runs on the keyboard's search action, not on each keystroke.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        row(people, "Cat Kim");

        // Opened again while the server fails, the list says so and takes its spinner away.
        api.on("1/followingfollowerslist", r -> {
            throw new IllegalStateException("down");
        });
        click(invite.findViewById(R.id.iv_back));
        click(screen.findViewById(R.id.lay_invite_to_join));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null && ShadowDialog.getLatestDialog().isShowing());
        // Only the error dialog is showing; no progress dialog is left open behind it.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.tv_ok) == null));
        click(dialogView(R.id.tv_ok));

        aMomentLater();
        click(screen.findViewById(R.id.room_share_link_));
        // Sharing starts a chooser that wraps a send intent with the room's shareable link as its
        // text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(room.getShareableLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The host ends the room for everyone. */
    @Test
    public void theHostEndsTheRoomForEveryone() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        inRoom(bob, room, "Guest", "Mute", "No");
        LiveRoomActivity screen = enterAsHost(room);

        aMomentLater();
        click(screen.findViewById(R.id.iv_leftRoomCallClicked));
        // tv_everyone picks ending the room for all, and the confirmation then reads "Yes, close
        // room".
        click(dialogView(R.id.tv_everyone));
        assertEquals("Yes, close room", ((TextView) dialogView(R.id.tv_ok)).getText().toString());
        click(dialogView(R.id.tv_ok));
        waitFor(screen::isFinishing);
        assertEquals("completed", api.rooms.events.get(room.getEventId()).get("eventStatus").getAsString());
        // Ending for everyone marks the event completed and deletes both the room's details and
        // its member entries from Firebase.
        assertEquals(null, read("EvDetail/" + room.getEventId()));
        assertEquals(null, read("EN/" + room.getEventId()));
    }

    /** A listener leaves; the room goes on without them. */
    @Test
    public void aListenerLeavesAndTheRoomGoesOn() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String annToken = tokenOf(ann);
        Event room = startRoom(annToken, "Morning talk");
        inRoom(ann, room, "Host", "UnMute", "No");
        home(bob);
        LiveRoomActivity screen = enterAsGuest(room);
        // Bob must be present on the server before he leaves, so that the removal can be seen.
        waitFor(() -> api.rooms.present.get(room.getEventId()).contains(id(bob)));

        aMomentLater();
        click(screen.findViewById(R.id.iv_leftRoomCallClicked));
        // For a listener the leave dialog has one choice, titled "Leave room".
        assertEquals("Leave room", ((TextView) dialogView(R.id.tv_title)).getText().toString());
        click(dialogView(R.id.tv_ok));
        waitFor(screen::isFinishing);
        waitFor(() -> !api.rooms.present.get(room.getEventId()).contains(id(bob)));
        waitFor(() -> member(room, bob) == null);
        // A listener leaving takes out only that listener's presence and entry; the room stays
        // live.
        assertEquals("live", api.rooms.events.get(room.getEventId()).get("eventStatus").getAsString());
    }

    /** A listener's room closes when the host ends it for everyone. */
    @Test
    public void aListenersRoomClosesWhenTheHostEndsIt() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String annToken = tokenOf(ann);
        Event room = startRoom(annToken, "Morning talk");
        inRoom(ann, room, "Host", "UnMute", "No");
        home(bob);
        LiveRoomActivity screen = enterAsGuest(room);
        waitFor(() -> text(screen, R.id.tv_label_audience).equals("Audience (1)"));

        // The room is ended through the server with Ann's token, and Bob's screen learns of it and
        // closes with a toast.
        post("1/deleteevent", annToken, "eventId", room.getEventId());
        waitFor(screen::isFinishing);
        assertEquals("The host has ended this room", toast());
    }

    /** The room plays on behind a notification and the home bar, which leads back into it. */
    @Test
    public void theRoomPlaysOnFromTheHomeBar() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        Event room = startRoom(home(ann), "Morning talk");
        // The home screen is paused before entering, as the room screen covers it.
        home.pause();
        LiveRoomActivity screen = enterAsHost(room);
        // Entering starts the foreground service, whose notification names the room and offers
        // "Leave Room" as its first action.
        Notification notification = roomService(screen).getLastForegroundNotification();
        assertEquals("Morning talk", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("About Morning talk", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Leave Room", notification.actions[0].title.toString());

        // Back closes the screen, but the room plays on.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        home.resume();
        View bar = home.get().findViewById(R.id.ll_bottom);
        waitFor(() -> shown(bar));
        // Once resumed, the home screen shows a bar with the room's name.
        assertEquals("Morning talk", text(home.get(), R.id.tv_roomName));

        click(bar);
        Intent back = shadowOf(home.get()).getNextStartedActivity();
        // The bar's intent asks the room screen to restore the room with "RestoreEvent" set to
        // "Yes", and the restored screen finds Ann still host.
        assertEquals("Yes", back.getStringExtra("RestoreEvent"));
        LiveRoomActivity again = open(LiveRoomActivity.class, back);
        waitFor(() -> text(again, R.id.tv_label_host).equals("Hosts (1)"));
        assertEquals("Morning talk", text(again, R.id.tv_title));
        assertEquals("Host", member(room, ann).get("userType"));
    }

    /** The notification's "Leave Room" takes the user out of the room. */
    @Test
    public void theNotificationLeavesTheRoom() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        Event room = startRoom(home(ann), "Morning talk");
        inRoom(bob, room, "Guest", "Mute", "No");
        LiveRoomActivity screen = enterAsHost(room);
        Notification notification = roomService(screen).getLastForegroundNotification();

        // The intent saved in the notification action's pending intent is what the service gets
        // when the action is tapped.
        Intent leave = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Delivered to a new service instance with start id 2, as the system would deliver a
        // second start.
        Robolectric.buildService(ForegroundService.class, leave).create().startCommand(0, 2);
        waitFor(screen::isFinishing);
        waitFor(() -> !api.rooms.present.get(room.getEventId()).contains(id(ann)));
        waitFor(() -> member(room, ann) == null);
        // Leaving from the notification takes Ann out but keeps the room live for Bob.
        assertEquals("live", api.rooms.events.get(room.getEventId()).get("eventStatus").getAsString());
    }

    /** Swiping the app away, or the phone shutting down, takes the user out of the room. */
    @Test
    public void theAppLeavesTheRoomWhenSwipedAwayOrShutDown() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String annToken = tokenOf(ann);
        // Two rooms, so each exit path starts from a fresh room.
        Event first = startRoom(annToken, "Morning talk");
        Event second = startRoom(annToken, "Evening talk");
        inRoom(ann, first, "Host", "UnMute", "No");
        inRoom(ann, second, "Host", "UnMute", "No");
        home(bob);

        enterAsGuest(first);
        // The saved event name marks Bob as in a room; waiting for it ensures the exit path has
        // something to clear.
        waitFor(() -> member(first, bob) != null && !Utils.getStringPref(context(), Utils.event_name).isEmpty());
        // onTaskRemoved is called directly, as when the app is swiped away from recents.
        Robolectric.buildService(ExitEventService.class).create().get().onTaskRemoved(new Intent());
        waitFor(() -> member(first, bob) == null);
        waitFor(() -> !api.rooms.present.get(first.getEventId()).contains(id(bob)));
        // The exit also clears the saved event name.
        waitFor(() -> "".equals(Utils.getStringPref(context(), Utils.event_name)));

        enterAsGuest(second);
        waitFor(() -> member(second, bob) != null && !Utils.getStringPref(context(), Utils.event_name).isEmpty());
        // The shutdown broadcast takes Bob out of the second room the same way.
        context().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        waitFor(() -> member(second, bob) == null);
        waitFor(() -> !api.rooms.present.get(second.getEventId()).contains(id(bob)));
    }

    /** The room's foreground service, started by the room screen as Android would start it. */
    private static ShadowService roomService(LiveRoomActivity screen) {
        // Takes the started services in order, skipping any that are not the ForegroundService. If
        // the queue runs out first, the test fails.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue("no room service", intent != null);
        } while (!ForegroundService.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals("ACTION_START_FOREGROUND_SERVICE", intent.getAction());
        // The service is built from the screen's own intent with start id 1, so it posts the
        // notification the tests then read.
        return shadowOf(Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get());
    }
}
