/*
 * Robolectric tests of making and starting rooms: the dashboard's start-room sheet, the schedule
 * form, the audio description recorder, the room details sheet and the Upcoming tab's lists.
 * Before each test the same user is created and signed in. Each test then drives screens through
 * the static helpers at the end and checks what the local API server stored in api.rooms, what
 * Firebase holds, which screen was started next and which toast appeared. The helpers pace the
 * main looper as a user would: click waits a second before each tap and publish waits four, while
 * waitFor and settle give network answers time to arrive.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.UpcomingRoomPopupDialog;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting a room now, scheduling and editing rooms, their details and the Upcoming tab. */
public class RoomPlanningTest extends WithLocalServers {

    /**
     * Set anew before each test; annToken is the session the server issued, used for API calls
     * made as this user.
     */
    JsonObject ann;
    String annToken;

    /**
     * Static app state outlives a single test in the same process, so the self user type and the
     * RTC engine are cleared before signing in.
     */
    @Before
    public void signInAnn() throws Exception {
        App.room_selfUserType = "";
        LiveRoomActivity.mRtcEngine = null;
        ann = newUser("ann", "Ann", "Lee");
        annToken = signIn(ann);
    }

    // ----------------------------------------------------------------- starting a room now

    @Test
    public void startingARoomNowOpensItLiveWithTheHost() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // Following the host is what puts the second user into the co-host list, at row 0.
        post("1/follow", tokenOf(bob), "userId", id(ann));
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        View form = startRoomForm(dashboard);
        type(form, R.id.add_topic, "Morning jazz");
        type(form, R.id.add_description, "Records we love");
        click(form.findViewById(R.id.bottom_open));
        // Picks the first interest, which the server then stores as interestIds 1.
        pickInterests(form.findViewById(R.id.rl_caltegory), 1);
        click(form.findViewById(R.id.select_co_h));
        Dialog cohosts = dialogWith(R.id.rvCOData);
        // Each row's lay_check toggles that person as co-host.
        click(row(cohosts.findViewById(R.id.rvCOData), 0).findViewById(R.id.lay_check));
        click(cohosts.findViewById(R.id.btnOK));
        // The co-host field then shows the chosen person's full name.
        assertEquals("Bob Ray", text(form, R.id.select_co_h));

        click(form.findViewById(R.id.txt_room_start));
        // The live room is started through an intent whose extras are reused below to open that
        // screen.
        Intent started = nextStarted(dashboard);
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("yes", started.getStringExtra("StartNow"));
        Event event = (Event) started.getSerializableExtra("EventData");
        JsonObject room = api.rooms.events.get(event.getEventId());
        assertEquals("live", room.get("eventStatus").getAsString());
        assertEquals("Morning jazz", room.get("eventName").getAsString());
        assertEquals("public", room.get("eventType").getAsString());
        // hostedBy lists the host first and then the co-hosts, separated by commas.
        assertEquals(id(ann) + "," + id(bob), room.get("hostedBy").getAsString());
        assertEquals("1", room.get("interestIds").getAsString());
        // Starting a room also writes its EvDetail node in Firebase.
        assertTrue(firebase("EvDetail/" + event.getEventId()).exists());

