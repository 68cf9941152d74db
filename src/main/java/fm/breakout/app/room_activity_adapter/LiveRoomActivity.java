package fm.breakout.app.room_activity_adapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.udevel.widgetlab.TypingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupDetails;
import fm.breakout.app.chatmodule.group_chat.GroupMessageAdapter;
import fm.breakout.app.dialogs.AskDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.fragments.MainHomeFragment;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.models.UserSectionModel;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ForegroundService;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static members let other classes and the static helpers below reach the room screen and its
 * views without holding an activity instance.
 */
public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {
    public static TextView tv_desc, tv_title, tv_room_type;
    public static ImageView iv_Speakerphone, iv_userAudio, iv_userAsk, iv_live_reaction_arrow, ivRooType;
    public static EventDetailFb event_Detail_Fb = new EventDetailFb();
    public static RelativeLayout lay_UserAsk, main_activity_view;
    public static LoadingDialog loadingDialog;
    public static Runnable myRunnable;
    public static AskDialog askDialog;
    public static FrameLayout frameContainer;
    public static RecyclerView rv_askUserList;
    public static ArrayList<RoomEventFb> roomAskUsersList = new ArrayList<>();
    public static AskedUserAdapter askedUserAdapter;
    public static List<UserSectionModel> userSectionModelList = new ArrayList<>();
    public static Handler handler = new Handler();
    final String LOG_TAG = "LiveRoomActivity";
    private final List<String> total_user_count = new ArrayList<>();
    private final boolean isError = false;
    public static boolean lay_spake_up_click = false;
    public static RtcEngine mRtcEngine;
    public static IRtcEngineEventHandler mRtcEventHandler;
    public static String event_Id = "";
    public String event_Old_Id = "";
    public static LinearLayout lv_room_view;
    public static Event eventData;
    public static Boolean notification_set = false;
    public static TextView tv_trading;
    ImageView ivSpeak;
    /**
     * Every static helper below reaches the activity through this field, for context, resources,
     * dialogs and finish(), so it must hold the current activity before any of them runs.
     */
    public static LiveRoomActivity roomActivity;
    public static String emoji_live_room_last_reaction = "";
    public static RelativeLayout trending_view;
    Boolean mute_status = false;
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
    List<MessagePojo> chatMessageList = new ArrayList<>();
    EditText chat_area;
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

    int total_User_firebase = 0;
    private String c_sender;
    private String ChatChannelName = "";
    private String[] emoji_key;
    private static TextView tv_msg_alert;
    private List<RoomEventFb> roomHostUserList = new ArrayList<>();
    private List<RoomEventFb> roomSpeakerUserList = new ArrayList<>();
    private List<RoomEventFb> roomGuestUserList = new ArrayList<>();
    private List<GroupDetails> chatMemberList = new ArrayList<>();
    private FrameLayout fl_attchment;
    private LinearLayout attachmentLayout;
    private boolean isHidden = true;
    private String isRestore;

    LinearLayoutManager layoutManager;
    private boolean typing_on = true;
    TimerTask clearTimerTask;
    Timer clearTimer;
    private String shareableLink = "";
    private long mLastClickTime = 0;
    Snackbar snackbar;
    GroupMessageAdapter chatGroupMessageAdapter;
    /**
     * Index into the stored chat list whose notification flag is cleared when the room is left.
     */
    static int ChatListPosition = -1;

    /**
     * Emits JoinRoom with the id from event_Id. Any failure, such as a JSON error or a missing
     * socket, is printed and swallowed, so the caller is never told the join did not go out.
     */
    public static void joinSocket(String userId) {
        try {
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
     * Unlike joinSocket, this takes the room id from the saved event model rather than event_Id.
     * It must therefore run before that model is cleared from preferences.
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
     * The id must be a whole decimal number; otherwise parseInt throws before any request is made.
     * The caller's try block catches that and skips the rest of the leave steps.
     */
    public static void Left_Room_Call_Api(final String id) {
        final int eventID = Integer.parseInt(id);
        String accessToken = Utils.getStringPref(roomActivity, Utils.access_token);
        CallApi apiService = ApiClient.getClient().create(CallApi.class);
        Call<AppContent> call = apiService.leftEventCall(ApiClient.API_ENV, accessToken, eventID);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                try {
                    // The body of a successful response is not read. Only failures are inspected.
                    if (!response.isSuccessful()) {
                        try {
                            String str_error = "" + response.errorBody().string();
                            JSONObject objError = new JSONObject(str_error);
                            // Logout happens only when error_code is 400 and token_error is
                            // exactly "Invalid Access token". Any other error body, or one that
                            // fails to parse, is printed and ignored.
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

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // Network or conversion failures only show a toast. Nothing is retried.
                Toast.makeText(roomActivity, roomActivity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Leaves the room and clears all local room state. Order matters. The API call, the socket
     * leave and the notification cancel all read the saved event model, so they must run before
     * removeStringPref clears it. All steps share one try block, so the first exception skips
     * every later step, including finish().
     */
    public static void left_Room_Call_Clicked_button() {
        try {
            Emoji_leaveSocket(App.room_selfUserId);
            Emoji_Save_in_database();

            if (null != LiveRoomActivity.eventData) {
                Left_Room_Call_Api(Utils.getEventModel(roomActivity.getApplicationContext()).getEventId());
            }
            // Guests never emit LeaveRoom. Any other user type does.
            if (!App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                leaveSocket(App.room_selfUserId);
            }
            try {
                // The notification id is the numeric event id. A non-numeric id is caught here so
                // the leave can go on.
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
            // Leave the channel before the engine reference is dropped and the engine is
            // destroyed.
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
            if (App.room_mDatabase != null) {
                // Remove this user's presence node while the reference still exists; it is set to
                // null a few lines below.
                App.room_mDatabase.child(App.room_selfUserId).removeValue();
            }
            // Detach both listeners before the references are cleared. After that, no room events
            // reach this screen.
            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
            App.room_mDatabase = null;
            App.room_mDatabase_details = null;
            RtcEngine.destroy();
            Intent serviceIntent = new Intent(roomActivity, ForegroundService.class);
            // The service is stopped by sending it this action through startService rather than by
            // stopService.
            serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            roomActivity.startService(serviceIntent);
            if (MainHomeFragment.linear_bottom.getVisibility() == View.VISIBLE) {
                MainHomeFragment.linear_bottom.setVisibility(View.GONE);
            }
            List<CustomData> list = Utils.get_ChatList(roomActivity);
            list.get(ChatListPosition).setNotificationStatus(false);
            Utils.set_ChatList(roomActivity, list);
            roomActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the user's raised-hand flag, then applies the audio/type change. If there is no room
     * reference, neither write happens.
     */
    public static void updateAudioStatusAsk(RoomEventFb u, String userId, final Boolean mute, String userType) {
        if (App.room_mDatabase != null) {
            App.room_mDatabase.child(userId).child("ask").setValue("No");
            updateUserTypeWithAudio(u, userId, mute, userType);
        }

    }

    /**
     * For another user, muting writes Mute. Unmuting writes UnMute only if that user is already a
     * speaker. For any other type it opens a confirm dialog to promote them to speaker instead.
     * Your own status is always written directly.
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

                            // Read once first, so a user who has already left the room is not
                            // written back as a new node.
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

        // In the promote-dialog branch the map is still empty here, so this update changes no
        // fields. The speaker change comes only from the confirm button.
        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event_Id).child(userID).updateChildren(childUpdates);

    }

    /**
     * Asks for confirmation, then demotes the user to guest.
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
                // The node is read once first, so a user who has already left is not recreated.
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(LiveRoomActivity.event_Id).child(u.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            try {
                                HashMap<String, Object> childUpdates = new HashMap<>();
                                // Mute and the guest type go in one updateChildren call, so both
                                // fields are written in the same update.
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
     * Asks for confirmation, then makes the user a host. The user is muted in the same update.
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
                        // Only an existing node is changed, so a user who left is not written
                        // back.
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
     * Does nothing unless a room is active. When speak-up is not enabled for the event, any open
     * ask dialog is closed. The raise-hand icon is refreshed either way.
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
     * Picks the dark or light raise-hand icon by theme. Nothing is loaded if App.IsNotNull rejects
     * the activity.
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

        // Turning speakerphone on sets the button to unselected; turning it off sets it to
        // selected. Read the selected state as "output off".
        if (enableSpeakerphone) {
            App.room_isSpeakerphone = true;
            // The button may not exist yet. Only its look is skipped then; the flag and the engine
            // volume are still set.
            if (iv_Speakerphone != null) {
                iv_Speakerphone.setSelected(false);
                iv_Speakerphone.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume));
                iv_Speakerphone.setBackgroundResource(R.drawable.mic_bg_shape);


            }
            // The output volume follows the speaker state: App.room_Volume_Mex when on,
            // App.room_Volume_0 when off.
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

}
