/*
 * Drives the comment screen, AllNewCommentActivity, against the local servers and checks what
 * reaches the server's store through the api.posts maps: comments, replies and reactions, each
 * keyed by item id. Some tests seed comments and replies with comment and reply, which post to
 * v2/setwallcomment under the writer's own token; others type into the screen. Every screen is
 * opened either from the post's comment link or by openComments, which waits until loading ends.
 * publish and the like test both run the main looper's clock two seconds before a tap. pressOn
 * long-clicks a row's ll_main body.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.restapi.Utils;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments and replies on a wall post. */
public class CommentTest extends WithLocalServers {

    /**
     * Ann comments on Bob's post, mentioning Carl by picking a suggestion, then replies to her own
     * comment from the sub-comment box.
     */
    @Test
    public void aCommentWithAMentionAndAReplyJoinTheThread() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        newUser("carlos", "Carl", "Cox");
        signIn(ann);
        String post = PostTest.newPost(bob, "Big news");
        ShareWallPostActivity screen = PostTest.openPost(post);
        PostTest.row(screen.findViewById(R.id.rvPost), 0).findViewById(R.id.llComments).performClick();
        AllNewCommentActivity comments = open(AllNewCommentActivity.class, shadowOf(screen).getNextStartedActivity());
        // The empty-state view shows only once the screen has loaded, so typing waits for it.
        waitFor(() -> comments.findViewById(R.id.llNoComment).getVisibility() == View.VISIBLE);

        PostTest.type(comments.findViewById(R.id.edtComment), "Nice one @carl");
        PostTest.firstSuggestion().performClick();
        publish(comments, R.id.publishbtn);
        RecyclerView list = comments.findViewById(R.id.rv_comment_id);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Exactly one comment exists at this point, so the first value of the map is the one just
        // published.
        JsonObject comment = api.posts.comments.values().iterator().next();
        // The typed fragment "@carl" is stored as the picked user's username "carlos", not as the
        // typed text or the first name.
        assertEquals("Nice one carlos", comment.get("comment").getAsString());
        // The row shows the writer's full name, two spaces, then the comment.
        assertEquals("Ann Lee  Nice one carlos", text(PostTest.row(list, 0), R.id.tv_comment));

