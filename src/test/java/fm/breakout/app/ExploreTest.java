/*
 * Robolectric tests that drive the Explore screen of DashboardActivity and the category page of
 * TrendingActivity, checking both what the screens show and what the server state held in api
 * records afterwards. Each test creates users with newUser, signs one in, and seeds state through
 * post calls or by editing api's stored objects and the Firebase database directly. It then opens
 * a screen and taps its views. Screen updates and server writes land asynchronously, so each check
 * after a tap polls with HomeTest.await and reads rows through HomeTest.row and HomeTest.shows.
 * The explore, tab and search helpers move the main looper's clock on before they tap.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import fm.breakout.app.fragments.ExploreFragment;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.trending.TrendingActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Explore and search; a category's trending page. */
public class ExploreTest extends WithLocalServers {

    /**
     * Positions in the rvCategory list; tab() clicks the row at the given index, so these must
     * follow the order in which the screen lists its tabs.
     */
    private static final int INTERESTS = 0, LIVE_ROOMS = 1, REPLAYS = 2, PROFILES = 3, TRIBES = 4;

    /**
     * Three people exist so that the search has someone to leave out; after the follow, both the
     * server's store and the row's button must change.
     */
    @Test
    public void searchingProfilesFindsAPersonAndFollowingThemReachesTheServer() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        newUser("cat", "Cat", "Kim");
        signIn(ann);
        DashboardActivity home = explore();
        tab(home, PROFILES);
        search(home, "bob");
        RecyclerView list = home.findViewById(R.id.rvpeople_to_follow);
        // Also requiring Cat's absence stops the check from passing on the unfiltered list, which
        // the Profiles tab shows before the search results arrive.
        HomeTest.await(() -> HomeTest.shows(list, "Bob Ray") && !HomeTest.shows(list, "Cat Kim"));

