/*
 * Shows a list of searchable live rooms as cards and drives three per-row actions. The
 * audio-description button plays a clip through one shared static MediaPlayer, and the play icon
 * follows whichever holder is tracked as playing. Hold-to-listen joins an Agora channel as a muted
 * broadcaster while the finger is down and leaves it on release. The join button reads the room
 * from Firebase, then either asks for permissions and opens LiveRoomActivity, or checks payment,
 * which can lead to Google Play billing or a Stripe dialog. setData is the hub: it converts the
 * row model into an Event and dispatches on a string flag. The activity, player, engine and room
 * name are static, so every adapter instance and the static helpers share them.
 */
package fm.breakout.app.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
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
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.SearchResponse;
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

public class SLiveRoomAdapter extends RecyclerView.Adapter<SLiveRoomAdapter.UserListDataClass> {
    /**
     * Backing list, held by reference: clear empties the caller's list in place, and update swaps
     * the reference without notifying.
     */
    private List<SearchResponse.Event> eventsList;
    CallApi apiService;
    /**
     * Static, and overwritten by each constructor call, so the static helpers and every instance
     * use the activity of the most recently created adapter.
     */
    public static Activity mCtx;
    /**
     * Engine created by joinRoomChannel for a hold-to-listen preview; leaveChannel leaves, nulls
     * and destroys it.
     */
    public static RtcEngine mRtcEngine;
    /**
     * isSpeakButtonLongPressed is set on ACTION_DOWN when the user is in no room; both the release
     * branch of the touch listener and leaveChannel act only while it is true. isRoomJoined is set
     * in joinRoomChannel and cleared in leaveChannel.
     */
    public static boolean isSpeakButtonLongPressed, isRoomJoined;
    /**
     * Built once per adapter with a purchase listener; connections are opened later by
     * connectToGooglePlayBilling.
     */
    BillingClient billingClient;
    /**
     * strCurrencyCode holds the formatted price string from SkuDetails and is passed through
     * Utils.getCurrencyCode when the purchase is reported. eID and eventData are set just before
     * billing starts, so that the purchase listener can hand them to handlePurchase.
     */
    String strCurrencyCode, eID;
    LoadingDialog loadingDialog;
    /**
     * Last action flag passed to setData: one of "payment", "request", "joinevent" or "leftroom".
     */
    String strFlag = "";
    Event eventData;
    /**
     * Only one description clip exists at a time; null when nothing is loaded.
     */
    public static MediaPlayer player;
    /**
     * Adapter position of the row whose clip is loaded, or -1 when none.
     */
    public static int playingPosition;
    public static String playaudiofile;
    public static String playfile;
    /**
     * Holder whose play icon reflects the player state; onBindViewHolder re-points it when the
     * playing position is rebound.
     */
    public static UserListDataClass playingHolder;
      /**
       * Cached value of the current room's event-name preference; empty means the user is not in a
       * live room. It is refreshed in onClick and onBindViewHolder, and the player helpers read
       * the cached copy to decide whether to change room volume.
       */
      public static String roomName = "";

    /**
     * Row holder. Only the audio-description button uses the holder itself as its click listener;
     * the other listeners are attached per bind in onBindViewHolder.
     */
    public class UserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView grouptitle, eventDesc, join_room, tv_explore_more, usertotaltv, tv_spaker_name, tv_other_user, tvCount;
        public ImageView playaudiodesc, ivRooType;
        public LinearLayout bradedViewll, brandedll;
        public ImageView stopplayaudiodesc, brand_LogoIv;
        public TextView brandNameText, brand_tag_line_txt, tv_roomTag, tv_explore_message, tv_roomgls;
        CircleImageView groupidiv1, groupidiv2, groupidiv3;
        RecyclerView caltegory_list;
        RelativeLayout relative;
        LinearLayout layout_hide_view, lv_tranding, llPremum, llPremumHold, lay_room_type, holdtolisten_txt;
        /**
         * Per-holder timer that flips the trending tag and the interest list; it is cancelled on
         * rebind so a recycled row stops animating the previous event.
         */
        CountDownTimer trendTimer;

