/*
 * Robolectric tests that drive the wallet, earnings, token, reward, token history and badge
 * screens against the local servers set up by `WithLocalServers`. Each test seeds server state
 * through `newUser`, `schedule`, `post` and `api.money`, then opens a screen and polls with
 * `waitFor` until its adapter or labels catch up with the asynchronous answers. Moving between
 * screens follows one pattern: click, take the captured intent with `nextStarted`, and open the
 * target activity with that intent. The fields `ann` and `annToken` are set before every test, and
 * the user records are read back after API calls to check what the server changed.
 */
package fm.breakout.app;

import static fm.breakout.app.RoomPlanningTest.click;
import static fm.breakout.app.RoomPlanningTest.dialogWith;
import static fm.breakout.app.RoomPlanningTest.fragment;
import static fm.breakout.app.RoomPlanningTest.id;
import static fm.breakout.app.RoomPlanningTest.nextStarted;
import static fm.breakout.app.RoomPlanningTest.row;
import static fm.breakout.app.RoomPlanningTest.schedule;
import static fm.breakout.app.RoomPlanningTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.dialogs.BadgesPayDialog;
import fm.breakout.app.profile_UserProfile.EditProfileActivity;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.wallet.WallerHistoryActivity;
import fm.breakout.app.wallet.WalletActivity;
import fm.breakout.app.wallet.WalletProfileActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet and earnings, tokens, rewards and token history, badges. */
public class MoneyTest extends WithLocalServers {

    /**
     * Ann's user record; tests set `balance` on it before acting and later read `balance` and
     * `badgeImageName` from the same object, so changes the server makes through the API show up
     * here.
     */
    JsonObject ann;
    /**
     * Access token from signing Ann in, passed as the credential to `post` and `schedule`.
     */
    String annToken;

    @Before
    public void annIsSignedIn() throws Exception {
        // The static flags in `Utils` outlive a single test, so they are reset here; the
        // verification test depends on starting with no application recorded.
        Utils.BrandedApplied = false;
        Utils.VerificationApplied = false;
        ann = newUser("ann", "Ann", "Lee");
        annToken = signIn(ann);
    }

    // ----------------------------------------------------------------- wallet and earnings

    /** Bartholomew pays Ann's token room through the API; Ann's wallet shows it and who paid. */
    @Test
    public void aHostSeesWhatAPaidRoomEarnedAndWhoPaid() throws Exception {
        // Bartholomew gets 100 tokens, enough to cover the 30 that the room costs, which the
        // wallet later shows as 30.00.
        JsonObject bart = newUser("bart", "Bartholomew", "Ray");
        bart.addProperty("balance", "100");
        String roomId = schedule(annToken, "Paid jazz", "2", "30");
        // He pays first and then joins, so the room counts one audience member (the "1" checked
        // below).
        post("1/breakouttokenpayment", tokenOf(bart), "roomId", roomId);
        post("1/joinevent", tokenOf(bart), "eventId", roomId);

        WalletProfileActivity profile = open(WalletProfileActivity.class, new Intent());
        // The profile loads the name asynchronously; clicking before it arrives could act on a
        // half-loaded screen.
        waitFor(() -> "Ann Lee".equals(label(profile, R.id.nameText)));
        click(profile.findViewById(R.id.your_wallet));
        WalletActivity wallet = open(WalletActivity.class, nextStarted(profile));
        RecyclerView rooms = wallet.findViewById(R.id.rvWallet);
        // The room list fills from a server answer, so its count is polled rather than read at
        // once.
        waitFor(() -> rooms.getAdapter().getItemCount() == 1);
        assertEquals("30.00", label(wallet, R.id.tvTotalBreakout));
        assertEquals("All room names(1)", label(wallet, R.id.tvCountRoom));
        assertEquals("Paid jazz", text(row(rooms, 0), R.id.tvWRoomName));
        assertEquals("1", text(row(rooms, 0), R.id.tvTotalAudance));

        click(row(rooms, 0));
        // The click starts history through an intent carrying the room id as `eventID`, and that
        // same intent is reused below to open history again while offline.
        Intent toHistory = nextStarted(wallet);
        assertEquals(roomId, toHistory.getStringExtra("eventID"));
        WallerHistoryActivity history = open(WallerHistoryActivity.class, toHistory);
        RecyclerView payers = history.findViewById(R.id.rvWallet);
        waitFor(() -> payers.getAdapter().getItemCount() == 1);
        assertEquals("Paid jazz", label(history, R.id.tvWRoomName));
        // "Bartholomew" is shortened to its first four letters plus "..." in the payer row.
        assertEquals("Bart...", text(row(payers, 0), R.id.tvPName));
        assertEquals("30.00", text(row(payers, 0), R.id.tvPrice));

        // The network drops while Cleo pays too; Try again shows both payers, each once.
        JsonObject cleo = newUser("cleo", "Cleo", "Park");
        cleo.addProperty("balance", "100");
        post("1/breakouttokenpayment", tokenOf(cleo), "roomId", roomId);
        post("1/joinevent", tokenOf(cleo), "eventId", roomId);
        // Reporting a lost connection and idling the main looper lets the snackbar appear, and its
        // action button is the Try again that reloads the list.
        history.onNetworkConnectionChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        click(history.findViewById(R.id.snackbar_action));
        // Waiting for at least two and then asserting exactly two catches a reload that appends to
        // the earlier rows instead of replacing them.
        waitFor(() -> payers.getAdapter().getItemCount() >= 2);
        assertEquals(2, payers.getAdapter().getItemCount());

        // Opened offline, the payers show no spinner over the Try again that loads them.
        ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline to the screen.
        shadowOf(network).setActiveNetworkInfo(null);
        WallerHistoryActivity offline = open(WallerHistoryActivity.class, toHistory);
        // With no network, the latest dialog (the loading spinner) must not be left showing over
        // the snackbar.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The network comes back before Try again, so the reload can reach the server and bring
        // both payers.
        shadowOf(network).setActiveNetworkInfo(online);
        click(offline.findViewById(R.id.snackbar_action));
        RecyclerView loaded = offline.findViewById(R.id.rvWallet);
        waitFor(() -> loaded.getAdapter().getItemCount() == 2);
    }

