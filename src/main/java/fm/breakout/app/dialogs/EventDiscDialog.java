/*
 * Shows one event as a bottom sheet, filled entirely from the fragment's argument bundle, so the
 * caller must set those arguments before the view is created. onCreateView reads the bundle, sets
 * which views are visible from the event status, the host flag, the room type and the recording
 * flags, and wires every button. The player field is shared by playaudio, stopplayingaudio,
 * showAudioError, onDismiss and both network callbacks, and each of them releases it and sets it
 * back to null when it is done. roomName, read from preferences, marks that the user is in a live
 * room and controls whether the room speaker is switched. Starting the event runs
 * requestStoragePermission, then breakoutEvent, then LiveRoomActivity.
 */
package fm.breakout.app.dialogs;

import static fm.breakout.app.restapi.ApiClient.API_ENV;
import static fm.breakout.app.restapi.Utils.LIVE_ACTIVITY;
import static fm.breakout.app.restapi.Utils.LIVE_FEED;
import static fm.breakout.app.restapi.Utils.LIVE_PAGE;
import static fm.breakout.app.restapi.Utils.LIVE_PAGE_ACTIVITY;
import static fm.breakout.app.restapi.Utils.access_token;
import static fm.breakout.app.restapi.Utils.event_name;
import static fm.breakout.app.restapi.Utils.getStringPref;
import static fm.breakout.app.restapi.Utils.isInternetAvailable;
import static fm.breakout.app.restapi.Utils.refreshData;
import static fm.breakout.app.restapi.Utils.removeStringPref;
import static fm.breakout.app.room_activity_adapter.LiveRoomActivity.mRtcEngine;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.HostUsersListAdapter;
import fm.breakout.app.adapters.RoomRvListAdapter;
import fm.breakout.app.inapp.INAppCommunication;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.CreateEvent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements HelpInterface so that the INAppCommunication built in onCreateView can hand product
 * details back through onSKUListResponse.
 */
public class EventDiscDialog extends BottomSheetDialogFragment implements INAppCommunication.HelpInterface {
    ImageView bell_after_notify;
    ImageView notify_me, room_deeplink_db, notify_gif_iv;
    AppCompatButton breakout_now;
    TextView tv_eventName, tv_eventDesc, tvAudioRecordRoomLink, tv_Date, tv_time, tv_roomgls, tvForUser, notify_count_txt, tvStatus;
    ImageView ivRooType;
    AppCompatButton audio_room_listen;
    ImageView playaudiodesc;
    ImageView stopplayaudiodesc;
    /**
     * The event id kept as the bundle string; remindUser and breakoutEvent parse it with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException when a button is
     * tapped.
     */
    String eventID;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * URL of the spoken description. An empty string hides the play button. The code calls methods
     * on it directly, so the bundle must always supply a non-null value.
     */
    String audiolinkurl = null;
    /**
     * Copy of the event_name preference taken when the view is built. Any non-empty value is
     * treated as "a live room is running": the audio buttons are then blocked, and the room
     * speaker is switched around playback.
     */
    String roomName = "", notifyCount;
    /**
     * Never assigned in the code shown, so it stays null; the list gets its real layout manager a
     * few lines after it is set.
     */
    GridLayoutManager manager;
    LinearLayout notification_ll_id, bottom_open;
    CircleImageView notivid1, notivid2, notivid3, brand_LogoIv;
    LinearLayout bradedViewll, brandedll;
    TextView brandNameText, brand_tag_line_txt;
    View brandedView;
    TextView tv_speaker;
    RecyclerView recyclerViewUserList;
    HostUsersListAdapter hostAdapter;
    View ViewPremum;
    LinearLayout llMPremum, llPremum, llCoins, llStripe;
    TextView tv_totalDollar, tvOR, tv_totalCoin, tvMessage;
    String txt_eventName, txt_eventDesc, sharableLink;
    /**
     * Hosts shown in the horizontal speaker list. It starts as an empty list so the size checks in
     * onCreateView work even when the no-argument constructor was used.
     */
    List<HostedBy> roomUsers = new ArrayList<>();
    /**
     * Reset to false each time the view is built and set to true only after a successful reminder
     * response; nothing in this class reads it back.
     */
    boolean changeRsvp = false;
    /**
     * The single MediaPlayer for the description preview. It is null whenever nothing has been
     * prepared or after any path released it; every path that releases it also nulls it, so later
     * null checks stay valid.
     */
    private MediaPlayer player = null;
    /**
     * Created only when the bundle carries a non-empty in-app product id; its results arrive in
     * onSKUListResponse.
     */
    INAppCommunication inAppCommunication;
    /**
     * Product ids for INAppCommunication; holds exactly one id, the upc_inapp_id argument.
     */
    List<String> pList;
    ArrayList<SkuDetails> skuDetailsList;

    /**
     * Required by the framework to re-create the fragment. It leaves roomUsers as an empty list,
     * so the speaker label keeps its layout text.
     */
    public EventDiscDialog() {
    }

    /**
     * Stores the caller's list reference as is; the adapter built in onCreateView reads this same
     * list. A fragment re-created by the framework goes through the no-argument constructor, so it
     * will not have these users.
     */
    public EventDiscDialog(List<HostedBy> roomUsers) {
        this.roomUsers = roomUsers;
    }

