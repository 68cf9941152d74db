/*
 * Robolectric tests that drive the app's tribe screens against local servers and check both the
 * views and the records the server keeps in api.tribes, api.posts and api.notifications. Each test
 * first builds its users, tribes, memberships and posts with direct server requests, then signs
 * one user in and opens a screen with an explicit intent. After every tap it waits with until,
 * which steps the main looper until the view or the server record reaches the expected state.
 * Screens started by the app are picked up and opened with next, and menus and pickers are reached
 * through their dialog fragment tags. The static helpers at the end build tribes, find list items,
 * cards and texts, and open choice dialogs.
 */
package fm.breakout.app;

import static fm.breakout.app.RoomPlanningTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.DetailsTribeActivity;
import fm.breakout.app.tribe.TribeActivity;
import fm.breakout.app.tribe.TribeUpdateActivity;
import fm.breakout.app.tribe.TribesprofileViewActivity;
import fm.breakout.app.tribe.YourTribesActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Discover, join and list tribes; create and edit a tribe; a tribe's page; post to a tribe. */
public class TribeTest extends WithLocalServers {

    /**
     * Runs before every test; because refress_flag is static it outlives one test, so the value
     * left by an earlier test would otherwise carry into the next one.
     */
    @Before
    public void freshTribePage() {
        DetailsTribeActivity.refress_flag = true;
    }

    // ---- discovering, joining and listing tribes ----