    /** Rooms come 20 to a page and the next page loads at the end; a room nobody paid opens nothing. */
    @Test
    public void theWalletPagesByTwentyAndOnlyPaidRoomsOpenTheirPayers() throws Exception {
        // 21 free rooms are one more than a page of 20, so exactly one room has to come from a
        // second page.
        for (int i = 1; i <= 21; i++) {
            schedule(annToken, "Room " + i, "0", "0");
        }
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        RecyclerView rooms = wallet.findViewById(R.id.rvWallet);
        waitFor(() -> rooms.getAdapter().getItemCount() == 20);
        // The count label reports all 21 rooms even though only 20 are loaded.
        assertEquals("All room names(21)", label(wallet, R.id.tvCountRoom));
        // Reaching row 19, the last of the first page, is what triggers the next page to load.
        row(rooms, 19);
        waitFor(() -> rooms.getAdapter().getItemCount() == 21);
        // "Room 1" was scheduled first and lands at index 20, so rooms are listed newest first.
        assertEquals("Room 1", text(row(rooms, 20), R.id.tvWRoomName));

        // With price 0 nobody paid for the room, and tapping it starts no activity.
        click(row(rooms, 0));
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    /** The verification application goes to the server once; the wallet profile then says so. */
    @Test
    public void aVerificationApplicationIsSentOnceFromTheWalletProfile() throws Exception {
        WalletProfileActivity profile = open(WalletProfileActivity.class, new Intent());
        // `ll2` is the entry to the verification application form.
        click(profile.findViewById(R.id.ll2));
        VerificationApplyActivity apply = open(VerificationApplyActivity.class, nextStarted(profile));
        ((EditText) apply.findViewById(R.id.edt_email)).setText("ann@");
        click(apply.findViewById(R.id.submitbtn));
        assertEquals("Invalid details, Please check!", ShadowToast.getTextOfLatestToast());
        assertTrue(api.money.applications.isEmpty());

        ((EditText) apply.findViewById(R.id.edt_email)).setText("ann@example.com");
        ((EditText) apply.findViewById(R.id.edt_contact)).setText("5550101234");
        ((EditText) apply.findViewById(R.id.edt_social)).setText("@annlee");
        ((EditText) apply.findViewById(R.id.descriptionid)).setText("Jazz host");
        click(apply.findViewById(R.id.submitbtn));
        waitFor(apply::isFinishing);
        // The single application the server received.
        JsonObject sent = api.money.applications.get(0);
        assertEquals("1", sent.get("type").getAsString());
        assertEquals("ann@example.com", sent.get("email").getAsString());
        // Only the end of the phone number is compared, so text placed in front of the digits
        // still passes.
        assertTrue(sent.get("phone").getAsString().endsWith("5550101234"));
        assertEquals("@annlee", sent.get("socialHandles").getAsString());

        // A second tap after applying opens no form and shows the already-applied toast instead.
        click(profile.findViewById(R.id.ll2));
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You've already applied for verification"));
    }

    // --------------------------------------------------- tokens, rewards and token history

    /** A reward granted on the server shows in the grid and its tokens in the balance and history. */
    @Test
    public void aRewardShowsOnTheTokenScreenAndInTheHistory() throws Exception {
        // The server grants Ann 50 tokens before any screen is opened.
        api.money.reward(id(ann), "admin_credit", "Welcome to the club", "50");
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        // The profile stores the balance it fetches in shared preferences; polling that value
        // shows the fetch has finished.
        waitFor(() -> "50".equals(Utils.getStringPref(context(), Utils.userBalance)));
        click(profile.findViewById(R.id.bitcoin_iv_id));
        BitcoinActivity tokens = open(BitcoinActivity.class, nextStarted(profile));
        // The token screen formats the balance with two decimals: 50 becomes "50.00".
        assertEquals("50.00", label(tokens, R.id.total_token_id));
        RecyclerView rewards = tokens.findViewById(R.id.trophies_rv);
        waitFor(() -> rewards.getAdapter().getItemCount() == 1);
        // Tapping the lock icon on a reward opens a dialog holding the reward's message.
        click(row(rewards, 0).findViewById(R.id.ivLock));
        assertEquals("Welcome to the club", text(dialogWith(R.id.tvReward), R.id.tvReward));

        click(tokens.findViewById(R.id.token_history_id));
        TokenHistoryActivity history = open(TokenHistoryActivity.class, nextStarted(tokens));
        RecyclerView list = history.findViewById(R.id.rvTokenHistory);
        // The history adapter may still be null until the first answer arrives, so null is checked
        // before the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Welcome to the club", text(row(list, 0), R.id.title_name));
        // Credits carry a plus sign: the reward of 50 reads "+50".
        assertEquals("+50", text(row(list, 0), R.id.token_value));
    }

    /** A reward notification's extras open the reward dialog; a type with no picture hides the picture row. */
    @Test
    public void aRewardNotificationOpensTheRewardDialog() {
        // The `message` and `notype` extras play the part of a tapped notification; the
        // ADMIN_CREDIT type keeps the badge row visible.
        open(BitcoinActivity.class, new Intent().putExtra("message", "Ten rooms hosted").putExtra("notype", "ADMIN_CREDIT"));
        assertEquals("Ten rooms hosted", text(dialogWith(R.id.tvReward), R.id.tvReward));
        assertEquals(View.VISIBLE, dialogWith(R.id.tvReward).findViewById(R.id.lay_badges).getVisibility());

        // Any other type, here "Streak", makes the badge row INVISIBLE rather than GONE, so it
        // still takes up its space.
        open(BitcoinActivity.class, new Intent().putExtra("message", "Streak").putExtra("notype", "Streak"));
        assertEquals("Streak", text(dialogWith(R.id.tvReward), R.id.tvReward));
        assertEquals(View.INVISIBLE, dialogWith(R.id.tvReward).findViewById(R.id.lay_badges).getVisibility());
    }

    /** Paying a room and buying a badge show as debits, a reward as a credit, latest first. */
    @Test
    public void theTokenHistorySignsDebitsAndCredits() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // 150 tokens cover the 30 for the room and the 100 that the badge costs, matching the -30
        // and -100 below.
        api.money.reward(id(ann), "admin_credit", "Welcome", "150");
        post("1/breakouttokenpayment", annToken, "roomId", schedule(tokenOf(bob), "Paid jazz", "2", "30"));
        post("1/purchasebadge", annToken, "badgeId", "1");
        // The three entries come back newest first: badge purchase, then room payment, then
        // reward.
        TokenHistoryActivity history = open(TokenHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rvTokenHistory);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // `bound` binds rows straight through the adapter, so all three rows can be read without
        // depending on what the list has laid out.
        assertEquals("-100", text(bound(list, 0), R.id.token_value));
        assertEquals("Badge owned", text(bound(list, 0), R.id.tv_badge_owned));
        assertEquals("-30", text(bound(list, 1), R.id.token_value));
        assertEquals("Joined", text(bound(list, 1), R.id.tv_badge_owned));
        assertEquals("+150", text(bound(list, 2), R.id.token_value));
        // A credit has no status label, so that view is GONE.
        assertEquals(View.GONE, bound(list, 2).findViewById(R.id.tv_badge_owned).getVisibility());
    }

