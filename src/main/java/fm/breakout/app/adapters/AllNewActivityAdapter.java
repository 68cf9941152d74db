/*
 * Binds a paged activity feed into a RecyclerView. While a page loads, the last row is a shimmer
 * placeholder. Every other row is chosen by item type: a live-room carousel, a horizontal section
 * list, or a wall post drawn by normalData, dataWithAttachment or sharData. Reactions go through
 * callLikeAPI, which writes the server's counts back into the list and redraws the holder
 * directly. Tapping an attached room first reads Firebase, then asks for permissions and calls
 * joinRoom, or runs checkPayment, which can hand off to Play Billing; the purchase listener
 * consumes the item and reports it through in_App_Payment before joining. Audio taps coordinate
 * three MediaPlayers through playingPosition and playingHolder, and live rows record their
 * Firebase listeners on the holder so they can be removed before it is reused.
 */
package fm.breakout.app.adapters;

import static android.widget.ImageView.ScaleType.FIT_CENTER;
import static fm.breakout.app.App.ThemeCheck;
import static fm.breakout.app.restapi.Utils.Explores_Flag;
import static fm.breakout.app.restapi.Utils.IsNotNull;
import static fm.breakout.app.restapi.Utils.event_name;
import static fm.breakout.app.restapi.Utils.getStringPref;
import static fm.breakout.app.restapi.Utils.setStringPref;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.AllNewCommentActivity;
import fm.breakout.app.AllNewLikeActivity;
import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.FullScreenImageActivity;
import fm.breakout.app.R;
import fm.breakout.app.VideoPlayerActivity;
import fm.breakout.app.WrapContentViewPager;
import fm.breakout.app.adapters.Home_Adapter.HomeTribeAdapter;
import fm.breakout.app.adapters.Home_Adapter.Home_CategoryAdapter;
import fm.breakout.app.adapters.Home_Adapter.Home_FollowAdapter;
import fm.breakout.app.adapters.Home_Adapter.Home_ReplayAdapter;
import fm.breakout.app.adapters.Home_Adapter.Live_Room_List_Adapter;
import fm.breakout.app.dialogs.EditDeletePostDialog;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.SharePostDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.fragments.AllNewFragment;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.MData;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.models.WallLikeModel;
import fm.breakout.app.models.WallLikes;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feed adapter that binds shimmer loading rows and post rows. Post rows are drawn as live events,
 * horizontal sections (categories, followers, replays, tribes) or wall posts with reactions,
 * depending on the item type.
 *
 * Adapter for activity feed rows. All playback state is static, so every instance shares one
 * playing row, one holder and three MediaPlayers.
 *
 * Adapter for the activity feed. Its list, players, playing position and context are static, so
 * every instance shares them, and they must be set before any row is bound.
 *
 * The players, RTC engine, room name, playing holder, list and activity are static. Every adapter
 * instance and the other screens therefore share them, and the last assignment wins.
 *
 * Context, players, playing holder, data list and room name are static, so every instance of this
 * adapter shares them.
 *
 * Feed adapter whose data list, context and audio playback state are static. Every instance shares
 * one list and one set of players.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns VIEW_TYPE_LOADING only for the last index, and only while
     * isLoaderVisible is set. Every other row gets this value, and so does every row when the flag
     * is clear.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * onCreateViewHolder inflates the shimmer layout for this value and the post layout for
     * VIEW_TYPE_NORMAL. Any other value leaves the holder null.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * Assigned by the three-argument constructor and read by getItemCount, onBindViewHolder and
     * AllCommentLikeClass.onClick. addLoading, removeLoading and callLikeAPI change the list, and
     * Check_Room_Live flags its items, so the adapter itself writes into the list its caller
     * passed in.
     */
    public static List<MData> mDataList;
    /**
     * The constructor casts this same Activity to FragmentActivity, so the caller must pass a
     * FragmentActivity or construction throws ClassCastException. Most theme checks, preference
     * reads, toasts, dialogs and Intents below go through it.
     */
    public static Activity context;
    /**
     * live_room clears and refills this list on each bind of a liveEvent row. It then hands the
     * same list object to the new Live_Room_List_Adapter, so two live rows bound one after the
     * other end up sharing its contents.
     */
    static List<Event> eventRoomList = new ArrayList<>();
    public static String strPass;
    /**
     * live_room replaces this with the live pager adapter's page count, and the page-change
     * listener snaps back from page MAX_LAYOUTS - 1. The field is static, so the most recent
     * live_room bind sets the limit that every attached listener compares against.
     */
    private static int MAX_LAYOUTS = 3;
    /**
     * player, playerNormal and playerShare are static, so every adapter instance shares them. Each
     * click handler releases the other two players before it starts, which keeps at most one
     * stream audible.
     *
     * Only `player` is paused, resumed and released by the row audio button. The other two players
     * are released by their own release methods.
     */
    public static MediaPlayer player = null;
    /**
     * Plays the post's own audio, or the inner post's audio in a shared post. It is created only
     * by startNormalURLPlayer and toggled by the llNormalAudioPlay handlers in dataWithAttachment,
     * sharData and normalData.
     */
    public static MediaPlayer playerNormal = null;
    /**
     * Plays the sharer's own audio on a shared post. It is created only by startShareURLPlayer and
     * toggled only by the llShareAudioPlay handler in sharData.
     */
    public static MediaPlayer playerShare = null;
    /**
     * One holder reference is shared by player, playerNormal and playerShare, so each release
     * method resets icons on the same row.
     *
     * The holder whose audio controls show the current playback state. It is re-pointed when the
     * playing row is rebound to a recycled holder.
     *
     * The holder whose share-audio icon is updated while the share player runs.
     *
     * These hold the row that owns `player` and its absolute adapter position. They are compared
     * on each audio tap and replaced when another row starts playing.
     */
    public static AllCommentLikeClass playingHolder = null;
    /**
     * Adapter position of the row whose audio is loaded in playerNormal. Compared against the
     * bound position to tell "same row, toggle" from "new row, switch".
     *
     * playingPosition and playingHolder are static too. They tie the active stream to one adapter
     * position and the holder currently drawing it, and both are read again on every bind.
     */
    public static int playingPosition = -1;
    /**
     * Recomputed on each ivMenu tap and put into that dialog's bundle. An ivShareMenu tap sends
     * whatever value the last ivMenu tap on this instance left, or the initial true if ivMenu was
     * never tapped.
     */
    public Boolean flag_TimelineShare = true;
    /**
     * Replaced by live_room on every live-row bind, so it holds only the newest carousel adapter.
     */
    public static Live_Room_List_Adapter viewPagerAdapter;
    /**
     * live_room calls AllNewFragment.getAllEventsTotalUsersCount1 only while this is true, and
     * clears it before the call, so later live-row binds skip the call while it stays false.
     */
    public static boolean flag_for_room_update = true;
    /**
     * Created by joinRoomChannel. leaveChannel destroys it and sets the field back to null.
     */
    public static RtcEngine mRtcEngine;
    /**
     * joinRoomChannel sets this true before it builds the engine, and leaveChannel clears it.
     */
    public static boolean isRoomJoined = false;
    /**
     * Reloaded from the event_name preference on each row bind and on each normal or share audio
     * tap. A non-empty value blocks those taps with a toast, and the three start methods lower the
     * RTC volume while a clip loads and restore it when the clip completes.
     */
    public static String roomName = "";
    /**
     * leaveChannel tears down the RTC engine only while this is true, and resets it as its first
     * step.
     */
    public static boolean isSpeakButtonLongPressed = false;
    public static boolean isError = false;
    /**
     * The delayed runnable in checkPayment sets eID and eventData together, just before the
     * billing flow opens. The purchase listener built in the constructor reads them, so a
     * completed purchase is matched to the room that started the most recent payment attempt.
     */
    String eID;
    Event eventData;
    /**
     * Per-instance tap debounce timestamp, in elapsedRealtime milliseconds. It is shared by every
     * row bound by this adapter.
     *
     * This timestamp belongs to the adapter, not the row, so a like tap on one row also blocks
     * like taps on every other row for 500 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Set by addLoading and cleared by removeLoading. It alone decides whether the last index is
     * drawn as the shimmer row.
     */
    private boolean isLoaderVisible = false;
    /**
     * Set by the long-click on llLike and cleared by llLike's touch listener, which forwards
     * exactly one touch event to the reaction popup for each long press.
     */
    private boolean isReactionButtonLongPressed = false;
    /**
     * Shown at the start of checkPayment and in_App_Payment and closed again from their callbacks.
     */
    LoadingDialog loadingDialog;
    /**
     * Retrofit service created once per adapter. It is used for the payment check, the in-app
     * transaction report and the reaction call.
     */
    CallApi apiService;
    /**
     * The same object as context, kept with its FragmentActivity type for the support fragment
     * manager, runOnUiThread and launching the billing flow.
     */
    FragmentActivity fragmentActivity;
    /**
     * Built in the constructor together with its purchase listener. It is connected only when
     * connectToGooglePlayBilling runs, which reconnects whenever the service disconnects.
     */
    BillingClient billingClient;
    /**
     * Holds the formatted price string of the last queried SkuDetails. handlePurchase passes it
     * through Utils.getCurrencyCode when it reports the purchase.
     */
    String strCurrencyCode;

    /**
     * Assigns nothing. An instance built this way has null loadingDialog, apiService,
     * fragmentActivity and billingClient, and the static list and context keep whatever the last
     * three-argument constructor set.
     */
    public AllNewActivityAdapter() {
    }

    /**
     * Each call replaces the static context, list and strPass for all instances. It then builds
     * this instance's loading dialog, API service and billing client; the client is built here but
     * not connected.
     */
    public AllNewActivityAdapter(Activity context, List<MData> mDataList, String strPass) {
        this.context = context;
        this.strPass = strPass;
        this.mDataList = mDataList;
        loadingDialog = new LoadingDialog(context);
        apiService = ApiClient.getClient().create(CallApi.class);
        fragmentActivity = (FragmentActivity) context;
        // The listener below receives the result of each billing flow launched from
        // getProductDetails. Pending purchases are enabled on the builder.
        billingClient = BillingClient.newBuilder(fragmentActivity)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Only an OK result that carries a list is processed. Within it, each purchase
                    // that is PURCHASED and not yet acknowledged is consumed; pending or already
                    // acknowledged purchases are skipped without a message.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                // eID and eventData are read when the listener fires, not taken
                                // from the purchase, so the purchase pairs with whichever room
                                // checkPayment prepared last.
                                handlePurchase(purchase, eID, eventData);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Each non-OK branch shows one short toast on the UI thread: cancelled,
                        // already owned, or the billing library's debug message.
                        fragmentActivity.runOnUiThread(() -> {
                            Toast.makeText(fragmentActivity, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                        });
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        fragmentActivity.runOnUiThread(() -> {
                            Toast.makeText(fragmentActivity, "Already Purchased", Toast.LENGTH_SHORT).show();
                        });
                    } else {
                        fragmentActivity.runOnUiThread(() -> {
                            // This fallback also covers an OK result with a null list, which shows
                            // the debug message.
                            Toast.makeText(fragmentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }).build();

    }

    /**
     * Static, so other screens can end the channel without an adapter instance. Nothing happens
     * unless isSpeakButtonLongPressed is set.
     */
    public static void leaveChannel() {
        if (isSpeakButtonLongPressed) {
            isSpeakButtonLongPressed = false;
            isRoomJoined = false;
            // Leaves the channel, sets the playback volume to App.room_Volume_0 on the same
            // engine, drops the field and calls RtcEngine.destroy(). The flag was reset first, so
            // a second call returns without touching the now-null field.
            mRtcEngine.leaveChannel();
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }

    /**
     * Resets the description-audio icon on playingHolder, releases player and forgets
     * playingPosition. playingPosition is shared with the other two players, so afterwards a
     * normal or share tap on the row that was playing is handled as a new-row start.
     */
    public static void releaseMediaPlayer() {
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }

        // A null player is allowed, so this can be called repeatedly. The field and the position
        // are reset either way.
        if (player != null) {
            player.release();
        }

        player = null;
        playingPosition = -1;
    }

    /**
     * Shows the idle play icon on the holder's description button, choosing the dark or light
     * drawable from App.ThemeCheck.
     */
    public static void changebackgroundthemeunplaying(AllNewActivityAdapter.AllCommentLikeClass aclc) {

        if (App.ThemeCheck(context)) {
            aclc.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        } else {
            aclc.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }


    }

    /**
     * Light-theme icon update for the description player. Neither player nor playingHolder is
     * checked here, so both must be non-null.
     */
    public static void updatePlayingView() {
        if (player.isPlaying()) {

            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);

        } else {

            playingHolder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);

        }
    }

    /**
     * Resets ivNormalAudioPlay on the given holder to the idle wave icon for the current theme.
     */
    public static void changeBackPlayingNormal(AllNewActivityAdapter.AllCommentLikeClass userHolder) {
        if (App.ThemeCheck(context)) {
            userHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            userHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }

    }

    /**
     * Releases playerNormal and resets its icon on playingHolder. playerNormal's completion
     * listener also calls this, so a finished clip leaves no player and playingPosition at -1.
     */
    public static void releaseNormalPlayer() {
        if (playingHolder != null) {
            changeBackPlayingNormal(playingHolder);
        }
        if (playerNormal != null) {
            playerNormal.release();
        }
        playerNormal = null;
        playingPosition = -1;
    }

    /**
     * Resets ivShareAudioPlay on the given holder to the idle wave icon for the current theme.
     */
    public static void changeBackPlayingShare(AllNewActivityAdapter.AllCommentLikeClass userHolder) {
        if (App.ThemeCheck(context)) {
            userHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            userHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }

    }

    /**
     * Counterpart of releaseNormalPlayer for playerShare. It runs from the normal and description
     * handlers when playerShare is playing, and from playerShare's completion listener.
     */
    public static void releaseSharePlayer() {
        if (playingHolder != null) {
            changeBackPlayingShare(playingHolder);
        }
        if (playerShare != null) {
            playerShare.release();
        }
        playerShare = null;
        playingPosition = -1;
    }

    /**
     * Draws up to three member avatars for an attached live room. With more than three members,
     * three pictures load, ivLive3 is hidden and rlliveData shows a counter. An empty list returns
     * without touching any view, so avatars from earlier data stay on screen.
     */
    public static void applyLiveRoomData(AllNewActivityAdapter.AllCommentLikeClass holder, List<HostedBy> listLive) {
        if (listLive.size() != 0) {

            if (listLive.size() > 3) {

                // The order runs against the view names: member 0 goes into ivLive3, member 1 into
                // ivLive2 and member 2 into ivLive1.
                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive3);
                Profile_size_corner.Speakers_corner(context, listLive.get(1).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, listLive.get(2).getProfilePicture(), holder.ivLive1);


                // The counter is the member count minus two, so five members show "+3" beside the
                // two avatars left visible.
                holder.tvLiveCount.setText("+" + (listLive.size() - 2));
                holder.rlliveData.setVisibility(View.VISIBLE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.GONE);
            } else if (listLive.size() == 3) {

                // With exactly three members all three avatars show and the counter hides.
                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive3);
                Profile_size_corner.Speakers_corner(context, listLive.get(1).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, listLive.get(2).getProfilePicture(), holder.ivLive1);

                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.VISIBLE);
            } else if (listLive.size() == 2) {

                // With two members, member 0 goes into ivLive2 and member 1 into ivLive1, and
                // ivLive3 hides.
                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, listLive.get(1).getProfilePicture(), holder.ivLive1);

                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.GONE);
            } else {
                // With one member only ivLive1 shows, and the counter hides.
                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive1);
                holder.ivLive2.setVisibility(View.GONE);
                holder.ivLive3.setVisibility(View.GONE);
                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Removes both Firebase listeners recorded on the holder and clears all four fields.
     * Check_Attachment_Room_Live and Check_Room_Live call it before they attach new listeners, so
     * a recycled holder stops receiving updates for the event it showed before.
     */
    private static void detachLiveListeners(AllNewActivityAdapter.AllCommentLikeClass holder) {
        // A listener is removed only when both its reference and its listener are set. Half-filled
        // pairs are cleared without a remove call.
        if (holder.liveDetailsRef != null && holder.liveDetailsListener != null) {
            holder.liveDetailsRef.removeEventListener(holder.liveDetailsListener);
        }
        if (holder.liveMembersRef != null && holder.liveMembersListener != null) {
            holder.liveMembersRef.removeEventListener(holder.liveMembersListener);
        }
        holder.liveDetailsRef = null;
        holder.liveDetailsListener = null;
        holder.liveMembersRef = null;
        holder.liveMembersListener = null;
    }

    /**
     * Reads the event-detail node once. Only if that node exists does it attach a lasting listener
     * on the event's members node. That listener rebuilds the non-guest member list and redraws
     * the avatars on every change. A null eventid or a missing node attaches nothing and leaves
     * the views as they were.
     */
    public static void Check_Attachment_Room_Live(AllNewActivityAdapter.AllCommentLikeClass holder, String eventid) {
        // One list per call, captured by the listener and cleared at the start of each change, so
        // successive snapshots do not pile up.
        List<HostedBy> listLive = new ArrayList<>();

        if (eventid != null) {
            // A single-value read that fires once and is not kept.
            DatabaseReference mD = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid);

            mD.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        if (eventid != null) {
                            // The static App fields hold only the newest reference and listener
                            // for the whole app. The holder fields set below are what
                            // detachLiveListeners uses later.
                            App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN)
                                    .child(eventid);
                        }

                        // Keeps the live speaker avatars in sync with the room's non-guest members
                        App.Home_EventListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                if (snapshot.exists()) {
                                    // Snapshots for any other key are ignored, so only this
                                    // event's node updates the holder.
                                    if (snapshot.getKey().equals(eventid)) {

                                        listLive.clear();

                                        try {
                                            for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                                                try {
                                                    // Each member is parsed on its own, so one malformed
                                                    // child is logged and skipped without dropping the
                                                    // others.
                                                    RoomEventFb roomEventFb = userSnapshot.getValue(RoomEventFb.class);
                                                    if (roomEventFb != null) {
                                                        // Members whose userType equals the room_key_guest
                                                        // string are left out. A null userType throws here
                                                        // and is caught just below, which drops only that
                                                        // member.
                                                        if (!roomEventFb.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                            // Only the user id, the two names and userProfile
                                                            // come from the snapshot. The other two arguments
                                                            // are empty strings.
                                                            HostedBy hostedBy = new HostedBy(roomEventFb.userID, roomEventFb.firstName, roomEventFb.lastName, "", roomEventFb.userProfile, "");
                                                            listLive.add(hostedBy);
                                                        }


                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Runs after the whole snapshot has been read. If no
                                        // non-guest member remains, the list is empty and nothing
                                        // on screen changes.
                                        applyLiveRoomData(holder, listLive);


                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        };
                        // The listener stays attached after this method returns and fires again on
                        // every change under this event, until this holder attaches another.
                        detachLiveListeners(holder);
                        // The holder records the same reference and listener that App now holds. A
                        // later detach on this holder therefore removes exactly this listener,
                        // even after App's fields point at another event.
                        App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);
                        holder.liveMembersRef = App.Home_mDatabase_live_room;
                        holder.liveMembersListener = App.Home_EventListener_live_room;
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == VIEW_TYPE_NORMAL) {
            // Inflated with attachToRoot false, so the RecyclerView adds the view itself.
            View view = inflater.inflate(R.layout.row_all_new, viewGroup, false);
            viewHolder = new AllCommentLikeClass(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v2 = inflater.inflate(R.layout.shimme_row_all_new_single, viewGroup, false);
            viewHolder = new LoadingViewHolder(v2);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with eleven items and the loader showing, position 10 is the shimmer row and
        // positions 0 to 9 are posts.
        return (isLoaderVisible && position == mDataList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL);
    }

    /**
     * Placeholder row shown while the next page loads. It shows a shimmer animation.
     *
     * Placeholder row with a shimmer layout, shown in place of a post while content loads.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its animation is started again on every bind of the placeholder row.
         */
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);


        }
    }

    /**
     * The item is fetched before the type switch, so the loading row also reads its entry, the
     * empty MData that addLoading appended.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MData item = mDataList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // Both the container and the shimmer animation are turned on at every bind of the
                // placeholder.
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
            case VIEW_TYPE_NORMAL:
                AllCommentLikeClass allCommentLikeClass = (AllCommentLikeClass) holder;
                // Refreshing roomName here lets the audio handlers and players below see whether
                // the user is currently in a room.
                roomName = getStringPref(context, event_name);

                // Items flagged deleted go to the else at the bottom, which hides the row and
                // shrinks it to 0x0. Other rows are set back to visible, because the holder may
                // have been hidden for an earlier item.
                if (!item.isFlagDelete()) {
                    allCommentLikeClass.itemView.setVisibility(View.VISIBLE);

                    // Shown only on the item flagged as last, and hidden otherwise, since a
                    // recycled holder may still show it.
                    if (item.isLastItem()) {
                        allCommentLikeClass.ll_caught_up.setVisibility(View.VISIBLE);
                    } else {
                        allCommentLikeClass.ll_caught_up.setVisibility(View.GONE);
                    }

                    // A null type skips every branch below. Beyond visibility and ll_caught_up, no
                    // view is set for that item.
                    if (item.getType() != null) {
                        // liveEvent and the four section types reuse the post layout with header
                        // and footer hidden. Any other type string is drawn as a wall post.
                        if (item.getType().equals("liveEvent")) {
                            live_room(allCommentLikeClass, item, position);
                        } else if (item.getType().equals("popularCategories")) {
                            // Section rows share the ffLiveRoom_list container. Each picks either
                            // category_list, a RecyclerView, or kViewPager to show its items.
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List<MData.PopularCategory> categoryData = item.getPopularCategory();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.GONE);

                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_category));
                                // The category adapter is attached only while the activity exists
                                // and has not been destroyed. Otherwise the list keeps any adapter
                                // it had before.
                                if (IsNotNull(context) && !context.isDestroyed()) {
                                    // Two columns, unlike the single horizontal line used for
                                    // followers.
                                    allCommentLikeClass.category_list.setLayoutManager(new GridLayoutManager(context, 2));
                                    Home_CategoryAdapter home_categoryAdapter = new Home_CategoryAdapter(context, categoryData);
                                    allCommentLikeClass.category_list.setAdapter(home_categoryAdapter);
                                }
                                // View all shows only for a non-null, non-empty list.
                                if (Utils.IsNotNull(categoryData)) {
                                    if (categoryData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                    }
                                } else {
                                    allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                }

                                // Each section's View all switches the dashboard to its explore
                                // screen and stores the tab to open in Explores_Flag: "category"
                                // here, and "profile", "replay", "tribe" and "liveroom" in the
                                // other sections.
                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "category");
                                        }
                                    }
                                });
                            }
                        } else if (item.getType().equals("followers")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List<MData.Follower> followerData = item.getFollowers();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.GONE);
                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_follow));
                                // A new layout manager and a new adapter are set on every bind of
                                // this row.
                                allCommentLikeClass.category_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                                Home_FollowAdapter home_followAdapter = new Home_FollowAdapter(context, followerData);
                                allCommentLikeClass.category_list.setAdapter(home_followAdapter);

                                if (Utils.IsNotNull(followerData)) {
                                    if (followerData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        // Unlike the other sections, an empty or null follower
                                        // list hides the whole row and shrinks it to 0x0 instead
                                        // of hiding only View all.
                                        allCommentLikeClass.itemView.setVisibility(View.GONE);
                                        allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                    }
                                } else {
                                    allCommentLikeClass.itemView.setVisibility(View.GONE);
                                    allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "profile");
                                        }
                                    }
                                });
                            }
                        } else if (item.getType().equals("recordedEvents")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List recordedEventsData = item.getRecordedEvents();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.GONE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.VISIBLE);
                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_popular_replays));
                                Home_ReplayAdapter home_replayAdapter = new Home_ReplayAdapter(context, recordedEventsData);
                                // Right padding with clipToPadding false leaves the next replay
                                // card peeking in from the right. setPageMargin adds 10 pixels
                                // between pages.
                                allCommentLikeClass.kViewPager.setPadding(0, 0, 40, 0);
                                allCommentLikeClass.kViewPager.setPageMargin(10);
                                allCommentLikeClass.kViewPager.setClipToPadding(false);
                                allCommentLikeClass.kViewPager.setAdapter(home_replayAdapter);
                                if (Utils.IsNotNull(recordedEventsData)) {
                                    if (recordedEventsData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                    }
                                } else {
                                    allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "replay");
                                        }
                                    }
                                });
                            }

                        } else if (item.getType().equals("tribe")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List tribeData = item.getTribe();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.GONE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.VISIBLE);
                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_tribe_txt));

                                // Tribe pages get 30 pixels of padding on the left and 40 on the
                                // right, with a 20-pixel gap, so neighbours on both sides can peek
                                // in.
                                allCommentLikeClass.kViewPager.setPadding(30, 0, 40, 0);
                                allCommentLikeClass.kViewPager.setPageMargin(20);
                                allCommentLikeClass.kViewPager.setClipToPadding(false);

                                HomeTribeAdapter homeTribeAdapter = new HomeTribeAdapter(context, tribeData);
                                allCommentLikeClass.kViewPager.setAdapter(homeTribeAdapter);

                                if (Utils.IsNotNull(tribeData)) {
                                    if (tribeData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                    }
                                } else {
                                    allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "tribe");
                                        }
                                    }
                                });
                            }
                        } else {
                            // A wall post first shows header, footer and content and hides the
                            // live containers, media and no-post notices. The attachment branches
                            // then turn on only what each post needs.
                            allCommentLikeClass.llHeader.setVisibility(View.VISIBLE);
                            allCommentLikeClass.llFooter.setVisibility(View.VISIBLE);
                            allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                            allCommentLikeClass.ffRoomLayout.setVisibility(View.VISIBLE);
                            allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                            allCommentLikeClass.ffLiveRoom_list.setVisibility(View.GONE);
                            allCommentLikeClass.ffRoomMedia.setVisibility(View.GONE);
                            allCommentLikeClass.ffNoPOST.setVisibility(View.GONE);
                            allCommentLikeClass.llNoPost.setVisibility(View.GONE);

                            // The attachment type picks the binder. "event" uses
                            // dataWithAttachment. "video"/"4" and "image"/"3" use normalData with
                            // the media frame shown. "" uses normalData with content hidden.
                            // Anything else is treated as a shared post.
                            if (item.getAttachmentType() != null) {
                                switch (item.getAttachmentType()) {
                                    case "event":
                                        // Posts shown with their own author use a 60 dp avatar;
                                        // shared posts bound by sharData use 50 dp.
                                        applyProfilesize(allCommentLikeClass, 60);
                                        dataWithAttachment(allCommentLikeClass, item, position);
                                        break;
                                    case "video":
                                    case "4":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                        allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                        allCommentLikeClass.ffRoomMedia.setVisibility(View.VISIBLE);
                                        // Only the video case turns on the play overlay before
                                        // normalData runs.
                                        allCommentLikeClass.ivRoomVideo.setVisibility(View.VISIBLE);
                                        normalData(allCommentLikeClass, item, position);
                                        break;
                                    case "image":
                                    case "3":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                        allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                        allCommentLikeClass.ffRoomMedia.setVisibility(View.VISIBLE);
                                        normalData(allCommentLikeClass, item, position);
                                        break;
                                    case "":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        allCommentLikeClass.llContent.setVisibility(View.GONE);
                                        normalData(allCommentLikeClass, item, position);
                                        break;
                                    default:
                                        // A shared post whose isAttachmentByme is false goes to
                                        // sharData. When it is true, a matching attachment userId
                                        // also uses sharData, and a null attachment userId falls
                                        // back to dataWithAttachment. A different attachment
                                        // userId, or a null isAttachmentByme, runs neither binder.
                                        if (item.getAttachment() != null) {
                                            if (item.getAttachment().getIsAttachmentByme() != null) {
                                                if (!item.getAttachment().getIsAttachmentByme()) {
                                                    applyProfilesize(allCommentLikeClass, 50);
                                                    sharData(allCommentLikeClass, item, position);
                                                } else {
                                                    if (item.getAttachment().getUserId() != null) {
                                                        if (item.getUserId().equals(item.getAttachment().getUserId())) {
                                                            applyProfilesize(allCommentLikeClass, 50);
                                                            sharData(allCommentLikeClass, item, position);
                                                        }
                                                    } else {
                                                        applyProfilesize(allCommentLikeClass, 60);
                                                        dataWithAttachment(allCommentLikeClass, item, position);
                                                    }
                                                }
                                            }
                                        } else {
                                            // With no attachment object at all, the row is hidden,
                                            // shrunk to 0x0, and llMain is hidden too.
                                            allCommentLikeClass.itemView.setVisibility(View.GONE);
                                            allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                            allCommentLikeClass.llMain.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            } else {
                                // A null attachment type hides content and runs no binder, so the
                                // header views keep what an earlier item left on them.
                                allCommentLikeClass.llContent.setVisibility(View.GONE);
                            }

                            // A null comment count leaves the earlier label and visibility as they
                            // were. A count of zero hides the label.
                            if (item.getComments() != null) {
                                if (item.getComments() > 0) {
                                    // For example, a count of 3 shows "3 Comments".
                                    String sCommentCount = item.getComments() + " Comments";
                                    allCommentLikeClass.tvComments.setText(sCommentCount);
                                    allCommentLikeClass.tvComments.setVisibility(View.VISIBLE);
                                } else {
                                    allCommentLikeClass.tvComments.setVisibility(View.GONE);
                                }
                            }

                            // The reaction block runs only when the user's reaction field is
                            // non-null. An empty string means no reaction and shows the grey Like
                            // state.
                            if (item.getLoggedInUserReaction() != null) {
                                // The count is written before the top-reactions check, which
                                // clears it again when that list is empty.
                                allCommentLikeClass.tvlikeData.setText("" + item.getLikes());

                                if (!item.getLoggedInUserReaction().equals("")) {
                                    App.emojiSet(item.getLoggedInUserReaction(), allCommentLikeClass.ivULikes, context);
                                    allCommentLikeClass.tvReaction.setText("Reacted");

                                    if (ThemeCheck(context)) {
                                        allCommentLikeClass.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                    } else {
                                        allCommentLikeClass.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                    }

                                } else {
                                    allCommentLikeClass.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                    allCommentLikeClass.tvReaction.setText("Like");
                                    allCommentLikeClass.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                                }

                                // A null top-reactions list leaves the emoji views from the
                                // earlier item. One entry shows only ivGroup1; two or more show
                                // the first two.
                                if (item.getTopReactions() != null) {
                                    if (item.getTopReactions().size() != 0) {
                                        allCommentLikeClass.llLikeCount.setVisibility(View.VISIBLE);
                                        if (item.getTopReactions().size() >= 2) {
                                            allCommentLikeClass.ivGroup1.setVisibility(View.VISIBLE);
                                            allCommentLikeClass.ivGroup2.setVisibility(View.VISIBLE);
                                            App.emojiSet(item.getTopReactions().get(0), allCommentLikeClass.ivGroup1, context);
                                            App.emojiSet(item.getTopReactions().get(1), allCommentLikeClass.ivGroup2, context);
                                        } else {
                                            allCommentLikeClass.ivGroup1.setVisibility(View.VISIBLE);
                                            allCommentLikeClass.ivGroup2.setVisibility(View.GONE);
                                            App.emojiSet(item.getTopReactions().get(0), allCommentLikeClass.ivGroup1, context);
                                        }

                                    } else {
                                        allCommentLikeClass.llLikeCount.setVisibility(View.GONE);
                                        allCommentLikeClass.tvlikeData.setText("");
                                        allCommentLikeClass.ivGroup1.setVisibility(View.GONE);
                                        allCommentLikeClass.ivGroup2.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // Built on every bind. The popup uses App.reactions with the labels
                            // from the reaction_text array, and its vertical margin is half the
                            // reaction size.
                            final ReactionsConfig config = new ReactionsConfigBuilder(context.getApplicationContext())
                                    .withReactions(App.reactions, FIT_CENTER)
                                    .withReactionSize((int) context.getResources().getDimension(R.dimen.reaction_size))
                                    .withPopupGravity(PopupGravity.DEFAULT)
                                    .withHorizontalMargin(50)
                                    .withVerticalMargin((int) context.getResources().getDimension(R.dimen.reaction_size) / 2)
                                    .withPopupAlpha(255)
                                    .withPopupCornerRadius(90)
                                    .withPopupMargin(10)
                                    .withPopupColor(context.getResources().getColor(R.color.back_color))
                                    .withReactionTexts(R.array.reaction_text)
                                    .build();

                            // pos is the index of the chosen reaction in App.reactions, so the
                            // order of the cases has to follow that array. Each case sends its
                            // name only while the device is online. These spellings are the ones
                            // the llLike tap matches later.
                            final ReactionPopup popup = new ReactionPopup(context.getApplicationContext(), config, pos -> {
                                switch (pos) {
                                    case 0:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Like", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 1:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Smiley", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 2:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Love", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 3:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Conffeti", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 4:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Rocket", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 5:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Clap", allCommentLikeClass, position, item);
                                        }
                                        break;
                                }
                                return true;
                            });


                            // The reaction popup only takes touches after a long press on the like button
                            allCommentLikeClass.llLike.setOnTouchListener((v, event) -> {
                                // Touches are forwarded only after a long press. The flag is
                                // cleared before the event is passed on, so each long press
                                // forwards one event from this listener.
                                if (isReactionButtonLongPressed) {
                                    isReactionButtonLongPressed = false;
                                    // Keeps the parent RecyclerView from taking the drag as a
                                    // scroll while the popup handles the gesture.
                                    allCommentLikeClass.llLike.requestDisallowInterceptTouchEvent(true);
                                    popup.onTouch(v, event);
                                }
                                // Returning false lets the view's own click and long-click
                                // handling carry on.
                                return false;
                            });


                            // Returning true marks the long click as handled, so lifting the
                            // finger does not also fire llLike's click, which would send a plain
                            // reaction.
                            allCommentLikeClass.llLike.setOnLongClickListener(v -> {
                                isReactionButtonLongPressed = true;
                                return true;
                            });
                        }
                    }
                } else {
                    // Rows flagged deleted end here, including live rows that Check_Room_Live
                    // flagged.
                    allCommentLikeClass.itemView.setVisibility(View.GONE);
                    allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }

                break;
        }
    }

    /**
     * Appends an empty MData so the shimmer row has an entry and getItemCount includes it. A
     * second call before removeLoading appends another entry, but only the last index is drawn as
     * shimmer.
     */
    public void addLoading() {
        isLoaderVisible = true;
        mDataList.add(new MData());
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Acts only while the loader flag is set. The flag is cleared first, so a second call does
     * nothing.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = mDataList.size() - 1;
            // getItem shifts by one. With eleven items, position 10 reads index 9; if that entry
            // is non-null, index 10 is removed and the removal is notified.
            MData item = getItem(position);
            if (item != null) {
                mDataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Returns the element one before position for any non-zero position, and the first element for
     * zero. For example, getItem(3) reads index 2.
     */
    MData getItem(int position) {

        if (position != 0) {
            return mDataList.get(position - 1);
        } else {
            return mDataList.get(position);
        }
    }

    /**
     * Binds a post that carries an attachment. It fills the author header from the post and, when
     * the attachment is not deleted, draws its media, then a post or event card, then the post's
     * own audio for event attachments. getAttachment() must be non-null, since its deletion flag
     * is read without a check.
     */
    private void dataWithAttachment(final AllCommentLikeClass holder, MData data, final int position) {
        holder.llContent.setVisibility(View.VISIBLE);
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.GONE);
        holder.ivShareMenu.setVisibility(View.GONE);
        holder.ivMenu.setVisibility(View.VISIBLE);
        // The name shows only when both parts exist. Otherwise it is cleared, so a recycled holder
        // drops the earlier name.
        if (data.getFirstName() != null && data.getLastName() != null) {
            String name = data.getFirstName() + " " + data.getLastName();
            holder.tvEName.setText(name);
        } else {
            holder.tvEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, data.getProfilePicture(), holder.iv_profile);

        if (data.getCreatedAt() != null) {
            // A trailing space follows the relative time produced by Utils.covertTimeToText.
            String date = Utils.covertTimeToText(data.getCreatedAt()) + " ";
            holder.tv_date.setText(date);
        } else {
            holder.tv_date.setText("");
        }


        if (data.getBadgeImageName() != null) {
            // Spaces in the badge name become underscores and the result is lowercased before
            // lookup, so "Gold Star" becomes "gold_star".
            String pin_name = data.getBadgeImageName().replace(" ", "_");
            App.myBadge(context, holder.verifyBadge_Image, pin_name.toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, data.getIsverified(), holder.verifiedAcc_ImageView);

        // A null wall type leaves the header icon as the holder had it.
        if (data.getWallType() != null)
            getHeaderWallType(data.getWallType(), holder.ivRoomTypeImage);
        if (data.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            // Any exception while setting the text hides the description instead of failing the
            // bind.
            try {
                if (data.getWalltext() != null) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(data.getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);

            }

            /*attachment */
            if (data.getAttachment().getMediaUrl()!=null){
                // Media is drawn only when a media URL exists. "3" or "image" loads the picture,
                // "4" or "video" loads a thumbnail with the play overlay, and any other type hides
                // the media frame.
                if (data.getAttachment().getAttachmentType().equals("3") || data.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    // URLs containing Utils.Cloude_Image_Prifix are cut at their last "/" and
                    // given Utils.Cloude_Image_Variant_activity, so "a/b/c" loads as "a/b" plus
                    // that suffix. Other URLs load unchanged.
                    if (!data.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);

                    } else {
                        String split_url = data.getAttachment().getMediaUrl().substring(0, data.getAttachment().getMediaUrl().lastIndexOf("/"));
                        Glide.with(context.getApplicationContext()).load(split_url + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }
                } else if (data.getAttachment().getAttachmentType().equals("4") || data.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);

                    // The thumbnail is preferred. Without one, Glide is given the video URL
                    // itself.
                    if (data.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
            }
        }
            // Two cards follow, chosen by the post's own attachment type: "post" fills a
            // reposted-post card and "event" fills a room card. Any other type shows the no-post
            // notice.
            if (data.getAttachmentType().equals("post")) {
                if (data.getAttachment() != null) {
                    if (data.getAttachment().getcreatedAt() != null) {
                        // The creation time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "MMM
                        // dd, yy hh:mm aa" in the default locale. A parse failure leaves the
                        // earlier text.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yy hh:mm aa");
                        try {
                            Date dateChnages = sdf.parse(data.getAttachment().getcreatedAt());
                            if (dateChnages != null) {
                                String dateHeader = format.format(dateChnages);
                                holder.tvRDate.setText(dateHeader);
                            } else {
                                holder.tvRDate.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (data.getAttachment().getWalltext() != null)
                        holder.tvRRoomName.setText(data.getAttachment().getWalltext());
                    else
                        holder.tvRRoomName.setText("");
                    // An isRecording of "0" labels the card by wall type; any other value shows
                    // the recording label. Both calls pass the flag "0", which gives the standard
                    // styling.
                    if (data.getAttachment().getIsRecording().equals("0"))
                        getMiddleWallType(data.getAttachment().getWallType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                    else
                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");

                    // Brand views and the card background are reset, since post cards never show a
                    // brand.
                    holder.llBrand.setVisibility(View.GONE);
                    holder.ivBrand.setVisibility(View.GONE);
                    holder.llBrandName.setVisibility(View.GONE);
                    holder.ffRoomLayout.setBackground(null);
                }

            } else if (data.getAttachmentType().equals("event")) {
                // The attached event type drives the card. "" hides content, "Past" and "Upcoming"
                // show a dated room card, "Live" shows member avatars and a join label, and
                // anything else hides content. A null type skips straight to the audio block.
                if (data.getAttachment().getAttachedEventType() != null) {
                    if (data.getAttachment().getAttachedEventType().equals("")) {
                        holder.llContent.setVisibility(View.GONE);
                    } else if (data.getAttachment().getAttachedEventType().equals("Past") || data.getAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvRDate.setVisibility(View.VISIBLE);
                        holder.tvRoomType.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        if (data.getAttachment().getMIsDeleted() == 0) {
                            holder.ffNoPOST.setVisibility(View.GONE);
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            if (data.getAttachment() != null) {
                                if (data.getAttachment().getEventDate() != null) {
                                    // Date and time are parsed separately and joined with " | ". A
                                    // time of "14:30:00" appears as "02:30 PM" after the date.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat format1 = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        Date dateChnages = sdf.parse(data.getAttachment().getEventDate());
                                        Date date1Chnages = sdf1.parse(data.getAttachment().getEventTime());
                                        if (dateChnages != null && date1Chnages != null) {
                                            String dateHeader = format.format(dateChnages) + " | " + format1.format(date1Chnages);
                                            holder.tvRDate.setText(dateHeader);
                                        } else {
                                            holder.tvRDate.setText("");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // The label is the event type plus " room", so "Upcoming" reads
                                // "Upcoming room".
                                String room_type = data.getAttachment().getAttachedEventType() + " room";
                                holder.tvRoomType.setText(room_type);

                                // A brand id turns on the brand row with its name and logo.
                                // Without one, all three brand views hide.
                                if (data.getAttachment().getBrandId() != null) {
                                    holder.tvBrandName.setText(data.getAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);

                                    Profile_size_corner.User_Profile_corner_size_10(context, data.getAttachment().getLogo(), holder.ivBrand);
                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }
                                // Room type "0" gets no background and the standard flag. Any
                                // other value gets the premium background for the theme and is
                                // passed on to the label helper as its flag. A null room type is
                                // styled like "0".
                                if (data.getAttachment().getRoomType() != null) {
                                    if (data.getAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (data.getAttachment().getIsRecording().equals("0"))
                                            getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        else
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        if (App.ThemeCheck(context))
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        else
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        if (data.getAttachment().getIsRecording().equals("0"))
                                            getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRoomType());
                                        else
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRoomType());
                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (data.getAttachment().getIsRecording().equals("0"))
                                        getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    else
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");

                                }

                                if (data.getAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(data.getAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }
                            }
                            // When the device is online, a tap on the card opens the event
                            // description dialog for the attachment.
                            holder.llContent.setClickable(true);
                            holder.llContent.setOnClickListener(v -> {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    // ignore repeated taps within one second
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    descriptionDialog(data, false);
                                }

                            });
                        } else {
                            // A deleted event shows the no-post frame and stops taps on the card.
                            holder.llContent.setClickable(false);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                        }


                    } else if (data.getAttachment().getAttachedEventType().equals("Live")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        // Starts the Firebase read that keeps the avatars current. Once the detail
                        // node is confirmed, it first drops any listeners this holder was
                        // carrying.
                        Check_Attachment_Room_Live(holder, data.getAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);


                        String room_type = data.getAttachment().getRoomType();

                        // "0" gets the plain card and "1" to "5" get the premium card for the
                        // theme. Other values keep the earlier background.
                        switch (room_type) {
                            case "0":
                                holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners));
                                break;
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "5":
                                if (App.ThemeCheck(context))
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                else
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                break;
                        }

                        if (data.getAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(data.getAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }
                        // Builds an Event from the attachment, then reads its detail node once. If
                        // the node exists and the room type is "0" or App.room_selfUserType is
                        // "Host", it goes to the permission request and joinRoom; room types "2"
                        // to "5" go through checkPayment. A missing node shows the room-ended
                        // toast.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    Event event = new Event();
                                    event.setEventId(data.getAttachment().getEventId());
                                    event.setEventName(data.getAttachment().getEventName());
                                    event.setHostedBy(data.getAttachment().getHostedBy());
                                    event.setDescription(data.getAttachment().getDescription());
                                    event.setChannelName(data.getAttachment().getChannelName());
                                    event.setEventTime(data.getAttachment().getEventTime());
                                    event.setEventDate(data.getAttachment().getEventDate());
                                    event.setChannelAccessToken(data.getAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(data.getAttachment().getAudioDescriptionUrl());
                                    event.setNotifiedCount(data.getAttachment().getNotifiedCount());
                                    event.setHostedByme(data.getAttachment().getIsHostedByme());
                                    event.setRoomPrice(data.getAttachment().getRoomPrice());
                                    event.setRoomType(data.getAttachment().getRoomType());
                                    event.setBreakoutTokens(data.getAttachment().getBreakoutTokens());
                                    event.setIsRecording(data.getAttachment().getIsRecording());
                                    event.setEventType(data.getAttachment().getEventType());
                                    event.setBrandId(data.getAttachment().getBrandId());
                                    event.setBrandName(data.getAttachment().getBrandName());
                                    event.setTagline(data.getAttachment().getTagline());
                                    event.setBrandlogo(data.getAttachment().getLogo());
                                    event.setInAppProductId(data.getAttachment().getInAppProductId());

                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                // App.room_selfUserType is read as it stands when
                                                // the snapshot arrives.
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {

                                                    requestStoragePermission(event);


                                                } else {
                                                    if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                        checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        holder.llContent.setVisibility(View.GONE);
                    }
                }

                // The post's own audio is bound only for event attachments. A null or empty URL
                // hides the button.
                if (data.getAudioUrl() != null) {
                    if (!data.getAudioUrl().equals("")) {
                        try {
                            // When this row is the playing one, playingHolder moves to this holder
                            // so icon updates land on the view that now shows it. Other rows get
                            // the idle icon.
                            if (position == playingPosition) {
                                playingHolder = holder;
                                changeBackPlayingNormalAudio();
                            } else {
                                changeBackPlayingNormal(holder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                        // The tap is refused with a toast while the user is in a room. Otherwise
                        // the share and description players are released if they are playing. The
                        // tap then either toggles the current stream or, for another row, releases
                        // the old normal player and starts this URL.
                        holder.llNormalAudioPlay.setOnClickListener(v -> {
                            roomName = Utils.getStringPref(context, Utils.event_name);
                            if (!roomName.equalsIgnoreCase("")) {
                                Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                            } else {
                                if (playerShare != null && playerShare.isPlaying())
                                    releaseSharePlayer();

                                if (player != null && player.isPlaying())
                                    releaseMediaPlayer();

                                // Same row: pause if playing, resume if paused, or start a new
                                // stream if the player is already gone.
                                if (position == playingPosition) {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        if (playerNormal != null && playerNormal.isPlaying()) {
                                            playerNormal.pause();
                                            if (!roomName.equalsIgnoreCase(""))
                                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);

                                        } else if (playerNormal != null) {
                                            playerNormal.start();
                                        } else {
                                            startNormalURLPlayer(data.getAudioUrl());
                                        }
                                    } else Utils.getInternetMessage(context.getApplicationContext());

                                } else {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        // playingPosition and playingHolder move to this row
                                        // before the stream starts, so the prepared listener
                                        // redraws this row's icon.
                                        playingPosition = position;
                                        if (playerNormal != null) {
                                            if (playingHolder != null)
                                                changeBackPlayingNormal(playingHolder);
                                            playerNormal.release();
                                        }
                                        playingHolder = holder;
                                        startNormalURLPlayer(data.getAudioUrl());
                                    } else Utils.getInternetMessage(context.getApplicationContext());
                                }

                                // Shows the new state at once. A freshly started stream is not
                                // playing until it is prepared, so the idle icon stays until the
                                // prepared listener redraws it.
                                if (playerNormal != null)
                                    changeBackPlayingNormalAudio();
                            }
                        });
                    } else {
                        holder.llNormalAudioPlay.setVisibility(View.GONE);
                    }
                } else {
                    holder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                // Attachment types other than "post" and "event" show the no-post notice.
                holder.llNoPost.setVisibility(View.VISIBLE);
            }


        } else {
            // A deleted attachment shows the notice and hides the content area.
            holder.llNoPost.setVisibility(View.VISIBLE);
            holder.llContent.setVisibility(View.GONE);

        }

    }

    /**
     * Binds a shared post. The share header (tvShareEName, ivShareprofile, tvShareDate) shows the
     * sharer from feedItem, and the inner header (tvEName, iv_profile, tv_date) shows the original
     * author from the attachment. llNormalAudioPlay plays the attachment's audio through
     * playerNormal, and llShareAudioPlay plays the sharer's audio through playerShare.
     * getAttachment() must be non-null.
     */
    private void sharData(AllCommentLikeClass holder, MData feedItem, int position) {
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.VISIBLE);
        holder.ivShareMenu.setVisibility(View.VISIBLE);
        holder.ivMenu.setVisibility(View.GONE);

        // The inner header shows the attachment author's name when both parts exist, and is
        // cleared otherwise.
        if (feedItem.getAttachment().getFirstName() != null && feedItem.getAttachment().getLastName() != null) {
            String firstName = feedItem.getAttachment().getFirstName();
            String lastName = feedItem.getAttachment().getLastName();
            holder.tvEName.setText(firstName + " " + lastName);
        } else {
            holder.tvEName.setText("");
        }

        // The sharer's name, taken from the post itself, goes on the share header.
        if (feedItem.getFirstName() != null && feedItem.getLastName() != null) {
            String firstName = feedItem.getFirstName();
            String lastName = feedItem.getLastName();
            holder.tvShareEName.setText(firstName + " " + lastName);
        } else {
            holder.tvShareEName.setText("");
        }

        // The sharer's avatar goes on the share header and the original author's on the inner
        // header.
        Profile_size_corner.User_Profile_corner_size_10(context, feedItem.getProfilePicture(), holder.ivShareprofile);
        Profile_size_corner.User_Profile_corner_size_10(context, feedItem.getAttachment().getProfilePicture(), holder.iv_profile);

        if (feedItem.getCreatedAt() != null) {
            String createdAt = feedItem.getCreatedAt();
            String createdAttext = Utils.covertTimeToText(createdAt);
            holder.tvShareDate.setText(createdAttext + " ");
        } else {
            holder.tvShareDate.setText("");
        }

        // The inner header's time is the attachment's creation time, shown as relative text like
        // the post's own.
        if (feedItem.getAttachment().getcreatedAt() != null) {
            String createdAt = feedItem.getAttachment().getcreatedAt();
            String createdAttext = Utils.covertTimeToText(createdAt);
            holder.tv_date.setText(createdAttext + " ");
        } else {
            holder.tv_date.setText("");
        }

        // The sharer's badge and verified mark go on the share header; the attachment's go on the
        // inner header.
        if (feedItem.getBadgeImageName() != null) {
            App.myBadge(context, holder.ivShareverifyBadge, feedItem.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.ivShareverifyBadge.setVisibility(View.GONE);
        }

        if (feedItem.getAttachment().getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, feedItem.getAttachment().getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, feedItem.getIsverified(), holder.ivShareVerifiedAcc);
        App.Isverified(context, feedItem.getAttachment().getIsverified(), holder.verifiedAcc_ImageView);

        try {
            // Null and empty text both hide the sharer's description and clear it.
            if (feedItem.getWalltext() != null && !feedItem.getWalltext().equals("")) {
                holder.tvShareDescription.setText(feedItem.getWalltext());
                App.linkClickTextView(context, holder.tvShareDescription, "getLinks");
                holder.tvShareDescription.setVisibility(View.VISIBLE);
            } else {
                holder.tvShareDescription.setVisibility(View.GONE);
                holder.tvShareDescription.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvShareDescription.setText("");
        }

        // The sharer's wall type sets the share header icon, and the attachment's sets the inner
        // header icon. A null value leaves that icon unchanged.
        if (feedItem.getWallType() != null) {
            getHeaderWallType(feedItem.getWallType(), holder.ivShareRoomTypeImage);
        }

        if (feedItem.getAttachment().getWallType() != null) {
            getHeaderWallType(feedItem.getAttachment().getWallType(), holder.ivRoomTypeImage);
        }

        // Everything below applies only when the shared attachment is not deleted.
        if (feedItem.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            if (feedItem.getAttachment().getAudioUrl() != null) {
                if (!feedItem.getAttachment().getAudioUrl().equals("")) {
                    try {
                        // Both audio buttons on this row compare against the same playingPosition.
                        // Rebinding the playing row therefore points playingHolder here and
                        // redraws each button from its own player.
                        if (position == playingPosition) {
                            playingHolder = holder;
                            changeBackPlayingNormalAudio();
                        } else {
                            changeBackPlayingNormal(holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                    // Same handling as the normal post's audio button, applied to the attachment's
                    // audio URL.
                    holder.llNormalAudioPlay.setOnClickListener(v -> {

                        roomName = Utils.getStringPref(context, Utils.event_name);
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            if (playerShare != null && playerShare.isPlaying()) {
                                releaseSharePlayer();
                            }
                            if (player != null && player.isPlaying()) {
                                releaseMediaPlayer();
                            }
                            if (position == playingPosition) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (playerNormal != null && playerNormal.isPlaying()) {
                                        playerNormal.pause();
                                        if (!roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                        }
                                    } else if (playerNormal != null) {
                                        playerNormal.start();
                                    } else {
                                        startNormalURLPlayer(feedItem.getAttachment().getAudioUrl());
                                    }
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    playingPosition = position;
                                    if (playerNormal != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingNormal(playingHolder);
                                        }
                                        playerNormal.release();
                                    }
                                    playingHolder = holder;
                                    startNormalURLPlayer(feedItem.getAttachment().getAudioUrl());
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            }
                            if (playerNormal != null) {
                                changeBackPlayingNormalAudio();
                            }
                        }
                    });
                } else {
                    holder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llNormalAudioPlay.setVisibility(View.GONE);
            }

            if (feedItem.getAudioUrl() != null) {
                if (!feedItem.getAudioUrl().equals("")) {
                    try {
                        if (position == playingPosition) {
                            playingHolder = holder;
                            changeBackPlayingShareAudio();
                        } else {
                            changeBackPlayingShare(holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.llShareAudioPlay.setVisibility(View.VISIBLE);

                    // Mirrors the normal button with the roles swapped. playerNormal and player
                    // are released if they are playing, and playerShare is toggled or started with
                    // the sharer's URL.
                    holder.llShareAudioPlay.setOnClickListener(v -> {

                        roomName = Utils.getStringPref(context, Utils.event_name);
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            if (playerNormal != null && playerNormal.isPlaying()) {
                                releaseNormalPlayer();
                            }
                            if (player != null && player.isPlaying()) {
                                releaseMediaPlayer();
                            }
                            if (position == playingPosition) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (playerShare != null && playerShare.isPlaying()) {
                                        playerShare.pause();
                                        if (!roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                        }
                                    } else if (playerShare != null) {
                                        playerShare.start();
                                    } else {
                                        startShareURLPlayer(feedItem.getAudioUrl());
                                    }
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    // Once playingPosition points at this row, a tap on the row's
                                    // other audio button is handled as same-row and toggles or
                                    // starts that button's own player.
                                    playingPosition = position;
                                    if (playerShare != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingShare(playingHolder);
                                        }
                                        playerShare.release();
                                    }
                                    playingHolder = holder;
                                    startShareURLPlayer(feedItem.getAudioUrl());
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            }
                            // Unlike the normal button, the icon is redrawn even when playerShare
                            // is null, which shows the idle wave.
                            changeBackPlayingShareAudio();
                        }

                    });
                } else {
                    holder.llShareAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llShareAudioPlay.setVisibility(View.GONE);
            }

            try {
                // The inner description is the attachment's text. Null or empty text hides it.
                if (feedItem.getAttachment().getWalltext() != null && !feedItem.getAttachment().getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(feedItem.getAttachment().getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            // A root attachment with an event id gives a shared room card. Otherwise content is
            // hidden here, though the media block further down can show it again.
            if (feedItem.getAttachment().getRootAttachment() != null) {
                if (feedItem.getAttachment().getRootAttachment().getEventId() != null) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    // "Past" and "Upcoming" build a dated card from the root attachment, "Live"
                    // shows avatars and a join label, and other types hide content.
                    if (feedItem.getAttachment().getRootAttachment().getAttachedEventType().equals("Past") || feedItem.getAttachment().getRootAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvRDate.setVisibility(View.VISIBLE);
                        holder.tvRoomType.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        // A deleted root event shows the no-post frame and stops card taps, while
                        // the outer share headers still draw.
                        if (feedItem.getAttachment().getRootAttachment().getMIsDeleted() == 0) {
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            holder.ffNoPOST.setVisibility(View.GONE);
                            if (feedItem.getAttachment().getRootAttachment() != null) {
                                if (feedItem.getAttachment().getRootAttachment().getEventDate() != null) {
                                    // Dates arrive as "yyyy-MM-dd" and times as "HH:mm:ss". They
                                    // are shown as "MMM dd, yy | hh:mm aa" in the default locale.
                                    // If either parse throws ParseException, tvRDate keeps
                                    // whatever text it already had.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat output = new SimpleDateFormat("MMM dd, yy");

                                    SimpleDateFormat sdt = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat Output = new SimpleDateFormat("hh:mm aa");

                                    try {
                                        Date Date = sdf.parse(feedItem.getAttachment().getRootAttachment().getEventDate());
                                        Date Time = sdt.parse(feedItem.getAttachment().getRootAttachment().getEventTime());
                                        holder.tvRDate.setText(output.format(Date) + " | " + Output.format(Time));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The label is the root event type plus " room".
                                holder.tvRoomType.setText(feedItem.getAttachment().getRootAttachment().getAttachedEventType() + " room");
                                // Brand row for the root event, following the same rules as the
                                // direct event card.
                                if (feedItem.getAttachment().getRootAttachment().getBrandId() != null) {
                                    holder.tvBrandName.setText(feedItem.getAttachment().getRootAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);
                                    Profile_size_corner.User_Profile_corner_size_10(context, feedItem.getAttachment().getRootAttachment().getLogo(), holder.ivBrand);
                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }
                                // Room-type styling follows the same rules as the direct event
                                // card, including styling a null type like "0".
                                if (feedItem.getAttachment().getRootAttachment().getRoomType() != null) {
                                    if (feedItem.getAttachment().getRootAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (feedItem.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(feedItem.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        }
                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (feedItem.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(feedItem.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, feedItem.getAttachment().getRootAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, feedItem.getAttachment().getRootAttachment().getRoomType());
                                        }
                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (feedItem.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(feedItem.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    }
                                }
                                if (feedItem.getAttachment().getRootAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(feedItem.getAttachment().getRootAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }

                                // Card taps write the same mLastClickTime as like taps, so a card
                                // tap also restarts the like tap's half-second window.
                                holder.llContent.setClickable(true);
                                holder.llContent.setOnClickListener(v -> {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        // mis-clicking prevention, using threshold of 1000 ms
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();

                                        // true makes descriptionDialog read every field from the
                                        // root attachment instead of the attachment.
                                        descriptionDialog(feedItem, true);
                                    }
                                });
                            }
                        } else {
                            holder.llContent.setClickable(false);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                        }
                    } else if (feedItem.getAttachment().getRootAttachment().getAttachedEventType().equals("Live")) {
                        // For a live root event, the avatars come from Check_Attachment_Room_Live
                        // using the root event id.
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        Check_Attachment_Room_Live(holder, feedItem.getAttachment().getRootAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);
                        // Same background rules as the direct live card: "0" plain, "1" to "5"
                        // premium for the theme.
                        switch (feedItem.getAttachment().getRootAttachment().getRoomType()) {
                            case "0":
                                holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners));
                                break;
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "5":
                                if (App.ThemeCheck(context)) {
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                } else {
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                }
                                break;
                        }
                        if (feedItem.getAttachment().getRootAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(feedItem.getAttachment().getRootAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }

                        // Same flow as the direct live card, built from the root attachment's
                        // fields.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    Event event = new Event();

                                    event.setEventId(feedItem.getAttachment().getRootAttachment().getEventId());
                                    event.setEventName(feedItem.getAttachment().getRootAttachment().getEventName());
                                    event.setHostedBy(feedItem.getAttachment().getRootAttachment().getHostedBy());
                                    event.setDescription(feedItem.getAttachment().getRootAttachment().getDescription());
                                    event.setChannelName(feedItem.getAttachment().getRootAttachment().getChannelName());
                                    event.setEventTime(feedItem.getAttachment().getRootAttachment().getEventTime());
                                    event.setEventDate(feedItem.getAttachment().getRootAttachment().getEventDate());
                                    event.setChannelAccessToken(feedItem.getAttachment().getRootAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(feedItem.getAttachment().getRootAttachment().getAudioDescriptionUrl());
                                    event.setNotifiedCount(feedItem.getAttachment().getRootAttachment().getNotifiedCount());
                                    event.setHostedByme(feedItem.getAttachment().getRootAttachment().getIsHostedByme());
                                    event.setRoomPrice(feedItem.getAttachment().getRootAttachment().getRoomPrice());
                                    event.setRoomType(feedItem.getAttachment().getRootAttachment().getRoomType());
                                    event.setBreakoutTokens(feedItem.getAttachment().getRootAttachment().getBreakoutTokens());
                                    event.setIsRecording(feedItem.getAttachment().getRootAttachment().getIsRecording());
                                    event.setEventType(feedItem.getAttachment().getRootAttachment().getEventType());
                                    event.setBrandId(feedItem.getAttachment().getRootAttachment().getBrandId());
                                    event.setBrandName(feedItem.getAttachment().getRootAttachment().getBrandName());
                                    event.setTagline(feedItem.getAttachment().getRootAttachment().getTagline());
                                    event.setBrandlogo(feedItem.getAttachment().getRootAttachment().getLogo());
                                    event.setInAppProductId(feedItem.getAttachment().getRootAttachment().getInAppProductId());

                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            if (snapshot.exists()) {
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                                    requestStoragePermission(event);

                                                } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                    checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                }
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                        });
                    } else {
                        holder.llContent.setVisibility(View.GONE);
                    }
                } else {
                    holder.llContent.setVisibility(View.GONE);
                }
            } else {
                holder.llContent.setVisibility(View.GONE);
            }

            // Runs after the room card, so an image or video attachment shows content again and
            // hides any room frame the card turned on.
            if (feedItem.getAttachment().getMediaUrl() != null) {
                if (feedItem.getAttachment().getAttachmentType().equals("3") || feedItem.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    holder.ivRoomImage.setVisibility(View.VISIBLE);
                    if (!feedItem.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMediaUrl().substring(0, feedItem.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }
                } else if (feedItem.getAttachment().getAttachmentType().equals("4") || feedItem.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);

                    if (feedItem.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

        } else {
            holder.llNoPost.setVisibility(View.VISIBLE);
            holder.llContent.setVisibility(View.GONE);
        }
    }

    /**
     * Includes the shimmer placeholder while it is present.
     */
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Binds the live-rooms carousel. With a non-empty liveEvent list it starts Check_Room_Live,
     * fills eventRoomList with the named events plus one empty Event, and sets a new pager adapter
     * and page listener; while flag_for_room_update is set it also asks AllNewFragment for user
     * counts. An empty or null list hides the row and shrinks it to 0x0.
     */
    private void live_room(AllCommentLikeClass holder, MData dataCommen, int position) {
        holder.ivRoomImage.setVisibility(View.GONE);
        holder.ffLiveRoom_list.setVisibility(View.VISIBLE);
        holder.llHeader.setVisibility(View.GONE);
        holder.llFooter.setVisibility(View.GONE);
        holder.llContent.setVisibility(View.VISIBLE);
        holder.ffRoomLayout.setVisibility(View.GONE);
        holder.ffLiveRoom.setVisibility(View.GONE);
        holder.category_list.setVisibility(View.GONE);
        holder.info_viewpagger.setVisibility(View.VISIBLE);
        holder.kViewPager.setVisibility(View.GONE);
        holder.reTvLiveRoom.setText(context.getResources().getString(R.string.tct_live_room));
        // ffLiveRoom_list stays hidden until the list is confirmed non-empty, and is shown again
        // below.
        holder.ffLiveRoom_list.setVisibility(View.GONE);

        if (Utils.IsNotNull(dataCommen.getLiveEvent()) && dataCommen.getLiveEvent().size() != 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.lv_viewall.setVisibility(View.VISIBLE);
            // Stores "liveroom" in Explores_Flag for the dashboard's explore screen.
            holder.review_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.IsNotNull(context)) {
                        DashboardActivity.setExpoler();
                        Utils.setStringPref(context, Utils.Explores_Flag,
                                "liveroom");
                    }
                }
            });
            // The list is cleared before it is refilled, and the pager adapter below receives this
            // same object.
            eventRoomList.clear();
            // Uses the row's own event id. A null id returns at once, without reading Firebase.
            Check_Room_Live(holder, dataCommen.getEventId(), dataCommen, position);

            // Removes the card background behind the carousel.
            holder.llMain.setBackground(null);
            holder.llHeader.setVisibility(View.GONE);
            holder.llFooter.setVisibility(View.GONE);
            holder.llContent.setVisibility(View.VISIBLE);
            holder.ffRoomLayout.setVisibility(View.GONE);
            holder.ffLiveRoom.setVisibility(View.GONE);
            holder.ffLiveRoom_list.setVisibility(View.VISIBLE);

            eventRoomList.addAll(dataCommen.getLiveEvent());
            // Events without a name are dropped. Flags then mark positions: "3" for a single
            // event, and "1" for the first and "2" for the last of several, with no flag in
            // between. Four named events carry "1", none, none, "2".
            for (int i = 0; i < eventRoomList.size(); i++) {
                if (!Utils.IsNotNull(eventRoomList.get(i).getEventName())) {
                    eventRoomList.remove(i);
                    // Re-check the element that moved into this index
                    i--;
                    continue;
                }
                if (eventRoomList.size() == 1) {
                    eventRoomList.get(i).setFlag_data("3");
                } else {
                    if (i == 0) {
                        eventRoomList.get(i).setFlag_data("1");
                    } else if (i == eventRoomList.size() - 1) {
                        eventRoomList.get(i).setFlag_data("2");
                    }
                }
            }
            // The empty placeholder Event is appended whenever a named event remains, so the last
            // one can still be reached before the snap-back. Three named events give a list of
            // four.
            if (!eventRoomList.isEmpty()) {
                eventRoomList.add(new Event());
            }


            // A new adapter is made with this holder's pager on every bind.
            viewPagerAdapter = new Live_Room_List_Adapter(context, eventRoomList, holder.info_viewpagger);
            holder.info_viewpagger.setAdapter(viewPagerAdapter);
            // Read after the empty placeholder Event was appended, so the count includes it.
            MAX_LAYOUTS = viewPagerAdapter.getCount();

            // Resets the page on each bind, so a recycled pager starts at the first card.
            holder.info_viewpagger.setCurrentItem(0);
            // The holder's earlier listener is removed first, so a recycled holder does not pile
            // up listeners from past binds.
            if (holder.livePageListener != null) {
                holder.info_viewpagger.removeOnPageChangeListener(holder.livePageListener);
            }
            holder.livePageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    try {
                        // Any scroll stops the live adapter's media player. Landing on the last
                        // page, the placeholder, jumps back one: with four pages, index 3 moves to
                        // index 2.
                        Live_Room_List_Adapter.releaseMediaPlayer();
                        if (i == MAX_LAYOUTS - 1) {
                            holder.info_viewpagger.setCurrentItem(i - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        // Selecting a page applies the same release and snap-back as scrolling.
                        Live_Room_List_Adapter.releaseMediaPlayer();
                        if (i == MAX_LAYOUTS - 1) {
                            holder.info_viewpagger.setCurrentItem(i - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            holder.info_viewpagger.addOnPageChangeListener(holder.livePageListener);

            try {
                // Cleared before the call, so a repeat bind during the call does not start a
                // second one.
                if (flag_for_room_update) {
                    flag_for_room_update = false;
                    if (Utils.IsNotNull(context)) {
                        // Passes the full, unfiltered liveEvent list together with this row's
                        // position.
                        AllNewFragment.getAllEventsTotalUsersCount1(dataCommen.getLiveEvent(), context, position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    /**
     * Vibrates for 100 ms. startNormalURLPlayer and startShareURLPlayer call it when a stream is
     * created.
     */
    private void setVibrator() {
        Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
    }

    /**
     * Binds a post without a card: author header, text, its own image or video, and its own audio.
     * A deleted post shows only the no-post notice and skips the rest.
     */
    private void normalData(AllCommentLikeClass holder, MData dataCommen, int position) {
        holder.llSharePostHeader.setVisibility(View.GONE);//hideShares
        holder.ivMenu.setVisibility(View.VISIBLE);


        //Setting data on Views
        if (dataCommen.getFirstName() != null && dataCommen.getLastName() != null) {
            holder.tvEName.setText(dataCommen.getFirstName() + " " + dataCommen.getLastName());
        } else {
            holder.tvEName.setText("");
        }

        //Profile Picture
        Profile_size_corner.User_Profile_corner_size_10(context, dataCommen.getProfilePicture(), holder.iv_profile);

        if (dataCommen.getCreatedAt() != null) {
            String createdAt = dataCommen.getCreatedAt();
            String time = Utils.covertTimeToText(createdAt);
            holder.tv_date.setText(time + " ");
        } else {
            holder.tv_date.setText("");
        }
        if (dataCommen.getWallType() != null) {
            getHeaderWallType(dataCommen.getWallType(), holder.ivRoomTypeImage);
        }

        if (dataCommen.getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, dataCommen.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        //Vefied Account
        App.Isverified(context, dataCommen.getIsverified(), holder.verifiedAcc_ImageView);

        //Text Post Data
        if (dataCommen.getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            try {
                if (dataCommen.getWalltext() != null && !dataCommen.getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);

                    //set text description
                    holder.tvDescription.setText(dataCommen.getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");

                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            //Media data
            if (dataCommen.getAttachmentType() != null) {
                // Media is chosen from the post's own attachment type, and only the literal
                // "image" and "video" are matched here. Any other non-null value hides the media
                // frame.
                if (dataCommen.getAttachmentType().equals("image")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    //Media url Check
                    if (!dataCommen.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        // Same URL rewrite as in dataWithAttachment, applied to the post's own
                        // media URL.
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMediaUrl())
                                .into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMediaUrl().substring(0, dataCommen.getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity)
                                .into(holder.ivRoomImage);
                    }
                } else if (dataCommen.getAttachmentType().equals("video")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    // The thumbnail is preferred; without one, Glide loads the video URL.
                    if (dataCommen.getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMthumbnailUrl())
                                .into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMediaUrl())
                                .into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            //Audio Recoding String
            if (dataCommen.getAudioUrl() != null) {
                if (!dataCommen.getAudioUrl().equals("")) {
                    try {
                        if (position == playingPosition) {
                            playingHolder = holder;
                            changeBackPlayingNormalAudio();
                        } else {
                            changeBackPlayingNormal(holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                    holder.llNormalAudioPlay.setOnClickListener(view -> {
                        roomName = Utils.getStringPref(context, Utils.event_name);
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            if (playerShare != null && playerShare.isPlaying()) {
                                releaseSharePlayer();
                            }
                            if (player != null && player.isPlaying()) {
                                releaseMediaPlayer();
                            }
                            // A same-row tap pauses, resumes or starts a stream. Another row
                            // releases the previous normal player, resets its icon and starts this
                            // URL.
                            if (position == playingPosition) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (playerNormal != null && playerNormal.isPlaying()) {
                                        playerNormal.pause();
                                        if (!roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                        }
                                    } else if (playerNormal != null && !playerNormal.isPlaying()) {
                                        playerNormal.start();
                                    } else {
                                        startNormalURLPlayer(dataCommen.getAudioUrl());
                                    }
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    playingPosition = position;
                                    if (playerNormal != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingNormal(playingHolder);
                                        }
                                        playerNormal.release();
                                    }
                                    playingHolder = holder;
                                    startNormalURLPlayer(dataCommen.getAudioUrl());
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            }
                            // The icon is redrawn at once only when a player object exists after
                            // the branch.
                            if (playerNormal != null) {
                                changeBackPlayingNormalAudio();
                            }
                        }

                    });
                } else {
                    holder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llNormalAudioPlay.setVisibility(View.GONE);
            }
        } else {
            holder.llNoPost.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the room label, text colour and icon for "public", "social" or "private". Other wall
     * types leave both views unchanged. wallType and flag must be non-null, because a switch or
     * equals on a null String throws NullPointerException.
     */
    private void getMiddleWallType(String wallType, TextView reTvWallType, ImageView ivWallIcons, String flag) {

        switch (wallType) {
            case "public":
                // Flag "0" gives the standard label, the footer text colour and the grey icon. Any
                // other flag gives the premium label, premium text colour and premium icon.
                if (flag.equals("0")) {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.global_room));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivWallIcons.setImageResource(R.drawable.ic_room_type_globle_gray);
                } else {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext())
                            .load(context.getResources().getDrawable(R.drawable.ic_premum))
                            .into(ivWallIcons);
                }


                break;
            case "social":

                if (flag.equals("0")) {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.social_room));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivWallIcons.setImageResource(R.drawable.ic_room_type_social_gray);
                } else {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext())
                            .load(context.getResources().getDrawable(R.drawable.ic_premum))
                            .into(ivWallIcons);
                }

                break;
            case "private":

                if (flag.equals("0")) {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.private_room));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivWallIcons.setImageResource(R.drawable.ic_room_type_private_gray);
                } else {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    ivWallIcons.setImageResource(R.drawable.ic_premum);
                }
                break;
        }
    }

    /**
     * Sets only the header icon for the three wall types. Any other value leaves the icon
     * unchanged, and null throws.
     */
    private void getHeaderWallType(String wallType, ImageView ivRoomTypeImage) {

        switch (wallType) {
            case "public":
                ivRoomTypeImage.setImageResource(R.drawable.ic_room_type_globle_gray);
                break;
            case "social":
                ivRoomTypeImage.setImageResource(R.drawable.ic_room_type_social_gray);
                break;
            case "private":
                ivRoomTypeImage.setImageResource(R.drawable.ic_room_type_private_gray);
                break;
        }

    }

    /**
     * Labels a recorded room. Flag "0" shows "Listen room" in the footer colour, and anything else
     * shows "Premium Room Recording" in the premium colour. Both load the same recording icon.
     */
    private void getMiddleWallRecording(TextView reTvWallType, ImageView ivWallIcons, String Flag) {
        if (Flag.equals("0")) {
            reTvWallType.setText("Listen room");
            reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
            Glide.with(context.getApplicationContext())
                    .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light))
                    .into(ivWallIcons);
        } else {
            reTvWallType.setText("Premium Room Recording");
            reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
            Glide.with(context.getApplicationContext())
                    .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light))
                    .into(ivWallIcons);
        }


    }

    /**
     * Asks through Dexter for microphone, phone-state and media permissions, then joins the room
     * only if all are granted and the device is online. Android 13 and later ask for
     * READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; earlier versions ask for external storage read and
     * write. A permanent denial opens the settings dialog, and a rationale prompt just continues
     * the request.
     */
    private void requestStoragePermission(Event event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // onSameThread makes Dexter deliver the listener callbacks on the thread that called
            // check.
            Dexter.withContext(context.getApplicationContext()).withPermissions(
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // A partly granted result neither joins nor shows anything, unless
                            // some permission was denied permanently.
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            Dexter.withContext(context.getApplicationContext()).withPermissions(
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Copies event fields into an Event and a Bundle, taking them from the root attachment when
     * isRoomHead is true and from the attachment otherwise. It then shows EventDiscDialog with the
     * hosts list.
     */
    private void descriptionDialog(MData feedItem, boolean isRoomHead) {
        Event event = new Event();
        // Both branches copy the same set of fields; only the source object differs.
        if (isRoomHead) {
            event.setEventId(feedItem.getAttachment().getRootAttachment().getEventId());
            event.setEventName(feedItem.getAttachment().getRootAttachment().getEventName());
            event.setHostedBy(feedItem.getAttachment().getRootAttachment().getHostedBy());
            event.setDescription(feedItem.getAttachment().getRootAttachment().getDescription());
            event.setChannelName(feedItem.getAttachment().getRootAttachment().getChannelName());
            event.setEventTime(feedItem.getAttachment().getRootAttachment().getEventTime());
            event.setEventDate(feedItem.getAttachment().getRootAttachment().getEventDate());
            event.setEventStatus(feedItem.getAttachment().getRootAttachment().getEventStatus());
            event.setChannelAccessToken(feedItem.getAttachment().getRootAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(feedItem.getAttachment().getRootAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(feedItem.getAttachment().getRootAttachment().getUpcomingNotificationFlag());
            event.setNotifiedCount(feedItem.getAttachment().getRootAttachment().getNotifiedCount());
            event.setHostedByme(feedItem.getAttachment().getRootAttachment().getIsHostedByme());
            event.setRoomPrice(feedItem.getAttachment().getRootAttachment().getRoomPrice());
            event.setRoomType(feedItem.getAttachment().getRootAttachment().getRoomType());
            event.setBreakoutTokens(feedItem.getAttachment().getRootAttachment().getBreakoutTokens());
            event.setIsRecording(feedItem.getAttachment().getRootAttachment().getIsRecording());
            event.setEventType(feedItem.getAttachment().getRootAttachment().getEventType());
            event.setBrandId(feedItem.getAttachment().getRootAttachment().getBrandId());
            event.setBrandName(feedItem.getAttachment().getRootAttachment().getBrandName());
            event.setTagline(feedItem.getAttachment().getRootAttachment().getTagline());
            event.setBrandlogo(feedItem.getAttachment().getRootAttachment().getLogo());
            event.setInAppProductId(feedItem.getAttachment().getRootAttachment().getInAppProductId());
            event.setRecordingUrl(feedItem.getAttachment().getRootAttachment().getRecordingUrl());
            event.setIsRecording(feedItem.getAttachment().getRootAttachment().getIsRecording());
            event.setIsPublished(feedItem.getAttachment().getRootAttachment().getIsPublished());
        } else {
            event.setEventId(feedItem.getAttachment().getEventId());
            event.setEventName(feedItem.getAttachment().getEventName());
            event.setHostedBy(feedItem.getAttachment().getHostedBy());
            event.setDescription(feedItem.getAttachment().getDescription());
            event.setChannelName(feedItem.getAttachment().getChannelName());
            event.setEventTime(feedItem.getAttachment().getEventTime());
            event.setEventDate(feedItem.getAttachment().getEventDate());
            event.setEventStatus(feedItem.getAttachment().getEventStatus());
            event.setChannelAccessToken(feedItem.getAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(feedItem.getAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(feedItem.getAttachment().getUpcomingNotificationFlag());
            event.setNotifiedCount(feedItem.getAttachment().getNotifiedCount());
            event.setHostedByme(feedItem.getAttachment().getIsHostedByme());
            event.setRoomPrice(feedItem.getAttachment().getRoomPrice());
            event.setRoomType(feedItem.getAttachment().getRoomType());
            event.setBreakoutTokens(feedItem.getAttachment().getBreakoutTokens());
            event.setIsRecording(feedItem.getAttachment().getIsRecording());
            event.setEventType(feedItem.getAttachment().getEventType());
            event.setBrandId(feedItem.getAttachment().getBrandId());
            event.setBrandName(feedItem.getAttachment().getBrandName());
            event.setTagline(feedItem.getAttachment().getTagline());
            event.setBrandlogo(feedItem.getAttachment().getLogo());
            event.setInAppProductId(feedItem.getAttachment().getInAppProductId());
            event.setRecordingUrl(feedItem.getAttachment().getRecordingUrl());
            event.setIsRecording(feedItem.getAttachment().getIsRecording());
            event.setIsPublished(feedItem.getAttachment().getIsPublished());
        }

        Bundle recordingBundle = new Bundle();
        recordingBundle.putString("upc_event_id", event.getEventId());
        recordingBundle.putString("upc_event_name", event.getEventName());
        recordingBundle.putString("upc_event_desc", event.getDescription());
        recordingBundle.putString("upc_event_time", event.getEventTime());
        recordingBundle.putString("upc_event_Date", event.getEventDate());
        recordingBundle.putString("upc_event_status", event.getEventStatus());
        recordingBundle.putString("upc_event_flag", event.isUpcomingNotificationFlag());
        recordingBundle.putString("upc_event_audiourl", event.getAudioDescriptionUrl());
        recordingBundle.putString("upc_event_sharableLink", event.getShareableLink());
        recordingBundle.putString("upc_notify_count_text", event.getNotifiedCount());
        // The host flag goes in as a boolean. The other single fields go in as strings.
        recordingBundle.putBoolean("ishostbyme", event.isHostedByme());
        recordingBundle.putString("roomType", event.getRoomType());
        recordingBundle.putString("roomPrice", event.getRoomPrice());
        recordingBundle.putString("btokens", event.getBreakoutTokens());
        recordingBundle.putString("roomTypeValue", event.getEventType());
        // The whole Event also travels as a Serializable, alongside the single fields.
        recordingBundle.putSerializable("PastEventData", event);
        recordingBundle.putString("recordingurl", event.getRecordingUrl());
        recordingBundle.putString("upc_inapp_id", event.getInAppProductId());
        recordingBundle.putString("upc_recording", event.getIsRecording());
        recordingBundle.putString("tagLine", event.getTagline());
        recordingBundle.putString("brandLogo", event.getBrandlogo());
        recordingBundle.putString("brandName", event.getBrandName());
        recordingBundle.putString("upc_published", event.getIsPublished());
        recordingBundle.putString("flage_chack", "1");

        // show throws IllegalStateException once the activity has saved its state. The exception
        // is logged and no dialog appears.
        try {
            EventDiscDialog dialogFragment = new EventDiscDialog(event.getHostedBy());
            dialogFragment.setArguments(recordingBundle);
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogFragment.getTag());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user has paid for the room. Both call sites pass the event id as
     * the second argument, so header_token holds the event id. Status 1 joins the room. An error
     * reply with code 400 is read to pick a payment path, and other outcomes close the loading
     * dialog without a message.
     */
    private void checkPayment(Event event, String header_token, String user_id, String access_token) {
        loadingDialog.showLoadingDialog();
        // Arguments go out as environment, access token, event id and user id.
        apiService.checkStripePayment(ApiClient.API_ENV, access_token, header_token, user_id).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent content = response.body();
                    if (content != null) {
                        long status = content.getStatus();
                        // A successful reply with any status other than 1 closes the dialog and
                        // does nothing else.
                        if (status == 1) {
                            joinRoom(event);
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = null;
                        // The error body is read once as a string and parsed as JSON. errors.error
                        // is then compared exactly, so the three similar messages below take
                        // different paths.
                        String serializedContent = "" + response.errorBody().string();
                        jsonObject = new JSONObject(serializedContent);
                        // getInt throws JSONException when error_code is missing. The catch then
                        // closes the dialog.
                        int error_code = jsonObject.getInt("error_code");
                        if (error_code == 400) {
                            JSONObject errors = jsonObject.getJSONObject("errors");
                            if (errors.getString("error").equals("InApp Payment not completed.")) {
                                // Play Billing starts after one second. eID and eventData are set
                                // inside the runnable, just before connecting, so the purchase
                                // listener pairs the purchase with this event.
                                new Handler().postDelayed(() -> {
                                    eID = event.getEventId();
                                    eventData = event;
                                    connectToGooglePlayBilling(event.getInAppProductId());
                                }, 1000);
                            } else if (errors.getString("error").equals("InAppPayment not completed.")) {
                                // The spelling without a space, and "Payment not completed.", both
                                // open StripeTokenDialog for this event instead of Play Billing.
                                StripeTokenDialog dialogFragment = new StripeTokenDialog(event, context);
                                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogFragment.getTag());
                            } else if (errors.getString("error").equals("Payment not completed.")) {
                                StripeTokenDialog dialogFragment = new StripeTokenDialog(event, context);
                                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogFragment.getTag());
                            } else {
                                // Other 400 errors show the roomId message if there is one, and
                                // otherwise the error message.
                                if (errors.has("roomId")) {
                                    String val1 = errors.getString("roomId");
                                    Toast.makeText(context, val1, Toast.LENGTH_SHORT).show();

                                } else if (errors.has("error")) {
                                    String val2 = errors.getString("error");
                                    Toast.makeText(context, val2, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Only reached when the error body parsed. A read or JSON failure jumps to
                        // the catch, which cancels the loading dialog too.
                        loadingDialog.cancelLoading();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }

                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure closes the dialog and cancels the call, with no message shown.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Reports a consumed purchase to the server with status "Success" and a trailing "1". A server
     * status of 1 then joins the room. handlePurchase passes the purchase's full original JSON as
     * order_id.
     */
    private void in_App_Payment(Event event, String access_token, String event_id, String product_id, String order_id, String status, String currency_code) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, access_token, event_id, product_id, order_id, status, currency_code, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent content = response.body();
                    // A null body returns after the dialog is already closed.
                    if (content == null) return;
                    long status = content.getStatus();
                    if (status == 1) {
                        joinRoom(event);
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Creates an RTC engine and joins the event's channel as a broadcaster. isRoomJoined is set
     * before the engine is created.
     */
    private void joinRoomChannel(Event event) {
        try {
            isRoomJoined = true;
            // Remote audio is subscribed automatically, with the broadcaster role and the
            // live-broadcasting channel profile.
            ChannelMediaOptions option = new ChannelMediaOptions();
            option.autoSubscribeAudio = true;
            option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            option.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;

            String appID = context.getResources().getString(R.string.agora_app_id);
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), appID, App.mRtcEventHandler);
            mRtcEngine.enableAudio();
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 3);
            mRtcEngine.setHighQualityAudioParameters(true, true, true);
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_Mex);
            mRtcEngine.setEnableSpeakerphone(true);
            // Local audio is enabled but the outgoing stream is muted, so the user joins without
            // being heard.
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.enableAudioQualityIndication(true);
            // The user id preference is parsed as an int. A non-numeric value throws here, and the
            // catch skips the join.
            mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref(context, Utils.userId)), 100);

            // Uid 0 is passed, which leaves the engine to assign one.
            mRtcEngine.joinChannel(event.getChannelAccessToken(), event.getChannelName(), 0, option);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the channel through leaveChannel and logs any exception instead of passing it on.
     */
    public void leftRoomCallClicked() {
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the purchase so the product can be bought again. On success it toasts and reports
     * the purchase through in_App_Payment; a failed consume does nothing.
     */
    void handlePurchase(Purchase purchase, String event_id, Event event) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                fragmentActivity.runOnUiThread(() -> {
                    Toast.makeText(fragmentActivity, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // The SKU list's printed form loses its brackets: one SKU "[abc]" becomes
                    // "abc", and two become "a, b". The currency argument comes from the saved
                    // price through Utils.getCurrencyCode.
                    in_App_Payment(event, Utils.getStringPref(fragmentActivity, Utils.access_token), event_id, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Connects the billing client and queries the product once setup returns OK. A disconnect
     * calls this method again, restarting both the connection and the query.
     */
    private void connectToGooglePlayBilling(String productID) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling(productID);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(productID);
                }
            }
        });
    }

    /**
     * Queries the single in-app product, keeps its formatted price in strCurrencyCode and launches
     * the purchase screen. The outcome arrives at the listener built in the constructor.
     */
    private void getProductDetails(String productID) {
        SkuDetailsParams getProductDetailsQuery = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productID)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(getProductDetailsQuery, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // The first result is used; the query asked for exactly one product.
                SkuDetails skuDetails = skuDetailsList.get(0);
                strCurrencyCode = skuDetails.getPrice();
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(fragmentActivity, billingFlowParams);
            }
        });
    }

    /**
     * If the saved current event has this id, LiveRoomActivity reopens with RestoreEvent "Yes".
     * Otherwise the event-detail node is read once. If it has fewer than 5000 children and exists,
     * the room opens with the Event as an extra; at 5000 or more the room-limit toast shows, and a
     * missing node shows room-ended.
     */
    private void joinRoom(Event event) {
        // String.valueOf turns a null saved id into "null", so a null never matches a real event
        // id.
        if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra("RestoreEvent", "Yes");
            context.startActivity(intent);
        } else {
            // The stored self user type is cleared before a room other than the saved one is
            // opened.
            App.room_selfUserType = "";

            DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail);
            DatabaseReference eventsRef = mFirebaseDatabase.child(event.getEventId());
            eventsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    long count = snapshot.getChildrenCount();
                    // The occupancy figure is the child count of the event-detail node. For
                    // example, 4999 children open the room and 5000 do not.
                    int channel_occupancy = (int) count;

                    if (channel_occupancy < 5000) {
                        if (snapshot.exists()) {
                            Intent intent = new Intent(context, LiveRoomActivity.class);
                            // NEW_TASK is set only on this path. The restore path starts the
                            // activity without flags.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EventData", event);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError e) {
                }
            });
        }
    }

    /**
     * Sends the reaction. On status 1 it copies the server's likes, comments, top reactions and
     * the user's reaction into mData, stores it at pos, saves the feed list and removes the
     * LIVE_ACTIVITY and LIVE_FEED preferences. The holder is redrawn directly instead of through a
     * notify call. A failed call changes nothing on screen.
     */
    private void callLikeAPI(String wallpostId, String userId, String reactionTxt, AllCommentLikeClass mAcLikeHolder, int pos, MData mData) {
        apiService.setAllWallLike(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), wallpostId, reactionTxt, userId).enqueue(new Callback<WallLikeModel>() {
            @Override
            public void onResponse(Call<WallLikeModel> call, Response<WallLikeModel> response) {
                if (response.isSuccessful()) {
                    WallLikeModel model = response.body();
                    // Only status 1 updates anything. Any other status leaves the row as drawn.
                    if (model != null && model.getStatus() == 1) {
                        try {
                            WallLikes wallLikes = model.getData();
                            mData.setLikes(wallLikes.getLikes());
                            mData.setComments(wallLikes.getComments());
                            mData.setTopReactions(wallLikes.getTopReactionsData());
                            mData.setLoggedInUserReaction(wallLikes.getLoggedInUserReaction());
                            // set throws IndexOutOfBoundsException when pos is past the end of the
                            // list. The catch below then stops the redraw.
                            mDataList.set(pos, mData);
                            Utils.setLiveFeedList(context, mDataList);
                            Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                            Utils.removeStringPref(context, Utils.LIVE_FEED);
                            mAcLikeHolder.tvlikeData.setText(mData.getLikes() + "");
                            mAcLikeHolder.tvComments.setText(mData.getComments()+" Comments");

                            // Mirrors the bind-time reaction block, so the row looks the same
                            // after its next bind.
                            if (!mData.getLoggedInUserReaction().equals("")) {
                                App.emojiSet(mData.getLoggedInUserReaction(), mAcLikeHolder.ivULikes, context);
                                mAcLikeHolder.tvReaction.setText("Reacted");
                                if (App.ThemeCheck(context)) {
                                    mAcLikeHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    mAcLikeHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                }
                            } else {
                                mAcLikeHolder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                mAcLikeHolder.tvReaction.setText("Like");
                                mAcLikeHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                            }

                            // A 100 ms vibration confirms the reaction only when top reactions are
                            // non-empty.
                            if (!(mData.getTopReactions().size() == 0)) {
                                mAcLikeHolder.llLikeCount.setVisibility(View.VISIBLE);
                                if (mData.getTopReactions().size() >= 2) {
                                    mAcLikeHolder.ivGroup1.setVisibility(View.VISIBLE);
                                    mAcLikeHolder.ivGroup2.setVisibility(View.VISIBLE);
                                    App.emojiSet(mData.getTopReactions().get(0), mAcLikeHolder.ivGroup1, context);
                                    App.emojiSet(mData.getTopReactions().get(1), mAcLikeHolder.ivGroup2, context);
                                } else {
                                    mAcLikeHolder.ivGroup1.setVisibility(View.VISIBLE);
                                    mAcLikeHolder.ivGroup2.setVisibility(View.GONE);
                                    App.emojiSet(mData.getTopReactions().get(0), mAcLikeHolder.ivGroup1, context);
                                }
                                ((Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                            } else {
                                // INVISIBLE keeps the like-count space here, while the bind path
                                // uses GONE.
                                mAcLikeHolder.llLikeCount.setVisibility(View.INVISIBLE);
                                mAcLikeHolder.tvlikeData.setText("");
                                mAcLikeHolder.ivGroup1.setVisibility(View.GONE);
                                mAcLikeHolder.ivGroup2.setVisibility(View.GONE);
                            }
                        } catch (IndexOutOfBoundsException ioob) {
                            ioob.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WallLikeModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Picks the dark or light description icon from the theme. player and playingHolder must both
     * be set.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(context)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    private void updatePlayingViewDark() {
        // Dark counterpart of updatePlayingView: pause icon while player plays, play icon
        // otherwise.
        if (player.isPlaying())
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        else
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
    }

    /**
     * Replaces the shared static player. The stream at the URL is prepared asynchronously, and
     * playback starts once it is ready.
     */
    private void startMediaPlayer(int pos) {
        player = new MediaPlayer();
        try {
            // The URL is the description audio of the item at the absolute adapter position passed
            // in by the tap.
            player.setDataSource(mDataList.get(pos).getAudioDescriptionUrl());
            // Inside a room, the RTC volume drops to App.room_Volume_0 while the preview loads.
            // Completion restores App.room_Volume_Mex.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // Starts playback and swaps the icon once preparation finishes, in a later callback.
            player.setOnPreparedListener(mp -> {
                mp.start();
                changebackgroundthemeplayAudio();
            });
            player.prepareAsync();
            // Completion restores the room volume if needed and runs releaseMediaPlayer, which
            // resets the icon and clears playingPosition.
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });

        } catch (Exception e) {
            // A bad URL or state error is logged, and the new, unprepared player stays assigned to
            // the field.
            e.printStackTrace();
        }
    }

    /**
     * Assigns a new player without releasing the old one, so callers release any earlier
     * playerNormal first. It vibrates, prepares asynchronously and starts once ready.
     */
    private void startNormalURLPlayer(String url) {
        playerNormal = new MediaPlayer();
        setVibrator();
        try {
            playerNormal.setDataSource(url);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            playerNormal.setOnPreparedListener(mp -> {
                mp.start();
                changeBackPlayingNormalAudio();
            });
            playerNormal.prepareAsync();
            // Completion restores the room volume if needed and calls releaseNormalPlayer, so a
            // finished clip resets its icon and playingPosition.
            playerNormal.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseNormalPlayer();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dark theme: while playerNormal plays, the animated wave loads through Glide; otherwise the
     * static dark play icon shows. playingHolder must be non-null.
     */
    private void updateNormalPlayingViewDark() {
        if (playerNormal != null && playerNormal.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivNormalAudioPlay);
        else
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
    }

    /**
     * Light-theme counterpart of updateNormalPlayingViewDark.
     */
    public void updateNormalPlayingView() {
        if (playerNormal != null && playerNormal.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivNormalAudioPlay);
        else
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
    }

    /**
     * Sends the normal-audio icon update to the dark or light variant for the current theme.
     */
    public void changeBackPlayingNormalAudio() {
        if (App.ThemeCheck(context)) {
            updateNormalPlayingViewDark();
        } else {
            updateNormalPlayingView();
        }
    }

    /**
     * Assigns a new share player without releasing the old one, so callers release any earlier
     * playerShare first. It vibrates before loading.
     */
    private void startShareURLPlayer(String audiourl) {

        playerShare = new MediaPlayer();
        setVibrator();

        try {
            playerShare.setDataSource(audiourl);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // The source is prepared asynchronously, and playback starts once it is ready.
            playerShare.setOnPreparedListener(mp -> {
                mp.start();
                changeBackPlayingShareAudio();
            });
            playerShare.prepareAsync();

            // The completion listener is set before playback starts, so it is already in place for
            // short clips.
            playerShare.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseSharePlayer();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dark-theme share icon: animated wave while playerShare plays, static dark icon otherwise.
     */
    private void updateSharePlayingViewDark() {
        if (playerShare != null && playerShare.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivShareAudioPlay);
        else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }
    }

    /**
     * Light-theme counterpart of updateSharePlayingViewDark.
     */
    public void updateSharePlayingView() {
        if (playerShare != null && playerShare.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivShareAudioPlay);
        else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Sends the share icon update to the dark or light variant for the current theme.
     * playingHolder must be set.
     */
    public void changeBackPlayingShareAudio() {

        if (App.ThemeCheck(context)) {
            updateSharePlayingViewDark();
        } else {
            updateSharePlayingView();
        }

    }

    /**
     * Resizes the author avatar to a square of the given dp. The change is posted to a Handler on
     * the binding thread, so it runs after the current bind returns.
     */
    public void applyProfilesize(AllCommentLikeClass holder, int imageSizeValueDP) {

        new Handler().post(() -> {
            // applyDimension multiplies dp by the display density: 60 dp at density 2.0 gives 120
            // px, and 50 dp at 3.0 gives 150 px.
            int Dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSizeValueDP, context.getResources().getDisplayMetrics());
            holder.iv_profile.getLayoutParams().height = Dps;
            holder.iv_profile.getLayoutParams().width = Dps;
            holder.iv_profile.requestLayout();

        });
    }

    /**
     * Reads the event-detail node once. If it exists, two lasting listeners go on: one on the
     * detail node sets name and description when the event id matches this row, and one on the
     * members node lists non-guest members, draws speakers and counts, and flags the row deleted
     * when none remain. If the node is missing and position is not 0, the row is flagged deleted.
     */
    public void Check_Room_Live(AllCommentLikeClass holder, String eventid, MData itemData, int position) {

        // Captured by the members listener and cleared on each change.
        List<HostedBy> hostedBy = new ArrayList<>();

        // Returns before any Firebase work when the row has no event id.
        if (eventid == null) return;

        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    if (eventid != null) {
                        // App's static references now point at this event. The holder fields below
                        // keep their own copies.
                        App.Home_mDatabase_details_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid);
                        App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(eventid);
                    }

                    if (App.Home_mDatabase_live_room != null) {
                        App.Home_DetailsListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    try {
                                        EventDetailFb myGroupData = dataSnapshot.getValue(EventDetailFb.class);
                                        // The id check stops a listener from writing another
                                        // event's text onto this holder. A null myGroupData throws
                                        // and is caught, leaving the text unchanged.
                                        if (myGroupData.getEventId().equals(itemData.getEventId())) {
                                            holder.groupnameid.setText(myGroupData.getEventName());
                                            holder.eventDesc.setText(myGroupData.getDescription());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        // Clears both old listeners before either new one is attached, so the
                        // members listener added below needs no second detach.
                        detachLiveListeners(holder);
                        App.Home_mDatabase_details_live_room.addValueEventListener(App.Home_DetailsListener_live_room);
                        holder.liveDetailsRef = App.Home_mDatabase_details_live_room;
                        holder.liveDetailsListener = App.Home_DetailsListener_live_room;
                        App.Home_EventListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Both existence and key must match. Snapshots for any other node
                                // are ignored.
                                if (dataSnapshot.exists() && dataSnapshot.getKey().equals(eventid)) {
                                    hostedBy.clear();
                                    try {
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            try {

                                                RoomEventFb roomEventFb = data.getValue(RoomEventFb.class);
                                                // Guest members are left out. A null userType throws
                                                // and is caught per member.
                                                if (roomEventFb != null && !roomEventFb.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                    HostedBy hostedBys = new HostedBy(roomEventFb.userID,
                                                            roomEventFb.firstName, roomEventFb.lastName,
                                                            "", roomEventFb.userProfile, "");
                                                    hostedBy.add(hostedBys);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // Draws the speaker avatars, names and counts. The last
                                    // argument passes the row's total including guests.
                                    App.speakerLiveList_withName(hostedBy, context, holder.groupidiv1, holder.groupidiv2,
                                            holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, true, true, itemData.getTotalUser_withGuest());
                                    // With no non-guest members, the row is flagged deleted, the
                                    // list is saved and the whole adapter refreshes. The next bind
                                    // then collapses the row.
                                    if (hostedBy.size() == 0) {
                                        if (mDataList.size() != 0) {
                                            mDataList.get(position).setFlagDelete(true);
                                            Utils.setLiveFeedList(context, mDataList);
                                            notifyDataSetChanged();
                                        }
                                    } else if (hostedBy.size() > 1) {
                                        // Two or more read as the count plus the plural speakers
                                        // string, and one reads as "1 " plus the singular.
                                        holder.usertotaltv.setVisibility(View.VISIBLE);
                                        holder.usertotaltv.setText(hostedBy.size() + " " + context.getString(R.string.speakers));
                                    } else {
                                        holder.usertotaltv.setVisibility(View.VISIBLE);
                                        holder.usertotaltv.setText(hostedBy.size() + " " + context.getString(R.string.speaker));
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        // Attached after the details listener, and both pairs are recorded on the
                        // holder.
                        App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);
                        holder.liveMembersRef = App.Home_mDatabase_live_room;
                        holder.liveMembersListener = App.Home_EventListener_live_room;

                    }
                } else {
                    // The first row is never flagged from this path, even when its node is gone.
                    if (position != 0 && mDataList.size() != 0) {
                        mDataList.get(position).setFlagDelete(true);
                        Utils.setLiveFeedList(context, mDataList);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Holds every view of the post layout, the Firebase reference and listener pairs this row
     * attached, and its live pager listener. It is also the click listener for the row's tap
     * targets, and onClick finds the item by layout position.
     */
    public class AllCommentLikeClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivShareverifyBadge, ivShareVerifiedAcc;
        TextView tv_date, tvEName, tvShareDescription, tvDescription, tvShareEName, tvShareText, tvShareDate;
        ImageView ivGroup1, ivGroup2, ivMenu, ivShareMenu;
        ImageView ivRoomImage, ivRoomVideo;
        ImageView ivRooType, ivShareAudioPlay, ivNormalAudioPlay;
        ImageView ivShareRoomTypeImage, ivRegRoomTypeImage;
        ImageView verifiedAcc_ImageView, verifyBadge_Image;


        TextView join_room;
        LinearLayout lcv_Room;
        TextView tvRoomType;
        CircleImageView iv_profile, ivShareprofile, ivLive1, ivLive2, ivLive3;
        ImageView ivRoomTypeImage;
        View viewLine;


        FrameLayout ffRoomLayout, ffRoomMedia, ffLiveRoom, ffAudio, ffLiveRoom_list, ffNoPOST;
        ViewPager kViewPager;

        TextView tvComments, tvlikeData, tvReaction;
        CircleImageView imageCircleImageView, groupidiv1, groupidiv2, groupidiv3;
        RelativeLayout relative;
        ImageView ivULikes;
        LinearLayout ll_caught_up;
        LinearLayout llShareAudioPlay, llNormalAudioPlay;

        LinearLayout llMain, bradedViewll;
        LinearLayout llHeader, layout_share_profile, llNormalPostHeader, llSharePostHeader;
        LinearLayout llContent;
        LinearLayout llFooter;
        LinearLayout llLikeCount, lay_room_type, ll_room, llPremum, brand_layout, holdtolisten_txt, llPremumHold;
        LinearLayout llShare;
        LinearLayout llComments;
        LinearLayout llLike, imagelistidlinear;
        LinearLayout layout_normal_profile, llLiveData, llCoins;
        RelativeLayout rlliveData;
        LinearLayout llBrand, llBrandName;
        View brandedView;
        TextView tvRDate, tvRRoomName, tvRType;
        TextView tv_spaker_name, review_all, tvJoin;
        TextView tv_rehold, tv_premium, tvCount,
                reTvLiveRoom,
                tvLiveCount,
                groupnameid,
                eventDesc,
                usertotaltv, tvBrandName, tv_brandName, tv_brand_tag_line_txt, brandNameText, brand_tag_line_txt,
                tv_other_user,
                tv_explore_more, tv_explore_message;
        TextView tv_roomTag, tv_roomgls;


        ImageView ivBrand, image_center, brand_LogoIv, playaudiodesc, stopplayaudiodesc;
        WrapContentViewPager info_viewpagger;
        LinearLayout lv_viewall;
        RecyclerView category_list;
        LinearLayout layout_hide_view, llNoPost, brandedll;
        /**
         * Filled by the live checks and cleared by detachLiveListeners, so the next attach can
         * remove what this holder added.
         */
        DatabaseReference liveDetailsRef, liveMembersRef;
        ValueEventListener liveDetailsListener, liveMembersListener;
        /**
         * Kept so live_room can remove it before adding a new one.
         */
        ViewPager.OnPageChangeListener livePageListener;


        /**
         * Looks up all views, gives three text views the Tvg gradient with equal start and end
         * colours, hides ll_caught_up and registers the holder as click listener for the tap
         * targets.
         */
        public AllCommentLikeClass(View convertView) {
            super(convertView);
            kViewPager = (ViewPager) convertView.findViewById(R.id.kViewPager);
            llNoPost = (LinearLayout) convertView.findViewById(R.id.llNoPost);

            llPremumHold = (LinearLayout) convertView.findViewById(R.id.llPremumHold);
            holdtolisten_txt = (LinearLayout) convertView.findViewById(R.id.holdtolisten_txt);
            tv_rehold = (TextView) convertView.findViewById(R.id.tv_rehold);
            tv_premium = (TextView) convertView.findViewById(R.id.tv_premium);
            join_room = (TextView) convertView.findViewById(R.id.join_room);
            Tvg.change(tv_rehold, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            Tvg.change(tv_premium, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            lv_viewall = (LinearLayout) convertView.findViewById(R.id.lv_viewall);
            category_list = (RecyclerView) convertView.findViewById(R.id.category_list);

            ffLiveRoom_list = (FrameLayout) convertView.findViewById(R.id.ffLiveRoom_list);

            info_viewpagger = (WrapContentViewPager) convertView.findViewById(R.id.info_viewpagger);
            reTvLiveRoom = (TextView) convertView.findViewById(R.id.reTvLiveRoom);
            review_all = (TextView) convertView.findViewById(R.id.review_all);
            Tvg.change(review_all, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            image_center = (ImageView) convertView.findViewById(R.id.image_center);

            ll_caught_up = (LinearLayout) convertView.findViewById(R.id.ll_caught_up);
            ll_caught_up.setVisibility(View.GONE);

            layout_hide_view = (LinearLayout) convertView.findViewById(R.id.layout_hide_view);


            llCoins = (LinearLayout) convertView.findViewById(R.id.llCoins);
            tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
            ivNormalAudioPlay = (ImageView) convertView.findViewById(R.id.ivNormalAudioPlay);
            llShareAudioPlay = (LinearLayout) convertView.findViewById(R.id.llShareAudioPlay);
            llNormalAudioPlay = (LinearLayout) convertView.findViewById(R.id.llNormalAudioPlay);
            ivShareAudioPlay = (ImageView) convertView.findViewById(R.id.ivShareAudioPlay);
            tvShareDescription = (TextView) convertView.findViewById(R.id.tvShareDescription);

            tvShareEName = (TextView) convertView.findViewById(R.id.tvShareEName);
            tvShareText = (TextView) convertView.findViewById(R.id.tvShareText);
            tvShareDate = (TextView) convertView.findViewById(R.id.tvShareDate);
            ivShareprofile = (CircleImageView) convertView.findViewById(R.id.ivShareprofile);
            layout_share_profile = (LinearLayout) convertView.findViewById(R.id.layout_share_profile);
            ivShareverifyBadge = (ImageView) convertView.findViewById(R.id.ivShareverifyBadge);
            ivShareVerifiedAcc = (ImageView) convertView.findViewById(R.id.ivShareVerifiedAcc);
            ivShareRoomTypeImage = (ImageView) convertView.findViewById(R.id.ivShareRoomTypeImage);
            ivShareMenu = (ImageView) convertView.findViewById(R.id.ivShareMenu);

            viewLine = convertView.findViewById(R.id.viewLine);
            llNormalPostHeader = (LinearLayout) convertView.findViewById(R.id.llNormalPostHeader);
            llSharePostHeader = (LinearLayout) convertView.findViewById(R.id.llSharePostHeader);

            llLiveData = (LinearLayout) convertView.findViewById(R.id.llLiveData);
            ivLive1 = (CircleImageView) convertView.findViewById(R.id.ivLive1);

            ivLive2 = (CircleImageView) convertView.findViewById(R.id.ivLive2);
            ivLive3 = (CircleImageView) convertView.findViewById(R.id.ivLive3);
            rlliveData = (RelativeLayout) convertView.findViewById(R.id.rlliveData);
            tvLiveCount = (TextView) convertView.findViewById(R.id.tvLiveCount);

            ffNoPOST = (FrameLayout) convertView.findViewById(R.id.ffNoPOST);

            tvRoomType = (TextView) convertView.findViewById(R.id.tvRoomType);
            ffAudio = (FrameLayout) convertView.findViewById(R.id.ffAudio);
            ffRoomLayout = (FrameLayout) convertView.findViewById(R.id.ffRoomLayout);
            ffRoomMedia = (FrameLayout) convertView.findViewById(R.id.ffRoomMedia);
            ffLiveRoom = (FrameLayout) convertView.findViewById(R.id.ffLiveRoom);
            tvRDate = (TextView) convertView.findViewById(R.id.tvRDate);
            tvRRoomName = (TextView) convertView.findViewById(R.id.tvRRoomName);
            llBrand = (LinearLayout) convertView.findViewById(R.id.llBrand);
            llBrandName = (LinearLayout) convertView.findViewById(R.id.llBrandName);
            ivRegRoomTypeImage = (ImageView) convertView.findViewById(R.id.ivRegRoomTypeImage);
            tvRType = (TextView) convertView.findViewById(R.id.tvRType);
            ivBrand = (ImageView) convertView.findViewById(R.id.ivBrand);
            tvBrandName = (TextView) convertView.findViewById(R.id.tvBrandName);
            ivRoomImage = (ImageView) convertView.findViewById(R.id.ivRoomImage);
            ivRoomVideo = (ImageView) convertView.findViewById(R.id.ivRoomVideo);
            brandedView = convertView.findViewById(R.id.brandedView);

            ll_room = (LinearLayout) convertView.findViewById(R.id.ll_room);
            lcv_Room = (LinearLayout) convertView.findViewById(R.id.lcv_Room);
            llPremum = (LinearLayout) convertView.findViewById(R.id.llPremum);
            lay_room_type = (LinearLayout) convertView.findViewById(R.id.lay_room_type);
            bradedViewll = (LinearLayout) convertView.findViewById(R.id.bradedViewll);
            brand_layout = (LinearLayout) convertView.findViewById(R.id.brand_layout);
            tv_roomTag = (TextView) convertView.findViewById(R.id.tv_roomTag);


            tv_roomgls = (TextView) convertView.findViewById(R.id.tv_room_type);
            groupnameid = (TextView) convertView.findViewById(R.id.groupnameid);
            eventDesc = (TextView) convertView.findViewById(R.id.eventDesc);
            // ScrollingMovementMethod lets the description scroll inside its own bounds.
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            // keep the parent from stealing the touch so the description can scroll
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            usertotaltv = (TextView) convertView.findViewById(R.id.usertotaltv);
            tv_brandName = (TextView) convertView.findViewById(R.id.tv_brandName);
            tv_brand_tag_line_txt = (TextView) convertView.findViewById(R.id.tv_brand_tag_line_txt);
            tv_explore_more = (TextView) convertView.findViewById(R.id.tv_explore_more);
            tv_explore_message = (TextView) convertView.findViewById(R.id.tv_explore_message);
            ivRooType = (ImageView) convertView.findViewById(R.id.ivRooType);

            playaudiodesc = (ImageView) convertView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = (ImageView) convertView.findViewById(R.id.stopplayaudiodesc);
            groupidiv1 = (CircleImageView) convertView.findViewById(R.id.groupidiv1);
            groupidiv2 = (CircleImageView) convertView.findViewById(R.id.groupidiv2);
            brand_LogoIv = (ImageView) convertView.findViewById(R.id.brand_LogoIv);
            brandedll = (LinearLayout) convertView.findViewById(R.id.brand_layout);
            brandNameText = (TextView) convertView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = (TextView) convertView.findViewById(R.id.tv_brand_tag_line_txt);


            imagelistidlinear = (LinearLayout) convertView.findViewById(R.id.imagelistidlinear);
            imageCircleImageView = (CircleImageView) convertView.findViewById(R.id.imageCircleImageView);
            groupidiv3 = (CircleImageView) convertView.findViewById(R.id.groupidiv3);
            tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            tv_spaker_name = (TextView) convertView.findViewById(R.id.tv_spaker_name);
            tv_other_user = (TextView) convertView.findViewById(R.id.tv_other_user);
            relative = (RelativeLayout) convertView.findViewById(R.id.relative);


            llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tvEName = (TextView) convertView.findViewById(R.id.tvEName);
            ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
            ivRoomTypeImage = (ImageView) convertView.findViewById(R.id.ivRoomTypeImage);
            verifiedAcc_ImageView = convertView.findViewById(R.id.verifiedAcc_ImageView);
            verifyBadge_Image = (ImageView) convertView.findViewById(R.id.verifyBadge_Image);
            iv_profile = (CircleImageView) convertView.findViewById(R.id.iv_profile);
            layout_normal_profile = (LinearLayout) convertView.findViewById(R.id.layout_normal_profile);
            llLikeCount = (LinearLayout) convertView.findViewById(R.id.llLikeCount);
            llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
            llComments = (LinearLayout) convertView.findViewById(R.id.llComments);
            llLike = (LinearLayout) convertView.findViewById(R.id.llLike);
            tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            tvlikeData = (TextView) convertView.findViewById(R.id.tvlikeData);
            ivGroup1 = (ImageView) convertView.findViewById(R.id.ivGroup1);
            ivGroup2 = (ImageView) convertView.findViewById(R.id.ivGroup2);

            llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
            llFooter = (LinearLayout) convertView.findViewById(R.id.llFooter);
            ivULikes = (ImageView) convertView.findViewById(R.id.ivULikes);

            tvReaction = (TextView) convertView.findViewById(R.id.tvReaction);


            // Registering the holder makes these views clickable, so they take taps away from
            // their parents.
            playaudiodesc.setOnClickListener(this);
            layout_normal_profile.setOnClickListener(this);
            layout_share_profile.setOnClickListener(this);
            llLikeCount.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llComments.setOnClickListener(this);
            tvComments.setOnClickListener(this);
            llShare.setOnClickListener(this);
            ivMenu.setOnClickListener(this);
            ivRoomImage.setOnClickListener(this);
            ivRoomVideo.setOnClickListener(this);
            ivShareMenu.setOnClickListener(this);

        }

        /**
         * Looks up only the tap targets and registers them. When no description player exists, it
         * also sets the idle description icon; playaudiodesc is looked up before that call, which
         * needs it.
         */
        public AllCommentLikeClass(View itemView, int type) {
            super(itemView);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivShareMenu = itemView.findViewById(R.id.ivShareMenu);
            ivRoomImage = itemView.findViewById(R.id.ivRoomImage);
            ivRoomVideo = itemView.findViewById(R.id.ivRoomVideo);
            playaudiodesc = itemView.findViewById(R.id.playaudiodesc);
            layout_normal_profile = itemView.findViewById(R.id.layout_normal_profile);
            layout_share_profile = itemView.findViewById(R.id.layout_share_profile);
            tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            llComments = (LinearLayout) itemView.findViewById(R.id.llComments);
            llShare = (LinearLayout) itemView.findViewById(R.id.llShare);
            llLike = (LinearLayout) itemView.findViewById(R.id.llLike);
            llLikeCount = (LinearLayout) itemView.findViewById(R.id.llLikeCount);

            if (player == null) {
                changebackgroundthemeunplaying(this);
            }

            llComments.setOnClickListener(this);
            llShare.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llLikeCount.setOnClickListener(this);
            ivMenu.setOnClickListener(this);
            ivShareMenu.setOnClickListener(this);
            ivRoomImage.setOnClickListener(this);
            layout_share_profile.setOnClickListener(this);
            layout_normal_profile.setOnClickListener(this);
            ivRoomVideo.setOnClickListener(this);
            tvComments.setOnClickListener(this);
            playaudiodesc.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The item is found by layout position here. The description-audio case uses the
            // absolute adapter position instead, to match playingPosition.
            MData mDatas = mDataList.get(getLayoutPosition());
            Intent i = null;
            int position = getLayoutPosition();
            // Each case handles one tap target registered in the constructor.
            switch (view.getId()) {
                case R.id.llComments:
                case R.id.tvComments:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {

                        // Opens the comments screen with the post id and the post author's id.
                        i = new Intent(context, AllNewCommentActivity.class);
                        i.putExtra("wallpid", mDatas.getWallpostId());
                        i.putExtra("userID", mDatas.getUserId());
                        context.startActivity(i);
                    }
                    break;

                case R.id.llLike:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // ignore repeated taps within half a second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The user's current reaction is sent back as it is, with its spelling
                        // unchanged. Any other value, including null or an empty string, sends
                        // "Like".
                        if (mDatas.getLoggedInUserReaction() == null || (mDatas.getLoggedInUserReaction().equalsIgnoreCase("Like"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Smiley"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Love"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Conffeti"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Rocket"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Clap"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", this, position, mDatas);
                        } else {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, mDatas);
                        }
                    }
                    break;

                case R.id.llLikeCount:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // Opens the reactions list for the post.
                        i = new Intent(context, AllNewLikeActivity.class);
                        i.putExtra("wallPostIdData", mDatas.getWallpostId());
                        context.startActivity(i);
                    }
                    break;
                // Opens the edit and delete dialog for the post, filled from the item. Nothing
                // happens while the activity is finishing or the device is offline.
                case R.id.ivMenu:
                    // A finishing activity cannot show the dialog, so the tap is dropped.
                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ispost", mDatas.getIsPostByMe());
                            bundle.putString("wallpostId", mDatas.getWallpostId());
                            bundle.putString("audioUrl", mDatas.getAudioUrl());
                            bundle.putString("wallpostText", mDatas.getWalltext());
                            bundle.putString("wallType", mDatas.getWallType());
                            bundle.putString("flname", mDatas.getFirstName() + " " + mDatas.getLastName());
                            bundle.putString("profilePic", mDatas.getProfilePicture());
                            bundle.putString("shareURL", mDatas.getShareableLink());
                            bundle.putInt("position", position);
                            bundle.putString("userName", mDatas.getUserName());
                            bundle.putString("attachmentId", mDatas.getAttachmentId());
                            bundle.putString("AttachmentType", mDatas.getAttachmentType());
                            bundle.putString("MediaUrl", mDatas.getMediaUrl());
                            bundle.putString("ThumbUrl", mDatas.getMthumbnailUrl());
                            // Brand and recording fields come from the attachment when there is
                            // one, and are null otherwise.
                            bundle.putString("brandName", mDatas.getAttachment() != null ? mDatas.getAttachment().getBrandName() : null);
                            bundle.putString("brandLogo", mDatas.getAttachment() != null ? mDatas.getAttachment().getLogo() : null);
                            bundle.putString("is_recording", mDatas.getAttachment() != null ? mDatas.getAttachment().getEventStatus() : null);
                            // Reset to false first. The attachment checks below may set it back to
                            // true.
                            flag_TimelineShare = false;
                            bundle.putBoolean("flag_TimelineShare", flag_TimelineShare);
                            bundle.putBoolean("Is_share", false);
                            bundle.putString("isVerified", mDatas.getIsverified());

                            try {
                                // For an Upcoming event attached by someone else, the loop puts
                                // Is_share true until it finds the current user among the hosts;
                                // it then puts false, sets flag_TimelineShare true and stops.
                                // Hosts [A, me] give true, then false. An empty host list keeps
                                // false from above. A null attachment throws into the catch, which
                                // gives Is_share false and flag_TimelineShare true.
                                if (mDatas.getAttachment().getAttachedEventType() != null) {
                                    if (mDatas.getAttachment().getAttachedEventType().equals("Upcoming") && !mDatas.getAttachment().getIsAttachmentByme()) {
                                        for (int j = 0; j < mDatas.getAttachment().getHostedBy().size(); j++) {
                                            if (Utils.getStringPref(context, Utils.userId).equals(mDatas.getAttachment().getHostedBy().get(j).getUserId())) {
                                                bundle.putBoolean("Is_share", false);
                                                flag_TimelineShare = true;
                                                break;
                                            } else
                                                bundle.putBoolean("Is_share", true);
                                            flag_TimelineShare = false;

                                        }
                                    } else {
                                        bundle.putBoolean("Is_share", false);
                                        flag_TimelineShare = true;
                                    }
                                } else {
                                    bundle.putBoolean("Is_share", false);
                                    flag_TimelineShare = true;
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                bundle.putBoolean("Is_share", false);
                                flag_TimelineShare = true;
                            }


                            EditDeletePostDialog editDeletePostDialog = new EditDeletePostDialog();
                            editDeletePostDialog.setArguments(bundle);
                            editDeletePostDialog.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                    }
                    break;
                // Opens the same dialog for the share header. Is_share is always true here, and
                // flag_TimelineShare is whatever the last ivMenu tap left.
                case R.id.ivShareMenu:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (!fragmentActivity.isFinishing()) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ispost", mDatas.getIsPostByMe());
                            bundle.putString("wallpostId", mDatas.getWallpostId());
                            bundle.putString("attachmentId", mDatas.getAttachmentId());
                            bundle.putString("audioUrl", mDatas.getAudioUrl());
                            bundle.putString("wallpostText", mDatas.getWalltext());
                            bundle.putString("wallType", mDatas.getWallType());
                            bundle.putString("flname", mDatas.getFirstName() + " " + mDatas.getLastName());
                            bundle.putString("profilePic", mDatas.getProfilePicture());
                            bundle.putString("shareURL", mDatas.getShareableLink());
                            bundle.putInt("position", position);

                            bundle.putBoolean("Is_share", true);
                            bundle.putBoolean("flag_TimelineShare", flag_TimelineShare);

                            // The username and attachment type come from the attachment here,
                            // whereas ivMenu uses the post's own.
                            bundle.putString("userName", mDatas.getAttachment().getUserName());
                            bundle.putString("isVerified", mDatas.getIsverified());
                            bundle.putString("AttachmentType", mDatas.getAttachment().getAttachmentType());
                            bundle.putString("MediaUrl", mDatas.getMediaUrl());
                            bundle.putString("ThumbUrl", mDatas.getMthumbnailUrl());
                            bundle.putString("brandName", mDatas.getAttachment().getBrandName());
                            bundle.putString("brandLogo", mDatas.getAttachment().getLogo());
                            bundle.putString("is_recording", mDatas.getAttachment().getEventStatus());

                            EditDeletePostDialog editDeletePostDialog = new EditDeletePostDialog();
                            editDeletePostDialog.setArguments(bundle);
                            editDeletePostDialog.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                    }
                    break;

                case R.id.llShare:
                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {

                            Bundle bundle = new Bundle();
                            bundle.putString("wallIdData", mDatas.getWallpostId());
                            bundle.putString("sharedLink", mDatas.getShareableLink());
                            bundle.putString("userName", mDatas.getUserName());
                            bundle.putString("isVerified", mDatas.getIsverified());
                            bundle.putString("wallType", mDatas.getWallType());
                            bundle.putString("AttachmentId", mDatas.getAttachmentId());

                            // The same values go both to the constructor and into the arguments
                            // bundle.
                            SharePostDialog sharePostDialog = new SharePostDialog(mDatas.getWallpostId(), mDatas.getUserName(), mDatas.getShareableLink(), mDatas.getIsverified(), mDatas.getWallType(), mDatas.getAttachmentId(), "post_share");
                            sharePostDialog.setArguments(bundle);
                            sharePostDialog.show(fragmentActivity.getSupportFragmentManager(), "SharePost");
                        }
                    }
                    break;
                // Opens the full-screen image with the attachment's URL when it has one, and the
                // post's URL otherwise.
                case R.id.ivRoomImage:
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    if (mDatas.getAttachment() != null && mDatas.getAttachment().getMediaUrl() != null) {
                        if (!mDatas.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            if (Utils.isInternetAvailable(context.getApplicationContext()))
                                intent.putExtra("mediaURL", mDatas.getAttachment().getMediaUrl());
                        } else {
                            // Cloud URLs keep everything up to their last "/" and gain
                            // Utils.Cloude_Image_Variant_activity.
                            String lastSubstring = mDatas.getAttachment().getMediaUrl().substring(0, mDatas.getAttachment().getMediaUrl().lastIndexOf("/"));
                            lastSubstring = lastSubstring + Utils.Cloude_Image_Variant_activity;
                            intent.putExtra("mediaURL", lastSubstring);
                        }
                    } else {
                        if (!mDatas.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            intent.putExtra("mediaURL", mDatas.getMediaUrl());
                        } else {
                            String lastSubstring = mDatas.getMediaUrl().substring(0, mDatas.getMediaUrl().lastIndexOf("/"));
                            lastSubstring = lastSubstring + Utils.Cloude_Image_Variant_activity;
                            intent.putExtra("mediaURL", lastSubstring);
                        }
                    }
                    context.startActivity(intent);
                    break;
                // Plays the attachment's media URL when there is one, and the post's own
                // otherwise, only while online.
                case R.id.ivRoomVideo:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        Intent intent1 = new Intent(context, VideoPlayerActivity.class);
                        if (mDatas.getAttachment() != null && mDatas.getAttachment().getMediaUrl() != null) {
                            intent1.putExtra("KEY_VIDEO_URI", mDatas.getAttachment().getMediaUrl());
                        } else {
                            intent1.putExtra("KEY_VIDEO_URI", mDatas.getMediaUrl());
                        }
                        context.startActivity(intent1);
                    }
                    break;
                // The share header belongs to the post's own user. The current user goes to
                // ProfileActivity, and anyone else goes to UserProfileActivity with uid and first
                // name.
                case R.id.layout_share_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // Compares the post's user id with the saved user id preference.
                        if (mDatas.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                            i = new Intent(context, ProfileActivity.class);
                        } else {
                            i = new Intent(context, UserProfileActivity.class);
                            i.putExtra("uid", mDatas.getUserId());
                            i.putExtra("username", mDatas.getFirstName());
                        }
                        context.startActivity(i);
                    }
                    break;

                // The inner header opens the attachment author's profile when that id exists, and
                // the post author's otherwise, with the same own-or-other split.
                case R.id.layout_normal_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (mDatas.getAttachment().getUserId() != null) {
                            if (mDatas.getAttachment().getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                i = new Intent(context, ProfileActivity.class);
                            } else {
                                i = new Intent(context, UserProfileActivity.class);
                                i.putExtra("uid", mDatas.getAttachment().getUserId());
                                i.putExtra("username", mDatas.getAttachment().getFirstName());
                            }
                        } else {
                            if (mDatas.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                i = new Intent(context, ProfileActivity.class);
                            } else {
                                i = new Intent(context, UserProfileActivity.class);
                                i.putExtra("uid", mDatas.getUserId());
                                i.putExtra("username", mDatas.getFirstName());
                            }
                        }
                        context.startActivity(i);
                    }
                    break;


                // Releases the share and normal players if they are playing. It then toggles the
                // description player for this row, or starts a new one for another row.
                case R.id.playaudiodesc:
                    if (playerShare != null && playerShare.isPlaying()) {
                        releaseSharePlayer();
                    }
                    if (playerNormal != null && playerNormal.isPlaying()) {
                        releaseNormalPlayer();
                    }
                    // Compared by absolute adapter position, the same value startMediaPlayer later
                    // uses to find the URL.
                    if (getAbsoluteAdapterPosition() == playingPosition) {

                        // Same row: pause when playing, resume when paused. With no player,
                        // nothing starts in this branch.
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {

                            if (player != null && player.isPlaying()) {
                                player.pause();
                                if (!roomName.equalsIgnoreCase("")) {
                                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                }
                            } else {
                                if (player != null) {
                                    player.start();
                                }
                            }
                        }
                    } else {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            // The old player's icon is reset and the player released before this
                            // row takes over.
                            playingPosition = getAbsoluteAdapterPosition();
                            if (player != null) {
                                if (playingHolder != null)
                                    changebackgroundthemeunplaying(playingHolder);

                                player.release();
                            }
                            // playingHolder moves here before startMediaPlayer, so its prepared
                            // callback redraws this row.
                            playingHolder = this;
                            startMediaPlayer(playingPosition);
                        }
                    }
                    // The theme is updated after the branch whenever a player exists, even when
                    // nothing changed in playback.
                    if (player != null)
                        changebackgroundthemeplayAudio();
                    break;
            }
        }
    }


}
