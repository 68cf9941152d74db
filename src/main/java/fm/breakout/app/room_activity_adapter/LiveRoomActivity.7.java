package fm.breakout.app.room_activity_adapter;
import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupDetails;
import fm.breakout.app.dialogs.AskDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {


    public static RecyclerView rv_askUserList;
    private SpeakerUserAdapter speakerUserAdapter;
    private JoinedUserAdapter joinedUserAdapter;
    private HostedUserAdapter hostedUserAdapter;
    public static ArrayList<RoomEventFb> roomAskUsersList = new ArrayList<>();
    private List<RoomEventFb> roomHostUserList;
    private List<RoomEventFb> roomSpeakerUserList;
    private List<RoomEventFb> roomGuestUserList;

    private ImageView iv_spake_up_user;
    public static AskedUserAdapter askedUserAdapter;
    private long mLastClickTime;
    public static ImageView iv_live_reaction_arrow;
    public static ImageView iv_Speakerphone;
    public static ImageView iv_userAudio;
    public static ImageView iv_userAsk;
    public static EventDetailFb event_Detail_Fb = new EventDetailFb();
    public CallApi apiService;
    public static AskDialog askDialog;
    public static Event eventData;
    public static RelativeLayout lay_UserAsk;
    public static LoadingDialog loadingDialog;
    public static RelativeLayout trending_view;
    public static TextView tv_trading;
    public static Handler handler = new Handler();

    public static Runnable myRunnable;



    public static boolean lay_spake_up_click = false;
    private TextView tv_ask_count;
    private final List<String> total_user_count;

    private List<GroupDetails> chatMemberList;


    private void removeChatMember(RoomEventFb children) {
        // Removes only the first entry with this user id, and saves the list only when one was
        // found.
        int pos = alreadyChatMember(chatMemberList, children.getUserID());
        if (pos != -1) {
            chatMemberList.remove(pos);
            Utils.setGroupMemberList(roomActivity, chatMemberList);
        }
    }

    private void setChatMember(RoomEventFb children) {
        // The current user is never added as a member of their own chat group.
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
                                // Users are matched by id, so a repeated join does not duplicate a
                                // member. The list is saved after every returned user.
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
     * Keeps each user id once, so the size counts distinct users who joined, not join events.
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
     * Returns the index of the first speaker with the same userID, or -1 when absent.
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

    /**
     * Returns the index of the first host with the same userID, or -1 when absent.
     */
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


    /**
     * Returns the index of the first guest with the same userID, or -1 when absent.
     */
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
     * Every entry needs a non-null id, because getId() is the receiver of equals.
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

    private void updateUserAudioUI(RoomEventFb children) {


        // Only the current user's own row drives the local role and mute state. Rows for other
        // users change nothing here.
        if (children.getUserID().equals(App.room_selfUserId)) {
            App.room_selfUserType = children.getUserType();
            // Any audioStatus other than exactly "Mute" counts as unmuted.
            setAudioStatus(roomActivity, children.audioStatus.equals("Mute"));
            if (children.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                iv_userAudio.setOnClickListener(roomActivity);
            } else {
                iv_userAudio.setOnClickListener(roomActivity);
            }
        }
    }

    private void removeUser() {
        // Shown before leaving, so the message outlives the room screen.
        Toast.makeText(roomActivity.getApplicationContext(), roomActivity.getResources().getString(R.string.host_room_delete), Toast.LENGTH_LONG).show();
        left_Room_Call_Clicked_button();
    }

    private  void setSnakebar(String room_TrandingTag){
        App.room_TrandingTag = room_TrandingTag;
        trending_view.setVisibility(View.VISIBLE);
        tv_trading.setText(room_TrandingTag);
        // Records the tag app-wide, shows the banner sliding in and tints the status bar until the
        // delayed runnable below restores it.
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
        // Each call posts its own hide after 5000 ms, and myRunnable keeps only the latest one, so
        // an earlier pending hide can still fire and close a newer banner.
        handler.postDelayed(myRunnable, 5000);
    }

    private void progess_Start() {
        loadingDialog = new LoadingDialog(LiveRoomActivity.this);
        loadingDialog.showLoadingDialog();
    }

    public void count_Show() {
        if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {
            // Only hosts see the queue. This is a one-shot read of every room entry whose "ask"
            // child is "Yes", not a live listener, so it must be called again after each change.
            App.room_mDatabase.orderByChild("ask").equalTo("Yes").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        // The list is rebuilt from scratch so that users who lowered their hand
                        // disappear.
                        roomAskUsersList.clear();
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            try {
                                // An entry that fails to map to RoomEventFb is skipped rather than
                                // aborting the whole count.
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

                            // The avatar of the first asker is loaded only while the activity is
                            // still alive.
                            if (App.IsNotNull(roomActivity) && !LiveRoomActivity.this.isFinishing()) {

                                Profile_size_corner.User_Profile_corner_size_10(roomActivity, roomAskUsersList.get(0).getUserProfile(), iv_spake_up_user);
                            }

                            askedUserAdapter.notifyDataSetChanged();
                        } else {
                            lay_UserAsk.setVisibility(View.GONE);
                            // With nobody asking, the panel closes and its expanded flag is reset
                            // so the next ask starts collapsed.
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
            // Guests get the ask button and no count. Speakers, who have neither, fall to the else
            // branch.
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


    private void raise_Hand() {
        iv_userAsk.setOnClickListener(v -> {
            // Taps within 1000 ms of the last accepted tap are dropped. elapsedRealtime is
            // monotonic, so changing the wall clock cannot stall or unblock the button.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (event_Detail_Fb.getEnableSpeakup().equals(App.room_Speakup_Yes)) {
                    // Hosts and speakers already have the stage, so only other roles get the ask
                    // dialog.
                    if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host)) || App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {

                    } else {
                        Handler handler = new Handler();
                        // The dialog is shown on a later loop pass. Showing a fragment after the
                        // activity state is saved throws IllegalStateException, which is caught
                        // here so a late tap does not crash.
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

    private void set_Audio() {
        if (Build.VERSION.SDK_INT >= 33) {
            // 22 is the request code used when the permission has to be asked for. The engine is
            // created only once the permission is already granted.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, 22)) {
                initAgoraEngineAndJoinChannel();
            }
        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, 22)) {
            initAgoraEngineAndJoinChannel();
        }
        // The join is attempted whether or not the engine exists yet, and any exception it throws
        // is only printed.
        try {
            App.joinChannel_Agora(mRtcEngine, eventData, roomActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void speakerClick() {
        // The button's current selected state is passed through, so setSpeaker decides the new
        // routing from it.
        iv_Speakerphone.setOnClickListener(v -> setSpeaker(LiveRoomActivity.this, v.isSelected()));
    }

    public static RtcEngine mRtcEngine;
    public static IRtcEngineEventHandler mRtcEventHandler;

    private void initAgoraEngineAndJoinChannel() {
        try {
            // If creation throws, mRtcEngine keeps its previous value, which may be null.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id),
                    mRtcEventHandler);
            mRtcEngine.enableAudio();
        } catch (Exception ignored) {

        }

    }


    /**
     * i is a position within the list for user_Role, and the matching adapter is refreshed on the
     * UI thread, because RecyclerView adapters must be notified from the main thread.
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

    public static LiveRoomActivity roomActivity;
}
