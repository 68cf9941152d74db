/*
 * Tests the past rooms tab of profiles and the replay of recorded rooms, reusing InLiveRoom's
 * helpers to start, end, enter and record rooms on the local servers. pastRoom starts a room and
 * deletes it to turn it into a past room, recorded stores a small file and registers a playable
 * length with ShadowMediaPlayer, and pastRooms selects the third profile tab and waits until the
 * fragment's static list shows the expected count. PastRoomFragment keeps its rows, paging flags,
 * list view and refresh view in static fields, so the @Before method resets the flags and the list
 * before each test. Tests drive the UI through click and sheet, then check both the server's held
 * events and the row views.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fm.breakout.app.dialogs.LiveRoomActionDialog;
import fm.breakout.app.dialogs.PastRoomActionDialog;
import fm.breakout.app.fragments.PastRoomFragment;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.Event;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localhost.api.ApiError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Past rooms on a profile, replaying a recorded room. */
public class PastRoomTest extends InLiveRoom {

    /**
     * These fields are static and outlive a test's activities, so without this reset one test's
     * rooms and paging state would carry into the next.
     */
    @Before
    public void noPastRoomsShownYet() {
        PastRoomFragment.completedEventList.clear();
        PastRoomFragment.isRefress = true;
        PastRoomFragment.isLoading = false;
        PastRoomFragment.isLastPage = false;
    }