    @Test
    public void aUserJoinsTribesFromAnotherUsersTribeListAndFindsThemInTheirOwn() throws IOException {
        // Bob creates one open tribe and one that needs approval, so the two join buttons Ann sees
        // must react differently.
        JsonObject bob = newUser("bob", "Bob", "Stone");
        // The last argument is the feedRule sent with the create request; tribe() always sends
        // empty categoryIds.
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        String readers = tribe(tokenOf(bob), "Readers", "needsapproval", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);

        // Opens Bob's tribe list while Ann is signed in; the screen takes the owner from the
        // "userid" extra.
        Activity bobsTribes = open(TribesprofileViewActivity.class, intent(TribesprofileViewActivity.class)
                .putExtra("userid", userId(bob)));
        RecyclerView list = bobsTribes.findViewById(R.id.rv_tribe_id);
        // itemWith scrolls the list until a row shows the exact title, so row order does not
        // matter here.
        TextView joinHikers = itemWith(list, "Hikers").findViewById(R.id.tv_join);
        TextView joinReaders = itemWith(list, "Readers").findViewById(R.id.tv_join);
        assertTrue(joinHikers.isShown() && joinReaders.isShown());

        // Joining an open tribe hides the button once the server answers, which is why the test
        // waits rather than asserting at once.
        joinHikers.performClick();
        until(() -> joinHikers.getVisibility() == View.GONE);
        // Asking to join a tribe that needs approval leaves the button shown but disabled and
        // dimmed.
        joinReaders.performClick();
        until(() -> !joinReaders.isEnabled());
        // Half alpha marks the request as sent; 0.01 is the tolerance of the float comparison.
        assertEquals(0.5f, joinReaders.getAlpha(), 0.01);
        // The server records the open tribe's member as "approved" and the approval tribe's member
        // as "pending".
        assertEquals("approved", member(hikers, ann).get("status").getAsString());
        assertEquals("pending", member(readers, ann).get("status").getAsString());

        // Her own tribes: the card that creates one, then the tribe she is in.
        RecyclerView own = open(YourTribesActivity.class, intent(YourTribesActivity.class)).findViewById(R.id.rv_tribe_id);
        // Only two items: the pending Readers request does not make Ann a listed member.
        until(() -> own.getAdapter().getItemCount() == 2);
        assertEquals("Hikers", ((TextView) item(own, 1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aJoinFromTheHomeFeedsTribeCardsChangesOnlyThatCard() throws IOException {
        // Both tribes need approval; Hikers is made second and so is the newest.
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String readers = tribe(tokenOf(bob), "Readers", "needsapproval", "tribemembers", "2");
        String hikers = tribe(tokenOf(bob), "Hikers", "needsapproval", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);

        DashboardActivity home = open(DashboardActivity.class, intent(DashboardActivity.class));
        RecyclerView feed = home.findViewById(R.id.rvAllLives);
        // The adapter is set only after the home data arrives, so both the null check and the
        // count of 3 are needed.
        until(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        // Sections: interests, people to follow, tribes. The feed's scrolling parent gives it no
        // height here, so it is laid out at a screen's size.
        feed.scrollToPosition(2);
        // Without a measure and layout pass the section at position 2 is never bound, and
        // findViewHolderForAdapterPosition would return null.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        // The tribes section holds its cards in this ViewPager; the cards are found by title, not
        // by index.
        ViewPager cards = feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.kViewPager);
        // The newest tribe comes first, and the pager builds its neighbour right after it.
        View hikersCard = card(cards, "Hikers");
        View readersCard = card(cards, "Readers");
        // Ann taps Join on the Hikers card only.
        hikersCard.findViewById(R.id.btn_join).performClick();

        // Only the tapped card switches from Join to Requested; the Readers card keeps its Join
        // button, so the state is held per card.
        until(() -> hikersCard.findViewById(R.id.btn_requested).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hikersCard.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.VISIBLE, readersCard.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.GONE, readersCard.findViewById(R.id.btn_requested).getVisibility());
        assertEquals("pending", member(hikers, ann).get("status").getAsString());
        // No record exists for Ann in Readers, so the tap reached the server for one tribe only.
        assertNull(member(readers, ann));
    }

    @Test
    public void aStaleSessionOnTheTribeListSignsTheUserOut() throws IOException {
        signIn(newUser("ann", "Ann", "Lee"));
        // The stored token is replaced with one the server rejects, while the stored user id stays
        // set.
        Utils.setStringPref(context(), Utils.access_token, "no-longer-valid");

        Activity screen = open(YourTribesActivity.class, intent(YourTribesActivity.class));

        // When the tribe list's request is refused, the screen finishes itself, starts
        // LoginActivity and clears the stored user id to an empty string.
        until(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils.getStringPref(context(), Utils.userId));
    }

    @Test
    public void pullingTheTribeListShowsATribeJoinedElsewhere() throws Exception {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        String readers = tribe(tokenOf(bob), "Readers", "opentoall", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        // Ann joins Hikers through the server before signing in, so her list starts with the
        // create card and Hikers.
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        signIn(ann);
        Activity screen = open(YourTribesActivity.class, intent(YourTribesActivity.class));
        RecyclerView own = screen.findViewById(R.id.rv_tribe_id);
        until(() -> own.getAdapter().getItemCount() == 2);

        // Readers is joined after the list has loaded, so it can only appear through a reload.
        post("1/jointribe", tokenOf(ann), "tribeId", readers);
        // pullToRefresh is the swipe gesture helper from RoomPlanningTest.
        pullToRefresh(screen.findViewById(R.id.swipeRefresh));
        View shimmer = screen.findViewById(R.id.shimmerLayout);
        // The shimmerLayout view going GONE is taken as the end of the reload.
        until(() -> shimmer.getVisibility() == View.GONE);

        // Three items: the create card, then Readers, joined last, before Hikers.
        assertEquals(3, own.getAdapter().getItemCount());
        assertEquals("Readers", ((TextView) item(own, 1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hikers", ((TextView) item(own, 2).findViewById(R.id.tv_title)).getText().toString());
    }

    // ---- creating and editing a tribe ----

    @Test
    public void aUserCreatesATribeFromTheirTribeListAndItsPageOpens() throws IOException {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        RecyclerView own = open(YourTribesActivity.class, intent(YourTribesActivity.class)).findViewById(R.id.rv_tribe_id);
        // Position 0 is the create card; its lv_add_card view starts TribeActivity, which next
        // then opens.
        item(own, 0).findViewById(R.id.lv_add_card).performClick();
        TribeActivity form = next(TribeActivity.class);

        ((EditText) form.findViewById(R.id.edt_tribe_name)).setText("Night Owls");
        ((EditText) form.findViewById(R.id.edt_description)).setText("Late talks");
        // choose opens the row's dialog and taps a radio button; the same radio ids mean different
        // options in each row, as the trailing notes give.
        choose(form, R.id.ll_membershipId, R.id.rb_membership);      // Needs approval
        choose(form, R.id.ll_post_comment, R.id.rb_everyone);        // Tribe members
        choose(form, R.id.ll_tribeVisibleFeed, R.id.rb_membership);  // Limited to members
        // interestPicker returns only once the server's 8 interests are listed.
        RecyclerView interests = interestPicker(form);
        pickInterest(interests, "Travel");
        // Done closes the picker and writes the chosen names into tv_interest.
        dialogFragment(form, "tribe").getView().findViewById(R.id.tvDone).performClick();
        assertEquals("Travel", ((TextView) form.findViewById(R.id.tv_interest)).getText().toString());
        assertEquals("Needs approval", ((TextView) form.findViewById(R.id.txt_member_child)).getText().toString());
        click(form.findViewById(R.id.createTribe));

        // Waits for the server to store exactly one tribe before reading it.
        until(() -> api.tribes.tribes.size() == 1);
        JsonObject tribe = api.tribes.tribes.values().iterator().next();
        assertEquals("Night Owls", tribe.get("tribeName").getAsString());
        assertEquals("Late talks", tribe.get("description").getAsString());
        // The form's labels map to stored values: Needs approval to needsapproval, Tribe members
        // to tribemembers, Limited to members to feedRules "1", and Travel to categoryIds "8".
        assertEquals("needsapproval", tribe.get("membership").getAsString());
        assertEquals("tribemembers", tribe.get("postRule").getAsString());
        assertEquals("1", tribe.get("feedRules").getAsString());
        assertEquals("8", tribe.get("categoryIds").getAsString());
        // After a save the form finishes and starts the tribe's page, passing the server's new id
        // as "tribeID".
        until(form::isFinishing);
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(DetailsTribeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(tribe.get("tribeId").getAsString(), page.getStringExtra("tribeID"));
    }

    @Test
    public void theInterestPickerTakesAtMostThreeInterests() throws IOException {
        signIn(newUser("ann", "Ann", "Lee"));
        TribeActivity form = open(TribeActivity.class, intent(TribeActivity.class));
        RecyclerView interests = interestPicker(form);
        // The fourth pick, Sports, is refused with a toast, so only three interests stay chosen.
        for (String name : new String[]{"Music", "Technology", "Business", "Sports"}) {
            pickInterest(interests, name);
        }
        assertEquals("Can't add more than 3 interest", ShadowToast.getTextOfLatestToast());
        dialogFragment(form, "tribe").getView().findViewById(R.id.tvDone).performClick();
        // The chosen ids are kept in a preference as a comma list with no spaces, Music,
        // Technology and Business being 1, 2 and 3, while the label on the form joins names with
        // ", ".
        assertEquals("1,2,3", Utils.getStringPref(context(), Utils.interests_tribe));
        assertEquals("Music, Technology, Business", ((TextView) form.findViewById(R.id.tv_interest)).getText().toString());
    }

    @Test
    public void theCreatorEditsTheTribeFromItsMenuAndKeepsItsInterests() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        // A tribe where only admins post and whose feed rule is "1"; categoryIds are set straight
        // on the server record because tribe() sends them empty.
        String hikers = tribe(tokenOf(bob), "Hikers", "needsapproval", "admins", "1");
        api.tribes.tribes.get(hikers).addProperty("categoryIds", "4,8");
        signIn(bob);
        DetailsTribeActivity page = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        // The name appearing is taken as the sign that the page has loaded the tribe; the menu
        // needs that data.
        until(() -> "Hikers".contentEquals(((TextView) page.findViewById(R.id.tribe_name_tv)).getText()));

        // Taps Edit in the page's menu sheet, which starts TribeUpdateActivity.
        menu(page, R.id.tvEditTribe);
        TribeUpdateActivity form = next(TribeUpdateActivity.class);
        // The tribe's name can't be changed once it exists.
        assertFalse(form.findViewById(R.id.edt_tribe_name).isEnabled());
        // Each stored value is shown as its label; categoryIds "4,8" become "Sports,Travel",
        // joined without the space the create form's label uses.
        assertEquals("Needs approval", ((TextView) form.findViewById(R.id.txt_member_child)).getText().toString());
        assertEquals("Admins", ((TextView) form.findViewById(R.id.post_comment_child_tv)).getText().toString());
        assertEquals("Limited to members", ((TextView) form.findViewById(R.id.tv_VisibleFeed)).getText().toString());
        assertEquals("Sports,Travel", ((TextView) form.findViewById(R.id.tv_interest)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_description)).setText("Long walks");
        // Only the description and membership are changed, so the checks below also show that the
        // update keeps postRule and categoryIds.
        choose(form, R.id.ll_membershipId, R.id.rb_everyone);        // Open to all
        click(form.findViewById(R.id.createTribe));

        until(form::isFinishing);
        JsonObject tribe = api.tribes.tribes.get(hikers);
        assertEquals("Long walks", tribe.get("description").getAsString());
        assertEquals("opentoall", tribe.get("membership").getAsString());
        assertEquals("admins", tribe.get("postRule").getAsString());
        assertEquals("4,8", tribe.get("categoryIds").getAsString());
        assertEquals("Tribe Updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingATribeWhoseMembershipAndPostRuleAreUnsetAsksForThemFirst() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        // Blank membership and postRule on the server record leave the edit form with no choice
        // made for either.
        api.tribes.tribes.get(hikers).addProperty("categoryIds", "4");
        api.tribes.tribes.get(hikers).addProperty("membership", "");
        api.tribes.tribes.get(hikers).addProperty("postRule", "");
        signIn(bob);
        DetailsTribeActivity page = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        until(() -> "Hikers".contentEquals(((TextView) page.findViewById(R.id.tribe_name_tv)).getText()));
        menu(page, R.id.tvEditTribe);
        TribeUpdateActivity form = next(TribeUpdateActivity.class);

        // Save checks membership first; with it missing, nothing is sent.
        click(form.findViewById(R.id.createTribe));
        assertEquals("Please Select Member", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.ll_membershipId, R.id.rb_membership);      // Needs approval
        // With membership chosen, the post rule is checked next and the save is refused again.
        click(form.findViewById(R.id.createTribe));
        assertEquals("Please Select Comment", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server: the stored membership is still empty.
        assertEquals("", api.tribes.tribes.get(hikers).get("membership").getAsString());
    }

    // ---- a tribe's page ----

    @Test
    public void aMemberSeesTheTribePageWithItsFeedAndLeavesFromTheMenu() throws IOException {
        // Bob's token is kept because he also writes the tribe's one post below.
        String bobToken = tokenOf(newUser("bob", "Bob", "Stone"));
        String hikers = tribe(bobToken, "Hikers", "opentoall", "tribemembers", "1");
        api.tribes.tribes.get(hikers).addProperty("categoryIds", "4");
        api.tribes.tribes.get(hikers).addProperty("description", "Walks every Sunday");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        // A public wall post to the tribe, made before Ann opens the page, so the feed starts with
        // one item.
        post("v4/setwallpost", bobToken, "wallpostText", "Trail at nine", "type", "public", "tribeId", hikers);
        signIn(ann);

        // start returns the controller, which the test needs to recreate the page later.
        ActivityController<DetailsTribeActivity> pageController = start(DetailsTribeActivity.class,
                intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        DetailsTribeActivity page = pageController.get();
        RecyclerView feed = page.findViewById(R.id.rvAllLives);
        until(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1);
        assertEquals("Hikers", text(page, R.id.tribe_name_tv));
        assertEquals("Walks every Sunday", text(page, R.id.tvAbout));
        // Two members: Bob, who created it, and Ann.
        assertEquals("2 Members", text(page, R.id.tvTribeMembers));
        // categoryIds "4" is shown as Sports in the tribe's interest list.
        assertEquals("Sports", ((TextView) item(page.findViewById(R.id.rvData), 0).findViewById(R.id.cat_text)).getText().toString());
        assertTrue(shows(item(feed, 0), "Trail at nine"));
        // A member of a tribe whose members post gets the post box but not the invite row.
        assertTrue(page.findViewById(R.id.llStartPost).isShown());
        assertFalse(page.findViewById(R.id.llInvite).isShown());

        // Option 0 opens the menu without tapping anything in it.
        menu(page, 0);
        // The phone turns with the menu open: the page, and the menu with it, are made anew.
        DetailsTribeActivity turned = pageController.recreate().get();
        until(() -> "Hikers".contentEquals(((TextView) turned.findViewById(R.id.tribe_name_tv)).getText()));
        // The fragment manager restores the menu fragment, so it is looked up by tag on the new
        // page, not the old one.
        View sheet = dialogFragment(turned, "tribe_menu").getView();
        // For a plain member only Leave is offered; Delete and Edit are hidden.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvLeaveTribe).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvDeleteTribe).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvEditTribe).getVisibility());
        sheet.findViewById(R.id.tvLeaveTribe).performClick();

        // Leaving finishes the page and removes Ann's member record on the server.
        until(turned::isFinishing);
        assertNull(member(hikers, ann));
        assertEquals("User Leave from Tribe", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreatorsMenuSharesTheTribesLinkAndDeletesIt() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        signIn(bob);
        DetailsTribeActivity page = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        until(() -> "Hikers".contentEquals(((TextView) page.findViewById(R.id.tribe_name_tv)).getText()));
        // For the creator this row invites others instead of joining.
        assertEquals("Invite Members", text(page, R.id.tvInvites));

        View sheet = menu(page, 0);
        // The creator can't leave their own tribe, so Leave is hidden in that sheet.
        assertEquals(View.GONE, sheet.findViewById(R.id.tvLeaveTribe).getVisibility());
        sheet.findViewById(R.id.tvShareTribe).performClick();
        // The share start is posted to the main looper, so it is run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The started intent is a chooser; the ACTION_SEND intent it wraps carries the server's
        // shareableLink as its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(api.tribes.tribes.get(hikers).get("shareableLink").getAsString(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Deleting finishes the page and removes the tribe from the server's map.
        menu(page, R.id.tvDeleteTribe);
        until(page::isFinishing);
        assertFalse(api.tribes.tribes.containsKey(hikers));
        assertEquals("Tribe Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOutsiderAsksToJoinATribeWhoseFeedIsForMembersOnly() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        // The tribe needs approval and its feed rule is "1", so Ann, not a member, gets the
        // empty-feed text even though Bob has posted.
        String readers = tribe(tokenOf(bob), "Readers", "needsapproval", "tribemembers", "1");
        post("v4/setwallpost", tokenOf(bob), "wallpostText", "Chapter one", "type", "public", "tribeId", readers);
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);

        DetailsTribeActivity page = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", readers));
        TextView empty = page.findViewById(R.id.tv_noTribe);
        // The empty text is shown once the feed answer arrives with nothing Ann may see.
        until(empty::isShown);
        assertEquals("Oops, there are no posts yet in this tribe. \uD83E\uDD10", empty.getText().toString());
        // An outsider gets no post box.
        assertFalse(page.findViewById(R.id.llStartPost).isShown());
        assertEquals("Join Tribe", text(page, R.id.tvInvites));

        // For an outsider the invite row is the join button.
        page.findViewById(R.id.llInvite).performClick();
        // Once the request is stored the row reads Requested and is disabled, so a second tap
        // can't send another.
        until(() -> "Requested".equals(text(page, R.id.tvInvites)));
        assertFalse(page.findViewById(R.id.llInvite).isEnabled());
        assertEquals("pending", member(readers, ann).get("status").getAsString());
        // The latest notification is a join request addressed to Bob, the tribe's creator.
        JsonObject request = api.notifications.list.get(api.notifications.list.size() - 1);
        assertEquals("joinrequest", request.get("notificationType").getAsString());
        assertEquals(bob.get("userId").getAsString(), request.get("receiverId").getAsString());
    }

    @Test
    public void tapsOnATribePageBeforeTheTribeHasLoadedOnlyShowAMessage() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        signIn(bob);
        DetailsTribeActivity page;
        // The server takes its lock for each request, so while the test holds it the tribe's
        // answer can't come.
        synchronized (api) {
            // While the lock is held the page is created but its tribe data can't arrive, so the
            // name is still empty.
            page = start(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", hikers)).get();
            assertEquals("", text(page, R.id.tribe_name_tv));
            // Each tap checks for the loaded tribe and shows a toast instead of moving on; the
            // three messages differ in wording and case.
            page.findViewById(R.id.llMembers).performClick();
            assertEquals("Please fill in all tribe details", ShadowToast.getTextOfLatestToast());
            page.findViewById(R.id.iv_rule).performClick();
            assertEquals("Tribe id not found", ShadowToast.getTextOfLatestToast());
            page.findViewById(R.id.ivMore).performClick();
            assertEquals("Tribe ID not found", ShadowToast.getTextOfLatestToast());
            page.findViewById(R.id.llStartPost).performClick();
            assertEquals("Please fill in all tribe details", ShadowToast.getTextOfLatestToast());
        }
        // None of the four taps started a screen.
        assertNull(shadowOf(page).getNextStartedActivity());
        // After the lock is released the held answer arrives and the page fills in.
        until(() -> "Hikers".contentEquals(((TextView) page.findViewById(R.id.tribe_name_tv)).getText()));
    }

    // ---- posting to a tribe ----

    @Test
    public void aMemberPostsFromTheTribePageAndThePostAppearsInItsFeed() throws IOException {
        String bobToken = tokenOf(newUser("bob", "Bob", "Stone"));
        String hikers = tribe(bobToken, "Hikers", "opentoall", "tribemembers", "1");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        signIn(ann);
        ActivityController<DetailsTribeActivity> pageController = start(DetailsTribeActivity.class,
                intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        DetailsTribeActivity page = pageController.get();
        TextView empty = page.findViewById(R.id.tv_noTribe);
        // Ann has joined but nobody has posted, so the page shows the empty-feed text first.
        until(empty::isShown);

        page.findViewById(R.id.llStartPost).performClick();
        PostTribeFeedActivity composer = next(PostTribeFeedActivity.class);
        ((EditText) composer.findViewById(R.id.descriptionid)).setText("Bring water");
        composer.findViewById(R.id.postbtn).performClick();

        // The composer finishes once the post is stored; it is the only post, so the first value
        // is it.
        until(composer::isFinishing);
        JsonObject sent = api.posts.posts.values().iterator().next();
        assertEquals(hikers, sent.get("tribeId").getAsString());
        assertEquals("Bring water", sent.get("walltext").getAsString());
        // The post is stored with Ann as author and with the tribe's id taken from the page.
        assertEquals(userId(ann), sent.get("userId").getAsString());
        // The page is paused and resumed as when coming back from the composer; the feed is then
        // expected to hold the new post and hide the empty text.
        pageController.pause().resume();
        RecyclerView feed = page.findViewById(R.id.rvAllLives);
        until(() -> feed.getAdapter().getItemCount() == 1 && !empty.isShown());
        assertTrue(shows(item(feed, 0), "Bring water"));
    }

    /** A video posted to a tribe goes up after its thumbnail, and the post carries it. */
    @Test
    public void aVideoPostedToATribeIsUploadedAndPosted() throws IOException {
        String bobToken = tokenOf(newUser("bob", "Bob", "Stone"));
        String hikers = tribe(bobToken, "Hikers", "opentoall", "tribemembers", "1");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        signIn(ann);
        DetailsTribeActivity page = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        page.findViewById(R.id.llStartPost).performClick();
        PostTribeFeedActivity composer = next(PostTribeFeedActivity.class);
        // pickVideo from PostTest attaches a video to the composer.
        PostTest.pickVideo(composer);
        ((EditText) composer.findViewById(R.id.descriptionid)).setText("The ridge at dawn");
        composer.findViewById(R.id.postbtn).performClick();

        until(composer::isFinishing);
        JsonObject sent = api.posts.posts.values().iterator().next();
        assertEquals(hikers, sent.get("tribeId").getAsString());
        // The stored post is typed as a video, and the file behind its mediaUrl holds 8 bytes.
        assertEquals("video", sent.get("attachmentType").getAsString());
        assertEquals(8, PostTest.fetch(sent.get("mediaUrl").getAsString()).length);
    }

    @Test
    public void aTribePageMarkedForRefreshShowsItsNewestPostsAgainAfterPaging() throws IOException {
        String bobToken = tokenOf(newUser("bob", "Bob", "Stone"));
        String hikers = tribe(bobToken, "Hikers", "opentoall", "tribemembers", "1");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        // 21 posts make one full page of 20 plus one more on a second page.
        for (int i = 1; i <= 21; i++) {   // a page of the feed holds 20
            post("v4/setwallpost", bobToken, "wallpostText", "Walk " + i, "type", "public", "tribeId", hikers);
        }
        signIn(ann);
        ActivityController<DetailsTribeActivity> pageController = start(DetailsTribeActivity.class,
                intent(DetailsTribeActivity.class).putExtra("tribeID", hikers));
        DetailsTribeActivity page = pageController.get();
        RecyclerView feed = page.findViewById(R.id.rvAllLives);
        // Posts come newest first: Walk 21 at position 0 down to Walk 2 at position 19, the end of
        // the first page.
        assertTrue(shows(item(feed, 19), "Walk 2"));
        // Scrolling to position 19 pulls the second page, so the count reaches 21 with Walk 1.
        until(() -> feed.getAdapter().getItemCount() == 21);

        page.findViewById(R.id.llStartPost).performClick();
        PostTribeFeedActivity composer = next(PostTribeFeedActivity.class);
        ((EditText) composer.findViewById(R.id.descriptionid)).setText("Bring water");
        composer.findViewById(R.id.postbtn).performClick();
        until(composer::isFinishing);
        // The paged adapter is kept so the refresh can be told apart from the old list by
        // identity.
        RecyclerView.Adapter<?> paged = feed.getAdapter();
        pageController.pause().resume();

        // After the resume the page is expected to build a new adapter from the newest posts, so
        // the new post leads instead of Walk 21.
        until(() -> feed.getAdapter() != paged && feed.getAdapter().getItemCount() > 0);
        assertTrue(shows(item(feed, 0), "Bring water"));
    }

    @Test
    public void onlyAdminsGetThePostBoxOfATribeWhereAdminsPost() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        // Only admins may post in this tribe; its feed rule is "2".
        String news = tribe(tokenOf(bob), "News", "opentoall", "admins", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        post("1/jointribe", tokenOf(ann), "tribeId", news);

        signIn(ann);
        DetailsTribeActivity asMember = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", news));
        until(() -> "News".contentEquals(((TextView) asMember.findViewById(R.id.tribe_name_tv)).getText()));
        // Ann is a member but not an admin, so the post box is hidden.
        assertEquals(View.GONE, asMember.findViewById(R.id.llStartPost).getVisibility());

        // Signing Bob in switches the user before the second page is opened.
        signIn(bob);
        DetailsTribeActivity asAdmin = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", news));
        until(() -> "News".contentEquals(((TextView) asAdmin.findViewById(R.id.tribe_name_tv)).getText()));
        assertEquals(View.VISIBLE, asAdmin.findViewById(R.id.llStartPost).getVisibility());
    }

    // ---- helpers shared with TribeAdminTest and NotificationTest ----

    /** Bob's tribe as the create form sends it; returns its id. */
    static String tribe(String token, String name, String membership, String postRule, String feedRule) throws IOException {
        // The description is the name plus " tribe", so "Hikers" gets "Hikers tribe"; the id is
        // read from the response's data object.
        return post("v2/createtribe", token, "tribeName", name, "membership", membership, "postRule", postRule,
                "description", name + " tribe", "categoryIds", "", "feedRule", feedRule)
                .getAsJsonObject("data").get("tribeId").getAsString();
    }

    static String userId(JsonObject user) {
        // Reads the "userId" field of a user object as returned by newUser.
        return user.get("userId").getAsString();
    }

    static JsonObject member(String tribeId, JsonObject user) {
        // The server keeps members per tribe and then per user id; the map gives null when the
        // user has no record in that tribe.
        return api.tribes.members.get(tribeId).get(userId(user));
    }

    static Intent intent(Class<?> screen) {
        // An explicit intent for the screen class, built on the test's context.
        return new Intent(context(), screen);
    }

    /** Runs the main looper, layout frames included, until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Each step idles 20 ms of looper time and then checks, so posted tasks, server answers
        // and layout frames run before every check.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Taps the view a moment after the last tap, as screens drop taps that follow within a second. */
    static void click(View view) {
        // Moving the clock a full second first lets the tap pass the screens' one-second tap
        // guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs whatever the tap posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the app asked to start last, started as Android would. */
    static <T extends Activity> T next(Class<T> screen) {
        // The last intent the app asked to start is taken from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Opens the screen with that very intent, so its extras, like "tribeID", carry over.
        return open(screen, next);
    }

    /** The list's item at the position, scrolled to and laid out. */
    static View item(RecyclerView list, int position) {
        // The first wait needs the item to exist; the second needs it bound after scrolling and
        // layout.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's first item that shows the text. */
    static View itemWith(RecyclerView list, String text) {
        // A one-element array holds the result because a lambda can't assign a local variable.
        View[] found = new View[1];
        until(() -> {
            // Each pass scrolls to every position and idles so the row gets bound; if none matches
            // yet, until runs the whole scan again.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && shows(holder.itemView, text)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether a visible text view in the view's tree shows exactly the text. */
    static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, so nothing under it counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the whole text, so "Walk 2" does not match a row showing "Walk
        // 21".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches depth first through the children and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The pager's page that shows the tribe. */
    static View card(ViewPager pager, String tribeName) {
        View[] found = new View[1];
        until(() -> {
            // Only the pager's attached pages are searched, so a tribe whose page has not been
            // built yet is not found until it is.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (shows(pager.getChildAt(i), tribeName)) {
                    found[0] = pager.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Activity screen, int id) {
        // Reads the current text of a TextView on the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the choice dialog of the row and picks the option. */
    static void choose(Activity form, int row, int option) {
        form.findViewById(row).performClick();
        // The latest dialog is the one the row's tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        // Idling lets the picked option close the dialog and update the row's label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogFragment dialogFragment(Activity screen, String tag) {
        // The cast gives access to the support fragment manager; the result is null when no
        // fragment has the tag.
        return (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the tribe form's interest picker and waits for the interests the server offers. */
    static RecyclerView interestPicker(Activity form) {
        // The picker is a dialog fragment added with the tag "tribe".
        form.findViewById(R.id.ll_tribeInterest).performClick();
        // The fragment and its view appear only after the looper runs, so both are waited for.
        until(() -> dialogFragment(form, "tribe") != null && dialogFragment(form, "tribe").getView() != null);
        RecyclerView interests = dialogFragment(form, "tribe").getView().findViewById(R.id.rv_subCategory);
        // The picker's list is ready once all 8 interests from the server are in it.
        until(() -> interests.getAdapter() != null && interests.getAdapter().getItemCount() == 8);
        return interests;
    }

    static void pickInterest(RecyclerView interests, String name) {
        // The tap goes to the item's mMain view, found through the row that shows the name.
        itemWith(interests, name).findViewById(R.id.mMain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the tribe page's menu; taps the option when one is given, else returns the sheet. */
    static View menu(DetailsTribeActivity page, int option) {
        // Opens the menu sheet, kept under the tag "tribe_menu".
        page.findViewById(R.id.ivMore).performClick();
        until(() -> dialogFragment(page, "tribe_menu") != null && dialogFragment(page, "tribe_menu").getView() != null);
        View sheet = dialogFragment(page, "tribe_menu").getView();
        // 0 means no option, since no Android resource id is 0.
        if (option != 0) {
            sheet.findViewById(option).performClick();
            // Runs what the option's tap posted before the caller checks the result.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sheet;
    }
}
