/*
 * Runs the screen for one live audio room. It wires together three backends: the shared socket
 * App.ioSocket for room membership and floating emoji reactions, Firebase Realtime Database nodes
 * for the participant list and room details, and an Agora RtcEngine for the audio itself. onCreate
 * asks for permissions, then rejoins the stored room, switches away from an older room, or
 * confirms a new one before joinRoomChannel runs. A right-hand drawer holds a search WebView or a
 * PubNub group chat on the channel named by event_Id, mirrored into the locally stored chat list
 * at ChatListPosition. Much of the state is static or lives on App, so roomActivity must be
 * assigned before any static helper or listener runs.
 */
package fm.breakout.app.room_activity_adapter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.files.PNDeleteFileResult;
import com.pubnub.api.models.consumer.history.PNDeleteMessagesResult;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.message_actions.PNRemoveMessageActionResult;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper;
import com.udevel.widgetlab.TypingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.R;
import fm.breakout.app.RecyclerTouchListener;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupDetails;
import fm.breakout.app.chatmodule.group_chat.GroupMessageAdapter;
import fm.breakout.app.dialogs.AskDialog;
import fm.breakout.app.dialogs.LiveRoomActionDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.RecordingshowDialog;
import fm.breakout.app.filepicker.activity.FilePickerActivity;
import fm.breakout.app.filepicker.config.Configurations;
import fm.breakout.app.filepicker.model.MediaFile;
import fm.breakout.app.fragments.InviteJoinChannelFragmet;
import fm.breakout.app.fragments.MainHomeFragment;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.models.HostedByFb;
import fm.breakout.app.models.Only_event_user_list;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.models.UserSectionModel;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.ForegroundService;
import fm.breakout.app.restapi.PhonecallReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static members let other classes and the static helpers below reach the room screen and its
 * views without holding an activity instance.
 *
 * Screen for a live audio room. It handles the long-press menu on chat messages, message reactions
 * and edits stored as PubNub message actions, image attachments, and the permission checks that
 * must pass before the room is joined.
 *
 * Room screen with a right-hand drawer that holds either a web search panel or the room's group
 * chat, backed by PubNub.
 *
 * Screen for a live audio room. Many fields are static so that dialogs, callbacks and other
 * screens can reach the running room through roomActivity without holding an instance.
 */
