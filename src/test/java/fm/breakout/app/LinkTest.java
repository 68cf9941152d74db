/*
 * Checks what the app does when a link inside a text is tapped. Bob sends messages to Ann, the
 * test opens Ann's chat with him, clicks the clickable span over each link directly, and reads the
 * intent the screen tried to start. The links are the servers' shareable links for rooms, posts,
 * tribes and stories, plain web links, phone numbers, mail addresses, profile paths and @mentions.
 * The last test instead resolves outside links through the package manager to see which activity
 * claims them. The chat field is set by chatShowing and read by next and eventSheet, so those
 * helpers only work after chatShowing has run in the same test.
 */
package fm.breakout.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.tribe.DetailsTribeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Links in the app's texts: what the servers share, plain web links, phones, mails, profiles. */
public class LinkTest extends ChatTestBase {

    private static final String UTM = "utm_medium=breakout&utm_campaign=android";

    /** Bob's messages to Ann, one a text, in her chat with him as it shows them. */
    private RecyclerView chatShowing(String... texts) throws Exception {
        // The texts are sent in order, so row i of the returned list holds texts[i].
        String channel = channelOf(ann, bob);
        for (String text : texts) {
            say(bobChat, bob, channel, text);
        }
        // The extras are what ChatProfileActivity is opened with here: the other user's id, the
        // channel and the display name.
        Intent intent = new Intent(context(), ChatProfileActivity.class);
        intent.putExtra("uid", id(bob));
        intent.putExtra("ChannelName", channel);
        intent.putExtra("CHATUNAME", "Bob Ray");
        intent.putExtra("ANOTHER_PROFILE", "");
        chat = open(ChatProfileActivity.class, intent);
        RecyclerView rows = chat.findViewById(R.id.rv_chat_details);
        // The wait ends only when every message is counted and the last row is laid out, so bubble
        // can find any of them without a null row.
        waitRunning(() -> rows.getAdapter().getItemCount() == texts.length && row(rows, texts.length - 1) != null);
        return rows;
    }

    /**
     * The chat screen opened by the latest chatShowing; next and eventSheet read it.
     */
    private ChatProfileActivity chat;