    /** The host publishes one past room and deletes another. */
    @Test
    public void theHostPublishesOnePastRoomAndDeletesAnother() throws Exception {
        // Rooms begin private, which is why the private icon shows on the row.
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signIn(ann);
        Event morning = pastRoom(token, "Morning talk");
        Event evening = pastRoom(token, "Evening talk");

        ProfileActivity profile = open(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
        RecyclerView past = pastRooms(profile, 2);
        assertTrue(shown(row(past, "Morning talk").findViewById(R.id.ivPrivate)));

        // The more button opens PastRoomActionDialog; for a private room the publish entry reads
        // "Publish for everyone".
        click(row(past, "Morning talk").findViewById(R.id.ivMore));
        TextView publish = sheet(profile, PastRoomActionDialog.class).getView().findViewById(R.id.tvPublish);
        assertEquals("Publish for everyone", publish.getText().toString());
        click(publish);
        waitFor(() -> "Event Published".equals(toast()));
        // The server now holds publish as 1; making the room private again sets it back to 0.
        assertEquals(1, api.rooms.events.get(morning.getEventId()).get("publish").getAsInt());
        waitFor(() -> !shown(row(past, "Morning talk").findViewById(R.id.ivPrivate)));

        click(row(past, "Evening talk").findViewById(R.id.ivMore));
        // Deleting removes the event from the server's map, and then its row stops showing.
        click(sheet(profile, PastRoomActionDialog.class).getView().findViewById(R.id.tvDelete));
        waitFor(() -> "Removed".equals(toast()));
        assertFalse(api.rooms.events.containsKey(evening.getEventId()));
        waitFor(() -> !shown(row(past, "Evening talk")));
    }

    /** A published past room is made private again. */
    @Test
    public void aPublishedPastRoomIsMadePrivate() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signIn(ann);
        Event morning = pastRoom(token, "Morning talk");
        // Publishing through the API before the profile opens makes the sheet offer "Make it
        // private" instead.
        post("1/publishedcompletedevents", token, "eventId", morning.getEventId());

        ProfileActivity profile = open(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
        RecyclerView past = pastRooms(profile, 1);
        assertFalse(shown(row(past, "Morning talk").findViewById(R.id.ivPrivate)));
        click(row(past, "Morning talk").findViewById(R.id.ivMore));
        TextView publish = sheet(profile, PastRoomActionDialog.class).getView().findViewById(R.id.tvPublish);
        assertEquals("Make it private", publish.getText().toString());
        click(publish);
        waitFor(() -> "Event Private".equals(toast()));
        assertEquals(0, api.rooms.events.get(morning.getEventId()).get("publish").getAsInt());
        waitFor(() -> shown(row(past, "Morning talk").findViewById(R.id.ivPrivate)));
    }

    /**
     * A page of past rooms that the server fails or refuses, or the network fails, is asked for
     * again on the next scroll; a refresh that the server fails or refuses stops its spinner.
     */
    @Test
    public void aFailedPageOfPastRoomsIsAskedForAgain() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signIn(ann);
        // Eleven rooms fill a first page of 10 and leave one room for page 2.
        for (int i = 1; i <= 11; i++) {
            pastRoom(token, "Talk " + i);
        }
        // The real second page is fetched before the handler is replaced, so the fake can return
        // it later.
        JsonObject secondPage = post("v3/getcompletedevents", token, "page", "2");
        ProfileActivity profile = open(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
        RecyclerView past = pastRooms(profile, 10);

        ApiError refused = ApiError.badRequest("Try again later");
        List<Integer> asked = new CopyOnWriteArrayList<>();
        // Each call records the page asked for, defaulting to 1. The first call throws, the second
        // returns a bare string instead of an object, the third is refused with a bad request, and
        // the fourth returns the real page.
        api.on("v3/getcompletedevents", r -> {
            asked.add(r.intField("page", 1));
            if (asked.size() == 1) {
                throw new IllegalStateException("down");
            } else if (asked.size() == 3) {
                throw refused;
            }
            return asked.size() == 2 ? new JsonPrimitive("down") : secondPage;
        });
        // Binding the last row asks for the next page. Only after four requests, no load in
        // progress and 11 rows has the retry finished.
        waitFor(() -> HomeTest.row(past, past.getAdapter().getItemCount() - 1) != null
                && asked.size() == 4 && !PastRoomFragment.isLoading && past.getAdapter().getItemCount() == 11);
        // Every try asked for page 2, so no failed attempt moved the page number on.
        assertEquals(List.of(2, 2, 2, 2), asked);

        api.on("v3/getcompletedevents", r -> {
            throw new IllegalStateException("down");
        });
        // A refresh against a failing server must still stop the spinner and leave isRefress true;
        // the same is then checked for a refused request.
        RoomPlanningTest.fragment(profile.getSupportFragmentManager(), PastRoomFragment.class).onRefresh();
        waitFor(() -> !PastRoomFragment.swipeRefresh.isRefreshing());
        assertTrue(PastRoomFragment.isRefress);
        api.on("v3/getcompletedevents", r -> {
            throw refused;
        });
        RoomPlanningTest.fragment(profile.getSupportFragmentManager(), PastRoomFragment.class).onRefresh();
        waitFor(() -> !PastRoomFragment.swipeRefresh.isRefreshing());
        assertTrue(PastRoomFragment.isRefress);
    }

    /** On another user's profile only their published past rooms show, to share, not to manage. */
    @Test
    public void othersSeeOnlyPublishedPastRooms() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String annToken = tokenOf(ann);
        Event morning = pastRoom(annToken, "Morning talk");
        pastRoom(annToken, "Evening talk");
        post("1/publishedcompletedevents", annToken, "eventId", morning.getEventId());
        signIn(bob);

        Intent intent = new Intent(context(), UserProfileActivity.class);
        // uid selects the profile to show; Bob is signed in, so Ann's unpublished room is filtered
        // out and the list holds one row.
        intent.putExtra("uid", id(ann));
        intent.putExtra("username", "Ann Lee");
        intent.putExtra("followstatus", "");
        UserProfileActivity profile = open(UserProfileActivity.class, intent);
        RecyclerView past = pastRooms(profile, 1);
        // Another user's rows have no more button, so they cannot publish or delete.
        assertFalse(shown(row(past, "Morning talk").findViewById(R.id.ivMore)));

        click(row(past, "Morning talk").findViewById(R.id.room_deeplink_db));
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text is the room's
        // shareable link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(morning.getShareableLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A room that its host records and ends, once published, is found among the replays,
     * which counts the view and plays its recording.
     */
    @Test
    public void aRecordedRoomIsReplayedFromExplore() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        // isRecording is set on Ann's user before she signs in; the recording entry is then
        // awaited in the room's sheet.
        ann.addProperty("isRecording", "1");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String annToken = home(ann);
        Event morning = startRoom(annToken, "Morning talk");
        LiveRoomActivity room = enterAsHost(morning);
        aMomentLater();
        click(room.findViewById(R.id.iv_MoreView));
        LiveRoomActionDialog settings = sheet(room, LiveRoomActionDialog.class);
        waitFor(() -> shown(settings.getView().findViewById(R.id.lay_tv_start_room_recording)));
        click(settings.getView().findViewById(R.id.tv_start_room_recording));
        waitFor(() -> shown(room.findViewById(R.id.ivRecording)));
        // Real time passes so that the recording lasts at least a second, which the length check
        // below needs.
        Thread.sleep(1000);
        aMomentLater();
        // Leaving as host and choosing everyone, then confirming, ends the room for all, and the
        // activity finishes.
        click(room.findViewById(R.id.iv_leftRoomCallClicked));
        click(dialogView(R.id.tv_everyone));
        click(dialogView(R.id.tv_ok));
        waitFor(room::isFinishing);
        post("1/publishedcompletedevents", annToken, "eventId", morning.getEventId());
        // The recording is downloaded from the server's URL only to measure its length.
        String url = api.rooms.events.get(morning.getEventId()).get("recordingUrl").getAsString();
        byte[] recording;
        try (InputStream in = new URL(url).openStream()) {
            recording = in.readAllBytes();
        }
        // The device's player reads a WAV of 8000 one-byte samples a second after its header.
        int length = (recording.length - 44) / 8;
        assertTrue(length >= 1000);
        // Robolectric's player knows nothing of the bytes, so the measured length is registered
        // for the URL; the seek bar's max must then equal it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(length, 0));
        home(bob);

        // Two moments let Explore load its category tabs before Replays is looked up.
        click(home.get().findViewById(R.id.tvExplore));
        aMomentLater();
        aMomentLater();
        RecyclerView tabs = home.get().findViewById(R.id.rvCategory);
        click(row(tabs, "Replays"));
        RecyclerView replays = home.get().findViewById(R.id.rvpeople_to_follow);
        waitFor(() -> replays.getAdapter() != null && replays.getAdapter().getItemCount() == 1);
        click(row(replays, "Morning talk"));
        // Opening a replay must first count one view over the socket.
        waitFor(() -> socket.viewCount(morning.getEventId()) == 1);

        Intent replay = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(RecordingPlayActivity.class.getName(), replay.getComponent().getClassName());
        RecordingPlayActivity player = open(RecordingPlayActivity.class, replay);
        assertEquals("Morning talk", text(player, R.id.tvEventName));
        assertTrue(text(player, R.id.tvHostedBy).contains("Ann Lee"));
        ImageView playPause = player.findViewById(R.id.ivPlayPause);
        // Playback starts on its own, so the button shows pause; one click pauses and it shows
        // play.
        waitFor(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause);
        assertEquals(length, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
        click(playPause);
        assertEquals(android.R.drawable.ic_media_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    /** The host replays a recording from the past rooms, but not while in a live room. */
    @Test
    public void theOwnRecordingPlaysFromPastRoomsOutsideALiveRoom() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = home(ann);
        // The room's recording exists only as the file and player entry that recorded creates.
        recorded(pastRoom(token, "Morning talk"));

        ProfileActivity profile = open(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
        RecyclerView past = pastRooms(profile, 1);
        click(row(past, "Morning talk").findViewById(R.id.llRecorded_media));
        Intent replay = shadowOf(profile).getNextStartedActivity();
        assertEquals(RecordingPlayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("Morning talk", ((Event) replay.getSerializableExtra("PastEventData")).getEventName());

        // In a live room that she left the screen of, the replay is refused.
        LiveRoomActivity room = enterAsHost(startRoom(token, "Evening talk"));
        waitFor(() -> text(room, R.id.tv_title).equals("Evening talk"));
        // Back leaves the room's screen but not the room, so replay is refused with a toast and
        // nothing is started.
        room.onBackPressed();
        click(row(past, "Morning talk").findViewById(R.id.llRecorded_media));
        assertEquals("You are already in a room. Leave it first.", toast());
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    /** A room the host started and ended. */
    private static Event pastRoom(String token, String name) throws Exception {
        Event room = startRoom(token, name);
        // Deleting a started room is what ends it and makes it a past room.
        post("1/deleteevent", token, "eventId", room.getEventId());
        return room;
    }

    /**
     * The room was recorded: the server keeps the recording where it serves files, and the device
     * can play it (five seconds long).
     */
    private static Event recorded(Event room) throws Exception {
        // The file goes under the breakout.s3.dir property, or else breakout-s3 in the temp
        // directory, at recordings/ followed by the event id and .m4a.
        File recording = new File(System.getProperty("breakout.s3.dir",
                new File(System.getProperty("java.io.tmpdir"), "breakout-s3").getPath()),
                "recordings/" + room.getEventId() + ".m4a");
        recording.getParentFile().mkdirs();
        // Only a few bytes are written; the playable length comes from the ShadowMediaPlayer
        // entry, not from this file.
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The URL is the breakout.assets.url property followed by the file name; it is set on the
        // server's held event together with isRecording.
        String url = System.getProperty("breakout.assets.url") + room.getEventId() + ".m4a";
        JsonObject held = api.rooms.events.get(room.getEventId());
        held.addProperty("isRecording", "1");
        held.addProperty("recordingUrl", url);
        // The registered duration is 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return room;
    }

    /** The past rooms tab of a profile, once it lists that many rooms. */
    private static RecyclerView pastRooms(FragmentActivity profile, int count) {
        TabLayout tabs = profile.findViewById(R.id.tabs);
        // The tab count is awaited first because index 2, the past rooms tab, exists only once all
        // three tabs are added.
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        // rv_pastRoomList is static and null until the fragment sets it, so it is checked before
        // its adapter is read.
        waitFor(() -> PastRoomFragment.rv_pastRoomList != null
                && PastRoomFragment.rv_pastRoomList.getAdapter().getItemCount() == count);
        return PastRoomFragment.rv_pastRoomList;
    }
}
