package fm.breakout.app.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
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
import fm.breakout.app.dialogs.EditDeleteShareActivity;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.SharePostDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.gradient.Tvg;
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
 * Most playback and room state here is static, so every adapter instance and the static helpers
 * (leaveChannel, the release methods, CheckRoomisLive) act on the same players, position, holder
 * and context. Constructing a new adapter replaces context, strPass and mDataList for all code in
 * this class, including callbacks that an earlier instance left pending.
 */
public class ShareActivityAdapter extends RecyclerView.Adapter<ShareActivityAdapter.AllCommentLikeClass> {
    /**
     * Event id and Event stashed by checkPayment just before billing connects. The purchase
     * listener built in the constructor has no other link to the room being paid for, so it reads
     * these two fields and hands them to handlePurchase, which passes them on to inappPayment.
     */
    String eID;
    Event eventData;
    /**
     * Formatted price string taken from SkuDetails.getPrice in getProductDetails before the
     * purchase screen opens. handlePurchase later converts it through Utils.getCurrencyCode when
     * it reports the transaction. It stays null if no product details have arrived.
     */
    String strCurrencyCode;
    /**
     * Static backing list. The holders' onClick and startMediaPlayer index into it by adapter
     * position, and callLikeAPI writes updated items back into it. Because the constructor
     * replaces it, every read after construction sees the list passed to the newest adapter.
     */
    public static List<MData> mDataList;
    public static final int MAX_LINES = 3;
    public static final String TWO_SPACES = " ";
    public static String strPass;
    /**
     * Static Activity read by the static helpers that have no instance, such as
     * changebackgroundthemeunplaying, applyLiveRoomData and CheckRoomisLive. It must really be a
     * FragmentActivity, because the constructor, checkPayment and descriptionDialog cast it to
     * one.
     */
    public static Activity context;
    /**
     * There is one player per audio source. player plays a live room's audio description.
     * playerNormal plays a post's own audio, or the original post's audio on a share row.
     * playerShare plays the sharer's audio on a share row. Each release method nulls its field, so
     * a null field means that player does not exist.
     */
    public static MediaPlayer player;
    public static MediaPlayer playerShare;
    public static MediaPlayer playerNormal;
    /**
     * Adapter position of the row whose audio is active, or -1 when none is. All three players
     * share it, so binding compares each row's position with it to choose the playing or idle
     * icon. Every release method resets it to -1.
     */
    public static int playingPosition = -1;
    /**
     * Holder of the row at playingPosition, which the update and release helpers draw on, so it
     * must be set before any of them runs. Because holders are recycled, the bind methods reassign
     * it whenever the active position is bound again.
     */
    public static AllCommentLikeClass playingHolder;
    /**
     * Engine created by joinRoomChannel when a hold-to-listen press is accepted. leaveChannel
     * destroys it and nulls it on release.
     */
    public static RtcEngine mRtcEngine;
    /**
     * Per adapter instance, not per row. A long click on the like button sets it, and the next
     * touch event on that button clears it and is forwarded to the reaction popup.
     */
    private boolean isReactionButtonLongPressed = false;
    /**
     * Raised on ACTION_DOWN of an accepted hold-to-listen press. leaveChannel does nothing unless
     * it is true, so a release without an accepted press never touches the engine.
     */
    public static boolean isSpeakButtonLongPressed;
    /**
     * isRoomJoined is set by joinRoomChannel and cleared by leaveChannel.
     */
    public static boolean isRoomJoined, isError;
    /**
     * Per-instance helpers built in the constructor: the loading dialog for the payment calls, the
     * Retrofit service for every API call, the activity cast used for dialogs and billing, and the
     * billing client whose listener feeds handlePurchase.
     */
    LoadingDialog loadingDialog;
    CallApi apiService;
    FragmentActivity fragmentActivity;
    BillingClient billingClient;

    /**
     * Sent to the edit/delete sheet. The ivMenu branch of onClick recomputes it on each tap. The
     * ivShareMenu branch forwards whatever the last ivMenu tap left, which is true on a fresh
     * adapter.
     */
    public Boolean flag_TimelineShare = true;
    /**
     * Name of the room the user is in, re-read from preferences on every bind; an empty string
     * means the user is not in a room. When it is non-empty, starting any audio player lowers the
     * room volume to App.room_Volume_0, and pausing or completion restores App.room_Volume_Mex.
     */
    public static String roomName = "";
    /**
     * SystemClock.elapsedRealtime value of the last accepted tap, used to debounce: 1000 ms for
     * opening an event card and 500 ms for the like button. It is shared by all rows, so a quick
     * tap on one row can be dropped because of a tap on another.
     */
    private long mLastClickTime = 0;

    /**
     * Leaves loadingDialog, apiService, fragmentActivity and billingClient null, so only the
     * static members are usable through an instance made this way.
     */
    public ShareActivityAdapter(){}