    /** Taps the link in the bubble of the row as a finger on it does: the first span there acts. */
    private static void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // One is added so the offset falls inside the link. A zero-width getSpans also returns
        // spans that end exactly at the offset, so starting on the link's first character could
        // pick up a span ending just before it.
        int at = text.toString().indexOf(link) + 1;
        ClickableSpan[] spans = text.getSpans(at, at, ClickableSpan.class);
        // Fails with the text shown if no span covers the offset, so a missing link reads as an
        // assertion and not as an index error.
        assertNotNull("no link at " + link + " in " + text, spans.length == 0 ? null : spans);
        spans[0].onClick(view);
    }

    private static TextView bubble(RecyclerView rows, int position) {
        // From Ann's side, Bob's messages are in the receiver bubble of each row.
        return row(rows, position).findViewById(R.id.tvReceiverMsg);
    }

    private Intent next() {
        // peek leaves the intent queued, and get then takes it, so the next call sees the
        // following start.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void aRoomLinkSentInAChatOpensTheRoom() throws Exception {
        // The server's answer for the new room includes its shareableLink, which the chat message
        // then carries.
        JsonObject room = post("v3/createevent", tokenOf(bob), "eventName", "Late Night Jazz", "description", "Bring a horn",
                "date", "2031-05-01", "time", "21:00:00", "roomType", "0", "eventType", "public").getAsJsonObject("data");
        String link = room.get("shareableLink").getAsString();
        RecyclerView rows = chatShowing("Come to my room " + link);

        tapLink(bubble(rows, 0), link);
        // The sheet is attached and inflated after the tap, so both the fragment and its view are
        // waited for.
        waitRunning(() -> eventSheet() != null && eventSheet().getView() != null);
        assertEquals("Late Night Jazz", ((TextView) eventSheet().getView().findViewById(R.id.tv_event)).getText().toString());

        // A room the server refuses in its answer says why.
        api.on("v2/geteventsdetails", r -> refusedInBody("event", "This room has ended."));
        tapLink(bubble(rows, 0), link);
        waitRunning(() -> "This room has ended.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private EventDiscDialog eventSheet() {
        // Returns the first EventDiscDialog among the chat's fragments, or null while none is
        // attached yet.
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventDiscDialog) {
                return (EventDiscDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void sharedLinksOfPostsTribesAndStoriesOpenThem() throws Exception {
        String token = tokenOf(bob);
        // The post's own id comes from setwallpost, while its shareable link is read back from
        // Bob's wall listing.
        String postId = post("v5/setwallpost", token, "wallpostText", "My first post", "type", "public")
                .getAsJsonObject("data").get("wallpostId").getAsString();
        String postLink = post("v2/getwallpost", token, "userId", id(bob), "page", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("shareableLink").getAsString();
        String tribeId = post("v2/createtribe", token, "tribeName", "Jazz Lovers")
                .getAsJsonObject("data").get("tribeId").getAsString();
        String tribeLink = api.tribes.tribes.get(tribeId).get("shareableLink").getAsString();
        // The story points at an asset served by the local API, and its link is taken from the
        // followers' story listing.
        post("1/updatestories", token, "userStoriesUrl", api.url() + "assets/story.mp3", "storyDescription", "Hello");
        JsonObject story = post("v3/followersstoryurl", token, "page", "1").getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonArray("userStories").get(0).getAsJsonObject();
        RecyclerView rows = chatShowing("Read " + postLink, "Join " + tribeLink,
                "Listen " + story.get("shareableLink").getAsString());

        tapLink(bubble(rows, 0), postLink);
        Intent post = next();
        assertEquals(ShareWallPostActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the post id under "ShareWallPostId", not the link itself.
        assertEquals(postId, post.getStringExtra("ShareWallPostId"));

        tapLink(bubble(rows, 1), tribeLink);
        Intent tribe = next();
        assertEquals(DetailsTribeActivity.class.getName(), tribe.getComponent().getClassName());
        assertEquals(tribeId, tribe.getStringExtra("tribeID"));

        tapLink(bubble(rows, 2), story.get("shareableLink").getAsString());
        Intent storyView = next();
        assertEquals(Share_Story_ViewActivity.class.getName(), storyView.getComponent().getClassName());
    }

    @Test
    public void plainLinksOpenInTheAppWithTheirPlacesTagAndPhonesAndMailsLeaveIt() throws Exception {
        post("v2/profileupdate", tokenOf(bob), "firstName", "Bob", "lastName", "Ray",
                "bioData", "Tickets at https://example.org/tickets");
        RecyclerView rows = chatShowing("The menu: https://example.org/menu", "Call me on +1 202 555 0142",
                "Or write to bob@example.org");

        // Only part of the link is passed, because tapLink needs an offset inside the span and not
        // the whole URL.
        tapLink(bubble(rows, 0), "example.org/menu");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/menu?utm_source=activityfeed&" + UTM, web.getStringExtra("WebUrl"));

        // The spaces in the written number are dropped in the dial URI. Worked: "+1 202 555 0142"
        // becomes tel:+12025550142.
        tapLink(bubble(rows, 1), "202 555");
        Intent dial = next();
        // ACTION_DIAL leaves the app to the dialer without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12025550142", dial.getDataString());

        tapLink(bubble(rows, 2), "bob@example.org");
        Intent mail = next();
        // ACTION_SEND carries the address as a one-item EXTRA_EMAIL array.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"bob@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The same kind of link in Bob's bio, in the chat and on his profile.
        TextView chatBio = chat.findViewById(R.id.et_bio);
        // Bob's bio loads into the chat later, so the wait comes before the tap.
        waitRunning(() -> chatBio.getText().toString().contains("example.org/tickets"));
        tapLink(chatBio, "example.org/tickets");
        assertEquals("https://example.org/tickets?utm_source=chat&" + UTM, next().getStringExtra("WebUrl"));

        Intent profile = new Intent(context(), UserProfileActivity.class);
        profile.putExtra("uid", id(bob));
        UserProfileActivity bobsProfile = open(UserProfileActivity.class, profile);
        TextView bio = bobsProfile.findViewById(R.id.txt_user_bio);
        waitRunning(() -> bio.getText().toString().contains("example.org/tickets"));
        tapLink(bio, "example.org/tickets");
        waitFor(() -> shadowOf(bobsProfile).peekNextStartedActivity() != null);
        // On the profile screen the same link opens exactly as written, with no tracking tail.
        assertEquals("https://example.org/tickets", shadowOf(bobsProfile).getNextStartedActivity().getStringExtra("WebUrl"));
    }

    @Test
    public void profileLinksAndMentionsOpenThatProfileOrTheUsersOwn() throws Exception {
        // Cat has to exist for the p/@cat link to lead to a profile.
        newUser("cat", "Cat", "Day");
        RecyclerView rows = chatShowing("Meet " + api.url() + "p/@cat", "Thanks @ann!");

        tapLink(bubble(rows, 0), "p/@cat");
        Intent cat = next();
        assertEquals(UserProfileActivity.class.getName(), cat.getComponent().getClassName());
        // Another user's profile opens in UserProfileActivity with the username as an extra.
        assertEquals("cat", cat.getStringExtra("username"));

        tapLink(bubble(rows, 1), "@ann");
        // A mention of Ann, who is the signed-in user, opens her own ProfileActivity instead.
        assertEquals(ProfileActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void profileLinksTappedOutsideTheAppOpenThatProfileOrTheUsersOwn() throws Exception {
        newUser("cat", "Cat", "Day");
        // Each row holds a link, the activity it should lead to, and the expected username extra;
        // null stands for the user's own profile, which gets none.
        String[][] links = {{"https://web.social-app.example/p/@cat", UserProfileActivity.class.getName(), "cat"},
                {"https://web.profiles.example/p/@ann", ProfileActivity.class.getName(), null}};
        for (String[] link : links) {
            // With the browsable category, only activities whose filters accept links from a
            // browser can match.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo found = context().getPackageManager().resolveActivity(view, 0);
            // Every one of these links is claimed by ProfileActivity, which then passes the user
            // on.
            assertEquals(ProfileActivity.class.getName(), found.activityInfo.name);
            // The resolved component is set on the intent so that open builds the same activity
            // the system chose.
            view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
            ProfileActivity profile = open(ProfileActivity.class, view);
            waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
            Intent next = shadowOf(profile).getNextStartedActivity();
            assertEquals(link[1], next.getComponent().getClassName());
            assertEquals(link[2], next.getStringExtra("username"));
        }
    }
}
