/*
 * Shows another user's profile and lets the viewer follow, unfollow, block, unblock, report, chat
 * with, share and listen to that user. onCreate reads the uid, username and followstatus extras,
 * binds the views and, when online, calls getUserDetails. Its Retrofit callback fills every
 * section, rebuilds the three-tab pager and starts callApi, whose result setItemData turns into
 * the tribe strip. Follow, unfollow, block and unblock each post a request and, on status 1, call
 * getUserDetails again so the screen matches the server. Profile audio runs through one static
 * MediaPlayer that playaudio starts and stopplayingaudio or audioNotAvailable release; the audio
 * controls live in static fields so the static stop method can reach them.
 */
package fm.breakout.app.profile_UserProfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.endpoints.objects_api.memberships.SetMemberships;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNSetMembershipResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import fm.breakout.app.App;
import fm.breakout.app.FollowersFollowingActivity;
import fm.breakout.app.R;
import fm.breakout.app.ReportUserActivity;
import fm.breakout.app.adapters.PastCompletedAdapter;
import fm.breakout.app.adapters.ReInterestProfileAdapter;
import fm.breakout.app.adapters.SectionPageAdapter;
import fm.breakout.app.adapters.UserProfileUpRoomlistAdapter;
import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.fragments.ActivityFragment;
import fm.breakout.app.fragments.PastRoomFragment;
import fm.breakout.app.fragments.UpcomingProfileFragment;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.jpviews.ProfileDrawable;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.models.UserDetails;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.tribe.Yourtribesmodel;
import fm.breakout.app.tribe.YourtribesprofileAdapter_userProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every tappable view it binds, and onClick dispatches on the view
 * id.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    TextView user_name_id, followus, unfollowus, userIdName, following, followers, chatMessage, tvAddLink1, tvAddLink2, tvAddLink3;
    String fName;
    String chatUName;
    ImageView profileImage, iv_back_1, audioplayrecordingid, audio_pauseid;
    TextView txt_user_bio;
    public static LinearLayout followingLinear, followersLinear;
    ImageView action_menu_IV;
    public static ImageView image_linear_id;
    /**
     * These rows are static because stopplayingaudio is static. Each onCreate overwrites them
     * through initUI, so they always point at the views of the most recently created instance.
     */
    public static LinearLayout audioplayllid,audiopausellid;
    public static LinearLayout ll_backgroundIv;
    ImageView iv_share_linkUrl, ivHelp, verifyBadge_Image;
    LinearLayout ll_add_link;
    /**
     * uidValue starts as the uid extra and is replaced by the server's user id once details load,
     * so later calls carry an id even when the screen was opened by username only. uName is sent
     * only when Utils.IsNotNull rejects uidValue.
     */
    public String uidValue = "", uName = "";
    private View viewLine1, viewLine2, viewLine3;
    /**
     * chatstatus shows the chat button only when it equals "true" in any case. followstatus shows
     * the followus control when it equals "Unfollow" and unfollowus otherwise.
     */
    public String chatstatus,followstatus;
    TextView tvUnBlock;
    ImageView iv_back;
    LinearLayout llShowBlock, llHideBlock;
    public ImageView verifiedAcc_ImageView;
    /**
     * The share button and the profile image tap use the same timestamp, so a tap on either within
     * 1000 ms of the last accepted tap on either is dropped.
     */
    private long mLastClickTime = 0;
    UserDetails userDetails;
    String userCoverUrl;
    /**
     * playaudiofile is what playaudio plays. It is copied from playfile only when the server sends
     * a non-null audio URL, so a null URL leaves any earlier value in place.
     */
    public String playaudiofile=null, playfile = null;
    /**
     * Starts true, so until details arrive the options menu offers Unblock. getUserDetails
     * overwrites it from data.isBlock(), and a successful block or unblock also sets it directly.
     */
    public boolean isUserBlock = true;
    /**
     * Parsed from the follower count string so that follow and unfollow can change the shown
     * number immediately. When the string is not a number it keeps its last value, which starts at
     * 0.
     */
    int followcount = 0;
    /**
     * Recreated in every onCreate and shared through the static field.
     */
    public static CallApi apiService;
    public LoadingDialog loadingDialog;
    /**
     * Always the latest created instance. Preferences, toasts and speaker routing in callbacks and
     * in the static stop method use it.
     */
    public static Activity mCtx;
    public String profileOriginalUrl;
    String profileChat;
    /**
     * Static, so all instances share one clip; null means no player is held.
     */
    public static MediaPlayer player;
    LinearLayout lv_interest;
    TextView tv_interest;
    RecyclerView rvInterestData;
    LinearLayoutManager intrest_layoutmanager;
    List<Yourtribesmodel.Datum> datumList;
    String strAddLink1, strAddLink2, strAddLink3;
    PopupMenu popupMenu;
    /**
     * Read from the event_name preference. A non-empty value means a room is active: onClick then
     * blocks playback, and every stop path hands speaker routing back to the room setting.
     */
    public static String roomName = "";
    LinearLayout mMainLayout, rl_shimmer;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Becomes true after the first details response other than HTTP 500. onResume uses it so that
     * tribes are only reloaded once a details request has come back.
     */
    boolean refress = false;
    /**
     * Index 0 to 2 of the last selected tab. The pager rebuilt after each details load reopens on
     * it, and onCreate resets it to 0 when online.
     */
    public static int tabSelect;

    //-------------rooms-----------------
    ViewPager mViewPager;
    TabLayout tabLayout;

    /**
     * Acts only while the clip is playing or loading. It clears the profileAudio preference and
     * swaps the pause control for the play control. When a room is active (roomName non-empty), it
     * hands speaker routing back to App.room_isSpeakerphone. A paused or completed player is left
     * as it is.
     */
    public static void stopplayingaudio() {
        if (player != null) {
            // The visible pause row also covers the loading period after prepareAsync, while
            // isPlaying is still false. That lets a tap during loading cancel the clip.
            if (player.isPlaying() || audiopausellid.getVisibility() == View.VISIBLE) {
                Utils.setStringPref(mCtx, Utils.profileAudio, "");
                audiopausellid.setVisibility(View.GONE);
                audioplayllid.setVisibility(View.VISIBLE);
                if (!roomName.equalsIgnoreCase(""))
                    LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);

                // The player is released rather than paused, so a later play builds a new player
                // and starts from the beginning.
                player.release();
                player = null;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.re_main_back));
        Objects.requireNonNull(getSupportActionBar()).hide();
        // mCtx and roomName are set before initUI and before any request, because callbacks and
        // the static stop method read them.
        mCtx = UserProfileActivity.this;
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);

        initUI();

        // The popup is built once here; OpenOptionDialog only toggles which items are visible and
        // attaches the listener.
        popupMenu = new PopupMenu(UserProfileActivity.this, action_menu_IV);
        popupMenu.getMenuInflater().inflate(R.menu.popupblock_mneu, popupMenu.getMenu());

        uidValue = getIntent().getStringExtra("uid");
        uName = getIntent().getStringExtra("username");
        followstatus =getIntent().getStringExtra("followstatus");
        // When both uid and username are missing, llShowBlock is shown, the same layout
        // getUserDetails shows when the server reports the user unavailable. If either value is
        // present, the normal profile layout is shown.
        if (uidValue == null || uidValue.equalsIgnoreCase("")) {
            if (uName == null || uName.equalsIgnoreCase("")) {
                llShowBlock.setVisibility(View.VISIBLE);
                llHideBlock.setVisibility(View.GONE);
            } else {
                llShowBlock.setVisibility(View.GONE);
                llHideBlock.setVisibility(View.VISIBLE);
            }
        } else {
            llShowBlock.setVisibility(View.GONE);
            llHideBlock.setVisibility(View.VISIBLE);
        }

        // This only takes the layout's placeholder text; getUserDetails replaces it with the
        // server's first and last name.
        chatUName = user_name_id.getText().toString().trim();
        // A missing extra becomes empty, so it falls to the else branch and shows unfollowus until
        // getUserDetails applies the same rule to the server's status.
        if (followstatus==null){
           followstatus ="";
        }
        if (followstatus.equalsIgnoreCase("Unfollow")) {
            followus.setVisibility(View.VISIBLE);
            unfollowus.setVisibility(View.GONE);
        } else {
            unfollowus.setVisibility(View.VISIBLE);
            followus.setVisibility(View.GONE);
        }

        tvUnBlock.setOnClickListener(this);
        iv_share_linkUrl.setOnClickListener(this);
        iv_back_1.setOnClickListener(this);
        audioplayrecordingid.setOnClickListener(this);
        audio_pauseid.setOnClickListener(this);
        followersLinear.setOnClickListener(this);
        followingLinear.setOnClickListener(this);
        followus.setOnClickListener(this);
        unfollowus.setOnClickListener(this);
        chatMessage.setOnClickListener(this);
        action_menu_IV.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ivHelp.setOnClickListener(this);


        // The shimmer stays on until getUserDetails ends it in a callback. Offline, nothing is
        // requested, and onResume does not retry this fetch; it only reloads tribes.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            mMainLayout.setVisibility(View.GONE);
            rl_shimmer.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();
            tabSelect=0;
            getUserDetails();
        } else {
            Utils.getInternetMessage(getApplicationContext());
        }

    }


    /**
     * Shows profileOriginalUrl in a title-less dialog with a transparent background.
     * getUserDetails sets that URL only from a non-empty original-picture value.
     */
    private void captureimageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_userprofile);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView profileImageIv;
        profileImageIv = dialog.findViewById(R.id.profileImageIv);
        Profile_size_corner.User_Profile_corner_size_20(UserProfileActivity.this, profileOriginalUrl, profileImageIv);
        dialog.show();
    }

    /**
     * Binds every view, including the static audio rows, and sets the horizontal layout for
     * interests. It links the tab strip to the pager and adds the page listener that keeps
     * tabSelect and the three underline views in step with swipes. onCreate calls it before
     * setting any listener.
     */
    private void initUI() {
        llTribes = findViewById(R.id.llTribes);
        rvTribeData = findViewById(R.id.rvTribeData);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        mMainLayout = findViewById(R.id.mMainLayout);
        rl_shimmer = findViewById(R.id.rl_shimmer);
        tvAddLink1 = findViewById(R.id.tvAddLink1);
        tvAddLink2 = findViewById(R.id.tvAddLink2);
        tvAddLink3 = findViewById(R.id.tvAddLink3);
        ll_add_link = findViewById(R.id.ll_add_link);

        tvUnBlock = findViewById(R.id.tvUnBlock);
        user_name_id = findViewById(R.id.user_name_id);
        userIdName = findViewById(R.id.user_id);
        iv_back_1 = findViewById(R.id.iv_back_1);
        txt_user_bio = findViewById(R.id.txt_user_bio);
        following = findViewById(R.id.following_num_tv);
        followers = findViewById(R.id.followers_num_tv);
        followingLinear = findViewById(R.id.followingLinear);
        followersLinear = findViewById(R.id.followersLinear);
        txt_user_bio.setImeOptions(EditorInfo.IME_ACTION_DONE);
        txt_user_bio.setVerticalScrollBarEnabled(true);
        action_menu_IV = findViewById(R.id.action_menu_IV);

        followus = findViewById(R.id.followus);
        unfollowus = findViewById(R.id.unfollowus);
        chatMessage = findViewById(R.id.chatMessage);
        image_linear_id = findViewById(R.id.image_linear_id);
        audioplayrecordingid = findViewById(R.id.audioplayrecordingid);
        audio_pauseid = findViewById(R.id.audio_pauseid);
        audiopausellid = findViewById(R.id.audiopausellid);
        audioplayllid = findViewById(R.id.audioplayllid);
        iv_share_linkUrl = findViewById(R.id.iv_share_linkUrl);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);
        ivHelp = findViewById(R.id.ivHelp);
        iv_back = findViewById(R.id.iv_back);
        llShowBlock = findViewById(R.id.llShowBlock);
        llHideBlock = findViewById(R.id.llHideBlock);
        ll_backgroundIv = findViewById(R.id.ll_backgroundIv);

        profileImage = findViewById(R.id.userprofileimage);
        lv_interest = findViewById(R.id.lv_interest);
        tv_interest = findViewById(R.id.tv_interest);
        rvInterestData = findViewById(R.id.rvInterestData);
        intrest_layoutmanager = new LinearLayoutManager(UserProfileActivity.this, RecyclerView.HORIZONTAL, false);
        rvInterestData.setLayoutManager(intrest_layoutmanager);

        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        // The pager has no adapter yet at this point; setupViewPager supplies one after details
        // load.
        tabLayout.setupWithViewPager(mViewPager);

        viewLine1 = findViewById(R.id.view1);
        viewLine2 = findViewById(R.id.view2);
        viewLine3 = findViewById(R.id.view3);

        tvAddLink1.setOnClickListener(this);
        tvAddLink2.setOnClickListener(this);
        tvAddLink3.setOnClickListener(this);
        Tvg.change(tvAddLink1, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        Tvg.change(tvAddLink2, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        Tvg.change(tvAddLink3, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        //-------rooms------
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Indexes 0, 1 and 2 match the fragment order in setupViewPager. Only the matching
            // underline gets the indicator drawable, and the other two are cleared.
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        tabSelect=0;
                        viewLine1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        viewLine2.setBackground(null);
                        viewLine3.setBackground(null);

                        break;
                    case 1:
                        tabSelect=1;
                        viewLine1.setBackground(null);
                        viewLine2.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        viewLine3.setBackground(null);
                        break;
                    case 2:
                        tabSelect=2;
                        viewLine1.setBackground(null);
                        viewLine2.setBackground(null);
                        viewLine3.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        break;
                }

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    /**
     * Moves both the tab strip and the pager, then updates tabSelect and the underlines itself.
     * ViewPager reports onPageSelected only when the index changes, so a call with the current
     * index would otherwise leave them stale. An index outside 0 to 2 moves the pager only.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        mViewPager.setCurrentItem(pageIndex);
        switch (pageIndex) {
            case 0:
                tabSelect=0;
                viewLine1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                viewLine2.setBackground(null);
                viewLine3.setBackground(null);

                break;
            case 1:
                tabSelect=1;
                viewLine1.setBackground(null);
                viewLine2.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                viewLine3.setBackground(null);
                break;
            case 2:
                tabSelect=2;
                viewLine1.setBackground(null);
                viewLine2.setBackground(null);
                viewLine3.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                break;
        }
    }

    /**
     * Builds a fresh adapter on every call, so each details reload replaces all three fragments.
     * The upcoming and activity tabs get the user id and first name; the past-rooms tab gets only
     * the id.
     */
    private void setupViewPager(ViewPager viewPager, String userID, String username) {
        SectionPageAdapter adapter = new SectionPageAdapter(getSupportFragmentManager());
        adapter.addFragment(new UpcomingProfileFragment(userID, username), "Upcoming Rooms");
        adapter.addFragment(new ActivityFragment(userID,username), "Activity");
        adapter.addFragment(new PastRoomFragment(userID), "Past Rooms");
        viewPager.setAdapter(adapter);
    }


    public void OpenOptionDialog(View v) {
        // When the user is blocked, only Unblock is visible; otherwise only Block is. Report keeps
        // the visibility the menu resource gives it.
        if (!isUserBlock) {
            popupMenu.getMenu().findItem(R.id.userBlock).setVisible(true);
            popupMenu.getMenu().findItem(R.id.userUnBlock).setVisible(false);
        } else {
           popupMenu.getMenu().findItem(R.id.userUnBlock).setVisible(true);
           popupMenu.getMenu().findItem(R.id.userBlock).setVisible(false);
            }


        // The listener is attached again on each open, and every choice acts on the current
        // uidValue. Returning false leaves the click unconsumed by this listener.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.userBlock:
                        userBlock(uidValue);
                        break;
                    case R.id.userUnBlock:
                        userUnBlock(uidValue);
                        break;
                    case R.id.userReport:
                        // The report screen receives the id under the key uidvalue.
                        UserProfileActivity.this.startActivity(new Intent(UserProfileActivity.this, ReportUserActivity.class).putExtra("uidvalue", uidValue));
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the players of the room-list adapters; onPause already handles the profile clip.
        UserProfileUpRoomlistAdapter.stopPlayer();
        PastCompletedAdapter.stopPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Room-list previews are stopped first, and then the profile clip, so no audio keeps
        // running once the screen leaves the foreground.
        UserProfileUpRoomlistAdapter.stopPlayer();
        PastCompletedAdapter.stopPlayer();
        try {

            // Stops only audio that is playing or loading. Player exceptions are logged, not
            // rethrown.
            stopplayingaudio();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        try {
            // The player is still held here only when onPause did not release it, meaning it was
            // neither playing nor loading. Any error from start is caught and logged.
            if (player != null)
                player.start();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Utils.isInternetAvailable(getApplicationContext())) {

                // Only the tribe strip is reloaded, not the profile itself. Any exception,
                // including one from missing userDetails, is logged and skipped.
                if (refress) {
                    String token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
                    if (userDetails.getData().getUserId() != null)
                        callApi(token, 1, userDetails.getData().getUserId());

                }
            } else {
                Utils.getInternetMessage(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * On status 1, sets isUserBlock and fetches details again so the buttons and the menu follow
     * the server. HTTP 500 shows an alert. Any other failure is parsed as JSON, and only
     * error_code 400 with the exact token_error text logs the user out.
     */
    public void userBlock(String userId) {
        String authToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.userBlock(ApiClient.API_ENV, authToken, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UserProfileActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent getappreq = response.body();
                    if (getappreq != null) {
                        if (getappreq.getStatus() == 1) {
                            isUserBlock = true;
                            getUserDetails();
                            Toast.makeText(mCtx, "User Blocked", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);

                        if (json.getLong("error_code") == 400) {
                            String token_error = json.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(UserProfileActivity.this);

                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // A network failure only cancels the call; no message appears and the block state
                // stays as it was.
                call.cancel();
            }
        });
    }

    /**
     * Works the same way as userBlock, but status 1 clears isUserBlock. It is reached from the
     * popup menu and from the tvUnBlock button.
     */
    public void userUnBlock(String userId) {
        String authToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.userUnBlock(ApiClient.API_ENV, authToken, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UserProfileActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent getappreq = response.body();
                    if (getappreq != null) {
                        if (getappreq.getStatus() == 1) {
                            isUserBlock = false;
                            getUserDetails();
                            Toast.makeText(mCtx, "User UnBlocked ", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);
                        if (json.getLong("error_code") == 400) {
                            String token_error = json.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(UserProfileActivity.this);
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stops the clip and leaves tabSelect at 0 before the default back handling finishes the
        // screen.
        stopplayingaudio();
        selectPage(0);
        super.onBackPressed();
    }

    //Play AUDIO
    private void playaudio() {

        // Any earlier player is released first so that only one clip plays. A new player is
        // created even when the URL turns out to be empty.
        if (player != null)
            player.release();
        player = new MediaPlayer();
        try {
            // A null playaudiofile throws here, and onClick's catch logs it; an empty one only
            // shows the toast.
            if (!playaudiofile.equalsIgnoreCase("")) {
                // The preference records the clip now playing, and each stop path resets it to
                // empty.
                Utils.setStringPref(mCtx, Utils.profileAudio, playaudiofile);
                // The static fields may hold the views of a later instance, so looking the views
                // up again ties them back to this activity before their visibility changes.
                audiopausellid = findViewById(R.id.audiopausellid);
                audio_pauseid = findViewById(R.id.audio_pauseid);

                audioplayllid = findViewById(R.id.audioplayllid);
                audioplayrecordingid = findViewById(R.id.audioplayrecordingid);

                audiopausellid.setVisibility(View.VISIBLE);
                audio_pauseid.setVisibility(View.VISIBLE);
                playAudioGifWave();
                audioplayllid.setVisibility(View.GONE);

                player.setDataSource(playaudiofile);

                if (!roomName.equalsIgnoreCase(""))
                    LiveRoomActivity.setSpeaker(this, false);

                // Stops the room-list previews so that only this clip is heard.
                UserProfileUpRoomlistAdapter.stopPlayer();
                PastCompletedAdapter.stopPlayer();

                // The source is prepared in the background, and playback starts once it is ready.
                // A source that fails to load puts the play control back.
                player.setOnPreparedListener(mp -> mp.start());
                player.setOnErrorListener((mp, what, extra) -> {
                    audioNotAvailable();
                    return true;
                });
                player.prepareAsync();

                // On completion the player is stopped but kept. stopplayingaudio then finds it
                // neither playing nor showing the pause row and leaves it alone, and the next play
                // releases it.
                player.setOnCompletionListener(mp -> {
                    player.stop();

                    Utils.setStringPref(mCtx, Utils.profileAudio, "");
                    audioplayllid.setVisibility(View.VISIBLE);
                    audiopausellid.setVisibility(View.GONE);
                    audio_pauseid.setVisibility(View.GONE);

                    if (!roomName.equalsIgnoreCase(""))
                        LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
                });
            } else {
                Toast.makeText(this, "Audio File not available", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            audioNotAvailable();
        }

    }

    // Puts the play control back and frees the player when the clip cannot be loaded.
    private void audioNotAvailable() {
        // The preference and the controls are reset before the release, so the screen shows the
        // play control even though the player is gone.
        Utils.setStringPref(mCtx, Utils.profileAudio, "");
        audiopausellid.setVisibility(View.GONE);
        audio_pauseid.setVisibility(View.GONE);
        audioplayllid.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase(""))
            LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
        player.release();
        player = null;
        Toast.makeText(this, "Audio File not available", Toast.LENGTH_SHORT).show();
    }

    public void playAudioGifWave() {
        // Loads the dark or light wave animation into the pause image, depending on
        // App.ThemeCheck.
        if (App.ThemeCheck(this)) {
            Glide.with(getApplicationContext().getApplicationContext()).load(R.drawable.dark_audio_wave).into(audio_pauseid);
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.light_audio_wave).into(audio_pauseid);
        }
    }

    //get User Details
    public void getUserDetails() {
        // Every response other than HTTP 500 ends the shimmer and sets refress. Status 1 fills
        // every section. Any non-null body then schedules the pager rebuild and the tribe request,
        // both using the server's user id.
        String username = "";
        if (!Utils.IsNotNull(uidValue))
            username = uName;
        String token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.getUserDetails(ApiClient.API_ENV, token, uidValue, username).enqueue(new Callback<UserDetails>() {
            @Override
            public void onResponse(@NonNull Call<UserDetails> call, @NonNull Response<UserDetails> response) {
                // HTTP 500 reveals the layout with the unavailable view in place of the profile.
                if (response.code() == 500) {
                    mMainLayout.setVisibility(View.VISIBLE);
                    llShowBlock.setVisibility(View.VISIBLE);
                    llHideBlock.setVisibility(View.GONE);
                    rl_shimmer.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                } else {
                    refress = true;
                    mMainLayout.setVisibility(View.VISIBLE);
                    rl_shimmer.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    if (response.isSuccessful()) {
                        userDetails = response.body();
                        if (userDetails != null&&response.body()!=null) {
                            if (response.body().getStatus() == 1) {
                                UserDetails.Data data = userDetails.getData();
                                isUserBlock = data.isBlock();
                                // Adopting the server's id means follow, block, chat and tribe
                                // calls work even when the screen was opened by username alone.
                                uidValue=data.getUserId();

                                // A blocked user shows only the unblock button, and both follow
                                // controls stay hidden whatever the follow status is.
                                if (isUserBlock) {
                                    tvUnBlock.setVisibility(View.VISIBLE);
                                    followus.setVisibility(View.GONE);
                                    unfollowus.setVisibility(View.GONE);
                                } else {
                                    tvUnBlock.setVisibility(View.GONE);
                                    followstatus = data.getStatus();
                                    if (followstatus.equalsIgnoreCase("Unfollow")) {
                                        followus.setVisibility(View.VISIBLE);
                                        unfollowus.setVisibility(View.GONE);
                                    } else {
                                        unfollowus.setVisibility(View.VISIBLE);
                                        followus.setVisibility(View.GONE);
                                    }
                                }


                                // Up to three links are shown, each underlined through HTML. The
                                // text shows getSocialLink, while the matching strAddLink field
                                // keeps getDescription for onClick to open. With four or more
                                // links, only the first three appear.
                                if (Utils.IsNotNull(data.getmSocialLink())) {
                                    if (data.getmSocialLink().size() != 0) {
                                        ll_add_link.setVisibility(View.VISIBLE);
                                        if (data.getmSocialLink().size() == 1) {
                                            tvAddLink1.setVisibility(View.VISIBLE);
                                            tvAddLink2.setVisibility(View.GONE);
                                            tvAddLink3.setVisibility(View.GONE);
                                            tvAddLink1.setText(Html.fromHtml("<u>" + userDetails.getData().getmSocialLink().get(0).getSocialLink() + "</u>"));
                                            strAddLink1 = userDetails.getData().getmSocialLink().get(0).getDescription();

                                        } else if (data.getmSocialLink().size() == 2) {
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

                                // Interests appear only for a non-empty list, and each load gets a
                                // new adapter over the server's list.
                                if (Utils.IsNotNull(data.getCategories())) {
                                    if (data.getCategories().size() != 0) {
                                        lv_interest.setVisibility(View.VISIBLE);

                                        List<ReCategoryResponse.ReCategory> reCategoryResponse = data.getCategories();

                                        ReInterestProfileAdapter reInterestProfileAdapter = new ReInterestProfileAdapter(UserProfileActivity.this, reCategoryResponse);
                                        rvInterestData.setAdapter(reInterestProfileAdapter);
                                    } else
                                        lv_interest.setVisibility(View.GONE);

                                } else
                                    lv_interest.setVisibility(View.GONE);


                                if (data.getBioData() != null && !data.getBioData().equals("")) {
                                    txt_user_bio.setText(data.getBioData());
                                    App.linkClickTextView(mCtx, txt_user_bio, "getLinkProfile");
                                    txt_user_bio.setVisibility(View.VISIBLE);
                                } else {
                                    txt_user_bio.setVisibility(View.GONE);
                                }

                                // First and last names are trimmed separately and joined with one
                                // space, and the same string becomes the chat title passed to the
                                // chat screen.
                                user_name_id.setText(data.getFirstName().trim() + " " + data.getLastName().trim());
                                chatUName = data.getFirstName().trim() + " " + data.getLastName().trim();
                                // An empty username leaves the previous user_id text in place.
                                if (!data.getUserName().equals("")) {
                                    userIdName.setText(data.getUserName());
                                }
                                fName = data.getFirstName();
                                App.Isverified(mCtx, userDetails.getData().getIsverified(), verifiedAcc_ImageView);
                                if (userDetails.getData().getBadgeImageName() != null) {
                                    // Spaces become underscores and the name is lowercased, so
                                    // "Top Speaker" is passed as "top_speaker".
                                    App.myBadge(UserProfileActivity.this, verifyBadge_Image, userDetails.getData().getBadgeImageName().replace(" ", "_").toLowerCase());
                                } else {
                                    verifyBadge_Image.setVisibility(View.INVISIBLE);
                                }

                                chatstatus = data.getIsChatOption();
                                if (chatstatus.equalsIgnoreCase("true")) {
                                    chatMessage.setVisibility(View.VISIBLE);
                                } else {
                                    chatMessage.setVisibility(View.GONE);
                                }

                                /*AUDIO */
                                playfile = userDetails.getData().getAudioUrl();
                                // A null audio URL hides the play row; any other value, including
                                // an empty one, shows it.
                                if (playfile != null) {
                                    playaudiofile = playfile;
                                    audioplayllid.setVisibility(View.VISIBLE);
                                } else {
                                    audioplayllid.setVisibility(View.GONE);
                                }

                                /*cover*/

                                String textAvtar = " " + data.getFirstName() + " ";
                                // The name is padded with a space on each side and cut to 8
                                // characters when longer. "Alexandra" becomes " Alexandra " (11
                                // characters), then " ALEXAND"; "Bob" stays " Bob " at 5
                                // characters.
                                if (textAvtar.length() > 8) {
                                    textAvtar = textAvtar.substring(0, 8).toUpperCase();
                                }
                                ProfileDrawable drawable = ProfileDrawable.builder()
                                        .beginConfig()
                                        .textColor(Color.BLACK)
                                        .toUpperCase()
                                        .endConfig()
                                        .buildRoundRect(textAvtar, Color.WHITE, 60);


                                userCoverUrl = userDetails.getData().getUserCover();
                                // When the cover URL contains Utils.Cloude_Image_Prifix,
                                // everything after its last slash is replaced by
                                // Utils.Cloude_Image_Variant_cover, so "base/id/orig" loads
                                // "base/id" plus the variant. Any load error falls back to the
                                // default cover.
                                if (!userCoverUrl.equals("")) {

                                    if (!userCoverUrl.contains(Utils.Cloude_Image_Prifix))
                                        Glide.with(UserProfileActivity.this.getApplicationContext()).load(userCoverUrl).error(R.drawable.deafult_predefine_cover).into(image_linear_id);
                                    else
                                        Glide.with(UserProfileActivity.this.getApplicationContext()).load(userCoverUrl.substring(0, userCoverUrl.lastIndexOf("/")) + Utils.Cloude_Image_Variant_cover).error(R.drawable.deafult_predefine_cover).into(image_linear_id);

                                } else {
                                    Glide.with(UserProfileActivity.this.getApplicationContext()).load(R.drawable.deafult_predefine_cover).into(image_linear_id);
                                }

                                /*
                                 * Follower and following counts
                                 */
                                try {
                                    // The parsed count lets follow and unfollow change the display
                                    // at once. A non-numeric string leaves followcount unchanged
                                    // but is still shown as text below.
                                    followcount = Integer.parseInt(data.getFollowers());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                followers.setText(data.getFollowers());
                                following.setText(data.getFollowing());
                                try {
                                    String profileUrl = data.getProfilePicture();
                                    // profileChat, which is passed to the chat screen, changes
                                    // only for a non-empty URL, so an empty one keeps the earlier
                                    // value.
                                    Profile_size_corner.User_Profile_corner_size_20(UserProfileActivity.this, profileUrl, profileImage);
                                    if (!profileUrl.equalsIgnoreCase("")) {
                                        profileChat = profileUrl;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    String profileOriginalUrl1 = data.getProfilePictureOriginal();
                                    if (!profileOriginalUrl1.equalsIgnoreCase("")) {
                                        profileOriginalUrl = profileOriginalUrl1;

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Posted to the main thread's queue, so the pager rebuild runs after
                            // this callback returns. selectPage then reopens the new adapter on
                            // tabSelect.
                            new Handler().post(() -> {
                                setupViewPager(mViewPager, userDetails.getData().getUserId(), fName);
                                selectPage(tabSelect);
                            });

                            // Loads the tribe strip for this user, with size 1.
                            callApi(token, 1, userDetails.getData().getUserId());

                        }


                    } else {
                        try {
                            // Any unsuccessful response first shows the unavailable view. For
                            // error_code 400, an errors.userId message other than the unavailable
                            // one falls through to the token check, which may log out.
                            llHideBlock.setVisibility(View.GONE);
                            llShowBlock.setVisibility(View.VISIBLE);
                            String error = response.errorBody().string();
                            JSONObject json = new JSONObject(error);
                            if (json.getInt("error_code") == 400) {
                                JSONObject jobjError = json.getJSONObject("errors");
                                String usernameError = jobjError.getString("userId");

                                if (usernameError.equals("This user is not available.")) {
                                    llHideBlock.setVisibility(View.GONE);
                                    llShowBlock.setVisibility(View.VISIBLE);
                                } else {
                                    String token_error = json.getString("token_error");
                                    if (token_error.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(UserProfileActivity.this);

                                    }
                                }
                            }
                            loadingDialog.cancelLoading();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            loadingDialog.cancelLoading();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserDetails> call, @NonNull Throwable t) {
                // A network failure clears the header texts, shows zero counts and reveals the
                // layout; refress keeps its earlier value.
                try {
                    txt_user_bio.setText("");
                    user_name_id.setText("");
                    userIdName.setText("");
                    following.setText("0");
                    followers.setText("0");
                    mMainLayout.setVisibility(View.VISIBLE);
                    rl_shimmer.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //------follow/unfollow--------
    public void followcall(String userId) {

        // onClick opens loadingDialog before this call, and every callback branch cancels it. On
        // status 1 it switches to unfollowus and raises the shown count at once (12 becomes 13).
        // It then joins the chat channel and refetches details, which overwrite the count with the
        // server's. The error branch checks token_error without checking error_code.
        String authToken = Utils.getStringPref(mCtx, Utils.access_token);
        apiService.followCall(ApiClient.API_ENV, authToken, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UserProfileActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent getappreq = response.body();
                    if (getappreq != null) {
                        if (getappreq.getStatus() == 1) {
                            followus.setVisibility(View.GONE);
                            unfollowus.setVisibility(View.VISIBLE);

                            followcount++;
                            followers.setText(String.valueOf(followcount));

                            SetMemberChat();
                            getUserDetails();
                        }

                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);

                        String token_error = json.getString("token_error");
                        if (token_error.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(UserProfileActivity.this);
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // A network failure puts back the followus control, the state before the attempt.
                followus.setVisibility(View.VISIBLE);
                unfollowus.setVisibility(View.GONE);
                try{
                    loadingDialog.cancelLoading();
                }catch (Exception e){e.printStackTrace();}

            }
        });
    }

    /**
     * Puts both users in one chat channel and registers this device for push on it. The channel is
     * the larger id, an underscore, then the smaller: ids 42 and 7 give "42_7" in either order,
     * and equal ids 5 and 5 give "5_5". onClick's chat case builds the same name, so both reach
     * one channel.
     */
    private void SetMemberChat() {
        try {
            int loginUserid = Integer.parseInt(Utils.getStringPref(getApplicationContext(), Utils.userId));
            int aasuserid = Integer.parseInt(uidValue);
            String setChannel;
            if (loginUserid > aasuserid) {
                setChannel = loginUserid + "_" + aasuserid;
            } else {
                setChannel = aasuserid + "_" + loginUserid;
            }

            App.getInstance();
            App.pubNub = App.getPubNub(getApplicationContext());
            // One membership call per uuid, first the signed-in user and then the viewed user;
            // their results are not acted on.
            SetMemberships setMembership = App.pubNub.setMemberships()
                    .channelMemberships(Arrays.asList(PNChannelMembership.channel(setChannel)))
                    .uuid(String.valueOf(loginUserid));
            setMembership.async(new PNCallback<PNSetMembershipResult>() {
                @Override
                public void onResponse(PNSetMembershipResult result, PNStatus status) {
                    status.isError();
                }
            });

            SetMemberships setAssMembership = App.pubNub.setMemberships()
                    .channelMemberships(Arrays.asList(PNChannelMembership.channel(setChannel)))
                    .uuid(uidValue);
            setAssMembership.async(new PNCallback<PNSetMembershipResult>() {
                @Override
                public void onResponse(PNSetMembershipResult result, PNStatus status) {
                    status.isError();
                }
            });

            // Push registration uses the stored token with the FCM push type, scoped to this
            // channel alone.
            String token = Utils.getFcmToken(getApplicationContext());
            App.pubNub.addPushNotificationsOnChannels()
                    .pushType(PNPushType.FCM)
                    .deviceId(token)
                    .channels(Arrays.asList(setChannel))
                    .async(new PNCallback<PNPushAddChannelResult>() {
                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {

                        }
                    });
        } catch (Exception e) {
            // Non-numeric ids and errors from the PubNub calls are logged. By this point the
            // follow has already succeeded on the server.
            e.printStackTrace();
        }
    }


    /**
     * Works like followcall in reverse: status 1 switches to followus, lowers the shown count at
     * once (13 becomes 12) and refetches details. Chat membership is left unchanged, and a network
     * failure puts back unfollowus.
     */
    public void unFollowCall(String userId) {

        String authToken = Utils.getStringPref(mCtx, Utils.access_token);
        apiService.unFollowCall(ApiClient.API_ENV, authToken, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UserProfileActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent getappreq = response.body();
                    if (getappreq != null) {
                        if (getappreq.getStatus() == 1) {
                            unfollowus.setVisibility(View.GONE);
                            followus.setVisibility(View.VISIBLE);
                            followcount--;
                            followers.setText(String.valueOf(followcount));

                            getUserDetails();

                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);
                        if (json.getLong("error_code") == 400) {
                            String token_error = json.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(UserProfileActivity.this);
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                unfollowus.setVisibility(View.VISIBLE);
                followus.setVisibility(View.GONE);
                loadingDialog.cancelLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case acts on uidValue as last set, which is the server's id once details have
        // loaded.
        switch (v.getId()) {
            case R.id.tvUnBlock:
                // Offline, nothing is sent and an alert explains why.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    userUnBlock(uidValue);
                } else {
                    Utils.AlertMessage(UserProfileActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.audioplayrecordingid:
                // roomName is read again because a room may have started since onCreate. An active
                // room shows a notice and does not play the clip.
                roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        playaudio();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            case R.id.audio_pauseid:
                // The pause button stops and releases the player instead of pausing it, so the
                // next play starts from the beginning.
                stopplayingaudio();
                break;
            case R.id.iv_back_1:
                onBackPressed();
                break;
            case R.id.followingLinear:
                // Both list screens get the same user id and differ only in the followlist value,
                // following or followers.
                Intent intent = new Intent(getApplicationContext(), FollowersFollowingActivity.class);
                intent.putExtra("followlist", "following");
                intent.putExtra("userId", uidValue);
                startActivity(intent);
                break;
            case R.id.followersLinear:
                Intent intent3 = new Intent(getApplicationContext(), FollowersFollowingActivity.class);
                intent3.putExtra("followlist", "followers");
                intent3.putExtra("userId", uidValue);
                startActivity(intent3);
                break;
            case R.id.followus:
                // The dialog stays up until followcall's callback cancels it.
                loadingDialog.showLoadingDialog();
                followcall(uidValue);
                break;
            case R.id.chatMessage:
                try {
                    // Uses the same channel rule as SetMemberChat, so chat opened here joins the
                    // channel that following set up. A non-numeric id is caught and nothing opens.
                    String chaneel;
                    int loginUserid = Integer.parseInt(Utils.getStringPref(getApplicationContext(), Utils.userId));
                    int aasuserid = Integer.parseInt(uidValue);
                    if (loginUserid > aasuserid) {
                        chaneel = loginUserid + "_" + aasuserid;
                    } else {
                        chaneel = aasuserid + "_" + loginUserid;
                    }

                    Intent intent1 = new Intent(UserProfileActivity.this, ChatProfileActivity.class);
                    intent1.putExtra("uid", uidValue);
                    intent1.putExtra("ChannelName", chaneel);
                    intent1.putExtra("CHATUNAME", chatUName);
                    intent1.putExtra("ANOTHER_PROFILE", profileChat);
                    UserProfileActivity.this.startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.unfollowus:
                loadingDialog.showLoadingDialog();
                unFollowCall(uidValue);
                break;
            case R.id.ivHelp:
                Link_Click.Link_Check("https://www.voxlane.example/help", this);

                break;
            case R.id.iv_share_linkUrl: {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The shared text is built from the first name and the displayed username, so it
                // reflects whatever details last loaded.
                share.putExtra(Intent.EXTRA_TEXT, "Check " + fName + "'s profile on Voxlane : Audio Networking Platform.\n https://web.voxlane.example/p/" + userIdName.getText().toString() + " Lets Voxlane 🚀");
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share Profile "));
                break;
            }
            case R.id.action_menu_IV:
                OpenOptionDialog(v);
                break;
            case R.id.userprofileimage:
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                captureimageDialog();
                break;
            case R.id.iv_back:
                // Finishes directly, without onBackPressed's audio stop and tab reset; onPause
                // still stops the clip.
                finish();
                break;
            case R.id.tvAddLink1:
                // Opens the stored link description, not the displayed link text, and an empty
                // value does nothing.
                if (!strAddLink1.equalsIgnoreCase("")) {
                    Link_Click.addLinkOpen(strAddLink1, mCtx);
                }
                break;
            case R.id.tvAddLink2:
                if (!strAddLink2.equalsIgnoreCase("")) {
                    Link_Click.addLinkOpen(strAddLink2, mCtx);
                }
                break;
            case R.id.tvAddLink3:
                if (!strAddLink3.equalsIgnoreCase("")) {
                    Link_Click.addLinkOpen(strAddLink3, mCtx);
                }
                break;
            default:
                break;
        }
    }
    //-=------tribe adapter==------

    YourtribesprofileAdapter_userProfile yourtribesAdapter;
    /**
     * The tribe strip's manager and adapter are replaced on every setItemData call.
     */
    LinearLayoutManager tribeLayoutManager;
    RecyclerView rvTribeData;
    LinearLayout llTribes;

    /**
     * Requests tribes for userid with the size argument as given; the callers here pass 1. A
     * status-1 body goes to setItemData. Any other status shows a toast and HTTP 500 an alert. A
     * 400 token error logs out, and a network failure is ignored.
     */
    private void callApi(String token, int size, String userid) {
        datumList = new ArrayList<>();

        apiService.tribesResponse(ApiClient.API_ENV, token, size, userid).enqueue(new Callback<Yourtribesmodel>() {
            @Override
            public void onResponse(@NonNull Call<Yourtribesmodel> call, @NonNull Response<Yourtribesmodel> response) {
                if (response.code() == 500) {
                    Utils.AlertMessage(UserProfileActivity.this, getResources().getString(R.string.server_response));

                } else if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            Yourtribesmodel yourtribesmodel = response.body();
                            setItemData(yourtribesmodel);

                        } else {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    try {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);
                        if (json.getLong("error_code") == 400) {
                            String token_error = json.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                if (getApplicationContext() != null)
                                    UserToken.logoutFromApp(UserProfileActivity.this);
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<Yourtribesmodel> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Builds a new list from at most the first two server entries, copying field by field and
     * giving each copy an id equal to its position, 0 to 2. An empty list hides the whole strip.
     */
    private void setItemData(Yourtribesmodel yourtribesmodel) {
        List<Yourtribesmodel.Datum> yourtribesmodelsList1 = new ArrayList<>();

        if (yourtribesmodel.getData().size() == 0) {
            rvTribeData.setVisibility(View.GONE);
            llTribes.setVisibility(View.GONE);
        } else if (yourtribesmodel.getData().size() == 1) {
            rvTribeData.setVisibility(View.VISIBLE);
            llTribes.setVisibility(View.VISIBLE);
            // With exactly one tribe, only the i == 0 pass adds anything: a single copy whose id
            // is 1, not 0.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    Yourtribesmodel.Datum yourtribesmodel1 = new Yourtribesmodel.Datum();

                    yourtribesmodel1.setId(1);
                    yourtribesmodel1.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                    yourtribesmodel1.setUserId(yourtribesmodel.getData().get(0).getUserId());
                    yourtribesmodel1.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                    yourtribesmodel1.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                    yourtribesmodel1.setMembership(yourtribesmodel.getData().get(0).getMembership());
                    yourtribesmodel1.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                    yourtribesmodel1.setDescription(yourtribesmodel.getData().get(0).getDescription());
                    yourtribesmodel1.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                    yourtribesmodel1.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                    yourtribesmodel1.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                    yourtribesmodel1.setInJoinedbyMe(yourtribesmodel.getData().get(0).getInJoinedbyMe());
                    yourtribesmodel1.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                    yourtribesmodelsList1.add(yourtribesmodel1);
                }
            }
        } else if (yourtribesmodel.getData().size() == 2) {
            rvTribeData.setVisibility(View.VISIBLE);
            llTribes.setVisibility(View.VISIBLE);
            // With exactly two tribes, copies with ids 0 and 1 are made from entries 0 and 1.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    Yourtribesmodel.Datum yourtribesmodel1 = new Yourtribesmodel.Datum();

                    yourtribesmodel1.setId(0);
                    yourtribesmodel1.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                    yourtribesmodel1.setUserId(yourtribesmodel.getData().get(0).getUserId());
                    yourtribesmodel1.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                    yourtribesmodel1.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                    yourtribesmodel1.setMembership(yourtribesmodel.getData().get(0).getMembership());
                    yourtribesmodel1.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                    yourtribesmodel1.setDescription(yourtribesmodel.getData().get(0).getDescription());
                    yourtribesmodel1.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                    yourtribesmodel1.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                    yourtribesmodel1.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                    yourtribesmodel1.setInJoinedbyMe(yourtribesmodel.getData().get(0).getInJoinedbyMe());
                    yourtribesmodel1.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                    yourtribesmodelsList1.add(yourtribesmodel1);
                } else if (i == 1) {
                    Yourtribesmodel.Datum yourtribesmodel2 = new Yourtribesmodel.Datum();

                    yourtribesmodel2.setId(1);
                    yourtribesmodel2.setTribeId(yourtribesmodel.getData().get(1).getTribeId());
                    yourtribesmodel2.setUserId(yourtribesmodel.getData().get(1).getUserId());
                    yourtribesmodel2.setTribeName(yourtribesmodel.getData().get(1).getTribeName());
                    yourtribesmodel2.setTribeImage(yourtribesmodel.getData().get(1).getTribeImage());
                    yourtribesmodel2.setMembership(yourtribesmodel.getData().get(1).getMembership());
                    yourtribesmodel2.setPostRule(yourtribesmodel.getData().get(1).getPostRule());
                    yourtribesmodel2.setDescription(yourtribesmodel.getData().get(1).getDescription());
                    yourtribesmodel2.setCreatedAt(yourtribesmodel.getData().get(1).getCreatedAt());
                    yourtribesmodel2.setModifiedDate(yourtribesmodel.getData().get(1).getModifiedDate());
                    yourtribesmodel2.setIsAdmin(yourtribesmodel.getData().get(1).getIsAdmin());
                    yourtribesmodel2.setInJoinedbyMe(yourtribesmodel.getData().get(1).getInJoinedbyMe());
                    yourtribesmodel2.setTribeRules(yourtribesmodel.getData().get(1).getTribeRules());
                    yourtribesmodelsList1.add(yourtribesmodel2);
                }
            }
        } else {
            rvTribeData.setVisibility(View.VISIBLE);
            llTribes.setVisibility(View.VISIBLE);
            // With three or more tribes, entries 0 and 1 are copied with ids 0 and 1; entries from
            // index 2 on are not read.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    Yourtribesmodel.Datum yourtribesmodel1 = new Yourtribesmodel.Datum();

                    yourtribesmodel1.setId(0);
                    yourtribesmodel1.setTribeId(yourtribesmodel.getData().get(0).getTribeId());
                    yourtribesmodel1.setUserId(yourtribesmodel.getData().get(0).getUserId());
                    yourtribesmodel1.setTribeName(yourtribesmodel.getData().get(0).getTribeName());
                    yourtribesmodel1.setTribeImage(yourtribesmodel.getData().get(0).getTribeImage());
                    yourtribesmodel1.setMembership(yourtribesmodel.getData().get(0).getMembership());
                    yourtribesmodel1.setPostRule(yourtribesmodel.getData().get(0).getPostRule());
                    yourtribesmodel1.setDescription(yourtribesmodel.getData().get(0).getDescription());
                    yourtribesmodel1.setCreatedAt(yourtribesmodel.getData().get(0).getCreatedAt());
                    yourtribesmodel1.setModifiedDate(yourtribesmodel.getData().get(0).getModifiedDate());
                    yourtribesmodel1.setIsAdmin(yourtribesmodel.getData().get(0).getIsAdmin());
                    yourtribesmodel1.setInJoinedbyMe(yourtribesmodel.getData().get(0).getInJoinedbyMe());
                    yourtribesmodel1.setTribeRules(yourtribesmodel.getData().get(0).getTribeRules());
                    yourtribesmodelsList1.add(yourtribesmodel1);


                } else if (i == 1) {
                    Yourtribesmodel.Datum yourtribesmodel2 = new Yourtribesmodel.Datum();

                    yourtribesmodel2.setId(1);
                    yourtribesmodel2.setTribeId(yourtribesmodel.getData().get(1).getTribeId());
                    yourtribesmodel2.setUserId(yourtribesmodel.getData().get(1).getUserId());
                    yourtribesmodel2.setTribeName(yourtribesmodel.getData().get(1).getTribeName());
                    yourtribesmodel2.setTribeImage(yourtribesmodel.getData().get(1).getTribeImage());
                    yourtribesmodel2.setMembership(yourtribesmodel.getData().get(1).getMembership());
                    yourtribesmodel2.setPostRule(yourtribesmodel.getData().get(1).getPostRule());
                    yourtribesmodel2.setDescription(yourtribesmodel.getData().get(1).getDescription());
                    yourtribesmodel2.setCreatedAt(yourtribesmodel.getData().get(1).getCreatedAt());
                    yourtribesmodel2.setModifiedDate(yourtribesmodel.getData().get(1).getModifiedDate());
                    yourtribesmodel2.setIsAdmin(yourtribesmodel.getData().get(1).getIsAdmin());
                    yourtribesmodel2.setInJoinedbyMe(yourtribesmodel.getData().get(1).getInJoinedbyMe());
                    yourtribesmodel2.setTribeRules(yourtribesmodel.getData().get(1).getTribeRules());
                    yourtribesmodelsList1.add(yourtribesmodel2);

                } else if (i == 2) {
                    Yourtribesmodel.Datum yourtribesmodel3 = new Yourtribesmodel.Datum();

                    // The third item is a new Datum with only its id set to 2; no tribe fields are
                    // copied into it.
                    yourtribesmodel3.setId(2);
                    yourtribesmodelsList1.add(yourtribesmodel3);
                }
            }
        }
        // A new layout manager and adapter replace the previous strip, and the adapter receives
        // the list and uidValue.
        tribeLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvTribeData.setHasFixedSize(false);
        rvTribeData.setItemAnimator(new DefaultItemAnimator());
        rvTribeData.setLayoutManager(tribeLayoutManager);
        yourtribesAdapter = new YourtribesprofileAdapter_userProfile(UserProfileActivity.this, yourtribesmodelsList1, uidValue);
        rvTribeData.setAdapter(yourtribesAdapter);
    }
}
