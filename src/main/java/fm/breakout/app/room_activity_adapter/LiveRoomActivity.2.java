package fm.breakout.app.room_activity_adapter;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.models.UserSectionModel;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.ForegroundService;
import fm.breakout.app.restapi.PhonecallReceiver;
import fm.breakout.app.restapi.Utils;
import io.agora.rtc2.RtcEngine;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {

    public static LoadingDialog loadingDialog;
    private BroadcastReceiver mNetworkReceiver, mCallreciver;
    public static Event eventData;
    private String isRestore;
    public static String event_Id = "";
    public static RtcEngine mRtcEngine;
    public static LiveRoomActivity roomActivity;
    public static ImageView iv_userAudio;
    private static TextView tv_msg_alert;
    public CallApi apiService;

    public static Boolean notification_set = false;
    public static String emoji_live_room_last_reaction = "";
    public static List<UserSectionModel> userSectionModelList = new ArrayList<>();


    /**
     * isEnable true mutes the local stream and shows the mute icon, so App.room_isAudioStatus ends
     * up false; false unmutes and sets it true. Needs iv_userAudio and mRtcEngine to be set first;
     * neither is null-checked.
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
     * The level only applies with speakerphone on; otherwise App.room_Volume_0 is used whatever
     * level is passed. Does nothing when no engine exists.
     */
    public static void setRtcEngineVolume(int level) {
        if (App.room_isSpeakerphone) {
            if (mRtcEngine != null) mRtcEngine.adjustPlaybackSignalVolume(level);
        } else {
            if (mRtcEngine != null) mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
        }
    }

    /**
     * Only the host writes the enableSpeakup flag; other users' calls are ignored. eventData must
     * already be set.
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
     * Uses the static loadingDialog and roomActivity, so it must run only after onCreate. A status
     * of 1 hides linearLayout; any other status shows it.
     */
    public static void startEventRecording(String Roomid, LinearLayout linearLayout) {
        loadingDialog.showLoadingDialog();
        CallApi api = ApiClient.getClient().create(CallApi.class);
        Call<AppContent> callCategories = api.setStartEventRecording(ApiClient.API_ENV, Utils.getStringPref(roomActivity, Utils.access_token), Roomid);
        callCategories.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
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
     * String.valueOf turns a null event_Id into "null", which the check below catches. The
     * reaction is stored before the emit, so Emoji_Save_in_database sends the latest one. Room
     * names carry a "Dummy_" prefix; for event "42" it is "Dummy_42".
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
     * Takes the room id from the stored event model, not event_Id, so it needs roomActivity and a
     * saved event.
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
     * Saves event_Id with the last emoji sent. The result and any failure are ignored.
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
     * False for null, the string "null" and the empty string; any other object counts as present.
     */
    public static boolean IsNotNull(Object Obj) {
        return null != Obj && !Obj.equals("null") && !Obj.equals("");
    }

    /**
     * The default display's height in pixels, from the WindowManager of the given context.
     */
    public static int getScreenHeight(Context str) {
        return ((WindowManager) str.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getHeight();
    }

    /**
     * May be called while the activity is gone or closing, so both cases return early. The view
     * change is posted to the UI thread.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat_new);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Assigned before anything else because the static helpers and the receivers reach the
        // activity through roomActivity.
        roomActivity = this;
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
        // joinRoomChannel and the Firebase checks read room_selfUserId, so it must be loaded
        // before Check_and_join_user.
        App.room_selfUserId = Utils.getStringPref(this.getApplicationContext(), Utils.userId);
        Check_and_join_user();
    }


    /**
     * Shows a toast naming the current audio mode: call, VoIP, ringtone or normal.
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
     * An event in the intent sets event_Id. Otherwise event_Id keeps its previous value, which
     * starts as "".
     */
    private void checking_To_Room_Join() {
        eventData = (Event) getIntent().getSerializableExtra("EventData");
        if (eventData != null) {
            App.room_isInvication_title = true;
            event_Id = eventData.getEventId();
            App.room_start_Recording_dialog_show = false;
        }
        isRestore = getIntent().getStringExtra("RestoreEvent");
        // Not a restore. If the intent's event matches the stored one, the user rejoins that room
        // directly; any other case goes through checkNewRoom. Both SDK branches do the same thing.
        if (isRestore == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, 22)) {
                    if (Utils.getEventModel(getApplicationContext()) != null) {
                        if (event_Id.equals(Utils.getEventModel(getApplicationContext()).getEventId())) {
                            remove_Listener_Fb();
                            joinRoomChannel();
                        } else checkNewRoom();
                    } else {
                        checkNewRoom();
                    }
                }
            } else {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, 22)) {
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
            // Restore: the stored event model is used in place of the intent's.
            eventData = Utils.getEventModel(getApplicationContext());
            if (eventData != null) {
                event_Id = eventData.getEventId();
            }
            if (eventData != null && eventData.getEventId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, 22)) {
                        remove_Listener_Fb();
                        joinRoomChannel();
                    }
                } else {
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, 22)) {
                        remove_Listener_Fb();
                        joinRoomChannel();
                    }

                }

            } else {
                // No stored event to restore: the stored event and name are cleared,
                // notification_set is raised, and the activity closes.
                Utils.setEvent(roomActivity, new Event());
                Utils.setStringPref(getApplicationContext(), Utils.event_name, "");
                Toast.makeText(getApplicationContext(), getString(R.string.room_ended), Toast.LENGTH_SHORT).show();
                LiveRoomActivity.notification_set = true;
                finish();
                return;
            }

        }
    }

    private void joinRoomChannel() {
        Emoji_JoinSocket(App.room_selfUserId);
        Emoji_set_Live_Reaction();
        textdata();
        // Both references must exist before the Firebase user writes and listeners below use them.
        App.room_mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event_Id);
        App.room_mDatabase_details = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event_Id);
        // An empty user type means this process has not joined yet. It starts the foreground
        // service and writes a fresh Firebase entry. Otherwise the existing entry is checked and
        // refreshed.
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
            setDefaultUserType();
            set_User_In_Firebase();
            clearList();
        } else Chek_User_Firebase();
        progess_Start();
        Adepterset();
        event_User_Chnage_DataAll();
        raise_Hand();
        count_Show();
        Audio();
        try {
            Utils.setEvent(this.getApplicationContext(), eventData);
            // Guests start muted and every other type unmuted. setAudioStatus then applies the
            // saved state: room_isAudioStatus false passes true, which mutes.
            if (App.room_selfUserType.equals(getApplicationContext().getResources().getString(R.string.room_key_guest))) {
                mRtcEngine.muteLocalAudioStream(true);
            } else {
                mRtcEngine.muteLocalAudioStream(false);
            }
            setSpeaker(this, App.room_isSpeakerphone);
            // Passing the negation keeps room_isAudioStatus at its saved value, since
            // setAudioStatus(true) leaves it false.
            setAudioStatus(this, !App.room_isAudioStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions above are caught, so a missing engine only skips the audio setup and gets
        // set_Audio here.
        if (mRtcEngine == null) {
            set_Audio();
        }
        try {
            this.join_Event_Call_Api(event_Id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StartChat();
        CheckSpakerequest();
    }

    /**
     * Needs a saved event model. Does nothing when its event id or the user id is null, "null" or
     * empty.
     */
    private void Chek_User_Firebase() {
        if (Utils.IsNotNull((Utils.getEventModel(this.getApplicationContext()).getEventId())) && Utils.IsNotNull(App.room_selfUserId)) {
            FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(Utils.getEventModel(this.getApplicationContext()).getEventId()).child(App.room_selfUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node, or one whose userID differs, is written again in full. A
                    // matching node only gets its profile fields refreshed from preferences.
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

                // A cancelled read is ignored, so the user's entry is left unchanged.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}
