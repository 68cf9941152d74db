/*
 * Binds a list of Event rooms to ViewPager pages and drives three flows from each page: audio
 * description preview, hold-to-listen, and joining. A single static MediaPlayer plays at most one
 * page's description, tracked by playingPosition and playingHolder. Static flags and the RtcEngine
 * let a press on a page join its Agora channel muted, and a release leave it. Joining reads the
 * room node from Firebase, then sends free rooms or hosts through a permission check to
 * LiveRoomActivity and paid rooms through checkPayment. An unpaid in-app room runs Google Play
 * Billing, consumes the purchase, reports it through inappPayment and only then joins.
 */
package fm.breakout.app.adapters.Home_Adapter;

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
import android.util.DisplayMetrics;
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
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
import fm.breakout.app.WrapContentViewPager;
import fm.breakout.app.adapters.ReInterestRoomAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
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
 * Pages are inflated fresh in instantiateItem and removed in destroyItem, and isViewFromObject
 * compares by identity. The page view itself is therefore the key object PagerAdapter tracks.
 */
public class Live_Room_List_Adapter extends PagerAdapter {

    /**
     * Static and overwritten by every constructor, so the static helpers act on the activity of
     * the most recently built adapter. Those helpers check it with Utils.IsNotNull before touching
     * views.
     */
    private static Activity mCtx;
    /**
     * Built in the constructor with the purchases listener, but connected only when checkPayment
     * meets an unpaid in-app room. That listener therefore only sees purchases started from this
     * adapter's billing flow.
     */
    BillingClient billingClient;
    CallApi apiService;
    public TextView brandNameText, brand_tag_line_txt, join_room, tv_other_user;
    public LinearLayout brandedll, bradedViewll;
    /**
     * Created by joinRoomChannel on a press and set back to null by leaveChannel. Between a
     * release and the next press it is null.
     */
    public static RtcEngine mRtcEngine;
    /**
     * One player is shared by all pages and all adapters. playingPosition is -1 when no page owns
     * it; the click handler sets it before startMediaPlayer, and a release resets it to -1.
     */
    public static MediaPlayer player;
    public static int playingPosition;
    public TextView eventDesc, tv_explore_more, tv_explore_message, grouptitle, usertotaltv, tv_spaker_name;
    public ImageView brand_LogoIv, ivRooType;
    /**
     * The page whose play icon reflects the shared player. It is also pointed at a page that is
     * re-inflated at the playing position.
     */
    public static View playingHolder;
    private List<Event> eventsList;
    CircleImageView groupidiv1, groupidiv2, groupidiv3;
    LoadingDialog loadingDialog;

    /**
     * isSpeakButtonLongPressed is set on ACTION_DOWN and is the only gate for leaveChannel, so a
     * release with no preceding press does nothing. leaveChannel clears both flags before touching
     * the engine.
     */
    public static boolean isRoomJoined, isSpeakButtonLongPressed;
    public TextView tv_roomgls, tv_roomTag, tvCount;
    public static LinearLayout lv_left, lv_right;
    public static ImageView playaudiodesc;
    public ImageView stopplayaudiodesc;
    public static String playaudiofile,playfile;
    /**
     * Cached copy of the stored event_name preference, refreshed when a page is bound and when
     * play is tapped. A non-empty value means the user is already in a room: description playback
     * is refused, and room volume is lowered and restored around playback.
     */
    public static String roomName = "";
    /**
     * strCurrencyCode holds the formatted price from SkuDetails.getPrice and is later passed
     * through Utils.getCurrencyCode. eID and eventData are filled just before billing starts,
     * because the purchases listener receives no event and uses them to know which room was
     * bought.
     */
    String strCurrencyCode, eID;
    Event eventData;
    WrapContentViewPager viewPager;
    LinearLayout llPremum, llPremumHold, holdtolisten_txt, layout_hide_view, lay_room_type;
    /**
     * These view fields are reassigned for every inflated page, so after binding they refer to the
     * last page created. The play, hold and join handlers below work from the captured position,
     * itemView and event.
     */
    RelativeLayout relative;

