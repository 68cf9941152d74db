/*
 * Tests the tribe admin flows end to end. The creator writes rules and joiners accept them; join
 * requests and invitations are handled from the notifications screen; the member list offers admin
 * tools, follow, unblock, search and paging; and the creator invites followers. Each test seeds
 * users, tribes and relations with post to the local servers, signs in as the acting user, and
 * then drives the screens. It checks the results in api.tribes, api.notifications and api.store.
 * The static helpers imported from TribeTest fetch the next started screen, poll conditions and
 * find list rows by the text they show.
 */
package fm.breakout.app;

import static fm.breakout.app.TribeTest.click;
import static fm.breakout.app.TribeTest.intent;
import static fm.breakout.app.TribeTest.item;
import static fm.breakout.app.TribeTest.itemWith;
import static fm.breakout.app.TribeTest.member;
import static fm.breakout.app.TribeTest.next;
import static fm.breakout.app.TribeTest.shows;
import static fm.breakout.app.TribeTest.text;
import static fm.breakout.app.TribeTest.tribe;
import static fm.breakout.app.TribeTest.until;
import static fm.breakout.app.TribeTest.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fm.breakout.app.notificationList.NotificationInAppActivity;
import fm.breakout.app.tribe.DetailsTribeActivity;
import fm.breakout.app.tribe.InviteToTribeGroupActivity;
import fm.breakout.app.tribe.TribeMemberList;
import fm.breakout.app.tribe.TribeRulesActivity;
import fm.breakout.app.tribe.Tribe_Rules_Activity;
import fm.breakout.app.tribe.TribesprofileViewActivity;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tribe rules and approvals; members and admin tools; inviting people to a tribe. */
public class TribeAdminTest extends WithLocalServers {

    @Before
    public void freshTribePage() {
        // The flag is static, so its value would carry over from one test to the next unless it is
        // set again before each test.
        DetailsTribeActivity.refress_flag = true;
    }

    // ---- rules and approvals ----

    @Test
    public void theCreatorWritesTheRulesAndAJoinerAcceptsThemToJoin() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        // Creates the tribe on the server as Bob and returns its id; Bob signs in only afterwards.
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        signIn(bob);
        DetailsTribeActivity page = page(hikers);
        page.findViewById(R.id.iv_rule).performClick();
        // With no rules yet, the creator goes straight on to write them.
        Tribe_Rules_Activity noRules = next(Tribe_Rules_Activity.class);
        // With no rules saved, the rules screen finishes itself and the editor is the next screen
        // started.
        assertTrue(noRules.isFinishing());
        TribeRulesActivity editor = next(TribeRulesActivity.class);
        ((EditText) editor.findViewById(R.id.edtRTitle1)).setText("Be kind");
        ((EditText) editor.findViewById(R.id.edt_rule1)).setText("No insults");
        click(editor.findViewById(R.id.done_btn));

        until(editor::isFinishing);
        // All three rule slots are saved, and each takes its slot number as RuleId. Only slot 1
        // was filled, so slots 2 and 3 are stored with an empty title and an empty description.
        assertEquals("[{\"RuleId\":\"1\",\"Title\":\"Be kind\",\"Description\":\"No insults\"},"
                        + "{\"RuleId\":\"2\",\"Title\":\"\",\"Description\":\"\"},{\"RuleId\":\"3\",\"Title\":\"\",\"Description\":\"\"}]",
                api.tribes.tribes.get(hikers).get("tribeRules").getAsString());
        // After the save, the tribe page opens again for the same tribe id.
        assertEquals(hikers, next(DetailsTribeActivity.class).getIntent().getStringExtra("tribeID"));

        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        RecyclerView bobsTribes = open(TribesprofileViewActivity.class, intent(TribesprofileViewActivity.class)
                .putExtra("userid", userId(bob))).findViewById(R.id.rv_tribe_id);
        // On Bob's list of tribes, tapping join shows the tribe's rules first instead of joining
        // at once.
        itemWith(bobsTribes, "Hikers").findViewById(R.id.tv_join).performClick();
        Tribe_Rules_Activity rules = next(Tribe_Rules_Activity.class);
        assertEquals("Hikers", text(rules, R.id.userfullname));
        RecyclerView list = rules.findViewById(R.id.rvRules);
        assertTrue(shows(item(list, 0), "Be kind") && shows(item(list, 0), "No insults"));
        // Accepting the rules sends the join request.
        rules.findViewById(R.id.btnAccept).performClick();

