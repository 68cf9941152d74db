/*
 * Builds and submits one post to a tribe wall: the user writes a description, picks public, social
 * or private visibility, and may attach a recorded audio clip plus one of an image, a video, or a
 * room. onClick is the hub: it checks profanity and required fields, then routes to one of three
 * upload chains. Recorded audio goes to S3 when the user confirms, and its URL waits in the
 * audioPost3Url preference. An image goes to the cloud image service. A video uploads its
 * thumbnail and then itself to S3, each completion listener starting the next step. Every chain
 * ends in createWallPost, which finishes the activity on status 1; the attachment fields, some of
 * them static, are cleared as one kind replaces another.
 */
package fm.breakout.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import fm.breakout.app.cloudemodel.ServerResponse;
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
 * One onClick switch handles every tappable view, ConnectivityReceiverListener receives network
 * changes from the receiver registered in onCreate, and TextWatcher watches the description
 * length.
 */
public class PostTribeFeedActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiverListener, TextWatcher {
    /**
     * Containers for the audio flow: recordaudioll is the "record" entry, recordplayll holds the
     * confirm row shown after a recording returns, and playrecordll holds playback of the attached
     * clip.
     */
    LinearLayout recordaudioll, recordplayll, bradedViewll, yesnoll, playrecordll, postdata;
    ImageView cancel_Iv, done_Iv, verifyBadge_Image, verifiedAcc_ImageView, playaudioIv, playingaudioIv;
    LoadingDialog loadingDialog;
    /**
     * imagePath holds the local path of the picked image until its upload callback clears it;
     * audioFileUrl holds the uploaded audio URL read just before an image or video upload, so the
     * asynchronous callbacks can pass it to createWallPost.
     */
    String audioPassService, audiodescUrl, imagePath, audioFileUrl;
    TextView postbtn, tvPostType, tvAnyOneText, tv_brandName, attached_room, tv_date, tv_time, groupnameid, roomlineartext,
            tv_roomgls,remainingCharacter, tv_open, tv_social, tv_close;
    ImageView iv_videoFile, iv_imageFile,ivLoadVideo, attached_Image, btn_myrooms, iv_globalPost, iv_socialPost, iv_privatePost,
            btn_recordedRoom, delete_attachment_video, ivRooType, delete_Iv, restart_recording, iv_back;
    EditText descriptionid;
    LinearLayout llPost_Type, bottom_close, bottom_open, bottom_social;
    /**
     * Kept static so the dialogs can be reached through the class while they are showing; each is
     * replaced every time the matching button is tapped.
     */
    public static PostTypeDialog PostTypeDialog;
    public static MyRoomDialog MyRoomDialog;
    /**
     * The activity that ran onCreate most recently; getInstance returns it, and it stays null
     * until the first onCreate.
     */
    private static PostTribeFeedActivity instance;
    /**
     * Mirrors the visibility chosen through post_type (1 public, 2 social, 3 private) and is
     * handed to PostTypeDialog so the dialog opens on the current choice.
     */
    Integer post_type_default = 0;
    /**
     * Set outside this class; onResume reads it once and resets it, then rebuilds the audio
     * controls from the audioPostUrl preference.
     */
    public static Boolean newAudio = false;
    /**
     * Filled from ProfanityList on each post tap and cleared again when a match blocks the post.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    FrameLayout audioGif_post, group_attached_Image, group_attached_room, group_attached_video;
    /**
     * ID of the attached room; static, so it is shared by every instance of this activity and is
     * cleared in onDestroy, when another attachment replaces it, and after a room post is sent.
     */
    static String eventID;
    ImageView ivLoadImage, brand_LogoIv,iv_public, iv_social, iv_private;
    CallApi apiService,cloudService;
    /**
     * The one MediaPlayer for previews; it is null whenever nothing is loaded, and playAudio,
     * pauseAudio, the completion listener and the upload paths set it back to null after releasing
     * it.
     */
    MediaPlayer player = null;
    private ProgressDialog pDialog;
    /**
     * Attachment marker that gates the attach buttons: "" means nothing is attached and "image" is
     * set for both images and videos; the room buttons also accept "event".
     */
    public static String strCheckImage = "";
    ImageButton delete_attachment_event, delete_attachment_image;
    /**
     * strEventType is the visibility string sent with the post ("public", "social" or "private");
     * roomName is read in onCreate, and when it is non-empty the audio preview adjusts the live
     * room engine's volume and speaker.
     */
    String tribeID,strEventType = "",playfile = null,roomName = "";
    CoordinatorLayout mainLayout;
    CustomVideo attached_video;
    ImageView userImage;
    BroadcastReceiver mNetworkReceiver;
    /**
     * Result codes for ImagePickerActivity; the video request codes CAM_REQUEST and
     * GALLERY_REQUEST are declared lower down and differ from these.
     */
    protected static final int CAMERA_REQUEST = 200;
    protected static final int GALLERY_PICTURE = 100;
    /**
     * flag_CAM_GAL ("image" or "video") decides what the camera and gallery choices in
     * captureimageDialog launch; permissiondata must equal "profilecamera" for a permission grant
     * to reopen that dialog.
     */
    String flag_CAM_GAL = "", permissiondata;
    /**
     * Built in onCreate on top of the Cognito-backed S3 client; every audio, thumbnail and video
     * upload goes through it.
     */
    TransferUtility transferUtility;
    /**
     * Output file for camera video capture, created in takeVideo and read back in onActivityResult
     * under CAM_REQUEST.
     */
    private File filePhoto;
    AmazonS3Client s3Client;
    TextView name_text, userName_id;

