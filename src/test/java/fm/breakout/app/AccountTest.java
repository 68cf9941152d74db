/*
 * Runs the account screens under Robolectric against local test servers: signing in by texted
 * code, signing up, choosing interests, following suggested people, a refused token, logging out
 * and deleting the account. Tests share the server store in api.store, the app's preferences read
 * through Utils, and the static App flags, which the @Before method resets. The JSON object
 * newUser returns is the server's own record, so later addProperty calls change what the server
 * sees. The helpers sendCode, typeNumber and typeAndVerify drive LoginActivity, and row and
 * waitForScreen read lists and started screens.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.pubnub.api.enums.PNPushType;

import fm.breakout.app.profile_UserProfile.EditProfileActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import io.socket.client.Socket;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, sign-up, interests, people to follow, the session and its end. */
public class AccountTest extends WithLocalServers {

    /**
     * The App flags are static and outlive a single test. aRudeOrTakenUsernameIsRefused sets
     * userName_screen to true to open sign-up at the username step, so each test starts from
     * false.
     */
    @Before
    public void firstScreens() {
        App.getOtp_screen = false;
        App.userName_screen = false;
    }

    // ------------------------------------------------------------------ sign in

    @Test
    public void signingInWithTheCodeSentByTextOpensTheDashboard() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        LoginActivity login = sendCode(ann.get("phoneNumber").getAsString());
        // Types back exactly the code texted to that number, so the server accepts the sign-in.
        typeAndVerify(login, PhoneAuthProvider.lastCodeSentTo(ann.get("phoneNumber").getAsString()));