    /**
     * Called by INAppCommunication with the product details for the ids in pList. Each price is
     * written into tv_totalDollar on the UI thread, in list order, so with several entries the
     * last price is the one left showing.
     */
    @Override
    public void onSKUListResponse(ArrayList<SkuDetails> skuDetailsList_) {
        FragmentActivity activity = getActivity();
        // The callback can arrive after the fragment has detached; without an activity there is no
        // UI thread to post to, so the response is dropped.
        if (activity == null) {
            return;
        }
        for (SkuDetails skuDetails : skuDetailsList_) {
            activity.runOnUiThread(() -> {
                // Both branches write the same price text; the roomType argument is read again
                // inside each posted block.
                if (getArguments().getString("roomType").equals("1") || getArguments().getString("roomType").equals("4")) {
                    tv_totalDollar.setText("" + skuDetails.getPrice());
                } else {
                    tv_totalDollar.setText("" + skuDetails.getPrice());
                }
            });
        }
    }

    /**
     * Builds the Retrofit CallApi service and the LoadingDialog once per fragment instance.
     * setStyle has to run here, before the dialog exists, so the sheet uses the frameless style
     * and the rounded bottom-sheet theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            apiService = ApiClient.getClient().create(CallApi.class);
            loadingDialog = new LoadingDialog(getActivity());
            setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.MyBottomSheetDialogTheme);
        }
    }

    /**
     * Inflates event_description, reads every field from the argument bundle, and decides what is
     * shown. Required arguments include roomType, flage_chack, upc_recording, upc_published,
     * upc_event_name and upc_event_audiourl: the code calls methods on them without null checks.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_description, container, false);
        // Each new view starts with no reminder change recorded, even if the fragment instance is
        // reused.
        changeRsvp = false;
        eventID = getArguments().getString("upc_event_id");
        notifyCount = getArguments().getString("upc_notify_count_text");

        // Snapshot taken once per view; the recording button below reads the preference again,
        // because a room may start or end while the sheet is open.
        roomName = getStringPref(getContext(), event_name);
        ViewPremum = rootView.findViewById(R.id.ViewPremum);
        llMPremum = (LinearLayout) rootView.findViewById(R.id.llMPremum);
        llStripe = (LinearLayout) rootView.findViewById(R.id.llStripe);
        llCoins = (LinearLayout) rootView.findViewById(R.id.llCoins);
        tv_totalDollar = (TextView) rootView.findViewById(R.id.tv_totalDollar);

        tvOR = (TextView) rootView.findViewById(R.id.tvOR);
        tv_totalCoin = (TextView) rootView.findViewById(R.id.tv_totalCoin);
        llPremum = (LinearLayout) rootView.findViewById(R.id.llPremum);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        ivRooType = (ImageView) rootView.findViewById(R.id.ivRooType);
        tv_roomgls = (TextView) rootView.findViewById(R.id.tv_room_type);

        tvAudioRecordRoomLink = (TextView) rootView.findViewById(R.id.tvAudioRecordRoomLink);
        tv_eventName = (TextView) rootView.findViewById(R.id.tv_event);
        tv_eventDesc = (TextView) rootView.findViewById(R.id.tv_event_desc);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_Date = (TextView) rootView.findViewById(R.id.tv_date);
        tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        notify_me = (ImageView) rootView.findViewById(R.id.bell);
        bell_after_notify = (ImageView) rootView.findViewById(R.id.bell_after_notify);
        room_deeplink_db = (ImageView) rootView.findViewById(R.id.room_deeplink_db);
        breakout_now = (AppCompatButton) rootView.findViewById(R.id.breakout_now);

        audio_room_listen = (AppCompatButton) rootView.findViewById(R.id.audio_room_listen);
        playaudiodesc = (ImageView) rootView.findViewById(R.id.playaudiodesc);
        stopplayaudiodesc = (ImageView) rootView.findViewById(R.id.stopplayaudiodesc);
        tvForUser = (TextView) rootView.findViewById(R.id.tvForUser);
        notification_ll_id = (LinearLayout) rootView.findViewById(R.id.notification_ll_id);
        notify_gif_iv = (ImageView) rootView.findViewById(R.id.notify_gif_iv);
        notify_count_txt = (TextView) rootView.findViewById(R.id.notify_count_txt);
        notivid1 = (CircleImageView) rootView.findViewById(R.id.notivid1);
        notivid2 = (CircleImageView) rootView.findViewById(R.id.notivid2);
        notivid3 = (CircleImageView) rootView.findViewById(R.id.notivid3);
        bottom_open = (LinearLayout) rootView.findViewById(R.id.bottom_open);
        recyclerViewUserList = (RecyclerView) rootView.findViewById(R.id.recyclerViewUserList);

        brandedView = rootView.findViewById(R.id.brandedView);
        bradedViewll = (LinearLayout) rootView.findViewById(R.id.bradedViewll);
        brandedll = (LinearLayout) rootView.findViewById(R.id.brand_layout);
        brand_LogoIv = (CircleImageView) rootView.findViewById(R.id.brand_LogoIv);
        brandNameText = (TextView) rootView.findViewById(R.id.tv_brandName);
        brand_tag_line_txt = (TextView) rootView.findViewById(R.id.tv_brand_tag_line_txt);

        tv_speaker = (TextView) rootView.findViewById(R.id.tv_speaker);

        // Everything in this block needs a live activity for adapters, Glide and the link helper.
        // When detached, only the room-type switch and the click wiring below still run.
        if (getActivity() != null) {
            // Billing lookup happens only for events tied to an in-app product. An empty or
            // missing id skips it, so tv_totalDollar keeps its layout text.
            if (getArguments().getString("upc_inapp_id") != null && !getArguments().getString("upc_inapp_id").equals("")) {
                pList = new ArrayList<>();
                skuDetailsList = new ArrayList<>();
                pList.add(getArguments().getString("upc_inapp_id"));
                inAppCommunication = new INAppCommunication(getActivity(), this, pList);
            }
            recyclerViewUserList.setLayoutManager(manager);

            // A horizontal LinearLayoutManager is the one the list actually uses. setHasFixedSize
            // tells RecyclerView that adapter changes will not resize the list itself.
            recyclerViewUserList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerViewUserList.setHasFixedSize(true);
            hostAdapter = new HostUsersListAdapter(getActivity(), roomUsers);
            recyclerViewUserList.setAdapter(hostAdapter);

            // Label text follows the host count: 1 gives the singular, 2 or more give the plural,
            // and 0 leaves whatever the layout holds.
            if (roomUsers.size() != 0) {

                if (roomUsers.size() == 1) {
                    tv_speaker.setText("SPEAKER");
                } else {
                    tv_speaker.setText("SPEAKERS");
                }

            }

            txt_eventName = getArguments().getString("upc_event_name");
            txt_eventDesc = getArguments().getString("upc_event_desc");
            sharableLink = getArguments().getString("upc_event_sharableLink");
            audiolinkurl = getArguments().getString("upc_event_audiourl");

            // Names of 40 characters or more are cut to their first 40. For example, a
            // 55-character name shows characters 0 to 39, and a 40-character name is shown whole
            // through the same substring call.
            if (txt_eventName.length() >= 40) {
                tv_eventName.setText(txt_eventName.substring(0, 40));
            } else {
                tv_eventName.setText(getArguments().getString("upc_event_name"));
            }

            tv_eventDesc.setText(getArguments().getString("upc_event_desc"));
            //-------------make link here------------------------------------
            App.linkClickTextView(getActivity(), tv_eventDesc, "getLinks");

            Random random = new Random();
            // A null count or "0" hides the attendance row. Any other string is shown as given
            // with "+" appended, so "12" becomes "12+ people will be attending."
            if (notifyCount != null) {
                if (notifyCount.equalsIgnoreCase("0")) {
                    notification_ll_id.setVisibility(View.GONE);
                } else {
                    notification_ll_id.setVisibility(View.VISIBLE);
                    notify_count_txt.setText(notifyCount + "+ people will be attending.");
                    Glide.with(getActivity()).load(R.drawable.notify_gif_iv).into(notify_gif_iv);

                    //---------set images here for random guests attending------------------
                    notivid1.setVisibility(View.VISIBLE);
                    notivid2.setVisibility(View.VISIBLE);
                    notivid3.setVisibility(View.GONE);
                    // Avatars are random picks from App.randomImages, drawn independently, so the
                    // same image can appear twice. They are not the real attendees.
                    notivid1.setImageResource(App.randomImages[random.nextInt(App.randomImages.length)]);
                    notivid2.setImageResource(App.randomImages[random.nextInt(App.randomImages.length)]);
                    // A count of exactly "1" shows two avatars; every other non-zero count shows
                    // three.
                    if (!notifyCount.equalsIgnoreCase("1")) {
                        notivid3.setVisibility(View.VISIBLE);
                        notivid3.setImageResource(App.randomImages[random.nextInt(App.randomImages.length)]);
                    }
                }
            } else {
                notification_ll_id.setVisibility(View.GONE);
            }


            // The brand strip appears only when all three brand arguments are present. Inside it,
            // each empty string hides just its own view: for example, an empty tagLine with a name
            // and logo still shows the name and logo.
            if (getArguments().getString("tagLine") != null && getArguments().getString("brandLogo") != null
                    && getArguments().getString("brandName") != null) {
                bradedViewll.setVisibility(View.VISIBLE);
                brandedll.setVisibility(View.VISIBLE);

                if (!getArguments().getString("tagLine").equalsIgnoreCase("")) {
                    brand_tag_line_txt.setVisibility(View.VISIBLE);
                    brand_tag_line_txt.setText(getArguments().getString("tagLine"));
                } else {
                    brand_tag_line_txt.setVisibility(View.GONE);
                }
                if (!getArguments().getString("brandName").equalsIgnoreCase("")) {
                    brandNameText.setVisibility(View.VISIBLE);
                    brandNameText.setText(getArguments().getString("brandName"));
                } else {
                    brandNameText.setVisibility(View.GONE);
                }
                if (!getArguments().getString("brandLogo").equalsIgnoreCase("")) {
                    brand_LogoIv.setVisibility(View.VISIBLE);
                    Profile_size_corner.User_Profile_corner_size_10(getActivity(), (getArguments().getString("brandLogo")), brand_LogoIv);
                } else {
                    brand_LogoIv.setVisibility(View.GONE);
                }
            }


            // Only the play icon is toggled here; the stop icon keeps its layout visibility until
            // playback starts.
            if (audiolinkurl.equalsIgnoreCase("")) {
                playaudiodesc.setVisibility(View.GONE);
            } else {
                playaudiodesc.setVisibility(View.VISIBLE);
            }
            String date = getArguments().getString("upc_event_Date");
            String time = getArguments().getString("upc_event_time");
            //------Date Format----------------
            if (getContext() != null) {
                // App.dateTimeFormat fills both text views from the raw date and time strings, and
                // only runs when a context is available.
                App.dateTimeFormat(date, tv_Date, time, tv_time, getContext());
            }
            //---Breakout_now button visibility--------------------------------------
            if (getArguments().getString("flage_chack").equals("1")) {

                if (getArguments().getBoolean("ishostbyme")) {
                    // The start button is offered only to the host of an event whose status is
                    // exactly "upcoming". Showing it also hides the audience hint, tvForUser.
                    if (getArguments().getString("upc_event_status").equals("upcoming")) {
                        breakout_now.setVisibility(View.VISIBLE);
                        tvForUser.setVisibility(View.GONE);
                    } else {
                        breakout_now.setVisibility(View.GONE);
                    }
                } else {
                    breakout_now.setVisibility(View.GONE);
                }

            } else {

                if (getArguments().getInt("ishostbyme") == 1) {
                    if (getArguments().getString("upc_event_status").equals("upcoming")) {
                        breakout_now.setVisibility(View.VISIBLE);
                        tvForUser.setVisibility(View.GONE);
                    } else {
                        breakout_now.setVisibility(View.GONE);
                    }
                } else {
                    breakout_now.setVisibility(View.GONE);
                }

            }

            // A missing status is handled exactly like "upcoming". Any other status shows tvStatus
            // and hides the share icon. bottom_open becomes INVISIBLE rather than GONE, so its
            // space is kept.
            if (getArguments().getString("upc_event_status") != null) {

                if (!getArguments().getString("upc_event_status").equals("upcoming")) {
                    tvStatus.setVisibility(View.VISIBLE);
                    tvForUser.setVisibility(View.GONE);
                    bottom_open.setVisibility(View.INVISIBLE);
                    room_deeplink_db.setVisibility(View.GONE);
                } else {

                    tvStatus.setVisibility(View.GONE);
                    tvForUser.setVisibility(View.VISIBLE);
                    room_deeplink_db.setVisibility(View.VISIBLE);

                    // For upcoming events the bottom panel is hidden for the host and shown for
                    // everyone else, using the same type-dependent host check as above.
                    if (getArguments().getString("flage_chack").equals("1")) {

                        if (getArguments().getBoolean("ishostbyme")) {
                            bottom_open.setVisibility(View.GONE);
                        } else {
                            bottom_open.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (getArguments().getInt("ishostbyme") == 1) {
                            bottom_open.setVisibility(View.GONE);
                        } else {
                            bottom_open.setVisibility(View.VISIBLE);
                        }
                    }

                }

            } else {

                tvStatus.setVisibility(View.GONE);
                tvForUser.setVisibility(View.VISIBLE);
                room_deeplink_db.setVisibility(View.VISIBLE);

                if (getArguments().getString("flage_chack").equals("1")) {

                    if (getArguments().getBoolean("ishostbyme")) {
                        bottom_open.setVisibility(View.GONE);
                    } else {
                        bottom_open.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (getArguments().getInt("ishostbyme") == 1) {
                        bottom_open.setVisibility(View.GONE);
                    } else {
                        bottom_open.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // roomType picks the pricing panel: "0" hides the premium panel, "1" and "4" show only the
        // card price, "2" shows only tokens, "3" hides the premium and brand views, and "5" shows
        // card, "OR" and tokens together. Any other value leaves the layout defaults. switch on a
        // null string throws, so roomType is required. getActivity() is used without a null check
        // here.
        switch (getArguments().getString("roomType")) {
            case "0": {
                ViewPremum.setVisibility(View.GONE);
                brandedView.setVisibility(View.GONE);
                llMPremum.setVisibility(View.GONE);
                llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners));
                tvMessage.setText("");
                break;
            }

            case "1": {
                ViewPremum.setVisibility(View.VISIBLE);
                brandedView.setVisibility(View.GONE);
                llStripe.setVisibility(View.VISIBLE);
                llCoins.setVisibility(View.GONE);
                tvOR.setVisibility(View.GONE);
                tv_totalCoin.setVisibility(View.GONE);
                tvMessage.setText("Premium Rooms are paid rooms on Breakout. You can join live room by paying with your card. \uD83D\uDE80");
                llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));
                break;
            }
            case "2": {
                llStripe.setVisibility(View.GONE);
                brandedView.setVisibility(View.GONE);
                ViewPremum.setVisibility(View.VISIBLE);
                llCoins.setVisibility(View.VISIBLE);
                tvOR.setVisibility(View.GONE);
                // Token-only rooms hide the dollar price, so a late onSKUListResponse writes into
                // a hidden view.
                tv_totalDollar.setVisibility(View.GONE);
                tvMessage.setText("Premium Rooms are paid rooms on Breakout. You can join live room with Breakout Tokens. \uD83D\uDE80");
                // The string concatenation turns a missing btokens argument into the text "null".
                tv_totalCoin.setText("" + getArguments().getString("btokens"));
                llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));
                break;
            }
            case "3": {
                brandedView.setVisibility(View.GONE);
                ViewPremum.setVisibility(View.GONE);
                llStripe.setVisibility(View.GONE);
                llCoins.setVisibility(View.GONE);
                tvOR.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                tvMessage.setText("Premium rooms are paid rooms on Breakout. You can join with Breakout tokens or pay with\n your card. \uD83D\uDE80");
                tv_totalCoin.setText("" + getArguments().getString("btokens"));
                llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));
                break;
            }
            case "4": {
                ViewPremum.setVisibility(View.VISIBLE);
                brandedView.setVisibility(View.GONE);
                llStripe.setVisibility(View.VISIBLE);
                llCoins.setVisibility(View.GONE);
                tvOR.setVisibility(View.GONE);
                tv_totalCoin.setVisibility(View.GONE);
                tvMessage.setText("Premium Rooms are paid rooms on Breakout. You can join live room by paying with your card. \uD83D\uDE80");
                llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));
                break;
            }
            case "5": {
                brandedView.setVisibility(View.GONE);
                ViewPremum.setVisibility(View.VISIBLE);
                llStripe.setVisibility(View.VISIBLE);
                llCoins.setVisibility(View.VISIBLE);
                tvOR.setVisibility(View.VISIBLE);
                tvMessage.setText("Premium rooms are paid rooms on Breakout. You can join with Breakout tokens or pay with\n your card. \uD83D\uDE80");
                tv_totalCoin.setText("" + getArguments().getString("btokens"));
                llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));
                break;
            }

        }

        //--------check room type--------------
        if (getActivity() != null && getArguments().getString("roomTypeValue") != null) {
            App.CheckRoomType(getActivity(), getArguments().getString("roomTypeValue"),
                    tv_roomgls, ivRooType);
        }

        // Playback needs network access, and it is refused with the room_alert_message toast while
        // roomName says a live room is running, so the preview never competes with room audio from
        // this button.
        playaudiodesc.setOnClickListener(view -> {
            if (getActivity() != null && (Utils.isInternetAvailable(getActivity().getApplicationContext()))) {
                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    playaudio();
                }
            }
        });

        // Stopping is blocked under the same live-room rule as playing; apart from that it does
        // not check the network.
        stopplayaudiodesc.setOnClickListener(view -> {
            if (getActivity() != null) {
                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    stopplayingaudio();
                }
            }
        });

        // Clears the LIVE_ACTIVITY, LIVE_PAGE_ACTIVITY, LIVE_FEED, LIVE_PAGE and refreshData
        // preferences before anything else. They are cleared even if permissions are later
        // refused. The permission flow then decides whether breakoutEvent runs.
        breakout_now.setOnClickListener(view -> {
            if (getActivity() != null) {
                removeStringPref(getActivity(), LIVE_ACTIVITY);
                removeStringPref(getActivity(), LIVE_PAGE_ACTIVITY);
                removeStringPref(getActivity(), LIVE_FEED);
                removeStringPref(getActivity(), LIVE_PAGE);
                removeStringPref(getActivity(), refreshData);
                requestStoragePermission(eventID);
            }
        });

        // The recording button appears only when recording is not "0", a recordingurl exists and
        // published is not "0". This runs after the status block, so a published recording hides
        // the start button even for a host of an upcoming event.
        if (getArguments().getString("upc_recording").equals("0") || getArguments().getString("recordingurl") == null
                || getArguments().getString("upc_published").equals("0")) {
            audio_room_listen.setVisibility(View.GONE);
            tvAudioRecordRoomLink.setVisibility(View.GONE);
        } else {
            audio_room_listen.setVisibility(View.VISIBLE);
            tvAudioRecordRoomLink.setVisibility(View.VISIBLE);
            breakout_now.setVisibility(View.GONE);
        }

        // The sheet is dismissed before the checks run, so it closes even when the recording does
        // not open: no network, no PastEventData, or a live room in progress.
        audio_room_listen.setOnClickListener(view -> {
            if (getActivity() != null) {
                dismiss();
                if ((Utils.isInternetAvailable(getActivity().getApplicationContext()))) {
                    if (getArguments().getSerializable("PastEventData") != null) {
                        roomName = getStringPref(getActivity(), event_name);
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            // FLAG_ACTIVITY_NEW_TASK is set and the serialized PastEventData is
                            // passed through unchanged for RecordingPlayActivity to read.
                            Intent startRecordingIntent = new Intent(getActivity(), RecordingPlayActivity.class);
                            startRecordingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startRecordingIntent.putExtra("PastEventData", getArguments().getSerializable("PastEventData"));
                            startActivity(startRecordingIntent);
                        }

                    }
                }
            }
        });

        // Opens the system share chooser with sharableLink as plain text and an empty chooser
        // title, then closes the sheet.
        room_deeplink_db.setOnClickListener(view -> {
            if (getActivity() != null) {
                Intent inviteLink = new Intent();
                inviteLink.setAction(Intent.ACTION_SEND);
                inviteLink.putExtra(Intent.EXTRA_TEXT, sharableLink);
                inviteLink.setType("text/plain");
                startActivity(Intent.createChooser(inviteLink, ""));
                dismiss();
            }
        });

        // upc_event_flag "1" means a reminder already exists, so the filled bell is shown. A null
        // value or any other value shows the button that sets one.
        if (getArguments().getString("upc_event_flag") != null) {
            if (getArguments().getString("upc_event_flag").equalsIgnoreCase("1")) {
                bell_after_notify.setVisibility(View.VISIBLE);
                notify_me.setVisibility(View.GONE);
            } else {
                notify_me.setVisibility(View.VISIBLE);
                bell_after_notify.setVisibility(View.GONE);
            }
        } else {
            notify_me.setVisibility(View.VISIBLE);
            bell_after_notify.setVisibility(View.GONE);
        }

        // Requests a reminder for Utils.notify_mins before the event. The id parse happens here,
        // on tap, not when the view is built.
        notify_me.setOnClickListener(view -> {
            if (getActivity() != null && (Utils.isInternetAvailable(getActivity().getApplicationContext()))) {
                remindUser(Integer.parseInt(eventID), Utils.notify_mins);
            }
        });

        // The filled bell only shows the unnotify_text toast; no API call is made to remove the
        // reminder.
        bell_after_notify.setOnClickListener(view -> {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.unnotify_text), Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    /**
     * Final cleanup for the preview: if it is still playing during a live room, the room speaker
     * is switched off first, then the player is stopped. The player is released whenever it
     * exists, and this also covers the dismiss() calls made from the network callbacks.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (getActivity() != null && player != null) {
            if (player.isPlaying()) {

                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(getActivity(), false);
                }
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Posts the reminder request and shows the loading dialog until a response or failure arrives.
     * A status of 1 swaps the bell, any other status shows unnotify_text and closes the sheet, and
     * an HTTP error is reported from its JSON errors object.
     */
    private void remindUser(int eventId, int notifymins) {
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(getActivity(), access_token);
        apiService.notifyMe(API_ENV, accessToken, eventId, notifymins).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is checked before isSuccessful, so server crashes get the generic
                // server_response alert instead of error-body parsing.
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        // A successful HTTP response can still carry status 0 or another value;
                        // only 1 counts as the reminder being set.
                        if (response.body().getStatus() == 1) {
                            bell_after_notify.setVisibility(View.VISIBLE);
                            notify_me.setVisibility(View.GONE);
                            changeRsvp = true;

                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.notify_text), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.unnotify_text), Toast.LENGTH_SHORT).show();
                                // The preview is stopped and released here only while it is
                                // actually playing; otherwise the dismiss() below leads to
                                // onDismiss, which releases it.
                                if (player != null) {
                                    if (player.isPlaying()) {

                                        if (getActivity() != null && !roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setSpeaker(getActivity(), false);
                                        }

                                        player.stop();
                                        player.release();
                                        player = null;
                                    }
                                }
                                dismiss();
                            }
                        }
                    } else {
                        try {
                            loadingDialog.cancelLoading();
                            // On an HTTP error the bell is switched to the "already notified"
                            // state before the body is read, so the filled bell shows whatever the
                            // error turns out to be.
                            bell_after_notify.setVisibility(View.VISIBLE);
                            notify_me.setVisibility(View.GONE);
                            String error = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(error);
                            JSONObject result = jsonObject.getJSONObject("errors");
                            // Only the first key of the errors object is used. For example,
                            // {"errors":{"token_error":"Invalid Access token"}} logs the user out,
                            // while {"errors":{"event":"Too late"}} toasts "Too late". A
                            // token_error with any other message does nothing.
                            JSONArray array = result.names();
                            if (array.length() > 0) {
                                String keyArray = array.getString(0);
                                String errorArray = result.getString(keyArray);

                                if (keyArray.equals("token_error")) {
                                    if (errorArray.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(getActivity());
                                    }
                                } else {
                                    Toast.makeText(getActivity(), errorArray, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure hides the loading dialog and shows a message. The bell keeps
                // its previous state.
                call.cancel();
                loadingDialog.cancelLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not set the reminder. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to start the event, turns the response into an Event, and opens
     * LiveRoomActivity with StartNow set to "yes". Normally it is reached only through
     * requestStoragePermission, after permissions and a live-room check.
     */
    public void breakoutEvent(String eventID) {
        loadingDialog.showLoadingDialog();
        int eventId = Integer.parseInt(eventID);
        String accessToken = getStringPref(getContext(), access_token);
        apiService.breakoutEvent(API_ENV, accessToken, eventId).enqueue(new Callback<CreateEvent>() {
            @Override
            public void onResponse(Call<CreateEvent> call, Response<CreateEvent> response) {
                // Same 500 handling as remindUser: the alert is shown, and the loading dialog is
                // closed only while the fragment is attached.
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        // Here the loading dialog is already closed, so the status-1 and error
                        // branches below need no further cleanup for it.
                        if (response.body().getStatus() == 1) {
                            CreateEvent event = response.body();
                            // LiveRoomActivity receives an Event, not the CreateEvent data, so
                            // every field is copied across. A field added to the response reaches
                            // the live room only if it is also copied here.
                            Event event1 = new Event();
                            event1.setEventId(event.getData().getEventId());
                            event1.setEventName(event.getData().getEventName());
                            event1.setHostedBy(event.getData().getHostedBy());
                            event1.setDescription(event.getData().getDescription());
                            event1.setChannelName(event.getData().getChannelName());
                            event1.setEventTime(event.getData().getEventTime());
                            event1.setEventDate(event.getData().getEventDate());
                            event1.setEventStatus(event.getData().getEventStatus());
                            event1.setChannelAccessToken(event.getData().getChannelAccessToken());
                            event1.setAudioDescriptionUrl(event.getData().getAudioDescriptionUrl());
                            event1.setUpcomingNotificationFlag(event.getData().getUpcomingNotificationFlag());
                            event1.setNotifiedCount(event.getData().getNotifiedCount());
                            event1.setHostedByme(event.getData().isHostedByme());
                            event1.setRoomPrice(event.getData().getRoomPrice());
                            event1.setRoomType(event.getData().getRoomType());
                            event1.setBreakoutTokens(event.getData().getBreakoutTokens());
                            event1.setIsRecording(event.getData().getIsRecording());
                            event1.setEventType(event.getData().getEventType());
                            event1.setBrandId(event.getData().getBrandId());
                            event1.setBrandName(event.getData().getBrandName());
                            event1.setTagline(event.getData().getTagline());
                            event1.setBrandlogo(event.getData().getBrandlogo());
                            event1.setInAppProductId(event.getData().getInAppProductId());
                            event1.setRecordingUrl(event.getData().getRecordingUrl());
                            event1.setIsPublished(event.getData().getIsPublished());
                            event1.setShareableLink(event.getData().getShareableLink());

                            // The intent is built with getContext() but started through
                            // getActivity(), so both must still be non-null when the response
                            // arrives.
                            Intent intent = new Intent(getContext(), LiveRoomActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EventData", event1);
                            intent.putExtra("StartNow", "yes");
                            getActivity().startActivity(intent);
                            // Stops the preview only while it is playing; a player that exists but
                            // is not playing is released by onDismiss after the dismiss() below.
                            if (getActivity() != null && player != null) {
                                if (player.isPlaying()) {

                                    if (getActivity() != null && !roomName.equalsIgnoreCase("")) {
                                        LiveRoomActivity.setSpeaker(getActivity(), false);
                                    }

                                    player.stop();
                                    player.release();
                                    player = null;
                                }
                            }
                            dismiss();
                        } else {
                            // Only error code 400 is reported, by reading the "event" entry of the
                            // errors object. Other codes leave the sheet open with no message.
                            if (response.body().getErrorCode() == 400) {
                                JSONObject jsonObject;
                                try {
                                    // The errors value is turned into a string and parsed as JSON;
                                    // a missing "event" key or text that is not JSON throws
                                    // JSONException, which is only logged.
                                    jsonObject = new JSONObject(String.valueOf(response.body().getErrors()));
                                    Toast.makeText(getContext(), jsonObject.getString("event"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Non-500 HTTP failures get the generic please_try_again toast and no body
                        // parsing.
                        loadingDialog.cancelLoading();
                        Toast.makeText(getContext(), R.string.please_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateEvent> call, Throwable t) {
                // A network failure closes the loading dialog but shows no message, so the sheet
                // just stays open.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Each call creates a fresh MediaPlayer for the description audio. In a live room the room
     * speaker is turned off first. Any list preview is stopped so only one preview plays.
     * prepareAsync() loads the source without blocking, and start() runs once it is ready.
     */
    private void playaudio() {
        // The new player is stored in the field at once, so stop, dismiss and the callbacks can
        // reach it even before it is prepared.
        player = new MediaPlayer();
        try {
            if (!audiolinkurl.equalsIgnoreCase("")) {
                stopplayaudiodesc.setVisibility(View.VISIBLE);
                playaudiodesc.setVisibility(View.GONE);
                player.setDataSource(audiolinkurl);

                if (getActivity() != null && !roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(getActivity(), false);
                }

                RoomRvListAdapter.stopPlayer();
                // The prepared and error listeners are registered before prepareAsync, so neither
                // event can arrive before a listener is there to handle it.
                player.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());
                player.setOnErrorListener((mediaPlayer, what, extra) -> {
                    showAudioError();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener for this failure.
                    return true;
                });
                player.prepareAsync();

                // When playback finishes the buttons return to the play state and the live room
                // speaker goes back to App.room_isSpeakerphone. The player is stopped and released
                // here.
                player.setOnCompletionListener(mediaPlayer -> {
                    // The lambda works on the player field, not on its mediaPlayer argument; in
                    // this flow both refer to the same object when playback ends.
                    player.stop();
                    player.release();
                    player = null;
                    playaudiodesc.setVisibility(View.VISIBLE);
                    stopplayaudiodesc.setVisibility(View.GONE);

                    if (getActivity() != null && !roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setSpeaker(getActivity(), App.room_isSpeakerphone);
                    }

                });
            } else {
                // An empty URL only shows a toast; the play and stop icons are left as they were.
                Toast.makeText(getContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // setDataSource can throw IOException for an unreadable source; it is handled the same
            // way as a playback error.
            e.printStackTrace();
            showAudioError();
        }
    }

    /**
     * Shared recovery for the error listener and the IOException path. It restores the play icon,
     * returns the room speaker to App.room_isSpeakerphone when in a live room, releases the player
     * and shows the "not available" toast when a context exists.
     */
    private void showAudioError() {
        playaudiodesc.setVisibility(View.VISIBLE);
        stopplayaudiodesc.setVisibility(View.GONE);
        if (getActivity() != null && !roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setSpeaker(getActivity(), App.room_isSpeakerphone);
        }
        // Releasing without stop() here works in any player state, and nulling the field keeps the
        // later null checks in other methods correct.
        if (player != null) {
            player.release();
            player = null;
        }
        if (getContext() != null) {
            Toast.makeText(getContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the preview when the user taps stop. The speaker is restored before the player is torn
     * down, and stop() is called only while playing, so a player that is still preparing is simply
     * released.
     */
    private void stopplayingaudio() {
        if (player != null) {
            stopplayaudiodesc.setVisibility(View.GONE);
            playaudiodesc.setVisibility(View.VISIBLE);

            if (getActivity() != null && !roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(getActivity(), App.room_isSpeakerphone);
            }

            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        } else {
            playaudiodesc.setVisibility(View.VISIBLE);
            stopplayaudiodesc.setVisibility(View.GONE);
            player = null;
        }
    }

    /**
     * Requests the permissions a live room needs, then starts the event. From API 33 (TIRAMISU)
     * the media-specific READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are requested; before that, read
     * and write external storage. Both branches also ask for RECORD_AUDIO and READ_PHONE_STATE.
     */
    private void requestStoragePermission(String eventID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(getActivity())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // All four permissions must be granted; a partial grant does nothing in this
                    // branch.
                    if (report.areAllPermissionsGranted()) {
                        if (getActivity() != null) {
                            if ((isInternetAvailable(getActivity().getApplicationContext()))) {
                                // new Handler() binds to the calling thread's looper; requests
                                // here start from a click, so the runnable is queued to run later
                                // on the main thread.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A live room is already running: tell the user instead of starting another one
                                        if (!getStringPref(getActivity(), event_name).equals("")) {
                                            // A saved room name with a non-null mRtcEngine means a
                                            // room really is running. A saved name without an
                                            // engine is treated as no room, and the event starts.
                                            if (mRtcEngine != null) {
                                                Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                // setCancelable(false) and the hidden cancel button
                                                // leave OK as the only way to close the notice; the
                                                // event is not started.
                                                dialog.setCancelable(false);
                                                dialog.setContentView(R.layout.dialog_comman_aleart);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                TextView tv_title = dialog.findViewById(R.id.tv_title);
                                                tv_title.setVisibility(View.GONE);
                                                TextView tv_message = dialog.findViewById(R.id.tv_message);
                                                tv_message.setText(getActivity().getText(R.string.room_already_working));
                                                dialog.findViewById(R.id.line_v).setVisibility(View.GONE);
                                                TextView btn_close = dialog.findViewById(R.id.tv_cancel);
                                                btn_close.setVisibility(View.GONE);
                                                TextView btn_ok = dialog.findViewById(R.id.tv_ok);

                                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                breakoutEvent(eventID);
                                            }
                                        } else {
                                            breakoutEvent(eventID);
                                        }
                                    }
                                });
                            } else {
                                // With all permissions granted but no network,
                                // Utils.getInternetMessage reports it and nothing is started.
                                Utils.getInternetMessage(getActivity());
                            }
                        }
                    }
                    // Checked separately from the granted branch. A permanent denial sends the
                    // user to the settings dialog, since the system will not prompt again.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        if (getActivity() != null) {
                            Utils.showSettingsDialog(getActivity());
                        }
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // The request goes on without showing a rationale, so the system prompt
                    // appears again each time.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            }).onSameThread().check();

        } else {
            // Runs before API 33, with the same flow as above but requesting external-storage read
            // and write in place of the media permissions.
            Dexter.withContext(getActivity())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (getActivity() != null) {
                            if ((isInternetAvailable(getActivity().getApplicationContext()))) {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A live room is already running: tell the user instead of starting another one
                                        if (!getStringPref(getActivity(), event_name).equals("")) {
                                            if (mRtcEngine != null) {
                                                Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setCancelable(false);
                                                dialog.setContentView(R.layout.dialog_comman_aleart);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                TextView tv_title = dialog.findViewById(R.id.tv_title);
                                                tv_title.setVisibility(View.GONE);
                                                TextView tv_message = dialog.findViewById(R.id.tv_message);
                                                tv_message.setText(getActivity().getText(R.string.room_already_working));
                                                dialog.findViewById(R.id.line_v).setVisibility(View.GONE);
                                                TextView btn_close = dialog.findViewById(R.id.tv_cancel);
                                                btn_close.setVisibility(View.GONE);
                                                TextView btn_ok = dialog.findViewById(R.id.tv_ok);

                                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                breakoutEvent(eventID);
                                            }
                                        } else {
                                            breakoutEvent(eventID);
                                        }
                                    }
                                });
                            } else {
                                Utils.getInternetMessage(getActivity());
                            }
                        }
                    }
                    // The permanent-denial check mirrors the branch above and runs whether or not
                    // the other permissions were granted.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        if (getActivity() != null) {
                            Utils.showSettingsDialog(getActivity());
                        }
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            }).onSameThread().check();
        }
    }
}
