/*
 * Drives the profile screens end to end against the local servers set up by WithLocalServers:
 * users, posts and rooms are created with post(...), then screens are opened and their views are
 * clicked and read. Results are checked both in the views and in api.store, the server's copy of
 * each user, and some uploads are fetched back with download. Several tests install their own
 * handler with api.on, which records each page asked for and fails chosen requests by their count.
 * The private helpers at the end sign in, open screens, lay out lists and read their rows and
 * texts.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fm.breakout.app.dialogs.UpdateCoverImageDialog;
import fm.breakout.app.fragments.ActivityFragment;
import fm.breakout.app.fragments.PastRoomFragment;
import fm.breakout.app.fragments.UpcomingProfileFragment;
import fm.breakout.app.profile_UserProfile.EditProfileActivity;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.ProfileFragment;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own profile, its picture, cover and audio intro, and editing it. */
public class ProfileTest extends WithLocalServers {

    /**
     * Runs before each test, so no value left in these statics by the previous test's screens can
     * change what the next screen shows.
     */
    @Before
    public void forgetTheLastProfileScreen() {
        // The profile screens keep these in static fields, which outlive a test.
        ProfileActivity.playaudiofile = "";
        ProfileActivity.tabSelect = 0;
        ProfileFragment.playaudiofile = "";
        ProfileFragment.profiledialogurl = "";
        ProfileFragment.tabSelect = 0;
    }

    /**
     * The follower count is 1 because Bob follows Ann, and only one social link was saved, so the
     * second link slot stays hidden.
     */
    @Test
    public void theProfileTabShowsTheUsersOwnProfile() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        String annToken = tokenOf(ann);
        post("v2/profileupdate", annToken, "bioData", "Jazz and coffee",
                "socialLink", "[{\"sociallink\":\"Blog\",\"Description\":\"https://blog.example\"}]");
        post("v2/setcategories", annToken, "categoryIds", "1,2");
        post("v2/createtribe", annToken, "tribeName", "Jazz Lovers");
        post("1/follow", tokenOf(bob), "userId", id(ann));
        post("v5/setwallpost", annToken, "wallpostText", "First post on my wall");
        signInAsLoginDoes(ann);

        // The profile is reached through the dashboard's profile tab, and its pager gets an
        // adapter only once the profile has loaded, which the wait below covers.
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        dashboard.findViewById(R.id.llProfile).performClick();
        waitFor(() -> dashboard.findViewById(R.id.container) != null
                && ((ViewPager) dashboard.findViewById(R.id.container)).getAdapter() != null);