        until(rules::isFinishing);
        // In this tribe, accepting the rules makes Ann a member straight away, with the status
        // approved.
        assertEquals("approved", member(hikers, ann).get("status").getAsString());
        assertEquals(hikers, next(DetailsTribeActivity.class).getIntent().getStringExtra("tribeID"));
    }

    @Test
    public void aRuleNeedsBothItsTitleAndItsDescription() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        signIn(bob);
        TribeRulesActivity editor = open(TribeRulesActivity.class, intent(TribeRulesActivity.class)
                .putExtra("tribeID", hikers).putExtra("tribeName", "Hikers").putExtra("fromEdit", "true"));
        ((EditText) editor.findViewById(R.id.edtRTitle2)).setText("Be on time");

        // Slot 2 is given a title but no description, and the save is refused.
        click(editor.findViewById(R.id.done_btn));
        assertEquals("Enter Rule and Description", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edtRTitle2)).setText("");
        ((EditText) editor.findViewById(R.id.edt_rule3)).setText("Arrive before nine");
        // Then slot 2 is cleared and slot 3 is given a description with no title. The save is
        // refused with the same toast, so each half of a rule needs the other.
        click(editor.findViewById(R.id.done_btn));
        assertEquals("Enter Rule and Description", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The screen stays open and the tribe still has no tribeRules field on the server.
        assertFalse(api.tribes.tribes.get(hikers).has("tribeRules"));
    }

    @Test
    public void theAdminApprovesOneJoinRequestAndDeclinesAnotherFromTheNotifications() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String readers = tribe(tokenOf(bob), "Readers", "needsapproval", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject cid = newUser("cid", "Cid", "Moss");
        // Both users ask to join a tribe created with needsapproval, and each request appears for
        // Bob in the notifications.
        post("1/jointribe", tokenOf(ann), "tribeId", readers);
        post("1/jointribe", tokenOf(cid), "tribeId", readers);
        signIn(bob);

        NotificationInAppActivity notifications = open(NotificationInAppActivity.class, intent(NotificationInAppActivity.class));
        RecyclerView list = notifications.findViewById(R.id.rv_notification_id);
        View annsRequest = itemWith(list, "Ann Lee wants to join Readers");
        // Each request row shows its accept and decline controls.
        assertTrue(annsRequest.findViewById(R.id.llAcceptShow).isShown());
        annsRequest.findViewById(R.id.tvAccept).performClick();
        until(() -> "Accepted".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting approves Ann's membership on the server.
        assertEquals("approved", member(readers, ann).get("status").getAsString());

        // The handled request leaves the list, so one row is left and the next itemWith finds
        // Cid's request.
        until(() -> list.getAdapter().getItemCount() == 1);
        itemWith(list, "Cid Moss wants to join Readers").findViewById(R.id.ivCancelAccept).performClick();
        until(() -> "Decline".equals(ShadowToast.getTextOfLatestToast()));
        // Declining leaves no membership record for Cid at all.
        assertNull(member(readers, cid));
        until(() -> list.getAdapter().getItemCount() == 0);
        // The last notification stored is the approval sent to Ann.
        JsonObject approval = api.notifications.list.get(api.notifications.list.size() - 1);
        assertEquals("joinrequestapproved", approval.get("notificationType").getAsString());
        assertEquals(userId(ann), approval.get("receiverId").getAsString());
    }

    @Test
    public void anInvitationToATribeWithRulesIsAcceptedOnItsRulesScreen() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String bobToken = tokenOf(bob);
        String readers = tribe(bobToken, "Readers", "needsapproval", "tribemembers", "2");
        // The rules are stored as a JSON string that holds one rule, in the same form the editor
        // saves.
        post("v2/updatetribe", bobToken, "tribeId", readers,
                "tribeRules", "[{\"RuleId\":\"1\",\"Title\":\"Read weekly\",\"Description\":\"One book a week\"}]");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        // Bob invites Ann on the server, which puts an invitation into Ann's notifications.
        post("1/tribeinvite", bobToken, "tribeId", readers, "userId", userId(ann));
        signIn(ann);

        NotificationInAppActivity notifications = open(NotificationInAppActivity.class, intent(NotificationInAppActivity.class));
        View invitation = itemWith(notifications.findViewById(R.id.rv_notification_id), "Bob Stone invited you to join Readers");
        // The invitation row shows the block that holds the join control.
        assertTrue(invitation.findViewById(R.id.llTribeEnd).isShown());
        invitation.findViewById(R.id.joinTribeTv).performClick();
        // Because the tribe has rules, joining from the invitation opens the rules screen first.
        Tribe_Rules_Activity rules = next(Tribe_Rules_Activity.class);
        assertTrue(shows(item(rules.findViewById(R.id.rvRules), 0), "Read weekly"));
        rules.findViewById(R.id.btnAccept).performClick();

        until(rules::isFinishing);
        // Accepting approves Ann's membership and shows the Accepted toast.
        assertEquals("approved", member(readers, ann).get("status").getAsString());
        assertEquals("Accepted", ShadowToast.getTextOfLatestToast());
        // The inviter, not the invitee, is told that the invitation was accepted.
        JsonObject told = api.notifications.list.get(api.notifications.list.size() - 1);
        assertEquals("inviterequestapproved", told.get("notificationType").getAsString());
        assertEquals(userId(bob), told.get("receiverId").getAsString());
    }

    @Test
    public void theCreatorAddsASecondRuleBesideTheOneSaved() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String bobToken = tokenOf(bob);
        String hikers = tribe(bobToken, "Hikers", "opentoall", "tribemembers", "2");
        post("v2/updatetribe", bobToken, "tribeId", hikers,
                "tribeRules", "[{\"RuleId\":\"1\",\"Title\":\"Be kind\",\"Description\":\"No insults\"}]");
        signIn(bob);
        page(hikers).findViewById(R.id.iv_rule).performClick();
        // With rules saved, the rules screen stays open and offers the edit button that leads to
        // the editor.
        next(Tribe_Rules_Activity.class).findViewById(R.id.tvEdit).performClick();
        TribeRulesActivity editor = next(TribeRulesActivity.class);
        // The editor loads the saved rule into slot 1.
        assertEquals("Be kind", text(editor, R.id.edtRTitle1));
        ((EditText) editor.findViewById(R.id.edtRTitle2)).setText("Be on time");
        ((EditText) editor.findViewById(R.id.edt_rule2)).setText("Arrive before nine");
        click(editor.findViewById(R.id.done_btn));

        until(editor::isFinishing);
        // Slot 1 keeps the saved rule, slot 2 takes the new one, and the unused slot 3 is still
        // saved as blank.
        assertEquals("[{\"RuleId\":\"1\",\"Title\":\"Be kind\",\"Description\":\"No insults\"},"
                        + "{\"RuleId\":\"2\",\"Title\":\"Be on time\",\"Description\":\"Arrive before nine\"},"
                        + "{\"RuleId\":\"3\",\"Title\":\"\",\"Description\":\"\"}]",
                api.tribes.tribes.get(hikers).get("tribeRules").getAsString());
    }

    // ---- members and admin tools ----

    @Test
    public void theCreatorMakesAMemberAdminTakesItBackAndRemovesAnother() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject cid = newUser("cid", "Cid", "Moss");
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        post("1/jointribe", tokenOf(cid), "tribeId", hikers);
        signIn(bob);
        page(hikers).findViewById(R.id.llMembers).performClick();
        TribeMemberList members = next(TribeMemberList.class);
        RecyclerView list = members.findViewById(R.id.rv_user_tribe_member);
        // The creator's own row hides the admin menu button.
        assertEquals(View.GONE, itemWith(list, "Bob Stone").findViewById(R.id.make_tribe_Iv).getVisibility());

        View annRow = itemWith(list, "Ann Lee");
        // The first menu action makes Ann an admin. Her isAdmin on the server turns to "1", and
        // her row then shows the admin badge.
        memberAction(annRow, R.id.tv_everyone);
        until(() -> "1".equals(member(hikers, ann).get("isAdmin").getAsString()));
        // Looks the row up again by name on each poll, so the check reads whichever view holds
        // Ann's row now.
        until(() -> itemWith(list, "Ann Lee").findViewById(R.id.iv_admin_tribe).isShown());
        // The second menu action takes the admin role back, and isAdmin returns to "0".
        memberAction(itemWith(list, "Ann Lee"), R.id.tv_everyone_remove);
        until(() -> "0".equals(member(hikers, ann).get("isAdmin").getAsString()));
        until(() -> !itemWith(list, "Ann Lee").findViewById(R.id.iv_admin_tribe).isShown());

        View cidRow = itemWith(list, "Cid Moss");
        cidRow.findViewById(R.id.make_tribe_Iv).performClick();
        // The menu for a plain member offers removal, labelled with his first name.
        TextView remove = ShadowDialog.getLatestDialog().findViewById(R.id.tv_membership);
        assertEquals("Remove Cid", remove.getText().toString());
        remove.performClick();
        until(() -> member(hikers, cid) == null);
        // After the removal the list holds two rows: Bob and Ann.
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("User Deleted from Tribe", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlainMemberSeesTheRosterToFollowAndSearchButNoAdminTools() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject cid = newUser("cid", "Cid", "Moss");
        post("1/jointribe", tokenOf(ann), "tribeId", hikers);
        post("1/jointribe", tokenOf(cid), "tribeId", hikers);
        // Ann blocks Cid, so Cid's row shows the unblock button.
        post("1/block", tokenOf(ann), "userId", userId(cid));
        signIn(ann);
        page(hikers).findViewById(R.id.llMembers).performClick();
        TribeMemberList members = next(TribeMemberList.class);
        RecyclerView list = members.findViewById(R.id.rv_user_tribe_member);
        // A plain member gets no invite button.
        assertEquals(View.GONE, members.findViewById(R.id.tvInvite).getVisibility());

        View bobRow = itemWith(list, "Bob Stone");
        // Bob's row shows the admin badge but neither the admin menu nor the unblock button.
        assertTrue(bobRow.findViewById(R.id.iv_admin_tribe).isShown());
        assertFalse(bobRow.findViewById(R.id.make_tribe_Iv).isShown());
        assertFalse(bobRow.findViewById(R.id.unBlockBtn).isShown());
        // Cid, whom Ann blocked, is unblocked from his row; drawn again, the row offers to follow him.
        click(itemWith(list, "Cid Moss").findViewById(R.id.unBlockBtn));
        // The toast text ends in a space, and the comparison includes it.
        until(() -> "User UnBlocked ".equals(ShadowToast.getTextOfLatestToast()));
        // Rebinding the rows brings the unblocked state into Cid's row.
        list.getAdapter().notifyDataSetChanged();
        assertTrue(itemWith(list, "Cid Moss").findViewById(R.id.followBtn).isShown());
        assertFalse(itemWith(list, "Cid Moss").findViewById(R.id.unBlockBtn).isShown());
        // The signed-in user's own row never offers to follow.
        assertFalse(itemWith(list, "Ann Lee").findViewById(R.id.followBtn).isShown());
        bobRow.findViewById(R.id.followBtn).performClick();
        // The follow is recorded on the server before the row is checked.
        until(() -> api.store.isFollowing(userId(ann), userId(bob)));
        assertTrue(itemWith(list, "Bob Stone").findViewById(R.id.unFollowBtn).isShown());
        // An unfollow that the network drops or the server refuses in its answer, and a refused
        // follow, take the spinner away and show the member as before.
        api.on("1/unfollow", r -> new JsonPrimitive("down"));
        click(itemWith(list, "Bob Stone").findViewById(R.id.unFollowBtn));
        // Waits until the progress dialog is no longer showing, after which the row must still
        // offer unfollow.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(itemWith(list, "Bob Stone").findViewById(R.id.unFollowBtn).isShown());
        api.on("1/unfollow", r -> refusedInBody("userId", "Try again later."));
        click(itemWith(list, "Bob Stone").findViewById(R.id.unFollowBtn));
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(itemWith(list, "Bob Stone").findViewById(R.id.unFollowBtn).isShown());
        api.on("1/follow", r -> refusedInBody("userId", "Try again later."));
        click(itemWith(list, "Cid Moss").findViewById(R.id.followBtn));
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(itemWith(list, "Cid Moss").findViewById(R.id.followBtn).isShown());
        // After the failed unfollows, Ann still follows Bob on the server.
        assertTrue(api.store.isFollowing(userId(ann), userId(bob)));

        EditText search = members.findViewById(R.id.edtSearch);
        search.setText("moss");
        // The text is set, one second of looper time passes, and then the keyboard's search action
        // is sent. The invite-list search below follows the same order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "moss" matches Cid only, so a single row remains.
        until(() -> list.getAdapter().getItemCount() == 1 && shows(item(list, 0), "Cid Moss"));
    }

    @Test
    public void anEmptySecondPageLeavesTheTwentyMembersShown() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        // The 19 joiners plus the creator make 20 members. The first load shows all 20, so the
        // request for page 2 finds no one.
        for (int i = 1; i <= 19; i++) {
            post("1/jointribe", tokenOf(newUser("hiker" + i, "Hiker", "No" + i)), "tribeId", hikers);
        }
        signIn(bob);
        page(hikers).findViewById(R.id.llMembers).performClick();
        TribeMemberList members = next(TribeMemberList.class);
        RecyclerView list = members.findViewById(R.id.rv_user_tribe_member);
        until(() -> list.getAdapter().getItemCount() == 20);
        // A one-element array works as a counter that the anonymous observer can change.
        int[] loadingRows = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingRows[0] += itemCount;
            }
        });
        // The last member on screen asks for page 2, with a loading row below it; page 2 is empty.
        item(list, 19);
        // Binding the last row inserts exactly one row, which is the loading row.
        assertEquals(1, loadingRows[0]);
        TextView noResults = members.findViewById(R.id.tv_no_result_found);
        // Waits for either outcome so that the test does not hang. The asserts below then require
        // the list to be back at 20 rows with no "no results" text shown.
        until(() -> list.getAdapter().getItemCount() == 20 || noResults.isShown());
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
    }

    // ---- inviting people to a tribe ----

    @Test
    public void theCreatorInvitesAFollowerAndTheInvitationStays() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject cid = newUser("cid", "Cid", "Moss");
        // Ann and Cid both follow Bob, so both appear in his invite list. Cid has also joined the
        // tribe already.
        post("1/follow", tokenOf(ann), "userId", userId(bob));
        post("1/follow", tokenOf(cid), "userId", userId(bob));
        post("1/jointribe", tokenOf(cid), "tribeId", hikers);
        signIn(bob);
        DetailsTribeActivity page = page(hikers);
        assertEquals("Invite Members", text(page, R.id.tvInvites));
        page.findViewById(R.id.llInvite).performClick();
        InviteToTribeGroupActivity invite = next(InviteToTribeGroupActivity.class);
        RecyclerView people = invite.findViewById(R.id.rv_to_tribe_group);

        TextView cidButton = itemWith(people, "Cid Moss").findViewById(R.id.invitetext);
        // A member's button reads Member and is disabled.
        assertEquals("Member", cidButton.getText().toString());
        assertFalse(cidButton.isEnabled());
        TextView annButton = itemWith(people, "Ann Lee").findViewById(R.id.invitetext);
        assertEquals("Invite", annButton.getText().toString());
        annButton.performClick();
        // contentEquals compares the button's CharSequence with the string directly.
        until(() -> "Invited".contentEquals(annButton.getText()));
        assertFalse(annButton.isEnabled());
        // The invitation is stored on the server as Ann's membership, with the status invited.
        assertEquals("invited", member(hikers, ann).get("status").getAsString());
        // The last notification stored is the invitation, addressed to Ann.
        JsonObject invitation = api.notifications.list.get(api.notifications.list.size() - 1);
        assertEquals("inviterequest", invitation.get("notificationType").getAsString());
        assertEquals(userId(ann), invitation.get("receiverId").getAsString());

        // A fresh invite screen reads Ann's invited state from the server and keeps her button
        // disabled.
        InviteToTribeGroupActivity again = open(InviteToTribeGroupActivity.class,
                intent(InviteToTribeGroupActivity.class).putExtra("tribeID", hikers));
        TextView annAgain = itemWith(again.findViewById(R.id.rv_to_tribe_group), "Ann Lee").findViewById(R.id.invitetext);
        assertEquals("Invited", annAgain.getText().toString());
        assertFalse(annAgain.isEnabled());
    }

    @Test
    public void searchingTheInviteListNarrowsItAndClearingTheSearchBringsEveryoneBack() throws IOException {
        JsonObject bob = newUser("bob", "Bob", "Stone");
        String hikers = tribe(tokenOf(bob), "Hikers", "opentoall", "tribemembers", "2");
        // Bob follows Ann and Cid follows Bob; both people show up, so the list holds 2.
        post("1/follow", tokenOf(bob), "userId", userId(newUser("ann", "Ann", "Lee")));
        post("1/follow", tokenOf(newUser("cid", "Cid", "Moss")), "userId", userId(bob));
        signIn(bob);
        InviteToTribeGroupActivity invite = open(InviteToTribeGroupActivity.class,
                intent(InviteToTribeGroupActivity.class).putExtra("tribeID", hikers));
        RecyclerView people = invite.findViewById(R.id.rv_to_tribe_group);
        until(() -> people.getAdapter().getItemCount() == 2);

        EditText search = invite.findViewById(R.id.edtSearch);
        search.setText("ann");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> people.getAdapter().getItemCount() == 1 && shows(item(people, 0), "Ann Lee"));
        // Clearing the text brings everyone back without any search action.
        search.setText("");
        until(() -> people.getAdapter().getItemCount() == 2);
        // A search that matches no one shows the "no results" view.
        search.setText("zed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> invite.findViewById(R.id.tv_no_result_found).isShown());
    }

    // ---- helpers ----

    /** The tribe's page, once it shows the tribe. */
    private static DetailsTribeActivity page(String tribeId) {
        // The page counts as loaded once the tribe name text is not empty.
        DetailsTribeActivity page = open(DetailsTribeActivity.class, intent(DetailsTribeActivity.class).putExtra("tribeID", tribeId));
        until(() -> ((TextView) page.findViewById(R.id.tribe_name_tv)).getText().length() > 0);
        return page;
    }

    /** Opens a member's admin menu and taps the action. */
    private static void memberAction(View row, int action) {
        // Opens the admin menu dialog from the row.
        row.findViewById(R.id.make_tribe_Iv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Visibility is asserted first, because performClick would run the action's listener even
        // on a hidden view. A hidden action therefore fails the test instead of firing.
        assertEquals(View.VISIBLE, menu.findViewById(action).getVisibility());
        menu.findViewById(action).performClick();
    }
}