public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {
    /**
     * Static so that the static helpers and other screens can update the room header; all three
     * views are looked up in initUI and textdata before any listener writes to them.
     */
    public static TextView tv_desc, tv_title, tv_room_type;
    /**
     * These icons are static because the static methods setSpeaker, setAudioStatus and
     * setImageUserAsk change them. They are only valid after initUI has run for the current
     * activity, so a static call made before that meets stale or null views.
     */
    public static ImageView iv_Speakerphone, iv_userAudio, iv_userAsk, iv_live_reaction_arrow, ivRooType;
    public static EventDetailFb event_Detail_Fb = new EventDetailFb();//this is for sharing event info b/w the activities
    public static RelativeLayout lay_UserAsk, main_activity_view;
    /**
     * Built anew by progess_Start on every join. event_User_Chnage_DataAll cancels it once the
     * Firebase listeners are attached. startEventRecording and fileUpload show it without checking
     * for null, while room_delete_everyone returns early when it is still null.
     */
    public static LoadingDialog loadingDialog;
    /**
     * A single shared slot for the delayed tasks posted on handler. Every post passes this
     * activity as the token, so a task can be cancelled as a group even after the field has moved
     * on to a newer runnable.
     */
    public static Runnable myRunnable;
    /**
     * Set by raise_Hand when a guest opens the speak-up dialog. setImageUserAsk dismisses it when
     * the room's enableSpeakup value no longer equals App.room_Speakup_Yes.
     */
    public static AskDialog askDialog;
    public static FrameLayout frameContainer;
    public static RecyclerView rv_askUserList;
    /**
     * count_Show clears this list and refills it rather than replacing it. The AskedUserAdapter
     * created in CheckSpakerequest holds this same instance, so its notifyDataSetChanged call sees
     * the new contents.
     */
    public static ArrayList<RoomEventFb> roomAskUsersList = new ArrayList<>();//this is for carring ask to spake userlist
    public static AskedUserAdapter askedUserAdapter;//ask to spake user adapter
    public static List<UserSectionModel> userSectionModelList = new ArrayList<>();
    /**
     * Static, so it outlives the activity. Every delayed task is posted through postAtTime with
     * the activity as token, which lets onDestroy cancel them all in one call.
     */
    public static Handler handler = new Handler();
    final String LOG_TAG = "LiveRoomActivity";
    /**
     * Distinct user ids of everyone seen in this room, merged from the join API response and from
     * Firebase child events. Each add is guarded by a contains check, so the list holds no
     * duplicates. Its size is the second number of the "present/total" label.
     */
    private final List<String> total_user_count = new ArrayList<>();
    private final boolean isError = false;
    public static boolean lay_spake_up_click = false; //this variable is for opening AskedUserList
    /**
     * Created by initAgoraEngineAndJoinChannel and set back to null by every leave path.
     * setRtcEngineVolume and onResume check it for null first, while setAudioStatus calls it
     * directly.
     */
    public static RtcEngine mRtcEngine;
    /**
     * Built by Audio() and handed to RtcEngine.create. onResume adds it to the engine again and
     * onBackPressed removes it, so Audio() must run before the engine is created.
     */
    public static IRtcEngineEventHandler mRtcEventHandler;
    /**
     * Compared against each incoming details snapshot; event_Detail_Fb is overwritten on every
     * update.
     *
     * Channel used for history, paging, deletes and the message IDs stored on each MessagePojo.
     */
    public static String event_Id = "";//check the room change on reConnect
    /**
     * Filled from the stored event model by checkNewRoom and OpenDialog. It is compared with
     * event_Id to decide between rejoining and leaving the old room first. LeaveUserLastRoom sends
     * it to the leave API and then clears it.
     */
    public String event_Old_Id = "";//previous Event Id
    public static LinearLayout lv_room_view;
    /**
     * Comes from the "EventData" intent extra on a normal start, or from the stored event model
     * when the screen is restarted with "RestoreEvent". Many methods below read it without a null
     * check, so it must be set before joinRoomChannel.
     */
    public static Event eventData;//this is for sharing event info b/w the activities
    public static Boolean notification_set = false;//on disconnect it is chaking which type notification keep show
    public static TextView tv_trading;
    /**
     * Shows the wave animation loaded by the volume callback whenever a speaker or host is
     * detected as talking.
     */
    ImageView ivSpeak;
    /**
     * Every static helper below reaches the activity through this field, for context, resources,
     * dialogs and finish(), so it must hold the current activity before any of them runs.
     *
     * The listeners read resources and role keys through this static reference, so it must be set
     * before they fire.
     */
    public static LiveRoomActivity roomActivity;
    /**
     * Remembers the last emoji id sent by Emoji_SendSocket. Emoji_Save_in_database posts this
     * value when the user leaves the room.
     */
    public static String emoji_live_room_last_reaction = "";
    public static RelativeLayout trending_view;
    Boolean mute_status = false;
    /**
     * Edge flag for speaker detection in the volume callback. It turns true on the first report
     * above volume 20 and false on a later report of exactly 0, so each talk burst is handled
     * once. Tapping the mic button resets it.
     */
    Boolean spekup_volume = false;
    public CallApi apiService;
    private BroadcastReceiver mCallreciver;
    private BroadcastReceiver mNetworkReceiver;
    ProgressBar nav_progress;
    WebView nav_webBreakout;
    RecyclerView nav_recyclerview_chat;
    View divider_line_details;
    ImageView view_speaker_spake;
    CircleImageView iv_profile;
    private ImageView iv_back;
    ImageButton btnDocument, btnCamera, btnGallery, btnAudio, btnLocation;
    /**
     * The backing list of chatGroupMessageAdapter and the list that is stored in the local chat
     * cache, ordered from oldest to newest. getHistory appends to it, loadMore_msgs inserts at
     * index 0, and the live callbacks append or replace entries in place.
     */
    List<MessagePojo> chatMessageList = new ArrayList<>();
    EditText chat_area;
    /**
     * Scratch list rebuilt for each history item so that each message gets its own reaction list.
     */
    List<MessagePojo.Reaction> reactionList;
    private ImageView iv_MoreView;
    private TextView tv_Online;
    private TextView tv_ask_count;
    private TextView tv_roomName, tv_label_speaker, tv_label_audience;
    private ImageView iv_room_invitation;
    private TextView tv_label_host;
    private ImageView room_share_link_;
    private ImageView copy_url;
    private RelativeLayout llWeb;
    private RelativeLayout llChat;
    private ImageView ivWebView;
    private ImageView ivChatIcon;
    private ImageView nav_ivBack;
    private ImageView nav_ivHome;
    private ImageView sendIv;
    private ImageView ivRecording;
    private ImageView send_attach;
    ImageView iv_back1;
    FrameLayout layout_Speak;
    private FrameLayout clone_container;
    private TextView tvPremium;
    private LinearLayout lay_premium;
    private LinearLayout brand_layout;
    private ImageView brand_LogoIv;
    private TextView tv_brandName;
    private TextView tv_brand_tag_line_txt;
    private TextView tv_room_name;
    private TextView tv_host_name;
    private TextView tv_total_user;
    RecyclerView rv_item_recycler_Host, rv_item_recycler_Speaker;
    private RecyclerView rv_item_recycler_Guest;
    private HostedUserAdapter hostedUserAdapter;
    private SpeakerUserAdapter speakerUserAdapter;
    private JoinedUserAdapter joinedUserAdapter;
    private ImageView iv_rocket;
    private ImageView iv_party;
    private ImageView iv_clap;
    private ImageView iv_heart;
    private ImageView iv_like;
    private ImageView iv_smiley;
    private String cprofile_URL;
    private ImageView iv_emoji_start;
    private ImageView iv_spake_up_user;
    private RelativeLayout ll_bottom_leave_mike_button;
    private ImageView iv_leftRoomCallClicked;
    public LinearLayout lay_spake_up_list;
    private TextView txt_no_audience;
    public LinearLayout lay_invite_to_join;
    private TextView tv_invite_title;
    public LinearLayout ll_normal;
    public LinearLayout lay_text;
    private LinearLayout layout_button;
    private LinearLayout layout_reaction;
    private ImageView iv_notification_chat;
    TypingIndicatorView typingIndicator;
    public static DrawerLayout drawer;

    /**
     * Number of participants currently shown, which is hosts plus speakers plus guests.
     * setCount_Member recomputes it, and it forms the first number of the "present/total" label.
     */
    int total_User_firebase = 0;
    /**
     * First and last name joined without a space. It is used as the sender field of published chat
     * messages and in the attachment push title.
     */
    private String c_sender;
    /**
     * The room's current name, taken from each details snapshot. Push notification titles and
     * payloads use it.
     */
    private String ChatChannelName = "";
    /**
     * Loaded from a string array resource. The reaction buttons send entries 0 to 5 in the order
     * like, heart, smiley, party, rocket, clap. cloneImage throws for any value other than its six
     * case labels, so every entry must be one of them.
     */
    private String[] emoji_key;
    /**
     * Static because the static Notification_alert shows it from chat callbacks. It is hidden
     * again when the chat drawer is opened.
     */
    private static TextView tv_msg_alert;
    /**
     * The three role lists below back the host, speaker and guest adapters. clearList replaces
     * these instances, so Adepterset must build the adapters after the last clearList call, or the
     * adapters go on showing the old lists.
     */
    private List<RoomEventFb> roomHostUserList = new ArrayList<>();
    private List<RoomEventFb> roomSpeakerUserList = new ArrayList<>();
    private List<RoomEventFb> roomGuestUserList = new ArrayList<>();
    /**
     * Other participants kept as mention candidates. Every add and remove is written back through
     * Utils.setGroupMemberList.
     */
    private List<GroupDetails> chatMemberList = new ArrayList<>();
    private FrameLayout fl_attchment;
    private LinearLayout attachmentLayout;
    /**
     * Tracks whether the attachment menu is closed. showMenu and showMenuBelowLollipop pick reveal
     * or hide from it, and hideMenu resets it without any animation.
     */
    private boolean isHidden = true;
    private String isRestore;

    /**
     * Set up in initUI with stackFromEnd, so a short chat sits at the bottom. The chat callbacks
     * read its visible positions to decide whether to auto-scroll.
     */
    LinearLayoutManager layoutManager;
    /**
     * Gate that throttles typing signals. Once a typing_on signal is sent it stays false for 1.5
     * s, and clearing the input reopens it at once.
     */
    private boolean typing_on = true;
    /**
     * The timer below hides the typing indicator 900 ms after the last signal from someone else.
     * Each new signal cancels it and starts a fresh one.
     */
    TimerTask clearTimerTask;
    Timer clearTimer;
    /**
     * Taken from each room details snapshot. ShareRoom does nothing while it is still empty.
     */
    private String shareableLink = "";
    /**
     * One debounce timestamp shared by the more-options, raise-hand, share, leave and recording
     * buttons. A tap on any of them blocks the others for 1000 ms as well.
     */
    private long mLastClickTime = 0;
    Snackbar snackbar;
    /**
     * Created in StartChat only when eventData is non-null. Every chat callback notifies it
     * directly.
     */
    GroupMessageAdapter chatGroupMessageAdapter;
    /** The client that StartChat makes and the chat subscribes with; destroyed with the screen. */
    PubNub chatPubNub;
    /**
     * Index into the stored chat list whose notification flag is cleared when the room is left.
     *
     * -1 means there is no cached chat list entry, and Set_New_Message_In_Local then writes
     * nothing.
     *
     * Stays -1 until a chat entry is chosen. setNotificationStatus indexes the stored chat list
     * with it, so it must hold a valid index before that runs.
     */
    static int ChatListPosition = -1;

    /**
     * Tells the socket server that this user joined the room identified by event_Id. Errors from
     * building the JSON or from a null socket are caught and printed. It is called only for
     * non-guests: from set_User_In_Firebase, and when the user's node changes to speaker.
     */
    public static void joinSocket(String userId) {
        try {
            // String.valueOf on a null String gives "null", so an unset id is sent as that text
            // rather than throwing.
            String roomId = String.valueOf(event_Id);
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("roomId", roomId);
            App.ioSocket.emit("JoinRoom", obj);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Unlike joinSocket, takes the room id from the stored event model rather than event_Id. This
     * lets it target the previous room while switching rooms. Callers must therefore run it before
     * that stored model is cleared.
     */
    public static void leaveSocket(String userId) {
        try {
            String roomId = String.valueOf(Utils.getEventModel(roomActivity.getApplicationContext()).getEventId());
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("roomId", roomId);
            App.ioSocket.emit("LeaveRoom", obj);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reports to the server that the user left the event. The id is parsed as an int before the
     * try, so a non-numeric id throws to the caller. A successful body is ignored. The only error
     * handled is a 400 whose errors.token_error equals "Invalid Access token", which logs the user
     * out.
     */
    public static void Left_Room_Call_Api(final String id) {
        final int eventID = Integer.parseInt(id);
        String accessToken = Utils.getStringPref(roomActivity, Utils.access_token);
        CallApi apiService = ApiClient.getClient().create(CallApi.class);
        Call<AppContent> call = apiService.leftEventCall(ApiClient.API_ENV, accessToken, eventID);
        call.enqueue(new Callback<AppContent>() {
            // Only failed responses are examined. The error body is read once as text and parsed
            // as JSON, and any parse problem is caught and printed.
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                try {
                    if (!response.isSuccessful()) {
                        try {
                            String str_error = "" + response.errorBody().string();
                            JSONObject objError = new JSONObject(str_error);
                            if (objError.getInt("error_code") == 400) {
                                JSONObject errorsObj = objError.getJSONObject("errors");
                                if (errorsObj.has("token_error")) {
                                    String errorMessage = errorsObj.getString("token_error");
                                    if (errorMessage.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(roomActivity);
                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network failure only shows a retry toast; the leave is not retried.
            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                Toast.makeText(roomActivity, roomActivity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void left_Room_Call_Clicked_button() {
        try {
            Emoji_leaveSocket(App.room_selfUserId);
            Emoji_Save_in_database();

            if (null != LiveRoomActivity.eventData) {
                Left_Room_Call_Api(Utils.getEventModel(roomActivity.getApplicationContext()).getEventId());
            }
            // Guests never joined the socket room, because set_User_In_Firebase only joins
            // non-guests, so only other roles leave it.
            if (!App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                leaveSocket(App.room_selfUserId);
            }
            try {
                // The room's notification is posted under the event id parsed as an int. A parse
                // failure is caught here so the rest of the teardown still runs.
                NotificationManagerCompat.from(roomActivity.getApplicationContext()).cancel(Integer.parseInt(Utils.getEventModel(roomActivity.getApplicationContext()).getEventId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utils.removeStringPref(roomActivity.getApplicationContext(), Utils.eventModel);
            Utils.setStringPref(roomActivity, Utils.event_name, "");
            Utils.setEvent(roomActivity, new Event());
            Utils.setLiveEventList(roomActivity, new ArrayList<>());
            LiveRoomActivity.notification_set = true;
            App.room_selfUserType = "";
            App.room_selfAudioStatus = "";
            // The engine is left and nulled before RtcEngine.destroy below, so later null checks
            // on mRtcEngine see the room as closed.
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
            // Removing this user's node raises onChildRemoved on every other device, which takes
            // the user out of their lists.
            if (App.room_mDatabase != null) {
                App.room_mDatabase.child(App.room_selfUserId).removeValue();
            }
            // Both listeners are detached before the references are nulled. After that,
            // room_mDatabase being null is the sign that no room is attached.
            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
            App.room_mDatabase = null;
            App.room_mDatabase_details = null;
            RtcEngine.destroy();
            // The foreground service is stopped by sending it a stop action rather than by calling
            // stopService.
            Intent serviceIntent = new Intent(roomActivity, ForegroundService.class);
            serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            roomActivity.startService(serviceIntent);
            if (MainHomeFragment.linear_bottom.getVisibility() == View.VISIBLE) {
                MainHomeFragment.linear_bottom.setVisibility(View.GONE);
            }
            // Clears the chat notification flag on this room's entry in the stored chat list and
            // writes the list back.
            List<CustomData> list = Utils.get_ChatList(roomActivity);
            list.get(ChatListPosition).setNotificationStatus(false);
            Utils.set_ChatList(roomActivity, list);
            roomActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the user's raised hand before changing role or audio, and does nothing when no room
     * node is attached.
     */
    public static void updateAudioStatusAsk(RoomEventFb u, String userId, final Boolean mute, String userType) {
        if (App.room_mDatabase != null) {
            App.room_mDatabase.child(userId).child("ask").setValue("No");
            updateUserTypeWithAudio(u, userId, mute, userType);
        }

    }

    /**
     * Changes a participant's audio state or role. For another user, a mute request writes
     * audioStatus "Mute". An unmute of a speaker writes "UnMute". An unmute of anyone else opens a
     * confirmation that only promotes them to speaker and leaves the audio map empty. For the
     * current user, only the audio status is written. For example, a host tapping unmute on guest
     * Ann sees "Let Ann speak up...", and OK sets her userType to the speaker key.
     */
    public static void updateUserTypeWithAudio(RoomEventFb u, final String userID, final Boolean mute, final String userType) {
        HashMap<String, Object> childUpdates = new HashMap<>();
        if (!userID.equals(App.room_selfUserId)) {

            if (mute) {

                childUpdates.put("audioStatus", "Mute");
            } else {
                if (userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {
                    childUpdates.put("audioStatus", "UnMute");
                } else {
                    try {
                        Dialog dialog = new Dialog(roomActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView tv_title = dialog.findViewById(R.id.tv_title);
                        TextView tv_message = dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                        tv_title.setText("Speak Up");
                        tv_message.setText("Let " + u.getFirstName() + " speak up to the audience in the room ?");
                        tv_cancel.setOnClickListener(view -> dialog.dismiss());
                        tv_ok.setOnClickListener(v -> {

                            // Reads the node once before writing. A setValue on a child of a
                            // missing node would create that node, so this check keeps a user who
                            // has already left from being re-added.
                            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(LiveRoomActivity.event_Id).child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        try {
                                            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event_Id).child(userID).child("userType").setValue(roomActivity.getResources().getString(R.string.room_key_speaker));

                                            dialog.dismiss();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                    dialog.dismiss();
                                }
                            });


                            // The dialog closes as soon as OK is tapped, so the dismiss calls
                            // inside the callback act on an already closed dialog.
                            dialog.dismiss();
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            try {
                if (mute) {
                    childUpdates.put("audioStatus", "Mute");
                } else {
                    childUpdates.put("audioStatus", "UnMute");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Written under the global root at event_Id rather than through App.room_mDatabase. For
        // the confirmation case this map is empty.
        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event_Id).child(userID).updateChildren(childUpdates);

    }

    /**
     * Confirmation that turns a speaker back into a guest. After checking the node still exists,
     * it writes audioStatus "Mute" and the guest role in one updateChildren call, so other devices
     * see both changes in a single onChildChanged.
     */
    public static void removeSpeakerListDialog(RoomEventFb u) {
        try {
            Dialog dialog = new Dialog(roomActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_comman_aleart);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_message = dialog.findViewById(R.id.tv_message);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_ok = dialog.findViewById(R.id.tv_ok);
            tv_title.setText("Remove " + u.getFirstName() + " as speaker");
            tv_message.setText(roomActivity.getString(R.string.remove_speaker_message));
            tv_cancel.setOnClickListener(view -> dialog.dismiss());
            tv_ok.setOnClickListener(v -> {
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(LiveRoomActivity.event_Id).child(u.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            try {
                                HashMap<String, Object> childUpdates = new HashMap<>();
                                childUpdates.put("audioStatus", "Mute");
                                childUpdates.put("userType", roomActivity.getResources().getString(R.string.room_key_guest));
                                App.room_mDatabase.child(u.getUserID()).updateChildren(childUpdates);
                                dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        dialog.dismiss();
                    }
                });


                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation that promotes a participant to host. As with removal, it checks the node exists
     * and then writes "Mute" and the host role together.
     */
    public static void promote_hostDialog(RoomEventFb u) {
        try {
            Dialog dialog = new Dialog(roomActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_comman_aleart);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_message = dialog.findViewById(R.id.tv_message);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_ok = dialog.findViewById(R.id.tv_ok);
            tv_title.setText("Promote " + u.getFirstName() + " as Host");
            tv_message.setText(roomActivity.getString(R.string.remove_speaker_message));
            tv_cancel.setOnClickListener(view -> dialog.dismiss());
            tv_ok.setOnClickListener(v -> {
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(LiveRoomActivity.event_Id).child(u.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            try {
                                HashMap<String, Object> childUpdates = new HashMap<>();
                                childUpdates.put("audioStatus", "Mute");
                                childUpdates.put("userType", roomActivity.getResources().getString(R.string.room_key_host));
                                App.room_mDatabase.child(u.getUserID()).updateChildren(childUpdates);
                                dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        dialog.dismiss();
                    }
                });


                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only while a room is open. When speak-up is turned off it closes any open ask dialog,
     * then refreshes the raise-hand icon for the theme.
     */
    public static void setImageUserAsk() {
        if (App.room_on) {
            if (!(event_Detail_Fb.getEnableSpeakup().equals(App.room_Speakup_Yes))) {
                if (null != askDialog) {
                    askDialog.dismiss();
                }
            }
            set_spake_up_mike();
        }

    }

    /**
     * Picks the dark or light raise-hand drawable from the app theme, and does nothing when no
     * activity is registered.
     */
    private static void set_spake_up_mike() {
        if (App.IsNotNull(roomActivity)) {
            if (App.ThemeCheck(roomActivity)) {
                Glide.with(roomActivity).load(R.drawable.ic_raise_hand_dark_100).into(iv_userAsk);
            } else {
                Glide.with(roomActivity).load(R.drawable.ic_raise_hand_light_100).into(iv_userAsk);
            }
        }
    }

    /**
     * @param context             context
     * @param enableSpeakerphone boolean value
     */
    public static void setSpeaker(Context context, boolean enableSpeakerphone) {

        // The icon's selected state means the speaker is off. speakerClick passes v.isSelected(),
        // so tapping the crossed-out icon (selected) turns sound back on, and tapping the normal
        // icon turns it off.
        if (enableSpeakerphone) {
            App.room_isSpeakerphone = true;
            if (iv_Speakerphone != null) {
                iv_Speakerphone.setSelected(false);
                iv_Speakerphone.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume));
                iv_Speakerphone.setBackgroundResource(R.drawable.mic_bg_shape);


            }
            // Must follow the flag assignment above, because setRtcEngineVolume reads
            // App.room_isSpeakerphone to choose the level.
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        } else {
            App.room_isSpeakerphone = false;
            if (iv_Speakerphone != null) {
                iv_Speakerphone.setSelected(true);
                iv_Speakerphone.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off));
                iv_Speakerphone.setBackgroundResource(R.drawable.ic_gray_bg);

            }
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
        }
    }

    /**
     * A true argument mutes the local stream, shows the mute icon and clears room_isAudioStatus. A
     * false argument unmutes and sets the flag. updateUserAudioUI passes audioStatus equals
     * "Mute", so the Firebase node drives the local mic.
     */
    public static void setAudioStatus(Context mContext, boolean isEnable) {
        if (isEnable) {
            iv_userAudio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_mute));
            iv_userAudio.setBackgroundResource(R.drawable.music_circle);
            iv_userAudio.setSelected(false);
            mRtcEngine.muteLocalAudioStream(true);
            App.room_isAudioStatus = false;
        } else {
            iv_userAudio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_mic));
            iv_userAudio.setBackgroundResource(R.drawable.music_circle);
            iv_userAudio.setSelected(true);
            mRtcEngine.muteLocalAudioStream(false);
            App.room_isAudioStatus = true;
        }
    }

    /**
     * With the speakerphone flag off, any requested level is replaced by App.room_Volume_0, so
     * remote audio stays at that level until setSpeaker turns the flag back on.
     */
    public static void setRtcEngineVolume(int level) {
        if (App.room_isSpeakerphone) {
            if (mRtcEngine != null) mRtcEngine.adjustPlaybackSignalVolume(level);
        } else {
            if (mRtcEngine != null) mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
        }
    }

    /**
     * Only the room's own host writes the speak-up switch. For anyone else the call has no effect.
     */
    public static void ChnageSpeakup(boolean ischeck) {
        if (eventData.isHostedByme()) {
            if (ischeck) {
                App.room_mDatabase_details.child("enableSpeakup").setValue(App.room_Speakup_Yes);
            } else {
                App.room_mDatabase_details.child("enableSpeakup").setValue(App.room_Speakup_no);
            }
        }
    }

    /**
     * Asks the server to start recording while the loading dialog is shown. A body with status 1
     * hides the given layout and any other status shows it. A failed HTTP response only cancels
     * the loading.
     */
    public static void startEventRecording(String Roomid, LinearLayout linearLayout) {
        loadingDialog.showLoadingDialog();
        CallApi api = ApiClient.getClient().create(CallApi.class);
        Call<AppContent> recordingCall = api.setStartEventRecording(ApiClient.API_ENV, Utils.getStringPref(roomActivity, Utils.access_token), Roomid);
        recordingCall.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                loadingDialog.cancelLoading();
                if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    if (appContent != null) {
                        if (appContent.getStatus() == 1) {
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // On a transport failure the call is cancelled and a server-response alert is shown
            // inside a try, so a finished activity cannot crash here.
            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                    Utils.AlertMessage(roomActivity, roomActivity.getResources().getString(R.string.server_response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends an emoji to the reaction room, named "Dummy_" plus the event id, which is the room
     * joined in Emoji_JoinSocket. The "null" check catches an unset event_Id, because
     * String.valueOf turns a null String into that text.
     */
    public static void Emoji_SendSocket(String userid, final String emoji_id) {
        try {
            String roomid = String.valueOf(event_Id);
            if (roomid != null && !roomid.equals("null")) {
                JSONObject obj = new JSONObject();
                obj.put("user_id", userid);
                obj.put("room_name", "Dummy_" + roomid);
                obj.put("emoji_id", emoji_id);
                emoji_live_room_last_reaction = emoji_id;
                App.ioSocket.emit("UserReaction", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the separate reaction room so this device receives "UserReaction" events for this
     * event.
     */
    public static void Emoji_JoinSocket(String userId) {
        try {
            String roomid = String.valueOf(event_Id);
            if (roomid != null && !roomid.equals("null")) {
                JSONObject obj = new JSONObject();
                obj.put("user_id", userId);
                obj.put("room_name", "Dummy_" + roomid);
                App.ioSocket.emit("JoinDummyRoom", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the reaction room named after the stored event model, so it still targets the old
     * room during a switch, as long as the model has not been cleared yet.
     */
    public static void Emoji_leaveSocket(String userId) {
        try {
            String roomid = String.valueOf(Utils.getEventModel(roomActivity.getApplicationContext()).getEventId());
            if (roomid != null && !roomid.equals("null")) {
                JSONObject obj = new JSONObject();
                obj.put("user_id", userId);
                obj.put("room_name", "Dummy_" + roomid);
                App.ioSocket.emit("LeaveDummyRoom", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fire-and-forget save of the last emoji sent in this room. Both callbacks are empty, so
     * failures are silent.
     */
    private static void Emoji_Save_in_database() {
        String token = Utils.getStringPref(roomActivity, Utils.access_token);
        CallApi apiService = ApiClient.getClient().create(CallApi.class);
        Call<AppContent> callCall = apiService.Emoji_liveroom_save(ApiClient.API_ENV, token, LiveRoomActivity.event_Id, LiveRoomActivity.emoji_live_room_last_reaction);
        callCall.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
            }
        });
    }

    /**
     * False for null, for the text "null" and for the empty string. For objects other than strings
     * only the null test normally applies, since their equals will not match those strings.
     */
    public static boolean IsNotNull(Object Obj) {
        return null != Obj && !Obj.equals("null") && !Obj.equals("");
    }

    /**
     * Height of the default display in pixels, read through the older Display.getHeight call.
     */
    public static int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getHeight();
    }

    /**
     * Shows the unread-chat badge. It returns early when no room activity exists or it is
     * finishing, and posts the change to the UI thread because chat callbacks call it from other
     * threads.
     */
    public static void Notification_alert() {
        if (!Utils.IsNotNull(roomActivity)) {
            return;
        }
        if (roomActivity.isFinishing()) {
            return;
        }
        if (Utils.IsNotNull(roomActivity)) {
            roomActivity.runOnUiThread(() -> tv_msg_alert.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Order matters here. roomActivity is set first because the receivers, initUI and the static
     * helpers read it. The home screen's Firebase listeners are detached so only this room
     * listens. initUI must build the views before Check_and_join_user, whose join path writes to
     * them. App.room_selfUserId is read from prefs before joining, because every role and speaker
     * check compares against it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat_new);
        Objects.requireNonNull(getSupportActionBar()).hide();
        roomActivity = this;
        // Both receivers are registered in registerNetworkBroadcastForNougat and unregistered in
        // onDestroy. App.callReceiverCheck routes phone-state events to callReceived.
        mNetworkReceiver = new ConnectivityReceiver(this);
        mCallreciver = new PhonecallReceiver();
        App.callReceiverCheck = this;
        registerNetworkBroadcastForNougat();
        apiService = ApiClient.getClient().create(CallApi.class);
        try {
            DashboardActivity.llCreate.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Home_Remove_Listener_Fb();
        App.room_on = true;
        initUI();
        userSectionModelList.clear();
        userSectionModelList = new ArrayList<>();
        App.room_selfUserId = Utils.getStringPref(this.getApplicationContext(), Utils.userId);
        Check_and_join_user();
    }

    /**
     * Plays a key click and shows a toast naming the current audio mode: in-call, communication,
     * ringtone, or anything else as "normal".
     */
    private void callestablished() {
        AudioManager manager = (AudioManager) roomActivity.getSystemService(AUDIO_SERVICE);
        manager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.0F);
        int audioManagerPreviousMode = manager.getMode();
        if (AudioManager.MODE_IN_CALL == audioManagerPreviousMode) {
            Toast.makeText(roomActivity, "telephony", Toast.LENGTH_SHORT).show();
        } else if (AudioManager.MODE_IN_COMMUNICATION == audioManagerPreviousMode) {
            Toast.makeText(roomActivity, "VoIP", Toast.LENGTH_SHORT).show();
        } else if (AudioManager.MODE_RINGTONE == audioManagerPreviousMode) {
            Toast.makeText(roomActivity, "ringing", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(roomActivity, "normal", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides how to enter the room. A normal start takes eventData from the intent. After the
     * audio permission passes, it rejoins when the stored room matches event_Id, and otherwise
     * hands off to checkNewRoom. A restart with "RestoreEvent" takes the stored model instead and
     * finishes with a "room ended" toast when no event id is stored. If the permission has to be
     * requested, the method stops here and onRequestPermissionsResult continues with checkNewRoom.
     */
    private void checking_To_Room_Join() {
        eventData = (Event) getIntent().getSerializableExtra("EventData");
        if (eventData != null) {
            // Set so that textdata plays the invite banner animation for a fresh entry.
            App.room_isInvication_title = true;
            event_Id = eventData.getEventId();
            App.room_start_Recording_dialog_show = false;
        }
        isRestore = getIntent().getStringExtra("RestoreEvent");
        if (isRestore == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, App.PERMISSION_REQ_ID_RECORD_AUDIO)) {
                    if (Utils.getEventModel(getApplicationContext()) != null) {
                        // Same room as the one stored, so the old listeners are detached and the
                        // room is joined again without any confirmation.
                        if (event_Id.equals(Utils.getEventModel(getApplicationContext()).getEventId())) {
                            remove_Listener_Fb();
                            joinRoomChannel();
                        } else checkNewRoom();
                    } else {
                        checkNewRoom();
                    }
                }
            } else {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, App.PERMISSION_REQ_ID_RECORD_AUDIO)) {
                    if (Utils.getEventModel(getApplicationContext()) != null) {
                        if (event_Id.equals(Utils.getEventModel(getApplicationContext()).getEventId())) {
                            remove_Listener_Fb();
                            joinRoomChannel();
                        } else checkNewRoom();
                    } else {
                        checkNewRoom();
                    }
                }

            }
        } else {
            // Restore path: the previous instance stored the room through Utils.setEvent before
            // restarting, and it is read back here.
            eventData = Utils.getEventModel(getApplicationContext());
            if (eventData != null) {
                event_Id = eventData.getEventId();
            }
            if (eventData != null && eventData.getEventId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, App.PERMISSION_REQ_ID_RECORD_AUDIO)) {
                        remove_Listener_Fb();
                        joinRoomChannel();
                    }
                } else {
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, App.PERMISSION_REQ_ID_RECORD_AUDIO)) {
                        remove_Listener_Fb();
                        joinRoomChannel();
                    }

                }

            } else {
                // With no stored event to restore, the stored event and name are reset,
                // notification_set is raised, and the screen closes. The return skips anything
                // after this block.
                Utils.setEvent(roomActivity, new Event());
                Utils.setStringPref(getApplicationContext(), Utils.event_name, "");
                Toast.makeText(getApplicationContext(), getString(R.string.room_ended), Toast.LENGTH_SHORT).show();
                LiveRoomActivity.notification_set = true;
                finish();
                return;
            }

        }
    }

    /**
     * Joins the room identified by event_Id. Call order matters. Reactions and header text come
     * first. Then the Firebase refs for this event are set. An empty room_selfUserType marks a
     * first join, which starts the foreground service, decides the role and writes the user's
     * node; otherwise the existing node is refreshed. The loading dialog and adapters must exist
     * before event_User_Chnage_DataAll attaches listeners that use both. Audio() must build the
     * handler before set_Audio creates the engine. Chat and the ask list are wired last.
     */
    private void joinRoomChannel() {
        Emoji_JoinSocket(App.room_selfUserId);
        Emoji_set_Live_Reaction();
        textdata();
        App.room_mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event_Id);
        App.room_mDatabase_details = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event_Id);
        // Leave paths reset room_selfUserType to "", so an empty value means this device has no
        // node in the room yet.
        if (App.room_selfUserType.equals("")) {
            try {
                Intent intent = new Intent(this.getApplicationContext(), ForegroundService.class);
                intent.setAction("ACTION_START_FOREGROUND_SERVICE");
                intent.putExtra("eventName", eventData.getEventName());
                intent.putExtra("eventDesc", eventData.getDescription());
                intent.putExtra("EventData", eventData);
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The role must be known before set_User_In_Firebase writes the node, and the lists
            // are cleared so no entries from an earlier room remain.
            setDefaultUserType();
            set_User_In_Firebase();
            clearList();
        } else Chek_User_Firebase();
        // Must come before event_User_Chnage_DataAll, which cancels this dialog as its last step.
        progess_Start();
        Adepterset();
        event_User_Chnage_DataAll();
        raise_Hand();
        count_Show();
        Audio();
        try {
            Utils.setEvent(this.getApplicationContext(), eventData);
            // Guests start with their own stream muted, and everyone else sends audio. When
            // mRtcEngine is still null these calls throw inside the try, so the speaker and audio
            // UI updates below are skipped until the engine exists.
            if (App.room_selfUserType.equals(getApplicationContext().getResources().getString(R.string.room_key_guest))) {
                mRtcEngine.muteLocalAudioStream(true);
            } else {
                mRtcEngine.muteLocalAudioStream(false);
            }
            setSpeaker(this, App.room_isSpeakerphone);
            setAudioStatus(this, !App.room_isAudioStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The engine is created only when none exists yet, which keeps the existing engine and
        // channel on a rejoin.
        if (mRtcEngine == null) {
            set_Audio();
        }
        try {
            // Reports the join to the server and merges the returned user ids into the total
            // count. A parse error from a bad id is caught here.
            this.join_Event_Call_Api(event_Id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StartChat();
        CheckSpakerequest();
    }

    /**
     * Rejoin path: checks the user's own node for the stored event. If it exists and belongs to
     * this user, only the profile fields are refreshed, so role, audio and ask state survive. A
     * missing or mismatched node is rewritten in full. Nothing happens when the event id or user
     * id is empty or "null".
     */
    private void Chek_User_Firebase() {
        if (Utils.IsNotNull((Utils.getEventModel(this.getApplicationContext()).getEventId())) && Utils.IsNotNull(App.room_selfUserId)) {
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(Utils.getEventModel(this.getApplicationContext()).getEventId()).child(App.room_selfUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        RoomEventFb curposResponse = dataSnapshot.getValue(RoomEventFb.class);
                        if (Utils.IsNotNull(curposResponse)) {
                            if (curposResponse.getUserID().equals(App.room_selfUserId)) {
                                if (App.room_mDatabase != null) {
                                    App.room_mDatabase.child(App.room_selfUserId).child("firstName").setValue(Utils.getStringPref(LiveRoomActivity.this.getApplicationContext(), Utils.firstName));
                                    App.room_mDatabase.child(App.room_selfUserId).child("lastName").setValue(Utils.getStringPref(LiveRoomActivity.this.getApplicationContext(), Utils.lastName));
                                    App.room_mDatabase.child(App.room_selfUserId).child("userProfile").setValue(Utils.getStringPref(LiveRoomActivity.this.getApplicationContext(), Utils.profilePicture));
                                    App.room_mDatabase.child(App.room_selfUserId).child("isverified").setValue(Utils.getStringPref(LiveRoomActivity.this.getApplicationContext(), Utils.Isverified));
                                    App.room_mDatabase.child(App.room_selfUserId).child("badgeName").setValue(Utils.getStringPref(LiveRoomActivity.this.getApplicationContext(), Utils.IsVerifiedBadge));
                                }
                            } else set_User_In_Firebase();
                        }
                    } else set_User_In_Firebase();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Builds the engine callback that drives the "now speaking" banner. For each reported speaker,
     * uid 0 stands for the local user and is mapped to the stored user id; other uids are compared
     * as strings with Firebase user ids. A volume above 20 starts one talk event and a later
     * volume of 0 ends it, gated by spekup_volume. Speakers are scanned before hosts, and muted
     * rows are skipped.
     */
    private void Audio() {
        mRtcEventHandler = new IRtcEngineEventHandler() {

            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                Log.e("speakers", new Gson().toJson(speakers));
                Log.e("speakers", "totalVolume" + totalVolume);
                // if speakers.length is 0 that means no body is speaking
                super.onAudioVolumeIndication(speakers, totalVolume);

                // The engine reports from its own thread, so all list reads and view changes run
                // on the UI thread.
                runOnUiThread(() -> {
                    if (speakers.length > 0) {
                        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                            String uid = speaker.uid == 0 ? Utils.getStringPref(LiveRoomActivity.this, Utils.userId) : String.valueOf(speaker.uid);
                            // Example: a speaker reporting 35 while spekup_volume is false starts
                            // a talk event, and further reports above 20 are ignored until one
                            // reports 0.
                            if (!spekup_volume && speaker.volume > 20) {
                                spekup_volume = true;

                                // App.user_spake lists the ids currently shown as talking. The uid
                                // is recorded at the first unmuted row reached, and that row is
                                // refreshed. The banner with name and avatar appears only when
                                // that row's user id equals uid.
                                for (int j = 0; j < roomSpeakerUserList.size(); j++) {//Speaker
                                    if (roomSpeakerUserList.get(j).getAudioStatus().equals("Mute"))
                                        continue;
                                    try {

                                    if (App.user_spake.size() != 0) {
                                        if (!App.user_spake.contains(uid)) {

                                            final int finalJ = j;
                                            if (roomSpeakerUserList.get(j).getUserID().equals(uid)) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        tv_room_name.setText(roomSpeakerUserList.get(finalJ).getFirstName() + " " + roomSpeakerUserList.get(finalJ).getLastName());
                                                        Profile_size_corner.User_Profile_corner_size_20(LiveRoomActivity.this, roomSpeakerUserList.get(finalJ).getUserProfile(), iv_profile);
                                                        lv_room_view.setVisibility(View.VISIBLE);
                                                        layout_Speak.setVisibility(View.VISIBLE);
                                                        Glide.with(getApplicationContext()).load(R.drawable.wave).into(ivSpeak);
                                                    }
                                                });
                                            }
                                            App.user_spake.add(uid);
                                            adapter_Notify(j, roomActivity.getString(R.string.room_key_speaker));
                                            break;
                                        }
                                    } else {

                                        App.user_spake.add(uid);
                                        final int finalJ1 = j;
                                        if (roomSpeakerUserList.get(j).getUserID().equals(uid)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    tv_room_name.setText(roomSpeakerUserList.get(finalJ1).getFirstName() + " " + roomSpeakerUserList.get(finalJ1).getLastName());
                                                    Profile_size_corner.User_Profile_corner_size_20(LiveRoomActivity.this, roomSpeakerUserList.get(finalJ1).getUserProfile(), iv_profile);
                                                    layout_Speak.setVisibility(View.VISIBLE);
                                                    Glide.with(getApplicationContext()).load(R.drawable.wave).into(ivSpeak);
                                                    lv_room_view.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        adapter_Notify(j, roomActivity.getString(R.string.room_key_speaker));
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any failure while scanning hides the speaking banner and
                                        // stops this scan.
                                        lv_room_view.setVisibility(View.GONE);
                                        break;
                                    }
                                }


                                // Hosts go through the same scan as speakers and are refreshed
                                // through the host adapter.
                                for (int j = 0; j < roomHostUserList.size(); j++) {//Host
                                    if (roomHostUserList.get(j).getAudioStatus().equals("Mute"))
                                        continue;
                                    try {

                                    if (App.user_spake.size() != 0) {
                                        if (!App.user_spake.contains(uid)) {

                                            App.user_spake.add(uid);
                                            final int finalJ2 = j;
                                            if (roomHostUserList.get(j).getUserID().equals(uid)) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tv_room_name.setText(roomHostUserList.get(finalJ2).getFirstName() + " " + roomHostUserList.get(finalJ2).getLastName());
                                                        Profile_size_corner.User_Profile_corner_size_20(LiveRoomActivity.this, roomHostUserList.get(finalJ2).getUserProfile(), iv_profile);
                                                        iv_profile.setVisibility(View.VISIBLE);
                                                        layout_Speak.setVisibility(View.VISIBLE);
                                                        Glide.with(getApplicationContext()).load(R.drawable.wave).into(ivSpeak);
                                                    }
                                                });
                                            }

                                            adapter_Notify(j, roomActivity.getString(R.string.room_key_host));

                                            break;
                                        }
                                    } else {

                                        final int finalJ3 = j;
                                        if (roomHostUserList.get(j).getUserID().equals(uid)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv_room_name.setText(roomHostUserList.get(finalJ3).getFirstName() + " " + roomHostUserList.get(finalJ3).getLastName());
                                                    Profile_size_corner.User_Profile_corner_size_20(LiveRoomActivity.this, roomHostUserList.get(finalJ3).getUserProfile(), iv_profile);
                                                    lv_room_view.setVisibility(View.VISIBLE);
                                                    layout_Speak.setVisibility(View.VISIBLE);
                                                    Glide.with(getApplicationContext()).load(R.drawable.wave).into(ivSpeak);
                                                }
                                            });
                                        }
                                        App.user_spake.add(uid);
                                        adapter_Notify(j, roomActivity.getString(R.string.room_key_host));
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lv_room_view.setVisibility(View.GONE);
                                        break;
                                    }
                                }
                            }

                            // A report of exactly 0 ends the talk event: uid is removed from
                            // App.user_spake and the matching speaker row is refreshed. For a
                            // speaker the banner text is cleared and its container is hidden.
                            if (spekup_volume && speaker.volume == 0) {

                                spekup_volume = false;

                                for (int j = 0; j < roomSpeakerUserList.size(); j++) {//Speaker
                                    if (roomSpeakerUserList.get(j).getAudioStatus().equals("Mute"))
                                        continue;
                                    try {

                                    if (App.user_spake.contains(uid)) {

                                        App.user_spake.remove(uid);


                                        final int finalJ4 = j;
                                        if (roomSpeakerUserList.get(j).getUserID().equals(uid)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv_room_name.setText("");
                                                    Profile_size_corner.User_Profile_corner_size_20(LiveRoomActivity.this, "", iv_profile);
                                                    lv_room_view.setVisibility(View.GONE);
                                                    layout_Speak.setVisibility(View.VISIBLE);
                                                    Glide.with(getApplicationContext()).load(R.drawable.wave).into(ivSpeak);

                                                }
                                            });
                                        }
                                        adapter_Notify(j, roomActivity.getString(R.string.room_key_speaker));

                                        break;
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lv_room_view.setVisibility(View.GONE);
                                        break;
                                    }
                                }

                                for (int j = 0; j < roomHostUserList.size(); j++) {//Host
                                    if (roomHostUserList.get(j).getAudioStatus().equals("Mute"))
                                        continue;
                                    try {
                                    if (App.user_spake.contains(uid)) {

                                        App.user_spake.remove(uid);

                                        if (roomHostUserList.get(j).getUserID().equals(uid)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }


                                        adapter_Notify(j, roomActivity.getString(R.string.room_key_host));
                                        break;

                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lv_room_view.setVisibility(View.GONE);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                });

            }
        };
    }

    /**
     * Writes this user's participant node for the event, built from the stored profile prefs, the
     * current role and audio status, and the platform "Android". The guest grid stays hidden until
     * onChildAdded sees a guest. Non-guests also join the socket room. When the user hosts this
     * event as host, speak-up is switched on for the room.
     */
    private void set_User_In_Firebase() {

        rv_item_recycler_Guest.setVisibility(View.GONE);
        txt_no_audience.setVisibility(View.VISIBLE);

        if (!App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
            joinSocket(Utils.getStringPref(getApplicationContext(), Utils.userId));
        }

        RoomEventFb data = new RoomEventFb(Utils.getStringPref(getApplicationContext(), Utils.userId), Utils.getStringPref(getApplicationContext(), Utils.firstName), Utils.getStringPref(getApplicationContext(), Utils.lastName),
                Utils.getStringPref(getApplicationContext(), Utils.profilePicture), App.room_selfUserType, App.room_selfAudioStatus, "No", "Android",
                Utils.getStringPref(getApplicationContext(), Utils.Isverified), Utils.getStringPref(getApplicationContext(), Utils.IsVerifiedBadge), "No");

        if (Utils.IsNotNull(App.room_mDatabase)) {
            App.room_mDatabase.child(Utils.getStringPref(getApplicationContext(), Utils.userId)).setValue(data);

        }
        if (eventData.isHostedByme()) {
            if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {
                App.room_mDatabase_details.child("enableSpeakup").setValue(App.room_Speakup_Yes);

            }
        }
    }

    /**
     * Tells the server this user joined and merges the user ids it returns into total_user_count.
     * A 400 error still carries ids under errors.data, which are merged the same way, and a token
     * error logs out. For example, 3 people shown in Firebase and 5 distinct ids returned gives
     * the label "3/5". The int parse happens before the request, so a non-numeric id throws.
     */
    public void join_Event_Call_Api(String event_id) {
        int id = Integer.parseInt(event_id);

        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.joinEventCall(ApiClient.API_ENV, access_token, id).enqueue(new retrofit2.Callback<Only_event_user_list>() {
            @Override
            public void onResponse(Call<Only_event_user_list> call, Response<Only_event_user_list> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // The contains check keeps total_user_count free of duplicates, so
                                // the total counts each user once.
                                if (total_user_count.contains(response.body().getData().get(i))) {
                                    System.out.println("Account found");
                                } else {
                                    total_user_count.add(response.body().getData().get(i));
                                }
                            }
                        }
                        tv_total_user.setText(total_User_firebase + "/" + total_user_count.size());
                    } else {
                        try {
                            String jsonString = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.getInt("error_code") == 400) {

                                JSONObject j2 = jsonObject.getJSONObject("errors");
                                JSONArray jsonArray = j2.getJSONArray("data");
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (total_user_count.contains(jsonArray.get(i))) {
                                            System.out.println("Account found");
                                        } else {
                                            total_user_count.add(jsonArray.get(i).toString());
                                        }
                                    }
                                }
                                tv_total_user.setText(total_User_firebase + "/" + total_user_count.size());
                                if (j2.has("token_error")) {
                                    if (j2.getString("token_error").equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(roomActivity);
                                    }
                                }
                                try {
                                    j2.getJSONArray("data");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Only_event_user_list> call, Throwable t) {
                Toast.makeText(LiveRoomActivity.this.getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decides this user's role on a first join: host when the user's id appears in the event's
     * hostedBy list, guest otherwise, and the audio status always starts as "Mute". Without a
     * hostedBy list only a toast is shown and the role stays as it was.
     */
    public void setDefaultUserType() {

        if (eventData.getHostedBy() != null) {


            List<String> host_name_list = new ArrayList<>();
            for (int i = 0; i < eventData.getHostedBy().size(); i++) {
                host_name_list.add(eventData.getHostedBy().get(i).getUserId());

            }

            if (host_name_list.contains(App.room_selfUserId)) {
                App.room_selfUserType = roomActivity.getResources().getString(R.string.room_key_host);
            } else {
                App.room_selfUserType = roomActivity.getResources().getString(R.string.room_key_guest);
            }
            App.room_selfAudioStatus = "Mute";

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_host_room), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the role lists first and then builds the adapters on the new instances. The speaker
     * adapter also receives the host list.
     */
    private void Adepterset() {

        clearList();
        hostedUserAdapter = new HostedUserAdapter(roomActivity, roomHostUserList, "");
        rv_item_recycler_Host.setAdapter(hostedUserAdapter);

        speakerUserAdapter = new SpeakerUserAdapter(roomActivity, roomSpeakerUserList, "", roomHostUserList);
        rv_item_recycler_Speaker.setAdapter(speakerUserAdapter);

        joinedUserAdapter = new JoinedUserAdapter(roomActivity, roomGuestUserList, "");
        rv_item_recycler_Guest.setAdapter(joinedUserAdapter);

    }

    /**
     * Handles an event id that differs from the stored room, or no stored room at all. A start
     * without the "StartNow" extra asks for confirmation through OpenDialog. With the extra, a
     * stored room with a different id is left first, and otherwise the room is joined directly.
     */
    private void checkNewRoom() {

        event_Old_Id = Utils.getEventModel(getApplicationContext()).getEventId();

        if (getIntent().getStringExtra("StartNow") == null) {

            OpenDialog(LiveRoomActivity.roomActivity.getString(R.string.join_room_title), LiveRoomActivity.roomActivity.getString(R.string.joinEventRoom));

        } else {
            if (event_Old_Id != null && !event_Old_Id.equals(event_Id)) {
                LeaveUserLastRoom();
            } else {
                remove_Listener_Fb();
                joinRoomChannel();
            }
        }
    }

    /**
     * Refreshes the three section headers and the "present/total" label. Example: 1 host, 2
     * speakers and 5 guests give headers ending in (1), (2) and (5) and a label of "8/" followed
     * by the size of total_user_count.
     */
    private void setCount_Member() {
        tv_label_host.setText(getResources().getString(R.string.host_list_title) + " (" + roomHostUserList.size() + ")");
        tv_label_speaker.setText(getResources().getString(R.string.speaker_list_title) + " (" + roomSpeakerUserList.size() + ")");
        tv_label_audience.setText(getResources().getString(R.string.audience_list_title) + " (" + roomGuestUserList.size() + ")");

        total_User_firebase = roomHostUserList.size() + roomSpeakerUserList.size() + roomGuestUserList.size();
        tv_total_user.setText(total_User_firebase + "/" + total_user_count.size());
    }

    /**
     * Leaves the previous room before entering a new one. The socket calls and the leave API use
     * the stored model and event_Old_Id, which still refer to the old room. Then the user's node
     * and the listeners are removed, the role is reset so the next join counts as a first join,
     * the engine is destroyed, and the activity restarts in restore mode.
     */
    private void LeaveUserLastRoom() {

        Emoji_leaveSocket(App.room_selfUserId);
        Emoji_Save_in_database();

        if (!App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
            leaveSocket(App.room_selfUserId);
        }
        Left_Room_Call_Api(event_Old_Id);

        if (App.room_mDatabase != null) {

            App.room_mDatabase.child(App.room_selfUserId).removeValue();

            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
        }

        App.room_selfUserType = "";
        App.room_TrandingTag = "";
        App.room_selfAudioStatus = "";

        // Skipped when OpenDialog has already left and nulled the engine, so in that case destroy
        // is not called here.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;

        }
        // Must come before event_Old_Id is cleared; restartActivity stores eventData so the new
        // instance's restore branch picks up the new room.
        restartActivity(roomActivity);
        event_Old_Id = "";
    }

    /**
     * Detaches the listeners the home screen installed and nulls their references, so the home
     * lists stop reacting while the room screen is open.
     */
    private void Home_Remove_Listener_Fb() {

        if (App.Home_mDatabase != null) {
            App.Home_mDatabase_details.removeEventListener(App.Home_DetailsListener);
            App.Home_mDatabase.removeEventListener(App.Home_EventListener);
            App.Home_mDatabase = null;
            App.Home_mDatabase_details = null;

        }
        if (App.Home_mDatabase_live_room != null) {
            if (App.Home_mDatabase_details_live_room != null) {
                App.Home_mDatabase_details_live_room.removeEventListener(App.Home_DetailsListener_live_room);
                App.Home_mDatabase_details_live_room = null;
            }
            App.Home_mDatabase_live_room.removeEventListener(App.Home_EventListener_live_room);
            App.Home_mDatabase_live_room = null;
        }
    }

    /**
     * Detaches this room's listeners and drops both references. Only room_mDatabase is
     * null-checked, because the two refs are set and cleared together.
     */
    private void remove_Listener_Fb() {
        if (App.room_mDatabase != null) {
            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
            App.room_mDatabase = null;
            App.room_mDatabase_details = null;
        }
    }

    //Clear Room Details
    private void clearList() {
        // The lists are cleared before being replaced, so an adapter still holding an old instance
        // sees it empty rather than holding stale users.
        roomHostUserList.clear();
        roomSpeakerUserList.clear();
        roomGuestUserList.clear();

        roomHostUserList = new ArrayList<>();
        roomSpeakerUserList = new ArrayList<>();
        roomGuestUserList = new ArrayList<>();
    }

    /**
     * Looks up every view and installs the click handlers. The chat list stacks from the end so
     * new messages appear at the bottom. The participant grids use 4 columns, and every recycler
     * caches up to 5000 item views. The stored group member list is reset to empty for this room.
     */
    private void initUI() {
        iv_emoji_start = findViewById(R.id.iv_emoji_start);
        clone_container = findViewById(R.id.clone_container);
        emoji_key = getResources().getStringArray(R.array.reaction_emoji_key);

        drawer = findViewById(R.id.drawer_layout);
        // Locked closed means a swipe cannot open the drawer; the drawer only opens through
        // openDrawer from the chat and web buttons.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        layout_Speak = findViewById(R.id.layout_Speak);
        view_speaker_spake = findViewById(R.id.view_speaker_spake);
        ivSpeak = findViewById(R.id.ivSpeak);
        iv_back1 = findViewById(R.id.iv_back1);
        tv_label_host = findViewById(R.id.tv_label_host);
        tv_label_speaker = findViewById(R.id.tv_label_speaker);
        tv_label_audience = findViewById(R.id.tv_label_audience);
        tv_room_name = findViewById(R.id.tv_room_name);
        lay_text = findViewById(R.id.lay_text);
        iv_notification_chat = findViewById(R.id.iv_notification_chat);
        lay_UserAsk = findViewById(R.id.lay_UserAsk);
        ivChatIcon = findViewById(R.id.ivChatIcon1);
        tv_host_name = findViewById(R.id.tv_host_name);
        tv_roomName = findViewById(R.id.tv_roomName);
        tv_Online = findViewById(R.id.tv_Online);
        sendIv = findViewById(R.id.sendIv);
        chat_area = findViewById(R.id.chat_area);
        typingIndicator = findViewById(R.id.typingIndicator);

        llWeb = findViewById(R.id.llWeb);
        llChat = findViewById(R.id.llChat);

        ivWebView = findViewById(R.id.ivWebView);
        nav_ivBack = findViewById(R.id.nav_ivBack);
        nav_ivHome = findViewById(R.id.nav_ivHome);
        copy_url = findViewById(R.id.copy_url);
        nav_progress = findViewById(R.id.nav_progress);
        nav_webBreakout = findViewById(R.id.nav_webBreakout);
        room_share_link_ = findViewById(R.id.room_share_link_);
        main_activity_view = findViewById(R.id.activity_voice_chat_view);
        txt_no_audience = findViewById(R.id.txt_no_audience);
        iv_leftRoomCallClicked = findViewById(R.id.iv_leftRoomCallClicked);
        iv_room_invitation = findViewById(R.id.iv_room_invitation);
        lay_spake_up_list = findViewById(R.id.lay_spakeup_list);
        iv_spake_up_user = findViewById(R.id.iv_spakeup_user);
        send_attach = findViewById(R.id.send_attach);
        nav_recyclerview_chat = findViewById(R.id.nav_recyclerview_chat);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(true);
        nav_recyclerview_chat.setItemViewCacheSize(5000);
        nav_recyclerview_chat.setLayoutManager(layoutManager);
        nav_recyclerview_chat.setHasFixedSize(true);
        nav_recyclerview_chat.setItemAnimator(new DefaultItemAnimator());
        Utils.setGroupMemberList(roomActivity, new ArrayList<>());
        chatMemberList = new ArrayList<>();
        divider_line_details = findViewById(R.id.divider_line_details);
        lay_premium = findViewById(R.id.lay_premium);


        ll_bottom_leave_mike_button = findViewById(R.id.ll_bottom_leave_mike_button);
        ivRecording = findViewById(R.id.ivRecording);

        tv_total_user = findViewById(R.id.tv_total_user);
        trending_view = findViewById(R.id.trending_view);
        tv_trading = findViewById(R.id.tv_trading);
        tv_invite_title = findViewById(R.id.tv_invite_title);
        iv_MoreView = findViewById(R.id.iv_MoreView);

        ivRooType = findViewById(R.id.ivRooType);
        tv_room_type = findViewById(R.id.tv_room_type);
        tvPremium = findViewById(R.id.tvPremium);

        ll_normal = findViewById(R.id.ll_normal);
        brand_layout = findViewById(R.id.brand_layout);
        brand_LogoIv = findViewById(R.id.brand_LogoIv);
        tv_brandName = findViewById(R.id.tv_brandName);
        tv_brand_tag_line_txt = findViewById(R.id.tv_brand_tag_line_txt);


        fl_attchment = findViewById(R.id.fl_attchment);
        attachmentLayout = findViewById(R.id.menu_attachments);
        btnDocument = findViewById(R.id.menu_attachment_document);
        btnCamera = findViewById(R.id.menu_attachment_camera);
        btnGallery = findViewById(R.id.menu_attachment_gallery);
        btnAudio = findViewById(R.id.menu_attachment_audio);
        btnLocation = findViewById(R.id.menu_attachment_location);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        iv_userAsk = findViewById(R.id.iv_userAsk);
        iv_userAudio = findViewById(R.id.iv_userAudio);
        tv_ask_count = findViewById(R.id.tv_ask_count);
        lay_invite_to_join = findViewById(R.id.lay_invite_to_join);
        frameContainer = findViewById(R.id.frameContainer);
        iv_Speakerphone = findViewById(R.id.iv_Speakerphone);
        sendIv.setVisibility(View.GONE);

        tv_msg_alert = findViewById(R.id.tv_msg_alert);

        GridLayoutManager mgr_listView_Host, mgr_listView_Speaker, mgr_listView_Guest;
        mgr_listView_Host = new GridLayoutManager(getApplicationContext(), 4);
        mgr_listView_Speaker = new GridLayoutManager(getApplicationContext(), 4);
        mgr_listView_Guest = new GridLayoutManager(getApplicationContext(), 4);
        mgr_listView_Host.setAutoMeasureEnabled(false);
        mgr_listView_Speaker.setAutoMeasureEnabled(false);
        mgr_listView_Guest.setAutoMeasureEnabled(false);
        rv_item_recycler_Host = findViewById(R.id.rv_item_recycler_Host);
        rv_item_recycler_Host.setHasFixedSize(true);
        rv_item_recycler_Host.setLayoutManager(mgr_listView_Host);
        rv_item_recycler_Host.setNestedScrollingEnabled(false);
        rv_item_recycler_Host.setItemViewCacheSize(5000);

        rv_item_recycler_Speaker = findViewById(R.id.rv_item_recycler_Speaker);
        rv_item_recycler_Speaker.setHasFixedSize(true);
        rv_item_recycler_Speaker.setLayoutManager(mgr_listView_Speaker);
        rv_item_recycler_Speaker.setNestedScrollingEnabled(false);
        rv_item_recycler_Speaker.setItemViewCacheSize(5000);

        rv_item_recycler_Guest = findViewById(R.id.rv_item_recycler_Guest);
        rv_item_recycler_Guest.setHasFixedSize(true);
        rv_item_recycler_Guest.setLayoutManager(mgr_listView_Guest);
        rv_item_recycler_Guest.setNestedScrollingEnabled(false);
        rv_item_recycler_Guest.setItemViewCacheSize(5000);

        lv_room_view = findViewById(R.id.lv_room_view);
        iv_profile = findViewById(R.id.iv_profile);

        sendIv.setOnClickListener(this);
        send_attach.setOnClickListener(this);
        btnDocument.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        ivRecording.setOnClickListener(this);
        iv_leftRoomCallClicked.setOnClickListener(this);
        iv_back1.setOnClickListener(this);
        main_activity_view.setVisibility(View.VISIBLE);
        frameContainer.setVisibility(View.GONE);
        // The search icon uses the dark or light animation according to the app theme.
        if (App.IsNotNull(roomActivity))
            if (App.ThemeCheck(roomActivity))
                Glide.with(this).load(R.drawable.bee_dark).into(ivWebView);
            else
                Glide.with(this).load(R.drawable.beesearchgif).into(ivWebView);

        ShareRoom();
        webView();
        back();
        chatclick();
        speakerClick();
        Invitation();
        MoreToChnage();
    }

    /**
     * Subscribes to reactions broadcast by others and animates each emoji id. It runs on every
     * onResume, and onDestroy removes all "UserReaction" handlers with off(). The socket calls
     * back off the UI thread, so Show_emoji switches threads itself.
     */
    private void get_Reaction_Socket() {
        if (App.ioSocket != null) {
            App.ioSocket.on("UserReaction", args -> {
                try {
                    JSONObject obj = (JSONObject) args[0];
                    String room_name = obj.getString("room_name");
                    String emoji_id = obj.getString("emoji_id");
                    Show_emoji(emoji_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Wires the slide-out reaction bar. The six emoji buttons stay disabled while the bar is
     * closed, so a hidden button cannot send.
     */
    private void Emoji_set_Live_Reaction() {
        iv_like = findViewById(R.id.iv_like);
        iv_smiley = findViewById(R.id.iv_smiley);
        iv_heart = findViewById(R.id.iv_heart);
        iv_party = findViewById(R.id.iv_party);
        iv_rocket = findViewById(R.id.iv_rocket);
        iv_clap = findViewById(R.id.iv_clap);

        iv_like.setEnabled(false);
        iv_smiley.setEnabled(false);
        iv_heart.setEnabled(false);
        iv_party.setEnabled(false);
        iv_rocket.setEnabled(false);
        iv_clap.setEnabled(false);
        layout_button = findViewById(R.id.layout_button);
        iv_live_reaction_arrow = findViewById(R.id.iv_live_reaction_arrow);
        layout_reaction = findViewById(R.id.layout_reaction);
        iv_live_reaction_arrow.setVisibility(View.VISIBLE);

        // The arrow slides the reaction bar in or out; its selected state tracks whether the bar is open
        iv_live_reaction_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = (ImageView) view;
                if (imageView.isSelected()) {

                    // Closing slides the bar right by its width plus 15 px over 500 ms. The views
                    // are swapped and the buttons disabled by a task posted 500 ms later, which is
                    // when the slide ends.
                    TranslateAnimation operaback = new TranslateAnimation(0f, layout_reaction.getWidth() + 15, 0f, 0f);
                    operaback.setDuration(500);
                    operaback.setFillAfter(true);
                    layout_reaction.startAnimation(operaback);
                    myRunnable = () -> {
                        layout_button.setVisibility(View.VISIBLE);
                        layout_reaction.setVisibility(View.GONE);

                        iv_like.setEnabled(false);
                        iv_smiley.setEnabled(false);
                        iv_heart.setEnabled(false);
                        iv_party.setEnabled(false);
                        iv_rocket.setEnabled(false);
                        iv_clap.setEnabled(false);


                    };
                    handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 500);
                    if (App.ThemeCheck(roomActivity)) {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_left_dark));
                    } else {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_left_light));
                    }
                    imageView.setSelected(false);
                } else if (layout_button.getVisibility() == View.VISIBLE) {
                    layout_button.setVisibility(View.GONE);
                    layout_reaction.setVisibility(View.VISIBLE);
                    iv_like.setEnabled(true);
                    iv_smiley.setEnabled(true);
                    iv_heart.setEnabled(true);
                    iv_party.setEnabled(true);
                    iv_rocket.setEnabled(true);
                    iv_clap.setEnabled(true);
                    if (App.ThemeCheck(roomActivity)) {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_right_dark));
                    } else {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_right_light));
                    }
                    TranslateAnimation operaback = new TranslateAnimation(layout_reaction.getWidth() + 15, 0f, 0f, 0f);
                    operaback.setDuration(500);
                    operaback.setFillAfter(true);
                    layout_reaction.startAnimation(operaback);

                    imageView.setSelected(true);
                }
            }
        });

        // Each button both sends the emoji to the others and plays it locally, so the sender sees
        // it at once.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Emoji_SendSocket(App.room_selfUserId, emoji_key[0]);
                Show_emoji(emoji_key[0]);
            }
        });
        iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[1]);
                Show_emoji(emoji_key[1]);
            }
        });
        iv_smiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[2]);
                Show_emoji(emoji_key[2]);
            }
        });
        iv_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[3]);
                Show_emoji(emoji_key[3]);
            }
        });
        iv_rocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[4]);
                Show_emoji(emoji_key[4]);
            }
        });
        iv_clap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[5]);
                Show_emoji(emoji_key[5]);
            }
        });
    }

    /***
     * inflating emoji code start
     ***/
    private void Show_emoji(String key) {

        switch (key) {
            case "rocket":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[4]);
                    }
                });
                break;
            case "clap":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[5]);
                    }
                });
                break;

            case "like":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[0]);
                    }
                });
                break;
            case "conffeti":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[3]);
                    }
                });
                break;
            case "smiley":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[2]);
                    }
                });
                break;
            case "love":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[1]);
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Creates a temporary ImageView for the flying emoji and adds it to clone_container. It copies
     * the layout params of iv_emoji_start, and the same params object is shared between them. Any
     * key other than the six names throws IllegalStateException.
     */
    private ImageView cloneImage(String key) {

        Drawable drawable;

        switch (key) {
            case "love":
                drawable = getDrawable(R.drawable.iv_emoji_live_heart);
                break;
            case "conffeti":
                drawable = getDrawable(R.drawable.iv_emoji_live_party);
                break;
            case "rocket":
                drawable = getDrawable(R.drawable.iv_emoji_live_rocket);
                break;
            case "clap":
                drawable = getDrawable(R.drawable.iv_emoji_live_clap);
                break;
            case "smiley":
                drawable = getDrawable(R.drawable.iv_emoji_live_haha);
                break;
            case "like":
                drawable = getDrawable(R.drawable.iv_emoji_live_like);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + key);
        }

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(iv_emoji_start.getLayoutParams());

        imageView.setImageDrawable(drawable);

        clone_container.addView(imageView);

        return imageView;
    }

    /**
     * Walks up from the view through every ViewGroup ancestor and turns off child and padding
     * clipping, so the flying emoji can be drawn outside its own container, then starts the
     * flight.
     */
    private void disable_All_Parents_Clip(View view, String key) {

        if (view.getParent() != null) {
            while (view.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                view = viewGroup;
                viewGroup.setClipChildren(false);
                viewGroup.setClipToPadding(false);
            }
        }

        animateFlying(key);

    }

    /**
     * Flies a new emoji clone along a random arc. A random value from 10 to 1499 sets the oval's
     * width. An even value curves from the start point with a 40° clockwise arc starting at 180°,
     * and an odd value mirrors it to the left with a -40° arc from 0°. Example: 600 gives an oval
     * from the start x to 1200. The flight lasts 3 s while the clone fades over 2 s and shrinks to
     * 70%.
     */
    private void animateFlying(String key) {

        // iv_emoji_start now points at the new clone, so the next emoji copies this clone's layout
        // params and position.
        iv_emoji_start = cloneImage(key);

        Random random = new Random();
        int value = random.nextInt(1490) + 10;
        float cx = value * 1.0F;
        Path arcPath = new Path();
        if (cx % 2 == 0) {
            arcPath.arcTo(iv_emoji_start.getX(), 2.0F, cx * 2.0F, clone_container.getHeight() * 2 - 150, 180F, 40F, true);
        } else {
            arcPath.arcTo(1 - cx * 1.0F, 2.0F, iv_emoji_start.getX(), clone_container.getHeight() * 2 - 150, 0F, -40F, true);
        }

        try {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(iv_emoji_start, View.X, View.Y, arcPath);
            animator.setDuration(3000);
            animator.start();
            //....for transparancy
            animateFading(iv_emoji_start);

            //...scale down
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.70f, 1.0f, 0.70f);
            scaleAnimation.setDuration(2000);
            iv_emoji_start.startAnimation(scaleAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fades the image to transparent over 2 s and removes it when the fade ends, so finished
     * clones do not pile up in clone_container.
     */
    private void animateFading(ImageView image) {
        image.animate().alpha(0.0f).setDuration(2000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator anim) {
                clone_container.removeView(image);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Wraps a drawable in a LayerDrawable that draws it rotated by the given angle around the
     * centre of the drawable's bounds. The canvas is saved and restored so the rotation does not
     * leak into later drawing.
     */
    private Drawable getRotateDrawable(final Drawable d, final float angle) {
        final Drawable[] arD = {d};
        return new LayerDrawable(arD) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, d.getBounds().width() / 2, d.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Opens the host action dialog with the current room details. It is debounced for 1000 ms
     * through the shared click time, and shows the offline message instead when there is no
     * connection.
     */
    private void MoreToChnage() {

        iv_MoreView.setOnClickListener(view -> {

            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            boolean isInternet = Utils.isInternetAvailable(getApplicationContext());
            if (isInternet) {
                new Handler().post(() -> {
                    LiveRoomActionDialog event_modal = new LiveRoomActionDialog(roomActivity, event_Detail_Fb);
                    event_modal.show(getSupportFragmentManager(), event_modal.getTag());
                });
            } else {
                Utils.getInternetMessage(roomActivity);
            }

        });

    }

    /**
     * Picks a background drawable by name: "z_theme_room_" plus the theme name with spaces removed
     * and lowercased, plus "_dark" or "_light". Example: "Deep Blue" in dark mode looks up
     * "z_theme_room_deepblue_dark". getIdentifier returns 0 when no such drawable exists, and the
     * background is then left unchanged.
     */
    private void setUserTheme(Activity act, String id) {

        if (App.ThemeCheck(act)) {
            int drawableResourceId = getResources().getIdentifier("z_theme_room_" + id.replace(" ",
                    "").toLowerCase() + "_dark", "drawable", getApplicationContext().getPackageName());
            if (drawableResourceId != 0) {
                main_activity_view.setBackgroundResource(drawableResourceId);
            }
        } else {
            int drawableResourceId = getResources().getIdentifier("z_theme_room_" + id.replace(" ",
                    "").toLowerCase() + "_light", "drawable", getApplicationContext().getPackageName());
            if (drawableResourceId != 0) {
                main_activity_view.setBackgroundResource(drawableResourceId);
            }
        }

    }

    /**
     * Stores eventData, then restarts the same activity class with "RestoreEvent" set, so the new
     * instance takes the restore branch of checking_To_Room_Join.
     */
    public void restartActivity(Activity act) {
        Utils.setEvent(getApplicationContext(), eventData);
        Intent intent = new Intent();
        intent.setClass(act, act.getClass());
        intent.putExtra("RestoreEvent", "Yes");
        act.finish();
        act.startActivity(intent);
    }

    /**
     * Confirmation shown before entering a room that is not the stored one. Cancel runs the normal
     * back handling. OK checks that the room's details still exist. If so, a different stored room
     * is left first and otherwise the room is joined. If not, the stored event is cleared and the
     * screen closes with a "room ended" toast.
     */
    public void OpenDialog(String title, String message) {
        // custom dialog
        final Dialog dialog = new Dialog(roomActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_message = dialog.findViewById(R.id.tv_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tv_message.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        tv_message.setText(message);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

        // if decline button is clicked, close the custom dialog
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
                onBackPressed();
            }
        });

        // if ok is clicked, check the room and close the custom dialog
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseDatabase
                        .getInstance()
                        .getReference(Utils.firebaseRootEvDetail)
                        .child(event_Id)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    event_Old_Id = Utils.getEventModel(getApplicationContext()).getEventId();
                                    if (event_Old_Id != null) {
                                        // The engine is left and nulled here first, so the null
                                        // check in LeaveUserLastRoom then skips its own
                                        // leaveChannel and destroy.
                                        if (!event_Old_Id.equals(event_Id)) {
                                            if (mRtcEngine != null) {
                                                mRtcEngine.leaveChannel();
                                                mRtcEngine = null;
                                            }

                                            LeaveUserLastRoom();
                                        } else {
                                            // rejoin..
                                            joinRoomChannel();
                                        }
                                    } else {
                                        joinRoomChannel();
                                    }
                                } else {
                                    Utils.setEvent(roomActivity, new Event());
                                    Utils.setStringPref(getApplicationContext(), Utils.event_name, "");
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.room_ended),
                                            Toast.LENGTH_SHORT).show();
                                    notification_set = true;
                                    finish();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                // The dialog closes as soon as the read starts, and the outcome is handled in the
                // callback.
                dialog.dismiss();

            }
        });

        // Showing a dialog on a finishing activity fails, so it is only shown while the activity
        // is alive.
        if (!roomActivity.isFinishing()) {
            dialog.show();
        }
    }

    // If pressed back on Activity
    @Override
    public void onBackPressed() {

        boolean isInternet = Utils.isInternetAvailable(getApplicationContext());
        if (isInternet) {
            try {
                if (mRtcEngine != null) {
                    mRtcEngine.removeHandler(mRtcEventHandler);
                    App.user_spake = new ArrayList<>();
                    App.user_spake_name = new ArrayList<>();
                }

                if (mute_status) {
                    notification_set = true;
                }

                if (frameContainer.getVisibility() == View.VISIBLE) {
                    main_activity_view.setVisibility(View.VISIBLE);
                    frameContainer.setVisibility(View.GONE);
                } else  if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);

                } else {

                    App.room_on=false;
                    App.pubNub = null;
                    super.onBackPressed();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /*setTextData*/
    private void textdata(){

        tv_title.setText(eventData.getEventName());
        tv_desc.setText(eventData.getDescription());

        iv_back.setOnClickListener(view -> onBackPressed());

        /*For Interlink*/
        App.linkClickTextView(roomActivity, tv_desc, "getLinkRoom");

        // 3 sec.delay based on Handler class
        if (App.room_isInvication_title) {

            tv_invite_title.setVisibility(View.VISIBLE);

            // Each assignment overwrites myRunnable, so the field only holds the last one
            // scheduled. Every post carries this activity as its token, so onDestroy removes all.
            myRunnable = () -> {
                TranslateAnimation animation = new TranslateAnimation(0, tv_invite_title.getWidth() + 15, 0, 0);
                animation.setDuration(800);
                animation.setFillAfter(true);
                lay_invite_to_join.startAnimation(animation);
            };
            handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 3000);

            myRunnable = () -> {
                tv_invite_title.setVisibility(View.GONE);

                TranslateAnimation animation = new TranslateAnimation(tv_invite_title.getWidth() + 15, 0, 0, 0);
                animation.setDuration(0);
                animation.setFillAfter(true);
                lay_invite_to_join.startAnimation(animation);
            };
            handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 4000);
        }

        //....for autocontroll click
        myRunnable = () -> {
            iv_live_reaction_arrow.callOnClick();
            // The inner runnable replaces myRunnable while the outer one is running; both are
            // still cancelled together through the activity token.
            myRunnable = () -> iv_live_reaction_arrow.callOnClick();
            handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 2000);
        };
        handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 3000);

    }

    /**
     * Sets up the list of users asking to speak, backed by the shared roomAskUsersList. The
     * speak-up row toggles the list, hiding the count badge and reaction arrow while it is open.
     * Touching the drawer or any participant grid closes the list, and the touch handler returns
     * false so the touch still reaches the view.
     */
    private void CheckSpakerequest(){

        askedUserAdapter = new AskedUserAdapter(this, roomAskUsersList);

        rv_askUserList = findViewById(R.id.rv_askUserList);
        rv_askUserList.setLayoutManager(new LinearLayoutManager(this));
        rv_askUserList.setAdapter(askedUserAdapter);

        lay_spake_up_list.setOnClickListener(v -> { // toggles the list of users asking to speak
            if (!lay_spake_up_click) {
                lay_spake_up_click = true;
                tv_ask_count.setVisibility(View.GONE);
                rv_askUserList.setVisibility(View.VISIBLE);
                iv_live_reaction_arrow.setVisibility(View.GONE);
            } else {
                lay_spake_up_click = false;
                if (roomAskUsersList.size() != 0) {
                    tv_ask_count.setVisibility(View.VISIBLE);
                } else {
                    tv_ask_count.setVisibility(View.GONE);
                }
                rv_askUserList.setVisibility(View.GONE);
                iv_live_reaction_arrow.setVisibility(View.VISIBLE);
            }
        });
        drawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CheckAskeUserListOpen();
                App.hideKeyboard(LiveRoomActivity.this);
                return false;
            }
        });

        rv_item_recycler_Host.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_item_recycler_Host, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CheckAskeUserListOpen();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        rv_item_recycler_Speaker.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_item_recycler_Speaker, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CheckAskeUserListOpen();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        rv_item_recycler_Guest.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_item_recycler_Guest, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CheckAskeUserListOpen();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    /**
     * Closes the ask list if it is open, shows the count badge again only when someone is still
     * asking, and brings back the reaction arrow.
     */
    private void CheckAskeUserListOpen() {
        if (lay_spake_up_click) {
            lay_spake_up_click = false;
            if (roomAskUsersList.size() != 0) {
                tv_ask_count.setVisibility(View.VISIBLE);
            } else {
                tv_ask_count.setVisibility(View.GONE);
            }
            rv_askUserList.setVisibility(View.GONE);
            iv_live_reaction_arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the two Firebase listeners that keep the screen in sync. The details listener
     * updates the header, recording badge, theme, trending banner, room type styling, host menu
     * and brand block. The child listener keeps the three role lists, the chat members and the
     * counts in step with the participant nodes. Both are stored on App so the leave paths can
     * detach them.
     */
    private void event_User_Chnage_DataAll(){

        App.room_DetailsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                   try {
                       event_Detail_Fb = snapshot.getValue(EventDetailFb.class);
                       // Snapshots for a different event id are ignored, so a late update from a
                       // previous room cannot repaint this one.
                       if (event_Detail_Fb.getEventId().equals(event_Id)) {
                           Utils.setStringPref(getApplicationContext(),Utils.event_name, event_Detail_Fb.getEventName());
                           tv_title.setText(event_Detail_Fb.getEventName());
                           tv_desc.setText(event_Detail_Fb.getDescription());
                           tv_roomName.setText(event_Detail_Fb.getEventName());
                           ChatChannelName = event_Detail_Fb.getEventName();
                           shareableLink =  event_Detail_Fb.getShareableLink();

                           // Any isRecording value other than "0" shows the recording icon and
                           // opens the recording notice, unless
                           // App.room_start_Recording_dialog_show is already true.
                           if(event_Detail_Fb.getIsRecording().equals("0")){
                               ivRecording.setVisibility(View.GONE);

                           }else {
                               ivRecording.setVisibility(View.VISIBLE);
                               if (!App.room_start_Recording_dialog_show) {
                                   try {
                                       RecordingshowDialog dialogs = new RecordingshowDialog(LiveRoomActivity.this, "");
                                       dialogs.show();
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }

                           setUserTheme(roomActivity,event_Detail_Fb.getThemeName());

                           // The trending banner plays only when the tag is non-empty and differs
                           // from the last one shown; setSnakebar remembers the tag in
                           // App.room_TrandingTag.
                           if (!event_Detail_Fb.getRoomTag().equals("")) {
                               if (!App.room_TrandingTag.equals(event_Detail_Fb.getRoomTag())) {
                                   setSnakebar(event_Detail_Fb.getRoomTag());
                               }
                           }


                           if (event_Detail_Fb.getEventType() != null) {


                               if (event_Detail_Fb.getRoomType()!=null){

                                   // Room type "0" gets the normal styling, and "1" to "5" the
                                   // premium styling with a label for public, social or private
                                   // rooms. A null room type falls back to normal styling and
                                   // hides the recording icon.
                                   if (event_Detail_Fb.getRoomType().equals("0")) {
                                       ll_normal.setVisibility(View.VISIBLE);

                                       App.CheckRoomType(LiveRoomActivity.this, event_Detail_Fb.getEventType(), tv_room_type, ivRooType);
                                       lay_premium.setVisibility(View.GONE);

                                       divider_line_details.setBackgroundColor(getResources().getColor(R.color.room_divider));
                                       ll_bottom_leave_mike_button.setBackground(getResources().getDrawable(R.drawable.userask_nottomsheet_dialog_non_premum));

                                   } else if (event_Detail_Fb.getRoomType().equals("1") ||
                                           event_Detail_Fb.getRoomType().equals("2")
                                           || event_Detail_Fb.getRoomType().equals("3")
                                           || event_Detail_Fb.getRoomType().equals("4")
                                           || event_Detail_Fb.getRoomType().equals("5")
                                   ) {

                                       divider_line_details.setBackgroundColor(getResources().getColor(R.color.premum));

                                       lay_premium.setVisibility(View.VISIBLE);
                                       ll_normal.setVisibility(View.GONE);

                                       if (event_Detail_Fb.getEventType().equalsIgnoreCase("public")) {
                                           tvPremium.setText(getApplicationContext().getResources().getString(R.string.global_room_pre));
                                       } else if (event_Detail_Fb.getEventType().equalsIgnoreCase("social")) {
                                           tvPremium.setText(getApplicationContext().getResources().getString(R.string.social_room_pre));
                                       } else if (event_Detail_Fb.getEventType().equalsIgnoreCase("private")) {
                                           tvPremium.setText(getApplicationContext().getResources().getString(R.string.private_room_pre));
                                       }

                                       ll_bottom_leave_mike_button.setBackground(getResources().getDrawable(R.drawable.userask_bottomsheet_dialog__premumbg));
                                   }
                               }else {
                                   ivRecording.setVisibility(View.GONE);
                                   lay_premium.setVisibility(View.GONE);
                                   ll_normal.setVisibility(View.VISIBLE);

                                   divider_line_details.setBackgroundColor(getResources().getColor(R.color.room_divider));
                                   ll_bottom_leave_mike_button.setBackground(getResources().getDrawable(R.drawable.userask_nottomsheet_dialog_non_premum));

                               }
                           }

                           if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                               setImageUserAsk();
                           }
                           // The more-options button shows only when this user's own hostedBy
                           // entry has isHostedByme true. The loop breaks there, so a later entry
                           // cannot hide it again; every earlier non-matching entry sets it to
                           // gone.
                           App.room_mDatabase_details.child("hostedBy").addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(DataSnapshot snapshot) {
                                   for (DataSnapshot item_snapshot : snapshot.getChildren()) {
                                       HostedByFb fb = item_snapshot.getValue(HostedByFb.class);
                                       if (fb.getUserId().equals(App.room_selfUserId)) {

                                           if (fb.isHostedByme == null) {

                                           } else {

                                               if (fb.isHostedByme) {
                                                   iv_MoreView.setVisibility(View.VISIBLE);
                                                   break;

                                               } else {
                                                   iv_MoreView.setVisibility(View.GONE);
                                               }
                                           }
                                       } else {
                                           iv_MoreView.setVisibility(View.GONE);
                                       }
                                   }

                               }

                               @Override
                               public void onCancelled(DatabaseError error) {
                               }
                           });


                           // A null or empty brand id hides the brand block, and any other value
                           // shows the name, tagline and logo.
                           if (event_Detail_Fb.getBrandId() != null) {
                               if (event_Detail_Fb.getBrandId().equals("")) {
                                   brand_layout.setVisibility(View.GONE);
                               } else {
                                   brand_layout.setVisibility(View.VISIBLE);
                                   tv_brandName.setText(event_Detail_Fb.getBrandName());
                                   tv_brand_tag_line_txt.setText(event_Detail_Fb.getTagline());

                                   if (App.IsNotNull(roomActivity)) {
                                       Profile_size_corner.User_Profile_corner_size_10(roomActivity, event_Detail_Fb.getLogo(), brand_LogoIv);
                                   }
                               }
                           } else {
                               brand_layout.setVisibility(View.GONE);
                           }


                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };

        App.room_mDatabase_details.addValueEventListener(App.room_DetailsListener);

        App.room_EventChildListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                try {
                RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);
                // An existing entry for the same user id is replaced in place, so a repeated add
                // for the same node does not duplicate the user.
                if (!roomEventFb.getUserID().equals("")){
                    if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))){
                        int index_user = alreadyExistGuest(roomEventFb);
                        if (index_user==-1){
                            already_user_count_(roomEventFb);
                            roomGuestUserList.add(roomEventFb);
                            joinedUserAdapter.notifyDataSetChanged();
                        }else {
                            roomGuestUserList.set(index_user, roomEventFb);
                            adapter_Notify(index_user, roomActivity.getString(R.string.room_key_guest));
                        }
                        rv_item_recycler_Guest.setVisibility(View.VISIBLE);
                        txt_no_audience.setVisibility(View.GONE);

                    }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))){
                        int index_user = alreadyExistSpeaker(roomEventFb);
                        if (index_user==-1){
                            already_user_count_(roomEventFb);
                            roomSpeakerUserList.add(roomEventFb);
                            speakerUserAdapter.notifyDataSetChanged();
                        }else {
                            roomSpeakerUserList.set(index_user, roomEventFb);
                            adapter_Notify(index_user, roomActivity.getString(R.string.room_key_speaker));
                        }
                    }else {
                        int index_user = alreadyExistHost(roomEventFb);
                        if (index_user==-1){
                            already_user_count_(roomEventFb);
                            roomHostUserList.add(roomEventFb);
                            hostedUserAdapter.notifyDataSetChanged();
                        }else {
                            roomHostUserList.set(index_user, roomEventFb);
                            adapter_Notify(index_user, roomActivity.getString(R.string.room_key_host));
                        }
                    }
                    updateUserAudioUI(roomEventFb);
                    setCount_Member();
                    setChatMember(roomEventFb);
                }
                }catch (Exception e){
                    e.printStackTrace();

                }
            }

            // Handles role and state changes. A node whose new role is missing from that role's
            // list has just moved, so it is added there and removed from the lists it can come
            // from: a new guest from speakers and hosts, a new speaker from guests and hosts, a
            // new host from speakers. A node already in its role's list is replaced in place.
            // Example: when a host promotes guest B, B's device moves B to speakers, vibrates for
            // 300 ms and joins the socket room.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
             try {
                 RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);
                 if (!roomEventFb.getUserID().equals("")){
                     if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))){
                         int index_user = alreadyExistGuest(roomEventFb);
                         if (index_user==-1){
                             already_user_count_(roomEventFb);
                             roomGuestUserList.add(roomEventFb);
                             joinedUserAdapter.notifyDataSetChanged();
                             // Each loop removes at most one entry and breaks right after the
                             // remove, so the for-each never continues over a list it has changed.
                             for (RoomEventFb fb: roomSpeakerUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomSpeakerUserList.remove(fb);
                                     speakerUserAdapter.notifyDataSetChanged();
                                     // When the current user is demoted, the local role is
                                     // updated, the user leaves the socket room and the mic
                                     // follows the node's audio status.
                                     if (roomEventFb.getUserID().equals(App.room_selfUserId)){
                                         App.room_selfUserType = roomEventFb.getUserType();
                                         leaveSocket(roomEventFb.getUserID());
                                         updateUserAudioUI(roomEventFb);
                                     }
                                     break;
                                 }
                             }
                             for (RoomEventFb fb: roomHostUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomHostUserList.remove(fb);
                                     hostedUserAdapter.notifyDataSetChanged();
                                     if (roomEventFb.getUserID().equals(App.room_selfUserId)){
                                         App.room_selfUserType = roomEventFb.getUserType();
                                         leaveSocket(roomEventFb.getUserID());
                                         updateUserAudioUI(roomEventFb);
                                     }
                                     break;
                                 }
                             }

                         }else {
                             roomGuestUserList.set(index_user,roomEventFb);
                             adapter_Notify(index_user, roomActivity.getString(R.string.room_key_guest));
                         }
                     }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))){
                         int index_user = alreadyExistSpeaker(roomEventFb);
                         if (index_user==-1){
                             already_user_count_(roomEventFb);
                             roomSpeakerUserList.add(roomEventFb);
                             speakerUserAdapter.notifyDataSetChanged();
                             if (roomEventFb.getUserID().equals(App.room_selfUserId)){
                                 App.room_selfUserType = roomEventFb.getUserType();
                                 joinSocket(roomEventFb.getUserID());
                             }

                             for (RoomEventFb fb: roomGuestUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomGuestUserList.remove(fb);
                                     joinedUserAdapter.notifyDataSetChanged();
                                     if (roomEventFb.getUserType().equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {
                                         if (roomEventFb.getUserID().equals(App.room_selfUserId)) {
                                             Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                             v.vibrate(300); // vibrate for 0.3 seconds
                                         }
                                     }
                                     break;
                                 }
                             }
                             for (RoomEventFb fb: roomHostUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomHostUserList.remove(fb);
                                     hostedUserAdapter.notifyDataSetChanged();
                                     break;
                                 }
                             }

                         }else {
                             roomSpeakerUserList.set(index_user,roomEventFb);
                             adapter_Notify(index_user, roomActivity.getString(R.string.room_key_speaker));
                         }
                         updateUserAudioUI(roomEventFb);
                         speakerUserAdapter.notifyDataSetChanged();

                     }else {
                         int index_user = alreadyExistHost(roomEventFb);
                         if (index_user ==-1){
                             already_user_count_(roomEventFb);
                             roomHostUserList.add(roomEventFb);
                             hostedUserAdapter.notifyDataSetChanged();
                             for (RoomEventFb fb: roomSpeakerUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomSpeakerUserList.remove(fb);
                                     speakerUserAdapter.notifyDataSetChanged();
                                     break;
                                 }
                             }

                         }else {
                             roomHostUserList.set(index_user,roomEventFb);
                             adapter_Notify(index_user, roomActivity.getString(R.string.room_key_host));
                         }

                         updateUserAudioUI(roomEventFb);
                     }
                     count_Show();

                     // On a host's device, any change re-counts the guests asking to speak. When
                     // the changed node itself has ask "Yes" and this user is in the host list,
                     // the device vibrates for 300 ms.
                     if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {
                         long ask_yes_size = 0;
                         for (int i = 0; i < roomGuestUserList.size(); i++) {
                             RoomEventFb fb = roomGuestUserList.get(i);
                             if (fb.getAsk().equals("Yes")) {
                                 ask_yes_size++;
                             }
                         }

                         if (ask_yes_size > 0) {
                             if (App.getInstance().room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {

                                 for (int i = 0; i < roomHostUserList.size(); i++) {
                                     RoomEventFb local_fb = roomHostUserList.get(i);
                                     if (local_fb.getUserID().equals(App.room_selfUserId)) {

                                         if (!App.getInstance().room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {

                                             if (roomEventFb.getAsk().equals("Yes")) {
                                                 Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                                 v.vibrate(300); // vibrate for 0.3 seconds
                                             }
                                             break;
                                         }
                                     }
                                 }
                             }
                         }

                     }
                     setCount_Member();
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                try {
                    RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);
                    if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))){
                        for (int i=0;i<roomGuestUserList.size();i++){
                            RoomEventFb fb = roomGuestUserList.get(i);
                            if (fb.getUserID().equals(roomEventFb.userID)){
                                roomGuestUserList.remove(fb);
                                joinedUserAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))){
                        for (int i=0;i<roomSpeakerUserList.size();i++){
                            RoomEventFb fb = roomSpeakerUserList.get(i);
                            if (fb.getUserID().equals(roomEventFb.userID)){
                                roomSpeakerUserList.remove(fb);
                                speakerUserAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_host))){
                        for (int i=0;i<roomHostUserList.size();i++){
                            RoomEventFb fb = roomHostUserList.get(i);
                            if (fb.getUserID().equals(roomEventFb.userID)){
                                roomHostUserList.remove(fb);
                                hostedUserAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    removeChatMember(roomEventFb);
                    count_Show();

                    if (roomEventFb.getUserID().equals(App.room_selfUserId) && roomEventFb.getUserType().equals(App.room_selfUserType)){
                        if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                            removeUser();
                        }
                    }

                    if (roomHostUserList.size()==0 && roomSpeakerUserList.size()==0 && roomGuestUserList.size()==0){
                        removeUser();
                    }
                    setCount_Member();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // The listener is attached only after the adapters exist, because the first callbacks
        // notify them directly.
        App.room_mDatabase.addChildEventListener(App.room_EventChildListener);
        raise_Hand();
        count_Show();

        // The loading dialog closes once the listeners are attached, before any data has arrived.
        loadingDialog.cancelLoading();

    }

    /**
     * Drops the departed user from the mention list and stores the list again; users not in the
     * list are ignored.
     */
    private void removeChatMember(RoomEventFb children) {
        int pos = alreadyChatMember(chatMemberList, children.getUserID());
        if (pos != -1) {
            chatMemberList.remove(pos);
            Utils.setGroupMemberList(roomActivity, chatMemberList);
        }
    }

    /**
     * Looks up another participant's profile through the API and adds it as a mention candidate
     * when the id is not yet in chatMemberList. The current user is skipped, and failures are
     * silent.
     */
    private void setChatMember(RoomEventFb children) {
        if (!children.getUserID().equals(Utils.getStringPref(roomActivity, Utils.userId))) {
            String token = Utils.getStringPref(LiveRoomActivity.this, Utils.access_token);
            apiService.otheruserstatus(ApiClient.API_ENV, token, children.userID).enqueue(new retrofit2.Callback<GetUsers>() {
                @Override
                public void onResponse(Call<GetUsers> callGetUsers, Response<GetUsers> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            List<GetUsers.Data> dataModelArrayList = response.body().getData();
                            for (int i = 0; i < dataModelArrayList.size(); i++) {
                                GroupDetails model = new GroupDetails();
                                model.setId(dataModelArrayList.get(i).getId());
                                model.setUserId(dataModelArrayList.get(i).getId());
                                model.setUserName(dataModelArrayList.get(i).getUserName());
                                model.setProfileURL(dataModelArrayList.get(i).getProfilePicture());
                                model.setIsverified(dataModelArrayList.get(i).getIsverified());
                                model.setBadgeImageName(dataModelArrayList.get(i).getBadgeImageName());
                                model.setName(dataModelArrayList.get(i).getFirstName() + " " + dataModelArrayList.get(i).getLastName());
                                int pos = alreadyChatMember(chatMemberList, model.getId());
                                if (pos == -1) {
                                    chatMemberList.add(model);
                                }
                                Utils.setGroupMemberList(roomActivity, chatMemberList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetUsers> callGetUsers, Throwable t) {
                }
            });
        }
    }

    /**
     * Adds the user id to the distinct total unless it is already present; the empty-list branch
     * simply adds the first id.
     */
    private void already_user_count_(RoomEventFb children) {
        if (total_user_count.size() != 0) {
            if (total_user_count.contains(children.userID)) {
                System.out.println("Account found");
            } else {
                total_user_count.add(children.getUserID());
            }
        } else {
            total_user_count.add((children.getUserID()));
        }
    }

    /**
     * Linear search by user id that returns the first index or -1. The two methods below do the
     * same for hosts and guests.
     */
    private int alreadyExistSpeaker(RoomEventFb children) {
        int index = -1;
        for (int i = 0; i < roomSpeakerUserList.size(); i++) {
            if (roomSpeakerUserList.get(i).userID.equals(children.userID)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int alreadyExistHost(RoomEventFb children) {
        int index = -1;
        for (int i = 0; i < roomHostUserList.size(); i++) {
            if (roomHostUserList.get(i).userID.equals(children.userID)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int alreadyExistGuest(RoomEventFb children) {
        int index = -1;
        for (int i = 0; i < roomGuestUserList.size(); i++) {
            if (roomGuestUserList.get(i).userID.equals(children.userID)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Index of the mention candidate with the given id, or -1 when absent.
     */
    private int alreadyChatMember(List<GroupDetails> feedList, String userId) {
        int index = -1;
        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getId().equals(userId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only acts on the current user's own node: it adopts the node's role and mutes or unmutes the
     * local stream to match its audioStatus.
     */
    private void updateUserAudioUI(RoomEventFb children) {


        if (children.getUserID().equals(App.room_selfUserId)) {
            App.room_selfUserType = children.getUserType();
            setAudioStatus(roomActivity, children.audioStatus.equals("Mute"));
            if (children.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                iv_userAudio.setOnClickListener(roomActivity);
            } else {
                iv_userAudio.setOnClickListener(roomActivity);
            }
        }
    }

    /**
     * Called when the room vanished or this guest was removed: shows a notice and then runs the
     * full leave.
     */
    private void removeUser() {
        Toast.makeText(roomActivity.getApplicationContext(), roomActivity.getResources().getString(R.string.host_room_delete), Toast.LENGTH_LONG).show();
        left_Room_Call_Clicked_button();
    }

    /**
     * Shows the trending tag for 5 s in a banner that slides in, with the status bar tinted. The
     * task posted at 5 s hides the banner and restores the status bar colour.
     */
    private  void setSnakebar(String room_TrandingTag){
        App.room_TrandingTag = room_TrandingTag;
        trending_view.setVisibility(View.VISIBLE);
        tv_trading.setText(room_TrandingTag);
        Animation animation = AnimationUtils.loadAnimation(LiveRoomActivity.this, R.anim.top_bottom);
        trending_view.startAnimation(animation);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.progress_primary));

        // hides the trending banner again and restores the status bar colour
        myRunnable = () -> {
            trending_view.setVisibility(View.GONE);
            Window window2 = getWindow();
            window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window2.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.statusbar));

        };
        handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Makes a new loading dialog for this join and shows it until the Firebase listeners are
     * attached.
     */
    private void progess_Start() {
        loadingDialog = new LoadingDialog(LiveRoomActivity.this);
        loadingDialog.showLoadingDialog();
    }

    /**
     * A host queries the nodes with ask "Yes" once, refills roomAskUsersList, shows the count and
     * the first asker's avatar, and hides the ask row when nobody asks. A guest sees the
     * raise-hand icon, has the badge hidden and has room_isAudioStatus cleared. A speaker sees no
     * raise-hand icon.
     */
    public void count_Show() {
        if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {
            App.room_mDatabase.orderByChild("ask").equalTo("Yes").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        roomAskUsersList.clear();
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            try {
                                RoomEventFb children = postSnapshot.getValue(RoomEventFb.class);
                                roomAskUsersList.add(children);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (roomAskUsersList.size() != 0) {
                            int totalAsk = roomAskUsersList.size();
                            lay_UserAsk.setVisibility(View.VISIBLE);
                            tv_ask_count.setVisibility(View.VISIBLE);
                            tv_ask_count.setText(String.valueOf(totalAsk));

                            if (App.IsNotNull(roomActivity) && !LiveRoomActivity.this.isFinishing()) {

                                Profile_size_corner.User_Profile_corner_size_10(roomActivity, roomAskUsersList.get(0).getUserProfile(), iv_spake_up_user);
                            }

                            askedUserAdapter.notifyDataSetChanged();
                        } else {
                            lay_UserAsk.setVisibility(View.GONE);
                            lay_spake_up_click = false;
                            rv_askUserList.setVisibility(View.GONE);
                            iv_live_reaction_arrow.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lay_UserAsk.setVisibility(View.GONE);
                        lay_spake_up_click = false;
                        rv_askUserList.setVisibility(View.GONE);
                        iv_live_reaction_arrow.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } else {
            if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                iv_userAsk.setVisibility(View.VISIBLE);
                LiveRoomActivity.setImageUserAsk();
                tv_ask_count.setVisibility(View.GONE);
                App.room_isAudioStatus = false;
            } else {
                iv_userAsk.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Raise-hand button. It is debounced for 1000 ms and needs a connection and speak-up enabled
     * for the room. Hosts and speakers get no response. A guest gets the AskDialog, posted to the
     * main loop; an IllegalStateException thrown while showing the fragment is caught.
     */
    private void raise_Hand() {
        iv_userAsk.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (event_Detail_Fb.getEnableSpeakup().equals(App.room_Speakup_Yes)) {
                    if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host)) || App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {

                    } else {
                        Handler handler = new Handler();
                        handler.post(() -> {
                            try {
                                askDialog = new AskDialog(iv_userAsk, false);
                                askDialog.show(getSupportFragmentManager(), "Ask");
                            }catch (IllegalStateException ex){
                                ex.printStackTrace();
                            }
                        });

                    }
                } else {
                    Toast.makeText(roomActivity, roomActivity.getResources().getString(R.string.speak_up_off), Toast.LENGTH_LONG).show();
                }
            } else {
                Utils.getInternetMessage(roomActivity);
            }
        });
    }

    /**
     * Creates the engine only when the audio permission is already granted; otherwise the check
     * asks for it and onRequestPermissionsResult creates the engine later. joinChannel_Agora is
     * called in either case, inside a try.
     */
    private void set_Audio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request code is used when the permission has to be asked for. The engine is
            // created only once the permission is already granted.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, App.PERMISSION_REQ_ID_RECORD_AUDIO)) {
                initAgoraEngineAndJoinChannel();
            }
        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, App.PERMISSION_REQ_ID_RECORD_AUDIO)) {
            initAgoraEngineAndJoinChannel();
        }
        try {
            App.joinChannel_Agora(mRtcEngine, eventData, roomActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the icon's selected state, so a tap on the selected (muted) icon turns the speaker
     * on, and the reverse.
     */
    private void speakerClick() {
        iv_Speakerphone.setOnClickListener(v -> setSpeaker(LiveRoomActivity.this, v.isSelected()));
    }

    /**
     * Creates the engine with the app id and the volume handler, then enables audio. Creation
     * errors are swallowed and leave mRtcEngine as it was.
     */
    private void initAgoraEngineAndJoinChannel() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id),
                    mRtcEventHandler);
            mRtcEngine.enableAudio();
        } catch (Exception ignored) {

        }

    }

    /**
     * Refreshes one row in the adapter for the given role, on the UI thread. An unknown role
     * string refreshes nothing.
     */
    private void adapter_Notify(int i, String user_Role) {

        if (user_Role.equals(roomActivity.getString(R.string.room_key_speaker))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerUserAdapter.notifyItemChanged(i);
                }
            });
        }
        if (user_Role.equals(roomActivity.getString(R.string.room_key_host))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hostedUserAdapter.notifyItemChanged(i);
                }
            });
        }
        if (user_Role.equals(roomActivity.getString(R.string.room_key_guest))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinedUserAdapter.notifyItemChanged(i);
                }
            });
        }
    }

    /**
     * Installs the chat listener on App.pubNub and subscribes to the event channel with presence.
     * History is fetched on the connected status. Text messages, typing signals, message actions
     * (reactions and deletes) and file events each update chatMessageList, the adapter and the
     * stored chat cache.
     */
    private void pnConfiguration() {

        (App.pubNub).addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                if (status.getCategory().equals(PNStatusCategory.PNConnectedCategory)) {
                    getHistory();
                }
            }

            @Override
            public void message(PubNub pubnub, final PNMessageResult message) {
                Gson gson = new Gson();
                final MessagePojo messagePojo = gson.fromJson(message.getMessage(), MessagePojo.class);
                // The sender is the server-reported publisher, not the uuid the payload claims.
                messagePojo.setUuid(message.getPublisher());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only non-empty "text" messages are added. The unread badge shows for
                        // other users' messages while the chat drawer is closed.
                        if (!roomActivity.isFinishing() && Utils.IsNotNull(messagePojo.getMessage())) {
                            if (!messagePojo.getUuid().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                                // When the newest entry comes from the same sender, the profile
                                // icon flags on the first and last entries are cleared before the
                                // new message is added.
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(messagePojo.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                if (Utils.IsNotNull(messagePojo.getType()) && Utils.IsNotNull(messagePojo.getMessage())) {
                                    if (messagePojo.getType().equals("text") && !messagePojo.getMessage().equals("")) {
                                        messagePojo.setTimetoken(message.getTimetoken());
                                        messagePojo.setType("text");
                                        messagePojo.setChannelID(event_Id);
                                        chatMessageList.add(messagePojo);
                                        if (!drawer.isDrawerOpen(Gravity.RIGHT)) {
                                            Notification_alert();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                                // Scrolls to the new message only when the reader is
                                                // within five rows of the end, so someone reading
                                                // older messages is not pulled down.
                                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                                }

                                                Set_New_Message_In_Local(chatMessageList);
                                            }
                                        });

                                    }
                                }
                            } else {
                                if (Utils.IsNotNull(messagePojo.getType()) && Utils.IsNotNull(messagePojo.getMessage())) {
                                    if (messagePojo.getType().equals("text") && !messagePojo.getMessage().equals("")) {
                                        if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(messagePojo.getUuid())) {
                                            chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                            chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                            chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                        }
                                        messagePojo.setTimetoken(message.getTimetoken());
                                        messagePojo.setType("text");
                                        messagePojo.setChannelID(event_Id);
                                        chatMessageList.add(messagePojo);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                                }
                                                Set_New_Message_In_Local(chatMessageList);
                                            }
                                        });

                                    }
                                }

                            }
                        }
                    }
                });
            }

            @Override
            public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {

                // Typing signals from other users show the indicator and restart the 900 ms clear
                // timer; the user's own signals are ignored.
                if (!pnSignalResult.getPublisher().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {

                    runOnUiThread(()->{

                        typingIndicator.setVisibility(View.VISIBLE);
                        if (clearTimer != null) {
                            clearTimer.cancel();
                        }
                        startClearTimer();
                    });

                }
            }

            @Override
            public void messageAction(PubNub pubnub, final PNMessageActionResult pnMessageActionResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!roomActivity.isFinishing()) {

                            // A "deleted" action carries the removed message's timetoken as its
                            // value. The value "." is ignored, and a message not found locally is
                            // skipped. The delete is applied whoever sent it, so the sender's list
                            // also updates through this path.
                            if (pnMessageActionResult.getData().getType().equals("deleted")) {
                                // the value of a "deleted" action is the timetoken of the removed message
                                if (Utils.IsNotNull(pnMessageActionResult.getMessageAction().getValue()) && !pnMessageActionResult.getMessageAction().getValue().equals(".")) {
                                    int col_index = colectionTime(chatMessageList, Long.valueOf(pnMessageActionResult.getMessageAction().getValue()));
                                    if (col_index!=-1) {
                                        chatMessageList.remove(col_index);
                                        Set_New_Message_In_Local(chatMessageList);
                                        chatGroupMessageAdapter.notifyItemRemoved(col_index);
                                    }
                                }
                            } else {
                                // Reaction events find messages by message timetoken and rebuild
                                // the entry with the same fields. An "added" event appends a
                                // Reaction for the action's uuid and value. A "removed" event
                                // drops the first reaction of that uuid, whatever its value.
                                // Actions by other users and by this user are handled the same
                                // way.
                                if (!pnMessageActionResult.getMessageAction().getUuid().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {

                                    switch (pnMessageActionResult.getEvent()){
                                        case "added":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    // This is the existing entry's own reaction list,
                                                    // changed in place and then attached to the rebuilt
                                                    // entry.
                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                    reaction.setReactionUUID(pnMessageActionResult.getMessageAction().getUuid());
                                                    reaction.setReaction_name(pnMessageActionResult.getMessageAction().getValue());
                                                    reaction.setActionTimetoken(String.valueOf(pnMessageActionResult.getData().getActionTimetoken()));
                                                    collectionreactionList.add(reaction);
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);

                                                }
                                            }
                                            break;
                                        case "removed":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    for (MessagePojo.Reaction reaction: collectionreactionList){
                                                        if (reaction.getReactionUUID().equals(pnMessageActionResult.getMessageAction().getUuid())){
                                                            collectionreactionList.remove(reaction);
                                                            break;
                                                        }
                                                    }
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);

                                                }
                                            }
                                            break;
                                    }

                                } else {

                                    switch (pnMessageActionResult.getEvent()){
                                        case "added":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                    reaction.setReactionUUID(pnMessageActionResult.getMessageAction().getUuid());
                                                    reaction.setReaction_name(pnMessageActionResult.getMessageAction().getValue());
                                                    reaction.setActionTimetoken(String.valueOf(pnMessageActionResult.getData().getActionTimetoken()));
                                                    collectionreactionList.add(reaction);
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);

                                                }
                                            }
                                            break;
                                        case "removed":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    for (MessagePojo.Reaction reaction: collectionreactionList){
                                                        if (reaction.getReactionUUID().equals(pnMessageActionResult.getMessageAction().getUuid())){
                                                            collectionreactionList.remove(reaction);
                                                            break;
                                                        }
                                                    }
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void file(PubNub pubnub, final PNFileEventResult pnFileEventResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!roomActivity.isFinishing()) {
                            if (!pnFileEventResult.getPublisher().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                                MessagePojo imageItem = new MessagePojo(event_Id, pnFileEventResult.getFile().getId(), pnFileEventResult.getFile
                                        ().getName(), pnFileEventResult.getTimetoken()
                                        , pnFileEventResult.getPublisher(),"image",pnFileEventResult.getFile().getUrl());
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(imageItem.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                chatMessageList.add(imageItem);
                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                }
                                nav_recyclerview_chat.setVisibility(View.VISIBLE);
                                Set_New_Message_In_Local(chatMessageList);

                            } else {
                                MessagePojo imageItem = new MessagePojo(event_Id, pnFileEventResult.getFile().getId(), pnFileEventResult.getFile
                                        ().getName(), pnFileEventResult.getTimetoken()
                                        , pnFileEventResult.getPublisher(),"image",pnFileEventResult.getFile().getUrl());
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(imageItem.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                chatMessageList.add(imageItem);
                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                }
                                nav_recyclerview_chat.setVisibility(View.VISIBLE);
                                Set_New_Message_In_Local(chatMessageList);
                            }
                        }
                    }
                });
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult) {

            }

            @Override
            public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUuidMetadataResult) {

            }

            @Override
            public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {

            }

            @Override
            public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {

            }
        });
        // The channel name is the event id, the same id used for history, deletes and each entry's
        // channel id.
        App.pubNub.subscribe().channels(Arrays.asList(event_Id)).withPresence().execute();
    }

    //region Utility Methods
    private int colectionTime(List<MessagePojo> messages, Long timetoken) {
        for (int i = 0; i < messages.size(); i++)
            if (Utils.IsNotNull(messages.get(i).getTimetoken()) && messages.get(i).getTimetoken().equals(timetoken)) {
                return i;
            }
        return -1;
    }

    /**
     * Adds the event channel to this user's memberships and, only on success, writes the channel's
     * metadata.
     */
    private void setMemberShipData(String channelName) {

        App.pubNub.setMemberships()
                .channelMemberships(Arrays.asList(PNChannelMembership.channel(channelName)))
                .uuid(Utils.getStringPref(this, Utils.userId)).async((result, status) -> {
            if (!status.isError()) {
                setChannelMetaData(channelName);
            }
        });
    }

    /**
     * Writes the channel metadata: the room name, the description "group", and custom fields
     * holding the user's profile URL and first and last name joined without a space.
     */
    private void setChannelMetaData(String channelName) {
        String displayName = Utils.getStringPref(this, Utils.firstName) + Utils.getStringPref(this, Utils.lastName);

        HashMap<String, Object> channelCustom = new HashMap<>();
        if (Utils.getStringPref(this, Utils.profilePicture).equals("")) {
            channelCustom.put("profile_url", "");
        } else {
            channelCustom.put("profile_url", Utils.getStringPref(this, Utils.profilePicture));
        }

        channelCustom.put("sender", displayName);
        if (Utils.IsNotNull(App.pubNub))
            App.pubNub.setChannelMetadata().channel(channelName).name(eventData.getEventName())
                    .custom(channelCustom).includeCustom(true)
                    .description("group").async((result, status) -> {
                if (!status.isError()) {
                    runOnUiThread(() -> {
                        System.out.println("status" + result.getStatus());
                    });

                }
            });
    }

    //endregion
    //region History of Message Method
    private void loadMore_msgs() {
        App.getInstance();
        // Each call sets App.pubNub to the client App.getPubNub returns; chatPubNub keeps the
        // client made in StartChat.
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.fetchMessages().includeMessageType(true).includeMeta(true).includeUUID(true).start((chatMessageList.get(0).getTimetoken())).includeMessageActions(true)
                .channels(Arrays.asList(event_Id)).async(new PNCallback<PNFetchMessagesResult>() {
            public void onResponse(PNFetchMessagesResult result, PNStatus status) {
                runOnUiThread(() -> {
                if (!status.isError()) {

                    if (result.getChannels().size() > 0) {
                        Map<String, List<PNFetchMessageItem>> m = result.getChannels();

                        for (int i = m.get(event_Id).size() - 1; i >= 0; i--) {
                            PNFetchMessageItem s = m.get(event_Id).get(i);
                            MessagePojo msgPojo = new Gson().fromJson(s.getMessage(), MessagePojo.class);

                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(msgPojo.getUuid())) {
                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                            }

                            if (msgPojo.getFile() != null) {
                                msgPojo.setType("image");

                                msgPojo.setTimetoken(s.getTimetoken());
                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setFileName(msgPojo.getFile().getName());
                                msgPojo.setFileID(msgPojo.getFile().getId());

                                // Actions are grouped by type, then by value, then into the list
                                // of individual actions. Each action becomes a Reaction named by
                                // its value, with the actor's uuid and action timetoken.
                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();

                                reactionList = new ArrayList<>();

                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        for (String value : actions.get(type).keySet()) {
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }
                                msgPojo.setChannelID(event_Id);

                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(0, msgPojo);
                                    chatGroupMessageAdapter.notifyItemInserted(0);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else if (Utils.IsNotNull(msgPojo.getMessage())) {
                                msgPojo.setType("text");
                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setTimetoken(s.getTimetoken());

                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();

                                reactionList = new ArrayList<>();

                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        for (String value : actions.get(type).keySet()) {
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }

                                msgPojo.setChannelID(event_Id);

                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(0, msgPojo);
                                    chatGroupMessageAdapter.notifyItemInserted(0);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else {
                                // a message without file or text is removed from the channel
                                long start = msgPojo.getTimetoken() - 1;
                                long end = (msgPojo.getTimetoken());
                                deleteMessage(start, end, event_Id, msgPojo.getTimetoken());
                            }
                        }
                        Set_New_Message_In_Local(chatMessageList);
                    }
                }
                });
            }
        });

    }

    /**
     * Reloads the newest page of history for the event channel once the subscription connects. It
     * clears chatMessageList, appends entries in returned order, and turns file messages into
     * image entries and text into text entries, each with its reactions. Entries already present
     * with the same channel id and timetoken are replaced. Finally it scrolls to the end and
     * stores the list in the chat cache.
     */
    private void getHistory() {
        chatMessageList.clear();
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.fetchMessages().includeMessageType(true).includeMeta(true).includeUUID(true).includeMessageActions(true)
                .channels(Arrays.asList(event_Id)).async((result, status) -> {
            if (!status.isError()) {

                try {
                    if (result.getChannels().size() > 0) {
                        Map<String, List<PNFetchMessageItem>> m = result.getChannels();

                        for (PNFetchMessageItem s : m.get(event_Id)) {
                            MessagePojo msgPojo = new Gson().fromJson(s.getMessage(), MessagePojo.class);

                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(msgPojo.getUuid())) {
                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                            }

                            if (msgPojo.getFile() != null) {
                                msgPojo.setType("image");

                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setTimetoken(s.getTimetoken());
                                msgPojo.setFileName(msgPojo.getFile().getName());
                                msgPojo.setFileID(msgPojo.getFile().getId());


                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();
                                reactionList = new ArrayList<>();
                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        System.out.println("Type:" + type);
                                        for (String value : actions.get(type).keySet()) {
                                            System.out.println("Value:" + value);
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                System.out.println("Action timetoken: " + actionValues.getActionTimetoken());
                                                System.out.println("Action publisher: " + actionValues.getUuid() + "=" + actions.get(type).get(value).size());
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }
                                msgPojo.setChannelID(event_Id);
                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(msgPojo);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else if (Utils.IsNotNull(msgPojo.getMessage())) {
                                msgPojo.setType("text");

                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setTimetoken(s.getTimetoken());

                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();
                                reactionList = new ArrayList<>();
                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        System.out.println("Type:" + type);
                                        for (String value : actions.get(type).keySet()) {
                                            System.out.println("Value:" + value);
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                System.out.println("Action timetoken: " + actionValues.getActionTimetoken());
                                                System.out.println("Action publisher: " + actionValues.getUuid() + "=" + actions.get(type).get(value).size());
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }
                                msgPojo.setChannelID(event_Id);
                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(msgPojo);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else {
                                // a message without file or text is removed from the channel
                                long start = msgPojo.getTimetoken() - 1;
                                long end = (msgPojo.getTimetoken());
                                deleteMessage(start, end, event_Id, msgPojo.getTimetoken());
                            }
                        }

                        runOnUiThread(() -> {
                            chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size(), 1);
                            nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                        });

                        Set_New_Message_In_Local(chatMessageList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //endregion
    }

    /**
     * Index of the message with the same channel id and timetoken, or -1. Entries without a
     * channel id never match.
     */
    private int colection(List<MessagePojo> messages, String channelId, Long timetoken) {
        for (int i = 0; i < messages.size(); i++)
            if (Utils.IsNotNull(messages.get(i).getChannelID()) && messages.get(i).getChannelID().equals(channelId) &&
                    messages.get(i).getTimetoken().equals(timetoken)) {
                return i;
            }
        return -1;
    }

    /**
     * Copies the current chat into the stored chat-list entry at ChatListPosition: the newest
     * timetoken and the full list, or an empty list and time 0 when there are no messages. It
     * writes nothing when ChatListPosition is -1 or the screen is finishing, and a position past
     * the end is caught.
     */
    private void Set_New_Message_In_Local(List<MessagePojo> onlineMessagePojoArrayList) {
        if (!roomActivity.isFinishing()) {
            try {
                List<CustomData> customDataList = Utils.get_ChatList(roomActivity);

                if (ChatListPosition != -1) {
                    if (onlineMessagePojoArrayList.size() != 0) {
                        customDataList.get(ChatListPosition).setMessage_Last_Time(onlineMessagePojoArrayList.get(onlineMessagePojoArrayList.size() - 1).getTimetoken());
                        customDataList.get(ChatListPosition).setMessagePojoList(onlineMessagePojoArrayList);
                    } else {
                        customDataList.get(ChatListPosition).setMessagePojoList(new ArrayList<>());
                        customDataList.get(ChatListPosition).setMessage_Last_Time(0L);
                    }
                    Utils.set_ChatList(this, customDataList);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    //delete
    private void deleteMessage(long start, long end, String channelName,Long timetoken) {

        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.addMessageAction()
                .channel(channelName)
                .messageAction(new PNMessageAction().setType("deleted").setValue(String.valueOf(timetoken)).setMessageTimetoken(end)).async(new PNCallback<PNAddMessageActionResult>() {
            public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                if (!status.isError()) {

                    App.getInstance();
                    App.pubNub = App.getPubNub(LiveRoomActivity.this.getApplicationContext());
                    App.pubNub.deleteMessages().channels(Arrays.asList(channelName)).start(start).end(end).async(new PNCallback<PNDeleteMessagesResult>() {
                        @Override
                        public void onResponse(PNDeleteMessagesResult result, final PNStatus status) {

                            if (status.isError()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    });
                } else {
                    int i = colectionTime(chatMessageList, timetoken);
                    if (i != -1) {
                        chatMessageList.remove(i);
                        Set_New_Message_In_Local(chatMessageList);
                        chatGroupMessageAdapter.notifyItemRemoved(i);
                    }
                }
            }
        });
    }

    /**
     * Sends a lightweight signal carrying "typing_on" or "typing_off" to the channel; the result
     * is ignored.
     */
    private void typingStatus(String Channel_Name, String TypingStatus) {
        App.pubNub.signal().message(TypingStatus).channel(Channel_Name).async((result, status) -> {
        });
    }

    /**
     * Hides the typing indicator 900 ms after the last signal. A new Timer is made each time
     * because the signal handler cancels the old one.
     */
    private void startClearTimer() {
        clearTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> typingIndicator.setVisibility(View.GONE));
            }
        };

        clearTimer = new Timer();
        clearTimer.schedule(clearTimerTask, 900);
    }

    /**
     * Long-press menu for a message. StartChat opens it only for the user's own messages, so the
     * reaction bubble is hidden and delete is shown on that path. Delete removes an image's file
     * first and then deletes the message. Edit and reply put text into the input, and copy puts
     * the text on the clipboard. Each reaction button removes every reaction this user has on the
     * message and then adds the chosen one.
     */
    private void edit_Menu_Dialog(int positionss, String channel_Name, String mChatMessage, View itemView) {
        final Dialog pinGroup = new Dialog(LiveRoomActivity.this);
        pinGroup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        pinGroup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pinGroup.setContentView(R.layout.edit_menu);
        LinearLayout llBubbleLayout = pinGroup.findViewById(R.id.llBubbleLayout);
        WindowManager.LayoutParams layoutParams = pinGroup.getWindow().getAttributes();
        layoutParams.x = (int) itemView.getX() + 150;
        layoutParams.y = (int) itemView.getY() - 500;

        if (!Utils.getStringPref(LiveRoomActivity.this, Utils.userId).equals(chatMessageList.get(positionss).getUuid())) {
            llBubbleLayout.setVisibility(View.VISIBLE);
        } else {

            llBubbleLayout.setVisibility(View.GONE);
        }


        LinearLayout llDDelete = pinGroup.findViewById(R.id.llDDelete);
        if (Utils.getStringPref(LiveRoomActivity.this, Utils.userId).equals(chatMessageList.get(positionss).getUuid())) {
            llDDelete.setVisibility(View.VISIBLE);
        } else {
            llDDelete.setVisibility(View.GONE);

        }

        llDDelete.setOnClickListener(view1 -> {
            if (Utils.getStringPref(LiveRoomActivity.this, Utils.userId).equals(chatMessageList.get(positionss).getUuid())) {
                if (chatMessageList.get(positionss).getType().equals("image")) {
                    // The file's name and id come from the parsed file object; when reading it
                    // throws, the fallback fields set on entries from file events are used.
                    try {
                        removeFile(channel_Name, chatMessageList.get(positionss).getFile().getName(), chatMessageList.get(positionss).getFile().getId());
                    } catch (Exception e) {
                        removeFile(channel_Name, chatMessageList.get(positionss).getFileName2(), chatMessageList.get(positionss).getFileId());
                    }
                    long change = chatMessageList.get(positionss).getTimetoken();
                    deleteMessage(chatMessageList.get(positionss).getTimetoken() - 1, change, channel_Name, chatMessageList.get(positionss).getTimetoken());
                } else {
                    long change = chatMessageList.get(positionss).getTimetoken();
                    deleteMessage(chatMessageList.get(positionss).getTimetoken() - 1, change, channel_Name, chatMessageList.get(positionss).getTimetoken());
                }
                pinGroup.dismiss();
            }
        });

        LinearLayout llDBlock = pinGroup.findViewById(R.id.llDBlock);
        llDBlock.setOnClickListener(v -> {
        });

        LinearLayout llDEditMsg = pinGroup.findViewById(R.id.llDEditMsg);
        llDEditMsg.setOnClickListener(v -> {
            chat_area.setText(mChatMessage);
            pinGroup.dismiss();

        });
        LinearLayout llDCopy = pinGroup.findViewById(R.id.llDCopy);
        llDCopy.setOnClickListener(v -> {
            copyData(mChatMessage);
            pinGroup.dismiss();

        });

        LinearLayout llDThreadReply = pinGroup.findViewById(R.id.llDThreadReply);
        llDThreadReply.setOnClickListener(v -> {
        });
        LinearLayout llDReply = pinGroup.findViewById(R.id.llDReply);
        llDReply.setOnClickListener(v -> {
            if (chatMessageList.get(positionss).getType().equals("text")) {
                chat_area.setText(chatMessageList.get(positionss).getMessage() + "  Reply: ");
            }
            pinGroup.dismiss();
        });


        ImageView iv_heart = pinGroup.findViewById(R.id.iv_heart);
        iv_heart.setOnClickListener(v -> {

            // Every reaction by this user is removed before the new one is added, so a user keeps
            // at most one reaction on the message.
            if (chatMessageList.get(positionss).getReactionList().size() > 0) {
                Iterator reactions = chatMessageList.get(positionss).getReactionList().iterator();

                while (reactions.hasNext()) {
                    MessagePojo.Reaction reaction = (MessagePojo.Reaction) reactions.next();
                    if (reaction.getReactionUUID().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                        removeReaction(chatMessageList.get(positionss).getTimetoken(), Long.valueOf(reaction.getActionTimetoken()), channel_Name);
                    }
                }
            }

            addMessageReaction(chatMessageList.get(positionss).getTimetoken(), channel_Name, "Love");
            pinGroup.dismiss();
        });


        ImageView iv_thumbup = pinGroup.findViewById(R.id.iv_thumbup);
        iv_thumbup.setOnClickListener(v -> {
            if (chatMessageList.get(positionss).getReactionList().size() > 0) {
                Iterator reactions = chatMessageList.get(positionss).getReactionList().iterator();

                while (reactions.hasNext()) {
                    MessagePojo.Reaction reaction = (MessagePojo.Reaction) reactions.next();
                    if (reaction.getReactionUUID().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                        removeReaction(chatMessageList.get(positionss).getTimetoken(), Long.valueOf(reaction.getActionTimetoken()), channel_Name);
                    }
                }
            }
            addMessageReaction(chatMessageList.get(positionss).getTimetoken(), channel_Name, "like");

            pinGroup.dismiss();
        });


        ImageView iv_thumbdw = pinGroup.findViewById(R.id.iv_thumbdw);
        iv_thumbdw.setOnClickListener(v -> {

            if (chatMessageList.get(positionss).getReactionList().size() > 0) {
                Iterator reactions = chatMessageList.get(positionss).getReactionList().iterator();

                while (reactions.hasNext()) {
                    MessagePojo.Reaction reaction = (MessagePojo.Reaction) reactions.next();
                    if (reaction.getReactionUUID().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                        removeReaction(chatMessageList.get(positionss).getTimetoken(), Long.valueOf(reaction.getActionTimetoken()), channel_Name);
                    }
                }
            }


            addMessageReaction(chatMessageList.get(positionss).getTimetoken(), channel_Name, "smiley");

            pinGroup.dismiss();

        });


        ImageView iv_lol = pinGroup.findViewById(R.id.iv_lol);
        iv_lol.setOnClickListener(v -> {


            if (chatMessageList.get(positionss).getReactionList().size() > 0) {
                Iterator reactions = chatMessageList.get(positionss).getReactionList().iterator();

                while (reactions.hasNext()) {
                    MessagePojo.Reaction reaction = (MessagePojo.Reaction) reactions.next();
                    if (reaction.getReactionUUID().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                        removeReaction(chatMessageList.get(positionss).getTimetoken(), Long.valueOf(reaction.getActionTimetoken()), channel_Name);
                    }
                }
            }

            // rocket
            addMessageReaction(chatMessageList.get(positionss).getTimetoken(), channel_Name, "rocket");
            pinGroup.dismiss();


        });


        ImageView iv_ques = pinGroup.findViewById(R.id.iv_ques);
        iv_ques.setOnClickListener(v -> {

            if (chatMessageList.get(positionss).getReactionList().size() > 0) {
                Iterator reactions = chatMessageList.get(positionss).getReactionList().iterator();

                while (reactions.hasNext()) {
                    MessagePojo.Reaction reaction = (MessagePojo.Reaction) reactions.next();
                    if (reaction.getReactionUUID().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                        removeReaction(chatMessageList.get(positionss).getTimetoken(), Long.valueOf(reaction.getActionTimetoken()), channel_Name);
                    }
                }
            }


            // conffeti
            addMessageReaction(chatMessageList.get(positionss).getTimetoken(), channel_Name, "conffeti");
            pinGroup.dismiss();

        });




        pinGroup.show();
    }

    /**
     * Adds a "reaction" action with the given value to the message. On success only the result
     * fields are printed, because the list is updated when the action event arrives in
     * messageAction.
     */
    private void addMessageReaction(long messageTimetoken, String channel_Name, String type) {
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        //ADD REACTION
        App.pubNub.addMessageAction()
                .channel(channel_Name)
                .messageAction(new PNMessageAction()
                        .setType("reaction")
                        .setValue(type)
                        .setMessageTimetoken(messageTimetoken)
                )
                .async((result, status) -> {
                    if (!status.isError()) {
                        System.out.println(result.getType());
                        System.out.println(result.getValue());
                        System.out.println(result.getUuid());
                        System.out.println(result.getActionTimetoken());
                        System.out.println(result.getMessageTimetoken());

                    } else {
                        status.getErrorData().getThrowable().printStackTrace();
                    }
                });
    }

    // removes a message action by its message and action timetokens
    private void removeReaction(Long messagetimetoken, Long actiontoken, String channelid) {
        // Only a failure is reported, with a toast; the local list changes when the "removed"
        // action event arrives.
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        App.pubNub.removeMessageAction()
                .messageTimetoken(messagetimetoken)
                .actionTimetoken(actiontoken)
                .channel(channelid)
                .async((result, status) -> {
                    if (!status.isError()) {
                        runOnUiThread(() -> {
                        });
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(getApplicationContext(), "Action Not Removed", Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /**
     * Deletes an uploaded file from the channel's storage by name and id, and shows a toast for
     * either outcome on the UI thread.
     */
    private void removeFile(String channel_Name, String fileName, String fileId) {
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        App.pubNub
                .deleteFile()
                .channel(channel_Name)
                .fileName(fileName)
                .fileId(fileId)
                .async(new PNCallback<PNDeleteFileResult>() {
                    @Override
                    public void onResponse(PNDeleteFileResult result, PNStatus status) {
                        if (!status.isError()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "File Removed...", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Something wrong...", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    // adds an "updated" action to a message
    private void updateMessage(long messaggetimetoken, String channelname, String value) {
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        App.pubNub.addMessageAction()
                .channel(channelname)
                .messageAction(new PNMessageAction()
                        .setType("updated")
                        .setValue(value)
                        .setMessageTimetoken(messaggetimetoken)
                )
                .async((result, status) -> {
                    if (status.isError()) {
                        status.getErrorData().getThrowable().printStackTrace();
                    }
                });
    }

    /**
     * Puts the message text on the clipboard and confirms with a toast.
     */
    private void copyData(String messages) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(LiveRoomActivity.this.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", messages);
        if (clipboard != null && clip != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Message Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the input with the first clipboard item's text. An empty clipboard throws inside
     * the try and leaves the input unchanged.
     */
    private void pasteData() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(LiveRoomActivity.this.CLIPBOARD_SERVICE);
        try {
            CharSequence textToPaste = clipboard.getPrimaryClip().getItemAt(0).getText();
            chat_area.setText(textToPaste);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an image in two independent calls. A push-carrying message of type "image" is
     * published to reach devices through notifications. This payload has no "message" field, and
     * the live message handler drops entries without one, so the picture reaches the chat list
     * only through the file event of the sendFile call below. The loading dialog stays up until
     * the upload callback.
     */
    private void fileUpload(String displayName, InputStream inputStream) throws IOException {

        loadingDialog.showLoadingDialog();
        HashMap<String, String> meta = new HashMap<>();
        meta.put("type", "image");

        App.getInstance();
        App.pubNub = App.getPubNub(LiveRoomActivity.roomActivity);

        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notification = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle(c_sender + " sent message Attachment")
                .setBody("Attachment");

        Map<String, Object> commonPayloadData = new HashMap<>();
        commonPayloadData.put("type", "image");
        commonPayloadData.put("sender", c_sender);
        commonPayloadData.put("uuid", App.room_selfUserId);
        commonPayloadData.put("profile_url", cprofile_URL);
        commonPayloadData.put("timetoken", Utils.getCurrentHourToken());
        commonPayloadData.put("pn_channelId", event_Id);
        commonPayloadData.put("pn_channel_Name", ChatChannelName);
        pushPayloadHelper.setCommonPayload(commonPayloadData);
        fcmPayload.setData(commonPayloadData);

        fcmPayload.setNotification(notification);
        pushPayloadHelper.setFcmPayload(fcmPayload);

        Map payload = pushPayloadHelper.build();

        App.pubNub.publish().channel(event_Id).message(payload).async((result, status) -> {
            if (!status.isError()) {
                runOnUiThread(() -> {
                    chat_area.setText("");
                });
            } else {
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), getString(R.string.send_chat_problem), Toast.LENGTH_SHORT).show();

                });
            }
        });
        App.pubNub
                .sendFile()
                .channel(event_Id)
                .fileName(displayName)
                .inputStream(inputStream)
                .meta(meta)
                .async((result, status) -> {
                    runOnUiThread(() -> {

                        // The loading dialog is cancelled once the upload ends, whatever the outcome.
                        loadingDialog.cancelLoading();
                    });
                });
    }

    /**
     * Starts the picker in camera mode with a 1:1 crop capped at 1000 by 1000 px; the result comes
     * back with request code 2.
     */
    private void takePicture() {
        Intent intent = new Intent(LiveRoomActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, 2);
    }

    /**
     * Starts the picker in gallery mode with a 1:1 crop; the result comes back with request code
     * 1.
     */
    private void chooseFromGallery() {
        Intent intent = new Intent(LiveRoomActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image cases resolve the "path" extra to a file path, the document case takes the
        // picked file's path; each opens it as a stream and uploads it under the file's own name.
        // Cancelled picks or a null Intent are ignored.
        switch (requestCode) {
            // picked from gallery
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String imageUri = Utils.getPathFromUri(getApplicationContext(), uri);
                    File file = new File(imageUri);
                    try {

                        InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(file));
                        fileUpload(file.getName(), inputStream);
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // taken with the camera
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String imageUri = Utils.getPathFromUri(getApplicationContext(), uri);
                    File file = new File(imageUri);
                    try {

                        InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(file));
                        fileUpload(file.getName(), inputStream);
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // document picked with FilePickerActivity, one file
            case 10:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<MediaFile> selectedFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                    File file = new File(selectedFiles.get(0).getPath());
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(file));
                        fileUpload(file.getName(), inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * and returns false, and the flow continues in onRequestPermissionsResult with the same
     * request code.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(LiveRoomActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * After the audio permission is granted, the engine is created and the room flow resumes
     * through checkNewRoom. A denial opens the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == App.PERMISSION_REQ_ID_RECORD_AUDIO) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                initAgoraEngineAndJoinChannel();
                checkNewRoom();
            } else {
                Utils.showSettingsDialog(LiveRoomActivity.this);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Puts the reaction bar back in its closed state with the buttons disabled. layout_button is
     * null until Emoji_set_Live_Reaction runs during a join, hence the check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (layout_button != null) {
            layout_button.setVisibility(View.VISIBLE);
            layout_reaction.setVisibility(View.GONE);
            iv_like.setEnabled(false);
            iv_smiley.setEnabled(false);
            iv_heart.setEnabled(false);
            iv_party.setEnabled(false);
            iv_rocket.setEnabled(false);
            iv_clap.setEnabled(false);
            if (App.ThemeCheck(roomActivity)) {
                iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_left_dark));
            } else {
                iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_left_light));
            }
        }

    }

    /**
     * While online, clears notification_set, re-adds the volume handler, keeps speakerphone on,
     * and asks for volume reports every 1000 ms with smoothing 3 and the local user included. It
     * also re-subscribes to reaction events. Offline, it shows the retry snackbar instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isInternetAvailable(getApplicationContext())) {
            notification_set = false;
            try {
                if (mRtcEngine != null && mRtcEventHandler!=null) {

                    mRtcEngine.addHandler(mRtcEventHandler);
                mRtcEngine.setEnableSpeakerphone(true);
                // Enables the reporting of users’ volume indication.
                mRtcEngine.enableAudioVolumeIndication(1000, 3, true);
            }}catch (Exception e){
                e.printStackTrace();
            }
            get_Reaction_Socket();

        } else {
            create_snackbar();
            snackbar.show();
        }

    }

    /**
     * On Android 13 and later, asks for the media, Bluetooth and phone-state permissions and joins
     * only when all are granted; a permanent denial opens the settings dialog. Older versions go
     * straight to checking_To_Room_Join.
     */
    private void Check_and_join_user() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(roomActivity)
                    .withPermissions(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        checking_To_Room_Join();
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(roomActivity);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    permissionToken.continuePermissionRequest();
                }
            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            checking_To_Room_Join();
        }

    }

    /**
     * Replaces the room view with the invite fragment for this event. The fragment commit is
     * posted and allows state loss, so a tap right before the activity saves its state does not
     * throw.
     */
    private void Invitation() {
        lay_invite_to_join.setOnClickListener(view -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (Utils.IsNotNull(event_Id)) {
                    main_activity_view.setVisibility(View.GONE);
                    frameContainer.setVisibility(View.VISIBLE);
                    CheckAskeUserListOpen();
                    new Handler().post(() -> {
                        // Create a new Fragment to be placed in the activity layout
                        InviteJoinChannelFragmet firstFragment = new InviteJoinChannelFragmet(event_Id);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frameContainer, firstFragment, "InviteJoinChannel");
                        fragmentTransaction.commitAllowingStateLoss();
                    });
                }
            } else {
                Utils.getInternetMessage(roomActivity);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
        // handler is static and outlives this activity, so every task this activity posted is
        // removed here. The "UserReaction" socket listener is detached as well, and the chat's
        // client with its subscription and listener.
        handler.removeCallbacksAndMessages(this);
        if (App.ioSocket != null)
            App.ioSocket.off("UserReaction");
        if (chatPubNub != null)
            chatPubNub.forceDestroy();
    }

    /**
     * Opens the drawer in chat mode. It scrolls to the newest message, hides the unread badge,
     * resets the stored unread count, and closes the ask list and the attachment menu. It does
     * nothing while offline.
     */
    private void chatclick() {
        ivChatIcon.setOnClickListener(view -> {
            if (!Utils.isInternetAvailable(getApplicationContext())) {
                return;
            }
            try {
                nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                llWeb.setVisibility(View.GONE);
                llChat.setVisibility(View.VISIBLE);
                drawer.openDrawer(Gravity.RIGHT);
                tv_msg_alert.setVisibility(View.GONE);
                Set_Message_count_0();
                CheckAskeUserListOpen();
                hideMenu();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Finds this room's stored chat entry again and sets its unread count to 0. A room with no
     * entry makes get(-1) throw, which chatclick catches.
     */
    private void Set_Message_count_0() {
        ChatListPosition = getChatListPos(event_Id);
        List<CustomData> myChatList = Utils.get_ChatList(roomActivity);
        CustomData data = myChatList.get(ChatListPosition);
        data.setMessage_Notification_count(0);
        Utils.set_ChatList(roomActivity, myChatList);
    }

    /**
     * The drawer's back button steps back in the web history or, with no history left, closes the
     * drawer. Copy puts the current page URL on the clipboard, and home reloads the search page
     * with the copy button hidden.
     */
    private void back() {
        nav_ivBack.setOnClickListener(view -> {
            if (nav_webBreakout.canGoBack()) {
                nav_webBreakout.goBack();
            } else {
                try {
                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                        drawer.closeDrawer(Gravity.RIGHT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        copy_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipboard();
            }
        });
        nav_ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy_url.setVisibility(View.GONE);
                beeSearch();
            }
        });
    }

    /**
     * Copies the WebView's current URL and confirms with a toast.
     */
    public void clipboard() {
        ClipboardManager clipboard = (ClipboardManager) roomActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", nav_webBreakout.getUrl());
        if (clip != null && clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(roomActivity, "Link Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the drawer in web mode, closes the ask list and loads the search page; it does nothing
     * while offline.
     */
    private void webView() {
        ivWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isInternetAvailable(getApplicationContext())) {
                    return;
                }
                llWeb.setVisibility(View.VISIBLE);
                llChat.setVisibility(View.GONE);
                try {
                    drawer.openDrawer(Gravity.RIGHT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CheckAskeUserListOpen();
                beeSearch();
            }
        });
    }

    /**
     * Builds the search URL from the theme pref (0 white, 1 dark, 2 default) with the user and
     * room ids appended; any other pref value loads an empty URL. Every link is handled in-app:
     * search pages hide the copy button, tel: opens the dialer, mailto: opens a send intent, and
     * anything else loads in the same WebView with the copy button shown.
     */
    private void beeSearch() {
        String newUrl;
        if (Utils.getIntegerPref(getApplicationContext(), Utils.theme_change) == 0) {
            newUrl = ApiClient.breakoutSearch + "mode=white" + "&userId=" + App.room_selfUserId + "&roomId=" + event_Id;
        } else if (Utils.getIntegerPref(getApplicationContext(), Utils.theme_change) == 1) {
            newUrl = ApiClient.breakoutSearch + "mode=dark" + "&userId=" + App.room_selfUserId + "&roomId=" + event_Id;
        } else if (Utils.getIntegerPref(getApplicationContext(), Utils.theme_change) == 2) {
            newUrl = ApiClient.breakoutSearch + "mode=default" + "&userId=" + App.room_selfUserId + "&roomId=" + event_Id;

        } else {
            newUrl = "";
        }
        nav_webBreakout.loadUrl(newUrl);

        WebSettings settings = nav_webBreakout.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(false);

        nav_webBreakout.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                nav_progress.setProgress(newProgress);
            }
        });

        nav_webBreakout.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("https://search.breakout.fm/?")) {
                    copy_url.setVisibility(View.GONE);
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    roomActivity.startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    roomActivity.startActivity(i);
                    view.reload();
                    return true;
                } else {
                    copy_url.setVisibility(View.VISIBLE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                nav_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shares the room link as plain text through the system chooser. It is debounced through the
     * shared click time, closes the ask list first, and does nothing while offline or before a
     * link is known.
     */
    private void ShareRoom() {
        room_share_link_.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (!Utils.isInternetAvailable(getApplicationContext())) {
                return;
            }
            CheckAskeUserListOpen();
            if (!shareableLink.equals("")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareableLink + "");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        });
    }

    /**
     * Sets up this room's chat. A new PubNub client becomes both App.pubNub and chatPubNub. With
     * eventData set, the adapter is attached and FCM pushes are registered for the channel.
     * Long-press opens the own-message menu or the reaction popup, and reaching the top loads
     * older messages. Then either a new stored chat entry is created, or the existing one is
     * joined and subscribed with notifications off.
     */
    private void StartChat() {
        App.setupMentionsAutocomplete(roomActivity, chat_area, true);
        ChatListPosition = getChatListPos(event_Id);
        App.pubNub = chatPubNub = new PubNub(App.getPnConfiguration(getApplicationContext()));
        c_sender = Utils.getStringPref(LiveRoomActivity.this, Utils.firstName) + Utils.getStringPref(LiveRoomActivity.this, Utils.lastName);
        cprofile_URL = Utils.getStringPref(LiveRoomActivity.this, Utils.profilePicture);
        if (eventData != null) {
            chatGroupMessageAdapter = new GroupMessageAdapter(LiveRoomActivity.this, chatMessageList, event_Id);
            nav_recyclerview_chat.setAdapter(chatGroupMessageAdapter);
            iv_notification_chat.setOnClickListener(this);
            App.pubNub.addPushNotificationsOnChannels()
                    .pushType(PNPushType.FCM)
                    .channels(Collections.singletonList(event_Id))
                    .deviceId(Utils.getFcmToken(getApplicationContext()))
                    .async(new PNCallback<PNPushAddChannelResult>() {
                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {

                        }
                    });
        }

        nav_recyclerview_chat.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), nav_recyclerview_chat, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, final int position, MotionEvent e) {
                try {
                    if (Utils.getStringPref(LiveRoomActivity.this, Utils.userId).equals(chatMessageList.get(position).getUuid())) {
                        edit_Menu_Dialog(position, event_Id, chatMessageList.get(position).getMessage(), view);
                    } else {
                        setReaction(view, chatMessageList.get(position), e);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        })
        );

        nav_recyclerview_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem == 0) {
                    loadMore_msgs();
                }
            }

        });

        chat_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing is signalled at most once per 1.5 s: the first character sends typing_on
                // and closes the gate until the posted task reopens it. Emptying the input sends
                // typing_off at once and hides the send button.
                if (s.length() > 0) {
                    if (typing_on) {
                        typing_on = false;
                        myRunnable = () -> typing_on = true;
                        handler.postAtTime(myRunnable, LiveRoomActivity.this, SystemClock.uptimeMillis() + 1500);
                        typingStatus(event_Id, "typing_on");
                    }
                    sendIv.setVisibility(View.VISIBLE);
                } else {
                    typing_on = true;
                    typingStatus(event_Id, "typing_off");
                    sendIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (ChatListPosition == -1) {
            Create_New_Channel();
        } else {
            setMemberShipData(event_Id);
            pnConfiguration();
            setNotificationStatus(false);
        }
    }

    /**
     * Position of the stored chat entry whose cid equals the given id, or -1.
     */
    private int getChatListPos(String cid) {
        List<CustomData> myChatList = Utils.get_ChatList(roomActivity);
        for (int i = 0; i < myChatList.size(); i++) {
            if (myChatList.get(i).getCid().equals(cid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a stored chat entry for this room, holding the live chatMessageList with notifications
     * off and the current time, then records its position and subscribes. Errors are caught and
     * skip the subscription.
     */
    private void Create_New_Channel() {
        try {
            CustomData data = new CustomData(event_Id, eventData.getEventName(), "PROFILEURL", "group", "", "", "", chatMessageList);
            data.setNotificationStatus(false);
            data.setMessage_Last_Time(Utils.getCurrentHourToken());
            List<CustomData> myChatList = Utils.get_ChatList(roomActivity);
            myChatList.add(data);
            Utils.set_ChatList(LiveRoomActivity.this, myChatList);
            ChatListPosition = getChatListPos(event_Id);
            setMemberShipData(event_Id);
            pnConfiguration();
            setNotificationStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Circular reveal or hide of the attachment menu through the support animator library. The
     * centre is at x = left + right and y = top, with a radius of the larger of width and height.
     * If the animator throws, the menu falls back to hidden.
     */
    void showMenuBelowLollipop() {
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        try {
            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            if (isHidden) {
                fl_attchment.setVisibility(View.VISIBLE);
                attachmentLayout.setVisibility(View.VISIBLE);
                animator.start();
                isHidden = false;
            } else {
                SupportAnimator animator_reverse = animator.reverse();
                animator_reverse.start();
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        isHidden = true;
                        attachmentLayout.setVisibility(View.INVISIBLE);
                        fl_attchment.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
            }
        } catch (Exception e) {
            isHidden = true;
            attachmentLayout.setVisibility(View.INVISIBLE);
            fl_attchment.setVisibility(View.GONE);
        }
    }

    /**
     * Native circular reveal of the attachment menu. Coordinates are relative to the view, so with
     * left 0 and right 1080 the centre is at x 1080, its right edge, on the top row. Hiding runs
     * the reveal in reverse and marks the menu hidden when it ends.
     */
    void showMenu() {
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        Animator anim;
        if (isHidden) {
            anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            fl_attchment.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.VISIBLE);
            anim.start();
            isHidden = false;
        } else {
            anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fl_attchment.setVisibility(View.GONE);
                    attachmentLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                }
            });
            anim.start();
        }
    }

    /**
     * Publishes a text message to the event channel. The text first goes through
     * App.BadWordRemove. The common payload keys sit at the message root, so receivers parsing it
     * as a MessagePojo find type, message and uuid. The input is cleared only after a successful
     * publish, so a failed send keeps the text.
     */
    private void submitMessage(String sender, String uuid, String profileUrl, String message, Long count) {
        String msg = App.BadWordRemove(message);
        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notificationData = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle("New message In " + ChatChannelName)
                .setBody(msg);
        Map<String, Object> dataPayload = new HashMap<>();
        dataPayload.put("type", "text");
        dataPayload.put("message", msg);
        dataPayload.put("sender", sender);
        dataPayload.put("uuid", uuid);
        dataPayload.put("profile_url", profileUrl);
        dataPayload.put("timetoken", Utils.getCurrentHourToken());
        dataPayload.put("pn_channelId", event_Id);
        dataPayload.put("pn_channel_Name", ChatChannelName);
        pushPayloadHelper.setCommonPayload(dataPayload);
        fcmPayload.setData(dataPayload);
        fcmPayload.setNotification(notificationData);
        pushPayloadHelper.setFcmPayload(fcmPayload);
        Map<String, Object> payload = pushPayloadHelper.build();
        App.pubNub.publish().channel(event_Id).message(payload).async((result, status) -> {
            if (!status.isError()) {
                runOnUiThread(() -> chat_area.setText(""));
            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.send_chat_problem), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Hides the attachment menu at once, without animation, and marks it hidden.
     */
    private void hideMenu() {
        fl_attchment.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        isHidden = true;
    }

    /**
     * Click handler for the room and chat buttons. The leave button is debounced for 1000 ms. The
     * room's host gets a sheet offering to leave or to close the room for everyone, and both
     * options reuse one confirmation dialog. Others get a plain leave confirmation.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
                case R.id.iv_leftRoomCallClicked :
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        final Dialog dialog;
                        TextView tv_title, tv_message, tv_cancel, tv_ok;
                        if (roomActivity.isFinishing()) {
                            return;
                        }
                        View bottomSheetView =getLayoutInflater().inflate(R.layout.live_room_leave_permission, null);
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(roomActivity, R.style.CoffeeDialog);
                        bottomSheetDialog.setContentView(bottomSheetView);
                        TextView tv_ending_room = bottomSheetDialog.findViewById(R.id.tv_ending_room);
                        TextView tv_everyone = bottomSheetDialog.findViewById(R.id.tv_everyone);
                        TextView tv_cancel_btn = bottomSheetDialog.findViewById(R.id.tv_cancel);

                        dialog = new Dialog(roomActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        tv_title = dialog.findViewById(R.id.tv_title);
                        tv_message = dialog.findViewById(R.id.tv_message);
                        tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        tv_ok = dialog.findViewById(R.id.tv_ok);
                        try {
                            if (eventData.isHostedByme()) {

                                tv_ending_room.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Utils.isInternetAvailable(getApplicationContext())) {
                                            tv_title.setText(getString(R.string.sure));
                                            tv_message.setText(getString(R.string.leave_room_keep_message));
                                            tv_ok.setText(getString(R.string.yes_walk_away));
                                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    bottomSheetDialog.dismiss();
                                                }
                                            });
                                            tv_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    left_Room_Call_Clicked_button();
                                                    dialog.dismiss();
                                                    bottomSheetDialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            Utils.getInternetMessage(roomActivity);
                                        }
                                    }
                                });

                                tv_everyone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Utils.isInternetAvailable(getApplicationContext())) {
                                            tv_title.setText(getString(R.string.sure));
                                            tv_message.setText(getString(R.string.leave_room_down_message));
                                            tv_ok.setText(getString(R.string.yes_close_room));
                                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    bottomSheetDialog.dismiss();
                                                }
                                            });

                                            tv_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    room_delete_everyone();
                                                    dialog.dismiss();
                                                    bottomSheetDialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            Utils.getInternetMessage(roomActivity);
                                        }
                                    }
                                });

                                tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomSheetDialog.dismiss();
                                    }
                                });
                                bottomSheetDialog.show();
                            } else {
                                if (Utils.isInternetAvailable(getApplicationContext())) {
                                    tv_title.setText(getString(R.string.leave_room_title));
                                    tv_message.setText(getString(R.string.leave_room_alert_message));
                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    tv_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            left_Room_Call_Clicked_button();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Utils.getInternetMessage(roomActivity);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            case R.id.iv_notification_chat :
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    Toast.makeText(this, "You can not UnMute Notification, This live room is running.", Toast.LENGTH_SHORT).show();
                    if(mute_status){
                        setNotificationStatus(false);
                        mute_status = false;
                    }
                }
                break;
            // The mic icon is selected while the mic is open, so a tap mutes it and a tap on the
            // unselected icon unmutes it; only the Firebase node is written, and the engine
            // follows through updateUserAudioUI. Guests cannot unmute and are pointed to speak-up.
            case R.id.iv_userAudio :
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try{
                    spekup_volume = false;
                    ImageView iv_view = (ImageView)view;
                    if(iv_view.isSelected()) {
                        if (!App.room_selfUserType.equals(getResources().getString(R.string.room_key_guest))) {
                            App.room_isAudioStatus = false;
                            updateUserTypeWithAudio(new RoomEventFb(),App.room_selfUserId,true,App.room_selfUserType);
                            iv_view.setSelected(false);
                        }
                    } else {
                        if (!App.room_selfUserType.equals(getResources().getString(R.string.room_key_guest))) {
                            App.room_isAudioStatus = true;
                            iv_view.setSelected(true);
                            updateUserTypeWithAudio(new RoomEventFb(),App.room_selfUserId,false,App.room_selfUserType);
                        }
                        else {
                            Toast.makeText(roomActivity, "Use Speak Up function to request to speak.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;

            case R.id.sendIv :
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (chat_area.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.chat_blank), Toast.LENGTH_SHORT).show();
                    } else {
                        String message = chat_area.getText().toString().trim();
                        // The text is trimmed before sending, and blank input shows a notice
                        // instead.
                        submitMessage(c_sender, App.room_selfUserId, cprofile_URL, message, (long) App.pubNub.getTimestamp());
                    }
                }
                break;

            case R.id.send_attach :
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    openAttachmentMenu();
                }
                break;

            case R.id.iv_back1:
                drawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.ivRecording :
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        RecordingshowDialog recordingshowDialog = new RecordingshowDialog(this, "");
                        recordingshowDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                case R.id.menu_attachment_camera:
                    takePicture();
                    hideMenu();
                    break;
                case R.id.menu_attachment_gallery:
                    chooseFromGallery();
                    hideMenu();
                    break;
                case R.id.menu_attachment_document:
                    // The document picker is set to single choice with at most one file and
                    // without images, audio or video; the result comes back with request code 10.
                    Intent intent = new Intent(this, FilePickerActivity.class);
                    intent.putExtra("CONFIGS", new Configurations.Builder()
                            .setCheckPermission(true)
                            .setShowFiles(true)
                            .setShowImages(false)
                            .setShowAudios(false)
                            .setShowVideos(false)
                            .setIgnoreNoMedia(false)
                            .enableVideoCapture(false)
                            .enableImageCapture(false)
                            .setIgnoreHiddenFile(false)
                            .setSingleChoiceMode(true)
                            .setMaxSelection(1)
                            .build());
                    startActivityForResult(intent, 10);
                    hideMenu();
                    break;
        }
    }

            /**
             * Opens the attachment menu only when all storage or media permissions and the camera
             * permission are granted; media permissions are used on Android 13 and later, storage
             * permissions before.
             */
            private void openAttachmentMenu() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.CAMERA
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        showMenu();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).onSameThread().check();
                } else {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        showMenu();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).onSameThread().check();
                }
            }

    /**
     * Shows the notification bell matching the status and stores the status on this room's chat
     * entry.
     */
    private void setNotificationStatus(boolean status) {
        List<CustomData> chatList = Utils.get_ChatList(roomActivity);
        iv_notification_chat.setVisibility(View.VISIBLE);
        if(status) {
            iv_notification_chat.setBackground(getResources().getDrawable(R.drawable.ic_notifications__on));
            chatList.get(ChatListPosition).setNotificationStatus(status);
            Utils.set_ChatList(this,chatList);
        } else {
            iv_notification_chat.setBackground(getResources().getDrawable(R.drawable.ic_notifications_off));
            chatList.get(ChatListPosition).setNotificationStatus(status);
            Utils.set_ChatList(this,chatList);
        }
    }

    /**
     * Closes the room for everyone through the API. It returns early when no loading dialog exists
     * yet, and the int parse of event_Id happens before the request. A failed response only checks
     * for a token error. On success the stored event is cleared, the engine and foreground service
     * are stopped, the listeners are detached and the screen finishes.
     */
    private void room_delete_everyone() {
        if(loadingDialog ==null){
            return;
        }
        loadingDialog.showLoadingDialog();
        int id = Integer.parseInt(event_Id);
        String token = Utils.getStringPref(getApplicationContext(),Utils.access_token);
        Call<AppContent> call = apiService.delete_room_everyone(ApiClient.API_ENV,token,id);

        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                try{
                    loadingDialog.cancelLoading();
                    if (!response.isSuccessful()) {
                        String resp = response.errorBody().string();
                        JSONObject object = new JSONObject(resp);

                        if (object.getInt("error_code") == 400) {
                            JSONObject jsonObject = object.getJSONObject("errors");
                            if (jsonObject.has("token_error") && jsonObject.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(roomActivity);
                            }
                        }
                        return;
                    } else {
                        Utils.removeStringPref(roomActivity.getApplicationContext(),Utils.eventModel);
                        Utils.setStringPref(roomActivity,Utils.event_name,"");
                        notification_set = false;
                        Utils.setEvent(roomActivity,new Event());
                        App.room_selfUserType = "";
                        App.room_selfAudioStatus = "";
                        mRtcEngine.leaveChannel();
                        RtcEngine.destroy();

                        Intent _intent = new Intent(roomActivity, ForegroundService.class);
                        _intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                        roomActivity.startService(_intent);

                        if(MainHomeFragment.linear_bottom.getVisibility() == View.VISIBLE) {
                            MainHomeFragment.linear_bottom.setVisibility(View.GONE);
                        }
                        App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
                        App.room_mDatabase.removeEventListener(App.room_EventChildListener);
                        App.room_mDatabase = null;
                        App.room_mDatabase_details = null;
                        mRtcEngine = null;
                        roomActivity.finish();
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                Toast.makeText(getApplicationContext(),getString(R.string.please_try_again),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Listens for connectivity changes and phone-state changes for as long as the activity lives.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mCallreciver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
            unregisterReceiver(mCallreciver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Losing the connection shows the indefinite snackbar. On reconnect, when a snackbar exists,
     * it is dismissed, the onResume work runs again, and the user's Firebase node is refreshed or
     * rewritten.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(!isConnected) {
            create_snackbar();
            if(Utils.IsNotNull(snackbar))
            snackbar.show();
        } else {
            if(Utils.IsNotNull(snackbar)){
                snackbar.dismiss ();
                onResume();
                Chek_User_Firebase();
            }
        }
    }

    /**
     * Makes an indefinite no-internet snackbar on the drawer. Its retry action repeats the
     * reconnect steps when online, and otherwise shows a fresh snackbar.
     */
    private void create_snackbar() {
        snackbar = Snackbar.make(drawer, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    onResume();
                    Chek_User_Firebase();
                } else {
                    create_snackbar();
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Marks the user's node as on a call while a call is ringing or answered. Ended calls and
     * unknown statuses set it back to no.
     */
    @Override
    public void callReceived(String callStatus) {
        int callCode;
        switch (callStatus) {
            case "IncomingCallReceived":
                callCode = 0;
                break;
            case "IncomingCallAnswered":
                callCode = 1;
                break;
            case "OutgoingCallEnded":
                callCode = 2;
                break;
            case "IncomingCallEnded":
                callCode = 3;
                break;
            default:
                callCode = -1;
        }
        if(callCode == 0 || callCode == 1) {
            if (App.room_mDatabase != null) {
                App.room_mDatabase.child(App.room_selfUserId).child("onCall").setValue(roomActivity.getString(R.string.yes));
            }
        }else {
            if (App.room_mDatabase != null) {
                App.room_mDatabase.child(App.room_selfUserId).child("onCall").setValue(roomActivity.getString(R.string.no));
            }
        }
    }

    /**
     * Shows the reaction popup at the long-press position. The chosen position is mapped to a
     * reaction name, which is sent through ReactionAddRemove when online; offline shows the
     * internet message. The callback returns true.
     */
    private void setReaction(View view, MessagePojo messagePojo, MotionEvent event) {
        ReactionsConfig config = new ReactionsConfigBuilder(getApplicationContext())
                .withReactions(App.reactions, ImageView.ScaleType.FIT_CENTER)
                .withPopupGravity(PopupGravity.DEFAULT)
                .withReactionSize(80)
                .withHorizontalMargin(20)
                .withVerticalMargin(20)
                .withPopupMargin(5)
                .withPopupCornerRadius(90)
                .withPopupAlpha(0xFF)
                .withPopupColor(getResources().getColor(R.color.chat_emoji_bg))
                .withReactionTexts(R.array.reaction_text)
                .build();
        // Positions follow the order of App.reactions: like, smiley, love, conffeti, rocket, clap
        ReactionPopup reactionPopup = new ReactionPopup(getApplicationContext(), config, (pos) -> {
            switch (pos) {
                case 0:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(messagePojo,"like");
                    } else {
                        Utils.getInternetMessage(this);
                    }
                    break;
                case 1:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(messagePojo, "smiley");
                    } else {
                        Utils.getInternetMessage(this);
                    }
                    break;
                case 2:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(messagePojo, "love");
                    } else {
                        Utils.getInternetMessage(this);
                    }
                    break;
                case 3:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(messagePojo, "conffeti");
                    } else {
                        Utils.getInternetMessage(this);
                    }
                    break;
                case 4:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(messagePojo, "rocket");
                    } else {
                        Utils.getInternetMessage(this);
                    }
                    break;
                case 5:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(messagePojo, "clap");
                    } else {
                        Utils.getInternetMessage(this);
                    }
                    break;

            }
            return true;
        });
        reactionPopup.onTouch(view,event);

    }

    // Replaces the current user's reaction on the message with the given value, or adds it.
    public void ReactionAddRemove(MessagePojo model, String value) {

        // App.pubNub is reassigned from App.getPubNub before the actions are sent.
        App.getInstance();
        App.pubNub = App.getPubNub(roomActivity);

        boolean reacted = false;
        for (MessagePojo.Reaction reaction : model.getReactionList()) {
            reacted |= Utils.getStringPref(getApplicationContext(), Utils.userId).equals(reaction.getReactionUUID());
        }
        // A message without a reaction of this user gets the new reaction added directly.
        if (reacted) {
            // Each reaction this user holds with a non-empty name is removed, and the new value is
            // added only after that removal succeeds; one with an empty name gets the new value
            // added directly.
            for (int i = 0; i < model.getReactionList().size(); i++) {
                if (Utils.getStringPref(getApplicationContext(), Utils.userId).equals(model.getReactionList().get(i).getReactionUUID())) {
                    if (!(model.getReactionList().get(i).getReaction_name().equals(""))) {
                        App.pubNub.removeMessageAction()
                                .channel(model.getChannelID())
                                .messageTimetoken(model.getTimetoken())
                                .actionTimetoken(Long.valueOf(model.getReactionList().get(i).getActionTimetoken()))
                                .async(new PNCallback<PNRemoveMessageActionResult>() {
                                    @Override
                                    public void onResponse(PNRemoveMessageActionResult result, PNStatus status) {
                                        if (!status.isError()) {

                                            App.pubNub.addMessageAction()
                                                    .channel(model.getChannelID())
                                                    .messageAction(new PNMessageAction()
                                                            .setType("reaction")
                                                            .setValue(value)
                                                            .setMessageTimetoken(model.getTimetoken()))
                                                    .async(new PNCallback<PNAddMessageActionResult>() {
                                                        @Override
                                                        public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                                                            if (!status.isError()) {

                                                            } else {

                                                            }
                                                        }
                                                    });
                                        } else {
                                            status.getErrorData().getThrowable().printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        App.pubNub.addMessageAction()
                                .channel(model.getChannelID())
                                .messageAction(new PNMessageAction()
                                        .setType("reaction")
                                        .setValue(value)
                                        .setMessageTimetoken(model.getTimetoken()))
                                .async(new PNCallback<PNAddMessageActionResult>() {
                                    @Override
                                    public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                                        if (!status.isError()) {

                                        } else {

                                        }
                                    }
                                });
                    }
                }
            }
        } else {
            App.pubNub.addMessageAction()
                    .channel(model.getChannelID())
                    .messageAction(new PNMessageAction()
                            .setType("reaction")
                            .setValue(value)
                            .setMessageTimetoken(model.getTimetoken()))
                    .async(new PNCallback<PNAddMessageActionResult>() {
                        @Override
                        public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                            if (!status.isError()) {

                            } else {

                            }
                        }
                    });
        }
    }

    /**
     * Part of the CallReceiverCheck interface; this screen takes no action on USB changes.
     */
    @Override
    public void onUsbConnect(boolean isConnected) {

    }

}
