/*
 * Exercises the wall-post screens under Robolectric against the local servers: composing in
 * PostProfileActivity, editing in UpdateWallPostActivity, sharing through AllShareUserPostActivity
 * and the system chooser, the single-post screen ShareWallPostActivity with its action and share
 * sheets, and reactions. Tests create users and posts through server calls, drive the screens with
 * clicks and delivered activity results, and then check what api.posts stored and which screens
 * were started. Media comes from bytes registered at content URIs and handed back as picker
 * results, and uploads are read back from the servers with fetch. Because the composers keep
 * attachments in static fields, each test starts by clearing them.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

/** Wall posts: creating, editing, sharing, the action sheets, reactions. */
public class PostTest extends WithLocalServers {

    /**
     * Runs before each test; the static fields outlive any one screen, so an attachment flag left
     * by one test would otherwise reach the next composer.
     */
    @Before
    public void nothingIsAttached() {
        // The composers keep what is attached in static fields.
        PostProfileActivity.strCheckImage = "";
        UpdateWallPostActivity.strCheckImagePro = "";
    }

    @Test
    public void aPostWithAMentionAndAPickedImageReachesTheServer() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        newUser("bobby", "Bob", "Ray");
        signIn(ann);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        PostProfileActivity screen = open(PostProfileActivity.class, new Intent(context(), PostProfileActivity.class));

        EditText text = screen.findViewById(R.id.descriptionid);
        // Typing one character at a time lets the mention watcher see "@bob" grow; the first
        // suggestion then replaces it with the username bobby.
        type(text, "Hello @bob");
        firstSuggestion().performClick();
        assertEquals("Hello bobby", text.getText().toString().trim());