    /** A revoked token on the wallet, token and badge screens signs the user out. */
    @Test
    public void aRevokedTokenOnTheMoneyScreensLogsOut() throws Exception {
        String roomId = schedule(annToken, "Jazz", "0", "0");
        // The history screen needs both `eventID` and `edate` extras to load; the other screens
        // open with none.
        Intent[] screens = {new Intent(context(), WalletActivity.class),
                new Intent(context(), WallerHistoryActivity.class).putExtra("eventID", roomId).putExtra("edate", "2030-01-01"),
                new Intent(context(), BitcoinActivity.class), new Intent(context(), TokenHistoryActivity.class),
                new Intent(context(), BadgesActivity.class)};
        for (Intent screen : screens) {
            // Each pass signs in afresh, because the previous pass ended with the stored token
            // cleared, then revokes the new token on the server before the screen calls the API.
            post("1/logouttime", signIn(ann));
            Activity shown = open(screenClass(screen), screen);
            waitFor(shown::isFinishing);
            // The rejected call must finish the screen and start the login screen.
            assertEquals(LoginActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
            // Signing out clears the stored access token to an empty string.
            assertEquals("", Utils.getStringPref(context(), Utils.access_token));
        }
    }

    // ------------------------------------------------------------------------------ badges

    /** Ann buys the badge with her tokens (the phone turned with the sheet open); it is set next to her name and can't be bought again. */
    @Test
    public void buyingABadgeWithTokensSetsIt() throws Exception {
        // 150 tokens against a 100-token badge leaves the 50 checked at the end.
        ann.addProperty("balance", "150");
        // `start` returns the controller so the activity can be recreated below, as when the phone
        // is turned.
        ActivityController<BadgesActivity> controller = start(BadgesActivity.class, new Intent());
        BadgesActivity badges = controller.get();
        RecyclerView list = badges.findViewById(R.id.rv_badges);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The network drops and Try again loads the list once more, in place of the first.
        badges.onNetworkConnectionChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        click(badges.findViewById(R.id.snackbar_action));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After Try again the list still holds one badge, so the reload replaced the first load
        // rather than adding to it.
        assertEquals(1, list.getAdapter().getItemCount());
        click(row(list, 0));
        // Selecting the badge shows its price, 100, and the checkout label on the pay button.
        assertEquals("100", label(badges, R.id.tv_totalCoin));
        assertEquals(context().getString(R.string.checkout), label(badges, R.id.tv_pay_now));
        // This opens the `BadgesPayDialog` fragment that must survive the recreation.
        click(badges.findViewById(R.id.tv_pay_now));
        // The phone turns: the screen and its pay sheet are made anew, the sheet with its badge.
        BadgesActivity turned = controller.recreate().get();
        RecyclerView turnedList = turned.findViewById(R.id.rv_badges);
        waitFor(() -> turnedList.getAdapter().getItemCount() == 1);
        // Paying from the restored sheet only works if it still knows which badge was selected.
        click(payDialog(turned).findViewById(R.id.payWithToken));

        waitFor(() -> "MoneyMaker".equals(ann.get("badgeImageName").getAsString()));
        assertEquals("50", ann.get("balance").getAsString());
        assertEquals(context().getString(R.string.purchased_ok), text(dialogWith(R.id.tv_message), R.id.tv_message));
        // After purchase the pay button switches to the already-purchased text and is disabled.
        assertEquals(context().getString(R.string.already_purchases), label(turned, R.id.tv_pay_now));
        assertFalse(turned.findViewById(R.id.tv_pay_now).isEnabled());
    }

    /** Too few tokens show the server's error, as does a server failure; by card the Stripe stand-in answers unpaid. */
    @Test
    public void aBadgeIsNotGrantedWithoutThePrice() throws Exception {
        // 10 tokens are below the 100-token price, so the server refuses the token payment.
        ann.addProperty("balance", "10");
        BadgesActivity badges = open(BadgesActivity.class, new Intent());
        RecyclerView list = badges.findViewById(R.id.rv_badges);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        click(badges.findViewById(R.id.tv_pay_now));
        click(payDialog(badges).findViewById(R.id.payWithToken));
        // All shown dialogs are scanned, since the error dialog need not be the latest one.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_message) != null
                && "Insufficient balance.".equals(text(d, R.id.tv_message))));
        // The server fails the payment after a while (the sheet has gone): the spinner goes and the server message shows.
        api.on("1/purchasebadge", r -> {
            // The 500 ms delay lets the sheet close before the failure arrives.
            pause(500);
            throw new IllegalStateException("down");
        });
        click(badges.findViewById(R.id.tv_pay_now));
        click(payDialog(badges).findViewById(R.id.payWithToken));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_message) != null
                && context().getString(R.string.server_response).equals(text(d, R.id.tv_message))));
        // Every dialog still showing has a message view, which means no loading spinner was left
        // open.
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).allMatch(d -> d.findViewById(R.id.tv_message) != null));

        click(badges.findViewById(R.id.tv_pay_now));
        // Choosing card payment leaves the sheet and starts the card payment screen.
        click(payDialog(badges).findViewById(R.id.pay_with_card));
        BadgePayWithStripeActivity card = open(BadgePayWithStripeActivity.class, nextStarted(badges));
        // The card screen shows the badge's money price, "4.99 $".
        assertEquals("4.99 $", label(card, R.id.tv_doller));
        // Opening the screen creates exactly one payment intent on the server.
        waitFor(() -> api.money.paymentIntents.size() == 1);
        // Advancing the main looper two seconds lets the delayed payment result arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Payment Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(card.findViewById(R.id.tv_pay_now).isEnabled());
        // The refused card payment leaves everything unchanged: no purchased badge, no badge set,
        // balance still 10.
        assertTrue(api.money.purchasedBadges.get(id(ann)).isEmpty());
        assertEquals("", ann.get("badgeImageName").getAsString());
        assertEquals("10", ann.get("balance").getAsString());
    }

    /** On the profile editor the owned badge is set with the switch on and removed with it off. */
    @Test
    public void theProfileEditorSetsAndRemovesTheBadge() throws Exception {
        // 100 tokens buy badge 1 outright, so the editor lists one owned badge.
        ann.addProperty("balance", "100");
        post("1/purchasebadge", annToken, "badgeId", "1");
        EditProfileActivity edit = openEditor();
        CompoundButton on = edit.findViewById(R.id.switch_remove_badge);
        // The badge is owned but not yet set, so the switch starts off.
        assertFalse(on.isChecked());
        on.setChecked(true);
        // With the switch on, the owned badge has to be picked from the list before saving.
        click(row(edit.findViewById(R.id.rv_badges), 0));
        click(edit.findViewById(R.id.done_ll_id));
        waitFor(() -> "MoneyMaker".equals(ann.get("badgeImageName").getAsString()));

        edit = openEditor();
        CompoundButton shown = edit.findViewById(R.id.switch_remove_badge);
        // The saved badge comes back from the server, and the switch turns on only once that
        // answer has arrived.
        waitFor(shown::isChecked);
        shown.setChecked(false);
        click(edit.findViewById(R.id.done_ll_id));
        // Turning the switch off and saving clears the badge name to empty.
        waitFor(() -> ann.get("badgeImageName").getAsString().isEmpty());
    }

    /**
     * Opens the profile editor with the `pass` extra set to "0" and returns only once the
     * owned-badges list holds its one badge.
     */
    private static EditProfileActivity openEditor() {
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent().putExtra("pass", "0"));
        RecyclerView owned = edit.findViewById(R.id.rv_badges);
        waitFor(() -> owned.getAdapter().getItemCount() == 1);
        return edit;
    }

    /** Holds a server answer back for the time, as a real network would. */
    private static void pause(long millis) {
        try {
            // This sleeps on the thread answering the request; an interrupt becomes an
            // `AssertionError`, so the test fails instead of going on.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String label(Activity screen, int id) {
        // Looks the id up under the activity's content view and returns its text through the
        // shared `text` helper.
        return text(screen.findViewById(android.R.id.content), id);
    }

    /** The list's row at the position, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int position) {
        // The unchecked cast is needed because `getAdapter` returns a wildcard adapter type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder of the row's view type is created and bound at the position, separate from
        // anything the list has on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View payDialog(BadgesActivity badges) {
        // Fetches the pay sheet from the activity's own fragment manager, so after recreation it
        // is the restored sheet, not the old one.
        return fragment(badges.getSupportFragmentManager(), BadgesPayDialog.class).getView();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // The activity class is looked up by the component name stored in the intent, so one loop
        // can open several screens.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
