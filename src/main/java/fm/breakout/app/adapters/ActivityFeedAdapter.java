/*
 * Binds a RecyclerView feed: live room cards, plain posts, posts with an event or post attachment,
 * reshares, and a shimmer row while more items load. onBindViewHolder picks a path by the item's
 * type and attachment type and hands the holder to liveroom, normalData, dataWithAttachment or
 * sharData. Three static MediaPlayers share playingPosition and playingHolder, so one row's icon
 * tracks playback and starting one kind of audio releases the others that are playing. Room taps
 * check the Firebase event node, then request permissions and open LiveRoomActivity, or check
 * payment, which may run a Play Billing purchase that is consumed and reported first.
 */
package fm.breakout.app.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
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
import androidx.recyclerview.widget.RecyclerView;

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
import fm.breakout.app.FullScreenImageActivity;
import fm.breakout.app.R;
import fm.breakout.app.VideoPlayerActivity;
import fm.breakout.app.dialogs.EditDeletePostActivity;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.SharePostDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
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
 * Most shared state is static: the list, the activity, the three players and the RTC engine. A
 * second adapter instance therefore overwrites what an earlier one set, and the static release
 * helpers act on whatever the last constructor stored. Instance fields hold the per-adapter
 * pieces: the API service, the billing client, the loading dialog and the click debounce time.
 */
