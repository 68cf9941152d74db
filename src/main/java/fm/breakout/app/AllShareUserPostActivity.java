/*
 * Lets the user share an existing wall post with a caption and an optional recorded audio
 * description, then creates it, creates it in a tribe, or updates it through the REST API. Intent
 * extras supply the attachment, parent post, visibility, tribe and edit mode, and post_type turns
 * the visibility into strEventType, which each submit sends as the event ID. Recorded audio passes
 * through shared preferences: the recorder screen leaves a local path in audioPostUrl, done_Iv
 * uploads that file to S3, and the transfer listener moves the public URL into audioPost3Url and
 * audioFileUrl, which the submit calls send. Playback mutes a live room's volume while it plays
 * when a room name is stored, and onDestroy clears both audio preferences.
 */
package fm.breakout.app;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.PostTypeDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.CreateWallPostResponse;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllShareUserPostActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {

    /**
     * Retrofit proxy created in onCreate and shared by the create, tribe-create and update
     * requests.
     */
    CallApi apiService;
    /**
     * Static, so it is shared by every instance of this activity and outlives it; a new dialog is
     * assigned each time llPost_Type is tapped.
     */
    public static PostTypeDialog PostTypeDialog;
    BroadcastReceiver mNetworkReceiver;
    TextView tvPost, tvAnyOneText, tvPostType, nameTextId, uNameId, remainingCharacter, tvOtherUName;
    CircleImageView userImage;
    ImageView iv_back;
    ImageView iv_globalPost, iv_socialPost, iv_privatePost, iv_remove_audio,
            play_audio_image,
            playing_audio_image,
            verifyBadge_Image,
            verifiedAcc_ImageView,
            pauseaudioIv,
            playaudioIv
            , restart_recording,
            cancel_Iv,
            done_Iv;
    /**
     * True only when the intent carried an audio URL; onResume reads it once, shows the
     * attached-audio layout and resets it to false.
     */
    Boolean old_attached_audio = false;
    /**
     * strEventType holds the visibility ("public", "social" or "private") sent as the event ID,
     * AttachmentID and wallpostId identify the post being shared, Is_Share_edt is non-null in edit
     * mode, and audioFileUrl is the audio value the submit sends.
     */
    String strEventType = "", AttachmentID, wallpostId,
            userName,
            wallType = "", Is_Share_edt = "",
            tribeId,
            isVerified,
            audioFileUrl, audiodescUrl;
    EditText descriptionid;
    LinearLayout recordaudioll, recordplayll, yesnoll, llPost_Type, llAudio, llmain_attachaudio, ll_removeaudio, audiopausellid;
    /**
     * At most one MediaPlayer is held; playAudio releases any previous one, and pause, back, done
     * and onDestroy release it and set it to null.
     */
    MediaPlayer player = null;
    String playfile = null;
    /**
     * Empty when no live room name is stored; every playback path tests it before changing the
     * room's volume or speaker.
     */
    String roomName = "";
    /**
     * Built in onCreate from Cognito credentials; transferUtility wraps it, so uploadaudioTos3
     * only works after onCreate has run.
     */
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    LoadingDialog loadingDialog;
    /**
     * 0 until onCreate calls post_type, which it does on every path with 1, 2 or 3; the value is
     * handed to the visibility dialog to mark the current choice.
     */
    Integer post_type_default = 0;
    /**
     * Reloaded from ProfanityList on each tap of tvPost, and cleared after a match is found.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    CoordinatorLayout mainLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the theme supplies no action bar, so this screen needs a theme
        // that has one.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_all_share_user_post);

        apiService = ApiClient.getClient().create(CallApi.class);

        // A non-empty room name means a live room is active; playback code uses it to lower and
        // restore the room's volume.
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        loadingDialog = new LoadingDialog(AllShareUserPostActivity.this);

        // The receiver is given this activity as its listener; it is registered here and
        // unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(AllShareUserPostActivity.this);
        registerNetworkBroadcastForNougat();

        // All extras are read before initView, because initView checks tribeId to decide whether
        // the visibility picker is shown.
        AttachmentID = getIntent().getStringExtra("attachmentId");
        wallpostId = getIntent().getStringExtra("wallpostId");

        userName = getIntent().getStringExtra("userName");
        wallType = getIntent().getStringExtra("wallType");
        Is_Share_edt = getIntent().getStringExtra("Is_share_edit");
        tribeId = getIntent().getStringExtra("tribeID");

        // Must run before post_type, which changes the icons and labels that initView looks up.
        initView();

        // Maps the wallType extra to a visibility code: "social" gives post_type(2) and
        // strEventType "social"; a null or unknown value such as "tribe" falls back to 1,
        // "public".
        if (wallType != null) {
            switch (wallType) {
                case "public":
                    post_type(1);
                    break;
                case "social":
                    post_type(2);
                    break;
                case "private":
                    post_type(3);
                    break;
                default:
                    post_type(1);
                    break;
            }
        } else {
            post_type(1);
        }

        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID,
                Regions.US_EAST_2
        );

        // Create an S3 client
        s3Client = new AmazonS3Client(credentialsProvider);

        // The client uses the same region as the Cognito identity pool above.
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        // Uploads made through this utility run in the background and report back to the listener
        // set in audiotransferObserverListener.
        transferUtility = new TransferUtility(s3Client, getApplicationContext());

    }

    /**
     * Looks up every view, wires the clicks to onClick and fills the header from stored profile
     * preferences and the intent. It also seeds the audio preferences when the shared post already
     * has audio.
     */
    private void initView() {

        mainLayout = findViewById(R.id.mainLayout);
        userImage = findViewById(R.id.userImage);
        tvPost = findViewById(R.id.tvPost);
        llPost_Type = findViewById(R.id.llPost_Type);
        llmain_attachaudio = findViewById(R.id.llmain_attachaudio);
        llAudio = findViewById(R.id.llAudio);
        audiopausellid = findViewById(R.id.audiopausellid);
        descriptionid = findViewById(R.id.descriptionid);
        nameTextId = findViewById(R.id.nameTextId);
        uNameId = findViewById(R.id.uNameId);
        tvOtherUName = findViewById(R.id.tvUName);
        remainingCharacter = findViewById(R.id.remainingCharacter);
        recordaudioll = findViewById(R.id.recordDescription);
        recordplayll = findViewById(R.id.recordplayll);
        yesnoll = findViewById(R.id.yesnoll);
        tvPostType = findViewById(R.id.tvPostType);
        tvAnyOneText = findViewById(R.id.tvAnyOneText);
        iv_globalPost = findViewById(R.id.iv_globalPost);
        iv_socialPost = findViewById(R.id.iv_socialPost);
        iv_privatePost = findViewById(R.id.iv_privatePost);
        play_audio_image = findViewById(R.id.play_audio_image);
        playing_audio_image = findViewById(R.id.playingaudioIv);
        ll_removeaudio = findViewById(R.id.ll_removeaudio);
        iv_remove_audio = findViewById(R.id.iv_remove_audio);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);
        iv_back = findViewById(R.id.iv_back);
        // pauseaudioIv and playing_audio_image look up the same id, playingaudioIv, so both fields
        // refer to one view.
        pauseaudioIv = findViewById(R.id.playingaudioIv);
        playaudioIv = findViewById(R.id.playaudioIv);
        cancel_Iv = findViewById(R.id.cancel_Iv);
        done_Iv = findViewById(R.id.done_Iv);
        restart_recording = findViewById(R.id.restart_recording);

        // Tribe posts hide the visibility row, so the visibility set from wallType in onCreate
        // cannot be changed for them.
        if (tribeId != null) {
            llPost_Type.setVisibility(View.GONE);
        } else {
            llPost_Type.setVisibility(View.VISIBLE);
        }
        tvPost.setOnClickListener(this);
        llPost_Type.setOnClickListener(this);
        iv_remove_audio.setOnClickListener(this);
        play_audio_image.setOnClickListener(this);
        playing_audio_image.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        recordaudioll.setOnClickListener(this);
        recordplayll.setOnClickListener(this);
        playaudioIv.setOnClickListener(this);
        restart_recording.setOnClickListener(this);
        done_Iv.setOnClickListener(this);
        cancel_Iv.setOnClickListener(this);

        Profile_size_corner.User_Profile_corner_size_10(AllShareUserPostActivity.this,
                Utils.getStringPref(AllShareUserPostActivity.this, Utils.profilePicture), userImage);


        // Prefills the caption from the wallpostText extra; with no extra the field gets null,
        // which shows as empty.
        descriptionid.setText(getIntent().getStringExtra("wallpostText"));
        audiodescUrl = getIntent().getStringExtra("audioUrl");


        // The verified tick shows only when the stored flag equals "1", compared
        // case-insensitively.
        if (Utils.getStringPref(getApplicationContext(), Utils.Isverified).equalsIgnoreCase("1")) {
            verifiedAcc_ImageView.setVisibility(View.VISIBLE);
        } else {
            verifiedAcc_ImageView.setVisibility(View.GONE);
        }
        // Audio already attached to the shared post
        if (audiodescUrl == null || audiodescUrl.equals("")) {
            llAudio.setVisibility(View.GONE);
        } else {
            // Stores the existing URL under both keys: playAudio reads audioPost3Url first, and
            // onResume uses old_attached_audio to show the attached-audio layout on the first
            // resume.
            Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, audiodescUrl);
            Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, audiodescUrl);
            old_attached_audio = true;
        }


        if (Utils.getStringPref(getApplicationContext(), Utils.IsVerifiedBadge) != null) {
            // The badge key is built from the stored badge name with spaces turned to underscores
            // and lowercased, so "Gold Star" becomes "gold_star".
            App.myBadge(AllShareUserPostActivity.this, verifyBadge_Image, (Utils.getStringPref(getApplicationContext(), Utils.IsVerifiedBadge)).replace(" ", "_").toLowerCase());
        } else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }

        if (Utils.getStringPref(getApplicationContext(), Utils.firstName) != null) {
            // When only lastName is missing, string concatenation writes "null" after the first
            // name.
            nameTextId.setText(Utils.getStringPref(getApplicationContext(), Utils.firstName) + " " + Utils.getStringPref(getApplicationContext(), Utils.lastName));
        }

        if (Utils.getStringPref(getApplicationContext(), Utils.userName) != null) {
            uNameId.setText("@" + Utils.getStringPref(getApplicationContext(), Utils.userName));
        }

        // Without a userName extra the label still reads with an empty name after the @ sign.
        if (userName != null) {
            tvOtherUName.setText("You are sharing @" + userName + "'s  post");
        } else {
            tvOtherUName.setText("You are sharing @'s  post");
        }

        // Adds mention autocompletion to the caption field; the false flag is passed through as
        // given.
        App.setupMentionsAutocomplete(AllShareUserPostActivity.this, descriptionid, false);

    }

    /**
     * Calls super first, which finishes the activity; cleanup only runs when audio is playing at
     * that moment. It restores the play icons, restores the live room's speakerphone setting,
     * clears both audio preferences and releases the player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (player != null && player.isPlaying()) {

            play_audio_image.setVisibility(View.VISIBLE);
            audiopausellid.setVisibility(View.VISIBLE);
            iv_remove_audio.setVisibility(View.VISIBLE);
            playing_audio_image.setVisibility(View.GONE);

            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(getApplicationContext(), App.room_isSpeakerphone);
            }

            Utils.setStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl, "");
            Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");

            player.release();
            player = null;

        }


    }

    /**
     * Picks one of three audio layouts on each resume, including the return from the recorder
     * screen. Pre-attached audio wins once, then a local recording waiting in audioPostUrl shows
     * the preview with done and cancel, and otherwise the record button shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // One-shot: the flag is reset here, so later resumes fall through to the preference checks
        // below.
        if (old_attached_audio) {
            old_attached_audio = false;
            llAudio.setVisibility(View.VISIBLE);
            playaudioIv.setVisibility(View.VISIBLE);
            pauseaudioIv.setVisibility(View.GONE);
            recordplayll.setVisibility(View.GONE);
            tvPost.setVisibility(View.VISIBLE);
            recordaudioll.setVisibility(View.GONE);
        } else if (!(Utils.getStringPref(getApplicationContext(), Utils.audioPostUrl).equalsIgnoreCase(""))) {
            recordaudioll.setVisibility(View.GONE);
            recordplayll.setVisibility(View.VISIBLE);
            yesnoll.setVisibility(View.VISIBLE);
            // Re-enables the done and cancel buttons for the new recording.
            done_Iv.setClickable(true);
            cancel_Iv.setClickable(true);
        } else {
            recordaudioll.setVisibility(View.VISIBLE);
            recordplayll.setVisibility(View.GONE);
            yesnoll.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
        }
    }

    //create WallPost API
    public void createWallPost(final String storyhookaudios3Url, final String type, final String attachmentId, String userWallPostId) {

        // Sends a new shared post with the trimmed caption, the current strEventType as event ID,
        // the stored user ID and the given audio URL, type and attachment. Each response branch
        // and onFailure hides the loading dialog shown below.
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        String description = descriptionid.getText().toString().trim();
        String eventID = strEventType;
        // A share never sends a parent wall ID; the shared post travels as attachmentId instead.
        String parentWallId = "";

        loadingDialog.showLoadingDialog();

        apiService.setWallPost(ApiClient.API_ENV,
                accessToken,
                storyhookaudios3Url,
                description,
                eventID,
                Utils.getStringPref(AllShareUserPostActivity.this, Utils.userId),
                type,
                attachmentId,
                parentWallId,
                userWallPostId
        ).enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateWallPostResponse> call, @NonNull Response<CreateWallPostResponse> response) {
                // A 500 response is checked before isSuccessful and shows the generic server
                // message instead of parsing a body.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(AllShareUserPostActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    CreateWallPostResponse createWallPostResponse = response.body();
                    // Only status 1 counts as posted; a successful HTTP reply with another status
                    // just hides the loader and keeps the screen open.
                    if (createWallPostResponse != null && createWallPostResponse.getStatus() == 1) {
                        // Clears tribeId, so a later tap in this instance no longer routes to the
                        // tribe endpoint.
                        tribeId = null;

                        Toast.makeText(getApplicationContext(), "Post successful..", Toast.LENGTH_SHORT).show();
                        Utils.setStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl, "");
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");

                        // Clears the cached feed keys and sets refreshData to "refresh" before
                        // finishing; the tribe path removes refreshData instead.
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_FEED);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_ACTIVITY);
                        Utils.setStringPref(AllShareUserPostActivity.this, Utils.refreshData, "refresh");
                        finish();
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // The error body must be JSON; a parse failure or missing key lands in the
                        // catch below and only prints the stack trace.
                        String error = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        // Only error_code 400 is handled. With a token_error key, an invalid token
                        // logs the user out and a deleted attachment clears the caches and closes;
                        // without it, the errors object's title and post fields fill a dialog.
                        if (jsonObject.getLong("error_code") == 400) {
                            if (jsonObject.has("token_error")) {
                                String token_error = jsonObject.getString("token_error");

                                if (token_error.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(AllShareUserPostActivity.this);
                                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                } else if (token_error.equals("Attach post is deleted")) {
                                    Utils.setStringPref(AllShareUserPostActivity.this, Utils.refreshData, "refresh");
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_FEED);
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_ACTIVITY);
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE);
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                                    finish();
                                }
                            } else {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("errors");

                                final Dialog dialog1 = new Dialog(AllShareUserPostActivity.this);
                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // The dialog cannot be dismissed by back or outside touch, and its
                                // cancel button is hidden, so OK, which closes the screen, is the
                                // only way out.
                                dialog1.setCancelable(false);
                                dialog1.setContentView(R.layout.dialog_comman_aleart);
                                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                TextView title = dialog1.findViewById(R.id.tv_title);
                                TextView message = dialog1.findViewById(R.id.tv_message);
                                TextView tv_ok = dialog1.findViewById(R.id.tv_ok);
                                TextView tv_cancel = dialog1.findViewById(R.id.tv_cancel);
                                tv_cancel.setVisibility(View.GONE);

                                title.setText(jsonObject1.getString("title"));
                                message.setText(jsonObject1.getString("post"));

                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });

                                tv_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Finishes the activity before dismissing the dialog; both
                                        // run in the same click.
                                        finish();
                                        dialog1.dismiss();
                                    }
                                });

                                dialog1.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateWallPostResponse> call, @NonNull Throwable t) {
                // Network failures only cancel the call and hide the loader, with no message to
                // the user.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    //create tribe WallPost API
    public void createWallPostTribe(final String storyhookaudios3Url, final String type, final String attachmentId, String userWallPostId, String pageId) {

        // Same request as createWallPost plus pageId, the tribe ID, sent to the tribe endpoint.
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        String description = descriptionid.getText().toString().trim();
        String eventID = strEventType;
        // The parent wall ID stays empty here as well.
        String parentWallId = "";


        loadingDialog.showLoadingDialog();

        apiService.setTribeWallPost(ApiClient.API_ENV,
                accessToken,
                storyhookaudios3Url,
                description,
                eventID,
                Utils.getStringPref(AllShareUserPostActivity.this, Utils.userId),
                type,
                attachmentId,
                parentWallId,
                userWallPostId,
                pageId
        ).enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateWallPostResponse> call, @NonNull Response<CreateWallPostResponse> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(AllShareUserPostActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();

                    CreateWallPostResponse createWallPostResponse = response.body();
                    if (createWallPostResponse != null && createWallPostResponse.getStatus() == 1) {

                        Toast.makeText(getApplicationContext(), "Post successful..", Toast.LENGTH_SHORT).show();
                        // Clears tribeId on success, as the non-tribe path does.
                        tribeId = null;
                        Utils.setStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl, "");
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");

                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_FEED);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_ACTIVITY);
                        // Unlike the other success paths, this removes refreshData instead of
                        // setting it to "refresh".
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.refreshData);
                        finish();
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();

                        String error = "" + response.errorBody().string();

                        JSONObject jsonObject = new JSONObject(error);
                        // Expects an errors object and reads only its first key, so the order of
                        // keys decides which message wins. For example
                        // {"errors":{"token_error":"Invalid Access token"}} logs out, and
                        // {"errors":{"post":"Attach post is deleted"}} clears the caches, closes
                        // the screen and toasts the message.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("errors");

                        JSONArray keyArray = jsonObject1.names();

                        // An empty errors object shows nothing, and a body without errors throws
                        // into the catch.
                        if (keyArray.length() > 0) {
                            String vKey = keyArray.getString(0);
                            String msg = jsonObject1.getString(vKey);

                            if (vKey.equals("token_error")) {
                                // A token_error other than "Invalid Access token" is neither shown
                                // nor acted on.
                                if (msg.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(AllShareUserPostActivity.this);
                                }
                            } else {
                                if (msg.equalsIgnoreCase("Attach post is deleted")) {
                                    Utils.setStringPref(AllShareUserPostActivity.this, Utils.refreshData, "refresh");
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_FEED);
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_ACTIVITY);
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE);
                                    Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                                    finish();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateWallPostResponse> call, @NonNull Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    //update WallPost Own
    private void updateWallPost(String storyhookaudios3Url, String type, final String reportWallId, final String userWallPostId) {
        // Edits an existing share: reportWallId carries the attachment and userWallPostId the
        // user's own post. The title and tribe ID are always sent blank.
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        String description = descriptionid.getText().toString().trim();
        String tribe_id = "";
        String eventID = strEventType;
        String title = "";

        apiService.updateWallPost(ApiClient.API_ENV,
                accessToken,
                storyhookaudios3Url,
                title,
                description,
                eventID,
                Utils.getStringPref(AllShareUserPostActivity.this, Utils.userId),
                type,
                reportWallId,
                userWallPostId,
                tribe_id
        ).enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateWallPostResponse> call, @NonNull Response<CreateWallPostResponse> response) {
                // The loader is hidden first, so every response branch leaves it closed.
                loadingDialog.cancelLoading();
                if (response.isSuccessful()) {
                    CreateWallPostResponse createWallPostResponse = response.body();
                    // On status 1 it clears the audio preferences and feed caches, sets
                    // refreshData and finishes; any other status leaves the screen as it is.
                    if (createWallPostResponse != null && createWallPostResponse.getStatus() == 1) {
                        Utils.setStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl, "");
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");

                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_FEED);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_ACTIVITY);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE);
                        Utils.removeStringPref(AllShareUserPostActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                        Utils.setStringPref(AllShareUserPostActivity.this, Utils.refreshData, "refresh");
                        finish();
                    }
                } else {
                    try {
                        String error = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        // getString throws when token_error is absent, which the catch absorbs;
                        // only an invalid token has an effect here.
                        if (jsonObject.getLong("error_code") == 400) {
                            String token_error = jsonObject.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(AllShareUserPostActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateWallPostResponse> call, @NonNull Throwable t) {
                // The cancel and hide steps are wrapped so an exception from either is printed
                // instead of thrown.
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //setting Post_type_style
    public void post_type(Integer type) {
        // Maps 1, 2 and 3 to strEventType "public", "social" and "private" and shows the matching
        // icon and labels; any other value changes nothing, so the earlier choice stays.
        if (type == 1) {
            post_type_default = 1;
            strEventType = "public";
            iv_globalPost.setVisibility(View.VISIBLE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Anyone on breakout");
            tvPostType.setText("Global post");
        } else if (type == 2) {
            post_type_default = 2;
            strEventType = "social";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.VISIBLE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Your followers on Breakout");
            tvPostType.setText("Social post");
        } else if (type == 3) {
            post_type_default = 3;
            strEventType = "private";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.VISIBLE);
            tvAnyOneText.setText("Only me");
            tvPostType.setText("Private post");
        }
    }

    //OnClick
    @Override
    public void onClick(View v) {
        // Routes the clicks registered in initView; ids not listed fall through and do nothing.
        switch (v.getId()) {

            case R.id.iv_back:
                // Goes through onBackPressed so a playing clip is stopped and the audio
                // preferences are cleared.
                onBackPressed();
                break;

            case R.id.llPost_Type:
                // Offline taps do nothing; the dialog receives the original wallType and then the
                // current selection.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        Bundle ldata = new Bundle();
                        ldata.putString("wallType", wallType);
                        PostTypeDialog = new PostTypeDialog(1, false, "Share", "false");
                        PostTypeDialog.setArguments(ldata);
                        PostTypeDialog.show(getSupportFragmentManager(), "Ask");
                        PostTypeDialog.post_type_default(true, post_type_default);
                    } catch (IllegalStateException ignored) {
                        ignored.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.play_audio_image:
                playAudio();
                break;  //Play

            // This id is the playing waveform view, so tapping it stops playback.
            case R.id.playingaudioIv:
                pauseAudio();
                Toast.makeText(getApplicationContext(), "Audio stopped..", Toast.LENGTH_SHORT).show();
                break; //Pause

            case R.id.tvPost:
                if (Utils.isInternetAvailable(getApplicationContext())) {

                    // Disables the post button for 4000 ms to absorb double taps; the timer
                    // re-enables it whatever the request outcome.
                    tvPost.setEnabled(false);

                    new Handler().postDelayed(() -> tvPost.setEnabled(true), 4000);

                    // Profanity check: the caption is split on runs of whitespace and each word is
                    // compared case-insensitively with each list entry. For "Hello there friend"
                    // the words are Hello, there and friend, and one exact match sets value to 1;
                    // a word with punctuation attached, such as "friend,", is compared whole.
                    profanityListsName = new ProfanityList().getProfanityListAll();

                    List<String> myList = new ArrayList<String>(Arrays.asList(descriptionid.getText().toString().split("\\s+")));
                    int value = 0;
                    if (!descriptionid.getText().toString().trim().equals("")) {
                        for (int j = 0; j < profanityListsName.size(); j++) {
                            for (int z = 0; z < myList.size(); z++) {
                                if (profanityListsName.get(j).equalsIgnoreCase(myList.get(z))) {
                                    value = 1;
                                }
                            }
                        }
                    }
                    // Checks run in order: missing visibility, then profanity, then empty caption;
                    // only text that passes all three is sent.
                    if (strEventType.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Select Event Type", Toast.LENGTH_SHORT).show();
                    } else if (value == 1) {
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Description", Toast.LENGTH_SHORT).show();
                        myList.clear();
                        profanityListsName.clear();
                    } else if (descriptionid.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Description", Toast.LENGTH_SHORT).show();
                    } else {

                        // Sets the tribe refresh flag before the request is sent, so it is set
                        // even if the request then fails.
                        Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);

                        // Routing: with no AttachmentID nothing is sent. In edit mode the update
                        // uses type "1" for the upEvent flag and "2" otherwise. A new share with
                        // upEvent sends AttachmentID as the attachment, otherwise wallpostId. A
                        // non-null tribeId picks the tribe endpoint; for example flag "post" with
                        // tribeId "7" calls createWallPostTribe(audio, "2", wallpostId, "", "7").
                        if (AttachmentID != null) {
                            if (Is_Share_edt != null) {
                                // Requires the flag extra whenever AttachmentID is set, since
                                // equals is called on the returned value.
                                if (getIntent().getStringExtra("flag").equals("upEvent")) {
                                    updateWallPost(audioFileUrl, "1", AttachmentID, wallpostId);
                                } else {
                                    updateWallPost(audioFileUrl, "2", AttachmentID, wallpostId);
                                }
                            } else {
                                if (getIntent().getStringExtra("flag").equals("upEvent")) {
                                    if (tribeId != null) {
                                        createWallPostTribe(audioFileUrl, "1", AttachmentID, "", tribeId);
                                    } else {
                                        createWallPost(audioFileUrl, "1", AttachmentID, "");
                                    }
                                } else {
                                    if (tribeId != null) {
                                        createWallPostTribe(audioFileUrl, "2", wallpostId, "", tribeId);
                                    } else {
                                        createWallPost(audioFileUrl, "2", wallpostId, "");
                                    }
                                }
                            }
                        }

                    }

                }
                break;

            case R.id.iv_remove_audio:
                // Removing audio clears both preferences and audioFileUrl, so the next submit
                // sends an empty audio value.
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                recordaudioll.setVisibility(View.VISIBLE);
                llAudio.setVisibility(View.GONE);
                audioFileUrl = "";
                break;

            case R.id.recordDescription:
                startRecording();
                break;

            case R.id.done_Iv:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    llAudio.setVisibility(View.VISIBLE);
                    // Takes the local recording path, releases any preview player so the file is
                    // no longer held, then uploads it; an empty path only asks the user to record.
                    audiodescUrl = Utils.getStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl);
                    if (audiodescUrl != null) {
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        if (!audiodescUrl.equalsIgnoreCase("")) {
                            uploadaudioTos3(audiodescUrl);
                        } else {
                            Toast.makeText(getApplicationContext(), "Record WallPost Audio", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break; //Save

            case R.id.cancel_Iv:
                // Discards the local recording and returns to the record button without uploading.
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                audioFileUrl = "";
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                break;   // cancel


        }
    }

    //Play
    public void playAudio() {

        // Prefers the uploaded URL in audioPost3Url and falls back to the local path in
        // audioPostUrl. Before upload only the local path is set; after upload the S3 URL is set
        // and the local key is cleared.
        audiodescUrl = Utils.getStringPref(getApplicationContext(), Utils.audioPost3Url);
        if (audiodescUrl.equalsIgnoreCase("")) {
            audiodescUrl = Utils.getStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl);
        }
        if (!audiodescUrl.equalsIgnoreCase("")) {


            playfile = audiodescUrl;
            if (playfile != null) {
                // Playing also sets audioFileUrl, the value the next submit sends, to the source
                // being played.
                audioFileUrl = playfile;
            }
            // Releases any earlier player before creating a fresh one, so playback always starts
            // from the beginning.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            try {


                if (!audioFileUrl.equalsIgnoreCase("")) {

                    play_audio_image.setVisibility(View.GONE);
                    playing_audio_image.setVisibility(View.VISIBLE);
                    iv_remove_audio.setVisibility(View.GONE);
                    // The waveform animation matches the current theme.
                    if (App.ThemeCheck(AllShareUserPostActivity.this)) {
                        Glide.with(AllShareUserPostActivity.this)
                                .load(R.drawable.dark_audio_wave)
                                .into(playing_audio_image);
                    } else {
                        Glide.with(AllShareUserPostActivity.this)
                                .load(R.drawable.light_audio_wave)
                                .into(playing_audio_image);
                    }

                    player.setDataSource(audioFileUrl);
                    // Mutes the live room's engine volume while this clip plays.
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                    }
                    // prepare() is the synchronous variant, so it returns only once the source,
                    // local or remote, is ready.
                    player.prepare();
                    loadingDialog.cancelLoading();
                    // On completion the player is stopped but kept; it is released on the next
                    // play, pause, done, back or onDestroy. The room volume is restored here.
                    player.setOnCompletionListener(mp -> {
                        player.stop();
                        play_audio_image.setVisibility(View.VISIBLE);
                        audiopausellid.setVisibility(View.VISIBLE);
                        iv_remove_audio.setVisibility(View.VISIBLE);
                        playing_audio_image.setVisibility(View.GONE);
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                        }
                    });

                    player.start();
                } else {
                    Toast.makeText(getApplicationContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Record an audio description", Toast.LENGTH_SHORT).show();
        }
    }

    //Pause
    public void pauseAudio() {
        // Restores the idle icons and room volume, then releases the player; the next play starts
        // from the beginning, not where it stopped.
        play_audio_image.setVisibility(View.VISIBLE);
        audiopausellid.setVisibility(View.VISIBLE);
        iv_remove_audio.setVisibility(View.VISIBLE);
        playing_audio_image.setVisibility(View.GONE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        player.release();
        player = null;
    }


    /**
     * Opens the recorder screen only after the permission check below grants everything.
     */
    public void startRecording() {

        requestStoragePermission();

    }

    /**
     * Requests microphone, media and phone-state permissions, then opens the recorder screen only
     * if all are granted. Nothing happens while offline.
     */
    private void requestStoragePermission() {
        try {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                // From Android 13 the READ_MEDIA_* permissions replace the external storage ones
                // requested on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    Dexter.withContext(AllShareUserPostActivity.this)
                            .withPermissions(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.READ_PHONE_STATE
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {

                                    // Grant and permanent denial are checked separately, so a
                                    // partial grant with one permanent denial shows the settings
                                    // dialog without opening the recorder.
                                    if (report.areAllPermissionsGranted()) {

                                        Intent intent = new Intent(AllShareUserPostActivity.this, ProfileWallAudioRecordingActivity.class);
                                        startActivity(intent);
                                    }

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        Utils.showSettingsDialog(AllShareUserPostActivity.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues the request straight away without showing a
                                    // rationale first.
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread()
                            .check();
                } else {

                    Dexter.withContext(AllShareUserPostActivity.this)
                            .withPermissions(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {

                                    if (report.areAllPermissionsGranted()) {

                                        Intent intent = new Intent(AllShareUserPostActivity.this, ProfileWallAudioRecordingActivity.class);
                                        startActivity(intent);
                                    }

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        Utils.showSettingsDialog(AllShareUserPostActivity.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread()
                            .check();


                }
            }
        } catch (Exception e) {
            // Any exception while building or running the request only shows a short toast.
            Toast.makeText(getApplicationContext(), "Permission issue ", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Uploads the local recording to S3 as public-read audio and records its final URL before the
     * transfer finishes; completion is handled in audiotransferObserverListener.
     */
    public void uploadaudioTos3(String filePath) {

        loadingDialog.showLoadingDialog();
        File audioFile = new File(filePath);
        // The object key comes from the last path segment: for path "/sdcard/rec/a1.m4a" and user
        // ID "42" the key is "UsrWallActivityAudio/42_a1.m4a", and the URL is awsS3StoryFullURL
        // followed by that key.
        String storaynamesplit[] = filePath.split("/");
        String userId = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String storyaudios3Url = ApiClient.awsS3StoryFullURL + "UsrWallActivityAudio/" + userId + "_" + storaynamesplit[storaynamesplit.length - 1];

        ObjectMetadata objectMetadata = new ObjectMetadata();
        // The content type is set to audio/mp4 for the uploaded object.
        objectMetadata.setContentType("audio/mp4");

        // Public read access is granted, so the URL stored below can be streamed by MediaPlayer
        // without credentials.
        TransferObserver transferObserver = transferUtility.upload(
                ApiClient.awsS3Bucket,   //aws bucket name
                "UsrWallActivityAudio/" + userId + "_" + storaynamesplit[storaynamesplit.length - 1],   //object key: audio dir with user id and original file name
                audioFile,   // audio file to upload
                objectMetadata,
                CannedAccessControlList.PublicRead  // public read access
        );
        // The storyhook preferences are written as soon as the upload starts, not when it
        // completes.
        Utils.setStringPref(getApplicationContext(), Utils.storyhookaudios3Url, storyaudios3Url);
        Utils.setStringPref(getApplicationContext(), Utils.storyhookaudio, "");
        audiodescUrl = "";
        // The post button is shown again right away, before the transfer finishes.
        tvPost.setVisibility(View.VISIBLE);
        audiotransferObserverListener(transferObserver, storyaudios3Url, filePath);
    }

    /**
     * Attaches the listener that finishes an upload: on COMPLETED it clears the local recordings,
     * stores vlink as the playable URL and shows the attached-audio row; on error it hides the
     * loader. localPath is not read.
     */
    public void audiotransferObserverListener(TransferObserver transferObserver, String vlink, String localPath) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                // Only the COMPLETED state is acted on; failures arrive through onError below.
                if (TransferState.COMPLETED == state) {
                    try {
                        // Clear locally recorded files once uploaded
                        File mDownload = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord");

                        // Deletes every file in the recording folder under the public Downloads
                        // directory, not only the file just uploaded.
                        if (mDownload.isDirectory()) {
                            String[] children = mDownload.list();
                            if (children != null) {
                                for (String value : children) {
                                    new File(mDownload, value).delete();
                                }
                            }
                        }

                        // Swaps the preferences: the S3 URL goes into audioPost3Url and the local
                        // path key is cleared, so playAudio streams the uploaded copy.
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, vlink);
                        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                        audiodescUrl = "";
                        tvPost.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Audio uploaded..", Toast.LENGTH_SHORT).show();
                        loadingDialog.cancelLoading();
                        llAudio.setVisibility(View.VISIBLE);
                        playing_audio_image.setVisibility(View.GONE);
                        yesnoll.setVisibility(View.GONE);
                        // Re-reads the preference just written, so audioFileUrl ends up as vlink
                        // and the next submit sends the S3 URL.
                        audiodescUrl = Utils.getStringPref(getApplicationContext(), Utils.audioPost3Url);
                        if (audiodescUrl.equalsIgnoreCase("")) {
                            audiodescUrl = Utils.getStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl);
                        }
                        if (!audiodescUrl.equalsIgnoreCase("")) {
                            playfile = audiodescUrl;

                            if (playfile != null) {
                                audioFileUrl = playfile;
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                try {
                    long progress = bytesCurrent / bytesTotal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                // Hides the loader and reports the failure; the audio preferences stay as they
                // were before the upload.
                loadingDialog.cancelLoading();
                Toast.makeText(getApplicationContext(), "Audio upload failed", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //Network Check
    private void registerNetworkBroadcastForNougat() {
        // Registered at runtime, because manifest-declared receivers no longer get
        // CONNECTIVITY_ACTION from Android 7.0 on.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //Network Check
    protected void unregisterNetworkChanges() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both audio preferences, unregisters the network receiver and releases the player,
        // restoring the room volume first only if the clip is still playing.
        Utils.setStringPref(AllShareUserPostActivity.this, Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        unregisterNetworkChanges();
        if (player != null) {
            if (player.isPlaying() && !roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    //Network Check
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection shows the snackbar; regaining it does not hide one already shown.
        if (!isConnected) {
            showSnack();
        }
    }

    //Network Check
    private void showSnack() {
        // The snackbar stays until dismissed; "try again" dismisses it when the network is back,
        // otherwise it shows another one.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

}