        // Granted before the room screen opens, since that screen asks for them.
        grantRoomPermissions();
        open(LiveRoomActivity.class, started);
        // The server's present list for the room gains the host once the screen has joined it.
        waitFor(() -> api.rooms.present.containsKey(event.getEventId())
                && api.rooms.present.get(event.getEventId()).contains(id(ann)));
        // The screen records the host's role under EN/room id/user id/userType in Firebase.
        waitFor(() -> "Host".equals(firebase("EN/" + event.getEventId() + "/" + id(ann)).child("userType").getValue()));
    }

    @Test
    public void aRoomIsStartedOnlyWithATopicDescriptionInterestAndTypeInDecentWords() throws Exception {
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        View form = startRoomForm(dashboard);
        View start = form.findViewById(R.id.txt_room_start);
        // With every field empty, the first check fails on topic and description together.
        click(start);
        assertEquals("Please Add Topic & Description", ShadowToast.getTextOfLatestToast());
        type(form, R.id.add_topic, "Morning jazz");
        click(start);
        assertEquals("Please Add Description", ShadowToast.getTextOfLatestToast());
        type(form, R.id.add_description, "Records we love");
        click(start);
        // Checks run in order: topic and description, then description, then interest, then type.
        // Each toast names only the first gap.
        assertEquals(context().getString(R.string.select_interest), ShadowToast.getTextOfLatestToast());
        pickInterests(form.findViewById(R.id.rl_caltegory), 1);
        click(start);
        assertEquals("Please Select Event Type", ShadowToast.getTextOfLatestToast());
        // Choosing the social type fills the last required field, so only the wording checks
        // remain.
        click(form.findViewById(R.id.bottom_social));
        // A rude word in the topic is refused before the description is looked at.
        type(form, R.id.add_topic, "Goddamned jazz");
        click(start);
        assertEquals("Please enter appropriate Topic", ShadowToast.getTextOfLatestToast());
        type(form, R.id.add_topic, "Morning jazz");
        // The same wording check then applies to the description.
        type(form, R.id.add_description, "records we goddamned love");
        click(start);
        assertEquals("Please enter appropriate Description", ShadowToast.getTextOfLatestToast());
        // settle waits half a second, so a request started by any of the taps would have reached
        // the server; none did.
        settle();
        assertTrue(api.rooms.events.isEmpty());
    }

    @Test
    public void aRoomStartedNowTakesAtMostTenCoHosts() throws Exception {
        // Eleven followers, one more than the co-host limit allows.
        for (int i = 0; i < 11; i++) {
            JsonObject fan = newUser("fan" + i, "Fan", "No" + i);
            post("1/follow", tokenOf(fan), "userId", id(ann));
        }
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        View form = startRoomForm(dashboard);
        click(form.findViewById(R.id.select_co_h));
        Dialog cohosts = dialogWith(R.id.rvCOData);
        RecyclerView people = cohosts.findViewById(R.id.rvCOData);
        waitFor(() -> people.getAdapter().getItemCount() >= 11);
        for (int i = 0; i < 11; i++) {
            click(row(people, i).findViewById(R.id.lay_check));
        }
        // The eleventh pick is refused with the limit toast.
        assertEquals(context().getString(R.string.limit), ShadowToast.getTextOfLatestToast());
        click(cohosts.findViewById(R.id.btnOK));
        type(form, R.id.add_topic, "Fan club");
        type(form, R.id.add_description, "All of us");
        click(form.findViewById(R.id.bottom_close));
        pickInterests(form.findViewById(R.id.rl_caltegory), 1);
        click(form.findViewById(R.id.txt_room_start));
        Event event = (Event) nextStarted(dashboard).getSerializableExtra("EventData");
        // 11 ids in hostedBy: the host plus the ten co-hosts that were accepted.
        assertEquals(11, api.rooms.events.get(event.getEventId()).get("hostedBy").getAsString().split(",").length);
    }

    @Test
    public void startingARoomWithAnEndedSessionSignsTheUserOut() throws Exception {
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        View form = startRoomForm(dashboard);
        type(form, R.id.add_topic, "Morning jazz");
        type(form, R.id.add_description, "Records we love");
        click(form.findViewById(R.id.bottom_open));
        pickInterests(form.findViewById(R.id.rl_caltegory), 1);
        // Ending the session on the server after the form is filled means the start request itself
        // meets the ended session.
        post("1/logouttime", annToken);
        click(form.findViewById(R.id.txt_room_start));
        // The user is sent to the login screen instead of the room.
        assertEquals(LoginActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        // The stored access token is cleared as well.
        assertEquals("", Utils.getStringPref(context(), Utils.access_token));
        assertTrue(api.rooms.events.isEmpty());
    }

    // ------------------------------------------------------- scheduling and editing a room

    @Test
    public void schedulingARoomSavesItForLater() throws Exception {
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        // The Upcoming tab holds the button that opens the schedule form.
        click(dashboard.findViewById(R.id.tvUpcoming));
        click(dashboard.findViewById(R.id.lay_AddSchedule));
        // The dashboard only records the started intent, because Robolectric does not launch
        // started activities; the test opens NewEventActivity with it.
        Intent intent = nextStarted(dashboard);
        NewEventActivity form = open(NewEventActivity.class, intent);
        fillScheduleForm(form, "Jazz night", "Bring records");
        // publish waits out the button's 4 s lock before tapping.
        publish(form);
        // The form finishes once the server has accepted the room.
        waitFor(form::isFinishing);
        assertEquals(context().getString(R.string.scheduled_room), ShadowToast.getTextOfLatestToast());
        // The store holds only this room, so the first value is this room.
        JsonObject room = api.rooms.events.values().iterator().next();
        assertEquals("upcoming", room.get("eventStatus").getAsString());
        assertEquals("Jazz night", room.get("eventName").getAsString());
        assertEquals("Bring records", room.get("description").getAsString());
        assertEquals(id(ann), room.get("hostedBy").getAsString());
        assertEquals("1", room.get("interestIds").getAsString());
        // A form left at its defaults sends room type 0.
        assertEquals("0", room.get("roomType").getAsString());
        // A date is sent even though the test never picks one.
        assertFalse(room.get("eventDate").getAsString().isEmpty());
    }

    @Test
    public void editingAScheduledRoomUpdatesIt() throws Exception {
        // Scheduled directly through the API, with the description Bring records and interest 1.
        String roomId = schedule(annToken, "Jazz night", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        RecyclerView mine = myRooms(dashboard);
        // ivEdit on the first My rooms row starts the form with fromEdit set to yes.
        click(row(mine, 0).findViewById(R.id.ivEdit));
        Intent intent = nextStarted(dashboard);
        assertEquals("yes", intent.getStringExtra("fromEdit"));
        NewEventActivity form = open(NewEventActivity.class, intent);
        // The form is filled in from the stored room.
        assertEquals("Jazz night", ((EditText) form.findViewById(R.id.eventnameid)).getText().toString());
        ((EditText) form.findViewById(R.id.eventnameid)).setText("Late jazz night");
        publish(form);
        waitFor(form::isFinishing);
        // Still one room: editing updates the room in place and keeps the fields the test did not
        // touch.
        assertEquals(1, api.rooms.events.size());
        JsonObject room = api.rooms.events.get(roomId);
        assertEquals("Late jazz night", room.get("eventName").getAsString());
        assertEquals("Bring records", room.get("description").getAsString());
        assertEquals("1", room.get("interestIds").getAsString());
    }

    @Test
    public void recordingAndBrandingAreOfferedOnlyWhenTheServerAllowsThem() throws Exception {
        NewEventActivity form = open(NewEventActivity.class, new Intent());
        // Without the server's permission, tapping the row leaves the switch off and shows an
        // explanation dialog.
        click(form.findViewById(R.id.layout_switch_record));
        assertFalse(((Switch) form.findViewById(R.id.swRecord)).isChecked());
        assertTrue(text(dialogWith(R.id.tv_message), R.id.tv_message).startsWith("Recording of room is a premium feature"));
        // The dialog is closed first, because dialogWith returns the newest showing dialog that
        // holds the id.
        click(dialogWith(R.id.tv_message).findViewById(R.id.tv_ok));
        click(form.findViewById(R.id.layout_switch_branded));
        assertFalse(((Switch) form.findViewById(R.id.switch_branded)).isChecked());
        assertTrue(text(dialogWith(R.id.tv_message), R.id.tv_message).startsWith("Branded Rooms are not available"));

        // Allows recording on the user's server record; a newly opened form reads it.
        api.store.users.get(id(ann)).addProperty("isRecording", "1");
        NewEventActivity allowed = open(NewEventActivity.class, new Intent());
        click(allowed.findViewById(R.id.layout_switch_record));
        assertTrue(((Switch) allowed.findViewById(R.id.swRecord)).isChecked());
        fillScheduleForm(allowed, "Taped jazz", "For later");
        publish(allowed);
        waitFor(allowed::isFinishing);
        // The saved room carries isRecording 1.
        assertEquals("1", api.rooms.events.values().iterator().next().get("isRecording").getAsString());
    }

    @Test
    public void aPremiumRoomNeedsAPaymentMethodAndKeepsItsTokenPrice() throws Exception {
        NewEventActivity form = open(NewEventActivity.class, new Intent());
        fillScheduleForm(form, "Paid jazz", "Worth it");
        // Switching to premium adds a payment requirement, which publish checks before sending
        // anything.
        click(form.findViewById(R.id.switch_premiumRoom));
        publish(form);
        // No payment method has been chosen yet.
        assertEquals("Please select any payment method.", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.lay_breakoutTokens));
        publish(form);
        // Tokens are chosen, but no amount has been entered.
        assertEquals(context().getString(R.string.enter_breakout_token), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(api.rooms.events.isEmpty());
        ((EditText) form.findViewById(R.id.edtTokenAmount)).setText("25");
        // With 25 entered, the room is saved.
        publish(form);
        waitFor(form::isFinishing);
        JsonObject room = api.rooms.events.values().iterator().next();
        // A premium room is saved with roomType 2, the token amount in breakoutTokens and
        // roomPrice 0.
        assertEquals("2", room.get("roomType").getAsString());
        assertEquals("25", room.get("breakoutTokens").getAsString());
        assertEquals("0", room.get("roomPrice").getAsString());
    }

    @Test
    public void aScheduledRoomTakesAtMostThreeInterestsAndTenHosts() throws Exception {
        // Ten followers: with the host, picking all of them makes eleven hosts.
        for (int i = 0; i < 10; i++) {
            JsonObject fan = newUser("fan" + i, "Fan", "No" + i);
            post("1/follow", tokenOf(fan), "userId", id(ann));
        }
        NewEventActivity form = open(NewEventActivity.class, new Intent());
        fillScheduleForm(form, "Big jazz", "Everyone hosts");
        click(form.findViewById(R.id.rl_caltegory));
        RecyclerView interests = eventInterests(form);
        // fillScheduleForm already picked row 0. Rows 1 and 2 bring the count to three, and row 3
        // is refused with a toast.
        for (int i = 1; i < 4; i++) {
            click(row(interests, i).findViewById(R.id.mMain));
        }
        assertEquals("Can't add more than 3 interest", ShadowToast.getTextOfLatestToast());
        // Done closes the tribe sheet; the form's own list then shows the three interests that
        // were kept.
        click(((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tribe")).getView().findViewById(R.id.tvDone));
        assertEquals(3, ((RecyclerView) form.findViewById(R.id.caltegory_list)).getAdapter().getItemCount());

        click(form.findViewById(R.id.rlCohost));
        Dialog cohosts = dialogWith(R.id.rvCOData);
        RecyclerView people = cohosts.findViewById(R.id.rvCOData);
        // Exactly the ten followers are offered.
        waitFor(() -> people.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10; i++) {
            click(row(people, i).findViewById(R.id.lay_check));
        }
        click(cohosts.findViewById(R.id.btnOK));
        // Ten co-hosts plus the host make 11, over the limit of ten that publish checks, so
        // nothing is sent.
        publish(form);
        assertEquals(context().getString(R.string.hosts_10), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(api.rooms.events.isEmpty());

        click(form.findViewById(R.id.rlCohost));
        cohosts = dialogWith(R.id.rvCOData);
        // Tapping row 9 again unticks it, leaving nine co-hosts plus the host, which makes 10.
        click(row(cohosts.findViewById(R.id.rvCOData), 9).findViewById(R.id.lay_check));
        click(cohosts.findViewById(R.id.btnOK));
        publish(form);
        waitFor(form::isFinishing);
        JsonObject room = api.rooms.events.values().iterator().next();
        assertEquals(10, room.get("hostedBy").getAsString().split(",").length);
        // The interest ids are stored joined by commas.
        assertEquals("1,2,3", room.get("interestIds").getAsString());
    }

    @Test
    public void schedulingWithAnEndedSessionSignsTheUserOut() throws Exception {
        NewEventActivity form = open(NewEventActivity.class, new Intent());
        fillScheduleForm(form, "Jazz night", "Bring records");
        // As with starting a room now, an ended session sends the user to login, closes the form
        // and saves nothing.
        post("1/logouttime", annToken);
        publish(form);
        assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertTrue(api.rooms.events.isEmpty());
    }

    // ---------------------------------------------------------- a room's audio description

    @Test
    public void aRecordedDescriptionIsUploadedWithTheRoom() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // A follower, so a co-host can be picked before recording.
        post("1/follow", tokenOf(bob), "userId", id(ann));
        grantRoomPermissions();
        // A controller rather than a plain open, so the dashboard can be paused and resumed around
        // the recorder, as when another screen covers it.
        ActivityController<DashboardActivity> home = start(DashboardActivity.class, new Intent());
        DashboardActivity dashboard = home.get();
        View form = startRoomForm(dashboard);
        click(form.findViewById(R.id.select_co_h));
        Dialog cohosts = dialogWith(R.id.rvCOData);
        click(row(cohosts.findViewById(R.id.rvCOData), 0).findViewById(R.id.lay_check));
        click(cohosts.findViewById(R.id.btnOK));
        click(form.findViewById(R.id.recordAudioll));
        Intent intent = nextStarted(dashboard);
        // The dashboard is paused while the recorder is on top; it is resumed below, after the
        // recording.
        home.pause();
        RoomDescriptionRecordActivity recorder = open(RoomDescriptionRecordActivity.class, intent);
        click(recorder.findViewById(R.id.record));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.stop).getVisibility());
        // Five seconds of looper time pass while recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The timer counts down from 30 seconds: 30 - 5 = 25, shown as 00:25.
        assertEquals("00:25", text(recorder.findViewById(android.R.id.content), R.id.timer));
        click(recorder.findViewById(R.id.stop));
        // Stopping closes the recorder and stores the file path in the audioDescriptionUrl
        // preference.
        assertTrue(recorder.isFinishing());
        String path = Utils.getStringPref(context(), Utils.audioDescriptionUrl);
        assertTrue(path.endsWith("DescriptionAudioRecording.mp3"));
        // What the microphone wrote; the recorder here has no device behind it.
        Files.write(new File(path).toPath(), "voice".getBytes());

        home.resume();
        // Back on the dashboard, the sheet shows the playback row for the recording.
        assertEquals(View.VISIBLE, form.findViewById(R.id.recordplayll).getVisibility());
        // done_Iv uploads the recording; the toast confirms it and the start button appears.
        click(form.findViewById(R.id.done_Iv));
        waitFor(() -> "Audio Description Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.txt_room_start).getVisibility());
        type(form, R.id.add_topic, "Morning jazz");
        type(form, R.id.add_description, "Records we love");
        click(form.findViewById(R.id.bottom_open));
        pickInterests(form.findViewById(R.id.rl_caltegory), 1);
        click(form.findViewById(R.id.txt_room_start));
        Event event = (Event) nextStarted(dashboard).getSerializableExtra("EventData");
        // The co-host picked before recording is kept through the trip to the recorder.
        assertEquals(id(ann) + "," + id(bob), api.rooms.events.get(event.getEventId()).get("hostedBy").getAsString());
        String url = api.rooms.events.get(event.getEventId()).get("audioDescriptionUrl").getAsString();
        // The stored URL points under RoomAudioCovers, prefixed with the host's id and an
        // underscore; the url is also the failure message.
        assertTrue(url, url.contains("RoomAudioCovers/" + id(ann) + "_"));
        // Fetching the URL returns the bytes that were written into the file, so the upload
        // carried the file's content.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("voice", served.body().string());
        }
    }

    @Test
    public void aDescriptionStopsAtThirtySecondsAndIsNotRecordedFromALiveRoom() {
        RoomDescriptionRecordActivity recorder = open(RoomDescriptionRecordActivity.class, new Intent());
        click(recorder.findViewById(R.id.record));
        // 31 seconds pass, one past the 30 s limit, and the recorder closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(recorder.isFinishing());
        assertTrue(Utils.getStringPref(context(), Utils.audioDescriptionUrl).endsWith("DescriptionAudioRecording.mp3"));

        // Clearing the path lets the second run show whether anything gets saved.
        Utils.setStringPref(context(), Utils.audioDescriptionUrl, "");
        // With a room's name stored under event_name, the recorder refuses to start, as for a user
        // who is in a live room.
        Utils.setStringPref(context(), Utils.event_name, "Another room");
        recorder = open(RoomDescriptionRecordActivity.class, new Intent());
        click(recorder.findViewById(R.id.record));
        assertEquals("You can't record audio while you are part of any live room", ShadowToast.getTextOfLatestToast());
        // The stop button stays hidden and no recording starts.
        assertEquals(View.GONE, recorder.findViewById(R.id.stop).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // This time nothing closes the screen and no path is stored.
        assertFalse(recorder.isFinishing());
        assertEquals("", Utils.getStringPref(context(), Utils.audioDescriptionUrl));
    }

    // ------------------------------------------------------------------------ room details

    @Test
    public void aLinkToAnUpcomingRoomShowsItsDetailsAndRemindsTheUser() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // Scheduled by another user, so the current user sees it as a guest.
        String roomId = schedule(tokenOf(bob), "Jazz night", "0", "0");
        // The breakoutEID extra makes the dashboard open that room's details sheet.
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", roomId));
        View details = details(dashboard);
        assertEquals("Jazz night", text(details, R.id.tv_event));
        // breakout_now is hidden for a guest.
        assertEquals(View.GONE, details.findViewById(R.id.breakout_now).getVisibility());
        // The bell asks for a reminder: the server adds the user to the room's notified list, and
        // the sheet swaps in the after-notify bell.
        click(details.findViewById(R.id.bell));
        waitFor(() -> details.findViewById(R.id.bell_after_notify).getVisibility() == View.VISIBLE);
        assertEquals(context().getString(R.string.notify_text), ShadowToast.getTextOfLatestToast());
        assertTrue(api.rooms.notified.get(roomId).contains(id(ann)));
    }

    @Test
    public void theHostStartsAnUpcomingRoomFromItsDetails() throws Exception {
        grantRoomPermissions();
        String roomId = schedule(annToken, "Jazz night", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", roomId));
        View details = details(dashboard);
        // For the host, the start button shows and bottom_open does not.
        assertEquals(View.VISIBLE, details.findViewById(R.id.breakout_now).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.bottom_open).getVisibility());
        click(details.findViewById(R.id.breakout_now));
        Intent started = nextStarted(dashboard);
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("yes", started.getStringExtra("StartNow"));
        assertEquals(roomId, ((Event) started.getSerializableExtra("EventData")).getEventId());
        // Starting from the details makes the room live on the server and creates its Firebase
        // node, the same as starting from the sheet.
        assertEquals("live", api.rooms.events.get(roomId).get("eventStatus").getAsString());
        assertTrue(firebase("EvDetail/" + roomId).exists());
    }

    @Test
    public void aPublishedRecordingOfAnEndedRoomCanBeReplayed() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String bobToken = tokenOf(bob);
        String taped = schedule(bobToken, "Taped jazz", "0", "0");
        String untaped = schedule(bobToken, "Lost jazz", "0", "0");
        // Each room is started, recorded and then ended through the API, as its host would do.
        for (String roomId : new String[]{taped, untaped}) {
            post("v2/startevent", bobToken, "eventId", roomId);
            post("1/starteventrecording", bobToken, "eventId", roomId);
            post("1/deleteevent", bobToken, "eventId", roomId);
        }
        // Only the first room's recording is published.
        post("1/publishedcompletedevents", bobToken, "eventId", taped);

        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", untaped));
        // An ended room with no published recording has no listen button.
        assertEquals(View.GONE, details(dashboard).findViewById(R.id.audio_room_listen).getVisibility());
        dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", taped));
        View details = details(dashboard);
        // The ended room shows its status and has no start button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.breakout_now).getVisibility());
        click(details.findViewById(R.id.audio_room_listen));
        Intent started = nextStarted(dashboard);
        assertEquals(RecordingPlayActivity.class.getName(), started.getComponent().getClassName());
        // The recording screen receives the room under PastEventData.
        assertEquals(taped, ((Event) started.getSerializableExtra("PastEventData")).getEventId());
    }

    @Test
    public void anUpcomingPremiumRoomsSheetShowsItsTokenPrice() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // roomType 2 with 40 tokens, as the schedule form sends a premium room paid in tokens.
        schedule(tokenOf(bob), "Paid jazz", "2", "40");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        // Tapping an upcoming row opens its popup sheet.
        click(row(upcomingRooms(dashboard), 0));
        Fragment sheet = fragment(dashboard.getSupportFragmentManager(), UpcomingRoomPopupDialog.class);
        View view = sheet.getView();
        // The token price is shown and the card payment block is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.llCoins).getVisibility());
        assertEquals("40", text(view, R.id.tv_totalCoin));
        assertEquals(View.GONE, view.findViewById(R.id.llStripe).getVisibility());
        // One speaker, the host, since no co-hosts were set.
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.speakers_RVList)).getAdapter().getItemCount());
    }

    // -------------------------------------------------------------------- the Upcoming tab

    @Test
    public void theUpcomingTabListsRoomsTheUserMaySeeAndRemindsThem() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String bobToken = tokenOf(bob);
        String open = schedule(bobToken, "Jazz night", "0", "0");
        String closed = schedule(bobToken, "Secret jazz", "0", "0");
        // Made private directly in the server's store, after the room was created.
        api.rooms.events.get(closed).addProperty("eventType", "private");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        RecyclerView list = upcomingRooms(dashboard);
        // Only the public room is listed for another user.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Jazz night", text(row, R.id.groupnameid));
        // layout_rsvp is the row's reminder button; once the server records the user, the row
        // shows layout_rsvp_after in its place.
        click(row.findViewById(R.id.layout_rsvp));
        waitFor(() -> api.rooms.notified.get(open).contains(id(ann)));
        // The row is looked up again, since the list may have rebound it.
        waitFor(() -> row(list, 0).findViewById(R.id.layout_rsvp_after).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layout_rsvp).getVisibility());
    }

    @Test
    public void theUpcomingTabStillListsItsRoomAfterVisitingMyRoomsAndShowsANewOneOnRefresh() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String bobToken = tokenOf(bob);
        schedule(bobToken, "Jazz night", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        // Waits for the list to load before paging away from it.
        upcomingRooms(dashboard);
        ViewPager pages = fragment(dashboard.getSupportFragmentManager(), fm.breakout.app.fragments.UpcomingFragment.class)
                .getView().findViewById(R.id.container);
        // A second on the other page and then back must leave the Upcoming list as it was.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pages.setCurrentItem(0);
        settle();
        // Looked up again, since the fragment's view may have been rebuilt.
        RecyclerView list = upcomingRooms(dashboard);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Jazz night", text(row(list, 0), R.id.groupnameid));

        // A second room, which shows up only after a refresh.
        schedule(bobToken, "Late jazz", "0", "0");
        // The list's parent is the swipe layout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // pullToRefresh calls the listener directly, as the end of a drag would.
        pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        // The newer room comes second.
        assertEquals("Late jazz", text(row(list, 1), R.id.groupnameid));
    }

    @Test
    public void theHostStartsAScheduledRoomFromMyRooms() throws Exception {
        grantRoomPermissions();
        String roomId = schedule(annToken, "Jazz night", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        // iv_breakout on a My rooms row asks for confirmation before starting the room.
        click(row(myRooms(dashboard), 0).findViewById(R.id.iv_breakout));
        Dialog ask = dialogWith(R.id.tv_ok);
        assertEquals(context().getString(R.string.join_room_title), text(ask, R.id.tv_title));
        click(ask.findViewById(R.id.tv_ok));
        Intent started = nextStarted(dashboard);
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("yes", started.getStringExtra("StartNow"));
        assertEquals(roomId, ((Event) started.getSerializableExtra("EventData")).getEventId());
        assertEquals("live", api.rooms.events.get(roomId).get("eventStatus").getAsString());
    }

    /** A start that the server refuses in its answer says why, from My rooms and from the room's details; refused with a 400, the details drop their spinner. */
    @Test
    public void aRefusedStartShowsTheServersReason() throws Exception {
        grantRoomPermissions();
        String roomId = schedule(annToken, "Jazz night", "0", "0");
        // Ended meanwhile, the room's start is refused with a 400: the details take their spinner away.
        View shown = details(open(DashboardActivity.class, new Intent().putExtra("breakoutEID", roomId)));
        // Saved so it can be put back after this part.
        String status = api.rooms.events.get(roomId).get("eventStatus").getAsString();
        // With the room marked completed, the server refuses the start with a 400.
        api.rooms.events.get(roomId).addProperty("eventStatus", "completed");
        click(shown.findViewById(R.id.breakout_now));
        // The newest dialog is taken to be the spinner the tap showed.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        assertEquals(context().getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        // Restored, so the next part reaches the overriding handler instead of the completed-room
        // refusal.
        api.rooms.events.get(roomId).addProperty("eventStatus", status);

        // From here on, the start endpoint answers with a refusal that carries this reason in its
        // body.
        api.on("v2/startevent", r -> refusedInBody("event", "This room has ended."));
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        click(row(myRooms(dashboard), 0).findViewById(R.id.iv_breakout));
        click(dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok));
        waitFor(() -> "This room has ended.".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the recorded toasts, so the wait below cannot be met by the toast from My rooms.
        ShadowToast.reset();
        click(details(open(DashboardActivity.class, new Intent().putExtra("breakoutEID", roomId))).findViewById(R.id.breakout_now));
        waitFor(() -> "This room has ended.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingAScheduledRoomRemovesItFromTheServerAndTheList() throws Exception {
        schedule(annToken, "Jazz night", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(dashboard.findViewById(R.id.tvUpcoming));
        RecyclerView mine = myRooms(dashboard);
        // ivRemove asks for confirmation in a Delete Room dialog.
        click(row(mine, 0).findViewById(R.id.ivRemove));
        Dialog ask = dialogWith(R.id.tv_ok);
        assertEquals("Delete Room", text(ask, R.id.tv_title));
        click(ask.findViewById(R.id.tv_ok));
        waitFor(() -> "Room deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.rooms.events.isEmpty());
        // The My rooms fragment shows its empty view once the list is empty; mine is the list
        // obtained before the deletion.
        Fragment my = fragment(dashboard.getSupportFragmentManager(), fm.breakout.app.fragments.MyRoomFragments.class);
        waitFor(() -> my.getView().findViewById(R.id.no_room).getVisibility() == View.VISIBLE);
        assertEquals(0, mine.getAdapter().getItemCount());
    }

    // helpers ----------------------------------------------------------------------------------

    /** Taps the dashboard's Create button and returns the start-room sheet's form. */
    static View startRoomForm(DashboardActivity dashboard) {
        // Create opens a DialogFragment tagged Start, and its view is the form.
        click(dashboard.findViewById(R.id.llCreate));
        DialogFragment sheet = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Start");
        return sheet.getView();
    }

    /** Opens the interest sheet from the view, picks the first count interests and taps Done. */
    static void pickInterests(View opener, int count) {
        // Waits until the interests have loaded, then taps the first count rows; count must not
        // exceed the number of rows present.
        click(opener);
        Dialog sheet = dialogWith(R.id.rv_subCategory);
        RecyclerView categories = sheet.findViewById(R.id.rv_subCategory);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        for (int i = 0; i < count; i++) {
            click(row(categories, i).findViewById(R.id.mMain));
        }
        click(sheet.findViewById(R.id.tvDone));
    }

    /** Fills the schedule form's title, description, type "public" and the first interest. */
    static void fillScheduleForm(NewEventActivity form, String title, String description) {
        ((EditText) form.findViewById(R.id.eventnameid)).setText(title);
        ((EditText) form.findViewById(R.id.descriptionid)).setText(description);
        // bottom_open selects the public type, and rl_caltegory opens the tribe sheet with the
        // interests.
        click(form.findViewById(R.id.bottom_open));
        click(form.findViewById(R.id.rl_caltegory));
        click(row(eventInterests(form), 0).findViewById(R.id.mMain));
        // Done closes the tribe sheet and keeps the picked interest.
        click(((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tribe")).getView().findViewById(R.id.tvDone));
    }

    /**
     * The interest list inside the tribe sheet, once loaded; the sheet must already be open.
     */
    static RecyclerView eventInterests(NewEventActivity form) {
        DialogFragment sheet = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tribe");
        RecyclerView categories = sheet.getView().findViewById(R.id.rv_subCategory);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        return categories;
    }

    /** The room details sheet that a room link opens. */
    static View details(DashboardActivity dashboard) {
        // Waits until the sheet has been added somewhere in the fragment tree.
        waitFor(() -> fragment(dashboard.getSupportFragmentManager(), EventDiscDialog.class) != null);
        return fragment(dashboard.getSupportFragmentManager(), EventDiscDialog.class).getView();
    }

    /** The Upcoming rooms list of the Upcoming tab, once it has loaded. */
    static RecyclerView upcomingRooms(DashboardActivity dashboard) {
        // Both lists use the id rv_upcomingList, so the fragment is found first to tell them
        // apart. The wait needs at least one row, so this helper cannot return an empty list.
        Fragment all = fragment(dashboard.getSupportFragmentManager(), fm.breakout.app.fragments.AllRoomFragments.class);
        RecyclerView list = all.getView().findViewById(R.id.rv_upcomingList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The My rooms list of the Upcoming tab, once it has loaded. */
    static RecyclerView myRooms(DashboardActivity dashboard) {
        // The same as upcomingRooms, but under MyRoomFragments.
        Fragment my = fragment(dashboard.getSupportFragmentManager(), fm.breakout.app.fragments.MyRoomFragments.class);
        RecyclerView list = my.getView().findViewById(R.id.rv_upcomingList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A room the token's user schedules for tomorrow, as the schedule form sends it; its id. */
    static String schedule(String token, String title, String roomType, String tokens) throws Exception {
        // LocalDate.toString gives the ISO year-month-day form.
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        // Posts every field the form sends, with a fixed time of 20:00, the description Bring
        // records and interest 1; the new id is read from data.eventId.
        return post("v3/createevent", token, "eventName", title, "hostedBy", "", "date", tomorrow,
                "time", "20:00", "description", "Bring records", "rules", "", "currentTime", "",
                "eventType", "public", "audioDescriptionUrl", "", "roomType", roomType, "roomPrice", "0",
                "breakoutTokens", tokens, "isRecording", "0", "brandId", "", "brandName", "", "tagline", "",
                "logo", "", "themeId", "", "inAppProductId", "", "interestIds", "1")
                .getAsJsonObject("data").get("eventId").getAsString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Depth-first: each fragment is checked, then the children of added ones, so a sheet
        // nested inside a tab is found. Returns null if nothing matches.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            // Only an added fragment's child manager is searched.
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The row at the position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // Runs pending main-thread work first, so adapter changes are applied.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        // Measures and lays out at a fixed 1080 by 1920, so the holder exists even when the list
        // has no real window size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The message reports the list's state, to help explain a missing row.
        assertNotNull("row " + position + " of " + list.getAdapter().getItemCount() + " children " + list.getChildCount()
                + " size " + list.getWidth() + "x" + list.getHeight() + " pending " + list.hasPendingAdapterUpdates()
                + " attached " + list.isAttachedToWindow() + " layoutRequested " + list.isLayoutRequested(), holder);
        return holder.itemView;
    }

    /** A pull to refresh on the layout, as the user's drag ends it. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call onRefresh without a touch gesture, but ties the helper to
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The last shown dialog that holds a view with the id. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest, so the most recent matching dialog wins over older ones that
        // are still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Fails the test when no showing dialog holds the id.
        throw new AssertionError("no dialog shows " + id);
    }

    /** Taps Publish, which stays disabled for 4 s after the last tap. */
    static void publish(NewEventActivity form) {
        // Four seconds of looper time pass first, so a tap made just before has no lock left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(form.findViewById(R.id.publishbtn));
    }

    /** A user's tap, a second after whatever came before (the screens ignore quicker taps). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A disabled view fails the test instead of silently ignoring the tap.
        assertTrue(view.isEnabled());
        view.performClick();
        // Then the work the click posted runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets half a second of network answers arrive, for checks that nothing came of a tap. */
    static void settle() {
        // Wall-clock time rather than looper time, since network answers come on other threads.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next screen the activity starts, once network answers have led to it. */
    static Intent nextStarted(Activity activity) {
        // Peeks first so the wait does not consume the intent; the get then takes it, so each
        // started screen is returned once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the Firebase stand-in holds at the path, read as the app reads it. */
    static DataSnapshot firebase(String path) {
        // The listener hands its snapshot back through an AtomicReference, which the callback sets
        // and waitFor reads.
        AtomicReference<DataSnapshot> read = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> read.get() != null);
        return read.get();
    }

    static String id(JsonObject user) {
        // The userId property, read as a string.
        return user.get("userId").getAsString();
    }

    /** Grants what the room screens ask for, as the user would in the system's prompts. */
    static void grantRoomPermissions() {
        // Granted on the application shadow, so any screen's permission check sees them.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }
}
