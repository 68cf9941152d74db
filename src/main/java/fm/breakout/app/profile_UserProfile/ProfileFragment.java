/*
 * Shows the signed-in user's own profile and lets them change their picture, cover image, audio
 * clip and email, with a tab pager of room and activity lists below. onCreate builds the REST
 * clients, the image-upload client and an S3 transfer client. initUI first paints the screen from
 * values cached in Utils preferences and then asks the server for the profile;
 * set_All_Profile_Data writes the answer back into both the preferences and the views. Each edit
 * follows one path: a picker or recorder returns to onActivityResult, the file is uploaded, and
 * profileUpdate posts the whole profile, taking the unchanged fields from preferences. Views, the
 * media player, the context and the services are static, so onCreate and onCreateView must run
 * before any static method is used, and the host activity must implement WallpalerChanged.
 */
package fm.breakout.app.profile_UserProfile;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.uuid.PNSetUUIDMetadataResult;

import fm.breakout.app.App;
import fm.breakout.app.AudioRecordActivity;
import fm.breakout.app.BadgesActivity;
import fm.breakout.app.BitcoinActivity;
import fm.breakout.app.FollowersFollowingActivity;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.InviteActivity;
import fm.breakout.app.PredefineCoverActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Fragment that is also the click listener for most of its own views; onClick picks the action by
 * view id, so any view wired with setOnClickListener(this) needs a matching case there.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    ImageView iv_back, iv_badges, iv_first_image, verifyBadge_Image;
    /**
     * Static view references are reassigned by initUI each time a view is created. Static methods
     * such as destroyAudioPlayer and removeUserCover reach the screen only through these fields,
     * so they point at the most recently created view.
     */
    public static LinearLayout audioplayllid;
    public static LinearLayout lv_interest, audiopausellid;
    public static ImageView play_audio_image;
    public static ImageView stop_audio_image;
    /**
     * Built in onCreate: apiService talks to the profile REST API through ApiClient.getClient, and
     * cloudService goes through ApiClient.getClientCloud and is used only for the multipart image
     * uploads.
     */
    public static CallApi apiService, cloudService;
    ImageView bitcoin_iv_id;
    /**
     * URL of the picture shown in the photo bottom sheet. An empty value hides the "remove photo"
     * option. set_All_Profile_Data sets it from the original-size picture, profileUpdate from the
     * stored picture, and a successful removal clears it.
     */
    public static String profiledialogurl = "";
    /**
     * URL of the user's audio clip. Empty means there is none: playaudio then only shows a toast
     * and audiorecordDialog hides the remove option. It is filled from preferences in initUI and
     * from every profile response whose audio URL is not null.
     */
    public static String playaudiofile = "";
    public static TextView txt_profile_bio;
    public static TextView review_all;
    static ViewPager mViewPager;
    static TabLayout tabLayout;
    public static EditText user_name, user_last_name, user_name_id;
    ImageView iv_Email_yes, iv_Email_not;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Literal codes are
     * also used: 10 for the recorder, 12 for edit profile and 25 for predefined covers.
     * REQUEST_AUDIO_PERMISSION_CODE and 7410 are permission request codes matched in
     * onRequestPermissionsResult.
     */
    protected static final int GALLERY_PICTURE = 100;
    protected static final int CAMERA_REQUEST = 200;
    protected static final int AUDIO_FILE_REQUEST = 500;
    protected static final int COVER_GALLERY_PICTURE = 800;
    protected static final int COVER_CAMERA_PICTURE = 900;
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 700;
    YourtribesAdapter_profile yourtribesAdapter;
    RecyclerView rvInterestData;
    /**
     * Copy of the event_name preference. A non-empty value means the user is in a live room:
     * recording and playback are refused, and the room speakerphone setting is switched around
     * profile playback.
     */
    public static String roomName = "";
    /**
     * A single static player. It is created in playaudio and released by onPause (only while
     * playing or loading) and by destroyAudioPlayer; null means there is nothing to release.
     */
    public static MediaPlayer player;
    /**
     * The host activity cast in onCreateView; changedWallPaper is called after a profile update
     * redraws the cover and after the profile picture is removed.
     */
    WallpalerChanged wallpalerChanged;
    public static String playfile;
    /**
     * Activity captured in onCreate. It is static so the static methods can read preferences, show
     * toasts and load images without an instance.
     */
    public static Activity mcontext;
    LinearLayoutManager interestLayoutManager, tribeLayoutManager;
    TextView following_num_tv, tvTViewAll, followers_num_tv, editprofileid;
    RecyclerView rvTribeData;
    /**
     * Social links sent with each profileUpdate. It is reloaded from Utils.getAddLinkList just
     * before every update and turned into JSON by setJsonData.
     */
    List<Profile.Data.SocialLink> addLinkModelList = new ArrayList<>();
    public static TransferUtility transferUtility;
    String strEmail, emailPattern;
    PubNub pubNub;
    TextView tvAddLink1, tvAddLink2, tvAddLink3;
    LinearLayout ll_add_link;
    AmazonS3Client s3Client;
    /**
     * Descriptions of the first three social links, taken from the profile response. Tapping
     * tvAddLink1..3 opens the matching string through Link_Click, while the view itself shows the
     * link text.
     */
    String strAddLink1, strAddLink2, strAddLink3;
    ImageView send_deeplinkUrl;
    CoordinatorLayout mainUserProfileId;
    /**
     * Records which view asked for camera permission, "profilecamera" or "covercamera", so that
     * onRequestPermissionsResult can open the matching dialog once both permissions are granted.
     */
    String permissiondata = "", update_user_name = "", updatefirstname, updatelastname, roomlisttoken;
    /**
     * Access token read in initUI. Both async task classes send it, so initUI must run before
     * either task executes.
     */
    String token = "", email = "";
    public LinearLayout followingLinear, followersLinear;
    ImageView menu_settingId;
    public static ImageView verifiedAcc_ImageView;
    PopupMenu popupMenu;
    public LinearLayout ll_camera, ll_cover_camera;
    FrameLayout frameLayout;
    ImageView iv_logo_new;
    AppBarLayout appBar;
    NestedScrollView nestedScrollView;
    View view1, view2, view3;

    /**
     * Index of the selected pager page, 0 to 2, kept by the page-change listener. Being static, it
     * outlives the fragment instance and is checked when the pager is rebuilt.
     */
    public static int tabSelect;

    public static ImageView ll_record, image_linear_id,profileImage;
    public static LinearLayout ll_backgroundIv;
    public static LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getActivity();
        emailPattern = Utils.email_regx;
        roomName = Utils.getStringPref(mcontext, Utils.event_name);
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(getActivity());
        roomlisttoken = Utils.getStringPref(mcontext, Utils.access_token);

        // The Cognito caching provider turns the app's identity pool into temporary AWS
        // credentials. Both the provider and the S3 client use US_EAST_2, so the bucket written by
        // uploadaudioFileToS3 is reached in that region.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(mcontext, ApiClient.identityPoolID,
                Regions.US_EAST_2);

        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));

        // All audio uploads go through this TransferUtility. It reports progress and completion
        // through the TransferObserver that audiotransferObserverListener listens to.
        transferUtility = new TransferUtility(s3Client, mcontext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_profile, container, false);
        initUI(root);
        App.getInstance();
        pubNub = App.getPubNub(getActivity());

        // The popup is anchored to the settings icon and built once per view. OpenOptionDialog
        // reuses it and only resets its items and listener on each tap.
        popupMenu = new PopupMenu(mcontext, menu_settingId);
        popupMenu.getMenuInflater().inflate(R.menu.setting_menu_profile, popupMenu.getMenu());

        try {
            wallpalerChanged = (WallpalerChanged) mcontext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mcontext
                    + " must implement myCallBack");
        }
        return root;
    }

    /**
     * Binds every view, wires the click listeners, paints the cached profile from preferences and
     * then starts a server fetch. The order matters: views must be found before listeners are set
     * and before the cached values are drawn into them.
     */
    private void initUI(View root) {
        tvTViewAll = root.findViewById(R.id.tvTViewAll);
        Tvg.change(tvTViewAll, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));

        iv_Email_yes = root.findViewById(R.id.iv_Email_yes);
        iv_Email_not = root.findViewById(R.id.iv_Email_not);
        user_name_id = root.findViewById(R.id.user_name_id);
        ll_add_link = root.findViewById(R.id.ll_add_link);
        tvAddLink1 = root.findViewById(R.id.tvAddLink1);
        tvAddLink2 = root.findViewById(R.id.tvAddLink2);
        tvAddLink3 = root.findViewById(R.id.tvAddLink3);
        user_name = root.findViewById(R.id.user_name);
        user_last_name = root.findViewById(R.id.user_last_name);
        txt_profile_bio = root.findViewById(R.id.txt_profile_bio);
        iv_back = root.findViewById(R.id.iv_back);
        bitcoin_iv_id = root.findViewById(R.id.bitcoin_iv_id);
        iv_badges = root.findViewById(R.id.iv_badges);
        iv_badges.setVisibility(View.VISIBLE);
        play_audio_image = root.findViewById(R.id.play_audio_image);
        stop_audio_image = root.findViewById(R.id.stop_audio_image);
        frameLayout = root.findViewById(R.id.frameContainer);
        mainUserProfileId = root.findViewById(R.id.mainUserProfileId);
        iv_logo_new = root.findViewById(R.id.iv_logo_new);
        iv_logo_new.setVisibility(View.VISIBLE);
        ll_cover_camera = root.findViewById(R.id.ll_cover_camera);
        ll_camera = root.findViewById(R.id.ll_camera);
        ll_record = root.findViewById(R.id.ll_record);
        verifyBadge_Image = root.findViewById(R.id.verifyBadge_Image);
        menu_settingId = root.findViewById(R.id.menu_settingId);
        verifiedAcc_ImageView = root.findViewById(R.id.verifiedAcc_ImageView);
        audioplayllid = root.findViewById(R.id.audioplayllid);
        audiopausellid = root.findViewById(R.id.audiopausellid);
        image_linear_id = root.findViewById(R.id.image_linear_id);
        ll_backgroundIv = root.findViewById(R.id.ll_backgroundIv);
        profileImage = root.findViewById(R.id.userprofileimage);
        following_num_tv = root.findViewById(R.id.following_num_tv);
        followers_num_tv = root.findViewById(R.id.followers_num_tv);
        followingLinear = root.findViewById(R.id.followingLinear);
        followersLinear = root.findViewById(R.id.followersLinear);
        editprofileid = root.findViewById(R.id.editprofileid);
        send_deeplinkUrl = root.findViewById(R.id.iv_share_linkUrl);
        iv_first_image = root.findViewById(R.id.iv_first_image);
        appBar = root.findViewById(R.id.appBar);
        nestedScrollView = root.findViewById(R.id.nestedScrollView);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);
        view3 = root.findViewById(R.id.view3);

        mViewPager = root.findViewById(R.id.container);
        tabLayout = root.findViewById(R.id.tabs);
        // The tab strip is tied to the pager before the pager has an adapter. setupViewPager
        // attaches the three pages only after the profile response arrives, and the tabs then take
        // their titles from that adapter.
        tabLayout.setupWithViewPager(mViewPager);

        rvTribeData = root.findViewById(R.id.rvTribeData);
        // Horizontal list of the user's tribes. Its adapter is set later by setItemData, after
        // callApi answers.
        tribeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTribeData.setHasFixedSize(false);
        rvTribeData.setItemAnimator(new DefaultItemAnimator());
        rvTribeData.setLayoutManager(tribeLayoutManager);

        rvInterestData = root.findViewById(R.id.rvInterestData);
        lv_interest = root.findViewById(R.id.lv_interest);
        review_all = root.findViewById(R.id.review_all);
        Tvg.change(review_all, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));


        review_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserInterestActivity.class);
                startActivity(intent);
            }
        });

        iv_Email_not.setOnClickListener(this);
        iv_Email_yes.setOnClickListener(this);
        iv_first_image.setOnClickListener(this);
        send_deeplinkUrl.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        ll_cover_camera.setOnClickListener(this);
        editprofileid.setOnClickListener(this);
        tvAddLink1.setOnClickListener(this);
        tvAddLink2.setOnClickListener(this);
        tvAddLink3.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bitcoin_iv_id.setOnClickListener(this);
        iv_badges.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        play_audio_image.setOnClickListener(this);
        stop_audio_image.setOnClickListener(this);
        menu_settingId.setOnClickListener(this);
        followersLinear.setOnClickListener(this);
        followingLinear.setOnClickListener(this);

        Tvg.change(tvAddLink1, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        Tvg.change(tvAddLink2, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        Tvg.change(tvAddLink3, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));

        // Everything below reads preferences through mcontext and needs an attached activity, so
        // it is skipped when the fragment has none.
        if (getActivity() != null) {
            ImagePickerActivity.clearCache(mcontext);
            String audio = Utils.getStringPref(mcontext, Utils.audioURL);
            if (!audio.equalsIgnoreCase("")) {
                playaudiofile = audio;
            }

            String userImage = Utils.getStringPref(mcontext, Utils.profilePicture);
            Profile_size_corner.User_Profile_corner_size_20(mcontext, userImage, profileImage);

            String coverImage = Utils.getStringPref(mcontext, Utils.coverprofilePicture);
            // Picks the cover source. An empty value shows the default cover. A URL without the
            // cloud image prefix is loaded as it is. A cloud URL has its last path segment swapped
            // for the cover variant: for "img/ID/v" the text before the last "/" is "img/ID", and
            // Utils.Cloude_Image_Variant_cover is appended to it.
            if (!coverImage.equals("")) {
                if (!coverImage.contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(mcontext.getApplicationContext())
                            .load(coverImage)
                            .error(R.drawable.deafult_predefine_cover)
                            .into(image_linear_id);
                } else {
                    String removeSlesh = coverImage.substring(0, coverImage.lastIndexOf("/"));
                    String cloudUrlCover = removeSlesh + Utils.Cloude_Image_Variant_cover;
                    Glide.with(mcontext.getApplicationContext())
                            .load(cloudUrlCover)
                            .error(R.drawable.deafult_predefine_cover)
                            .into(image_linear_id);
                }
            } else {
                Glide.with(mcontext.getApplicationContext()).load(R.drawable.deafult_predefine_cover).into(image_linear_id);
            }

            String bagdgeImageStr = Utils.getStringPref(mcontext, Utils.IsVerifiedBadge);
            if (!bagdgeImageStr.equals("")) {
                // The badge name is turned into an image name by replacing spaces with underscores
                // and lower-casing it, so "Gold Star" becomes "gold_star" before App.myBadge looks
                // it up.
                String imageName = bagdgeImageStr.replace(" ", "_");
                String lowerCaseString = imageName.toLowerCase();
                App.myBadge(mcontext, verifyBadge_Image, lowerCaseString);
            } else {
                verifyBadge_Image.setVisibility(View.INVISIBLE);
            }

            String verified = Utils.getStringPref(mcontext,Utils.Isverified);
            // Only the stored value "1", in any case, shows the verified tick; any other value,
            // including empty, hides it but keeps its space (INVISIBLE).
            if(verified.equalsIgnoreCase("1")) {
                verifiedAcc_ImageView.setVisibility(View.VISIBLE);
            } else {
                verifiedAcc_ImageView.setVisibility(View.INVISIBLE);
            }
            following_num_tv.setText(Utils.getStringPref(mcontext, Utils.user_following));
            followers_num_tv.setText(Utils.getStringPref(mcontext, Utils.user_followers));

            updatefirstname = Utils.getStringPref(mcontext, Utils.firstName);
            updatelastname = Utils.getStringPref(mcontext, Utils.lastName);

            if (!updatefirstname.equalsIgnoreCase("") && !updatelastname.equalsIgnoreCase("")) {
                user_name_id.setText(updatefirstname + " " + updatelastname);
            }

            update_user_name = Utils.getStringPref(mcontext, Utils.userName);
            if (!update_user_name.equalsIgnoreCase("")) {
                user_name.setVisibility(View.VISIBLE);
                user_name.setText("@" + update_user_name);
            }

            // Sets the full name from the first and last name joined with one space, whatever the
            // check above found. With first name "Ann" and an empty last name it shows "Ann ".
            user_name_id.setText(Utils.getStringPref(mcontext, Utils.firstName) + " " + Utils.getStringPref(mcontext, Utils.lastName));
            if (Utils.getStringPref(mcontext, Utils.userName) != "") {
                user_name.setText("@" + Utils.getStringPref(mcontext, Utils.userName));
            }
            // The name fields are display-only here: they are disabled and cannot take focus.
            // Names are changed through EditProfileActivity (request code 12), after which the
            // profile is fetched again.
            user_name_id.setEnabled(false);
            user_name.setEnabled(false);
            txt_profile_bio.setVisibility(View.VISIBLE);
            user_name_id.setFocusableInTouchMode(false);
            user_name.setFocusableInTouchMode(false);
            token = Utils.getStringPref(mcontext, Utils.access_token);

            // When the host activity was opened from a URI, the text after its last "@" is handed
            // to App.getUserData; a URI ending in "/p/@alice" gives "alice". In that case the
            // fragment does not fetch its own profile here.
            Uri data = getActivity().getIntent().getData();
            if (data != null) {
                String deepLink = String.valueOf(data);
                String link = deepLink.substring(deepLink.lastIndexOf("@") + 1);
                App.getUserData(link, mcontext);
            } else {
                // With no cached username, getProfileDetails shows the loading dialog and fetches.
                // Otherwise MyAsyncTasks fetches without showing one, since the cached screen is
                // already filled. Both paths end in set_All_Profile_Data.
                update_user_name = Utils.getStringPref(getActivity(), Utils.userName);
                if (update_user_name.equals("")) {
                    try {
                        getProfileDetails(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MyAsyncTasks mt = new MyAsyncTasks();
                    mt.execute();
                }
            }

            try {

                // A player left in the static field by an earlier view is restarted. Calling start
                // in a wrong state throws IllegalStateException, which is caught and printed.
                if (player != null) {
                    player.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // While the first-time flag is 1, a full-screen intro image replaces the app bar and
            // the scroll content, in a dark or light version to match the theme. Tapping it (the
            // iv_first_image case in onClick) sets the flag to 0 and brings the profile back.
            if (Utils.getIntegerPref(mcontext, Utils.IsVerifiedBadgeFirstimeDialog) == 1) {
                iv_first_image.setVisibility(View.VISIBLE);
                appBar.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);

                if (App.ThemeCheck(mcontext)) {
                    Glide.with(mcontext.getApplicationContext()).load(R.drawable.dialog_open_dark).into(iv_first_image);
                } else {
                    Glide.with(mcontext.getApplicationContext()).load(R.drawable.dialog_open_light).into(iv_first_image);
                }
            }
        }

        tvTViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, YourTribesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Keeps tabSelect and the three indicator views in step with the visible page: exactly one
        // of view1..view3 carries the blue indicator, at the index of the selected page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    tabSelect = 0;
                    view1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                    view2.setBackground(null);
                    view3.setBackground(null);

                } else if (i == 1) {
                    tabSelect = 1;
                    view1.setBackground(null);
                    view2.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                    view3.setBackground(null);
                } else if (i == 2) {
                    tabSelect = 2;
                    view1.setBackground(null);
                    view2.setBackground(null);
                    view3.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDataAsyncTasks ct = new checkDataAsyncTasks();
        ct.execute();
    }

    /**
     * Rebuilds the three pages: upcoming rooms, activity and past rooms, at indexes 0, 1 and 2,
     * which match tabSelect and the page-change listener. It returns early when detached, because
     * getChildFragmentManager needs an attached fragment. Each page gets the user id from
     * preferences.
     */
    private void setupViewPager(ViewPager viewPager) {
        if (getActivity() == null || !isAdded())
            return;

        SectionPageAdapter adapter = new SectionPageAdapter(getChildFragmentManager());
        adapter.addFragment(new UpcomingProfileFragment(Utils.getStringPref(mcontext, Utils.userId), Utils.getStringPref(mcontext, Utils.firstName)), "Upcoming Rooms");
        adapter.addFragment(new ActivityFragment(Utils.getStringPref(mcontext, Utils.userId), Utils.getStringPref(mcontext, Utils.firstName)), "Activity");
        adapter.addFragment(new PastRoomFragment(Utils.getStringPref(mcontext, Utils.userId)), "Past Rooms");
        viewPager.setAdapter(adapter);
    }

    /**
     * Waits for the S3 upload to finish. On COMPLETED it sends profileUpdate with the new audio
     * URL (the file argument) and the other fields from preferences, then empties the recording
     * folder. On a transfer error it logs and shows the server-response toast; the profile is not
     * changed.
     */
    public void audiotransferObserverListener(TransferObserver transferObserver, String file, String filepath) {

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    String fname = Utils.getStringPref(mcontext, Utils.firstName);
                    String lname = Utils.getStringPref(mcontext, Utils.lastName);
                    String bio = Utils.getStringPref(mcontext, Utils.updateBio);

                    String profilepic = Utils.getStringPref(mcontext, Utils.profilePicture);
                    String coverPic = Utils.getStringPref(mcontext, Utils.coverprofilePicture);

                    // Reloads the stored social links so that setJsonData sends the current set.
                    // When the stored list is empty the body never runs, and addLinkModelList
                    // keeps whatever it held before.
                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mcontext);
                    }

                    try {
                        loadingDialog.showLoadingDialog();
                        profileUpdate(fname, lname, bio, profilepic, setJsonData(), file, coverPic);

                        // Deletes each direct child of Downloads/BreakoutRecord once the update
                        // request has been queued, not once it has succeeded. File.delete fails on
                        // non-empty subfolders, so only files and empty folders go.
                        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord";
                        File fdelte = new File(dirPath);
                        if (fdelte.isDirectory()) {
                            String[] children = fdelte.list();
                            for (int j = 0; j < children.length; j++) {
                                File f = new File(fdelte, children[j]);
                                f.delete();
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
                    // A bytesTotal of zero makes this long division throw ArithmeticException,
                    // which the catch prints so that the transfer callback does not fail.
                    long percentage = bytesCurrent / bytesTotal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                Toast.makeText(mcontext, mcontext.getResources().getString(R.string.server_response), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns addLinkModelList into a JSON array of objects with the keys "sociallink" and
     * "Description", spelled exactly so and kept in list order. An empty list gives "[]".
     * JSONException is passed on to the caller, whose try block handles it.
     */
    private JSONArray setJsonData() throws JSONException {
        JSONArray jsonArr = new JSONArray();
        for (Profile.Data.SocialLink addLinkModel : addLinkModelList) {
            JSONObject pnObj = new JSONObject();
            pnObj.put("sociallink", addLinkModel.getSocialLink());
            pnObj.put("Description", addLinkModel.getDescription());
            jsonArr.put(pnObj);
        }
        return jsonArr;
    }

    /**
     * The S3 key is "userAudio/" + user id + "_" + the last path segment. For "/x/rec1.m4a" and
     * user 42 the key is "userAudio/42_rec1.m4a", and awsS3BucketFullURL + key becomes the URL
     * saved on the profile. The content type is always audio/mp4, and PublicRead makes the object
     * readable without credentials.
     */
    public void uploadaudioFileToS3(String filepath) {
        File file = new File(filepath);
        String[] pathParts = filepath.split("/");
        String userid = Utils.getStringPref(mcontext, Utils.userId);

        String fileName = pathParts[pathParts.length - 1];
        String audioFileURL = ApiClient.awsS3BucketFullURL + "userAudio/" + userid + "_" + fileName;
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("audio/mp4");

        TransferObserver transferObserver = transferUtility.upload(
                ApiClient.awsS3Bucket, /* The bucket to upload to */
                "userAudio/" + userid + "_" + fileName, /* The key for the uploaded object */
                file, /* The file where the data to upload exists */
                metadata,
                CannedAccessControlList.PublicRead
        );

        audiotransferObserverListener(transferObserver, audioFileURL, filepath);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            // Only a playing or loading player is released. A player stopped by its completion
            // listener stays in the static field.
            if (player != null) {
                if (player.isPlaying() || audiopausellid.getVisibility() == View.VISIBLE) {
                    player.release();
                    player = null;
                    audioplayllid.setVisibility(View.VISIBLE);
                    audiopausellid.setVisibility(View.GONE);
                    stop_audio_image.setVisibility(View.GONE);
                    play_audio_image.setVisibility(View.VISIBLE);
                    ll_record.setVisibility(View.VISIBLE);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list adapters' players are stopped on every pause, whether or not the profile player
        // was running.
        MyProfileUpRoomlistAdapter.stopPlayer();
        PastCompletedAdapter.stopPlayer();

    }

    @Override
    public void onDestroy() {
        // Stops the list adapters' players again. The static profile player is not touched here;
        // onPause has already dealt with it.
        super.onDestroy();
        MyProfileUpRoomlistAdapter.stopPlayer();
        PastCompletedAdapter.stopPlayer();
    }

    public static void destroyAudioPlayer() {
        // Does nothing unless something is playing or loading. With a room active (roomName
        // non-empty), the room's speakerphone setting is restored, because playaudio switched it
        // off.
        if (player != null && (player.isPlaying() || audiopausellid.getVisibility() == View.VISIBLE)) {
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(mcontext, App.room_isSpeakerphone);
            }
            // profileAudio holds the URL being played. It is emptied whenever playback ends, here
            // and in resetAudioControls.
            Utils.setStringPref(mcontext, Utils.profileAudio, "");
            stop_audio_image.setVisibility(View.GONE);
            play_audio_image.setVisibility(View.VISIBLE);
            ll_record.setVisibility(View.VISIBLE);
            audioplayllid.setVisibility(View.VISIBLE);
            audiopausellid.setVisibility(View.GONE);
            player.release();
            player = null;
        }
    }

    /**
     * Posts the whole profile in one call, so callers pass the unchanged fields from preferences
     * together with the one that changed; the email is always the stored one. The caller shows the
     * loading dialog and both callbacks cancel it. On success the response is written to
     * preferences and views, then after 1 s the picture and cover are redrawn and the host is
     * told.
     */
    public void profileUpdate(String firstName, String lastName, String bio, String profile_picture, JSONArray socialLink,
                              String audioURL, String coverUrl) {

        String accessToken = Utils.getStringPref(mcontext, Utils.access_token);
        String email = Utils.getStringPref(mcontext, Utils.emails);
        Call<Profile> call = apiService.newprofileupdate(ApiClient.API_ENV, accessToken, firstName, lastName, bio, profile_picture,
                socialLink, audioURL, coverUrl, email);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                loadingDialog.cancelLoading();
                try {
                    if (response.isSuccessful()) {
                        // Switches to the first tab before reading the body. A null body throws
                        // inside the try block after the switch, and the exception is printed.
                        selectPage(0);
                        final Profile profile = response.body();
                        Utils.setStringPref(mcontext, Utils.emails, profile.getData().getEmail());
                        Utils.setStringPref(mcontext, Utils.updateBio, profile.getData().getBioData());
                        Utils.setStringPref(mcontext, Utils.firstName, profile.getData().getFirstName());
                        Utils.setStringPref(mcontext, Utils.lastName, profile.getData().getLastName());
                        Utils.setStringPref(mcontext, Utils.userName, profile.getData().getUserName());
                        Utils.setAddLinkList(mcontext, profile.getData().getSocialLink());
                        Utils.setStringPref(mcontext, Utils.audioURL, profile.getData().getAudioUrl());
                        Utils.setStringPref(mcontext, Utils.coverprofilePicture, profile.getData().getUserCover());

                        // A null audio URL leaves playaudiofile as it was, although the preference
                        // above is still overwritten with the response value.
                        if (profile.getData().getAudioUrl() != null) {
                            playaudiofile = profile.getData().getAudioUrl();
                        }
                        if (!profile.getData().getBioData().equals("")) {
                            txt_profile_bio.setText(profile.getData().getBioData());
                            App.linkClickTextView(mcontext, txt_profile_bio, "getLinkProfile");
                            txt_profile_bio.setVisibility(View.VISIBLE);
                        } else {
                            txt_profile_bio.setVisibility(View.GONE);
                        }

                        user_name_id.setText(profile.getData().getFirstName() + " " + profile.getData().getLastName());

                        if (!profile.getData().getUserName().equals("")) {
                            user_name.setText("@" + profile.getData().getUserName());
                        }

                        // The picture URL must be saved before setUserMetaData, which reads the
                        // picture, names and badge from preferences, not from the response.
                        Utils.setStringPref(mcontext, Utils.profilePicture, profile.getData().getProfilePicture());
                        profiledialogurl = Utils.getStringPref(mcontext, Utils.profilePicture);
                        setUserMetaData();

                        // Handler() with no arguments binds to the current thread's looper;
                        // Retrofit on Android delivers callbacks on the main thread, so the redraw
                        // runs there after a 1000 ms delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Profile_size_corner.User_Profile_corner_size_20(mcontext, profile.getData().getProfilePicture(), profileImage);

                                if (!profile.getData().getUserCover().equals("")) {
                                    if(!profile.getData().getUserCover().contains(Utils.Cloude_Image_Prifix)) {


                                        Glide.with(mcontext.getApplicationContext())
                                                .load(profile.getData().getUserCover())
                                                .error(R.drawable.deafult_predefine_cover)
                                                .into(image_linear_id);
                                    } else {
                                        String removeSlesh = profile.getData().getUserCover().substring(0, profile.getData().getUserCover().lastIndexOf("/"));
                                        String cloudUrlCover = removeSlesh + Utils.Cloude_Image_Variant_cover;

                                        Glide.with(mcontext.getApplicationContext())
                                                .load(cloudUrlCover)
                                                .error(R.drawable.deafult_predefine_cover)
                                                .into(image_linear_id);

                                    }
                                } else {
                                    Glide
                                            .with(mcontext.getApplicationContext())
                                            .load(R.drawable.deafult_predefine_cover)
                                            .into(image_linear_id);
                                }

                                // The host is told only after the new cover has been handed to
                                // Glide, so it can read the updated preferences.
                                wallpalerChanged.changedWallPaper();
                            }
                        }, 1000);
                    } else {
                        try {
                            // Expects a JSON error body with a numeric "error_code" and a string
                            // "token_error". Only code 400 with "Invalid Access token" logs the
                            // user out; a missing key throws JSONException, which is caught and
                            // printed.
                            String errorResponse = "" + response.errorBody().string();
                            JSONObject error = new JSONObject(errorResponse);
                            long errorCode = error.getLong("error_code");
                            String errMsg = error.getString("token_error");

                            if (errorCode == 400 && errMsg.equals("Invalid Access token")) {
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
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens any app that offers audio content. The result comes back as AUDIO_FILE_REQUEST, and
     * its data URI is turned into a file path and uploaded to S3.
     */
    private void selectAudioFile() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, AUDIO_FILE_REQUEST);
    }

    /**
     * Starts ImagePickerActivity with option 0, as launchCameraIntent does, with a locked aspect
     * ratio and the bitmap capped at 1000×1000. The result arrives under COVER_CAMERA_PICTURE and
     * goes to uploadCoverImageCloude.
     */
    public void launchcoverCameraIntent() {
        Intent intent = new Intent(mcontext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, COVER_CAMERA_PICTURE);
    }

    /**
     * Same picker with option 1 and a locked aspect ratio but no size cap. The result arrives
     * under COVER_GALLERY_PICTURE.
     */
    public void launchcoverGalleryIntent() {
        Intent intent = new Intent(mcontext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        startActivityForResult(intent, COVER_GALLERY_PICTURE);
    }

    private void uploadCoverImageCloude(String coverFileImage) {
        File file = new File(coverFileImage);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", "userCover/" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody requireSignedURLs = RequestBody.create(MediaType.parse("multipart/form-data"), "false");

        Call<ServerResponse> call = cloudService.uploadImage(fileBody, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, requireSignedURLs);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.body() != null) {
                    String fname = Utils.getStringPref(mcontext, Utils.firstName);
                    String lname = Utils.getStringPref(mcontext, Utils.lastName);
                    String bio = Utils.getStringPref(mcontext, Utils.updateBio);

                    String audio = Utils.getStringPref(mcontext, Utils.audioURL);
                    String profilepic = Utils.getStringPref(mcontext, Utils.profilePicture);

                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mcontext);
                    }

                    try {
                        loadingDialog.showLoadingDialog();
                        profileUpdate(fname, lname, bio, profilepic, setJsonData(), audio, Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant);

                        File fdelete = new File(coverFileImage);
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Callback the host activity must implement. changedWallPaper is invoked after a profile
     * update has redrawn the cover and after the profile picture has been removed.
     */
    public interface WallpalerChanged{
        void changedWallPaper();
    }

    /**
     * Returns true when the permission is already granted. Otherwise it asks for it, but only
     * while attached, and returns false; the answer arrives in onRequestPermissionsResult under
     * requestCode.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mcontext, permission) != PackageManager.PERMISSION_GRANTED) {
            if (getActivity() != null) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * Expanded bottom sheet that previews profiledialogurl and offers remove, camera and gallery.
     * Remove is shown only when that URL is non-empty. Camera and gallery start the picker, whose
     * results come back as CAMERA_REQUEST or GALLERY_PICTURE and go to uploadImageToCloude.
     */
    private void captureimageDialog() {
        View view = getLayoutInflater().inflate(R.layout.capture_profilepicture_dialog_item, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mcontext, R.style.DarkProfileBg);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        TextView removephotoId = bottomSheetDialog.findViewById(R.id.removephotoId);
        ImageView profileImageIv = bottomSheetDialog.findViewById(R.id.profileImageIv);
        Profile_size_corner.User_Profile_corner_size_10(mcontext, profiledialogurl, profileImageIv);
        if (!profiledialogurl.equalsIgnoreCase("")) {
            removephotoId.setVisibility(View.VISIBLE);
        } else {
            removephotoId.setVisibility(View.GONE);
        }

        removephotoId.setOnClickListener(view1 -> {
            try {
                // The loading dialog is shown before the request; removeprofilepicture's callbacks
                // are what dismiss it.
                loadingDialog.showLoadingDialog();
                removeprofilepicture();
                bottomSheetDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView cameraIds = bottomSheetDialog.findViewById(R.id.cameraId);
        cameraIds.setOnClickListener(view1 -> {
            launchCameraIntent();
            bottomSheetDialog.dismiss();
        });

        TextView galleryIds = bottomSheetDialog.findViewById(R.id.galleryId);
        galleryIds.setOnClickListener(view1 -> {
            launchGalleryIntent();
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * On status 1 the picture view shows the default drawable with the Explore corner radius, the
     * stored picture and profiledialogurl are cleared, and the host is told. Any other status or
     * an unsuccessful response changes nothing and shows no message.
     */
    private void removeprofilepicture() {
        String accessToken = Utils.getStringPref(mcontext, Utils.access_token);
        Call<AppContent> call = apiService.removeProfilePicture(ApiClient.API_ENV,
                accessToken);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                loadingDialog.cancelLoading();
                try {
                    if (response.isSuccessful()) {
                        AppContent appContent = response.body();
                        if (appContent != null) {
                            if (appContent.getStatus() == 1) {
                                Glide.with(mcontext.getApplicationContext())
                                        .load(R.drawable.profile_df)
                                        .apply(new RequestOptions()
                                                .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(mcontext.getApplicationContext()))))
                                        .into(profileImage);
                                Utils.setStringPref(mcontext, Utils.profilePicture, "");
                                wallpalerChanged.changedWallPaper();
                                profiledialogurl ="";
                            }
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

    /**
     * On status 1 the stored audio URL and playaudiofile are cleared, so audiorecordDialog then
     * hides "remove" and play shows the no-audio toast. A clip that is already playing is not
     * stopped here.
     */
    private void removeAudioProfile() {
        String accessToken = Utils.getStringPref(mcontext, Utils.access_token);
        Call<AppContent> call = apiService.removeAudioProfile(ApiClient.API_ENV,
                accessToken);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                loadingDialog.cancelLoading();
                try {
                    if (response.isSuccessful()) {
                        AppContent appContent = response.body();
                        if (appContent != null) {
                            if (appContent.getStatus() == 1) {
                                Utils.setStringPref(mcontext, Utils.audioURL, "");
                                playaudiofile = "";
                            }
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

    /**
     * Opens the cover options only while attached, because the dialog is inflated from the
     * fragment's layout inflater.
     */
    public void launchcapturecoverDialog() {
        if (getActivity() != null) {
            predefineCoverDialog();
        }
    }

    /**
     * Bottom sheet with camera, gallery, predefined, remove and cancel. Remove appears only when a
     * cover URL is stored. A predefined cover is chosen in PredefineCoverActivity (code 25); on
     * RESULT_OK onActivityResult fetches the profile again instead of uploading anything.
     */
    private void predefineCoverDialog() {
        View bottomSheetView = getLayoutInflater().inflate(R.layout.cover_image_dialog, null);
        final BottomSheetDialog dialogcover = new BottomSheetDialog(mcontext, R.style.CoffeeDialog);
        dialogcover.setContentView(bottomSheetView);
        String coverUrlStr = Utils.getStringPref(mcontext, Utils.coverprofilePicture);
        TextView text_camera = bottomSheetView.findViewById(R.id.cameraimage);
        TextView text_gallery = bottomSheetView.findViewById(R.id.galleryimage);
        TextView select_predefined = bottomSheetView.findViewById(R.id.select_predefined);
        TextView text_remove = bottomSheetView.findViewById(R.id.remove_coverimage);
        TextView text_cancel = bottomSheetView.findViewById(R.id.cancel);

        if (!coverUrlStr.equalsIgnoreCase("")) {
            text_remove.setVisibility(View.VISIBLE);
        } else {
            text_remove.setVisibility(View.GONE);
        }

        text_camera.setOnClickListener(view -> {
            if (getActivity() != null) {
                launchcoverCameraIntent();
                dialogcover.dismiss();
            }
        });

        text_gallery.setOnClickListener(view -> {
            if (getActivity() != null) {
                launchcoverGalleryIntent();
                dialogcover.dismiss();
            }
        });

        select_predefined.setOnClickListener(view -> {
            if (getActivity() != null) {
                Intent in = new Intent(getActivity(), PredefineCoverActivity.class);
                startActivityForResult(in, 25);
                dialogcover.dismiss();
            }
        });

        text_remove.setOnClickListener(view -> {
            if (getActivity() != null) {
                try {
                    removeUserCover();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogcover.dismiss();
            }
        });

        text_cancel.setOnClickListener(view -> dialogcover.dismiss());

        dialogcover.show();
    }

    /**
     * Static so it can run without an instance, but it relies on the fields set in onCreate and
     * initUI (apiService, mcontext, image_linear_id, loadingDialog). Status 1 shows the default
     * cover and clears the stored URL. Any other status shows an error toast. A network failure
     * only cancels the call.
     */
    public static void removeUserCover() {
        String accessToken = Utils.getStringPref(mcontext, Utils.access_token);
        Call<AppContent> call = apiService.removeusercover(ApiClient.API_ENV,
                accessToken);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                loadingDialog.cancelLoading();
                try {
                    if (response.isSuccessful()) {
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
            }
        });
    }

    /**
     * Bottom sheet for the audio clip. Remove is shown only when playaudiofile is non-empty.
     * Record opens AudioRecordActivity with code 10, whose "audioF" result path is uploaded to S3.
     * The gallery option is hidden, so selectAudioFile is not reached from this sheet.
     */
    private void audiorecordDialog() {

        View bottomSheetView = getLayoutInflater().inflate(R.layout.audiorecord_dialog_item, null);
        final BottomSheetDialog dialogPrime = new BottomSheetDialog(mcontext, R.style.CoffeeDialog);
        dialogPrime.setContentView(bottomSheetView);
        TextView removephotoId = dialogPrime.findViewById(R.id.removeaudioId);
        if (!playaudiofile.equalsIgnoreCase("")) {
            removephotoId.setVisibility(View.VISIBLE);
        } else {
            removephotoId.setVisibility(View.GONE);
        }

        removephotoId.setOnClickListener(view -> {
            try {
                loadingDialog.showLoadingDialog();
                removeAudioProfile();
                dialogPrime.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView recordaudioId = dialogPrime.findViewById(R.id.recordaudioId);
        recordaudioId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room name is read again when the button is tapped, because the user may have
                // joined or left a room since the fragment was created.
                roomName = Utils.getStringPref(getActivity(), Utils.event_name);

                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mcontext, AudioRecordActivity.class);
                    startActivityForResult(intent, 10);
                    dialogPrime.dismiss();
                }

            }
        });

        TextView text_gallery = dialogPrime.findViewById(R.id.galleryId);
        text_gallery.setVisibility(View.GONE);
        text_gallery.setOnClickListener(view -> {
            selectAudioFile();
            dialogPrime.dismiss();
        });
        dialogPrime.show();
    }

    /**
     * Every call stores a new MediaPlayer in the static field. The controls switch to the playing
     * state before loading. The list players are stopped before prepareAsync(), and playback
     * starts once the source is ready. If playaudiofile is empty, only a toast is shown and the
     * new player is never used.
     */
    private void playaudio() {
        // The previous player is released before the field is replaced, so at most one profile
        // player holds native resources.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            if (!playaudiofile.equalsIgnoreCase("")) {
                Utils.setStringPref(mcontext, Utils.profileAudio, playaudiofile);

                stop_audio_image.setVisibility(View.VISIBLE);
                play_audio_image.setVisibility(View.GONE);
                ll_record.setVisibility(View.GONE);
                audioplayllid.setVisibility(View.GONE);
                audiopausellid.setVisibility(View.VISIBLE);

                playAudioGifWave();

                player.setDataSource(playaudiofile);
                // In a live room the speakerphone is switched off for playback. resetAudioControls
                // and destroyAudioPlayer switch it back to App.room_isSpeakerphone.
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mcontext, false);
                }
                MyProfileUpRoomlistAdapter.stopPlayer();
                PastCompletedAdapter.stopPlayer();
                AllNewActivityAdapter.releaseSharePlayer();
                // Returning true marks the error as handled; MediaPlayer then skips the completion
                // listener, so resetAudioControls runs once.
                player.setOnErrorListener((mp, what, extra) -> {
                    resetAudioControls();
                    return true;
                });
                // prepareAsync returns at once. Until this listener starts playback, the controls
                // already show the playing state; onPause and destroyAudioPlayer detect that state
                // through audiopausellid being visible.
                player.setOnPreparedListener(mp -> mp.start());
                player.setOnCompletionListener(mp -> {
                    player.stop();
                    resetAudioControls();
                });
                player.prepareAsync();
            } else {
                Toast.makeText(mcontext, "You have not uploaded any audio profile.", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            resetAudioControls();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the controls back to idle, clears profileAudio and, while in a room, restores the room
     * speaker setting. It does not release the player, so a completed player stays in the static
     * field.
     */
    private void resetAudioControls() {
        Utils.setStringPref(mcontext, Utils.profileAudio, "");
        audioplayllid.setVisibility(View.VISIBLE);
        audiopausellid.setVisibility(View.GONE);
        stop_audio_image.setVisibility(View.GONE);
        play_audio_image.setVisibility(View.VISIBLE);
        ll_record.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setSpeaker(mcontext, App.room_isSpeakerphone);
        }
    }

    /**
     * The stop button shows an animated wave while playing, dark or light to match the theme. It
     * loads only while attached.
     */
    public void playAudioGifWave() {
        if (getActivity() != null) {
            if (App.ThemeCheck(mcontext)) {
                Glide.with(mcontext.getApplicationContext()).load(R.drawable.dark_audio_wave).into(stop_audio_image);
            } else {
                Glide.with(mcontext.getApplicationContext()).load(R.drawable.light_audio_wave).into(stop_audio_image);
            }
        }
    }

    /**
     * Makes share, invite and settings visible on every open and then shows the popup. Share sends
     * the string resource plus the profile address built from the stored username, through a
     * chooser.
     */
    public void OpenOptionDialog(View mview) {
        popupMenu.getMenu().findItem(R.id.shareProfileId).setVisible(true);
        popupMenu.getMenu().findItem(R.id.invitepeopleId).setVisible(true);
        popupMenu.getMenu().findItem(R.id.settingsId).setVisible(true);

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.invitepeopleId:
                    Intent in = new Intent(getActivity(), InviteActivity.class);
                    startActivity(in);
                    break;

                case R.id.settingsId:
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;

                case R.id.shareProfileId:
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_sharing_from_self_profile) + "\n https://web.profiles.example/p/@" + Utils.getStringPref(getActivity(), Utils.userName));
                    sharingIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    break;

            }
            return false;
        });
        popupMenu.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_AUDIO_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    boolean audioPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (audioPermission && storagePermission) {
                        audiorecordDialog();
                    } else {
                        if (getActivity() != null) {
                            Utils.showSettingsDialog(getActivity());
                        }
                    }
                }
                break;
            case 7410: {
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (cameraPermission && storagePermission) {
                        // permissiondata, set in onClick before the request, chooses between the
                        // profile-picture dialog and the cover dialog.
                        if (permissiondata.equalsIgnoreCase("profilecamera")) {
                            captureimageDialog();
                        } else if (permissiondata.equalsIgnoreCase("covercamera")) {
                            launchcapturecoverDialog();
                        }
                    } else {
                        if (getActivity() != null) {
                            Utils.showSettingsDialog(getActivity());
                        }
                    }
                }
                return;
            }
        }

    }

    /**
     * On API 33 (TIRAMISU) and above it checks RECORD_AUDIO with READ_MEDIA_IMAGES; below that it
     * checks RECORD_AUDIO with WRITE_EXTERNAL_STORAGE. It returns true only when both are granted:
     * on API 34 with the microphone granted but media images denied it returns false, and onClick
     * calls RequestPermissions.
     */
    public boolean CheckRecordPermissions() {
        boolean microphonePermission = false;
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result1 = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_MEDIA_IMAGES);
            result = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.RECORD_AUDIO);
            if (result1 == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED) {
                microphonePermission = true;
            }
        } else {
            int result1 = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.RECORD_AUDIO);
            if (result1 == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED) {
                microphonePermission = true;
            }
        }

        return microphonePermission;
    }

    /**
     * The permission order in these arrays must stay in step with the grantResults indexes read in
     * onRequestPermissionsResult.
     */
    private void RequestPermissions() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_AUDIO_PERMISSION_CODE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_AUDIO_PERMISSION_CODE);
            }
        }
    }


    /**
     * Same pattern as CheckRecordPermissions with CAMERA in place of RECORD_AUDIO: true only when
     * the camera and the version's storage or media permission are both granted.
     */
    public boolean CheckCameraPermissions() {
        boolean cameraPermission = false;
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result1 = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_MEDIA_IMAGES);
            result = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA);
            if (result1 == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED) {
                cameraPermission = true;
            }
        } else {
            int result1 = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA);
            if (result1 == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED) {
                cameraPermission = true;
            }
        }
        return cameraPermission;
    }

    /**
     * Asks for the camera first and storage or media second under code 7410;
     * onRequestPermissionsResult reads them in that order.
     */
    private void RequestCameraPermissions() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, 7410);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7410);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null data Intent throws NullPointerException here, which the catch
                        // prints, and nothing is uploaded.
                        String audio = data.getStringExtra("audioF");
                        uploadaudioFileToS3(audio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case GALLERY_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getParcelableExtra("path");
                        String imagePath = Utils.getPathFromUri(mcontext, uri);
                        uploadImageToCloude(imagePath);
                    }
                }
                break;

            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getParcelableExtra("path");
                        String imagePath = Utils.getPathFromUri(mcontext, uri);
                        uploadImageToCloude(imagePath);
                    }
                }
                break;

            case AUDIO_FILE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri audiofile = data.getData();
                        String path = Utils.getPathFromUri(mcontext, audiofile);
                        uploadaudioFileToS3(path);
                    }
                }
                break;

            case 12:
            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    getProfileDetails(Utils.getStringPref(mcontext, Utils.access_token));
                }
                break;

            case COVER_GALLERY_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getParcelableExtra("path");
                        String coverImagePath = Utils.getPathFromUri(mcontext, uri);
                        uploadCoverImageCloude(coverImagePath);
                    }
                }
                break;

            case COVER_CAMERA_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getParcelableExtra("path");
                        String coverImagePath = Utils.getPathFromUri(mcontext, uri);
                        uploadCoverImageCloude(coverImagePath);
                    }
                }
                break;
        }

    }


    /**
     * Profile photo from ImagePickerActivity option 0, locked to a 1:1 ratio and capped at
     * 1000×1000. The result returns under CAMERA_REQUEST.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Option 1, 1:1 ratio, no size cap. The result returns under GALLERY_PICTURE; both paths end
     * in uploadImageToCloude.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(mcontext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }


    private void uploadImageToCloude(String imagePath) {
        File file = new File(imagePath);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", "userProfile/" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody requireSignedURLs = RequestBody.create(MediaType.parse("multipart/form-data"), "false");
        Call<ServerResponse> call = cloudService.uploadImage(fileBody, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, requireSignedURLs);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                if (response.body() != null) {
                    if (getActivity() != null) {
                        String fname = Utils.getStringPref(mcontext, Utils.firstName);
                        String lname = Utils.getStringPref(mcontext, Utils.lastName);
                        String bio = Utils.getStringPref(mcontext, Utils.updateBio);
                        String audio = Utils.getStringPref(mcontext, Utils.audioURL);
                        String coverURL = Utils.getStringPref(mcontext, Utils.coverprofilePicture);

                        for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                            addLinkModelList = Utils.getAddLinkList(mcontext);
                        }
                        try {
                            loadingDialog.showLoadingDialog();
                            profileUpdate(fname, lname, bio, Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant,
                                    setJsonData(), audio, coverURL);

                            File fdelete = new File(imagePath);
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.cancelLoading();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Fetches the profile. The loading dialog is shown except while the first-time intro (flag 1)
     * is up. A successful response goes to set_All_Profile_Data; an unsuccessful one or a failure
     * only closes the dialog.
     */
    public void getProfileDetails(String accessToken) {
        try {
            if (Utils.getIntegerPref(mcontext, Utils.IsVerifiedBadgeFirstimeDialog) != 1) {
                loadingDialog.showLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<Me> call = apiService.getUserData(ApiClient.API_ENV, accessToken);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies a status-1 profile response; any other status or a null body changes nothing. It
     * writes names, username and short link to preferences, then fills links, interests, bio,
     * counts, balance, verification, badge and email state. After 1 s it draws the picture and
     * cover, then rebuilds the pager and pushes the PubNub metadata.
     */
    private void set_All_Profile_Data(Response<Me> response) {
        final Me userDetails = response.body();
        if (userDetails != null) {
            if (userDetails.getStatus() == 1) {

                user_name_id.setText(userDetails.getData().getFirstName() + " " + userDetails.getData().getLastName());
                Utils.setStringPref(mcontext, Utils.firstName, userDetails.getData().getFirstName());
                Utils.setStringPref(mcontext, Utils.lastName, userDetails.getData().getLastName());
                Utils.setStringPref(mcontext, Utils.userName, userDetails.getData().getUserName());
                Utils.setStringPref(mcontext, Utils.shortLink, userDetails.getData().getShortLink());

                // Shows as many link rows as there are links: 1, 2, or 3 for three or more, so
                // links after the third are not shown. Each row shows the underlined link text,
                // while strAddLinkN keeps the description that a tap opens.
                if (Utils.IsNotNull(userDetails.getData().getmSocialLink())) {
                    if (userDetails.getData().getmSocialLink().size() != 0) {
                        ll_add_link.setVisibility(View.VISIBLE);
                        if (userDetails.getData().getmSocialLink().size() == 1) {
                            tvAddLink1.setVisibility(View.VISIBLE);
                            tvAddLink2.setVisibility(View.GONE);
                            tvAddLink3.setVisibility(View.GONE);
                            tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                            strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();
                        } else if (userDetails.getData().getmSocialLink().size() == 2) {
                            tvAddLink1.setVisibility(View.VISIBLE);
                            tvAddLink2.setVisibility(View.VISIBLE);
                            tvAddLink3.setVisibility(View.GONE);
                            tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                            tvAddLink2.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(1).getSocialLink() + "</u>"));
                            strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();
                            strAddLink2 = userDetails.getData().getmSocialLink().get(1).getDescription();
                        } else {
                            tvAddLink1.setVisibility(View.VISIBLE);
                            tvAddLink2.setVisibility(View.VISIBLE);
                            tvAddLink3.setVisibility(View.VISIBLE);
                            tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                            tvAddLink2.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(1).getSocialLink() + "</u>"));
                            tvAddLink3.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(2).getSocialLink() + "</u>"));
                            strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();
                            strAddLink2 = userDetails.getData().getmSocialLink().get(1).getDescription();
                            strAddLink3 = userDetails.getData().getmSocialLink().get(2).getDescription();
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

                //all categories listing

                if (Utils.IsNotNull(userDetails.getData().getCategories())) {
                    if (userDetails.getData().getCategories().size() != 0) {
                        lv_interest.setVisibility(View.VISIBLE);

                        // A new layout manager and a new adapter are set on every response, so the
                        // interest list always shows the latest categories.
                        interestLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        rvInterestData.setHasFixedSize(false);
                        rvInterestData.setItemAnimator(new DefaultItemAnimator());
                        rvInterestData.setLayoutManager(interestLayoutManager);

                        ReInterestProfileAdapter adpterInterset = new ReInterestProfileAdapter(getActivity(), userDetails.getData().getCategories());
                        rvInterestData.setAdapter(adpterInterset);


                    } else {
                        lv_interest.setVisibility(View.GONE);
                    }
                } else {
                    lv_interest.setVisibility(View.GONE);
                }

                //all categories listing End


                if (!userDetails.getData().getUserName().equals("")) {
                    // Shows the username from preferences, which was saved from this same response
                    // a few lines above.
                    user_name.setText("@" + Utils.getStringPref(mcontext, Utils.userName));
                }

                if (!userDetails.getData().getBioData().equals("")) {
                    txt_profile_bio.setText(userDetails.getData().getBioData());
                    if (Utils.IsNotNull(getActivity())) {
                        App.linkClickTextView(mcontext, txt_profile_bio, "getLinkProfile");
                    }
                    txt_profile_bio.setVisibility(View.VISIBLE);
                } else {
                    txt_profile_bio.setVisibility(View.GONE);
                }

                following_num_tv.setText(userDetails.getData().getFollowings());
                followers_num_tv.setText(userDetails.getData().getFollowers());
                Utils.setStringPref(mcontext, Utils.user_following, userDetails.getData().getFollowings());
                Utils.setStringPref(mcontext, Utils.user_followers, userDetails.getData().getFollowers());

                try {
                    String balance = userDetails.getData().getBalance();
                    Utils.setStringPref(mcontext, Utils.userBalance, balance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The original-size picture URL feeds profiledialogurl, so the photo sheet
                // previews that image rather than the stored profile picture.
                Utils.setStringPref(mcontext, Utils.OriginalPURL, userDetails.getData().getProfilePictureOriginal());
                profiledialogurl = Utils.getStringPref(mcontext, Utils.OriginalPURL);
                App.Isverified(mcontext, userDetails.getData().getIsverified(),verifiedAcc_ImageView);
                Utils.setStringPref(mcontext, Utils.Isverified, userDetails.getData().getIsverified());

                // A null badge name hides the badge but keeps its space. Otherwise it is
                // normalized as in initUI, "Gold Star" to "gold_star". The raw name, null
                // included, is then stored.
                if (userDetails.getData().getBadgeImageName() != null) {
                    App.myBadge(mcontext, verifyBadge_Image, userDetails.getData().getBadgeImageName().replace(" ", "_").toLowerCase()) ;
                } else {
                    verifyBadge_Image.setVisibility(View.INVISIBLE);
                }
                Utils.setStringPref(mcontext, Utils.IsVerifiedBadge, userDetails.getData().getBadgeImageName());

                // An email-verify value of "0" shows the not-verified icon, whose tap opens
                // callEmailVDialog, and keeps the address to prefill it. Any other value hides
                // both icons, so iv_Email_yes is never made visible here.
                if (userDetails.getData().getEmailVerify().equals("0")) {
                    iv_Email_yes.setVisibility(View.GONE);
                    iv_Email_not.setVisibility(View.VISIBLE);
                    strEmail = userDetails.getData().getEmail();
                } else {
                    iv_Email_yes.setVisibility(View.GONE);
                    iv_Email_not.setVisibility(View.GONE);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Profile_size_corner.User_Profile_corner_size_20(mcontext, userDetails.getData().getProfilePicture(), profileImage);
                        // For a cloud cover the preference stores the URL already rewritten to the
                        // cover variant; for any other cover it stores the URL as received.
                        if (!userDetails.getData().getUserCover().equals("")) {
                            if(!userDetails.getData().getUserCover().contains(Utils.Cloude_Image_Prifix)) {
                                Glide.with(mcontext.getApplicationContext()).load(userDetails.getData().getUserCover()).into(image_linear_id);
                                Utils.setStringPref(mcontext, Utils.coverprofilePicture, userDetails.getData().getUserCover());
                            } else {
                                String removeSlesh = userDetails.getData().getUserCover().substring(0, userDetails.getData().getUserCover().lastIndexOf("/"));
                                String cloudUrlCover = removeSlesh + Utils.Cloude_Image_Variant_cover;
                                Glide.with(mcontext.getApplicationContext()).load(cloudUrlCover).into(image_linear_id);
                                Utils.setStringPref(mcontext, Utils.coverprofilePicture, removeSlesh + Utils.Cloude_Image_Variant_cover);
                            }}
                        else {
                            Glide
                                    .with(mcontext.getApplicationContext())
                                    .load(R.drawable.deafult_predefine_cover)
                                    .into(image_linear_id);
                        }
                    }
                }, 1000);

                if (userDetails.getData().getAudioUrl() != null) {
                    playaudiofile = userDetails.getData().getAudioUrl();
                }

                // Posted to the main looper so the pager is rebuilt after this callback returns.
                // If tabSelect is 0 the first indicator is restored; the pager then always goes to
                // page 0.
                new Handler().post(() -> {
                    setupViewPager(mViewPager);
                    if (tabSelect == 0) {
                        view1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        view2.setBackground(null);
                        view3.setBackground(null);
                    }
                    selectPage(0);
                });

                // Publishes the identity just saved to preferences, so it must come after the
                // preference writes above.
                setUserMetaData();
            }
        }
    }

    /**
     * Asks the server to send a verification email to strMail. On status 1 it shows a toast and a
     * non-cancelable popup naming the address, whose Resend link calls this method again with the
     * same address. On an error it reads {"errors": {name: message}} and uses the first name only:
     * "Invalid Access token" logs out, and other messages are shown as a toast.
     */
    public void getConfirmMail(String strMail) {
        loadingDialog.showLoadingDialog();
        Call<AppContent> call = apiService.confirmEmail(ApiClient.API_ENV,
                Utils.getStringPref(getActivity(), Utils.access_token), strMail);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent appContent = response.body();
                    if (appContent != null) {
                        if (appContent.getStatus() == 1) {
                            Toast.makeText(getActivity(), "Email has been sent", Toast.LENGTH_SHORT).show();

                            if (getActivity() != null) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.email_verification_popup);
                                TextView tvResend = dialog.findViewById(R.id.tvResend);
                                ImageView ic_close = dialog.findViewById(R.id.ic_close);

                                TextView tv_subtitle = dialog.findViewById(R.id.tv_subtitle);
                                String strSubtitle = "We have emailed " + strMail + " to verify your email address";
                                tv_subtitle.setText(strSubtitle);

                                ic_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                if (App.ThemeCheck(mcontext)) {
                                    // The Resend link gets a colour that depends on the theme so
                                    // it stays readable on the popup background.
                                    tvResend.setText(Html.fromHtml("Didn\u2019t get the mail? <font color='#FFFFFF'><u>Resend</u></font>"));
                                } else {
                                    tvResend.setText(Html.fromHtml("Didn\u2019t get the mail? <font color='#37343D'><u>Resend</u></font>"));
                                }

                                tvResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getConfirmMail(strMail);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }

                        }
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        String errorResponse = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(errorResponse);
                        JSONObject jObjecterError = jObjError.getJSONObject("errors");
                        JSONArray jsonnames = jObjecterError.names();
                        if (jsonnames.length() > 0) {
                            String errorName = jsonnames.getString(0);
                            String err = jObjecterError.getString(errorName);
                            if (errorName.equals("token_error")) {
                                if (err.equals("Invalid Access token")) {
                                    if (Utils.IsNotNull(getActivity())) {
                                        UserToken.logoutFromApp(getActivity());
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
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

    /**
     * Non-cancelable dialog prefilled with the address from the profile response. OK shows a toast
     * when the text does not match Utils.email_regx; otherwise it closes the dialog and sends the
     * trimmed text to getConfirmMail.
     */
    public void callEmailVDialog(){
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setCancelable(false);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.email_verification);
            final EditText edtEmail = dialog.findViewById(R.id.edtEmail);
            edtEmail.setText(strEmail);
            AppCompatButton btnOK = dialog.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(view -> {
                if (Utils.IsNotNull(edtEmail.getText().toString()) && !edtEmail.getText().toString().matches(emailPattern)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.email_valid), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    getConfirmMail(edtEmail.getText().toString().trim());
                }

            });
            ImageView ic_closeId = dialog.findViewById(R.id.ic_close);
            ic_closeId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bitcoin_iv_id:
                Intent in1 = new Intent(getActivity(), BitcoinActivity.class);
                startActivity(in1);

                break;

            case R.id.iv_Email_not:
                if (getActivity() != null) {
                    callEmailVDialog();
                }
                break;

            // Tapping a link row opens its stored description through Link_Click; nothing happens
            // when that string is empty.
            case R.id.tvAddLink1:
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

            case R.id.menu_settingId:
                OpenOptionDialog(view);
                break;

            case R.id.iv_badges:
                Intent i = new Intent(getActivity(), BadgesActivity.class);
                startActivity(i);
                break;

            // Reads the room state at tap time: in a live room playback is refused with a toast,
            // otherwise playaudio starts.
            case R.id.play_audio_image:
                roomName = Utils.getStringPref(getActivity(), Utils.event_name);
                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    playaudio();
                }
                break;

            // Closes the first-time intro: leaves full screen, stores flag 0 so initUI does not
            // show the intro again, and brings back the app bar and the scroll content.
            case R.id.iv_first_image:
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    Utils.setIntegerPref(mcontext, Utils.IsVerifiedBadgeFirstimeDialog, 0);
                    iv_first_image.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.stop_audio_image:
                destroyAudioPlayer();
                break;

            case R.id.followingLinear:
                if (getActivity() != null) {
                    Intent it = new Intent(getActivity(), FollowersFollowingActivity.class);
                    it.putExtra("followlist", "following");
                    startActivity(it);
                    getActivity().overridePendingTransition(0, 0);
                }
                break;

            // Opens EditProfileActivity with extra pass "0" under code 12; on RESULT_OK
            // onActivityResult fetches the profile again.
            case R.id.editprofileid:
                Intent in = new Intent(getActivity(), EditProfileActivity.class);
                in.putExtra("pass", "0");
                startActivityForResult(in, 12);
                break;

            // Stores where the request came from before the permission check, so a grant that
            // arrives later in onRequestPermissionsResult opens the right dialog.
            case R.id.userprofileimage:
                permissiondata = "profilecamera";
                if (getActivity() != null) {
                    if (CheckCameraPermissions()) {
                        captureimageDialog();
                    } else {
                        RequestCameraPermissions();
                    }

                }
                break;

            case R.id.ll_cover_camera:
                permissiondata = "covercamera";
                if (getActivity() != null) {
                    if (CheckCameraPermissions()) {
                        launchcapturecoverDialog();
                    } else {
                        RequestCameraPermissions();
                    }
                }
                break;

            case R.id.ll_record:
                if (getActivity() != null) {
                    if (CheckRecordPermissions()) {
                        audiorecordDialog();
                    } else {
                        RequestPermissions();
                    }
                }
                break;

            case R.id.followersLinear:
                if (getActivity() != null) {
                    Intent ik = new Intent(getActivity(), FollowersFollowingActivity.class);
                    ik.putExtra("followlist", "followers");
                    startActivity(ik);
                    getActivity().overridePendingTransition(0, 0);
                }
                break;

            // Same share text as the popup menu, but started directly without a chooser.
            case R.id.iv_share_linkUrl:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_sharing_from_self_profile) + "\n https://web.profiles.example/p/@" + Utils.getStringPref(getActivity(), Utils.userName));
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the user's tribes with the given token and skip count. A 500 shows an alert. Status
     * 1 fills the list from the server data. An error body that is not a token error calls
     * setItemData with isFromServer false, which ignores the body passed in (null for unsuccessful
     * responses) and shows one placeholder row.
     */
    private void callApi(String authorizationKey, int skipItem) {
        Call<Yourtribesmodel> call = apiService.tribesResponse(ApiClient.API_ENV, authorizationKey, skipItem,Utils.getStringPref(getActivity(), Utils.userId));


        call.enqueue(new Callback<Yourtribesmodel>() {
            @Override
            public void onResponse(Call<Yourtribesmodel> call, Response<Yourtribesmodel> response) {
                Yourtribesmodel yourtribesmodel;

                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    if (Utils.IsNotNull(getActivity())) {
                        Utils.AlertMessage(getActivity(), getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful()) {


                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                loadingDialog.cancelLoading();
                                yourtribesmodel = response.body();
                                rvTribeData.setVisibility(View.VISIBLE);
                                setItemData(yourtribesmodel, true);
                            } else {
                                if (Utils.IsNotNull(getActivity())) {
                                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {

                        try {

                            String errorResponse = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errorResponse);
                            JSONObject jObjecterError = jObjError.getJSONObject("errors");
                            JSONArray jsonnames = jObjecterError.names();
                            if (jsonnames.length() > 0) {
                                String errorName = jsonnames.getString(0);
                                String err = jObjecterError.getString(errorName);
                                if (errorName.equals("token_error")) {
                                    if (err.equals("Invalid Access token")) {
                                        if (Utils.IsNotNull(getActivity())) {
                                            UserToken.logoutFromApp(getActivity());
                                        }
                                    }
                                } else {
                                    rvTribeData.setVisibility(View.VISIBLE);
                                    setItemData(response.body(), false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
     * Builds the rows: the first is always a bare item with id 0. No tribes gives [0]. One tribe
     * gives [0, tribe 1 as id 1]. Two or more give [0, tribe 1, tribe 2, a bare id 3], so with
     * five tribes only the first two appear. A list not from the server gives [0].
     */
    private void setItemData(Yourtribesmodel yourtribesmodel, boolean isFromServer) {
        List<Yourtribesmodel.Datum> itemData = new ArrayList<>();
        if (isFromServer) {
            if (yourtribesmodel.getData().size() == 0) {
                Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                item.setId(0);
                itemData.add(item);
            } else if (yourtribesmodel.getData().size() == 1) {
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                        item.setId(0);
                        itemData.add(item);

                    } else if (i == 1) {
                        Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                        item.setId(1);
                        item.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                        item.setUserId(yourtribesmodel.getData().get(0).getUserId());
                        item.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                        item.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                        item.setMembership(yourtribesmodel.getData().get(0).getMembership());
                        item.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                        item.setDescription(yourtribesmodel.getData().get(0).getDescription());
                        item.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                        item.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                        item.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                        item.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                        itemData.add(item);
                    }
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    if (i == 0) {
                        Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                        item.setId(0);
                        itemData.add(item);
                    } else if (i == 1) {
                        Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                        item.setId(1);
                        item.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                        item.setUserId(yourtribesmodel.getData().get(0).getUserId());
                        item.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                        item.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                        item.setMembership(yourtribesmodel.getData().get(0).getMembership());
                        item.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                        item.setDescription(yourtribesmodel.getData().get(0).getDescription());
                        item.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                        item.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                        item.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                        item.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                        itemData.add(item);
                    } else if (i == 2) {
                        Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                        item.setId(2);
                        item.setTribeId(yourtribesmodel.getData().get(1).getTribeId());
                        item.setUserId(yourtribesmodel.getData().get(1).getUserId());
                        item.setTribeName(yourtribesmodel.getData().get(1).getTribeName());
                        item.setTribeImage(yourtribesmodel.getData().get(1).getTribeImage());
                        item.setMembership(yourtribesmodel.getData().get(1).getMembership());
                        item.setPostRule(yourtribesmodel.getData().get(1).getPostRule());
                        item.setDescription(yourtribesmodel.getData().get(1).getDescription());
                        item.setCreatedAt(yourtribesmodel.getData().get(1).getCreatedAt());
                        item.setModifiedDate(yourtribesmodel.getData().get(1).getModifiedDate());
                        item.setIsAdmin(yourtribesmodel.getData().get(1).getIsAdmin());
                        item.setTribeRules(yourtribesmodel.getData().get(1).getTribeRules());
                        itemData.add(item);
                    } else if (i == 3) {
                        Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
                        item.setId(3);
                        itemData.add(item);
                    }

                }
            }
        } else {
            Yourtribesmodel.Datum item = new Yourtribesmodel.Datum();
            item.setId(0);
            itemData.add(item);
        }

        // A new adapter replaces the old one on every call.
        yourtribesAdapter = new YourtribesAdapter_profile(getActivity(), itemData);
        rvTribeData.setAdapter(yourtribesAdapter);
        yourtribesAdapter.notifyDataSetChanged();
    }

    /**
     * doInBackground only queues a Retrofit call, which runs on its own; the response arrives
     * through the callback, not through onPostExecute. It sends the token field set in initUI and
     * leads to set_All_Profile_Data, like getProfileDetails but without showing the loading
     * dialog.
     */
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Lighter refresh run on each resume. It updates follower counts, links, interests and the
     * email field, then starts the tribe fetch; names, pictures, badge and pager are left alone.
     * onResume follows onCreateView, so the token field has been set.
     */
    public class checkDataAsyncTasks extends AsyncTask<String, String, String> {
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
                        if (response.isSuccessful()) {

                            final Me userDetails = response.body();
                            if (userDetails != null) {
                                if (userDetails.getStatus() == 1) {


                                    following_num_tv.setText(userDetails.getData().getFollowings());
                                    followers_num_tv.setText(userDetails.getData().getFollowers());

                                    Utils.setStringPref(mcontext, Utils.user_following, userDetails.getData().getFollowings());
                                    Utils.setStringPref(mcontext, Utils.user_followers, userDetails.getData().getFollowers());

                                    if (Utils.IsNotNull(userDetails.getData().getmSocialLink())) {
                                        if (userDetails.getData().getmSocialLink().size() != 0) {
                                            ll_add_link.setVisibility(View.VISIBLE);
                                            if (userDetails.getData().getmSocialLink().size() == 1) {
                                                strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();
                                                tvAddLink1.setVisibility(View.VISIBLE);
                                                tvAddLink2.setVisibility(View.GONE);
                                                tvAddLink3.setVisibility(View.GONE);
                                                tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));

                                            } else if (userDetails.getData().getmSocialLink().size() == 2) {
                                                strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();
                                                strAddLink2 = userDetails.getData().getmSocialLink().get(1).getDescription();
                                                tvAddLink1.setVisibility(View.VISIBLE);
                                                tvAddLink2.setVisibility(View.VISIBLE);
                                                tvAddLink3.setVisibility(View.GONE);
                                                tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                                                tvAddLink2.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(1).getSocialLink() + "</u>"));
                                            } else {
                                                strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();
                                                strAddLink2 = userDetails.getData().getmSocialLink().get(1).getDescription();
                                                strAddLink3 = userDetails.getData().getmSocialLink().get(2).getDescription();
                                                tvAddLink1.setVisibility(View.VISIBLE);
                                                tvAddLink2.setVisibility(View.VISIBLE);
                                                tvAddLink3.setVisibility(View.VISIBLE);
                                                tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                                                tvAddLink2.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(1).getSocialLink() + "</u>"));
                                                tvAddLink3.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(2).getSocialLink() + "</u>"));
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

                                    //all categories listing

                                    if (Utils.IsNotNull(userDetails.getData().getCategories())) {
                                        if (userDetails.getData().getCategories().size() != 0) {
                                            lv_interest.setVisibility(View.VISIBLE);

                                            interestLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                            rvInterestData.setHasFixedSize(false);
                                            rvInterestData.setItemAnimator(new DefaultItemAnimator());
                                            rvInterestData.setLayoutManager(interestLayoutManager);

                                            ReInterestProfileAdapter adpterInterset = new ReInterestProfileAdapter(getActivity(), userDetails.getData().getCategories());
                                            rvInterestData.setAdapter(adpterInterset);

                                        } else {
                                            lv_interest.setVisibility(View.GONE);
                                        }
                                    } else {
                                        lv_interest.setVisibility(View.GONE);
                                    }

                                    //all categories listing End

                                    if (mcontext != null) {
                                        // The tribe list is fetched with the access token read in
                                        // onCreate, skip value 1, and only while a connection is
                                        // available.
                                        if (Utils.isInternetAvailable(mcontext)) {
                                            callApi(roomlisttoken, 1);
                                        }
                                    }

                                    if (Utils.IsNotNull(userDetails.getData().getEmail())) {
                                        email = userDetails.getData().getEmail();
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Me> call, Throwable t) {
                        try {
                            call.cancel();
                            loadingDialog.cancelLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    /**
     * Publishes the user's PubNub UUID metadata, keyed by the stored user id, with the name,
     * picture, verification and badge read from preferences. The name is the first and last name
     * joined without a space, so "Ann" and "Lee" give "AnnLee". The callback reads nothing from
     * the result.
     */
    private void setUserMetaData() {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("setUserId", Utils.getStringPref(getActivity(), Utils.userId));
        mapData.put("setUserName", Utils.getStringPref(getActivity(), Utils.userName));
        mapData.put("setProfileURL", Utils.getStringPref(getActivity(), Utils.profilePicture));
        mapData.put("setIsverified", Utils.getStringPref(getActivity(), Utils.Isverified));
        mapData.put("setBadgeImageName", Utils.getStringPref(getActivity(), Utils.IsVerifiedBadge));
        mapData.put("setName", Utils.getStringPref(getActivity(), Utils.firstName) + Utils.getStringPref(getActivity(), Utils.lastName));

        pubNub.setUUIDMetadata()
                .uuid(Utils.getStringPref(getActivity(), Utils.userId))
                .name(Utils.getStringPref(getActivity(), Utils.firstName) + Utils.getStringPref(getActivity(), Utils.lastName))
                .profileUrl(Utils.getStringPref(getActivity(), Utils.profilePicture))
                .custom(mapData)
                .includeCustom(true)
                .async(new PNCallback<PNSetUUIDMetadataResult>() {
                    @Override
                    public void onResponse(PNSetUUIDMetadataResult result, PNStatus status) {
                        status.isError();
                    }
                });
    }

    /**
     * Static, so it moves the static tab strip indicator and pager from the most recently created
     * view to pageIndex without animating the strip scroll.
     */
    static void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0F, true);
        mViewPager.setCurrentItem(pageIndex);
    }

}