        public UserListDataClass(View itemView) {
            super(itemView);
            tv_roomgls = (TextView) itemView.findViewById(R.id.tv_room_type);
            ivRooType = itemView.findViewById(R.id.ivRooType);
            brandedll = itemView.findViewById(R.id.brand_layout);
            grouptitle = (TextView) itemView.findViewById(R.id.groupnameid);
             tv_explore_more = itemView.findViewById(R.id.tv_explore_more);
            tv_explore_message= itemView.findViewById(R.id.tv_explore_message);
            join_room = (TextView) itemView.findViewById(R.id.join_room);
            tv_spaker_name = itemView.findViewById(R.id.tv_spaker_name);
            tv_other_user = itemView.findViewById(R.id.tv_other_user);
            layout_hide_view = itemView.findViewById(R.id.layout_hide_view);
            caltegory_list = itemView.findViewById(R.id.caltegory_list);
            lv_tranding = itemView.findViewById(R.id.lv_tranding);
            // The horizontal layout manager is set once per holder; each bind attaches a fresh
            // interests adapter to it.
            caltegory_list.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.HORIZONTAL, false));
            eventDesc = (TextView) itemView.findViewById(R.id.eventDesc);
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the list from stealing vertical drags, so the description can scroll
                    // inside its own box; returning false still lets the scrolling movement method
                    // handle the event.
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            usertotaltv = (TextView) itemView.findViewById(R.id.usertotaltv);
            playaudiodesc = (ImageView) itemView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = (ImageView) itemView.findViewById(R.id.stopplayaudiodesc);
            groupidiv1 = (CircleImageView) itemView.findViewById(R.id.groupidiv1);
            groupidiv2 = itemView.findViewById(R.id.groupidiv2);
            groupidiv3 = itemView.findViewById(R.id.groupidiv3);
            relative = itemView.findViewById(R.id.relative);
            tvCount = itemView.findViewById(R.id.tvCount);
            llPremum = itemView.findViewById(R.id.llPremum);
            llPremumHold = itemView.findViewById(R.id.llPremumHold);
            holdtolisten_txt = itemView.findViewById(R.id.holdtolisten_txt);
            playaudiodesc.setOnClickListener(this);
            bradedViewll = itemView.findViewById(R.id.bradedViewll);
            brand_LogoIv = itemView.findViewById(R.id.brand_LogoIv);
            brandNameText = itemView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = itemView.findViewById(R.id.tv_brand_tag_line_txt);
            tv_roomTag = itemView.findViewById(R.id.tv_roomTag);
            lay_room_type = itemView.findViewById(R.id.lay_room_type);
        }

        @Override
        public void onClick(View view) {
            // Description playback is refused while the user is in a room, i.e. while the
            // event-name preference is non-empty.
            roomName= Utils.getStringPref(mCtx, Utils.event_name);
            if (!roomName.equalsIgnoreCase("")){
                Toast.makeText(mCtx,mCtx.getResources().getString(R.string.room_alert_message),Toast.LENGTH_SHORT).show();
            }else{
            // A tap on the row already tracked as playing toggles pause/resume of the same player
            // instead of reloading the clip.
            if (getAbsoluteAdapterPosition() == playingPosition) {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        if (!roomName.equalsIgnoreCase("")){
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);}
                    } else {
                        player.start();
                        if (!roomName.equalsIgnoreCase("")){
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);}
                    }
                }
            } else {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // The new position is stored first, and the old player is released directly
                    // rather than through releaseMediaPlayer, which would reset playingPosition to
                    // -1 and restore room volume. The previous holder's icon is reset before the
                    // new holder takes over.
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
                if (player != null) {
                    // Right after startMediaPlayer the player is still preparing, so this shows
                    // the idle icon; the prepared listener refreshes it to pause once playback
                    // starts.
                    changebackgroundthemeplayAudio();
                }

            }
        }


    }

    /**
     * Resetting playingPosition to -1 means no row is drawn as playing after a new adapter is
     * created, even if the static player still exists.
     */
    public SLiveRoomAdapter(Activity mCtx, List<SearchResponse.Event> eventslist) {
        
        this.mCtx = mCtx;
        this.eventsList = eventslist;
        apiService = ApiClient.getClient().create(CallApi.class);
        playingPosition = -1;
         loadingDialog = new LoadingDialog(mCtx);
        billingClient = BillingClient.newBuilder(mCtx)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Only OK results with a list are processed. Each purchase that is PURCHASED
                    // and not yet acknowledged is consumed via handlePurchase with the stored eID
                    // and eventData, which requires a network connection; pending purchases fall
                    // through untouched.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                    handlePurchase(purchase, eID, eventData);
                                }

                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Cancel, already-owned and other results only show a toast, posted
                        // through runOnUiThread; no room is joined in these cases.
                        mCtx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mCtx, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        mCtx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mCtx, "Already Purchased", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Handle any other error codes.
                        mCtx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mCtx, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).build();

    }


    /**
     * Empties the list object shared with the caller and redraws every row.
     */
    public void clear() {
        eventsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Acts only while hold-to-listen is active. The order is: leave the channel, mute playback,
     * drop the static reference, then destroy the engine, so a later joinRoomChannel starts from a
     * fresh RtcEngine.create.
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

    @NonNull
    @Override
    public UserListDataClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching, because RecyclerView attaches it itself.
        int layoutIdForListItem = R.layout.room_list_row;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        UserListDataClass viewHolder = new UserListDataClass(view);
        return viewHolder;
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(UserListDataClass holder, int position) {
        // Holders are recycled, so each visual state below is set explicitly in both branches, or
        // it is reset before being conditionally changed.
        SearchResponse.Event eventDetail = eventsList.get(position);
        holder.lay_room_type.setVisibility(View.GONE);
        holder.holdtolisten_txt.bringToFront();
        holder.grouptitle.setText(eventDetail.getEventName());
        holder.eventDesc.setText(eventDetail.getDescription());
        // Refreshes the cached room name, so later player calls decide volume handling from the
        // current room state.
        roomName = Utils.getStringPref(mCtx, Utils.event_name);

        List<HostedBy> iconForHostUserData = eventDetail.getHostedBy();
        if (Utils.IsNotNull(iconForHostUserData)) {
            App.speakerLiveList_withName(iconForHostUserData, mCtx, holder.groupidiv1, holder.groupidiv2,
                    holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name,true,true,eventDetail.getTotalUser_withGuest());

        }
        // Hidden first, so a recycled row never shows the interests of an earlier event; it is
        // shown again only for a non-empty interest list.
        holder.caltegory_list.setVisibility(View.GONE);
        if(Utils.IsNotNull(eventDetail.getEventInterest())){
            if (eventDetail.getEventInterest().size() != 0) {
                holder.caltegory_list.setVisibility(View.VISIBLE);
                ReInterestRoomAdapter reInterestRoomAdapter = new ReInterestRoomAdapter(mCtx, eventDetail.getEventInterest());
            holder.caltegory_list.setAdapter(reInterestRoomAdapter);
        }}
        // The total is a string parsed as an int. For example, "0" hides the label, "1" gives "1
        // speaker" and "3" gives "3 speakers". A null or non-numeric value throws.
        if (Integer.parseInt(eventDetail.getTotalUser()) != 0) {
            holder.usertotaltv.setVisibility(View.VISIBLE);
            if (Integer.parseInt(eventDetail.getTotalUser()) > 1)
                holder.usertotaltv.setText(eventDetail.getTotalUser() + " " + mCtx.getString(R.string.speakers));
            else
                holder.usertotaltv.setText(eventDetail.getTotalUser() + " " +mCtx. getString(R.string.speaker));
        } else {
            holder.usertotaltv.setVisibility(View.GONE);
        }

        if (eventDetail.getEventType() != null) {
            App.CheckRoomType(mCtx, eventDetail.getEventType(), holder.tv_roomgls, holder.ivRooType);
        }
        if (Utils.IsNotNull(eventDetail.getAudioDescriptionUrl())) {
            holder.playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            holder.playaudiodesc.setVisibility(View.GONE);
        }
        // Recycling can hand the playing position to a different holder, so playingHolder is
        // re-pointed here; every other row gets the idle icon.
        if (position == playingPosition) {
            playingHolder = holder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(holder);
        }


        // Type "0" gets the plain card with hold-to-listen visible. Types "1" to "5" get the
        // premium card and branded background, and hold-to-listen is hidden. Any other value
        // leaves whatever the recycled row last showed.
        if (Utils.IsNotNull(eventDetail.getRoomType())) {
            switch (eventDetail.getRoomType()){
                case "0":
                {
                    holder.llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.re_card_bg_light_20_corners));
                    holder.holdtolisten_txt.setVisibility(View.VISIBLE);
                    holder.llPremumHold.setVisibility(View.GONE);
                    break;
                }
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                {
                    holder.llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));
                    holder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                    holder.holdtolisten_txt.setVisibility(View.GONE);
                    break;
                }
            }
        }


        // Only the last row would show the explore-more link here.
        if (position == eventsList.size() - 1) {
            holder.tv_explore_more.setVisibility(View.VISIBLE);
        } else {
            holder.tv_explore_more.setVisibility(View.GONE);
        }
        if (eventDetail.getRoomTag() != null){
            holder.tv_roomTag.setVisibility(View.VISIBLE);
            holder.tv_roomTag.setText(eventDetail.getRoomTag());
        } else{
            holder.tv_roomTag.setVisibility(View.GONE);
        }

        // Stops the previous event's timer before a new one may be created, so two timers never
        // toggle the same row.
        if (holder.trendTimer != null) {
            holder.trendTimer.cancel();
            holder.trendTimer = null;
        }
        // The flip runs only when the room has both a tag and interests. Every 3000 ms for 80000
        // ms, about two dozen ticks, each tick swaps which of the trending row and the interest
        // list is visible, sliding in the one shown. onFinish does nothing, so the row stays in
        // its last state.
        if (Utils.IsNotNull(eventDetail.getEventInterest()) && Utils.IsNotNull(eventDetail.getRoomTag())) {
            if (eventDetail.getEventInterest().size() != 0) {
              Animation animSlideDown =  AnimationUtils.loadAnimation(mCtx, R.anim.top_bottom_room);
                        holder.trendTimer = new CountDownTimer(80000, 3000) {

                            public void onTick(long millisUntilFinished) {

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

        }else {
            // With a tag but no interests, the trending row is shown without animation.
            if (Utils.IsNotNull(eventDetail.getRoomTag())) {
                holder.tv_roomTag.setVisibility(View.VISIBLE);
                holder.lv_tranding.setVisibility(View.VISIBLE);
            } else {
                holder.lv_tranding.setVisibility(View.GONE);
            }
        }

        // Branding is shown only when tagline, logo and brand name are all non-null. An empty
        // tagline or brand name hides just that text; otherwise the plain layout replaces the
        // branded one.
        if (Utils.IsNotNull(eventDetail.getTagline()) && Utils.IsNotNull(eventDetail.getLogo()) && Utils.IsNotNull(eventDetail.getBrandName())) {
            holder.layout_hide_view.setVisibility(View.GONE);
            holder.bradedViewll.setVisibility(View.VISIBLE);
            holder.brandedll.setVisibility(View.VISIBLE);
            if (!eventDetail.getTagline().equalsIgnoreCase("")) {
                holder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                holder.brand_tag_line_txt.setText(eventDetail.getTagline());
            } else {
                holder.brand_tag_line_txt.setVisibility(View.GONE);
            }
            if (!eventDetail.getBrandName().equalsIgnoreCase("")) {
                holder.brandNameText.setVisibility(View.VISIBLE);
                holder.brandNameText.setText(eventDetail.getBrandName());
            } else {
                holder.brandNameText.setVisibility(View.GONE);
            }
            Profile_size_corner.User_Profile_corner_size_10(mCtx, eventDetail.getLogo(), holder.brand_LogoIv);
        } else {
            holder.bradedViewll.setVisibility(View.GONE);
            holder.layout_hide_view.setVisibility(View.VISIBLE);
        }

        // ACTION_DOWN, when online and not already in a room, stops any description clip, marks
        // hold-to-listen active, vibrates for 100 ms and joins the channel. ACTION_UP or
        // ACTION_CANCEL leaves it only if that mark was set, so a press made offline or while in a
        // room releases with no effect.
        holder.holdtolisten_txt.setOnTouchListener((view, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (Utils.getStringPref(mCtx, Utils.event_name).equals("")) {
                            releaseMediaPlayer();
                            isSpeakButtonLongPressed = true;
                            Vibrator vibrator = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            try {
                                strFlag = "joinevent";
                                setData(eventDetail, strFlag);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mCtx, mCtx.getText(R.string.already_in_room), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning true claims the gesture; without it the view would not receive the
                    // matching UP or CANCEL, and the channel would never be left.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isSpeakButtonLongPressed) {
                        Vibrator vibrator = (Vibrator)
                                mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        strFlag = "leftroom";
                        setData(eventDetail, strFlag);
                    }
                    break;
            }

            return false;
        });

        // The join button is disabled for 1500 ms to damp repeated taps while the Firebase read
        // is in flight.
        holder.join_room.setOnClickListener(view -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                holder.join_room.setEnabled(false);
                new Handler().postDelayed(() -> holder.join_room.setEnabled(true), 1500);
                // One read of the event's Firebase node. At 5000 or more children the room-limit
                // toast is shown. A missing node has 0 children, passes that check and reports the
                // room as ended.
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventDetail.getEventId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                int snapsize = (int) snapshot.getChildrenCount();
                                if (snapsize < 5000) {
                                    if (snapshot.exists()) {
                                        // Type "0", or a user whose self type is "Host", goes
                                        // straight to the permission request and join. Types "2"
                                        // to "5" go through the payment check. Type "1" for a
                                        // non-host matches neither branch, so nothing happens.
                                        if (eventDetail.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                            strFlag = "request";
                                            setData(eventDetail, strFlag);
                                        } else if (eventDetail.getRoomType().equals("4") || eventDetail.getRoomType().equals("2") || eventDetail.getRoomType().equals("5") || eventDetail.getRoomType().equals("3")) {
                                            strFlag = "payment";
                                            setData(eventDetail, strFlag);
                                        }
                                    } else {
                                        Toast.makeText(mCtx.getApplicationContext(), mCtx.getText(R.string.room_ended),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.RoomLimit),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError error) {
                                // A cancelled read only shows the database error message.
                                Toast.makeText(mCtx.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // Runs after the earlier explore-more check and sets the final visibility.
        if (position
                == eventsList.size() - 1) {
            holder.tv_explore_more.setVisibility(View.GONE);
        } else {
            holder.tv_explore_more.setVisibility(View.GONE);
        }


    }


    /**
     * Picks the dark or light icon set via App.ThemeCheck. This needs both player and
     * playingHolder to be non-null, because the variants read player.isPlaying.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    private void updatePlayingViewDark() {
        // Shows the pause icon while the clip plays and the play icon while paused or preparing.
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        }
    }


    /**
     * Static, so releaseMediaPlayer can reset a holder's icon without an adapter instance.
     */
    public static void changebackgroundthemeunplaying(UserListDataClass holder) {
        if (App.ThemeCheck(mCtx)) {
            holder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            holder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    public static void updatePlayingView() {

        // Light-theme counterpart of updatePlayingViewDark, with the same isPlaying rule and the
        // same non-null requirements.
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * The argument is an adapter position. The source is prepared asynchronously and playback
     * starts once it is ready. Room audio is silenced before preparing and restored on
     * completion. Any exception, such as a bad URL or I/O error, is logged and the player is
     * released.
     */
    private void startMediaPlayer(int position) {
        player = new MediaPlayer();
        try {
            // The position indexes the current list, so the list must not have shrunk since the
            // tap.
            player.setDataSource(eventsList.get(position).getAudioDescriptionUrl());
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // On natural completion, room volume is restored if the user is in a room, and then
            // releaseMediaPlayer clears the player, icon and position.
            player.setOnCompletionListener(mp -> { if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }   releaseMediaPlayer();});
            player.setOnPreparedListener(mp -> {
                // Playback starts only here, after prepareAsync succeeds; the icon is refreshed
                // now that isPlaying is true.
                mp.start();
                changebackgroundthemeplayAudio();
            });
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            releaseMediaPlayer();
        }
    }

    /**
     * The play icon is reset and room volume restored on every call. Any player, playing, paused,
     * completed or still preparing, is released and playingPosition reset to -1.
     */
    public static void releaseMediaPlayer() {
        // The icon is reset and room volume restored even when no player exists.
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        } if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        if (player != null) {
            player.release();
            player = null;
            // The position is reset only when a player was actually released.
            playingPosition = -1;
        }
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }


    /**
     * Reports a consumed Google Play purchase to the backend with the SKU, the purchase JSON, the
     * status "Success" and the currency code. A body status of 1 opens the room. A 500 response
     * shows the server alert. Other failures read the first key of the "errors" object: a
     * token_error with the invalid-token message logs the user out, and any other key shows its
     * value as a toast.
     */
    private void inappPayment(Event eventdata, String accessToken, String eventId, String sku, String originalJson, String status, String strCurrencyCode) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV,
                accessToken, eventId, sku, originalJson, status, strCurrencyCode, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx,
                            mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        long status = response.body().getStatus();
                        if (status == 1L) {
                            joinRoom(eventdata);
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String error = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        JSONObject errors = jObjError.getJSONObject("errors");
                        JSONArray name = errors.names();
                        if (name.length() > 0) {
                            String key = name.getString(0);
                            String valueErrors = errors.getString(key);

                            if (key.equals("token_error")) {
                                if (valueErrors.equals("Invalid Access token"))
                                    UserToken.logoutFromApp(mCtx);
                            } else {
                                Toast.makeText(mCtx.getApplicationContext(), valueErrors, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable throwable) {
                // A network failure closes the loading dialog without any message.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }


    /**
     * Asks the backend whether this user has paid for the event; a body status of 1 opens the
     * room. A 500 response shows the server alert.
     */
    private void checkPayment(Event eventdata, String eventId, String userId, String userToken) {
        loadingDialog.showLoadingDialog();
        apiService.checkStripePayment(ApiClient.API_ENV,
                userToken, eventId, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx,
                            mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        long status = response.body().getStatus();
                        if (status == 1L) {
                            joinRoom(eventdata);
                        }
                    }
                } else {
                    // Only error_code 400 is routed, by exact error text. "InApp Payment not
                    // completed." starts Google Play billing after a 1000 ms delay, first storing
                    // eID and eventData for the purchase listener. "InAppPayment not completed."
                    // and "Payment not completed." open the Stripe dialog. Otherwise a roomId or
                    // error message is toasted.
                    try {
                        String error = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        int error_code = jObjError.getInt("error_code");
                        if (error_code == 400) {
                            JSONObject jError = jObjError.getJSONObject("errors");
                            if (jError.getString("error").equals("InApp Payment not completed.")) {
                                new Handler().postDelayed(() -> {
                                    eID = eventdata.getEventId();
                                    eventData = eventdata;
                                    connectToGooglePlayBilling(eventdata.getInAppProductId());
                                }, 1000);
                            } else if (jError.getString("error").equals("InAppPayment not completed.")) {
                                StripeTokenDialog stripeTokenDialog = new StripeTokenDialog(eventdata, mCtx);
                                // The dialog is shown through the support fragment manager, so
                                // mCtx must be a FragmentActivity.
                                stripeTokenDialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(),
                                        stripeTokenDialog.getTag());
                            } else if (jError.getString("error").equals("Payment not completed.")) {
                                StripeTokenDialog stripeTokenDialog = new StripeTokenDialog(eventdata, mCtx);
                                stripeTokenDialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(),
                                        stripeTokenDialog.getTag());
                            } else if (jError.has("roomId")) {
                                Toast.makeText(mCtx.getApplicationContext(), jError.getString("roomId"), Toast.LENGTH_SHORT).show();
                            } else if (jError.has("error")) {
                                Toast.makeText(mCtx.getApplicationContext(), jError.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The loading dialog is closed after any routed or unrouted 400, and also
                        // on a parse failure, which additionally shows the server alert.
                        loadingDialog.cancelLoading();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(mCtx,
                                mCtx.getResources().getString(R.string.server_response));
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
     * Queries a single in-app SKU. On OK with a result, it stores the first entry's price string
     * and launches the purchase sheet; the outcome arrives in the purchases listener set in the
     * constructor.
     */
    private void getProductDetails(String productID) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productID))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && !list.isEmpty()) {
                    SkuDetails skuDetails = list.get(0);
                    strCurrencyCode = skuDetails.getPrice();
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    BillingResult result = billingClient.launchBillingFlow(mCtx, billingFlowParams);
                }
            }
        });
    }

    /**
     * Copies the row model into the Event type used by the room screen and the payment dialogs,
     * then dispatches on the flag. "payment" checks payment using the stored user ID and access
     * token, "request" asks permissions then joins, "joinevent" starts the hold-to-listen preview,
     * and "leftroom" ends it. An unknown flag only builds the Event.
     */
    void setData(SearchResponse.Event eventDetail, String strFlag) {
        Event event = new Event();
        event.setEventId(eventDetail.getEventId());
        event.setShareableLink(eventDetail.getShareableLink());
        event.setEventName(eventDetail.getEventName());
        event.setEventDate(eventDetail.getEventDate());
        event.setEventTime(eventDetail.getEventTime());
        event.setEventType(eventDetail.getEventType());
        event.setDescription(eventDetail.getDescription());
        event.setAudioDescriptionUrl(eventDetail.getAudioDescriptionUrl());
        event.setRules(eventDetail.getRules());
        event.setChannelName(eventDetail.getChannelName());
        event.setChannelAccessToken(eventDetail.getChannelAccessToken());
        event.setChannelCreated(eventDetail.getChannelCreated());
        event.setChannelAccessTokenExpiryTime(eventDetail.getChannelAccessTokenExpiryTime());
        event.setEventScore(eventDetail.getEventScore());
        event.setRoomTag(eventDetail.getRoomTag());
        event.setRoomType(eventDetail.getRoomType());
        event.setRoomPrice(eventDetail.getRoomPrice());
        event.setInAppProductId(eventDetail.getInAppProductId());
        event.setBreakoutTokens(eventDetail.getBreakoutTokens());
        event.setIsRecording(eventDetail.getIsRecording());
        event.setNotifiedCount(eventDetail.getNotifiedCount());
        event.setBrandId(eventDetail.getBrandId());
        event.setBrandName(eventDetail.getBrandName());
        event.setTagline(eventDetail.getTagline());
        event.setBrandlogo(eventDetail.getLogo());
        event.setThemeId(eventDetail.getThemeId());
        event.setThemeName(eventDetail.getThemeName());
        event.setHostedBy(eventDetail.getHostedBy());
        switch (strFlag) {
            case "payment":
                checkPayment(event, event.getEventId(), Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId),
                        Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token));
                break;
            case "request":
                requestStoragePermission(event);
                break;
            case "joinevent":
                joinRoomChannel(event);
                break;
            case "leftroom":
                leftRoomCallClicked(event);
                break;
        }
    }

    /* -------------------------------------------------------------------Agora---------------------------------------------------------------------- */

    public void leftRoomCallClicked(Event event) {
        // Exceptions from leaveChannel are logged and swallowed, so touch handling carries on.
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the stored event model has the same ID, the room screen is reopened with "RestoreEvent"
     * set to "Yes" and no event extra. Otherwise the self user type is cleared and the new Event
     * is passed as "EventData" with FLAG_ACTIVITY_NEW_TASK. A transition of (0, 0) disables the
     * activity animation.
     */
    private void joinRoom(Event eventdata) {
        if (mCtx != null) {
            Intent audioIntent = new Intent(mCtx, LiveRoomActivity.class);
            if (String.valueOf(Utils.getEventModel(mCtx).getEventId()).equals(eventdata.getEventId()))
                audioIntent.putExtra("RestoreEvent", "Yes");
            else {
                App.room_selfUserType = "";
                if (mCtx != null) {
                    audioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    audioIntent.putExtra("EventData", eventdata);
                }
            }
            mCtx.startActivity(audioIntent);
            mCtx.overridePendingTransition(0, 0);
        }
    }

    private void requestStoragePermission(Event eventdata) {
        String[] permision_list;
        // From Android 13 (TIRAMISU), media-specific read permissions replace the external-storage
        // ones; audio recording and phone state are requested in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permision_list = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_PHONE_STATE};
        } else {
            permision_list = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
        }
        Dexter.withContext(mCtx.getApplicationContext())
                .withPermissions(permision_list)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The room opens only if every permission is granted and a network is
                        // available. A permanent denial of any permission shows the settings
                        // dialog instead, and a plain denial does nothing.
                        if (report.areAllPermissionsGranted()) {
                            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                joinRoom(eventdata);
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
                        // The rationale is skipped: the request continues immediately without any
                        // explanation UI.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }


    private void joinRoomChannel(Event eventdata) {
        try {
            // The flag is set before the engine is built, so it stays true even if creation or
            // joining throws.
            isRoomJoined = true;
            ChannelMediaOptions options = new ChannelMediaOptions();
            options.autoSubscribeAudio = true;
            // Joins in the broadcaster role, but muteLocalAudioStream(true) keeps the microphone
            // from being sent, so the user only listens.
            options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
            mRtcEngine = RtcEngine.create(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);
            mRtcEngine.enableAudio();
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 3);
            mRtcEngine.setHighQualityAudioParameters(true, true, true);
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_Mex);
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.enableAudioQualityIndication(true);
            // Uses the stored user ID parsed as an int; a non-numeric value throws and is caught
            // below, which skips the join.
            mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref(mCtx, Utils.userId)), 100);
            // A uid of 0 lets Agora assign the user ID for this session.
            mRtcEngine.joinChannel(eventdata.getChannelAccessToken(), eventdata.getChannelName(), 0, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no clip is loaded; otherwise it restores room volume and releases the
     * player, icon and position.
     */
    public static void stopPlayer() {
        if (player != null) {
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            releaseMediaPlayer();
        }
    }

    /**
     * Each call opens a new connection attempt. A disconnect retries immediately with the same
     * product, and a successful setup moves on to the product query.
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
     * Consuming the purchase lets the same in-app product be bought again for another room. Only
     * an OK consume reports it to the backend on the UI thread. The SKU list's string form has its
     * brackets stripped, so [room_sku] becomes room_sku and two SKUs would become "a, b". A failed
     * consume reports nothing.
     */
    void handlePurchase(Purchase purchase, String eID, Event eventdata) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mCtx.runOnUiThread(() -> {
                    Toast.makeText(mCtx, "Product Purchased!", Toast.LENGTH_LONG).show();
                    inappPayment(eventdata, Utils.getStringPref(mCtx, Utils.access_token), eID
                            , purchase.getSkus().toString().replace("[", "").replace("]", ""),
                            purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify
     * for the rows to redraw.
     */
    public void update(List<SearchResponse.Event> eventslist){
        this.eventsList =eventslist;
    }

}
