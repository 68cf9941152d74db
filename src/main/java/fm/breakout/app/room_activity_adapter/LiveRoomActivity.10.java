package fm.breakout.app.room_activity_adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.files.PNDeleteFileResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper;

import fm.breakout.app.App;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.fragments.InviteJoinChannelFragmet;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen for a live audio room. It handles the long-press menu on chat messages, message reactions
 * and edits stored as PubNub message actions, image attachments, and the permission checks that
 * must pass before the room is joined.
 */
public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiverListener , CallReceiverCheck{

    public static RtcEngine mRtcEngine;
    private final boolean isError;
    public static LiveRoomActivity roomActivity;
    public static IRtcEngineEventHandler mRtcEventHandler;
    public static String event_Id = "";
    Snackbar snackbar;
    public static RelativeLayout main_activity_view;
    public static FrameLayout frameContainer;
    public static LoadingDialog loadingDialog;
    public static ImageView iv_live_reaction_arrow;

    List<MessagePojo> chatMessageList;
    private String ChatChannelName;
    private String c_sender;
    private String cprofile_URL;
    EditText chat_area;

    private ImageView iv_clap;
    private ImageView iv_heart;
    private ImageView iv_like;
    private ImageView iv_party;
    private ImageView iv_rocket;
    private ImageView iv_smiley;
    private LinearLayout layout_button;
    private LinearLayout layout_reaction;

    public LinearLayout lay_invite_to_join;

    public static Handler handler = new Handler();
    public static Runnable myRunnable;
    public static Boolean notification_set = false;

    /**
     * Builds the popup for the chat message at index positionss. Which rows appear depends on
     * whether the stored userId matches the message's uuid. Every handler reads chatMessageList
     * again at click time, so the index must still point at the same message when the user taps.
     */
    private void edit_Menu_Dialog(int positionss, String channel_Name, String mChatMessage, View itemView) {
        final Dialog pinGroup = new Dialog(LiveRoomActivity.this);
        pinGroup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        pinGroup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pinGroup.setContentView(R.layout.edit_menu);
        LinearLayout llBubbleLayout = pinGroup.findViewById(R.id.llBubbleLayout);
        WindowManager.LayoutParams layoutParams = pinGroup.getWindow().getAttributes();
        // The popup is offset from the pressed row by 150 px right and 500 px up. A row at (20,
        // 900) puts the window at (170, 400).
        layoutParams.x = (int) itemView.getX() + 150;
        layoutParams.y = (int) itemView.getY() - 500;

        // The reaction bubble shows only on other users' messages, and Delete shows only on your
        // own, so the two rows never appear together.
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
            // Ownership is checked again on click, so the delete runs only for the sender even if
            // the row were made visible.
            if (Utils.getStringPref(LiveRoomActivity.this, Utils.userId).equals(chatMessageList.get(positionss).getUuid())) {
                if (chatMessageList.get(positionss).getType().equals("image")) {
                    // Image messages carry the file name and id in one of two shapes. Any
                    // exception from the getFile() path falls back to getFileName2()/getFileId().
                    try {
                        removeFile(channel_Name, chatMessageList.get(positionss).getFile().getName(), chatMessageList.get(positionss).getFile().getId());
                    } catch (Exception e) {
                        removeFile(channel_Name, chatMessageList.get(positionss).getFileName2(), chatMessageList.get(positionss).getFileId());
                    }
                    long change = chatMessageList.get(positionss).getTimetoken();
                    // deleteMessage gets a window one unit wide that ends at the message's
                    // timetoken. A timetoken of 17000000000000000 gives 16999999999999999 to
                    // 17000000000000000, which covers that single message.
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

            // Each reaction icon follows the same steps. It removes every earlier reaction the
            // current user left on this message, then adds the new value. The value strings are
            // sent exactly as written, with mixed case ("Love" but "like"), and are not the icon
            // names.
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


            // The thumbs-down icon sends "smiley".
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
     * Adds a message action of type "reaction" whose value is the reaction name. App.pubNub is
     * fetched again from the application context before each call. A successful result is only
     * printed, and nothing in the UI changes here.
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
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        App.pubNub.removeMessageAction()
                .messageTimetoken(messagetimetoken)
                .actionTimetoken(actiontoken)
                .channel(channelid)
                .async((result, status) -> {
                    // A success shows nothing. runOnUiThread is needed because Toast must run on
                    // the main thread and the PubNub callback is not guaranteed to be on it.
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
     * Deletes a stored file from the channel by both name and id, and shows a toast for either
     * outcome on the main thread.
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
                    // Only failures are logged. A success needs no follow-up here.
                    if (status.isError()) {
                        status.getErrorData().getThrowable().printStackTrace();
                    }
                });
    }




    private void copyData(String messages) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(LiveRoomActivity.this.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", messages);
        if (clipboard != null && clip != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Message Copied", Toast.LENGTH_SHORT).show();
        }
    }

    private void pasteData() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(LiveRoomActivity.this.CLIPBOARD_SERVICE);
        try {
            // An empty clipboard or a clip with no items throws here. The catch logs it and leaves
            // chat_area unchanged.
            CharSequence textToPaste = clipboard.getPrimaryClip().getItemAt(0).getText();
            chat_area.setText(textToPaste);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two separate things to the event_Id channel. First it publishes a push payload
     * announcing the attachment, then it uploads the file stream with meta type "image". The
     * loading dialog is shown before either starts.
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

        // The same map instance becomes both the common payload and the FCM data, so both carry
        // identical keys.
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

        // build() merges the common and FCM parts into the single map that is published as the
        // message.
        Map payload = pushPayloadHelper.build();

        App.pubNub.publish().channel(event_Id).message(payload).async((result, status) -> {
            if (!status.isError()) {
                runOnUiThread(() -> {
                    // A successful publish clears the input box.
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
                    if (!status.isError()) {
                        runOnUiThread(() -> {

                            // Only a successful upload cancels the loading dialog.
                            loadingDialog.cancelLoading();
                        });
                    }
                });
    }

    /**
     * Opens the picker in option 0 with request code 2, which matches case 2 in onActivityResult.
     * The image is locked to a 1:1 ratio and capped at 1000 × 1000. Extras are matched by exact
     * key, including the capital Y in "aspect_ratio_Y".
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
     * Opens the picker in option 1 with request code 1. It locks a 1:1 ratio but sets no maximum
     * size.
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
        // Both cases resolve the "path" extra to a file path, open it as a stream and upload it
        // under the file's own name. Cancelled picks or a null Intent are ignored.
        switch (requestCode) {
            // picked from gallery
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String imageUri = Utils.getPathFromUri(getApplicationContext(), uri);
                    File file = null;
                    file = new File(imageUri);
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
                    File file = null;
                    file = new File(imageUri);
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
        }
    }




    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request and
     * returns false, and the answer arrives in onRequestPermissionsResult under requestCode.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(LiveRoomActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked. An empty array, which a cancelled request gives, is
        // treated as a denial. A grant starts the RTC engine before checkNewRoom runs.
        if (requestCode == 22) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // layout_button is null until the views are bound, so nothing is touched before then.
        // Pausing collapses the reaction drawer, disables all six reaction icons and points the
        // arrow left, with the drawable chosen by the theme.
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


    @Override
    protected void onResume() {
        super.onResume();
        // Everything here runs only with connectivity. Without it, a snackbar is shown instead.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            notification_set = false;
            try {
                // The engine handler is attached again on each resume, and only when both static
                // fields are set. Volume indication is every 1000 ms with a smoothing factor of 3,
                // and the local user is included. Any exception is logged so the reaction socket
                // below still starts.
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

    private void Check_and_join_user() {
        // On API 33 and above, all five permissions must be granted before joining. A permanent
        // denial opens the settings dialog. A partial denial that is not permanent does nothing.
        // Below API 33 the join goes ahead with no request.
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
                    // Continues the request without showing a rationale first.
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
     * Needs connectivity and an event_Id that passes Utils.IsNotNull. It swaps the main view for
     * the fragment container before adding the invite fragment.
     */
    private void Invitation() {
        lay_invite_to_join.setOnClickListener(view -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (Utils.IsNotNull(event_Id)) {
                    main_activity_view.setVisibility(View.GONE);
                    frameContainer.setVisibility(View.VISIBLE);
                    CheckAskeUserListOpen();
                    // Posting defers the transaction until the current click has finished.
                    // commitAllowingStateLoss does not throw if the state is already saved, but
                    // the change can then be lost.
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
        // Network changes are unregistered before super.onDestroy().
        unregisterNetworkChanges();
        super.onDestroy();
        // handler is static and outlives this activity, so the pending myRunnable is removed here.
        // The "UserReaction" socket listener is detached as well.
        handler.removeCallbacks(myRunnable);
        if (App.ioSocket != null)
            App.ioSocket.off("UserReaction");
    }

}