        // The attachment buttons ignore a tap within a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.iv_imageFile).performClick();
        // The gallery choice starts ImagePickerActivity for a result; pickImage runs that picker,
        // and its answer is delivered back to the composer.
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryId).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, pickImage(toPicker));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_attached_Image).getVisibility());

        // A successful post finishes the composer; the stored post then carries the words, the
        // image type, the public audience and an image the servers serve back.
        screen.findViewById(R.id.postbtn).performClick();
        waitFor(screen::isFinishing);
        // This test creates only one post, so the first value in the store is that post.
        JsonObject post = api.posts.posts.values().iterator().next();
        assertEquals("Hello bobby", post.get("walltext").getAsString());
        assertEquals("image", post.get("attachmentType").getAsString());
        assertEquals("public", post.get("wallType").getAsString());
        assertTrue(fetch(post.get("mediaUrl").getAsString()).length > 0);
    }

    /** A video from the gallery goes to the video host, and the post carries its stream. */
    @Test
    public void aVideoPickedFromTheGalleryIsStreamedAndPosted() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        PostProfileActivity screen = open(PostProfileActivity.class, new Intent(context(), PostProfileActivity.class));

        // The video button leads straight to an ACTION_PICK gallery Intent, while the image button
        // goes through ImagePickerActivity.
        screen.findViewById(R.id.iv_videoFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryId).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri video = Uri.parse("content://media/external/video/media/9");
        // Eight bytes are registered at the content URI; the upload is checked below by fetching
        // the same eight back.
        shadowOf(context().getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_attached_video).getVisibility());

        ((EditText) screen.findViewById(R.id.descriptionid)).setText("Look at this");
        screen.findViewById(R.id.postbtn).performClick();
        waitFor(screen::isFinishing);
        JsonObject post = api.posts.posts.values().iterator().next();
        assertEquals("video", post.get("attachmentType").getAsString());
        assertEquals(8, fetch(post.get("mediaUrl").getAsString()).length);
        // The thumbnail is expected under the video's own URL, so only its prefix is compared.
        assertTrue(post.get("thumbnailUrl").getAsString().startsWith(post.get("mediaUrl").getAsString()));
    }

    /** A video picked in the editor is uploaded with its thumbnail, and the post carries it. */
    @Test
    public void aVideoPickedInTheEditorIsUploadedAndPosted() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        String id = newPost(ann, "Waves");
        // menuItem opens the post's action sheet and taps edit, and the editor opens on the Intent
        // that tap starts.
        UpdateWallPostActivity editor = open(UpdateWallPostActivity.class, menuItem(openPost(id), R.id.editActivityTv));
        pickVideo(editor);
        editor.findViewById(R.id.postbtn).performClick();
        waitFor(editor::isFinishing);
        JsonObject post = api.posts.posts.get(id);
        assertEquals("video", post.get("attachmentType").getAsString());
        // The editor's upload stores the same eight bytes that pickVideo registered.
        assertEquals(8, fetch(post.get("mediaUrl").getAsString()).length);
    }

    /** Picks a short video from the gallery with the screen's video button, as the user does. */
    static void pickVideo(Activity screen) {
        // The same steps as the composer test above; the screen must have iv_videoFile and must
        // show the attachment dialog with galleryId.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.iv_videoFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryId).performClick();
        Uri video = Uri.parse("content://media/external/video/media/9");
        shadowOf(context().getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        // The gallery answer goes to whatever the screen last started for a result, so nothing
        // else may be started for a result between the tap and this line.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(video));
    }

    /** A voice clip recorded for the post is stored and goes out with it. */
    @Test
    public void aRecordedVoiceClipIsUploadedAndPostedWithTheWords() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // start rather than open keeps the ActivityController, which the test needs later to pause
        // and resume the composer.
        ActivityController<PostProfileActivity> controller = start(PostProfileActivity.class,
                new Intent(context(), PostProfileActivity.class));
        PostProfileActivity screen = controller.get();

        screen.findViewById(R.id.recordAudioll).performClick();
        // The record tap can pass through Dexter's permission screen first; afterPermissions gets
        // past it and returns the recorder's Intent.
        ProfileWallAudioRecordingActivity recorder = open(ProfileWallAudioRecordingActivity.class, afterPermissions(screen));
        recorder.findViewById(R.id.record).performClick();
        // Three seconds of main-looper time pass between record and stop, and stopping finishes
        // the recorder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.stop).performClick();
        assertTrue(recorder.isFinishing());
        // What the microphone recorded into the file the recorder named.
        Files.write(new File(Utils.getStringPref(context(), Utils.audioPostUrl)).toPath(), new byte[]{1, 2, 3});

        // Pausing and resuming the composer makes it notice the finished recording and show the
        // yesnoll confirm views.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yesnoll).getVisibility());
        // Confirming uploads the clip, which the toast announces, before the post itself is sent.
        screen.findViewById(R.id.done_Iv).performClick();
        waitFor(() -> "Audio Attached..".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.descriptionid)).setText("Hear me out");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.postbtn).performClick();
        waitFor(screen::isFinishing);
        JsonObject post = api.posts.posts.values().iterator().next();
        assertEquals("Hear me out", post.get("walltext").getAsString());
        // The three bytes written into the recording file are what the servers return for
        // audioUrl.
        assertEquals(3, fetch(post.get("audioUrl").getAsString()).length);
    }

    /** A room from MyRoomDialog goes out as the post's attachment, to the audience PostTypeDialog picked. */
    @Test
    public void aRoomPickedInMyRoomDialogIsPostedToTheChosenAudienceAndBarsMedia() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        // createevent answers with the new room's eventId, compared later with the post's
        // attachmentId.
        String room = post("v3/createevent", tokenOf(ann), "eventName", "Late jazz", "eventType", "public",
                "date", "2031-05-01", "time", "18:00", "roomType", "0", "roomPrice", "0")
                .getAsJsonObject("data").get("eventId").getAsString();
        // withRoomAttached picks Ann's only room in MyRoomDialog, and the composer then shows the
        // room's name.
        PostProfileActivity screen = withRoomAttached();
        assertEquals("Late jazz", ((TextView) screen.findViewById(R.id.groupnameid)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_attached_room).getVisibility());

        // With a room attached the media buttons refuse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.iv_imageFile).performClick();
        assertEquals("Please remove room attachment before attaching an image", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The audience button opens PostTypeDialog as a sheet; choosing social and done sets the
        // label to Social Post.
        screen.findViewById(R.id.llPost_Type).performClick();
        DialogFragment audience = sheet(screen);
        audience.getView().findViewById(R.id.radioButton_social).performClick();
        audience.getView().findViewById(R.id.tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Social Post", ((TextView) screen.findViewById(R.id.tvPostType)).getText().toString());

        ((EditText) screen.findViewById(R.id.descriptionid)).setText("Join us tonight");
        screen.findViewById(R.id.postbtn).performClick();
        waitFor(screen::isFinishing);
        JsonObject post = api.posts.posts.values().iterator().next();
        // A room attachment is stored as type event with the room's id, and the chosen audience is
        // stored as wallType social.
        assertEquals("event", post.get("attachmentType").getAsString());
        assertEquals(room, post.get("attachmentId").getAsString());
        assertEquals("social", post.get("wallType").getAsString());
    }

    /** A room attached and then removed again leaves a plain post, not one for a room "0". */
    @Test
    public void aRoomRemovedFromTheComposerLeavesAPlainPost() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        post("v3/createevent", tokenOf(ann), "eventName", "Late jazz", "eventType", "public",
                "date", "2031-05-01", "time", "18:00", "roomType", "0", "roomPrice", "0");
        PostProfileActivity screen = withRoomAttached();
        // Removing the room hides its group and clears the attachment entirely, so the post goes
        // out with an empty attachmentType.
        screen.findViewById(R.id.delete_attachment_event).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.group_attached_room).getVisibility());

        ((EditText) screen.findViewById(R.id.descriptionid)).setText("Just words");
        screen.findViewById(R.id.postbtn).performClick();
        waitFor(screen::isFinishing);
        JsonObject post = api.posts.posts.values().iterator().next();
        assertEquals("Just words", post.get("walltext").getAsString());
        assertEquals("", post.get("attachmentType").getAsString());
    }

    /** A word of a room's name typed in MyRoomDialog's search lists that room, and the spinner is gone. */
    @Test
    public void searchingMyRoomDialogForAWordOfARoomsNameListsThatRoom() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        post("v3/createevent", tokenOf(ann), "eventName", "Late jazz", "eventType", "public",
                "date", "2031-05-01", "time", "18:00", "roomType", "0", "roomPrice", "0");
        post("v3/createevent", tokenOf(ann), "eventName", "Morning yoga", "eventType", "public",
                "date", "2031-05-02", "time", "08:00", "roomType", "0", "roomPrice", "0");
        PostProfileActivity screen = open(PostProfileActivity.class, new Intent(context(), PostProfileActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_myrroms).performClick();
        View rooms = sheet(screen).getView();
        RecyclerView list = rooms.findViewById(R.id.rv_upcomingList1);
        // Both rooms load before the search, so the filtered count of one is a drop from two.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Typing character by character lets the search field filter after each key; "jazz"
        // matches only Late jazz.
        type(rooms.findViewById(R.id.search_event_up), "jazz");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Late jazz", ((TextView) row(list, 0).findViewById(R.id.groupnameid)).getText().toString());
        // The loading spinner must be hidden once results are shown.
        assertEquals(View.GONE, rooms.findViewById(R.id.progress_bar1).getVisibility());
    }

    /** The composer with the user's only room picked in MyRoomDialog. */
    private static PostProfileActivity withRoomAttached() {
        // Precondition: the signed-in user has exactly one room, which the wait for a single row
        // depends on.
        PostProfileActivity screen = open(PostProfileActivity.class, new Intent(context(), PostProfileActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_myrroms).performClick();
        DialogFragment rooms = sheet(screen);
        RecyclerView list = rooms.getView().findViewById(R.id.rv_upcomingList1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row's radio button selects the room, tv_done hands it to the composer, and idling
        // runs that handoff.
        row(list, 0).findViewById(R.id.radioButton_myroom).performClick();
        rooms.getView().findViewById(R.id.tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Nothing to post, a listed word, and a refused token: each is stopped, the last by signing out. */
    @Test
    public void theComposerRefusesAnEmptyOrProfanePostAndSignsOutOnARefusedToken() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        PostProfileActivity screen = open(PostProfileActivity.class, new Intent(context(), PostProfileActivity.class));
        EditText text = screen.findViewById(R.id.descriptionid);
        View postButton = screen.findViewById(R.id.postbtn);

        // A description of only spaces counts as none.
        text.setText("   ");
        postButton.performClick();
        assertEquals("Please enter post wall description", ShadowToast.getTextOfLatestToast());

        // A word on the filter list refuses the post with its own message.
        text.setText("you biatch");
        postButton.performClick();
        assertEquals("Please enter appropriate Description", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The server does not recognise this access token, so the post request is refused: the
        // composer closes, nothing is stored, LoginActivity starts and the stored userId is
        // emptied.
        Utils.setStringPref(context(), Utils.access_token, "a-token-the-server-no-longer-knows");
        text.setText("Hello");
        postButton.performClick();
        waitFor(screen::isFinishing);
        assertTrue(api.posts.posts.isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils.getStringPref(context(), Utils.userId));
    }

    @Test
    public void theAuthorEditsAPostFromItsActionSheet() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        String id = newPost(ann, "First draft");
        ShareWallPostActivity screen = openPost(id);

        // The editor opens with the post's current words, and saving replaces walltext on the same
        // post id.
        UpdateWallPostActivity editor = open(UpdateWallPostActivity.class, menuItem(screen, R.id.editActivityTv));
        EditText text = editor.findViewById(R.id.descriptionid);
        assertEquals("First draft", text.getText().toString());
        text.setText("Second draft");
        editor.findViewById(R.id.postbtn).performClick();
        waitFor(editor::isFinishing);
        assertEquals("Second draft", api.posts.posts.get(id).get("walltext").getAsString());
    }

    /** Changing only the words keeps what the post carries: its picture, or its upcoming room. */
    @Test
    public void editingTheWordsKeepsThePicturesAndTheRoomOfAPost() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        // picture is a URL on the local api server, and the edit must keep it exactly.
        String picture = api.url() + "images/1/public";
        // newPost's extra pairs add or override form fields; attachmentType 3 with a mediaUrl
        // makes a picture post, and 1 with an attachmentId makes a room post, and after the edits
        // these read back as image and event.
        String withImage = newPost(ann, "Sunset", "attachmentType", "3", "mediaUrl", picture);
        String room = post("v3/createevent", tokenOf(ann), "eventName", "Late jazz", "eventType", "public",
                "date", "2031-05-01", "time", "18:00", "roomType", "0", "roomPrice", "0")
                .getAsJsonObject("data").get("eventId").getAsString();
        String withRoom = newPost(ann, "Come along", "attachmentType", "1", "attachmentId", room);

        UpdateWallPostActivity editor = open(UpdateWallPostActivity.class, menuItem(openPost(withImage), R.id.editActivityTv));
        ((EditText) editor.findViewById(R.id.descriptionid)).setText("Sunset at sea");
        editor.findViewById(R.id.postbtn).performClick();
        waitFor(editor::isFinishing);
        assertEquals("image", api.posts.posts.get(withImage).get("attachmentType").getAsString());
        assertEquals(picture, api.posts.posts.get(withImage).get("mediaUrl").getAsString());

        UpdateWallPostActivity roomEditor = open(UpdateWallPostActivity.class, menuItem(openPost(withRoom), R.id.editActivityTv));
        // The room editor loads the room before showing it, so the group's visibility is waited
        // for.
        waitFor(() -> roomEditor.findViewById(R.id.group_attached_room).getVisibility() == View.VISIBLE);
        assertEquals("Late jazz", ((TextView) roomEditor.findViewById(R.id.groupnameid)).getText().toString());
        ((EditText) roomEditor.findViewById(R.id.descriptionid)).setText("Come along, all");
        roomEditor.findViewById(R.id.postbtn).performClick();
        waitFor(roomEditor::isFinishing);
        assertEquals("Come along, all", api.posts.posts.get(withRoom).get("walltext").getAsString());
        // An edit of the words alone keeps both the type and the room id.
        assertEquals("event", api.posts.posts.get(withRoom).get("attachmentType").getAsString());
        assertEquals(room, api.posts.posts.get(withRoom).get("attachmentId").getAsString());
    }

    @Test
    public void aPostIsSharedToTheUsersOwnWall() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String original = newPost(bob, "Big news");
        ShareWallPostActivity screen = openPost(original);

        // shareItem opens the share sheet and picks sharing to the user's own wall.
        AllShareUserPostActivity share = open(AllShareUserPostActivity.class, shareItem(screen, R.id.llShareMyPost));
        assertEquals("You are sharing @bob's  post", ((TextView) share.findViewById(R.id.tvUName)).getText().toString());
        ((EditText) share.findViewById(R.id.descriptionid)).setText("Worth a read");
        share.findViewById(R.id.tvPost).performClick();
        waitFor(share::isFinishing);

        // The repost is the stored post whose id differs from the original's.
        JsonObject repost = api.posts.posts.values().stream().filter(p -> !p.get("wallpostId").getAsString().equals(original))
                .findFirst().get();
        assertEquals(ann.get("userId").getAsString(), repost.get("userId").getAsString());
        assertEquals("Worth a read", repost.get("walltext").getAsString());
        // A share is stored as Ann's post of type post, pointing at the original's id and carrying
        // her words.
        assertEquals("post", repost.get("attachmentType").getAsString());
        assertEquals(original, repost.get("attachmentId").getAsString());
    }

    /** "Share other" hands the post's own link to the system's share sheet. */
    @Test
    public void sharingElsewhereHandsThePostsLinkToTheChooser() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        String id = newPost(ann, "Big news");
        // The chooser wraps an ACTION_SEND Intent whose text is the post's link, and
        // Link_Click.Link_a reads the post id back out of that link.
        Intent chooser = shareItem(openPost(id), R.id.llShareOther);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(id, Link_Click.Link_a(link));
    }

    /** A share needs words, and a share of a post deleted meanwhile closes the screen for a fresh feed. */
    @Test
    public void aShareNeedsWordsAndClosesWhenTheOriginalIsGone() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String original = newPost(bob, "Big news");
        AllShareUserPostActivity share = open(AllShareUserPostActivity.class, shareItem(openPost(original), R.id.llShareMyPost));

        // Without words the share is refused with a toast before any request is made.
        share.findViewById(R.id.tvPost).performClick();
        assertEquals("Please enter Description", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Bob deletes the original after the share screen has opened, so the share meets a missing
        // post.
        post("1/deletewallpost", tokenOf(bob), "wallpostId", original);
        ((EditText) share.findViewById(R.id.descriptionid)).setText("Worth a read");
        share.findViewById(R.id.tvPost).performClick();
        waitFor(share::isFinishing);
        // The store is empty: the original is gone and no repost was stored, and refreshData is
        // set.
        assertTrue(api.posts.posts.isEmpty());
        assertEquals("refresh", Utils.getStringPref(context(), Utils.refreshData));
    }

    @Test
    public void theAuthorDeletesAPostFromItsActionSheet() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        String id = newPost(ann, "Oops");
        ShareWallPostActivity screen = openPost(id);
        // row lays the single post out so that its menu button can be tapped.
        View post = row(screen.findViewById(R.id.rvPost), 0);
        post.findViewById(R.id.ivMenu).performClick();
        DialogFragment menu = sheet(screen);
        // On the author's own post the sheet hides report and offers delete, which first asks for
        // confirmation in a dialog.
        assertEquals(View.GONE, menu.getView().findViewById(R.id.reportActivityTv).getVisibility());
        menu.getView().findViewById(R.id.deleteActivityTv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove post?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        // Confirming removes the post on the server, closes the single-post screen and shows the
        // toast.
        confirm.findViewById(R.id.tv_ok).performClick();
        waitFor(screen::isFinishing);
        assertTrue(api.posts.posts.isEmpty());
        assertEquals("Post is Removed", ShadowToast.getTextOfLatestToast());
    }

    /** On someone else's post the sheet offers no edit or delete, but copies the link and reports. */
    @Test
    public void anotherUsersPostCanBeCopiedAndReportedButNotChanged() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String id = newPost(bob, "Big news");
        ShareWallPostActivity screen = openPost(id);

        View post = row(screen.findViewById(R.id.rvPost), 0);
        post.findViewById(R.id.ivMenu).performClick();
        DialogFragment menu = sheet(screen);
        assertEquals(View.GONE, menu.getView().findViewById(R.id.editActivityTv).getVisibility());
        assertEquals(View.GONE, menu.getView().findViewById(R.id.deleteActivityTv).getVisibility());
        // Copying puts the post's link on the clipboard, and Link_Click.Link_a gives back the same
        // id from it.
        menu.getView().findViewById(R.id.copyActivityLinkTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, Link_Click.Link_a(clipboard.getText().toString()));

        // menuItem opens the sheet again and taps report, which starts ReportUserActivity with the
        // post id as wallID.
        Intent report = menuItem(screen, R.id.reportActivityTv);
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(id, report.getStringExtra("wallID"));
    }

    @Test
    public void aReactionPickedFromThePopupShowsAndListsTheReactor() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String id = newPost(bob, "Big news");
        ShareWallPostActivity screen = openPost(id);
        View post = row(screen.findViewById(R.id.rvPost), 0);
        View like = post.findViewById(R.id.llLike);

        // Together, the long press and the move event to 10, 10 make the like view show the
        // reaction popup.
        like.performLongClick();
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ((ViewGroup) picker.getContentView()).getChildAt(2).performClick();
        waitFor(() -> "Reacted".equals(((TextView) post.findViewById(R.id.tvReaction)).getText().toString()));
        // api.posts.reactions maps each post id to its reactors' userIds and their emoji.
        assertEquals("Love", api.posts.reactions.get(id).get(ann.get("userId").getAsString()));

        // Tapping the reaction count opens the reactors list, headed with the count in brackets.
        post.findViewById(R.id.llLikeCount).performClick();
        AllNewLikeActivity reactors = open(AllNewLikeActivity.class, shadowOf(screen).getNextStartedActivity());
        TextView heading = reactors.findViewById(R.id.tvReactpeople);
        waitFor(() -> heading.getText().toString().equals("People who reacted (1)"));
        RecyclerView list = reactors.findViewById(R.id.rv_all_like_list_id);
        assertEquals("Ann Lee", ((TextView) row(list, 0).findViewById(R.id.userfullname)).getText().toString());

        // A pull to refresh lists whoever reacted since.
        post("1/setwalllike", tokenOf(bob), "wallpostId", id, "emoji", "Like");
        // onRefresh is called directly, as the pull gesture would call it, and reloads both the
        // heading and the rows from the server.
        reactors.onRefresh();
        waitFor(() -> heading.getText().toString().equals("People who reacted (2)"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** A tap likes; a tap on a post the user reacted to takes the reaction back. */
    @Test
    public void aTapLikesAndASecondTapTakesTheReactionBack() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String id = newPost(bob, "Big news");
        ShareWallPostActivity screen = openPost(id);
        View post = row(screen.findViewById(R.id.rvPost), 0);
        TextView reaction = post.findViewById(R.id.tvReaction);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A plain tap on a post Ann has not reacted to stores Like and shows Reacted.
        post.findViewById(R.id.llLike).performClick();
        waitFor(() -> "Reacted".equals(reaction.getText().toString()));
        assertEquals("Like", api.posts.reactions.get(id).get(ann.get("userId").getAsString()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap removes Ann's reaction, the label returns to Like, and the post's reaction
        // map ends empty.
        post.findViewById(R.id.llLike).performClick();
        waitFor(() -> "Like".equals(reaction.getText().toString()));
        assertTrue(api.posts.reactions.get(id).isEmpty());
    }

    @Test
    public void aSinglePostShowsItsPictureAndItsVideoFullScreen() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        // Here type 3 makes a picture post and type 4 a video post; Cloude_Image_Prifix builds the
        // image URL.
        String image = newPost(bob, "Sunset", "attachmentType", "3", "mediaUrl", Utils.Cloude_Image_Prifix + "5/public");
        ShareWallPostActivity screen = openPost(image);
        View post = row(screen.findViewById(R.id.rvPost), 0);
        assertEquals("Sunset", ((TextView) post.findViewById(R.id.tvDescription)).getText().toString());
        post.findViewById(R.id.ivRoomImage).performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        // The full-screen Intent carries the same image path with its last segment swapped:
        // 5/public becomes 5/activity.
        assertEquals(Utils.Cloude_Image_Prifix + "5/activity", full.getStringExtra("mediaURL"));
        assertTrue(open(FullScreenImageActivity.class, full).findViewById(R.id.ivTouch).isShown());

        String clip = api.url() + "stream/8";
        String video = newPost(bob, "Waves", "attachmentType", "4", "mediaUrl", clip, "thumbnailUrl", clip + "/thumbnail");
        ShareWallPostActivity second = openPost(video);
        row(second.findViewById(R.id.rvPost), 0).findViewById(R.id.ivRoomVideo).performClick();
        VideoPlayerActivity player = open(VideoPlayerActivity.class, shadowOf(second).getNextStartedActivity());
        // The player is given the clip's own URL, not the thumbnail's.
        assertEquals(clip, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    /** A comment notification goes on to the comments; a post the user may not see shows none. */
    @Test
    public void aCommentNotificationOpensTheCommentsAndAHiddenPostShowsNone() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        JsonObject bob = newUser("bob", "Bob", "Ray");
        signIn(ann);
        String mine = newPost(ann, "Mine");
        // NowallPostType wallPostComment makes the screen move on to the comments once the post
        // has loaded.
        ShareWallPostActivity screen = open(ShareWallPostActivity.class, new Intent(context(), ShareWallPostActivity.class)
                .putExtra("ShareWallPostId", mine).putExtra("NowallPostType", "wallPostComment"));
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rvPost)).getAdapter().getItemCount() == 1);
        // The comments screen starts some time after the post shows, so three seconds are idled
        // before the application's record of started activities is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllNewCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mine, next.getStringExtra("wallpid"));
        // The comments screen gets the post id as wallpid and the post author's id as userID.
        assertEquals(ann.get("userId").getAsString(), next.getStringExtra("userID"));

        // A private post by Bob, which Ann may not see, leaves the list hidden and llNoWallPost
        // shown.
        String hidden = newPost(bob, "Just me", "type", "private");
        ShareWallPostActivity none = open(ShareWallPostActivity.class,
                new Intent(context(), ShareWallPostActivity.class).putExtra("ShareWallPostId", hidden));
        waitFor(() -> none.findViewById(R.id.rvPost).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.llNoWallPost).getVisibility());
    }

    /** A post of the user on the server, as PostProfileActivity sends it. */
    static String newPost(JsonObject user, String text, String... fields) throws IOException {
        // A LinkedHashMap keeps the fields in order and lets a pair in fields replace a default in
        // place: passing type, private swaps public for private.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("wallpostText", text);
        form.put("type", "public");
        form.put("userId", user.get("userId").getAsString());
        // fields is read as name, value pairs, so it must have an even length; with an odd length
        // the last name has no value and fields[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        List<String> pairs = new ArrayList<>();
        // The map is flattened back into alternating names and values for post; text Hello with no
        // extras gives wallpostText, Hello, type, public, userId and the user's id.
        form.forEach((name, value) -> {
            pairs.add(name);
            pairs.add(value);
        });
        // Returns the id the server assigned, taken from data.wallpostId in its answer.
        return post("v5/setwallpost", tokenOf(user), pairs.toArray(new String[0]))
                .getAsJsonObject("data").get("wallpostId").getAsString();
    }

    /** The single post screen for the post, once the post is on it. */
    static ShareWallPostActivity openPost(String id) {
        ShareWallPostActivity screen = open(ShareWallPostActivity.class,
                new Intent(context(), ShareWallPostActivity.class).putExtra("ShareWallPostId", id));
        // The post has loaded once the list holds its single row.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rvPost)).getAdapter().getItemCount() == 1);
        return screen;
    }

    /** Opens the post's action sheet, taps the item and returns the screen it starts. */
    static Intent menuItem(ShareWallPostActivity screen, int item) {
        // Row 0 is the only post on this screen; its menu button opens the action sheet that sheet
        // then finds.
        row(screen.findViewById(R.id.rvPost), 0).findViewById(R.id.ivMenu).performClick();
        sheet(screen).getView().findViewById(item).performClick();
        // Returns null when the tapped item starts no activity, since getNextStartedActivity then
        // has nothing to give.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the post's share sheet, taps the item and returns the screen it starts. */
    static Intent shareItem(ShareWallPostActivity screen, int item) {
        row(screen.findViewById(R.id.rvPost), 0).findViewById(R.id.llShare).performClick();
        sheet(screen).getView().findViewById(item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Lets Dexter's permission check pass and returns the screen the caller then starts. */
    static Intent afterPermissions(Activity screen) {
        // If Dexter's own activity was started to ask for permissions, it is run and the main
        // looper idled, so its answer reaches the screen, which then starts the activity the
        // caller wants.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().startsWith("com.karumi.dexter")) {
            start(DexterActivityClass(), next);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        // Without a Dexter screen, the first started Intent, or null, is returned unchanged.
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> DexterActivityClass() {
        try {
            // Loaded by name; a class that cannot be found fails the test with AssertionError.
            return (Class<? extends Activity>) Class.forName("com.karumi.dexter.DexterActivity");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The bottom sheet that the screen has just shown. */
    static DialogFragment sheet(FragmentActivity screen) {
        // Idling lets a sheet requested by the last tap attach and show before the fragments are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment found = null;
        // Every showing DialogFragment is scanned, and the last one in getFragments order is kept.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                found = (DialogFragment) fragment;
            }
        }
        assertTrue("no sheet", found != null);
        return found;
    }

    /** The row of a list at the position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Width is exactly 1080, and height may grow to at most 5000; the list is then laid out at
        // its measured height, so a tall post row is laid out whole.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position that is still not laid out fails here, with its number in the message.
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The bytes the servers hold at the URL. */
    static byte[] fetch(String url) throws IOException {
        // try-with-resources closes the response; any code but 200 fails the test, and the whole
        // body is read into memory.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    /** Types the text at the end of the field, as the keyboard does, one character at a time. */
    static void type(EditText field, String text) {
        // Focus comes first, since a keyboard types only into a focused field.
        field.requestFocus();
        for (char c : text.toCharArray()) {
            // The cursor moves to the end before each character, as a keyboard leaves it; "Hello
            // @bob" makes ten separate inserts, each seen by the field's watchers.
            field.setSelection(field.length());
            field.getText().insert(field.length(), String.valueOf(c));
        }
    }

    /** The @mention popup's first row, bound once the server's suggestions are in it. */
    static View firstSuggestion() {
        // A one-element array lets the lambda hand the bound row out.
        View[] row = new View[1];
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            // The popup's content is taken to be the suggestions RecyclerView itself.
            RecyclerView list = (RecyclerView) popup.getContentView();
            // A holder for position 0 is created and bound by hand, outside any layout, so the row
            // exists without laying the popup out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(holder, 0);
            row[0] = holder.itemView;
            // Once the bound row has a click listener, the suggestions are in; until then waitFor
            // keeps trying.
            return row[0].hasOnClickListeners();
        });
        return row[0];
    }

    /**
     * Runs the ImagePickerActivity that a screen started, with the gallery handing back a
     * picture, and returns what the picker answers.
     */
    private static Intent pickImage(Intent toPicker) {
        // start creates the picker from the composer's Intent, and the next activity the picker
        // starts is the gallery.
        ImagePickerActivity picker = start(ImagePickerActivity.class, toPicker).get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // The gallery hands back a 40 by 30 bitmap of one colour, compressed to PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(context().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // Delivering the gallery's answer makes the picker finish with RESULT_OK, and its result
        // Intent is what the composer is given.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }
}