        PostTest.row(list, 0).findViewById(R.id.tv_com_Reply).performClick();
        // Tapping Reply points the sub-comment box at the comment's writer, as its heading shows.
        assertEquals("Replying to Ann Lee", ((TextView) comments.findViewById(R.id.tv_username)).getText().toString());
        ((EditText) comments.findViewById(R.id.edtComment_sub)).setText("And a reply");
        publish(comments, R.id.publish_btn_sub);
        waitFor(() -> !api.posts.replies.isEmpty());
        JsonObject reply = api.posts.replies.values().iterator().next();
        // The reply carries the id of the comment it answers.
        assertEquals(comment.get("commentsId").getAsString(), reply.get("commentsId").getAsString());
        assertEquals("And a reply", reply.get("reply").getAsString());
        // Replies sit in their own list inside the comment's row; its adapter can still be null
        // until the reply arrives, so the wait checks both.
        RecyclerView replies = PostTest.row(list, 0).findViewById(R.id.rv_sub_comment);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        assertEquals("Ann Lee  And a reply", text(PostTest.row(replies, 0), R.id.tv_comment));
    }

    /** The heart on a comment and on a reply each like that one, and the comment lists who liked it. */
    @Test
    public void aCommentAndAReplyAreLikedEachOnItsOwn() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String post = PostTest.newPost(bob, "Big news");
        String comment = comment(bob, post, "First!");
        String reply = reply(bob, post, comment, "Me again");
        AllNewCommentActivity comments = openComments(post, bob);
        RecyclerView list = comments.findViewById(R.id.rv_comment_id);
        View row = PostTest.row(list, 0);

        // Runs the clock on before the first tap, as publish does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.findViewById(R.id.iv_like_id).performClick();
        // The like count is read straight after the tap, before the wait for the server, so the
        // label changes on the device first.
        assertEquals("1 Likes", text(row, R.id.like_txt_id));
        // A reactions entry for an item is absent until someone reacts, hence the empty-map
        // default; the inner map is keyed by user id.
        waitFor(() -> api.posts.reactions.getOrDefault(comment, java.util.Map.of()).containsKey(id(ann)));

        View replyRow = PostTest.row(row.findViewById(R.id.rv_sub_comment), 0);
        replyRow.findViewById(R.id.iv_like_id).performClick();
        waitFor(() -> api.posts.reactions.getOrDefault(reply, java.util.Map.of()).containsKey(id(ann)));
        // Liking the reply left the comment at one reaction, so each heart only touches its own
        // item.
        assertEquals(1, api.posts.reactions.get(comment).size());

        // The row is looked up again, since the list may have rebound it after the likes.
        PostTest.row(list, 0).findViewById(R.id.llLikes).performClick();
        AllNewLikeActivity likers = open(AllNewLikeActivity.class, shadowOf(comments).getNextStartedActivity());
        TextView heading = likers.findViewById(R.id.tvReactpeople);
        waitFor(() -> heading.getText().toString().equals("People who reacted (1)"));
        assertEquals("Ann Lee", text(PostTest.row(likers.findViewById(R.id.rv_all_like_list_id), 0), R.id.userfullname));
    }

    /** A long press offers deleting only what the user wrote (or anything on their own post). */
    @Test
    public void onlyTheWriterDeletesACommentOrAReply() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        JsonObject carl = newUser("carlos", "Carl", "Cox");
        signIn(ann);
        String post = PostTest.newPost(bob, "Big news");
        String carls = comment(carl, post, "Carl here");
        String anns = comment(ann, post, "Ann here");
        String annsReply = reply(ann, post, anns, "And again");
        AllNewCommentActivity comments = openComments(post, bob);
        RecyclerView list = comments.findViewById(R.id.rv_comment_id);

        // Row 0 is Carl's comment on Bob's post, which Ann may not delete, so a long press must
        // open no dialog and the latest dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        pressOn(PostTest.row(list, 0));
        assertSame(before, ShadowDialog.getLatestDialog());

        // Row 1 is Ann's comment; its first nested row is her reply.
        View replyRow = PostTest.row(PostTest.row(list, 1).findViewById(R.id.rv_sub_comment), 0);
        pressOn(replyRow);
        // tv_ok confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !api.posts.replies.containsKey(annsReply));

        // Ann's own comment is deleted next, leaving only Carl's.
        pressOn(PostTest.row(list, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(api.posts.comments.containsKey(carls));
        assertTrue(!api.posts.comments.containsKey(anns));
    }

    /** An empty comment is refused on the device; a refused token signs the user out. */
    @Test
    public void anEmptyCommentIsRefusedAndARefusedTokenSignsOut() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String post = PostTest.newPost(bob, "Big news");
        AllNewCommentActivity comments = openComments(post, bob);

        ((EditText) comments.findViewById(R.id.edtComment)).setText("  ");
        // A blank comment is refused with a toast before anything is sent.
        publish(comments, R.id.publishbtn);
        assertEquals("Please write a comment..", ShadowToast.getTextOfLatestToast());

        // Replaces the stored token with one the server does not recognise.
        Utils.setStringPref(context(), Utils.access_token, "a-token-the-server-no-longer-knows");
        ((EditText) comments.findViewById(R.id.edtComment)).setText("Hello");
        publish(comments, R.id.publishbtn);
        // The refused request finishes the screen, stores no comment and starts LoginActivity.
        waitFor(comments::isFinishing);
        assertTrue(api.posts.comments.isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the screen for a post with its owner's id, then waits for the shimmer placeholder to
     * hide, which marks the end of loading.
     */
    private static AllNewCommentActivity openComments(String post, JsonObject owner) {
        AllNewCommentActivity comments = open(AllNewCommentActivity.class, new Intent(context(), AllNewCommentActivity.class)
                .putExtra("wallpid", post).putExtra("userID", id(owner)));
        waitFor(() -> comments.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE);
        return comments;
    }

    /** A long press on the row's own body (not on a reply inside it). */
    private static void pressOn(View row) {
        // Only direct children of the row are checked, so an ll_main deeper down, such as inside a
        // nested reply row, is never pressed.
        ViewGroup parts = (ViewGroup) row;
        for (int i = 0; i < parts.getChildCount(); i++) {
            if (parts.getChildAt(i).getId() == R.id.ll_main) {
                parts.getChildAt(i).performLongClick();
                return;
            }
        }
        // A row without a direct ll_main child fails the test rather than pressing nothing.
        throw new AssertionError("no body in the row");
    }

    /** Taps a publish button past its one-second guard. */
    private static void publish(AllNewCommentActivity comments, int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        comments.findViewById(button).performClick();
    }

    /**
     * commentId "0" with an empty reply makes a top-level comment; the new id is taken as the last
     * key in the comments map's iteration order.
     */
    static String comment(JsonObject user, String post, String text) throws IOException {
        post("v2/setwallcomment", tokenOf(user), "wallpostId", post, "commenterUserId", id(user), "comment", text,
                "commentId", "0", "reply", "");
        return last(api.posts.comments.keySet());
    }

    /**
     * A reply sends an empty comment, the parent's id in commentId and the text in reply.
     */
    static String reply(JsonObject user, String post, String comment, String text) throws IOException {
        post("v2/setwallcomment", tokenOf(user), "wallpostId", post, "commenterUserId", id(user), "comment", "",
                "commentId", comment, "reply", text);
        return last(api.posts.replies.keySet());
    }

    /**
     * Gives the last key in iteration order, or null for an empty set.
     */
    private static String last(java.util.Set<String> keys) {
        String last = null;
        for (String key : keys) {
            last = key;
        }
        return last;
    }

    /**
     * Casts straight to TextView with no null or visibility check, so a missing view throws.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }
}
