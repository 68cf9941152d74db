package fm.breakout.app.room_activity_adapter;
import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.RecordingshowDialog;
import fm.breakout.app.filepicker.activity.FilePickerActivity;
import fm.breakout.app.filepicker.config.Configurations;
import fm.breakout.app.fragments.MainHomeFragment;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ForegroundService;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import io.agora.rtc2.RtcEngine;
import java.util.List;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a live audio room. Many fields are static so that dialogs, callbacks and other
 * screens can reach the running room through roomActivity without holding an instance.
 */
public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener , ConnectivityReceiverListener, CallReceiverCheck {
    public static DrawerLayout drawer;
    public static ImageView iv_userAudio;
    public static LiveRoomActivity roomActivity;
    public static RtcEngine mRtcEngine;
    private BroadcastReceiver mNetworkReceiver, mCallreciver;
    public static Boolean notification_set = false;
    public static LoadingDialog loadingDialog;
    public static TextView tv_title;
    public static Event eventData;
    public static String event_Id = "";
    public CallApi apiService;
    private ImageView iv_notification_chat;
    EditText chat_area ;
    Snackbar snackbar;
    private long mLastClickTime;
    private ImageView iv_leftRoomCallClicked;
    private ImageView sendIv, send_attach;
    private ImageView ivRecording;
    private String c_sender, cprofile_URL;
    Boolean mute_status, spekup_volume;
    /**
     * Stays -1 until a chat entry is chosen. setNotificationStatus indexes the stored chat list
     * with it, so it must hold a valid index before that runs.
     */
    static int ChatListPosition = -1;
    ImageView iv_back1;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
                case R.id.iv_leftRoomCallClicked :
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        // A tap within 1000 ms of the last accepted one is ignored. The
                        // elapsedRealtime clock does not jump when the wall clock changes.
                        // mLastClickTime is shared with ivRecording, so a tap on either one blocks
                        // the other for that second.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        final Dialog dialog;
                        TextView tv_title, tv_message, tv_cancel, tv_ok;
                        // A dialog cannot be attached to an activity that is finishing, so nothing
                        // is built once the room is closing.
                        if (roomActivity.isFinishing()) {
                            return;
                        }
                        View bottomSheetView =getLayoutInflater().inflate(R.layout.live_room_leave_permission, null);
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(roomActivity, R.style.CoffeeDialog);
                        bottomSheetDialog.setContentView(bottomSheetView);
                        TextView tv_ending_room = bottomSheetDialog.findViewById(R.id.tv_ending_room);
                        TextView tv_everyone = bottomSheetDialog.findViewById(R.id.tv_everyone);
                        TextView tv_cancel_btn = bottomSheetDialog.findViewById(R.id.tv_cancel);

                        // The host's two choices share one confirmation dialog. Each choice
                        // rewrites its texts and its ok listener, so ok runs the action of the
                        // choice tapped last.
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
                            // Only the host gets the bottom sheet, with the choice to leave or to
                            // end the room for everyone. Other users go straight to the leave
                            // confirmation. A null eventData or a missing view ends in the catch,
                            // and then no dialog is shown.
                            if (eventData.isHostedByme()) {

                                tv_ending_room.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Internet is checked again when the option is tapped,
                                        // because the connection can drop while the sheet is open.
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
                    // The toast appears on every online tap. Notifications are only ever switched
                    // off here, never back on, and only while mute_status is true.
                    if(mute_status){
                        setNotificationStatus(false);
                        mute_status = false;
                    }
                }
                break;
            case R.id.iv_userAudio :
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try{
                    spekup_volume = false;
                    ImageView iv_view = (ImageView)view;
                    // A selected icon means audio is on. The boolean passed to
                    // updateUserTypeWithAudio is true when muting and false when unmuting. Guests
                    // can never change audio here. When the icon is selected a guest's tap does
                    // nothing, and when it is not selected the guest gets the speak-up hint.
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
                    // Text that is only whitespace counts as blank. The text that is sent is
                    // trimmed the same way.
                    if (chat_area.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.chat_blank), Toast.LENGTH_SHORT).show();
                    } else {
                        String message = chat_area.getText().toString().trim();
                        // The message time comes from the chat service clock, not the device
                        // clock.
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
                    // The document picker is limited to a single file and shows documents only,
                    // with no media and no capture. Its result comes back under request code 10.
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
             * From API 33 the broad storage permissions are replaced by per-media read
             * permissions, so each branch asks for the set its platform level uses. The camera is
             * asked for in both.
             */
            private void openAttachmentMenu() {
                int SDK_INT = Build.VERSION.SDK_INT;
                if (SDK_INT >= 33) {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.CAMERA
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // The menu opens only when every requested permission is
                                    // granted. A single denial shows the toast instead.
                                    if (report.areAllPermissionsGranted()) {
                                        showMenu();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // No rationale is shown; the request just goes on to the
                                    // system prompt.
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
     * Reads the stored chat list, changes only the entry at ChatListPosition and writes the whole
     * list back. The bell icon is made visible in either case.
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
     * Ends the room for every participant through the API. Nothing happens when loadingDialog is
     * null. event_Id must hold a decimal integer, or parseInt throws before any request is made.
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
                    // On an error response, only code 400 with token_error "Invalid Access token"
                    // logs the user out. All other errors just close the loader and leave the room
                    // as it is.
                    if (!response.isSuccessful()) {
                        String resp = response.errorBody().string();
                        resp = "" + resp;
                        JSONObject object = new JSONObject(resp);

                        if (object.getInt("error_code") == 400) {
                            JSONObject jsonObject = object.getJSONObject("errors");
                            if (jsonObject.has("token_error") && jsonObject.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(roomActivity);
                            }
                        }
                        return;
                    } else {
                        // Teardown on success. The saved event and the static room state are
                        // cleared first, so other screens stop treating a room as active.
                        Utils.removeStringPref(roomActivity.getApplicationContext(),Utils.eventModel);
                        Utils.setStringPref(roomActivity,Utils.event_name,"");
                        notification_set = false;
                        Utils.setEvent(roomActivity,new Event());
                        App.room_selfUserType = "";
                        App.room_selfAudioStatus = "";
                        RtcEngine.destroy();

                        // Stops the foreground service that keeps the room running in the
                        // background.
                        Intent _intent = new Intent(roomActivity, ForegroundService.class);
                        _intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                        roomActivity.startService(_intent);

                        if(MainHomeFragment.linear_bottom.getVisibility() == View.VISIBLE) {
                            MainHomeFragment.linear_bottom.setVisibility(View.GONE);
                        }
                        // The listeners must be removed while the references still exist. After
                        // the references are nulled they cannot be removed, and they would keep
                        // firing.
                        App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
                        App.room_mDatabase.removeEventListener(App.room_EventChildListener);
                        App.room_mDatabase = null;
                        App.room_mDatabase_details = null;
                        mRtcEngine.leaveChannel();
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
                // The request never completed, so the room state is left untouched and the user
                // can try again.
                loadingDialog.cancelLoading();
                Toast.makeText(getApplicationContext(),getString(R.string.please_try_again),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Connectivity and phone-state broadcasts go to receivers registered at run time. From Nougat
     * on, a receiver declared in the manifest no longer gets CONNECTIVITY_ACTION.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mCallreciver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mCallreciver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
            unregisterReceiver(mCallreciver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Each loss of connection builds a new indefinite snackbar.
        if(!isConnected) {
            create_snackbar();
            if(Utils.IsNotNull(snackbar))
            snackbar.show();
        } else {
            // Recovery runs only if a snackbar was created before, that is after a disconnect was
            // shown. It calls onResume directly, outside the lifecycle, to redo the resume work,
            // and then checks the user against Firebase.
            if(Utils.IsNotNull(snackbar)){
                snackbar.dismiss ();
                onResume();
                Chek_User_Firebase();
            }
        }
    }

    private void create_snackbar() {
        // Anchored to drawer, so drawer must be set before the first disconnect. LENGTH_INDEFINITE
        // keeps the bar up until it is dismissed in code.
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
                    // Tapping the action dismisses the snackbar, so a fresh one has to be built
                    // and shown while still offline.
                    create_snackbar();
                    snackbar.show();
                }
            }
        });
    }

    @Override
    public void callReceived(String callStatus) {
        // Only a ringing or answered incoming call (codes 0 and 1) marks the user as on a call.
        // Both "ended" states and any unknown status mark them as not on a call.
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
            // room_mDatabase is null once the room has been ended, so calls after that write
            // nothing.
            if (App.room_mDatabase != null) {
                App.room_mDatabase.child(App.room_selfUserId).child("onCall").setValue(roomActivity.getString(R.string.yes));
            }
        }else {
            if (App.room_mDatabase != null) {
                App.room_mDatabase.child(App.room_selfUserId).child("onCall").setValue(roomActivity.getString(R.string.no));
            }
        }
    }

    private void setReaction(View view, MessagePojo messagePojo, MotionEvent event) {
        // Alpha 0xFF makes the popup fully opaque. Reaction texts come from R.array.reaction_text
        // and should follow the same order as App.reactions.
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
            // Each reaction checks internet when it is picked. The keys are passed exactly as the
            // server side expects them, spelling included. Any position outside 0 to 5 does
            // nothing.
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
            // Returning true tells the popup to close after a selection.
            return true;
        });
        // Passes the original touch to the popup so that it opens at the touch point and follows
        // the same gesture.
        reactionPopup.onTouch(view,event);

    }
}
