/*
 * Drives the app's people screens under Robolectric against the local servers of WithLocalServers.
 * Each test sets up users and their follows, blocks or posts through server calls, signs one user
 * in, opens a screen with an Intent and taps its views. Each outcome is checked in two places: in
 * the views, and in api.store, api.people.reports, api.posts.reports or the memberships recorded
 * by pubnub. Checks that follow a server round trip are wrapped in waitFor. The helpers at the end
 * reach list rows by laying out a RecyclerView and reach popup menu items through the latest
 * PopupWindow, so a test must open the menu before it calls choose or menuTitles.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Other people: their profiles, following them from the lists, the followers and
 * following lists, reporting and blocking, and the profanity filter.
 */
public class PeopleTest extends WithLocalServers {

    @Test
    public void anotherUsersProfileCanBeFollowedAndThenMessaged() throws Exception {
        // newUser returns the user's record as JSON; id reads its userId, and openProfileOf reads
        // its firstName and lastName.
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        // Bob's bio is set on the server before Ann signs in, so the profile's first load already
        // carries it.
        post("v2/profileupdate", tokenOf(bob), "bioData", "Drummer");
        signIn(ann);

        UserProfileActivity screen = openProfileOf(bob);
        assertEquals("bobby", text(screen, R.id.user_id));
        assertEquals("Drummer", text(screen, R.id.txt_user_bio));
        // Before any follow: zero followers, only the follow button, and no message button, which
        // stays hidden until the follow goes through.
        assertEquals("0", text(screen, R.id.followers_num_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.followus).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unfollowus).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chatMessage).getVisibility());

        screen.findViewById(R.id.followus).performClick();
        // The message button showing is the sign that the follow response has been handled, so the
        // checks after it can be plain assertions.
        waitFor(() -> screen.findViewById(R.id.chatMessage).getVisibility() == View.VISIBLE);
        assertTrue(api.store.isFollowing(id(ann), id(bob)));
        assertEquals("1", text(screen, R.id.followers_num_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unfollowus).getVisibility());
        // The chat channel name is the larger user id, an underscore, then the smaller one; for
        // ids 1 and 2 it is "2_1", the same whichever of the two opens the chat.
        String channel = Math.max(Integer.parseInt(id(ann)), Integer.parseInt(id(bob))) + "_"
                + Math.min(Integer.parseInt(id(ann)), Integer.parseInt(id(bob)));
        // Following is expected to add both users to that channel and to register it for push on
        // DEVICE; waitFor gives these time to land after the buttons change.
        waitFor(() -> pubnub.memberships(id(ann)).contains(channel) && pubnub.memberships(id(bob)).contains(channel)
                && pubnub.pushChannels(DEVICE).contains(channel));

        screen.findViewById(R.id.chatMessage).performClick();
        // Only the Intent is checked; the chat screen itself is never opened here.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatProfileActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(bob), chat.getStringExtra("uid"));
        assertEquals(channel, chat.getStringExtra("ChannelName"));
        assertEquals("Bob Ray", chat.getStringExtra("CHATUNAME"));
    }

    @Test
    public void aProfileOpenedByUserNameIsFollowedAndUnfollowedByTheUsersId() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        signIn(ann);

        // Only a username extra is passed, so the screen must look Bob up itself; the follow and
        // unfollow are still checked against his userId in api.store.
        UserProfileActivity screen = open(UserProfileActivity.class,
                new Intent(context(), UserProfileActivity.class).putExtra("username", "bobby"));
        waitFor(() -> "Bob Ray".equals(text(screen, R.id.user_name_id)));
        screen.findViewById(R.id.followus).performClick();
        waitFor(() -> api.store.isFollowing(id(ann), id(bob)));

        // The unfollow button appears only after the follow response, so it is waited for before
        // the tap.
        waitFor(() -> screen.findViewById(R.id.unfollowus).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.unfollowus).performClick();
        waitFor(() -> !api.store.isFollowing(id(ann), id(bob)));
        // After the unfollow the follower count returns to "0" and the follow button comes back.
        waitFor(() -> "0".equals(text(screen, R.id.followers_num_tv)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.followus).getVisibility());
    }

    @Test
    public void aUserWhoBlockedYouIsNotAvailable() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        // Bob blocks Ann here, so Ann is the blocked one when she opens his profile.
        post("1/block", tokenOf(bob), "userId", id(ann));
        signIn(ann);

        UserProfileActivity screen = open(UserProfileActivity.class,
                new Intent(context(), UserProfileActivity.class).putExtra("uid", id(bob)));
        // Being blocked shows llShowBlock in place of llHideBlock, and the screen stays open
        // instead of finishing.
        waitFor(() -> screen.findViewById(R.id.llShowBlock).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.llHideBlock).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void followingWithAnEndedSessionSignsOut() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        String token = signIn(ann);
        UserProfileActivity screen = openProfileOf(bob);
        // The token is logged out on the server before the tap, so the follow request meets an
        // ended session.
        post("1/logouttime", token);

        screen.findViewById(R.id.followus).performClick();
        // The refused session closes the profile, starts LoginActivity, empties the stored access
        // token and leaves no follow behind.
        waitFor(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils.getStringPref(context(), Utils.access_token));
        assertFalse(api.store.isFollowing(id(ann), id(bob)));
    }

    @Test
    public void aFollowersListShowsEachRowsFollowStateAndFollowsFromIt() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        JsonObject carl = newUser("carl", "Carl", "Diaz");
        JsonObject dave = newUser("dave", "Dave", "Kim");
        JsonObject eve = newUser("eve", "Eve", "Moss");
        // Ann, Carl, Dave and Eve follow Bob, so Bob's followers list has four rows.
        for (JsonObject follower : new JsonObject[]{ann, carl, dave, eve}) {
            post("1/follow", tokenOf(follower), "userId", id(bob));
        }
        // Ann also follows Carl, which decides the buttons on each row for her: Unfollow on Carl,
        // whom she follows, Follow on Dave, whom she doesn't, and neither on her own row.
        post("1/follow", tokenOf(ann), "userId", id(carl));
        // Eve's record is marked inactive, and her row below is expected to show neither button.
        eve.addProperty("isActive", "0");
        signIn(ann);

        UserProfileActivity profile = openProfileOf(bob);
        profile.findViewById(R.id.followersLinear).performClick();
        FollowersFollowingActivity screen = open(FollowersFollowingActivity.class, shadowOf(profile).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.rv_user_follow);
        // Rows arrive asynchronously, so the count of four is waited for before any row is read.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Followers", text(screen, R.id.tvTitle));

        assertButtons(rowOf(list, "Ann Lee"), View.GONE, View.GONE);
        assertButtons(rowOf(list, "Carl Diaz"), View.GONE, View.VISIBLE);
        assertButtons(rowOf(list, "Dave Kim"), View.VISIBLE, View.GONE);
        assertButtons(rowOf(list, "Eve Moss"), View.GONE, View.GONE);

        // Following Dave from his row, and then unfollowing Carl from his, flips that row's two
        // buttons in place without reopening the list.
        rowOf(list, "Dave Kim").findViewById(R.id.followtext).performClick();
        waitFor(() -> api.store.isFollowing(id(ann), id(dave)));
        waitFor(() -> rowOf(list, "Dave Kim").findViewById(R.id.unfofollowtext).getVisibility() == View.VISIBLE);
        assertButtons(rowOf(list, "Dave Kim"), View.GONE, View.VISIBLE);
        rowOf(list, "Carl Diaz").findViewById(R.id.unfofollowtext).performClick();
        waitFor(() -> !api.store.isFollowing(id(ann), id(carl)));
        waitFor(() -> rowOf(list, "Carl Diaz").findViewById(R.id.followtext).getVisibility() == View.VISIBLE);
        assertButtons(rowOf(list, "Carl Diaz"), View.VISIBLE, View.GONE);
    }

    @Test
    public void theOwnFollowersListLoadsPageAfterPageAndRowsOpenProfiles() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        // Twenty-five followers are made in order, fan1 to fan25.
        for (int i = 1; i <= 25; i++) {
            JsonObject follower = newUser("fan" + i, "Fan", "No" + i);
            post("1/follow", tokenOf(follower), "userId", id(ann));
        }
        signIn(ann);
        ProfileActivity profile = open(ProfileActivity.class, new Intent(context(), ProfileActivity.class));
        profile.findViewById(R.id.followersLinear).performClick();
        FollowersFollowingActivity screen = open(FollowersFollowingActivity.class, shadowOf(profile).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.rv_user_follow);
        // The first page holds 20 rows with the newest follower first, so position 0 is Fan No25.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Fan No25", ((TextView) row(list, 0).findViewById(R.id.userfullname)).getText().toString());

        // Laying out the last row of the first page makes the list ask for the next page; the
        // remaining 5 arrive, and fan1 ends the list at position 24.
        row(list, 19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Fan No1", ((TextView) row(list, 24).findViewById(R.id.userfullname)).getText().toString());
        // Sleeping and then idling the main looper gives any further page request time to run; the
        // count must stay at 25, so a short last page ends the paging.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, list.getAdapter().getItemCount());

        // A row tap opens UserProfileActivity for that user, with the uid and a followstatus extra
        // in the Intent.
        row(list, 24).findViewById(R.id.rl_user).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id(api.store.userByName("fan1")), next.getStringExtra("uid"));
        assertEquals("Unfollow", next.getStringExtra("followstatus"));

        // Ann follows no one, so her following list shows the no-results view, an empty adapter
        // and the title Following.
        FollowersFollowingActivity following = open(FollowersFollowingActivity.class,
                new Intent(context(), FollowersFollowingActivity.class).putExtra("followlist", "following"));
        waitFor(() -> following.findViewById(R.id.tv_no_result_found).getVisibility() == View.VISIBLE);
        assertEquals("Following", text(following, R.id.tvTitle));
        assertEquals(0, ((RecyclerView) following.findViewById(R.id.rv_user_follow)).getAdapter().getItemCount());
    }

    @Test
    public void reportingAUserFromTheirProfileReportsAndBlocksThem() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        signIn(ann);
        UserProfileActivity profile = openProfileOf(bob);

        // The menu view opens a popup menu; choose picks Report, and the report screen is then
        // opened from the Intent the profile started.
        profile.findViewById(R.id.action_menu_IV).performClick();
        choose("Report");
        ReportUserActivity report = open(ReportUserActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("Report & Block", text(report, R.id.reporttext));
        ((EditText) report.findViewById(R.id.user_emailId)).setText("ann@example.com");
        ((EditText) report.findViewById(R.id.reasonid)).setText("Spam in every room");
        // The 18 characters of the reason leave 82, so the counter counts down from 100.
        assertEquals("82 Character Remaining", text(report, R.id.remainingCharacter));
        report.findViewById(R.id.tv_report).performClick();

        // A user report both files the report and blocks the reported user, then closes the screen
        // with a toast.
        waitFor(report::isFinishing);
        assertEquals("User successfully reported.", ShadowToast.getTextOfLatestToast());
        JsonObject filed = api.people.reports.get(0);
        assertEquals(id(bob), filed.get("reportedId").getAsString());
        assertEquals("user", filed.get("reportType").getAsString());
        assertEquals("Spam in every room", filed.get("note").getAsString());
        assertTrue(api.store.isBlocked(id(ann), id(bob)));
    }

    @Test
    public void reportsNeedTheirFieldsAndAGonePostCannotBeReported() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        String bobToken = tokenOf(bob);
        // Two posts by Bob; the second is deleted so that reporting it meets a post that no longer
        // exists.
        String kept = post("v5/setwallpost", bobToken, "wallpostText", "Hello").getAsJsonObject("data").get("wallpostId").getAsString();
        String gone = post("v5/setwallpost", bobToken, "wallpostText", "Bye").getAsJsonObject("data").get("wallpostId").getAsString();
        post("1/deletewallpost", bobToken, "wallpostId", gone);
        signIn(ann);

        // Opened with uidvalue, the screen reports a user and asks for an email and a reason.
        ReportUserActivity user = open(ReportUserActivity.class,
                new Intent(context(), ReportUserActivity.class).putExtra("uidvalue", id(bob)));
        EditText email = user.findViewById(R.id.user_emailId);
        EditText reason = user.findViewById(R.id.reasonid);
        user.findViewById(R.id.tv_report).performClick();
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        email.setText("ann@example");
        user.findViewById(R.id.tv_report).performClick();
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        email.setText("ann@example.com");
        reason.setText("   ");
        user.findViewById(R.id.tv_report).performClick();
        assertEquals("Enter Reason", ShadowToast.getTextOfLatestToast());
        assertTrue(api.people.reports.isEmpty());

        // Opened with wallID, the screen reports a post instead: no email field, the title Report,
        // and its own message for an empty reason.
        ReportUserActivity gonePost = open(ReportUserActivity.class,
                new Intent(context(), ReportUserActivity.class).putExtra("wallID", gone));
        assertEquals("Report", text(gonePost, R.id.reporttext));
        assertEquals(View.GONE, gonePost.findViewById(R.id.user_emailId).getVisibility());
        gonePost.findViewById(R.id.tv_report).performClick();
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        ((EditText) gonePost.findViewById(R.id.reasonid)).setText("Rude");
        gonePost.findViewById(R.id.tv_report).performClick();
        // The server's answer for the deleted post is shown as a toast, and the screen stays open.
        waitFor(() -> "This post is no longer available.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gonePost.isFinishing());

        ReportUserActivity keptPost = open(ReportUserActivity.class,
                new Intent(context(), ReportUserActivity.class).putExtra("wallID", kept));
        ((EditText) keptPost.findViewById(R.id.reasonid)).setText("Rude");
        keptPost.findViewById(R.id.tv_report).performClick();
        waitFor(keptPost::isFinishing);
        // Only the kept post's report is recorded, and a successful post report also sets
        // refreshData to "refresh".
        assertEquals(kept, api.posts.reports.get(0).get("wallpostId").getAsString());
        assertEquals("Rude", api.posts.reports.get(0).get("note").getAsString());
        assertEquals(1, api.posts.reports.size());
        assertEquals("refresh", Utils.getStringPref(context(), Utils.refreshData));
    }

    @Test
    public void aUserIsBlockedFromTheMenuAndUnblockedFromTheProfile() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bobby", "Bob", "Ray");
        // Bob follows Ann first, so the block's effect on that follow can be checked.
        post("1/follow", tokenOf(bob), "userId", id(ann));
        signIn(ann);
        UserProfileActivity screen = openProfileOf(bob);

        screen.findViewById(R.id.action_menu_IV).performClick();
        // The menu offers Block while Bob is not blocked and Unblock afterwards, with Report in
        // both cases.
        assertEquals(List.of("Block", "Report"), menuTitles());
        choose("Block");
        waitFor(() -> screen.findViewById(R.id.tvUnBlock).getVisibility() == View.VISIBLE);
        assertTrue(api.store.isBlocked(id(ann), id(bob)));
        // Blocking also removes Bob's follow of Ann and hides follow, unfollow and message on the
        // profile, leaving tvUnBlock.
        assertFalse(api.store.isFollowing(id(bob), id(ann)));
        assertEquals(View.GONE, screen.findViewById(R.id.followus).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unfollowus).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chatMessage).getVisibility());
        screen.findViewById(R.id.action_menu_IV).performClick();
        assertEquals(List.of("Unblock", "Report"), menuTitles());

        // Unblocking with the profile's own button brings the follow button back and hides
        // tvUnBlock.
        screen.findViewById(R.id.tvUnBlock).performClick();
        waitFor(() -> screen.findViewById(R.id.followus).getVisibility() == View.VISIBLE);
        assertFalse(api.store.isBlocked(id(ann), id(bob)));
        assertEquals(View.GONE, screen.findViewById(R.id.tvUnBlock).getVisibility());
    }

    @Test
    public void theProfanityFilterMasksListedWordsAsWritten() {
        // Every occurrence of a listed word becomes asterisks, here four for "crap"; a capitalised
        // "Crap" is left as written, so matching is case-sensitive, and null and empty input both
        // give an empty string.
        assertEquals("what ****, pure ****", App.BadWordRemove("what crap, pure crap"));
        assertEquals("Crap happens", App.BadWordRemove("Crap happens"));
        assertEquals("", App.BadWordRemove(null));
        assertEquals("", App.BadWordRemove(""));
    }

    // ------------------------------------------------------------------------------- helpers

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the user's profile by id, as a tap on them anywhere does, once it has loaded. */
    private static UserProfileActivity openProfileOf(JsonObject user) {
        // The profile counts as loaded once the name view shows firstName, a space and lastName
        // from the record, so callers can read the profile without waiting again.
        UserProfileActivity screen = open(UserProfileActivity.class,
                new Intent(context(), UserProfileActivity.class).putExtra("uid", id(user)));
        String name = user.get("firstName").getAsString() + " " + user.get("lastName").getAsString();
        waitFor(() -> name.equals(text(screen, R.id.user_name_id)));
        return screen;
    }

    /** The row at the position, scrolled to and laid out as the list shows it. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only records the target; the explicit measure and layout at 1080 by
        // 1920 make RecyclerView create and bind the holder for it, since no real window lays the
        // list out here.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans every row, laying each out in turn; callers look a row up again after each change
     * instead of keeping the View, because a RecyclerView can rebind a row's view to another
     * position.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.userfullname)).getText().toString())) {
                return row;
            }
        }
        // A name with no row fails the test.
        throw new AssertionError("no row for " + name);
    }

    /**
     * follow and unfollow are View visibility constants such as View.VISIBLE or View.GONE; the
     * assertion messages name which button differed.
     */
    private static void assertButtons(View row, int follow, int unfollow) {
        assertEquals("follow", follow, row.findViewById(R.id.followtext).getVisibility());
        assertEquals("unfollow", unfollow, row.findViewById(R.id.unfofollowtext).getVisibility());
    }

    /** The list of the popup menu on screen. */
    private static ListView menu() {
        // Idling first lets the click that opened the menu show its popup before the latest
        // PopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        // The menu's ListView can sit inside wrapper views in the popup's content, so it is
        // searched for.
        return findList(popup.getContentView());
    }

    /**
     * Depth-first, children in order; returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static List<String> menuTitles() {
        ListView list = menu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, so the titles come out in the order the menu shows
            // them.
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Chooses the item of the popup menu on screen. */
    static void choose(String title) {
        ListView list = menu();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                // performItemClick with a null view still runs the list's item click listener with
                // the position and id; idling then runs whatever the choice posts to the main
                // looper.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A title that isn't in the menu fails the test.
        throw new AssertionError("no menu item " + title);
    }
}
