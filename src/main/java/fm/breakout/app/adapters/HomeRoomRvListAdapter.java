/*
 * Binds a list of Event rows to room cards in a RecyclerView and drives three actions from each
 * card. Holding a card joins the RTC channel as a muted broadcaster for as long as the press
 * lasts. The play button streams the row's audio description through one shared MediaPlayer. The
 * join button checks the event in Firebase, then either requests permissions and opens
 * LiveRoomActivity, or asks the server whether a paid room is settled and otherwise starts Google
 * Play Billing or a Stripe dialog. Player, engine and context live in static fields, so the static
 * helpers work without an adapter instance.
 */
package fm.breakout.app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance owns its billing client and loading dialog, but every constructor overwrites the
 * static mCtx, so the static helpers use the activity of the adapter built most recently.
 */
public class HomeRoomRvListAdapter extends RecyclerView.Adapter< HomeRoomRvListAdapter.UserListDataClass> {
    /**
     * update swaps this list; bind code and the row listeners look rows up by position in
     * whichever list is current when they run.
     */
    private List<Event> eventsList;
    /**
     * Static so that static helpers such as changebackgroundthemeunplaying can read the theme and
     * resources without an adapter instance.
     */
    public static Activity mCtx;
    CallApi apiService;
    /**
     * Created by joinRoomChannel on a hold press, then nulled and destroyed by leaveChannel when
     * the press ends.
     */
    public static RtcEngine mRtcEngine;
    /**
     * isSpeakButtonLongPressed is set on ACTION_DOWN only after the already-in-room check passes,
     * and it gates leaveChannel, so a release without a join leaves the engine alone.
     */
    public static boolean isRoomJoined, isSpeakButtonLongPressed;
    public FragmentCallback callback;
    /**
     * Cached copy of the event_name preference; a non-empty value means the user is in a live
     * room, and then description playback lowers and restores that room's volume.
     */
    public static String roomName = "";
    /**
     * Adapter position of the row whose description is loaded into player; -1 means no row.
     */
    public static int playingPosition;
    public static String playaudiofile, playfile;
    /**
     * Only one description plays at a time: every new start releases the previous player first.
     */
    public static MediaPlayer player;
    /**
     * Row whose play icon reflects the player state; onBindViewHolder reassigns it when the
     * playing position is rebound into a recycled holder.
     */
    public static UserListDataClass playingHolder;

    /**
     * Shown while a payment call is in flight and cancelled in that call's callbacks.
     */
    LoadingDialog loadingDialog;
    BillingClient billingClient;
    /**
     * eventData and eID are filled by checkPayment's delayed runnable just before billing starts,
     * so the purchase listener knows which event a purchase pays for.
     */
    Event eventData;
    String eID;
    /**
     * Holds the formatted SKU price from getProductDetails; handlePurchase passes it through
     * Utils.getCurrencyCode when reporting the purchase.
     */
    String strCurrencyCode;


