/*
 * Drives the app under Robolectric against the local servers to check how a signed-in listener
 * gets into a live room: from the Home tab's Live list, from a room id passed in as the
 * "breakoutEID" extra, and through the pay-to-enter sheet for rooms with a token price. Before
 * each test Ann signs in and follows Bob. Each test then calls live, so that Bob schedules and
 * starts a room and his own entry is written under EN in Firebase. The app's effects are read back
 * from the fake API's stores (rooms.present, rooms.payments, the users' balances) and from the
 * Firebase tree. liveRooms must run before any row is tapped, because it opens the tab and waits
 * until the list has loaded.
 */
package fm.breakout.app;

import static fm.breakout.app.RoomPlanningTest.click;
import static fm.breakout.app.RoomPlanningTest.dialogWith;
import static fm.breakout.app.RoomPlanningTest.firebase;
import static fm.breakout.app.RoomPlanningTest.fragment;
import static fm.breakout.app.RoomPlanningTest.grantRoomPermissions;
import static fm.breakout.app.RoomPlanningTest.id;
import static fm.breakout.app.RoomPlanningTest.nextStarted;
import static fm.breakout.app.RoomPlanningTest.row;
import static fm.breakout.app.RoomPlanningTest.schedule;
import static fm.breakout.app.RoomPlanningTest.settle;
import static fm.breakout.app.RoomPlanningTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.fragments.HomeFragment;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Joining a live room from the lists and links, and paying to enter a premium one. */
public class JoinRoomTest extends WithLocalServers {

    /**
     * Set again before each test: Ann and Bob as the local server returned them, and Bob's token,
     * which live and the deleteevent calls use.
     */
    JsonObject ann;
    JsonObject bob;
    String bobToken;

    @Before
    public void bobHostsAnnListens() throws Exception {
        // Both fields are static and outlive any activity, so they are cleared here to keep one
        // test's room role and engine out of the next test.
        App.room_selfUserType = "";
        LiveRoomActivity.mRtcEngine = null;
        ann = newUser("ann", "Ann", "Lee");
        bob = newUser("bob", "Bob", "Ray");
        bobToken = tokenOf(bob);
        signIn(ann);
        // The follow is made through the server with Ann's token, so it exists before any screen
        // loads.
        post("1/follow", tokenOf(ann), "userId", id(bob));
        grantRoomPermissions();
    }

    // ----------------------------------------------------------------- joining a live room

    @Test
    public void joiningALiveRoomFromTheHomeListPutsTheUserInIt() throws Exception {
        // Room type "0" with a token price of "0" is the free room; the paid tests pass other
        // pairs.
        String roomId = live("Jazz night", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(row(liveRooms(dashboard), 0).findViewById(R.id.join_room));
        // Robolectric only records the start. The recorded intent carries the chosen room as a
        // serialized Event under "EventData".
        Intent intent = nextStarted(dashboard);
        assertEquals(roomId, ((Event) intent.getSerializableExtra("EventData")).getEventId());

        // The room screen is built from the captured intent, just as the system would launch it.
        LiveRoomActivity room = open(LiveRoomActivity.class, intent);
        assertEquals(context().getString(R.string.joinEventRoom), text(dialogWith(R.id.tv_ok), R.id.tv_message));
        // Ann joins only after the dialog's OK, so the presence checks below come after this tap.
        click(dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok));
        // The server's presence set for the room may not exist yet, so containsKey is checked
        // before get.
        waitFor(() -> api.rooms.present.containsKey(roomId) && api.rooms.present.get(roomId).contains(id(ann)));
        waitFor(() -> "Guest".equals(firebase("EN/" + roomId + "/" + id(ann)).child("userType").getValue()));
        assertTrue(!room.isFinishing());
    }

