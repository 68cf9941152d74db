/*
 * Binds a paged feed into a RecyclerView: plain, image, video, shared and event-linked posts,
 * live-room cards, and a shimmer row while more items load. Every path from here into
 * LiveRoomActivity runs one chain. A one-shot Firebase existence read comes first, then either a
 * permission request or a server payment check. The payment check can fall back to a Play Billing
 * purchase, which is consumed and reported before the room opens. Three MediaPlayers share one
 * playingHolder and one playingPosition, so an audio tap stops any other player that is playing.
 * The list, context and players are static, so the most recently constructed adapter owns them.
 */
package fm.breakout.app.adapters;

import android.Manifest;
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
import com.android.billingclient.api.PurchasesUpdatedListener;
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
import fm.breakout.app.dialogs.EditDeleteTribeDialog;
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
import fm.breakout.app.tribe.DetailsTribeActivity;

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

public class TribeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so code outside the adapter sees it, and each full constructor replaces it.
     * Positions from binding, onClick, callLikeAPI and startMediaPlayer all index into this one
     * list. While the loader shows, its last element is the blank MData that addLoading appended,
     * not a real post.
     */
    public static List<MData> mDataList;
    /**
     * Static Activity used for resources, theme checks, toasts and starting screens, including
     * from the static helpers near the top of the class. Each full constructor overwrites it.
     */
    public static Activity context;
    /**
     * Shown while a payment check, an in-app transaction report or the preparation of post audio
     * is in flight.
     */
    LoadingDialog loadingDialog;
    CallApi apiService;
    public static final String TWO_SPACES = " ";
    public static final int MAX_LINES = 3;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    private boolean isLoaderVisible = false;
    /**
     * Copy of the event_name preference, read again at each bind and at each post-audio tap. A
     * non-empty value means the user is in a room. Post-audio buttons then only show a toast, and
     * the players lower room volume before preparing and restore it on completion.
     */
    public static String roomName = "";
    /**
     * Set on ACTION_DOWN of hold-to-listen and cleared by leaveChannel, which does nothing unless
     * it is set. This pairs each press with one teardown, even if the release arrives more than
     * once.
     */
    public static boolean isSpeakButtonLongPressed = false;
    /**
     * Set as joinRoomChannel starts creating the voice engine and cleared by leaveChannel.
     */
    public static boolean isRoomJoined = false;
    /**
     * Set by a long press on the like button and consumed by the next touch event on that button,
     * which is forwarded to the reaction popup. It is one flag for the whole adapter, not one per
     * row.
     */
    private boolean isReactionButtonLongPressed = false;
    /**
     * Static and shared across adapter instances. isTAdmin and tCreatedBy are passed on to the
     * edit, share and comments screens.
     */
    public static String tCreatedBy, isTAdmin, strPass;
    /**
     * Plays a live room's audio description. startMediaPlayer creates it and releaseMediaPlayer
     * frees it.
     */
    public static MediaPlayer player;
    /**
     * Plays a post's own audio, or the original post's audio inside a shared post.
     */
    public static MediaPlayer playerNormal;
    /**
     * Plays the sharer's own audio on a shared post, from the llShareAudioPlay button.
     */
    public static MediaPlayer playerShare;
    /**
     * Tribe context handed unchanged to the edit, share and comments screens.
     */
    String tribeID, post_role, post_rule;
    /**
     * Passed to EditDeleteTribeDialog. Each ivMenu tap writes false into its own bundle and then
     * recomputes this field from the host list. A later ivShareMenu tap passes whatever the last
     * ivMenu tap left here.
     */
    public Boolean flag_TimelineShare = true;
    /**
     * One debounce timestamp for the whole adapter, in SystemClock.elapsedRealtime milliseconds.
     * Event cards ignore taps within 1000 ms of it and the like button ignores taps within 500 ms.
     * An accepted tap of either kind resets it, so a like just before an event-card tap can
     * swallow that tap.
     */
    private long mLastClickTime = 0;
    /**
     * The holder whose audio icon follows the active player. One reference serves all three
     * players, and each release method resets this holder's icon for its own player type. Binding
     * points it at the new holder when the row at playingPosition is bound again, because the old
     * holder may now show another item.
     */
    public static AllCommentLikeClass playingHolder;
    /**
     * Holds the adapter position whose audio is active, shared by all three players. It starts at
     * -1 and every release method resets it to -1.
     */
    public static int playingPosition = -1;
    public static boolean isError = false;
    /**
     * Built in the constructor with the purchase listener. It is only connected when a paid-room
     * check asks for an in-app purchase.
     */
    BillingClient billingClient;
    /**
     * Used to show dialog fragments, check isFinishing, post toasts to the UI thread and launch
     * the billing flow.
     */
    FragmentActivity fragmentActivity;
    /**
     * Holds the product's formatted price, taken from the store before the purchase screen opens.
     * It goes through Utils.getCurrencyCode when the purchase is reported.
     */
    String strCurrencyCode;
    /**
     * eID and eventData hold the room of the purchase in progress. The delayed task in
     * checkPayment stores them just before billing connects, and the purchase listener reads them
     * later. A second paid room overwrites the first, so only one purchase target exists at a
     * time.
     */
    String eID;
    Event eventData;
    /**
     * Voice engine created on a hold-to-listen press and destroyed by leaveChannel on release.
     */
    public static RtcEngine mRtcEngine;


    /**
     * Sets nothing: loadingDialog, apiService and billingClient stay null, and the static fields
     * keep what the last full constructor set.
     */
    public TribeFeedAdapter() {
    }

    /**
     * Assigns the shared and per-instance state, creates the API service and builds the billing
     * client. context, mDataList, strPass, tCreatedBy and isTAdmin are static, so the assignments
     * through this replace them for every instance. The purchase listener reads eID and eventData
     * when it fires, not now.
     */
    public TribeFeedAdapter(Activity context, List<MData> mDataList, String strPass,
                            String tCreatedBy, final String tribeID, String post_role, String post_rule, String isTAdmin) {
        this.context = context;
        this.strPass = strPass;
        this.mDataList = mDataList;
        this.tCreatedBy = tCreatedBy;
        this.isTAdmin = isTAdmin;
        this.post_role = post_role;
        this.post_rule = post_rule;
        this.tribeID = tribeID;
        loadingDialog = new LoadingDialog(context);
        apiService = ApiClient.getClient().create(CallApi.class);
        // Throws ClassCastException unless the Activity is a FragmentActivity, so this adapter
        // only works inside one.
        fragmentActivity = (FragmentActivity) context;
        // Receives results of launchBillingFlow. Only PURCHASED items that are not yet
        // acknowledged go on to handlePurchase; pending and already acknowledged ones are skipped.
        // A cancel, an already-owned item and any other error each become a toast.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            handlePurchase(purchase, eID, eventData);
                        }
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Toasts go through runOnUiThread so they reach the main thread whichever thread
                // delivers the billing callback.
                fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, "Purchase Cancelled", Toast.LENGTH_SHORT).show());
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, "Already Purchased", Toast.LENGTH_SHORT).show());
            } else {
                // Any other response code shows the library's debug message as it stands.
                fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show());
            }
        };
        // enablePendingPurchases lets the library report pending transactions. They reach the
        // listener above in a state other than PURCHASED and are ignored.
        billingClient = BillingClient.newBuilder(fragmentActivity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
    }

    /**
     * Tears down the hold-to-listen engine. Both flags are cleared before the engine calls, so if
     * the engine is null or a call throws, the next call stops at the guard. leftRoomCallClicked
     * catches any such exception.
     */
    public static void leaveChannel() {
        if (isSpeakButtonLongPressed) {
            isSpeakButtonLongPressed = false;
            isRoomJoined = false;
            // The engine leaves the channel and has its playback volume set while the reference is
            // still held; only then is the reference dropped and RtcEngine.destroy called.
            mRtcEngine.leaveChannel();
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }

    /**
     * Resets the previous holder's icon before clearing the player. The player is released if
     * there is one, then the reference is set to null and playingPosition reset to -1.
     */
    public static void releaseMediaPlayer() {
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }

        if (player != null) {
            player.release();
        }
        player = null;
        playingPosition = -1;
    }

    /**
     * Puts the play icon back on the description button, picking the dark or light drawable for
     * the current theme.
     */
    public static void changebackgroundthemeunplaying(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        } else {
            holder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }
    }

    /**
     * Light-theme icon for the description button: pause while player is playing, play otherwise.
     * It needs both player and playingHolder to be non-null. Every call through
     * changebackgroundthemeplayAudio comes after player was checked or from the player's own
     * onPrepared.
     */
    public static void updatePlayingView() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }
    }

    /**
     * Resets the post-audio icon of a holder to the static play wave for the current theme.
     */
    public static void changeBackPlayingNormal(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            holder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Release for the post-audio player, in the same shape as releaseMediaPlayer. playingPosition
     * is reset to -1 even if the active position belonged to another player, since all three share
     * it. The error and completion listeners of startNormalURLPlayer also end here.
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
     * Resets the sharer-audio icon of a holder to the static play wave for the current theme.
     */
    public static void changeBackPlayingShare(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            holder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Release for the sharer-audio player, reached from its completion listener and from any tap
     * that stops playback.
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
     * Shows up to three host avatars on an attached live-room card, with a "+N" badge when there
     * are more than three. With more than three hosts, two avatars show and the badge counts the
     * rest.
     */
    public static void applyLiveRoomData(AllCommentLikeClass holder, List<HostedBy> hostedBy) {
        // An empty host list changes nothing, so a reused card keeps the avatars it had before.
        if (hostedBy.size() != 0) {

            // Host 0 goes into ivLive3, which this branch hides, so the visible avatars are hosts
            // 1 and 2 in ivLive2 and ivLive1.
            if (hostedBy.size() > 3) {
                Profile_size_corner.Speakers_corner(context, hostedBy.get(0).getProfilePicture(), holder.ivLive3);
                Profile_size_corner.Speakers_corner(context, hostedBy.get(1).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, hostedBy.get(2).getProfilePicture(), holder.ivLive1);
                // Counts the hosts beyond the two avatars shown: six hosts gives "+4".
                holder.tvLiveCount.setText("+" + (hostedBy.size() - 2));
                holder.rlliveData.setVisibility(View.VISIBLE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.GONE);
            } else if (hostedBy.size() == 3) {
                Profile_size_corner.Speakers_corner(context, hostedBy.get(0).getProfilePicture(), holder.ivLive3);
                Profile_size_corner.Speakers_corner(context, hostedBy.get(1).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, hostedBy.get(2).getProfilePicture(), holder.ivLive1);
                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.VISIBLE);
            } else if (hostedBy.size() == 2) {
                Profile_size_corner.Speakers_corner(context, hostedBy.get(0).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, hostedBy.get(1).getProfilePicture(), holder.ivLive1);
                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.GONE);
            } else {
                Profile_size_corner.Speakers_corner(context, hostedBy.get(0).getProfilePicture(), holder.ivLive1);
                holder.ivLive2.setVisibility(View.GONE);
                holder.ivLive3.setVisibility(View.GONE);
                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows who is live in an attached live room. A one-shot read first checks that the event
     * still exists under firebaseRootEvDetail. Only then is a persistent listener attached under
     * firebaseRootEN. Both the reference and the listener are kept in App statics and in the
     * holder. Each listener writes into the holder it captured until that holder attaches another
     * listener, which removes this one.
     */
    public static void CheckRoomisLive(AllCommentLikeClass holder, final String eventid) {
        // One list per call. The listener captures it and clears it on every update, so each
        // update rebuilds the avatars from that snapshot alone.
        List<HostedBy> hostedByList = new ArrayList<>();

        if (eventid != null) {
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing event node attaches nothing and leaves any listener the holder
                    // already has in place.
                    if (snapshot.exists()) {
                        // The holder's old listener is detached first. Otherwise a reused holder
                        // would keep receiving member updates for the room it showed before.
                        if (holder.liveMembersRef != null) {
                            holder.liveMembersRef.removeEventListener(holder.liveMembersListener);
                        }
                        if (eventid != null) {
                            // The members node lives under a different root than the detail node
                            // checked above, keyed by the same event id.
                            App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN)
                                    .child(eventid);
                        }
                        // App statics hold only the newest reference and listener. Earlier
                        // listeners stay attached through their own holders until those holders
                        // attach new ones.
                        App.Home_EventListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    // Only a snapshot of this event's own node is used; each child
                                    // is one member record.
                                    if (snapshot.getKey().equals(eventid)) {
                                        hostedByList.clear();
                                        try {
                                            for (DataSnapshot userDataSnapshot : snapshot.getChildren()) {
                                                try {
                                                    RoomEventFb eventToRoom = userDataSnapshot.getValue(RoomEventFb.class);
                                                    if (eventToRoom != null) {
                                                        // Guests are left out, so only non-guest members
                                                        // become avatars. A child that fails to map, or has
                                                        // no userType, throws inside the inner try and is
                                                        // skipped while the rest still load.
                                                        if (!eventToRoom.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                            HostedBy hostedBy = new HostedBy(eventToRoom.userID, eventToRoom.firstName, eventToRoom.lastName, "", eventToRoom.userProfile, "");
                                                            hostedByList.add(hostedBy);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Runs after every update. If every member was a guest,
                                        // the list is empty and the avatars stay as they were.
                                        applyLiveRoomData(holder, hostedByList);

                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        };
                        // A persistent listener fires once with the current members and again on
                        // every change until it is removed.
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

    /**
     * Inflates the post row for VIEW_TYPE_NORMAL or the shimmer row for VIEW_TYPE_LOADING;
     * getItemViewType returns no other values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_NORMAL) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_new, parent, false);
            vh = new AllCommentLikeClass(v1);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimme_row_all_new_single, parent, false);
            vh = new LoadingViewHolder(view);
        }

        return vh;
    }

    /**
     * The loader can only be the last slot, and only while isLoaderVisible. With ten elements and
     * the loader on, position 9 is the loader and positions 0 to 8 are posts.
     */
    @Override
    public int getItemViewType(int position) {
        return (isLoaderVisible && (position == mDataList.size() - 1)) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    /**
     * Appends a blank MData as the loader slot and marks it shown. removeLoading must run before
     * the next page is appended, because the loader is always taken to be the last element.
     */
    public void addLoading() {
        isLoaderVisible = true;
        mDataList.add(new MData());
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Removes the loader slot that addLoading appended. The flag is cleared first, so a second
     * call does nothing. The element removed is whatever is last at that moment.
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

    MData getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Binds one row. Live-event items go to liveroom. Other posts have their sections reset, are
     * routed by attachment type to normalData, dataWithAttachment or sharData, and then get the
     * comment count, reaction state and a new reaction popup. Deleted items are collapsed rather
     * than removed from the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the type check; for the loader slot this is the blank placeholder and goes
        // unused.
        MData data = mDataList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                AllCommentLikeClass aHolder = (AllCommentLikeClass) holder;
                // Refreshes the room flag that the audio-button listeners below compare against.
                roomName = Utils.getStringPref(context, Utils.event_name);

                // Deleted posts get GONE plus 0x0 layout params so they take no space. The visible
                // branch puts full params back, because a reused holder may still carry the 0x0
                // params of a deleted post.
                if (!data.isFlagDelete()) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    holder.itemView.setVisibility(View.GONE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
                // The caught-up banner marks the end of the feed. It is set in both directions
                // because holders are reused.
                if (data.isLastItem()) {
                    aHolder.ll_caught_up.setVisibility(View.VISIBLE);
                } else {
                    aHolder.ll_caught_up.setVisibility(View.GONE);
                }

                // A null type binds nothing else, so the row keeps whatever a reused holder last
                // showed.
                if (data.getType() != null) {

                    if (data.getType().equals("liveEvent")) {
                        liveroom(aHolder, data, position);

                    } else {

                        // Undoes what liveroom may have done to this reused holder. The post
                        // sections show and the live-room, media and no-post frames hide before
                        // the attachment type decides.
                        aHolder.llHeader.setVisibility(View.VISIBLE);
                        aHolder.llFooter.setVisibility(View.VISIBLE);
                        aHolder.llContent.setVisibility(View.VISIBLE);
                        aHolder.ffRoomLayout.setVisibility(View.VISIBLE);
                        aHolder.ffLiveRoom.setVisibility(View.GONE);
                        aHolder.ffRoomMedia.setVisibility(View.GONE);
                        aHolder.ffNoPOST.setVisibility(View.GONE);

                        if (data.getAttachmentType() != null) {

                            // An empty attachmentType is a text post with no content area, and
                            // "event" is a post carrying an event. Images and videos arrive as a
                            // digit code or a word. Any other value is treated as a post with an
                            // attachment and decided below.
                            switch (data.getAttachmentType()) {
                                // Text-only post: 60 dp avatar and no content area.
                                case "":
                                    applyProfilesize(aHolder, 60);
                                    aHolder.llContent.setVisibility(View.GONE);
                                    normalData(aHolder, data, position);
                                    break;
                                // The attached event is read from data.getAttachment(), so this
                                // branch expects the attachment to be present.
                                case "event":
                                    applyProfilesize(aHolder, 60);
                                    dataWithAttachment(aHolder, data, position);
                                    break;
                                case "3":
                                case "image":
                                    applyProfilesize(aHolder, 60);
                                    aHolder.ffRoomLayout.setVisibility(View.GONE);
                                    aHolder.llContent.setVisibility(View.VISIBLE);
                                    aHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                                    normalData(aHolder, data, position);
                                    break;
                                case "4":
                                case "video":
                                    applyProfilesize(aHolder, 60);
                                    aHolder.ffRoomLayout.setVisibility(View.GONE);
                                    aHolder.llContent.setVisibility(View.VISIBLE);
                                    aHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                                    aHolder.ivRoomVideo.setVisibility(View.VISIBLE);
                                    normalData(aHolder, data, position);
                                    break;

                                // Other types depend on the attachment's isAttachmentByme. False
                                // means someone else's post shared here: a share layout with a 50
                                // dp avatar. True with an owner id renders as a share only when
                                // the poster owns the attachment. True without an owner id renders
                                // as an attached item. A null flag, or a true flag with a
                                // different owner, binds no header.
                                default:
                                    if (data.getAttachment() != null) {
                                        if (data.getAttachment().getIsAttachmentByme() != null) {
                                            if (!data.getAttachment().getIsAttachmentByme()) {
                                                applyProfilesize(aHolder, 50);
                                                sharData(aHolder, data, position);
                                            } else {
                                                if (data.getAttachment().getUserId() != null) {
                                                    if (data.getUserId().equals(data.getAttachment().getUserId())) {
                                                        applyProfilesize(aHolder, 50);
                                                        sharData(aHolder, data, position);
                                                    }
                                                } else {
                                                    applyProfilesize(aHolder, 60);
                                                    dataWithAttachment(aHolder, data, position);
                                                }
                                            }
                                        }
                                    } else {
                                        // No attachment for such a type: the row collapses the
                                        // same way as a deleted post.
                                        aHolder.itemView.setVisibility(View.GONE);
                                        aHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                        aHolder.llMain.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        } else {
                            // A null attachmentType hides the content area, and no header method
                            // runs for this row.
                            aHolder.llContent.setVisibility(View.GONE);
                        }


                        // The comment label shows only for a positive count; a null count leaves
                        // the label as the reused holder had it.
                        if (data.getComments() != null) {
                            if (data.getComments() > 0) {
                                aHolder.tvComments.setText(data.getComments() + " Comments");
                                aHolder.tvComments.setVisibility(View.VISIBLE);
                            } else {
                                aHolder.tvComments.setVisibility(View.GONE);
                            }
                        }

                        // Reaction state is bound only when loggedInUserReaction is non-null; an
                        // empty string means the user has not reacted.
                        if (data.getLoggedInUserReaction() != null) {
                            aHolder.tvlikeData.setText("" + data.getLikes());
                            // A reaction shows its emoji and "Reacted", white in the dark theme
                            // and the reacted color otherwise. No reaction shows the gray like
                            // icon and "Like".
                            if (!data.getLoggedInUserReaction().equals("")) {

                                App.emojiSet(data.getLoggedInUserReaction(), aHolder.ivULikes, context);
                                aHolder.tvReaction.setText("Reacted");
                                if (App.ThemeCheck(context)) {
                                    aHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    aHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                }
                            } else {
                                aHolder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                aHolder.tvReaction.setText("Like");
                                aHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                            }

                            // Up to two top reactions appear as emojis beside the count. An empty
                            // list hides the count group and clears the number, and a null list
                            // leaves both as they were.
                            if (data.getTopReactions() != null) {
                                if (data.getTopReactions().size() != 0) {
                                    aHolder.llLikeCount.setVisibility(View.VISIBLE);
                                    if (data.getTopReactions().size() >= 2) {
                                        aHolder.ivGroup1.setVisibility(View.VISIBLE);
                                        aHolder.ivGroup2.setVisibility(View.VISIBLE);
                                        App.emojiSet(data.getTopReactions().get(0), aHolder.ivGroup1, context);
                                        App.emojiSet(data.getTopReactions().get(1), aHolder.ivGroup2, context);
                                    } else {
                                        aHolder.ivGroup1.setVisibility(View.VISIBLE);
                                        aHolder.ivGroup2.setVisibility(View.GONE);
                                        App.emojiSet(data.getTopReactions().get(0), aHolder.ivGroup1, context);
                                    }
                                } else {
                                    aHolder.llLikeCount.setVisibility(View.GONE);
                                    aHolder.tvlikeData.setText("");
                                    aHolder.ivGroup1.setVisibility(View.GONE);
                                    aHolder.ivGroup2.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The config and popup are built again on every bind and captured by this
                        // row's listeners. Each popup therefore sends reactions for the post and
                        // position bound here.
                        ReactionsConfig configCreate = new ReactionsConfigBuilder(context.getApplicationContext())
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


                        // The callback receives the index of the chosen reaction in App.reactions,
                        // so this index-to-name mapping depends on that array's order. Each choice
                        // checks connectivity and otherwise shows the offline message.
                        ReactionPopup popup = new ReactionPopup(context.getApplicationContext(), configCreate, (pos) -> {
                            switch (pos) {
                                case 0:
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", aHolder, position, data);
                                    } else {
                                        Utils.getInternetMessage(context);
                                    }
                                    break;
                                case 1:
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", aHolder, position, data);
                                    } else {
                                        Utils.getInternetMessage(context);
                                    }
                                    break;
                                case 2:
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", aHolder, position, data);
                                    } else {
                                        Utils.getInternetMessage(context);
                                    }
                                    break;
                                case 3:
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", aHolder, position, data);
                                    } else {
                                        Utils.getInternetMessage(context);
                                    }
                                    break;
                                case 4:
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", aHolder, position, data);
                                    } else {
                                        Utils.getInternetMessage(context);
                                    }
                                    break;
                                case 5:
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", aHolder, position, data);
                                    } else {
                                        Utils.getInternetMessage(context);
                                    }
                                    break;
                            }
                            return true;
                        });

                        // Forwards one touch event to the popup after a long press. The flag is
                        // cleared at once, so only the first event after the long press reaches
                        // it. Returning false leaves the view's own click and long-click detection
                        // running.
                        aHolder.llLike.setOnTouchListener((v, event) -> {
                            if (isReactionButtonLongPressed) {
                                isReactionButtonLongPressed = false;
                                // Stops parent views, including the RecyclerView, from
                                // intercepting the rest of the gesture as a scroll while the popup
                                // takes it.
                                aHolder.llLike.requestDisallowInterceptTouchEvent(true);
                                popup.onTouch(v, event);
                            }
                            return false;
                        });

                        // Returning true consumes the long click, so the plain click does not also
                        // fire and re-send the current reaction.
                        aHolder.llLike.setOnLongClickListener(v -> {
                            isReactionButtonLongPressed = true;
                            return true;
                        });
                    }
                }
                break;
            // Loader row: the placeholder shows and the shimmer animation starts.
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
        }
    }

    /**
     * Binds a post that carries an attachment. The author header comes first; if the attachment is
     * not deleted, the description and any attachment media follow. A "post" attachment then gets
     * a recorded-room card, and an "event" attachment gets a room card shaped by Past, Upcoming or
     * Live plus the post's own audio button. Any other attachmentType, or a deleted attachment,
     * shows the no-post notice.
     */
    private void dataWithAttachment(AllCommentLikeClass holder, MData data, int position) {
        holder.llContent.setVisibility(View.VISIBLE);
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.GONE);
        holder.ivShareMenu.setVisibility(View.GONE);
        holder.ivMenu.setVisibility(View.VISIBLE);


        // The name is shown only when both parts are present; otherwise it is cleared so a reused
        // holder does not show the previous author.
        if (data.getFirstName() != null && data.getLastName() != null) {
            holder.tvEName.setText(data.getFirstName() + " " + data.getLastName());
        } else {
            holder.tvEName.setText("");
        }

        // Avatar and timestamp come from the post itself; Utils.covertTimeToText renders the
        // creation time and a trailing space is added.
        Profile_size_corner.User_Profile_corner_size_10(context, data.getProfilePicture(), holder.iv_profile);


        if (data.getCreatedAt() != null) {
            holder.tv_date.setText(Utils.covertTimeToText(data.getCreatedAt()) + " ");
        } else {
            holder.tv_date.setText("");
        }

        // Badge names are turned into resource-style keys: spaces become underscores and letters
        // go lowercase, so "Gold Member" becomes "gold_member".
        if (data.getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, data.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, data.getIsverified(), holder.verifiedAcc_ImageView);


        // A null wall type leaves the header icon as it was.
        if (data.getWallType() != null) {
            getHeaderWallType(data.getWallType(), holder.ivRoomTypeImage);
        }

        // A deleted attachment keeps only the header; the no-post notice replaces the content.
        if (data.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            try {
                // Text goes through App.linkClickTextView so links in it respond to taps. Any
                // exception hides the description instead of stopping the bind.
                if (data.getWalltext() != null && !data.getWalltext().equals("")) {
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
            // Attached media takes the place of the room card: an image or video hides
            // ffRoomLayout and shows the media frame. A media URL with another type hides the
            // media frame, and a null URL leaves the frame as it was.
            if (data.getAttachment().getMediaUrl() != null) {
                if (data.getAttachment().getAttachmentType().equals("3") || data.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    // A URL containing Utils.Cloude_Image_Prifix has its last path segment
                    // replaced by Utils.Cloude_Image_Variant_activity, so a/b/c loads a/b followed
                    // by that suffix. Other URLs load as given.
                    if (!data.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl().substring(0, data.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }

                } else if (data.getAttachment().getAttachmentType().equals("4") || data.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    // Videos show their thumbnail, or the video URL itself when no thumbnail is
                    // set.
                    if (data.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            // A "post" attachment gets a card with the attachment's creation time, its text as the
            // title and a room or recording label. The brand row and the premium background are
            // cleared.
            if (data.getAttachmentType().equals("post")) {
                if (data.getAttachment() != null) {
                    if (data.getAttachment().getcreatedAt() != null) {
                        // Input is yyyy-MM-dd HH:mm:ss and output is MMM dd, yy hh:mm aa, so a
                        // time of 18:30:00 ends as 06:30 PM. A parse failure is logged and leaves
                        // the previous text.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat outputSdf = new SimpleDateFormat("MMM dd, yy hh:mm aa");
                        try {
                            Date date = sdf.parse(data.getAttachment().getcreatedAt());

                            if (date != null) {
                                holder.tvRDate.setText(outputSdf.format(date));
                            } else {
                                holder.tvRDate.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (data.getAttachment().getWalltext() != null) {
                        holder.tvRRoomName.setText(data.getAttachment().getWalltext());
                    } else {
                        holder.tvRRoomName.setText("");
                    }

                    // isRecording "0" gives the wall-type label at free-room styling; any other
                    // value gives the recording label.
                    if (data.getAttachment().getIsRecording().equals("0")) {
                        getMiddleWallType(data.getAttachment().getWallType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                    } else {
                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                    }
                    // This card type never shows brand details, so the brand views are hidden and
                    // the background reset for reused holders.
                    holder.llBrand.setVisibility(View.GONE);
                    holder.ivBrand.setVisibility(View.GONE);
                    holder.llBrandName.setVisibility(View.GONE);
                    holder.ffRoomLayout.setBackground(null);
                }

            } else if (data.getAttachmentType().equals("event")) {
                // A null attachedEventType leaves the card as the reused holder had it, and an
                // empty one hides the content area.
                if (data.getAttachment().getAttachedEventType() != null) {
                    if (data.getAttachment().getAttachedEventType().equals("")) {
                        holder.llContent.setVisibility(View.GONE);
                    } else if (data.getAttachment().getAttachedEventType().equals("Past") || data.getAttachment().getAttachedEventType().equals("Upcoming")) {
                        // Past and Upcoming rooms show date, time and a "Past room" or "Upcoming
                        // room" label. A tap opens the event description dialog instead of
                        // joining.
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
                                    // Date and time arrive as separate fields and are joined with
                                    // " | ". A time of 09:15:00 ends as "... | 09:15 AM". A parse
                                    // failure is logged and leaves the previous text.
                                    SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat outputSdf = new SimpleDateFormat("MMM dd, yy");
                                    SimpleDateFormat inputTimeSdf = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat outputTimeSdf = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        Date date = inputSdf.parse(data.getAttachment().getEventDate());
                                        Date time = inputTimeSdf.parse(data.getAttachment().getEventTime());
                                        if (date != null && time != null) {
                                            holder.tvRDate.setText(outputSdf.format(date) + " | " + outputTimeSdf.format(time));
                                        } else {
                                            holder.tvRDate.setText("");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                holder.tvRoomType.setText(data.getAttachment().getAttachedEventType() + " room");

                                // A brand id turns on the brand row with name and logo; without
                                // one the row is hidden.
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

                                // A roomType of "0" or null is a free room: plain background and
                                // the standard label. Any other value gets the premium background
                                // for the theme and is passed on, and getMiddleWallType picks the
                                // premium label for anything other than "0".
                                if (data.getAttachment().getRoomType() != null) {
                                    if (data.getAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (data.getAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        }
                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (data.getAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRoomType());
                                        }
                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (data.getAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    }
                                }

                                if (data.getAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(data.getAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }
                            }
                            // The tap releases all three players before the 1000 ms debounce
                            // check, so even a suppressed second tap still stops audio.
                            holder.llContent.setClickable(true);
                            holder.llContent.setOnClickListener(v -> {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    releaseSharePlayer();
                                    releaseNormalPlayer();
                                    releaseMediaPlayer();
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    descriptionDialog(data, false);
                                }
                            });

                        } else {
                            // A deleted event shows the no-post frame, and the card stops taking
                            // taps.
                            holder.llContent.setClickable(false);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                        }
                    } else if (data.getAttachment().getAttachedEventType().equals("Live")) {
                        // Live rooms show their current non-guest members through CheckRoomisLive
                        // and a Join label. Date, type, coin and brand rows are hidden.
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        CheckRoomisLive(holder, data.getAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);

                        // "0" selects the free card, and "1" to "5" the premium card for the
                        // theme. Other values keep the previous background. roomType must be
                        // non-null, since switching on a null String throws.
                        switch (data.getAttachment().getRoomType()) {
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
                        if (data.getAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(data.getAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }

                        // Stops all audio, copies the attachment's room fields into an Event, and
                        // reads the room's detail node once to see that it still exists before
                        // deciding how to join.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    releaseSharePlayer();
                                    releaseNormalPlayer();
                                    releaseMediaPlayer();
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
                                    // If the node exists, a free room ("0") or a user whose
                                    // App.room_selfUserType is "Host" goes through the permission
                                    // request. Room types 2 to 5 go to the payment check. Type 1
                                    // for a non-host does nothing. A missing node shows the
                                    // room-ended toast.
                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            if (snapshot.exists()) {
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                                    requestStoragePermission(event);
                                                } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                    checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                }
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });


                    } else {
                        holder.llContent.setVisibility(View.GONE);
                    }
                }

                // The post's own audio, played through playerNormal, with a button shown only for
                // a non-empty URL.
                if (data.getAudioUrl() != null) {
                    if (!data.getAudioUrl().equals("")) {
                        try {
                            // If this row is the playing one, playingHolder moves to this reused
                            // holder so icon updates land on the visible row. Otherwise any
                            // leftover playing icon is cleared. Exceptions are only logged so the
                            // bind continues.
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
                        // This toggle is repeated in sharData and normalData. Inside a room it
                        // only warns. Otherwise other playing players are released, a tap on the
                        // active row pauses or resumes, and a tap on another row releases the old
                        // normal player and starts a new one. Tapping row 4 starts it, tapping
                        // again pauses, and tapping row 7 resets row 4's icon and plays row 7.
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
                                // position is the bind-time position captured by this lambda. It
                                // is compared with the shared playingPosition, which any of the
                                // three players may have set.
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
                                            startNormalURLPlayer(data.getAudioUrl());
                                        }
                                    }
                                } else {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        // The shared position is claimed before the old player is
                                        // released, and playingHolder is moved only after the old
                                        // holder's icon has been reset.
                                        playingPosition = position;
                                        if (playerNormal != null) {
                                            if (playingHolder != null) {
                                                changeBackPlayingNormal(playingHolder);
                                            }
                                            playerNormal.release();
                                        }
                                        playingHolder = holder;
                                        startNormalURLPlayer(data.getAudioUrl());
                                    }
                                }
                                // The new player is usually still preparing, so this shows the
                                // play icon until onPrepared refreshes it to the wave.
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
                holder.llContent.setVisibility(View.GONE);
            }
        } else {
            holder.llNoPost.setVisibility(View.VISIBLE);
            holder.llContent.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a shared post. The outer share header is the sharer (this MData); the inner header,
     * description and media belong to the original post (its attachment). llNormalPlayAudio plays
     * the original post's audio through playerNormal, and llShareAudioPlay plays the sharer's
     * audio through playerShare. An event inside the original post comes from its rootAttachment.
     */
    private void sharData(AllCommentLikeClass holder, MData data, int position) {
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.VISIBLE);
        holder.ivShareMenu.setVisibility(View.VISIBLE);
        holder.ivMenu.setVisibility(View.GONE);

        // The inner header names the original author, taken from the attachment.
        if (data.getAttachment().getFirstName() != null && data.getAttachment().getLastName() != null) {
            holder.tvEName.setText(data.getAttachment().getFirstName() + " " + data.getAttachment().getLastName());
        } else {
            holder.tvEName.setText("");
        }

        // The outer header names the sharer, taken from this post.
        if (data.getFirstName() != null && data.getLastName() != null) {
            holder.tvShareEName.setText(data.getFirstName() + " " + data.getLastName());
        } else {
            holder.tvShareEName.setText("");
        }

        // The sharer's avatar goes to the share header and the original author's to the inner
        // header.
        Profile_size_corner.User_Profile_corner_size_10(context, data.getProfilePicture(), holder.ivShareprofile);
        Profile_size_corner.User_Profile_corner_size_10(context, data.getAttachment().getProfilePicture(), holder.iv_profile);

        if (data.getCreatedAt() != null) {
            holder.tvShareDate.setText(Utils.covertTimeToText(data.getCreatedAt()) + " ");
        } else {
            holder.tvShareDate.setText("");
        }

        if (data.getAttachment().getcreatedAt() != null) {
            holder.tv_date.setText(Utils.covertTimeToText(data.getAttachment().getcreatedAt()) + " ");
        } else {
            holder.tv_date.setText("");
        }

        // Same badge key conversion as in dataWithAttachment. The sharer's badge goes on the share
        // header and the original author's on the inner one.
        if (data.getBadgeImageName() != null) {
            App.myBadge(context, holder.ivShareverifyBadge, data.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.ivShareverifyBadge.setVisibility(View.GONE);
        }

        if (data.getAttachment().getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, data.getAttachment().getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        // Each header gets the verified mark of its own person.
        App.Isverified(context, data.getIsverified(), holder.ivShareVerifiedAcc);
        App.Isverified(context, data.getAttachment().getIsverified(), holder.verifiedAcc_ImageView);

        // The sharer's own text above the shared post. It is cleared when empty so a reused holder
        // shows nothing.
        try {
            if (data.getWalltext() != null && !data.getWalltext().equals("")) {
                holder.tvShareDescription.setText(data.getWalltext());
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

        // Both wall-type icons are set only for non-null types, so null keeps the reused holder's
        // icon.
        if (data.getWallType() != null) {
            getHeaderWallType(data.getWallType(), holder.ivShareRoomTypeImage);
        }

        if (data.getAttachment().getWallType() != null) {
            getHeaderWallType(data.getAttachment().getWallType(), holder.ivRoomTypeImage);
        }


        // A deleted original post shows only the two headers and the no-post notice.
        if (data.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);

            // Original post's audio through playerNormal, with the same toggle as in
            // dataWithAttachment.
            if (data.getAttachment().getAudioUrl() != null) {
                if (!data.getAttachment().getAudioUrl().equals("")) {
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
                                        startNormalURLPlayer(data.getAttachment().getAudioUrl());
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
                                    startNormalURLPlayer(data.getAttachment().getAudioUrl());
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

            // Sharer's audio through playerShare. The toggle mirrors the normal one with the roles
            // swapped: a playing normal player is released instead of a playing share player.
            if (data.getAudioUrl() != null) {
                if (!data.getAudioUrl().equals("")) {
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
                    // Same room check and toggle as the normal button, but against playerShare and
                    // its icon.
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
                                        startShareURLPlayer(data.getAudioUrl());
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
                                    startShareURLPlayer(data.getAudioUrl());
                                }
                            }
                            changeBackPlayingShareAudio();
                        }

                    });
                } else {
                    holder.llShareAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llShareAudioPlay.setVisibility(View.GONE);
            }

            // The original post's text goes in the inner description, with links made tappable.
            try {
                if (data.getAttachment().getWalltext() != null && !data.getAttachment().getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(data.getAttachment().getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            // An event inside the original post comes from its rootAttachment. A root without an
            // event id, or no root at all, hides the content area.
            if (data.getAttachment().getRootAttachment() != null) {
                if (data.getAttachment().getRootAttachment().getEventId() != null) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    // Past and Upcoming root events bind like those in dataWithAttachment. The tap
                    // passes true to descriptionDialog so the dialog reads the root's fields.
                    if (data.getAttachment().getRootAttachment().getAttachedEventType().equals("Past") || data.getAttachment().getRootAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvRDate.setVisibility(View.VISIBLE);
                        holder.tvRoomType.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        if (data.getAttachment().getRootAttachment().getMIsDeleted() == 0) {
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            holder.ffNoPOST.setVisibility(View.GONE);
                            if (data.getAttachment().getRootAttachment() != null) {
                                if (data.getAttachment().getRootAttachment().getEventDate() != null) {
                                    SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat outputSdf = new SimpleDateFormat("MMM dd, yy");
                                    SimpleDateFormat inputTimeSdf = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat outputTimeSdf = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        // The root's date and time are parsed and joined the same
                                        // way; a parse failure is logged and leaves the previous
                                        // text.
                                        Date date = inputSdf.parse(data.getAttachment().getRootAttachment().getEventDate());
                                        Date time = inputTimeSdf.parse(data.getAttachment().getRootAttachment().getEventTime());
                                        holder.tvRDate.setText(outputSdf.format(date) + " | " + outputTimeSdf.format(time));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                holder.tvRoomType.setText(data.getAttachment().getRootAttachment().getAttachedEventType() + " room");
                                if (data.getAttachment().getRootAttachment().getBrandId() != null) {
                                    holder.tvBrandName.setText(data.getAttachment().getRootAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);
                                    Profile_size_corner.User_Profile_corner_size_10(context, data.getAttachment().getRootAttachment().getLogo(), holder.ivBrand);
                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }

                                if (data.getAttachment().getRootAttachment().getRoomType() != null) {
                                    if (data.getAttachment().getRootAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (data.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(data.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        }
                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (data.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(data.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRootAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRootAttachment().getRoomType());
                                        }
                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (data.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(data.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    }
                                }

                                if (data.getAttachment().getRootAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(data.getAttachment().getRootAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }
                                // The same release-then-debounce order as the direct event card
                                // applies here.
                                holder.llContent.setClickable(true);
                                holder.llContent.setOnClickListener(v -> {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        releaseSharePlayer();
                                        releaseNormalPlayer();
                                        releaseMediaPlayer();
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();
                                        descriptionDialog(data, true);
                                    }
                                });
                            }
                        } else {
                            // A deleted root event shows the no-post frame and stops the card
                            // taking taps.
                            holder.llContent.setClickable(false);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                        }
                    } else if (data.getAttachment().getRootAttachment().getAttachedEventType().equals("Live")) {
                        // Live root events behave like the direct Live case, using the root's
                        // fields for the card, the member listener and the join.
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        CheckRoomisLive(holder, data.getAttachment().getRootAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);

                        // roomType from the root must be non-null for the same reason as in the
                        // direct case.
                        switch (data.getAttachment().getRootAttachment().getRoomType()) {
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
                        if (data.getAttachment().getRootAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(data.getAttachment().getRootAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }

                        // Builds the Event from the root's fields and runs the same existence read
                        // and join rule as the direct Live card.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    releaseSharePlayer();
                                    releaseNormalPlayer();
                                    releaseMediaPlayer();
                                    Event event = new Event();
                                    event.setEventId(data.getAttachment().getRootAttachment().getEventId());
                                    event.setEventName(data.getAttachment().getRootAttachment().getEventName());
                                    event.setHostedBy(data.getAttachment().getRootAttachment().getHostedBy());
                                    event.setDescription(data.getAttachment().getRootAttachment().getDescription());
                                    event.setChannelName(data.getAttachment().getRootAttachment().getChannelName());
                                    event.setEventTime(data.getAttachment().getRootAttachment().getEventTime());
                                    event.setEventDate(data.getAttachment().getRootAttachment().getEventDate());
                                    event.setChannelAccessToken(data.getAttachment().getRootAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(data.getAttachment().getRootAttachment().getAudioDescriptionUrl());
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

                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            if (snapshot.exists()) {
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                                    requestStoragePermission(event);
                                                } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                    checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                }
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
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


            // Runs after the event card, so an image or video on the original post replaces it:
            // ffRoomLayout hides and the media frame shows.
            if (data.getAttachment().getMediaUrl() != null) {
                if (data.getAttachment().getAttachmentType().equals("3") || data.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    holder.ivRoomImage.setVisibility(View.VISIBLE);

                    if (!data.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl().substring(0, data.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }

                } else if (data.getAttachment().getAttachmentType().equals("4") || data.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    if (data.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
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
     * Binds a post with no attachment. The author header always shows. Unless the post itself is
     * deleted, its text, its own image or video and its audio button follow. Only the words
     * "image" and "video" show media; any other attachmentType hides the media frame.
     */
    private void normalData(AllCommentLikeClass holder, MData data, int position) {
        holder.llSharePostHeader.setVisibility(View.GONE);
        holder.ivMenu.setVisibility(View.VISIBLE);

        if (data.getFirstName() != null && data.getLastName() != null) {
            holder.tvEName.setText(data.getFirstName() + " " + data.getLastName());
        } else {
            holder.tvEName.setText("");
        }

        Profile_size_corner.User_Profile_corner_size_10(context, data.getProfilePicture(), holder.iv_profile);

        if (data.getCreatedAt() != null) {
            holder.tv_date.setText(Utils.covertTimeToText(data.getCreatedAt()) + " ");
        } else {
            holder.tv_date.setText("");
        }

        if (data.getWallType() != null) {
            getHeaderWallType(data.getWallType(), holder.ivRoomTypeImage);
        }


        if (data.getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, data.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, data.getIsverified(), holder.verifiedAcc_ImageView);

        // A deleted post keeps its header and shows the no-post notice; the content area stays as
        // the caller left it.
        if (data.getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            try {
                if (data.getWalltext() != null && !data.getWalltext().equals("")) {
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


            // A null attachmentType leaves the media frame as the caller set it.
            if (data.getAttachmentType() != null) {
                if (data.getAttachmentType().equals("image")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    // Same prefix rewrite as for attachments, applied to the post's own media URL.
                    if (!data.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(data.getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getMediaUrl().substring(0, data.getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }
                } else if (data.getAttachmentType().equals("video")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    if (data.getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(data.getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            // Audio toggle identical to the one in dataWithAttachment, on the post's own URL.
            if (data.getAudioUrl() != null) {
                if (!data.getAudioUrl().equals("")) {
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
                                        startNormalURLPlayer(data.getAudioUrl());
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
                                    startNormalURLPlayer(data.getAudioUrl());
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
            holder.llNoPost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Vibrates for 100 ms. Used when audio starts, on hold-to-listen press and release, and after
     * a reaction update that has top reactions.
     */
    private void setVibrator() {
        Vibrator myVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        myVibrator.vibrate(100);
    }

    /**
     * Turns the row into a live-room card and fills it with name, description, speaker count, free
     * or premium styling, speakers, tag, brand and room type. Tapping the card runs the join
     * chain. Holding the hold-to-listen area creates the voice engine until release.
     * audioDescriptionUrl, tagline, logo and brandName must be non-null strings; empty ones hide
     * their views.
     */
    private void liveroom(AllCommentLikeClass aHolder, MData data, int position) {
        // Clears the post card background and hides the header and footer that a reused post
        // holder would still show.
        aHolder.llMain.setBackground(null);
        aHolder.llHeader.setVisibility(View.GONE);
        aHolder.llFooter.setVisibility(View.GONE);
        aHolder.llContent.setVisibility(View.VISIBLE);
        aHolder.ffRoomLayout.setVisibility(View.GONE);
        aHolder.ffLiveRoom.setVisibility(View.VISIBLE);
        aHolder.ffRoomMedia.setVisibility(View.GONE);
        aHolder.ffNoPOST.setVisibility(View.GONE);
        aHolder.lay_room_type.setVisibility(View.GONE);
        // Keeps the hold-to-listen area above the views that overlap it, so touches reach it.
        aHolder.holdtolisten_txt.bringToFront();
        aHolder.groupnameid.setText(data.getEventName());
        aHolder.eventDesc.setText(data.getDescription());
        // totalUser is a numeric string; values above 1 take the plural, so "3" shows "3 speakers"
        // and "1" shows "1 speaker". A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(data.getTotalUser()) > 1) {
            aHolder.usertotaltv.setText(data.getTotalUser() + " " + context.getString(R.string.speakers));
        } else {
            aHolder.usertotaltv.setText(data.getTotalUser() + " " + context.getString(R.string.speaker));
        }

        if (!data.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            aHolder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            aHolder.playaudiodesc.setVisibility(View.GONE);
        }

        // Free rooms ("0") show hold-to-listen. Types 1 to 5 show the premium background and the
        // premium hold area instead. Other values keep the reused holder's state.
        switch (data.getRoomType()) {
            case "0":
                aHolder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners));
                aHolder.holdtolisten_txt.setVisibility(View.VISIBLE);
                aHolder.llPremumHold.setVisibility(View.GONE);
                break;
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":

                if (App.ThemeCheck(context)) {
                    aHolder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium_dark));
                } else {
                    aHolder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));
                }

                aHolder.llPremumHold.setVisibility(View.VISIBLE);
                aHolder.holdtolisten_txt.setVisibility(View.GONE);
                break;
        }

        // Fills the speaker avatars, name and counts from the live host list; the last argument is
        // the member total including guests.
        App.speakerLiveList_withName(data.getHostedByLive(), context, aHolder.groupidiv1, aHolder.groupidiv2, aHolder.groupidiv3, aHolder.relative, aHolder.tv_other_user, aHolder.tvCount, aHolder.tv_spaker_name, true, true, data.getTotalUser_withGuest());
        if (data.getRoomTag() != null) {
            aHolder.tv_roomTag.setVisibility(View.VISIBLE);
            aHolder.tv_roomTag.setText(data.getRoomTag());
        } else {
            aHolder.tv_roomTag.setVisibility(View.GONE);
        }
        // The brand block hides only when tagline, logo and brand name are all empty; otherwise
        // each non-empty part shows on its own.
        if (data.getTagline().equalsIgnoreCase("") && data.getLogo().equalsIgnoreCase("") && data.getBrandName().equalsIgnoreCase("")) {
            aHolder.bradedViewll.setVisibility(View.GONE);
        } else {
            aHolder.bradedViewll.setVisibility(View.VISIBLE);
            aHolder.brandedll.setVisibility(View.VISIBLE);
            if (!data.getTagline().equalsIgnoreCase("")) {
                aHolder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                aHolder.brand_tag_line_txt.setText(data.getTagline());
            } else {
                aHolder.brand_tag_line_txt.setVisibility(View.GONE);
            }
            if (!data.getBrandName().equalsIgnoreCase("")) {
                aHolder.brandNameText.setVisibility(View.VISIBLE);
                aHolder.brandNameText.setText(data.getBrandName());

            } else {
                aHolder.brandNameText.setVisibility(View.GONE);
            }
            if (!data.getLogo().equalsIgnoreCase("")) {
                aHolder.brand_LogoIv.setVisibility(View.VISIBLE);
                Profile_size_corner.User_Profile_corner_size_10(context, data.getLogo(), aHolder.brand_LogoIv);
            } else {
                aHolder.brand_LogoIv.setVisibility(View.GONE);
            }
        }

        // A null event type leaves the room-type label and icon as they were.
        if (data.getEventType() != null) {
            App.CheckRoomType(context, data.getEventType(), aHolder.tv_roomgls, aHolder.ivRooType);
        }

        // Stops all audio, copies the post's own room fields into an Event and reads the room's
        // detail node once. The rule of the attachment cards decides: free or host goes through
        // permissions, types 2 to 5 go through the payment check, and type 1 for a non-host does
        // nothing.
        aHolder.ffLiveRoom.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                releaseSharePlayer();
                releaseNormalPlayer();
                releaseMediaPlayer();
                Event event = new Event();
                event.setEventId(data.getEventId());
                event.setEventName(data.getEventName());
                event.setHostedBy(data.getHostedBy());
                event.setDescription(data.getDescription());
                event.setChannelName(data.getChannelName());
                event.setEventTime(data.getEventTime());
                event.setEventDate(data.getEventDate());
                event.setChannelAccessToken(data.getChannelAccessToken());
                event.setAudioDescriptionUrl(data.getAudioDescriptionUrl());
                event.setNotifiedCount(data.getNotifiedCount());
                event.setHostedByme(data.getIsHostedByme());
                event.setRoomPrice(data.getRoomPrice());
                event.setRoomType(data.getRoomType());
                event.setBreakoutTokens(data.getBreakoutTokens());
                event.setIsRecording(data.getIsRecording());
                event.setEventType(data.getEventType());
                event.setBrandId(data.getBrandId());
                event.setBrandName(data.getBrandName());
                event.setTagline(data.getTagline());
                event.setBrandlogo(data.getLogo());
                event.setInAppProductId(data.getInAppProductId());
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                requestStoragePermission(event);
                            } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Hold-to-listen for free rooms. ACTION_DOWN creates the voice engine, but only when the
        // user is not already in a room, judged by an empty event_name preference. ACTION_UP or
        // ACTION_CANCEL tears the engine down again. Returning true after ACTION_DOWN is what keeps
        // the later ACTION_UP coming to this listener.
        aHolder.holdtolisten_txt.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // The empty event_name check keeps a second engine from being created
                        // while the user is already in a room.
                        if (Utils.getStringPref(context, Utils.event_name).equals("")) {
                            isSpeakButtonLongPressed = true;
                            setVibrator();
                            Event event1 = new Event();
                            event1.setEventId(data.getEventId());
                            event1.setEventName(data.getEventName());
                            event1.setHostedBy(data.getHostedBy());
                            event1.setDescription(data.getDescription());
                            event1.setChannelName(data.getChannelName());
                            event1.setEventTime(data.getEventTime());
                            event1.setEventDate(data.getEventDate());
                            event1.setChannelAccessToken(data.getChannelAccessToken());
                            event1.setAudioDescriptionUrl(data.getAudioDescriptionUrl());
                            event1.setNotifiedCount(data.getNotifiedCount());
                            event1.setHostedByme(data.getIsHostedByme());
                            event1.setRoomPrice(data.getRoomPrice());
                            event1.setRoomType(data.getRoomType());
                            event1.setBreakoutTokens(data.getBreakoutTokens());
                            event1.setIsRecording(data.getIsRecording());
                            event1.setEventType(data.getEventType());
                            event1.setBrandId(data.getBrandId());
                            event1.setBrandName(data.getBrandName());
                            event1.setTagline(data.getTagline());
                            event1.setBrandlogo(data.getLogo());
                            event1.setInAppProductId(data.getInAppProductId());
                            // joinRoomChannel only creates the engine with App.mRtcEventHandler
                            // and marks isRoomJoined.
                            joinRoomChannel(event1);
                        } else {
                            // Already in a room: the press only shows a toast, and the flag stays
                            // clear, so the release does nothing.
                            Toast.makeText(context, context.getResources().getText(R.string.already_in_room), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // The release vibrates only when a press had set the flag.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (isSpeakButtonLongPressed) {
                            setVibrator();
                            leftRoomCallClicked();
                        }
                    } else {
                        // Offline too the engine is torn down; leaveChannel acts only after a
                        // press set the flag.
                        leftRoomCallClicked();
                    }
                    // UP and CANCEL return false so the view's own handling of the release still
                    // runs.
                    return false;
                default:
                    return false;
            }
            return true;
        });

        if (!data.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            aHolder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            aHolder.playaudiodesc.setVisibility(View.GONE);
        }

        // When this row's description is the one playing, playingHolder moves to this reused
        // holder and the icon follows the player; otherwise the play icon is restored.
        if (position == playingPosition && player != null) {
            playingHolder = aHolder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(aHolder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holder for the loader slot; the shimmer starts when it is bound.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmerLayout);
            m_loading = (LinearLayout) itemView.findViewById(R.id.m_loading);
        }
    }

    /**
     * Holder for every non-loader row. It keeps the views of all row variants (plain, shared,
     * event card, live card), so binding must set each variant's views explicitly on reuse. It
     * also handles clicks for the views registered at the end of its constructor.
     */
    public class AllCommentLikeClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView groupidiv1, groupidiv2, groupidiv3, imageCircleImageView, ivLive1, ivLive2, ivLive3;
        TextView groupnameid, eventDesc, usertotaltv, tvCount, tv_spaker_name, tv_other_user;
        RelativeLayout relative, rlliveData;
        LinearLayout imagelistidlinear, llNoPost, ll_caught_up, ll_room, lcv_Room, llComments, llLike, llLikeCount, llShare, llLiveData, brandedll, llCoins;
        FrameLayout ffAudio, ffRoomLayout;
        LinearLayout llHeader, llContent, llFooter, llPremum, llPremumHold, llMain, llNormalPostHeader, llSharePostHeader, layout_normal_profile;
        TextView tvComments, tvlikeData, tvDescription, tv_date, tvEName, tvReaction, tvLiveCount, tvRoomType;
        ImageView ivGroup1, ivGroup2, ivMenu, ivShareMenu, ivRoomImage, ivULikes, verifiedAcc_ImageView,
                verifyBadge_Image, ivShareprofile, ivShareverifyBadge, ivShareVerifiedAcc, iv_profile, image_center;
        FrameLayout ffNoPOST, ffRoomMedia, ffLiveRoom;
        View viewLine, brandedView;
        LinearLayout llShareAudioPlay, llNormalAudioPlay;
        LinearLayout lay_room_type, bradedViewll, brand_layout, holdtolisten_txt, layout_share_profile;

        TextView tv_brandName, tv_brand_tag_line_txt, tv_explore_more, tv_explore_message;
        ImageView playaudiodesc, stopplayaudiodesc, brand_LogoIv;
        ImageView ivRooType;
        TextView brandNameText, brand_tag_line_txt;


        TextView tvRDate, tvRRoomName, tvRType, tvBrandName;
        /**
         * Null until CheckRoomisLive attaches a members listener for this holder; read there to
         * detach the previous one.
         */
        DatabaseReference liveMembersRef;
        ValueEventListener liveMembersListener;
        LinearLayout llBrand, llBrandName;
        ImageView ivRegRoomTypeImage, ivBrand, ivRoomVideo;

        TextView tv_roomTag, tv_roomgls;

        TextView tvShareDescription, tvShareEName, tvShareText, tvShareDate;
        ImageView ivShareRoomTypeImage;

        ImageView ivNormalAudioPlay, ivShareAudioPlay, ivRoomTypeImage;
        TextView tvJoin;

        /**
         * Looks up every view once and registers this holder as the click listener. Views hidden
         * here start hidden on each new holder until binding shows them.
         */
        public AllCommentLikeClass(View itemView) {
            super(itemView);
            llNoPost = (LinearLayout) itemView.findViewById(R.id.llNoPost);
            image_center = (ImageView) itemView.findViewById(R.id.image_center);
            ll_caught_up = (LinearLayout) itemView.findViewById(R.id.ll_caught_up);
            // Hidden until binding sees the last item.
            ll_caught_up.setVisibility(View.GONE);
            llCoins = (LinearLayout) itemView.findViewById(R.id.llCoins);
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
            ivShareRoomTypeImage.setVisibility(View.GONE);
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
            ffRoomMedia = (FrameLayout) itemView.findViewById(R.id.ffRoomMedia);
            ffLiveRoom = (FrameLayout) itemView.findViewById(R.id.ffLiveRoom);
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
            // brandedll is looked up with the same id as brand_layout, brandNameText with the same
            // id as tv_brandName, and brand_tag_line_txt with the same id as
            // tv_brand_tag_line_txt, so each pair names one view.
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
            ivRoomTypeImage.setVisibility(View.GONE);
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
            // Only these views route to onClick below; the like button's long press and touch are
            // set per bind.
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

        @Override
        public void onClick(View view) {
            // getLayoutPosition is read at click time, so this is the row's current item rather
            // than the bind-time position the binding lambdas captured.
            MData data = mDataList.get(getLayoutPosition());
            int position = getLayoutPosition();

            // Every click in the row except the description play button stops all three players
            // and resets playingPosition to -1 before the action for the tapped view runs.
            if (view.getId() != R.id.playaudiodesc) {
                releaseSharePlayer();
                releaseNormalPlayer();
                releaseMediaPlayer();
            }

            switch (view.getId()) {
                // Description-audio toggle keyed by getAbsoluteAdapterPosition. A playing share or
                // normal player is stopped first. The active row then pauses or resumes; any other
                // row releases the old description player and starts its own. There is no room
                // check here, unlike post audio, because startMediaPlayer lowers the room volume
                // instead.
                case R.id.playaudiodesc:
                    if (playerShare != null && playerShare.isPlaying()) {
                        releaseSharePlayer();
                    }
                    if (playerNormal != null && playerNormal.isPlaying()) {
                        releaseNormalPlayer();
                    }

                    if (this.getAbsoluteAdapterPosition() == playingPosition) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            if (player != null && player.isPlaying()) {
                                player.pause();
                                if (!roomName.equalsIgnoreCase("")) {
                                    // roomName is the value from the last bind or post-audio tap;
                                    // when it is non-empty, pausing restores the room volume that
                                    // startMediaPlayer lowered.
                                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                }
                            } else {
                                if (player != null) {
                                    player.start();
                                }
                            }
                        }

                    } else {

                        // Offline, a tap on another row does nothing, and the current player keeps
                        // playing.
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            playingPosition = this.getAbsoluteAdapterPosition();

                            if (player != null) {
                                if (playingHolder != null) {
                                    changebackgroundthemeunplaying(playingHolder);
                                }
                                player.release();
                            }
                            // playingHolder must be set before startMediaPlayer, since its
                            // onPrepared updates the icon through it.
                            playingHolder = this;
                            startMediaPlayer(playingPosition);

                        }

                    }
                    // A new player is still preparing here, so the icon shows play until
                    // onPrepared sets pause.
                    if (player != null) {
                        changebackgroundthemeplayAudio();
                    }
                    break;
                // Menu on a shared post's header. It opens EditDeleteTribeDialog with Is_share
                // true and fields from both the sharer and the original post. isFinishing is
                // checked so no dialog is shown on a closing Activity.
                case R.id.ivShareMenu:

                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            releaseSharePlayer();
                            releaseNormalPlayer();
                            releaseMediaPlayer();
                            Bundle bundle = new Bundle();
                            bundle.putString("tribeID", tribeID);
                            bundle.putString("tcCreatedBy", tCreatedBy);
                            bundle.putBoolean("ispost", data.getIsPostByMe());
                            bundle.putString("wallpostId", data.getWallpostId());
                            bundle.putString("attachmentId", data.getAttachmentId());
                            bundle.putString("audioUrl", data.getAudioUrl());
                            bundle.putString("wallpostText", data.getWalltext());
                            bundle.putString("wallType", data.getWallType());
                            bundle.putString("flname", data.getFirstName() + " " + data.getLastName());
                            bundle.putString("profilePic", data.getProfilePicture());
                            bundle.putString("shareURL", data.getShareableLink());
                            bundle.putInt("position", position);
                            // Passes the field's current value, which the last ivMenu tap may have
                            // changed.
                            bundle.putBoolean("Is_share", true);
                            bundle.putBoolean("flag_TimelineShare", flag_TimelineShare);
                            bundle.putString("userName", data.getAttachment().getUserName());
                            bundle.putString("isVerified", data.getIsverified());
                            bundle.putString("AttachmentType", data.getAttachment().getAttachmentType());
                            bundle.putString("MediaUrl", data.getMediaUrl());
                            bundle.putString("ThumbUrl", data.getMthumbnailUrl());
                            bundle.putString("brandName", data.getAttachment().getBrandName());
                            bundle.putString("brandLogo", data.getAttachment().getLogo());
                            bundle.putString("is_recording", data.getAttachment().getEventStatus());
                            bundle.putString("post_role", post_role);
                            bundle.putString("user_id", data.getUserId());
                            EditDeleteTribeDialog editDeleteADialog = new EditDeleteTribeDialog();
                            editDeleteADialog.setArguments(bundle);
                            editDeleteADialog.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                    }

                    break;
                // The sharer's header opens the own-profile screen when the id matches the stored
                // userId; otherwise it opens the user profile screen with that id and first name.
                case R.id.layout_share_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {

                        Intent intent;
                        if (data.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                            intent = new Intent(context, ProfileActivity.class);
                        } else {
                            intent = new Intent(context, UserProfileActivity.class);
                            intent.putExtra("uid", data.getUserId());
                            intent.putExtra("username", data.getFirstName());
                        }
                        context.startActivity(intent);

                    }
                    break;
                // The inner header opens the original author when the attachment has a user id,
                // and otherwise the poster.
                case R.id.layout_normal_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        Intent intent;
                        if (data.getAttachment().getUserId() != null) {
                            if (data.getAttachment().getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                intent = new Intent(context, ProfileActivity.class);
                            } else {
                                intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("uid", data.getAttachment().getUserId());
                                intent.putExtra("username", data.getAttachment().getFirstName());
                            }
                        } else {
                            if (data.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                intent = new Intent(context, ProfileActivity.class);
                            } else {
                                intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("uid", data.getUserId());
                                intent.putExtra("username", data.getFirstName());
                            }
                        }
                        context.startActivity(intent);
                    }

                    break;
                // Passes the post's ids and the tribe's context both as constructor arguments and
                // in the bundle; "post_share" is the mode string given to SharePostDialog.
                case R.id.llShare:

                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            releaseSharePlayer();
                            releaseNormalPlayer();
                            releaseMediaPlayer();
                            Bundle bundle = new Bundle();
                            bundle.putString("tribeID", tribeID);
                            bundle.putString("wallIdData", data.getWallpostId());
                            bundle.putString("sharedLink", data.getShareableLink());
                            bundle.putString("userName", data.getUserName());
                            bundle.putString("isVerified", data.getIsverified());
                            bundle.putString("wallType", data.getWallType());
                            bundle.putString("AttachmentId", data.getAttachmentId());
                            bundle.putString("post_rule", post_rule);
                            bundle.putString("tcCreatedBy", tCreatedBy);
                            bundle.putString("post_role", post_role);
                            bundle.putString("isTAdmin", isTAdmin);
                            SharePostDialog sharePostADialog = new SharePostDialog(data.getWallpostId(), data.getUserName(), data.getShareableLink(), data.getIsverified(), data.getWallType(), data.getAttachmentId(), "post_share");
                            sharePostADialog.setArguments(bundle);
                            sharePostADialog.show(fragmentActivity.getSupportFragmentManager(), "SharePost");
                        }
                    }

                    break;
                // A plain tap sends the user's current reaction again. A null, empty or
                // unrecognized reaction sends "Like". Taps within 500 ms of the last recorded
                // click are ignored.
                case R.id.llLike:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (data.getLoggedInUserReaction() == null || data.getLoggedInUserReaction().equalsIgnoreCase("Like")) {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, data);
                        } else if (data.getLoggedInUserReaction().equalsIgnoreCase("Smiley")) {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", this, position, data);
                        } else if (data.getLoggedInUserReaction().equalsIgnoreCase("Love")) {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", this, position, data);
                        } else if (data.getLoggedInUserReaction().equalsIgnoreCase("Conffeti")) {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", this, position, data);
                        } else if (data.getLoggedInUserReaction().equalsIgnoreCase("Rocket")) {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", this, position, data);
                        } else if (data.getLoggedInUserReaction().equalsIgnoreCase("Clap")) {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", this, position, data);
                        } else {
                            callLikeAPI(data.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, data);
                        }
                    }
                    break;
                // Opens the list of reactions for this post when online.
                case R.id.llLikeCount:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        Intent intent = new Intent(context, AllNewLikeActivity.class);
                        intent.putExtra("wallPostIdData", data.getWallpostId());
                        context.startActivity(intent);
                    }

                    break;
                // Clears DetailsTribeActivity.refress_flag, then opens the comments screen with
                // the tribe's roles and creator.
                case R.id.llComments:
                case R.id.tvComments:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        DetailsTribeActivity.refress_flag = false;
                        Intent intent = new Intent(context, AllNewCommentActivity.class);
                        intent.putExtra("wallpid", data.getWallpostId());
                        intent.putExtra("userID", data.getUserId());
                        intent.putExtra("isTAdmin", isTAdmin);
                        intent.putExtra("tpostRule", post_rule);
                        intent.putExtra("tpostRole", post_role);
                        intent.putExtra("isTCreatedBy", tCreatedBy);
                        context.startActivity(intent);
                    }

                    break;
                // Menu on a post's own header. The bundle first receives flag_TimelineShare as
                // false and Is_share as false. The host check below then overwrites Is_share; its
                // changes to the field only affect later ivShareMenu taps.
                case R.id.ivMenu:

                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            releaseSharePlayer();
                            releaseNormalPlayer();
                            releaseMediaPlayer();
                            Bundle bundle = new Bundle();
                            bundle.putString("tribeID", tribeID);
                            bundle.putString("tcCreatedBy", tCreatedBy);
                            bundle.putBoolean("ispost", data.getIsPostByMe());
                            bundle.putString("userName", data.getUserName());
                            bundle.putString("wallpostId", data.getWallpostId());
                            bundle.putString("audioUrl", data.getAudioUrl());
                            bundle.putString("wallpostText", data.getWalltext());
                            bundle.putString("wallType", data.getWallType());
                            bundle.putString("flname", data.getFirstName() + " " + data.getLastName());
                            bundle.putString("profilePic", data.getProfilePicture());
                            bundle.putString("shareURL", data.getShareableLink());
                            bundle.putInt("position", position);
                            bundle.putString("attachmentId", data.getAttachmentId());
                            bundle.putString("AttachmentType", data.getAttachmentType());
                            bundle.putString("MediaUrl", data.getMediaUrl());
                            bundle.putString("ThumbUrl", data.getMthumbnailUrl());
                            bundle.putString("brandName", data.getAttachment() != null ? data.getAttachment().getBrandName() : null);
                            bundle.putString("brandLogo", data.getAttachment() != null ? data.getAttachment().getLogo() : null);
                            // Written into the bundle here, so reassignments below do not change
                            // what this dialog receives.
                            flag_TimelineShare = false;
                            bundle.putBoolean("flag_TimelineShare", flag_TimelineShare);
                            bundle.putBoolean("Is_share", false);
                            bundle.putString("isVerified", data.getIsverified());
                            bundle.putString("is_recording", data.getAttachment() != null ? data.getAttachment().getEventStatus() : null);
                            bundle.putString("post_role", post_role);
                            bundle.putString("user_id", data.getUserId());
                            try {
                                // For an upcoming event attached by someone else, Is_share ends
                                // false when the stored userId is a host and true otherwise. With
                                // hosts [A, B] and user B, step 0 writes true and step 1 matches,
                                // writes false and stops. An empty host list keeps false. Any
                                // other case, or an exception such as a null attachment, writes
                                // false and sets the field true.
                                if (data.getAttachment().getAttachedEventType() != null && data.getAttachment().getAttachedEventType().equals("Upcoming") && !data.getAttachment().getIsAttachmentByme()) {

                                    for (int i = 0; i < data.getAttachment().getHostedBy().size(); i++) {
                                        if (Utils.getStringPref(context, Utils.userId).equals(data.getAttachment().getHostedBy().get(i).getUserId())) {
                                            bundle.putBoolean("Is_share", false);
                                            flag_TimelineShare = true;
                                            break;
                                        } else {
                                            bundle.putBoolean("Is_share", true);
                                            flag_TimelineShare = false;
                                        }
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
                            EditDeleteTribeDialog editDeleteADialog = new EditDeleteTribeDialog();
                            editDeleteADialog.setArguments(bundle);
                            editDeleteADialog.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                    }

                    break;
                // Prefers the attachment's media over the post's. A URL with the variant prefix is
                // rewritten and always passed. A plain URL is passed only when online. The screen
                // opens either way.
                case R.id.ivRoomImage:
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    if (data.getAttachment() != null && data.getAttachment().getMediaUrl() != null) {
                        if (!data.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                intent.putExtra("mediaURL", data.getAttachment().getMediaUrl());
                            }
                        } else {
                            intent.putExtra("mediaURL", data.getAttachment().getMediaUrl().substring(0, data.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity);
                        }
                    } else {
                        if (!data.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                intent.putExtra("mediaURL", data.getMediaUrl());
                            }
                        } else {
                            intent.putExtra("mediaURL", data.getMediaUrl().substring(0, data.getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity);
                        }
                    }
                    context.startActivity(intent);
                    break;
                // Opens the video player with the attachment's media URL when present, else with
                // the post's; offline nothing happens.
                case R.id.ivRoomVideo:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        Intent intentVideo = new Intent(context, VideoPlayerActivity.class);
                        if (data.getAttachment() != null && data.getAttachment().getMediaUrl() != null) {
                            intentVideo.putExtra("KEY_VIDEO_URI", data.getAttachment().getMediaUrl());
                        } else {
                            intentVideo.putExtra("KEY_VIDEO_URI", data.getMediaUrl());
                        }
                        context.startActivity(intentVideo);
                    }
                    break;
            }
        }
    }

    /**
     * Maps "public", "social" and "private" to their gray icons; any other value leaves the icon
     * as it was.
     */
    private void getHeaderWallType(String type, ImageView ivRoomTypeImage) {
        switch (type) {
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
     * Sets the card's room-type label and icon. Callers pass a roomType as the last argument: "0"
     * gives the standard label in the footer color with the type's gray icon, and anything else
     * gives the premium label, premium color and premium icon. An unknown type changes nothing.
     */
    private void getMiddleWallType(String type, TextView tvRType, ImageView ivRegRoomTypeImage, String eventType) {
        switch (type) {
            case "public":
                if (eventType.equals("0")) {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.global_room));
                    tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivRegRoomTypeImage.setImageResource(R.drawable.ic_room_type_globle_gray);
                } else {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    // The premium icon is loaded through Glide for public and social, and set
                    // directly for private; the same drawable results either way.
                    Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_premum)).into(ivRegRoomTypeImage);
                }
                break;
            case "social":
                if (eventType.equals("0")) {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.social_room));
                    tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivRegRoomTypeImage.setImageResource(R.drawable.ic_room_type_social_gray);
                } else {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_premum)).into(ivRegRoomTypeImage);
                }
                break;
            case "private":
                if (eventType.equals("0")) {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.private_room));
                    tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivRegRoomTypeImage.setImageResource(R.drawable.ic_room_type_private_gray);
                } else {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    ivRegRoomTypeImage.setImageResource(R.drawable.ic_premum);
                }
                break;
        }
    }

    /**
     * "0" gives "Listen room" in the footer color, and any other room type gives "Premium Room
     * Recording" in the premium color; the icon is the same for both.
     */
    private void getMiddleWallRecording(TextView tvRType, ImageView ivRegRoomTypeImage, String eventType) {
        if (eventType.equals("0")) {
            tvRType.setText("Listen room");
            tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
            Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light)).into(ivRegRoomTypeImage);
        } else {
            tvRType.setText("Premium Room Recording");
            tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
            Glide.with(context.getApplicationContext()).load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light)).into(ivRegRoomTypeImage);
        }
    }

    /**
     * Requests microphone, phone-state and media permissions before joining. From API 33
     * (TIRAMISU) the image and video permissions replace the external-storage ones. onSameThread
     * delivers the callbacks on the thread that called check.
     */
    private void requestStoragePermission(Event event) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // joinRoom runs only when every permission is granted and the device
                            // is online; a partial grant does nothing more.
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }

                            // Any permanent denial sends the user to the settings dialog, since
                            // the system will not prompt again.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Rationale prompts are not shown; the request simply continues.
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
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);

                                }
                            }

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
     * Opens EventDiscDialog for a Past or Upcoming room. check true reads the rootAttachment of a
     * shared post, false the post's own attachment. Both copy the same fields into an Event.
     */
    private void descriptionDialog(MData data, boolean check) {
        Event event = new Event();
        if (check) {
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
        // The whole Event also travels under "PastEventData" next to the separate keys.
        bundle.putSerializable("PastEventData", event);
        bundle.putString("recordingurl", event.getRecordingUrl());
        bundle.putString("upc_inapp_id", event.getInAppProductId());
        bundle.putString("upc_recording", event.getIsRecording());
        bundle.putString("tagLine", event.getTagline());
        bundle.putString("brandLogo", event.getBrandlogo());
        bundle.putString("brandName", event.getBrandName());
        bundle.putString("upc_published", event.getIsPublished());
        bundle.putString("flage_chack", "1");

        // Showing a dialog fragment after the Activity has saved its state throws
        // IllegalStateException; it is caught, so the tap then does nothing.
        try {
            EventDiscDialog upcomingDialog = new EventDiscDialog(event.getHostedBy());
            upcomingDialog.setArguments(bundle);
            upcomingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), upcomingDialog.getTag());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether this user may enter the paid room. Status 1 joins it. A non-success
     * body is parsed for error_code 400 and errors.error, whose exact text picks the next step.
     * The loading dialog closes on every path, including parse failures and network failures.
     */
    private void checkPayment(Event event, String roomId, String userId, String token) {
        loadingDialog.showLoadingDialog();
        apiService.checkStripePayment(ApiClient.API_ENV, token, roomId, userId)
                .enqueue(new Callback<AppContent>() {
                    @Override
                    public void onResponse(@NonNull Call<AppContent> call, @NonNull retrofit2.Response<AppContent> response) {
                        if (response.isSuccessful()) {
                            // A success with a status other than 1 closes the dialog and does
                            // nothing more.
                            loadingDialog.cancelLoading();
                            if (response.body() != null) {
                                if (response.body().getStatus() == 1) {
                                    joinRoom(event);
                                }
                            }
                        } else {
                            try {
                                String message = "";
                                // errorBody is read once into a string. A body that is not JSON,
                                // or lacks error_code, ends in the catch and only closes the
                                // dialog.
                                message = message + response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(message);
                                if (jsonObject.getInt("error_code") == 400) {
                                    jsonObject = jsonObject.getJSONObject("errors");

                                    // This text starts a store purchase after 1000 ms, through a
                                    // Handler on the calling thread's looper. eID and eventData
                                    // are stored inside the delayed task so the purchase listener
                                    // later knows which room was bought.
                                    if (jsonObject.getString("error").equals("InApp Payment not completed.")) {
                                        final int time = 1000;
                                        new Handler().postDelayed(() -> {
                                            eID = event.getEventId();
                                            eventData = event;
                                            connectToGooglePlayBilling(event.getInAppProductId());
                                        }, time);
                                    } else if (jsonObject.getString("error").equals("InAppPayment not completed.")) {
                                        // These two texts open StripeTokenDialog for the room.
                                        StripeTokenDialog stripeTokenDialog = new StripeTokenDialog(event, context);
                                        stripeTokenDialog.show(((FragmentActivity) context).getSupportFragmentManager(), stripeTokenDialog.getTag());
                                    } else if (jsonObject.getString("error").equals("Payment not completed.")) {
                                        StripeTokenDialog stripeTokenDialog = new StripeTokenDialog(event, context);
                                        stripeTokenDialog.show(((FragmentActivity) context).getSupportFragmentManager(), stripeTokenDialog.getTag());
                                    } else if (jsonObject.has("roomId")) {
                                        Toast.makeText(context, jsonObject.getString("roomId"), Toast.LENGTH_SHORT).show();
                                    } else if (jsonObject.has("error")) {
                                        Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                loadingDialog.cancelLoading();
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                loadingDialog.cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                        loadingDialog.cancelLoading();
                        call.cancel();
                    }
                });
    }

    /**
     * Reports a completed store purchase to the server with the room, product id, receipt JSON,
     * "Success" status and currency; status 1 then joins the room.
     */
    private void inappPayment(Event event, String token, String roomId, String paymentId, String receipt, String status, String currency) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, token, roomId, paymentId, receipt, status, currency, "1")
                .enqueue(new Callback<AppContent>() {
                    @Override
                    public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                        if (response.isSuccessful()) {
                            loadingDialog.cancelLoading();
                            if (response.body() != null) {
                                if (response.body().getStatus() == 1) {
                                    joinRoom(event);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                        loadingDialog.cancelLoading();
                        call.cancel();

                    }
                });
    }

    /**
     * Creates the voice engine with the app id resource and the shared App.mRtcEventHandler. If
     * creation throws, the exception is logged and mRtcEngine keeps its previous value.
     */
    private void joinRoomChannel(Event event) {
        try {
            isRoomJoined = true;
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), context.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on hold-to-listen release; any exception from the engine is logged and swallowed.
     */
    public void leftRoomCallClicked() {
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the purchase, which also acknowledges it and lets the same product be bought again
     * for another room. A failed consume does nothing further.
     */
    void handlePurchase(Purchase purchase, String eventId, Event event) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                fragmentActivity.runOnUiThread(() -> {
                    Toast.makeText(fragmentActivity, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // The product list's toString loses its brackets, so [room_pass] becomes
                    // room_pass and two products become "a, b". strCurrencyCode is the price
                    // stored when the product was queried.
                    inappPayment(event, Utils.getStringPref(fragmentActivity, Utils.access_token), eventId, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));

                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Connects the billing client. A disconnect retries at once by calling this method again. A
     * failed setup stops here with no message.
     */
    private void connectToGooglePlayBilling(String productID) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling(productID);
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(productID);
                }
            }
        });
    }

    /**
     * Queries the one in-app product, keeps its formatted price and launches the purchase screen.
     * The result arrives at the constructor's PurchasesUpdatedListener. An error or an empty
     * result ends silently.
     */
    private void getProductDetails(String productID) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productID)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && !list.isEmpty()) {
                    SkuDetails skuDetails = list.get(0);
                    strCurrencyCode = skuDetails.getPrice();
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    billingClient.launchBillingFlow(fragmentActivity, flowParams);
                }
            }
        });
    }

    /**
     * Opens the live room. If the saved event model already holds this room, LiveRoomActivity is
     * restored with RestoreEvent set to "Yes" instead of joining again.
     */
    private void joinRoom(Event event) {
        // String.valueOf turns a null saved id into the text "null", so the saved side of the
        // comparison never throws.
        if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra("RestoreEvent", "Yes");
            context.startActivity(intent);
        } else {
            // Clearing it means the Host shortcut in the join checks does not apply until
            // something sets it again.
            App.room_selfUserType = "";
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // A missing node has 0 children, so it passes this limit and reaches
                            // the existence test. An existing room with 5000 or more children
                            // shows the room-limit toast instead.
                            if ((int) snapshot.getChildrenCount() < 5000) {
                                if (snapshot.exists()) {
                                    Intent intent = new Intent(context, LiveRoomActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK is set only on this path; the restore
                                    // path starts the activity without it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("EventData", event);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
        }
    }

    /**
     * Sends a reaction name for a post. On status 1 it copies the returned likes, comments, top
     * reactions and the user's reaction into the MData and stores it back at the tap-time
     * position. The row is updated by writing straight into the holder captured at tap time; the
     * adapter is not notified. Exceptions while handling are logged only.
     */
    private void callLikeAPI(String allwallpostId, String id, String reaction, AllCommentLikeClass holder, int position, MData data) {
        apiService.setAllWallLike(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), allwallpostId, reaction, id).enqueue(new Callback<WallLikeModel>() {
            @Override
            public void onResponse(@NonNull Call<WallLikeModel> call, @NonNull retrofit2.Response<WallLikeModel> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                WallLikes wallLikes = response.body().getData();
                                data.setLikes(wallLikes.getLikes());
                                data.setComments(wallLikes.getComments());
                                data.setTopReactions(wallLikes.getTopReactionsData());
                                data.setLoggedInUserReaction(wallLikes.getLoggedInUserReaction());
                                mDataList.set(position, data);
                                // Four stored preferences are removed after any successful
                                // reaction.
                                Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                                Utils.removeStringPref(context, Utils.LIVE_PAGE_ACTIVITY);
                                Utils.removeStringPref(context, Utils.LIVE_FEED);
                                Utils.removeStringPref(context, Utils.LIVE_PAGE);

                                // Unlike binding, the comment label always receives the count, so
                                // 0 shows "0 Comments" with its visibility left as it was.
                                holder.tvlikeData.setText("" + data.getLikes());
                                holder.tvComments.setText(data.getComments() + " Comments");
                                if (!data.getLoggedInUserReaction().equals("")) {
                                    App.emojiSet(data.getLoggedInUserReaction(), holder.ivULikes, context);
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
                                if (data.getTopReactions().size() != 0) {
                                    holder.llLikeCount.setVisibility(View.VISIBLE);
                                    if (data.getTopReactions().size() >= 2) {
                                        holder.ivGroup1.setVisibility(View.VISIBLE);
                                        holder.ivGroup2.setVisibility(View.VISIBLE);
                                        App.emojiSet(data.getTopReactions().get(0), holder.ivGroup1, context);
                                        App.emojiSet(data.getTopReactions().get(1), holder.ivGroup2, context);
                                    } else {
                                        holder.ivGroup1.setVisibility(View.VISIBLE);
                                        holder.ivGroup2.setVisibility(View.GONE);
                                        App.emojiSet(data.getTopReactions().get(0), holder.ivGroup1, context);
                                    }
                                    // Vibrates only when there are top reactions to show.
                                    setVibrator();
                                } else {
                                    // An empty top-reaction list makes the count group INVISIBLE,
                                    // which keeps its space, where binding uses GONE.
                                    holder.llLikeCount.setVisibility(View.INVISIBLE);
                                    holder.tvlikeData.setText("");
                                    holder.ivGroup1.setVisibility(View.GONE);
                                    holder.ivGroup2.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<WallLikeModel> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }


    /**
     * Picks the dark or light description-icon update; both need player and playingHolder to be
     * set.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(context)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    /**
     * Dark-theme counterpart of updatePlayingView: pause icon while playing, play icon otherwise.
     */
    private void updatePlayingViewDark() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        }
    }

    /**
     * Plays the live room's audio description. Room audio is muted before the asynchronous prepare
     * and restored when playback completes. Playback starts once the stream is prepared.
     * Exceptions are only logged.
     */
    private void startMediaPlayer(int pos) {
        player = new MediaPlayer();
        try {
            // The URL is read from the list at pos, so pos must still index this row's item when
            // the tap is handled.
            player.setDataSource(mDataList.get(pos).getAudioDescriptionUrl());
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });
            // Playback starts in onPrepared, so the icon turns to pause only once sound begins.
            player.setOnPreparedListener(mp -> {
                mp.start();
                changebackgroundthemeplayAudio();
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a post's own audio. A loading dialog covers preparation and is closed from onPrepared
     * or onError. The source is prepared asynchronously and playback starts once it is ready.
     * The device vibrates on every start. Room audio is muted while this plays and restored on
     * completion, which also releases the player.
     */
    private void startNormalURLPlayer(String audioDescriptionUrl) {
        loadingDialog.showLoadingDialog();
        playerNormal = new MediaPlayer();
        setVibrator();
        try {
            playerNormal.setDataSource(audioDescriptionUrl);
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
            // Returning true marks the error handled, which keeps MediaPlayer from also calling
            // the completion listener. The dialog closes and the player is released.
            playerNormal.setOnErrorListener((mp, what, extra) -> {
                loadingDialog.cancelLoading();
                releaseNormalPlayer();
                return true;
            });
            playerNormal.prepareAsync();
            // Registered after prepareAsync but still in time, since completion can only follow
            // playback.
            playerNormal.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseNormalPlayer();
            });
        } catch (Exception e) {
            // A failed setDataSource closes the dialog and releases the player, which also resets
            // playingPosition.
            e.printStackTrace();
            loadingDialog.cancelLoading();
            releaseNormalPlayer();
        }
    }

    /**
     * While the post player plays, Glide loads the animated dark wave into the playing holder's
     * icon; otherwise the static play wave shows. playingHolder must be non-null.
     */
    private void updateNormalPlayingViewDark() {
        if (playerNormal != null && playerNormal.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave)
                    .into(playingHolder.ivNormalAudioPlay);
        } else {
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }
    }

    /**
     * Light-theme version: animated light wave while the post player plays, static play wave
     * otherwise.
     */
    public void updateNormalPlayingView() {
        if (playerNormal != null && playerNormal.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave)
                    .into(playingHolder.ivNormalAudioPlay);
        } else {
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Picks the dark or light post-audio icon update for the current theme.
     */
    public void changeBackPlayingNormalAudio() {
        if (App.ThemeCheck(context)) {
            updateNormalPlayingViewDark();
        } else {
            updateNormalPlayingView();
        }
    }

    /**
     * Plays the sharer's audio like startNormalURLPlayer, but without the loading dialog. Room
     * audio is lowered during playback and restored on completion, which also releases the player.
     */
    private void startShareURLPlayer(String audioUrl) {
        playerShare = new MediaPlayer();
        setVibrator();
        try {
            playerShare.setDataSource(audioUrl);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            playerShare.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseSharePlayer();
            });
            // The share icon switches to the animated wave once playback has started.
            playerShare.setOnPreparedListener(mp -> {
                mp.start();
                changeBackPlayingShareAudio();
            });
            playerShare.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dark-theme share icon: animated wave while playerShare plays, static play wave otherwise.
     */
    private void updateSharePlayingViewDark() {
        if (playerShare != null && playerShare.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave)
                    .into(playingHolder.ivShareAudioPlay);
        } else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }
    }

    /**
     * Light-theme share icon: animated wave while playerShare plays, static play wave otherwise.
     */
    public void updateSharePlayingView() {
        if (playerShare != null && playerShare.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave)
                    .into(playingHolder.ivShareAudioPlay);
        } else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Picks the dark or light share-audio icon update for the current theme.
     */
    public void changeBackPlayingShareAudio() {
        if (App.ThemeCheck(context)) {
            updateSharePlayingViewDark();
        } else {
            updateSharePlayingView();
        }
    }

    /**
     * Resizes the author avatar to a square of the given dp, converted with the display density:
     * 60 dp at density 2.0 is 120 px, and 50 dp is 100 px.
     */
    public void applyProfilesize(AllCommentLikeClass holder, int size) {
        final Handler handler = new Handler();
        Runnable r = () -> {
            // Converted inside the runnable, so the display metrics are read when it runs.
            final int set = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
            holder.iv_profile.getLayoutParams().height = set;
            holder.iv_profile.getLayoutParams().width = set;
            holder.iv_profile.requestLayout();
        };
        // Posted to a Handler on the binding thread, so the size applies after the current bind
        // finishes; requestLayout then makes the view measure again.
        handler.post(r);
    }
}