    public HomeRoomRvListAdapter(Activity mCtx,List<Event> eventsList, FragmentCallback callback) {
        this.mCtx = mCtx;
        this.eventsList = eventsList;
        // Retrofit service used by checkPayment and inappPayment.
        apiService = ApiClient.getClient().create(CallApi.class);
        // Resets the shared playing position for every new adapter, so no row starts out marked as
        // playing.
        this.playingPosition = -1;
        this.callback = callback;
        loadingDialog = new LoadingDialog(mCtx);

        // One purchase listener serves every billing flow this adapter launches; it cannot tell
        // flows apart and relies on the eID and eventData fields.
        billingClient = BillingClient.newBuilder(mCtx)
                .setListener((billingResult, list) -> {
                    // Only purchases in the PURCHASED state that are not yet acknowledged are
                    // handled, and only when online; pending or acknowledged ones are skipped
                    // silently.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                                if (!purchase.isAcknowledged()) {
                                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                        // Pairs the purchase with the event stored by
                                        // checkPayment; handlePurchase consumes it and then
                                        // reports it to the server.
                                        handlePurchase(purchase, eID, eventData);
                                    }
                                }
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Each outcome shows a short toast through runOnUiThread; the last branch
                        // shows the library's debug message for any other response code.
                        mCtx.runOnUiThread(() -> Toast.makeText(mCtx, "Purchase Cancelled", Toast.LENGTH_SHORT).show());
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        mCtx.runOnUiThread(() -> Toast.makeText(mCtx, "Already Purchased", Toast.LENGTH_SHORT).show());
                    } else {
                        mCtx.runOnUiThread(() -> Toast.makeText(mCtx, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show());

                    }
                })
                .enablePendingPurchases()
                .build();

    }
    /**
     * Tears down only a channel that a hold press opened; when the flag is false the call does
     * nothing.
     */
    public static void leaveChannel() {
        if (isSpeakButtonLongPressed) {
            isSpeakButtonLongPressed = false;
            isRoomJoined = false;
            // Leaves the channel and resets playback volume before the engine reference is dropped
            // and the engine destroyed.
            mRtcEngine.leaveChannel();
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }
    /**
     * Used from outside the adapter to stop description audio; nothing happens when no player
     * exists.
     */
    public static void stopPlayer() {
        if ( player != null) {
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            releaseMediaPlayer();
        }
    }
    /**
     * Picks the night or light idle play icon from the app theme; changebackgroundthemeplayAudio
     * is its playing counterpart.
     */
    public static void changebackgroundthemeunplaying(UserListDataClass holder) {
        if (App.ThemeCheck(mCtx)) {
            holder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            holder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Light-theme icon: pause while the player runs, play otherwise; player and playingHolder must
     * both be set.
     */
    public static void updatePlayingView() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * The row icon and the room volume are always reset. Any existing player is released and the
     * position cleared.
     */
    public static void releaseMediaPlayer() {
        // Each step runs only when its own state is set: the icon reset needs a holder, the volume
        // restore needs a live room, and the release needs a player.
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }

        if (player != null) {
            player.release();
            player = null;
            // Clearing the position means the next tap on any row, including the same one, starts
            // a fresh player.
            playingPosition = -1;
        }
    }

    @Override
    public UserListDataClass onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching; RecyclerView adds them itself.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_list_row, parent, false);
        return new UserListDataClass(itemview);
    }



    @Override
    public void onBindViewHolder(UserListDataClass holder, int position) {
        // This local shadows the eventData field; the listeners below capture this row's event,
        // not the one used by billing.
        Event eventData = eventsList.get(position);
        holder.lay_room_type.setVisibility(View.GONE);

        holder.holdtolisten_txt.bringToFront();
        holder.grouptitle.setText(eventData.getEventName());
        holder.eventDesc.setText(eventData.getDescription());
        // Refreshes the shared room name on each bind, so the play button and volume logic see the
        // current preference.
        roomName = Utils.getStringPref(mCtx, Utils.event_name);

        // Fills the three speaker avatars, names, overflow label and count from the live host list
        // and the guest-inclusive total.
        App.speakerLiveList_withName(eventData.getHostedByLive(), mCtx, holder.groupidiv1, holder.groupidiv2, holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, true, true, eventData.getTotalUser_withGuest());

        // User Count in Room
        if(Integer.parseInt(eventData.getTotalUser()) != 0) {
            holder.usertotaltv.setVisibility(View.VISIBLE);
            if(Integer.parseInt(eventData.getTotalUser()) > 1) {
                holder.usertotaltv.setText(eventData.getTotalUser() + " " + mCtx.getString(R.string.speakers));
            } else {
                holder.usertotaltv.setText(eventData.getTotalUser() + " " + mCtx.getString(R.string.speaker));
            }
        } else {
            holder.usertotaltv.setVisibility(View.GONE);
        }

        if (eventData.getEventType() != null) {
            // Sets the room-type label and icon only when a type is present; otherwise the
            // recycled view keeps its earlier values.
            App.CheckRoomType(mCtx, eventData.getEventType(), holder.tv_roomgls, holder.ivRooType);
        }


        // The play button appears only for a non-null, non-empty description URL.
        if (eventData.getAudioDescriptionUrl() != null && !eventData.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }
        // Rebinding the playing row takes over this holder and shows the playing icon; any other
        // row gets the idle icon, which also clears a recycled holder that used to show playback.
        if (position == playingPosition) {
            this.playingHolder = holder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(holder);
        }


        // "0" gets the plain card with hold-to-listen; "1" through "5" get the premium card and
        // brand background with hold-to-listen hidden; any other value leaves these views as the
        // recycled holder had them.
        switch (eventData.getRoomType()) {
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
        // Both branches hide the explore link, so the last-row check does not change the result.
        if (position == eventsList.size() - 1) {
            holder.tv_explore_more.setVisibility(View.GONE);
        } else {
            holder.tv_explore_more.setVisibility(View.GONE);
        }

        //-----for room tag line-----
        if(eventData.getRoomTag() != null){
            holder.tv_roomTag.setVisibility(View.VISIBLE);
            holder.tv_roomTag.setText(eventData.getRoomTag());
        }else{
            holder.tv_roomTag.setVisibility(View.GONE);
        }

//----for branding line-----
        if(eventData.getTagline().equalsIgnoreCase("") && eventData.getBrandlogo().equalsIgnoreCase("") && eventData.getBrandName().equalsIgnoreCase("")){
            holder.bradedViewll.setVisibility(View.GONE);
            holder.layout_hide_view.setVisibility(View.VISIBLE);
        }else {
            holder.layout_hide_view.setVisibility(View.GONE);
            holder.bradedViewll.setVisibility(View.VISIBLE);
            holder.brandedll.setVisibility(View.VISIBLE);
          //----branding tagline----------
            if(!eventData.getTagline().equalsIgnoreCase("")) {
                holder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                holder.brand_tag_line_txt.setText(eventData.getTagline());
            }else{
                holder.brand_tag_line_txt.setVisibility(View.GONE);
            }
            //----branding tagline----------

            //---- branding name-------------
            if(!eventData.getBrandName().equalsIgnoreCase("")) {
                holder.brandNameText.setVisibility(View.VISIBLE);
                holder.brandNameText.setText(eventData.getBrandName());
            }else{
                holder.brandNameText.setVisibility(View.GONE);
            }
            //---- branding name-------------

            //---- branding logo-------------
            Profile_size_corner.User_Profile_corner_size_10(mCtx, eventData.getBrandlogo(), holder.brand_LogoIv);
            //---- branding logo-------------
        }
        //----for branding line-----

// HOLD TO LISTEN
        holder.holdtolisten_txt.setOnTouchListener((view, motionEvent) -> {
            switch ( motionEvent.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    if (Utils.isInternetAvailable( mCtx.getApplicationContext() )) {
                        //To check whether self user(who join) already in room or not
                        if (!Utils.getStringPref( mCtx, Utils.event_name ).equals( "" )) {
                                Toast.makeText( mCtx, mCtx.getText(R.string.already_in_room), Toast.LENGTH_SHORT ).show();
                        } else {
                            // Stops any description audio before joining, then sets the flag that
                            // leaveChannel later checks.
                            releaseMediaPlayer();
                            isSpeakButtonLongPressed = true;
                            // Vibrate for a specific duration
                            Vibrator vibrator = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE );
                            vibrator.vibrate( 100 );
                            try {
                                // position is the one captured at bind; if the list has since
                                // shrunk, the lookup throws and is only logged.
                                joinRoomChannel( eventsList.get( position ) );
                            } catch ( IndexOutOfBoundsException e ) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Returning true on ACTION_DOWN keeps this view receiving the rest of the
                    // gesture; without it the UP and CANCEL cases would never arrive.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isSpeakButtonLongPressed) {
                        // Get instance of Vibrator from current Context
                        Vibrator vibrator = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE );
                        // Vibrate for a specific duration
                        vibrator.vibrate( 100 );
                        // The channel is left whenever ACTION_DOWN set the flag, online or not.
                        leftRoomCallClicked( eventsList.get( position ) );
                    }
            }
            // Every action except ACTION_DOWN reports the event as not consumed.
            return false;
        });

        // JOIN ROOM
//To check room has ended or not
        holder.join_room.setOnClickListener(view -> {
            if (Utils.isInternetAvailable( mCtx.getApplicationContext() )) {
                // The join button is disabled for 1500 ms after each tap.
                holder.join_room.setEnabled(false);
                new Handler().postDelayed(() -> holder.join_room.setEnabled(true), 1500);
                // A one-shot read of the event node at firebaseRootEvDetail/eventId decides
                // whether the room can be entered.
                FirebaseDatabase rootDatabase = FirebaseDatabase.getInstance();
                DatabaseReference reference = rootDatabase.getReference(Utils.firebaseRootEvDetail).child(eventData.getEventId());
                reference.addListenerForSingleValueEvent( new ValueEventListener() {
                    @Override
                    public void onDataChange( DataSnapshot snapshot) {
                        // 5000 or more children gives the room-limit toast; below that, a missing
                        // node means the room has ended.
                        if ((int) snapshot.getChildrenCount() < 5000) {
                            if ( snapshot.exists() ) {
                                // Hosts and type "0" rooms go to the permission request; other
                                // non-host rooms go to the payment check only for types 2 to 5, so
                                // a non-host tap on a type "1" room does nothing.
                                if (!eventData.getRoomType().equals("0") && !App.room_selfUserType.equals("Host")) {
                                    if (eventData.getRoomType().equals("4") || eventData.getRoomType().equals("2") || eventData.getRoomType().equals("5") || eventData.getRoomType().equals("3")) {
                                        // User id and access token come from preferences and are
                                        // sent with the event id for the server's payment lookup.
                                        checkPayment(eventData, eventData.getEventId(), Utils.getStringPref( mCtx.getApplicationContext(), Utils.userId ), Utils.getStringPref( mCtx.getApplicationContext(), Utils.access_token ));
                                    }
                                } else {
                                    requestStoragePermission(eventData);
                                }
                            } else {
                                Toast.makeText( mCtx.getApplicationContext(), mCtx.getText(R.string.room_ended), Toast.LENGTH_SHORT ).show();
                            }
                        } else {
                            Toast.makeText( mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT ).show();
                        }
                    }
                    @Override
                    public void onCancelled( DatabaseError error) {
                        Toast.makeText( mCtx.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT ).show();
                    }
                } );
            }
        });

        holder.tv_explore_more.setOnClickListener(view -> {
            // Hands the bound position to the host fragment's callback.
            callback.doSomething(position);
        });
        // Logs the row height at bind time; a row not laid out yet reports 0.
        Log.e("HEIGHT", String.valueOf(holder.itemView.getHeight()));
    }


    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    /**
     * Wraps leaveChannel so any exception during teardown is logged instead of escaping the touch
     * handler.
     */
    public void leftRoomCallClicked(Event objEvent) {
        try {
            leaveChannel();
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }


//check event previously in started or onGoing status
    private void joinRoom(Event eventsList ){
        Intent intent = new Intent( mCtx, LiveRoomActivity.class );
        if ( String.valueOf( Utils.getEventModel( mCtx ).getEventId() ).equals( eventsList.getEventId() ) ) {
            // If self user already join then Restore this Event
            intent.putExtra( "RestoreEvent", "Yes" );
        } else {
            App.room_selfUserType = "";
            if (mCtx != null) {
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                intent.putExtra( "EventData", eventsList );
            }
        }
        mCtx.startActivity( intent );
        // Zero animation ids make the switch to the room screen appear without a transition.
        mCtx.overridePendingTransition( 0, 0 );
    }

    /**
     * Builds a new engine for each hold press and joins as a broadcaster with the local stream
     * muted, so the user hears the room without sending audio.
     */
    private void joinRoomChannel(Event eventData) {
        try {
            // Set before anything that can throw, so it stays true even when engine setup fails.
            isRoomJoined = true;
            ChannelMediaOptions option = new ChannelMediaOptions();
            option.autoSubscribeAudio = true;
            option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            option.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
            // The app id string resource and the shared App.mRtcEventHandler receive the engine's
            // callbacks.
            mRtcEngine = RtcEngine.create(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);
            mRtcEngine.enableAudio();
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 3);
            mRtcEngine.setHighQualityAudioParameters(true,true,true);
            // Set playback volume
            mRtcEngine.adjustPlaybackSignalVolume( App.room_Volume_Mex );
            mRtcEngine.setEnableSpeakerphone(true);
            // Local capture is enabled, but the muted stream keeps it from being published to the
            // channel.
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.enableAudioQualityIndication(true);
            // The saved user id must parse as an integer; playback volume 100 is applied to the
            // remote user with that id.
            mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref( mCtx, Utils.userId )), 100);
            // Joins with the event's channel token and name; uid 0 lets the engine assign the user
            // id.
            mRtcEngine.joinChannel(eventData.getChannelAccessToken(), eventData.getChannelName(), 0, option);
        } catch (Exception e) {
            // Any setup or join exception is only logged, and the hold gesture carries on.
            e.printStackTrace();
        }
    }

    /**
     * Picks the dark or light playing icon by theme; both read player and playingHolder, so both
     * must be set.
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
     * The stream is prepared asynchronously and playback starts once it is ready. Room audio
     * is lowered before playback and raised again on completion. A source that cannot be set is
     * only logged, and the unprepared player stays in the field.
     */
    private void startMediaPlayer(int position) {
        // Assigns the shared player before preparing; callers release any earlier player first, as
        // onClick does.
        player = new MediaPlayer();
        try {
            player.setDataSource(eventsList.get(position).getAudioDescriptionUrl());

            // When the user is in a live room, the room volume is turned down before the
            // description starts.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // Playback and the icon switch happen only once asynchronous preparation finishes.
            player.setOnPreparedListener(mp -> {
                mp.start();
                changebackgroundthemeplayAudio();
            });
            // On natural completion the room volume returns and releaseMediaPlayer clears the
            // icon, the player and the position.
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });
            // Asynchronous preparation keeps the network stream fetch off the calling thread.
            player.prepareAsync();
        } catch ( Exception e) {
        e.printStackTrace();
        }
    }

    /**
     * Reports a consumed Play purchase to the server with its SKU string, original JSON, a status
     * string and the currency code; a response with status 1 opens the room.
     */
    private void inappPayment(final Event eventData, String access_token, String eventID, String skus, String originalJson, String purchaseStatus, String currencyCode) {
        loadingDialog.showLoadingDialog();

        Call<AppContent> verifyPurchaseCall = null;
        verifyPurchaseCall = apiService.inAppTransaction(ApiClient.API_ENV,
                access_token, eventID, skus, originalJson, purchaseStatus, currencyCode,"1");
        verifyPurchaseCall.enqueue( new Callback<AppContent>() {
            @Override
            public void onResponse( Call<AppContent> call, Response<AppContent> response) {
                // HTTP 500 gives a generic server alert, while a successful body with any status
                // other than 1 does nothing further.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                joinRoom(eventData);
                            }
                        }
                    } else {
                        try {
                            // Error bodies are expected to look like {"errors": {key: message}};
                            // only the first key is read.
                            String errorBody = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errorBody);
                            JSONObject checkErrors = jObjError.getJSONObject("errors");
                            JSONArray key = checkErrors.names();
                            if ( key.length() > 0 ) {
                                String keyVal = key.getString( 0 );
                                String error = checkErrors.getString( keyVal );
                                // A token_error with the exact message "Invalid Access token" logs
                                // the user out; any other first key shows its message as a toast.
                                if ( keyVal.equals( "token_error" ) ) {
                                    if ( error.equals( "Invalid Access token" ) ) {
                                        UserToken.logoutFromApp( mCtx );
                                    }
                                } else {
                                    Toast.makeText( mCtx.getApplicationContext(), error, Toast.LENGTH_SHORT ).show();
                                }
                            }
                        } catch ( Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure( Call<AppContent> call, Throwable t) {
                // On network failure the dialog closes and the call is cancelled, with no message
                // to the user.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        } );
    }

    /**
     * Asks the server whether this user has paid for the event. Status 1 opens the room, and a 400
     * error's exact message picks the next step.
     */
    private void checkPayment(Event eventData, String eventId, String userId, String accessToken) {
        loadingDialog.showLoadingDialog();
        Call<AppContent> verifyPurchaseCall = apiService.checkStripePayment(ApiClient.API_ENV, accessToken, eventId, userId);
        verifyPurchaseCall.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                joinRoom(eventData);
                            }
                        }
                    } else {
                        try {
                            String errorBody = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errorBody);
                            // Only error_code 400 is inspected; other codes just close the loading
                            // dialog.
                            int iError = jObjError.getInt("error_code");
                            if (iError == 400) {
                                JSONObject checkErrors = jObjError.getJSONObject("errors");
                                // Case of InApp Payment
                                if (checkErrors.getString("error").equals("InApp Payment not completed.")) {
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            eID = eventData.getEventId();
                                            HomeRoomRvListAdapter.this.eventData = eventData;
                                            connectToGooglePlayBilling(eventData.getInAppProductId());
                                        }
                                    };
                                    handler.postDelayed(runnable, 1000);
                                } else if (checkErrors.getString("error").equals("InAppPayment not completed.")){
                                    // Case of Payment With Stripe
                                    StripeTokenDialog inappDialog = new StripeTokenDialog(eventData, mCtx);
                                    inappDialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(), inappDialog.getTag());
                                } else if (checkErrors.getString("error").equals("Payment not completed.")){
                                    // Case of Payment With Stripe
                                    StripeTokenDialog inappDialog = new StripeTokenDialog(eventData, mCtx);
                                    inappDialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(), inappDialog.getTag());
                                }
                            else if (checkErrors.has("roomId")){
                                    Toast.makeText(mCtx.getApplicationContext(), checkErrors.getString("roomId"), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (checkErrors.has("error")){
                                        Toast.makeText(mCtx.getApplicationContext(), checkErrors.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // The dialog is closed on both the parsed path and the parse-failure
                            // path.
                            loadingDialog.cancelLoading();
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            loadingDialog.cancelLoading();
                        }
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
     * Queries a single in-app SKU and launches the purchase flow with the first result; a failed
     * query ends quietly.
     */
    private void getProductDetails (String productID) {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productID))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                SkuDetails skuDetails = list.get(0);

                // Keeps the formatted price string; handlePurchase later derives the currency code
                // from it.
                strCurrencyCode = skuDetails.getPrice();
                // launching BillingFlow
                billingClient.launchBillingFlow(mCtx, BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build());
            }
        });
    }

    /**
     * Requests microphone, phone-state and media permissions before joining. API 33 and above asks
     * for READ_MEDIA_IMAGES and READ_MEDIA_VIDEO, while older versions ask for external storage
     * read and write.
     */
    private void requestStoragePermission(Event eventData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        Dexter.withContext(mCtx.getApplicationContext())
                .withPermissions(Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // The room opens only when every permission is granted and the device
                            // is online.
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                    joinRoom(eventData);
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(mCtx);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues the request without showing any rationale to the user.
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread().check();
        else
            Dexter.withContext(mCtx.getApplicationContext())
                    .withPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                    joinRoom(eventData);
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(mCtx);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread().check();

    }

    /**
     * Connects the billing client and, on OK, fetches product details, which in turn launch the
     * flow; a disconnect starts the same connection again with the same product id.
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
     * Consumes the purchase so the same in-app product can be bought again, then reports it to the
     * server on the UI thread once consumption succeeds.
     */
    void handlePurchase(Purchase purchases, String eventID, Event event) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchases.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = (billingResult, s) -> {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mCtx.runOnUiThread(() -> {
                    Toast.makeText(mCtx,"Product Purchased!", Toast.LENGTH_LONG).show();
                    // getSkus() prints as "[x]", so stripping the brackets leaves "x"; several
                    // SKUs become "x, y".
                    inappPayment(event, Utils.getStringPref(mCtx, Utils.access_token), eventID, purchases.getSkus().toString().replace("[","").replace("]",""),
                            purchases.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
            }
        };
        billingClient.consumeAsync( consumeParams, listener );
    }

    /**
     * Holds one card's views; only the play button uses this class as its click listener.
     */
    public class UserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_roomgls,grouptitle,tv_explore_more, tv_explore_message,
        join_room, tv_spaker_name, tv_other_user;
        LinearLayout layout_hide_view;
        public TextView eventDesc, usertotaltv;
        public ImageView playaudiodesc, stopplayaudiodesc,ivRooType;
        CircleImageView groupidiv1, groupidiv2, groupidiv3;
        RelativeLayout relative;
        public TextView tvCount;
        LinearLayout llPremum, llPremumHold,holdtolisten_txt, lay_room_type;

        public LinearLayout bradedViewll, brandedll;
        public ImageView brand_LogoIv;
        public TextView brandNameText, brand_tag_line_txt, tv_roomTag;


        public UserListDataClass(View itemView) {
            super( itemView );
            tv_roomgls = itemView.findViewById( R.id.tv_room_type );
            ivRooType = itemView.findViewById( R.id.ivRooType );
            brandedll = itemView.findViewById( R.id.brand_layout );
            grouptitle = itemView.findViewById( R.id.groupnameid );
            tv_explore_more = itemView.findViewById( R.id.tv_explore_more );
            tv_explore_message = itemView.findViewById( R.id.tv_explore_message );
            join_room = itemView.findViewById( R.id.join_room );
            tv_spaker_name = itemView.findViewById( R.id.tv_spaker_name );
            tv_other_user = itemView.findViewById( R.id.tv_other_user );
            layout_hide_view = itemView.findViewById( R.id.layout_hide_view);
            eventDesc = itemView.findViewById( R.id.eventDesc );
            // Lets a long description scroll inside its own text view.
            eventDesc.setMovementMethod( ScrollingMovementMethod.getInstance());
            eventDesc.setOnTouchListener(new View.OnTouchListener() { //Let the description scroll inside the list
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent from taking over the touch, so vertical drags scroll the
                    // text rather than the list.
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            usertotaltv = itemView.findViewById( R.id.usertotaltv );
            playaudiodesc = itemView.findViewById( R.id.playaudiodesc );
            stopplayaudiodesc = itemView.findViewById( R.id.stopplayaudiodesc );
            groupidiv1 = itemView.findViewById( R.id.groupidiv1 );
            groupidiv2 = itemView.findViewById( R.id.groupidiv2 );
            groupidiv3 = itemView.findViewById( R.id.groupidiv3 );
            relative = itemView.findViewById( R.id.relative );
            tvCount = itemView.findViewById( R.id.tvCount );
            llPremum = itemView.findViewById( R.id.llPremum );
            llPremumHold = itemView.findViewById( R.id.llPremumHold );
            holdtolisten_txt = itemView.findViewById( R.id.holdtolisten_txt );
            // Routes play taps to onClick below, which acts on this holder's adapter position.
            playaudiodesc.setOnClickListener(this);
            bradedViewll = itemView.findViewById( R.id.bradedViewll);
            brand_LogoIv = itemView.findViewById( R.id.brand_LogoIv );
            brandNameText = itemView.findViewById( R.id.tv_brandName );
            brand_tag_line_txt = itemView.findViewById( R.id.tv_brand_tag_line_txt );
            tv_roomTag = itemView.findViewById(R.id.tv_roomTag);
            lay_room_type = itemView.findViewById( R.id.lay_room_type );

        }

        /**
         * Plays, pauses or switches the audio description for this row, but refuses while the user
         * is in a live room.
         */
        @Override
        public void onClick(View view) {
            // Re-reads the saved room name so the in-room check uses the current preference.
            roomName = Utils.getStringPref( mCtx, Utils.event_name );
            if (!roomName.equalsIgnoreCase( "" )) {
                Toast.makeText( mCtx, mCtx.getResources().getString( R.string.room_alert_message ), Toast.LENGTH_SHORT ).show();
            } else {
                /** Audio description play */
                if ( getAbsoluteAdapterPosition() == playingPosition ) {
                    //is the current song.
                    if (Utils.isInternetAvailable( mCtx.getApplicationContext() )) {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                            // roomName is empty in this branch, so these volume calls do not run
                            // here.
                            if (!roomName.equalsIgnoreCase( "" )) {
                                LiveRoomActivity.setRtcEngineVolume( App.room_Volume_Mex );
                            }
                        } else {
                            player.start();
                            if (!roomName.equalsIgnoreCase( "" )) {
                                LiveRoomActivity.setRtcEngineVolume( App.room_Volume_0 );
                            }
                        }
                    }
                } else { //is a new song.
                    if (Utils.isInternetAvailable( mCtx.getApplicationContext() )) {
                        // A new row takes the position, resets the old holder's icon and releases
                        // the old player before a new one is built.
                        playingPosition = getAbsoluteAdapterPosition();
                        if (player != null) {
                            if (playingHolder != null) {
                                changebackgroundthemeunplaying( playingHolder );
                            }
                            player.release();
                        }
                        // The holder is set before startMediaPlayer so the prepared listener
                        // updates this row's icon.
                        playingHolder = this;
                        startMediaPlayer(playingPosition);
                        changebackgroundthemeplayAudio();
                    }
                }
            }
        }
    }
    /**
     * Replaces the backing list; the caller must notify the adapter for rows to refresh.
     */
    public void update( List<Event> eventsList) {
        this.eventsList = eventsList;
    }
}
