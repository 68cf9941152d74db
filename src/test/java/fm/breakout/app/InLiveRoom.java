package fm.breakout.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.RtcEngine;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers of the live-room tests (LiveRoomTest, RoomChatTest, PastRoomTest): a user at the app's
 * home, a room started through the API as a host's app starts it, entering it as the app does, and
 * the presence that another participant's phone keeps in the Firebase stand-in.
 */
public abstract class InLiveRoom extends WithLocalServers {

    /** The app keeps the room's state in statics; a new session starts out of any room. */
    @Before
    public void outOfAnyRoom() {
        App.room_selfUserType = "";
        App.room_selfAudioStatus = "";
        App.room_isAudioStatus = false;
        App.room_isSpeakerphone = true;
        App.room_on = true;
        App.room_TrandingTag = "";
        App.room_mDatabase = null;
        App.room_mDatabase_details = null;
        App.room_start_Recording_dialog_show = false;
        App.user_spake.clear();
        LiveRoomActivity.mRtcEngine = null;
        LiveRoomActivity.event_Detail_Fb = new EventDetailFb();
        LiveRoomActivity.emoji_live_room_last_reaction = "";
        LiveRoomActivity.roomAskUsersList.clear();
        LiveRoomActivity.lay_spake_up_click = false;
        // Reactions reach the room screen that is open now, not those of earlier sessions.
        if (App.ioSocket != null) {
            App.ioSocket.off("UserReaction");
        }
    }

    /**
     * The audio and Firebase stand-ins are shared by the process, as the session's screens are not
     * gone: the room's engine leaves its channel, and the room's and the home bar's listeners are
     * detached, so that emptying the database for the next session doesn't make them leave a room.
     */
    @After
    public void endSession() {
        if (LiveRoomActivity.mRtcEngine != null) {
            LiveRoomActivity.mRtcEngine.leaveChannel();
        }
        RtcEngine.destroy();
        if (App.room_mDatabase != null) {
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
        }
        if (App.Home_mDatabase_live_room != null) {
            App.Home_mDatabase_live_room.removeEventListener(App.Home_EventListener_live_room);
        }
        if (App.Home_mDatabase_details_live_room != null) {
            App.Home_mDatabase_details_live_room.removeEventListener(App.Home_DetailsListener_live_room);
        }
    }

    /** The app's home, under the room screen. */
    protected ActivityController<DashboardActivity> home;

    /** Signs the user in and opens the app's home, as after signing in; returns the token. */
    protected String home(JsonObject user) throws IOException {
        String token = signIn(user);
        home = start(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        waitFor(() -> true);
        return token;
    }

    protected static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** A room that a host's app starts now (v3/createnewevent), as the app's Event. */
    protected static Event startRoom(String token, String name) throws IOException {
        JsonObject answer = post("v3/createnewevent", token, "eventName", name, "description", "About " + name,
                "eventType", "public", "hostedBy", "", "audioDescriptionUrl", "", "interestIds", "");
        return new Gson().fromJson(answer.get("data"), Event.class);
    }

    /** Opens the room as the app does when its host starts it (EventData, StartNow). */
    protected static LiveRoomActivity enterAsHost(Event room) {
        Intent intent = roomIntent(room);
        intent.putExtra("StartNow", "yes");
        LiveRoomActivity screen = open(LiveRoomActivity.class, intent);
        waitFor(() -> App.room_mDatabase != null && LiveRoomActivity.mRtcEngine != null);
        return screen;
    }

    /**
     * Opens the room from a list as the app does (EventData, as the server lists it for the user
     * signed in) and answers its "join room?" with OK.
     */
    protected static LiveRoomActivity enterAsGuest(Event room) throws IOException {
        JsonObject listed = post("v2/geteventsdetails", Utils.getStringPref(context(), Utils.access_token),
                "eventId", room.getEventId());
        LiveRoomActivity screen = open(LiveRoomActivity.class, roomIntent(new Gson().fromJson(listed.get("data"), Event.class)));
        click(dialogView(R.id.tv_ok));
        waitFor(() -> App.room_mDatabase != null && LiveRoomActivity.mRtcEngine != null);
        return screen;
    }

    private static Intent roomIntent(Event room) {
        // The user grants what the room asks for: the microphone, media, Bluetooth and phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(context(), LiveRoomActivity.class);
        intent.putExtra("EventData", room);
        return intent;
    }

    /**
     * Another participant's phone in the room: it joined the room on the server and keeps the
     * user's node under EN/<room>/<user>.
     */
    protected static void inRoom(JsonObject user, Event room, String userType, String audioStatus, String ask) throws IOException {
        post("1/joinevent", tokenOf(user), "eventId", room.getEventId());
        FirebaseDatabase.getInstance().getReference("EN").child(room.getEventId()).child(id(user)).setValue(
                new RoomEventFb(id(user), user.get("firstName").getAsString(), user.get("lastName").getAsString(), "",
                        userType, audioStatus, ask, "Android", "", "", "No"));
    }

    /** A member's node in the room, as the app reads it; null when they aren't in it. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> member(Event room, JsonObject user) {
        return (Map<String, Object>) read("EN/" + room.getEventId() + "/" + id(user));
    }

    /** The value at the path of the Firebase stand-in. */
    protected static Object read(String path) {
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** A view of the dialog shown last. */
    protected static <T extends View> T dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        T view = dialog.findViewById(id);
        assertNotNull("no such view in the dialog", view);
        return view;
    }

    /**
     * The row of the list that shows the text, as the user sees it; the list is scrolled to it and
     * laid out on a phone's screen when the screen around it leaves it no room.
     */
    protected static View row(RecyclerView list, String text) {
        waitFor(() -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && holds(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The bottom sheet of that kind the screen shows now (also one that another sheet shows). */
    protected static <T extends DialogFragment> T sheet(FragmentActivity screen, Class<T> type) {
        waitFor(() -> find(screen.getSupportFragmentManager(), type) != null);
        return find(screen.getSupportFragmentManager(), type);
    }

    private static <T extends DialogFragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A moment later: the clock moves on a second, as between two taps of a user. */
    protected static void aMomentLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and lets the screen settle. */
    protected static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }
}
