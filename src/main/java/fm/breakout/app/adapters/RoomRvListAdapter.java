/*
 * Shows a list of audio rooms as cards and gives each card three ways in: hold to preview the room
 * live, play its audio description, or tap join. Holding the card creates an RTC engine in
 * joinRoomChannel and joins the room's channel with the local stream muted, and releasing it
 * destroys the engine in leaveChannel. The description clips share one static MediaPlayer, tracked
 * by playingPosition and playingHolder. Joining first reads the room's node in Firebase, then
 * either asks for permissions and opens LiveRoomActivity, or checks payment with the server. An
 * unpaid room leads either to a StripeTokenDialog or to a Play Billing chain: connect, query the
 * product, launch the flow, consume the purchase, report it through inappPayment, then join. The
 * player, engine, activity and room name are static, so every instance and static caller shares
 * them, and the most recently built adapter's activity is the one they all use.
 */
package fm.breakout.app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.fragments.FragmentCallback;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomRvListAdapter extends RecyclerView.Adapter<RoomRvListAdapter.UserListDataClass> {

    /**
     * Called with the row's position when the "explore more" label on the last row is tapped.
     */
    public FragmentCallback callback;
    /**
     * Rows are bound straight from this list, and positions captured in the touch listeners index
     * into it.
     */
    private List<Event> eventsList;
    /**
     * The single description player shared across all rows and adapter instances; it is null
     * whenever no clip is loaded, and releaseMediaPlayer sets it back to null.
     */
    public static MediaPlayer player;
    /**
     * Static, so each constructor call overwrites it for every instance and for the static helpers
     * below.
     */
    public static Activity mCtx;
    /**
     * playingHolder is the view holder currently showing the play or pause icon, and
     * playingPosition is its adapter position, with -1 meaning no clip is loaded.
     */
    public static UserListDataClass playingHolder;
    public static int playingPosition;
    CallApi apiService;
    BillingClient billingClient;
    /**
     * strCurrencyCode keeps the formatted price returned by SkuDetails.getPrice for the later
     * server report; eID and eventData remember which event a pending purchase is for, because the
     * purchases listener built in the constructor only receives purchases.
     */
    String strCurrencyCode, eID;
    Event eventData;
    public static String playfile, playaudiofile;
    /**
     * The preview engine, created on each press in joinRoomChannel and destroyed and cleared in
     * leaveChannel.
     */
    public static RtcEngine mRtcEngine;
    /**
     * isSpeakButtonLongPressed is true from a press that started a preview until leaveChannel
     * runs, and leaveChannel does nothing unless it is set.
     */
    public static boolean isSpeakButtonLongPressed, isRoomJoined;
  
    /**
     * The event name saved in preferences; a non-empty value means the user is already in a live
     * room, which blocks previews and clip playback and makes clip playback duck the room volume.
     */
    public static String roomName = "";
    LoadingDialog loadingDialog;
    boolean flag = false;


    /**
     * Builds the billing client once per adapter; the connection itself is only started later by
     * connectToGooglePlayBilling.
     */
    public RoomRvListAdapter(Activity mCtx, List<Event> eventsList, FragmentCallback callback) {
        this.mCtx = mCtx;
        this.eventsList = eventsList;
        this.apiService = ApiClient.getClient().create(CallApi.class);
        this.playingPosition = -1;
        this.callback = callback;
        loadingDialog = new LoadingDialog(mCtx);

        billingClient = BillingClient.newBuilder(mCtx)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {

                    // Only an OK result with a list is processed: each purchase that is PURCHASED
                    // and not yet acknowledged is consumed through handlePurchase while the device
                    // is online, and pending or acknowledged purchases are skipped.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                        handlePurchase(purchase, eID, eventData);
                                    }
                                }
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Cancellation and already-owned results only show a toast; the room is
                        // not joined.
                        mCtx.runOnUiThread(() -> Toast.makeText(mCtx, "Purchase Cancelled", Toast.LENGTH_SHORT).show());

                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        mCtx.runOnUiThread(() -> Toast.makeText(mCtx, "Already Purchased", Toast.LENGTH_SHORT).show());
                    } else {
                        // Any other response code shows the billing library's debug message as is.
                        mCtx.runOnUiThread(() -> Toast.makeText(mCtx, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show());
                    }
                }).build();
    }

    /**
     * Ends a hold-to-listen preview. The flags are cleared before leaving, the playback volume is
     * set to App.room_Volume_0, and the engine is destroyed so the next press builds a fresh one;
     * with no active press or no engine it does nothing.
     */
    public static void leaveChannel() {

        if (isSpeakButtonLongPressed && Utils.IsNotNull(mRtcEngine)) {
            isSpeakButtonLongPressed = false;
            isRoomJoined = false;
            mRtcEngine.leaveChannel();
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
            mRtcEngine = null;
            RtcEngine.destroy();
        }

    }


    /**
     * Does nothing without a player; otherwise it restores the room volume when a room name is set
     * and releases the clip through releaseMediaPlayer.
     */
    public static void stopPlayer() {
        if (player != null) {
            if (!roomName.equalsIgnoreCase("")){
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            releaseMediaPlayer();
        }
    }


    /**
     * Puts the idle description icon for the current theme on the given row; it is used both for
     * newly bound rows and for the row that stops playing.
     */
    public static void changebackgroundthemeunplaying(UserListDataClass uldc) {
        if (App.ThemeCheck(mCtx)) {
            uldc.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            uldc.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Light-theme icon for the playing row: pause while the player runs, the idle icon otherwise,
     * such as while a clip is still preparing. Both player and playingHolder must be non-null.
     */
    public static void updatePlayingView() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Resets the icon of the playing row and restores room volume when the user is in a room. The
     * player, whether playing, paused or completed, is released and the position reset.
     */
    public static void releaseMediaPlayer() {
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        if (!roomName.equalsIgnoreCase("")){
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        // The position is reset only when a player existed, so a call with no player leaves
        // playingPosition as it was.
        if (player != null) {
            player.release();
            player = null;
            playingPosition = -1;
        }
    }

    @Override
    public UserListDataClass onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and RecyclerView attaches the view itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.room_list_row, parent, false);
        return new UserListDataClass(view);
    }


    @Override
    public void onBindViewHolder(UserListDataClass holder, int position) {

        // Every visibility set below has a matching reset branch, because holders are reused and
        // would otherwise keep the state of the row they showed before.
        Event event = eventsList.get(position);

        holder.lay_room_type.setVisibility(View.GONE);

        // Raises the hold-to-listen view above overlapping siblings so it is drawn on top and gets
        // the touches.
        holder.holdtolisten_txt.bringToFront();

        holder.grouptitle.setText(event.getEventName());

        holder.eventDesc.setText(event.getDescription());

        // Hidden first and shown only when the event has a non-empty interest list, with a fresh
        // adapter each bind.
        holder.caltegory_list.setVisibility(View.GONE);
        if (Utils.IsNotNull(event.getEventInterest())) {
            if (event.getEventInterest().size() != 0) {
                holder.caltegory_list.setVisibility(View.VISIBLE);
                ReInterestRoomAdapter eventInterest = new ReInterestRoomAdapter(mCtx, event.getEventInterest());
                holder.caltegory_list.setAdapter(eventInterest);
            }
        }

        // Refreshed on every bind so the touch and click handlers see whether the user has since
        // joined or left a room.
        roomName = Utils.getStringPref(mCtx, Utils.event_name);

        App.speakerLiveList_withName(event.getHostedByLive(), mCtx, holder.groupidiv1, holder.groupidiv2, holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, true, true, event.getTotalUser_withGuest());


        // The total is a numeric string that is parsed twice; "0" hides the label, "1" reads "1"
        // plus the singular string, and "3" reads "3" plus the plural string.
        if (Integer.parseInt(event.getTotalUser()) != 0) {
            holder.usertotaltv.setVisibility(View.VISIBLE);
            if (Integer.parseInt(event.getTotalUser()) > 1) {
                holder.usertotaltv.setText(event.getTotalUser() + " " + mCtx.getString(R.string.speakers));
            } else {
                holder.usertotaltv.setText(event.getTotalUser() + " " + mCtx.getString(R.string.speaker));
            }

        } else {
            holder.usertotaltv.setVisibility(View.GONE);
        }
 
        if (event.getEventType() != null) {
            App.CheckRoomType(mCtx, event.getEventType(), holder.tv_roomgls, holder.ivRooType);
        }

        // The description button appears only for a non-null, non-empty audio URL.
        if (event.getAudioDescriptionUrl() != null && !event.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }

        // The row at playingPosition adopts this holder as playingHolder, so a clip that keeps
        // playing while its row scrolls away and back updates the holder now on screen.
        if (position == playingPosition) {
            playingHolder = holder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(holder);
        }

        // Room type "0" gets the plain card with hold-to-listen visible; "1" to "5" get the
        // premium card and branded background with hold-to-listen hidden; any other value changes
        // neither.
        switch (event.getRoomType()) {

            case "0":
                holder.llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.re_card_bg_light_20_corners));
                holder.holdtolisten_txt.setVisibility(View.VISIBLE);
                holder.llPremumHold.setVisibility(View.GONE);
                break;

            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                holder.llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));
                holder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                holder.holdtolisten_txt.setVisibility(View.GONE);
                break;
        }

        //Show explore more option at last position
        if ((position) == (eventsList.size() - 1)) {
            holder.tv_explore_more.setVisibility(View.VISIBLE);
        } else {
            holder.tv_explore_more.setVisibility(View.GONE);

        }
        // A null tag hides the label, but an empty string still shows it.
        if (event.getRoomTag() != null) {
            holder.tv_roomTag.setVisibility(View.VISIBLE);
            holder.tv_roomTag.setText(event.getRoomTag());
        } else {
            holder.tv_roomTag.setVisibility(View.GONE);
        }

        // Cancels the timer left on a reused holder so it cannot keep flipping views for a
        // different row.
        if (holder.interestTimer != null) {
            holder.interestTimer.cancel();
            holder.interestTimer = null;
        }
        // With interests and a tag, the interest list and the trending strip take turns in the
        // same spot.
        if (Utils.IsNotNull(event.getEventInterest()) && Utils.IsNotNull(event.getRoomTag())) {
            if (event.getEventInterest().size() != 0) {
                Animation animSlideDown = AnimationUtils.loadAnimation(mCtx, R.anim.top_bottom_room);
                // Ticks every 2000 ms for 80000 ms, the first tick firing on start, so the two
                // views swap roughly 40 times and then stay as the last tick left them.
                holder.interestTimer = new CountDownTimer(80000, 2000) {

                    public void onTick(long millisUntilFinished) {

                        // The trending strip's current visibility decides the swap: each tick
                        // shows one view, hides the other and slides the shown one in.
                        if (holder.lv_tranding.getVisibility() == View.GONE) {

                            holder.lv_tranding.setVisibility(View.VISIBLE);
                            holder.caltegory_list.setVisibility(View.GONE);
                            holder.lv_tranding.startAnimation(animSlideDown);
                        } else {
                            holder.lv_tranding.setVisibility(View.GONE);
                            holder.caltegory_list.setVisibility(View.VISIBLE);
                            holder.caltegory_list.startAnimation(animSlideDown);
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        } else if (Utils.IsNotNull(event.getRoomTag())) {
            holder.tv_roomTag.setVisibility(View.VISIBLE);
            holder.lv_tranding.setVisibility(View.VISIBLE);
        } else {
            holder.lv_tranding.setVisibility(View.GONE);
        }

        // The branded area is hidden only when tagline, logo and brand name are all empty; all
        // three getters must return non-null values here.
        if (event.getTagline().equalsIgnoreCase("") && event.getBrandlogo().equalsIgnoreCase("") && event.getBrandName().equalsIgnoreCase("")) {
            holder.bradedViewll.setVisibility(View.GONE);
            holder.layout_hide_view.setVisibility(View.VISIBLE);
        } else {
            holder.layout_hide_view.setVisibility(View.GONE);
            holder.bradedViewll.setVisibility(View.VISIBLE);
            holder.brandedll.setVisibility(View.VISIBLE);
            if (!event.getTagline().equalsIgnoreCase("")) {
                holder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                holder.brand_tag_line_txt.setText(event.getTagline());
            } else {
                holder.brand_tag_line_txt.setVisibility(View.GONE);

            }

            if (!event.getBrandName().equalsIgnoreCase("")) {
                holder.brandNameText.setVisibility(View.VISIBLE);
                holder.brandNameText.setText(event.getBrandName());

            } else {
                holder.brandNameText.setVisibility(View.GONE);
            }
            Profile_size_corner.User_Profile_corner_size_10(mCtx, event.getBrandlogo(), holder.brand_LogoIv);

        }


        // Hold-to-listen: a press joins the room's channel for a muted preview and the release
        // leaves it.
        holder.holdtolisten_txt.setOnTouchListener((v, event1) -> {

            switch (event1.getAction()) {

                // The preview starts only when online and not already in a room; any description
                // clip is released first so the two audio sources do not overlap.
                case MotionEvent.ACTION_DOWN:

                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (Utils.getStringPref(mCtx, Utils.event_name).equals("")) {
                            releaseMediaPlayer();
                            isSpeakButtonLongPressed = true;
                            Vibrator vibrator = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            try {
                                // position is the one captured at bind time; if it now falls
                                // outside the list, the exception is logged and no channel is
                                // joined.
                                joinRoomChannel(eventsList.get(position));
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mCtx, mCtx.getText(R.string.already_in_room), Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Consuming ACTION_DOWN is what makes the view deliver the later UP or CANCEL
                    // events of the same gesture to this listener.
                    return true;

                case MotionEvent.ACTION_UP:
                // CANCEL counts as a release, so a gesture the parent takes over for scrolling
                // also ends the preview.
                case MotionEvent.ACTION_CANCEL:

                    // The release leaves the channel only if the press actually started a preview.
                    if (isSpeakButtonLongPressed) {
                        Vibrator vibrator = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);

                        try {
                            leftRoomCallClicked(eventsList.get(position));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return false;
        });
        //Join room on button call
        holder.join_room.setOnClickListener(v -> {
            if (Utils.IsNotNull(mCtx)) {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // The join button stays disabled for 1.5 s to block repeated taps while the
                    // lookup runs.
                    holder.join_room.setEnabled(false);
                    // Runs on the main thread, so the button comes back after 1500 ms whatever the
                    // lookup does.
                    new Handler().postDelayed(() -> holder.join_room.setEnabled(true), 1500);
                    // A single read of the room's detail node in Firebase decides whether the join
                    // can go ahead.
                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // A node with 5000 or more children shows the room-limit message;
                            // below that, a missing node means the room has ended.
                            if ((int) dataSnapshot.getChildrenCount() < 5000) {

                                if (dataSnapshot.exists()) {
                                    // Room type "0", or a user whose stored type is "Host", goes
                                    // straight to permissions and joinRoom; types "2" to "5" go
                                    // through checkPayment; type "1" or any other value does
                                    // nothing.
                                    if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                        requestStoragePermission(event);
                                    } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {

                                            // Both the user id and the access token are read from
                                            // preferences when the tap is handled.
                                            checkPayment(event, event.getEventId(), Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId), Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token));

                                    }

                                } else {
                                    Toast.makeText(mCtx.getApplicationContext(), mCtx.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {


                            // A cancelled read only shows the database error message.
                            Toast.makeText(mCtx.getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        holder.tv_explore_more.setOnClickListener(v -> {
            // The position passed is the last index, because the label is visible only on the last
            // row.
            callback.doSomething(position);
        });

    }


    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    /**
     * Recycled holders are detached, so their toggle timer is stopped here as well as on the next
     * bind.
     */
    @Override
    public void onViewRecycled(@NonNull UserListDataClass holder) {
        super.onViewRecycled(holder);
        if (holder.interestTimer != null) {
            holder.interestTimer.cancel();
            holder.interestTimer = null;
        }
    }

    /**
     * Any exception from leaveChannel is logged here, so it never reaches the touch listener. The
     * event argument is not read.
     */
    public void leftRoomCallClicked(Event event) {
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens LiveRoomActivity. If the saved event model has the same id, the activity is told
     * through RestoreEvent to restore that room; otherwise the stored user type is cleared and the
     * event is passed in.
     */
    private void joinRoom(Event event) {
        Intent i = new Intent(mCtx, LiveRoomActivity.class);
        if (String.valueOf(Utils.getEventModel(mCtx).getEventId()).equals(event.getEventId())) {
            i.putExtra("RestoreEvent", "Yes");
        } else {
            App.room_selfUserType = "";
            if (mCtx != null) {
                // The new-task flag and event extra are set only when joining a different room;
                // the restore path launches without them.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("EventData", event);
            }
        }

        mCtx.startActivity(i);
        // Zero enter and exit animations make the room screen appear with no transition.
        mCtx.overridePendingTransition(0, 0);
    }

      /**
       * The engine joins as a broadcaster in the live broadcasting profile but mutes its own
       * stream, so the user hears the room without being heard. Speakerphone is on and playback
       * starts at App.room_Volume_Mex.
       */
      private void joinRoomChannel(Event event) {
        try {

            // The flag is set before the engine is built, so it stays true even if a step below
            // throws.
            isRoomJoined = true;

            ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
            channelMediaOptions.autoSubscribeAudio = true;
            channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            channelMediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;

            // A new engine is created on every press; leaveChannel destroys it again on release.
            mRtcEngine = RtcEngine.create(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);

            mRtcEngine.enableAudio();

            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY,3);
            mRtcEngine.setHighQualityAudioParameters(true, true, true);

            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_Mex);
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(true);

            mRtcEngine.enableAudioQualityIndication(true);

            // The stored user id must parse as an int; otherwise the catch below logs it and the
            // channel is never joined.
            mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref(mCtx, Utils.userId)), 100);
            // The room's channel name and access token come from the event, and the local user id
            // is given as 0.
            mRtcEngine.joinChannel(event.getChannelAccessToken(), event.getChannelName(), 0, channelMediaOptions);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Caches each row's views once and handles clicks on the description play button.
     */
    public class UserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView grouptitle, tv_explore_more, tv_explore_message, join_room, tv_spaker_name, tv_other_user;

        LinearLayout layout_hide_view;
        public TextView eventDesc;
        public TextView usertotaltv;
        public ImageView playaudiodesc;
        public ImageView stopplayaudiodesc;
        CircleImageView groupidiv1;
        CircleImageView groupidiv2;
        CircleImageView groupidiv3;
        public TextView tv_roomgls;
        public ImageView ivRooType;
        RelativeLayout relative;
        public TextView tvCount;
        RecyclerView caltegory_list;
        LinearLayout lv_tranding, llPremum, llPremumHold, holdtolisten_txt;
        public LinearLayout brandedll;
        public LinearLayout bradedViewll;

        public ImageView brand_LogoIv;
        public TextView brandNameText;
        public TextView brand_tag_line_txt;
        public TextView tv_roomTag;

        LinearLayout lay_room_type;
        /**
         * Owned by onBindViewHolder and onViewRecycled, which cancel it and set it to null before
         * any reuse.
         */
        CountDownTimer interestTimer;

        public UserListDataClass(View itemView) {
            super(itemView);

            tv_roomgls = itemView.findViewById(R.id.tv_room_type);
            ivRooType = itemView.findViewById(R.id.ivRooType);
            brandedll = itemView.findViewById(R.id.brand_layout);
            grouptitle = itemView.findViewById(R.id.groupnameid);
            tv_explore_more = itemView.findViewById(R.id.tv_explore_more);
            tv_explore_message = itemView.findViewById(R.id.tv_explore_message);
            join_room = itemView.findViewById(R.id.join_room);
            tv_spaker_name = itemView.findViewById(R.id.tv_spaker_name);
            tv_other_user = itemView.findViewById(R.id.tv_other_user);
            layout_hide_view = itemView.findViewById(R.id.layout_hide_view);
            caltegory_list = itemView.findViewById(R.id.caltegory_list);
            lv_tranding = itemView.findViewById(R.id.lv_tranding);
            // Interests are laid out in a single horizontal row.
            caltegory_list.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.HORIZONTAL, false));
            eventDesc = itemView.findViewById(R.id.eventDesc);

            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Asking the parent not to intercept lets the description scroll on its own inside the
            // scrolling list; returning false leaves the scroll handling to the movement method.
            eventDesc.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            usertotaltv = itemView.findViewById(R.id.usertotaltv);
            playaudiodesc = itemView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = itemView.findViewById(R.id.stopplayaudiodesc);
            groupidiv1 = itemView.findViewById(R.id.groupidiv1);
            groupidiv2 = itemView.findViewById(R.id.groupidiv2);
            groupidiv3 = itemView.findViewById(R.id.groupidiv3);
            relative = itemView.findViewById(R.id.relative);
            tvCount = itemView.findViewById(R.id.tvCount);
            llPremum = itemView.findViewById(R.id.llPremum);
            llPremumHold = itemView.findViewById(R.id.llPremumHold);
            holdtolisten_txt = itemView.findViewById(R.id.holdtolisten_txt);
            // Only the play button is wired to this holder's onClick.
            playaudiodesc.setOnClickListener(this);
            bradedViewll = itemView.findViewById(R.id.bradedViewll);
            brand_LogoIv = itemView.findViewById(R.id.brand_LogoIv);
            brandNameText = itemView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = itemView.findViewById(R.id.tv_brand_tag_line_txt);
            tv_roomTag = itemView.findViewById(R.id.tv_roomTag);
            lay_room_type = itemView.findViewById(R.id.lay_room_type);
        }


        /**
         * Plays, pauses or switches the description clip for this row, and only while the user is
         * not in a room.
         */
        @Override
        public void onClick(View view) {

            roomName = Utils.getStringPref(mCtx, Utils.event_name);

            if (!roomName.equalsIgnoreCase("")) {
                Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
            } else {
                // A tap on the row that owns the player toggles pause and resume; a tap on any
                // other row replaces the player.
                if (getAbsoluteAdapterPosition() == playingPosition) {

                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                            if (!roomName.equalsIgnoreCase("")){

                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                            }

                        } else {
                            player.start();

                            if (!roomName.equalsIgnoreCase("")){
                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);

                            }

                        }
                    }
                } else { //play audio
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                        // The position is stored before startMediaPlayer, which reads the URL from
                        // the list at that index.
                        playingPosition = getAbsoluteAdapterPosition();
                        if (player != null) {
                            if (playingHolder != null) {
                                changebackgroundthemeunplaying(playingHolder);
                            }
                            // The old player is released here, and startMediaPlayer then replaces
                            // the static reference with a new one.
                            player.release();

                        }
                        playingHolder = this;
                        startMediaPlayer(playingPosition);
                    }
                }
                // The icon is refreshed right away. A new player is still preparing and not
                // playing yet, so the row first shows the idle icon and onPrepared switches it to
                // pause.
                if (player != null) {
                    changebackgroundthemeplayAudio();
                }
            }
        }

    }


    /**
     * Picks the dark or light playing icon by theme; it needs player and playingHolder to be set.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {

            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    private void updatePlayingViewDark() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        }


    }


    /**
     * The remote audio is prepared in the background and starts once it is ready. Any failure,
     * including a bad URL, is logged and the new player is released.
     */
    private void startMediaPlayer(int position) {

        player = new MediaPlayer();
        try {

            // The URL is read from the list at the given position and must be a loadable address;
            // a failure here goes to the catch.
            player.setDataSource(eventsList.get(position).getAudioDescriptionUrl());
            // While in a room, the room's volume is set to App.room_Volume_0 so the clip is heard
            // alone.
            if (!roomName.equalsIgnoreCase("")){
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // When the clip ends, the room volume is restored and the player is released, which
            // resets playingPosition to -1 and the icon to idle.
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")){
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });
            // Playback starts only once preparation finishes, and the icon is updated then to show
            // pause.
            player.setOnPreparedListener(mp -> {
                mp.start();
                changebackgroundthemeplayAudio();
            });
            // Returns at once; preparation and network buffering happen in the background.
            player.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
        }
    }


    /**
     * Reports a consumed purchase to the server with the purchase's JSON as the token, state
     * "Success" and the currency code, then joins the room when the reply has status 1.
     */
    private void inappPayment(Event eventData, String accessToken, String EventId, String productId, String purchaseToken, String purchase_state, String currencyCode) {
        loadingDialog.showLoadingDialog();
        Call<AppContent> call = apiService.inAppTransaction(ApiClient.API_ENV, accessToken, EventId, productId, purchaseToken, purchase_state, currencyCode, "1");
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 reply shows the generic server alert, and every branch closes the loading
                // dialog first.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {

                            joinRoom(eventData);


                        }
                    }
                } else { // error case
                    loadingDialog.cancelLoading();
                    try {
                        String jSon = "" + response.errorBody().string();

                        JSONObject jsonObj = new JSONObject(jSon);
                        // The error body is expected to hold an "errors" object, and only its
                        // first key is looked at.
                        JSONObject errMsg = jsonObj.getJSONObject("errors");


                        JSONArray jsArray = errMsg.names();
                        if (jsArray.length() > 0) {
                            String keyCode = jsArray.getString(0);
                            String finalMessage = errMsg.getString(keyCode);
                            // A token error with the exact text "Invalid Access token" logs the
                            // user out; other token errors do nothing, and any other key shows its
                            // message as a toast.
                            if (keyCode.equals(("token_error"))) {
                                if (finalMessage.equals(("Invalid Access token"))) {
                                    UserToken.logoutFromApp(mCtx);
                                }
                            } else {
                                Toast.makeText(mCtx.getApplicationContext(), finalMessage, Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (Exception e) {
                        // A body that is not this JSON shape is only logged, with the dialog
                        // already closed.
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                // A failed request only closes the dialog; the user stays on the list.
                call.cancel();
            }
        });

    }


    /**
     * Asks the server whether the user has paid for the room. Status 1 joins at once. A 400 reply
     * is routed by the exact text of its "error" field to Play Billing, to a StripeTokenDialog, or
     * to a toast.
     */
    private void checkPayment(Event eventData,String EventId, String UserId, String Useraccesstoken) {
        loadingDialog.showLoadingDialog();
        Call<AppContent> call = apiService.checkStripePayment(ApiClient.API_ENV, Useraccesstoken, EventId, UserId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            joinRoom(eventData);
                        }
                    }
                } else { // error case
                    try {
                        String jSon = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(jSon);
                        // The error body must be JSON with an integer "error_code"; any other
                        // shape throws, closes the loading dialog and shows the server alert.
                        int code = jObjError.getInt("error_code");
                        // Codes other than 400 fall through to closing the dialog without a
                        // message.
                        if (code == 400) {
                            JSONObject fieldErrors = jObjError.getJSONObject("errors");
                            // The three texts differ only in spacing and wording and are matched
                            // exactly, so a reply with other wording reaches the "roomId" or
                            // generic "error" branches instead.
                            if (fieldErrors.getString("error").equals("InApp Payment not completed.")) {

                                // The event is saved on the adapter fields one second later, just
                                // before the billing connection starts, so the purchases listener
                                // can pass it to handlePurchase; a later check overwrites it.
                                new Handler().postDelayed(() -> {

                                    eID = eventData.getEventId();
                                    RoomRvListAdapter.this.eventData = eventData;
                                    connectToGooglePlayBilling(eventData.getInAppProductId()); // pass in app sku

                                }, 1000);


                            } else if (fieldErrors.getString("error").equals("InAppPayment not completed.")) {

                                // The activity must be a FragmentActivity for the dialog to be
                                // shown.
                                FragmentManager fm = ((FragmentActivity) mCtx).getSupportFragmentManager();
                                StripeTokenDialog cropImageFragment = new StripeTokenDialog(eventData, mCtx);
                                cropImageFragment.show(fm, cropImageFragment.getTag());
                            } else if (fieldErrors.getString("error").equals("Payment not completed.")) {

                                FragmentManager fm = ((FragmentActivity) mCtx).getSupportFragmentManager();
                                StripeTokenDialog cropImageFragment = new StripeTokenDialog(eventData, mCtx);
                                cropImageFragment.show(fm, cropImageFragment.getTag());
                            } else if (fieldErrors.has("roomId")) {
                                Toast.makeText(mCtx.getApplicationContext(), fieldErrors.getString("roomId"), Toast.LENGTH_SHORT).show();
                            } else if (fieldErrors.has("error")) {

                                Toast.makeText(mCtx.getApplicationContext(), fieldErrors.getString("error"), Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Closes the loading dialog after every outcome of a parsed error reply.
                        loadingDialog.cancelLoading();

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                    }


                }

            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });


    }

    /**
     * Queries one in-app product by id. On OK it keeps the first result's price string and
     * launches the purchase flow, whose outcome reaches the purchases listener in the constructor.
     */
    private void getProductDetails(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                        SkuDetails skuDetails = list.get(0);

                        strCurrencyCode = skuDetails.getPrice();
                        billingClient.launchBillingFlow(mCtx, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                    }

                });
    }

    /**
     * Asks for microphone, phone-state and media permissions and joins only when all are granted
     * and the device is online; a permanently denied permission opens the settings dialog.
     */
    private void requestStoragePermission(Event event) {


        // From Android 13 on, storage access is requested as the separate image and video media
        // permissions; older versions ask for external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            Dexter.withContext(mCtx.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted() && Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                                joinRoom(event);
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Utils.showSettingsDialog(mCtx);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues the request straight away, without showing a rationale
                            // first.
                            token.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();

        } else {

            Dexter.withContext(mCtx.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted() && Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                                joinRoom(event);
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Utils.showSettingsDialog(mCtx);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Starts the billing connection and queries the product once setup returns OK; other setup
     * results stop the flow silently.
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
                // After a disconnect, the same product's connection and lookup are started again.
                connectToGooglePlayBilling(productID);
            }
        });
    }

    /**
     * Consumes the purchase so the same product can be bought again. On success it reports the
     * purchase to the server on the UI thread.
     */
    void handlePurchase(Purchase purchase, String eventId, Event eventData) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mCtx.runOnUiThread(() -> {
                    Toast.makeText(mCtx, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // The product ids are joined by stripping the brackets from the list's string
                    // form, so [sku1] becomes sku1 and [a, b] becomes "a, b"; the currency code is
                    // derived from the saved price string.
                    inappPayment(eventData, Utils.getStringPref(mCtx, Utils.access_token), eventId, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });

            }
        };
        billingClient.consumeAsync(params, listener);
    }

    /**
     * Only swaps the list reference and calls no notify method, so rows change only when the
     * adapter is notified or rebinds.
     */
    public void update(List<Event> event){
        this.eventsList = event;
    }

}