        waitForScreen(DashboardActivity.class);
        assertEquals("ann", Utils.getStringPref(context(), Utils.userName));
        assertEquals(ann.get("userId").getAsString(), Utils.getStringPref(context(), Utils.userId));
        assertEquals(ann.get("phoneNumber").getAsString(), Utils.getUserPhone(context()));
        // The stored token is one the server takes.
        assertEquals(1, post("1/validatefcmtoken", Utils.getStringPref(context(), Utils.access_token),
                "fcmToken", "x").get("status").getAsInt());
    }

    @Test
    public void aWrongCodeSignsNobodyIn() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        LoginActivity login = sendCode(ann.get("phoneNumber").getAsString());
        String code = PhoneAuthProvider.lastCodeSentTo(ann.get("phoneNumber").getAsString());
        // Picks a code that surely differs from the one sent: if 000000 was sent it types 111111,
        // otherwise 000000.
        typeAndVerify(login, code.equals("000000") ? "111111" : "000000");

        assertEquals(login.getString(R.string.Invalid_otp), ShadowToast.getTextOfLatestToast());
        // Nothing is stored and no screen is started, so the failed code left no half-made
        // session.
        assertEquals("", Utils.getUserPhone(context()));
        assertEquals("", Utils.getStringPref(context(), Utils.access_token));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A number with no account goes on to sign-up with the number kept; a blocked one gets no code. */
    @Test
    public void aNewNumberGoesToSignUpAndABlockedOneToTheBlockedScreen() throws Exception {
        // No user has this number, so verifying it goes to sign-up, not the dashboard.
        String phone = "+15550001111";
        LoginActivity login = sendCode(phone);
        typeAndVerify(login, PhoneAuthProvider.lastCodeSentTo(phone));
        waitForScreen(SignUpProfileActivity.class);
        // The verified number is kept in preferences for sign-up to register.
        assertEquals(phone, Utils.getUserPhone(context()));

        JsonObject bea = newUser("bea", "Bea", "Blocked");
        // Setting isActive to "0" on the live record blocks Bea after she was created; the server
        // reads it on her next request.
        bea.addProperty("isActive", "0");
        // Cleared again by hand because @Before ran only once and the first sign-in in this test
        // moved the flow on.
        App.getOtp_screen = false;
        login = open(LoginActivity.class, new Intent(context(), LoginActivity.class));
        typeNumber(login, bea.get("phoneNumber").getAsString());
        // Clicked directly rather than through sendCode, which waits for the code field that a
        // blocked number never reaches.
        login.findViewById(R.id.btnOTP).performClick();
        waitForScreen(Block_Activity.class);
        assertNull(PhoneAuthProvider.lastCodeSentTo(bea.get("phoneNumber").getAsString()));
    }

    // ------------------------------------------------------------------ sign up

    @Test
    public void signingUpRegistersTheUserAndGoesOnToInterests() {
        // Sign-up reads the phone and invitation code from preferences, as sign-in and an invite
        // link would have left them.
        String phone = "+15551234567";
        Utils.setUserPhone(context(), phone);
        Utils.setStringPref(context(), Utils.isINVITE, "ABC123");
        SignUpProfileActivity signUp = open(SignUpProfileActivity.class, new Intent(context(), SignUpProfileActivity.class));
        this.<EditText>view(signUp, R.id.et_first).setText("Mary");
        this.<EditText>view(signUp, R.id.et_last).setText("Ann");
        signUp.findViewById(R.id.btn_next).performClick();
        // The first click passes the name step and shows the username step. Its suggestion for
        // +15551234567 is Mary plus the last five digits, Mary34567.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.containerUserName).getVisibility());
        // The suggested username: the first name and the end of the number.
        assertEquals("Mary34567", this.<EditText>view(signUp, R.id.et_user).getText().toString());

        signUp.findViewById(R.id.btn_next).performClick();
        // The userId preference is written once the server has registered the user.
        waitFor(() -> !Utils.getStringPref(context(), Utils.userId).isEmpty());
        // Moves the main looper's clock 3.1 seconds ahead so work the screen posted with a delay
        // runs before the interests screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitForScreen(UserInterestActivity.class);

        // Looks up the new user by username in the server store to confirm what sign-up sent.
        JsonObject mary = api.store.userByName("Mary34567");
        assertEquals(phone, mary.get("phoneNumber").getAsString());
        assertEquals("ABC123", mary.get("invitationCode").getAsString());
        assertEquals(mary.get("userId").getAsString(), Utils.getStringPref(context(), Utils.userId));
        // The invitation code is cleared once sent, so it is not reused by a later sign-up.
        assertEquals("", Utils.getStringPref(context(), Utils.isINVITE));
        // The interest screen that follows needs a session.
        waitFor(() -> !Utils.getStringPref(context(), Utils.access_token).isEmpty());
    }

    /** Each check of the name step keeps the user on it with its message. */
    @Test
    public void theNameStepHoldsBackShortOrRudeNamesAndABadEmail() {
        // Only the stored phone is needed; the test never reaches the username step.
        Utils.setUserPhone(context(), "+15551234567");
        SignUpProfileActivity signUp = open(SignUpProfileActivity.class, new Intent(context(), SignUpProfileActivity.class));
        // Each row holds first name, last name, email and the toast expected. Each row fails a
        // different check, in the order the screen makes them.
        String[][] cases = {
                {"M", "Ann", "", "Please enter first name"},
                {"Mary", "A", "", "Please enter last name"},
                {"Biatch", "Ann", "", "Please enter appropriate first name"},
                {"Mary", "Ann", "mary@", "Please enter appropriate email"}};
        for (String[] c : cases) {
            this.<EditText>view(signUp, R.id.et_first).setText(c[0]);
            this.<EditText>view(signUp, R.id.et_last).setText(c[1]);
            this.<EditText>view(signUp, R.id.edt_email).setText(c[2]);
            signUp.findViewById(R.id.btn_next).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // The name container still showing proves the click did not move on to the username
            // step.
            assertEquals(View.VISIBLE, signUp.findViewById(R.id.containerName).getVisibility());
        }
    }

    /** A rude username is never sent; one that is taken is refused by the server. */
    @Test
    public void aRudeOrTakenUsernameIsRefused() throws Exception {
        // An existing user named "mary" takes the name. The later attempt with "Mary" differs only
        // in case and the test still expects it refused.
        newUser("mary", "Mary", "Other");
        Utils.setUserPhone(context(), "+15551234567");
        // Opens sign-up directly at the username step.
        App.userName_screen = true;
        SignUpProfileActivity signUp = open(SignUpProfileActivity.class, new Intent(context(), SignUpProfileActivity.class));
        this.<EditText>view(signUp, R.id.et_first).setText("Mary");
        this.<EditText>view(signUp, R.id.et_last).setText("Ann");

        this.<EditText>view(signUp, R.id.et_user).setText("assface");
        signUp.findViewById(R.id.btn_next).performClick();
        // This toast comes from the screen itself, before any request.
        assertEquals("Please enter appropriate user name", ShadowToast.getTextOfLatestToast());

        this.<EditText>view(signUp, R.id.et_user).setText("Mary");
        signUp.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "This username has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        // Only the pre-existing user remains and none has the new phone, so the refused username
        // registered nothing.
        assertEquals(1, api.store.users.size());
        assertNull(api.store.userByPhone("+15551234567"));
        assertFalse(signUp.isFinishing());
    }

    // ------------------------------------------------------------------ interests

    @Test
    public void choosingInterestsAtSignUpSavesThemAndGoesOnToPeople() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        // This preference marks the sign-up path. With it set, saving goes on to people to follow;
        // without it, as in the next test, the screen just closes.
        Utils.setStringPref(context(), Utils.isfromSignup, "isfromSignup");
        UserInterestActivity screen = open(UserInterestActivity.class, new Intent(context(), UserInterestActivity.class));
        RecyclerView list = view(screen, R.id.rv_subCategory);
        // The adapter appears only after the categories load from the server.
        waitFor(() -> list.getAdapter() != null);
        // Rows 0 and 2 are saved as IDs 1 and 3, one more than each position, hence "1,3".
        row(list, 0).findViewById(R.id.mMain).performClick();   // Music
        row(list, 2).findViewById(R.id.mMain).performClick();   // Business
        screen.findViewById(R.id.tv_Selected).performClick();

        waitForScreen(FollowPeopleSignupActivity.class);
        assertEquals("1,3", ann.get("subCategoryIDs").getAsString());
        assertEquals("Your Interest Updated.", ShadowToast.getTextOfLatestToast());
        // The sign-up marker is cleared once used, so a later visit to interests just closes.
        assertEquals("", Utils.getStringPref(context(), Utils.isfromSignup));
    }

    /** Opened later, the saved interests show chosen; changing them only closes the screen. */
    @Test
    public void laterTheSavedInterestsShowAndNoneChosenSendsNothing() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        // The server record and the local preference both say 2, so row 1 opens ticked.
        ann.addProperty("subCategoryIDs", "2");
        Utils.setStringPref(context(), Utils.interests, "2");
        UserInterestActivity screen = open(UserInterestActivity.class, new Intent(context(), UserInterestActivity.class));
        RecyclerView list = view(screen, R.id.rv_subCategory);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.selectedInterest).getVisibility());

        // Unticking the only chosen row leaves none, so the next tap shows a toast and sends
        // nothing.
        row(list, 1).findViewById(R.id.mMain).performClick();   // Technology off: nothing chosen
        screen.findViewById(R.id.tv_Selected).performClick();
        assertEquals(screen.getString(R.string.select_interest), ShadowToast.getTextOfLatestToast());

        // Row 3 saves as ID 4, updating both the server and the preference.
        row(list, 3).findViewById(R.id.mMain).performClick();   // Sports
        screen.findViewById(R.id.tv_Selected).performClick();
        waitFor(screen::isFinishing);
        assertEquals("4", ann.get("subCategoryIDs").getAsString());
        assertEquals("4", Utils.getStringPref(context(), Utils.interests));
        // No next screen, since the sign-up marker was never set here.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ people to follow

    @Test
    public void followingSuggestedPeopleAtSignUp() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Stone");
        signIn(ann);
        FollowPeopleSignupActivity screen = open(FollowPeopleSignupActivity.class, new Intent(context(), FollowPeopleSignupActivity.class));
        RecyclerView list = view(screen, R.id.rvpeople_to_follow);
        // Only Bob is offered; Ann is never suggested to herself.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View bobRow = row(list, 0);
        assertEquals("bob", ((TextView) bobRow.findViewById(R.id.tv_user_name_id)).getText().toString());

        bobRow.findViewById(R.id.followtext).performClick();
        waitFor(() -> api.store.isFollowing(ann.get("userId").getAsString(), bob.get("userId").getAsString()));
        // The row swaps its follow button for the unfollow one once the server answers.
        waitFor(() -> bobRow.findViewById(R.id.unfofollowtext).getVisibility() == View.VISIBLE);

        // Finishing this step leads to the dashboard.
        screen.findViewById(R.id.get_btn).performClick();
        waitForScreen(DashboardActivity.class);
    }

    /** Unfollowing undoes the follow on the server; the profile opened from the row shows the state. */
    @Test
    public void unfollowingAgainAndOpeningTheProfileCarryTheRowsState() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Stone");
        signIn(ann);
        FollowPeopleSignupActivity screen = open(FollowPeopleSignupActivity.class, new Intent(context(), FollowPeopleSignupActivity.class));
        RecyclerView list = view(screen, R.id.rvpeople_to_follow);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View bobRow = row(list, 0);
        String a = ann.get("userId").getAsString();
        String b = bob.get("userId").getAsString();
        bobRow.findViewById(R.id.followtext).performClick();
        // Waits for the follow to reach the server before unfollowing, so the two requests cannot
        // cross.
        waitFor(() -> api.store.isFollowing(a, b));
        bobRow.findViewById(R.id.unfofollowtext).performClick();
        waitFor(() -> !api.store.isFollowing(a, b));
        waitFor(() -> bobRow.findViewById(R.id.followtext).getVisibility() == View.VISIBLE);

        // Opening the profile from the row passes Bob's id in "uid" and the row's follow state in
        // "followstatus".
        bobRow.findViewById(R.id.mMainLayout).performClick();
        Intent profile = waitForScreen(UserProfileActivity.class);
        assertEquals(b, profile.getStringExtra("uid"));
        assertEquals("Unfollow", profile.getStringExtra("followstatus"));
    }

    // ------------------------------------------------------------------ the session

    /** An access token the server no longer takes ends the session on each screen of sign-up. */
    @Test
    public void aRefusedTokenSignsOutToLoginKeepingTheDeviceToken() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        for (Class<? extends Activity> screen : Arrays.asList(UserInterestActivity.class, FollowPeopleSignupActivity.class)) {
            // Signed in again on each pass, because the previous pass ended the session.
            signIn(ann);
            // The expiry is one hour ahead (3,600,000 ms), so the app sends the bogus token and
            // the server, not a local expiry check, refuses it.
            Utils.setUserToken(context(), "no-such-token", String.valueOf(System.currentTimeMillis() + 3_600_000));
            Activity activity = open(screen, new Intent(context(), screen));
            Intent login = waitForScreen(LoginActivity.class);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            // FLAG_ACTIVITY_CLEAR_TASK must be set, so back cannot return to a screen of the ended
            // session.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertEquals("", Utils.getUserPhone(context()));
            assertEquals("", Utils.getStringPref(context(), Utils.access_token));
            assertEquals("", Utils.getStringPref(context(), Utils.userName));
            // The push token for this device survives sign-out while the session preferences are
            // emptied.
            assertEquals(DEVICE, Utils.getFcmToken(context()));
        }
    }

    // ------------------------------------------------------------------ log out, delete

    @Test
    public void loggingOutFromSettingsEndsTheSessionOnTheServerToo() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        // The token is kept to show afterwards that the server no longer takes it.
        String token = signIn(ann);
        open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        // The dashboard opens the app's socket; it is captured to check that logout closes it.
        Socket annsSocket = App.ioSocket;
        SettingActivity settings = open(SettingActivity.class, new Intent(context(), SettingActivity.class));
        settings.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();

        waitForScreen(LoginActivity.class);
        assertEquals("", Utils.getUserPhone(context()));
        assertEquals("", Utils.getStringPref(context(), Utils.access_token));
        // The server records when the user logged out.
        assertFalse(ann.get("lastLogoutAt").getAsString().isEmpty());
        assertEquals("Invalid Access token", post("1/validatefcmtoken", token, "fcmToken", "x").get("token_error").getAsString());

        // Bob signs in on the phone: the app's socket is opened anew, for him.
        signIn(newUser("bob", "Bob", "Ray"));
        open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        // A new sign-in on the same phone gets a new socket, and Ann's old one is disconnected.
        assertNotSame(annsSocket, App.ioSocket);
        assertFalse(annsSocket.connected());
    }

    @Test
    public void deletingTheAccountRemovesItAndTheDevicesPushes() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        // A device id unique to this run, so push channels from other tests on the shared PubNub
        // server do not mix in.
        String device = "device-of-" + System.nanoTime();
        Utils.setFcmToken(context(), device);
        // Registers the device for pushes on one channel through the app's own PubNub client, so
        // deleting the account must remove it.
        App.getPubNub(context()).addPushNotificationsOnChannels().pushType(PNPushType.FCM).deviceId(device)
                .channels(Collections.singletonList("chat-1")).sync();
        assertEquals(Collections.singleton("chat-1"), pubnub.pushChannels(device));
        SettingActivity settings = open(SettingActivity.class, new Intent(context(), SettingActivity.class));
        settings.findViewById(R.id.tv_service).performClick();
        Intent account = waitForScreen(EditProfileActivity.class);
        // Settings opens the profile editor with "pass" set to "1", the mode that offers account
        // deletion on btn_logout.
        assertEquals("1", account.getStringExtra("pass"));

        EditProfileActivity edit = open(EditProfileActivity.class, account);
        edit.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        waitForScreen(LoginActivity.class);
        // The user is gone from the server store and the local userId is emptied.
        assertNull(api.store.users.get(ann.get("userId").getAsString()));
        assertEquals("", Utils.getStringPref(context(), Utils.userId));
        // Push removal finishes after the screen change, so the test waits for it.
        waitFor(() -> pubnub.pushChannels(device).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the sign-in screen, types the number (country +1) and asks for a code. */
    private static LoginActivity sendCode(String phone) {
        // Returns once the code field shows, meaning a code was requested.
        LoginActivity login = open(LoginActivity.class, new Intent(context(), LoginActivity.class));
        typeNumber(login, phone);
        login.findViewById(R.id.btnOTP).performClick();
        waitFor(() -> login.findViewById(R.id.containerOtp).getVisibility() == View.VISIBLE);
        return login;
    }

    /**
     * Fixes the country to +1 and drops the first two characters of the number. It only fits +1
     * numbers: +15550001111 becomes 5550001111.
     */
    private static void typeNumber(LoginActivity login, String phone) {
        ((CountryCodePicker) login.findViewById(R.id.ccp_id)).setCountryForPhoneCode(1);
        ((EditText) login.findViewById(R.id.editTextMobile)).setText(phone.substring(2));
    }

    private static void typeAndVerify(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.editTextOTP)).setText(code);
        // Idling the main looper runs the tasks the verify click queued, so its toast and
        // preferences can be checked right after.
        login.findViewById(R.id.btnVerify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        // The unchecked cast lets callers write view(activity, id) with the view type they expect.
        return (T) activity.findViewById(id);
    }

    /** The row's view at the position, laid out as the list shows it. */
    static View row(RecyclerView list, int position) {
        // Scrolling alone does not create the row. The measure, at a width of exactly 1080 and a
        // height of up to 10000, and the layout make the list bind a holder for the position;
        // without them findViewHolderForAdapterPosition finds none.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the app starts a screen of the type, and returns its intent. */
    static Intent waitForScreen(Class<? extends Activity> type) {
        // A one-slot array, since the lambda can only capture an effectively final local.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the application's queue of started screens until one matches. Screens of
            // other types are taken off the queue and discarded on the way.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
