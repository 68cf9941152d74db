/*
 * Robolectric tests drive the settings screen, the theme dialog, the dashboard's Profile tab and
 * the invite screen against the local test servers set up by WithLocalServers. Each test starts
 * with Ann signed in and the night mode reset, opens real activities and follows the intents each
 * click starts, checking their targets and extras. Invite tests install a fake contacts provider
 * and pass Dexter's permission screen before the contact list fills. The recorded invite requests
 * on the fake API and the latest toast confirm what reached the server.
 */
package fm.breakout.app;

import static fm.breakout.app.PeopleTest.choose;
import static fm.breakout.app.RoomPlanningTest.click;
import static fm.breakout.app.RoomPlanningTest.row;
import static fm.breakout.app.RoomPlanningTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.profile_UserProfile.EditProfileActivity;
import fm.breakout.app.profile_UserProfile.ProfileFragment;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.wallet.WalletProfileActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings hub and theme, invite contacts and share the referral link. */
public class SettingsTest extends WithLocalServers {

    /**
     * Ann's user record from the test server; its shortLink becomes the referral link in the
     * invite test.
     */
    JsonObject ann;
    /**
     * Ann's session token from signIn; it appears in the analytics page URL and is revoked in the
     * logout test.
     */
    String annToken;

    /**
     * The default night mode is static and process-wide, so it is reset here and after each test;
     * otherwise a theme applied by one test would change what the next test sees as the starting
     * choice.
     */
    @Before
    public void annIsSignedIn() throws Exception {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ann = newUser("ann", "Ann", "Lee");
        annToken = signIn(ann);
    }

    @After
    public void systemTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // -------------------------------------------------------------- settings hub and theme

