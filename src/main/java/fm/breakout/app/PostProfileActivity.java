/*
 * Composes a wall post from a text description, an optional recorded audio clip and at most one
 * attachment (an image, a video or a room), then sends it through the wall post API. Audio is
 * recorded by another screen and then uploaded to S3; its local path and public URL travel between
 * screens in shared preferences under audioPostUrl and audioPost3Url. Images and videos go to the
 * cloud media service through Retrofit, and the upload callback then calls createWallPost with the
 * returned media URL. The static strCheckImage, together with imagePath, videoPathToSend and
 * eventID, records which attachment is active, and the attachment buttons check it before opening
 * a picker. A post with status 1 clears this shared state, marks the feed for refresh and closes
 * the screen.
 */
package fm.breakout.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.cloudemodel.ServerResponse;
import fm.breakout.app.cloudepojo.Root;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.MyRoomDialog;
import fm.breakout.app.dialogs.PostTypeDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.CreateWallPostResponse;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.CustomVideo;
import fm.breakout.app.restapi.FilePath;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every click on this screen goes through the onClick switch, and connectivity changes come in
 * through onNetworkConnectionChanged. The public event_choose and post_type methods, with the
 * static getInstance, let code holding the live screen push in a chosen room or post type.
 */
public class PostProfileActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {

    /**
     * Request codes for ImagePickerActivity, matched in onActivityResult.
     */
    protected static final int GALLERY_PICTURE = 100;
    protected static final int CAMERA_REQUEST = 200;
    /**
     * Set at the end of onCreate. onDestroy clears it only while it still points at the screen
     * being destroyed, so tearing down an older screen does not erase the reference a newer one
     * has set.
     */
    private static PostProfileActivity instance;
    MediaPlayer player = null;
    CallApi apiService;
    CallApi cloudService;
    TextView name_text, userName_id, postbtn, tvPostType, tvAnyOneText;
    LoadingDialog loadingDialog;
    CircleImageView userImage;
    ImageView iv_back, iv_globalPost, iv_socialPost,
            iv_privatePost, playingaudioIv, playaudioIv, delete_Iv, done_Iv, cancel_Iv, restart_recording, btn_myrooms,
            btn_recordedRoom, iv_imageFile, iv_videoFile, ivRooType, iv_public, iv_social, iv_private, ivLoadImage, ivLoadVideo,
            verifyBadge_Image, delete_attachment_video, verifiedAcc_ImageView, brand_LogoIv;
    FrameLayout audioGif_post, group_attached_room, group_attached_Image, group_attached_video;
    LinearLayout recordaudioll, playrecordll, postdata, recordplayll, yesnoll, llPost_Type, bradedViewll, bottom_open, bottom_social, bottom_close;
    TextView attached_room, tv_close, tv_open, tv_social;
    CoordinatorLayout mainLayout;
    BroadcastReceiver mNetworkReceiver;
    EditText descriptionid;
    CustomVideo attached_video;
    ImageView attached_Image;
    String imagePath;
    public static MyRoomDialog MyRoomDialog;
    public static PostTypeDialog PostTypeDialog;
    TextView tv_date, tv_time, tv_brandName, tv_roomgls, groupnameid, remainingCharacter, roomlineartext;
    /**
     * onResume consumes this flag: when it is true, onResume resets it to false and rebuilds the
     * record and review rows from the audioPostUrl preference.
     */
    public static Boolean newAudio = false;
    /**
     * S3URL holds the public URL of an S3 media upload in flight, and s3ThumbnailURL the URL of
     * its thumbnail. audioPassService keeps the audio URL once its upload completes. audioFileUrl
     * is copied from preferences at post time so the later upload callbacks can pass it to
     * createWallPost.
     */
    String S3URL, audioPassService, audioFileUrl, audiodescUrl, videoPathToSend, permissiondata, newFolder_video, s3ThumbnailURL, thumbnailFile;
    String flag_CAM_GAL = "";
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    /**
     * Attachment gate shared by all instances because it is static. The room buttons accept "" or
     * "event" and the image and video buttons accept "" or "image". Picking any image or video
     * sets "image", and back, deleting an attachment or a successful post set it back to "".
     */
    public static String strCheckImage = "";
    /**
     * Last value passed to post_type (1, 2 or 3), handed to PostTypeDialog so it can preselect the
     * current type.
     */
    Integer post_type_default = 0;
    ImageButton delete_attachment_event;
    ImageButton delete_attachment_image;
    private ProgressDialog pDialog;
    Activity mCtx = this;
    /**
     * Reloaded from ProfanityList on every post tap and cleared after a rejected description, so
     * it never carries words over between taps.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();

    /**
     * Static copies of the chosen room, written by event_choose. Only eventID is read here. It is
     * nulled when an image or video is picked, when the room card is deleted, right after a room
     * post is sent, and in onDestroy.
     */
    static String date, time, eventName, eventWalllTypes, eventID;
    File myNewFolder_video;

    public static PostProfileActivity getInstance() {
        return instance;
    }
    /**
     * Visibility sent to the API as postType: "public", "social" or "private". An empty value
     * blocks posting, but onCreate calls post_type(1), so it starts as "public".
     */
    String strEventType = "";

    String playfile = null;
    /**
     * Name of the live room, read from preferences. When it is non-empty, audio preview calls into
     * LiveRoomActivity to mute the room and restore its volume and speaker afterwards.
     */
    String roomName = "";