public class ActivityFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns only these two values, so onCreateViewHolder never receives any
     * other type from this adapter.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * The feed items, shared with the holder click handler and the static helpers. While the
     * loader is visible, its last element is the blank MData placeholder added by addLoading, so
     * its size includes that row.
     */
    public static List<MData> mDataList;
    public static Activity context;
    /**
     * player plays a live room's audio description, playerNormal plays a post's own audio, and
     * playerShare plays a resharer's audio on a reshared post. Each one is null when nothing is
     * loaded, because every release helper nulls its player after releasing it.
     */
    public static MediaPlayer player, playerNormal, playerShare;
    /**
     * playingHolder is the holder whose icons reflect the active player, and playingPosition is
     * its adapter position, with -1 meaning none. Binding a row whose position equals
     * playingPosition points playingHolder at the recycled holder now showing that row.
     */
    public static AllCommentLikeClass playingHolder;
    public static int playingPosition = -1;
    /**
     * Set by the ivMenu click and passed to EditDeletePostActivity. The ivShareMenu click passes
     * whatever value the last ivMenu click left here, which starts as true.
     */
    public Boolean flag_TimelineShare = true;
    CallApi apiService;
    /**
     * A single debounce timestamp shared by every row. Room card taps compare against it with a
     * 1000 ms window and like taps with a 500 ms window, so a tap on one row can suppress a quick
     * tap on another.
     */
    private long mLastClickTime = 0;
    private boolean isLoaderVisible = false;
    /**
     * Set by a long click on llLike. The next touch event on llLike is forwarded to the reaction
     * popup, which also clears the flag.
     */
    private boolean isReactionButtonLongPressed = false;


    /**
     * The third constructor argument, stored statically. No code here reads it.
     */
    public static String strPass;

    /**
     * Created by joinRoomChannel when the hold-to-listen view is pressed, and destroyed and nulled
     * by leaveChannel.
     */
    public static RtcEngine mRtcEngine;
    /**
     * True from the hold-to-listen ACTION_DOWN until leaveChannel runs. leaveChannel does nothing
     * while this flag is false.
     */
    public static boolean isSpeakButtonLongPressed;
    public static boolean isRoomJoined;
    /**
     * Re-read from the Utils.event_name preference on each bind and on each audio tap. A non-empty
     * value blocks post audio with a toast, and it makes the players mute the RTC volume on start
     * and restore it on completion.
     */
    public static String roomName = "";
    public static boolean isError;
    /**
     * Set to SkuDetails.getPrice() in getProductDetails, then passed through Utils.getCurrencyCode
     * when the purchase is reported in handlePurchase.
     */
    String strCurrencyCode;
    BillingClient billingClient;
    /**
     * eID and eventData are stored by checkPayment just before billing starts. The purchases
     * listener built in the constructor reads them when a purchase arrives, so they must be set
     * before launching the billing flow.
     */
    String eID;
    Event eventData;
    LoadingDialog loadingDialog;
    FragmentActivity fragmentActivity;

    /**
     * Leaves the static state untouched and builds neither the billing client, the loading dialog
     * nor the API service, so those stay null on this instance.
     */
    public ActivityFeedAdapter() {
    }

    /**
     * Stores the activity, list and string in the static fields and builds the per-instance
     * helpers. context must be a FragmentActivity, because the cast below throws
     * ClassCastException otherwise.
     */
    public ActivityFeedAdapter(Activity context, List<MData> data, String strPass) {
        ActivityFeedAdapter.context = context;
        ActivityFeedAdapter.strPass = strPass;
        ActivityFeedAdapter.mDataList = data;
        loadingDialog = new LoadingDialog(context);
        apiService = ApiClient.getClient().create(CallApi.class);
        fragmentActivity = (FragmentActivity) context;
        // The purchases listener is attached once here. Every later launchBillingFlow on this
        // client reports its result through this listener.
        billingClient = BillingClient.newBuilder(fragmentActivity)
                .enablePendingPurchases()
                .setListener((billingResult, purchases11) -> {
                    // Only an OK result with a non-null list is processed. Purchases that are
                    // PURCHASED and not yet acknowledged are consumed through handlePurchase,
                    // using the event saved by checkPayment. Pending or already acknowledged
                    // purchases are skipped.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases11 != null) {
                        for (Purchase purchase : purchases11) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                handlePurchase(purchase, eID, eventData);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Each outcome is reported with a toast posted through runOnUiThread, so
                        // the toast is shown on the UI thread whatever thread delivers the
                        // listener call.
                        fragmentActivity.runOnUiThread(() ->
                                Toast.makeText(fragmentActivity, "Purchase Cancelled", Toast.LENGTH_SHORT).show()
                        );
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        fragmentActivity.runOnUiThread(() ->
                                Toast.makeText(fragmentActivity, "Already Purchased", Toast.LENGTH_SHORT).show()
                        );

                    } else {

                        // Any response code other than OK, USER_CANCELED or ITEM_ALREADY_OWNED
                        // shows the billing debug message. So does an OK result whose purchase
                        // list is null.
                        fragmentActivity.runOnUiThread(() ->
                                Toast.makeText(fragmentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show()
                        );
                    }
                })
                .build();

    }

    /**
     * Tears down the engine created by joinRoomChannel, but only while a hold-to-listen press is
     * active. Both flags are cleared first, then the channel is left, the playback volume is set
     * to App.room_Volume_0, the static reference is cleared and the engine is destroyed. If the
     * flag is set while mRtcEngine is null, the first engine call throws a NullPointerException,
     * which leftRoomCallClicked catches and prints.
     */
    public static void leaveChannel() {
        if (isSpeakButtonLongPressed) {
            isSpeakButtonLongPressed = false;
            isRoomJoined = false;
            mRtcEngine.leaveChannel();
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }

    /**
     * Resets the description icon of playingHolder, releases player if there is one, then
     * drops the reference and sets playingPosition to -1. The theme check reads the static context
     * set by the last constructor.
     */
    public static void releaseMediaPlayer() {

        if (ActivityFeedAdapter.playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        if (player != null) {
            player.release();
        }
        player = null;
        ActivityFeedAdapter.playingPosition = -1;
    }

    /**
     * Shows the idle play icon on a live card's description button, choosing the dark drawable
     * when App.ThemeCheck(context) is true. It is used for the previous holder before its player
     * is released, and for live rows that are not playing when they are bound.
     */
    public static void changebackgroundthemeunplaying(ActivityFeedAdapter.AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        } else {
            holder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }
    }

    /**
     * Light-theme variant chosen by changebackgroundthemeplayAudio. It reads player.isPlaying()
     * and playingHolder without null checks, so both must be set. Every caller first checks player
     * != null or runs inside the player's own prepared callback.
     */
    public static void updatePlayingView() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }
    }

    /**
     * Resets the post-audio button to its idle waveform icon for the current theme. It is used for
     * rows that are not playing and for the previous holder when another row's audio starts.
     */
    public static void changeBackPlayingNormal(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            holder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Same reset for the post audio player: restore the icon, release it, clear the
     * reference and set playingPosition to -1.
     */
    public static void releaseNormalPlayer() {
        if (ActivityFeedAdapter.playingHolder != null) {
            changeBackPlayingNormal(playingHolder);
        }
        if (playerNormal != null) {
            playerNormal.release();
        }
        playerNormal = null;
        // playingPosition is cleared whichever of the three players is released, because all of
        // them share it.
        playingPosition = -1;
    }

    /**
     * Resets the resharer's audio button to its idle waveform icon for the current theme.
     */
    public static void changeBackPlayingShare(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            holder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Called when playerShare completes, and when post or description audio starts while
     * playerShare is playing. It restores the share icon on playingHolder, releases and nulls the
     * player, and clears playingPosition.
     */
    public static void releaseSharePlayer() {
        if (playingHolder != null) {
            changeBackPlayingShare(playingHolder);
        }
        if (playerShare != null) {
            playerShare.release();
        }
        playerShare = null;
        ActivityFeedAdapter.playingPosition = -1;
    }

    /**
     * Fills the live-strip avatars of a card from the host list, filling the slots from ivLive3
     * down to ivLive1. For more than three hosts, three pictures are loaded but ivLive3 is hidden
     * and the counter shows size minus two: with 5 hosts, ivLive1 and ivLive2 are visible and the
     * text is "+3". An empty list changes nothing, so a recycled holder keeps its previous
     * avatars.
     */
    public static void applyLiveRoomData(final AllCommentLikeClass aclc, List<HostedBy> hdata) {
        if (hdata.size() != 0) {
            if (hdata.size() > 3) {
                Profile_size_corner.Speakers_corner(context, hdata.get(0).getProfilePicture(), aclc.ivLive3);
                Profile_size_corner.Speakers_corner(context, hdata.get(1).getProfilePicture(), aclc.ivLive2);
                Profile_size_corner.Speakers_corner(context, hdata.get(2).getProfilePicture(), aclc.ivLive1);

                aclc.tvLiveCount.setText("+" + (hdata.size() - 2));
                aclc.rlliveData.setVisibility(View.VISIBLE);
                aclc.ivLive1.setVisibility(View.VISIBLE);
                aclc.ivLive2.setVisibility(View.VISIBLE);
                aclc.ivLive3.setVisibility(View.GONE);
            } else if (hdata.size() == 3) {
                Profile_size_corner.Speakers_corner(context, hdata.get(0).getProfilePicture(), aclc.ivLive3);
                Profile_size_corner.Speakers_corner(context, hdata.get(1).getProfilePicture(), aclc.ivLive2);
                Profile_size_corner.Speakers_corner(context, hdata.get(2).getProfilePicture(), aclc.ivLive1);

                aclc.rlliveData.setVisibility(View.GONE);
                aclc.ivLive1.setVisibility(View.VISIBLE);
                aclc.ivLive2.setVisibility(View.VISIBLE);
                aclc.ivLive3.setVisibility(View.VISIBLE);

            } else if (hdata.size() == 2) {
                Profile_size_corner.Speakers_corner(context, hdata.get(0).getProfilePicture(), aclc.ivLive2);
                Profile_size_corner.Speakers_corner(context, hdata.get(1).getProfilePicture(), aclc.ivLive1);

                aclc.rlliveData.setVisibility(View.GONE);
                aclc.ivLive1.setVisibility(View.VISIBLE);
                aclc.ivLive2.setVisibility(View.VISIBLE);
                aclc.ivLive3.setVisibility(View.GONE);
            } else {
                Profile_size_corner.Speakers_corner(context, hdata.get(0).getProfilePicture(), aclc.ivLive1);
                aclc.ivLive2.setVisibility(View.GONE);
                aclc.ivLive3.setVisibility(View.GONE);
                aclc.rlliveData.setVisibility(View.GONE);
                aclc.ivLive1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the event detail node once. Only if that node exists is a continuing listener attached
     * to the same event id under firebaseRootEN. Each call overwrites App.Home_mDatabase_live_room
     * and App.Home_EventListener_live_room with the newest reference and listener. Every later
     * change of that node rebuilds the host list and redraws the avatars of the holder passed in,
     * until that holder attaches another listener, which removes this one.
     */
    public static void CheckRoomisLive(final AllCommentLikeClass holder, final String eventid) {
        // Created once per call and captured by the continuing listener below. Each change clears
        // it first, so it holds only the latest snapshot's hosts.
        final List<HostedBy> hdata = new ArrayList<>();

        if (eventid != null) {
            // With a null event id nothing is read and the holder's previous listener stays
            // attached.
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // The old listener is removed only after the detail node is confirmed to
                        // exist. If the node is missing, the holder keeps listening to its earlier
                        // event and may still redraw that event's avatars.
                        if (holder.liveMembersRef != null) {
                            holder.liveMembersRef.removeEventListener(holder.liveMembersListener);
                        }
                        if (eventid != null) {
                            App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(eventid);
                        }
                        App.Home_EventListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // The reference listened to is child(eventid), so the snapshot
                                    // key is that id. The listener only rebuilds the list for its
                                    // own event.
                                    if (dataSnapshot.getKey().equals(eventid)) {
                                        hdata.clear();
                                        try {
                                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                                try {
                                                    RoomEventFb roomEventFb = ds.getValue(RoomEventFb.class);
                                                    if (roomEventFb != null) {
                                                        // Children whose userType equals the room_key_guest
                                                        // string are skipped. A child that cannot be mapped,
                                                        // or whose userType is null, throws inside the inner
                                                        // try and is printed and skipped without stopping
                                                        // the loop.
                                                        if (!roomEventFb.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                            HostedBy hd = new HostedBy(roomEventFb.userID, roomEventFb.firstName, roomEventFb.lastName, "", roomEventFb.userProfile, "");
                                                            hdata.add(hd);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Runs even when every child was a guest. With an empty
                                        // list applyLiveRoomData changes nothing, so the last
                                        // avatars stay on screen.
                                        applyLiveRoomData(holder, hdata);
                                    }

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        // The listener is attached before it is recorded on the holder. The next
                        // CheckRoomisLive call for this holder reads these two fields to detach
                        // it.
                        App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);
                        holder.liveMembersRef = App.Home_mDatabase_live_room;
                        holder.liveMembersListener = App.Home_EventListener_live_room;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_new, parent, false);
            viewHolder = new ActivityFeedAdapter.AllCommentLikeClass(rowItem);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimme_row_all_new_single, parent, false);
            viewHolder = new ActivityFeedAdapter.LoadingViewHolder(v2);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The loader row is the last index while isLoaderVisible is true. For example, with 10
        // real items plus the placeholder the size is 11, so position 10 binds as loading and
        // positions 0 to 9 as normal.
        return (isLoaderVisible && position == mDataList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    /**
     * Appends a blank MData as the loader row and notifies its insertion. removeLoading must run
     * before new real items are appended, otherwise the placeholder stays in the middle of the
     * list.
     */
    public void addLoading() {
        isLoaderVisible = true;
        mDataList.add(new MData());
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Does nothing unless the loader is showing. The removal is gated on getItem returning
     * non-null for the last index, and for a nonzero index getItem reads the element one before
     * it.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = mDataList.size() - 1;
            MData item = getItem(position);
            if (item != null) {
                mDataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Returns element 0 for position 0 and element position-1 for any other position. For example,
     * getItem(3) returns mDataList.get(2). An empty list throws IndexOutOfBoundsException.
     */
    MData getItem(int position) {
        if (position != 0) {
            return mDataList.get(position - 1);
        }
        return mDataList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {

        // The whole bind is wrapped so that an IndexOutOfBoundsException, such as a position
        // beyond the list, is printed and the holder keeps whatever it showed before. Other
        // exceptions are not caught here.
        try {
            MData mData = mDataList.get(position);

            switch (getItemViewType(position)) {
                case VIEW_TYPE_LOADING:
                    ActivityFeedAdapter.LoadingViewHolder loadingViewHolder = (ActivityFeedAdapter.LoadingViewHolder) holder1;
                    loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                    loadingViewHolder.shimerLayout.startShimmerAnimation();
                    break;
                case VIEW_TYPE_NORMAL:

                    final ActivityFeedAdapter.AllCommentLikeClass holder = (ActivityFeedAdapter.AllCommentLikeClass) holder1;
                    // Refreshed on every bind so the audio handlers created below see the current
                    // room state.
                    roomName = Utils.getStringPref(context, Utils.event_name);
                    // A deleted item collapses to GONE with 0 by 0 layout params, so it takes no
                    // space. Both branches set params and visibility, because a recycled holder
                    // may carry the other state.
                    if (!mData.isFlagDelete()) {
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                    // ll_caught_up is shown only on the item flagged as last, and hidden on every
                    // other row because holders are reused.
                    if (mData.isLastItem()) {
                        holder.ll_caught_up.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_caught_up.setVisibility(View.GONE);
                    }
                    // With a null type, only visibility and the caught-up marker are set, and the
                    // rest of the holder keeps its previous content.
                    if (mData.getType() != null) {

                        // Only the exact type liveEvent gets the live room card. Every other
                        // non-null type is bound as a wall post.
                        if (mData.getType().equals("liveEvent")) {
                            liveroom(holder, mData, position);
                        } else {

                            // Resets the post layout before the attachment switch narrows it.
                            // Header, footer, content and room card become visible, and the live
                            // card, media, deleted-room frame and deleted-post notice are hidden,
                            // so a holder that last showed a live card is cleared.
                            holder.llHeader.setVisibility(View.VISIBLE);
                            holder.llFooter.setVisibility(View.VISIBLE);
                            holder.llContent.setVisibility(View.VISIBLE);
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            holder.ffLiveRoom.setVisibility(View.GONE);
                            holder.ffRoomMedia.setVisibility(View.GONE);
                            holder.ffNoPOST.setVisibility(View.GONE);
                            holder.llNoPost.setVisibility(View.GONE);

                            // "" is a text-only post. image or 3 and video or 4 show the media
                            // frame, and event goes to dataWithAttachment. Every other value is
                            // handled by the default branch, which decides from the attachment
                            // object. A null attachment type hides the content area and binds
                            // nothing else.
                            if (mData.getAttachmentType() != null) {
                                switch (mData.getAttachmentType()) {
                                    case "":
                                        // The profile image is 60 dp for posts shown under their
                                        // author's own header and 50 dp for reshares, which also
                                        // carry the resharer's header.
                                        applyProfilesize(holder, 60);
                                        holder.llContent.setVisibility(View.GONE);
                                        normalData(holder, mData, position);
                                        break;
                                    case "image":
                                    case "3":
                                        applyProfilesize(holder, 60);

                                        holder.ffRoomLayout.setVisibility(View.GONE);
                                        holder.llContent.setVisibility(View.VISIBLE);
                                        holder.ffRoomMedia.setVisibility(View.VISIBLE);
                                        normalData(holder, mData, position);
                                        break;
                                    case "video":
                                    case "4":
                                        applyProfilesize(holder, 60);
                                        holder.ffRoomLayout.setVisibility(View.GONE);
                                        holder.llContent.setVisibility(View.VISIBLE);
                                        holder.ffRoomMedia.setVisibility(View.VISIBLE);
                                        holder.ivRoomVideo.setVisibility(View.VISIBLE);
                                        normalData(holder, mData, position);
                                        break;
                                    case "event":
                                        applyProfilesize(holder, 60);
                                        dataWithAttachment(holder, mData, position);
                                        break;
                                    default:
                                        // With an attachment, isAttachmentByme false goes to
                                        // sharData. When it is true, a non-null attachment owner
                                        // id sends the item to sharData only if the poster's id
                                        // equals it; otherwise nothing is bound. A null owner id
                                        // goes to dataWithAttachment, and a null isAttachmentByme
                                        // binds nothing. Without any attachment, the row is
                                        // collapsed below.
                                        if (mData.getAttachment() != null) {
                                            if (mData.getAttachment().getIsAttachmentByme() != null) {
                                                if (!mData.getAttachment().getIsAttachmentByme()) {
                                                    applyProfilesize(holder, 50);
                                                    sharData(holder, mData, position);
                                                } else {
                                                    if (mData.getAttachment().getUserId() != null) {
                                                        if (mData.getUserId().equals(mData.getAttachment().getUserId())) {
                                                            applyProfilesize(holder, 50);
                                                            sharData(holder, mData, position);
                                                        }
                                                    } else {
                                                        applyProfilesize(holder, 60);
                                                        dataWithAttachment(holder, mData, position);
                                                    }

                                                }
                                            }
                                        } else {
                                            holder.itemView.setVisibility(View.GONE);
                                            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                            holder.llMain.setVisibility(View.GONE);

                                        }


                                        break;
                                }
                            } else {
                                holder.llContent.setVisibility(View.GONE);
                            }

                            // The count text is shown only for a positive number. A null count
                            // leaves the previous text and visibility in place.
                            if (mData.getComments() != null) {

                                if (mData.getComments() > 0) {
                                    holder.tvComments.setText(mData.getComments() + " Comments");
                                    holder.tvComments.setVisibility(View.VISIBLE);
                                } else {
                                    holder.tvComments.setVisibility(View.GONE);
                                }
                            }
                            // A non-null reaction string drives the footer. An empty string means
                            // the user has not reacted, which shows the gray like icon and "Like".
                            // Any other value sets that emoji and "Reacted", in white when
                            // App.ThemeCheck is true.
                            if (mData.getLoggedInUserReaction() != null) {

                                holder.tvlikeData.setText("" + mData.getLikes());
                                if (!mData.getLoggedInUserReaction().equals("")) {
                                    App.emojiSet(mData.getLoggedInUserReaction(), holder.ivULikes, context);
                                    holder.tvReaction.setText("Reacted");
                                    if (App.ThemeCheck(context)) {
                                        holder.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                    } else {
                                        holder.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                    }
                                } else {
                                    holder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                    holder.tvReaction.setText("Like");
                                    holder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                                }
                                // At most two top reactions are drawn. For example, a list of
                                // Love, Clap and Rocket shows Love in ivGroup1 and Clap in
                                // ivGroup2. An empty list hides the count row and clears the
                                // number, and a null list leaves both as they were.
                                if (mData.getTopReactions() != null) {
                                    if (mData.getTopReactions().size() != 0) {
                                        holder.llLikeCount.setVisibility(View.VISIBLE);

                                        if (mData.getTopReactions().size() >= 2) {
                                            holder.ivGroup1.setVisibility(View.VISIBLE);
                                            holder.ivGroup2.setVisibility(View.VISIBLE);
                                            App.emojiSet(mData.getTopReactions().get(0), holder.ivGroup1, context);
                                            App.emojiSet(mData.getTopReactions().get(1), holder.ivGroup2, context);
                                        } else {
                                            holder.ivGroup1.setVisibility(View.VISIBLE);
                                            holder.ivGroup2.setVisibility(View.GONE);
                                            App.emojiSet(mData.getTopReactions().get(0), holder.ivGroup1, context);
                                        }
                                    } else {
                                        holder.llLikeCount.setVisibility(View.GONE);
                                        holder.tvlikeData.setText("");
                                        holder.ivGroup1.setVisibility(View.GONE);
                                        holder.ivGroup2.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // A new popup config is built on every bind. The vertical margin is
                            // half the reaction_size dimension.
                            ReactionsConfig config = new ReactionsConfigBuilder(context.getApplicationContext())
                                    .withReactions(App.reactions, ImageView.ScaleType.FIT_CENTER)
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
                            // pos is the index of the chosen reaction, and -1 means the popup
                            // closed without a choice. Indexes 0 to 5 send Like, Smiley, Love,
                            // Conffeti, Rocket and Clap, and only when a network is available. Any
                            // other index does nothing.
                            ReactionPopup popup = new ReactionPopup(context.getApplicationContext(), config, (pos) -> {
                                if (pos != -1) {
                                    switch (pos) {
                                        case 0:
                                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", holder, position, mData);
                                            }
                                            break;
                                        case 1:
                                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", holder, position, mData);
                                            }
                                            break;
                                        case 2:
                                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", holder, position, mData);
                                            }
                                            break;
                                        case 3:
                                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", holder, position, mData);
                                            }
                                            break;
                                        case 4:
                                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", holder, position, mData);

                                            }
                                            break;
                                        case 5:
                                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", holder, position, mData);
                                            }
                                            break;
                                    }
                                }
                                return true;
                            });
                            // Only the single touch event that follows a long click is forwarded
                            // to popup.onTouch, because the flag is cleared at once. The parent is
                            // asked not to intercept the gesture. Returning false leaves the
                            // view's own click and long-click handling in place.
                            holder.llLike.setOnTouchListener((v, event) -> {
                                if (isReactionButtonLongPressed) {
                                    isReactionButtonLongPressed = false;
                                    holder.llLike.requestDisallowInterceptTouchEvent(true);
                                    popup.onTouch(v, event);
                                }
                                return false;
                            });
                            // Returning true consumes the long click, so releasing the finger does
                            // not also fire the plain like click on llLike.
                            holder.llLike.setOnLongClickListener(v -> {
                                isReactionButtonLongPressed = true;

                                return true;
                            });
                        }
                    }
                    break;
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds a post whose attachment comes from the poster. The header comes from MData and the
     * body from getAttachment(), which is dereferenced without a null check, as is
     * getAttachmentType(). The menu is the post menu, not the share menu.
     */
    private void dataWithAttachment(final ActivityFeedAdapter.AllCommentLikeClass holder, final MData mData, int position) {
        holder.llContent.setVisibility(View.VISIBLE);
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.GONE);
        holder.ivShareMenu.setVisibility(View.GONE);
        holder.ivMenu.setVisibility(View.VISIBLE);
        if (mData.getFirstName() != null && mData.getLastName() != null) {
            holder.tvEName.setText(mData.getFirstName() + " " + mData.getLastName());
        } else {
            holder.tvEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, mData.getProfilePicture(), holder.iv_profile);

        if (mData.getCreatedAt() != null) {
            holder.tv_date.setText(Utils.covertTimeToText(mData.getCreatedAt()) + " ");
        } else {
            holder.tv_date.setText("");
        }

        if (mData.getBadgeImageName() != null) {
            // The badge name is normalised before lookup by replacing spaces with underscores and
            // lowercasing. For example, "Gold Star" becomes "gold_star". A null badge hides the
            // badge view.
            App.myBadge(context, holder.verifyBadge_Image, mData.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, mData.getIsverified(), holder.verifiedAcc_ImageView);

        // A null wall type leaves the previous header icon, and getHeaderWallType also leaves it
        // for values other than public, private and social.
        if (mData.getWallType() != null) {
            getHeaderWallType(mData.getWallType(), holder.ivRoomTypeImage);
        }

        // A nonzero deleted flag on the attachment shows the deleted notice and hides the content.
        // Nothing else in the body is rebound in that case.
        if (mData.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);

            try {
                // The description is shown only for non-empty text, with links made clickable by
                // App.linkClickTextView. Any exception while setting it hides the description.
                if (mData.getWalltext() != null && !mData.getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(mData.getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            if (mData.getAttachment().getMediaUrl() != null) {
                // Image attachments hide the room card and the video badge. A URL containing
                // Utils.Cloude_Image_Prifix is cut at its last "/" and the activity variant is
                // appended, so a URL a/b/c is loaded as a/b followed by
                // Utils.Cloude_Image_Variant_activity. Other URLs load unchanged.
                if (mData.getAttachment().getAttachmentType().equals("3") || mData.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    if (!mData.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(mData.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load((mData.getAttachment().getMediaUrl().substring(0, mData.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity)).into(holder.ivRoomImage);
                    }
                } else if (mData.getAttachment().getAttachmentType().equals("4") || mData.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    // Videos show a still image: the thumbnail when one is set, otherwise Glide is
                    // pointed at the media URL itself.
                    if (mData.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(mData.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(mData.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            // For a post attachment, the card shows the attached post's creation time, its text as
            // the title, and its type or recording label. Brand views are always hidden in this
            // branch.
            if (mData.getAttachmentType().equals("post")) {
                if (mData.getAttachment() != null) {
                    if (mData.getAttachment().getcreatedAt() != null) {
                        // The stored text is read as "yyyy-MM-dd HH:mm:ss" and shown as
                        // abbreviated month, day, two-digit year and 12-hour time with an am/pm
                        // marker. A ParseException is printed and leaves tvRDate as it was.
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yy hh:mm aa");
                        try {
                            Date date1 = simpleDateFormat1.parse(mData.getAttachment().getcreatedAt());

                            if (date1 != null) {
                                holder.tvRDate.setText(simpleDateFormat.format(date1));
                            } else
                                holder.tvRDate.setText("");
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                    }
                    if (mData.getAttachment().getWalltext() != null) {
                        holder.tvRRoomName.setText(mData.getAttachment().getWalltext());
                    } else {
                        holder.tvRRoomName.setText("");
                    }
                    // getIsRecording() equal to "0" shows the wall-type label. Any other value
                    // shows the recording label. A post card always passes "0" as the premium
                    // flag.
                    if (mData.getAttachment().getIsRecording().equals("0")) {
                        getMiddleWallType(mData.getAttachment().getWallType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                    } else {
                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                    }
                    holder.llBrand.setVisibility(View.GONE);
                    holder.ivBrand.setVisibility(View.GONE);
                    holder.llBrandName.setVisibility(View.GONE);
                    holder.ffRoomLayout.setBackground(null);
                }
            } else if (mData.getAttachmentType().equals("event")) {
                // "" hides the content. Past and Upcoming show a scheduled room card with date,
                // type and brand, Live shows the live strip with host avatars, and any other value
                // hides the content. A null event type leaves the content as it was.
                if (mData.getAttachment().getAttachedEventType() != null) {
                    if (mData.getAttachment().getAttachedEventType().equals("")) {
                        holder.llContent.setVisibility(View.GONE);
                    } else if (mData.getAttachment().getAttachedEventType().equals("Past") || mData.getAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvRDate.setVisibility(View.VISIBLE);
                        holder.tvRoomType.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        if (mData.getAttachment().getMIsDeleted() == 0) {
                            holder.ffNoPOST.setVisibility(View.GONE);
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            if (mData.getAttachment() != null) {
                                if (mData.getAttachment().getEventDate() != null) {
                                    // Date and time are parsed separately and joined with " | ".
                                    // For example, a time of 18:30:00 formats as 06:30 followed by
                                    // the locale's PM marker. A ParseException is printed and
                                    // leaves tvRDate with its previous text.
                                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yy");

                                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        Date date1 = simpleDateFormat1.parse(mData.getAttachment().getEventDate());
                                        Date date2 = simpleDateFormat2.parse(mData.getAttachment().getEventTime());
                                        if (date1 != null && date2 != null) {
                                            holder.tvRDate.setText(simpleDateFormat.format(date1) + " | " + simpleDateFormat3.format(date2));
                                        } else {
                                            holder.tvRDate.setText("");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The label is the event type plus " room", for example "Past
                                // room" or "Upcoming room".
                                holder.tvRoomType.setText(mData.getAttachment().getAttachedEventType() + " room");
                                // Brand views are shown when the attachment has a brand id. The
                                // name and logo are then read even if they are null.
                                if (mData.getAttachment().getBrandId() != null) {

                                    holder.tvBrandName.setText(mData.getAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);
                                    Profile_size_corner.User_Profile_corner_size_10(context, mData.getAttachment().getLogo(), holder.ivBrand);

                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }
                                // Room type "0" gets no background and non-premium labels. Any
                                // other non-null value gets the premium card, dark when
                                // App.ThemeCheck is true, and passes the room type as the premium
                                // flag, so getMiddleWallType picks premium text. A null room type
                                // is treated like "0".
                                if (mData.getAttachment().getRoomType() != null) {
                                    if (mData.getAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (mData.getAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        }

                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (mData.getAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, mData.getAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, mData.getAttachment().getRoomType());
                                        }

                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (mData.getAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(mData.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    }
                                }
                                if (mData.getAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(mData.getAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }
                            }
                            // The card opens the event description dialog, built from the
                            // attachment because isRoot_Attach is false. Taps closer than 1000 ms
                            // to the last debounced tap on any row are ignored, and nothing
                            // happens offline.
                            holder.llContent.setClickable(true);
                            holder.llContent.setOnClickListener(v -> {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    descriptionDialog(mData, false);
                                }
                            });
                        } else {
                            holder.llContent.setClickable(false);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                        }
                    } else if (mData.getAttachment().getAttachedEventType().equals("Live")) {
                        // Live events hide the date, type, coins and brand, and show the join
                        // label and host avatars. CheckRoomisLive fills those avatars
                        // asynchronously, and they keep updating while the room's node changes.
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        CheckRoomisLive(holder, mData.getAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);
                        // Room type "0" gets the plain card, and "1" to "5" get the premium card.
                        // Any other value keeps the previous background, and a null room type
                        // throws NullPointerException, as a switch on a null String does.
                        switch (mData.getAttachment().getRoomType()) {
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

                        if (mData.getAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(mData.getAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }

                        // Builds an Event from the attachment fields and confirms the detail node
                        // still exists before routing the user. A missing node shows the
                        // room-ended toast, and a cancelled read shows the database error.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    Event event = new Event();
                                    event.setEventId(mData.getAttachment().getEventId());
                                    event.setEventName(mData.getAttachment().getEventName());
                                    event.setHostedBy(mData.getAttachment().getHostedBy());
                                    event.setDescription(mData.getAttachment().getDescription());
                                    event.setChannelName(mData.getAttachment().getChannelName());
                                    event.setEventTime(mData.getAttachment().getEventTime());
                                    event.setEventDate(mData.getAttachment().getEventDate());
                                    event.setChannelAccessToken(mData.getAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(mData.getAttachment().getAudioDescriptionUrl());
                                    event.setNotifiedCount(mData.getAttachment().getNotifiedCount());
                                    event.setHostedByme(mData.getAttachment().getIsHostedByme());
                                    event.setRoomPrice(mData.getAttachment().getRoomPrice());
                                    event.setRoomType(mData.getAttachment().getRoomType());
                                    event.setBreakoutTokens(mData.getAttachment().getBreakoutTokens());
                                    event.setIsRecording(mData.getAttachment().getIsRecording());
                                    event.setEventType(mData.getAttachment().getEventType());
                                    event.setBrandId(mData.getAttachment().getBrandId());
                                    event.setBrandName(mData.getAttachment().getBrandName());
                                    event.setTagline(mData.getAttachment().getTagline());
                                    event.setBrandlogo(mData.getAttachment().getLogo());
                                    event.setInAppProductId(mData.getAttachment().getInAppProductId());
                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                // A free room ("0"), or a user whose
                                                // App.room_selfUserType is Host, goes through the
                                                // permission request and then joins. Room types 2,
                                                // 3, 4 and 5 go through checkPayment first. Room
                                                // type 1 for a non-host does nothing.
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {

                                                    requestStoragePermission(event);
                                                } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                    checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                }
                                            } else
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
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

                // This post-audio button belongs only to the event attachment branch. Post
                // attachments and other types never rebind or hide it here.
                if (mData.getAudioUrl() != null) {
                    if (!mData.getAudioUrl().equals("")) {
                        try {
                            // While rebinding the row that owns playingPosition, the holder
                            // becomes playingHolder again and the playing icon is redrawn from
                            // playerNormal's state. Other rows get the idle icon. Any exception is
                            // printed and the button is still shown.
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
                        // While a room is open, according to the event_name preference, the tap
                        // only shows a toast and no audio starts.
                        holder.llNormalAudioPlay.setOnClickListener(view -> {
                            roomName = Utils.getStringPref(context, Utils.event_name);
                            if (!roomName.equalsIgnoreCase("")) {
                                Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                            } else {
                                // Description and share audio that are playing are released first,
                                // so at most one player is active. Their icons are reset on
                                // playingHolder, and playingPosition is cleared, so this tap
                                // always takes the new-row path below.
                                if (playerShare != null && playerShare.isPlaying()) {
                                    releaseSharePlayer();
                                }
                                if (player != null && player.isPlaying()) {
                                    releaseMediaPlayer();
                                }

                                // Tapping the row already marked as playing pauses it while it
                                // plays, or resumes a paused player. Otherwise a new player is
                                // prepared for the url and started.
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
                                            startNormalURLPlayer(mData.getAudioUrl());
                                        }
                                    }
                                } else {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {

                                        // playingPosition is set before starting. The old holder's
                                        // icon is reset and the old playerNormal is released
                                        // before this holder is adopted. Without the icon reset,
                                        // the previous row would keep showing the playing
                                        // waveform.
                                        playingPosition = position;
                                        if (playerNormal != null) {
                                            if (playingHolder != null) {
                                                changeBackPlayingNormal(playingHolder);
                                            }
                                            playerNormal.release();
                                        }
                                        playingHolder = holder;
                                        startNormalURLPlayer(mData.getAudioUrl());
                                    }
                                }
                                // Redraws the icon after the tap. During asynchronous preparation
                                // isPlaying() is false, so the idle icon shows until onPrepared
                                // redraws it.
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
                // Any top-level attachment type other than post or event ends here. The deleted
                // notice is shown and the content is hidden, which also hides any media set above.
                holder.llNoPost.setVisibility(View.VISIBLE);
                holder.llContent.setVisibility(View.GONE);
            }

        } else {
            // The attachment is marked deleted, so only the deleted notice is shown.
            holder.llNoPost.setVisibility(View.VISIBLE);
            holder.llContent.setVisibility(View.GONE);
        }

    }

    /**
     * Binds a reshare. The share header shows the resharer from the MData fields, and the inner
     * header shows the original author from the attachment: tvEName gets the attachment's names
     * and tvShareEName gets the poster's. getAttachment() is dereferenced without a null check,
     * and the share menu replaces the post menu.
     */
    private void sharData(final ActivityFeedAdapter.AllCommentLikeClass holder, final MData mData, int position) {
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.VISIBLE);
        holder.ivShareMenu.setVisibility(View.VISIBLE);
        holder.ivMenu.setVisibility(View.GONE);
        if (mData.getAttachment().getFirstName() != null && mData.getAttachment().getLastName() != null) {
            holder.tvEName.setText(mData.getAttachment().getFirstName() + " " + mData.getAttachment().getLastName());
        } else {
            holder.tvEName.setText("");
        }
        if (mData.getFirstName() != null && mData.getLastName() != null) {
            holder.tvShareEName.setText(mData.getFirstName() + " " + mData.getLastName());
        } else {
            holder.tvShareEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, mData.getProfilePicture(), holder.ivShareprofile);
        Profile_size_corner.User_Profile_corner_size_10(context, mData.getAttachment().getProfilePicture(), holder.iv_profile);

        if (mData.getCreatedAt() != null) {
            holder.tvShareDate.setText(Utils.covertTimeToText(mData.getCreatedAt()) + " ");
        } else {
            holder.tvShareDate.setText("");
        }

        if (mData.getAttachment().getcreatedAt() != null) {
            holder.tv_date.setText(Utils.covertTimeToText(mData.getAttachment().getcreatedAt()) + " ");
        } else {
            holder.tv_date.setText("");
        }

        // Each header gets its own badge and verified icon: the resharer's on the share header and
        // the original author's on the inner header. A null badge name hides that badge view.
        if (mData.getBadgeImageName() != null) {
            App.myBadge(context, holder.ivShareverifyBadge, mData.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.ivShareverifyBadge.setVisibility(View.GONE);
        }
        if (mData.getAttachment().getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, mData.getAttachment().getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }
        App.Isverified(context, mData.getIsverified(), holder.ivShareVerifiedAcc);
        App.Isverified(context, mData.getAttachment().getIsverified(), holder.verifiedAcc_ImageView);
        try {
            if (mData.getWalltext() != null && !mData.getWalltext().equals("")) {
                holder.tvShareDescription.setText(mData.getWalltext());
                holder.tvShareDescription.setVisibility(View.VISIBLE);
                App.linkClickTextView(context, holder.tvShareDescription, "getLinks");
            } else {
                holder.tvShareDescription.setVisibility(View.GONE);
                holder.tvShareDescription.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvShareDescription.setText("");
        }
        if (mData.getWallType() != null) {
            getHeaderWallType(mData.getWallType(), holder.ivShareRoomTypeImage);
        }
        if (mData.getAttachment().getWallType() != null) {
            getHeaderWallType(mData.getAttachment().getWallType(), holder.ivRoomTypeImage);
        }

        // A deleted original shows the deleted notice and hides the content, and neither audio
        // button is rebound.
        if (mData.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            // The original post's audio uses playerNormal and llNormalAudioPlay. The resharer's
            // audio below uses playerShare and llShareAudioPlay. Both compare against the same
            // playingPosition, and each icon reads only its own player, so only the one that is
            // playing shows the waveform.
            if (mData.getAttachment().getAudioUrl() != null) {
                if (!mData.getAttachment().getAudioUrl().equals("")) {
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
                                        startNormalURLPlayer(mData.getAttachment().getAudioUrl());
                                    }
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
                                    startNormalURLPlayer(mData.getAttachment().getAudioUrl());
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

            // The resharer's own audio. It mirrors the normal audio path but uses playerShare,
            // releases the normal and description players when they are playing, and redraws the
            // share icon.
            if (mData.getAudioUrl() != null) {
                if (!mData.getAudioUrl().equals("")) {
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
                    // As with the normal button, a tap while in a room only shows the toast.
                    // Otherwise a tap on the playing row pauses or resumes, and a tap on another
                    // row releases the old playerShare and starts a new one for this row.
                    holder.llShareAudioPlay.setOnClickListener(view -> {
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
                                        startShareURLPlayer(mData.getAudioUrl());
                                    }
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    playingPosition = position;
                                    if (playerShare != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingShare(playingHolder);
                                        }
                                        playerShare.release();
                                    }
                                    playingHolder = holder;
                                    startShareURLPlayer(mData.getAudioUrl());
                                }
                            }
                            // Redrawn unconditionally, unlike the normal button. With playerShare
                            // null, the update methods fall to their idle-icon branch.
                            changeBackPlayingShareAudio();
                        }
                    });
                } else {
                    holder.llShareAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llShareAudioPlay.setVisibility(View.GONE);
            }
            // The inner description comes from the attachment's text, and the resharer's text went
            // to tvShareDescription above.
            try {
                if (mData.getAttachment().getWalltext() != null && !mData.getAttachment().getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(mData.getAttachment().getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }
            // The root attachment is the event carried by the original post. A null root or a root
            // without an event id hides the content. Past and Upcoming get the scheduled card,
            // Live gets the live strip, and other types hide the content.
            if (mData.getAttachment().getRootAttachment() != null) {
                if (mData.getAttachment().getRootAttachment().getEventId() != null) {
                    holder.llContent.setVisibility(View.VISIBLE);

                    if (mData.getAttachment().getRootAttachment().getAttachedEventType().equals("Past") || mData.getAttachment().getRootAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvRDate.setVisibility(View.VISIBLE);
                        holder.tvRoomType.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        if (mData.getAttachment().getRootAttachment().getMIsDeleted() == 0) {
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            holder.ffNoPOST.setVisibility(View.GONE);
                            if (mData.getAttachment().getRootAttachment() != null) {
                                if (mData.getAttachment().getRootAttachment().getEventDate() != null) {
                                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yy");

                                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        Date date1 = simpleDateFormat1.parse(mData.getAttachment().getRootAttachment().getEventDate());
                                        Date date2 = simpleDateFormat2.parse(mData.getAttachment().getRootAttachment().getEventTime());
                                        // SimpleDateFormat.parse returns a Date or throws
                                        // ParseException, so the text is set only when both the
                                        // date and the time parse.
                                        holder.tvRDate.setText(simpleDateFormat.format(date1) + " | " + simpleDateFormat3.format(date2));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                holder.tvRoomType.setText(mData.getAttachment().getRootAttachment().getAttachedEventType() + " room");
                                if (mData.getAttachment().getRootAttachment().getBrandId() != null) {

                                    holder.tvBrandName.setText(mData.getAttachment().getRootAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);
                                    Profile_size_corner.User_Profile_corner_size_10(context, mData.getAttachment().getRootAttachment().getLogo(), holder.ivBrand);

                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }
                                if (mData.getAttachment().getRootAttachment().getRoomType() != null) {
                                    if (mData.getAttachment().getRootAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (mData.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        }

                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (mData.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, mData.getAttachment().getRootAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, mData.getAttachment().getRootAttachment().getRoomType());
                                        }

                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (mData.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(mData.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    }
                                }
                                if (mData.getAttachment().getRootAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(mData.getAttachment().getRootAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }
                                // The card opens the description dialog from the root attachment,
                                // with the same shared 1000 ms debounce as the attachment card.
                                holder.llContent.setClickable(true);
                                holder.llContent.setOnClickListener(v -> {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();
                                        descriptionDialog(mData, true);
                                    }
                                });
                            }
                        } else {
                            holder.llContent.setClickable(false);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                        }
                    } else if (mData.getAttachment().getRootAttachment().getAttachedEventType().equals("Live")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        CheckRoomisLive(holder, mData.getAttachment().getRootAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);
                        switch (mData.getAttachment().getRootAttachment().getRoomType()) {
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

                        if (mData.getAttachment().getRootAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(mData.getAttachment().getRootAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }

                        // Same routing as the attachment live card, but the Event is built from
                        // the root attachment's fields.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    Event event = new Event();
                                    event.setEventId(mData.getAttachment().getRootAttachment().getEventId());
                                    event.setEventName(mData.getAttachment().getRootAttachment().getEventName());
                                    event.setHostedBy(mData.getAttachment().getRootAttachment().getHostedBy());
                                    event.setDescription(mData.getAttachment().getRootAttachment().getDescription());
                                    event.setChannelName(mData.getAttachment().getRootAttachment().getChannelName());
                                    event.setEventTime(mData.getAttachment().getRootAttachment().getEventTime());
                                    event.setEventDate(mData.getAttachment().getRootAttachment().getEventDate());
                                    event.setChannelAccessToken(mData.getAttachment().getRootAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(mData.getAttachment().getRootAttachment().getAudioDescriptionUrl());
                                    event.setNotifiedCount(mData.getAttachment().getRootAttachment().getNotifiedCount());
                                    event.setHostedByme(mData.getAttachment().getRootAttachment().getIsHostedByme());
                                    event.setRoomPrice(mData.getAttachment().getRootAttachment().getRoomPrice());
                                    event.setRoomType(mData.getAttachment().getRootAttachment().getRoomType());
                                    event.setBreakoutTokens(mData.getAttachment().getRootAttachment().getBreakoutTokens());
                                    event.setIsRecording(mData.getAttachment().getRootAttachment().getIsRecording());
                                    event.setEventType(mData.getAttachment().getRootAttachment().getEventType());
                                    event.setBrandId(mData.getAttachment().getRootAttachment().getBrandId());
                                    event.setBrandName(mData.getAttachment().getRootAttachment().getBrandName());
                                    event.setTagline(mData.getAttachment().getRootAttachment().getTagline());
                                    event.setBrandlogo(mData.getAttachment().getRootAttachment().getLogo());
                                    event.setInAppProductId(mData.getAttachment().getRootAttachment().getInAppProductId());
                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {

                                                    requestStoragePermission(event);
                                                } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                    checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                }
                                            } else
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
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

                } else {
                    holder.llContent.setVisibility(View.GONE);
                }
            } else {
                holder.llContent.setVisibility(View.GONE);
            }
            // Runs after the root-attachment block, so an image or video attachment hides the room
            // card that block may have shown and displays the media instead.
            if (mData.getAttachment().getMediaUrl() != null) {
                if (mData.getAttachment().getAttachmentType().equals("3") || mData.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    holder.ivRoomImage.setVisibility(View.VISIBLE);
                    if (!mData.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(mData.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load((mData.getAttachment().getMediaUrl().substring(0, mData.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity)).into(holder.ivRoomImage);
                    }
                } else if (mData.getAttachment().getAttachmentType().equals("4") || mData.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    if (mData.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(mData.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(mData.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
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
     * Binds a post from its own MData fields, including media and audio. The share header is
     * hidden and the post menu is shown. The profile size and content visibility were already set
     * by the caller.
     */
    private void normalData(final ActivityFeedAdapter.AllCommentLikeClass holder, final MData mData, int position) {
        holder.llSharePostHeader.setVisibility(View.GONE);
        holder.ivMenu.setVisibility(View.VISIBLE);
        if (mData.getFirstName() != null && mData.getLastName() != null) {
            holder.tvEName.setText(mData.getFirstName() + " " + mData.getLastName());
        } else {
            holder.tvEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, mData.getProfilePicture(), holder.iv_profile);

        if (mData.getCreatedAt() != null) {
            holder.tv_date.setText(Utils.covertTimeToText(mData.getCreatedAt()) + " ");
        } else {
            holder.tv_date.setText("");
        }
        if (mData.getWallType() != null) {
            getHeaderWallType(mData.getWallType(), holder.ivRoomTypeImage);
        }
        if (mData.getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, mData.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }
        App.Isverified(context, mData.getIsverified(), holder.verifiedAcc_ImageView);

        // A deleted post shows only the deleted notice. The text, media and audio keep what the
        // reset in onBindViewHolder and earlier binds left.
        if (mData.getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);

            try {
                if (mData.getWalltext() != null && !mData.getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(mData.getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            // Only the literal values image and video show media. Any other non-null value hides
            // the media frame. For images getMediaUrl() must be non-null, because contains is
            // called on it.
            if (mData.getAttachmentType() != null) {
                if (mData.getAttachmentType().equals("image")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    if (!mData.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(mData.getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load((mData.getMediaUrl().substring(0, mData.getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity)).into(holder.ivRoomImage);
                    }
                } else if (mData.getAttachmentType().equals("video")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    if (mData.getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(mData.getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(mData.getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            // Same post-audio flow as in dataWithAttachment, using the post's own audio URL.
            if (mData.getAudioUrl() != null) {
                if (!mData.getAudioUrl().equals("")) {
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
                                        startNormalURLPlayer(mData.getAudioUrl());
                                    }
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
                                    startNormalURLPlayer(mData.getAudioUrl());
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

        } else {
            // The deleted notice is shown, while llContent keeps the visibility chosen by the
            // caller.
            holder.llNoPost.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Vibrates for 100 ms through the system vibrator. It runs when post or share audio starts and
     * when a hold-to-listen press is released online.
     */
    private void setVibrator() {
        ((Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }

    /**
     * Binds a live room card. The post header and footer are hidden and the live frame is shown.
     * getTotalUser, getAudioDescriptionUrl, getRoomType, getTagline, getLogo and getBrandName are
     * used without null checks.
     */
    private void liveroom(final ActivityFeedAdapter.AllCommentLikeClass holder, final MData mData, final int position) {
        holder.llMain.setBackground(null);
        holder.llHeader.setVisibility(View.GONE);
        holder.llFooter.setVisibility(View.GONE);
        holder.llContent.setVisibility(View.VISIBLE);
        holder.ffRoomLayout.setVisibility(View.GONE);
        holder.ffLiveRoom.setVisibility(View.VISIBLE);
        holder.ffRoomMedia.setVisibility(View.GONE);
        holder.ffNoPOST.setVisibility(View.GONE);
        holder.lay_room_type.setVisibility(View.GONE);
        // Raises the hold-to-listen view above its siblings in the live card so it is drawn on top
        // and can receive touches first.
        holder.holdtolisten_txt.bringToFront();
        holder.groupnameid.setText(mData.getEventName());
        holder.eventDesc.setText(mData.getDescription());
        // The singular or plural label depends on the parsed count: "1" shows the speaker string
        // and "2" the speakers string. A non-numeric count throws NumberFormatException.
        if (Integer.parseInt(mData.getTotalUser()) > 1) {
            holder.usertotaltv.setText(mData.getTotalUser() + " " + context.getString(R.string.speakers));
        } else {
            holder.usertotaltv.setText(mData.getTotalUser() + " " + context.getString(R.string.speaker));
        }
        // The description button is shown only when an audio description URL is set.
        if (!mData.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }

        // Free rooms ("0") show the hold-to-listen control. Types "1" to "5" show the premium hold
        // area and the premium background instead, and other values keep the previous visibilities
        // and background.
        switch (mData.getRoomType()) {
            case "0":
                holder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners));
                holder.holdtolisten_txt.setVisibility(View.VISIBLE);
                holder.llPremumHold.setVisibility(View.GONE);
                break;
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                if (App.ThemeCheck(context)) {
                    holder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));

                } else {
                    holder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));

                }
                holder.llPremumHold.setVisibility(View.VISIBLE);
                holder.holdtolisten_txt.setVisibility(View.GONE);
                break;
        }
        App.speakerLiveList_withName(mData.getHostedByLive(), context, holder.groupidiv1, holder.groupidiv2, holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, true, true, mData.getTotalUser_withGuest());

        if (mData.getRoomTag() != null) {
            holder.tv_roomTag.setVisibility(View.VISIBLE);
            holder.tv_roomTag.setText(mData.getRoomTag());
        } else {
            holder.tv_roomTag.setVisibility(View.GONE);
        }
        // The brand block is hidden only when tagline, logo and brand name are all empty.
        // Otherwise each piece is shown or hidden on its own.
        if (mData.getTagline().equalsIgnoreCase("") && mData.getLogo().equalsIgnoreCase("") && mData.getBrandName().equalsIgnoreCase("")) {
            holder.bradedViewll.setVisibility(View.GONE);
        } else {
            holder.bradedViewll.setVisibility(View.VISIBLE);
            holder.brandedll.setVisibility(View.VISIBLE);
            if (!mData.getTagline().equalsIgnoreCase("")) {
                holder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                holder.brand_tag_line_txt.setText(mData.getTagline());
            } else {
                holder.brand_tag_line_txt.setVisibility(View.GONE);
            }
            if (!mData.getBrandName().equalsIgnoreCase("")) {
                holder.brandNameText.setVisibility(View.VISIBLE);
                holder.brandNameText.setText(mData.getBrandName());
            } else {
                holder.brandNameText.setVisibility(View.GONE);
            }
            if (!mData.getLogo().equalsIgnoreCase("")) {
                holder.brand_LogoIv.setVisibility(View.VISIBLE);
                Profile_size_corner.User_Profile_corner_size_10(context, mData.getLogo(), holder.brand_LogoIv);

            } else {
                holder.brand_LogoIv.setVisibility(View.GONE);
            }
        }
        // A null event type leaves the room-type label and icon from the previous bind.
        if (mData.getEventType() != null) {
            App.CheckRoomType(context, mData.getEventType(), holder.tv_roomgls, holder.ivRooType);
        }
        // A tap on the live card builds an Event from the item's own fields and routes it as the
        // attachment live cards do: join for free rooms or hosts, checkPayment for paid types, and
        // a toast when the room has ended.
        holder.ffLiveRoom.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                Event event = new Event();
                event.setEventId(mData.getEventId());
                event.setEventName(mData.getEventName());
                event.setHostedBy(mData.getHostedBy());
                event.setDescription(mData.getDescription());
                event.setChannelName(mData.getChannelName());
                event.setEventTime(mData.getEventTime());
                event.setEventDate(mData.getEventDate());
                event.setChannelAccessToken(mData.getChannelAccessToken());
                event.setAudioDescriptionUrl(mData.getAudioDescriptionUrl());
                event.setNotifiedCount(mData.getNotifiedCount());
                event.setHostedByme(mData.getIsHostedByme());
                event.setRoomPrice(mData.getRoomPrice());
                event.setRoomType(mData.getRoomType());
                event.setBreakoutTokens(mData.getBreakoutTokens());
                event.setIsRecording(mData.getIsRecording());
                event.setEventType(mData.getEventType());
                event.setBrandId(mData.getBrandId());
                event.setBrandName(mData.getBrandName());
                event.setTagline(mData.getTagline());
                event.setBrandlogo(mData.getLogo());
                event.setInAppProductId(mData.getInAppProductId());
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {

                                requestStoragePermission(event);
                            } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                            }
                        } else
                            Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Pressing creates an RTC engine while no room is open, according to the event_name
        // preference, and releasing calls leftRoomCallClicked. ACTION_DOWN returns true so the
        // view keeps receiving the rest of the gesture. The Event assembled here is passed to
        // joinRoomChannel.
        holder.holdtolisten_txt.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (Utils.getStringPref(context, Utils.event_name).equals("")) {
                            isSpeakButtonLongPressed = true;
                            ((Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                            Event event = new Event();
                            event.setEventId(mData.getEventId());
                            event.setEventName(mData.getEventName());
                            event.setHostedBy(mData.getHostedBy());
                            event.setDescription(mData.getDescription());
                            event.setChannelName(mData.getChannelName());
                            event.setEventTime(mData.getEventTime());
                            event.setEventDate(mData.getEventDate());
                            event.setChannelAccessToken(mData.getChannelAccessToken());
                            event.setAudioDescriptionUrl(mData.getAudioDescriptionUrl());
                            event.setNotifiedCount(mData.getNotifiedCount());
                            event.setHostedByme(mData.getIsHostedByme());
                            event.setRoomPrice(mData.getRoomPrice());
                            event.setRoomType(mData.getRoomType());
                            event.setBreakoutTokens(mData.getBreakoutTokens());
                            event.setIsRecording(mData.getIsRecording());
                            event.setEventType(mData.getEventType());
                            event.setBrandId(mData.getBrandId());
                            event.setBrandName(mData.getBrandName());
                            event.setTagline(mData.getTagline());
                            event.setBrandlogo(mData.getLogo());
                            event.setInAppProductId(mData.getInAppProductId());
                            joinRoomChannel(event);
                        } else {
                            Toast.makeText(context, context.getResources().getText(R.string.already_in_room), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Releasing leaves the channel only when this press set isSpeakButtonLongPressed,
                // online or offline. Online, the phone vibrates once more on release.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (isSpeakButtonLongPressed) {
                            setVibrator();
                            leftRoomCallClicked();
                        }
                    } else {
                        leftRoomCallClicked();
                    }
                    return false;
                default:
                    return false;
            }
            // Reached only from the ACTION_DOWN case, so the down event is consumed and the
            // release events are delivered to this listener.
            return true;
        });
        if (!mData.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }
        // The row that owns playingPosition re-attaches itself as playingHolder so its description
        // icon shows the playing state, when there is a description player to read.
        if (position == playingPosition && player != null) {
            playingHolder = holder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the loader placeholder while it is in the list.
        return mDataList.size();
    }

    /**
     * Sets the header room-type icon for public, private or social. Other values leave the
     * previous image, and a null value throws NullPointerException in the String switch.
     */
    private void getHeaderWallType(String wallType, ImageView ivTypeImage) {
        switch (wallType) {
            case "public":
                ivTypeImage.setImageResource(R.drawable.ic_room_type_globle_gray);
                break;
            case "private":
                ivTypeImage.setImageResource(R.drawable.ic_room_type_private_gray);
                break;
            case "social":
                ivTypeImage.setImageResource(R.drawable.ic_room_type_social_gray);
                break;
        }
    }

    /**
     * isPreimum "0" gives the plain label, the footer text color and a gray type icon. Any other
     * value gives the premium label, the premium color and the premium icon. Public and social
     * load the premium icon through Glide, while private sets the resource directly. Unrecognised
     * wall types change nothing.
     */
    private void getMiddleWallType(String wallType, TextView tvType, ImageView ivTypeImage, String isPreimum) {
        switch (wallType) {
            case "public":
                if (isPreimum.equals("0")) {
                    tvType.setText(context.getApplicationContext().getResources().getString(R.string.global_room));
                    tvType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivTypeImage.setImageResource(R.drawable.ic_room_type_globle_gray);
                } else {
                    tvType.setText(context.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    tvType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_premum)).into(ivTypeImage);

                }
                break;
            case "social":
                if (isPreimum.equals("0")) {
                    tvType.setText(context.getApplicationContext().getResources().getString(R.string.social_room));
                    tvType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivTypeImage.setImageResource(R.drawable.ic_room_type_social_gray);
                } else {
                    tvType.setText(context.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    tvType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_premum)).into(ivTypeImage);
                }
                break;
            case "private":
                if (isPreimum.equals("0")) {
                    tvType.setText(context.getApplicationContext().getResources().getString(R.string.private_room));
                    tvType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivTypeImage.setImageResource(R.drawable.ic_room_type_private_gray);
                } else {
                    tvType.setText(context.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    tvType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    ivTypeImage.setImageResource(R.drawable.ic_premum);

                }
                break;
        }
    }

    /**
     * Labels a recorded room: "Listen room" for isPreimum "0" and "Premium Room Recording"
     * otherwise. Both load the same icon, and only the text and its color differ.
     */
    private void getMiddleWallRecording(TextView tvType, ImageView ivTypeImage, String isPreimum) {
        if (isPreimum.equals("0")) {
            tvType.setText("Listen room");
            tvType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
            Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light)).into(ivTypeImage);
        } else {
            tvType.setText("Premium Room Recording");
            tvType.setTextColor(context.getResources().getColor(R.color.premum_text));
            Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light)).into(ivTypeImage);
        }
    }

    /**
     * On API 33 and above the request covers RECORD_AUDIO plus the media read permissions. Earlier
     * versions request RECORD_AUDIO plus external storage read and write. The join happens only
     * when all are granted and a network is available.
     */
    private void requestStoragePermission(Event event) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // All granted and permanently denied exclude each other, so at most
                            // one of the two outcomes below runs for a report.
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }

                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Utils.showSettingsDialog(context);
                            }
                        }


                        // The rationale callback continues the request at once, so no explanation
                        // is shown before the system dialog.
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            Dexter.withContext(context.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }

                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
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
     * Copies the event fields from the attachment, or from its root attachment when isRoot_Attach
     * is true, into a new Event. It packs them into a Bundle under fixed keys and shows
     * EventDiscDialog with the host list.
     */
    private void descriptionDialog(MData data, boolean isRoot_Attach) {
        Event event = new Event();
        if (isRoot_Attach) {
            event.setEventId(data.getAttachment().getRootAttachment().getEventId());
            event.setEventName(data.getAttachment().getRootAttachment().getEventName());
            event.setHostedBy(data.getAttachment().getRootAttachment().getHostedBy());
            event.setDescription(data.getAttachment().getRootAttachment().getDescription());
            event.setChannelName(data.getAttachment().getRootAttachment().getChannelName());
            event.setEventTime(data.getAttachment().getRootAttachment().getEventTime());
            event.setEventDate(data.getAttachment().getRootAttachment().getEventDate());
            event.setEventStatus(data.getAttachment().getRootAttachment().getEventStatus());
            event.setChannelAccessToken(data.getAttachment().getRootAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(data.getAttachment().getRootAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(data.getAttachment().getRootAttachment().getUpcomingNotificationFlag());
            event.setNotifiedCount(data.getAttachment().getRootAttachment().getNotifiedCount());
            event.setHostedByme(data.getAttachment().getRootAttachment().getIsHostedByme());
            event.setRoomPrice(data.getAttachment().getRootAttachment().getRoomPrice());
            event.setRoomType(data.getAttachment().getRootAttachment().getRoomType());
            event.setBreakoutTokens(data.getAttachment().getRootAttachment().getBreakoutTokens());
            event.setIsRecording(data.getAttachment().getRootAttachment().getIsRecording());
            event.setEventType(data.getAttachment().getRootAttachment().getEventType());
            event.setBrandId(data.getAttachment().getRootAttachment().getBrandId());
            event.setBrandName(data.getAttachment().getRootAttachment().getBrandName());
            event.setTagline(data.getAttachment().getRootAttachment().getTagline());
            event.setBrandlogo(data.getAttachment().getRootAttachment().getLogo());
            event.setInAppProductId(data.getAttachment().getRootAttachment().getInAppProductId());
            event.setRecordingUrl(data.getAttachment().getRootAttachment().getRecordingUrl());
            event.setIsRecording(data.getAttachment().getRootAttachment().getIsRecording());
            event.setIsPublished(data.getAttachment().getRootAttachment().getIsPublished());
        } else {
            event.setEventId(data.getAttachment().getEventId());
            event.setEventName(data.getAttachment().getEventName());
            event.setHostedBy(data.getAttachment().getHostedBy());
            event.setDescription(data.getAttachment().getDescription());
            event.setChannelName(data.getAttachment().getChannelName());
            event.setEventTime(data.getAttachment().getEventTime());
            event.setEventDate(data.getAttachment().getEventDate());
            event.setEventStatus(data.getAttachment().getEventStatus());
            event.setChannelAccessToken(data.getAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(data.getAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(data.getAttachment().getUpcomingNotificationFlag());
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
            event.setRecordingUrl(data.getAttachment().getRecordingUrl());
            event.setIsRecording(data.getAttachment().getIsRecording());
            event.setIsPublished(data.getAttachment().getIsPublished());
        }
        // The key names are read back by EventDiscDialog. The whole Event also goes in under
        // PastEventData, so renaming any key here requires the same change in the dialog.
        Bundle bundle = new Bundle();
        bundle.putString("upc_event_id", event.getEventId());
        bundle.putString("upc_event_name", event.getEventName());
        bundle.putString("upc_event_desc", event.getDescription());
        bundle.putString("upc_event_time", event.getEventTime());
        bundle.putString("upc_event_Date", event.getEventDate());
        bundle.putString("upc_event_status", event.getEventStatus());
        bundle.putString("upc_event_flag", event.isUpcomingNotificationFlag());
        bundle.putString("upc_event_audiourl", event.getAudioDescriptionUrl());
        bundle.putString("upc_event_sharableLink", event.getShareableLink());
        bundle.putString("upc_notify_count_text", event.getNotifiedCount());
        bundle.putBoolean("ishostbyme", event.isHostedByme());
        bundle.putString("roomType", event.getRoomType());
        bundle.putString("roomPrice", event.getRoomPrice());
        bundle.putString("btokens", event.getBreakoutTokens());
        bundle.putString("roomTypeValue", event.getEventType());
        bundle.putSerializable("PastEventData", event);
        bundle.putString("recordingurl", event.getRecordingUrl());
        bundle.putString("upc_inapp_id", event.getInAppProductId());
        bundle.putString("upc_recording", event.getIsRecording());
        bundle.putString("tagLine", event.getTagline());
        bundle.putString("brandLogo", event.getBrandlogo());
        bundle.putString("brandName", event.getBrandName());
        bundle.putString("upc_published", event.getIsPublished());
        bundle.putString("flage_chack", "1");
        // An IllegalStateException from show, such as when the activity has already saved its
        // state, is printed and the dialog is not shown.
        try {
            EventDiscDialog dialog = new EventDiscDialog(event.getHostedBy());
            dialog.setArguments(bundle);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), dialog.getTag());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the loader and asks the server whether the user has paid for the event. A successful
     * status of 1 joins the room. An error body with error_code 400 is read from its errors object
     * to choose what happens next. A network failure only closes the loader.
     */
    private void checkPayment(Event event, String event_id, String userId, String access_token) {
        loadingDialog.showLoadingDialog();
        apiService.checkStripePayment(ApiClient.API_ENV, access_token, event_id, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // A successful response with any status other than 1 only closes the loader.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        joinRoom(event);
                    }
                } else {
                    // The error body is parsed as JSON. The exact message text picks the path:
                    // "InApp Payment not completed." starts Play Billing, "InAppPayment not
                    // completed." and "Payment not completed." open StripeTokenDialog, and
                    // otherwise a roomId or error value is shown as a toast. Parse or read
                    // failures are printed and the loader is closed.
                    try {
                        String jObjError = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jObjError);
                        if (jsonObject.getInt("error_code") == 400) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("errors");
                            if (jsonObject1.getString("error").equals("InApp Payment not completed.")) {
                                // The Handler is bound to the current thread's looper, which for
                                // Retrofit's Android callbacks is the main thread. The event is
                                // saved for the purchases listener before billing connects.
                                new Handler().postDelayed(() -> {
                                    eID = event.getEventId();
                                    eventData = event;
                                    connectToGooglePlayBilling(event.getInAppProductId());
                                }, 1000);

                            } else if (jsonObject1.getString("error").equals("InAppPayment not completed.")) {
                                StripeTokenDialog dialog = new StripeTokenDialog(event, context);
                                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), dialog.getTag());
                            } else if (jsonObject1.getString("error").equals("Payment not completed.")) {
                                StripeTokenDialog dialog = new StripeTokenDialog(event, context);
                                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), dialog.getTag());
                            } else if (jsonObject1.has("roomId")) {
                                Toast.makeText(context, jsonObject1.getString("roomId"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject1.has("error")) {
                                Toast.makeText(context, jsonObject1.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        loadingDialog.cancelLoading();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }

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
     * Reports a consumed purchase to the server with the product ids, the purchase JSON, "Success"
     * and the currency. A successful reply with status 1 joins the room.
     */
    private void inappPayment(Event event, String accessToken, String event_id, String skusList, String originalJson, String paymentStatus, String strCurrencyCode) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, accessToken, event_id, skusList, originalJson, paymentStatus, strCurrencyCode, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null && response.body().getStatus() == 1) {
                        joinRoom(event);
                    }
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
     * Sets isRoomJoined and creates the RTC engine with the app id from resources and
     * App.mRtcEventHandler. No channel join is issued here. A creation failure is printed, leaving
     * the flag set and mRtcEngine as it was.
     */
    private void joinRoomChannel(Event event) {
        try {
            isRoomJoined = true;
            mRtcEngine = RtcEngine.create(context.getApplicationContext(),
                    context.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps leaveChannel so any exception during teardown is printed, not thrown to the touch
     * listener.
     */
    public void leftRoomCallClicked() {
        try {
            leaveChannel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the purchase by its token, which lets the same in-app product be bought again. Only
     * an OK consume result reports the payment. Any other result does nothing.
     */
    void handlePurchase(Purchase purchase, String eID, Event event) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                fragmentActivity.runOnUiThread(() -> {
                    Toast.makeText(fragmentActivity, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // The product list is the Skus list's toString with the brackets stripped. For
                    // example, [id1, id2] becomes "id1, id2", and a single product becomes just
                    // its id.
                    inappPayment(event, Utils.getStringPref(fragmentActivity, Utils.access_token), eID, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));

                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Starts the billing connection and queries the product once setup returns OK. Other setup
     * results stop here.
     */
    private void connectToGooglePlayBilling(String productID) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(productID);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Each disconnection starts a new connection for the same product, repeating for
                // as long as the service keeps dropping.
                connectToGooglePlayBilling(productID);
            }

        });
    }

    /**
     * Queries one INAPP product and launches the purchase flow on fragmentActivity. The result is
     * delivered to the purchases listener built in the constructor.
     */
    private void getProductDetails(String productID) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productID))
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                // Reads the first entry, so the reply must contain the requested product. Its
                // price string is stored for the purchase report.
                SkuDetails skuDetails = list.get(0);
                strCurrencyCode = skuDetails.getPrice();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(fragmentActivity, flowParams);
            }
        });
    }

    /**
     * If the stored event model has the same id, the running room is reopened with RestoreEvent
     * "Yes". String.valueOf turns a null stored id into the text null, so it does not match a real
     * id. Otherwise the user type is cleared and the node size is checked before opening
     * LiveRoomActivity with the event.
     */
    private void joinRoom(Event event) {
        if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra("RestoreEvent", "Yes");
            context.startActivity(intent);
        } else {
            App.room_selfUserType = "";
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The size check comes first. A missing node has zero children, so it passes
                    // here and then shows the room-ended toast. A node with 5000 or more children
                    // shows the room-limit toast.
                    if (dataSnapshot.getChildrenCount() < 5000) {
                        if (dataSnapshot.exists()) {
                            Intent intent = new Intent(context, LiveRoomActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EventData", event);
                            context.startActivity(intent);
                        } else
                            Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Posts the chosen reaction and, on status 1, copies likes, comments, top reactions and the
     * user's reaction into the model. It writes the model back at the position captured at bind
     * time and updates the holder's views directly. An IndexOutOfBoundsException from that index
     * or from the reactions list is printed.
     */
    private void callLikeAPI(String wallpostId, String userId, String reactiontype, final ActivityFeedAdapter.AllCommentLikeClass holder, final int position, final MData m) {
        apiService.setAllWallLike(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), wallpostId, reactiontype, userId).enqueue(new Callback<WallLikeModel>() {
            @Override
            public void onResponse(Call<WallLikeModel> call, Response<WallLikeModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getStatus() == 1) {
                        try {
                            WallLikes data = response.body().getData();
                            m.setLikes(data.getLikes());
                            m.setComments(data.getComments());
                            m.setTopReactions(data.getTopReactionsData());
                            m.setLoggedInUserReaction(data.getLoggedInUserReaction());
                            mDataList.set(position, m);
                            // Four stored preference entries are removed after a successful
                            // reaction.
                            Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                            Utils.removeStringPref(context, Utils.LIVE_PAGE_ACTIVITY);
                            Utils.removeStringPref(context, Utils.LIVE_FEED);
                            Utils.removeStringPref(context, Utils.LIVE_PAGE);
                            holder.tvlikeData.setText("" + m.getLikes());
                            holder.tvComments.setText(m.getComments() + " Comments");
                            if (!m.getLoggedInUserReaction().equals("")) {
                                App.emojiSet(m.getLoggedInUserReaction(), holder.ivULikes, context);
                                holder.tvReaction.setText("Reacted");
                                if (App.ThemeCheck(context)) {
                                    holder.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    holder.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                }
                            } else {
                                holder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                holder.tvReaction.setText("Like");
                                holder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                            }
                            // The device vibrates only when the reply has top reactions. An empty
                            // list makes the count row INVISIBLE, keeping its space, whereas
                            // onBindViewHolder uses GONE for the same case.
                            if (m.getTopReactions().size() != 0) {
                                holder.llLikeCount.setVisibility(View.VISIBLE);

                                if (m.getTopReactions().size() >= 2) {
                                    holder.ivGroup1.setVisibility(View.VISIBLE);
                                    holder.ivGroup2.setVisibility(View.VISIBLE);
                                    App.emojiSet(m.getTopReactions().get(0), holder.ivGroup1, context);
                                    App.emojiSet(m.getTopReactions().get(1), holder.ivGroup2, context);
                                } else {
                                    holder.ivGroup1.setVisibility(View.VISIBLE);
                                    holder.ivGroup2.setVisibility(View.GONE);
                                    App.emojiSet(m.getTopReactions().get(0), holder.ivGroup1, context);
                                }
                                ((Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                            } else {
                                holder.llLikeCount.setVisibility(View.INVISIBLE);
                                holder.tvlikeData.setText("");
                                holder.ivGroup1.setVisibility(View.GONE);
                                holder.ivGroup2.setVisibility(View.GONE);
                            }


                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<WallLikeModel> call, Throwable t) {
                // On a network failure the call is cancelled and the row keeps its old counts.
                call.cancel();
            }
        });
    }

    /**
     * Picks the dark or light description icon update. Both read player.isPlaying(), so player
     * must be non-null.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(context)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    /**
     * Dark-theme variant: the pause icon while playing, otherwise the dark play icon. It requires
     * player and playingHolder to be set.
     */
    private void updatePlayingViewDark() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        }
    }

    /**
     * Prepares asynchronously and starts the audio description once it is ready. While the user
     * is in a room the RTC volume is muted for the playback and restored on completion. Any
     * failure is printed and leaves player created but not started.
     */
    private void startMediaPlayer(int position) {
        player = new MediaPlayer();
        try {
            // Looks the URL up by adapter position, so the list must not have shifted since the
            // tap.
            player.setDataSource(mDataList.get(position).getAudioDescriptionUrl());
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // Starting happens only in the prepared callback, because prepareAsync returns before
            // the source is ready.
            player.setOnPreparedListener(mp -> {
                mp.start();
                changebackgroundthemeplayAudio();
            });
            player.prepareAsync();

            player.setOnCompletionListener(mediaPlayer -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog, which the prepared or error callback dismisses. The source is
     * prepared asynchronously and playback starts once it is ready. Room volume is muted during
     * playback and restored on completion, and then releaseNormalPlayer resets the icon and
     * playingPosition.
     */
    private void startNormalURLPlayer(String url) {
        loadingDialog.showLoadingDialog();
        playerNormal = new MediaPlayer();
        setVibrator();
        try {
            playerNormal.setDataSource(url);

            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }

            playerNormal.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingDialog.cancelLoading();
                    mp.start();
                    changeBackPlayingNormalAudio();
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. The reset comes from releaseNormalPlayer alone.
            playerNormal.setOnErrorListener((mp, what, extra) -> {
                loadingDialog.cancelLoading();
                releaseNormalPlayer();
                return true;
            });
            playerNormal.prepareAsync();
            playerNormal.setOnCompletionListener(mediaPlayer -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseNormalPlayer();
            });

        } catch (Exception e) {
            // A setDataSource failure closes the loader and resets the icon, the player and
            // playingPosition at once.
            e.printStackTrace();
            loadingDialog.cancelLoading();
            releaseNormalPlayer();
        }
    }

    /**
     * Dark-theme post audio icon: the wave resource is loaded through Glide while playing,
     * otherwise the idle icon is set. It requires playingHolder.
     */
    private void updateNormalPlayingViewDark() {
        if (playerNormal != null && playerNormal.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivNormalAudioPlay);
        } else {
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }
    }

    /**
     * Light-theme counterpart of updateNormalPlayingViewDark, with the same player and holder
     * checks.
     */
    public void updateNormalPlayingView() {
        if (playerNormal != null && playerNormal.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivNormalAudioPlay);
        } else {
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Chooses between the dark and light post-audio updates with App.ThemeCheck. It runs on bind
     * for the playing row, after a tap and when preparation finishes.
     */
    public void changeBackPlayingNormalAudio() {
        if (App.ThemeCheck(context)) {
            updateNormalPlayingViewDark();
        } else {
            updateNormalPlayingView();
        }
    }

    /**
     * Prepares and starts playerShare like startNormalURLPlayer, but without the loading dialog. A
     * setDataSource failure is only printed, leaving playerShare created and unprepared.
     */
    private void startShareURLPlayer(String url) {
        playerShare = new MediaPlayer();
        setVibrator();
        try {
            playerShare.setDataSource(url);

            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }

            playerShare.setOnPreparedListener(mp -> {
                mp.start();
                changeBackPlayingShareAudio();
            });
            playerShare.prepareAsync();
            playerShare.setOnCompletionListener(mediaPlayer -> {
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
     * Dark-theme share audio icon: the wave while playerShare plays, otherwise the idle icon on
     * playingHolder.
     */
    private void updateSharePlayingViewDark() {
        if (playerShare != null && playerShare.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivShareAudioPlay);
        } else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }
    }

    /**
     * Light-theme counterpart for the share audio icon.
     */
    public void updateSharePlayingView() {
        if (playerShare != null && playerShare.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivShareAudioPlay);
        } else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Chooses the dark or light share icon update by theme.
     */
    public void changeBackPlayingShareAudio() {
        if (App.ThemeCheck(context)) {
            updateSharePlayingViewDark();
        } else {
            updateSharePlayingView();
        }
    }

    /**
     * The resize is posted to the main thread, so it runs after the current bind. Both sides are
     * set on the existing LayoutParams followed by requestLayout.
     */
    public void applyProfilesize(final ActivityFeedAdapter.AllCommentLikeClass holder, final int size) {
        new Handler().post(() -> {
            // dp is converted to pixels with the display density. For example, 60 dp at density
            // 2.0 is 120 px, and 50 dp at density 3.0 is 150 px.
            int mProfileWidth = (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            size, context.getResources().getDisplayMetrics());
            holder.iv_profile.getLayoutParams().height = mProfileWidth;
            holder.iv_profile.getLayoutParams().width = mProfileWidth;
            holder.iv_profile.requestLayout();
        });
    }

    /**
     * Holds the views for every non-loading row variant: post, reshare, attachment card and live
     * card. It is an inner class so its click handler can reach the adapter's players, dialogs and
     * helpers. One instance serves all variants, so each bind path must reset what the others
     * show.
     */
    public class AllCommentLikeClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llNoPost;
        ImageView image_center;
        LinearLayout ll_caught_up;
        LinearLayout llCoins;
        TextView tvJoin;
        ImageView ivNormalAudioPlay;
        LinearLayout llShareAudioPlay;
        LinearLayout llNormalAudioPlay;
        ImageView ivShareAudioPlay;
        TextView tvShareDescription;
        TextView tvShareEName;
        TextView tvShareText;
        TextView tvShareDate;
        ImageView ivShareprofile;
        LinearLayout layout_share_profile;
        ImageView ivShareverifyBadge;
        ImageView ivShareVerifiedAcc;
        ImageView ivShareRoomTypeImage;
        ImageView ivShareMenu;
        View viewLine;
        LinearLayout llNormalPostHeader;
        LinearLayout llSharePostHeader;

        LinearLayout llLiveData;
        CircleImageView ivLive1;
        CircleImageView ivLive2;
        CircleImageView ivLive3;
        RelativeLayout rlliveData;
        TextView tvLiveCount;
        FrameLayout ffNoPOST;
        TextView tvRoomType;
        FrameLayout ffAudio;
        FrameLayout ffRoomLayout;
        FrameLayout ffRoomMedia;
        FrameLayout ffLiveRoom;
        TextView tvRDate, tvRRoomName;
        /**
         * The Firebase reference and listener this holder currently follows for live hosts.
         * CheckRoomisLive removes them before attaching new ones.
         */
        DatabaseReference liveMembersRef;
        ValueEventListener liveMembersListener;
        LinearLayout llBrand, llBrandName;
        ImageView ivRegRoomTypeImage;
        TextView tvRType;
        ImageView ivBrand;
        TextView tvBrandName;
        ImageView ivRoomImage;
        ImageView ivRoomVideo;
        View brandedView;
        LinearLayout ll_room;
        LinearLayout lcv_Room, llPremum;
        LinearLayout lay_room_type;
        LinearLayout bradedViewll, brand_layout, holdtolisten_txt, llPremumHold;
        TextView tv_roomTag, tv_roomgls, groupnameid, eventDesc, usertotaltv, tv_brandName, tv_brand_tag_line_txt;
        ImageView ivRooType, playaudiodesc, stopplayaudiodesc;
        CircleImageView groupidiv1, groupidiv2;
        ImageView brand_LogoIv;
        LinearLayout brandedll;
        TextView brandNameText, brand_tag_line_txt, tv_explore_more, tv_explore_message;
        LinearLayout imagelistidlinear;
        CircleImageView imageCircleImageView, groupidiv3;
        TextView tvCount, tv_spaker_name, tv_other_user;
        RelativeLayout relative;

        LinearLayout llMain;
        TextView tvDescription;
        TextView tv_date;
        TextView tvEName;
        ImageView ivMenu;
        ImageView ivRoomTypeImage;
        ImageView verifiedAcc_ImageView;
        ImageView verifyBadge_Image;
        ImageView iv_profile;
        LinearLayout layout_normal_profile;
        LinearLayout llLikeCount;
        LinearLayout llShare;
        LinearLayout llComments;
        LinearLayout llLike;
        TextView tvComments;
        TextView tvlikeData;
        ImageView ivGroup1;
        ImageView ivGroup2;
        LinearLayout llHeader;
        LinearLayout llContent;
        LinearLayout llFooter;
        ImageView ivULikes;
        TextView tvReaction;

        /**
         * Looks up every view once and hides the caught-up marker until a bind shows it. The same
         * instance is registered as the click listener for twelve views.
         */
        public AllCommentLikeClass(View itemView) {
            super(itemView);
            llNoPost = itemView.findViewById(R.id.llNoPost);
            image_center = itemView.findViewById(R.id.image_center);
            ll_caught_up = itemView.findViewById(R.id.ll_caught_up);
            ll_caught_up.setVisibility(View.GONE);
            llCoins = itemView.findViewById(R.id.llCoins);
            tvJoin = itemView.findViewById(R.id.tvJoin);
            ivNormalAudioPlay = itemView.findViewById(R.id.ivNormalAudioPlay);
            llShareAudioPlay = itemView.findViewById(R.id.llShareAudioPlay);
            llNormalAudioPlay = itemView.findViewById(R.id.llNormalAudioPlay);
            ivShareAudioPlay = itemView.findViewById(R.id.ivShareAudioPlay);
            tvShareDescription = itemView.findViewById(R.id.tvShareDescription);
            tvShareEName = itemView.findViewById(R.id.tvShareEName);
            tvShareText = itemView.findViewById(R.id.tvShareText);
            tvShareDate = itemView.findViewById(R.id.tvShareDate);
            ivShareprofile = itemView.findViewById(R.id.ivShareprofile);
            layout_share_profile = itemView.findViewById(R.id.layout_share_profile);
            ivShareverifyBadge = itemView.findViewById(R.id.ivShareverifyBadge);
            ivShareVerifiedAcc = itemView.findViewById(R.id.ivShareVerifiedAcc);
            ivShareRoomTypeImage = itemView.findViewById(R.id.ivShareRoomTypeImage);
            ivShareMenu = itemView.findViewById(R.id.ivShareMenu);
            viewLine = itemView.findViewById(R.id.viewLine);
            llNormalPostHeader = itemView.findViewById(R.id.llNormalPostHeader);
            llSharePostHeader = itemView.findViewById(R.id.llSharePostHeader);
            llLiveData = itemView.findViewById(R.id.llLiveData);
            ivLive1 = itemView.findViewById(R.id.ivLive1);
            ivLive2 = itemView.findViewById(R.id.ivLive2);
            ivLive3 = itemView.findViewById(R.id.ivLive3);
            rlliveData = itemView.findViewById(R.id.rlliveData);
            tvLiveCount = itemView.findViewById(R.id.tvLiveCount);
            ffNoPOST = itemView.findViewById(R.id.ffNoPOST);
            tvRoomType = itemView.findViewById(R.id.tvRoomType);
            ffAudio = itemView.findViewById(R.id.ffAudio);
            ffRoomLayout = itemView.findViewById(R.id.ffRoomLayout);
            ffRoomMedia = itemView.findViewById(R.id.ffRoomMedia);
            ffLiveRoom = itemView.findViewById(R.id.ffLiveRoom);
            tvRDate = itemView.findViewById(R.id.tvRDate);
            tvRRoomName = itemView.findViewById(R.id.tvRRoomName);
            llBrand = itemView.findViewById(R.id.llBrand);
            llBrandName = itemView.findViewById(R.id.llBrandName);
            ivRegRoomTypeImage = itemView.findViewById(R.id.ivRegRoomTypeImage);
            tvRType = itemView.findViewById(R.id.tvRType);
            ivBrand = itemView.findViewById(R.id.ivBrand);
            tvBrandName = itemView.findViewById(R.id.tvBrandName);
            ivRoomImage = itemView.findViewById(R.id.ivRoomImage);
            ivRoomVideo = itemView.findViewById(R.id.ivRoomVideo);
            brandedView = itemView.findViewById(R.id.brandedView);
            ll_room = itemView.findViewById(R.id.ll_room);
            lcv_Room = itemView.findViewById(R.id.lcv_Room);
            llPremum = itemView.findViewById(R.id.llPremum);
            lay_room_type = itemView.findViewById(R.id.lay_room_type);
            bradedViewll = itemView.findViewById(R.id.bradedViewll);
            brand_layout = itemView.findViewById(R.id.brand_layout);
            holdtolisten_txt = itemView.findViewById(R.id.holdtolisten_txt);
            llPremumHold = itemView.findViewById(R.id.llPremumHold);
            tv_roomTag = itemView.findViewById(R.id.tv_roomTag);
            tv_roomgls = itemView.findViewById(R.id.tv_room_type);
            groupnameid = itemView.findViewById(R.id.groupnameid);
            eventDesc = itemView.findViewById(R.id.eventDesc);
            usertotaltv = itemView.findViewById(R.id.usertotaltv);
            tv_brandName = itemView.findViewById(R.id.tv_brandName);
            tv_brand_tag_line_txt = itemView.findViewById(R.id.tv_brand_tag_line_txt);
            tv_explore_more = itemView.findViewById(R.id.tv_explore_more);
            tv_explore_message = itemView.findViewById(R.id.tv_explore_message);
            ivRooType = itemView.findViewById(R.id.ivRooType);
            playaudiodesc = itemView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = itemView.findViewById(R.id.stopplayaudiodesc);
            groupidiv1 = itemView.findViewById(R.id.groupidiv1);
            groupidiv2 = itemView.findViewById(R.id.groupidiv2);
            brand_LogoIv = itemView.findViewById(R.id.brand_LogoIv);
            // brandedll, brandNameText and brand_tag_line_txt are second references to the same
            // views as brand_layout, tv_brandName and tv_brand_tag_line_txt, because they look up
            // the same ids.
            brandedll = itemView.findViewById(R.id.brand_layout);
            brandNameText = itemView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = itemView.findViewById(R.id.tv_brand_tag_line_txt);
            imagelistidlinear = itemView.findViewById(R.id.imagelistidlinear);
            imageCircleImageView = itemView.findViewById(R.id.imageCircleImageView);
            groupidiv3 = itemView.findViewById(R.id.groupidiv3);
            tvCount = itemView.findViewById(R.id.tvCount);
            tv_spaker_name = itemView.findViewById(R.id.tv_spaker_name);
            tv_other_user = itemView.findViewById(R.id.tv_other_user);
            relative = itemView.findViewById(R.id.relative);
            llMain = itemView.findViewById(R.id.llMain);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tv_date = itemView.findViewById(R.id.tv_date);
            tvEName = itemView.findViewById(R.id.tvEName);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivRoomTypeImage = itemView.findViewById(R.id.ivRoomTypeImage);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            iv_profile = itemView.findViewById(R.id.iv_profile);
            layout_normal_profile = itemView.findViewById(R.id.layout_normal_profile);
            llLikeCount = itemView.findViewById(R.id.llLikeCount);
            llShare = itemView.findViewById(R.id.llShare);
            llComments = itemView.findViewById(R.id.llComments);
            llLike = itemView.findViewById(R.id.llLike);
            tvComments = itemView.findViewById(R.id.tvComments);
            tvlikeData = itemView.findViewById(R.id.tvlikeData);
            ivGroup1 = itemView.findViewById(R.id.ivGroup1);
            ivGroup2 = itemView.findViewById(R.id.ivGroup2);
            llHeader = itemView.findViewById(R.id.llHeader);
            llContent = itemView.findViewById(R.id.llContent);
            llFooter = itemView.findViewById(R.id.llFooter);
            ivULikes = itemView.findViewById(R.id.ivULikes);
            tvReaction = itemView.findViewById(R.id.tvReaction);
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
         * Dispatches taps by view id. Most cases use getLayoutPosition for the item, while the
         * description button uses getAbsoluteAdapterPosition. Nothing happens when the list is
         * empty.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            if (mDataList.size() != 0) {
                final MData m = mDataList.get(getLayoutPosition());
                int position = getLayoutPosition();
                switch (v.getId()) {
                    case R.id.ivMenu:
                        // Opens the post menu as EditDeletePostActivity with the post's details.
                        // The activity must not be finishing and a network must be available.
                        if (!fragmentActivity.isFinishing() && Utils.isInternetAvailable(context.getApplicationContext())) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("ispost", m.getIsPostByMe());
                            bundle1.putString("userName", m.getUserName());
                            bundle1.putString("wallpostId", m.getWallpostId());
                            bundle1.putString("audioUrl", m.getAudioUrl());
                            bundle1.putString("wallpostText", m.getWalltext());
                            bundle1.putString("wallType", m.getWallType());
                            bundle1.putString("flname", m.getFirstName() + " " + m.getLastName());
                            bundle1.putString("profilePic", m.getProfilePicture());
                            bundle1.putString("shareURL", m.getShareableLink());
                            bundle1.putInt("position", position);
                            bundle1.putString("attachmentId", m.getAttachmentId());
                            bundle1.putString("AttachmentType", m.getAttachmentType());
                            bundle1.putString("MediaUrl", m.getMediaUrl());
                            bundle1.putString("ThumbUrl", m.getMthumbnailUrl());
                            bundle1.putString("brandName", m.getAttachment() != null ? m.getAttachment().getBrandName() : null);
                            bundle1.putString("brandLogo", m.getAttachment() != null ? m.getAttachment().getLogo() : null);
                            flag_TimelineShare = false;
                            bundle1.putBoolean("flag_TimelineShare", flag_TimelineShare);
                            bundle1.putBoolean("Is_share", false);
                            bundle1.putString("isVerified", m.getIsverified());
                            bundle1.putString("is_recording", m.getAttachment() != null ? m.getAttachment().getEventStatus() : null);
                            try {
                                // For an Upcoming attachment not made by this user, the loop looks
                                // for the user among the hosts. A match sets Is_share false and
                                // stops. Each non-matching host sets it true. With hosts A, me, C
                                // the result is false, and with A, C it is true. An empty host
                                // list keeps false, and any exception sets false.
                                if (m.getAttachment().getAttachedEventType() != null) {
                                    if (m.getAttachment().getAttachedEventType().equals("Upcoming")) {
                                            if (!m.getAttachment().getIsAttachmentByme()) {
                                                for (int i = 0; i < m.getAttachment().getHostedBy().size(); i++) {
                                                    if (Utils.getStringPref(context, Utils.userId).equals(m.getAttachment().getHostedBy().get(i).getUserId())) {
                                                        bundle1.putBoolean("Is_share", false);
                                                        flag_TimelineShare = true;
                                                        break;
                                                    } else {
                                                        bundle1.putBoolean("Is_share", true);
                                                        flag_TimelineShare = false;
                                                    }
                                                }
                                            } else {
                                                bundle1.putBoolean("Is_share", false);
                                                flag_TimelineShare = true;
                                            }
                                    } else {
                                        bundle1.putBoolean("Is_share", false);
                                        flag_TimelineShare = true;
                                    }
                                } else {
                                    bundle1.putBoolean("Is_share", false);
                                    flag_TimelineShare = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                bundle1.putBoolean("Is_share", false);
                                flag_TimelineShare = true;

                            }

                            EditDeletePostActivity deleteActivity = new EditDeletePostActivity();
                            deleteActivity.setArguments(bundle1);
                            deleteActivity.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                        break;

                    // Opens the attachment owner's profile when the attachment has a user id,
                    // otherwise the poster's. The user's own id goes to ProfileActivity, and
                    // anyone else goes to UserProfileActivity with uid and first name.
                    case R.id.layout_normal_profile:
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Intent intent = null;
                            if (m.getAttachment().getUserId() != null) {
                                if (m.getAttachment().getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                    intent = new Intent(context, ProfileActivity.class);
                                } else {
                                    intent = new Intent(context, UserProfileActivity.class);
                                    intent.putExtra("uid", m.getAttachment().getUserId());
                                    intent.putExtra("username", m.getAttachment().getFirstName());
                                }
                            } else {
                                if (m.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                    intent = new Intent(context, ProfileActivity.class);
                                } else {
                                    intent = new Intent(context, UserProfileActivity.class);
                                    intent.putExtra("uid", m.getUserId());
                                    intent.putExtra("username", m.getFirstName());
                                }

                            }
                            context.startActivity(intent);
                        }
                        break;
                    // The share header always opens the resharer's profile, chosen from the item's
                    // own user id.
                    case R.id.layout_share_profile:
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Intent intent = null;
                            if (m.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                intent = new Intent(context, ProfileActivity.class);
                            } else {
                                intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("uid", m.getUserId());
                                intent.putExtra("username", m.getFirstName());
                            }
                            context.startActivity(intent);
                        }
                        break;
                    // Both the comment count and the comment button open the comments screen for
                    // this post.
                    case R.id.tvComments:
                    case R.id.llComments:
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Intent comInt = new Intent(context, AllNewCommentActivity.class);
                            comInt.putExtra("wallpid", m.getWallpostId());
                            comInt.putExtra("userID", m.getUserId());
                            context.startActivity(comInt);
                        }
                        break;
                    case R.id.llLike:
                        // Preventing multiple clicks within half a second
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // A plain tap re-sends the user's current reaction, compared without
                            // case. For example, a stored "love" sends "Love". A null or
                            // unrecognised reaction sends "Like".
                            if (m.getLoggedInUserReaction() == null || m.getLoggedInUserReaction().equalsIgnoreCase("Like")) {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, m);

                            } else if (m.getLoggedInUserReaction().equalsIgnoreCase("Smiley")) {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", this, position, m);

                            } else if (m.getLoggedInUserReaction().equalsIgnoreCase("Love")) {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", this, position, m);

                            } else if (m.getLoggedInUserReaction().equalsIgnoreCase("Conffeti")) {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", this, position, m);

                            } else if (m.getLoggedInUserReaction().equalsIgnoreCase("Rocket")) {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", this, position, m);

                            } else if (m.getLoggedInUserReaction().equalsIgnoreCase("Clap")) {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", this, position, m);
                            } else {
                                callLikeAPI(m.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, m);
                            }
                        }
                        break;
                    // Opens the list of reactions for this post.
                    case R.id.llLikeCount:
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Intent bInt = new Intent(context, AllNewLikeActivity.class);
                            bInt.putExtra("wallPostIdData", m.getWallpostId());
                            context.startActivity(bInt);
                        }
                        break;
                    // The post id, link, user name, verified flag, wall type and attachment id are
                    // passed both to the constructor and in the arguments bundle, with the mode
                    // "post_share".
                    case R.id.llShare:
                        if (!fragmentActivity.isFinishing() && Utils.isInternetAvailable(context.getApplicationContext())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("wallIdData", m.getWallpostId());
                            bundle.putString("sharedLink", m.getShareableLink());
                            bundle.putString("userName", m.getUserName());
                            bundle.putString("isVerified", m.getIsverified());
                            bundle.putString("wallType", m.getWallType());
                            bundle.putString("AttachmentId", m.getAttachmentId());
                            SharePostDialog sharePostDialog = new SharePostDialog(m.getWallpostId(), m.getUserName(), m.getShareableLink(), m.getIsverified(), m.getWallType(), m.getAttachmentId(), "post_share");
                            sharePostDialog.setArguments(bundle);
                            sharePostDialog.show(fragmentActivity.getSupportFragmentManager(), "SharePost");
                        }
                        break;
                    // Prefers the attachment's media URL over the post's own. A URL with
                    // Utils.Cloude_Image_Prifix is rewritten to the activity variant, as when the
                    // image is loaded. A plain URL is added only when online, yet the activity is
                    // started either way.
                    case R.id.ivRoomImage:
                        Intent imgintent = new Intent(context, FullScreenImageActivity.class);
                        if (m.getAttachment() != null && m.getAttachment().getMediaUrl() != null) {
                            if (!m.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    imgintent.putExtra("mediaURL", m.getAttachment().getMediaUrl());
                                }
                            } else {
                                imgintent.putExtra("mediaURL", (m.getAttachment().getMediaUrl().substring(0, m.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity));
                            }
                        } else {
                            if (!m.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    imgintent.putExtra("mediaURL", m.getMediaUrl());
                                }
                            } else {
                                imgintent.putExtra("mediaURL", (m.getMediaUrl().substring(0, m.getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity));
                            }
                        }

                        context.startActivity(imgintent);
                        break;
                    // Plays the attachment's media URL when there is one, otherwise the post's
                    // own.
                    case R.id.ivRoomVideo:
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            if (m.getAttachment() != null && m.getAttachment().getMediaUrl() != null) {
                                intent.putExtra("KEY_VIDEO_URI", m.getAttachment().getMediaUrl());
                            } else {
                                intent.putExtra("KEY_VIDEO_URI", m.getMediaUrl());
                            }
                            context.startActivity(intent);
                        }
                        break;
                    // The reshare menu always sets Is_share true and takes names and media types
                    // from the attachment. getAttachment() is used without a null check.
                    case R.id.ivShareMenu:
                        if (!fragmentActivity.isFinishing() && Utils.isInternetAvailable(context.getApplicationContext())) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putBoolean("ispost", m.getIsPostByMe());
                            bundle2.putString("wallpostId", m.getWallpostId());
                            bundle2.putString("attachmentId", m.getAttachmentId());
                            bundle2.putString("audioUrl", m.getAudioUrl());
                            bundle2.putString("wallpostText", m.getWalltext());
                            bundle2.putString("wallType", m.getWallType());
                            bundle2.putString("flname", m.getFirstName() + " " + m.getLastName());
                            bundle2.putString("profilePic", m.getProfilePicture());
                            bundle2.putString("shareURL", m.getShareableLink());
                            bundle2.putInt("position", position);
                            bundle2.putBoolean("Is_share", true);
                            bundle2.putBoolean("flag_TimelineShare", flag_TimelineShare);
                            bundle2.putString("userName", m.getAttachment().getUserName());
                            bundle2.putString("isVerified", m.getIsverified());
                            bundle2.putString("AttachmentType", m.getAttachment().getAttachmentType());
                            bundle2.putString("MediaUrl", m.getMediaUrl());
                            bundle2.putString("ThumbUrl", m.getMthumbnailUrl());
                            bundle2.putString("brandName", m.getAttachment().getBrandName());
                            bundle2.putString("brandLogo", m.getAttachment().getLogo());
                            bundle2.putString("is_recording", m.getAttachment().getEventStatus());

                            EditDeletePostActivity edit = new EditDeletePostActivity();
                            edit.setArguments(bundle2);
                            edit.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                        break;
                    // Releases share and post audio that is playing, then toggles the description
                    // player. The same row pauses or resumes, restoring the room volume on pause
                    // only while in a room. Another row resets the old holder's icon, releases the
                    // old player, adopts this holder and starts a new player. Unlike post audio,
                    // there is no in-room check.
                    case R.id.playaudiodesc:
                        if (playerShare != null && playerShare.isPlaying()) {
                            releaseSharePlayer();
                        }
                        if (playerNormal != null && playerNormal.isPlaying()) {
                            releaseNormalPlayer();
                        }
                        if (getAbsoluteAdapterPosition() == playingPosition) {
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
                                playingPosition = getAbsoluteAdapterPosition();
                                if (player != null) {
                                    if (playingHolder != null) {
                                        changebackgroundthemeunplaying(playingHolder);
                                    }
                                    player.release();
                                }
                                playingHolder = this;
                                startMediaPlayer(playingPosition);
                            }
                        }
                        // The icon is refreshed only when a player exists.
                        if (player != null) {
                            changebackgroundthemeplayAudio();
                        }
                        break;

                }
            }
        }
    }

    /**
     * Shimmer placeholder row. onBindViewHolder shows m_loading and starts the shimmer animation
     * each time it binds this row.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View view) {
            super(view);
            shimerLayout = view.findViewById(R.id.shimmerLayout);
            m_loading = view.findViewById(R.id.m_loading);
        }
    }


}
