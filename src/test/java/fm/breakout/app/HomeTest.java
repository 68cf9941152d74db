/*
 * Robolectric tests of the dashboard's Home tab and of two screens it reaches: the header's
 * banners, stories, promotion and notification dot, the All and Activity feeds, the Live tab's
 * rooms with hold-to-listen, and the web search drawer. Tests seed state through post calls, api's
 * stored lists, the Firebase database and the app's preferences. They then open the dashboard with
 * home(), which keeps its ActivityController in the dashboard field so that resume() can pause and
 * resume that same instance. Replies and looper work arrive asynchronously, so checks poll with
 * await, which advances the main looper in 50 ms steps between tries. The static await, shows,
 * row, liveRoom and inRoom helpers are package-visible and ExploreTest uses them as well.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import fm.breakout.app.dialogs.FirstTimeBadgesDialog;
import fm.breakout.app.fragments.ExploreFragment;
import fm.breakout.app.fragments.HomeFragment;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Home tab of the dashboard — its header, the All and Activity feeds, the
 * live rooms list with hold-to-listen, and the web search drawer.
 */
public class HomeTest extends WithLocalServers {

    /**
     * Two banners, one followed person with a story, and a follow that arrives after notifications
     * were last seen must each show in the header.
     */
    @Test
    public void theHeaderShowsTheBannersTheStoriesOfFollowedPeopleAndANewNotification() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        // The story's audio is a file path under the api's own URL, with a short description.
        post("1/updatestories", tokenOf(bob), "userStoriesUrl", api.url() + "files/hook.mp3", "storyDescription", "Hi");
        api.posts.banners.add(banner("webview", "https://example.org/news"));
        api.posts.banners.add(banner("room", ""));
        // Ann last looked at her notifications yesterday; Bob followed her since.
        seenNotificationsAt("2020-01-01 10:00:00");
        post("1/follow", tokenOf(bob), "userId", id(ann));

        DashboardActivity home = home();

