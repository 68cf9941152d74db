package fm.breakout.app.room_activity_adapter;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.Only_event_user_list;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {
    CircleImageView iv_profile;
    public static LiveRoomActivity roomActivity;
    RecyclerView rv_item_recycler_Host, rv_item_recycler_Speaker;
    private RecyclerView rv_item_recycler_Guest;

    private List<RoomEventFb> roomHostUserList;
    private List<RoomEventFb> roomGuestUserList;
    private List<RoomEventFb> roomSpeakerUserList;
    private HostedUserAdapter hostedUserAdapter;
    private SpeakerUserAdapter speakerUserAdapter;
    private JoinedUserAdapter joinedUserAdapter;
    private TextView txt_no_audience, tv_label_host, tv_label_speaker, tv_label_audience, tv_total_user;
    public static String event_Id = "";
    private TextView tv_room_name;
    Boolean spekup_volume;
    FrameLayout layout_Speak;
    public static LinearLayout lv_room_view;
    ImageView ivSpeak;
    public static Event eventData;

    public String event_Old_Id;//previous Event Id
    public CallApi apiService;

    private final List<String> total_user_count;
    public static RtcEngine mRtcEngine;
    public static IRtcEngineEventHandler mRtcEventHandler;
    int total_User_firebase;

    private void Audio() {
        mRtcEventHandler = new IRtcEngineEventHandler() {

            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                Log.e("speakers", new Gson().toJson(speakers));
                Log.e("speakers", "totalVolume" + totalVolume);
                // if speakers.length is 0 that means no body is speaking
                super.onAudioVolumeIndication(speakers, totalVolume);

                // Volume callbacks arrive off the UI thread, so all list reads and view changes
                // below run on it. The nested runOnUiThread calls already run on the UI thread, so
                // they execute at once.
                runOnUiThread(() -> {
                    if (speakers.length > 0) {
                        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                            // The engine reports the local user with uid 0, so it is mapped to the
                            // stored own user ID to match the IDs in the room lists.
                            String uid = speaker.uid == 0 ? Utils.getStringPref(LiveRoomActivity.this, Utils.userId) : String.valueOf(speaker.uid);
                            // spekup_volume is one flag for the whole room, not per speaker. The
                            // first speaker above volume 20 sets it, and the next speaker at
                            // volume 0 clears it. The check unboxes the Boolean, so it must hold a
                            // value before the first callback arrives.
                            if (!spekup_volume && speaker.volume > 20) {
                                spekup_volume = true;

                                // The speaker list is scanned before the host list. Once this loop
                                // has added uid to App.user_spake, the contains check in the host
                                // loop fails, and host rows are left as they are.
                                for (int j = 0; j < roomSpeakerUserList.size(); j++) {//Speaker
                                    // Muted rows are never highlighted.
                                    if (roomSpeakerUserList.get(j).getAudioStatus().equals("Mute"))
                                        continue;
                                    try {

                                    // App.user_spake holds the IDs currently shown as talking. An
                                    // empty set takes the else branch, which adds uid without the
                                    // contains check and does not break. So every unmuted row in
                                    // that pass is notified.
                                    if (App.user_spake.size() != 0) {
                                        if (!App.user_spake.contains(uid)) {

                                            final int finalJ = j;
                                            // Only the row whose user ID equals uid fills the
                                            // banner. adapter_Notify still receives index j of the
                                            // row the loop stopped on.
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
                                        lv_room_view.setVisibility(View.GONE);
                                        break;
                                    }
                                }


                                // This has the same rules as the speaker scan, applied to hosts
                                // and notifying with the host key.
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

                            // This is the silence side: it only runs after a loud pass has set the
                            // flag.
                            if (spekup_volume && speaker.volume == 0) {

                                spekup_volume = false;

                                // Removing uid here means the host loop below no longer finds it.
                                // Because of that, a silent speaker updates only its speaker row.
                                for (int j = 0; j < roomSpeakerUserList.size(); j++) {//Speaker
                                    if (roomSpeakerUserList.get(j).getAudioStatus().equals("Mute"))
                                        continue;
                                    try {

                                    // A uid that was never marked as talking leaves the list
                                    // untouched.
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

                                // When uid was a host, the ID is removed and that host row is
                                // redrawn. The banner is not cleared for hosts.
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
     * Publishes this user's presence record for the room and resets the audience area to its empty
     * state until data arrives.
     */
    private void set_User_In_Firebase() {

        rv_item_recycler_Guest.setVisibility(View.GONE);
        txt_no_audience.setVisibility(View.VISIBLE);

        // Only hosts and speakers join the socket. Guests are listeners only.
        if (!App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
            joinSocket(Utils.getStringPref(getApplicationContext(), Utils.userId));
        }

        RoomEventFb data = new RoomEventFb(Utils.getStringPref(getApplicationContext(), Utils.userId), Utils.getStringPref(getApplicationContext(), Utils.firstName), Utils.getStringPref(getApplicationContext(), Utils.lastName),
                Utils.getStringPref(getApplicationContext(), Utils.profilePicture), App.room_selfUserType, App.room_selfAudioStatus, "No", "Android",
                Utils.getStringPref(getApplicationContext(), Utils.Isverified), Utils.getStringPref(getApplicationContext(), Utils.IsVerifiedBadge), "No");

        // The record is keyed by user ID, so rejoining overwrites the previous entry instead of
        // adding a duplicate.
        if (Utils.IsNotNull(App.room_mDatabase)) {
            App.room_mDatabase.child(Utils.getStringPref(getApplicationContext(), Utils.userId)).setValue(data);

        }
        // Speak-up is switched on only when the event is hosted by this user and they joined as
        // host.
        if (eventData.isHostedByme()) {
            if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {
                App.room_mDatabase_details.child("enableSpeakup").setValue(App.room_Speakup_Yes);

            }
        }
    }

    /**
     * Merges the user IDs returned for the event into total_user_count and shows them next to the
     * live count.
     */
    public void join_Event_Call_Api(String event_id) {
        // A non-numeric event_id throws NumberFormatException here, before any request is sent.
        int id = Integer.parseInt(event_id);

        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.joinEventCall(ApiClient.API_ENV, access_token, id).enqueue(new retrofit2.Callback<Only_event_user_list>() {
            @Override
            public void onResponse(Call<Only_event_user_list> call, Response<Only_event_user_list> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().getData().size() != 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // IDs already counted are skipped, so repeated responses never
                                // inflate the total.
                                if (total_user_count.contains(response.body().getData().get(i))) {
                                    System.out.println("Account found");
                                } else {
                                    total_user_count.add(response.body().getData().get(i));
                                }
                            }
                        }
                        // The text reads "present/joined". For example, 10 users in the room lists
                        // and 14 distinct IDs from the API give "10/14".
                        tv_total_user.setText(total_User_firebase + "/" + total_user_count.size());
                    } else {
                        try {
                            // A 400 response still carries the user list under errors.data, so it
                            // is merged the same way as a success.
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
                                // An invalid access token ends the session instead of retrying.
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
                // Network failures only show a toast. The count keeps its previous value.
                Toast.makeText(LiveRoomActivity.this.getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decides this user's starting role from the event's host list. Everyone starts muted.
     */
    public void setDefaultUserType() {

        // With no host list, the role keeps its previous value and only a toast is shown.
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
     * The lists are cleared first, so new adapters never show rows from an earlier room.
     */
    private void Adepterset() {

        clearList();
        hostedUserAdapter = new HostedUserAdapter(roomActivity, roomHostUserList, "");
        rv_item_recycler_Host.setAdapter(hostedUserAdapter);

        // The speaker adapter also receives the host list.
        speakerUserAdapter = new SpeakerUserAdapter(roomActivity, roomSpeakerUserList, "", roomHostUserList);
        rv_item_recycler_Speaker.setAdapter(speakerUserAdapter);

        joinedUserAdapter = new JoinedUserAdapter(roomActivity, roomGuestUserList, "");
        rv_item_recycler_Guest.setAdapter(joinedUserAdapter);

    }

    /**
     * This decides between asking the user, moving from another room, or rejoining the same room.
     */
    private void checkNewRoom() {

        event_Old_Id = Utils.getEventModel(getApplicationContext()).getEventId();

        // Without the StartNow extra, the user confirms through a dialog before joining.
        if (getIntent().getStringExtra("StartNow") == null) {

            OpenDialog(LiveRoomActivity.roomActivity.getString(R.string.join_room_title), LiveRoomActivity.roomActivity.getString(R.string.joinEventRoom));

        } else {
            // A different saved event means the old room must be left first. A null saved ID falls
            // through to a plain rejoin.
            if (event_Old_Id != null && !event_Old_Id.equals(event_Id)) {
                LeaveUserLastRoom();
            } else {
                // Old listeners are detached before joining, so callbacks are not registered
                // twice.
                remove_Listener_Fb();
                joinRoomChannel();
            }
        }
    }

    /**
     * Updates the three section headers and the total shown against the API count.
     */
    private void setCount_Member() {
        tv_label_host.setText(getResources().getString(R.string.host_list_title) + " (" + roomHostUserList.size() + ")");
        tv_label_speaker.setText(getResources().getString(R.string.speaker_list_title) + " (" + roomSpeakerUserList.size() + ")");
        tv_label_audience.setText(getResources().getString(R.string.audience_list_title) + " (" + roomGuestUserList.size() + ")");

        // total_User_firebase is the sum of the three lists. For example, 2 hosts, 3 speakers and
        // 5 guests give 10.
        total_User_firebase = roomHostUserList.size() + roomSpeakerUserList.size() + roomGuestUserList.size();
        tv_total_user.setText(total_User_firebase + "/" + total_user_count.size());
    }

    /**
     * Tears down the previous room in order: socket state, server call, presence record and
     * listeners, shared role state, then the audio channel. Only after that does it restart.
     */
    private void LeaveUserLastRoom() {

        Emoji_leaveSocket(App.room_selfUserId);
        Emoji_Save_in_database();

        // This mirrors set_User_In_Firebase, where only non-guests joined the socket.
        if (!App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
            leaveSocket(App.room_selfUserId);
        }
        // The server is told about the old event ID, not the one being opened.
        Left_Room_Call_Api(event_Old_Id);

        if (App.room_mDatabase != null) {

            // The presence record is removed before the listeners are detached.
            App.room_mDatabase.child(App.room_selfUserId).removeValue();

            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
        }

        // The shared role state is reset, so setDefaultUserType starts fresh for the next room.
        App.room_selfUserType = "";
        App.room_TrandingTag = "";
        App.room_selfAudioStatus = "";

        // The channel is left and the engine destroyed before the restart, so the new instance can
        // create its own engine.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();

        }
        restartActivity(roomActivity);
        event_Old_Id = "";
    }

    /**
     * Detaches the home screen listeners and clears the references, so a second call does nothing.
     */
    private void Home_Remove_Listener_Fb() {

        if (App.Home_mDatabase != null) {
            App.Home_mDatabase_details.removeEventListener(App.Home_DetailsListener);
            App.Home_mDatabase.removeEventListener(App.Home_EventListener);
            App.Home_mDatabase = null;
            App.Home_mDatabase_details = null;

        }
        // The live-room details reference is optional and is cleared only when it is present.
        if (App.Home_mDatabase_live_room != null) {
            if (App.Home_mDatabase_details_live_room != null) {
                App.Home_mDatabase_details_live_room.removeEventListener(App.Home_DetailsListener_live_room);
                App.Home_mDatabase_details_live_room = null;
            }
            App.Home_mDatabase_live_room.removeEventListener(App.Home_EventListener_live_room);
            App.Home_mDatabase_live_room = null;
        }
    }

}