    /**
     * Resets playingPosition to -1, so a new adapter marks no page as playing. The activity is
     * kept both statically for the helpers and as the billing and dialog context.
     */
    public Live_Room_List_Adapter(Activity context, List<Event> eventsList, WrapContentViewPager viewPager) {
        this.mCtx = context;
        this.eventsList = eventsList;
        apiService = ApiClient.getClient().create(CallApi.class);
        playingPosition = -1;
        loadingDialog = new LoadingDialog(context);
        this.viewPager = viewPager;
        // enablePendingPurchases lets the client return purchases that are still pending. The loop
        // below ignores those until they reach PURCHASED. Toasts are posted through runOnUiThread.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    // Already acknowledged purchases are skipped. Without a connection the
                    // purchase stays unconsumed and the server is not told.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged() && Utils.isInternetAvailable(context.getApplicationContext())) {
                        handlePurchase(purchase, eID, eventData);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                context.runOnUiThread(() -> Toast.makeText(context, "Purchase Cancelled", Toast.LENGTH_SHORT).show());
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                context.runOnUiThread(() -> Toast.makeText(context, "Already Purchased", Toast.LENGTH_SHORT).show());
            } else {
                context.runOnUiThread(() -> Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show());
            }
        }).build();
    }


    /**
     * Steps run in order: leave the channel, set playback volume to the room's zero level, drop
     * the reference, then destroy the engine. Because the flags are cleared first, a second call
     * such as an UP followed by a CANCEL returns without touching the null engine.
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
     * Restores the room channel volume only when the speakerphone flag is set and a room name is
     * stored. Any player, playing, paused, completed or still preparing, is released.
     */
    public static void releaseMediaPlayer() {
        // Both branches reset the old page's icon and release the player. Only the speakerphone
        // branch also restores the room channel volume.
        if (App.room_isSpeakerphone) {
            if (playingHolder != null) {
                changebackgroundthemeunplaying(playingHolder);
            }
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            if (player != null) {
                player.release();
                player = null;
                // With playingPosition back at -1, the next tap on any page, including the same
                // one, takes the branch that builds a new player.
                playingPosition = -1;
            }
        } else {
            if (playingHolder != null) {
                changebackgroundthemeunplaying(playingHolder);
            }

            if (player != null) {
                player.release();
                player = null;
                playingPosition = -1;
            }
        }
    }

    /**
     * Shows the idle icon in the night or light form for the current theme. The view must contain
     * R.id.playaudiodesc. It is static so that releaseMediaPlayer can call it without an adapter.
     */
    public static void changebackgroundthemeunplaying(View playingHolder) {
        if (Utils.IsNotNull(mCtx)) {
            if (App.ThemeCheck(mCtx)) {
                ((ImageView) playingHolder.findViewById(R.id.playaudiodesc)).setImageResource(R.drawable.re_audiodescnight_btn);
            } else {
                ((ImageView) playingHolder.findViewById(R.id.playaudiodesc)).setImageResource(R.drawable.re_audiodesclight_btn);
            }
        }
    }

    /**
     * It picks the pause icon while playing and the light idle icon otherwise, including when
     * player is null.
     */
    public static void updatePlayingView(View playingHolder) {
        if (Utils.IsNotNull(mCtx)) {
            if (player != null && player.isPlaying()) {
                ((ImageView) playingHolder.findViewById(R.id.playaudiodesc)).setImageResource(R.drawable.audio_pause_light_db);
            } else {
                ((ImageView) playingHolder.findViewById(R.id.playaudiodesc)).setImageResource(R.drawable.re_audiodesclight_btn);

            }
        }
    }

    /**
     * Consumes the purchase token, which lets the same in-app product be bought again for another
     * room. The server is told through inappPayment only when the consume returns OK; any other
     * result leaves the purchase unreported.
     */
    void handlePurchase(Purchase purchase, String eID, Event eventData) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mCtx.runOnUiThread(() -> {
                    Toast.makeText(mCtx, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // The SKU list's toString is stripped of its brackets, so ["room_1"] becomes
                    // "room_1" and ["a", "b"] becomes "a, b". The purchase's original JSON is sent
                    // in the signature argument.
                    inappPayment(eventData, Utils.getStringPref(mCtx, Utils.access_token), eID, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Records the in-app payment with the server and joins the room only when the body has status
     * 1. The loading dialog is cancelled on every path before anything else happens.
     */
    private void inappPayment(Event event, String access, String eventID, String skusID, String signature, String res, String currency_code) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, access, eventID, skusID, signature, res, currency_code, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            joinRoom(event);
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // The error body is expected as {"errors": {key: message}}, and only its
                        // first key is read. Any read or JSON failure is caught and only logged,
                        // so the user sees nothing.
                        String error = "" + response.errorBody().string();
                        JSONObject errorJsonObject = new JSONObject(error);
                        JSONObject errors = errorJsonObject.getJSONObject("errors");
                        JSONArray errorKeyList = errors.names();
                        if (errorKeyList.length() > 0) {
                            String key = errorKeyList.getString(0);
                            String errorMessage = errors.getString(key);
                            // A token_error with "Invalid Access token" logs the user out. Other
                            // token_error messages are dropped, and any other key shows its
                            // message as a toast.
                            if (key.equals("token_error")) {
                                if (errorMessage.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(mCtx);
                                }
                            } else {
                                Toast.makeText(mCtx.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                // A transport failure only hides the loader. Nothing is retried and the room is
                // not opened, even though the purchase has already been consumed.
                call.cancel();

            }
        });
    }

    /**
     * If the stored event model has this event's id, compared as strings, the activity is asked to
     * restore that room and no event is passed. Otherwise room_selfUserType is cleared and the
     * Event is passed as EventData with FLAG_ACTIVITY_NEW_TASK. overridePendingTransition(0, 0)
     * removes the transition animation.
     */
    private void joinRoom(Event event) {
        Intent i = new Intent(mCtx, LiveRoomActivity.class);
        if (String.valueOf(Utils.getEventModel(mCtx).getEventId()).equals(event.getEventId())) {
            i.putExtra("RestoreEvent", "Yes");
        } else {
            App.room_selfUserType = "";
            if (mCtx != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("EventData", event);
            }
        }
        mCtx.startActivity(i);
        mCtx.overridePendingTransition(0, 0);

    }

    @Override
    public int getCount() {
        return eventsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.room_list_row1, container, false);
        // A page at the playing position can be destroyed and re-created while the player runs.
        // Repointing playingHolder makes later icon updates land on the visible view.
        if (position == playingPosition) {
            playingHolder = itemView;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mCtx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The page is 1/1.1 of the screen width, truncated to int. For example, 1080 px gives
        // 981.8, which becomes 981 px. Height wraps content.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                (int) ((width / 1.1)),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        itemView.setLayoutParams(layoutParams);
        RecyclerView caltegory_list = itemView.findViewById(R.id.caltegory_list);
        caltegory_list.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.HORIZONTAL, false));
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
        eventDesc = itemView.findViewById(R.id.eventDesc);
        LinearLayout lv_tranding = itemView.findViewById(R.id.lv_tranding);
        eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        lv_left = itemView.findViewById(R.id.lv_left);
        lv_right = itemView.findViewById(R.id.lv_right);
        // Asks the parent not to intercept, so a drag on the description scrolls the text instead
        // of swiping the pager. Returning false still lets ScrollingMovementMethod handle the
        // event.
        eventDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utils.IsNotNull(mCtx)) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                }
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
        bradedViewll = itemView.findViewById(R.id.bradedViewll);
        brand_LogoIv = itemView.findViewById(R.id.brand_LogoIv);
        brandNameText = itemView.findViewById(R.id.tv_brandName);
        brand_tag_line_txt = itemView.findViewById(R.id.tv_brand_tag_line_txt);
        tv_roomTag = itemView.findViewById(R.id.tv_roomTag);
        lay_room_type = itemView.findViewById(R.id.lay_room_type);

        // Playback is refused while a room is stored. A tap on the playing page toggles pause and
        // start. A tap on another page resets the old icon, releases the old player, makes this
        // page the holder and starts a new player. Both paths need a connection.
        playaudiodesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.IsNotNull(mCtx)) {
                    roomName = Utils.getStringPref(mCtx, Utils.event_name);
                    if (!roomName.equalsIgnoreCase("")) {
                        Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                    } else {
                        if (position == playingPosition) {
                            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                if (player!=null&&player.isPlaying()) {
                                    player.pause();
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                    }
                                } else {
                                    player.start();
                                    if (!roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                                    }
                                }
                            }
                        } else {
                            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                // Set before startMediaPlayer, which reads it. If startMediaPlayer
                                // fails, its releaseMediaPlayer call puts it back to -1.
                                playingPosition = position;
                                if (player != null) {
                                    if (playingHolder != null) {
                                        changebackgroundthemeunplaying(playingHolder);
                                    }
                                    player.release();
                                }
                                playingHolder = itemView;
                                startMediaPlayer(playingPosition);
                            }

                        }
                        // For a new player this runs before preparation ends, so the idle icon
                        // shows until onPrepared starts playback and refreshes it to pause.
                        changebackgroundthemeplayAudio(itemView);
                    }
                }
            }
        });

        // The handlers below capture this event, so each page acts on the event it was bound with,
        // even after update replaces the list.
        Event e = eventsList.get(position);
        // The interest strip is filled only when the list is non-empty. Otherwise it keeps the
        // visibility it was inflated with.
        if (Utils.IsNotNull(e.getEventInterest())) {
            if (e.getEventInterest().size() != 0) {
                caltegory_list.setVisibility(View.VISIBLE);
                caltegory_list.setAdapter(new ReInterestRoomAdapter(mCtx, e.getEventInterest()));
            }
        }
        lay_room_type.setVisibility(View.GONE);
        holdtolisten_txt.bringToFront();
        grouptitle.setText(e.getEventName());
        eventDesc.setText(e.getDescription());
        // A page whose event has no name is bound as GONE and gets none of the handlers below;
        // only the play handler above is attached.
        if (Utils.IsNotNull(e.getEventName())) {
            roomName = Utils.getStringPref(mCtx, Utils.event_name);
            itemView.setVisibility(View.VISIBLE);
            App.speakerLiveList_withName(e.getHostedByLive(), mCtx, groupidiv1, groupidiv2, groupidiv3, relative, tv_other_user, tvCount, tv_spaker_name, true, true, e.getTotalUser_withGuest());
            // getTotalUser is a numeric string, and a non-numeric value makes parseInt throw. For
            // example, "0" hides the label, "1" gives "1 speaker" and "3" gives "3 speakers".
            if (Integer.parseInt(e.getTotalUser()) != 0) {
                usertotaltv.setVisibility(View.VISIBLE);
                if (Integer.parseInt(e.getTotalUser()) > 1) {
                    usertotaltv.setText(String.valueOf(e.getTotalUser()) + " " + mCtx.getString(R.string.speakers));
                } else {
                    usertotaltv.setText(String.valueOf(e.getTotalUser()) + " " + mCtx.getString(R.string.speaker));
                }
            } else {

                usertotaltv.setVisibility(View.GONE);
            }

            if (e.getEventType() != null)
                App.CheckRoomType(mCtx, e.getEventType(), tv_roomgls, ivRooType);
            // The play icon appears only when the event has a non-empty audio description URL.
            if (e.getAudioDescriptionUrl() != null && !e.getAudioDescriptionUrl().equalsIgnoreCase("")) {
                playaudiodesc.setVisibility(View.VISIBLE);
            } else {
                playaudiodesc.setVisibility(View.GONE);
            }
            // Re-created pages show the shared player's current state: pause while playing, idle
            // otherwise.
            if (position == playingPosition) {
                changebackgroundthemeplayAudio(itemView);
            } else {
                changebackgroundthemeunplaying(itemView);
            }
            // "0" is a free room: plain card, with hold-to-listen shown. "1" to "5" get the
            // premium card and branded background, with hold-to-listen hidden. Any other value
            // keeps the inflated layout.
            switch (e.getRoomType()) {
                case "0":

                    llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.re_card_bg_light_20_corners));
                    holdtolisten_txt.setVisibility(View.VISIBLE);
                    llPremumHold.setVisibility(View.GONE);
                    break;

                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                    llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));
                    brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                    holdtolisten_txt.setVisibility(View.GONE);
                    break;
            }

            if (position == eventsList.size() - 1) {
                tv_explore_more.setVisibility(View.GONE);
            } else {
                tv_explore_more.setVisibility(View.GONE);
            }
            if (e.getRoomTag() != null) {
                tv_roomTag.setVisibility(View.VISIBLE);
                tv_roomTag.setText(e.getRoomTag());
            } else {
                tv_roomTag.setVisibility(View.GONE);
            }

            // Only rooms with both interests and a tag alternate. 80000 ms at 2000 ms per tick is
            // 40 swaps, after which the timer stops on whichever strip was shown last.
            if (Utils.IsNotNull(e.getEventInterest()) && Utils.IsNotNull(e.getRoomTag())) {
                if (e.getEventInterest().size() != 0) {
                    Animation slideDown = AnimationUtils.loadAnimation(mCtx, R.anim.top_bottom_room);
                    // Alternates between the trending tag and the interest list every 2 seconds
                    new CountDownTimer(80000, 2000) {
                        public void onTick(long millisUntilFinished) {
                            if (lv_tranding.getVisibility() == View.GONE) {
                                lv_tranding.setVisibility(View.VISIBLE);
                                caltegory_list.setVisibility(View.GONE);
                                lv_tranding.startAnimation(slideDown);
                            } else {
                                lv_tranding.setVisibility(View.GONE);
                                caltegory_list.setVisibility(View.VISIBLE);
                                caltegory_list.startAnimation(slideDown);
                            }
                        }

                        public void onFinish() {

                        }
                    }.start();
                }
            } else {
                // With a tag but no interests, the trending strip stays visible for good.
                if (Utils.IsNotNull(e.getRoomTag())) {
                    tv_roomTag.setVisibility(View.VISIBLE);
                    lv_tranding.setVisibility(View.VISIBLE);
                }
            }

            // Tagline, logo and brand name must be non-null, since equalsIgnoreCase is called on
            // each. When all three are empty the branded view is replaced by layout_hide_view.
            // Otherwise each text shows only if non-empty, and the logo is always passed on for
            // loading.
            if (e.getTagline().equalsIgnoreCase("") && e.getBrandlogo().equalsIgnoreCase("") && e.getBrandName().equalsIgnoreCase("")) {
                bradedViewll.setVisibility(View.GONE);
                layout_hide_view.setVisibility(View.VISIBLE);
            } else {
                layout_hide_view.setVisibility(View.GONE);
                bradedViewll.setVisibility(View.VISIBLE);
                brandedll.setVisibility(View.VISIBLE);
                if (!e.getTagline().equalsIgnoreCase("")) {
                    brand_tag_line_txt.setVisibility(View.VISIBLE);
                    brand_tag_line_txt.setText(e.getTagline());
                } else {
                    brand_tag_line_txt.setVisibility(View.GONE);
                }
                if (!e.getBrandName().equalsIgnoreCase("")) {
                    brandNameText.setVisibility(View.VISIBLE);
                    brandNameText.setText(e.getBrandName());
                } else {
                    brandNameText.setVisibility(View.GONE);
                }
                Profile_size_corner.User_Profile_corner_size_10(mCtx, e.getBrandlogo(), brand_LogoIv);
            }
            // Hold to listen: joins the channel on press and leaves it on release
            holdtolisten_txt.setOnTouchListener((v, event) -> {
                // ACTION_DOWN returns true, so this view keeps getting the rest of the gesture,
                // including its UP or CANCEL. A press first releases any description audio so the
                // two do not overlap. It joins only when no room is stored in preferences.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Utils.IsNotNull(mCtx)) {
                            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                if (Utils.getStringPref(mCtx, Utils.event_name).equals("")) {
                                    releaseMediaPlayer();
                                    isSpeakButtonLongPressed = true;
                                    Vibrator v1 = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    v1.vibrate(100);
                                    try {
                                        // position can be out of range if update has since swapped
                                        // in a shorter list. The exception is caught and logged,
                                        // and no channel is joined.
                                        joinRoomChannel(eventsList.get(position));
                                    } catch (IndexOutOfBoundsException i) {
                                        i.printStackTrace();

                                    }
                                } else {
                                    Toast.makeText(mCtx, mCtx.getText(R.string.already_in_room), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (Utils.IsNotNull(mCtx)) {
                            if (isSpeakButtonLongPressed) {
                                Vibrator v1 = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                v1.vibrate(100);
                                // Leaving depends on isSpeakButtonLongPressed, so a release after
                                // a refused press does nothing.
                                leftRoomCallClicked(eventsList.get(position));

                            }
                        }
                        break;
                }
                return false;
            });

            join_room.setOnClickListener(view -> {
                if (Utils.IsNotNull(mCtx)) {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // The join button is disabled for 1.5 s so a quick second tap does not
                        // start another lookup.
                        view.setEnabled(false);

                        new Handler().postDelayed(() -> view.setEnabled(true), 1500);
                        // Reads the room node once. A missing node has zero children, passes the
                        // limit check and ends in the room_ended toast. The limit allows up to
                        // 4999 children; at 5000 the RoomLimit toast is shown.
                        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(e.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                int getEventDetailsCount = (int) snapshot.getChildrenCount();
                                if (getEventDetailsCount < 5000) {
                                    if (snapshot.exists()) {
                                        // Free rooms, or a user whose stored type is Host, go
                                        // through permissions to joinRoom. Types "2" to "5" go
                                        // through checkPayment first.
                                        if (e.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                            requestStoragePermission(e);

                                        } else if (e.getRoomType().equals("4") || e.getRoomType().equals("2") || e.getRoomType().equals("5") || e.getRoomType().equals("3")) {
                                            checkPayment(e, e.getEventId(), Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId), Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token));
                                        }
                                    } else {
                                        Toast.makeText(mCtx.getApplicationContext(), mCtx.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                Toast.makeText(mCtx.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(itemView, 0);
        return itemView;
    }

    /**
     * Picks the dark or light playing icons. Both helpers show the idle icon when player is null.
     */
    public void changebackgroundthemeplayAudio(View playingHolder) {
        if (App.ThemeCheck(mCtx)) {
            updatePlayingViewDark(playingHolder);
        } else {
            updatePlayingView(playingHolder);
        }

    }

    /**
     * Both branches ask for RECORD_AUDIO and READ_PHONE_STATE. Android 13 and later ask for media
     * image and video access, and older versions ask for external storage read and write. The room
     * opens only when every permission is granted and there is a connection. A permanent denial
     * shows the settings dialog instead.
     */
    private void requestStoragePermission(Event event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(mCtx.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (Utils.isInternetAvailable(mCtx.getApplicationContext()))
                            joinRoom(event);
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(mCtx);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                    // The request continues at once, with no rationale shown to the user.
                    token.continuePermissionRequest();

                }
            }).withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread().check();
        } else {
            Dexter.withContext(mCtx.getApplicationContext())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (Utils.isInternetAvailable(mCtx.getApplicationContext()))
                            joinRoom(event);
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(mCtx);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                    token.continuePermissionRequest();

                }
            }).withErrorListener(error -> Toast.makeText(mCtx.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread().check();
        }
    }

    /**
     * Only detaches the view. Timers started for the page and the shared player are left running.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    /**
     * The remote source is prepared in the background and playback starts once it is ready. Room
     * audio is silenced before playback and restored on completion.
     */
    private void startMediaPlayer(int position) {
        // The new player replaces the static reference; the click handler has already released the
        // old one.
        player = new MediaPlayer();
        try {
            player.setDataSource(eventsList.get(position).getAudioDescriptionUrl());
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // Any failure, such as a bad URL, is logged and the new player is released.
            player.setOnCompletionListener(mediaPlayer -> {
                // The room volume is restored before releaseMediaPlayer, which also resets the
                // page icon and clears the playing position.
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });

            // Playback starts only once preparation succeeds. The icon is refreshed on whichever
            // page is the holder at that moment.
            player.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.start();
                changebackgroundthemeplayAudio(playingHolder);
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
        }
    }

    /**
     * getItemPosition is not overridden, so PagerAdapter's default POSITION_UNCHANGED keeps pages
     * already created. Only the count and newly instantiated pages reflect the new list.
     */
    public void update(List<Event> event) {
        this.eventsList = event;
        notifyDataSetChanged();
    }

    /**
     * Dark-theme version of updatePlayingView: the dark pause icon while playing, otherwise the
     * night idle icon.
     */
    private void updatePlayingViewDark(View playingHolder) {
        if (Utils.IsNotNull(mCtx)) {
            if (player != null && player.isPlaying()) {
                ((ImageView) playingHolder.findViewById(R.id.playaudiodesc)).setImageResource(R.drawable.audio_pause_dark_db);
            } else {
                ((ImageView) playingHolder.findViewById(R.id.playaudiodesc)).setImageResource(R.drawable.re_audiodescnight_btn);
            }
        }
    }

    /**
     * Status 1 means the room is paid for, and joinRoom runs. Only a 400 error_code body is acted
     * on, by its error text: "InApp Payment not completed." starts billing, while "InAppPayment
     * not completed." and "Payment not completed." open the card dialog. Other bodies show their
     * roomId or error text, and other codes only hide the loader.
     */
    private void checkPayment(Event e, String eventByLive, String user_id, String access_token) {
        loadingDialog.showLoadingDialog();
        apiService.checkStripePayment(ApiClient.API_ENV, access_token, eventByLive, user_id).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            joinRoom(e);
                        }
                    }
                } else {
                    try {

                        String error = "" + response.errorBody().string();
                        JSONObject errorJsonObject = new JSONObject(error);
                        int error_code = errorJsonObject.getInt("error_code");
                        if (error_code == 400) {
                            JSONObject error_jsonObject = errorJsonObject.getJSONObject("errors");
                            if (error_jsonObject.getString("error").equals("InApp Payment not completed.")) {
                                // Retrofit on Android delivers this callback on the main thread,
                                // so the Handler posts there. eID and eventData are stored just
                                // before billing so that the purchases listener can finish the
                                // join.
                                new Handler().postDelayed(() -> {
                                    eID = e.getEventId();
                                    eventData = e;

                                    connectToGooglePlayBilling(e.getInAppProductId());
                                }, 1000);

                            } else if (error_jsonObject.getString("error").equals("InAppPayment not completed.")) {
                                StripeTokenDialog dialog = new StripeTokenDialog(e, mCtx);
                                // The dialog needs mCtx to be a FragmentActivity; any other
                                // Activity fails this cast.
                                dialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(), dialog.getTag());

                            } else if (error_jsonObject.getString("error").equals("Payment not completed.")) {
                                StripeTokenDialog dialog = new StripeTokenDialog(e, mCtx);
                                dialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(), dialog.getTag());

                            } else if (error_jsonObject.has("roomId")) {
                                Toast.makeText(mCtx.getApplicationContext(), error_jsonObject.getString("roomId"), Toast.LENGTH_SHORT).show();
                            } else if (error_jsonObject.has("error")) {
                                Toast.makeText(mCtx.getApplicationContext(), error_jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        loadingDialog.cancelLoading();

                    } catch (IOException | JSONException exception) {
                        exception.printStackTrace();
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
     * On OK the product details are queried. On a disconnect it asks for a new connection straight
     * away. A setup result other than OK stops the flow with no message.
     */
    private void connectToGooglePlayBilling(String event) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(event);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling(event);
            }
        });
    }

    /**
     * Queries exactly one INAPP product, the event's in-app product id. The price string of the
     * first result is kept for reporting, and the flow is launched on the activity. The outcome
     * arrives at the purchases listener built in the constructor.
     */
    private void getProductDetails(String event) {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()

                .setSkusList(Collections.singletonList(event))

                .setType(BillingClient.SkuType.INAPP)

                .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                SkuDetails skuDetails = list.get(0);
                strCurrencyCode = skuDetails.getPrice();
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(mCtx, billingFlowParams);
            }
        });

    }

    /**
     * Any exception from leaveChannel is caught and logged, so the touch handler continues either
     * way.
     */
    public void leftRoomCallClicked(Event event) {
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins as a broadcaster with the local stream muted, so the user hears the room without being
     * heard while holding. The uid is 0, which lets the engine assign one. The user's own playback
     * volume is set from the stored userId parsed as int; a parse failure is logged and the
     * channel is not joined.
     */
    private void joinRoomChannel(Event event) {
        try {
            isRoomJoined = true;
            ChannelMediaOptions option = new ChannelMediaOptions();
            option.autoSubscribeAudio = true;
            option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            option.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
            mRtcEngine = RtcEngine.create(mCtx.getApplicationContext(), mCtx.getResources().getString(R.string.agora_app_id), App.mRtcEventHandler);
            mRtcEngine.enableAudio();
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 3);
            mRtcEngine.setHighQualityAudioParameters(true, true, true);
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_Mex);
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.enableAudioQualityIndication(true);
            mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref(mCtx, Utils.userId)), 100);
            mRtcEngine.joinChannel(event.getChannelAccessToken(), event.getChannelName(), 0, option);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