    /**
     * initUI must run before any listener is attached and before post_type(1), because every view
     * field stays null until it is looked up. The S3 client is built after the views, so the UI
     * exists even if credential setup is slow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_profile);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Two Retrofit services: apiService carries the wall post call and cloudService carries
        // the image and video uploads.
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Paired with unregisterNetworkChanges in onDestroy.
        registerNetworkBroadcastForNougat();
        initUI();


        // The Thumbnail folder under public Downloads holds the JPEG written by getThumbnail.
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File thumbnail = new File(rootPath+"/Thumbnail");
        if(!thumbnail.exists()){
            thumbnail.mkdir();
        }
        // The file name is fixed once per screen from the current time in milliseconds, so every
        // video picked on this screen overwrites the same thumbnail file.
        thumbnailFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/Thumbnail/"+System.currentTimeMillis()+"thumb.jpg";

        String ROOTPATH_video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        newFolder_video = "BreakoutVideo";
        // Folder for local video copies. transferObserverListenerVideo empties it after a video
        // reaches S3.
        myNewFolder_video = new File(ROOTPATH_video + "/"+newFolder_video);
        if(!myNewFolder_video.exists()){
            myNewFolder_video.mkdir();
        }

        postbtn.setOnClickListener(this);
        recordaudioll.setOnClickListener(this);
        recordplayll.setOnClickListener(this);
        playaudioIv.setOnClickListener(this);
        restart_recording.setOnClickListener(this);
        btn_myrooms.setOnClickListener(this);
        btn_recordedRoom.setOnClickListener(this);
        iv_videoFile.setOnClickListener(this);
        delete_attachment_video.setOnClickListener(this);
        iv_imageFile.setOnClickListener(this);
        bottom_close.setOnClickListener(this);
        bottom_open.setOnClickListener(this);
        bottom_social.setOnClickListener(this);
        delete_attachment_event.setOnClickListener(this);
        delete_attachment_image.setOnClickListener(this);
        done_Iv.setOnClickListener(this);
        cancel_Iv.setOnClickListener(this);
        delete_Iv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        playingaudioIv.setOnClickListener(this);

        // Cognito identity pool credentials feed the S3 client. Provider and client both use
        // US_EAST_2, so uploads go to a bucket in that region.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID,
                Regions.US_EAST_2
        );
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        // TransferUtility runs the S3 uploads used by the audio, image and video paths and reports
        // progress through the TransferObserver listeners below.
        transferUtility = new TransferUtility(s3Client, getApplicationContext());
        // Default visibility is Global (public) until the user picks another type.
        post_type(1);
        instance = this;
        // The screen opens in the record state: the record row shows, and the review and playback
        // rows stay hidden until onResume sees a recorded file.
        recordaudioll.setVisibility(View.VISIBLE);
        recordplayll.setVisibility(View.GONE);
        playrecordll.setVisibility(View.GONE);
        App.setupMentionsAutocomplete(PostProfileActivity.this, descriptionid,false);
    }

    /**
     * Looks up every view, then fills the header (name, username, verified mark, badge, avatar)
     * from preferences and watches the description length.
     */
    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        ivLoadImage = findViewById(R.id.ivLoadImage);
        ivLoadVideo = findViewById(R.id.ivLoadVideo);
        delete_attachment_video = findViewById(R.id.delete_attachment_video);
        attached_video = findViewById(R.id.attached_video);
        userImage = findViewById(R.id.userImage);
        attached_Image = findViewById(R.id.attached_Image);
        name_text = findViewById(R.id.name_text);
        userName_id = findViewById(R.id.userName_id);
        postbtn = findViewById(R.id.postbtn);
        iv_back = findViewById(R.id.iv_back);
        descriptionid = findViewById(R.id.descriptionid);
        remainingCharacter = findViewById(R.id.remainingCharacter);
        remainingCharacter.setVisibility(View.GONE);
        recordaudioll = findViewById(R.id.recordAudioll);
        playrecordll = findViewById(R.id.playrecordll_post);
        postdata = findViewById(R.id.postdata);
        recordplayll = findViewById(R.id.recordplayll);
        playaudioIv = findViewById(R.id.playaudioIv);
        cancel_Iv = findViewById(R.id.cancel_Iv);
        delete_Iv = findViewById(R.id.delete_Iv);
        done_Iv = findViewById(R.id.done_Iv);
        restart_recording = findViewById(R.id.restart_recording);
        btn_myrooms = findViewById(R.id.btn_myrroms);
        btn_recordedRoom = findViewById(R.id.btn_recordedRoom);
        llPost_Type = findViewById(R.id.llPost_Type);
        // This row gets its click listener here rather than with the others in onCreate. It opens
        // PostTypeDialog.
        llPost_Type.setOnClickListener(this);
        audioGif_post = findViewById(R.id.audio_post);
        playingaudioIv = findViewById(R.id.playingaudioIv);
        iv_videoFile = findViewById(R.id.iv_videoFile);
        iv_imageFile = findViewById(R.id.iv_imageFile);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        attached_room = findViewById(R.id.attached_room);
        ivRooType = findViewById(R.id.ivRooType);
        yesnoll = findViewById(R.id.yesnoll);
        iv_globalPost = findViewById(R.id.iv_globalPost);
        iv_socialPost = findViewById(R.id.iv_socialPost);
        iv_privatePost = findViewById(R.id.iv_privatePost);
        bradedViewll = findViewById(R.id.bradedViewll);
        tvPostType = findViewById(R.id.tvPostType);
        tvAnyOneText = findViewById(R.id.tvAnyOneText);
        bottom_open = (LinearLayout) findViewById(R.id.bottom_open);
        bottom_social = (LinearLayout) findViewById(R.id.bottom_social);
        bottom_close = (LinearLayout) findViewById(R.id.bottom_close);
        group_attached_room = findViewById(R.id.group_attached_room);
        // All three attachment cards start hidden. event_choose, onActivityResult and loadVideo
        // later show one of them and hide the other two.
        group_attached_room.setVisibility(View.GONE);
        group_attached_Image = findViewById(R.id.group_attached_Image);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_video = findViewById(R.id.group_attached_video);
        group_attached_video.setVisibility(View.GONE);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_brandName = findViewById(R.id.tv_brandName);
        tv_roomgls = findViewById(R.id.tv_room_type);
        groupnameid = findViewById(R.id.groupnameid);
        brand_LogoIv = findViewById(R.id.brand_LogoIv);
        tv_open = findViewById(R.id.opentext);
        tv_social = findViewById(R.id.socialtext);
        tv_close = findViewById(R.id.closetext);
        iv_public = findViewById(R.id.imagebtnopen);
        iv_social = findViewById(R.id.imagebtnsocial);
        iv_private = findViewById(R.id.imagebtnclosed);
        roomlineartext = findViewById(R.id.roomlineartext);
        delete_attachment_event = (ImageButton) findViewById(R.id.delete_attachment_event);
        delete_attachment_image = (ImageButton) findViewById(R.id.delete_attachment_image);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);


        App.Isverified(mCtx, Utils.getStringPref(PostProfileActivity.this, Utils.Isverified), verifiedAcc_ImageView);
        Profile_size_corner.User_Profile_corner_size_10(PostProfileActivity.this, Utils.getStringPref(PostProfileActivity.this,
                Utils.profilePicture), userImage);
        // The badge name is normalised before lookup: spaces become underscores and the text is
        // lower-cased, so "Gold Member" becomes "gold_member".
        if (Utils.getStringPref(PostProfileActivity.this, Utils.IsVerifiedBadge) != null) {
            App.myBadge(this, verifyBadge_Image, Utils.getStringPref(PostProfileActivity.this, Utils.IsVerifiedBadge).replace(" ", "_")
                    .toLowerCase());
        } else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }
        name_text.setText(Utils.getStringPref(getApplicationContext(), Utils.firstName) + " " +
                Utils.getStringPref(getApplicationContext(), Utils.lastName));
        // The "@" handle is set only when the stored user name is not an empty string; otherwise
        // the layout's text remains.
        if (!"".equals(Utils.getStringPref(getApplicationContext(), Utils.userName))) {
            userName_id.setText("@" + Utils.getStringPref(getApplicationContext(), Utils.userName));
        }
        descriptionid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only when the length lands exactly on 500. Typing from 499 to
                // 500 shows it, but a paste that jumps from 490 to 510 does not.
                if (s.length() == 500) {
                    Toast.makeText(PostProfileActivity.this, "You have exceed your limit", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Attaches a room to the post: shows the room card, hides the image and video cards, fills
     * date, time, name and type label, and shows the brand row only when brandLogoUrl is
     * non-empty. brandLogoUrl must not be null, because equalsIgnoreCase is called on it. Nulling
     * S3URL, imagePath and videoPathToSend sends the next post down the eventID branch.
     */
    public void event_choose(String date, String time, String eventName, String eventWalllTypes, String eventID, String brandName, String brandLogoUrl, String roomPremium) {
        group_attached_room.setVisibility(View.VISIBLE);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_video.setVisibility(View.GONE);
        tv_date.setText(date);
        tv_time.setText(time);
        if (eventWalllTypes != null) {
            // getMiddleWallType is skipped for a null type, so the label and icon keep their
            // earlier values.
            getMiddleWallType(eventWalllTypes, tv_roomgls, ivRooType,roomPremium);
        }

        groupnameid.setText(eventName);
        if (brandLogoUrl.equalsIgnoreCase("")) {
            bradedViewll.setVisibility(View.GONE);
        } else {
            bradedViewll.setVisibility(View.VISIBLE);
            tv_brandName.setText(brandName);
            Profile_size_corner.User_Profile_corner_size_10(PostProfileActivity.this, brandLogoUrl, brand_LogoIv);
        }
        PostProfileActivity.date = date;
        PostProfileActivity.time = time;
        PostProfileActivity.eventName = eventName;
        PostProfileActivity.eventWalllTypes = eventWalllTypes;
        PostProfileActivity.eventID = eventID;
        S3URL = null;
        imagePath = null;
        videoPathToSend = null;
    }

    /**
     * Dispatches every registered click by view id. Several branches act only while the device is
     * online, as reported by Utils.isInternetAvailable.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postbtn:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Disables the button for 4 seconds and greys it, so repeated taps cannot
                    // queue duplicate uploads. Validation failures restore the colour after 2
                    // seconds, while a successful post closes the screen.
                    postbtn.setEnabled(false);
                    postbtn.setTextColor(Color.parseColor("#AAAAAA"));
                    new Handler().postDelayed(() -> {
                        // enable button
                        postbtn.setEnabled(true);
                    }, 4000);
                    profanityListsName = new ProfanityList().getProfanityListAll();
                    // Splits on runs of whitespace, so "hi   there" gives ["hi", "there"].
                    // Punctuation stays on the word, so "word," does not match a list entry
                    // "word".
                    List<String> descriptionWords = new ArrayList<String>(Arrays.asList(descriptionid.getText().toString().split("\\s+")));
                    boolean seenBad = false;
                    // Whole-word, case-insensitive match of every profanity entry against every
                    // word, skipped for a blank description. One hit is enough to reject the post.
                    if (!descriptionid.getText().toString().trim().equals("")) {
                        for (int p = 0; p < profanityListsName.size(); p++) {
                            for (int i = 0; i < descriptionWords.size(); i++) {
                                if (profanityListsName.get(p).equalsIgnoreCase(descriptionWords.get(i))) {
                                    seenBad = true;
                                }
                            }
                        }
                    }
                    // This local shadows the audioPassService field and holds the uploaded audio
                    // URL from preferences.
                    String audioPassService = Utils.getStringPref(this, Utils.audioPost3Url);
                    // The post needs at least one of: a picked image path, a stored audio URL, or
                    // a non-blank description.
                    if ((imagePath != null && !imagePath.equals("")) || (audioPassService != null && !audioPassService.equals("")) ||
                            (descriptionid.getText().toString().trim() != null && !descriptionid.getText().toString().trim().equals(""))) {
                        if (strEventType.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Select Event Type", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(() -> {
                                postbtn.setTextColor(Color.parseColor("#3F51B5"));
                            }, 2000);
                        } else {
                            if (seenBad) {
                                Toast.makeText(getApplicationContext(), "Please enter appropriate Description", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(() -> {
                                    postbtn.setTextColor(Color.parseColor("#3F51B5"));
                                }, 2000);
                                descriptionWords.clear();
                                profanityListsName.clear();
                            } else {
                                // Every send path sits inside this check, so nothing is sent when
                                // the audio preference read returns null.
                                if (audioPassService != null) {
                                    // Releases the preview player so playback cannot overlap the
                                    // upload or the screen closing.
                                    if (player != null) {
                                        player.release();
                                        player = null;
                                    }
                                    // Branch order sets the post type code: a room id gives "1",
                                    // an image path goes through uploadImageToCloude ("3"), a
                                    // video path through uploadVideoFile ("4"), and otherwise ""
                                    // for text or audio only.
                                    if (eventID != null) {
                                        loadingDialog.showLoadingDialog();
                                        createWallPost(audioPassService, "1", eventID, "",
                                                "");
                                        // Cleared as soon as the call is queued, so a second tap
                                        // after the 4-second lock cannot resend the same room.
                                        eventID = null;
                                    } else if (imagePath != null) {
                                        // Copied into the field because the image callback posts
                                        // later and reads audioFileUrl rather than the local
                                        // variable.
                                        audioFileUrl = Utils.getStringPref(this, Utils.audioPost3Url);
                                        loadingDialog.showLoadingDialog();
                                        uploadImageToCloude(imagePath);
                                    } else if (videoPathToSend != null) {
                                        // No loading dialog is shown here, because uploadVideoFile
                                        // shows its own.
                                        uploadVideoFile(videoPathToSend);
                                    } else {
                                        loadingDialog.showLoadingDialog();
                                        createWallPost(audioPassService, "", "", "",
                                                "");
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter post wall description", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> {
                            postbtn.setTextColor(Color.parseColor("#3F51B5"));
                        }, 2000);
                    }
                }
                break;
            case R.id.recordAudioll:// audio recording view
                startRecording();
                break;
            // Clears both the local path and the uploaded URL, then reopens the recorder through
            // the same permission flow as a first recording.
            case R.id.restart_recording: // refresh for audio again
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                requestStoragePermission();
                break;
            case R.id.playaudioIv: // play for audio
                playAudio();
                break;
            // Cancel drops the new recording and returns to the record row. Unlike delete, it
            // leaves the playback row and the wave GIF untouched.
            case R.id.cancel_Iv: // cancel for audio
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                break;
            case R.id.delete_Iv: // delete for audio
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                playrecordll.setVisibility(View.GONE);
                playaudioIv.setVisibility(View.GONE);
                audioGif_post.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Audio deleted..", Toast.LENGTH_SHORT).show();
                break;
            // Uploads the recording whose local path is stored in audioPostUrl. An empty path
            // shows a toast, and a null path does nothing. The review row shows at once, and the
            // transfer listener later sets the final state.
            case R.id.done_Iv: // done for audio rec
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    String path = Utils.getStringPref(this, Utils.audioPostUrl);
                    if (path != null) {
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        if (!path.equalsIgnoreCase("")) {
                            uploadaudioFileToS3(path);
                            playrecordll.setVisibility(View.VISIBLE);
                            playaudioIv.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Record WallPost Audio", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.btn_myrroms:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // One-second debounce on mLastClickTime, shared with the other dialog and
                    // picker buttons. A tap at 10,000 ms followed by one at 10,600 ms gives a 600
                    // ms gap, so the second tap is dropped even if it hits a different button.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // A room can be attached only when no image or video is attached.
                    if (strCheckImage.equals("") || strCheckImage.equals("event")) {
                        try {
                            MyRoomDialog = new MyRoomDialog(1, false, "myRoom",
                                    "post", "false");
                            MyRoomDialog.show(getSupportFragmentManager(), "Ask");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please remove media before attaching room", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Same flow as the room button above, but the dialog opens in "recordedRoom" mode
            // instead of "myRoom".
            case R.id.btn_recordedRoom:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (strCheckImage.equals("") || strCheckImage.equals("event")) {
                        try {
                            MyRoomDialog = new MyRoomDialog(1, false, "recordedRoom",
                                    "post", "false");
                            MyRoomDialog.show(getSupportFragmentManager(), "Ask");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please remove media before attaching room", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Leaving the screen stops a playing preview and, inside a live room, restores the
            // room volume. It then resets the attachment gate and both audio preferences so the
            // next compose screen starts empty.
            case R.id.iv_back:
                if (player != null) {
                    if (player.isPlaying()) {
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                        }
                        player.stop();
                        player.release();
                    }
                }
                strCheckImage = "";
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                finish();
                break;
            // flag_CAM_GAL tells captureimageDialog to use the video camera or the video gallery.
            // permissiondata makes the permission result reopen that dialog once access is
            // granted.
            case R.id.iv_videoFile:
                if (strCheckImage.equals("") || strCheckImage.equals("image")) {
                    flag_CAM_GAL = "video";
                    permissiondata = "profilecamera";
                    if (CheckCameraPermissions()) {
                        captureimageDialog();
                    } else {
                        RequestCameraPermissions();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please remove room attachment before attaching an image", Toast.LENGTH_LONG).show();
                }
                break;
            // Stops any playing preview and drops the video so the post button no longer uploads
            // it.
            case R.id.delete_attachment_video:
                if(attached_video != null) {
                    if (attached_video.isPlaying()) {
                        attached_video.stopPlayback();
                    }
                }
                videoPathToSend = null;
                strCheckImage = "";
                group_attached_video.setVisibility(View.GONE);
                break;
            case R.id.iv_imageFile:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Images replace an existing image or video, but are refused while a room is
                // attached.
                if (strCheckImage.equals("") || strCheckImage.equals("image")) {
                    flag_CAM_GAL = "image";
                    permissiondata = "profilecamera";
                    if (CheckCameraPermissions()) {
                        captureimageDialog();
                    } else {
                        RequestCameraPermissions();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please remove room attachment before attaching an image", Toast.LENGTH_LONG).show();
                }
                break;
            // Dropping the room clears eventID, so the next post no longer carries the room. Like
            // the other attachment actions, it runs only while online.
            case R.id.delete_attachment_event:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        eventID = null;
                        strCheckImage = "";
                        group_attached_room.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Clears both the picked path and any S3 URL, so no pending upload can attach the
            // removed image.
            case R.id.delete_attachment_image:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        S3URL = null;
                        imagePath = null;
                        strCheckImage = "";
                        group_attached_Image.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The three visibility buttons set strEventType and restyle themselves. The chosen one
            // gets the rectangle_round background and white text and icon, and the other two get
            // rectangle_7 and the muted colours.
            case R.id.bottom_close:
                strEventType = "private";
                roomlineartext.setText(getString(R.string.none_post_message));
                iv_private.setColorFilter(getResources().getColor(R.color.white));
                bottom_open.setBackground(getDrawable(R.drawable.rectangle_7));
                bottom_social.setBackground(getDrawable(R.drawable.rectangle_7));
                bottom_close.setBackground(getDrawable(R.drawable.rectangle_round));
                tv_open.setTextColor(getResources().getColor(R.color.tv_start));
                tv_social.setTextColor(getResources().getColor(R.color.tv_start));
                tv_close.setTextColor(getResources().getColor(R.color.white));
                iv_public.setColorFilter(getResources().getColor(R.color.start_light));
                iv_social.setColorFilter(getResources().getColor(R.color.start_light));
                break;
            case R.id.bottom_open:
                strEventType = "public";
                roomlineartext.setText(getString(R.string.everyone_post_message));
                iv_public.setColorFilter(getResources().getColor(R.color.white));
                bottom_open.setBackground(getDrawable(R.drawable.rectangle_round));
                tv_open.setTextColor(getResources().getColor(R.color.white));
                tv_social.setTextColor(getResources().getColor(R.color.tv_start));
                tv_close.setTextColor(getResources().getColor(R.color.tv_start));
                iv_social.setColorFilter(getResources().getColor(R.color.start_light));
                iv_private.setColorFilter(getResources().getColor(R.color.start_light));
                bottom_social.setBackground(getDrawable(R.drawable.rectangle_7));
                bottom_close.setBackground(getDrawable(R.drawable.rectangle_7));
                break;
            case R.id.bottom_social:
                strEventType = "social";
                roomlineartext.setText(getString(R.string.social_post_message));
                bottom_open.setBackground(getDrawable(R.drawable.rectangle_7));
                iv_social.setColorFilter(getResources().getColor(R.color.white));
                bottom_social.setBackground(getDrawable(R.drawable.rectangle_round));
                bottom_close.setBackground(getDrawable(R.drawable.rectangle_7));
                tv_open.setTextColor(getResources().getColor(R.color.tv_start));
                tv_social.setTextColor(getResources().getColor(R.color.white));
                tv_close.setTextColor(getResources().getColor(R.color.tv_start));
                iv_public.setColorFilter(getResources().getColor(R.color.start_light));
                iv_private.setColorFilter(getResources().getColor(R.color.start_light));
                break;
            case R.id.playingaudioIv:
                pauseAudio();
                break;
            // Opens the post type picker and passes the current post_type_default so the matching
            // option starts selected.
            case R.id.llPost_Type:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        PostTypeDialog = new PostTypeDialog(1, false, "Post",
                                "false");
                        PostTypeDialog.show(getSupportFragmentManager(), "Ask");
                        PostTypeDialog.post_type_default(true, post_type_default);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Shared debounce timestamp for the rooms, recorded rooms, image and post-type buttons.
     */
    private long mLastClickTime = 0;

    /**
     * Registers for the system connectivity broadcast at runtime. The receiver was built with this
     * screen as its listener.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered. That
     * case is caught, so a double unregister does not crash teardown.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the audio preferences and the static room id so a later compose screen does not pick
     * up this screen's leftovers.
     */
    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        eventID = null;
        audioFileUrl = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Only a loss of connection reacts here. Reconnecting does not dismiss the snackbar, but its
     * action button does.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * Indefinite snackbar whose Try again action checks connectivity again. If the device is still
     * offline, the action shows a fresh snackbar instead of closing.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

    /**
     * Handles request 7410 from RequestCameraPermissions. Index 0 is the camera and index 1 is the
     * storage or media-image permission, matching the order of the request arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 7410:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!cameraAccepted || !writeExternalAccepted) {
                        // If either permission is refused, the user is sent to the settings
                        // dialog; otherwise the camera or gallery sheet opens.
                        Utils.showSettingsDialog(this);
                    } else {
                        if (permissiondata.equalsIgnoreCase("profilecamera")) {
                            captureimageDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * On API 33 (TIRAMISU) and later, READ_MEDIA_IMAGES is checked in place of
     * WRITE_EXTERNAL_STORAGE. The camera must be granted as well for a true result.
     */
    public boolean CheckCameraPermissions() {

        int write = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        return write == PackageManager.PERMISSION_GRANTED &&

                camera == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Keeps the camera first in both arrays, because onRequestPermissionsResult reads the results
     * by position.
     */
    private void RequestCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, 7410);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7410);
        }
    }

    /**
     * Same cleanup as the back icon: stop playback, restore room volume, reset the gate and audio
     * preferences, then close.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            if (player.isPlaying()) {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                player.stop();
                player.release();
            }
        }
        strCheckImage = "";
        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        finish();
        super.onBackPressed();
    }

    private File filePhoto;

    /**
     * Request 1 is a recorded video (takeVideo), 2 a picked video (chooseFromGallery), and
     * GALLERY_PICTURE and CAMERA_REQUEST are images returned by ImagePickerActivity. Each accepted
     * result clears the other attachment kinds so exactly one remains.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (filePhoto != null) {
                        // filePhoto is the output file handed to the camera in takeVideo, so the
                        // recorded video is read from it rather than from the result intent.
                        videoPathToSend = filePhoto.getAbsolutePath();
                        S3URL = null;
                        eventID = null;
                        imagePath = null;
                        // Videos also set the gate to "image", so the room buttons treat an
                        // attached video like an attached image.
                        strCheckImage = "image";
                        getThumbnail(videoPathToSend);
                        loadVideo(videoPathToSend);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Resolves the picked content Uri to a file path, which getThumbnail,
                    // loadVideo and the upload read as a plain file.
                    videoPathToSend = FilePath.getPath(this, uri);
                    S3URL = null;
                    eventID = null;
                    imagePath = null;
                    strCheckImage = "image";
                    getThumbnail(videoPathToSend);
                    loadVideo(videoPathToSend); // load show video after choose
                }
                break;
            case GALLERY_PICTURE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // ImagePickerActivity returns the chosen image Uri in the "path" extra, not in
                    // getData().
                    Uri uri = data.getParcelableExtra("path");
                    imagePath = Utils.getPathFromUri(getApplicationContext(), uri);
                    S3URL = null;
                    eventID = null;
                    videoPathToSend = null;
                    strCheckImage = "image";
                    group_attached_Image.setVisibility(View.VISIBLE);
                    group_attached_room.setVisibility(View.GONE);
                    group_attached_video.setVisibility(View.GONE);
                    // The gallery preview uses FitCenter and the camera preview uses CenterCrop,
                    // each with rounded corners. Both listeners return false, so Glide still shows
                    // the image, or the profile_df error drawable, itself; they only toggle
                    // ivLoadImage.
                    Glide.with(this)
                            .load(imagePath)
                            .apply(new RequestOptions()
                                    .transform(new FitCenter(),
                                            new RoundedCorners(Profile_size_corner.image_corner_size(this))))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .error(R.drawable.profile_df)
                            .into(attached_Image);
                }
                break;
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri uri = data.getParcelableExtra("path");

                    imagePath = Utils.getPathFromUri(getApplicationContext(), uri);
                    S3URL = null;
                    eventID = null;
                    videoPathToSend = null;
                    strCheckImage = "image";
                    group_attached_Image.setVisibility(View.VISIBLE);
                    group_attached_room.setVisibility(View.GONE);
                    group_attached_video.setVisibility(View.GONE);
                    Glide.with(this)
                            .load(imagePath)
                            .apply(new RequestOptions()
                                    .transform(new CenterCrop(),
                                            new RoundedCorners(Profile_size_corner.image_corner_size(this))))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .error(R.drawable.profile_df)
                            .into(attached_Image);
                }
                break;
        }

    }

    /**
     * Grabs a MINI_KIND frame from the video and writes it as a quality-90 JPEG to thumbnailFile,
     * replacing the previous one. If no frame can be decoded, the bitmap is null, compress throws,
     * and the catch leaves no thumbnail.
     */
    private void getThumbnail(String videopath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videopath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        File Imagefile = new File(thumbnailFile);
        if (Imagefile.exists()) {
            Imagefile.delete();
        }
        try (FileOutputStream fOut = new FileOutputStream(Imagefile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the video card, attaches playback controls anchored to the view, and starts playing.
     * The spinner is hidden only once the player reports it is prepared.
     */
    private void loadVideo(String url) {
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(attached_video);
        group_attached_room.setVisibility(View.GONE);
        group_attached_video.setVisibility(View.VISIBLE);
        group_attached_Image.setVisibility(View.GONE);
        attached_video.setMediaController(mediaController);
        attached_video.setVideoURI(Uri.parse(url));
        attached_video.requestFocus();
        attached_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivLoadVideo.setVisibility(View.GONE);
            }
        });
        attached_video.start();
    }

    private void uploadImageToCloude(String path) {
        File file = new File(path);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "wallActivityImage/" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody requestApproved = RequestBody.create(MediaType.parse("multipart/form-data"), "false");
        cloudService.uploadImage(body,
                Utils.Authorization,
                Utils.Email_Auth,
                Utils.KEY_Auth, requestApproved).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.body() != null) {
                    try {
                        if (imagePath != null && !imagePath.equals("")){
                            imagePath = null;
                            // The URL is built as prefix + id + "/" + variant, so an id of "abc"
                            // yields Cloude_Image_Prifix + "abc/" + Cloude_Image_Variant.
                            // imagePath is cleared before posting so a repeat callback cannot post
                            // twice.
                            createWallPost(audioFileUrl, "3", "",Utils.Cloude_Image_Prifix +
                                    response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant,"");
                        } else if (videoPathToSend != null && !videoPathToSend.equals("")){
                            videoPathToSend = null;
                            createWallPost(audioFileUrl, "4", "",Utils.Cloude_Image_Prifix +
                                    response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant,"");
                        }
                        S3URL = null;
                        imagePath = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while building or sending the post only closes the loading
                        // dialog. No message is shown, and the picked image path may already be
                        // cleared.
                        loadingDialog.cancelLoading();
                    }
                } else {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(PostProfileActivity.this, getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
                Utils.AlertMessage(PostProfileActivity.this, getResources().getString(R.string.server_response));
            }
        });
    }

    /**
     * Uploads the video file as the part "file" to the video endpoint. The response supplies an
     * HLS playback URL and a thumbnail URL, which go into a type "4" post.
     */
    private void uploadVideoFile(String path) {
        loadingDialog.showLoadingDialog();
        File file = new File(path);

        MultipartBody.Part Videobody = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("video/*"), file));
        RequestBody requestApproved = RequestBody.create(MediaType.parse("multipart/form-data"), "false");
        cloudService.uploadVideo(Videobody,
                Utils.Authorization,
                Utils.Email_Auth,
                Utils.KEY_Auth, requestApproved).enqueue(new Callback<Root>() {
            @Override
            public void onResponse(Call<Root> call, Response<Root> response) {
                if (response.body() != null) {
                    // Posts only while videoPathToSend is set, then clears it, so each picked
                    // video is posted at most once.
                    if (videoPathToSend != null && !videoPathToSend.equals("")){
                        videoPathToSend = null;
                        createWallPost(audioFileUrl, "4", "",response.body()
                                .getResult().getPlayback().getHls(),response.body()
                                .getResult().getThumbnail());

                    }

                    Toast.makeText(getApplicationContext(), "" + response.body().getResult().getUid() + "="+response.body().getResult().getPlayback().getHls(), Toast.LENGTH_SHORT).show();
                    S3URL = null;
                    imagePath = null;
                } else {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(PostProfileActivity.this, getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<Root> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
                Utils.AlertMessage(PostProfileActivity.this, getResources().getString(R.string.server_response));
            }
        });
    }

    /**
     * Builds the object key as folder + "/" + userId + "_" + file name, after replacing @ # $ ! ^
     * * % and whitespace with "_". For path "/x/My Pic#1.jpg", folder "wall" and user id "42", the
     * key is "wall/42_My_Pic_1.jpg", and S3URL is the bucket's full URL plus that key.
     */
    private void uploadImageFileToS3(String path, final String s3URL) {
        File file = new File(path);
        String[] lastSubPath = path.split("/");

        String userID = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String ImageName = lastSubPath[lastSubPath.length - 1];
        String Imagename = ImageName.replaceAll("[@#$!^*%\\s]", "_");
        S3URL = ApiClient.awsS3BucketFullURL + s3URL + "/" + userID + "_" + Imagename;
        TransferObserver imageS3Observer = transferUtility.upload(
                ApiClient.awsS3Bucket,
                s3URL + "/" + userID + "_" + Imagename,
                file, CannedAccessControlList.PublicRead
        );
        transferObserverListener(imageS3Observer);
    }

    /**
     * When the upload reaches COMPLETED, posts S3URL as type "3" if an image path is pending, or
     * as "4" if a video path is, then clears S3URL. Errors are only logged.
     */
    private void transferObserverListener(TransferObserver imageS3Observer) {

        imageS3Observer.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    try {
                        if (imagePath != null && !imagePath.equals("")){
                            imagePath = null;
                            createWallPost(audioFileUrl, "3", "",S3URL,"");
                        } else if (videoPathToSend != null && !videoPathToSend.equals("")){
                            videoPathToSend = null;
                            createWallPost(audioFileUrl, "4", "",S3URL,"");
                        }
                        S3URL = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
            }
        });
    }

    /**
     * Opens ImagePickerActivity in camera mode (option 0) with a locked 1:1 crop and the output
     * capped at 1000×1000. The result comes back under CAMERA_REQUEST.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(PostProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Gallery mode (option 1) with the same 1:1 crop but no size cap. The result comes back under
     * GALLERY_PICTURE.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(PostProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Bottom sheet that opens fully expanded. Camera and Gallery each route by flag_CAM_GAL:
     * "image" uses ImagePickerActivity, and any other value uses the video intents. The sheet
     * closes after the launch.
     */
    private void captureimageDialog() {
        LayoutInflater inflaterReport = getLayoutInflater();
        View alertLayoutReport = inflaterReport.inflate(R.layout.opencamera_gallery_dialog, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DarkProfileBg);
        dialog.setContentView(alertLayoutReport);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        final TextView camera = dialog.findViewById(R.id.cameraId);
        camera.setOnClickListener(view -> {
            if (flag_CAM_GAL.equals("image")) {
                launchCameraIntent();
            } else {
                takeVideo();
            }

            dialog.dismiss();
        });
        final TextView gallery = dialog.findViewById(R.id.galleryId);
        gallery.setOnClickListener(view -> {
            if (flag_CAM_GAL.equals("image")) {
                launchGalleryIntent();
            } else {
                chooseFromGallery();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Maps 1, 2 and 3 to public, social and private, and updates the icon and the two labels. Any
     * other value changes nothing, so the previous selection stays.
     */
    public void post_type(Integer post_type) {
        if (post_type == 1) {
            post_type_default = 1;
            strEventType = "public";
            iv_globalPost.setVisibility(View.VISIBLE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Anyone on breakout");
            tvPostType.setText("Global Post");
        } else if (post_type == 2) {
            post_type_default = 2;
            strEventType = "social";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.VISIBLE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Your followers on Breakout");
            tvPostType.setText("Social Post");
        } else if (post_type == 3) {
            post_type_default = 3;
            strEventType = "private";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.VISIBLE);
            tvAnyOneText.setText("Only me");
            tvPostType.setText("Private Post");
        }
    }

    /**
     * Picks an existing video from the media store. The result arrives as request code 2.
     */
    private void chooseFromGallery() {
        Intent i1 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        i1.setType("video/*");
        startActivityForResult(i1, 2);
    }

    /**
     * Records a video into an app-cache file such as VID_<yyyyMMdd_HHmmss>.mp4, exposed to the
     * camera app through this package's ".provider" FileProvider authority. The file is kept in
     * filePhoto for the request 1 result.
     */
    private void takeVideo() {
        Intent i2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date(System.currentTimeMillis()));
        filePhoto = new File(getExternalCacheDir(), "VID_" + timeStamp + ".mp4");
        Uri photoUriSnd = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", filePhoto);
        i2.putExtra(MediaStore.EXTRA_OUTPUT, photoUriSnd);
        i2.putExtra("android.intent.extras.CAMERA_FACING", 0);
        startActivityForResult(i2, 1);
    }

    /**
     * Recording always starts through the permission check, which then launches the recorder
     * screen.
     */
    public void startRecording() {
        requestStoragePermission();
    }

    /**
     * Runs only while online. On API 33 and later it asks for microphone plus media image and
     * video access; below that, for microphone plus external storage. When all are granted it
     * opens ProfileWallAudioRecordingActivity with recordFlag "true"; if any are permanently
     * denied it shows the settings dialog.
     */
    private void requestStoragePermission() {
        try {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) { // add audio recording activity on after detect
                                        Intent intent = new Intent(PostProfileActivity.this, ProfileWallAudioRecordingActivity.class);
                                        intent.putExtra("recordFlag", "true");
                                        startActivity(intent);
                                    }

                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        Utils.showSettingsDialog(PostProfileActivity.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues straight to the system prompt instead of showing a
                                    // custom rationale first.
                                    token.continuePermissionRequest();
                                }
                            })
                            .withErrorListener(error ->
                                    Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                            .onSameThread()
                            .check();
                } else {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) { // add audio recording activity on after detect
                                        Intent intent = new Intent(PostProfileActivity.this, ProfileWallAudioRecordingActivity.class);
                                        intent.putExtra("recordFlag", "true");
                                        startActivity(intent);
                                    }

                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        Utils.showSettingsDialog(PostProfileActivity.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            })
                            .withErrorListener(error ->
                                    Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                            .onSameThread()
                            .check();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Permission issue ", Toast.LENGTH_SHORT).show();
        }
    }

    public void uploadaudioFileToS3(final String path) {
        loadingDialog.showLoadingDialog();
        // The post button stays hidden until the transfer listener reports COMPLETED or an error
        // and shows it again. A post therefore cannot be sent while the audio upload is still running.
        postbtn.setVisibility(View.GONE);
        File file = new File(path);
        String[] lastSubPath = path.split("/");

        String userID = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String audioName = lastSubPath[lastSubPath.length - 1];
        String s3URL = ApiClient.awsS3BucketFullURL + "UsrWallActivityAudio" + "/" + userID + "_" + audioName;
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("audio/mp4");
        TransferObserver audioS3Observer = transferUtility.upload(
                ApiClient.awsS3Bucket,
                "UsrWallActivityAudio" + "/" + userID + "_" + audioName,
                file, metadata, CannedAccessControlList.PublicRead
        );
        // The public URL is stored before the transfer finishes. The error callback resets it to
        // "", so a failed upload leaves no URL to post.
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, s3URL);
        audiotransferObserverListener(audioS3Observer, s3URL, path);
    }

    /**
     * On COMPLETED, removes the local recordings, stores the URL and switches the screen from
     * uploading to review. On error, the stored URL is cleared and the loading dialog and post
     * button are restored.
     */
    public void audiotransferObserverListener(TransferObserver audioS3Observer, final String audioURL, final String path) {

        audioS3Observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    try {
                        // After a successful upload, every file in Downloads/BreakoutRecord is
                        // deleted. From then on, the review row plays the remote URL from
                        // preferences.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord");
                        if (file.isDirectory()) {
                            String[] children1 = file.list();
                            if (children1 != null) {
                                for (String child : children1) {
                                    new File(file, child).delete();
                                }
                            }
                        }
                        audioPassService = audioURL;
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, audioPassService);
                        loadingDialog.cancelLoading();
                        playrecordll.setVisibility(View.VISIBLE);
                        playaudioIv.setVisibility(View.VISIBLE);
                        playingaudioIv.setVisibility(View.GONE);
                        yesnoll.setVisibility(View.GONE);
                        postbtn.setVisibility(View.VISIBLE);
                        recordplayll.setVisibility(View.GONE);
                        audioGif_post.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Audio Attached..", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                try {
                    long percentProgress = bytesCurrent / bytesTotal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                loadingDialog.cancelLoading();
                postbtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the post with the access token, the trimmed description, the current strEventType, the
     * user id, the type code, the room id and the media and thumbnail URLs. strEventType is read
     * when this runs, so a visibility change made during an upload applies to that post.
     */
    private void createWallPost(String audio, String type, String eventId, String mediaUrl,String thumbnailUrl) {
        String userAccessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        String userDesc = descriptionid.getText().toString().trim();
        String postType = strEventType;
        String userId = Utils.getStringPref(this, Utils.userId);
        apiService.setWallPost(ApiClient.API_ENV, userAccessToken, audio, userDesc,
                postType, userId, type, eventId,mediaUrl,thumbnailUrl).enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(Call<CreateWallPostResponse> call, Response<CreateWallPostResponse> response) {
                // HTTP 500 shows the generic server message. Any other code goes to the success or
                // error-body handling below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(PostProfileActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        CreateWallPostResponse messageResponse = response.body();
                        if (messageResponse != null) {
                            // Only status 1 counts as posted. Any other status closes the loading
                            // dialog and leaves the screen open with its attachments.
                            if (messageResponse.getStatus() == 1) {
                                App.hideKeyboard(PostProfileActivity.this);
                                s3ThumbnailURL = null;
                                S3URL = null;
                                Toast.makeText(getApplicationContext(), "Post Updated", Toast.LENGTH_SHORT).show();
                                Utils.setStringPref(PostProfileActivity.this, Utils.audioPostUrl, "");
                                Utils.setStringPref(PostProfileActivity.this, Utils.audioPost3Url, "");
                                // Removes the cached live feed and page entries from preferences
                                // and sets refreshData to "refresh", then resets the attachment
                                // gate before closing.
                                Utils.removeStringPref(PostProfileActivity.this, Utils.LIVE_FEED);
                                Utils.removeStringPref(PostProfileActivity.this, Utils.LIVE_ACTIVITY);
                                Utils.removeStringPref(PostProfileActivity.this, Utils.LIVE_PAGE);
                                Utils.removeStringPref(PostProfileActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                                Utils.setStringPref(PostProfileActivity.this, Utils.refreshData, "refresh");
                                strCheckImage = "";
                                finish();
                            }
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        try {
                            // Parses the error body as JSON. A missing error_code or an unreadable
                            // body throws into the catch below, so nothing further is shown.
                            String responseBody = "" + response.errorBody().string();
                            JSONObject json = new JSONObject(responseBody);
                            Long errorCode = json.getLong("error_code");
                            if (errorCode == 400) {
                                // A 400 with token_error "Invalid Access token" logs the user out.
                                // A 400 without token_error shows the server's errors.title and
                                // errors.post in a dialog.
                                if (json.has("token_error")) {
                                    String message = json.getString("token_error");
                                    if (message.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(PostProfileActivity.this);
                                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    loadingDialog.cancelLoading();
                                    JSONObject errors = json.getJSONObject("errors");
                                    Dialog dialog = new Dialog(PostProfileActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(false);
                                    dialog.setContentView(R.layout.dialog_comman_aleart);
                                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    final TextView tv_title = dialog.findViewById(R.id.tv_title);
                                    tv_title.setText(errors.getString("title"));
                                    final TextView tv_message = dialog.findViewById(R.id.tv_message);
                                    tv_message.setText(errors.getString("post"));
                                    final TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                                    // Cancel is hidden and the dialog cannot be dismissed by back
                                    // or outside taps, so OK is the only way out, and it also
                                    // closes this screen.
                                    tv_cancel.setVisibility(View.GONE);
                                    final TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    tv_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A network failure only closes the loading dialog; the user keeps the draft and can
            // tap post again.
            @Override
            public void onFailure(Call<CreateWallPostResponse> call, Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on return from the recorder. If a local recording exists, the done and cancel row
     * appears for review; otherwise the screen goes back to the record button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (newAudio) {
            newAudio = false;
            if (!Utils.getStringPref(getApplicationContext(), Utils.audioPostUrl).equalsIgnoreCase("")) {
                recordaudioll.setVisibility(View.GONE);
                recordplayll.setVisibility(View.VISIBLE);
                playaudioIv.setVisibility(View.GONE);
                playingaudioIv.setVisibility(View.GONE);
                yesnoll.setVisibility(View.VISIBLE);
            } else {
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                playrecordll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers the uploaded URL over the local file. With audioPost3Url "" and audioPostUrl
     * "/…/rec.m4a", the local file plays. Inside a live room, the speaker is switched off and the
     * room volume set to 0 for the length of the clip.
     */
    public void playAudio() {
        audiodescUrl = Utils.getStringPref(this, Utils.audioPost3Url);
        if (audiodescUrl.equalsIgnoreCase("")) {
            audiodescUrl = Utils.getStringPref(this, Utils.audioPostUrl);
        }

        //Audio desc
        if (!audiodescUrl.equalsIgnoreCase("")) {
            playfile = audiodescUrl;
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(this, false);
            }
            player = new MediaPlayer();
            try {
                if (!playfile.equalsIgnoreCase("")) {
                    playingaudioIv.setVisibility(View.VISIBLE);
                    playaudioIv.setVisibility(View.GONE);
                    delete_Iv.setVisibility(View.INVISIBLE);
                    player.setDataSource(playfile);
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                    }
                    // prepare() is synchronous, so the completion listener is set and playback
                    // starts only after the source is ready.
                    player.prepare();
                    // On completion, the player is released, the speaker setting held in
                    // App.room_isSpeakerphone is restored and the play icon comes back.
                    player.setOnCompletionListener(mp -> {
                        player.stop();
                        player.release();
                        player = null;
                        playaudioIv.setVisibility(View.VISIBLE);
                        playingaudioIv.setVisibility(View.GONE);
                        delete_Iv.setVisibility(View.VISIBLE);
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                            LiveRoomActivity.setSpeaker(PostProfileActivity.this, App.room_isSpeakerphone);
                        }
                    });
                    player.start();
                    // Picks the dark or light wave animation to match the current theme.
                    if (App.ThemeCheck(this)) {
                        Glide.with(getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingaudioIv);
                    } else {
                        Glide.with(getApplicationContext()).load(R.drawable.light_audio_wave).into(playingaudioIv);
                    }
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

    /**
     * Sets the room type label and icon from the type ("public", "social" or "private") and the
     * premium flag. Only "0" counts as non-premium; any other string shows the premium label and
     * icon. Unknown types leave both views unchanged.
     */
    private void getMiddleWallType(String value, TextView textViewName, ImageView imageViewTvIcon, String premium) {
        switch (value) {
            case "public":
                if (premium.equals("0")){
                    textViewName.setText(mCtx.getApplicationContext().getResources().getString(R.string.global_room));
                    textViewName.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        imageViewTvIcon.setImageResource(R.drawable.ic_globe_dark);
                    } else {
                        imageViewTvIcon.setImageResource(R.drawable.ic_globe_light);
                    }
                }else {
                    textViewName.setText(mCtx.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    textViewName.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    Glide.with(mCtx.getApplicationContext()).load(mCtx.getResources().getDrawable(R.drawable.ic_premum)).into(imageViewTvIcon);
                }

                break;
            case "social":
                if (premium.equals("0")){
                    textViewName.setText(mCtx.getApplicationContext().getResources().getString(R.string.social_room));
                    textViewName.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        imageViewTvIcon.setImageResource(R.drawable.ic_social_dark);
                    } else {
                        imageViewTvIcon.setImageResource(R.drawable.ic_social_light);
                    }
                }else {
                    textViewName.setText(mCtx.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    textViewName.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    Glide.with(mCtx.getApplicationContext()).load(mCtx.getResources().getDrawable(R.drawable.ic_premum)).into(imageViewTvIcon);
                }
                break;
            case "private":
                if (premium.equals("0")){
                    textViewName.setText(mCtx.getApplicationContext().getResources().getString(R.string.private_room));
                    textViewName.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        imageViewTvIcon.setImageResource(R.drawable.ic_private_dark);
                    } else {
                        imageViewTvIcon.setImageResource(R.drawable.ic_private_light);
                    }
                }else {
                    textViewName.setText(mCtx.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    textViewName.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    imageViewTvIcon.setImageResource(R.drawable.ic_premum);
                }

                break;
        }
    }

    /**
     * Stops playback by releasing the player, not pausing it, so the next play creates a new
     * player and starts from the beginning. Inside a live room, it restores the room volume and
     * the saved speaker setting.
     */
    public void pauseAudio() {
        playingaudioIv.setVisibility(View.GONE);
        playaudioIv.setVisibility(View.VISIBLE);
        delete_Iv.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            LiveRoomActivity.setSpeaker(PostProfileActivity.this, App.room_isSpeakerphone);
        }
        player.release();
        player = null;
    }

    /**
     * Horizontal progress dialog out of 100 that the user cannot cancel. It is kept in pDialog so
     * the S3 video listeners can update and dismiss it.
     */
    private void showDialog(String message) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The "thumbnailImages" folder records s3ThumbnailURL and uses the thumbnail listener. Any
     * other folder records S3URL and uses the video listener, which creates the post. Keys use the
     * same userId_sanitised-name pattern as uploadImageFileToS3.
     */
    private void uploadVideoFileToS3(String path, final String s3URL) {
        if (!s3URL.equals("thumbnailImages")) {
            showDialog("Uploading....");
        } else {
            showDialog("Please wait...");
        }
        File file = new File(path);
        String[] lastSubPath = path.split("/");

        String userID = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String ImageName = lastSubPath[lastSubPath.length - 1];
        String Imagename = ImageName.replaceAll("[@#$!^*%\\s]", "_");
        if (s3URL.equals("thumbnailImages")) {
            s3ThumbnailURL = ApiClient.awsS3BucketFullURL + s3URL + "/" + userID + "_" + Imagename;
            TransferObserver imageS3Observer = transferUtility.upload(
                    ApiClient.awsS3Bucket,
                    s3URL + "/" + userID + "_" + Imagename,
                    file, CannedAccessControlList.PublicRead
            );
            transferObserverThumbListener(imageS3Observer);

        } else {
            S3URL = ApiClient.awsS3BucketFullURL + s3URL + "/" + userID + "_" + Imagename;
            TransferObserver imageS3Observer = transferUtility.upload(
                    ApiClient.awsS3Bucket,
                    s3URL + "/" + userID + "_" + Imagename,
                    file, CannedAccessControlList.PublicRead
            );
            transferObserverListenerVideo(imageS3Observer);
        }
    }

    /**
     * Only closes the progress dialog when the thumbnail finishes; errors are only logged and
     * leave the dialog open.
     */
    private void transferObserverThumbListener(TransferObserver imageS3Observer) {

        imageS3Observer.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
            }
        });

    }

    /**
     * On COMPLETED, posts the video as type "4" with S3URL and s3ThumbnailURL, then empties the
     * local Thumbnail and BreakoutVideo folders.
     */
    private void transferObserverListenerVideo(TransferObserver imageS3Observer) {
        imageS3Observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    pDialog.dismiss();
                    try {
                        createWallPost(audioFileUrl, "4", "",S3URL,s3ThumbnailURL);

                        File file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/Thumbnail");
                        if (file1.isDirectory()) {
                            String[] children1 = file1.list();
                            if (children1 != null) {
                                for (String child : children1) {
                                    new File(file1, child).delete();
                                }
                            }
                        }
                        File file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutVideo");
                        if (file2.isDirectory()) {
                            String[] children1 = file2.list();
                            if (children1 != null) {
                                for (String child : children1) {
                                    new File(file2, child).delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // The float cast keeps the fraction: 2,500,000 of 10,000,000 bytes gives 0.25 ×
                // 100 = 25. Plain long division would give 0 until the upload finished.
                int percentProgress = (int) ((bytesCurrent / (float) bytesTotal) * 100);
                try {
                    pDialog.setProgress(percentProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
            }
        });
    }
}