        // Bob is the only match, so he is the first row.
        HomeTest.row(list, 0).findViewById(R.id.followtext).performClick();
        // Polls the server's follow record rather than the screen, so the request itself must have
        // been made.
        HomeTest.await(() -> api.store.isFollowing(id(ann), id(bob)));
        assertEquals(View.VISIBLE, HomeTest.row(list, 0).findViewById(R.id.unfofollowtext).getVisibility());
    }

    /** Someone the user blocked shows Unblock; unblocking reaches the server and offers Follow. */
    @Test
    public void aBlockedPersonCanBeUnblockedFromTheResults() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        // The block is made on the server before Explore opens, so the first load of the profiles
        // already carries it.
        post("1/block", tokenOf(ann), "userId", id(bob));
        DashboardActivity home = explore();
        tab(home, PROFILES);
        RecyclerView list = home.findViewById(R.id.rvpeople_to_follow);
        HomeTest.await(() -> HomeTest.shows(list, "Bob Ray"));
        // This same row view is checked again after the click, so the later checks expect the row
        // to change in place.
        View row = HomeTest.row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvUnBlock).getVisibility());

        row.findViewById(R.id.tvUnBlock).performClick();
        HomeTest.await(() -> !api.store.isBlocked(id(ann), id(bob)));
        HomeTest.await(() -> row.findViewById(R.id.followtext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.tvUnBlock).getVisibility());
    }

    /** Joining an open tribe makes a member at once; one that needs approval leaves a request. */
    @Test
    public void joiningATribeFromSearchFollowsItsMembershipRule() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String bobToken = tokenOf(bob);
        // Bob owns both tribes, so Ann starts as a member of neither; each response gives the new
        // tribe's id under data.tribeId.
        String open = post("v2/createtribe", bobToken, "tribeName", "Jazz lovers", "membership", "opentoall")
                .getAsJsonObject("data").get("tribeId").getAsString();
        String closed = post("v2/createtribe", bobToken, "tribeName", "Jazz masters", "membership", "needsapproval")
                .getAsJsonObject("data").get("tribeId").getAsString();
        DashboardActivity home = explore();
        tab(home, TRIBES);
        RecyclerView list = home.findViewById(R.id.rvpeople_to_follow);
        HomeTest.await(() -> HomeTest.shows(list, "Jazz lovers") && HomeTest.shows(list, "Jazz masters"));

        // Rows are found by name because the test does not fix the order in which the two tribes
        // are listed.
        View openRow = row(list, "Jazz lovers");
        openRow.findViewById(R.id.btn_join).performClick();
        HomeTest.await(() -> openRow.findViewById(R.id.btn_view_tribe).getVisibility() == View.VISIBLE);
        // api.tribes.members maps a tribe id to each member's user id and then to that member's
        // record, whose status the join has set.
        assertEquals("approved", api.tribes.members.get(open).get(id(ann)).get("status").getAsString());

        View closedRow = row(list, "Jazz masters");
        closedRow.findViewById(R.id.btn_join).performClick();
        HomeTest.await(() -> closedRow.findViewById(R.id.btn_requested).getVisibility() == View.VISIBLE);
        assertEquals("pending", api.tribes.members.get(closed).get(id(ann)).get("status").getAsString());
    }

    /** A search with no match shows the no-result notice; no live room shows the live rooms' own notice. */
    @Test
    public void emptyResultsShowTheirNotices() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        newUser("bob", "Bob", "Ray");
        DashboardActivity home = explore();
        tab(home, PROFILES);
        // Waiting for the unfiltered list first makes sure the notice comes from the search, not
        // from a list that has not loaded yet.
        HomeTest.await(() -> HomeTest.shows(home.findViewById(R.id.rvpeople_to_follow), "Bob Ray"));
        search(home, "nobody");
        HomeTest.await(() -> home.findViewById(R.id.no_search_result).getVisibility() == View.VISIBLE);

        // No live room was created, so the live rooms tab has nothing to list and hides the list
        // itself.
        tab(home, LIVE_ROOMS);
        HomeTest.await(() -> home.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rvpeople_to_follow).getVisibility());
    }

    /**
     * Ann already follows interest "2"; Bob hosts a room, and HomeTest.liveRoom files every room
     * under interest "1", which the check on "cid" shows to be Music.
     */
    @Test
    public void anInterestOpensItsTrendingPageAndFollowingItSavesTheInterest() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        interests(ann, "2");
        HomeTest.inRoom(HomeTest.liveRoom(bob, "Morning jazz"), bob, "Host");
        DashboardActivity home = explore();
        RecyclerView list = home.findViewById(R.id.rvpeople_to_follow);
        // Interests is the tab Explore opens on, so no tab() call comes before this.
        HomeTest.await(() -> HomeTest.shows(list, "Music"));
        row(list, "Music").performClick();
        // Robolectric records a started activity instead of launching it, so the test opens
        // TrendingActivity itself from the recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("cid"));

        TrendingActivity page = open(TrendingActivity.class, next);

        assertEquals("Music", ((TextView) page.findViewById(R.id.tvTName)).getText().toString());
        HomeTest.await(() -> HomeTest.shows(page.findViewById(R.id.rvData), "Morning jazz"));

        page.findViewById(R.id.btnFollow).performClick();
        HomeTest.await(() -> page.findViewById(R.id.btnFollowing).getVisibility() == View.VISIBLE);
        // Following adds the page's id after the stored list: "2" followed by category "1" gives
        // "2,1".
        assertEquals("2,1", api.store.users.get(id(ann)).get("subCategoryIDs").getAsString());
        assertEquals(View.GONE, page.findViewById(R.id.btnFollow).getVisibility());
    }

    /** Unfollowing sends the stored interests less this one alone. */
    @Test
    public void unfollowingACategoryKeepsTheOtherInterests() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        interests(ann, "1,3,5");
        // The page opens in the following state because "3" is among Ann's stored interests.
        TrendingActivity page = trending("3", "Business");
        HomeTest.await(() -> page.findViewById(R.id.btnFollowing).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.btnFollowing).performClick();
        HomeTest.await(() -> page.findViewById(R.id.btnFollow).getVisibility() == View.VISIBLE);
        // Taking "3" out of "1,3,5" leaves "1,5", and the same string must reach both the server
        // and the local preference.
        assertEquals("1,5", api.store.users.get(id(ann)).get("subCategoryIDs").getAsString());
        assertEquals("1,5", Utils.getStringPref(context(), Utils.interests));
    }

    /** A category with nothing in it shows the empty notice instead of the sections. */
    @Test
    public void anEmptyCategoryShowsTheNoDataNotice() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        // No room or tribe was made under category "8", so the page has no section to show.
        TrendingActivity page = trending("8", "Travel");
        HomeTest.await(() -> page.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.rvData).getVisibility());
    }

    /** "View all" of the top replays goes back to the dashboard, which opens Explore on its replays. */
    @Test
    public void viewAllReplaysOpensExploreOnTheReplays() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String room = HomeTest.liveRoom(bob, "Jazz night");
        // The room was recorded, has ended and its host published the recording.
        JsonObject stored = api.rooms.events.get(room);
        stored.addProperty("eventStatus", "completed");
        stored.addProperty("isRecording", "1");
        stored.addProperty("recordingUrl", api.url() + "files/jazz.mp3");
        stored.addProperty("publish", 1);

        // The dashboard is started first so that it sits beneath the category page; the click must
        // then finish the page instead of opening a new screen.
        ActivityController<DashboardActivity> dashboard = start(DashboardActivity.class,
                new Intent(context(), DashboardActivity.class));
        TrendingActivity page = trending("1", "Music");
        RecyclerView sections = page.findViewById(R.id.rvData);
        HomeTest.await(() -> HomeTest.shows(sections, "Jazz night"));
        View replays = row(sections, "Top Replays");
        replays.findViewById(R.id.review_all).performClick();
        assertTrue(page.isFinishing());

        // Pausing and resuming the dashboard stands for coming back to it once the page has
        // finished; the switch to Explore is checked only after this.
        dashboard.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DashboardActivity home = dashboard.get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof ExploreFragment);
        HomeTest.await(() -> HomeTest.shows(home.findViewById(R.id.rvpeople_to_follow), "Jazz night"));
    }

    /** A tribe joined from its category's page still shows as joined when its card is drawn again. */
    @Test
    public void aTribeJoinedFromTheTrendingPageStaysJoined() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        // The tribe is filed under category "1", so it shows on the Music page that the test
        // opens.
        post("v2/createtribe", tokenOf(bob), "tribeName", "Hikers", "membership", "opentoall", "postRule", "tribemembers",
                "description", "Hikers tribe", "categoryIds", "1", "feedRule", "2");
        signIn(ann);
        TrendingActivity page = trending("1", "Music");
        RecyclerView sections = page.findViewById(R.id.rvData);
        HomeTest.await(() -> HomeTest.shows(sections, "Hikers"));
        // The section row that shows the tribe holds its own nested list of tribe cards.
        RecyclerView tribes = row(sections, "Hikers").findViewById(R.id.category_list);
        HomeTest.row(tribes, 0).findViewById(R.id.tv_join).performClick();
        HomeTest.await(() -> HomeTest.row(tribes, 0).findViewById(R.id.tv_view_tribe).getVisibility() == View.VISIBLE);
        // Rebinding every card redraws the row from the adapter's data, so the joined state must
        // have been stored and not only shown on the tapped view.
        tribes.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, HomeTest.row(tribes, 0).findViewById(R.id.tv_view_tribe).getVisibility());
    }

    /** A nameless live room is left out of the pager, and the last named room can still be shown. */
    @Test
    public void aNamelessLiveRoomLeavesTheLastNamedRoomReachable() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Kim");
        JsonObject dan = newUser("dan", "Dan", "Fox");
        HomeTest.inRoom(HomeTest.liveRoom(bob, "Morning jazz"), bob, "Host");
        // This room is created with a name like the others and emptied afterwards, so it exists
        // everywhere the named rooms do.
        String nameless = HomeTest.liveRoom(cat, "Noon jazz");
        HomeTest.inRoom(nameless, cat, "Host");
        HomeTest.inRoom(HomeTest.liveRoom(dan, "Late jazz"), dan, "Host");
        // The middle room has no name, on the server and in its live details alike.
        api.rooms.events.get(nameless).addProperty("eventName", "");
        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(nameless)
                .child("eventName").setValue("");

        TrendingActivity page = trending("1", "Music");
        RecyclerView sections = page.findViewById(R.id.rvData);
        HomeTest.await(() -> HomeTest.shows(sections, "Late jazz") && HomeTest.shows(sections, "Morning jazz"));
        ViewPager rooms = row(sections, "Late jazz").findViewById(R.id.info_viewpagger);
        // The two named rooms, then the blank page that the pager turns back from.
        assertEquals(3, rooms.getAdapter().getCount());

        // Moving to page 1 and running the looper checks that the pager stays on the second named
        // room instead of turning away from it.
        rooms.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rooms.getCurrentItem());
    }

    // Helpers

    private static DashboardActivity explore() {
        // Opens the dashboard and taps its Explore entry, which first shows the interests list.
        DashboardActivity home = open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        home.findViewById(R.id.tvExplore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The interests list is loaded before the tabs take a tap.
        HomeTest.await(() -> HomeTest.shows(home.findViewById(R.id.rvpeople_to_follow), "Music"));
        return home;
    }

    private static void tab(DashboardActivity home, int index) {
        // A tab takes a tap 2 s after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView tabs = home.findViewById(R.id.rvCategory);
        // The tap goes to the tab's own row view; idling afterwards runs the work the tap posted.
        HomeTest.row(tabs, index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(DashboardActivity home, String text) {
        // The same two-second pause as in tab(), since a search often follows a tab tap directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EditText box = home.findViewById(R.id.find_people_club);
        box.setText(text);
        // Sends the keyboard's search action to the box, as pressing search on the soft keyboard
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TrendingActivity trending(String categoryId, String name) {
        // "cid" carries the category id, the same extra that Explore's interest rows pass, and
        // "cname" the category's name.
        return open(TrendingActivity.class, new Intent(context(), TrendingActivity.class)
                .putExtra("cid", categoryId).putExtra("cname", name));
    }

    /** The user's interests, saved on the server and stored as signing in stores them. */
    private static void interests(JsonObject user, String categoryIds) throws Exception {
        post("v2/setcategories", tokenOf(user), "categoryIds", categoryIds);
        // The local preference is kept in step with the server, so both screens and server agree
        // on the starting interests.
        Utils.setStringPref(context(), Utils.interests, categoryIds);
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // HomeTest.row scrolls to and lays out each position, so rows beyond the first screen are
        // found too; the first matching row is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(list, i);
            if (HomeTest.shows(row, text)) {
                return row;
            }
        }
        // A missing row fails the test with the text named, instead of handing null back to the
        // caller.
        throw new AssertionError("no row shows " + text);
    }

    private static String id(JsonObject user) {
        // Reads the userId field of a user object as newUser returns it.
        return user.get("userId").getAsString();
    }
}
