/*
 * Shows the signed-in user's own profile screen and lets the user change the picture, cover, audio
 * intro and email verification. initUI first fills the views from values cached in Utils
 * preferences. onResume then fetches the tribe list and the profile, and set_All_Profile_Data
 * overwrites both the views and the cache. Every media change follows one path: a file is picked
 * or recorded in another activity, uploaded to S3 or to the image host behind cloudService, and
 * then the whole profile is sent to profileUpdate with the new URL in place. The views, the
 * MediaPlayer and mcontext are static, so static helpers such as destroyAudioPlayer and
 * removeUserCover act on whichever instance last ran onCreate.
 */
package fm.breakout.app.profile_UserProfile;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import fm.breakout.app.App;
import fm.breakout.app.AudioRecordActivity;
import fm.breakout.app.BadgesActivity;
import fm.breakout.app.BitcoinActivity;
import fm.breakout.app.FollowersFollowingActivity;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.InviteActivity;
import fm.breakout.app.R;
import fm.breakout.app.SettingActivity;
import fm.breakout.app.UserInterestActivity;
import fm.breakout.app.adapters.AllNewActivityAdapter;
import fm.breakout.app.adapters.MyProfileUpRoomlistAdapter;
import fm.breakout.app.adapters.PastCompletedAdapter;
import fm.breakout.app.adapters.ReInterestProfileAdapter;
import fm.breakout.app.adapters.SectionPageAdapter;
import fm.breakout.app.cloudemodel.ServerResponse;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.UpdateCoverImageDialog;
import fm.breakout.app.fragments.ActivityFragment;
import fm.breakout.app.fragments.PastRoomFragment;
import fm.breakout.app.fragments.UpcomingProfileFragment;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Me;
import fm.breakout.app.models.Profile;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.tribe.YourTribesActivity;
import fm.breakout.app.tribe.YourtribesAdapter_profile;
import fm.breakout.app.tribe.Yourtribesmodel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener, so one onClick switch on view id handles every tappable view
 * that initUI registers with this activity as its listener.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Retrofit service for the main REST API. onCreate rebuilds it each time. It is static so the
     * static removeUserCover can use it without an instance.
     */
    public static CallApi apiService;
    /**
     * Shared loading spinner. A method usually shows it before a request and closes it in that
     * request's onResponse or onFailure, so each new request path must close it in both callbacks.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Retrofit service for the image host. uploadImageToCloude and uploadCoverImageCloude post
     * multipart files through it, and the result id they get back becomes part of the stored
     * picture or cover URL.
     */
    public static CallApi cloudService;
    /**
     * S3 transfer helper that initUI builds from Cognito credentials. The audio upload and the
     * camera-cover upload each get an observer from it and hand that observer to the matching
     * listener method.
     */
    public static TransferUtility transferUtility;
    /**
     * Set to the newest instance in onCreate. The static helpers and the upload callbacks use it
     * for preferences, Glide, toasts and startActivityForResult, so once a second instance is
     * created they all act on that one.
     */
    public static Activity mcontext;
    public static EditText user_name_id, user_name, user_last_name;
    public static TextView txt_profile_bio, tv_interest;
    public static LinearLayout audioplayllid, audiopausellid;
    /**
     * URL of the user's audio intro. An empty string means there is none: audiorecordDialog then
     * hides the remove option, and playaudio shows a toast instead of playing.
     */
    public static String playaudiofile = "";
    public static ImageView image_linear_id, ll_record, verifyBadge_Image, verifiedAcc_ImageView;
    public static ImageView play_audio_image, stop_audio_image, profileImage;
    /**
     * The single shared MediaPlayer. playaudio releases any old player before it creates a new
     * one, so only one exists at a time. destroyAudioPlayer releases it and sets it to null only
     * in the cases its own comment lists.
     */
    public static MediaPlayer player;
    public static String playfile;
    /**
     * Original-size picture URL, read from preferences when the picture dialog opens. An empty
     * value hides the remove option, and a successful removal clears it.
     */
    public static String profiledialogurl = "";
    /**
     * Local path of the cover last sent through uploadcoverFileToS3. The cover transfer listener
     * deletes the file at this path when its upload completes, so a second cover upload started
     * before then replaces the path the first listener will delete.
     */
    public static String savecoverpathfile = "";
    /**
     * Event name cached in preferences. A non-empty value means the user is in a live room;
     * recording and playback are then refused with a toast, and destroyAudioPlayer restores the
     * room's speaker setting.
     */
    public static String roomName = "";
    /**
     * Index of the selected profile tab, 0 to 2. It is static and kept up to date by the page
     * listener, so selectPage can restore the same tab after set_All_Profile_Data rebuilds the
     * pager.
     */
    public static int tabSelect;
    static TextView following_num_tv, followers_num_tv;
    static ViewPager mViewPager;
    static TabLayout tabLayout;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The literal codes 10
     * (audio recorder) and 12 (edit profile) and 7410 (camera permission) are used inline
     * elsewhere, so any new code must avoid all of these values.
     */
    protected static final int GALLERY_PICTURE = 100;
    protected static final int CAMERA_REQUEST = 200;
    protected static final int AUDIO_FILE_REQUEST = 500;
    protected static final int COVER_CAMERA_PICTURE = 900;
    protected static final int COVER_GALLERY_PICTURE = 800;
    /**
     * Request code for the paired record-audio and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 700;
    static final String LOG_TAG = "ProfileActivity";
    /**
     * Email address from the last profile fetch. It is set only while that address is unverified,
     * and it pre-fills the field in callEmailVDialog.
     */
    String strEmail;
    TextView tvAddLink1, tvAddLink2, tvAddLink3, editprofileid;
    /**
     * Descriptions of up to three social links, filled by set_All_Profile_Data. onClick passes the
     * matching one to Link_Click.addLinkOpen, while the text view itself shows the link's
     * socialLink value.
     */
    String strAddLink1, strAddLink2, strAddLink3;
    /**
     * Regex from Utils.email_regx. It is applied with String.matches, so the whole entered text
     * must match, not just a part of it.
     */
    String emailPattern;
    /**
     * Social links resent with every profile update. Each upload callback reloads this list from
     * preferences before setJsonData turns it into JSON.
     */
    List<Profile.Data.SocialLink> addLinkModelList = new ArrayList<>();
    AmazonS3Client s3Client;
    /**
     * Records which picture the camera permission was asked for, either "profilecamera" or
     * "covercamera", so the 7410 branch of onRequestPermissionsResult can open the matching dialog
     * once access is granted.
     */
    String permissiondata = "";
    ImageView iv_Email_yes, iv_Email_not, bitcoin_iv_id, iv_badges;
    FrameLayout frameLayout;
    View view1, view2, view3;
    LinearLayout ll_camera, ll_cover_camera, ll_add_link, followingLinear, followersLinear;
    String NowallPostType, NowallPostId;
    String updatefirstname, updatelastname, update_user_name = "";
    CoordinatorLayout mainUserProfileId;
    ImageView iv_back, menu_settingId, send_deeplinkUrl, iv_logo_new, iv_first_image;
    /**
     * Access token read in onCreate. onResume passes it to getProfileDetails, and MyAsyncTasks
     * uses it for the same profile request.
     */
    String token;

    YourtribesAdapter_profile yourtribesAdapter;
    LinearLayoutManager tribeLayoutManager;
    LinearLayoutManager intrest_layoutmanager;
    RecyclerView rvTribeData, rvInterestData;
    /**
     * Backing list handed to yourtribesAdapter in initUI. setItemData refills this same object and
     * notifies the adapter, so replacing the list with a new one would leave the adapter showing
     * stale items.
     */
    List<Yourtribesmodel.Datum> yourtribesmodelsList;
    TextView tvTViewAll, review_all;
    PopupMenu popupMenu;
    AppBarLayout appBar;
    NestedScrollView nestedScrollView;

    /**
     * Access token from the same preference as token. onResume uses it for the tribe request.
     */
    String roomlisttoken;
    LinearLayout lv_interest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Colors the status bar from the theme resource and hides the support action bar.
        // requireNonNull throws if the theme provides no action bar.
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.re_main_back));
        Objects.requireNonNull(getSupportActionBar()).hide();
        // mcontext must be set before initUI runs, because initUI reads preferences through it and
        // loads cover images with mcontext.getApplicationContext().
        mcontext = ProfileActivity.this;
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        yourtribesmodelsList = new ArrayList<>();

        // Both Retrofit services, the loading dialog and the tribe token are set before initUI and
        // before any request can start, since every network method below reads these fields.
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(ProfileActivity.this);
        roomlisttoken = Utils.getStringPref(mcontext, Utils.access_token);

        emailPattern = Utils.email_regx;

        initUI();

        // The popup menu is anchored to menu_settingId, which initUI looks up, so the menu can
        // only be built after initUI.
        popupMenu = new PopupMenu(ProfileActivity.this, menu_settingId);
        popupMenu.getMenuInflater().inflate(R.menu.setting_menu_profile, popupMenu.getMenu());

        //access token of the logged-in user
        token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        // Resumes a player left in the static field by an earlier instance. start fails if that
        // player is no longer in a playable state, and the catch keeps that failure from ending
        // onCreate.
        try {
            if (player != null) {
                player.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored flag of 1 shows a full-screen image in place of the profile, with a light or
        // dark drawable chosen by App.ThemeCheck. Tapping that image (the iv_first_image case in
        // onClick) resets the flag and brings back the app bar and scroll view.
        if (Utils.getIntegerPref(getApplicationContext(), Utils.IsVerifiedBadgeFirstimeDialog) == 1) {
            iv_first_image.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            if (App.ThemeCheck(ProfileActivity.this)) {
                Glide.with(getApplicationContext()).load(R.drawable.dialog_open_dark).into(iv_first_image);
            } else {
                Glide.with(getApplicationContext()).load(R.drawable.dialog_open_light).into(iv_first_image);
            }
        }
    }

    /**
     * Binds views, registers the click listener, sets up S3, and fills the header from cached
     * preferences, so the screen shows data before any network reply arrives.
     */
    private void initUI() {

        iv_Email_yes = findViewById(R.id.iv_Email_yes);
        iv_Email_not = findViewById(R.id.iv_Email_not);
        user_name_id = (EditText) findViewById(R.id.user_name_id);
        user_name = (EditText) findViewById(R.id.user_name);
        user_last_name = (EditText) findViewById(R.id.user_last_name);
        txt_profile_bio = findViewById(R.id.txt_profile_bio);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        bitcoin_iv_id = findViewById(R.id.bitcoin_iv_id);
        iv_badges = findViewById(R.id.iv_badges);
        iv_badges.setVisibility(View.VISIBLE);
        play_audio_image = (ImageView) findViewById(R.id.play_audio_image);
        stop_audio_image = (ImageView) findViewById(R.id.stop_audio_image);
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);
        mainUserProfileId = findViewById(R.id.mainUserProfileId);
        tvTViewAll = findViewById(R.id.tvTViewAll);
        Tvg.change(tvTViewAll, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        ll_cover_camera = findViewById(R.id.ll_cover_camera);
        ll_camera = findViewById(R.id.ll_camera);
        ll_record = findViewById(R.id.ll_record);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        menu_settingId = findViewById(R.id.menu_settingId);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);
        audioplayllid = findViewById(R.id.audioplayllid);
        audiopausellid = findViewById(R.id.audiopausellid);
        image_linear_id = findViewById(R.id.image_linear_id);
        profileImage = findViewById(R.id.userprofileimage);
        ll_add_link = findViewById(R.id.ll_add_link);
        tvAddLink1 = findViewById(R.id.tvAddLink1);
        tvAddLink2 = findViewById(R.id.tvAddLink2);
        tvAddLink3 = findViewById(R.id.tvAddLink3);
        review_all = findViewById(R.id.review_all);
        Tvg.change(review_all, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        following_num_tv = findViewById(R.id.following_num_tv);
        followers_num_tv = findViewById(R.id.followers_num_tv);
        followingLinear = findViewById(R.id.followingLinear);
        followersLinear = findViewById(R.id.followersLinear);
        iv_logo_new = findViewById(R.id.iv_logo_new);
        iv_logo_new.setVisibility(View.GONE);
        editprofileid = findViewById(R.id.editprofileid);
        send_deeplinkUrl = findViewById(R.id.iv_share_linkUrl);
        iv_first_image = findViewById(R.id.iv_first_image);
        appBar = findViewById(R.id.appBar);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        rvTribeData = findViewById(R.id.rvTribeData);
        // Horizontal tribe strip. The adapter receives yourtribesmodelsList itself, so later
        // changes only need to edit that list and notify the adapter.
        tribeLayoutManager = new LinearLayoutManager(ProfileActivity.this, RecyclerView.HORIZONTAL, false);
        rvTribeData.setHasFixedSize(false);
        rvTribeData.setItemAnimator(new DefaultItemAnimator());
        rvTribeData.setLayoutManager(tribeLayoutManager);
        yourtribesAdapter = new YourtribesAdapter_profile(ProfileActivity.this, yourtribesmodelsList);
        rvTribeData.setAdapter(yourtribesAdapter);

        lv_interest = findViewById(R.id.lv_interest);
        tv_interest = findViewById(R.id.tv_interest);

        rvInterestData = findViewById(R.id.rvInterestData);
        // The interest strip gets only a layout manager here. set_All_Profile_Data attaches an
        // adapter once categories arrive.
        intrest_layoutmanager = new LinearLayoutManager(ProfileActivity.this, RecyclerView.HORIZONTAL, false);
        rvInterestData.setLayoutManager(intrest_layoutmanager);

        //onClick list
        tvAddLink1.setOnClickListener(this);
        tvAddLink2.setOnClickListener(this);
        tvAddLink3.setOnClickListener(this);

        Tvg.change(tvAddLink1, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        Tvg.change(tvAddLink2, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        Tvg.change(tvAddLink3, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));

        iv_Email_not.setOnClickListener(this);
        iv_Email_yes.setOnClickListener(this);
        iv_first_image.setOnClickListener(this);
        send_deeplinkUrl.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        ll_cover_camera.setOnClickListener(this);
        editprofileid.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bitcoin_iv_id.setOnClickListener(this);
        iv_badges.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        play_audio_image.setOnClickListener(this);
        stop_audio_image.setOnClickListener(this);
        menu_settingId.setOnClickListener(this);
        followersLinear.setOnClickListener(this);
        followingLinear.setOnClickListener(this);
        tvTViewAll.setOnClickListener(this);
        review_all.setOnClickListener(this);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);

        // The tabs are linked to the pager here, but the pager gets an adapter only in
        // setupViewPager after the first profile reply, so the tab row stays empty until then.
        tabLayout.setupWithViewPager(mViewPager);
        // Clears the image picker's cache each time the screen is created, before any new pick can
        // be made.
        ImagePickerActivity.clearCache(ProfileActivity.this);

        //For user Audio and Cover Upload
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                ApiClient.identityPoolID, Regions.US_EAST_2);
        // The S3 client signs requests with the Cognito provider built from
        // ApiClient.identityPoolID. The client region is set to US_EAST_2, the same region given
        // to that provider, and TransferUtility uses this client for both audio and cover uploads.
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        transferUtility = new TransferUtility(s3Client, getApplicationContext());

        String audiofile = Utils.getStringPref(getApplicationContext(), Utils.audioURL);

        // An empty cached audio URL leaves playaudiofile as it was rather than clearing it, so a
        // value left by an earlier instance survives.
        if (!audiofile.equalsIgnoreCase("")) {
            playaudiofile = audiofile;
        }

        Profile_size_corner.User_Profile_corner_size_20(ProfileActivity.this, Utils.getStringPref(getApplicationContext(), Utils.profilePicture), profileImage);
        String coverProfileImage = Utils.getStringPref(mcontext, Utils.coverprofilePicture);
        // A cover URL that contains Cloude_Image_Prifix is rewritten to the cover variant: the
        // text up to, but not including, the last slash is kept and Cloude_Image_Variant_cover is
        // appended. For a value ending in "abc/V", the loaded URL ends in "abc" followed by that
        // variant. The rewritten URL is written back to preferences. Any other non-empty URL is
        // loaded unchanged, and an empty one shows the default cover drawable.
        if (!coverProfileImage.equals("")) {

            if (!coverProfileImage.contains(Utils.Cloude_Image_Prifix)) {
                Glide.with(mcontext.getApplicationContext()).load(coverProfileImage).into(image_linear_id);
                Utils.setStringPref(mcontext, Utils.coverprofilePicture, coverProfileImage);
            } else {
                Glide.with(mcontext.getApplicationContext()).load(coverProfileImage.substring(0, coverProfileImage.lastIndexOf("/")) + Utils.Cloude_Image_Variant_cover).error(R.drawable.deafult_predefine_cover).into(image_linear_id);
                Utils.setStringPref(mcontext, Utils.coverprofilePicture, coverProfileImage.substring(0, coverProfileImage.lastIndexOf("/")) + Utils.Cloude_Image_Variant_cover);
            }

        } else
            Glide.with(mcontext.getApplicationContext()).load(R.drawable.deafult_predefine_cover).into(image_linear_id);

        // The badge name is normalized before lookup: spaces become underscores and the text is
        // lowercased, so "Gold Star" becomes "gold_star". An empty cached name hides the badge,
        // and INVISIBLE keeps its space in the layout.
        String mybadge = Utils.getStringPref(mcontext, Utils.IsVerifiedBadge);

        if (!mybadge.equals("")) {
            App.myBadge(mcontext, verifyBadge_Image, mybadge.replace(" ", "_").toLowerCase());
        } else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }

        //check if user is verified or not
        if (Utils.getStringPref(mcontext, Utils.Isverified).equalsIgnoreCase("1")) {
            verifiedAcc_ImageView.setVisibility(View.VISIBLE);
        } else {
            verifiedAcc_ImageView.setVisibility(View.INVISIBLE);
        }

        // Follow counts are cached as strings by set_All_Profile_Data and shown here unchanged,
        // before any network reply.
        if (Utils.getStringPref(mcontext, Utils.user_following) != null) {
            following_num_tv.setText(Utils.getStringPref(mcontext, Utils.user_following));
        } else {
            following_num_tv.setText("");
        }
        if (Utils.getStringPref(mcontext, Utils.user_followers) != null) {
            followers_num_tv.setText(Utils.getStringPref(mcontext, Utils.user_followers));
        } else {
            followers_num_tv.setText("");
        }

        updatefirstname = Utils.getStringPref(getApplicationContext(), Utils.firstName);
        updatelastname = Utils.getStringPref(getApplicationContext(), Utils.lastName);

        // The full name is shown here only when both parts are non-empty. The block at the end of
        // initUI sets it again whenever both are non-null.
        if (!updatefirstname.equalsIgnoreCase("") && !updatelastname.equalsIgnoreCase("")) {
            user_name_id.setText(updatefirstname + " " + updatelastname);
        }

        update_user_name = Utils.getStringPref(getApplicationContext(), Utils.userName);
        // The handle is shown with a leading "@". When no handle is cached, user_name keeps the
        // visibility set in the layout.
        if (!update_user_name.equalsIgnoreCase("")) {
            user_name.setVisibility(View.VISIBLE);
            user_name.setText("@" + update_user_name);
        }

        //its for tab scroller
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        tabSelect = 0;
                        view1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        view2.setBackground(null);
                        view3.setBackground(null);
                        break;
                    case 1:
                        tabSelect = 1;
                        view1.setBackground(null);
                        view2.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        view3.setBackground(null);
                        break;
                    case 2:
                        tabSelect = 2;
                        view1.setBackground(null);
                        view2.setBackground(null);
                        view3.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        if (getIntent().getStringExtra("NowallPostId") != null) {
            try {
                NowallPostId = getIntent().getStringExtra("NowallPostId");
                NowallPostType = getIntent().getStringExtra("NowallPostType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Makes the name and handle fields read-only and non-focusable. Editing happens in
        // EditProfileActivity instead, and its result (code 12) triggers a full profile refetch.
        if (Utils.getStringPref(getApplicationContext(), Utils.firstName) != null && Utils.getStringPref(getApplicationContext(), Utils.lastName) != null) {
            user_name_id.setText(Utils.getStringPref(getApplicationContext(), Utils.firstName) + " " + Utils.getStringPref(getApplicationContext(), Utils.lastName));
            user_name_id.setEnabled(false);
            user_name.setEnabled(false);
            txt_profile_bio.setVisibility(View.VISIBLE);
            user_name_id.setFocusableInTouchMode(false);
            user_name.setFocusableInTouchMode(false);
        }
    }

    /**
     * Moves both the tab indicator and the pager to pageIndex. onBackPressed calls it with 0, and
     * the posted rebuild in set_All_Profile_Data calls it with tabSelect.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        mViewPager.setCurrentItem(pageIndex);
    }


    /**
     * Builds a new adapter with three fragments in the order Upcoming, Activity, Past, which
     * matches the indices 0 to 2 used by the page listener. It runs on every successful profile
     * fetch, so each fetch replaces the fragments with new ones built from the cached user id and
     * first name.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionPageAdapter adapter = new SectionPageAdapter(getSupportFragmentManager());
        adapter.addFragment(new UpcomingProfileFragment(Utils.getStringPref(this, Utils.userId), Utils.getStringPref(this, Utils.firstName)), "Upcoming Rooms");
        adapter.addFragment(new ActivityFragment(Utils.getStringPref(this, Utils.userId), Utils.getStringPref(this, Utils.firstName)), "Activity");
        adapter.addFragment(new PastRoomFragment(Utils.getStringPref(this, Utils.userId)), "Past Rooms");
        viewPager.setAdapter(adapter);
    }

    //For Audio Upload Using TransferObserverListener
    public void audiotransferObserverListener(TransferObserver transferObserver, final String audioFileUrl, final String audioPathFile) {

        // Watches the S3 audio upload. The profile is updated only when the transfer reaches
        // COMPLETED; audioFileUrl becomes the new audio URL, and every other field is read back
        // from preferences so that it is resent unchanged.
        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.i("onStateChanged: ", "State Change" + state);
                // Other states only log, so a paused or cancelled transfer leaves the profile
                // untouched.
                if (state == TransferState.COMPLETED) {
                    //when audio update need to pass required parameter
                    String user_FirstName = Utils.getStringPref(mcontext, Utils.firstName);
                    String user_LastName = Utils.getStringPref(mcontext, Utils.lastName);
                    String user_bio = Utils.getStringPref(mcontext, Utils.updateBio);
                    String userProfilePic = Utils.getStringPref(mcontext, Utils.profilePicture);

                    String userCoverPic = Utils.getStringPref(mcontext, Utils.coverprofilePicture);
                    // The loop body reloads the stored link list into addLinkModelList. When the
                    // stored list is empty the body never runs, and the field keeps whatever it
                    // held before.
                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mcontext);
                    }
                    try {
                        // The spinner shown here is closed by profileUpdate's onResponse or
                        // onFailure.
                        loadingDialog.showLoadingDialog();
                        profileUpdate(user_FirstName, user_LastName, user_bio, userProfilePic, setJsonData(), audioFileUrl, userCoverPic);

                        // After the update is queued, the files directly inside the public
                        // Downloads/BreakoutRecord folder are deleted. Subfolders are not walked,
                        // and deleting a non-empty subfolder fails without effect.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.
                                DIRECTORY_DOWNLOADS).toString() + "/" + "BreakoutRecord");
                        if (file.isDirectory()) {
                            String[] children = file.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(file, children[i]).delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                int done;
                try {
                    // The percentage is current times 100 divided by total, computed in long
                    // arithmetic: 512 of 2048 bytes gives 25. A total of 0 throws
                    // ArithmeticException, which the catch turns into 0. The value is only logged.
                    done = (int) (current * 100L / total);
                } catch (Exception e) {
                    e.printStackTrace();
                    done = 0;
                }
                Log.i("onProgressChanged: ", "Progress in %" + done);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e(LOG_TAG, "Audio upload error", ex);
                // On a failed upload the generic server message is shown and no profile update is
                // sent.
                Toast.makeText(mcontext, getResources().getString(R.string.server_response), Toast.LENGTH_SHORT).show();
            }

        });
    }

    //For Audio Upload To S3 Bucket AWS
    public void uploadaudioFileToS3(String audioPath) {

        // Uploads the file at audioPath to the bucket under the key userAudio/<userId>_<fileName>,
        // with public-read access. It hands the matching public URL to the listener, which stores
        // that URL on the profile once the transfer completes.
        File audioFile = new File(audioPath);

        // The file name is the text after the last slash. For "/data/rec/a.m4a" and user id 42,
        // the key is "userAudio/42_a.m4a". Unlike the cover upload, special characters in the name
        // are kept.
        String[] strArray = audioPath.split("/");
        String user_id = Utils.getStringPref(mcontext, Utils.userId);

        String fileName = strArray[strArray.length - 1];
        // awsS3BucketFullURL followed by the same key gives the URL saved on the profile, so the
        // key text here and in the upload call must stay identical.
        String audioFileUrl = ApiClient.awsS3BucketFullURL + "userAudio/" + user_id + "_" + fileName;
        ObjectMetadata Metadata = new ObjectMetadata();
        // The content type is always audio/mp4, whatever format the file actually has.
        Metadata.setContentType("audio/mp4");
        TransferObserver observer;
        observer = transferUtility.upload(
                ApiClient.awsS3Bucket, "userAudio/" + user_id + "_" + fileName, audioFile, Metadata,
                CannedAccessControlList.PublicRead);
        audiotransferObserverListener(observer, audioFileUrl, audioPath);
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes addLinkModelList into an array of objects with "sociallink" and "Description"
     * keys for the profile update; an empty list gives []. Callers reload the list from
     * preferences first, so the current links are sent.
     */
    private JSONArray setJsonData() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Profile.Data.SocialLink addLinkModel : addLinkModelList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sociallink", addLinkModel.getSocialLink());
            jsonObject.put("Description", addLinkModel.getDescription());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Sends the whole profile in a single call. Every caller reads the unchanged fields from
     * preferences and passes them back together with the one new value. On success, the server's
     * copy is written back to preferences and the header views are redrawn from it.
     */
    public void profileUpdate(String firstName, String lastName, String bio, String profilePicture, JSONArray jsonArray, String audioURL, String coverPicture) {
        String access_token = Utils.getStringPref(mcontext, Utils.access_token);

        Call<Profile> profileCall = apiService.newprofileupdate(ApiClient.API_ENV, access_token, firstName, lastName, bio, profilePicture, jsonArray, audioURL, coverPicture, Utils.getStringPref(mcontext, Utils.emails));
        profileCall.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    // A 500 shows the generic alert. Other unsuccessful codes fall through to the
                    // error-body parsing below.
                    if (response.code() == 500) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(ProfileActivity.this, getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        Profile profile = response.body();

                        // Preferences take the server's returned values, so the cached first paint
                        // in initUI matches the server on the next start.
                        Utils.setStringPref(mcontext, Utils.emails, profile.getData().getEmail());
                        Utils.setStringPref(mcontext, Utils.updateBio, profile.getData().getBioData());
                        Utils.setStringPref(mcontext, Utils.firstName, profile.getData().getFirstName());
                        Utils.setStringPref(mcontext, Utils.lastName, profile.getData().getLastName());
                        Utils.setStringPref(mcontext, Utils.userName, profile.getData().getUserName());
                        Utils.setAddLinkList(mcontext, profile.getData().getSocialLink());
                        Utils.setStringPref(mcontext, Utils.audioURL, profile.getData().getAudioUrl());
                        // The raw cover URL is stored first. When it is an image-host URL, the
                        // variant form computed below replaces it, in the same way initUI does.
                        Utils.setStringPref(mcontext, Utils.coverprofilePicture, profile.getData().getUserCover());
                        if (!profile.getData().getUserCover().equals("")) {

                            if (!profile.getData().getUserCover().contains(Utils.Cloude_Image_Prifix)) {
                                Glide.with(mcontext.getApplicationContext())
                                        .load(profile.getData().getUserCover())
                                        .error(R.drawable.deafult_predefine_cover)
                                        .into(image_linear_id);
                                Utils.setStringPref(mcontext, Utils.coverprofilePicture, profile.getData().getUserCover());
                            } else {
                                Glide.with(mcontext.getApplicationContext())
                                        .load(profile.getData().getUserCover().substring(0, profile.getData().getUserCover().lastIndexOf("/")) + Utils.Cloude_Image_Variant_cover)
                                        .error(R.drawable.deafult_predefine_cover)
                                        .into(image_linear_id);
                                Utils.setStringPref(mcontext, Utils.coverprofilePicture, profile.getData().getUserCover().substring(0, profile.getData().getUserCover().lastIndexOf("/")) + Utils.Cloude_Image_Variant_cover);
                            }
                        } else
                            Glide.with(mcontext.getApplicationContext())
                                    .load(R.drawable.deafult_predefine_cover)
                                    .into(image_linear_id);
                        // A null audio URL leaves playaudiofile unchanged, so playback keeps using
                        // the previous intro.
                        if (profile.getData().getAudioUrl() != null) {
                            playaudiofile = profile.getData().getAudioUrl();
                        }

                        // A non-empty bio is shown and passed to App.linkClickTextView; an empty
                        // bio hides the view.
                        if (!profile.getData().getBioData().equals("")) {
                            txt_profile_bio.setText(profile.getData().getBioData());
                            App.linkClickTextView(ProfileActivity.this, txt_profile_bio, "getLinkProfile");
                            txt_profile_bio.setVisibility(View.VISIBLE);
                        } else {
                            txt_profile_bio.setVisibility(View.GONE);
                        }
                        user_name_id.setText(profile.getData().getFirstName() + " " + profile.getData().getLastName());

                        Utils.setStringPref(mcontext, Utils.profilePicture, profile.getData().getProfilePicture());
                        Profile_size_corner.User_Profile_corner_size_20(ProfileActivity.this, profile.getData().getProfilePicture(), profileImage);

                    } else {
                        loadingDialog.cancelLoading();
                        try {

                            // The error body is read as JSON. An error_code of 400 together with
                            // token_error "Invalid Access token" logs the user out. A missing key
                            // or a non-JSON body throws, and the catch ignores it.
                            String res = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(res);
                            long errorCode = jsonObject.getLong("error_code");
                            if (errorCode == 400 && jsonObject.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(mcontext);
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
            public void onFailure(Call<Profile> call, Throwable t) {
                // A network failure only closes the spinner; no message is shown.
                loadingDialog.cancelLoading();
            }
        });
    }


    //For Cover Upload Transfer Listener
    public void coverTransferObserverListener(TransferObserver transferObserver, String profileUrl) {

        // Same flow as the audio listener, but for an S3 cover upload. On COMPLETED the profile is
        // updated with profileUrl as the cover and the other fields taken from preferences, and
        // then the local file is deleted.
        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.i("onStateChanged: ", "State Change" + state);
                if (state == TransferState.COMPLETED) {
                    //when cover update need to pass required parameter
                    String user_FirstName = Utils.getStringPref(mcontext, Utils.firstName);
                    String user_LastName = Utils.getStringPref(mcontext, Utils.lastName);
                    String user_bio = Utils.getStringPref(mcontext, Utils.updateBio);
                    String userAudioURL = Utils.getStringPref(mcontext, Utils.audioURL);
                    String userProfilePic = Utils.getStringPref(mcontext, Utils.profilePicture);

                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mcontext);
                    }
                    try {
                        loadingDialog.showLoadingDialog();
                        profileUpdate(user_FirstName, user_LastName, user_bio, userProfilePic, setJsonData(), userAudioURL, profileUrl);

                        // Reads the static savecoverpathfile at completion time, not the path this
                        // upload was started with.
                        File file = new File(savecoverpathfile);
                        if (file.exists())
                            file.delete();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                int done;
                try {
                    done = (int) (current * 100L / total);
                } catch (Exception e) {
                    e.printStackTrace();
                    done = 0;
                }
                Log.i("onProgressChanged: ", "Progress in %" + done);
            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only logged. The spinner has not been shown yet at this stage, so
                // there is nothing to close.
                Log.i("error", "error");
            }

        });
    }

    /**
     * Posts the cover file as the multipart part "file" to the image host, with the fixed auth
     * values from Utils and a final form value "false". Gallery covers take this path, while
     * camera covers go to S3.
     */
    private void uploadCoverImageCloude(String path) {
        File imagefile = new File(path);

        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imagefile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imagefile.getName(), reqFile);
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "false");

        Call<ServerResponse> req = cloudService.uploadImage(body, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, name);
        req.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // A null body, as on an error status, drops the result without any message, and no
                // spinner is open.
                if (response.body() != null) {

                    String user_FirstName = Utils.getStringPref(mcontext, Utils.firstName);
                    String user_LastName = Utils.getStringPref(mcontext, Utils.lastName);
                    String user_bio = Utils.getStringPref(mcontext, Utils.updateBio);
                    String userAudioURL = Utils.getStringPref(mcontext, Utils.audioURL);
                    String userProfilePic = Utils.getStringPref(mcontext, Utils.profilePicture);

                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mcontext);
                    }
                    try {
                        loadingDialog.showLoadingDialog();
                        // The cover URL is built as Cloude_Image_Prifix, then the result id, then
                        // "/", then Cloude_Image_Variant. profileUpdate later swaps the variant
                        // for the cover variant when it draws and caches the cover.
                        profileUpdate(user_FirstName, user_LastName, user_bio, userProfilePic, setJsonData(), userAudioURL, Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant);

                        // The picked file is deleted once the update is queued, without waiting
                        // for it to succeed.
                        File file = new File(path);
                        if (file.exists())
                            file.delete();

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // A failure cancels the call. The spinner is shown only inside onResponse, so here
                // it was never opened.
                call.cancel();
            }
        });
    }



    //For Cover Photo Upload To S3 Bucket AWS
    public void uploadcoverFileToS3(String uri) {

        // Stored first, so the transfer listener can delete this file when the upload completes.
        savecoverpathfile = uri;

        File coverfile = new File(uri);

        String[] coverstrArray = uri.split("/");
        String user_id = Utils.getStringPref(mcontext, Utils.userId);
        String fileName = coverstrArray[coverstrArray.length - 1];
        fileName = fileName.replaceAll("[@#$!^*%\\s]", "_");

        String profilePicUrl = ApiClient.awsS3BucketFullURL + "userCover/" + user_id + "_" + fileName;

        TransferObserver observer;
        // Unlike the audio upload, no metadata is passed. The object is public-read, and its URL
        // is built from the same key.
        observer = transferUtility.upload(
                ApiClient.awsS3Bucket, "userCover/" + user_id + "_" + fileName, coverfile,
                CannedAccessControlList.PublicRead);

        //passing required parameters to coverTransferObserverListener
        coverTransferObserverListener(observer, profilePicUrl);
    }


    /**
     * Checks the dynamically-controlled permissions and requests missing permissions from end user.
     */
    public boolean checkSelfPermission(final String permission, final int requestCode) {
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        // Returns false as soon as a request is launched. The user's answer arrives later in
        // onRequestPermissionsResult under requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Stops audio before leaving and clears the first-time image flag so that image is not
        // shown again. selectPage(0) also sets tabSelect to 0 through the page listener when the
        // page actually changes.
        destroyAudioPlayer();
        Utils.setIntegerPref(getApplicationContext(), Utils.IsVerifiedBadgeFirstimeDialog, 0);
        selectPage(0);
        super.onBackPressed();

    }

    //Opens the profile picture options dialog
    private void captureimageDialog() {

        // Bottom sheet with camera, gallery and remove options for the profile picture. It opens
        // fully expanded and previews the original-size image.
        final View view = getLayoutInflater().inflate(R.layout.capture_profilepicture_dialog_item, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(ProfileActivity.this, R.style.DarkProfileBg);

        dialog.setContentView(view);

        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        TextView removephotoId = (TextView) dialog.findViewById(R.id.removephotoId);
        ImageView profileImageIv = (ImageView) dialog.findViewById(R.id.profileImageIv);

        // The preview uses OriginalPURL, saved by set_All_Profile_Data, rather than the
        // profilePicture URL used in the header.
        profiledialogurl = Utils.getStringPref(mcontext, Utils.OriginalPURL);

        Profile_size_corner.User_Profile_corner_size_10(mcontext, profiledialogurl, profileImageIv);

        if (!profiledialogurl.equalsIgnoreCase("")) {
            removephotoId.setVisibility(View.VISIBLE);
        } else {
            removephotoId.setVisibility(View.GONE);
        }

        // Remove shows the spinner, and removeprofilepicture's callbacks close it. The sheet is
        // dismissed right away, without waiting for the reply.
        removephotoId.setOnClickListener(view1 -> {
            try {
                loadingDialog.showLoadingDialog();
                removeprofilepicture();

                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView camera = (TextView) dialog.findViewById(R.id.cameraId);
        // Camera and gallery both start ImagePickerActivity. The cropped file returns through
        // onActivityResult as CAMERA_REQUEST or GALLERY_PICTURE and is uploaded to the image host.
        camera.setOnClickListener(view12 -> {
            launchCameraIntent();
            dialog.dismiss();
        });

        TextView gallery = (TextView) dialog.findViewById(R.id.galleryId);
        gallery.setOnClickListener(view13 -> {
            launchGalleryIntent();
            dialog.dismiss();
        });

        dialog.show();

    }

    //Remove Profile Picture
    private void removeprofilepicture() {

        // Asks the server to delete the picture. On status 1, the default drawable is shown with
        // the Explore corner size, and both the cached URL and profiledialogurl are cleared.
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<AppContent> callRemovephoto = apiService.removeProfilePicture(ApiClient.API_ENV, access_token);

        callRemovephoto.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                try {
                    if (response.code() == 500) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(ProfileActivity.this, getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        AppContent appContent = response.body();

                        if (appContent != null && appContent.getStatus() == 1) {
                            Glide.with(getApplicationContext()).load(R.drawable.profile_df).error(R.drawable.profile_df).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(getApplicationContext())))).into(profileImage);
                            Utils.setStringPref(mcontext, Utils.profilePicture, "");
                            profiledialogurl = "";

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //Open Dialog When User Want To Record Audio
    private void audiorecordDialog() {

        // Bottom sheet for the audio intro. Remove appears only when playaudiofile is set, and the
        // gallery option is hidden.
        final View view = getLayoutInflater().inflate(R.layout.audiorecord_dialog_item, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(ProfileActivity.this, R.style.CoffeeDialog);

        dialog.setContentView(view);


        TextView removeaudioId = (TextView) dialog.findViewById(R.id.removeaudioId);

        if (!playaudiofile.equalsIgnoreCase("")) {
            removeaudioId.setVisibility(View.VISIBLE);
        } else {
            removeaudioId.setVisibility(View.GONE);
        }

        removeaudioId.setOnClickListener(view1 -> {
            try {
                loadingDialog.showLoadingDialog();
                removeAudioProfile();
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        TextView recordAudio = (TextView) dialog.findViewById(R.id.recordaudioId);
        recordAudio.setOnClickListener(view12 -> {

            // The event name is read again here, so joining a room while the sheet is open still
            // blocks recording. Otherwise AudioRecordActivity returns a file path under "audioF"
            // to onActivityResult as code 10, and that file is uploaded to S3.
            roomName = Utils.getStringPref(mcontext, Utils.event_name);
            if (!roomName.equalsIgnoreCase("")) {
                Toast.makeText(mcontext, getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mcontext, AudioRecordActivity.class);
                startActivityForResult(intent, 10);
                dialog.dismiss();
            }
        });

        TextView gallery = (TextView) dialog.findViewById(R.id.galleryId);
        gallery.setVisibility(View.GONE);
        gallery.setOnClickListener(view13 -> {
            selectAudioFile();
            dialog.dismiss();
        });

        dialog.show();

    }

    //Select Audio File Directly From User Gallery
    private void selectAudioFile() {
        // Opens the system picker for any audio type. The result arrives as AUDIO_FILE_REQUEST,
        // and its content Uri is turned into a file path before the S3 upload.
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, AUDIO_FILE_REQUEST);
    }

    //Remove AudioProfile
    private void removeAudioProfile() {
        // On status 1, clears both the cached audio URL and playaudiofile, so the remove option is
        // hidden the next time the sheet opens. The spinner is closed at the start of onResponse,
        // before any branch runs.
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<AppContent> callRemoveAudio = apiService.removeAudioProfile(ApiClient.API_ENV, access_token);

        callRemoveAudio.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                try {
                    loadingDialog.cancelLoading();
                    if (response.code() == 500) {
                        Utils.AlertMessage(ProfileActivity.this, getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        AppContent appContent = response.body();

                        if (appContent != null && appContent.getStatus() == 1) {
                            Utils.setStringPref(mcontext, Utils.audioURL, "");
                            playaudiofile = "";

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //Update Profile Cover Dialog
    public void launchcapturecoverDialog() {

        // Shows UpdateCoverImageDialog under the tag "open". The static cover methods near the end
        // of this class reach the activity only through mcontext.
        UpdateCoverImageDialog updateCoverImage = new UpdateCoverImageDialog();
        updateCoverImage.show(getSupportFragmentManager(), "open");

    }

    //Play Audio File
    private void playaudio() {

        // The event name is read again at tap time, and playback is refused while the user is in a
        // live room.
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        if (!roomName.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
        } else {
            // Any previous player is released before a new one is created, so two profile players
            // never overlap.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            try {
                if (!playaudiofile.equalsIgnoreCase("")) {
                    // profileAudio holds the URL while playback is active. Completion and
                    // destroyAudioPlayer clear it.
                    Utils.setStringPref(mcontext, Utils.profileAudio, playaudiofile);
                    // The UI switches to the stop state before loading starts, so the stop control
                    // shows during prepareAsync. destroyAudioPlayer relies on audiopausellid being
                    // visible to treat a player that is still loading as active.
                    stop_audio_image.setVisibility(View.VISIBLE);
                    play_audio_image.setVisibility(View.GONE);
                    ll_record.setVisibility(View.GONE);
                    audioplayllid.setVisibility(View.GONE);
                    audiopausellid.setVisibility(View.VISIBLE);
                    playAudioGifWave();

                    player.setDataSource(playaudiofile);
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setSpeaker(ProfileActivity.this, false);
                    }

                    // Stops the players held by the room-list, past-room and activity adapters, so
                    // two sources never play at the same time.
                    MyProfileUpRoomlistAdapter.stopPlayer();
                    PastCompletedAdapter.stopPlayer();
                    AllNewActivityAdapter.releaseSharePlayer();
                    // prepareAsync returns at once, and playback starts when the source at
                    // playaudiofile is ready. A source that fails to load puts the play UI back.
                    player.setOnErrorListener((mediaPlayer, what, extra) -> {
                        destroyAudioPlayer();
                        return true;
                    });
                    player.prepareAsync();
                    // Completion puts the play controls back and clears profileAudio. The stopped
                    // player stays in the field until the next playaudio releases it.
                    player.setOnCompletionListener(mediaPlayer -> {
                        player.stop();
                        Utils.setStringPref(mcontext, Utils.profileAudio, "");
                        audioplayllid.setVisibility(View.VISIBLE);
                        audiopausellid.setVisibility(View.GONE);
                        stop_audio_image.setVisibility(View.GONE);
                        play_audio_image.setVisibility(View.VISIBLE);
                        ll_record.setVisibility(View.VISIBLE);
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setSpeaker(ProfileActivity.this, App.room_isSpeakerphone);
                        }
                    });
                    player.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());
                } else {
                    Toast.makeText(ProfileActivity.this, "You have not uploaded any audio profile.", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                destroyAudioPlayer();
            }
        }
    }

    //Set Audio Wave Theme
    public void playAudioGifWave() {
        // Loads the wave animation into stop_audio_image, which also serves as the stop button
        // during playback. The drawable follows the light or dark theme.
        if (App.ThemeCheck(ProfileActivity.this)) {
            Glide.with(mcontext.getApplicationContext()).load(R.drawable.dark_audio_wave).into(stop_audio_image);
        } else {
            Glide.with(mcontext.getApplicationContext()).load(R.drawable.light_audio_wave).into(stop_audio_image);
        }
    }

    //popupMenu Open
    public void OpenOptionDialog(View view) {

        // All three items are made visible again each time, just before the menu is shown.
        popupMenu.getMenu().findItem(R.id.shareProfileId).setVisible(true);
        popupMenu.getMenu().findItem(R.id.invitepeopleId).setVisible(true);
        popupMenu.getMenu().findItem(R.id.settingsId).setVisible(true);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.shareProfileId:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The share text is a string resource followed by the public profile
                        // address that ends in "@" and the stored handle. It is sent through a
                        // chooser titled Share Profile.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_sharing_from_self_profile) + "\n https://web.social-app.example/p/@" + Utils.getStringPref(ProfileActivity.this, Utils.userName));
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share Profile"));
                        break;
                    case R.id.invitepeopleId:
                        Intent intent2 = new Intent(ProfileActivity.this, InviteActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.settingsId:
                        Intent intent1 = new Intent(getApplicationContext(), SettingActivity.class);
                        startActivity(intent1);
                        break;
                }
                // Returns false for every item, including the three it handles.
                return false;
            }
        });

        popupMenu.show();
    }

    //Handles the results of the audio and camera permission requests
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission request returns its results in the order the request listed them. An
        // empty result array, which Android sends when the request is interrupted, does nothing.
        switch (requestCode) {

            case REQUEST_AUDIO_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    boolean StoragePermission;
                    boolean RecordPermission;
                    // Both SDK branches run the same check: index 0 is RECORD_AUDIO and index 1
                    // the storage or media permission. Both must be granted to open the recorder
                    // sheet; otherwise the settings dialog is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        RecordPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        StoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        if (RecordPermission && StoragePermission) {
                            audiorecordDialog();
                        } else {
                            Utils.showSettingsDialog(ProfileActivity.this);
                        }
                    } else {
                        RecordPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        StoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        if (RecordPermission && StoragePermission) {
                            audiorecordDialog();
                        } else {
                            Utils.showSettingsDialog(ProfileActivity.this);
                        }
                    }
                }
                break;
            // 7410 is the camera request from RequestCameraPermissions. Once both camera and
            // storage are granted, permissiondata decides whether the picture sheet or the cover
            // dialog opens.
            case 7410:
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (CameraPermission && StoragePermission) {
                        if (permissiondata.equalsIgnoreCase("profilecamera")) {
                            captureimageDialog();
                        } else if (permissiondata.equalsIgnoreCase("covercamera")) {
                            launchcapturecoverDialog();
                        }
                    } else {
                        Utils.showSettingsDialog(ProfileActivity.this);
                    }
                }
                break;
        }


    }

    //checks permission for record audio
    public boolean CheckRecordPermissions() {
        // On Android 13 (TIRAMISU) and above, READ_MEDIA_IMAGES takes the place of
        // WRITE_EXTERNAL_STORAGE. Both checks must pass for true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int StoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    READ_MEDIA_IMAGES);
            int RecordPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    RECORD_AUDIO);

            return StoragePermission == PackageManager.PERMISSION_GRANTED &&
                    RecordPermission == PackageManager.PERMISSION_GRANTED;
        }
        int StoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int RecordPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);

        return StoragePermission == PackageManager.PERMISSION_GRANTED &&
                RecordPermission == PackageManager.PERMISSION_GRANTED;
    }

    //request permission for record audio
    private void RequestPermissions() {
        // The order of this array fixes the order of grantResults: index 0 is RECORD_AUDIO and
        // index 1 is the storage or media permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{RECORD_AUDIO, READ_MEDIA_IMAGES},
                    REQUEST_AUDIO_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE},
                    REQUEST_AUDIO_PERMISSION_CODE);
        }
    }

    //Checks Permission For camera
    public boolean CheckCameraPermissions() {
        // Same SDK split as CheckRecordPermissions, with CAMERA in place of RECORD_AUDIO. Both
        // checks must pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int StoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    READ_MEDIA_IMAGES);
            int CameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    CAMERA);

            return StoragePermission == PackageManager.PERMISSION_GRANTED &&
                    CameraPermission == PackageManager.PERMISSION_GRANTED;
        }
        int StoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int CameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                CAMERA);

        return StoragePermission == PackageManager.PERMISSION_GRANTED &&
                CameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    //Request Permission For camera
    private void RequestCameraPermissions() {
        // CAMERA comes first and storage or media second, matching the indexes read in the 7410
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{CAMERA, READ_MEDIA_IMAGES}, 7410);
        } else {
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, 7410);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches each result by request code. Every branch acts only on RESULT_OK, so a
        // cancelled picker, recorder or edit screen does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 comes from AudioRecordActivity. Its file path arrives as the "audioF" extra and
        // is uploaded to S3.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String audioPath = data.getStringExtra("audioF");

                uploadaudioFileToS3(audioPath);

            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                String loginToken = Utils.getStringPref(this, Utils.access_token);
                getProfileDetails(loginToken);
            }
        } else if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String profilepath = Utils.getPathFromUri(getApplicationContext(), uri);
                    uploadImageToCloude(profilepath);
                }
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String profilepath = Utils.getPathFromUri(getApplicationContext(), uri);
                    uploadImageToCloude(profilepath);
                }
            }
        } else if (requestCode == COVER_CAMERA_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String coverpath = Utils.getPathFromUri(getApplicationContext(), uri);
                    uploadcoverFileToS3(coverpath);
                }
            }
        } else if (requestCode == COVER_GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String coverpath = Utils.getPathFromUri(getApplicationContext(), uri);
                    uploadCoverImageCloude(coverpath);
                }
            }
        } else if (requestCode == AUDIO_FILE_REQUEST) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String audiopath = Utils.getPathFromUri(getApplicationContext(), uri);
                    uploadaudioFileToS3(audiopath);
                }
            }
        }
    }

    //Open Activity For Capture Camera Picture Using ImagePickerActivity
    private void launchCameraIntent() {
        // Picker option 0 is used for the camera and option 1 for the gallery, both locked to a
        // 1:1 ratio. Only the camera request also caps the bitmap at 1000 by 1000.
        Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    //Open Activity For Take Picture From User Gallery Using ImagePickerActivity
    private void launchGalleryIntent() {
        Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Same multipart upload as the gallery cover path, but the resulting image-host URL becomes
     * the profile picture, and the cached cover URL is resent unchanged.
     */
    private void uploadImageToCloude(String path) {
        File imagefile = new File(path);

        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imagefile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imagefile.getName(), reqFile);
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "false");

        Call<ServerResponse> req = cloudService.uploadImage(body, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, name);
        req.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
                if (response.body() != null) {

                    String user_FirstName = Utils.getStringPref(mcontext, Utils.firstName);
                    String user_LastName = Utils.getStringPref(mcontext, Utils.lastName);
                    String user_bio = Utils.getStringPref(mcontext, Utils.updateBio);
                    String userAudioURL = Utils.getStringPref(mcontext, Utils.audioURL);
                    String coverProfileImage = Utils.getStringPref(mcontext, Utils.coverprofilePicture);

                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mcontext);
                    }
                    try {
                        loadingDialog.showLoadingDialog();
                        // For a result id "abc", the picture URL is Cloude_Image_Prifix, then
                        // "abc/", then Cloude_Image_Variant.
                        profileUpdate(user_FirstName, user_LastName, user_bio, Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant, setJsonData(), userAudioURL, coverProfileImage);

                        File file = new File(path);
                        if (file.exists())
                            file.delete();

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    //Gets User Details
    public void getProfileDetails(String accessToken) {
        // The spinner is not shown while the first-time full-screen image flag is 1. onResponse
        // and onFailure close it in either case.
        try {
            if (Utils.getIntegerPref(mcontext, Utils.IsVerifiedBadgeFirstimeDialog) != 1)
                loadingDialog.showLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<Me> call = apiService.getUserData(ApiClient.API_ENV, accessToken);
        call.enqueue(new Callback<Me>() {
            @Override
            public void onResponse(Call<Me> call, Response<Me> response) {
                // Any successful HTTP reply is passed on, and set_All_Profile_Data still checks
                // for status 1 before it touches the views.
                loadingDialog.cancelLoading();
                if (response.isSuccessful()) {
                    set_All_Profile_Data(response);
                }
            }

            @Override
            public void onFailure(Call<Me> call, Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    //Set Data From Api Response
    private void set_All_Profile_Data(Response<Me> response) {
        // Writes the fetched profile to the views and to preferences, then rebuilds the tab pager.
        // Nothing changes unless the body is non-null and its status is 1.
        Me me = response.body();
        if (me != null && me.getStatus() == 1) {
            user_name_id.setText(me.getData().getFirstName() + " " + me.getData().getLastName());
            // An empty handle leaves the previous "@" text in place, while the empty value is
            // still cached below.
            if (!me.getData().getUserName().equals("")) {
                user_name.setText("@" + me.getData().getUserName());
            }

            Utils.setStringPref(mcontext, Utils.firstName, me.getData().getFirstName());
            Utils.setStringPref(mcontext, Utils.lastName, me.getData().getLastName());
            Utils.setStringPref(mcontext, Utils.userName, me.getData().getUserName());
            Utils.setStringPref(mcontext, Utils.shortLink, me.getData().getShortLink());

            if (!me.getData().getBioData().equals("")) {
                txt_profile_bio.setText(me.getData().getBioData());
                App.linkClickTextView(ProfileActivity.this, txt_profile_bio, "getLinkProfile");
                txt_profile_bio.setVisibility(View.VISIBLE);
            } else {
                txt_profile_bio.setVisibility(View.GONE);
            }

            //check email verify or not
            if (me.getData().getEmailVerify().equals("0")) {
                iv_Email_yes.setVisibility(View.GONE);
                iv_Email_not.setVisibility(View.VISIBLE);
                strEmail = me.getData().getEmail();
            } else {
                //emailVerify
                iv_Email_yes.setVisibility(View.GONE);
                iv_Email_not.setVisibility(View.GONE);
            }

            //Check Social Link
            if (Utils.IsNotNull(me.getData().getmSocialLink())) {
                if (me.getData().getmSocialLink().size() != 0) {
                    ll_add_link.setVisibility(View.VISIBLE);
                    if (me.getData().getmSocialLink().size() == 1) {
                        tvAddLink1.setVisibility(View.VISIBLE);
                        tvAddLink2.setVisibility(View.GONE);
                        tvAddLink3.setVisibility(View.GONE);
                        tvAddLink1.setText(Html.fromHtml("<u>" + me.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                        strAddLink1 = me.getData().getmSocialLink().get(0).getDescription();
                    } else if (me.getData().getmSocialLink().size() == 2) {
                        tvAddLink1.setVisibility(View.VISIBLE);
                        tvAddLink2.setVisibility(View.VISIBLE);
                        tvAddLink3.setVisibility(View.GONE);
                        tvAddLink1.setText(Html.fromHtml("<u>" + me.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                        tvAddLink2.setText(Html.fromHtml("<u>" + me.getData().getmSocialLink().get(1).getSocialLink() + "</u>"));
                        strAddLink1 = me.getData().getmSocialLink().get(0).getDescription();
                        strAddLink2 = me.getData().getmSocialLink().get(1).getDescription();
                    } else {
                        tvAddLink1.setVisibility(View.VISIBLE);
                        tvAddLink2.setVisibility(View.VISIBLE);
                        tvAddLink3.setVisibility(View.VISIBLE);
                        tvAddLink1.setText(Html.fromHtml("<u>" + me.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                        tvAddLink2.setText(Html.fromHtml("<u>" + me.getData().getmSocialLink().get(1).getSocialLink() + "</u>"));
                        tvAddLink3.setText(Html.fromHtml("<u>" + me.getData().getmSocialLink().get(2).getSocialLink() + "</u>"));
                        strAddLink1 = me.getData().getmSocialLink().get(0).getDescription();
                        strAddLink2 = me.getData().getmSocialLink().get(1).getDescription();
                        strAddLink3 = me.getData().getmSocialLink().get(2).getDescription();
                    }
                } else {
                    ll_add_link.setVisibility(View.GONE);
                    tvAddLink1.setVisibility(View.GONE);
                    tvAddLink2.setVisibility(View.GONE);
                    tvAddLink3.setVisibility(View.GONE);
                }
            } else {
                ll_add_link.setVisibility(View.GONE);
                tvAddLink1.setVisibility(View.GONE);
                tvAddLink2.setVisibility(View.GONE);
                tvAddLink3.setVisibility(View.GONE);
            }

            //Check Category List
            if (Utils.IsNotNull(me.getData().getCategories())) {
                if (me.getData().getCategories().size() != 0) {
                    lv_interest.setVisibility(View.VISIBLE);
                    intrest_layoutmanager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                    rvInterestData.setHasFixedSize(false);
                    rvInterestData.setItemAnimator(new DefaultItemAnimator());
                    rvInterestData.setLayoutManager(intrest_layoutmanager);
                    ReInterestProfileAdapter interestAdapter = new ReInterestProfileAdapter(ProfileActivity.this, me.getData().getCategories());
                    rvInterestData.setAdapter(interestAdapter);
                } else {
                    lv_interest.setVisibility(View.GONE);
                }
            } else {
                lv_interest.setVisibility(View.GONE);

            }

            // The counts are shown here and cached as strings, so initUI can show them on the next
            // start before any reply.
            following_num_tv.setText(me.getData().getFollowings());
            followers_num_tv.setText(me.getData().getFollowers());
            //saved user follow
            Utils.setStringPref(mcontext, Utils.user_following, me.getData().getFollowings());
            Utils.setStringPref(mcontext, Utils.user_followers, me.getData().getFollowers());
            // OriginalPURL feeds the preview in the picture sheet and decides whether its remove
            // option is shown.
            Utils.setStringPref(mcontext, Utils.OriginalPURL, me.getData().getProfilePictureOriginal());
            Utils.setStringPref(mcontext, Utils.userBalance, String.valueOf(me.getData().getBalance()));

            App.Isverified(mcontext, me.getData().getIsverified(), verifiedAcc_ImageView);
            Utils.setStringPref(mcontext, Utils.Isverified, me.getData().getIsverified());


            // A null badge name hides the badge. Otherwise the name is normalized as in initUI
            // before App.myBadge looks it up.
            if (me.getData().getBadgeImageName() != null) {
                App.myBadge(mcontext, verifyBadge_Image, me.getData().getBadgeImageName().replace(" ", "_").toLowerCase());
            } else {
                verifyBadge_Image.setVisibility(View.INVISIBLE);
            }
            Utils.setStringPref(mcontext, Utils.IsVerifiedBadge, me.getData().getBadgeImageName());

            Profile_size_corner.User_Profile_corner_size_20(ProfileActivity.this, me.getData().getProfilePicture(), profileImage);

            // The cover is drawn with the same prefix check and variant rewrite as initUI, but
            // this path does not write the cover URL to preferences.
            if (!me.getData().getUserCover().equals("")) {

                if (!me.getData().getUserCover().contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(mcontext.getApplicationContext())
                            .load(me.getData().getUserCover())
                            .error(R.drawable.deafult_predefine_cover)
                            .into(image_linear_id);
                } else {
                    Glide.with(mcontext.getApplicationContext())
                            .load(me.getData().getUserCover().substring(0, me.getData().getUserCover().lastIndexOf("/")) +
                                    Utils.Cloude_Image_Variant_cover)
                            .error(R.drawable.deafult_predefine_cover)
                            .into(image_linear_id);
                }
            } else
                Glide.with(mcontext.getApplicationContext())
                        .load(R.drawable.deafult_predefine_cover)
                        .into(image_linear_id);

            // A null audio URL leaves playaudiofile as it was.
            if (me.getData().getAudioUrl() != null) {
                playaudiofile = me.getData().getAudioUrl();
            }

            // The pager rebuild is posted to the main looper, so it runs after this callback
            // returns. selectPage then restores the last tab from tabSelect.
            new Handler().post(() -> {
                setupViewPager(mViewPager);
                selectPage(tabSelect);
            });
        }
    }

    //Open Dialog For Email Verification
    public void callEmailVDialog() {

        // A non-cancelable dialog without a title, pre-filled with strEmail. Only its close icon
        // or a passing OK dismisses it.
        final Dialog mDialog = new Dialog(this);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.email_verification);
        mDialog.setCancelable(false);
        final EditText edtEmail = (EditText) mDialog.findViewById(R.id.edtEmail);
        edtEmail.setText(strEmail);
        AppCompatButton btnOK = (AppCompatButton) mDialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> {

            // The pattern is applied only when Utils.IsNotNull accepts the text; otherwise the
            // text goes to getConfirmMail unchecked. The check uses the untrimmed text, but the
            // value sent is trimmed.
            if (Utils.IsNotNull(edtEmail.getText().toString())) {
                if (!edtEmail.getText().toString().matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mDialog.dismiss();
            getConfirmMail(edtEmail.getText().toString().trim());

        });


        ImageView iv_close = (ImageView) mDialog.findViewById(R.id.ic_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();


    }

    //Email Verification Api Response
    public void getConfirmMail(String emailID) {
        // Asks the server to send a verification mail to emailID. On status 1, a second dialog
        // names the address, and its Resend link calls this method again with the same address.
        loadingDialog.showLoadingDialog();
        Call<AppContent> callmail = apiService.confirmEmail(ApiClient.API_ENV, Utils.getStringPref(getApplicationContext(), Utils.access_token), emailID);
        callmail.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent appContent = response.body();
                    if (appContent != null && appContent.getStatus() == 1) {

                        Toast.makeText(ProfileActivity.this, "Email has been sent", Toast.LENGTH_SHORT).show();

                        final Dialog mDialog = new Dialog(ProfileActivity.this);
                        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        mDialog.setContentView(R.layout.email_verification_popup);
                        mDialog.setCancelable(false);
                        TextView resend = (TextView) mDialog.findViewById(R.id.tvResend);
                        ImageView txt_close_popup = (ImageView) mDialog.findViewById(R.id.ic_close);
                        TextView tvSub = mDialog.findViewById(R.id.tv_subtitle);
                        tvSub.setText("We have emailed " + emailID + " to verify your email address");
                        txt_close_popup.setOnClickListener(v -> mDialog.dismiss());
                        // The two themes differ only in the font color of the Resend link.
                        if (App.ThemeCheck(mcontext)) {
                            resend.setText(Html.fromHtml("Didn\u2019t get the mail? <font color='#FFFFFF'><u>Resend</u></font>"));
                        } else {
                            resend.setText(Html.fromHtml("Didn\u2019t get the mail? <font color='#37343D'><u>Resend</u></font>"));
                        }
                        resend.setOnClickListener(view -> {
                            getConfirmMail(emailID);
                            mDialog.dismiss();
                        });

                        mDialog.show();

                    }
                } else {

                    try {
                        loadingDialog.cancelLoading();
                        JSONObject object = null;
                        // The error body is read as an object under "errors", and only the first
                        // key returned by names() is used. A token_error of "Invalid Access token"
                        // logs the user out; any other key's message is shown as a toast.
                        String res = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(res);
                        object = jsonObject.getJSONObject("errors");

                        JSONArray ja = object.names();
                        if (ja.length() > 0) {
                            String key = ja.getString(0);
                            String error = object.getString(key);
                            if (key.equals("token_error")) {
                                if (error.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(ProfileActivity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case maps a view registered in initUI to its action.
        switch (v.getId()) {

            case R.id.iv_Email_not:
                callEmailVDialog();
                break;

            // Recording needs both audio and storage access. If either is missing, a request is
            // started, and its reply opens the sheet from onRequestPermissionsResult.
            case R.id.ll_record:
                if (CheckRecordPermissions()) {
                    audiorecordDialog();
                } else {
                    RequestPermissions();
                }

                break;
            case R.id.editprofileid:
                Intent intent3 = new Intent(getApplicationContext(), EditProfileActivity.class);
                intent3.putExtra("pass", "0");
                // Sends "pass" = "0" to EditProfileActivity. The result comes back as code 12 and
                // triggers a profile refetch.
                startActivityForResult(intent3, 12);
                break;

            case R.id.userprofileimage:
                // permissiondata is set before the check, so that a permission reply arriving
                // later knows which dialog to open.
                permissiondata = "profilecamera";
                if (CheckCameraPermissions()) {
                    captureimageDialog();
                } else {
                    RequestCameraPermissions();
                }
                break;
            case R.id.iv_first_image:


                // Leaves full-screen mode, clears the stored flag so the image is not shown again,
                // and reveals the normal profile.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                Utils.setIntegerPref(getApplicationContext(), Utils.IsVerifiedBadgeFirstimeDialog, 0);
                iv_first_image.setVisibility(View.GONE);
                appBar.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_share_linkUrl:
                Intent profileshare = new Intent();
                profileshare.setAction(Intent.ACTION_SEND);
                // Uses the same share text as the popup menu, but sends the intent directly,
                // without a chooser.
                profileshare.putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_sharing_from_self_profile) + "\n https://web.social-app.example/p/@" + Utils.getStringPref(ProfileActivity.this, Utils.userName));
                profileshare.setType("text/plain");
                startActivity(profileshare);
                break;
            case R.id.ll_cover_camera:
                permissiondata = "covercamera";
                if (CheckCameraPermissions()) {
                    launchcapturecoverDialog();
                } else {
                    RequestCameraPermissions();
                }
                break;

            case R.id.play_audio_image:
                playaudio();
                break;

            case R.id.stop_audio_image:
                destroyAudioPlayer();
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bitcoin_iv_id:
                startActivity(new Intent(ProfileActivity.this, BitcoinActivity.class));
                break;
            case R.id.iv_badges:
                startActivity(new Intent(ProfileActivity.this, BadgesActivity.class));
                break;

            case R.id.menu_settingId:
                OpenOptionDialog(v);
                break;
            case R.id.followingLinear:
                Intent following = new Intent(getApplicationContext(), FollowersFollowingActivity.class);
                following.putExtra("followlist", "following");
                startActivity(following);
                break;
            case R.id.followersLinear:
                Intent followers = new Intent(getApplicationContext(), FollowersFollowingActivity.class);
                followers.putExtra("followlist", "followers");
                startActivity(followers);

                break;
            case R.id.tvTViewAll:
                Intent intent = new Intent(mcontext, YourTribesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.review_all:
                startActivity(new Intent(ProfileActivity.this, UserInterestActivity.class));
                break;
            case R.id.tvAddLink1:
                // strAddLinkN is set only after set_All_Profile_Data has seen at least that many
                // links. Until then the matching row stays hidden and cannot be tapped.
                if (!strAddLink1.equalsIgnoreCase("")) {
                    Link_Click.addLinkOpen(strAddLink1, mcontext);
                }
                break;
            case R.id.tvAddLink2:
                if (!strAddLink2.equalsIgnoreCase("")) {

                    Link_Click.addLinkOpen(strAddLink2, mcontext);
                }
                break;
            case R.id.tvAddLink3:
                if (!strAddLink3.equalsIgnoreCase("")) {
                    Link_Click.addLinkOpen(strAddLink3, mcontext);
                }
                break;
        }
    }

    /**
     * Fetches page tribePage of the user's tribes for the strip. On status 1 the strip is rebuilt
     * from real data. An error reply whose first key is not token_error rebuilds it with a single
     * placeholder.
     */
    private void callApi(String token, int tribePage) {

        Call<Yourtribesmodel> call = apiService.tribesResponse(ApiClient.API_ENV, token, tribePage, Utils.getStringPref(ProfileActivity.this, Utils.userId));

        call.enqueue(new Callback<Yourtribesmodel>() {
            @Override
            public void onResponse(Call<Yourtribesmodel> call, Response<Yourtribesmodel> response) {

                if (response.code() == 500) {

                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(ProfileActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // A 200 reply whose status is not 1 shows a toast and leaves the list as
                        // it was.
                        if (response.body().getStatus() == 1L) {

                            loadingDialog.cancelLoading();
                            Yourtribesmodel yourtribesmodel = response.body();

                            rvTribeData.setVisibility(View.VISIBLE);
                            yourtribesmodelsList.clear();
                            setItemData(yourtribesmodel, true);
                        } else {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {

                        JSONObject object = null;
                        String res = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(res);
                        object = jsonObject.getJSONObject("errors");

                        JSONArray ja = object.names();
                        if (ja.length() > 0) {
                            String key = ja.getString(0);
                            String error = object.getString(key);
                            if (key.equals("token_error")) {
                                if (error.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(ProfileActivity.this);
                                }
                            } else {

                                // Retrofit returns a null body for an unsuccessful response, so
                                // yourtribesmodel is null here. It reaches setItemData with
                                // statusTribe false, which never reads it. The list is cleared
                                // first, so repeated responses leave a single leading item.
                                Yourtribesmodel yourtribesmodel = response.body();

                                rvTribeData.setVisibility(View.VISIBLE);

                                yourtribesmodelsList.clear();
                                setItemData(yourtribesmodel, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Yourtribesmodel> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });

    }

    /**
     * Turns the tribe list into strip items tagged by id. Id 0 always comes first, ids 1 and 2
     * carry copies of the first two tribes, and id 3 ends any list that had at least one tribe.
     * Five tribes give ids 0,1,2,3; one tribe gives 0,1,3; none, or statusTribe false, gives only
     * 0.
     */
    private void setItemData(Yourtribesmodel yourtribesmodel, boolean statusTribe) {
        List<Yourtribesmodel.Datum> datumList = new ArrayList<>();
        if (statusTribe) {
            if (yourtribesmodel.getData().size() == 0) {
                Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                data.setId(0);
                datumList.add(data);
            } else if (yourtribesmodel.getData().size() == 1) {
                for (int index = 0; index < 3; index++) {
                    if (index == 0) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(0);
                        datumList.add(data);
                    } else if (index == 1) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(1);
                        data.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                        data.setUserId(yourtribesmodel.getData().get(0).getUserId());
                        data.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                        data.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                        data.setMembership(yourtribesmodel.getData().get(0).getMembership());
                        data.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                        data.setDescription(yourtribesmodel.getData().get(0).getDescription());
                        data.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                        data.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                        data.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                        data.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                        datumList.add(data);
                    } else if (index == 2) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(3);
                        datumList.add(data);
                    }
                }
            } else {
                for (int index = 0; index < 4; index++) {
                    if (index == 0) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(0);
                        datumList.add(data);
                    } else if (index == 1) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(1);
                        data.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                        data.setUserId(yourtribesmodel.getData().get(0).getUserId());
                        data.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                        data.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                        data.setMembership(yourtribesmodel.getData().get(0).getMembership());
                        data.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                        data.setDescription(yourtribesmodel.getData().get(0).getDescription());
                        data.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                        data.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                        data.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                        data.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                        datumList.add(data);
                    } else if (index == 2) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(2);
                        data.setTribeId(yourtribesmodel.getData().get(1).getTribeId());
                        data.setUserId(yourtribesmodel.getData().get(1).getUserId());
                        data.setTribeName(yourtribesmodel.getData().get(1).getTribeName());
                        data.setTribeImage(yourtribesmodel.getData().get(1).getTribeImage());
                        data.setMembership(yourtribesmodel.getData().get(1).getMembership());
                        data.setPostRule(yourtribesmodel.getData().get(1).getPostRule());
                        data.setDescription(yourtribesmodel.getData().get(1).getDescription());
                        data.setCreatedAt(yourtribesmodel.getData().get(1).getCreatedAt());
                        data.setModifiedDate(yourtribesmodel.getData().get(1).getModifiedDate());
                        data.setIsAdmin(yourtribesmodel.getData().get(1).getIsAdmin());
                        data.setTribeRules(yourtribesmodel.getData().get(1).getTribeRules());
                        datumList.add(data);
                    } else if (index == 3) {
                        Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
                        data.setId(3);
                        datumList.add(data);
                    }
                }
            }
        } else {
            Yourtribesmodel.Datum data = new Yourtribesmodel.Datum();
            data.setId(0);
            datumList.add(data);
        }


        // Items are appended, so callers clear yourtribesmodelsList first. The adapter is then
        // told to redraw every item.
        yourtribesmodelsList.addAll(datumList);
        yourtribesAdapter.notifyDataSetChanged();
    }

    //Open Activity For Capture Cover Picture Using ImagePickerActivity
    public static void launchcoverCameraIntent() {
        // Starts the picker from mcontext, so the result returns to the last created instance's
        // onActivityResult as COVER_CAMERA_PICTURE and is uploaded to S3.
        Intent intent = new Intent(mcontext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        mcontext.startActivityForResult(intent, COVER_CAMERA_PICTURE);
    }

    //Open Activity For Take Cover Picture From User Gallery Using ImagePickerActivity
    public static void launchcoverGalleryIntent() {
        // Gallery covers are ratio-locked but have no size cap, unlike the camera path. The result
        // returns as COVER_GALLERY_PICTURE and goes to the image host.
        Intent intent = new Intent(mcontext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        mcontext.startActivityForResult(intent, COVER_GALLERY_PICTURE);
    }


    public static void removeUserCover() {
        // Static removal of the cover. On status 1 the default cover is drawn and the cached URL
        // cleared; any other status shows a toast. It never shows the spinner itself, but both
        // callbacks close it.
        String access_token = Utils.getStringPref(mcontext, Utils.access_token);
        Call<AppContent> callcover = apiService.removeusercover(ApiClient.API_ENV, access_token);

        callcover.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                loadingDialog.cancelLoading();
                try {
                    if (response.code() == 500) {
                        Utils.AlertMessage(mcontext, mcontext.getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        AppContent appContent = response.body();
                        if (appContent != null) {
                            if (appContent.getStatus() == 1) {
                                Glide.with(mcontext.getApplicationContext()).load(R.drawable.deafult_predefine_cover).into(image_linear_id);
                                Utils.setStringPref(mcontext, Utils.coverprofilePicture, "");
                            } else {
                                Toast.makeText(mcontext, "Error in remove cover picture.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    /**
     * Static, so it can be called from other screens. It acts on whichever instance last ran
     * onCreate, through the static views and mcontext. Only a player that is playing, or still
     * loading with the stop control shown, is released. A finished player is kept and left
     * non-null.
     */
    public static void destroyAudioPlayer() {
        if (player != null) {
            if (player.isPlaying() || audiopausellid.getVisibility() == View.VISIBLE) {
                // When a room is active, the speaker mode is set back to App.room_isSpeakerphone.
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mcontext, App.room_isSpeakerphone);
                }
                Utils.setStringPref(mcontext, Utils.profileAudio, "");
                stop_audio_image.setVisibility(View.GONE);
                play_audio_image.setVisibility(View.VISIBLE);
                ll_record.setVisibility(View.VISIBLE);
                audioplayllid.setVisibility(View.VISIBLE);
                audiopausellid.setVisibility(View.GONE);
                // The player is released after the controls are reset, then set to null, so the
                // next playaudio or onCreate finds no player.
                player.release();
                player = null;
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the tribe strip, page 1, on every resume while the device is online.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            callApi(roomlisttoken, 1);
        }
        // When the launching intent carries a Uri, everything after its last "@" is taken as a
        // handle and passed to App.getUserData; a link ending in "/p/@sam" gives "sam". Without a
        // Uri, an empty cached handle loads the profile through getProfileDetails, and a non-empty
        // one through MyAsyncTasks. Both paths end in set_All_Profile_Data.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String cutUrl = String.valueOf(uri);
            String userName = cutUrl.substring(cutUrl.lastIndexOf("@") + 1);
            App.getUserData(userName, this);
        } else {
            update_user_name = Utils.getStringPref(getApplicationContext(), Utils.userName);
            if (update_user_name.equals("")) {
                try {
                    //Set Profile Details
                    getProfileDetails(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new MyAsyncTasks().execute();
            }
        }
        super.onResume();
    }

    //Get Profile Details Using AsyncTask
    public class MyAsyncTasks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Call<Me> call = apiService.getUserData(ApiClient.API_ENV, token);
                call.enqueue(new Callback<Me>() {
                    @Override
                    public void onResponse(Call<Me> call, Response<Me> response) {
                        loadingDialog.cancelLoading();
                        if (response.isSuccessful()) {
                            set_All_Profile_Data(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Me> call, Throwable t) {
                        try {
                            call.cancel();
                            loadingDialog.cancelLoading();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }
            // The returned empty string is not used: onPostExecute does nothing with it.
            return "";
        }


        @Override
        protected void onPostExecute(String result) {

        }
    }

}