        ViewPager banners = home.findViewById(R.id.info_viewpagger);
        await(() -> banners.getAdapter() != null);
        // Both banners are kept whatever their action, so the pager has two pages.
        assertEquals(2, banners.getAdapter().getCount());
        RecyclerView stories = home.findViewById(R.id.lv_stories_event);
        // The strip holds the add-story entry and Bob's story, hence two items.
        await(() -> stories.getAdapter() != null && stories.getAdapter().getItemCount() == 2);
        await(() -> shows(stories, "Bob Ray"));
        await(() -> home.findViewById(R.id.tv_notification_count).getVisibility() == View.VISIBLE);
    }

    /** Stories not yet heard come first in the strip, after the add-story entry. */
    @Test
    public void storiesNotYetHeardComeBeforeHeardOnes() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Kim");
        signIn(ann);
        String annToken = tokenOf(ann);
        post("1/follow", annToken, "userId", id(bob));
        post("1/follow", annToken, "userId", id(cat));
        post("1/updatestories", tokenOf(bob), "userStoriesUrl", api.url() + "files/bob.mp3", "storyDescription", "");
        post("1/updatestories", tokenOf(cat), "userStoriesUrl", api.url() + "files/cat.mp3", "storyDescription", "");
        // Only Bob's story is marked as heard by Ann, found by scanning every stored story for
        // Bob's user id.
        for (JsonObject story : api.stories.stories.values()) {
            if (story.get("userId").getAsString().equals(id(bob))) {
                post("1/viewstory", annToken, "storyId", story.get("storyId").getAsString());
            }
        }

        DashboardActivity home = home();
        RecyclerView stories = home.findViewById(R.id.lv_stories_event);
        // Three items: the add-story entry at position 0, then one story each for Cat and Bob.
        await(() -> stories.getAdapter() != null && stories.getAdapter().getItemCount() == 3);
        // Cat's unheard story takes position 1 and Bob's heard one position 2, although Bob posted
        // first.
        assertTrue(shows(row(stories, 1), "Cat Kim"));
        assertTrue(shows(row(stories, 2), "Bob Ray"));
    }

    /** The promotion shows once per title. */
    @Test
    public void thePromotionShowsOncePerTitle() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        // The promotion's title is set on the server's promotional object before the dashboard
        // first loads.
        api.posts.promotional.addProperty("title", "Badges are here");
        home();
        await(() -> promotions() == 1);
        assertEquals("Badges are here", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        // Coming back with the same title, and letting the replies settle, must not raise a second
        // dialog.
        resume();
        settle();
        assertEquals(1, promotions());
        // A new title counts as a new promotion, so resuming again shows it once more.
        api.posts.promotional.addProperty("title", "Tokens are here");
        resume();
        await(() -> promotions() == 2);
    }

    /** The dot shows for a push or a notification newer than those seen, and goes once they are seen. */
    @Test
    public void theNotificationDotShowsOnlyWhatIsNotYetSeen() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        DashboardActivity home = home();
        View dot = home.findViewById(R.id.tv_notification_count);
        // Lets the dashboard's first replies come back before the dot is checked, so GONE is not
        // read too early.
        settle();
        assertEquals(View.GONE, dot.getVisibility());

        // Bob's follow arrives as a push while Ann is on Home.
        post("1/follow", tokenOf(bob), "userId", id(ann));
        // A broadcast with this action stands for a push arriving while the dashboard is open.
        home.sendBroadcast(new Intent("fm.breakout.notification"));
        await(() -> dot.getVisibility() == View.VISIBLE);

        // Ann reads her notifications; the list records the newest one's time. She comes back.
        seenNotificationsAt(api.notifications.list.get(api.notifications.list.size() - 1).get("createdAt").getAsString());
        resume();
        await(() -> dot.getVisibility() == View.GONE);
    }

    /** A banner's action: a web link opens in the app; a profile share without a link carries the user's own. */
    @Test
    public void aBannerOpensItsLinkOrSharesTheUsersReferral() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        api.posts.banners.add(banner("webview", "https://example.org/news"));
        api.posts.banners.add(banner("shareprofile", ""));
        DashboardActivity home = home();
        ViewPager banners = home.findViewById(R.id.info_viewpagger);
        await(() -> banners.getAdapter() != null);

        // The first banner's web link opens in WebActivity, with the link passed as "WebUrl".
        bannerImage(banners, 0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/news", web.getStringExtra("WebUrl"));

        // Moving the pager to page 1 and idling lets that page be laid out before bannerImage
        // looks it up.
        banners.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        bannerImage(banners, 1).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, whose text must contain the
        // shortLink from Ann's user record.
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(ann.get("shortLink").getAsString()));
    }

    /** A token the server no longer knows sends the user back to sign in, with the session cleared. */
    @Test
    public void aRevokedTokenOnHomeLogsOut() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        // A token value the server never issued stands for one it has revoked.
        Utils.setStringPref(context(), Utils.access_token, "revoked");
        DashboardActivity home = home();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // A cleared session leaves the stored userId empty.
        assertEquals("", Utils.getStringPref(context(), Utils.userId));
    }

    /**
     * Ann follows Bob and not Cat, so All shows both posts and Activity only Bob's.
     */
    @Test
    public void theAllFeedShowsEveryPostAndTheActivityFeedOnlyFollowedOnes() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Kim");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        wallPost(bob, "Hello from Bob");
        wallPost(cat, "Cat was here");

        DashboardActivity home = home();
        await(() -> shows(home.findViewById(R.id.rvAllLives), "Cat was here"));
        await(() -> shows(home.findViewById(R.id.rvAllLives), "Hello from Bob"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.llActivityfeed).performClick();
        await(() -> shows(home.findViewById(R.id.rvAllLives), "Hello from Bob"));
        assertFalse(shows(home.findViewById(R.id.rvAllLives), "Cat was here"));
    }

    /** A section's "view all" opens Explore on that list. */
    @Test
    public void theViewAllOfPeopleToFollowOpensExploresProfiles() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        newUser("bob", "Bob", "Ray");
        DashboardActivity home = home();
        RecyclerView feed = home.findViewById(R.id.rvAllLives);
        await(() -> shows(feed, "Bob Ray"));
        // Scans the feed's rows from the top until the section listing Bob is found; the await
        // above ensures that such a row exists.
        View people = null;
        for (int i = 0; people == null; i++) {
            if (shows(row(feed, i), "Bob Ray")) {
                people = row(feed, i);
            }
        }
        // review_all is the section's "view all" control.
        people.findViewById(R.id.review_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof ExploreFragment);
        await(() -> shows(home.findViewById(R.id.rvpeople_to_follow), "Bob Ray"));
    }

    /** Pulling to refresh drops each tab's cached feed and loads the server's again. */
    @Test
    public void pullingToRefreshReloadsEachFeedFromTheServer() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        wallPost(bob, "First post");
        DashboardActivity home = home();
        await(() -> shows(home.findViewById(R.id.rvAllLives), "First post"));

        wallPost(bob, "Second post");
        // Calls the refresh listener directly, as a pull-down gesture would.
        refresh(home);
        await(() -> shows(home.findViewById(R.id.rvAllLives), "Second post"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.llActivityfeed).performClick();
        await(() -> shows(home.findViewById(R.id.rvAllLives), "Second post"));
        // The third post is written after the switch to Activity, so it can only appear through
        // that tab's refresh.
        wallPost(bob, "Third post");
        refresh(home);
        await(() -> shows(home.findViewById(R.id.rvAllLives), "Third post"));
    }

    /** Page 4 of the feed asks for a rating; with no Play Store it falls back to the app's dialog. */
    @Test
    public void theFourthPageOfTheFeedAsksForARating() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        // 65 posts give the feed enough pages to reach its fourth.
        for (int i = 0; i < 65; i++) {
            wallPost(bob, "Post " + i);
        }
        // This device has no Play Store, whose review service the request binds to.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        DashboardActivity home = home();
        RecyclerView feed = home.findViewById(R.id.rvAllLives);
        // Scrolling to the end of each page loads the next, up to page 4.
        await(() -> {
            // Reading the last row scrolls the list to its end on every poll, which makes the next
            // page load.
            row(feed, feed.getAdapter().getItemCount() - 1);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context().getString(R.string.rate_app_message));
        });
        assertEquals(67, feed.getAdapter().getItemCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button's click starts an intent whose data is the store page built from the
        // app's package name.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + context().getPackageName(), store.getDataString());
    }

    @Test
    public void theLiveTabListsFollowedHostsRoomsWithTheirSpeakers() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Kim");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        String room = liveRoom(bob, "Morning jazz");
        // Bob is written in as host and Cat as speaker, and the card's speaker count covers both,
        // giving "2".
        inRoom(room, bob, "Host");
        inRoom(room, cat, "Speaker");

        DashboardActivity home = liveTab();
        RecyclerView rooms = home.findViewById(R.id.rv_roomList);
        await(() -> shows(rooms, "2 " + context().getString(R.string.speakers)));
        assertTrue(shows(rooms, "Morning jazz"));
    }

    /**
     * The list pages by ten; "explore more" on the last room loads the next page. Each room keeps
     * one pair of listeners however often the list loads or shows again, and none once the tab goes.
     */
    @Test
    public void exploreMoreOnTheLastRoomLoadsTheNextPage() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        // Twelve rooms are more than one page of ten.
        for (int i = 1; i <= 12; i++) {
            inRoom(liveRoom(bob, "Room " + i), bob, "Host");
        }
        DashboardActivity home = liveTab();
        RecyclerView rooms = home.findViewById(R.id.rv_roomList);
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 10);

        // Row 9 is the last of the first page; its tv_explore_more loads the next one.
        row(rooms, 9).findViewById(R.id.tv_explore_more).performClick();
        await(() -> rooms.getAdapter().getItemCount() == 12);
        // Twelve distinct names show that the second page added the two missing rooms instead of
        // repeating rows.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            names.add(((TextView) row(rooms, i).findViewById(R.id.groupnameid)).getText().toString());
        }
        assertEquals(12, names.size());
        // Twelve rooms with one pair each gives 24 listeners from HomeFragment.
        assertEquals(24, liveTabListeners());
        resume();
        // A pause and resume shows the list again and must leave the count unchanged.
        assertEquals(24, liveTabListeners());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Switching to the All tab must drop every Live tab listener.
        home.findViewById(R.id.llAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, liveTabListeners());
    }

    /** A room that ends leaves the list and the empty notice shows; "explore more" opens Explore's profiles. */
    @Test
    public void anEndedRoomLeavesTheListAndExploreMoreOpensProfiles() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        String room = liveRoom(bob, "Morning jazz");
        inRoom(room, bob, "Host");
        DashboardActivity home = liveTab();
        RecyclerView rooms = home.findViewById(R.id.rv_roomList);
        await(() -> shows(rooms, "Morning jazz"));

        // Removing the room's node under firebaseRootEN is how a room's end reaches the list.
        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(room).removeValue();
        await(() -> home.findViewById(R.id.layout_no_liveRoom).getVisibility() == View.VISIBLE);

        // tvExploreMore belongs to the empty notice, apart from the one on each room card.
        home.findViewById(R.id.tvExploreMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof ExploreFragment);
        await(() -> shows(home.findViewById(R.id.rvpeople_to_follow), "Bob Ray"));
    }

    @Test
    public void holdingARoomCardListensInAndLettingGoLeaves() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        String room = liveRoom(bob, "Morning jazz");
        inRoom(room, bob, "Host");
        // Bob's device is in the room's channel and hears who comes and goes.
        AtomicInteger listeners = new AtomicInteger();
        RtcEngine bobsEngine = RtcEngine.create(context(), "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                listeners.incrementAndGet();
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                listeners.decrementAndGet();
            }
        });
        // Bob's engine joins the channel named "breakout_" plus the room id, which Ann's preview
        // must join for Bob to count her.
        bobsEngine.joinChannel("token", "breakout_" + room, 0, null);
        try {
            DashboardActivity home = liveTab();
            RecyclerView rooms = home.findViewById(R.id.rv_roomList);
            await(() -> shows(rooms, "Morning jazz"));
            View hold = row(rooms, 0).findViewById(R.id.holdtolisten_txt);

            // Pressing the card makes Ann's device join the channel, so Bob's handler counts her
            // in; letting go must count her out.
            touch(hold, MotionEvent.ACTION_DOWN);
            await(() -> listeners.get() == 1);
            touch(hold, MotionEvent.ACTION_UP);
            await(() -> listeners.get() == 0);

            // Inside a room of one's own, a preview is refused.
            Utils.setStringPref(home, Utils.event_name, "Another room");
            touch(hold, MotionEvent.ACTION_DOWN);
            assertEquals(context().getString(R.string.already_in_room), ShadowToast.getTextOfLatestToast());
            touch(hold, MotionEvent.ACTION_UP);
            // Waits 200 ms so that any late join would have shown before the count is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(0, listeners.get());
        } finally {
            // Leaving in finally keeps Bob's engine out of the channel even when a check fails.
            bobsEngine.leaveChannel();
        }
    }

    @Test
    public void theSearchDrawerLoadsTheUsersSearchPageAndDialsPhoneLinks() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        DashboardActivity home = home();
        // The search drawer opens from ivWebView; the idle lets its page start loading.
        home.findViewById(R.id.ivWebView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = home.findViewById(R.id.nav_webBreakout);
        // The search page's URL carries Ann's user id, and the footer is hidden while the drawer
        // shows.
        assertEquals("https://search.breakout.example/?mode=white&userId=" + id(ann), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, DashboardActivity.llFooter.getVisibility());

        // Returning true means the app handled the tel: link itself, by starting a dial intent
        // with the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+15550100"));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        // A page outside the search site loads in the drawer, and its address can be copied.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/found");
        assertEquals("https://example.org/found", shadowOf(web).getLastLoadedUrl());
        // copy_url shows for such a page and puts its address on the clipboard.
        assertEquals(View.VISIBLE, home.findViewById(R.id.copy_url).getVisibility());
        home.findViewById(R.id.copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/found", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The settings' analytics opens the user's public analytics page in the app's web screen. */
    @Test
    public void theAnalyticsPageOpensWithTheUsersToken() throws Exception {
        // signIn returns the access token, which the analytics page's URL must carry.
        String token = signIn(newUser("ann", "Ann", "Lee"));
        SettingActivity settings = open(SettingActivity.class, new Intent(context(), SettingActivity.class));
        settings.findViewById(R.id.tv_analytics).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        WebActivity page = open(WebActivity.class, next);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://search.app.example/analytics/public/" + token + "?mode=white", shadowOf(web).getLastLoadedUrl());
    }

    // Helpers

    private ActivityController<DashboardActivity> dashboard;

    /**
     * Starts the dashboard through a controller and keeps it in dashboard, so that resume() acts
     * on this same instance; tests call this before resume().
     */
    private DashboardActivity home() {
        dashboard = start(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.get();
    }

    private DashboardActivity liveTab() {
        DashboardActivity home = home();
        // The looper clock moves on a second before the Live tab tap, as the feed tests do before
        // their tab taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.llLiveRoom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Pausing and resuming runs the dashboard's onResume again, as returning to the app would;
     * idling then runs what it posted.
     */
    private void resume() {
        dashboard.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The refresh listener is private to SwipeRefreshLayout, so it is read by reflection from the
     * mListener field and called directly; this depends on that field's name.
     */
    private static void refresh(DashboardActivity home) throws Exception {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Lets the requests that the screen made come back. */
    private static void settle() {
        // Uses the real clock rather than the looper's, so a second of real time passes while
        // await keeps running the looper.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
    }

    private static long promotions() {
        // Counts every FirstTimeBadgesDialog shown so far in the test, closed ones included.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FirstTimeBadgesDialog).count();
    }

    private static void seenNotificationsAt(String createdAt) throws Exception {
        // The pattern matches the server's createdAt strings; the time is read in the default time
        // zone and stored as milliseconds in text.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt).getTime();
        Utils.setgetNotification_Timetoken(context(), String.valueOf(time));
    }

    private static JsonObject banner(String action, String link) {
        // Banners carry an empty image, so only their action and link matter to the tests.
        JsonObject banner = new JsonObject();
        banner.addProperty("image", "");
        banner.addProperty("action", action);
        banner.addProperty("link", link);
        return banner;
    }

    /**
     * A page's position lives in ViewPager.LayoutParams' position field, which is not public,
     * hence reflection; the children are searched because their order need not follow positions.
     */
    private static View bannerImage(ViewPager pager, int position) throws Exception {
        Field place = ViewPager.LayoutParams.class.getDeclaredField("position");
        place.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (place.getInt(page.getLayoutParams()) == position) {
                return page.findViewById(R.id.imageView);
            }
        }
        // A page that has not been created yet fails the test here.
        throw new AssertionError("no page " + position);
    }

    private static void wallPost(JsonObject author, String text) throws Exception {
        // A public text post with every attachment field left empty.
        post("v5/setwallpost", tokenOf(author), "wallpostText", text, "type", "public", "userId", id(author),
                "attachmentType", "", "attachmentId", "", "audioUrl", "", "mediaUrl", "", "thumbnailUrl", "");
    }

    static String liveRoom(JsonObject host, String name) throws Exception {
        // Rooms are public, free and filed under interest "1"; the new room's id comes back under
        // data.eventId.
        return post("v3/createnewevent", tokenOf(host), "eventName", name, "eventType", "public", "description",
                "", "interestIds", "1", "roomType", "0", "roomPrice", "0")
                .getAsJsonObject("data").get("eventId").getAsString();
    }

    /** The member's entry that their device writes on entering the room. */
    static void inRoom(String room, JsonObject user, String userType) {
        // The entry is stored under firebaseRootEN, then the room id, then the user's id, so
        // removing the room's node removes every member with it.
        Map<String, Object> member = new HashMap<>();
        member.put("userID", id(user));
        member.put("firstName", user.get("firstName").getAsString());
        member.put("lastName", user.get("lastName").getAsString());
        member.put("userProfile", "");
        member.put("userType", userType);
        member.put("audioStatus", "Mute");
        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(room).child(id(user)).setValue(member);
    }

    /** How many lasting database listeners the Live tab holds. */
    private static long liveTabListeners() throws Exception {
        // Reads the private registrations list of the FirebaseDatabase instance, and each
        // registration's listener field, by reflection.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        long count = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            Field listener = registration.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            // A registration counts only when its listener is a nested or anonymous class of
            // HomeFragment, whose class names start with the outer name and "$".
            count += listener.get(registration).getClass().getName().startsWith(HomeFragment.class.getName() + "$") ? 1 : 0;
        }
        return count;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-point event at (1, 1) with no meta state, stamped with the current uptime.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, then the looper runs whatever the touch posted.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its frames included, until the screen shows what the condition asks. */
    static void await(BooleanSupplier condition) {
        // Each try advances the looper 50 ms before checking, so delayed posts and frame callbacks
        // run between tries; waitFor repeats the check.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Whether a visible text under the view, or in any row of a list under it, holds the given text. */
    static boolean shows(View view, String text) {
        // A null view or one that is not visible shows nothing, and since the check recurses from
        // the top, a hidden parent hides everything below it.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // Lists are searched through row(), so every adapter item is checked and not only the
            // rows attached at the moment.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (shows(row(list, i), text)) {
                    return true;
                }
            }
            return false;
        }
        // A substring match: the given text need only be part of the view's text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list's row at the position, scrolled to and laid out at a phone's size as the screen shows it. */
    static View row(RecyclerView list, int position) {
        // Scrolls first so that the position gets a view holder, then measures exactly and lays
        // out without waiting for a frame; null comes back if no holder is bound at that position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String id(JsonObject user) {
        // Reads the userId field of a user object as newUser returns it.
        return user.get("userId").getAsString();
    }
}