    @Test
    public void aRoomThatEndsLeavesTheHomeListAndAFullOneIsNotEntered() throws Exception {
        // Two free rooms, so the list starts with two rows.
        String ended = live("Ended jazz", "0", "0");
        String full = live("Full jazz", "0", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        RecyclerView list = liveRooms(dashboard);
        assertEquals(2, list.getAdapter().getItemCount());
        // The room is ended on the server while the list is open; the count then drops without
        // reopening the tab, so the list follows the server.
        post("1/deleteevent", bobToken, "eventId", ended);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The room is filled after the list has loaded, so the fullness is read when the row is
        // tapped, not when the row is drawn.
        fill(full);
        View row = row(list, 0);
        assertEquals("Full jazz", text(row, R.id.groupnameid));
        click(row.findViewById(R.id.join_room));
        assertEquals(context().getString(R.string.RoomLimit), ShadowToast.getTextOfLatestToast());
        // A refused join starts no activity at all.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aLinkToALiveRoomJoinsItUnlessItIsFull() throws Exception {
        String roomId = live("Jazz night", "0", "0");
        // With the extra set, the dashboard starts the room itself with no tap.
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", roomId));
        Intent intent = nextStarted(dashboard);
        assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(roomId, ((Event) intent.getSerializableExtra("EventData")).getEventId());

        fill(roomId);
        dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", roomId));
        // The fullness check on the link path finishes later, so the test waits for the toast
        // instead of reading it at once.
        waitFor(() -> context().getString(R.string.RoomLimit).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    // ------------------------------------------------------ paying to enter a premium room

    @Test
    public void payingWithTokensLetsTheUserIntoAPremiumRoom() throws Exception {
        // Room type "2" with a price of "30". Ann's balance is set straight in the server's user
        // store, outside the app.
        String roomId = live("Paid jazz", "2", "30");
        api.store.users.get(id(ann)).addProperty("balance", "100");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        RecyclerView list = liveRooms(dashboard);
        click(row(list, 0).findViewById(R.id.join_room));
        View sheet = paymentSheet(dashboard);
        assertEquals("30", text(sheet, R.id.tv_totalCoin));
        // For this room type the sheet hides the card option and offers only tokens.
        assertEquals(View.GONE, sheet.findViewById(R.id.paywith_card).getVisibility());
        click(sheet.findViewById(R.id.breakout_now));
        Intent intent = nextStarted(dashboard);
        assertEquals(roomId, ((Event) intent.getSerializableExtra("EventData")).getEventId());
        // Worked: a balance of 100 minus the price of 30 leaves "70", written back by the server.
        assertEquals("70", api.store.users.get(id(ann)).get("balance").getAsString());

        // A second join of the same room enters it again, but the balance stays at 70 and only one
        // payment is recorded, so a room is paid for once.
        click(row(list, 0).findViewById(R.id.join_room));
        assertEquals(roomId, ((Event) nextStarted(dashboard).getSerializableExtra("EventData")).getEventId());
        assertEquals("70", api.store.users.get(id(ann)).get("balance").getAsString());
        assertEquals(1, api.rooms.payments.size());
    }

    @Test
    public void tooFewTokensKeepTheUserOut() throws Exception {
        live("Paid jazz", "2", "30");
        // Worked: 10 is below the price of 30, so the payment must fail.
        api.store.users.get(id(ann)).addProperty("balance", "10");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        click(row(liveRooms(dashboard), 0).findViewById(R.id.join_room));
        click(paymentSheet(dashboard).findViewById(R.id.breakout_now));
        waitFor(() -> "Insufficient balance.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the balance, the payment store and the screen stack all unchanged.
        assertEquals("10", api.store.users.get(id(ann)).get("balance").getAsString());
        assertTrue(api.rooms.payments.isEmpty());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void cardPaymentsGoToPlayWhichLeavesTheRoomUnpaid() throws Exception {
        // Room type "4" with a price of "0", opened through the link path.
        String byCard = live("Card jazz", "4", "0");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", byCard));
        // Moves the main looper's clock on three seconds, so any delayed work from the link runs
        // before the checks. After that, neither a room nor a payment sheet has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertNull(fragment(dashboard.getSupportFragmentManager(), StripeTokenDialog.class));

        // Room type "5" with a price of "30" shows both the token button and the card button.
        String either = live("Either jazz", "5", "30");
        dashboard = open(DashboardActivity.class, new Intent().putExtra("breakoutEID", either));
        View sheet = paymentSheet(dashboard);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.breakout_now).getVisibility());
        click(sheet.findViewById(R.id.paywith_card));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // The card path started no activity and recorded no payment.
        assertTrue(api.rooms.payments.isEmpty());

        // A purchase that only the client calls a success pays for nothing.
        String annToken = tokenOf(ann);
        post("1/inapptransaction", annToken, "eventId", either, "inAppProductId", "room_30", "transactionId", "GPA.1",
                "status", "Success", "currency", "USD", "type", "inapp");
        // The server answers with a message field and still records no payment for the room.
        assertEquals("InAppPayment not completed.", post("1/checkstripepayment", annToken, "roomId", either).get("message").getAsString());
        assertTrue(api.rooms.payments.isEmpty());
    }

    // helpers ----------------------------------------------------------------------------------

    /**
     * A room Bob schedules with the room type and token price, then starts; he is in it, as his
     * device records. Its id.
     */
    String live(String title, String roomType, String tokens) throws Exception {
        // Returns the new room's id, which the later calls and the return value use.
        String roomId = schedule(bobToken, title, roomType, tokens);
        // Starting the room is what makes it live, so it can show in the Live list.
        post("v2/startevent", bobToken, "eventId", roomId);
        // Bob has no device in the test, so his host entry is written to the Firebase tree
        // directly, where the room screens read members.
        FirebaseDatabase.getInstance().getReference("EN").child(roomId).child(id(bob)).setValue(
                new RoomEventFb(id(bob), "Bob", "Ray", "", "Host", "Mute", "No", "Android", "0", "", "No"));
        return roomId;
    }

    /** Gives the room's live details 5000 entries, the count at which the app calls a room full. */
    static void fill(String roomId) {
        // Keys "k0" to "k4999" are distinct, so all 5000 of them land.
        Map<String, Object> entries = new HashMap<>();
        for (int i = 0; i < 5000; i++) {
            entries.put("k" + i, "x");
        }
        // updateChildren merges the keys into the room's details in one write and leaves the
        // fields already there, such as the room name.
        FirebaseDatabase.getInstance().getReference("EvDetail").child(roomId).updateChildren(entries);
    }

    /** The live rooms of the Home tab's Live list, once they have loaded. */
    static RecyclerView liveRooms(DashboardActivity dashboard) {
        // Opens the Live tab. HomeFragment is attached later, hence the wait.
        click(dashboard.findViewById(R.id.llLiveRoom));
        waitFor(() -> fragment(dashboard.getSupportFragmentManager(), HomeFragment.class) != null);
        RecyclerView list = fragment(dashboard.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.rv_roomList);
        // Returns only once at least one row is listed; if no room is live, this wait does not
        // succeed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The pay-to-enter sheet, once the payment check has opened it. */
    static View paymentSheet(DashboardActivity dashboard) {
        // The sheet is a fragment added by the payment check after the tap, so it is waited for by
        // class and its view is returned.
        waitFor(() -> fragment(dashboard.getSupportFragmentManager(), StripeTokenDialog.class) != null);
        return fragment(dashboard.getSupportFragmentManager(), StripeTokenDialog.class).getView();
    }
}
