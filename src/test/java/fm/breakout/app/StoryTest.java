/*
 * Drives the story screens against the local servers and checks both what the screens show and
 * what the server holds in api.stories: its stories map and the set of viewers kept per story. The
 * @Before hook makes every clip one second long and grants the recording and media permissions, so
 * playback and permission checks settle while the looper idles. Each test seeds users, follows and
 * stories with post(...), opens activities with open or start, taps views, and then polls with
 * waitFor until the screen or the server shows the result. The private helpers build on each
 * other: story publishes one story and returns its id, openStoriesOf taps a ring in the dashboard
 * strip, and commentWithLinkOf and clickSpan reach a story through its share link inside a
 * comment.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fm.breakout.app.adapters.StoryEventAdapter;
import fm.breakout.app.restapi.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Audio stories: recording and publishing one, watching them, a shared story link. */
public class StoryTest extends WithLocalServers {

    @Before
    public void everyClipPlaysForOneSecond() {
        // The device's player: every story's audio is a second long and ready at once. The host
        // runs animation frames on as the looper idles, so a story's progress bar plays out at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The permissions are granted on the application's shadow, so the app's permission checks
        // find them already held in every test of this class.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Covers the whole path from the dashboard's story strip, through the recorder, to the
     * published story, and checks the end result against the server's story record.
     */
    @Test
    public void aRecordedStoryIsUploadedAndPublished() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        DashboardActivity home = open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        RecyclerView strip = home.findViewById(R.id.lv_stories_event);
        // The adapter may not be attached yet, so the test waits for it and for its single row.
        // That row, at position 0, is the entry tapped next to begin a new story.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        PostTest.row(strip, 0).findViewById(R.id.userstoryprofile).performClick();
        // The intent that PostTest.afterPermissions hands back must name the story hook screen.
        Intent hook = PostTest.afterPermissions(home);
        assertEquals(AudioHookStoryActivity.class.getName(), hook.getComponent().getClassName());

        // start keeps the ActivityController, so this screen can be paused and resumed further
        // down.
        ActivityController<AudioHookStoryActivity> controller = start(AudioHookStoryActivity.class, hook);
        AudioHookStoryActivity story = controller.get();
        story.findViewById(R.id.recordAudioll).performClick();
        StorySaverRecorderActivity recorder = open(StorySaverRecorderActivity.class, PostTest.afterPermissions(story));
        recorder.findViewById(R.id.record).performClick();
        // Three seconds of looper time pass between record and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.stop).performClick();
        // Tapping stop finishes the recorder screen.
        assertTrue(recorder.isFinishing());
        // What the microphone recorded into the file the recorder named.
        String recording = Utils.getStringPref(context(), Utils.storyhookaudio);
        // Writes four bytes to the path the recorder stored under storyhookaudio. The last
        // assertion of the test expects exactly these 4 bytes at the published storyUrl.
        Files.write(new File(recording).toPath(), new byte[]{1, 2, 3, 4});

        // Pausing and then resuming the hook screen goes through the lifecycle of coming back from
        // the recorder. The two idle seconds that follow are longer than the one-second clip.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        story.findViewById(R.id.done_Iv).performClick();
        // The upload ends asynchronously, so the test polls the latest toast rather than reading
        // it at once.
        waitFor(() -> "Audio uploaded..".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) story.findViewById(R.id.descriptionid)).setText("Morning thoughts");
        story.findViewById(R.id.letsgo_btn).performClick();
        waitFor(story::isFinishing);