    /**
     * Stores the activity, the pass string and the list in static fields, then builds the
     * per-instance helpers. The cast to FragmentActivity throws ClassCastException for any other
     * Activity. The billing client is only built here; connectToGooglePlayBilling opens its
     * connection when a payment check asks for an in-app purchase.
     */
    public ShareActivityAdapter(Activity context, List<MData> mListShow, String strPass) {
        this.context = context;
        this.strPass = strPass;
        this.mDataList = mListShow;
        loadingDialog = new LoadingDialog(context);
        apiService = ApiClient.getClient().create(CallApi.class);
        this.fragmentActivity = (FragmentActivity) context;
        // The Play Billing builder requires enablePendingPurchases before build. The listener is
        // the single place where purchase results arrive after launchBillingFlow.
        billingClient = BillingClient.newBuilder(this.fragmentActivity)
                .enablePendingPurchases()
                .setListener(
                        (billingResult, purchases) -> {
                            // An OK result with a null list is ignored. Each purchase in a
                            // non-null list is handled on its own, so several eligible purchases
                            // are each consumed and reported with the same eID and eventData.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    // Only purchases in state 1 that are not yet acknowledged go
                                    // on to be consumed. handlePurchase gets eID and eventData as
                                    // they stand at this moment, which checkPayment set before
                                    // billing started.
                                    if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                                        handlePurchase(purchase, eID, eventData);
                                    }
                                }
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                // Every code other than OK ends in a toast: cancelled, already
                                // owned, or the library's debug message for anything else. The
                                // toasts go through runOnUiThread, so they show whatever thread
                                // the listener runs on.
                                fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, "Purchase Cancelled", Toast.LENGTH_SHORT).show());
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, "Already Purchased", Toast.LENGTH_SHORT).show());
                            } else {
                                fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show());
                            }
                        }
                )
                .build();
    }

    /**
     * Every item uses the same row_all_new layout whatever its type. A recycled holder can
     * therefore still carry visibility and listeners from a different kind of post, and the bind
     * methods reset the sections they use.
     */
    @NonNull
    @Override
    public AllCommentLikeClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent so the row gets proper layout params, but with attachToRoot
        // false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_all_new, parent, false);
        return new AllCommentLikeClass(view);
    }

    /**
     * Chooses a layout branch per item. Deleted items are collapsed, liveEvent items go to
     * liveroom, and other types reset the post sections and dispatch on attachment type. The
     * comment count, reaction state and reaction popup are bound last. An item with a null type
     * gets only the delete and last-item handling and keeps whatever the previous bind left in the
     * holder.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final AllCommentLikeClass mHolder, int
            position) {
        final MData mData = mDataList.get(position);
        // Re-read on every bind, so the audio handlers created below see whether the user joined
        // or left a room since the last bind.
        roomName = Utils.getStringPref(context, Utils.event_name);

        // Deleted items are hidden and given 0x0 layout params so they take no space. Other items
        // get MATCH_PARENT params back, because a recycled holder may still carry 0x0 params from
        // a deleted item. Binding goes on for deleted items too.
        if (!mData.isFlagDelete()) {
            mHolder.itemView.setVisibility(View.VISIBLE);
            mHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mHolder.itemView.setVisibility(View.GONE);
            final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
            mHolder.itemView.setLayoutParams(params);
        }

        // The "caught up" footer appears only on the item flagged as last. The else branch hides
        // it again on recycled holders.
        if (!mData.isLastItem()) {
            mHolder.ll_caught_up.setVisibility(View.GONE);
        } else {
            mHolder.ll_caught_up.setVisibility(View.VISIBLE);
        }

        if (mData.getType() != null) {
            // Live items use their own card. They skip the footer count, reaction state and popup
            // set-up entirely.
            if (mData.getType().equals("liveEvent")) {
                liveroom(mHolder, mData, position);
            } else {
                // Restores the sections a live-room bind may have hidden or shown. A holder
                // recycled from a live card then shows the post header, footer and content again
                // before the attachment switch adjusts them.
                mHolder.llHeader.setVisibility(View.VISIBLE);
                mHolder.llFooter.setVisibility(View.VISIBLE);
                mHolder.llContent.setVisibility(View.VISIBLE);
                mHolder.ffRoomLayout.setVisibility(View.VISIBLE);
                mHolder.ffLiveRoom.setVisibility(View.GONE);
                mHolder.ffRoomMedia.setVisibility(View.GONE);
                mHolder.ffNoPOST.setVisibility(View.GONE);
                if (mData.getAttachmentType() != null) {
                    // Numeric and word codes share branches: "3" and "image" use the image layout,
                    // and "4" and "video" the video layout. Image, video and empty-type posts
                    // render through normalData, "event" goes to dataWithAttachment, and any other
                    // value is treated as an attached or shared post.
                    switch (mData.getAttachmentType()) {
                        case "3":
                        case "image":
                            // Posts drawn as the author's own use a 70 dp avatar; the share
                            // branches below use 50 dp.
                            applyProfilesize(mHolder, 70);
                            mHolder.ffRoomLayout.setVisibility(View.GONE);
                            mHolder.llContent.setVisibility(View.VISIBLE);
                            mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                            normalData(mHolder, mData, position);
                            break;
                        case "4":
                        case "video":
                            applyProfilesize(mHolder, 70);
                            mHolder.ffRoomLayout.setVisibility(View.GONE);
                            mHolder.llContent.setVisibility(View.VISIBLE);
                            mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                            mHolder.ivRoomVideo.setVisibility(View.VISIBLE);
                            normalData(mHolder, mData, position);
                            break;
                        case "event":
                            applyProfilesize(mHolder, 70);
                            dataWithAttachment(mHolder, mData, position);
                            break;
                        case "":
                            applyProfilesize(mHolder, 70);
                            mHolder.llContent.setVisibility(View.GONE);
                            normalData(mHolder, mData, position);
                            break;
                        // Fallback for every other attachment type. With an attachment present, a
                        // false getIsAttachmentByme draws a share of someone else's post. A true
                        // flag draws a share when the attachment's user equals the poster, and an
                        // attached item when the attachment's user is null. A true flag with a
                        // different attachment user, or a null flag, binds no body at all.
                        default:
                            if (mData.getAttachment() != null) {
                                if (mData.getAttachment().getIsAttachmentByme() != null) {
                                    if (!mData.getAttachment().getIsAttachmentByme()) {
                                        applyProfilesize(mHolder, 50);
                                        sharData(mHolder, mData, position);
                                    } else {
                                        if (mData.getAttachment().getUserId() != null) {
                                            // The item's own user id must be non-null here,
                                            // because equals is called on it.
                                            if (mData.getUserId().equals(mData.getAttachment().getUserId())) {
                                                applyProfilesize(mHolder, 50);
                                                sharData(mHolder, mData, position);
                                            }
                                        } else {
                                            applyProfilesize(mHolder, 70);
                                            dataWithAttachment(mHolder, mData, position);
                                        }
                                    }
                                }
                            } else {
                                // With no attachment this branch has nothing to draw, so the row
                                // is collapsed like a deleted item and llMain is hidden as well.
                                mHolder.itemView.setVisibility(View.GONE);
                                final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
                                mHolder.itemView.setLayoutParams(params);
                                mHolder.llMain.setVisibility(View.GONE);
                            }
                            break;
                    }
                } else {
                    // A null attachment type hides the whole content block; the header and footer
                    // stay visible.
                    mHolder.llContent.setVisibility(View.GONE);
                }

                // A count of zero hides the label, and 4 gives "4 Comments". A null count leaves
                // whatever text and visibility the recycled holder had.
                if (mData.getComments() != null) {
                    if (mData.getComments() > 0) {
                        mHolder.tvComments.setText(mData.getComments() + " Comments");
                        mHolder.tvComments.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.tvComments.setVisibility(View.GONE);
                    }
                }

                // A null reaction skips all reaction drawing. An empty string means the user has
                // not reacted, so the gray like icon and the "Like" label are shown. Any other
                // value is an emoji key passed to App.emojiSet, and the label reads "Reacted".
                if (mData.getLoggedInUserReaction() != null) {
                    mHolder.tvlikeData.setText("" + mData.getLikes());
                    if (!mData.getLoggedInUserReaction().equals("")) {
                        App.emojiSet(mData.getLoggedInUserReaction(), mHolder.ivULikes, context);
                        mHolder.tvReaction.setText("Reacted");
                        // Both theme branches pass the same colour pair to Tvg.change, so the
                        // label colour does not depend on the theme.
                        if (App.ThemeCheck(context)) {
                            Tvg.change(mHolder.tvReaction, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
                        } else {
                            Tvg.change(mHolder.tvReaction, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
                        }
                    } else {
                        mHolder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                        mHolder.tvReaction.setText("Like");
                        mHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    }

                    // At most two top-reaction icons are shown: three or more reactions show the
                    // first two, and a single one shows just that one. An empty list hides the
                    // count row and clears its text, while a null list leaves the previous state.
                    if (mData.getTopReactions() != null) {
                        if (mData.getTopReactions().size() != 0) {
                            mHolder.llLikeCount.setVisibility(View.VISIBLE);
                            if (mData.getTopReactions().size() >= 2) {
                                mHolder.ivGroup1.setVisibility(View.VISIBLE);
                                mHolder.ivGroup2.setVisibility(View.VISIBLE);
                                App.emojiSet(mData.getTopReactions().get(0), mHolder.ivGroup1, context);
                                App.emojiSet(mData.getTopReactions().get(1), mHolder.ivGroup2, context);
                            } else {
                                mHolder.ivGroup1.setVisibility(View.VISIBLE);
                                mHolder.ivGroup2.setVisibility(View.GONE);
                                App.emojiSet(mData.getTopReactions().get(0), mHolder.ivGroup1, context);
                            }
                        } else {
                            mHolder.llLikeCount.setVisibility(View.GONE);
                            mHolder.tvlikeData.setText("");
                            mHolder.ivGroup1.setVisibility(View.GONE);
                            mHolder.ivGroup2.setVisibility(View.GONE);
                        }
                    }
                }

                // Rebuilt on every bind from App.reactions, so the order of App.reactions decides
                // which popup index means which reaction in the callback below. The vertical
                // margin is half the reaction size, and alpha 255 makes the popup opaque.
                final ReactionsConfig config = new ReactionsConfigBuilder(context.getApplicationContext())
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
                // The callback gets the chosen index. Indexes 0 to 5 map to the reaction names
                // sent through callLikeAPI, and any other index does nothing. Each call is gated
                // by an internet check, and returning true closes the popup.
                final ReactionPopup popup = new ReactionPopup(context.getApplicationContext(), config, (pos) -> {
                    switch (pos) {

                        case 0:
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                // These reaction names must match the ones the llLike branch of
                                // onClick compares, because a plain tap resends the stored
                                // reaction by name.
                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", mHolder, position, mData);
                            } else {
                                Utils.getInternetMessage(context);
                            }
                            break;
                        case 1:
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", mHolder, position, mData);
                            } else {
                                Utils.getInternetMessage(context);
                            }
                            break;
                        case 2:
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", mHolder, position, mData);
                            } else {
                                Utils.getInternetMessage(context);
                            }
                            break;
                        case 3:
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", mHolder, position, mData);
                            } else {
                                Utils.getInternetMessage(context);
                            }
                            break;
                        case 4:
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", mHolder, position, mData);
                            } else {
                                Utils.getInternetMessage(context);
                            }
                            break;

                        case 5:
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", mHolder, position, mData);
                            } else {
                                Utils.getInternetMessage(context);
                            }
                            break;

                    }
                    return true; // true closes the popup
                });

                // The popup receives touches only after a long click has set the flag. The first
                // event after that is forwarded and the flag is cleared. Disallowing intercept
                // stops parents such as the RecyclerView from taking the gesture. Returning false
                // lets normal click and long-click detection keep running.
                mHolder.llLike.setOnTouchListener((view, event) -> {
                    if (isReactionButtonLongPressed) {
                        isReactionButtonLongPressed = false;
                        mHolder.llLike.requestDisallowInterceptTouchEvent(true);
                        popup.onTouch(view, event);
                    }
                    return false;
                });

                // Returning true consumes the long click, so the tap handler in onClick does not
                // also fire a like for the same press.
                mHolder.llLike.setOnLongClickListener(view -> {
                    isReactionButtonLongPressed = true;
                    return true;
                });
            }
        }

    }

    /**
     * Binds a post whose body is an attachment: an event card, an image or video, or another post.
     * Header fields come from the item itself, and body fields come from getAttachment(), which
     * must be non-null because its deleted flag is read before any branch. Media previews are set
     * first, then the post or event card, then the post's own audio bar.
     */
    private void dataWithAttachment(AllCommentLikeClass mHolder, MData mData, int pos) {
        mHolder.llContent.setVisibility(View.VISIBLE);
        mHolder.llNormalPostHeader.setVisibility(View.VISIBLE);
        mHolder.llSharePostHeader.setVisibility(View.GONE);
        mHolder.ivShareMenu.setVisibility(View.GONE);
        mHolder.ivMenu.setVisibility(View.VISIBLE);

        // Both names are needed. Concatenating a null in Java would print "null", so a missing
        // name blanks the field instead.
        if (mData.getFirstName() != null && mData.getLastName() != null) {
            mHolder.tvEName.setText(mData.getFirstName() + " " + mData.getLastName());
        } else {
            mHolder.tvEName.setText("");
        }

        Profile_size_corner.User_Profile_corner_size_10(context, mData.getProfilePicture(), mHolder.iv_profile);

        if (mData.getCreatedAt() != null) {
            mHolder.tv_date.setText(Utils.covertTimeToText(mData.getCreatedAt()) + " ");
        } else {
            mHolder.tv_date.setText("");
        }

        if (mData.getBadgeImageName() != null) {
            // Badge names are normalised before lookup: spaces become underscores and the result
            // is lowercased, so "Gold Star" is looked up as "gold_star".
            App.myBadge(context, mHolder.verifyBadge_Image, mData.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            mHolder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, mData.getIsverified(), mHolder.verifiedAcc_ImageView);

        // A null wall type leaves the previous icon in the recycled holder.
        if (mData.getWallType() != null) {
            getHeaderWallType(mData.getWallType(), mHolder.ivRoomTypeImage);
        }

        // Any flag other than 0 marks the attachment as deleted. The "no post" notice then
        // replaces the body and the content block is hidden.
        if (mData.getAttachment().getMIsDeleted() == 0) {
            mHolder.llNoPost.setVisibility(View.GONE);

            // An exception while setting or linkifying the text falls back to an empty
            // description. A null walltext clears the text but leaves its visibility as it was.
            try {
                if (mData.getWalltext() != null) {
                    mHolder.tvDescription.setText(mData.getWalltext());
                    mHolder.tvDescription.setVisibility(View.VISIBLE);
                    App.linkClickTextView(context, mHolder.tvDescription, "getLinks");

                } else {
                    mHolder.tvDescription.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHolder.tvDescription.setText("");
            }

            // Preview for an attachment that has a media URL; the attachment's type must be
            // non-null here. Types other than image or video hide the media frame. A null URL
            // leaves the media views as the bind reset left them.
            if (mData.getAttachment().getMediaUrl() != null) {
                if (mData.getAttachment().getAttachmentType().equals("3") || mData.getAttachment().getAttachmentType().equals("image")) {
                    mHolder.llContent.setVisibility(View.VISIBLE);
                    mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                    mHolder.ivRoomVideo.setVisibility(View.GONE);
                    mHolder.ffRoomLayout.setVisibility(View.GONE);
                    // URLs containing Utils.Cloude_Image_Prifix are rewritten to a sized variant:
                    // everything after the last slash is replaced by
                    // Utils.Cloude_Image_Variant_activity, so "a/b/original" loads "a/b" followed
                    // by the variant suffix. Other URLs load unchanged. Glide is given the
                    // application context, so the load is not tied to the activity's lifecycle.
                    if (!mData.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMediaUrl())
                                .into(mHolder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMediaUrl().substring(0, mData.getAttachment().getMediaUrl().lastIndexOf("/"))
                                        + Utils.Cloude_Image_Variant_activity)
                                .into(mHolder.ivRoomImage);
                    }
                } else if (mData.getAttachment().getAttachmentType().equals("4") || mData.getAttachment().getAttachmentType().equals("video")) {
                    mHolder.llContent.setVisibility(View.VISIBLE);
                    mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                    mHolder.ivRoomVideo.setVisibility(View.VISIBLE);
                    mHolder.ffRoomLayout.setVisibility(View.GONE);
                    // A video shows its thumbnail when one exists; otherwise the video URL itself
                    // is handed to Glide as the preview source.
                    if (mData.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMthumbnailUrl())
                                .into(mHolder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMediaUrl())
                                .into(mHolder.ivRoomImage);
                    }
                } else {
                    mHolder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            // The item's own attachment type picks the card and must be non-null here. For "post",
            // only the attached post's date, text and room-type label are shown, and the brand
            // rows are hidden. For "event", a room card is built.
            if (mData.getAttachmentType().equals("post")) {
                if (mData.getAttachment() != null) {
                    if (mData.getAttachment().getcreatedAt() != null) {
                        // Reformats the attached post's creation time from "yyyy-MM-dd HH:mm:ss"
                        // to "MMM dd, yy hh:mm aa", so a time part of 18:05:00 shows as 06:05 PM.
                        // A parse failure only logs and keeps the previous text.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yy hh:mm aa");
                        try {
                            Date d = inputFormat.parse(mData.getAttachment().getcreatedAt());
                            if (d != null) {
                                mHolder.tvRDate.setText(outputFormat.format(d));
                            } else {
                                mHolder.tvRDate.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mData.getAttachment().getWalltext() != null) {
                        mHolder.tvRRoomName.setText(mData.getAttachment().getWalltext());
                    } else {
                        mHolder.tvRRoomName.setText("");
                    }
                    // getIsRecording must be non-null. "0" labels the card by wall type and any
                    // other value as a recording. Both calls pass room type "0", so post cards use
                    // only the regular labels.
                    if (mData.getAttachment().getIsRecording().equals("0")) {
                        getMiddleWallType(mData.getAttachment().getWallType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                    } else {
                        getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                    }
                    mHolder.llBrand.setVisibility(View.GONE);
                    mHolder.ivBrand.setVisibility(View.GONE);
                    mHolder.llBrandName.setVisibility(View.GONE);
                    mHolder.ffRoomLayout.setBackground(null);
                }
            } else if (mData.getAttachmentType().equals("event")) {
                // Branches on the attached event type. An empty type hides the card. Past and
                // Upcoming build a static card that opens the description dialog, and Live builds
                // a card with live speakers that tries to join. Any other value hides the card,
                // and a null type leaves the content as set above.
                if (mData.getAttachment().getAttachedEventType() != null) {
                    if (mData.getAttachment().getAttachedEventType().equals("")) {
                        mHolder.llContent.setVisibility(View.GONE);
                    } else if (mData.getAttachment().getAttachedEventType().equals("Past") || mData.getAttachment().getAttachedEventType().equals("Upcoming")) {
                        mHolder.llContent.setVisibility(View.VISIBLE);
                        mHolder.tvRDate.setVisibility(View.VISIBLE);
                        mHolder.tvRoomType.setVisibility(View.VISIBLE);
                        mHolder.tvJoin.setVisibility(View.GONE);
                        mHolder.llLiveData.setVisibility(View.GONE);
                        // Within Past and Upcoming, a deleted event shows ffNoPOST, hides the room
                        // layout and makes the content unclickable.
                        if (mData.getAttachment().getMIsDeleted() == 0) {
                            mHolder.ffNoPOST.setVisibility(View.GONE);
                            mHolder.ffRoomLayout.setVisibility(View.VISIBLE);

                            if (mData.getAttachment() != null) {

                                // Date and time are parsed separately and joined as "MMM dd, yy |
                                // hh:mm aa", so an event time of 09:30:00 appears as 09:30 AM
                                // after the bar. getEventTime must be non-null. A parse failure
                                // logs and keeps the old text.
                                if (mData.getAttachment().getEventDate() != null) {
                                    SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat f = new SimpleDateFormat("MMM dd, yy");
                                    SimpleDateFormat ct = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat dt = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        Date d1 = d.parse(mData.getAttachment().getEventDate());
                                        Date c = ct.parse(mData.getAttachment().getEventTime());
                                        if (d1 != null && c != null) {
                                            mHolder.tvRDate.setText(f.format(d1) + " | " + dt.format(c));
                                        } else {
                                            mHolder.tvRDate.setText("");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The event type goes straight into the label, giving for example
                                // "Upcoming room".
                                mHolder.tvRoomType.setText(mData.getAttachment().getAttachedEventType() + " room");

                                // A non-null brand id shows the brand rows. The logo URL must then
                                // be non-null; it gets the same last-segment rewrite as images,
                                // but with the profile-sized variant.
                                if (mData.getAttachment().getBrandId() != null) {
                                    mHolder.tvBrandName.setText(mData.getAttachment().getBrandName());
                                    mHolder.ivBrand.setVisibility(View.VISIBLE);
                                    mHolder.llBrand.setVisibility(View.VISIBLE);
                                    mHolder.llBrandName.setVisibility(View.VISIBLE);
                                    if (!mData.getAttachment().getLogo().contains(Utils.Cloude_Image_Prifix)) {
                                        Glide.with(context.getApplicationContext())
                                                .load(mData.getAttachment().getLogo())
                                                .into(mHolder.ivBrand);
                                    } else {
                                        Glide.with(context.getApplicationContext())
                                                .load(mData.getAttachment().getLogo().substring(0, mData.getAttachment().getLogo().lastIndexOf("/"))
                                                        + Utils.Cloude_Image_Variant_profile)
                                                .into(mHolder.ivBrand);
                                    }
                                } else {
                                    mHolder.llBrand.setVisibility(View.GONE);
                                    mHolder.ivBrand.setVisibility(View.GONE);
                                    mHolder.llBrandName.setVisibility(View.GONE);
                                }
                                // Room type "0", or a null room type, uses no card background and
                                // the regular labels. Any other value uses the premium card for
                                // the current theme and passes the room type on, which makes
                                // getMiddleWallType pick the premium label.
                                if (mData.getAttachment().getRoomType() != null) {
                                    if (mData.getAttachment().getRoomType().equals("0")) {
                                        mHolder.ffRoomLayout.setBackground(null);
                                        if (mData.getAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getEventType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                        }
                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (mData.getAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getEventType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, mData.getAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, mData.getAttachment().getRoomType());
                                        }
                                    }
                                } else {
                                    mHolder.ffRoomLayout.setBackground(null);
                                    if (mData.getAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(mData.getAttachment().getEventType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                    }
                                }
                                if (mData.getAttachment().getEventName() != null) {
                                    mHolder.tvRRoomName.setText(mData.getAttachment().getEventName());
                                } else {
                                    mHolder.tvRRoomName.setText("");
                                }
                            }

                            // A tap within 1000 ms of the last accepted tap is ignored, so the
                            // dialog does not open twice. The dialog is built from the attachment
                            // itself, not a root attachment.
                            mHolder.llContent.setClickable(true);
                            mHolder.llContent.setOnClickListener(v -> {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                descriptionDialog(mData, false);

                            });

                        } else {
                            mHolder.llContent.setClickable(false);
                            mHolder.ffNoPOST.setVisibility(View.VISIBLE);
                            mHolder.ffRoomLayout.setVisibility(View.GONE);
                        }
                    } else if (mData.getAttachment().getAttachedEventType().equals("Live")) {
                        // Live cards hide the date, type, coin and brand rows and show the join
                        // label. CheckRoomisLive subscribes this holder to the room's member list,
                        // so the speaker avatars update while the card is bound.
                        mHolder.llContent.setVisibility(View.VISIBLE);
                        mHolder.ffRoomLayout.setVisibility(View.VISIBLE);
                        mHolder.llLiveData.setVisibility(View.VISIBLE);
                        mHolder.llBrand.setVisibility(View.GONE);
                        ShareActivityAdapter.CheckRoomisLive(mHolder, mData.getAttachment().getEventId());
                        mHolder.tvRDate.setVisibility(View.GONE);
                        mHolder.tvRoomType.setVisibility(View.GONE);
                        mHolder.llCoins.setVisibility(View.GONE);
                        mHolder.llBrandName.setVisibility(View.GONE);
                        mHolder.tvJoin.setVisibility(View.VISIBLE);

                        // "0" uses the plain card and "1" to "5" the premium card for the theme.
                        // Any other string leaves the background from a previous bind.
                        switch (mData.getAttachment().getRoomType()) {
                            case "0":
                                mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners));
                                break;

                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "5":
                                if (App.ThemeCheck(context)) {
                                    mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                } else {
                                    mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                }
                                break;

                        }
                        if (mData.getAttachment().getEventName() != null) {
                            mHolder.tvRRoomName.setText(mData.getAttachment().getEventName());
                        } else {
                            mHolder.tvRRoomName.setText("");
                        }

                        // A tap copies the attachment's room fields into a fresh Event, then
                        // checks Firebase for the room's detail node before deciding how to enter.
                        mHolder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Event event = new Event();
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

                                // A single-value read: the listener fires once with the current
                                // data and is then removed.
                                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    // Room type "0", or an App.room_selfUserType of
                                                    // "Host", goes through permissions and then
                                                    // joinRoom. Types "2" to "5" first ask the server
                                                    // about payment. Other room types, "1" included,
                                                    // take neither path.
                                                    if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                                        requestStoragePermission(event);
                                                    } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                        checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId),
                                                                Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                    }
                                                } else {
                                                    // A missing detail node is reported to the user with
                                                    // the room-ended message.
                                                    Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });

                    } else {
                        mHolder.llContent.setVisibility(View.GONE);
                    }
                }
            }

            // The post's own audio bar. On the active position this holder becomes playingHolder
            // and the icon reflects the live player; on any other position the idle icon is drawn.
            // Exceptions while redrawing are logged and ignored. A null or empty URL hides the
            // bar.
            if (mData.getAudioUrl() != null) {
                if (!mData.getAudioUrl().equals("")) {
                    try {
                        if (pos == playingPosition) {
                            playingHolder = mHolder;
                            changeBackPlayingNormalAudio();
                        } else {
                            changeBackPlayingNormal(mHolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHolder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                    // First stops the other two players if they are playing. On the active row the
                    // tap then pauses, resumes or creates the player. On any other row it makes
                    // this row active, resets the old row's icon, releases the old player and
                    // starts a new one. Example: row 2 is playing and row 5 is tapped;
                    // playingPosition becomes 5, row 2's icon resets, and a new player prepares
                    // row 5's URL.
                    mHolder.llNormalAudioPlay.setOnClickListener(v -> {
                        if (playerShare != null && playerShare.isPlaying()) {
                            releaseSharePlayer();
                        }
                        if (player != null && player.isPlaying()) {
                            releaseMediaPlayer();
                        }
                        if (pos == playingPosition) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                if (playerNormal != null && playerNormal.isPlaying()) {
                                    playerNormal.pause();
                                    // While in a room, pausing restores the room volume and
                                    // resuming lowers it, so the post audio and the room do not
                                    // play at full volume together.
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                    }
                                } else if (playerNormal != null) {
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                                    }
                                    playerNormal.start();
                                } else {
                                    startNormalURLPlayer(mData.getAudioUrl());
                                }
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        } else {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                playingPosition = pos;
                                if (playerNormal != null) {
                                    if (playingHolder != null) {
                                        changeBackPlayingNormal(playingHolder);
                                    }
                                    // The old instance is released before startNormalURLPlayer
                                    // replaces the field; once the field is reassigned nothing
                                    // else here could release it.
                                    playerNormal.release();
                                }
                                playingHolder = mHolder;
                                startNormalURLPlayer(mData.getAudioUrl());
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        }

                        // Redraws the active icon. During asynchronous preparation isPlaying is
                        // still false, so this draws the play icon until the prepared listener
                        // redraws it.
                        if (playerNormal != null) {
                            changeBackPlayingNormalAudio();
                        }
                    });
                } else {
                    mHolder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                mHolder.llNormalAudioPlay.setVisibility(View.GONE);
            }

        } else {
            mHolder.llNoPost.setVisibility(View.VISIBLE);
            mHolder.llContent.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a share. The upper header shows the sharer (the item) and the lower header the
     * original author (the attachment), each with its own name, avatar, date, badge, verification
     * mark and wall icon; getAttachment() must be non-null. Two audio bars can appear, the
     * original audio through playerNormal and the sharer's through playerShare. The body is then
     * the original text, a root event card if one exists, and media.
     */
    private void sharData(AllCommentLikeClass mHolder, MData mData, int pos) {
        mHolder.llNormalPostHeader.setVisibility(View.VISIBLE);
        mHolder.llSharePostHeader.setVisibility(View.VISIBLE);
        mHolder.ivShareMenu.setVisibility(View.VISIBLE);
        mHolder.ivMenu.setVisibility(View.GONE);

        if (mData.getAttachment().getFirstName() != null && mData.getAttachment().getLastName() != null) {
            mHolder.tvEName.setText(mData.getAttachment().getFirstName() + " " + mData.getAttachment().getLastName());
        } else {
            mHolder.tvEName.setText("");
        }

        if (mData.getFirstName() != null && mData.getLastName() != null) {
            mHolder.tvShareEName.setText(mData.getFirstName() + " " + mData.getLastName());
        } else {
            mHolder.tvShareEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, mData.getProfilePicture(), mHolder.ivShareprofile);

        Profile_size_corner.User_Profile_corner_size_10(context, mData.getAttachment().getProfilePicture(), mHolder.iv_profile);

        if (mData.getCreatedAt() != null) {
            mHolder.tvShareDate.setText(Utils.covertTimeToText(mData.getCreatedAt()) + " ");
        } else {
            mHolder.tvShareDate.setText("");
        }

        if (mData.getAttachment().getcreatedAt() != null) {
            mHolder.tv_date.setText(Utils.covertTimeToText(mData.getAttachment().getcreatedAt()) + " ");
        } else {
            mHolder.tv_date.setText("");
        }

        if (mData.getBadgeImageName() != null) {
            App.myBadge(context, mHolder.ivShareverifyBadge, mData.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            mHolder.ivShareverifyBadge.setVisibility(View.GONE);
        }
        if (mData.getAttachment().getBadgeImageName() != null) {
            App.myBadge(context, mHolder.verifyBadge_Image, mData.getAttachment().getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            mHolder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, mData.getIsverified(), mHolder.ivShareVerifiedAcc);

        App.Isverified(context, mData.getAttachment().getIsverified(), mHolder.verifiedAcc_ImageView);

        // The sharer's caption is hidden when null or empty. The original text further down
        // instead keeps its visibility when null.
        try {
            if (mData.getWalltext() != null && !mData.getWalltext().equals("")) {
                mHolder.tvShareDescription.setText(mData.getWalltext());
                mHolder.tvShareDescription.setVisibility(View.VISIBLE);
                App.linkClickTextView(context, mHolder.tvShareDescription, "getLinks");
            } else {
                mHolder.tvShareDescription.setVisibility(View.GONE);
                mHolder.tvShareDescription.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHolder.tvShareDescription.setText("");
        }

        if (mData.getWallType() != null) {
            getHeaderWallType(mData.getWallType(), mHolder.ivShareRoomTypeImage);
        }
        if (mData.getAttachment().getWallType() != null) {
            getHeaderWallType(mData.getAttachment().getWallType(), mHolder.ivRoomTypeImage);
        }

        // For an attachment that is not deleted, binds both audio bars, the original text, the
        // root event card and the media. Otherwise the notice is shown and the content hidden.
        if (mData.getAttachment().getMIsDeleted() == 0) {
            mHolder.llNoPost.setVisibility(View.GONE);

            // The original author's audio uses the same bar, player and tap logic as normalData,
            // but with the attachment's URL.
            if (mData.getAttachment().getAudioUrl() != null) {
                if (!mData.getAttachment().getAudioUrl().equals("")) {
                    try {
                        if (pos == playingPosition) {
                            playingHolder = mHolder;
                            changeBackPlayingNormalAudio();
                        } else {
                            changeBackPlayingNormal(mHolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mHolder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                    mHolder.llNormalAudioPlay.setOnClickListener(v -> {
                        if (playerShare != null && playerShare.isPlaying()) {
                            releaseSharePlayer();
                        }
                        if (player != null && player.isPlaying()) {
                            releaseMediaPlayer();
                        }
                        if (pos == playingPosition) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                if (playerNormal != null && playerNormal.isPlaying()) {
                                    playerNormal.pause();
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                    }
                                } else if (playerNormal != null) {
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                                    }
                                    playerNormal.start();
                                } else {
                                    startNormalURLPlayer(mData.getAttachment().getAudioUrl());
                                }
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        } else {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                playingPosition = pos;
                                if (playerNormal != null) {
                                    if (playingHolder != null) {
                                        changeBackPlayingNormal(playingHolder);
                                    }
                                    playerNormal.release();
                                }
                                playingHolder = mHolder;
                                startNormalURLPlayer(mData.getAttachment().getAudioUrl());
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        }

                        if (playerNormal != null) {
                            changeBackPlayingNormalAudio();
                        }
                    });
                } else {
                    mHolder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                mHolder.llNormalAudioPlay.setVisibility(View.GONE);
            }

            // The sharer's own audio uses the share bar and playerShare. Both bars compare against
            // the same playingPosition, so on the active row both redraw, and each reads its own
            // player's state.
            if (mData.getAudioUrl() != null) {
                if (!mData.getAudioUrl().equals("")) {
                    try {
                        if (pos == playingPosition) {
                            playingHolder = mHolder;
                            changeBackPlayingShareAudio();
                        } else {
                            changeBackPlayingShare(mHolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mHolder.llShareAudioPlay.setVisibility(View.VISIBLE);
                    // Mirrors the original-audio handler: a playing playerNormal or description
                    // player is released, then playerShare is paused, resumed or recreated.
                    mHolder.llShareAudioPlay.setOnClickListener(v -> {

                        if (playerNormal != null && playerNormal.isPlaying()) {
                            releaseNormalPlayer();
                        }

                        if (player != null && player.isPlaying()) {
                            releaseMediaPlayer();
                        }

                        if (pos == playingPosition) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                if (playerShare != null && playerShare.isPlaying()) {
                                    playerShare.pause();
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                    }
                                } else if (playerShare != null) {
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                                    }
                                    playerShare.start();
                                } else {
                                    startShareURLPlayer(mData.getAudioUrl());
                                }
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        } else {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                playingPosition = pos;
                                if (playerShare != null) {
                                    if (playingHolder != null) {
                                        changeBackPlayingShare(playingHolder);
                                    }
                                    playerShare.release();
                                }
                                playingHolder = mHolder;
                                startShareURLPlayer(mData.getAudioUrl());
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        }

                        // Unlike the other bar, this redraw also runs when playerShare is null;
                        // updateSharePlayingView then draws the idle icon on playingHolder.
                        changeBackPlayingShareAudio();
                    });
                } else {
                    mHolder.llShareAudioPlay.setVisibility(View.GONE);
                }
            } else {
                mHolder.llShareAudioPlay.setVisibility(View.GONE);
            }

            try {
                if (mData.getAttachment().getWalltext() != null) {
                    mHolder.tvDescription.setText(mData.getAttachment().getWalltext());
                    mHolder.tvDescription.setVisibility(View.VISIBLE);
                    App.linkClickTextView(context, mHolder.tvDescription, "getLinks");

                } else {
                    mHolder.tvDescription.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHolder.tvDescription.setText("");
            }

            // The root attachment is the event the shared post ultimately refers to. A root
            // without an event id, or no root at all, hides the content block, though the media
            // step below may show it again.
            if (mData.getAttachment().getRootAttachment() != null) {
                if (mData.getAttachment().getRootAttachment().getEventId() != null) {
                    mHolder.llContent.setVisibility(View.VISIBLE);
                    // The root's attached event type must be non-null. Past and Upcoming build the
                    // static card that opens descriptionDialog with isShare true, and Live builds
                    // the joinable card. Other types hide the content.
                    if (mData.getAttachment().getRootAttachment().getAttachedEventType().equals("Past") || mData.getAttachment().getRootAttachment().getAttachedEventType().equals("Upcoming")) {
                        mHolder.llContent.setVisibility(View.VISIBLE);
                        mHolder.tvRDate.setVisibility(View.VISIBLE);
                        mHolder.tvRoomType.setVisibility(View.VISIBLE);
                        mHolder.tvJoin.setVisibility(View.GONE);
                        mHolder.llLiveData.setVisibility(View.GONE);
                        if (mData.getAttachment().getRootAttachment().getMIsDeleted() == 0) {
                            mHolder.ffRoomLayout.setVisibility(View.VISIBLE);
                            mHolder.ffNoPOST.setVisibility(View.GONE);

                            if (mData.getAttachment().getRootAttachment() != null) {

                                if (mData.getAttachment().getRootAttachment().getEventDate() != null) {
                                    SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat f = new SimpleDateFormat("MMM dd, yy");
                                    SimpleDateFormat ct = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat dt = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        // Date and time are parsed separately and joined with " |
                                        // " in the same formats as the direct event card. A parse
                                        // failure logs and keeps the old text.
                                        Date d1 = d.parse(mData.getAttachment().getRootAttachment().getEventDate());
                                        Date c = ct.parse(mData.getAttachment().getRootAttachment().getEventTime());
                                        mHolder.tvRDate.setText(f.format(d1) + " | " + dt.format(c));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mHolder.tvRoomType.setText(mData.getAttachment().getRootAttachment().getAttachedEventType() + " room");

                                if (mData.getAttachment().getRootAttachment().getBrandId() != null) {
                                    mHolder.tvBrandName.setText(mData.getAttachment().getRootAttachment().getBrandName());
                                    mHolder.ivBrand.setVisibility(View.VISIBLE);
                                    mHolder.llBrand.setVisibility(View.VISIBLE);
                                    mHolder.llBrandName.setVisibility(View.VISIBLE);
                                    if (!mData.getAttachment().getRootAttachment().getLogo().contains(Utils.Cloude_Image_Prifix)) {
                                        Glide.with(context.getApplicationContext())
                                                .load(mData.getAttachment().getRootAttachment().getLogo())
                                                .into(mHolder.ivBrand);
                                    } else {
                                        Glide.with(context.getApplicationContext())
                                                .load(mData.getAttachment().getRootAttachment().getLogo().substring(0, mData.getAttachment().getRootAttachment().getLogo().lastIndexOf("/"))
                                                        + Utils.Cloude_Image_Variant_profile)
                                                .into(mHolder.ivBrand);
                                    }
                                } else {
                                    mHolder.llBrand.setVisibility(View.GONE);
                                    mHolder.ivBrand.setVisibility(View.GONE);
                                    mHolder.llBrandName.setVisibility(View.GONE);
                                }
                                if (mData.getAttachment().getRootAttachment().getRoomType() != null) {
                                    if (mData.getAttachment().getRootAttachment().getRoomType().equals("0")) {
                                        mHolder.ffRoomLayout.setBackground(null);
                                        if (mData.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getRootAttachment().getEventType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                        }
                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (mData.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(mData.getAttachment().getRootAttachment().getEventType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, mData.getAttachment().getRootAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, mData.getAttachment().getRootAttachment().getRoomType());
                                        }
                                    }
                                } else {
                                    mHolder.ffRoomLayout.setBackground(null);
                                    if (mData.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(mData.getAttachment().getRootAttachment().getEventType(), mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(mHolder.tvRType, mHolder.ivRegRoomTypeImage, "0");
                                    }
                                }
                                if (mData.getAttachment().getRootAttachment().getEventName() != null) {
                                    mHolder.tvRRoomName.setText(mData.getAttachment().getRootAttachment().getEventName());
                                } else {
                                    mHolder.tvRRoomName.setText("");
                                }
                            }

                            // Uses the same 1000 ms debounce as the direct card, but asks
                            // descriptionDialog to read the root attachment.
                            mHolder.llContent.setClickable(true);
                            mHolder.llContent.setOnClickListener(v -> {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                descriptionDialog(mData, true);

                            });


                        } else {
                            // A deleted root event shows ffNoPOST in place of the room card and
                            // makes the content unclickable.
                            mHolder.llContent.setClickable(false);
                            mHolder.ffRoomLayout.setVisibility(View.GONE);
                            mHolder.ffNoPOST.setVisibility(View.VISIBLE);
                        }
                    } else if (mData.getAttachment().getRootAttachment().getAttachedEventType().equals("Live")) {
                        mHolder.llContent.setVisibility(View.VISIBLE);
                        mHolder.ffRoomLayout.setVisibility(View.VISIBLE);
                        mHolder.llLiveData.setVisibility(View.VISIBLE);
                        mHolder.llBrand.setVisibility(View.GONE);
                        // Subscribes this holder to the root event's member list, so the avatars
                        // follow the room's current speakers.
                        CheckRoomisLive(mHolder, mData.getAttachment().getRootAttachment().getEventId());
                        mHolder.tvRDate.setVisibility(View.GONE);
                        mHolder.tvRoomType.setVisibility(View.GONE);
                        mHolder.llCoins.setVisibility(View.GONE);
                        mHolder.llBrandName.setVisibility(View.GONE);
                        mHolder.tvJoin.setVisibility(View.VISIBLE);

                        // The root's room type must be non-null, because a switch on a null String
                        // throws NullPointerException.
                        String roomType = mData.getAttachment().getRootAttachment().getRoomType();
                        switch (roomType) {
                            case "0":
                                mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners));
                                break;

                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "5":
                                if (App.ThemeCheck(context)) {
                                    mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                } else {
                                    mHolder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                }
                                break;

                        }
                        if (mData.getAttachment().getRootAttachment().getEventName() != null) {
                            mHolder.tvRRoomName.setText(mData.getAttachment().getRootAttachment().getEventName());
                        } else {
                            mHolder.tvRRoomName.setText("");
                        }

                        // Same join flow as the direct Live card, but every field comes from the
                        // root attachment.
                        mHolder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Event event = new Event();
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

                                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                                        requestStoragePermission(event);
                                                    } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                        checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId),
                                                                Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                    }
                                                } else {
                                                    Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });

                    } else {
                        mHolder.llContent.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.llContent.setVisibility(View.GONE);
                }
            } else {
                mHolder.llContent.setVisibility(View.GONE);
            }

            // Media is handled last, so an image or video attachment turns the content block back
            // on and hides the room card, overriding what the root-event step set.
            if (mData.getAttachment().getMediaUrl() != null) {
                if (mData.getAttachment().getAttachmentType().equals("3") || mData.getAttachment().getAttachmentType().equals("image")) {
                    mHolder.llContent.setVisibility(View.VISIBLE);
                    mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                    mHolder.ivRoomVideo.setVisibility(View.GONE);
                    mHolder.ffRoomLayout.setVisibility(View.GONE);
                    mHolder.ivRoomImage.setVisibility(View.VISIBLE);
                    if (!mData.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMediaUrl())
                                .into(mHolder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMediaUrl().substring(0, mData.getAttachment().getMediaUrl().lastIndexOf("/"))
                                        + Utils.Cloude_Image_Variant_activity)
                                .into(mHolder.ivRoomImage);
                    }
                } else if (mData.getAttachment().getAttachmentType().equals("4") || mData.getAttachment().getAttachmentType().equals("video")) {
                    mHolder.llContent.setVisibility(View.VISIBLE);
                    mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                    mHolder.ivRoomVideo.setVisibility(View.VISIBLE);
                    mHolder.ffRoomLayout.setVisibility(View.GONE);
                    if (mData.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMthumbnailUrl())
                                .into(mHolder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getAttachment().getMediaUrl())
                                .into(mHolder.ivRoomImage);
                    }
                } else {
                    mHolder.ffRoomMedia.setVisibility(View.GONE);
                }
            }
        } else {
            mHolder.llNoPost.setVisibility(View.VISIBLE);
            mHolder.llContent.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a plain post: header from the item, then text, an optional image or video, and the
     * post's audio bar. The deleted check here reads the item's own flag instead of an
     * attachment's.
     */
    private void normalData(AllCommentLikeClass mHolder, MData mData, int pos) {
        mHolder.llSharePostHeader.setVisibility(View.GONE);
        mHolder.ivMenu.setVisibility(View.VISIBLE);

        if (mData.getFirstName() != null && mData.getLastName() != null) {
            mHolder.tvEName.setText(mData.getFirstName() + " " + mData.getLastName());
        } else {
            mHolder.tvEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, mData.getProfilePicture(), mHolder.iv_profile);

        if (mData.getCreatedAt() != null) {
            mHolder.tv_date.setText(Utils.covertTimeToText(mData.getCreatedAt()) + " ");
        } else {
            mHolder.tv_date.setText("");
        }

        if (mData.getWallType() != null) {
            getHeaderWallType(mData.getWallType(), mHolder.ivRoomTypeImage);
        }

        if (mData.getBadgeImageName() != null) {
            App.myBadge(context, mHolder.verifyBadge_Image, mData.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            mHolder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, mData.getIsverified(), mHolder.verifiedAcc_ImageView);

        // 0 means not deleted. Otherwise only the notice is shown, and the content block keeps the
        // visibility onBindViewHolder gave it.
        if (mData.getMIsDeleted() == 0) {
            mHolder.llNoPost.setVisibility(View.GONE);

            try {
                if (mData.getWalltext() != null) {
                    mHolder.tvDescription.setText(mData.getWalltext());
                    mHolder.tvDescription.setVisibility(View.VISIBLE);
                    App.linkClickTextView(context, mHolder.tvDescription, "getLinks");
                } else {
                    mHolder.tvDescription.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHolder.tvDescription.setText("");
            }

            if (mData.getAttachmentType() != null) {
                // Only the word types "image" and "video" draw media here. getMediaUrl must be
                // non-null for images, because contains is called on it.
                if (mData.getAttachmentType().equals("image")) {
                    mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                    mHolder.ivRoomVideo.setVisibility(View.GONE);
                    if (!mData.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getMediaUrl())
                                .into(mHolder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getMediaUrl().substring(0, mData.getMediaUrl().lastIndexOf("/"))
                                        + Utils.Cloude_Image_Variant_activity)
                                .into(mHolder.ivRoomImage);
                    }
                } else if (mData.getAttachmentType().equals("video")) {
                    mHolder.ffRoomMedia.setVisibility(View.VISIBLE);
                    mHolder.ivRoomVideo.setVisibility(View.VISIBLE);
                    if (mData.getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getMthumbnailUrl())
                                .into(mHolder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(mData.getMediaUrl())
                                .into(mHolder.ivRoomImage);
                    }
                } else {
                    mHolder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            // Same audio-bar logic as in dataWithAttachment, using the item's own audio URL.
            if (mData.getAudioUrl() != null) {
                if (!mData.getAudioUrl().equals("")) {
                    try {
                        if (pos == playingPosition) {
                            playingHolder = mHolder;
                            changeBackPlayingNormalAudio();
                        } else {
                            changeBackPlayingNormal(mHolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHolder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                    mHolder.llNormalAudioPlay.setOnClickListener(v -> {
                        if (playerShare != null && playerShare.isPlaying()) {
                            releaseSharePlayer();
                        }
                        if (player != null && player.isPlaying()) {
                            releaseMediaPlayer();
                        }

                        if (pos == playingPosition) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                if (playerNormal != null && playerNormal.isPlaying()) {
                                    playerNormal.pause();
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                    }
                                } else if (playerNormal != null) {
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                                    }
                                    playerNormal.start();
                                } else {
                                    startNormalURLPlayer(mData.getAudioUrl());
                                }
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        } else {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                playingPosition = pos;
                                if (playerNormal != null) {
                                    if (playingHolder != null) {
                                        changeBackPlayingNormal(playingHolder);
                                    }
                                    playerNormal.release();
                                }
                                playingHolder = mHolder;
                                startNormalURLPlayer(mData.getAudioUrl());
                            } else {
                                Utils.getInternetMessage(context.getApplicationContext());
                            }
                        }
                        if (playerNormal != null) {
                            changeBackPlayingNormalAudio();
                        }
                    });
                } else {
                    mHolder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                mHolder.llNormalAudioPlay.setVisibility(View.GONE);
            }

        } else {
            mHolder.llNoPost.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Short 100 ms vibration used as feedback when hold-to-listen is pressed or released and when
     * a post-audio player starts.
     */
    private void setVibrator() {
        Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
    }

    /**
     * Binds a live room card. It hides the post header, footer and room layout, then fills the
     * live frame with the name, description, speaker count, room-type styling, speaker avatars,
     * tag and brand. Tapping the card runs the Firebase check and join flow. Holding the listen
     * text creates the audio engine for the press and leaves on release.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void liveroom(@NonNull final AllCommentLikeClass holder, final MData mData, int pos) {
        holder.llMain.setBackground(null);

        holder.llHeader.setVisibility(View.GONE);
        holder.llFooter.setVisibility(View.GONE);
        holder.llContent.setVisibility(View.VISIBLE);
        holder.ffRoomLayout.setVisibility(View.GONE);
        holder.ffLiveRoom.setVisibility(View.VISIBLE);
        holder.ffRoomMedia.setVisibility(View.GONE);
        holder.ffNoPOST.setVisibility(View.GONE);
        holder.lay_room_type.setVisibility(View.GONE);
        holder.holdtolisten_txt.bringToFront();
        holder.groupnameid.setText(mData.getEventName());
        holder.eventDesc.setText(mData.getDescription());

        // getTotalUser must parse as an int: "1" reads "1" plus the singular speaker string, and
        // "3" reads "3" plus the plural. A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(mData.getTotalUser()) > 1) {
            holder.usertotaltv.setText(mData.getTotalUser() + " " + context.getString(R.string.speakers));
        } else {
            holder.usertotaltv.setText(mData.getTotalUser() + " " + context.getString(R.string.speaker));
        }


        // The audio description URL must be non-null; an empty one hides the play button.
        if (!mData.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }
        // Room type "0" shows the hold-to-listen text and hides the premium hold view. Types "1"
        // to "5" use the premium background and swap those two views. Any other value leaves them
        // as the recycled holder had them, and a null type throws.
        switch (mData.getRoomType()) {
            case "0":
                holder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.re_card_bg_light_20_corners));
                holder.holdtolisten_txt.setVisibility(View.VISIBLE);
                holder.llPremumHold.setVisibility(View.GONE);
                break;

            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                // Both theme branches set the same drawable.
                if (App.ThemeCheck(context)) {
                    holder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));
                } else {
                    holder.llPremum.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));
                }

                holder.llPremumHold.setVisibility(View.VISIBLE);
                holder.holdtolisten_txt.setVisibility(View.GONE);
                break;

        }

        // App.speakerLiveList_withName draws the speaker avatars, name, count and overflow text
        // from getHostedByLive, using the total that includes guests.
        App.speakerLiveList_withName(mData.getHostedByLive(), context, holder.groupidiv1, holder.groupidiv2,
                holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, true, true, mData.getTotalUser_withGuest());

        if (mData.getRoomTag() != null) {
            holder.tv_roomTag.setVisibility(View.VISIBLE);
            holder.tv_roomTag.setText(mData.getRoomTag());
        } else {
            holder.tv_roomTag.setVisibility(View.GONE);
        }

        // The brand block is hidden only when the tagline, logo and brand name are all empty, and
        // each must be non-null. Otherwise each of the three is shown or hidden on its own.
        if (mData.getTagline().equalsIgnoreCase("") && mData.getLogo().equalsIgnoreCase("") && mData.getBrandName().equalsIgnoreCase("")) {
            holder.bradedViewll.setVisibility(View.GONE);
        } else {
            holder.bradedViewll.setVisibility(View.VISIBLE);
            holder.brandedll.setVisibility(View.VISIBLE);

            // Tagline
            if (!mData.getTagline().equalsIgnoreCase("")) {
                holder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                holder.brand_tag_line_txt.setText(mData.getTagline());
            } else {
                holder.brand_tag_line_txt.setVisibility(View.GONE);
            }

            // Brand Name
            if (!mData.getBrandName().equalsIgnoreCase("")) {
                holder.brandNameText.setVisibility(View.VISIBLE);
                holder.brandNameText.setText(mData.getBrandName());
            } else {
                holder.brandNameText.setVisibility(View.GONE);
            }

            // Brand Logo
            if (!mData.getLogo().equalsIgnoreCase("")) {
                holder.brand_LogoIv.setVisibility(View.VISIBLE);
                Profile_size_corner.User_Profile_corner_size_10(context, mData.getLogo(), holder.brand_LogoIv);
            } else {
                holder.brand_LogoIv.setVisibility(View.GONE);
            }
        }

        // A null event type leaves the previous label and icon in the holder.
        if (mData.getEventType() != null) {
            App.CheckRoomType(context, mData.getEventType(), holder.tv_roomgls, holder.ivRooType);
        }

        // A tap follows the same path as a live attachment card: a Firebase existence check, then
        // permissions or a payment check, with fields taken from the item itself.
        holder.ffLiveRoom.setOnClickListener(v -> {
                    final Event event = new Event();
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

                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                            requestStoragePermission(event);
                                        } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                            checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId),
                                                    Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                        }
                                    } else {
                                        Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
        );

        // hold to listen: joins the channel on press and leaves it on release
        holder.holdtolisten_txt.setOnTouchListener((v, event) -> {


            // Returning true on ACTION_DOWN makes the view receive the matching UP or CANCEL. A
            // press starts listening only when online and not already in a room, meaning the
            // event_name preference is empty. It then sets isSpeakButtonLongPressed, vibrates and
            // passes a copy of the room to joinRoomChannel.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (Utils.getStringPref(context, Utils.event_name).equals("")) {
                            final Event event1 = new Event();
                            isSpeakButtonLongPressed = true;
                            setVibrator();
                            event1.setEventId(mData.getEventId());
                            event1.setEventName(mData.getEventName());
                            event1.setHostedBy(mData.getHostedBy());
                            event1.setDescription(mData.getDescription());
                            event1.setChannelName(mData.getChannelName());
                            event1.setEventTime(mData.getEventTime());
                            event1.setEventDate(mData.getEventDate());
                            event1.setChannelAccessToken(mData.getChannelAccessToken());
                            event1.setAudioDescriptionUrl(mData.getAudioDescriptionUrl());
                            event1.setNotifiedCount(mData.getNotifiedCount());
                            event1.setHostedByme(mData.getIsHostedByme());
                            event1.setRoomPrice(mData.getRoomPrice());
                            event1.setRoomType(mData.getRoomType());
                            event1.setBreakoutTokens(mData.getBreakoutTokens());
                            event1.setIsRecording(mData.getIsRecording());
                            event1.setEventType(mData.getEventType());
                            event1.setBrandId(mData.getBrandId());
                            event1.setBrandName(mData.getBrandName());
                            event1.setTagline(mData.getTagline());
                            event1.setBrandlogo(mData.getLogo());
                            event1.setInAppProductId(mData.getInAppProductId());

                            joinRoomChannel(event1);
                        } else {
                            Toast.makeText(context, context.getResources().getText(R.string.already_in_room), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.getInternetMessage(context.getApplicationContext());
                    }
                    return true;

                // On release, leaving happens only when the press was accepted. Offline,
                // leftRoomCallClicked runs before the offline message, and leaveChannel still
                // checks the flag, so a refused press leaves nothing.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (isSpeakButtonLongPressed) {
                            setVibrator();
                            leftRoomCallClicked();
                        }
                    } else {
                        leftRoomCallClicked();
                        Utils.getInternetMessage(context.getApplicationContext());
                    }
                    break;
            }
            return false;
        });

        if (!mData.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }

        // Draws the description-audio icon as active when this row is the active position, and as
        // idle otherwise.
        if (pos == playingPosition) {
            playingHolder = holder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(holder);
        }

    }

    @Override
    public int getItemCount() {
        // mDataList must be non-null before the RecyclerView asks for the count.
        return mDataList.size();
    }

    /**
     * Sets the small wall-type icon, dark or light, for "public", "social" and "private". Any
     * other value leaves the recycled image as it was, and a null value throws, which is why
     * callers check for null first.
     */
    private void getHeaderWallType(String wallType, ImageView ivWallTypeImage) {
        switch (wallType) {
            case "public":
                if (App.ThemeCheck(context)) {
                    ivWallTypeImage.setImageResource(R.drawable.ic_globe_dark);
                } else {
                    ivWallTypeImage.setImageResource(R.drawable.ic_globe_light);
                }
                break;
            case "social":
                if (App.ThemeCheck(context)) {
                    ivWallTypeImage.setImageResource(R.drawable.ic_social_dark);
                } else {
                    ivWallTypeImage.setImageResource(R.drawable.ic_social_light);
                }
                break;
            case "private":
                if (App.ThemeCheck(context)) {
                    ivWallTypeImage.setImageResource(R.drawable.ic_private_dark);
                } else {
                    ivWallTypeImage.setImageResource(R.drawable.ic_private_light);
                }
                break;
        }
    }

    /**
     * Sets the label and icon of a room card. Room type "0" gives the regular label in the footer
     * colour with the themed wall icon. Any other room type gives the premium label, premium
     * colour and premium icon. Unknown wall types leave both views unchanged.
     */
    private void getMiddleWallType(String wallType, TextView tvRType, ImageView ivRegRoomTypeImage, String roomType) {
        switch (wallType) {
            case "public":
                if (roomType.equals("0")) {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.global_room));
                    tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(context)) {
                        ivRegRoomTypeImage.setImageResource(R.drawable.ic_globe_dark);
                    } else {
                        ivRegRoomTypeImage.setImageResource(R.drawable.ic_globe_light);
                    }

                } else {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext())
                            .load(context.getResources().getDrawable(R.drawable.ic_premum))
                            .into(ivRegRoomTypeImage);
                }
                break;
            case "social":
                if (roomType.equals("0")) {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.social_room));
                    tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(context)) {
                        ivRegRoomTypeImage.setImageResource(R.drawable.ic_social_dark);
                    } else {
                        ivRegRoomTypeImage.setImageResource(R.drawable.ic_social_light);
                    }

                } else {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext())
                            .load(context.getResources().getDrawable(R.drawable.ic_premum))
                            .into(ivRegRoomTypeImage);
                }
                break;
            case "private":
                if (roomType.equals("0")) {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.private_room));
                    tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(context)) {
                        ivRegRoomTypeImage.setImageResource(R.drawable.ic_private_dark);
                    } else {
                        ivRegRoomTypeImage.setImageResource(R.drawable.ic_private_light);
                    }

                } else {
                    tvRType.setText(context.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    ivRegRoomTypeImage.setImageResource(R.drawable.ic_premum);
                }
                break;
        }
    }

    /**
     * Labels a recorded room: "Listen room" for room type "0" and "Premium Room Recording"
     * otherwise. The icon is the same recording drawable in both cases, chosen only by theme.
     */
    private void getMiddleWallRecording(TextView tvRType, ImageView ivRegRoomTypeImage, String roomType) {
        if (roomType.equals("0")) {
            tvRType.setText("Listen room");
            tvRType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
            if (App.ThemeCheck(context)) {
                Glide.with(context.getApplicationContext())
                        .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_dark))
                        .into(ivRegRoomTypeImage);
            } else {
                Glide.with(context.getApplicationContext())
                        .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light))
                        .into(ivRegRoomTypeImage);
            }
        } else {
            tvRType.setText("Premium Room Recording");
            tvRType.setTextColor(context.getResources().getColor(R.color.premum_text));
            if (App.ThemeCheck(context)) {
                Glide.with(context.getApplicationContext())
                        .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_dark))
                        .into(ivRegRoomTypeImage);
            } else {
                Glide.with(context.getApplicationContext())
                        .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light))
                        .into(ivRegRoomTypeImage);
            }
        }
    }


    /**
     * Requests microphone, media and phone-state permissions through Dexter, then joins. From API
     * 33 media access is requested through READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; earlier
     * versions use the external-storage pair. joinRoom runs only when every permission is granted
     * and the device is online, and a permanently denied permission opens the settings dialog.
     */
    private void requestStoragePermission(final Event event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            joinRoom(event);
                        } else {
                            Utils.getInternetMessage(context.getApplicationContext());
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(context);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continuing without showing a rationale lets the system permission dialog
                    // appear again.
                    permissionToken.continuePermissionRequest();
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
                        } else {
                            Utils.getInternetMessage(context.getApplicationContext());
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(context);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    permissionToken.continuePermissionRequest();
                }
            }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Caches the row's views. Taps on the profile areas, menus, media, like, comments, share and
     * description audio go to onClick; the audio bars, the reaction popup and the room cards are
     * wired during binding. liveMembersRef and liveMembersListener record this holder's member
     * subscription, so CheckRoomisLive can detach it before attaching a new one.
     */
    public class AllCommentLikeClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvDescription, tv_spaker_name, tv_other_user, tvlikeData, tv_date, tvEName, tvReaction;
        ImageView image_center, iv_profile, ivMenu, ivULikes, ivGroup1, ivGroup2, playaudiodesc, stopplayaudiodesc, ivRoomVideo, ivRoomImage, verifyBadge_Image, ivRegRoomTypeImage, verifiedAcc_ImageView, ivRooType, ivRoomTypeImage, ivBrand, ivShareAudioPlay, ivShareprofile, ivShareverifyBadge, ivShareMenu, ivShareRoomTypeImage, ivShareVerifiedAcc, ivNormalAudioPlay, brand_LogoIv;
        LinearLayout llNoPost, llMain, llSharePostHeader, llNormalPostHeader, llShareAudioPlay, llLiveData, llNormalAudioPlay, ll_caught_up, llFooter, llHeader, llContent, llLike, layout_normal_profile, llShare, llComments, llLikeCount, bradedViewll, holdtolisten_txt, brand_layout, imagelistidlinear, brandedll, llCoins, lcv_Room, ll_room, llPremum, llPremumHold, lay_room_type, llBrand, llBrandName;
        FrameLayout ffNoPOST, ffAudio, ffRoomLayout, ffRoomMedia, ffLiveRoom;
        /**
         * Reference and listener of the member subscription CheckRoomisLive created for this
         * holder; both are null until a live card is first bound here.
         */
        DatabaseReference liveMembersRef;
        ValueEventListener liveMembersListener;
        CircleImageView imageCircleImageView, groupidiv1, groupidiv2, groupidiv3, ivLive1, ivLive2, ivLive3;

        TextView tvRoomType, tvComments, tvJoin, tvShareDescription, tvShareEName, tvShareText, tvShareDate, tvRDate, tvRRoomName, tvLiveCount, tvBrandName, tv_roomTag, tv_roomgls, groupnameid, eventDesc, usertotaltv, brandNameText, brand_tag_line_txt, tv_brand_tag_line_txt, tvCount, tv_brandName, tv_explore_more, tv_explore_message, tvRType;
        RelativeLayout relative, rlliveData;
        View viewLine, brandedView;

        public AllCommentLikeClass(View itemView) {
            super(itemView);
            llNoPost = itemView.findViewById(R.id.llNoPost);
            image_center = itemView.findViewById(R.id.image_center);
            ll_caught_up = itemView.findViewById(R.id.ll_caught_up);
            // Stays hidden until onBindViewHolder binds the last item.
            ll_caught_up.setVisibility(View.GONE);
            llCoins = itemView.findViewById(R.id.llCoins);
            tvJoin = itemView.findViewById(R.id.tvJoin);

            ivNormalAudioPlay = itemView.findViewById(R.id.ivNormalAudioPlay);
            llShareAudioPlay = itemView.findViewById(R.id.llShareAudioPlay);
            llNormalAudioPlay = itemView.findViewById(R.id.llNormalAudioPlay);
            ivShareAudioPlay = itemView.findViewById(R.id.ivShareAudioPlay);

            //Share Data
            tvShareDescription = itemView.findViewById(R.id.tvShareDescription);
            tvShareEName = itemView.findViewById(R.id.tvShareEName);
            tvShareText = itemView.findViewById(R.id.tvShareText);
            tvShareDate = itemView.findViewById(R.id.tvShareDate);
            ivShareprofile = itemView.findViewById(R.id.ivShareprofile);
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
//            Live Room Data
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
            // Three pairs of fields point at the same views: brandedll and brand_layout,
            // brandNameText and tv_brandName, and brand_tag_line_txt and tv_brand_tag_line_txt.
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

            // These views share the holder as their listener, and onClick tells them apart by id.
            playaudiodesc.setOnClickListener(this);
            layout_normal_profile.setOnClickListener(this);
            ivShareprofile.setOnClickListener(this);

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
        public void onClick(View v) {
            // getLayoutPosition gives the row's position in the current layout and is used to look
            // up the item. The description-audio branch uses getAbsoluteAdapterPosition for
            // playingPosition instead.
            int pos = getLayoutPosition();
            final MData mData = mDataList.get(pos);

            switch (v.getId()) {
                // Description audio uses the static player. Any other playing player is released
                // first. On the active row a tap pauses or resumes. On another row it makes this
                // row active, resets the old row's icon, releases the old player and prepares a
                // new one from this row's audio description URL.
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
                                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                }
                            } else if (player != null) {
                                player.start();
                            }
                        } else {
                            Utils.getInternetMessage(context.getApplicationContext());
                        }
                    } else {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            playingPosition = this.getAbsoluteAdapterPosition();
                            if (player != null) {
                                if (playingHolder != null) {
                                    changebackgroundthemeunplaying(playingHolder);
                                }
                                player.release();
                            }
                            playingHolder = this;
                            startMediaPlayer(playingPosition);
                        } else {
                            Utils.getInternetMessage(context.getApplicationContext());
                        }
                    }
                    // Redraws only when a player exists. While it prepares, the icon shows play
                    // until the prepared listener redraws it.
                    if (player != null) {
                        changebackgroundthemeplayAudio();
                    }
                    break;

                // Opens the edit/delete sheet for the item unless the activity is finishing. The
                // brand and recording values are null when the item has no attachment.
                case R.id.ivMenu:
                    if (!fragmentActivity.isFinishing()) {
                        Bundle mbundle = new Bundle();
                        mbundle.putBoolean("ispost", mData.getIsPostByMe());
                        mbundle.putString("wallpostId", mData.getWallpostId());
                        mbundle.putString("userName", mData.getUserName());
                        mbundle.putString("audioUrl", mData.getAudioUrl());
                        mbundle.putString("wallpostText", mData.getWalltext());
                        mbundle.putString("wallType", mData.getWallType());
                        mbundle.putString("flname", mData.getFirstName() + " " + mData.getLastName());
                        mbundle.putString("profilePic", mData.getProfilePicture());
                        mbundle.putString("shareURL", mData.getShareableLink());
                        mbundle.putInt("position", pos);
                        mbundle.putString("attachmentId", mData.getAttachmentId());
                        mbundle.putString("AttachmentType", mData.getAttachmentType());
                        mbundle.putString("MediaUrl", mData.getMediaUrl());
                        mbundle.putString("ThumbUrl", mData.getMthumbnailUrl());
                        mbundle.putString("brandName", mData.getAttachment() != null ? mData.getAttachment().getBrandName() : null);
                        mbundle.putString("brandLogo", mData.getAttachment() != null ? mData.getAttachment().getLogo() : null);
                        flag_TimelineShare = false;
                        mbundle.putBoolean("flag_TimelineShare", flag_TimelineShare);
                        mbundle.putBoolean("Is_share", false);
                        mbundle.putString("isVerified", mData.getIsverified());
                        mbundle.putString("is_recording", mData.getAttachment() != null ? mData.getAttachment().getEventStatus() : null);

                        // Decides whether the sheet offers sharing. Is_share is true only for an
                        // Upcoming attachment not made by the user where no host matches the
                        // current user. Example: hosts A and B, current user B; the first pass
                        // sets true, the second finds B, sets false and stops. A null attachment
                        // type, another event type, or an exception such as a null attachment
                        // gives false.
                        try {
                            if (mData.getAttachment().getAttachmentType() != null) {

                                if (mData.getAttachment().getAttachedEventType().equals("Upcoming") && !mData.getAttachment().getIsAttachmentByme()) {

                                    for (int i = 0; i < mData.getAttachment().getHostedBy().size(); i++) {
                                        if (Utils.getStringPref(context, Utils.userId).equals(mData.getAttachment().getHostedBy().get(i).getUserId())) {
                                            mbundle.putBoolean("Is_share", false);
                                            flag_TimelineShare = true;
                                            break;
                                        } else {
                                            mbundle.putBoolean("Is_share", true);
                                            flag_TimelineShare = false;
                                        }
                                    }

                                } else {
                                    mbundle.putBoolean("Is_share", false);
                                    flag_TimelineShare = true;
                                }
                            } else {
                                mbundle.putBoolean("Is_share", false);
                                flag_TimelineShare = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mbundle.putBoolean("Is_share", false);
                            flag_TimelineShare = true;
                        }

                        EditDeleteShareActivity editDeleteFragment = new EditDeleteShareActivity();
                        editDeleteFragment.setArguments(mbundle);
                        editDeleteFragment.show(fragmentActivity.getSupportFragmentManager(), "edit");
                    }

                    break;

                // Menu for a share row. Is_share is set to true, and the type, brand, user and
                // recording values come from the attachment, which must be non-null.
                case R.id.ivShareMenu:

                    if (!fragmentActivity.isFinishing()) {
                        Bundle mbundle = new Bundle();
                        mbundle.putBoolean("ispost", mData.getIsPostByMe());
                        mbundle.putString("wallpostId", mData.getWallpostId());
                        mbundle.putString("attachmentId", mData.getAttachmentId());
                        mbundle.putString("audioUrl", mData.getAudioUrl());
                        mbundle.putString("wallpostText", mData.getWalltext());
                        mbundle.putString("wallType", mData.getWallType());
                        mbundle.putString("flname", mData.getFirstName() + " " + mData.getLastName());
                        mbundle.putString("profilePic", mData.getProfilePicture());
                        mbundle.putString("shareURL", mData.getShareableLink());
                        mbundle.putInt("position", pos);
                        mbundle.putBoolean("Is_share", true);
                        mbundle.putBoolean("flag_TimelineShare", flag_TimelineShare);
                        mbundle.putString("userName", mData.getAttachment().getUserName());
                        mbundle.putString("isVerified", mData.getIsverified());

                        mbundle.putString("AttachmentType", mData.getAttachment().getAttachmentType());
                        mbundle.putString("MediaUrl", mData.getMediaUrl());
                        mbundle.putString("ThumbUrl", mData.getMthumbnailUrl());
                        mbundle.putString("brandName", mData.getAttachment().getBrandName());
                        mbundle.putString("brandLogo", mData.getAttachment().getLogo());
                        mbundle.putString("is_recording", mData.getAttachment().getEventStatus());

                        EditDeleteShareActivity editDeleteFragment = new EditDeleteShareActivity();
                        editDeleteFragment.setArguments(mbundle);
                        editDeleteFragment.show(fragmentActivity.getSupportFragmentManager(), "edit");
                    }

                    break;

                // The sharer's avatar: the user's own id opens ProfileActivity, and anyone else
                // opens UserProfileActivity with that user's id and first name. Taps while offline
                // do nothing.
                case R.id.ivShareprofile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        final Intent intent;
                        if (mData.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                            intent = new Intent(context, ProfileActivity.class);
                        } else {
                            intent = new Intent(context, UserProfileActivity.class);
                            intent.putExtra("uid", mData.getUserId());
                            intent.putExtra("username", mData.getFirstName());
                        }
                        context.startActivity(intent);
                    }
                    break;

                // The main avatar opens the attachment's author when the attachment has a user id,
                // which on share rows is the original poster, and the item's own user otherwise.
                // getAttachment() must be non-null.
                case R.id.layout_normal_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        final Intent intent;
                        if (mData.getAttachment().getUserId() != null) {
                            if (mData.getAttachment().getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                intent = new Intent(context, ProfileActivity.class);
                            } else {
                                intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("uid", mData.getAttachment().getUserId());
                                intent.putExtra("username", mData.getAttachment().getFirstName());
                            }
                        } else {
                            if (mData.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                intent = new Intent(context, ProfileActivity.class);
                            } else {
                                intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("uid", mData.getUserId());
                                intent.putExtra("username", mData.getFirstName());
                            }
                        }
                        context.startActivity(intent);
                    }

                    break;
                // Opens the full-screen viewer with the attachment's URL if it has one, otherwise
                // the item's. Cloud URLs get the same variant rewrite as in binding. Other URLs
                // are added only when online, but the activity opens either way, without the extra
                // when offline.
                case R.id.ivRoomImage:
                    Intent in = new Intent(context, FullScreenImageActivity.class);
                    if (mData.getAttachment() != null && mData.getAttachment().getMediaUrl() != null) {
                        if (!mData.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                in.putExtra("mediaURL", mData.getAttachment().getMediaUrl());
                            }
                        } else {
                            in.putExtra("mediaURL", mData.getAttachment().getMediaUrl().substring(0, mData.getAttachment().getMediaUrl().lastIndexOf("/"))
                                    + Utils.Cloude_Image_Variant_activity);
                        }
                    } else {
                        if (!mData.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                in.putExtra("mediaURL", mData.getMediaUrl());
                            }
                        } else {
                            in.putExtra("mediaURL", mData.getMediaUrl().substring(0, mData.getMediaUrl().lastIndexOf("/"))
                                    + Utils.Cloude_Image_Variant_activity);
                        }
                    }

                    context.startActivity(in);
                    break;

                // Plays the attachment's video URL if present, otherwise the item's; taps while
                // offline do nothing.
                case R.id.ivRoomVideo:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        if (mData.getAttachment() != null && mData.getAttachment().getMediaUrl() != null) {
                            intent.putExtra("KEY_VIDEO_URI", mData.getAttachment().getMediaUrl());
                        } else {
                            intent.putExtra("KEY_VIDEO_URI", mData.getMediaUrl());
                        }
                        context.startActivity(intent);
                    }
                    break;

                case R.id.llLikeCount:
                    // Opens the reaction list for this post, keyed by its wall post id.
                    Intent intent = new Intent(context, AllNewLikeActivity.class);
                    intent.putExtra("wallPostIdData", mData.getWallpostId());
                    context.startActivity(intent);
                    break;

                case R.id.llComments:
                // The comment button and the comment label both open the comments screen with the
                // post id and the poster's id.
                case R.id.tvComments:
                    Intent i = new Intent(context, AllNewCommentActivity.class);
                    i.putExtra("wallpid", mData.getWallpostId());
                    i.putExtra("userID", mData.getUserId());
                    context.startActivity(i);
                    break;

                // A plain tap resends the user's current reaction, matched case-insensitively, or
                // "Like" when there is none or it is not recognised. Taps within 500 ms of the
                // last accepted tap are dropped. The long-press popup is the way to pick a
                // different reaction.
                case R.id.llLike:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        if (mData.getLoggedInUserReaction() == null || mData.getLoggedInUserReaction().equalsIgnoreCase("Like")) {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, pos, mData);
                        } else if (mData.getLoggedInUserReaction().equalsIgnoreCase("Smiley")) {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", this, pos, mData);
                        } else if (mData.getLoggedInUserReaction().equalsIgnoreCase("Love")) {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", this, pos, mData);
                        } else if (mData.getLoggedInUserReaction().equalsIgnoreCase("Conffeti")) {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", this, pos, mData);
                        } else if (mData.getLoggedInUserReaction().equalsIgnoreCase("Rocket")) {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", this, pos, mData);
                        } else if (mData.getLoggedInUserReaction().equalsIgnoreCase("Clap")) {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", this, pos, mData);
                        } else {
                            callLikeAPI(mData.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, pos, mData);
                        }
                    } else {
                        Utils.getInternetMessage(context);
                    }
                    break;

                case R.id.llShare:
                    // The same post values go into both the dialog's constructor and its arguments
                    // bundle, and "post_share" is passed as the last constructor argument.
                    if (!fragmentActivity.isFinishing()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("wallIdData", mData.getWallpostId());
                        bundle.putString("sharedLink", mData.getShareableLink());
                        bundle.putString("userName", mData.getUserName());
                        bundle.putString("isVerified", mData.getIsverified());
                        bundle.putString("wallType", mData.getWallType());
                        bundle.putString("AttachmentId", mData.getAttachmentId());

                        SharePostDialog sharePostDialog = new SharePostDialog(mData.getWallpostId(), mData.getUserName(), mData.getShareableLink(), mData.getIsverified(), mData.getWallType(), mData.getAttachmentId(), "post_share");
                        sharePostDialog.setArguments(bundle);
                        sharePostDialog.show(fragmentActivity.getSupportFragmentManager(), "SharePost");
                    }
                    break;
            }
        }
    }

    /**
     * Builds an Event from either the root attachment (isShare true) or the attachment, then opens
     * EventDiscDialog with its fields in a bundle. getAttachment() must be non-null, and for
     * shares so must getRootAttachment(). Showing after the activity has saved its state throws
     * IllegalStateException, which is caught, so the tap simply does nothing.
     */
    private void descriptionDialog(MData mData, boolean isShare) {
        Event event = new Event();
        if (isShare) {
            event.setEventId(mData.getAttachment().getRootAttachment().getEventId());
            event.setEventName(mData.getAttachment().getRootAttachment().getEventName());
            event.setHostedBy(mData.getAttachment().getRootAttachment().getHostedBy());
            event.setDescription(mData.getAttachment().getRootAttachment().getDescription());
            event.setChannelName(mData.getAttachment().getRootAttachment().getChannelName());
            event.setEventTime(mData.getAttachment().getRootAttachment().getEventTime());
            event.setEventDate(mData.getAttachment().getRootAttachment().getEventDate());
            event.setEventStatus(mData.getAttachment().getRootAttachment().getEventStatus());
            event.setChannelAccessToken(mData.getAttachment().getRootAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(mData.getAttachment().getRootAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(mData.getAttachment().getRootAttachment().getUpcomingNotificationFlag());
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
            event.setRecordingUrl(mData.getAttachment().getRootAttachment().getRecordingUrl());
            event.setIsRecording(mData.getAttachment().getRootAttachment().getIsRecording());
            event.setIsPublished(mData.getAttachment().getRootAttachment().getIsPublished());

        } else {
            event.setEventId(mData.getAttachment().getEventId());
            event.setEventName(mData.getAttachment().getEventName());
            event.setHostedBy(mData.getAttachment().getHostedBy());
            event.setDescription(mData.getAttachment().getDescription());
            event.setChannelName(mData.getAttachment().getChannelName());
            event.setEventTime(mData.getAttachment().getEventTime());
            event.setEventDate(mData.getAttachment().getEventDate());
            event.setEventStatus(mData.getAttachment().getEventStatus());
            event.setChannelAccessToken(mData.getAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(mData.getAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(mData.getAttachment().getUpcomingNotificationFlag());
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
            event.setRecordingUrl(mData.getAttachment().getRecordingUrl());
            event.setIsRecording(mData.getAttachment().getIsRecording());
            event.setIsPublished(mData.getAttachment().getIsPublished());
        }

        // EventDiscDialog reads these keys. The whole Event also goes in as "PastEventData"
        // through putSerializable, so Event has to remain Serializable.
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

        try {
            EventDiscDialog fragment = new EventDiscDialog(event.getHostedBy());
            fragment.setArguments(bundle);
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(), fragment.getTag());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an Event from the attachment ("LIVE"), the root attachment ("LIVE Root") or the item
     * itself (any other value), then enters the room. With checkUser false it goes straight to
     * joinRoomChannel. With checkUser true, non-hosts go through permissions and joinRoom, while
     * hosts either restore the room they are in or open LiveRoomActivity after the Firebase
     * checks.
     */
    private void eventDataSet(MData mData, boolean checkUser, String eventType) {
        if (eventType.equals("LIVE")) {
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

            if (checkUser) {
                boolean isUser = false;
                try {
                    // anyMatch is true when any host carries the current user's id. A null host
                    // list or host id throws, which is caught and treated as not a host.
                    isUser = event.getHostedBy().stream().anyMatch(hostedBy -> hostedBy.getUserId().equals(Utils.getStringPref(context, Utils.userId)));
                } catch (Exception ignored) {
                }

                if (!isUser) {
                    requestStoragePermission(event);
                } else {
                    // If the stored event model already holds this id, LiveRoomActivity reopens
                    // with "RestoreEvent" instead of joining again.
                    if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
                        Intent intentLive = new Intent(context, LiveRoomActivity.class);
                        intentLive.putExtra("RestoreEvent", "Yes");
                        context.startActivity(intentLive);
                    } else {
                        // Reset before a fresh join, so the "Host" comparisons in the tap handlers
                        // stop matching until something sets it again.
                        App.room_selfUserType = "";
                        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        long count = snapshot.getChildrenCount();
                                        // A detail node with 5000 or more children gets the
                                        // room-limit message; below that, a missing node gets the
                                        // room-ended message. The long count is cast to int before
                                        // the comparison.
                                        if ((int) count < 5000) {
                                            if (snapshot.exists()) {
                                                Intent inten = new Intent(context, LiveRoomActivity.class);
                                                inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                inten.putExtra("EventData", event);
                                                context.startActivity(inten);
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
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
            } else {
                // Without the host check, the RTC engine is created directly.
                joinRoomChannel(event);
            }

        } else if (eventType.equals("LIVE Root")) {
            // Same as the "LIVE" branch, but every field comes from the root attachment, which
            // must be non-null.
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

            if (checkUser) {
                boolean isUser = false;
                try {
                    isUser = event.getHostedBy().stream().anyMatch(hostedBy -> hostedBy.getUserId().equals(Utils.getStringPref(context, Utils.userId)));
                } catch (Exception ignored) {
                }
                if (!isUser) {
                    requestStoragePermission(event);
                } else {
                    if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
                        Intent intentLive = new Intent(context, LiveRoomActivity.class);
                        intentLive.putExtra("RestoreEvent", "Yes");
                        context.startActivity(intentLive);
                    } else {
                        App.room_selfUserType = "";
                        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        long count = snapshot.getChildrenCount();
                                        if ((int) count < 5000) {
                                            if (snapshot.exists()) {
                                                Intent inten = new Intent(context, LiveRoomActivity.class);
                                                inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                inten.putExtra("EventData", event);
                                                context.startActivity(inten);
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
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
            } else {
                joinRoomChannel(event);
            }

        } else {
            // Any other eventType takes the fields from the item itself, as a liveEvent row does.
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

            if (checkUser) {
                boolean isUser = false;
                try {
                    isUser = event.getHostedBy().stream().anyMatch(hostedBy -> hostedBy.getUserId().equals(Utils.getStringPref(context, Utils.userId)));
                } catch (Exception ignored) {
                }

                if (!isUser) {
                    requestStoragePermission(event);
                } else {
                    if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
                        Intent intentLive = new Intent(context, LiveRoomActivity.class);
                        intentLive.putExtra("RestoreEvent", "Yes");
                        context.startActivity(intentLive);
                    } else {
                        App.room_selfUserType = "";
                        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        long count = snapshot.getChildrenCount();
                                        if ((int) count < 5000) {
                                            if (snapshot.exists()) {
                                                Intent inten = new Intent(context, LiveRoomActivity.class);
                                                inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                inten.putExtra("EventData", event);
                                                context.startActivity(inten);
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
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
            } else {
                joinRoomChannel(event);
            }
        }
    }

    /**
     * Shows the loader and asks the server whether this user has paid for the room. A success with
     * status 1 joins, and a success with any other status only closes the loader. An error
     * response carries a JSON body whose errors.error text chooses the next step.
     */
    private void checkPayment(final Event event, String eventID, String userId, String accessToken) {
        loadingDialog.showLoadingDialog();
        apiService.checkStripePayment(ApiClient.API_ENV, accessToken, eventID, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if ((response.body() != null ? response.body().getStatus() : 0) == 1) {
                        joinRoom(event);
                    }
                } else {
                    // Only error_code 400 is acted on. "InApp Payment not completed." starts Play
                    // Billing after 1000 ms, and "InAppPayment not completed." or "Payment not
                    // completed." opens the Stripe token dialog. Otherwise a roomId or error
                    // message is toasted. The comparisons are exact, so different wording falls to
                    // the generic toast, and an errors object without "error" throws
                    // JSONException.
                    String s = null;
                    try {
                        s = "" + response.errorBody().string();
                        JSONObject jsnoDataObj = new JSONObject(s);
                        int status = jsnoDataObj.getInt("error_code");
                        if (status == 400) {
                            JSONObject errors = jsnoDataObj.getJSONObject("errors");
                            if (errors.getString("error").equals("InApp Payment not completed.")) {
                                // eID and eventData are set inside the delayed task, just before
                                // billing connects, so the purchase listener sees this room.
                                new Handler().postDelayed(() -> {
                                    eID = event.getEventId();
                                    eventData = event;
                                    connectToGooglePlayBilling(event.getInAppProductId());
                                }, 1000);
                            } else if (errors.getString("error").equals("InAppPayment not completed.")) {
                                StripeTokenDialog fragment = new StripeTokenDialog(event, context);
                                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), fragment.getTag());
                            } else if (errors.getString("error").equals("Payment not completed.")) {
                                StripeTokenDialog fragment = new StripeTokenDialog(event, context);
                                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), fragment.getTag());
                            } else if (errors.has("roomId")) {
                                Toast.makeText(context, errors.getString("roomId"), Toast.LENGTH_SHORT).show();
                            } else if (errors.has("error")) {
                                Toast.makeText(context, errors.getString("error"), Toast.LENGTH_SHORT).show();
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
                // A network failure closes the loader without any message.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Reports a completed Play purchase to the server with the purchase JSON, a status text and
     * the currency; a success with status 1 enters the room.
     */
    private void inappPayment(Event event, String d_token, String eventId, String productId, String purchaseJson, String paymentStatus, String formatCurrency) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, d_token, eventId, productId, purchaseJson, paymentStatus, formatCurrency, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if ((response.body() != null ? response.body().getStatus() : 0) == 1) {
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
     * Marks the user as in a room and creates the RTC engine with the app id resource and the
     * shared App.mRtcEventHandler. Creation errors are logged.
     */
    private void joinRoomChannel(final Event event) {
        try {
            isRoomJoined = true;
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), context.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance wrapper around leaveChannel that logs any exception it throws.
     */
    public void leftRoomCallClicked() {
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only after an accepted hold-to-listen press. The channel is left and the playback
     * volume set on the live engine first, then the field is cleared and the static
     * RtcEngine.destroy releases it; the engine cannot be used after destroy.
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
     * Consumes the purchase, which in Play Billing lets the same product be bought again, then
     * reports it to the server on the UI thread. The SKU list's text form loses its brackets, so
     * [abc] becomes abc and two SKUs become "a, b". A non-OK consume result reports nothing.
     */
    void handlePurchase(final Purchase purchase, String eid, final Event event) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                fragmentActivity.runOnUiThread(() -> {
                    Toast.makeText(fragmentActivity, "Product Purchased!", Toast.LENGTH_LONG).show();
                    inappPayment(event, Utils.getStringPref(fragmentActivity, Utils.access_token), eid, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Connects the billing client and fetches the product when setup succeeds. A disconnect
     * retries at once with the same product id, and a non-OK setup result stops there.
     */
    private void connectToGooglePlayBilling(String p_id) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(p_id);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling(p_id);
            }
        });
    }

    /**
     * Queries a single in-app SKU, keeps the first result's price for the currency code, and opens
     * the purchase screen. Results then arrive at the listener set in the constructor. An error or
     * empty result does nothing.
     */
    private void getProductDetails(String p_id) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(p_id)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                SkuDetails s = skuDetailsList.get(0);
                strCurrencyCode = s.getPrice();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(s).build();
                billingClient.launchBillingFlow(fragmentActivity, flowParams);
            }
        });
    }

    /**
     * If the stored event model already refers to this room, LiveRoomActivity reopens with
     * "RestoreEvent". Otherwise App.room_selfUserType is reset, and the room opens only if its
     * Firebase detail node exists and has fewer than 5000 children, started with
     * FLAG_ACTIVITY_NEW_TASK and the Event as "EventData".
     */
    private void joinRoom(final Event event) {
        if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
            Intent intentLive = new Intent(context, LiveRoomActivity.class);
            intentLive.putExtra("RestoreEvent", "Yes");
            context.startActivity(intentLive);
        } else {
            App.room_selfUserType = "";
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            long count = snapshot.getChildrenCount();
                            if ((int) count < 5000) {
                                if (snapshot.exists()) {
                                    Intent inten = new Intent(context, LiveRoomActivity.class);
                                    inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    inten.putExtra("EventData", event);
                                    context.startActivity(inten);
                                } else {
                                    Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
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
     * Sends the reaction name for the post, then copies the returned likes, comments, top
     * reactions and the user's own reaction into the item and redraws this holder's footer the
     * same way binding does. A non-successful response, or status other than 1, changes nothing,
     * and network failures are silent.
     */
    private void callLikeAPI(String wallpostId, String userId, final String attr_emoji, final AllCommentLikeClass mHolder, final int pos, final MData mData) {

        apiService.setAllWallLike(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), wallpostId, attr_emoji, userId).enqueue(new Callback<WallLikeModel>() {
            @Override
            public void onResponse(Call<WallLikeModel> call, Response<WallLikeModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getStatus() == 1) {

                        WallLikes wallLikes = response.body().getData();
                        mData.setLikes(wallLikes.getLikes());
                        mData.setComments(wallLikes.getComments());
                        mData.setTopReactions(wallLikes.getTopReactionsData());
                        mData.setLoggedInUserReaction(wallLikes.getLoggedInUserReaction());

                        // Puts the same object back at the tapped position in the static list.
                        mDataList.set(pos, mData);

                        // Clears four preference entries under the Utils LIVE_* keys after every
                        // successful reaction.
                        Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                        Utils.removeStringPref(context, Utils.LIVE_PAGE_ACTIVITY);
                        Utils.removeStringPref(context, Utils.LIVE_PAGE);
                        Utils.removeStringPref(context, Utils.LIVE_FEED);

                        mHolder.tvlikeData.setText("" + mData.getLikes());
                        mHolder.tvComments.setText(mData.getComments() + " Comments");

                        // The returned reaction must be non-null here. An empty value redraws the
                        // gray "Like" state, and anything else is shown through App.emojiSet as
                        // "Reacted".
                        if (!mData.getLoggedInUserReaction().equals("")) {
                            App.emojiSet(mData.getLoggedInUserReaction(), mHolder.ivULikes, context);
                            mHolder.tvReaction.setText("Reacted");
                            if (App.ThemeCheck(context)) {
                                Tvg.change(mHolder.tvReaction, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
                            } else {
                                Tvg.change(mHolder.tvReaction, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
                            }
                        } else {
                            mHolder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                            mHolder.tvReaction.setText("Like");
                            mHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                        }

                        // The returned top reactions must be non-null. One or more reactions show
                        // the count and icons and trigger a 100 ms vibration. None hides the count
                        // with INVISIBLE, which keeps its space, where binding uses GONE.
                        if (mData.getTopReactions().size() != 0) {
                            mHolder.llLikeCount.setVisibility(View.VISIBLE);
                            if (mData.getTopReactions().size() >= 2) {
                                mHolder.ivGroup1.setVisibility(View.VISIBLE);
                                mHolder.ivGroup2.setVisibility(View.VISIBLE);
                                App.emojiSet(mData.getTopReactions().get(0), mHolder.ivGroup1, context);
                                App.emojiSet(mData.getTopReactions().get(1), mHolder.ivGroup2, context);
                            } else {
                                mHolder.ivGroup1.setVisibility(View.VISIBLE);
                                mHolder.ivGroup2.setVisibility(View.GONE);
                                App.emojiSet(mData.getTopReactions().get(0), mHolder.ivGroup1, context);

                            }
                            Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(100);

                        } else {
                            mHolder.llLikeCount.setVisibility(View.INVISIBLE);
                            mHolder.tvlikeData.setText("");
                            mHolder.ivGroup1.setVisibility(View.GONE);
                            mHolder.ivGroup2.setVisibility(View.GONE);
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
     * Draws the description-audio icon on playingHolder in the current theme's style;
     * playingHolder must be non-null.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(context)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }

    }

    /**
     * Resets the active row's icon, releases the description player, and clears the field and
     * playingPosition. With no player it only resets the icon and position.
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
     * Idle icon for a row's description-audio button, chosen by theme.
     */
    public static void changebackgroundthemeunplaying(AllCommentLikeClass holder) {

        if (App.ThemeCheck(context)) {
            holder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        } else {
            holder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }
    }

    /**
     * Shows pause while the player is playing and play otherwise, including while it is still
     * preparing.
     */
    private void updatePlayingViewDark() {
        if (player != null && player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    public static void updatePlayingView() {
        if (player != null && player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }
    }

    /**
     * Creates a player for the audio description of the item at the given position and prepares it
     * asynchronously, so the UI thread does not block. In a room, the room volume drops before
     * playback and returns on completion, which also releases the player. Errors such as a bad URL
     * are logged, leaving a player that never starts.
     */
    private void startMediaPlayer(final int playingPosition) {
        player = new MediaPlayer();
        try {
            player.setDataSource(mDataList.get(playingPosition).getAudioDescriptionUrl());

            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });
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
     * Post-audio version of startMediaPlayer. It vibrates, creates a player on the URL and lowers
     * the room volume if in a room. On completion it restores the volume and releases the player;
     * once prepared, it starts and redraws.
     */
    private void startNormalURLPlayer(String audioUrl) {
        playerNormal = new MediaPlayer();
        setVibrator();
        try {
            playerNormal.setDataSource(audioUrl);

            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            playerNormal.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseNormalPlayer();
            });
            playerNormal.setOnPreparedListener(mp -> {
                mp.start();
                changeBackPlayingNormalAudio();
            });
            playerNormal.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While playing, Glide loads the wave drawable into the icon; otherwise the static play-wave
     * icon is set.
     */
    private void updateNormalPlayingViewDark() {
        if (playerNormal != null && playerNormal.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivNormalAudioPlay);
        } else {
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }

    }


    public void updateNormalPlayingView() {
        if (playerNormal != null && playerNormal.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivNormalAudioPlay);

        } else {
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }

    }

    /**
     * Idle icon for a row's post-audio bar; it is static so the static release method can call it.
     */
    public static void changeBackPlayingNormal(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            holder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Resets the active row's post-audio icon, releases playerNormal, and clears it and
     * playingPosition.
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
     * Theme-aware redraw of the active row's post-audio icon; playingHolder must be non-null.
     */
    public void changeBackPlayingNormalAudio() {
        if (App.ThemeCheck(context)) {
            updateNormalPlayingViewDark();
        } else {
            updateNormalPlayingView();
        }

    }

    /**
     * Sharer-audio player with the same life cycle as startNormalURLPlayer: vibrate, duck the room
     * volume, start when prepared, then restore the volume and release on completion.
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
     * While playing, Glide loads the wave drawable into the share icon; otherwise the static
     * play-wave icon is set.
     */
    private void updateSharePlayingViewDark() {
        if (playerShare != null && playerShare.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivShareAudioPlay);
        } else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }

    }


    public void updateSharePlayingView() {
        if (playerShare != null && playerShare.isPlaying()) {
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivShareAudioPlay);

        } else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }

    }

    /**
     * Idle icon for a row's sharer-audio bar; it is static so releaseSharePlayer can call it.
     */
    public static void changeBackPlayingShare(AllCommentLikeClass holder) {
        if (App.ThemeCheck(context)) {
            holder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            holder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Resets the active row's share icon, releases playerShare, and clears it and playingPosition.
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
     * Theme-aware redraw of the active row's share icon; playingHolder must be non-null.
     */
    public void changeBackPlayingShareAudio() {
        if (App.ThemeCheck(context)) {
            updateSharePlayingViewDark();
        } else {
            updateSharePlayingView();
        }

    }

    //live room data
    public static void applyLiveRoomData(AllCommentLikeClass itemViewHolder, List<HostedBy> hostedByLive) {
        // Draws up to three speaker avatars on a live attachment card. With 5 speakers, the first
        // three pictures go to ivLive3, ivLive2 and ivLive1, ivLive3 is hidden, and the counter
        // reads "+3" (5 − 2). With exactly 3 all three show. With 2, the first goes to ivLive2 and
        // the second to ivLive1, and with 1 only ivLive1 shows. An empty list changes nothing.
        if (hostedByLive.size() != 0) {
            if (hostedByLive.size() > 3) {
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(0).getProfilePicture(), itemViewHolder.ivLive3);
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(1).getProfilePicture(), itemViewHolder.ivLive2);
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(2).getProfilePicture(), itemViewHolder.ivLive1);
                itemViewHolder.tvLiveCount.setText("+" + (hostedByLive.size() - 2));
                itemViewHolder.rlliveData.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive1.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive2.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive3.setVisibility(View.GONE);
            } else if (hostedByLive.size() == 3) {
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(0).getProfilePicture(), itemViewHolder.ivLive3);
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(1).getProfilePicture(), itemViewHolder.ivLive2);
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(2).getProfilePicture(), itemViewHolder.ivLive1);
                itemViewHolder.rlliveData.setVisibility(View.GONE);
                itemViewHolder.ivLive1.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive2.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive3.setVisibility(View.VISIBLE);
            } else if (hostedByLive.size() == 2) {
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(0).getProfilePicture(), itemViewHolder.ivLive2);
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(1).getProfilePicture(), itemViewHolder.ivLive1);
                itemViewHolder.rlliveData.setVisibility(View.GONE);
                itemViewHolder.ivLive1.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive2.setVisibility(View.VISIBLE);
                itemViewHolder.ivLive3.setVisibility(View.GONE);
            } else {
                itemViewHolder.ivLive2.setVisibility(View.GONE);
                itemViewHolder.ivLive3.setVisibility(View.GONE);
                itemViewHolder.rlliveData.setVisibility(View.GONE);
                itemViewHolder.ivLive1.setVisibility(View.VISIBLE);
                Profile_size_corner.Speakers_corner(context, hostedByLive.get(0).getProfilePicture(), itemViewHolder.ivLive1);
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, so 70 dp at density 2.0 gives 140 px, and
     * applies the result to the avatar. Posting to a Handler defers the change until after the
     * current bind returns, and the avatar must have layout params by then.
     */
    public void applyProfilesize(AllCommentLikeClass mHolder, int size) {
        new Handler().post(() -> {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
            mHolder.iv_profile.getLayoutParams().height = pixels;
            mHolder.iv_profile.getLayoutParams().width = pixels;
            mHolder.iv_profile.requestLayout();
        });
    }

    /**
     * Checks once that the room's detail node exists, then keeps a live listener on the room's
     * member node under Utils.firebaseRootEN. Any earlier subscription on this holder is removed
     * first, so a recycled holder follows one room at a time. Each update rebuilds the non-guest
     * speaker list and redraws the avatars. The reference and listener are also stored in App's
     * static fields, which later calls overwrite.
     */
    public static void CheckRoomisLive(AllCommentLikeClass itemViewHolder, String eventID) {
        // One list per subscription; the listener captures it and reuses it across updates.
        List<HostedBy> hostedByLive = new ArrayList<>();
        if (eventID != null) {
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventID)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                if (itemViewHolder.liveMembersRef != null) {
                                    itemViewHolder.liveMembersRef.removeEventListener(itemViewHolder.liveMembersListener);
                                }
                                if (eventID != null) {
                                    App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN)
                                            .child(eventID);
                                }
                                App.Home_EventListener_live_room = new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot ds1) {
                                        // Updates for any other key are ignored. The list is
                                        // cleared and refilled on each change, so removed members
                                        // disappear from the avatars.
                                        if (ds1.exists() && ds1.getKey().equals(eventID)) {
                                            hostedByLive.clear();
                                            try {
                                                for (DataSnapshot ds2 : ds1.getChildren()) {
                                                    try {
                                                        RoomEventFb eventFB = ds2.getValue(RoomEventFb.class);
                                                        // Members whose user type equals the guest key are
                                                        // left out, so only the others appear as speakers. A
                                                        // child that fails to map is logged and skipped.
                                                        if (eventFB != null && !eventFB.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                            HostedBy host = new HostedBy(eventFB.userID,
                                                                    eventFB.firstName, eventFB.lastName,
                                                                    "", eventFB.userProfile, "");
                                                            hostedByLive.add(host);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            applyLiveRoomData(itemViewHolder, hostedByLive);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                };
                                App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);
                                itemViewHolder.liveMembersRef = App.Home_mDatabase_live_room;
                                itemViewHolder.liveMembersListener = App.Home_EventListener_live_room;
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
        }
    }

}