    /** Each row opens its screen or its page in the app; Branded stays hidden for a user not granted it. */
    @Test
    public void theSettingsRowsOpenTheirScreensAndPages() {
        // Two stored interest ids make the row read "Interests (2)": the label counts the
        // comma-separated entries.
        Utils.setStringPref(context(), Utils.interests, "1,4");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("Interests (2)", text(settings.findViewById(android.R.id.content), R.id.tv_interest));
        Object[][] screens = {{R.id.tv_Wallet, WalletProfileActivity.class}, {R.id.tv_Invite, InviteActivity.class},
                {R.id.tv_Room_Notification, NotificationLevelActivity.class}, {R.id.tv_interest, UserInterestActivity.class},
                {R.id.tv_service, EditProfileActivity.class}};
        // Holds the intent of the last started activity; after the page loop it is the analytics
        // intent, reopened below in WebActivity.
        Intent next = null;
        for (Object[] screen : screens) {
            click(settings.findViewById((Integer) screen[0]));
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against exactly the activity that click started.
            next = shadowOf(settings).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
        }
        // The loop has already taken the service row's intent, so the row is clicked again to read
        // its "pass" extra.
        click(settings.findViewById(R.id.tv_service));
        assertEquals("1", shadowOf(settings).getNextStartedActivity().getStringExtra("pass"));

        Object[][] pages = {{R.id.tv_report, ApiClient.ReportIncident}, {R.id.tv_what, ApiClient.WhatsNew},
                {R.id.tv_HowBreakout, ApiClient.HowToBreakout}, {R.id.tv_contact, ApiClient.ContactUs},
                {R.id.tv_community, ApiClient.COMMUNITY_GUIDE_LINES}, {R.id.tv_faq, ApiClient.FAQ},
                {R.id.tv_analytics, "https://search.app.example/analytics/public/" + annToken + "?mode=white"}};
        for (Object[] page : pages) {
            click(settings.findViewById((Integer) page[0]));
            next = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            // Every page opens WebActivity with the address in the "WebUrl" extra; the analytics
            // address embeds Ann's token, so it differs per signed-in user.
            assertEquals(page[1], next.getStringExtra("WebUrl"));
        }
        WebActivity web = open(WebActivity.class, next);
        // Confirms WebActivity hands the received address unchanged to its WebView.
        assertEquals(next.getStringExtra("WebUrl"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Waits first so any server answer that could reveal the Branded row has arrived before
        // its visibility is checked.
        pause(500);
        assertEquals(View.GONE, settings.findViewById(R.id.rlBranded).getVisibility());
    }

    /** The theme list starts on System Default; OK stores and applies the choice, Cancel keeps the last one. */
    @Test
    public void theChosenThemeIsStoredAndApplied() {
        ListView choices = themes(open(SettingActivity.class, new Intent()));
        // Position 2 is System Default, matching the MODE_NIGHT_FOLLOW_SYSTEM set in the setup.
        assertEquals(2, choices.getCheckedItemPosition());
        // Picks position 1; OK then stores 1 in the theme_change preference and switches to
        // MODE_NIGHT_YES.
        choices.performItemClick(null, 1, 1);
        click(themeDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, Utils.getIntegerPref(context(), Utils.theme_change));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        SettingActivity again = open(SettingActivity.class, new Intent());
        // A freshly opened screen is dark, showing the stored choice survives a new activity.
        assertTrue(App.ThemeCheck(again));
        choices = themes(again);
        assertEquals(1, choices.getCheckedItemPosition());
        // Position 0 is picked but cancelled, so both the stored preference and the night mode
        // must stay on 1 and MODE_NIGHT_YES.
        choices.performItemClick(null, 0, 0);
        click(themeDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, Utils.getIntegerPref(context(), Utils.theme_change));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** A theme chosen from the Profile tab's menu recreates the dashboard, which stays on that tab. */
    @Test
    public void aThemeChangeKeepsTheDashboardOnItsTab() {
        // The dashboard is kept as a controller so that get() returns the recreated instance after
        // a theme change.
        ActivityController<DashboardActivity> dashboard = start(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        click(dashboard.get().findViewById(R.id.llProfile));
        click(dashboard.get().findViewById(R.id.menu_settingId));
        choose("Settings");
        ActivityController<SettingActivity> settings = start(SettingActivity.class, shadowOf(dashboard.get()).getNextStartedActivity());
        // Switches to theme 1 and then back to 0, so the tab must survive two recreations in a
        // row.
        for (int theme : new int[] {1, 0}) {
            themes(settings.get()).performItemClick(null, theme, theme);
            DashboardActivity before = dashboard.get();
            click(themeDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            // Recreation happens after the dialog closes; the pause lets it complete before the
            // new instance is read.
            pause(1000);
            DashboardActivity shown = dashboard.get();
            // A destroyed old instance and a different current one prove the dashboard was
            // recreated, not just redrawn.
            assertTrue(before.isDestroyed() && shown != before);
            assertFalse(shown.isFinishing());
            assertTrue(shown.findViewById(R.id.tvProfile).isSelected());
            assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof ProfileFragment);
            // ThemeCheck is true only for position 1 here, so the new instance shows the theme
            // just chosen.
            assertEquals(theme == 1, App.ThemeCheck(shown));
        }
    }

    /** A revoked token on the settings screen signs the user out. */
    @Test
    public void aRevokedTokenInSettingsLogsOut() throws Exception {
        // Ends Ann's session on the server, so the settings screen's next request with this token
        // is refused.
        post("1/logouttime", annToken);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------- inviting contacts

    /** A contact from the phone is invited with the user's referral link, and the link is shared. */
    @Test
    public void aContactIsInvitedAndTheReferralLinkShared() {
        String link = ann.get("shortLink").getAsString();
        // The invite screen reads the link from this preference, so it must be stored before the
        // screen opens.
        Utils.setStringPref(context(), Utils.shortLink, link);
        Contacts phone = contacts(new String[]{"1", "Carl Diaz", "(555) 010-0123"}, new String[]{"2", "Dana Fox", "555 010 0456"});
        InviteActivity invite = open(InviteActivity.class, new Intent());
        RecyclerView list = contactList(invite);
        assertEquals(2, list.getAdapter().getItemCount());
        View carl = row(list, 0);
        assertEquals("Carl Diaz", text(carl, R.id.username));
        // The US network country set in contacts() leads to the number shown with +1 and its
        // digits only, traced from "(555) 010-0123" to "+15550100123".
        assertEquals("+15550100123", text(carl, R.id.user_number));
        click(carl.findViewById(R.id.inviteText));
        // api.people.invites records each invite request the fake server receives; exactly one
        // must arrive for one click.
        waitFor(() -> api.people.invites.size() == 1);
        assertEquals("+15550100123", api.people.invites.get(0).get("phoneNumber").getAsString());
        assertEquals(link, api.people.invites.get(0).get("userLink").getAsString());
        waitFor(() -> "User invited successfully.".equals(ShadowToast.getTextOfLatestToast()));

        click(invite.findViewById(R.id.room_deeplink_db));
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text carries the link followed by a space, so the check also catches the link
        // running into the next word.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral link : " + link + " "));
    }

    /** The search matches names, else numbers; a contact who already has an account is refused by the server. */
    @Test
    public void theSearchFindsContactsAndAMemberIsNotInvited() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // Bob's number is the one his new account was registered with, so the server knows it as a
        // member's number.
        contacts(new String[]{"1", "Carl Diaz", "(555) 010-0123"}, new String[]{"2", "Bob Ray", bob.get("phoneNumber").getAsString()});
        InviteActivity invite = open(InviteActivity.class, new Intent());
        RecyclerView list = contactList(invite);
        EditText search = invite.findViewById(R.id.find_people);
        assertEquals(View.VISIBLE, search.getVisibility());

        // "0100123" appears only in Carl's digits, so one row must remain; matching ignores the
        // brackets, spaces and dash of the stored form.
        search.setText("0100123");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Carl Diaz", text(row(list, 0), R.id.username));
        // Upper-case "BOB" still matches "Bob Ray", so the name search ignores case.
        search.setText("BOB");
        waitFor(() -> "Bob Ray".equals(text(row(list, 0), R.id.username)));
        assertEquals(1, list.getAdapter().getItemCount());
        click(row(list, 0).findViewById(R.id.inviteText));
        waitFor(() -> "This number is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number never reaches the recorded invites.
        assertTrue(api.people.invites.isEmpty());
    }

    // helpers ----------------------------------------------------------------------------------

    private static ListView themes(Activity settings) {
        // Opens the theme dialog from the settings row; the dialog's list holds the choices by
        // position.
        click(settings.findViewById(R.id.tvThemes));
        return themeDialog().getListView();
    }

    private static AlertDialog themeDialog() {
        // The most recently shown dialog, which is the theme dialog right after the themes row is
        // clicked.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets network answers arrive for the time, as a user would wait. */
    private static void pause(long millis) {
        // Waits on the wall clock through waitFor, so queued work and network answers keep being
        // processed during the pause rather than the thread sleeping.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The phone's contacts (id, name, number), in a US network, readable once READ_CONTACTS is granted. */
    private static Contacts contacts(String[]... people) {
        // Sets the country used when the app formats the raw contact numbers.
        shadowOf(context().getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the fake provider under the contacts authority so queries by the app reach
        // Contacts.query below.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        contacts.people.addAll(List.of(people));
        return contacts;
    }

    /** The contact list once Dexter's permission check has passed and the contacts have loaded. */
    private static RecyclerView contactList(InviteActivity invite) {
        // Without READ_CONTACTS already decided, the invite screen starts Dexter's permission
        // activity; starting it lets the check finish and the contacts load.
        Intent dexter = shadowOf(invite).getNextStartedActivity();
        start(dexterActivity(), dexter);
        RecyclerView list = invite.findViewById(R.id.rvinviteuserdetails);
        // The adapter is set only after the contacts have loaded, so its presence marks the list
        // as ready.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> dexterActivity() {
        try {
            // Dexter's activity is loaded by name; if the class is absent the test fails with an
            // AssertionError rather than an unchecked exception.
            return (Class<? extends Activity>) Class.forName("com.karumi.dexter.DexterActivity");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's contacts provider, as far as ContactFetcher reads it: one number a contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is id, name, number in that order; query reads person[0], [1] and [2], so
         * shorter arrays fail.
         */
        final List<String[]> people = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, so the columns come back in the order and
            // set the app asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : people) {
                // Every query returns all people whatever the URI, selection or arguments, so a
                // per-contact phone lookup still gets every row; Map.of rejects null values, so no
                // field may be null.
                Map<String, String> values = Map.of(ContactsContract.Contacts._ID, person[0],
                        ContactsContract.Contacts.DISPLAY_NAME, person[1], Phone.CONTACT_ID, person[0],
                        Phone.NUMBER, person[2], Phone.TYPE, String.valueOf(Phone.TYPE_MOBILE));
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A requested column absent from the map gets null, because Map.get returns
                    // null for a missing key.
                    row[i] = values.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The test needs only reads; the other provider operations return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