        // Takes the first story in the server map, which is safe because this test publishes only
        // one.
        JsonObject published = api.stories.stories.values().iterator().next();
        assertEquals(ann.get("userId").getAsString(), published.get("userId").getAsString());
        assertEquals("Morning thoughts", published.get("storyDescription").getAsString());
        // Downloads the published file and compares its length with the 4 bytes written above.
        assertEquals(4, PostTest.fetch(published.get("storyUrl").getAsString()).length);
    }

    /** No recording while in a live room, and no eighth story. */
    @Test
    public void aStoryIsNotRecordedInALiveRoomNorPastSeven() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        // Seven stories for Ann, each with its own file name taken from the loop index, reach the
        // limit.
        for (int i = 0; i < 7; i++) {
            post("1/updatestories", tokenOf(ann), "userStoriesUrl", api.url() + "files/" + i + ".mp3", "storyDescription", "");
        }
        DashboardActivity home = open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        RecyclerView strip = home.findViewById(R.id.lv_stories_event);
        // With Ann's stories, the strip holds two rows. Row 0 is still the entry for adding a
        // story, and it must now refuse.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        PostTest.row(strip, 0).findViewById(R.id.userstoryprofile).performClick();
        PostTest.afterPermissions(home);
        assertEquals("You have exceed your limit", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the limit stopped the hook screen from opening.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // A stored event_name is enough for the recorder to refuse, as the toast asserted below
        // shows.
        Utils.setStringPref(context(), Utils.event_name, "Morning jazz");
        StorySaverRecorderActivity recorder = open(StorySaverRecorderActivity.class,
                new Intent(context(), StorySaverRecorderActivity.class));
        recorder.findViewById(R.id.record).performClick();
        assertEquals("You can't record audio while you are part of any live room", ShadowToast.getTextOfLatestToast());
        // The record button stays visible, which shows that recording never began.
        assertEquals(TextView.VISIBLE, recorder.findViewById(R.id.record).getVisibility());
    }

    /**
     * Opens Bob's ring, which holds two stories, and waits until the server has counted Ann as a
     * viewer of both. That shows the second story played after the first.
     */
    @Test
    public void theStoriesOfAFollowedUserPlayOneAfterTheOtherAndCountAsSeen() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        String first = story(bob, "Hello there");
        String second = story(bob, "And more");

        // Position 0 is the entry for adding a story, so the first user ring sits at position 1.
        StoryViewActivity viewer = openStoriesOf(1);
        assertEquals("Bob Ray", ((TextView) viewer.findViewById(R.id.tvName)).getText().toString());
        // getOrDefault with an empty set makes a story that no one has viewed yet read as "Ann not
        // counted", where a plain get would return null.
        waitFor(() -> api.stories.views.getOrDefault(first, java.util.Set.of()).contains(id(ann))
                && api.stories.views.getOrDefault(second, java.util.Set.of()).contains(id(ann)));
        // The description shown is the one from the second story, the last to play.
        assertEquals("And more", ((TextView) viewer.findViewById(R.id.tv_desc_text)).getText().toString());
        // Bob's were the last stories in the strip, so the screen closes.
        assertTrue(viewer.isFinishing());
    }

    /** When one user's stories end, the next user's open by themselves. */
    @Test
    public void theNextUsersStoriesFollowWhenOnesEnd() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject cat = newUser("cat", "Cat", "Day");
        signIn(ann);
        post("1/follow", tokenOf(ann), "userId", id(bob));
        post("1/follow", tokenOf(ann), "userId", id(cat));
        story(bob, "Bob's");
        story(cat, "Cat's");

        // Whether Bob or Cat comes first is read from the opened intent rather than assumed.
        StoryViewActivity viewer = openStoriesOf(1);
        String first = viewer.getIntent().getStringExtra("userid");
        // The first user's one-second story has already ended, so the viewer is finishing by now.
        assertTrue(viewer.isFinishing());
        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(StoryViewActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is another viewer, opened for the other user.
        assertTrue(!first.equals(next.getStringExtra("userid")));
    }

    /** The owner sees who watched a story, and removes it. */
    @Test
    public void theOwnerSeesTheViewersAndRemovesAStory() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String mine = story(ann, "My day");
        // Bob's view is recorded straight on the server, so the owner's counter should read 1.
        post("1/viewstory", tokenOf(bob), "storyId", mine, "viewerId", id(bob));

        StoryViewActivity viewer = openStoriesOf(1);
        // Ann follows no one here, so the ring at position 1 is her own.
        assertEquals(id(ann), viewer.getIntent().getStringExtra("userid"));
        TextView count = viewer.findViewById(R.id.tvSCount);
        waitFor(() -> "1".equals(count.getText().toString()));
        viewer.findViewById(R.id.llShowCount).performClick();
        // Tapping the count opens a dialog that lists the viewers.
        RecyclerView viewers = ShadowDialog.getLatestDialog().findViewById(R.id.rvStoryData);
        assertEquals("Bob Ray", CommentTest.text(PostTest.row(viewers, 0), R.id.tv_usernameTextid));
        ShadowDialog.getLatestDialog().dismiss();

        viewer.findViewById(R.id.iv_More_menu).performClick();
        // Remove is tapped in the menu dialog, then ok in the confirm dialog that follows it.
        ShadowDialog.getLatestDialog().findViewById(R.id.llRemove_story).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "Story Removed".equals(ShadowToast.getTextOfLatestToast()));
        // The server map is empty afterwards, and the viewer closes because no story is left to
        // show.
        assertTrue(api.stories.stories.isEmpty());
        assertTrue(viewer.isFinishing());
    }

    /**
     * Ann reaches Bob's story through the share link that Bob wrote in a comment on her post.
     * Opening the story counts Ann as a viewer on the server.
     */
    @Test
    public void aStoryLinkInACommentOpensTheStory() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String id = story(bob, "Listen to this");
        AllNewCommentActivity comments = commentWithLinkOf(ann, bob, id);

        Share_Story_ViewActivity shared = open(Share_Story_ViewActivity.class, clickLink(comments));
        assertEquals("Bob Ray", ((TextView) shared.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Listen to this", ((TextView) shared.findViewById(R.id.tv_desc_text)).getText().toString());
        waitFor(() -> api.stories.views.getOrDefault(id, java.util.Set.of()).contains(id(ann)));
    }

    /** A link to a story that is gone says so, and opens nothing. */
    @Test
    public void aLinkToARemovedStorySaysItIsGone() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String id = story(bob, "Listen to this");
        AllNewCommentActivity comments = commentWithLinkOf(ann, bob, id);
        // The story is removed after the comment exists, so the link in the comment now points at
        // a story that is gone.
        post("v2/removestory", tokenOf(bob), "storyId", id);

        clickSpan(comments);
        waitFor(() -> "This story is no longer available.".equals(ShadowToast.getTextOfLatestToast()));
        // Apart from the toast, no screen is started.
        assertEquals(null, shadowOf(comments).getNextStartedActivity());
    }

    /** Bob comments on Ann's post with the link of his story; Ann opens the comments. */
    private static AllNewCommentActivity commentWithLinkOf(JsonObject ann, JsonObject bob, String story) throws IOException {
        // The link is whatever the server's strip answer gives for this story.
        String link = shareLink(bob, story);
        String wall = PostTest.newPost(ann, "Hi all");
        // The comment text is "Hear " followed by the link, and clickSpan later picks the link out
        // by its "/a/" part.
        CommentTest.comment(bob, wall, "Hear " + link);
        AllNewCommentActivity comments = open(AllNewCommentActivity.class, new Intent(context(), AllNewCommentActivity.class)
                .putExtra("wallpid", wall).putExtra("userID", id(ann)));
        RecyclerView list = comments.findViewById(R.id.rv_comment_id);
        // The single comment must be loaded before callers read row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return comments;
    }

    /** Taps the link in the comment and returns the screen it opens. */
    private static Intent clickLink(AllNewCommentActivity comments) {
        clickSpan(comments);
        // A one-slot array lets the polling lambda keep the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(comments).getNextStartedActivity()) != null);
        assertEquals(Share_Story_ViewActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Scans every ClickableSpan in the text of the first comment and calls onClick on the first
     * span whose covered text contains "/a/". Any other spans are passed over, and an
     * AssertionError is thrown when no span matches.
     */
    private static void clickSpan(AllNewCommentActivity comments) {
        TextView text = PostTest.row(comments.findViewById(R.id.rv_comment_id), 0).findViewById(R.id.tv_comment);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains("/a/")) {
                span.onClick(text);
                return;
            }
        }
        throw new AssertionError("no link in " + spanned);
    }

    /** The story's own share link, as the story strip hands it to its owner. */
    private static String shareLink(JsonObject owner, String story) throws IOException {
        // Queries the strip endpoint as the owner and searches each person's userStories for the
        // id. Only page 1 is searched, so a story listed on a later page is reported as missing.
        for (JsonElement person : post("v3/followersstoryurl", tokenOf(owner), "page", "1").getAsJsonArray("data")) {
            for (JsonElement each : person.getAsJsonObject().getAsJsonArray("userStories")) {
                if (story.equals(each.getAsJsonObject().get("storyId").getAsString())) {
                    return each.getAsJsonObject().get("shareableLink").getAsString();
                }
            }
        }
        throw new AssertionError("no story " + story);
    }

    /** Opens the home screen and the story ring at the position of the strip. */
    private static StoryViewActivity openStoriesOf(int position) {
        DashboardActivity home = open(DashboardActivity.class, new Intent(context(), DashboardActivity.class));
        RecyclerView strip = home.findViewById(R.id.lv_stories_event);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > position);
        PostTest.row(strip, position).findViewById(R.id.userstoryprofile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryViewActivity.class.getName(), intent.getComponent().getClassName());
        // A static flag on the strip adapter, set to true right before the viewer opens. Being
        // static, it stays set for any later test in the same process.
        StoryEventAdapter.isDoubleTap = true;
        return open(StoryViewActivity.class, intent);
    }

    /** A story of the user on the server, as AudioHookStoryActivity publishes it. */
    private static String story(JsonObject user, String description) throws IOException {
        // The file name comes from the description's hashCode, so two stories with the same
        // description share one URL.
        post("1/updatestories", tokenOf(user), "userStoriesUrl", api.url() + "files/" + description.hashCode() + ".mp3",
                "storyDescription", description);
        // Returns the key met last while iterating the server map, or null if the map is empty.
        // Callers take that key to be the story they just posted.
        String last = null;
        for (String key : api.stories.stories.keySet()) {
            last = key;
        }
        return last;
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }
}