        assertEquals("1", text(dashboard, R.id.followers_num_tv));
        assertEquals("Ann Lee", text(dashboard, R.id.user_name_id));
        assertEquals("@ann", text(dashboard, R.id.user_name));
        assertEquals("0", text(dashboard, R.id.following_num_tv));
        assertEquals("Jazz and coffee", text(dashboard, R.id.txt_profile_bio));
        assertEquals("Blog", text(dashboard, R.id.tvAddLink1));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tvAddLink2).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lv_interest).getVisibility());
        RecyclerView tribes = dashboard.findViewById(R.id.rvTribeData);
        // Two rows are expected and the created tribe is read from position 1; the test does not
        // read position 0.
        waitFor(() -> tribes.getAdapter() != null && tribes.getAdapter().getItemCount() == 2);
        assertEquals("Jazz Lovers", ((TextView) row(tribes, 1).findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Upcoming Rooms", tabs.getTabAt(0).getText().toString());
        assertEquals("Past Rooms", tabs.getTabAt(2).getText().toString());
        RecyclerView wall = dashboard.findViewById(R.id.rvAllLives);
        waitFor(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() > 0);
        // The wall post is found by searching every text in the first row rather than a fixed view
        // id.
        assertTrue(texts(row(wall, 0)).contains("First post on my wall"));
    }

    /**
     * The email icon shows only after the profile has loaded; this user's email was never
     * confirmed.
     */
    @Test
    public void theProfileScreenAsksToConfirmAnUnconfirmedEmail() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        ProfileActivity screen = openProfile();
        waitFor(() -> screen.findViewById(R.id.iv_Email_not).getVisibility() == View.VISIBLE);
        assertEquals("Ann Lee", text(screen, R.id.user_name_id));

        screen.findViewById(R.id.iv_Email_not).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.edtEmail);
        assertEquals("ann@example.com", email.getText().toString());
        // "ann.lee@" has no domain, so the dialog must refuse it with the email_valid toast and
        // stay open.
        email.setText("ann.lee@");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(context().getString(R.string.email_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Once a valid address is entered, the server's stored email must change, and then a new
        // dialog with the confirmation subtitle replaces the first.
        email.setText("ann.lee@example.com");
        dialog.findViewById(R.id.btnOK).performClick();
        waitFor(() -> "ann.lee@example.com".equals(api.store.users.get(id(ann)).get("email").getAsString()));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle) != null);
        assertEquals("We have emailed ann.lee@example.com to verify your email address",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString());
    }

    /**
     * Logging the token out on the server before the screen opens makes the profile's first
     * request fail as an ended session.
     */
    @Test
    public void anEndedSessionOnTheProfileSignsOut() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signInAsLoginDoes(ann);
        post("1/logouttime", token);

        ProfileActivity screen = openProfile();
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Signing out must also clear the stored access token to an empty string, not just leave
        // the screen.
        assertEquals("", Utils.getStringPref(context(), Utils.access_token));
    }

    /**
     * Camera and image permissions are granted up front so that the gallery choice starts the
     * picker instead of asking for them.
     */
    @Test
    public void aPictureFromTheGalleryBecomesTheProfilePicture() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ProfileActivity screen = openProfile();

        screen.findViewById(R.id.userprofileimage).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The user has no picture yet, so the sheet must not offer to remove one.
        assertEquals(View.GONE, sheet.findViewById(R.id.removephotoId).getVisibility());
        sheet.findViewById(R.id.galleryId).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // pickImage runs the picker against a fake gallery, and its answer is handed back to the
        // profile as the picker's result.
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, pickImage(toPicker));

        waitFor(() -> !api.store.users.get(id(ann)).get("profilePicture").getAsString().isEmpty());
        String picture = api.store.users.get(id(ann)).get("profilePicture").getAsString();
        // The stored URL is checked only by its prefix and its variant suffix; the image id
        // between them comes from the upload and is not predicted.
        assertTrue(picture, picture.startsWith(Utils.Cloude_Image_Prifix) && picture.endsWith("/" + Utils.Cloude_Image_Variant));
        assertTrue(download(picture).length > 0);
        // The saved preference is updated only after the server has answered, so it is waited for
        // rather than read at once.
        waitFor(() -> picture.equals(Utils.getStringPref(context(), Utils.profilePicture)));
    }

    /**
     * The cover sheet is a dialog fragment found by its tag "open" rather than a plain dialog.
     */
    @Test
    public void aBundledCoverIsUploadedAndSetAsTheCover() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ProfileActivity screen = openProfile();

        screen.findViewById(R.id.ll_cover_camera).performClick();
        // Idling the main looper runs the pending fragment transaction, without which
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        UpdateCoverImageDialog sheet = (UpdateCoverImageDialog) screen.getSupportFragmentManager().findFragmentByTag("open");
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.remove_coverimage).getVisibility());
        sheet.getView().findViewById(R.id.select_predefined).performClick();
        // The cover list's activity is started with the intent the sheet launched, so it receives
        // the same extras.
        PredefineCoverActivity covers = open(PredefineCoverActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView list = covers.findViewById(R.id.rv_cover_image);
        // The list is laid out by hand because a RecyclerView creates no view holders before
        // layout, and clicking position 0 needs one.
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).findViewById(R.id.cover_imageview_item).performClick();

        waitFor(covers::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(covers).getResultCode());
        String cover = api.store.users.get(id(ann)).get("userCover").getAsString();
        // The cover key is expected as userCover/<userId>_ followed by a name the test does not
        // predict.
        assertTrue(cover, cover.startsWith(ApiClient.awsS3BucketFullURL + "userCover/" + id(ann) + "_"));
        assertTrue(download(cover).length > 0);
        assertEquals(cover, Utils.getStringPref(context(), Utils.coverprofilePicture));
    }

    /**
     * Recording is refused while a room is set in event_name, so the first tap is expected to only
     * show a toast.
     */
    @Test
    public void aRecordedIntroIsUploadedAndSetAsTheAudioIntro() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        ProfileActivity screen = openProfile();

        screen.findViewById(R.id.ll_record).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.removeaudioId).getVisibility());
        Utils.setStringPref(context(), Utils.event_name, "Morning jazz");
        sheet.findViewById(R.id.recordaudioId).performClick();
        assertEquals(context().getString(R.string.room_alert_message), ShadowToast.getTextOfLatestToast());
        // No activity may be started for the refused tap; the next started-for-result intent must
        // be null.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        Utils.setStringPref(context(), Utils.event_name, "");
        sheet.findViewById(R.id.recordaudioId).performClick();
        ShadowActivity.IntentForResult toRecorder = shadowOf(screen).getNextStartedActivityForResult();
        AudioRecordActivity recorder = open(AudioRecordActivity.class, toRecorder.intent);
        recorder.findViewById(R.id.record).performClick();
        // Three seconds of main-looper time pass between record and stop so the recorder sees a
        // non-zero recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.stop).performClick();
        // Stopping opens a confirm dialog; only its OK button sets the recorder's result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The recorder returns the path of its file in the audioF extra, which the test fills
        // before passing the result on.
        String recording = shadowOf(recorder).getResultIntent().getStringExtra("audioF");

        // There is no microphone here: the recording's file gets the bytes a recorder would write.
        byte[] sound = "ftypM4A recorded intro".getBytes();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(sound);
        }
        // The recorder's result intent is given to the profile as the answer to its request, which
        // starts the upload.
        shadowOf(screen).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        waitFor(() -> !api.store.users.get(id(ann)).get("audioUrl").getAsString().isEmpty());
        String intro = api.store.users.get(id(ann)).get("audioUrl").getAsString();
        assertEquals(ApiClient.awsS3BucketFullURL + "userAudio/" + id(ann) + "_" + new File(recording).getName(), intro);
        assertEquals(new String(sound), new String(download(intro)));
    }

    /**
     * Each of the three sheets must offer removal because the server already holds a picture,
     * cover and intro for Ann.
     */
    @Test
    public void removingThePictureCoverAndIntroClearsThemOnTheServer() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String picture = Utils.Cloude_Image_Prifix + "7/" + Utils.Cloude_Image_Variant;
        String cover = ApiClient.awsS3BucketFullURL + "userCover/1_cover.png";
        String intro = ApiClient.awsS3BucketFullURL + "userAudio/1_intro.mp3";
        post("v2/profileupdate", tokenOf(ann), "profilePicture", picture, "userCover", cover, "audioUrl", intro);
        signInAsLoginDoes(ann);
        // As the screens that set the cover and the intro left them.
        Utils.setStringPref(context(), Utils.coverprofilePicture, cover);
        Utils.setStringPref(context(), Utils.audioURL, intro);
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
        ProfileActivity screen = openProfile();
        // OriginalPURL takes the server's picture only after the profile has loaded, so waiting
        // for it makes sure the sheets see the picture.
        waitFor(() -> picture.equals(Utils.getStringPref(context(), Utils.OriginalPURL)));
        // onServer is fetched once and read again in each wait below, so these waits rely on the
        // store changing this same object.
        JsonObject onServer = api.store.users.get(id(ann));

        screen.findViewById(R.id.userprofileimage).performClick();
        Dialog pictureSheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pictureSheet.findViewById(R.id.removephotoId).getVisibility());
        pictureSheet.findViewById(R.id.removephotoId).performClick();
        waitFor(() -> onServer.get("profilePicture").getAsString().isEmpty());

        screen.findViewById(R.id.ll_cover_camera).performClick();
        // As in the cover test, the looper must idle before the cover sheet fragment can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View coverSheet = screen.getSupportFragmentManager().findFragmentByTag("open").getView();
        assertEquals(View.VISIBLE, coverSheet.findViewById(R.id.remove_coverimage).getVisibility());
        coverSheet.findViewById(R.id.remove_coverimage).performClick();
        waitFor(() -> onServer.get("userCover").getAsString().isEmpty());

        screen.findViewById(R.id.ll_record).performClick();
        Dialog audioSheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, audioSheet.findViewById(R.id.removeaudioId).getVisibility());
        audioSheet.findViewById(R.id.removeaudioId).performClick();
        waitFor(() -> onServer.get("audioUrl").getAsString().isEmpty());
        // The server holds each change before its answer reaches the app, which then clears its copy.
        waitFor(() -> Utils.getStringPref(context(), Utils.audioURL).isEmpty()
                && Utils.getStringPref(context(), Utils.profilePicture).isEmpty()
                && Utils.getStringPref(context(), Utils.coverprofilePicture).isEmpty());
    }

    /**
     * The edit screen is reached from the profile's edit button so that its result can be handed
     * back to the same profile.
     */
    @Test
    public void editedNamesAndBioReachTheServerAndTheProfile() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        ProfileActivity screen = openProfile();
        // Waiting for the email icon makes sure the profile has loaded before the edit screen is
        // opened.
        waitFor(() -> screen.findViewById(R.id.iv_Email_not).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.editprofileid).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(screen).getNextStartedActivityForResult();
        EditProfileActivity edit = open(EditProfileActivity.class, toEdit.intent);
        waitFor(() -> "ann@example.com".equals(text(edit, R.id.tv_email)));
        ((EditText) edit.findViewById(R.id.edt_firstname)).setText("Annie");
        ((EditText) edit.findViewById(R.id.edt_bio)).setText("Jazz and coffee");
        // Only the first name and bio are changed; the checks below show that the last name and
        // email are sent unchanged.
        tap(edit.findViewById(R.id.done_ll_id));

        waitFor(edit::isFinishing);
        JsonObject onServer = api.store.users.get(id(ann));
        assertEquals("Annie", onServer.get("firstName").getAsString());
        assertEquals("Lee", onServer.get("lastName").getAsString());
        assertEquals("Jazz and coffee", onServer.get("bioData").getAsString());
        assertEquals("ann@example.com", onServer.get("email").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The profile updates its name and bio only from this result, so without it the name would
        // stay "Ann Lee".
        shadowOf(screen).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> "Annie Lee".equals(text(screen, R.id.user_name_id)));
        assertEquals("Jazz and coffee", text(screen, R.id.txt_profile_bio));
    }

    /**
     * Each bad field is fixed before the next one is made bad, so each toast shows which check
     * failed.
     */
    @Test
    public void theEditScreenRefusesBadNamesABadBioAndABadEmail() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        EditProfileActivity edit = openEditProfile();
        EditText first = edit.findViewById(R.id.edt_firstname);
        EditText bio = edit.findViewById(R.id.edt_bio);
        TextView email = edit.findViewById(R.id.tv_email);

        // "A1" is refused with the length message even though it has two characters.
        first.setText("A1");
        tap(edit.findViewById(R.id.done_ll_id));
        assertEquals("Please enter minimum 2 and maximum 15 characters", ShadowToast.getTextOfLatestToast());

        first.setText("Annie");
        // A bio with "CRAP" in it is refused with the please_enter_appropriate_bio text.
        bio.setText("what CRAP");
        tap(edit.findViewById(R.id.done_ll_id));
        assertEquals(context().getString(R.string.please_enter_appropriate_bio), ShadowToast.getTextOfLatestToast());

        bio.setText("Jazz");
        // tv_email is a TextView, but its text is still checked as an email when done is tapped.
        email.setText("ann@");
        tap(edit.findViewById(R.id.done_ll_id));
        assertEquals(context().getString(R.string.email_valid), ShadowToast.getTextOfLatestToast());

        // Two seconds are allowed for any late save; the screen must still be open and the server
        // must still hold the old name and an empty bio.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(edit.isFinishing());
        assertEquals("Ann", api.store.users.get(id(ann)).get("firstName").getAsString());
        assertEquals("", api.store.users.get(id(ann)).get("bioData").getAsString());
    }

    /**
     * The edit screen is started through a controller so it can be paused while the links screen
     * is shown and resumed afterwards.
     */
    @Test
    public void linksAreSavedInOrderOnlyWhenEachRowIsComplete() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signInAsLoginDoes(ann);
        ActivityController<EditProfileActivity> editing = start(EditProfileActivity.class,
                new Intent(context(), EditProfileActivity.class).putExtra("pass", "0"));
        EditProfileActivity edit = editing.get();
        waitFor(() -> "ann@example.com".equals(text(edit, R.id.tv_email)));

        edit.findViewById(R.id.ll_add_link).performClick();
        // Pausing the edit screen and resuming it later means the link count is refreshed on
        // resume, as when returning from the links screen.
        editing.pause();
        AddLinksActivity links = open(AddLinksActivity.class, shadowOf(edit).getNextStartedActivity());
        ((EditText) links.findViewById(R.id.edtAddTitleLink1)).setText("Blog");
        ((EditText) links.findViewById(R.id.edtAddLinkURL1)).setText("blog");
        // Row 1 has a title with "blog" as its URL, which is refused with "Enter Details".
        tap(links.findViewById(R.id.done_ll_id));
        assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
        ((EditText) links.findViewById(R.id.edtAddLinkURL1)).setText("https://blog.example");
        ((EditText) links.findViewById(R.id.edtAddTitleLink2)).setText("Shop");
        tap(links.findViewById(R.id.done_ll_id));
        // Row 2 has a title but no URL, which is refused in the same way.
        assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
        ((EditText) links.findViewById(R.id.edtAddLinkURL2)).setText("shop");
        tap(links.findViewById(R.id.done_ll_id));
        assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
        // None of the three refused taps saved anything; the server's list is still empty.
        assertEquals(0, api.store.users.get(id(ann)).getAsJsonArray("socialLink").size());

        ((EditText) links.findViewById(R.id.edtAddLinkURL2)).setText("https://shop.example");
        tap(links.findViewById(R.id.done_ll_id));
        waitFor(links::isFinishing);
        // Both rows are saved in row order, each as an object with sociallink for the title and
        // Description for the URL.
        assertEquals("[{\"sociallink\":\"Blog\",\"Description\":\"https://blog.example\"},"
                        + "{\"sociallink\":\"Shop\",\"Description\":\"https://shop.example\"}]",
                api.store.users.get(id(ann)).getAsJsonArray("socialLink").toString());

        editing.resume();
        waitFor(() -> "Add Links (2)".equals(text(edit, R.id.txtAddLinkCount)));
    }

    /**
     * The own upcoming rooms: a page that the server or the network fails is asked for again, a
     * refresh they fail stops its spinner, and the empty page after the rooms is asked for once.
     */
    @Test
    public void theOwnUpcomingRoomsAskForTheEmptyPageAfterThemOnce() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signInAsLoginDoes(ann);
        for (int i = 1; i <= 5; i++) {
            RoomPlanningTest.schedule(token, "Room " + i, "0", "0");
        }
        // The real first page and the empty second page are fetched before the handler below
        // replaces the route.
        JsonObject first = post("v4/upcomingevents", token, "upcomingpage", "1", "myupcomingpage", "1");
        JsonObject empty = post("v4/upcomingevents", token, "upcomingpage", "1", "myupcomingpage", "2");
        // The server fails the 2nd and 5th request, the network the 3rd and 6th.
        List<Integer> asked = new CopyOnWriteArrayList<>();
        // With asked.size() taken after adding, request n throws when n % 3 == 2 and gets a bare
        // JSON string when n % 3 == 0; the others get page 1 or the empty page according to
        // myupcomingpage.
        api.on("v4/upcomingevents", r -> {
            asked.add(r.intField("myupcomingpage", 1));
            if (asked.size() % 3 == 2) {
                throw new IllegalStateException("down");
            } else if (asked.size() % 3 == 0) {
                return new JsonPrimitive("down");
            }
            return r.intField("myupcomingpage", 1) == 1 ? first : empty;
        });

        // Request 1 gets the five rooms; scrolling to row 4 then asks for page 2, which fails
        // twice (requests 2 and 3) before request 4 gets the empty page.
        RecyclerView rooms = upcomingRooms(openProfile());
        waitFor(() -> HomeTest.row(rooms, 4) != null && asked.size() == 4 && rooms.getAdapter().getItemCount() == 5);
        // Scrolling to the top and the end again must not ask for another page; the list stays at
        // five rows and asked at four entries.
        HomeTest.row(rooms, 0);
        HomeTest.row(rooms, 4);
        waitFor(() -> rooms.getAdapter().getItemCount() == 5);
        assertEquals(List.of(1, 2, 2, 2), asked);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rooms.getParent();
        // Refreshes are requests 5 and 6, which the handler fails by throwing and by a bare
        // string; each must still stop the spinner.
        for (int failed = 5; failed <= 6; failed++) {
            int before = failed;
            pullToRefresh(swipe);
            waitFor(() -> asked.size() == before && !swipe.isRefreshing());
        }
        // The failed refreshes leave the five rooms already shown in place.
        assertEquals(5, rooms.getAdapter().getItemCount());
    }

    /**
     * Another user's upcoming rooms: a failed refresh leaves the list, a failed page is asked for
     * again, and the empty page after the last is asked for once.
     */
    @Test
    public void anotherUsersUpcomingRoomsPageOnPastFailures() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        String annToken = tokenOf(ann);
        for (int i = 1; i <= 10; i++) {
            RoomPlanningTest.schedule(annToken, "Room " + i, "0", "0");
        }
        String bobToken = signInAsLoginDoes(bob);
        // Pages 1 to 3 are fetched before the handler is installed; ten rooms give two pages of
        // five and an empty third page.
        JsonObject[] pages = new JsonObject[3];
        for (int page = 1; page <= 3; page++) {
            pages[page - 1] = post("v3/userupcomingevents", bobToken, "userId", id(ann), "page", String.valueOf(page));
        }
        // The refresh gets a 500, the page after it a body the app can't read.
        List<Integer> asked = new CopyOnWriteArrayList<>();
        // Request 2 throws and request 3 gets a bare string; any other request gets its page, with
        // Math.min sending any page above 3 to the empty third page.
        api.on("v3/userupcomingevents", r -> {
            asked.add(r.intField("page", 1));
            if (asked.size() == 2) {
                throw new IllegalStateException("down");
            }
            return asked.size() == 3 ? new JsonPrimitive("down") : pages[Math.min(r.intField("page", 1), 3) - 1];
        });

        RecyclerView rooms = upcomingRooms(profileOf(ann, "Ann Lee"));
        // Request 1 fills the first five rooms; the refresh then becomes request 2 and fails.
        waitFor(() -> rooms.getAdapter().getItemCount() == 5);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rooms.getParent();
        pullToRefresh(swipe);
        waitFor(() -> asked.size() == 2 && !swipe.isRefreshing());

        // Scrolling to the end asks for page 2 twice (requests 3 and 4), then page 3 once (request
        // 5), which is empty and ends the paging at ten rooms.
        waitFor(() -> HomeTest.row(rooms, rooms.getAdapter().getItemCount() - 1) != null
                && asked.size() == 5 && rooms.getAdapter().getItemCount() == 10);
        HomeTest.row(rooms, 0);
        HomeTest.row(rooms, 9);
        waitFor(() -> rooms.getAdapter().getItemCount() == 10);
        // [1, 1, 2, 2, 3]: first page, failed refresh, failed page 2, page 2, empty page 3.
        assertEquals(List.of(1, 1, 2, 2, 3), asked);

        // A profile without rooms opened over it leaves Ann's list as it was.
        api.on("v3/userupcomingevents", r -> pages[2]);
        UserProfileActivity carls = profileOf(newUser("carl", "Carl", "Day"), "Carl Day");
        View none = RoomPlanningTest.fragment(carls.getSupportFragmentManager(), UpcomingProfileFragment.class)
                .getView().findViewById(R.id.tv_NoRoom);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Carl's empty list must not clear Ann's list, which still holds its ten rooms.
        assertEquals(10, rooms.getAdapter().getItemCount());
    }

    /** A wall made while offline fills, and pulling it to refresh once online reloads it. */
    @Test
    public void aWallMadeOfflineLoadsAndRefreshesOnceOnline() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("v5/setwallpost", tokenOf(ann), "wallpostText", "First post on my wall");
        signInAsLoginDoes(ann);
        // As on a fresh start of the app, before any wall has been shown.
        ActivityFragment.mDataList = null;
        ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The saved network info is restored after the screen has opened with no active network.
        shadowOf(network).setActiveNetworkInfo(null);
        ProfileActivity screen = openProfile();
        waitFor(() -> wall(screen) != null && wall(screen).getAdapter() != null);
        // Back online, the refresh is what must load the wall, since it opened offline.
        shadowOf(network).setActiveNetworkInfo(online);
        pullToRefresh((View) wall(screen).getParent());
        waitFor(() -> wall(screen).getAdapter().getItemCount() > 0);
        assertTrue(texts(row(wall(screen), 0)).contains("First post on my wall"));
    }

    /**
     * A page of the wall that the server or the network fails is asked for again on the next
     * scroll; a refresh that the server fails stops its spinner.
     */
    @Test
    public void aFailedPageOfTheWallIsAskedForAgain() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signInAsLoginDoes(ann);
        for (int i = 1; i <= 21; i++) {
            post("v5/setwallpost", token, "wallpostText", "Post " + i);
        }
        // The second page holds the 21st post; the first page shows 20, as the wait below checks.
        JsonObject secondPage = post("v2/getwallpost", token, "userId", id(ann), "page", "2");
        ProfileActivity screen = openProfile();
        waitFor(() -> wall(screen) != null && wall(screen).getAdapter().getItemCount() == 20);

        List<Integer> asked = new CopyOnWriteArrayList<>();
        // Requests 1 and 4 throw and request 2 gets a bare string; request 3 gets the real second
        // page.
        api.on("v2/getwallpost", r -> {
            asked.add(r.intField("page", 1));
            if (asked.size() == 1 || asked.size() == 4) {
                throw new IllegalStateException("down");
            }
            // Scrolling to the last row asks for page 2; the first two failures leave it to be
            // asked again on the next scroll, so three requests bring the wall to 21 rows.
            return asked.size() == 2 ? new JsonPrimitive("down") : secondPage;
        });
        RecyclerView wall = wall(screen);
        waitFor(() -> HomeTest.row(wall, wall.getAdapter().getItemCount() - 1) != null
                && asked.size() == 3 && wall.getAdapter().getItemCount() == 21);
        assertEquals(List.of(2, 2, 2), asked);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) wall.getParent();
        pullToRefresh(swipe);
        // The refresh is request 4, which throws; the spinner must still stop.
        waitFor(() -> asked.size() == 4 && !swipe.isRefreshing());
    }

    /** After the phone turns, the own profile's tabs still show her rooms and her wall. */
    @Test
    public void theOwnProfileTabsKeepTheirUserWhenThePhoneTurns() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String token = signInAsLoginDoes(ann);
        RoomPlanningTest.schedule(token, "Morning jazz", "0", "0");
        post("v5/setwallpost", token, "wallpostText", "First post on my wall");
        // An event created and then deleted is the one past room that the Past Rooms tab must
        // show.
        String ended = post("v3/createnewevent", token, "eventName", "Evening talk", "description", "",
                "eventType", "public", "hostedBy", "", "audioDescriptionUrl", "", "interestIds", "")
                .getAsJsonObject("data").get("eventId").getAsString();
        post("1/deleteevent", token, "eventId", ended);
        ActivityController<ProfileActivity> screen = start(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
        TabLayout tabs = screen.get().findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        // Selecting the Past Rooms tab creates its fragment, whose list is read through a static
        // field of PastRoomFragment.
        tabs.getTabAt(2).select();
        waitFor(() -> PastRoomFragment.rv_pastRoomList != null && PastRoomFragment.rv_pastRoomList.getAdapter().getItemCount() == 1);

        // recreate() rebuilds the activity as a rotation does, and the rebuilt tabs must still
        // load Ann's past rooms, wall and upcoming room.
        ProfileActivity turned = screen.recreate().get();
        waitFor(() -> PastRoomFragment.rv_pastRoomList.getAdapter().getItemCount() == 1);
        waitFor(() -> wall(turned) != null && wall(turned).getAdapter().getItemCount() > 0);
        assertTrue(texts(row(wall(turned), 0)).contains("First post on my wall"));
        TabLayout turnedTabs = turned.findViewById(R.id.tabs);
        waitFor(() -> turnedTabs.getTabCount() == 3);
        turnedTabs.getTabAt(0).select();
        waitFor(() -> RoomPlanningTest.fragment(turned.getSupportFragmentManager(), UpcomingProfileFragment.class).getView() != null);
        // Tab 0 is selected again so the upcoming fragment has a view before its list is taken.
        RecyclerView rooms = upcomingRooms(turned);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1);
    }

    /** Back on Carl's profile from Dave's, his past rooms tab shows his rooms, with one that ended meanwhile. */
    @Test
    public void aProfileBackFromAnotherShowsItsOwnPastRooms() throws Exception {
        signInAsLoginDoes(newUser("ann", "Ann", "Lee"));
        JsonObject carl = newUser("carl", "Carl", "Day");
        // Carl's profile is opened through a controller so it can be stopped and brought back
        // while Dave's profile is shown.
        Intent toCarl = new Intent(context(), UserProfileActivity.class).putExtra("uid", id(carl))
                .putExtra("username", "Carl Day").putExtra("followstatus", "");
        ActivityController<UserProfileActivity> carls = start(UserProfileActivity.class, toCarl);
        View past = pastRooms(carls.get());
        waitFor(() -> past.findViewById(R.id.tv_NoRoom).getVisibility() == View.VISIBLE);

        // Stopping Carl's screen before Dave's opens mirrors going from one profile to another.
        carls.pause().stop();
        View davesPast = pastRooms(profileOf(newUser("dave", "Dave", "Hill"), "Dave Hill"));
        waitFor(() -> davesPast.findViewById(R.id.tv_NoRoom).getVisibility() == View.VISIBLE);
        String token = tokenOf(carl);
        String ended = post("v3/createnewevent", token, "eventName", "Evening talk", "description", "",
                "eventType", "public", "hostedBy", "", "audioDescriptionUrl", "", "interestIds", "")
                .getAsJsonObject("data").get("eventId").getAsString();
        post("1/deleteevent", token, "eventId", ended);
        // The ended event is also published as completed, after which it can appear among Carl's
        // past rooms.
        post("1/publishedcompletedevents", token, "eventId", ended);
        // restart() and resume() bring Carl's screen back, and the same past-rooms view taken
        // earlier must now show the new room.
        carls.restart().resume();
        waitFor(() -> past.findViewById(R.id.tv_NoRoom).getVisibility() == View.GONE);
        assertTrue(texts(row(past.findViewById(R.id.rv_pastRoomList), 0)).contains("Evening talk"));
    }

    // ------------------------------------------------------------------------------- helpers

    /** Another user's profile, as a tap on their name opens it. */
    private static UserProfileActivity profileOf(JsonObject user, String name) {
        // Extras are uid, username and an empty followstatus, the same set used for Carl's profile
        // in the test above.
        Intent intent = new Intent(context(), UserProfileActivity.class);
        intent.putExtra("uid", id(user));
        intent.putExtra("username", name);
        intent.putExtra("followstatus", "");
        return open(UserProfileActivity.class, intent);
    }

    /** The list of the Activity tab's wall, once its view is made. */
    private static RecyclerView wall(ProfileActivity screen) {
        // Returns the first ActivityFragment with a view; null means the tab has not made its view
        // yet, which callers wait out.
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ActivityFragment && tab.getView() != null) {
                return tab.getView().findViewById(R.id.rvAllLives);
            }
        }
        return null;
    }

    /** Pulls the list down as the user does to refresh it. */
    private static void pullToRefresh(View swipe) throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly, without a drag gesture; the view passed in must be a SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The Past Rooms tab of a profile screen, once chosen. */
    private static View pastRooms(FragmentActivity profile) {
        // Past Rooms is at index 2, so the tabs must have all three before selecting it.
        TabLayout tabs = profile.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        return RoomPlanningTest.fragment(profile.getSupportFragmentManager(), PastRoomFragment.class).getView();
    }

    /** The list of the Upcoming Rooms tab of a profile screen. */
    private static RecyclerView upcomingRooms(FragmentActivity profile) {
        // The fragment is only added after the profile loads, so it is waited for before its list
        // is taken.
        waitFor(() -> RoomPlanningTest.fragment(profile.getSupportFragmentManager(), UpcomingProfileFragment.class) != null);
        return RoomPlanningTest.fragment(profile.getSupportFragmentManager(), UpcomingProfileFragment.class)
                .getView().findViewById(R.id.rv_upcomingList);
    }

    /**
     * The user's id as a string, as the app's extras and the store's keys use it.
     */
    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** Signs in, with the profile values that LoginActivity stores from v7/me besides. */
    private static String signInAsLoginDoes(JsonObject user) throws IOException {
        // signIn gives the token; the four preferences below are copied from the user's object so
        // screens start with the values a real login leaves.
        String token = signIn(user);
        Utils.setStringPref(context(), Utils.emails, user.get("email").getAsString());
        Utils.setStringPref(context(), Utils.updateBio, user.get("bioData").getAsString());
        Utils.setStringPref(context(), Utils.profilePicture, user.get("profilePicture").getAsString());
        Utils.setStringPref(context(), Utils.Isverified, user.get("isverified").getAsString());
        return token;
    }

    /**
     * Opens the signed-in user's own profile with no extras.
     */
    private static ProfileActivity openProfile() {
        return open(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
    }

    private static EditProfileActivity openEditProfile() {
        EditProfileActivity edit = open(EditProfileActivity.class,
                new Intent(context(), EditProfileActivity.class).putExtra("pass", "0"));
        waitFor(() -> "ann@example.com".equals(text(edit, R.id.tv_email)));
        return edit;
    }

    /**
     * Grants the permissions to the whole application, so they hold for every screen the test
     * opens afterwards.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Taps a button that ignores a second tap within a second of the last one. */
    private static void tap(View button) {
        // The 1.1 s idle lets a second pass since the last tap, so the click is not ignored; the
        // idle after it runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or a subclass such as EditText.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Measures the view at exactly 1080 by 1920 and places it at the origin, as a phone screen
     * would, so a RecyclerView binds its visible rows.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The item at the position, scrolled to and laid out as the list shows it. */
    private static View row(RecyclerView list, int position) {
        // Scrolling alone binds nothing until the next layout, which layOut runs at once.
        list.scrollToPosition(position);
        layOut(list);
        // Throws a NullPointerException if no holder is bound at the position; HomeTest.row is
        // used instead where the row may not exist yet.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts a view shows, itself and all it holds. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Walks the tree depth first in child order, so texts come out in layout order; views that
        // are neither TextView nor ViewGroup add nothing.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A file the servers hold, fetched as the app's image and audio players would. */
    private static byte[] download(String url) throws IOException {
        // A new OkHttp client makes a plain GET; try-with-resources closes the response after its
        // body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The URL is the failure message, so a missing file names the key that was not found.
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    /**
     * Runs the ImagePickerActivity that a screen started, with the gallery handing back a picture,
     * and returns what the picker answers.
     */
    private static Intent pickImage(Intent toPicker) {
        // The picker is expected to start the gallery first; that started intent is read back to
        // answer it.
        ImagePickerActivity picker = open(ImagePickerActivity.class, toPicker);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // A 40 by 30 bitmap filled with one colour gives a small valid PNG for the upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver answers this URI with the PNG bytes, so the picker reads it as the
        // chosen gallery image.
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(context().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // The gallery's answer carries only the image URI as its data, as a gallery returns one.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }
}
