/*
 * Lets the user edit an existing wall post: it reads the post's text, visibility, media, audio and
 * attached room from the launching intent, shows them, and lets the user change the visibility,
 * replace or remove the image, video or room, and record new audio. Which kind of attachment may
 * be added is gated by the static strCheckImagePro. Audio moves between the recorder screen and
 * this one through two string prefs: audioPostUrl holds the local recording and audioPost3Url the
 * uploaded URL. On post, the description is checked against a profanity list, a postType code is
 * chosen ("1" room, "3" image, "4" video, "" none), and createWallPost sends the update. New media
 * is uploaded first (an image through cloudService, a video as a thumbnail and then the file
 * through the S3 TransferUtility), and the last completion callback in each chain makes the update
 * call.
 */
package fm.breakout.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import fm.breakout.app.models.UpEvents;
import fm.breakout.app.models.UserEvents;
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
import java.io.IOException;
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
 * Acts as the click listener for every button wired in onCreate and initUI, as the
 * ConnectivityReceiver callback for network changes, and as the TextWatcher on the description
 * field.
 */
public class UpdateWallPostActivity extends AppCompatActivity implements View.OnClickListener
        , ConnectivityReceiverListener, TextWatcher {
    TextView tvPostType, tvAnyOneText, tv_date, tv_time, tv_roomgls, groupnameid, tv_brandName, attached_room, postbtn;
    /**
     * Shared by the audio, thumbnail and video uploads. It is built once in onCreate from
     * s3Client, so it must not be used before that point.
     */
    TransferUtility transferUtility;
    AmazonS3Client s3Client;
    TextView tv_open, tv_social, tv_close, name_text, userName_id, remainingCharacter;
    CoordinatorLayout mainLayout;
    EditText descriptionid;
    ImageView iv_globalPost, ivLoadImage, ivLoadVideo, iv_socialPost, iv_privatePost;
    ImageView delete_attachment_video, verifyBadge_Image, btn_myrooms, btn_recordedRoom, attached_Image, iv_public, iv_social, iv_private, ivRooType, iv_back, iv_videoFile, iv_imageFile, restart_recording, userImage, cancel_Iv, delete_Iv, playaudioIv, playingaudioIv, done_Iv;
    /**
     * Null whenever no preview is playing. playAudio creates a new instance on each call, and
     * completion, pauseAudio, the done button, posting, back navigation and onDestroy release it.
     */
    MediaPlayer player = null;
    /**
     * Set to a new room-picker dialog each time one of the two room buttons is tapped. It is
     * public and static, so it can be reached without an instance of this activity.
     */
    public static MyRoomDialog MyRoomDialog;
    LinearLayout yesnoll, llPost_Type, recordplayll, playrecordll, recordaudioll, postdata;
    /**
     * Request codes for the image picker in onActivityResult. Video capture uses 1 and the video
     * gallery uses 2, and the camera permission request uses 7410.
     */
    protected static final int CAMERA_REQUEST = 200;
    protected static final int GALLERY_PICTURE = 100;
    FrameLayout group_attached_Image, group_attached_room, group_attached_video, audioGif_post;
    CustomVideo attached_video;
    File myNewFolder_video;
    ImageView verifiedAcc_ImageView;
    /**
     * Static, so these values outlive this activity instance. mediaUrl keeps the post's original
     * media URL, and createWallPost's failure handler compares against it to decide whether S3URL
     * should be restored.
     */
    static String mediaUrl, brandName, brandLogo, eventName, eventType, eventID;
    /**
     * Also static. event_choose overwrites date and time with their formatted forms. wallType,
     * audioUrl and attachmentType are read from the intent and must be non-null, because onCreate
     * calls switch or equals on them.
     */
    static String date, time, brandNameData, brandUrlFile, wallpostText, wallType, wallpostId, audioUrl, attachmentId, attachmentType, roomType;
    /**
     * S3URL holds a remote media URL: the post's original media, or a new video once its upload
     * has started. strEventType is "public", "social" or "private", and an empty value blocks
     * posting. flag_CAM_GAL is "image" or "video" and decides what the camera and gallery choices
     * launch.
     */
    String audioPassService, audioFileUrl, strEventType = "", S3URL = "", s3ThumbnailURL = "", flag_CAM_GAL = "", permissiondata, videoPathToSend;
    /**
     * Path of the JPEG video thumbnail. It is fixed once per onCreate, overwritten by
     * getThumbnail, and uploaded before the video itself.
     */
    String thumbnailFile = null;
    String newFolder_video;

    /**
     * sdf parses the server's 24-hour event time and sdfs formats it as 12-hour time. For example,
     * "14:05:00" parses and formats to "02:05 pm", which the callers uppercase to "02:05 PM".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
    /**
     * Refilled from ProfanityList on every post tap and cleared when a word matches.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    LinearLayout bottom_open, bottom_social, bottom_close, bradedViewll;
    ImageButton delete_attachment_image;
    ImageView brand_LogoIv;
    ImageButton delete_attachment_event;
    Bundle extras;
    /**
     * True when the post already had audio. onResume reads it once to show the playback row
     * instead of the record button, then resets it.
     */
    Boolean old_attached_audio = false;
    TextView roomlineartext;
    private File filePhoto;
    BroadcastReceiver mNetworkReceiver;
    public static PostTypeDialog PostTypeDialog;
    /**
     * Copied from the "new_audio" pref in onResume, which tells whether the recorder screen has
     * just produced a recording.
     */
    public static Boolean newAudio = false;
    private ProgressDialog pDialog;
    /**
     * Attachment gate. It is "" for none, "image" for a new image or video, "video" for the post's
     * existing video, and "event" for a room. The room buttons accept "" or "event", and the image
     * and video buttons accept "" or "image". Back navigation and a successful update reset it.
     */
    public static String strCheckImagePro = "";
    /**
     * Last visibility chosen through post_type (1 public, 2 social, 3 private). It is passed to
     * PostTypeDialog so the current choice is preselected.
     */
    Integer post_type_default = 0;
    /**
     * One page counter shared by both paginated room lookups. It starts at 1 and is incremented
     * before each next-page request.
     */
    Integer page = 1;
    /**
     * Local path of a newly picked image. A non-empty value means the image must be uploaded
     * before the post is updated. Any other attachment choice clears it.
     */
    String imagePath;
    /**
     * apiService is the main REST client for room lookups and the update call. cloudService is a
     * second client used only for the image upload.
     */
    CallApi apiService, cloudService;
    LoadingDialog loadingDialog;

    /**
     * Order matters here. initUI must bind the views before any visibility or text is set, the S3
     * client must exist before any upload, and the text watcher is attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_profile);
        // Throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // Non-empty while the event_name pref is set. Playback code uses it to lower the live
        // room's audio and switch its speaker during an audio preview.
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Registered here and unregistered in onDestroy. unregisterNetworkChanges tolerates a
        // receiver that was never registered.
        registerNetworkBroadcastForNougat();
        extras = getIntent().getExtras();

        initUI();


        // Initial audio state shows only the record button. onResume then switches to the playback
        // row when the post already has audio or a new recording exists.
        recordaudioll.setVisibility(View.VISIBLE);
        recordplayll.setVisibility(View.GONE);
        playrecordll.setVisibility(View.GONE);
        // Creates Downloads/Thumbnail if it is missing. mkdir creates only the last directory, and
        // its result is ignored.
        String root_sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File my_folder = new File(root_sd + "/Thumbnail");
        if (!my_folder.exists()) {
            my_folder.mkdir();
        }
        // Timestamped per launch, for example ".../Downloads/Thumbnail/<millis>thumb.jpg". The
        // video upload completion deletes everything in this folder.
        thumbnailFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "Thumbnail" + "/" + System.currentTimeMillis() + "thumb.jpg";
        newFolder_video = "BreakoutVideo";
        // Downloads/BreakoutVideo is also emptied after a successful video upload.
        String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        myNewFolder_video = new File(extr + "/" + newFolder_video);
        if (!myNewFolder_video.exists()) {
            myNewFolder_video.mkdir();
        }

        // Every listener points to this activity, so every action ends in the switch in onClick.
        postbtn.setOnClickListener(this);
        recordaudioll.setOnClickListener(this);
        recordplayll.setOnClickListener(this);
        playaudioIv.setOnClickListener(this);
        restart_recording.setOnClickListener(this);
        btn_myrooms.setOnClickListener(this);
        btn_recordedRoom.setOnClickListener(this);
        bottom_close.setOnClickListener(this);
        bottom_open.setOnClickListener(this);
        bottom_social.setOnClickListener(this);
        delete_attachment_event.setOnClickListener(this);
        iv_videoFile.setOnClickListener(this);
        iv_imageFile.setOnClickListener(this);
        delete_attachment_video.setOnClickListener(this);
        done_Iv.setOnClickListener(this);
        cancel_Iv.setOnClickListener(this);
        delete_Iv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        playingaudioIv.setOnClickListener(this);
        delete_attachment_image.setOnClickListener(this);


        // AwsS3Connection
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID, // Identity Pool ID
                Regions.US_EAST_2 // Region
        );
        // The client uses the same region as the Cognito credentials provider above. Every
        // transfer goes to ApiClient.awsS3Bucket through this client.
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        transferUtility = new TransferUtility(s3Client, getApplicationContext());

        // getExtras() is dereferenced directly, so the activity must be started with extras.
        wallpostId = extras.getString("wallpost_id");

        audioUrl = extras.getString("audioUrl");

        wallpostText = extras.getString("wallpostText");

        wallType = extras.getString("wallType");

        attachmentId = extras.getString("attachmentId");

        // The counter uses a 500-character budget. For example, a 120-character post shows "380
        // Characters Remaining.". The counter is hidden in initUI, and nothing updates it as the
        // user types.
        if (wallpostText != null) {
            descriptionid.setText(wallpostText);
            remainingCharacter.setText(500 - descriptionid.getText().toString().length() + " Characters Remaining.");
        } else {
            descriptionid.setText("");
            remainingCharacter.setText(" Characters Remaining.");
        }

        attachmentType = extras.getString("AttachmentType");

        mediaUrl = extras.getString("MediaUrl");


        brandName = extras.getString("brandName");

        brandLogo = extras.getString("brandLogo");


        // The branded row is shown only when a brand logo was passed. The brand name is then shown
        // as given, even if it is null.
        if (brandLogo == null) {
            bradedViewll.setVisibility(View.GONE);
        } else {
            bradedViewll.setVisibility(View.VISIBLE);
            tv_brandName.setText(brandName);
            Profile_size_corner.User_Profile_corner_size_10(UpdateWallPostActivity.this, brandLogo, brand_LogoIv);

        }

        // Existing media is kept as a remote URL in S3URL, so posting without changes resends it
        // with type "4" or "3" and no upload.
        if (attachmentType.equals("video")) {
            S3URL = mediaUrl;
            loadVideo(S3URL);
            strCheckImagePro = "video";
        } else if (attachmentType.equals("image")) {
            strCheckImagePro = "image";
            S3URL = mediaUrl;
            group_attached_Image.setVisibility(View.VISIBLE);

            // A failed load leaves the loading indicator visible over the profile_df error
            // drawable, and a successful load hides it. Returning false lets Glide continue with
            // its own error and resource handling.
            Glide.with(UpdateWallPostActivity.this).load(S3URL).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(UpdateWallPostActivity.this)))).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ivLoadImage.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ivLoadImage.setVisibility(View.GONE);
                    return false;
                }
            }).error(R.drawable.profile_df).into(attached_Image);
        }
        // Maps the stored visibility to the header. Any other value leaves strEventType empty, and
        // posting is refused until the user picks a type.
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
        }

        // The existing audio URL is placed in both prefs. playAudio can then play it, and posting
        // resends it unchanged as the audio field.
        if (!audioUrl.equals("")) {

            Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, audioUrl);
            Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, audioUrl);
            old_attached_audio = true;
        }

        // A room counts as attached unless the id is null, empty, "null" or "0". is_recording
        // "upcoming" searches upcoming rooms and any other value searches completed ones. With no
        // is_recording extra, no room card is shown.
        if (attachmentId != null && !attachmentId.isEmpty() && !attachmentId.equals("null") && !attachmentId.equals("0")) {
            if (getIntent().getStringExtra("is_recording") != null) {

                if (getIntent().getStringExtra("is_recording").equals("upcoming")) {
                    strCheckImagePro = "event";
                    getUpComingEvents(Utils.getStringPref(getApplicationContext(), Utils.access_token), page);
                } else {
                    strCheckImagePro = "event";
                    getRecordedRoomData(Utils.getStringPref(getApplicationContext(), Utils.access_token), page);
                }


            }

        }


        // Attached after the initial setText, so loading the existing text does not go through
        // afterTextChanged.
        descriptionid.addTextChangedListener(this);
    }

    /**
     * Binds every view. It also decides whether the visibility row shows, and fills the author
     * header from the stored profile prefs.
     */
    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        ivLoadVideo = findViewById(R.id.ivLoadVideo);
        ivLoadImage = findViewById(R.id.ivLoadImage);
        userImage = findViewById(R.id.userImage);
        name_text = findViewById(R.id.name_text);
        userName_id = findViewById(R.id.userName_id);
        postbtn =  findViewById(R.id.postbtn);
        iv_back = findViewById(R.id.iv_back);
        ivRooType =  findViewById(R.id.ivRooType);
        descriptionid = findViewById(R.id.descriptionid);
        remainingCharacter =  findViewById(R.id.remainingCharacter);
        remainingCharacter.setVisibility(View.GONE);
        recordaudioll =  findViewById(R.id.recordAudioll);
        playrecordll =  findViewById(R.id.playrecordll_post);
        postdata =  findViewById(R.id.postdata);
        recordplayll =  findViewById(R.id.recordplayll);
        playaudioIv =  findViewById(R.id.playaudioIv);
        cancel_Iv =  findViewById(R.id.cancel_Iv);
        delete_Iv =  findViewById(R.id.delete_Iv);
        done_Iv =  findViewById(R.id.done_Iv);
        restart_recording =  findViewById(R.id.restart_recording);
        btn_myrooms =  findViewById(R.id.btn_myrroms);
        btn_recordedRoom =  findViewById(R.id.btn_recordedRoom);
        llPost_Type =  findViewById(R.id.llPost_Type);
        llPost_Type.setOnClickListener(this);
        audioGif_post =  findViewById(R.id.audio_post);
        playingaudioIv =  findViewById(R.id.playingaudioIv);
        delete_attachment_event =  findViewById(R.id.delete_attachment_event);
        group_attached_Image =  findViewById(R.id.group_attached_Image);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_video =  findViewById(R.id.group_attached_video);
        group_attached_video.setVisibility(View.GONE);
        attached_Image =  findViewById(R.id.attached_Image);
        attached_video =  findViewById(R.id.attached_video);
        delete_attachment_image =  findViewById(R.id.delete_attachment_image);
        iv_videoFile =  findViewById(R.id.iv_videoFile);
        iv_imageFile =  findViewById(R.id.iv_imageFile);
        delete_attachment_video =  findViewById(R.id.delete_attachment_video);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        attached_room =  findViewById(R.id.attached_room);
        yesnoll =  findViewById(R.id.yesnoll);
        iv_globalPost =  findViewById(R.id.iv_globalPost);
        iv_socialPost =  findViewById(R.id.iv_socialPost);
        iv_privatePost =  findViewById(R.id.iv_privatePost);
        tvPostType =  findViewById(R.id.tvPostType);
        tvAnyOneText =  findViewById(R.id.tvAnyOneText);
        bottom_open =  findViewById(R.id.bottom_open);
        bottom_social =  findViewById(R.id.bottom_social);
        bottom_close =  findViewById(R.id.bottom_close);
        group_attached_room =  findViewById(R.id.group_attached_room);
        group_attached_room.setVisibility(View.GONE);
        tv_date =  findViewById(R.id.tv_date);
        tv_time =  findViewById(R.id.tv_time);
        tv_roomgls =  findViewById(R.id.tv_room_type);
        groupnameid =  findViewById(R.id.groupnameid);
        tv_open =  findViewById(R.id.opentext);
        tv_social =  findViewById(R.id.socialtext);
        tv_close =  findViewById(R.id.closetext);
        iv_public =  findViewById(R.id.imagebtnopen);
        iv_social =  findViewById(R.id.imagebtnsocial);
        iv_private =  findViewById(R.id.imagebtnclosed);
        roomlineartext =  findViewById(R.id.roomlineartext);
        tv_brandName =  findViewById(R.id.tv_brandName);
        brand_LogoIv =  findViewById(R.id.brand_LogoIv);
        bradedViewll =  findViewById(R.id.bradedViewll);
        verifiedAcc_ImageView =  findViewById(R.id.verifiedAcc_ImageView);

        // The post-type row is hidden only when feedTribe is present and not "false". A missing
        // extra shows it.
        if (getIntent().getStringExtra("feedTribe") != null) {
            if (getIntent().getStringExtra("feedTribe").equals("false")) {
                llPost_Type.setVisibility(View.VISIBLE);
            } else {
                llPost_Type.setVisibility(View.GONE);
            }
        } else {
            llPost_Type.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the checkmark's space in the layout.
        if (Utils.getStringPref(this, Utils.Isverified).equals("1")) {
            verifiedAcc_ImageView.setVisibility(View.VISIBLE);
        } else {
            verifiedAcc_ImageView.setVisibility(View.INVISIBLE);
        }

        Profile_size_corner.User_Profile_corner_size_10(UpdateWallPostActivity.this, Utils.getStringPref(this, Utils.profilePicture), userImage);

        if (Utils.getStringPref(this, Utils.IsVerifiedBadge) != null) {
            // The badge name is lowercased with spaces replaced, so "Gold Member" becomes
            // "gold_member" before it is passed to App.myBadge.
            App.myBadge(this, verifyBadge_Image, Utils.getStringPref(this, Utils.IsVerifiedBadge).replace(" ", "_").toLowerCase());
        } else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }


        name_text.setText(Utils.getStringPref(getApplicationContext(), Utils.firstName) + " " + Utils.getStringPref(getApplicationContext(), Utils.lastName));

        // The handle gets an "@" prefix and is set only when a username is stored.
        if (!Utils.getStringPref(getApplicationContext(), Utils.userName).equals("")) {
            userName_id.setText("@" + Utils.getStringPref(getApplicationContext(), Utils.userName));
        }

        App.setupMentionsAutocomplete(this, descriptionid, false);
    }


    /**
     * Fetches one page of completed rooms and scans it for the event whose id equals attachmentId.
     * A match is formatted and shown through event_choose. After scanning the last item of a
     * non-empty page, it requests the next page with the shared page counter. Paging stops when a
     * page comes back empty, the status is not 1, or the request fails.
     */
    private void getRecordedRoomData(String strToken, final int pagecount) {

        apiService.getCompletedEvents(ApiClient.API_ENV, strToken, pagecount).enqueue(new Callback<UserEvents>() {
            @Override
            public void onResponse(Call<UserEvents> call, Response<UserEvents> response) {
                if (response.isSuccessful()) {
                    UserEvents recordedRooms = response.body();
                    if (recordedRooms != null) {
                        if (recordedRooms.getStatus() == 1) {
                            Boolean b = true;
                            if (recordedRooms.getEvents().size() > 0) {
                                for (int i = 0; i < recordedRooms.getEvents().size(); i++) {
                                    if (recordedRooms.getEvents().get(i).getEventId().equals(attachmentId)) {
                                        date = recordedRooms.getEvents().get(i).getEventDate();
                                        time = recordedRooms.getEvents().get(i).getEventTime();
                                        eventName = recordedRooms.getEvents().get(i).getEventName();
                                        eventType = recordedRooms.getEvents().get(i).getEventType();
                                        eventID = recordedRooms.getEvents().get(i).getEventId();
                                        brandNameData = recordedRooms.getEvents().get(i).getBrandName();
                                        brandUrlFile = recordedRooms.getEvents().get(i).getBrandlogo();
                                        roomType = recordedRooms.getEvents().get(i).getRoomType();
                                        b = false;
                                        // The date goes from yyyy-MM-dd to abbreviated month,
                                        // two-digit day and two-digit year, and the time from
                                        // 24-hour to 12-hour. A parse failure prints the stack
                                        // trace and no room card appears, but the static fields
                                        // above are already set.
                                        try {
                                            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            Date dateString = inFormat.parse(date);
                                            SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd, yy");
                                            String goal = outFormat.format(dateString);

                                            // This local Date shadows the static date field, which
                                            // still holds the raw server string until event_choose
                                            // stores the formatted one.
                                            Date date = null;
                                            date = sdf.parse(time);

                                            String time_str = sdfs.format(date).toUpperCase();

                                            event_choose(goal, time_str, eventName, eventType, eventID, brandNameData, brandUrlFile, roomType);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if ((i == recordedRooms.getEvents().size() - 1) && recordedRooms.getEvents().size() < 20) {
                                        b = true;
                                    }

                                    // Past the last item of this page: fetch the next page
                                    if (i == recordedRooms.getEvents().size() - 1) {
                                        String strToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
                                        page++;
                                        getRecordedRoomData(strToken, page);
                                    }

                                }
                            }
                        }
                    }
                } else {
                    // Non-success responses have their error body parsed as JSON for error_code.
                    // Any parse or read failure is printed and otherwise ignored.
                    try {
                        String error = "" + response.errorBody().string();

                        JSONObject object = new JSONObject(error);
                        long errorCode = object.getLong("error_code");
                        if (errorCode == 400) {
                            object.getString("token_error");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserEvents> call, Throwable t) {
                // No retry is made. The room card stays hidden.
                call.cancel();
            }
        });
    }

    /**
     * Same search as getRecordedRoomData, but against the upcoming-rooms endpoint, where the list
     * sits under getData().getMyupcomingEvents(). An HTTP 500 response also cancels the loading
     * dialog and shows the server-error alert.
     */
    public void getUpComingEvents(final String strToken, final int pagecount) {


        apiService.getUpcomingEvents(ApiClient.API_ENV, strToken, 1, pagecount).enqueue(new Callback<UpEvents>() {
            @Override
            public void onResponse(Call<UpEvents> call, Response<UpEvents> response) {

                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UpdateWallPostActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        UpEvents createEvents = response.body();
                        if (createEvents != null) {
                            if (createEvents.getStatus() == 1) {
                                Boolean b = true;
                                if (createEvents.getData().getMyupcomingEvents().size() > 0) {
                                    for (int i = 0; i < createEvents.getData().getMyupcomingEvents().size(); i++) {


                                        if (createEvents.getData().getMyupcomingEvents().get(i).getEventId().equals(attachmentId)) {
                                            date = createEvents.getData().getMyupcomingEvents().get(i).getEventDate();
                                            time = createEvents.getData().getMyupcomingEvents().get(i).getEventTime();
                                            eventName = createEvents.getData().getMyupcomingEvents().get(i).getEventName();
                                            eventType = createEvents.getData().getMyupcomingEvents().get(i).getEventType();
                                            eventID = createEvents.getData().getMyupcomingEvents().get(i).getEventId();
                                            brandNameData = createEvents.getData().getMyupcomingEvents().get(i).getBrandName();
                                            brandUrlFile = createEvents.getData().getMyupcomingEvents().get(i).getBrandlogo();
                                            roomType = createEvents.getData().getMyupcomingEvents().get(i).getRoomType();
                                            b = false;
                                            try {
                                                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                Date dateString = inFormat.parse(date);
                                                SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd, yy");
                                                String goal = outFormat.format(dateString);

                                                Date date = null;
                                                date = sdf.parse(time);

                                                String time_str = sdfs.format(date).toUpperCase();

                                                event_choose(goal, time_str, eventName, eventType, eventID, brandNameData, brandUrlFile, roomType);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        } else if ((i == createEvents.getData().getMyupcomingEvents().size() - 1) && createEvents.getData().getMyupcomingEvents().size() < 20) {
                                            b = true;

                                        }

                                        // Past the last item of this page: fetch the next page
                                        if (i == createEvents.getData().getMyupcomingEvents().size() - 1) {
                                            String strToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
                                            page++;
                                            getUpComingEvents(strToken, page);
                                        }

                                    }
                                }

                            }
                        }
                    } else {
                        try {
                            String error = "" + response.errorBody().string();

                            JSONObject object = new JSONObject(error);
                            long errorCode = object.getLong("error_code");
                            if (errorCode == 400) {
                                object.getString("token_error");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpEvents> call, Throwable t) {
                call.cancel();
            }
        });

    }


    /**
     * Shows the room card and hides the image and video cards. It stores the room in the static
     * fields, which the post logic reads through eventID. Clearing S3URL, imagePath and
     * videoPathToSend leaves the room as the only attachment.
     */
    public void event_choose(String date, String time, String eventName, String eventType, String eventID, String brandName, String brandUrlFile, String roomType) {
        group_attached_room.setVisibility(View.VISIBLE);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_video.setVisibility(View.GONE);
        // The badge is skipped when eventType is null. For the three known types, roomType must be
        // non-null because getMiddleWallType compares it.
        if (eventType != null) {
            getMiddleWallType(eventType, tv_roomgls, ivRooType, roomType);
        }

        tv_date.setText(date);
        tv_time.setText(time);
        groupnameid.setText(eventName);
        UpdateWallPostActivity.date = date;
        UpdateWallPostActivity.time = time;
        UpdateWallPostActivity.eventName = eventName;
        UpdateWallPostActivity.eventType = eventType;
        UpdateWallPostActivity.eventID = eventID;
        S3URL = null;
        imagePath = null;
        videoPathToSend = null;
    }

    /**
     * premiumEvent "0" means a standard room, with the footer colour and a theme icon
     * (App.ThemeCheck true picks the dark variant). Any other value shows the premium label, the
     * premium colour and the ic_premum icon. An unknown eventType leaves both views unchanged.
     */
    private void getMiddleWallType(String eventType, TextView tvPostType, ImageView ivTagName, String premiumEvent) {
        switch (eventType) {
            case "public":
                if (premiumEvent.equals("0")) {
                    tvPostType.setText(getApplicationContext().getResources().getString(R.string.global_room));
                    tvPostType.setTextColor(getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        ivTagName.setImageResource(R.drawable.ic_globe_dark);
                    } else {
                        ivTagName.setImageResource(R.drawable.ic_globe_light);
                    }
                } else {
                    tvPostType.setText(getApplicationContext().getResources().getString(R.string.global_room_pre));
                    tvPostType.setTextColor(getResources().getColor(R.color.premum_text));
                    Glide.with(this).load(getResources().getDrawable(R.drawable.ic_premum)).into(ivTagName);
                }

                break;
            case "social":
                if (premiumEvent.equals("0")) {
                    tvPostType.setText(getApplicationContext().getResources().getString(R.string.social_room));
                    tvPostType.setTextColor(getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        ivTagName.setImageResource(R.drawable.ic_social_dark);
                    } else {
                        ivTagName.setImageResource(R.drawable.ic_social_light);
                    }
                } else {
                    tvPostType.setText(getApplicationContext().getResources().getString(R.string.social_room_pre));
                    tvPostType.setTextColor(getResources().getColor(R.color.premum_text));
                    Glide.with(this).load(getResources().getDrawable(R.drawable.ic_premum)).into(ivTagName);
                }

                break;
            case "private":
                if (premiumEvent.equals("0")) {
                    tvPostType.setText(getApplicationContext().getResources().getString(R.string.private_room));
                    tvPostType.setTextColor(getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(this)) {
                        ivTagName.setImageResource(R.drawable.ic_private_dark);
                    } else {
                        ivTagName.setImageResource(R.drawable.ic_private_light);
                    }
                } else {
                    tvPostType.setText(getApplicationContext().getResources().getString(R.string.private_room_pre));
                    tvPostType.setTextColor(getResources().getColor(R.color.premum_text));
                    ivTagName.setImageResource(R.drawable.ic_premum);
                }

                break;
        }
    }

    /**
     * All button actions dispatch from here by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // The three bottom buttons set the visibility sent with the post and restyle the row
            // so that only the chosen button is highlighted. They do not change post_type_default
            // or the header shown by post_type.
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
            // A room can be attached only when no media is attached. With no connection, the tap
            // does nothing and shows no message.
            case R.id.btn_myrroms:
                if (Utils.isInternetAvailable(getApplicationContext())) {

                    if (strCheckImagePro.equals("") || strCheckImagePro.equals("event")) {
                        try {

                            MyRoomDialog = new MyRoomDialog(1, false, "myRoom", "update", "false");
                            MyRoomDialog.show(getSupportFragmentManager(), "Ask");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please remove media before attaching room", Toast.LENGTH_LONG).show();
                    }


                }

                break;
            case R.id.btn_recordedRoom:

                if (Utils.isInternetAvailable(getApplicationContext())) {

                    if (strCheckImagePro.equals("") || strCheckImagePro.equals("event")) {
                        try {
                            MyRoomDialog = new MyRoomDialog(1, false, "recordedRoom", "update", "false");
                            MyRoomDialog.show(getSupportFragmentManager(), "Ask");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please remove media before attaching room", Toast.LENGTH_LONG).show();
                    }


                }
                break;
            // Leads through the permission flow to the recorder screen. onResume picks up the
            // result.
            case R.id.recordAudioll:
                startRecording();

                break;
            // Discards the pending recording and returns to the record button. The playback row is
            // left as it is.
            case R.id.cancel_Iv:
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                break;
            // Also hides the playback row and the wave animation, so the post goes out without
            // audio unless the user records again.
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
            // Uploads the local recording named in audioPostUrl. The preview player is released
            // first so the file is not in use, and the playback row is shown at once while the
            // upload dialog runs. An empty path gets a prompt instead.
            case R.id.done_Iv:


                if (Utils.isInternetAvailable(getApplicationContext())) {
                    audiodescUrl = Utils.getStringPref(this, Utils.audioPostUrl);
                    if (audiodescUrl != null) {
                        if (player != null) {

                            player.release();
                            player = null;
                        }
                        if (!audiodescUrl.equalsIgnoreCase("")) {
                            uploadaudioFileToS3(audiodescUrl);
                            playrecordll.setVisibility(View.VISIBLE);
                            playaudioIv.setVisibility(View.VISIBLE);
                            audioGif_post.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Record WallPost Audio", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.playaudioIv:
                playAudio();
                break;
            // New images are allowed when nothing is attached or an image or new video is
            // attached. The chooser opens only if the camera and storage or media-images
            // permissions are already granted. Otherwise this tap only requests them with code
            // 7410.
            case R.id.iv_imageFile:

                if (strCheckImagePro.equals("") || strCheckImagePro.equals("image")) {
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
            // Uses the same gate as images, because a newly picked video sets the gate to "image".
            // The post's original video sets it to "video", so it must be deleted before another
            // video can be chosen.
            case R.id.iv_videoFile:


                if (strCheckImagePro.equals("") || strCheckImagePro.equals("image")) {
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

            // Clears both audio prefs, then reopens the recorder through the permission flow.
            case R.id.restart_recording:
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                requestStoragePermission();
                break;

            // pauseAudio stops the preview by releasing the player, so the next play starts again
            // from the beginning.
            case R.id.playingaudioIv:
                pauseAudio();
                break;
            // Clearing both S3URL and imagePath means posting sends neither the original image nor
            // a newly picked one. The gate is reopened for any attachment.
            case R.id.delete_attachment_image:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        S3URL = null;
                        imagePath = null;
                        strCheckImagePro = "";
                        group_attached_Image.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // The original video's URL is dropped, and so is a newly picked video. Unlike the
            // other delete buttons, this one needs no connection.
            case R.id.delete_attachment_video:

                if (attached_video != null && attached_video.isPlaying()) {
                    attached_video.stopPlayback();
                }

                videoPathToSend = null;
                S3URL = null;
                strCheckImagePro = "";
                group_attached_video.setVisibility(View.GONE);


                break;

            // Sets "0" instead of null, because the post logic treats "0" as no room.
            case R.id.delete_attachment_event:

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        attachmentId = "0";
                        eventID = "0";
                        strCheckImagePro = "";
                        group_attached_room.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            // If a preview is playing in a live room, the room engine's volume is restored to
            // App.room_Volume_Mex before the player is stopped. The shared prefs and gate are
            // cleared so the next screen starts clean.
            case R.id.iv_back:

                if (player != null && player.isPlaying()) {

                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                    }

                    player.stop();
                    player.release();
                }
                strCheckImagePro = "";
                Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                finish();
                break;
            // Whitespace split, so "Hello   there" becomes ["Hello", "there"]. Each word is
            // compared case-insensitively with every profanity entry, and a single match blocks
            // the post.
            case R.id.postbtn:
                if (Utils.isInternetAvailable(getApplicationContext())) {

                    boolean flag_bad = false;

                    profanityListsName = new ProfanityList().getProfanityListAll();

                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(descriptionid.getText().toString().split("\\s+")));

                    if (!descriptionid.getText().toString().trim().equals("")) {
                        for (int j = 0; j < profanityListsName.size(); j++) {
                            for (int i = 0; i < myList.size(); i++) {
                                if (profanityListsName.get(j).equalsIgnoreCase(myList.get(i))) {
                                    flag_bad = true;
                                }
                            }

                        }
                    }


                    // This pref holds the uploaded audio URL, or the existing post's audio URL. It
                    // is sent as the audio field.
                    audioFileUrl = Utils.getStringPref(this, Utils.audioPost3Url);

                    // At least one of these must be present: a local image, remote media, a new
                    // video, a room, an audio URL, or non-blank text.
                    if (imagePath != null && !imagePath.equals("") || S3URL != null && !S3URL.equals("") || audioFileUrl != null && !audioFileUrl.equals("") ||
                            videoPathToSend != null && !videoPathToSend.equals("") || eventID != null && !eventID.equals("0") ||
                            descriptionid.getText().toString().trim() != null && !descriptionid.getText().toString().trim().equals("")) {

                        // Checked after the content rule, so an empty post gets the description
                        // prompt before the type prompt.
                        if (strEventType.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Select Event Type", Toast.LENGTH_SHORT).show();
                        } else {

                            if (flag_bad) {
                                Toast.makeText(getApplicationContext(), "Please enter appropriate Description", Toast.LENGTH_SHORT).show();
                                myList.clear();
                                profanityListsName.clear();
                            } else {

                                // Dismissed by createWallPost's callbacks or by an upload failure
                                // handler.
                                loadingDialog.showLoadingDialog();

                                // The Tribe_Refresh flag is set before the request, whatever the
                                // outcome.
                                Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);

                                // A request goes out only when the audioPost3Url pref is non-null.
                                // The value, which may be empty, is sent as the audio field.
                                if (audioFileUrl != null) {

                                    if (player != null) {
                                        player.release();
                                        player = null;
                                    }
                                    // Priority order is room, then retained remote media, then new
                                    // image, then new video, then text only. For example, a kept
                                    // original image with no room sends type "3" with S3URL. The
                                    // room id is cleared after sending and restored by the failure
                                    // handler.
                                    if (eventID != null && !eventID.equals("0")) {

                                        createWallPost(audioFileUrl, "1", eventID, wallpostId, "", "");
                                        eventID = null;
                                    } else {
                                        // A non-empty S3URL here is the post's original media,
                                        // because every new pick clears it. attachmentType from
                                        // the intent chooses "3" or "4".
                                        if (S3URL != null && !S3URL.equals("")) {
                                            if (attachmentType.equals("image")) {
                                                createWallPost(audioFileUrl, "3", "", wallpostId, S3URL, "");
                                                S3URL = null;
                                            } else if (attachmentType.equals("video")) {
                                                createWallPost(audioFileUrl, "4", "", wallpostId, S3URL, "");
                                                S3URL = null;
                                            }
                                        } else {
                                            if (imagePath != null && !imagePath.equals("")) {
                                                uploadImageToCloude(imagePath);
                                            } else if (videoPathToSend != null && !videoPathToSend.equals("")) {
                                                // Starts a chain: the thumbnail uploads first, its
                                                // completion uploads the video, and the video's
                                                // completion calls createWallPost with both URLs.
                                                uploadVideoFileToS3(thumbnailFile, "thumbnailImages");
                                            } else {
                                                createWallPost(audioFileUrl, "", "", wallpostId, "", "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter post wall description", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Opens the visibility dialog with the current post_type_default preselected.
            case R.id.llPost_Type:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        PostTypeDialog = new PostTypeDialog(1, false, "Update", "false");
                        PostTypeDialog.show(getSupportFragmentManager(), "Ask");
                        PostTypeDialog.post_type_default(true, post_type_default);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void uploadImageToCloude(String imagePath) {
        File file = new File(imagePath);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody requireSignedURLs = RequestBody.create(MediaType.parse("multipart/form-data"), "false");

        cloudService.uploadImage(body, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, requireSignedURLs).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.body() != null) {
                    try {
                        String imagePreURL = "";
                        if (UpdateWallPostActivity.this.imagePath != null && !UpdateWallPostActivity.this.imagePath.equals("")) {
                            imagePreURL = response.body().getResult().getId();
                            createWallPost(audioFileUrl, "3", "", wallpostId, Utils.Cloude_Image_Prifix + imagePreURL + "/" + Utils.Cloude_Image_Variant, "");

                        } else if (videoPathToSend != null && !videoPathToSend.equals("")) {
                            imagePreURL = response.body().getResult().getId();
                            createWallPost(audioFileUrl, "4", "", wallpostId, Utils.Cloude_Image_Prifix + imagePreURL + "/" + Utils.Cloude_Image_Variant, "");
                            videoPathToSend = null;
                        }
                        S3URL = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }

                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }

        });
    }

    /**
     * Returns true only when both storage write (from Android 13, READ_MEDIA_IMAGES, as storage write
     * is no longer granted) and camera are granted.
     */
    public boolean CheckCameraPermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same two permissions that CheckCameraPermissions tests, under request code
     * 7410.
     */
    private void RequestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7410);
    }


    @Override
    public void onBackPressed() {
        // Same cleanup as the back icon: restore the live room volume if a preview is playing,
        // clear the audio prefs and the gate, then finish.
        if (player != null && player.isPlaying()) {

            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            player.stop();
            player.release();
        }
        strCheckImagePro = "";
        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        finish();
        super.onBackPressed();
    }

    /**
     * The image picker returns a content Uri in the "path" extra, which is resolved to a file
     * path. Any result replaces the other attachments, so S3URL, eventID and videoPathToSend are
     * cleared. Cancelled or empty results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GALLERY_PICTURE:
                if (resultCode == RESULT_OK && data != null) {

                    Uri picUri = data.getParcelableExtra("path");
                    imagePath = Utils.getPathFromUri(getApplicationContext(), picUri);

                    S3URL = null;
                    eventID = null;
                    videoPathToSend = null;
                    strCheckImagePro = "image";
                    group_attached_Image.setVisibility(View.VISIBLE);
                    group_attached_room.setVisibility(View.GONE);
                    group_attached_video.setVisibility(View.GONE);

                    Glide.with(UpdateWallPostActivity.this).load(imagePath).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(UpdateWallPostActivity.this)))).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ivLoadImage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ivLoadImage.setVisibility(View.GONE);
                            return false;
                        }
                    }).error(R.drawable.profile_df).into(attached_Image);
                }

                break;
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK && data != null) {

                    Uri picUri = data.getParcelableExtra("path");
                    imagePath = Utils.getPathFromUri(getApplicationContext(), picUri);

                    S3URL = null;
                    eventID = null;
                    videoPathToSend = null;
                    strCheckImagePro = "image";
                    group_attached_Image.setVisibility(View.VISIBLE);
                    group_attached_room.setVisibility(View.GONE);
                    group_attached_video.setVisibility(View.GONE);

                    Glide.with(UpdateWallPostActivity.this).load(imagePath).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(UpdateWallPostActivity.this)))).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ivLoadImage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ivLoadImage.setVisibility(View.GONE);
                            return false;
                        }
                    }).error(R.drawable.profile_df).into(attached_Image);

                }
                break;

            // Video capture writes to filePhoto through EXTRA_OUTPUT, so the result intent is not
            // read. The thumbnail is written before preview so it is ready for the upload chain.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (filePhoto != null) {
                        videoPathToSend = filePhoto.getAbsolutePath();

                        getThumbnail(videoPathToSend);
                        S3URL = null;
                        eventID = null;
                        imagePath = null;
                        strCheckImagePro = "image";
                        loadVideo(videoPathToSend);
                    }

                }
                break;
            // The gallery video's Uri is resolved to a file path by FilePath. That path is used
            // for the thumbnail, the preview and later the upload.
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        videoPathToSend = FilePath.getPath(UpdateWallPostActivity.this, data.getData());
                        getThumbnail(videoPathToSend);
                        S3URL = null;
                        eventID = null;
                        imagePath = null;
                        strCheckImagePro = "image";
                        loadVideo(videoPathToSend);
                    }
                }
                break;
        }
    }

    /**
     * Writes a MINI_KIND frame of the video as a JPEG at quality 90 to thumbnailFile, replacing
     * any earlier file. If no frame can be produced, the resulting exception is printed and no
     * thumbnail file is left.
     */
    private void getThumbnail(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);

        File file = new File(thumbnailFile);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri.parse accepts either a remote URL or a local path, so this serves the original video and
     * new ones alike. It shows the video card and hides the others. The loading indicator is
     * hidden once the source is prepared.
     */
    private void loadVideo(String videoPath) {
        MediaController mediaController = new MediaController(UpdateWallPostActivity.this);
        mediaController.setAnchorView(attached_video);
        group_attached_video.setVisibility(View.VISIBLE);
        group_attached_Image.setVisibility(View.GONE);
        group_attached_room.setVisibility(View.GONE);
        attached_video.setMediaController(mediaController);
        attached_video.setVideoURI(Uri.parse(videoPath));
        attached_video.requestFocus();
        attached_video.setOnPreparedListener(mp -> {
            ivLoadVideo.setVisibility(View.GONE);

        });
        attached_video.start();
    }


    /**
     * Maps 1, 2 and 3 to public, social and private. It updates the header icon and text and the
     * value sent as eventType. Any other value changes nothing.
     */
    public void post_type(Integer post_type_int) {

        if (post_type_int == 1) {
            post_type_default = 1;
            strEventType = "public";
            iv_globalPost.setVisibility(View.VISIBLE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Anyone on breakout");
            tvPostType.setText("Global Post");

        } else if (post_type_int == 2) {
            post_type_default = 2;
            strEventType = "social";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.VISIBLE);
            iv_privatePost.setVisibility(View.GONE);
            tvAnyOneText.setText("Your followers on Breakout");
            tvPostType.setText("Social Post");

        } else if (post_type_int == 3) {
            post_type_default = 3;
            strEventType = "private";
            iv_globalPost.setVisibility(View.GONE);
            iv_socialPost.setVisibility(View.GONE);
            iv_privatePost.setVisibility(View.VISIBLE);
            tvAnyOneText.setText("Only me");
            tvPostType.setText("Private Post");

        }
    }

    public void startRecording() {
        requestStoragePermission();
    }

    /**
     * On Android 13 and later it asks for audio recording plus the image and video media
     * permissions. Earlier versions ask for audio plus external storage read and write. When all
     * are granted, the recorder screen opens. A permanent denial shows the settings dialog. With
     * no connection, nothing happens.
     */
    private void requestStoragePermission() {
        try {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // check if all permissions are granted
                                    if (report.areAllPermissionsGranted()) {

                                        Intent i = new Intent(UpdateWallPostActivity.this, ProfileWallAudioRecordingActivity.class);
                                        startActivity(i);
                                    }

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // show alert dialog navigating to Settings
                                        Utils.showSettingsDialog(UpdateWallPostActivity.this);

                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues the request without showing a rationale.
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                            .onSameThread()
                            .check();
                } else {
                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // check if all permissions are granted
                                    if (report.areAllPermissionsGranted()) {

                                        Intent i = new Intent(UpdateWallPostActivity.this, ProfileWallAudioRecordingActivity.class);
                                        startActivity(i);
                                    }

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // show alert dialog navigating to Settings
                                        Utils.showSettingsDialog(UpdateWallPostActivity.this);

                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                            .onSameThread()
                            .check();
                }
            }
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Permission issue ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the object key as "UsrWallActivityAudio/" + userId + "_" + file name. For example,
     * userId "42" and ".../rec1.m4a" give "UsrWallActivityAudio/42_rec1.m4a", and the public URL
     * is awsS3BucketFullURL plus that key. The URL is written to audioPost3Url as soon as the
     * upload starts. The error handler resets it to "".
     */
    public void uploadaudioFileToS3(String audiourlpath) {
        loadingDialog.showLoadingDialog();
        File file = new File(audiourlpath);

        String url = "";
        String[] separated = audiourlpath.split("/");
        String userId = Utils.getStringPref(getApplicationContext(), Utils.userId);
        url = separated[separated.length - 1];
        String audiofileURL = ApiClient.awsS3BucketFullURL + "UsrWallActivityAudio/" + userId + "_" + url;
        ObjectMetadata myObjectMetadata = new ObjectMetadata();
        myObjectMetadata.setContentType("audio/mp4");

        TransferObserver observer = transferUtility.upload(ApiClient.awsS3Bucket, "UsrWallActivityAudio/" + userId + "_" + url, file, myObjectMetadata, CannedAccessControlList.PublicRead);
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, audiofileURL);
        audiotransferObserverListener(observer, audiofileURL, audiourlpath);
    }

    /**
     * On completion, it deletes every file in Downloads/BreakoutRecord and stores the final URL.
     * It then swaps the confirm row for the play button and the post button. An error cancels the
     * loading dialog and empties audioPost3Url, so posting sends no audio.
     */
    public void audiotransferObserverListener(TransferObserver transferObserver, String audiofileURL, String audiourlpath) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {

                    try {
                        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord");
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            if (children != null) {

                                for (String child : children) {
                                    new File(dir, child).delete();
                                }
                            }

                        }

                        audioPassService = audiofileURL;
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, audiofileURL);
                        loadingDialog.cancelLoading();
                        playaudioIv.setVisibility(View.VISIBLE);
                        playingaudioIv.setVisibility(View.GONE);
                        yesnoll.setVisibility(View.GONE);
                        postbtn.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                try {
                    long progress_val = (bytesCurrent / bytesTotal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
                loadingDialog.cancelLoading();
            }

        });
    }

    /**
     * Opens the picker in camera mode (option 0) with a locked 1:1 crop, scaled to at most 1000 by
     * 1000. The result arrives under CAMERA_REQUEST.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(UpdateWallPostActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Gallery mode (option 1) with the same 1:1 crop but no size limit. The result arrives under
     * GALLERY_PICTURE.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(UpdateWallPostActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Shows a fully expanded bottom sheet. Camera and gallery launch the image picker when
     * flag_CAM_GAL is "image", and video capture or the video gallery otherwise. Either choice
     * dismisses the sheet.
     */
    private void captureimageDialog() {

        View view = getLayoutInflater().inflate(R.layout.opencamera_gallery_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DarkProfileBg);
        dialog.setContentView(view);
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        TextView cameraId = dialog.findViewById(R.id.cameraId);

        cameraId.setOnClickListener(clickedView -> {
            if (flag_CAM_GAL.equals("image")) {
                launchCameraIntent();
            } else {
                takeVideo();
            }
            dialog.dismiss();
        });

        TextView gallertId = dialog.findViewById(R.id.galleryId);
        gallertId.setOnClickListener(clickedView -> {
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
     * The description (trimmed), the visibility and the user id are read when this is called, not
     * when posting began. The wall post id identifies the post being updated.
     */
    private void createWallPost(String audioURL, String postType, String attachmentId, String wallpostId, String mediaUrl, String thumbnailURL) {

        String strToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        String description = descriptionid.getText().toString().trim();
        String eventType = strEventType;
        String userId = Utils.getStringPref(this, Utils.userId);

        apiService.updateWallPost(ApiClient.API_ENV,
                strToken,
                audioURL,
                mediaUrl,
                description,
                eventType,
                userId,
                postType,
                attachmentId,
                wallpostId,
                thumbnailURL).enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(Call<CreateWallPostResponse> call, Response<CreateWallPostResponse> response) {
                // On status 1, it clears the audio prefs and the cached live feed and page prefs,
                // sets refreshData to "refresh", resets the attachment state and finishes. Any
                // other status only dismisses the loading dialog, and the user stays on the
                // screen.
                loadingDialog.cancelLoading();
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    CreateWallPostResponse createWallPostResponse = response.body();
                    if (createWallPostResponse != null) {
                        if (createWallPostResponse.getStatus() == 1) {
                            App.hideKeyboard(UpdateWallPostActivity.this);
                            Toast.makeText(getApplicationContext(), "Post Updated", Toast.LENGTH_SHORT).show();
                            Utils.setStringPref(UpdateWallPostActivity.this, Utils.audioPostUrl, "");
                            Utils.setStringPref(UpdateWallPostActivity.this, Utils.audioPost3Url, "");
                            Utils.removeStringPref(UpdateWallPostActivity.this, Utils.LIVE_FEED);
                            Utils.removeStringPref(UpdateWallPostActivity.this, Utils.LIVE_ACTIVITY);
                            Utils.removeStringPref(UpdateWallPostActivity.this, Utils.LIVE_PAGE);
                            Utils.removeStringPref(UpdateWallPostActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                            Utils.setStringPref(UpdateWallPostActivity.this, Utils.refreshData, "refresh");
                            s3ThumbnailURL = null;
                            S3URL = null;
                            strCheckImagePro = "";
                            finish();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String error = "" + response.errorBody().string();

                        JSONObject object = new JSONObject(error);
                        long errorCode = object.getLong("error_code");
                        // Only a 400 error whose token_error equals "Invalid Access token" logs
                        // the user out. Other errors are printed.
                        if (errorCode == 400) {
                            String token_error = object.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(UpdateWallPostActivity.this);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateWallPostResponse> call, Throwable t) {
                // Restores what was cleared before the call so a retry resends it: the room id for
                // type "1", or the original media URL when mediaUrl matches the static one from
                // the intent. The explicit class name reaches the static field that the parameter
                // shadows.
                if (postType.equals("1")) {
                    eventID = attachmentId;
                } else if (mediaUrl.equals(UpdateWallPostActivity.mediaUrl)) {
                    S3URL = mediaUrl;
                }
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void chooseFromGallery() {
        // Picks from device videos. The result arrives under request code 2.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Restrict the picker to videos
        galleryIntent.setType("video/*");
        startActivityForResult(galleryIntent, 2);
    }

    /**
     * Records into the external cache as "VID_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4". The
     * file is exposed through the app's "<package>.provider" FileProvider authority. The result
     * arrives under request code 1 and is read from filePhoto.
     */
    private void takeVideo() {
        Intent in1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        filePhoto = new File(getExternalCacheDir(), "VID_" + timeStamp + ".mp4");
        in1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UpdateWallPostActivity.this, getApplicationContext().getPackageName() + ".provider", filePhoto));
        in1.putExtra("android.intent.extras.CAMERA_FACING", 0);
        startActivityForResult(in1, 1);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reads the "new_audio" flag and resets it, so one recording is reported to this screen
        // once.
        if (extras != null) {
            newAudio = Utils.getBooleanPref(getApplicationContext(), "new_audio");
            Utils.setIBooleanPref(getApplicationContext(), "new_audio", false);
        }
        // The original post's audio takes precedence over a new recording flag on the first
        // resume.
        if (old_attached_audio) {
            old_attached_audio = false;
            audioGif_post.setVisibility(View.VISIBLE);
            playrecordll.setVisibility(View.VISIBLE);
            playaudioIv.setVisibility(View.VISIBLE);
            playingaudioIv.setVisibility(View.GONE);
            recordplayll.setVisibility(View.GONE);
            postbtn.setVisibility(View.VISIBLE);
            recordaudioll.setVisibility(View.GONE);

        } else if (newAudio) {
            newAudio = false;
            // An empty audioPostUrl after recording means nothing was kept, so the record button
            // is shown. Otherwise the done/cancel row is shown for the user to confirm the upload.
            if (Utils.getStringPref(getApplicationContext(), Utils.audioPostUrl).equalsIgnoreCase("")) {
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                playrecordll.setVisibility(View.GONE);
            } else {
                recordaudioll.setVisibility(View.GONE);
                recordplayll.setVisibility(View.VISIBLE);
                playaudioIv.setVisibility(View.GONE);
                playingaudioIv.setVisibility(View.GONE);
                yesnoll.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * playfile is the source of the last preview, audiodescUrl the audio URL or path last read
     * from prefs, and roomName the live room name read in onCreate ("" when none).
     */
    String playfile = null;
    String audiodescUrl;
    String roomName = "";

    /**
     * Prefers the uploaded URL and falls back to the local recording path. A new player is created
     * on every call. While in a live room, the speaker is switched off and the engine volume set
     * to App.room_Volume_0 for the preview, and completion restores the speaker. The source is
     * prepared asynchronously, and playback starts once it is ready.
     */
    public void playAudio() {
        audiodescUrl = Utils.getStringPref(this, Utils.audioPost3Url);
        if (audiodescUrl.equalsIgnoreCase("")) {
            audiodescUrl = Utils.getStringPref(this, Utils.audioPostUrl);
        }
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
                    // Completion releases the player and restores the play and delete controls. It
                    // also returns the live room's speaker to App.room_isSpeakerphone.
                    player.setOnCompletionListener(mp -> {
                        mp.release();
                        player = null;
                        playaudioIv.setVisibility(View.VISIBLE);
                        playingaudioIv.setVisibility(View.GONE);
                        delete_Iv.setVisibility(View.VISIBLE);
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setSpeaker(this, App.room_isSpeakerphone);
                        }
                    });
                    player.setOnPreparedListener(MediaPlayer::start);
                    player.prepareAsync();
                    // The wave animation is picked to match the current theme.
                    if (App.ThemeCheck(UpdateWallPostActivity.this)) {
                        Glide.with(this)
                                .load(R.drawable.dark_audio_wave)

                                .into(playingaudioIv);
                    } else {
                        Glide.with(this)
                                .load(R.drawable.light_audio_wave)

                                .into(playingaudioIv);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(getApplicationContext(), "Record an audio description", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stops by releasing instead of pausing and restores the controls and the room's speaker
     * setting. It requires a live player, since release is called without a null check.
     */
    public void pauseAudio() {

        playingaudioIv.setVisibility(View.GONE);
        playaudioIv.setVisibility(View.VISIBLE);
        delete_Iv.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setSpeaker(this, App.room_isSpeakerphone);
        }
        player.release();
        player = null;
    }


    /**
     * A non-cancelable horizontal bar from 0 to 100. Each call replaces pDialog, so the thumbnail
     * and video uploads each get their own dialog.
     */
    private void showDialog(String typeVideo) {
        pDialog = new ProgressDialog(UpdateWallPostActivity.this);
        pDialog.setMessage(typeVideo);
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The key is folder + "/" + userId + "_" + file name with whitespace replaced by "_". For
     * example, "my clip.mp4", userId "42" and folder "UsrWallActivityVideo" give
     * "UsrWallActivityVideo/42_my_clip.mp4". The thumbnail folder fills s3ThumbnailURL and any
     * other folder fills S3URL, each set before the upload finishes.
     */
    private void uploadVideoFileToS3(String videoPathToSend, String strVideo) {
        if (!strVideo.equals("thumbnailImages")) {
            showDialog("Uploading....");
        } else {
            showDialog("Please wait...");
        }

        File file = new File(videoPathToSend);
        String url = "";
        String[] separated = videoPathToSend.split("/");
        String userId = Utils.getStringPref(getApplicationContext(), Utils.userId);
        url = separated[separated.length - 1];
        url = url.replaceAll("\\s", "_");
        if (strVideo.equals("thumbnailImages")) {
            s3ThumbnailURL = ApiClient.awsS3BucketFullURL + strVideo + "/" + userId + "_" + url;

            TransferObserver observer = transferUtility.upload(ApiClient.awsS3Bucket, strVideo + "/" + userId + "_" + url, file, CannedAccessControlList.PublicRead);
            transferObserverThumbListener(observer);

        } else {
            S3URL = ApiClient.awsS3BucketFullURL + strVideo + "/" + userId + "_" + url;

            TransferObserver observer = transferUtility.upload(ApiClient.awsS3Bucket, strVideo + "/" + userId + "_" + url, file, CannedAccessControlList.PublicRead);
            transferObserverListenerVideo(observer);

        }

    }

    /**
     * Completion dismisses the progress dialog and uploads the video; progress and errors update
     * nothing.
     */
    private void transferObserverThumbListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Uploads the path in the videoPathToSend field, not the thumbnail path that
                    // started this transfer.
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

    private void transferObserverListenerVideo(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // On completion, the update is sent as type "4" with the video and thumbnail URLs.
                // Then every file in Downloads/Thumbnail and Downloads/BreakoutVideo is deleted.
                if (state == TransferState.COMPLETED) {
                    pDialog.dismiss();
                    try {

                        createWallPost(audioFileUrl, "4", "", wallpostId, S3URL, s3ThumbnailURL);

                        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "Thumbnail");
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            if (children != null) {

                                for (String child : children) {
                                    new File(dir, child).delete();
                                }
                            }

                        }

                        final File dir2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "BreakoutVideo");
                        if (dir2.isDirectory()) {
                            String[] children = dir2.list();
                            if (children != null) {

                                for (String child : children) {
                                    new File(dir2, child).delete();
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
                // Float division before scaling, so 2,500,000 of 10,000,000 bytes gives 25 on the
                // 0 to 100 bar.
                int progress = (int) ((bytesCurrent / (float) bytesTotal) * 100);

                try {
                    pDialog.setProgress(progress);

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


    /**
     * Listens for the framework connectivity broadcast, which ConnectivityReceiver turns into
     * onNetworkConnectionChanged calls.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the audio prefs, the static room id and the audio URL, and releases any player, so a
     * later launch does not inherit them.
     */
    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");
        eventID = null;
        audioFileUrl = null;
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection shows the snackbar. Reconnecting does not dismiss it.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        // "Try again" dismisses the snackbar once a connection is back. Otherwise it shows a fresh
        // one.
        snackbar.setAction(getResources().getString(R.string.try_again), view -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {

                snackbar.dismiss();
            } else {
                showSnack();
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

        // Fires only when the length is exactly 500, so the warning repeats only if the text drops
        // below 500 and reaches it again.
        if (s.length() == 500) {
            Toast.makeText(this, "You have exceed your limit", Toast.LENGTH_SHORT).show();
        }
    }


}