    /**
     * Static accessor so other classes can call this activity's public methods; it returns null
     * before any instance has been created.
     */
    public static PostTribeFeedActivity getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI, because every findViewById call depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_profile);
        // requireNonNull throws if the theme provides no support action bar, instead of hiding
        // nothing.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Calling Api
        apiService = ApiClient.getClient().create(CallApi.class);
        // Cloude Api
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        // Shared loading dialog; each upload and post path shows it and the callbacks cancel it.
        loadingDialog = new LoadingDialog(this);
        // get roomname
        roomName = Utils.getStringPref(getApplicationContext(),Utils.event_name);
        // network
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerNetworkBroadcastForNougat();
        // Tribe ID from the launching intent; it is passed unchanged to every createWallPost call
        // and may be null if the extra is absent.
        tribeID = getIntent().getStringExtra("tribeID");
        // init
        initUI();
        // create Thumbnail folder
        String root = Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS). toString();
        // mkdir creates one level only, so this depends on the public Downloads directory already
        // existing.
        File myNewFolder = new File(root + "/Thumbnail");
        if (!myNewFolder.exists()) { myNewFolder.mkdir(); }
        // create file
        thumbnailFile = Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "Thumbnail" + "/" +  System.currentTimeMillis() + "thumb.jpg";
        // create folder
        newFolder_video = "BreakoutVideo";
        String root_video = Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS). toString();
        myNewFolder_video = new File(root_video + "/" + newFolder_video);
        // Folder whose contents the video upload listener empties after posting.
        if (!myNewFolder_video.exists()) { myNewFolder_video.mkdir(); }
        // click listener
        postbtn.setOnClickListener(this);
        // Every listener here is this activity, so all taps arrive in onClick and are told apart
        // by view ID.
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
        // aws
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID,
                Regions.US_EAST_2
        );
        // Create an S3 client
        s3Client = new AmazonS3Client(credentialsProvider);
        // Set the region of your S3 bucket
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        // The transfer utility wraps the client after its region is set, so uploads target the
        // bucket's region.
        transferUtility = new TransferUtility(s3Client, getApplicationContext());
        // Defaults the post to public; this must follow initUI because post_type updates views.
        post_type(1);
        // Publishing the instance last means getInstance only hands out a fully set-up activity.
        instance = this;
        // Initial audio state: only the record entry is visible until a recording comes back.
        recordaudioll.setVisibility(View.VISIBLE);
        recordplayll.setVisibility(View.GONE);
        playrecordll.setVisibility(View.GONE);
        // mentions
        App.setupMentionsAutocomplete(this, descriptionid, false);
    }

    /**
     * Binds every view field and fills the author header from stored preferences; onCreate calls
     * it before attaching listeners, which would otherwise hit null fields.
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
        // The character counter stays hidden; length feedback comes only from the toast in
        // afterTextChanged.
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
        // The post-type row gets its listener here rather than in onCreate, though it is hidden a
        // few lines below.
        llPost_Type.setOnClickListener(this);
        audioGif_post = findViewById(R.id.audio_post);
        playingaudioIv = findViewById(R.id.playingaudioIv);
        iv_videoFile = findViewById(R.id.iv_videoFile);
        iv_imageFile = findViewById(R.id.iv_imageFile);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        attached_room = findViewById(R.id.attached_room);
        ivRooType = findViewById(R.id.ivRooType);
        yesnoll = findViewById(R.id.yesnoll);
        llPost_Type.setVisibility(View.GONE);
        iv_globalPost = findViewById(R.id.iv_globalPost);
        iv_socialPost = findViewById(R.id.iv_socialPost);
        iv_privatePost = findViewById(R.id.iv_privatePost);
        bradedViewll = findViewById(R.id.bradedViewll);
        tvPostType = findViewById(R.id.tvPostType);
        tvAnyOneText = findViewById(R.id.tvAnyOneText);
        bottom_open = findViewById(R.id.bottom_open);
        bottom_social = findViewById(R.id.bottom_social);
        bottom_close = findViewById(R.id.bottom_close);
        group_attached_room = findViewById(R.id.group_attached_room);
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
        delete_attachment_event = findViewById(R.id.delete_attachment_event);
        delete_attachment_image = findViewById(R.id.delete_attachment_image);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);
        // The verified mark shows only when the stored flag is exactly "1"; INVISIBLE keeps its
        // space in the header.
        if(Utils.getStringPref(this,Utils.Isverified).equals("1")){
            verifiedAcc_ImageView.setVisibility(View.VISIBLE);
        }else {
            verifiedAcc_ImageView.setVisibility(View.INVISIBLE);
        }
        // user Image
        Profile_size_corner.User_Profile_corner_size_10(this,Utils.getStringPref(this,Utils.profilePicture),userImage);
        // Badge names are turned into resource-style keys, e.g. "Gold Star" becomes "gold_star".
        if(Utils.getStringPref(this,Utils.IsVerifiedBadge) != null){
            App.myBadge(this,verifyBadge_Image, Utils.getStringPref(this,Utils.IsVerifiedBadge).replace(" "
                    ,"_").toLowerCase());
        }else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }
        // Name
        name_text.setText(Utils.getStringPref(getApplicationContext(),Utils.firstName)+" "
                +Utils.getStringPref(getApplicationContext(),Utils.lastName));
        // The "@handle" line is filled only when a username is stored; otherwise the layout's text
        // is left.
        if(!"".equals(Utils.getStringPref(getApplicationContext(),Utils.userName))){
            userName_id.setText("@"+Utils.getStringPref(getApplicationContext(),Utils.userName));
        }
        // Description Text Change
        descriptionid.addTextChangedListener(this);
    }

    /**
     * Attaches a room to the post: it shows the room card with date, time, type and optional
     * branding, and stores the details in static fields. It clears the image, video and S3 URL, so
     * a room replaces any media.
     */
    public void event_choose(String date, String time, String EVENT_NAME, String EVENT_TYPE,
                             String ID, String BRANDING_NAME, String BRANDING_LOGO_URL, String PREMIUM_FLAG) {
        group_attached_room.setVisibility(View.VISIBLE);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_video.setVisibility(View.GONE);
        tv_date.setText(date);
        tv_time.setText(time);
        // A null type skips the type label and icon, leaving whatever they showed before.
        if (EVENT_TYPE != null) {
            getMiddleWallType(EVENT_TYPE, tv_roomgls, ivRooType, PREMIUM_FLAG);
        }
        groupnameid.setText(EVENT_NAME);
        // An empty logo URL hides the whole branding row; a null URL would throw here.
        if (BRANDING_LOGO_URL.equalsIgnoreCase("")) {
            bradedViewll.setVisibility(View.GONE);
        } else {
            bradedViewll.setVisibility(View.VISIBLE);
            tv_brandName.setText(BRANDING_NAME);
            Profile_size_corner.User_Profile_corner_size_10(this, BRANDING_LOGO_URL, brand_LogoIv);
        }
        // Stored statically so the room details can outlive this call; only eventID is read again
        // in this class.
        PostTribeFeedActivity.date = date;
        PostTribeFeedActivity.time = time;
        PostTribeFeedActivity.eventName = EVENT_NAME;
        PostTribeFeedActivity.eventWalllTypes = EVENT_TYPE;
        PostTribeFeedActivity.eventID = ID;
        // Clearing these keeps the post button on the room branch, since onClick checks eventID
        // before imagePath and videoPathToSend.
        S3URL = null;
        imagePath = null;
        videoPathToSend = null;
    }

    static String date, time, eventName, eventWalllTypes;
    /**
     * Public URL of the uploaded video, set in uploadVideoFileToS3 and sent as the media field of
     * the post.
     */
    String S3URL;

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's ID; taps on views not listed fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                // Playback is stopped only while it is running; when a live room is active, its
                // engine volume is restored to App.room_Volume_Mex first, undoing the muting done
                // in playAudio.
                if (player != null && player.isPlaying()) {
                    // START() - ROOM
                    if(!roomName.equalsIgnoreCase("")){
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                    }
                    // END() - ROOM
                    player.stop();
                    player.release();
                }
                // Leaving clears both audio preferences, the local recording path (audioPostUrl)
                // and the uploaded URL (audioPost3Url), so a later post starts without audio.
                strCheckImage = "";
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                finish();
                break;
            case R.id.recordAudioll:
                // Goes through the permission request, which opens the recording activity once
                // everything is granted.
                startRecording();
                break;
            case R.id.restart_recording:
                // Re-recording discards both the local clip and any uploaded URL before asking for
                // permissions again.
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                requestStoragePermission();
                break;
            // Rejecting a fresh recording clears the preferences and returns to the record entry
            // without uploading.
            case R.id.cancel_Iv:
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                break;
            // Deleting also hides the playback controls and waveform that appear after a
            // successful upload.
            case R.id.delete_Iv:
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                playrecordll.setVisibility(View.GONE);
                playaudioIv.setVisibility(View.GONE);
                audioGif_post.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Audio deleted..", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llPost_Type:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        // The dialog is built, shown, then told the current selection;
                        // post_type_default ranges over 1 to 3.
                        PostTypeDialog = new PostTypeDialog(1, false, "Post", "true");
                        PostTypeDialog.show(getSupportFragmentManager(), "Ask");
                        PostTypeDialog.post_type_default(true, post_type_default);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.done_Iv:
                // Confirming a recording uploads the local file named by audioPostUrl.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    String audioUrl = Utils.getStringPref(this, Utils.audioPostUrl);
                 if (audioUrl != null) {
                        // Any preview is released first, so nothing plays from the file while it
                        // uploads.
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                     // An empty path means nothing was recorded, so only a reminder toast appears.
                     if (!audioUrl.equalsIgnoreCase("")) {
                         uploadaudioFileToS3(audioUrl);
                         playrecordll.setVisibility(View.VISIBLE);
                         playaudioIv.setVisibility(View.VISIBLE);
                     } else {
                         Toast.makeText(getApplicationContext(), "Record WallPost Audio", Toast.LENGTH_SHORT).show();
                     }
                 }
                }
                break;
            case R.id.postbtn:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The button is disabled for 4000 ms to absorb repeated taps; its colour is
                    // set back by the delayed callbacks in the validation branches, or stays grey
                    // while a post goes out.
                    postbtn.setEnabled(false);
                    postbtn.setTextColor(Color.parseColor("#AAAAAA"));
                    new Handler().postDelayed(() ->
                            postbtn.setEnabled(true),4000);
                    // The profanity check splits on runs of whitespace and compares whole words
                    // case-insensitively; for "Hello  WORLD" the words are "Hello" and "WORLD", so
                    // a list entry "world" matches, while "world!" would not.
                    profanityListsName = new ProfanityList().getProfanityListAll();
                    String[] parts = descriptionid.getText().toString().split("\\s+");
                    // Convert the split words into a list
                    List<String> stringList = new ArrayList<>(Arrays.asList(parts));
                    boolean abusiveWordFound = false;
                    // The word check runs only when the description is not blank.
                    if (!descriptionid.getText().toString().trim().equals("")) {
                        for (int i = 0; i < profanityListsName.size(); i++) {
                            for (int j = 0; j < stringList.size(); j++) {
                                if (profanityListsName.get(i).equalsIgnoreCase(stringList.get(j))) {
                                    abusiveWordFound = true;
                                }
                            }
                        }
                    }
                    // The post uses the uploaded audio URL from audioPost3Url, never the local
                    // path; an empty value means no audio.
                    String audioUrl = Utils.getStringPref(this, Utils.audioPost3Url);
                    // A post goes ahead when it has an image, uploaded audio, or non-blank text; a
                    // room or video with no text or audio falls to the else branch and its toast.
                    if ((imagePath != null && !imagePath.equals("")) || (audioUrl != null && !audioUrl.equals("")) || ((descriptionid.getText().toString().trim() != null) && !descriptionid.getText().toString().trim().equals(""))) {
                        // onCreate already sets "public" through post_type(1), so this toast
                        // appears only if strEventType has been emptied.
                        if (strEventType.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Select Event Type", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(() ->
                                    postbtn.setTextColor(Color.parseColor("#3F51B5")),2000);
                        } else {
                            // A matched word blocks the post and restores the button colour after
                            // 2000 ms.
                            if (abusiveWordFound) {
                                Toast.makeText(getApplicationContext(), "Please enter appropriate Description", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(() ->
                                        postbtn.setTextColor(Color.parseColor("#3F51B5")),2000);
                                stringList.clear();
                                profanityListsName.clear();
                            } else {
                                // Sets a refresh flag for other screens before the request is even
                                // sent.
                                Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                                // The branches below run only when the preference read returns a
                                // string; an empty string, meaning no audio, still proceeds.
                                if (audioUrl != null) {
                                    if (player != null) {
                                        player.release();
                                        player = null;
                                    }
                                    // Attachments are checked in order room, image, video, then
                                    // none; the setters keep only one kind set, so the order only
                                    // matters if that breaks. wallType "1" marks a room post.
                                    if (eventID != null) {
                                        loadingDialog.showLoadingDialog();
                                        createWallPost(audioUrl, "1", eventID, "", "",tribeID);
                                        // The static room ID is cleared right after sending, so a
                                        // second tap cannot repost the same room.
                                        eventID = null;
                                    } else if (imagePath != null) {
                                        // Captured here because the image callback runs later and
                                        // needs the audio URL as it was at tap time.
                                        audioFileUrl = Utils.getStringPref(this, Utils.audioPost3Url);
                                        loadingDialog.showLoadingDialog();
                                        uploadImageToCloude(imagePath);
                                    }
                                    else if (videoPathToSend != null) {
                                        // Uploads the thumbnail that getThumbnail wrote into
                                        // thumbnailImages/, then the video. The resulting URL is
                                        // kept in s3ThumbnailURL.
                                        uploadVideoFileToS3(thumbnailFile, "thumbnailImages");
                                    } else {
                                        loadingDialog.showLoadingDialog();
                                        // Text and/or audio only: an empty wallType, eventID and
                                        // media.
                                        createWallPost(audioUrl, "", "", "", "",tribeID);
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter post wall description", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(() ->
                                postbtn.setTextColor(Color.parseColor("#3F51B5")),2000);
                    }
                }
                break;
            case R.id.btn_myrroms:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Rooms can be attached only when no image or video is attached.
                    if (strCheckImage.equals("") || strCheckImage.equals("event")) {
                        try {
                            // MY ROOMS
                            MyRoomDialog = new MyRoomDialog(1, false, "myRoom", "post","true");
                            MyRoomDialog.show(getSupportFragmentManager(), "Ask");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"Please remove media before attaching room" , Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btn_recordedRoom:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (strCheckImage.equals("") || strCheckImage.equals("event")) {
                        try {
                            // Recorded Room
                            MyRoomDialog = new MyRoomDialog(1, false, "recordedRoom", "post","true");
                            MyRoomDialog.show(getSupportFragmentManager(), "Ask");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"Please remove media before attaching room" , Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.iv_imageFile:
                    // Images can be picked when nothing is attached or an image is already there,
                    // so a new pick replaces the old one.
                    if (strCheckImage.equals("")|| strCheckImage.equals("image")) {
                        // Records which media kind the camera/gallery sheet should launch;
                        // permissiondata lets onRequestPermissionsResult reopen the sheet after a
                        // grant.
                        flag_CAM_GAL = "image";
                        permissiondata = "profilecamera";
                        if (CheckCameraPermissions()) {
                            captureimageDialog();
                        } else {
                            RequestCameraPermissions();
                        }
                    } else {
                       Toast.makeText(getApplicationContext(),"Please remove room attachment before attaching an image" , Toast.LENGTH_LONG).show();
                    }
                break;
            case R.id.iv_videoFile:
                // Videos use the same gate, since video attachments also set strCheckImage to
                // "image".
                if (strCheckImage.equals("") || strCheckImage.equals("image")) {
                    flag_CAM_GAL = "video";
                    permissiondata = "profilecamera";
                    if (CheckCameraPermissions()) {
                        captureimageDialog();
                    } else {
                        RequestCameraPermissions();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Please remove room attachment before attaching an image" , Toast.LENGTH_LONG).show();
                }
                break;
            // Play and pause are separate views; only one of them is visible at a time.
            case R.id.playaudioIv:
                playAudio();
                break;
            case R.id.playingaudioIv:
                pauseAudio();
                break;
            // Removing a room clears the static ID and marker; the stored date, time and name
            // fields are left as they are.
            case R.id.delete_attachment_event:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        eventID = null;
                        strCheckImage = "";
                        group_attached_room.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Clearing imagePath and S3URL takes the image out of the post button's checks.
            case R.id.delete_attachment_image:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        S3URL = null;
                        imagePath = null;
                        strCheckImage = "";
                        group_attached_Image.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.delete_attachment_video:
                // Stops the inline preview before dropping the path, so it does not keep playing
                // while hidden.
                if (attached_video != null && attached_video.isPlaying()) {
                    attached_video.stopPlayback();
                }
                videoPathToSend = null;
                strCheckImage = "";
                group_attached_video.setVisibility(View.GONE);
                break;
            // The three visibility tabs each set strEventType, set the explanatory text, and
            // restyle all three, so exactly one shows as selected.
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
        }
    }

    /**
     * Handles only request 7410 from RequestCameraPermissions: index 0 is the camera and index 1
     * is storage or media read, matching the order of the request array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7410) {
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED;
                boolean writeExternalFile = grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED;
                // Both must be granted to reopen the camera/gallery sheet; anything else points
                // the user to the system settings.
                if (cameraPermission && writeExternalFile) {
                   if (permissiondata.equalsIgnoreCase("profilecamera")) {
                        captureimageDialog();
                    }
                } else {
                    Utils.showSettingsDialog(this);
                }
            }
        }
    }

    /**
     * True only when the camera and the media permission are both granted; from API 33 (TIRAMISU)
     * the media permission checked is READ_MEDIA_IMAGES, below it WRITE_EXTERNAL_STORAGE.
     */
    public boolean CheckCameraPermissions() {
        int cameraPermissionCheck;
        int writefile;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            writefile = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_MEDIA_IMAGES);
        } else
            writefile = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cameraPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        return writefile == PackageManager.PERMISSION_GRANTED &&
                cameraPermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the same pair that CheckCameraPermissions checks, under code 7410, so
     * onRequestPermissionsResult can pick up the result.
     */
    private void RequestCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
            }, 7410);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, 7410);
        }
    }

    /**
     * Same cleanup as the in-app back button: stop the preview, restore room volume, and clear the
     * attachment marker and both audio preferences.
     */
    @Override
    public void onBackPressed() {
        if (player != null && player.isPlaying()) {
            // START() - ROOM
            if(!roomName.equalsIgnoreCase("")){
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            player.stop();
            player.release();
            // END() - ROOM
        }
        strCheckImage = "";
        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 200 and 100 come from ImagePickerActivity with a Uri in the "path" extra,
        // 1 is camera video written to filePhoto, and 2 is a video picked from the gallery.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK && data != null) {
                    // ImagePickerActivity returns its result as a Uri extra, which is turned into
                    // a file path for the later upload.
                    Uri uri = data.getParcelableExtra("path");
                     imagePath = Utils.getPathFromUri(getApplicationContext(), uri);
                     // A new image replaces any room or video: the other attachment fields are
                     // cleared and the other cards hidden.
                     S3URL = null;
                     eventID = null;
                     videoPathToSend = null;
                    strCheckImage = "image";
                    group_attached_Image.setVisibility(View.VISIBLE);
                    group_attached_room.setVisibility(View.GONE);
                    group_attached_video.setVisibility(View.GONE);
                    // The camera image is center-cropped with rounded corners; both listener
                    // methods return false, so Glide still shows the image or the error drawable
                    // after ivLoadImage is toggled.
                    Glide.with(PostTribeFeedActivity.this).load(imagePath).apply(new RequestOptions().transform(new CenterCrop(),
                                    new RoundedCorners(Profile_size_corner.image_corner_size(this))))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.GONE);
                                    return false;
                                }
                            }).error(R.drawable.profile_df).into(attached_Image);
                }
                break;
            case GALLERY_PICTURE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getParcelableExtra("path");
                     imagePath = Utils.getPathFromUri(getApplicationContext(), uri);
                     S3URL = null;
                     eventID = null;
                     videoPathToSend = null;
                    strCheckImage = "image";
                    group_attached_Image.setVisibility(View.VISIBLE);
                    group_attached_room.setVisibility(View.GONE);
                    group_attached_video.setVisibility(View.GONE);
                    // Gallery images use FitCenter instead of CenterCrop, so the whole picture
                    // fits inside the card.
                    Glide.with(PostTribeFeedActivity.this).load(imagePath).apply(new RequestOptions().transform(new FitCenter(),
                                    new RoundedCorners(Profile_size_corner.image_corner_size(this))))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    ivLoadImage.setVisibility(View.GONE);
                                    return false;
                                }
                            }).error(R.drawable.profile_df).into(attached_Image);
                }
                break;
            case CAM_REQUEST:
                // No data Intent is needed because the camera wrote to filePhoto through
                // EXTRA_OUTPUT; only RESULT_OK and a non-null file are checked.
                if (resultCode == RESULT_OK) {
                    if (filePhoto != null) {
                         videoPathToSend = filePhoto.getAbsolutePath();
                         S3URL = null;
                         eventID = null;
                         imagePath = null;
                        // Videos share the "image" marker, which also blocks attaching a room.
                        strCheckImage = "image";
                        // The thumbnail must be written before posting, since the post button
                        // uploads thumbnailFile first.
                        getThumbnail(videoPathToSend);
                        loadVideo(videoPathToSend);
                    }
                }
                break;
            case GALLERY_REQUEST:
                if (resultCode == RESULT_OK && data != null) {
                    // The content Uri is resolved to a file path, because the thumbnail and the S3
                    // upload both work on paths.
                    Uri selectedVideo = data.getData();
                     videoPathToSend = FilePath.getPath(this, selectedVideo);
                     S3URL = null;
                     eventID = null;
                     imagePath = null;
                    strCheckImage = "image";
                    getThumbnail(videoPathToSend);
                    loadVideo(videoPathToSend);
                }
                break;
        }
    }

    /**
     * Writes a MINI_KIND frame of the video to thumbnailFile as JPEG at quality 90, replacing any
     * earlier file; if no frame can be read, the compress call ends in the catch and no thumbnail
     * is written.
     */
    private void getThumbnail(String videoFile) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Images.Thumbnails.MINI_KIND);
        File file = new File(thumbnailFile);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the inline video card with a MediaController and starts playback at once; the loading
     * spinner is hidden once the video is prepared.
     */
    private void loadVideo(String selectedVideoUrl) {
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(attached_video);
        group_attached_video.setVisibility(View.VISIBLE);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_room.setVisibility(View.GONE);
        attached_video.setMediaController(mediaController);
        attached_video.setVideoURI(Uri.parse(selectedVideoUrl));
        attached_video.requestFocus();
        attached_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivLoadVideo.setVisibility(View.GONE);
            }
        });
        attached_video.start();
    }

    private void uploadImageToCloude(String filepath){
        File file = new File(filepath);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody audio = RequestBody.create(MediaType.parse("multipart/form-data"), false+"");
        cloudService.uploadImage(body,  Utils.Authorization, Utils.Email_Auth,
                Utils.KEY_Auth,audio).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Retrofit gives a null body for non-2xx responses, so HTTP errors take the
                // "Upload failed" branch too.
                if (response.body() != null) {
                    try {
                        // imagePath is still set when this runs, so the image branch is taken; the
                        // video branch is reached only if imagePath was emptied meanwhile.
                        if (imagePath != null && !imagePath.equals("")) {
                            imagePath = null;
                            createWallPost(audioFileUrl,"3","",Utils.Cloude_Image_Prifix
                                    +response.body().getResult().getId()+"/"+Utils.Cloude_Image_Variant,"",tribeID);
                        } else if (videoPathToSend != null && !videoPathToSend.equals("")) {
                            videoPathToSend = null;
                            createWallPost(audioFileUrl,"4","",Utils.Cloude_Image_Prifix
                                    +response.body().getResult().getId()+"/"+Utils.Cloude_Image_Variant,"",tribeID);
                        }
                         // Both are cleared whichever branch ran, so a later tap cannot resend
                         // this image.
                         S3URL = null;
                         imagePath = null;
                     } catch (Exception ex) {
                        ex.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                } else {
                    loadingDialog.cancelLoading();
                    Toast.makeText(getApplicationContext(), "Upload failed, please try again", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // On a network failure the loading dialog is cancelled and the user can tap post
                // again.
                call.cancel();
                loadingDialog.cancelLoading();
                Toast.makeText(getApplicationContext(), "Upload failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Launch Camera Intent
    private void launchCameraIntent() {
        // Asks ImagePickerActivity for a square image capped at 1000 x 1000 pixels; the result
        // arrives under CAMERA_REQUEST.
        Intent intent = new Intent(PostTribeFeedActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    // Launch Gallery Intent
    private void launchGalleryIntent() {
        // Same picker with option 1 and a locked 1:1 aspect but no size cap; the result arrives
        // under GALLERY_PICTURE.
        Intent intent = new Intent(PostTribeFeedActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    // Select image from camera and gallery
    private void captureimageDialog() {
        // Bottom sheet offering camera or gallery; flag_CAM_GAL decides whether each option works
        // on images or videos.
        View view = getLayoutInflater().inflate(R.layout.opencamera_gallery_dialog, null);
        BottomSheetDialog dialog = new BottomSheetDialog(PostTribeFeedActivity.this, R.style.DarkProfileBg);
        dialog.setContentView(view);
        // Opens fully expanded so both choices are visible without dragging.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        TextView camera = dialog.findViewById(R.id.cameraId);
        TextView gallery = dialog.findViewById(R.id.galleryId);
        camera.setOnClickListener(view1 -> {
            if (flag_CAM_GAL.equals("image")) {
                launchCameraIntent();
            } else {
                takeVideo();
            }
            // The sheet is dismissed after starting the picker, so returning from it lands on the
            // form.
            dialog.dismiss();
        });
        gallery.setOnClickListener(view2 -> {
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
     * Maps 1, 2 and 3 to public, social and private, setting strEventType, post_type_default and
     * the header icon and text; any other value changes nothing.
     */
    public void post_type(Integer postType) {
        if (postType == 1) {
            post_type_default = 1;
            strEventType = "public";
            iv_globalPost.setVisibility(View.VISIBLE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Anyone on breakout");
            tvPostType.setText("Global Post");
        } else if (postType == 2) {
            post_type_default = 2;
            strEventType = "social";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.VISIBLE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Your followers on Breakout");
            tvPostType.setText("Social Post");
        } else if (postType == 3) {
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
     * Recording always starts with a permission check; the recording activity opens only from its
     * callback.
     */
    public void startRecording() {
        requestStoragePermission();
    }

    /**
     * Requires internet, then asks Dexter for audio recording plus media permissions:
     * READ_MEDIA_IMAGES and READ_MEDIA_VIDEO from API 33, write and read external storage below
     * it. When all are granted it opens ProfileWallAudioRecordingActivity, and a permanent denial
     * opens the settings dialog.
     */
    private void requestStoragePermission() {
        try {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withContext(PostTribeFeedActivity.this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                        Intent intent = new Intent(PostTribeFeedActivity.this, ProfileWallAudioRecordingActivity.class);
                                        intent.putExtra("recordFlag", "");
                                        startActivity(intent);
                                    }
                                    if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                        Utils.showSettingsDialog(PostTribeFeedActivity.this);
                                    }
                                }
                                @Override
                                public void onPermissionRationaleShouldBeShown(
                                        List<PermissionRequest> list,
                                        PermissionToken permissionToken
                                ) {
                                    // Continues the request without showing an explanation first.
                                    permissionToken.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT)
                                    .show())
                            .onSameThread()
                            .check();
                } else {
                    Dexter.withContext(PostTribeFeedActivity.this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                        Intent intent = new Intent(PostTribeFeedActivity.this, ProfileWallAudioRecordingActivity.class);
                                        intent.putExtra("recordFlag", "");
                                        startActivity(intent);
                                    }
                                    if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                        Utils.showSettingsDialog(PostTribeFeedActivity.this);
                                    }
                                }
                                @Override
                                public void onPermissionRationaleShouldBeShown(
                                        List<PermissionRequest> list,
                                        PermissionToken permissionToken
                                ) {
                                    permissionToken.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT)
                                    .show())
                            .onSameThread()
                            .check();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Permission issue ", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void uploadaudioFileToS3(String filePath) {
        // The post button is hidden until the upload completes or fails, so a post cannot go out
        // mid-upload.
        loadingDialog.showLoadingDialog();
        postbtn.setVisibility(View.GONE);
        File myFile = new File(filePath);
        // The S3 key is the folder, the user ID and the file's last path segment; for filePath
        // ".../BreakoutRecord/rec1.m4a" and user ID 42 the key is
        // "UsrWallActivityAudio/42_rec1.m4a".
        String[] filepathnamepart = filePath.split("/");
        String userID = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String audioS3Url = ApiClient.awsS3BucketFullURL + "UsrWallActivityAudio/" + userID + "_" + filepathnamepart[filepathnamepart.length - 1];
        ObjectMetadata objectMetadata = new ObjectMetadata();
        // Stored as audio/mp4 with a public-read ACL, so the URL built above can be played without
        // credentials.
        objectMetadata.setContentType("audio/mp4");
        TransferObserver uploadObserver = transferUtility.upload(ApiClient.awsS3Bucket, "UsrWallActivityAudio"
                + "/" + userID + "_" + filepathnamepart[filepathnamepart.length - 1], myFile, objectMetadata, CannedAccessControlList.PublicRead);
        // The S3 URL is written to the pref before the transfer finishes. The post button is
        // hidden above and shown again in the COMPLETED handler, or in onError after the pref is
        // cleared, so the button cannot send a URL whose object is not stored yet.
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, audioS3Url);
        // Attach a listener to the observer to get state update and progress notifications
        audiotransferObserverListener(uploadObserver, audioS3Url, filePath);
    }

    /**
     * Reacts to the audio upload: on COMPLETED it removes the local recordings, stores the URL
     * again and switches to the playback controls; on error it clears the URL and shows the post
     * button again.
     */
    public void audiotransferObserverListener(TransferObserver transferObserver, String audioS3Url, String filePath) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                   try
                    {
                        // Only files directly inside Downloads/BreakoutRecord are deleted;
                        // deleting a subfolder fails unless it is empty.
                        String directoryName = Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS). toString() + "/BreakoutRecord";
                        File myNewFolder = new File(directoryName);
                        if (myNewFolder.isDirectory()) {
                            String[] children = myNewFolder.list();
                            if (children != null) {
                                for (String child : children) {
                                    new File(myNewFolder, child).delete();
                                }
                            }
                        }
                        audioPassService = audioS3Url;
                        // Writing the URL again on completion keeps the preference set even if it
                        // was cleared while the upload ran.
                        Utils.setStringPref(getApplicationContext(),Utils.audioPost3Url,audioS3Url);
                        loadingDialog.cancelLoading();
                        playrecordll.setVisibility(View.VISIBLE);
                        playaudioIv.setVisibility(View.VISIBLE);
                        playingaudioIv.setVisibility(View.GONE);
                        // Hides the confirm row and shows the post button again, which
                        // uploadaudioFileToS3 had hidden.
                        yesnoll.setVisibility(View.GONE);
                        postbtn.setVisibility(View.VISIBLE);
                        recordplayll.setVisibility(View.GONE);
                        audioGif_post.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Audio Attached..", Toast.LENGTH_SHORT).show();
                    }
                   catch (Exception ex){
                       ex.printStackTrace();
                   }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                try {
                    long _progress = ((bytesCurrent) / (bytesTotal));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                // Clearing the preference keeps the post from sending the URL of an object that
                // was never stored.
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                loadingDialog.cancelLoading();
                postbtn.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Audio upload failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the post with the description read and trimmed at call time, the selected visibility,
     * the user ID, the wallType ("", "1", "3" or "4") and any room, media or thumbnail values. On
     * status 1 it clears the audio and live-feed preferences, requests a refresh and finishes.
     */
    private void createWallPost(String audioUrl, String wallType, String eventID, String media, String thumbnailMedia, String tribeID) {

        String acessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        String description = descriptionid.getText().toString().trim();
        apiService.setTribeWallPost(ApiClient.API_ENV, acessToken, audioUrl, description, strEventType,
                Utils.getStringPref(this, Utils.userId), wallType, eventID, media, thumbnailMedia,tribeID).enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateWallPostResponse> call, @NonNull Response<CreateWallPostResponse> response) {
                // A 500 shows the server alert; other non-2xx codes fall to the error-body parsing
                // below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(PostTribeFeedActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    CreateWallPostResponse wallPostResponse = response.body();
                    if (wallPostResponse != null) {
                        // A successful response whose status is not 1 only cancels the loading
                        // dialog, so the form stays open.
                        if (wallPostResponse.getStatus() == 1) {
                            App.hideKeyboard(PostTribeFeedActivity.this);
                            s3ThumbnailURL  = null;
                             S3URL = null;
                            Toast.makeText(getApplicationContext(), "Post Updated", Toast.LENGTH_SHORT).show();
                            Utils.setStringPref(PostTribeFeedActivity.this, Utils.audioPostUrl, "");
                            Utils.setStringPref(PostTribeFeedActivity.this, Utils.audioPost3Url, "");
                            // The cached live-feed preferences are removed and refreshData is set,
                            // so other screens reload and show the new post.
                            Utils.removeStringPref(PostTribeFeedActivity.this, Utils.LIVE_FEED);
                            Utils.removeStringPref(PostTribeFeedActivity.this, Utils.LIVE_ACTIVITY);
                            Utils.removeStringPref(PostTribeFeedActivity.this, Utils.LIVE_PAGE);
                            Utils.removeStringPref(PostTribeFeedActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                            Utils.setStringPref(PostTribeFeedActivity.this, Utils.refreshData, "refresh");
                            strCheckImage = "";
                            finish();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // The error body must be JSON with a numeric error_code; an error_code of
                        // 400 with token_error "Invalid Access token" logs the user out, and any
                        // parse failure ends in the catch.
                        String StringError = response.errorBody().string();
                        JSONObject object = new JSONObject(StringError);
                        Long errorCode = object.getLong("error_code");
                        if (errorCode == 400) {
                            if (object.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(PostTribeFeedActivity.this);
                                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateWallPostResponse> call, @NonNull Throwable t) {
                try {
                    // Cancels the call and the loading dialog; no message is shown for a network
                    // failure.
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per set flag; e.g. after returning from recording with audioPostUrl set, it
        // shows the confirm row and hides both play buttons until the clip is uploaded.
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
     * Plays the uploaded URL if there is one, else the local recording; e.g. with audioPost3Url ""
     * and audioPostUrl set to a file path, the file plays. While a live room is active, the
     * speaker is switched off and the room volume set to zero, and the completion listener
     * restores both.
     */
    public void playAudio() {
        audiodescUrl = Utils.getStringPref(this, Utils.audioPost3Url);
        if (audiodescUrl.equalsIgnoreCase("")) {
            audiodescUrl = Utils.getStringPref(this, Utils.audioPostUrl);
        }
        if (!audiodescUrl.equalsIgnoreCase("")) {
            playfile = audiodescUrl;
            //START() - ROOM
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(PostTribeFeedActivity.this, false);
            }
            //END() - ROOM
            player = new MediaPlayer();
            try {
                if (!playfile.equalsIgnoreCase("")) {

                    playingaudioIv.setVisibility(View.VISIBLE);
                    playaudioIv.setVisibility(View.GONE);
                    // The delete button is hidden during playback and shown again when playback
                    // stops.
                    delete_Iv.setVisibility(View.INVISIBLE);
                    player.setDataSource(playfile);

                    // START() - ROOM
                    if(!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                    }
                    // END() - ROOM

                    player.prepare();
                    // Completion stops and releases the player and sets it to null.
                    player.setOnCompletionListener(mp -> {
                        player.stop();
                        player.release();
                        player = null;
                        playaudioIv.setVisibility(View.VISIBLE);
                        playingaudioIv.setVisibility(View.GONE);
                        delete_Iv.setVisibility(View.VISIBLE);
                        // START() - ROOM
                        if(!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setSpeaker(PostTribeFeedActivity.this, App.room_isSpeakerphone);
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                        }
                        // END() - ROOM

                    });
                    // The completion listener is attached before start, so even a very short clip
                    // restores the UI.
                    player.start();

                    // The animated waveform is chosen to match the current theme.
                    if (App.ThemeCheck(this)) {
                        Glide.with(getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingaudioIv);
                    } else {
                        Glide.with(getApplicationContext()).load(R.drawable.light_audio_wave).into(playingaudioIv);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Record an audio description", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sets the room-type label and icon from the type string and premium flag: flag "0" gives the
     * normal label and a theme-specific icon, and any other flag the premium label and icon. An
     * unknown type leaves both views unchanged.
     */
    private void getMiddleWallType(String walltype, TextView textType, ImageView eventImage, String premiumFlag) {
        switch (walltype) {
            case "public":
                if (premiumFlag.equals("0")) {
                    textType.setText(mCtx.getApplicationContext().getResources().getString(R.string.global_room));
                    textType.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        eventImage.setImageResource(R.drawable.ic_globe_dark);
                    } else {
                        eventImage.setImageResource(R.drawable.ic_globe_light);
                    }
                } else {
                    textType.setText(mCtx.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    textType.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    // Public and social premium icons load through Glide, while the private
                    // premium icon is set directly; both show ic_premum.
                    Glide.with(mCtx.getApplicationContext())
                            .load(mCtx.getResources().getDrawable(R.drawable.ic_premum))
                            .into(eventImage);
                }
                break;
            case "social":
                if (premiumFlag.equals("0")) {
                    textType.setText(mCtx.getApplicationContext().getResources().getString(R.string.social_room));
                    textType.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        eventImage.setImageResource(R.drawable.ic_social_dark);
                    } else {
                        eventImage.setImageResource(R.drawable.ic_social_light);
                    }
                } else {
                    textType.setText(mCtx.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    textType.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    Glide.with(mCtx.getApplicationContext())
                            .load(mCtx.getResources().getDrawable(R.drawable.ic_premum))
                            .into(eventImage);
                }
                break;
            case "private":
                if (premiumFlag.equals("0")) {
                    textType.setText(mCtx.getApplicationContext().getResources().getString(R.string.private_room));
                    textType.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        eventImage.setImageResource(R.drawable.ic_private_dark);
                    } else {
                        eventImage.setImageResource(R.drawable.ic_private_light);
                    }
                } else {
                    textType.setText(mCtx.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    textType.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    eventImage.setImageResource(R.drawable.ic_premum);
                }
                break;
        }
    }

    /**
     * Pausing releases the player instead of pausing it, so the next play starts from the
     * beginning with a new MediaPlayer; the room speaker and volume are restored first.
     */
    public void pauseAudio() {
        playingaudioIv.setVisibility(View.GONE);
        playaudioIv.setVisibility(View.VISIBLE);
        delete_Iv.setVisibility(View.VISIBLE);
        // START() - ROOM
        if(!roomName.equalsIgnoreCase("")){
            LiveRoomActivity.setSpeaker(this, App.room_isSpeakerphone);
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        // END() - ROOM
        player.release();
        player = null;
    }

    /**
     * thumbnailFile is set once in onCreate; videoPathToSend holds the local path of the attached
     * video until posting or removal.
     */
    String thumbnailFile = null;
    File myNewFolder_video;
    String newFolder_video;
    String videoPathToSend;
    /**
     * The activity itself, used as the context for the resource lookups in getMiddleWallType.
     */
    ContextWrapper mCtx = this;
    /**
     * Request codes for video capture and video pick, handled in onActivityResult alongside 100
     * and 200.
     */
    private static final int CAM_REQUEST = 1;
    private static final int GALLERY_REQUEST = 2;
    /**
     * Picks from the external video store; the result Uri is resolved to a path in
     * onActivityResult.
     */
    private void chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }
    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // The file name follows the pattern VID_yyyyMMdd_HHmmss.mp4, using the device's local
        // time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));

        filePhoto = new File(getExternalCacheDir(), "VID_" + timeStamp + ".mp4");


        // The file is shared through a FileProvider whose authority is the package name plus
        // ".provider", so the camera app can write to it.
        Uri uri = FileProvider.getUriForFile(PostTribeFeedActivity.this, getApplicationContext().getPackageName() + ".provider", filePhoto);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Extra asking camera apps to use the back camera (facing 0); apps may ignore it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        startActivityForResult(intent, CAM_REQUEST);

    }
    /**
     * Creates a new non-cancelable horizontal progress dialog (0 to 100) and replaces the pDialog
     * reference; the upload listeners dismiss it and update its progress.
     */
    private void showDialog(String message) {
        pDialog = new ProgressDialog(PostTribeFeedActivity.this);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    String s3ThumbnailURL;
    /**
     * Runs in two stages keyed on the folder: "thumbnailImages" stores s3ThumbnailURL and attaches
     * the thumbnail listener, and any other folder stores S3URL and attaches the video listener.
     * The key is folder/userID_fileName, with characters from @#$!^*% and whitespace replaced by
     * "_"; e.g. "my vid#1.mp4" becomes "my_vid_1.mp4".
     */
    private void uploadVideoFileToS3(String filePath, String imageUploadFolder) {
        if (!imageUploadFolder.equals("thumbnailImages")) {
            showDialog("Uploading....");
        } else {
            showDialog("Please wait...");
        }
        File myFile = new File(filePath);
        String[] filepathnamepart = filePath.split("/");
        String userID = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String fileName = filepathnamepart[filepathnamepart.length - 1].replaceAll("[@#$!^*%\\s]","_");
        if (imageUploadFolder.equals("thumbnailImages")) {
            s3ThumbnailURL = ApiClient.awsS3BucketFullURL + imageUploadFolder + "/" + userID + "_" + fileName;
            TransferObserver uploadObserver = transferUtility.upload(ApiClient.awsS3Bucket, imageUploadFolder + "/" + userID + "_" + fileName, myFile, CannedAccessControlList.PublicRead);
            transferObserverThumbListener(uploadObserver);
        } else {
            S3URL = ApiClient.awsS3BucketFullURL + imageUploadFolder + "/" + userID + "_" +fileName;
            TransferObserver uploadObserver1 = transferUtility.upload(ApiClient.awsS3Bucket, imageUploadFolder + "/" + userID + "_" +fileName, myFile, CannedAccessControlList.PublicRead);
            transferObserverListenerVideo(uploadObserver1);
        }
    }

    /**
     * When the thumbnail is stored, its dialog is dismissed and the video upload begins from
     * videoPathToSend, read at that moment; errors are only logged.
     */
    private void transferObserverThumbListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    uploadVideoFileToS3(videoPathToSend, "UsrWallActivityVideo");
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
     * When the video is stored, the post is created with wallType "4", S3URL as media and
     * s3ThumbnailURL as thumbnail, and the Thumbnail and BreakoutVideo folders are emptied. The
     * post request is asynchronous, so deletion does not wait for its answer.
     */
    private void transferObserverListenerVideo(TransferObserver uploadObserver) {
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    pDialog.dismiss();
                    try {
                        // Create Wall Post Here
                        createWallPost(audioFileUrl, "4", "", S3URL, s3ThumbnailURL,tribeID);
                        // thumbnail delete
                        String directoryName = Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS). toString() + "/Thumbnail";
                        File myNewFolder = new File(directoryName);
                        if (myNewFolder.isDirectory()) {
                            String[] children = myNewFolder.list();
                            if (children != null) {
                                for (String child : children) {
                                    new File(myNewFolder, child).delete();
                                }
                            }
                        }
                        // video delete
                        String directoryName_video = Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS). toString() + "/BreakoutVideo";
                        File myNewFolder_video = new File(directoryName_video);
                        if (myNewFolder_video.isDirectory()) {
                            String[] children_video = myNewFolder_video.list();
                            if (children_video != null) {
                                for (String child_video : children_video) {
                                    new File(myNewFolder_video, child_video).delete();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Float division gives a percentage, e.g. 250 of 1000 bytes yields 25; a zero
                // total gives NaN, which the int cast turns into 0.
                int _progress = (int) ((float) bytesCurrent / bytesTotal * 100);
                try {
                    pDialog.setProgress(_progress);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
            }
        });
    }

    //-------------------------------------------
// Check the internet is connected or not
//-------------------------------------------
    private void registerNetworkBroadcastForNougat() {
        // The receiver is built with this activity as its listener, so connectivity changes reach
        // onNetworkConnectionChanged.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Besides unregistering, this clears both audio preferences and the static room ID, so
        // they do not carry into the next use of this screen.
        unregisterNetworkChanges();
        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        eventID = null;
        audioFileUrl = null;
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a loss of connection shows anything; regaining it leaves an existing snackbar for
        // its own retry action to dismiss.
        if (!isConnected) {
            showSnack();
        }
    }

    //-------------------------------------------
// snack bar
//-------------------------------------------
    private void showSnack() {
        // Indefinite snackbar; "try again" dismisses it if the device is back online, or else
        // shows a new one.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The toast fires only when the length is exactly 500, e.g. on reaching 500, not at 499 or
        // on later edits past 500.
        if (s.length() == 500) {
            Toast.makeText(this, "You have exceed your limit", Toast.LENGTH_SHORT).show();
        }
    }
}
