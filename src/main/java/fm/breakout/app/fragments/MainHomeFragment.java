/*
 * Drives the home screen: a three-tab bar that swaps child fragments into one container, a
 * promotional banner pager with page dots, a right-hand drawer holding an in-app search WebView,
 * and a bottom bar for the live audio room the user is still connected to. Server data arrives
 * through Retrofit callbacks for the banner feed, stories, the newest notification and a
 * promotional dialog, while live room state comes from Firebase value listeners whose refs and
 * listeners are stored both here and in static App fields. Many views and services are static so
 * that static methods can reach them. Those static paths therefore need onCreate and onCreateView
 * to have run at least once. Each onResume refreshes the room bar, the notification badge and the
 * promotional dialog.
 */
package fm.breakout.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.PostProfileActivity;
import fm.breakout.app.R;
import fm.breakout.app.WrapContentLinearLayoutManager;
import fm.breakout.app.adapters.Banner_Adapter;
import fm.breakout.app.adapters.StoryEventAdapter;
import fm.breakout.app.chatmodule.Chat_Activity;
import fm.breakout.app.dialogs.AskDialog;
import fm.breakout.app.dialogs.FirstTimeBadgesDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.BreakoutFeedList;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.HostedByFb;
import fm.breakout.app.models.PromotionalModel;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.models.StoryUrl;
import fm.breakout.app.notificationList.NotificationInAppActivity;
import fm.breakout.app.notificationList.NotificationModel;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreate and shared by every callback here. The banner and story callbacks cancel
     * it, and the promotional flow shows it just before handing it to FirstTimeBadgesDialog.
     */
    public static LoadingDialog loadingDialog;
    /**
     * The hosting activity, captured in onCreate. Static methods and network callbacks read it
     * after the fact, so it keeps pointing at whichever activity last created this fragment.
     */
    public static Activity context;
    LottieAnimationView audiogifImage;
    /**
     * Retrofit service built in onCreate from ApiClient's client; all four network calls here go
     * through it. The static getAllStoriesEvents needs onCreate to have run at least once, because
     * before that this field is still null.
     */
    public static CallApi apiService;
    /**
     * Scratch flag for getAllStoriesEvents: it ends true for a user whose every story has a
     * nonzero view status and false at the first story with status 0. An entry with no stories
     * runs no inner loop and keeps whatever value the previous entry left.
     */
    public static boolean viewStatus = true;
    private TextView re_viewAll;
    /**
     * Rebuilt on each successful stories response. It holds a leading placeholder for the user's
     * own stories plus every server entry, then is sorted so users with unseen stories (id 0) come
     * before fully seen ones (id 1).
     */
    public static List<StoryUrl.Data> storyUrlArrayList = new ArrayList<>();
    public static RecyclerView lv_stories_event;
    static StoryEventAdapter storyEventAdapter;
    public static LinearLayout linear_bottom;
    public static TextView tv_room_Name;
    static ImageView iv_userAsk, iv_userAudio, iv_speaker;
    static CircleImageView groupidiv1, groupidiv2, groupidiv3;
    static TextView tv_other_user, tvCount;
    static RelativeLayout relative;
    /**
     * Holds the room's enableSpeakup value, written by the details listener in CheckRoomisLive.
     * The ask button opens AskDialog only while this equals App.room_Speakup_Yes. It starts empty,
     * so until that listener fires the comparison is made against the empty string.
     */
    static String Speakup_Yes = "";
    /**
     * Number of participant children in the latest live room snapshot, guests included. It is
     * reset to 0 at the start of each snapshot and passed to App.speakerLiveList_withoutName
     * together with the non-guest list.
     */
    static int SpeakerWithGuestLive = 0;
    public static AskDialog askDialog;
    /**
     * Set on each ask-button tap that opens AskDialog. After 10 seconds it sets the ask button
     * enabled and gives it the loud-speaker-on icon. onDestroy removes whichever runnable was
     * stored last.
     */
    static Runnable myRunnable;
    /**
     * One static Handler shared by every instance, so posted runnables can outlive a single
     * fragment view.
     */
    static Handler handler = new Handler();
    /**
     * Events whose Firebase nodes firebaseCheck reads and whose names, descriptions and
     * participant counts its listeners update in place.
     */
    static List<Event> eventRoomList = new ArrayList<>();
    /**
     * A single list shared by every event in eventRoomList. firebaseCheck hands this same instance
     * to the matching event, then clears and refills it on the next participants snapshot.
     */
    static List<HostedBy> hostedByLive = new ArrayList<>();
    DrawerLayout drawer;
    LinearLayout llAll, llLiveRoom, llActivityfeed, sliderDotspanel,llAll_bg,llLiveRoom_bg,llActivityfeed_bg;
    ImageView ll_all_icon,ll_live_icon,ll_feed_icon;
    private int dotscount;
    private ImageView[] dots;
    ViewPager info_viewpagger;
    public static TextView tv_msg_count;
    ImageView ivChatIcon, ivWebView, nav_ivBack, nav_ivHome, copy_url;
    LinearLayout llWeb, llShowHide, llStartPost, llHeader_webview;
    WebView nav_webBreakout;
    ProgressBar nav_progress;
    FrameLayout fl_notification;
    TextView tv_notification_count;
    String getUserID, token;
    CircleImageView iv_UProfile;
    ImageView pfverifyBadge_Image;
    ImageView notification_bell;
    TextView tvAll, tvLive, tvFeed;
    View view1, view2, view3;
    // The live room pair this fragment attached last, removed before it attaches again and when
    // its view is destroyed.
    DatabaseReference liveRoomDetailsRef, liveRoomRef;
    /**
     * Paired with the two refs above. removeLiveRoomListeners detaches each listener from its own
     * ref, so a listener and its ref must always be assigned together.
     */
    ValueEventListener liveRoomDetailsListener, liveRoomListener;

    /**
     * Selects the child fragment in displayView: 0 is AllNewFragment, 1 is HomeFragment and 2 is
     * ActivityFeedFragment. Each tab click ignores a tap on the tab whose index is already
     * current.
     */
    int navItemIndex = 0;
    String TAG_ALL = "all";
    String TAG_LIVE = "live";
    String TAG_FEED = "feed";
    /**
     * Passed as the tag of the fragment that displayView commits, and updated together with
     * navItemIndex on each tab switch.
     */
    String CURRENT_TAG = TAG_ALL;
    String breakoutSearch = "", breakoutAnalytics = "";
    /**
     * Lets the bell and the bottom room bar launch their activity only once per resume. The first
     * tap sets it false, and only callMethodResume, run from onResume, sets it back to true.
     */
    boolean isDoubleTap = true;
    /**
     * Elapsed-realtime timestamp of the last accepted tab switch. For example, after a switch at
     * 5000 ms, a tap at 5600 ms is dropped (600 < 1000) and a tap at 6100 ms is accepted.
     */
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached activity, none of the static fields is refreshed and they keep the
        // values from an earlier instance, or null on the very first run.
        if (getActivity() != null) {
            context = getActivity();
            loadingDialog = new LoadingDialog(getActivity());
            apiService = ApiClient.getClient().create(CallApi.class);
            breakoutSearch = ApiClient.breakoutSearch;
            breakoutAnalytics = ApiClient.breakoutAnalytics;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view itself, so inflation must not attach it
        // to the container.
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);

        audiogifImage = (LottieAnimationView) view.findViewById(R.id.audiogifImage);
        // Loads the Lottie animation from a JSON file in the app assets, by file name.
        audiogifImage.setAnimation("homescreen.json");
        linear_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        // A tap on the room bar reaches the ll_bottom case of onClick, which reopens
        // LiveRoomActivity with the RestoreEvent extra.
        linear_bottom.setOnClickListener(this);
        tv_room_Name = view.findViewById(R.id.tv_roomName);
        iv_userAsk = view.findViewById(R.id.iv_userAsk);
        iv_userAudio = view.findViewById(R.id.iv_userAudio);
        iv_speaker = view.findViewById(R.id.iv_speaker);
        groupidiv1 = view.findViewById(R.id.groupidiv1);
        groupidiv2 = view.findViewById(R.id.groupidiv2);
        groupidiv3 = view.findViewById(R.id.groupidiv3);
        relative = view.findViewById(R.id.relative);
        tv_other_user = view.findViewById(R.id.tv_other_user);
        tvCount = view.findViewById(R.id.tvCount);

        llStartPost = view.findViewById(R.id.llStartPost);
        ll_feed_icon=view.findViewById(R.id.ll_feed_icon);
        ll_live_icon=view.findViewById(R.id.ll_live_icon);
        ll_all_icon=view.findViewById(R.id.ll_all_icon);
        info_viewpagger = view.findViewById(R.id.info_viewpagger);
        sliderDotspanel = view.findViewById(R.id.SliderDots);
        llAll = view.findViewById(R.id.llAll);
        llAll_bg = view.findViewById(R.id.llAll_bg);
        llLiveRoom = view.findViewById(R.id.llLiveRoom);
        llLiveRoom_bg =view.findViewById(R.id.llLiveRoom_bg);
        llActivityfeed = view.findViewById(R.id.llActivityfeed);
        llActivityfeed_bg=view.findViewById(R.id.llActivityfeed_bg);
        fl_notification = view.findViewById(R.id.fl_notification);
        fl_notification.setVisibility(View.VISIBLE);
        tv_notification_count = view.findViewById(R.id.tv_notification_count);
        tvFeed = view.findViewById(R.id.tvFeed);
        tvLive = view.findViewById(R.id.tvLive);
        tvAll = view.findViewById(R.id.tvAll);
        llShowHide = view.findViewById(R.id.llShowHide);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        ivChatIcon = view.findViewById(R.id.ivChatIcon);
        ivWebView = view.findViewById(R.id.ivWebView);
        llWeb = view.findViewById(R.id.llWeb);
        nav_progress = view.findViewById(R.id.nav_progress);
        //        Browser
        nav_ivBack = view.findViewById(R.id.nav_ivBack);
        nav_ivHome = view.findViewById(R.id.nav_ivHome);
        copy_url = view.findViewById(R.id.copy_url);
        drawer = view.findViewById(R.id.drawer_layout);
        nav_webBreakout = view.findViewById(R.id.nav_webBreakout);
        llHeader_webview = view.findViewById(R.id.llHeader_webview);
        re_viewAll = view.findViewById(R.id.review_all);
        lv_stories_event = view.findViewById(R.id.lv_stories_event);
        iv_UProfile = view.findViewById(R.id.iv_UProfile);
        pfverifyBadge_Image = view.findViewById(R.id.pfverifyBadge_Image);

        // Locking the drawer closed blocks swipe gestures, but the programmatic openDrawer call in
        // the ivWebView case still opens it. The search drawer can therefore only be opened from
        // that icon.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        notification_bell = view.findViewById(R.id.bell);

        llActivityfeed.setOnClickListener(this);
        llAll.setOnClickListener(this);
        llLiveRoom.setOnClickListener(this);

        ivWebView.setOnClickListener(this);
        ivChatIcon.setOnClickListener(this);

        nav_ivBack.setOnClickListener(this);
        nav_ivHome.setOnClickListener(this);
        copy_url.setOnClickListener(this);
        llStartPost.setOnClickListener(this);
        notification_bell.setOnClickListener(this);

        tv_msg_count = view.findViewById(R.id.tv_msg_count);
        // The message badge starts hidden; only Notification_alert shows it again.
        tv_msg_count.setVisibility(View.GONE);

        // ivWebView must already be found, because changebackgroundtheme loads its themed image
        // into that view.
        changebackgroundtheme();
        // The screen always starts on the All tab, whatever tab was shown before the view was
        // recreated.
        navItemIndex = 0;
        CURRENT_TAG = TAG_ALL;

        displayView();

        Tvg.change(re_viewAll, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        // These initial tab visuals repeat what the llAll click handler applies, so the All tab
        // looks selected without a click. The tab icons are not set on this path.
        view1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
            llAll_bg.setBackgroundResource(R.drawable.re_all_tab_bg);
            llActivityfeed_bg.setBackgroundResource(0);
            llLiveRoom_bg.setBackgroundResource(0);
        // bannerDataSet relies on context, apiService and loadingDialog from onCreate, which were
        // set only if an activity was attached.
        if (getActivity() != null) {
            bannerDataSet();
        }

        // App.ThemeCheck picks between two text color sets, one per theme. The tab click handlers
        // repeat the same choice whenever the selected tab changes.
        if (App.ThemeCheck(MainHomeFragment.context))
        {
            tvAll.setTextColor(Color.parseColor("#F5F6F9"));
            tvFeed.setTextColor(Color.parseColor("#8D9FB4"));
            tvLive.setTextColor(Color.parseColor("#8D9FB4"));
        }
        else
        {
            tvAll.setTextColor(Color.parseColor("#37343D"));
            tvFeed.setTextColor(Color.parseColor("#6D849F"));
            tvLive.setTextColor(Color.parseColor("#6D849F"));

        }

        view2.setBackground(null);
        view3.setBackground(null);
        // Both values are read once per view creation. onResume passes this token to callApi, so a
        // token saved later is not used until the view is created again.
        getUserID = Utils.getStringPref(context, Utils.userId);
        token = Utils.getStringPref(context, Utils.access_token);
        if (getActivity() != null)
        {
            // Registered on the activity for the app-defined notification action. onDestroyView
            // unregisters it, so each registration is paired with one view lifetime.
            getActivity().registerReceiver(mMessageReceiver,
                    new IntentFilter("fm.breakout.notification"));

            // Only the close event acts. It slides the dashboard footer back, shows it, and hides
            // llWeb, which reverses what the ivWebView click and beeSearchWeb changed on opening.
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View view, float v) {

                }

                @Override
                public void onDrawerOpened(View view) {

                }

                @Override
                public void onDrawerClosed(View view) {
                    SlideToAbove();
                    DashboardActivity.llFooter.setVisibility(View.VISIBLE);
                    llWeb.setVisibility(View.GONE);
                }

                @Override
                public void onDrawerStateChanged(int i) {

                }
            });

            // Opens AskDialog only while the room's speak-up setting matches App.room_Speakup_Yes;
            // otherwise it shows the speak-up-off toast. Each tap stores a new runnable in
            // myRunnable and posts it with a 10-second delay.
            iv_userAsk.setOnClickListener(view1 -> {

                if (getActivity() != null) {

                    if (Speakup_Yes.equals(App.room_Speakup_Yes)) {

                        askDialog = new AskDialog(iv_userAsk, false);
                        askDialog.show(getActivity().getSupportFragmentManager(), "Ask");

                        myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                iv_userAsk.setEnabled(true);
                                iv_userAsk.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_loud_speaker_on));
                            }
                        };
                        handler.postDelayed(myRunnable, 10000);
                    } else {
                        Toast.makeText(context,getActivity().getResources().getString(R.string.speak_up_off), Toast.LENGTH_SHORT).show();
                    }
                }
            });

//        Loading User Profile
            Profile_size_corner.User_Profile_corner_size_10(context, Utils.getStringPref(context.getApplicationContext(), Utils.profilePicture), iv_UProfile);

        }
        return view;
    }


    /**
     * Fetches the banner feed. A success with status 1 and non-empty data fills the pager and
     * builds one dot per page, and empty data hides the pager. A non-2xx reply is read for a token
     * error that logs the user out.
     */
    private void bannerDataSet() {
        apiService.getBreakoutfeedList(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token)).enqueue(new Callback<BreakoutFeedList>() {
            @Override
            public void onResponse(Call<BreakoutFeedList> call, Response<BreakoutFeedList> response) {
                if (response.isSuccessful()) {
                    // The loading dialog is cancelled on any 2xx reply, before the body status is
                    // checked.
                    loadingDialog.cancelLoading();
                    if (response.body() != null && response.body().getStatus() == 1) {

                        if (response.body().getData().size() > 0) {

                            Banner_Adapter banner_adapter = new Banner_Adapter(context, response.body().getData());
                            info_viewpagger.setAdapter(banner_adapter);
                            info_viewpagger.setVisibility(View.VISIBLE);
                            // The dot count comes from the adapter, so the dots array and the
                            // pager pages always match one to one.
                            dotscount = banner_adapter.getCount();
                            dots = new ImageView[dotscount];

                            for (int k = 0; k < dotscount; k++) {

                                dots[k] = new ImageView(context);
                                dots[k].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                // setMargins takes pixels, so each dot gets 8 px on both sides
                                // whatever the screen density.
                                params.setMargins(8, 0, 8, 0);

                                sliderDotspanel.addView(dots[k], params);
                            }
                            // The pager opens on page 0, so the first dot starts active.
                            dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));

                            info_viewpagger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Resets every dot and then activates only the selected one.
                                    // With 3 pages and page 2 selected, dots 0 and 1 are inactive
                                    // and dot 2 is active.
                                    for (int i = 0; i < dotscount; i++) {
                                        dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));
                                    }

                                    dots[position].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        } else {

                            info_viewpagger.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any failure while reading the error body is caught and printed: a missing
                    // body, JSON that does not parse, or a missing token_error key. In those cases
                    // no logout happens.
                    try {
                        String errorBody = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        String tokenString = jsonObject.getString("token_error");
                        // Only this exact token_error text logs the user out and closes the
                        // loading dialog; any other text leaves both untouched.
                        if (tokenString.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(MainHomeFragment.context);
                            loadingDialog.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BreakoutFeedList> call, Throwable t) {
                // A network failure only closes the loading dialog, and the pager keeps whatever
                // it already showed.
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
     * Any broadcast with the notification action makes the notification badge visible. The work is
     * posted to the main looper, and the attached-activity check runs when that post executes, so
     * a fragment that has detached meanwhile drops the update.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Utils.IsNotNull(getActivity())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_notification_count.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }
            });
        }
    };

    /**
     * Static so that it can be called without an instance. It shows or hides the message badge,
     * and does nothing until onCreateView has set tv_msg_count.
     */
    public static void Notification_alert(boolean isAlert) {
        if (Utils.IsNotNull(tv_msg_count)) {

            if (isAlert) {
                tv_msg_count.setVisibility(View.VISIBLE);
            } else {
                tv_msg_count.setVisibility(View.GONE);
            }
        }
    }

    public void displayView() {
        Fragment fragment = null;
        // Any index other than 0, 1 or 2 leaves fragment null, and then no transaction is made.
        switch (navItemIndex) {
            case 0:
                fragment = new AllNewFragment();
                break;
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new ActivityFeedFragment();
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction
                    = fragmentManager.beginTransaction();
            // replace removes whatever child fragment frameContainer holds, so only one tab's
            // fragment exists at a time.
            fragmentTransaction.replace(R.id.frameContainer,
                    fragment,
                    CURRENT_TAG);
            // commitAllowingStateLoss lets the swap happen even after the state has been saved.
            // The price is that this swap is lost if the state is restored later.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Each view ID routes one tap. Most branches do nothing without an attached activity and a
        // network connection, and give the user no feedback in that case.
        switch (view.getId()) {
            case R.id.llAll:

                // Switching to All needs a connection. A tap on All while it is already selected,
                // or within 1 second of the last switch, is ignored.
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if (navItemIndex != 0) {
                        // The 1-second debounce covers all three tabs through the shared
                        // mLastClickTime, so quick taps across different tabs are also dropped.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The start-post button is visible on the All and feed tabs and hidden on
                        // the live tab.
                        llStartPost.setVisibility(View.VISIBLE);
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_ALL;
                        displayView();
                        view1.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        llAll_bg.setBackgroundResource(R.drawable.re_all_tab_bg);
                        llActivityfeed_bg.setBackgroundResource(0);
                        llLiveRoom_bg.setBackgroundResource(0);

                        if (App.ThemeCheck(context)) {
                            tvAll.setTextColor(Color.parseColor("#F5F6F9"));
                            tvFeed.setTextColor(Color.parseColor("#8D9FB4"));
                            tvLive.setTextColor(Color.parseColor("#8D9FB4"));
                            ll_all_icon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_re_all_icon_dark));
                            ll_live_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_live_normal_dark));
                            ll_feed_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_feed_normal_dark));
                        }
                        else
                        {
                            tvAll.setTextColor(Color.parseColor("#37343D"));
                            tvFeed.setTextColor(Color.parseColor("#6D849F"));
                            tvLive.setTextColor(Color.parseColor("#6D849F"));
                            ll_all_icon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_re_all_icon_light));
                            ll_live_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_live_normal_light));
                            ll_feed_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_feed_normal_light));

                        }
                        view2.setBackground(null);
                        view3.setBackground(null);
                        // refreshData is set to the empty string on every tab switch, in each of
                        // the three tab branches.
                        Utils.setStringPref(context, Utils.refreshData, "");
                    }
                }
                break;

            case R.id.llLiveRoom:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if (navItemIndex != 1) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The live tab hides the start-post button, and the other two tabs show it
                        // again.
                        llStartPost.setVisibility(View.GONE);
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_LIVE;


                        displayView();
                        view1.setBackground(null);
                        // Moves the selected background to the live tab and clears the other two.
                        // Each tab branch sets all three backgrounds and all three indicator
                        // views, so no previous selection is left behind.
                        llLiveRoom_bg.setBackgroundResource(R.drawable.re_all_tab_bg);
                        llAll_bg.setBackgroundResource(0);
                        llActivityfeed_bg.setBackgroundResource(0);

                        if (App.ThemeCheck(context)) {
                            tvAll.setTextColor(Color.parseColor("#8D9FB4"));
                            tvFeed.setTextColor(Color.parseColor("#8D9FB4"));
                            tvLive.setTextColor(Color.parseColor("#F5F6F9"));
                            ll_all_icon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_re_all_icon_normal_dark));
                            ll_live_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_live_room_dark));
                            ll_feed_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_feed_normal_dark));
                        }
                        else
                        {
                            tvAll.setTextColor(Color.parseColor("#8D9FB4"));
                            tvFeed.setTextColor(Color.parseColor("#8D9FB4"));
                            tvLive.setTextColor(Color.parseColor("#37343D"));
                            ll_all_icon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_re_all_icon_normal_light));
                            ll_live_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_live_room_light));
                            ll_feed_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_feed_normal_light));
                        }
                        view2.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        view3.setBackground(null);
                        Utils.setStringPref(context, Utils.refreshData, "");
                    }
                }
                break;

            case R.id.llActivityfeed:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if (navItemIndex != 2) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        llStartPost.setVisibility(View.VISIBLE);
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_FEED;
                        displayView();
                        view1.setBackground(null);
                        // Same pattern as the other tabs: the feed tab gets the selected
                        // background, indicator view3 and the active icon, and the other two tabs
                        // get plain ones.
                        llActivityfeed_bg.setBackgroundResource(R.drawable.re_all_tab_bg);
                        llAll_bg.setBackgroundResource(0);
                        llLiveRoom_bg.setBackgroundResource(0);

                        if (App.ThemeCheck(context)) {
                            tvAll.setTextColor(Color.parseColor("#8D9FB4"));
                            tvFeed.setTextColor(Color.parseColor("#F5F6F9"));
                            tvLive.setTextColor(Color.parseColor("#8D9FB4"));
                            ll_all_icon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_re_all_icon_normal_dark));
                            ll_live_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_live_normal_dark));
                            ll_feed_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_feed_dark));
                        }
                        else
                        {
                            tvAll.setTextColor(Color.parseColor("#6D849F"));
                            tvFeed.setTextColor(Color.parseColor("#37343D"));
                            tvLive.setTextColor(Color.parseColor("#6D849F"));
                            ll_all_icon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_re_all_icon_normal_light));
                            ll_feed_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_feed_light));
                            ll_live_icon.setImageDrawable(getActivity().getDrawable(R.drawable.re_icon_live_normal_light));
                        }
                        view2.setBackground(null);
                        view3.setBackgroundResource(R.drawable.selector_tab_indicator_blue);
                        Utils.setStringPref(context, Utils.refreshData, "");
                    }
                }
                break;

            case R.id.llStartPost:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Opens PostProfileActivity to start a post; nothing is passed with the
                    // intent.
                    Intent actStartPost = new Intent(getActivity(), PostProfileActivity.class);
                    startActivity(actStartPost);
                }
                break;

            case R.id.ivWebView:

                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {

                    try {
                        // Hides the dashboard footer while the drawer is in use. onDrawerClosed
                        // shows it again with a slide animation.
                        DashboardActivity.llFooter.setVisibility(View.GONE);
                        nav_ivBack.setVisibility(View.VISIBLE);
                        // History is cleared before beeSearchWeb loads the search page, and the
                        // page is reloaded on every tap of the icon.
                        nav_webBreakout.clearHistory();
                        beeSearchWeb();

                        // The same icon opens the drawer when it is closed and closes it when it
                        // is open. Closing fires onDrawerClosed.
                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ivAnalytics:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {

                    try {
                        DashboardActivity.llFooter.setVisibility(View.GONE);
                        // Toggles the drawer like ivWebView, but keeps the back button hidden and
                        // loads nothing new; it only clears the WebView cache.
                        nav_ivBack.setVisibility(View.INVISIBLE);
                        nav_webBreakout.clearCache(true);

                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ivChatIcon:

                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Sets the App.ChatRefresh flag before Chat_Activity starts.
                    App.ChatRefresh = true;
                    Intent chatIntent = new Intent(getActivity(), Chat_Activity.class);
                    startActivity(chatIntent);
                }
                break;

            case R.id.bell:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Opens the notification list once per resume; later taps do nothing until
                    // onResume resets isDoubleTap.
                    if (isDoubleTap) {
                        isDoubleTap = false;
                        Intent i = new Intent(getActivity(), NotificationInAppActivity.class);
                        startActivity(i);
                    }
                }
                break;
            case R.id.nav_ivBack:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Back steps through the WebView history first and hides the copy button. With
                    // no history left it clears the cache and history and closes the drawer, which
                    // triggers onDrawerClosed.
                    if (nav_webBreakout.canGoBack()) {
                        copy_url.setVisibility(View.GONE);
                        nav_webBreakout.goBack();
                    } else {

                        nav_webBreakout.clearCache(true);
                        nav_webBreakout.clearHistory();
                        try {
                            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                                drawer.closeDrawer(Gravity.RIGHT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case R.id.nav_ivHome:
                // Reloads the search page; unlike the other branches, it needs neither a
                // connection nor an attached activity.
                beeSearchWeb();

                break;

            case R.id.copy_url:
                clipboard();
                break;

            case R.id.ll_bottom:
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Opens LiveRoomActivity with RestoreEvent set to "Yes", at most once per
                    // resume like the bell.
                    if (isDoubleTap) {
                        isDoubleTap = false;
                        Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
                        intent.putExtra("RestoreEvent", "Yes");
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    //    Slides the dashboard footer back up into place
    public void SlideToAbove() {
        // Relative to its own size, the footer starts 5 heights below its place and moves up to
        // its layout position in 400 ms. Fill-after keeps it at the end position until the
        // listener settles it.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 5.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(400);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        DashboardActivity.llFooter.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DashboardActivity.llFooter.clearAnimation();
                // Clears the animation, then pins the footer to the parent's bottom using its
                // current width and height. The new params are RelativeLayout params, so this
                // expects the footer's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DashboardActivity.llFooter.getWidth(), DashboardActivity.llFooter.getHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                DashboardActivity.llFooter.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Static fetch of page 1 of followers' stories. A 500 shows a server alert, a success with
     * status 1 rebuilds and re-adapts the story row, and other errors are checked for a token
     * error. It needs onCreate and onCreateView to have set context, apiService and
     * lv_stories_event.
     */
    public static void getAllStoriesEvents() {
        apiService.followersStory(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), 1).enqueue(new Callback<StoryUrl>() {
            @Override
            public void onResponse(Call<StoryUrl> call, Response<StoryUrl> response) {

                if (response.code() == 500) {
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {

                    try {
                        StoryUrl storyUrl = response.body();

                        if (storyUrl != null && storyUrl.getStatus() == 1) {
                            storyUrlArrayList.clear();
                            String myUserId = Utils.getStringPref(context, Utils.userId);

                            List<StoryUrl.UserStory> userStoryList = new ArrayList<>();

                            // The user's own stories are taken only when the first server entry
                            // belongs to the saved user ID; otherwise the placeholder carries an
                            // empty list. The server entries, including the user's own, are still
                            // appended after the placeholder.
                            if (storyUrl.getData().size() != 0 && myUserId.equals(storyUrl.getData().get(0).getUserId())) {
                                userStoryList = storyUrl.getData().get(0).getUserStories();
                            }
                            // The placeholder goes at index 0 with the "Add Hook" label and the
                            // user's own stories, and is left out of the view-status loop below.
                            StoryUrl.Data fData = new StoryUrl.Data("0", "Add Hook", "", "", "", userStoryList, "0", "");

                            storyUrlArrayList.add(0, fData);
                            storyUrlArrayList.addAll(storyUrl.getData());

                            // Starts at 1 to skip the placeholder. Each server entry gets id 1 if
                            // all its stories are seen and id 0 if any story is unseen.
                            for (int i = 1; i < storyUrlArrayList.size(); i++) {

                                for (int k = 0; k < storyUrlArrayList.get(i).getUserStories().size(); k++) {

                                    if (storyUrlArrayList.get(i).getUserStories().get(k).getViewStatus() == 0) {
                                        viewStatus = false;
                                        break;
                                    } else {
                                        viewStatus = true;
                                    }
                                }

                                if (viewStatus) {
                                    // Each entry is replaced by a new Data object. Only the fields
                                    // copied here carry over; the id is set to 1 for a fully seen
                                    // user.
                                    StoryUrl.Data data = new StoryUrl.Data();
                                    data.setFirstName(storyUrlArrayList.get(i).getFirstName());
                                    data.setLastName(storyUrlArrayList.get(i).getLastName());
                                    data.setUserName(storyUrlArrayList.get(i).getUserName());
                                    data.setProfilePicture(storyUrlArrayList.get(i).getProfilePicture());
                                    data.setUserId((storyUrlArrayList.get(i).getUserId()));
                                    data.setId(1);
                                    data.setIsverified((storyUrlArrayList.get(i).getIsverified()));
                                    data.setUserStories(storyUrlArrayList.get(i).getUserStories());
                                    data.setBadgeImageName(storyUrlArrayList.get(i).getBadgeImageName());

                                    storyUrlArrayList.set(i, data);
                                } else {
                                    // Same copy as the branch above, but with id 0, which marks a
                                    // user with at least one unseen story.
                                    StoryUrl.Data nData = new StoryUrl.Data();
                                    nData.setFirstName(storyUrlArrayList.get(i).getFirstName());
                                    nData.setLastName(storyUrlArrayList.get(i).getLastName());
                                    nData.setUserName(storyUrlArrayList.get(i).getUserName());
                                    nData.setProfilePicture(storyUrlArrayList.get(i).getProfilePicture());
                                    nData.setUserId((storyUrlArrayList.get(i).getUserId()));
                                    nData.setId(0);
                                    nData.setIsverified((storyUrlArrayList.get(i).getIsverified()));
                                    nData.setUserStories(storyUrlArrayList.get(i).getUserStories());
                                    nData.setBadgeImageName(storyUrlArrayList.get(i).getBadgeImageName());

                                    storyUrlArrayList.set(i, nData);

                                }
                            }

                            // Sorts ascending by id. Collections.sort is stable, so equal ids keep
                            // server order. For example, server entries A (all seen), B (has
                            // unseen) and C (all seen) get ids 1, 0 and 1 and sort to B, A, C; the
                            // placeholder falls in according to its own id.
                            Collections.sort(storyUrlArrayList, (data, t1) -> {

                                if (data.getId() > t1.getId()) {
                                    return 1;
                                } else if (data.getId() < t1.getId()) {
                                    return -1;
                                }
                                return 0;
                            });

                            // The layout manager and adapter are created again on every successful
                            // response, which resets the scroll position of the story row.
                            lv_stories_event.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                            lv_stories_event.setHasFixedSize(true);

                            storyEventAdapter = new StoryEventAdapter(context, storyUrlArrayList);
                            lv_stories_event.setAdapter(storyEventAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Logs the user out only when error_code is 400 and token_error matches the
                    // invalid-token text. A missing key throws inside this try and is only
                    // printed.
                    try {
                        String errorBody = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        int error_code = jsonObject.getInt("error_code");
                        if (error_code == 400) {
                            String tokenString = jsonObject.getString("token_error");
                            if (tokenString.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StoryUrl> call, Throwable t) {
                // A network failure cancels the call and closes the loading dialog, and the
                // current story row stays as it was.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }


    /**
     * Shows the bottom bar for the room saved under event_name, but only while LiveRoomActivity
     * still has an RTC engine; otherwise the saved name is cleared. When the room's details node
     * exists, two listeners stored in App are attached: one for room details and one for
     * participants. They replace the pair attached before and are removed with the view. The
     * speaker and mic icons and their click handlers are set from App state whenever a room name
     * is saved, whether or not the engine exists.
     */
    public void CheckRoomisLive() {

        // Local to each call and captured by the participants listener, which clears and refills
        // it on every snapshot, so each attached listener works on its own list.
        List<HostedBy> hostedLive = new ArrayList<>();

        if (!Utils.getStringPref(context, Utils.event_name).equals("")) {

            // A non-null RTC engine counts as still being in the room. Without one, the saved room
            // name is cleared through LiveRoomActivity.roomActivity, but the icon setup below
            // still runs.
            if (LiveRoomActivity.mRtcEngine != null) {
                Event event = Utils.getEventModel(context);
                // A one-time read confirms the room's details node exists before any long-lived
                // listener is attached. If the node is missing, the bar is not shown and the saved
                // name is kept.
                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // Shows the saved name right away; the details listener replaces it
                            // with the server's event name once it fires.
                            tv_room_Name.setText(Utils.getStringPref(context, Utils.event_name));
                            linear_bottom.setVisibility(View.VISIBLE);
                            // Detaching the previous pair first keeps repeated onResume calls from
                            // stacking listeners on the same nodes.
                            removeLiveRoomListeners();
                            if (event.getEventId() != null) {
                                App.Home_mDatabase_details_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId());
                                App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event.getEventId());
                            } else {
                                linear_bottom.setVisibility(View.GONE);
                                Utils.setStringPref(context, Utils.event_name, "");
                            }

                            // On each change it checks that the event id matches, then updates
                            // Speakup_Yes and the room name, and closes any open AskDialog when
                            // speak-up is switched off. If the node is deleted, the bar is hidden
                            // and the saved name cleared, but only when the bar was still visible.
                            App.Home_DetailsListener_live_room = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        try {
                                            EventDetailFb detailModel = snapshot.getValue(EventDetailFb.class);
                                            if (detailModel != null && detailModel.getEventId().equals(event.getEventId())) {
                                                Speakup_Yes = detailModel.getEnableSpeakup();
                                                tv_room_Name.setText(detailModel.getEventName());

                                                if (Speakup_Yes.equals(App.room_Speakup_no) && askDialog != null) {
                                                    askDialog.dismiss();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (linear_bottom.getVisibility() == View.VISIBLE) {
                                            linear_bottom.setVisibility(View.GONE);
                                            Utils.setStringPref(context, Utils.event_name, "");
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            };

                            // The listener is attached first and then recorded, so
                            // removeLiveRoomListeners detaches exactly the pair that is live now.
                            App.Home_mDatabase_details_live_room.addValueEventListener(App.Home_DetailsListener_live_room);
                            liveRoomDetailsRef = App.Home_mDatabase_details_live_room;
                            liveRoomDetailsListener = App.Home_DetailsListener_live_room;

                            // Rebuilds the non-guest avatar list and the participant count on each
                            // change of the room's participant node. It also sets the user's own
                            // ask or mic control from their role, then hands everything to
                            // App.speakerLiveList_withoutName.
                            App.Home_EventListener_live_room = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        Event evModel = Utils.getEventModel(context);
                                        if (!Utils.getStringPref(context, Utils.event_name).equals("")) {
                                            // Acts only when the snapshot key is the saved event's
                                            // id and the saved room name still equals the saved
                                            // event's name, so a listener left from another room
                                            // changes nothing.
                                            if (snapshot.getKey().equals(evModel.getEventId()) && Utils.getStringPref(context, Utils.event_name).equals(evModel.getEventName())) {

                                                SpeakerWithGuestLive = 0;
                                                hostedLive.clear();
                                                try {

                                                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {

                                                        try {
                                                            RoomEventFb eventHostedModel = snapshot1.getValue(RoomEventFb.class);

                                                            if (eventHostedModel != null) {
                                                                // Guests are left out of the avatar list but still
                                                                // counted below. For example, 5 children with 2
                                                                // guests give 3 avatars and a count of 5.
                                                                if (!eventHostedModel.userType.equals(context.getResources().getString(R.string.room_key_guest))) {

                                                                    HostedBy hostedBy = new HostedBy(eventHostedModel.userID, eventHostedModel.firstName, eventHostedModel.lastName, "", eventHostedModel.userProfile, "");
                                                                    hostedLive.add(hostedBy);
                                                                }
                                                            }

                                                            if (eventHostedModel != null) {

                                                                // A guest role for the user shows the ask button. A
                                                                // speaker or host role shows the mic button, with
                                                                // its icon, selection and App.room_selfAudioStatus
                                                                // taken from App.room_isAudioStatus.
                                                                if (eventHostedModel.userID.equals(App.room_selfUserId) && eventHostedModel.userType.equals(context.getResources().getString(R.string.room_key_guest))) {

                                                                    iv_userAsk.setVisibility(View.VISIBLE);
                                                                    iv_userAudio.setVisibility(View.GONE);

                                                                } else if (eventHostedModel.userID.equals(App.room_selfUserId) && (eventHostedModel.userType.equals(context.getResources().getString(R.string.room_key_speaker)) || eventHostedModel.userType.equals(context.getResources().getString(R.string.room_key_host)))) {
                                                                    iv_userAsk.setVisibility(View.GONE);
                                                                    iv_userAudio.setVisibility(View.VISIBLE);

                                                                    if (App.room_isAudioStatus) {
                                                                        App.room_selfAudioStatus = "UnMute";
                                                                        iv_userAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_mike_on));
                                                                        iv_userAudio.setSelected(true);
                                                                    } else {
                                                                        App.room_selfAudioStatus = "Mute";
                                                                        iv_userAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_mike_off));
                                                                        iv_userAudio.setSelected(false);
                                                                    }
                                                                }

                                                            }

                                                            // Counted for every child whose value parses, even
                                                            // when the parsed model is null. A child that throws
                                                            // while parsing skips this line and is not counted.
                                                            SpeakerWithGuestLive++;

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Called even when the loop above threw part way,
                                                // with whatever list and count were built up to that
                                                // point.
                                                App.speakerLiveList_withoutName(hostedLive, context, groupidiv1, groupidiv2, groupidiv3, relative, tv_other_user, tvCount, SpeakerWithGuestLive);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                }
                            };
                            App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);
                            liveRoomRef = App.Home_mDatabase_live_room;
                            liveRoomListener = App.Home_EventListener_live_room;
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

            } else
                Utils.setStringPref(LiveRoomActivity.roomActivity, Utils.event_name, "");


            // The speaker and mic icons mirror the App flags whenever a room name is saved, with
            // or without an RTC engine.
            if (App.room_isSpeakerphone) {
                iv_speaker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_speaker_on));
                iv_speaker.setSelected(true);
            } else {

                iv_speaker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_speaker_off));
                iv_speaker.setSelected(false);
            }

            if (App.room_isAudioStatus) {
                iv_userAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_mike_on));
                iv_userAudio.setSelected(true);
            } else {
                iv_userAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_mike_off));
                iv_userAudio.setSelected(false);
            }

            // Mic taps act only while the RTC engine exists. The selected state means unmuted:
            // tapping a selected mic sets App.room_isAudioStatus false, shows the off icon and
            // reports the mute through LiveRoomActivity.updateUserTypeWithAudio.
            iv_userAudio.setOnClickListener(view -> {

                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        if (LiveRoomActivity.mRtcEngine != null) {
                            ImageView userAudio = (ImageView) view;
                            if (userAudio.isSelected()) {
                                App.room_isAudioStatus = false;
                                iv_userAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_mike_off));

//                        Its calling while individually Mute on
                                LiveRoomActivity.updateUserTypeWithAudio(new RoomEventFb(), App.room_selfUserId, true, App.room_selfUserType);
                                userAudio.setSelected(false);

                            } else {
                                App.room_isAudioStatus = true;
                                iv_userAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_mike_on));
                                userAudio.setSelected(true);

//                        Its calling while individually Mute Off
                                LiveRoomActivity.updateUserTypeWithAudio(new RoomEventFb(), App.room_selfUserId, false, App.room_selfUserType);
                            }
                        }
                    }
                }
            });

            iv_speaker.setOnClickListener(view -> {

                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    try {
                        // Disabled for 300 ms so that a quick second tap cannot flip the speaker
                        // back before the first change settles.
                        iv_speaker.setEnabled(false);

                        ImageView speaker = (ImageView) view;
                        // Flips the selection, App.room_isSpeakerphone, the engine's speaker route
                        // through LiveRoomActivity.setSpeaker, and the icon together, so all four
                        // stay in step.
                        if (speaker.isSelected()) {
                            speaker.setSelected(false);
                            App.room_isSpeakerphone = false;
                            LiveRoomActivity.setSpeaker(context, false);
                            speaker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_speaker_off));
                        } else {
                            speaker.setSelected(true);
                            App.room_isSpeakerphone = true;
                            LiveRoomActivity.setSpeaker(context, true);
                            speaker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home_speaker_on));
                        }
                        new Handler().postDelayed(() -> iv_speaker.setEnabled(true), 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * For each event in eventRoomList, a one-time read checks that its details node exists. When
     * it does, the callback points App.Home_mDatabase_details and App.Home_mDatabase at that
     * event's nodes; with several events, the last callback to arrive decides which pair is kept.
     */
    private static void firebaseCheck() {

        if (eventRoomList != null && eventRoomList.size() != 0) {
            for (int k = 0; k < eventRoomList.size(); k++) {
                Event event = eventRoomList.get(k);

                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {

                            App.Home_mDatabase_details = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId());
                            App.Home_mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event.getEventId());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }

        }

        // Listeners are attached only when a participants ref is set. onStop detaches both and
        // nulls the refs.
        if (App.Home_mDatabase != null) {

            // Copies the event name and description from a details snapshot into the first event
            // in eventRoomList with the same id.
            App.Home_DetailsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        try {
                            EventDetailFb detailModel = snapshot.getValue(EventDetailFb.class);

                            for (int i = 0; i < eventRoomList.size(); i++) {
                                Event eventModel = eventRoomList.get(i);

                                if (detailModel != null && detailModel.getEventId().equals(eventModel.getEventId())) {
                                    eventModel.setEventName(detailModel.getEventName());
                                    eventModel.setDescription(detailModel.getDescription());
                                    break;
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            };

            App.Home_mDatabase_details.addValueEventListener(App.Home_DetailsListener);

            // For the event whose id equals the snapshot key, it sets the shared non-guest list,
            // totalUser as the list size in string form, and totalUser_withGuest as the number of
            // parsed children. For example, 4 valid children with 1 guest give "3" and 4.
            App.Home_EventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        for (int l = 0; l < eventRoomList.size(); l++) {
                            Event event = eventRoomList.get(l);

                            if (snapshot.getKey().equals(event.getEventId())) {
                                int userAttendedCount = 0;
                                if (hostedByLive != null) {
                                    hostedByLive.clear();
                                }

                                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                    try {

                                        RoomEventFb eventHostedModel = snapshot1.getValue(RoomEventFb.class);
                                        // Children with a null model or a null user type are
                                        // skipped entirely: they are neither listed nor counted.
                                        if (eventHostedModel != null && eventHostedModel.getUserType() != null) {

                                            if (!eventHostedModel.getUserType().equals(context.getResources().getString(R.string.room_key_guest))) {
                                                HostedBy hostedBy = new HostedBy();
                                                hostedBy.setUserId(eventHostedModel.getUserID());
                                                hostedBy.setFirstName(eventHostedModel.getFirstName());
                                                hostedBy.setLastName(eventHostedModel.getLastName());
                                                hostedBy.setProfilePicture(eventHostedModel.getUserProfile());
                                                hostedByLive.add(hostedBy);
                                            }
                                            userAttendedCount++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                event.setHostedByLive(hostedByLive);
                                event.setTotalUser(String.valueOf(hostedByLive.size()));
                                event.setTotalUser_withGuest(userAttendedCount);
                                break;
                            }
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            };

            App.Home_mDatabase.addValueEventListener(App.Home_EventListener);
        }
    }

    public void changebackgroundtheme() {
        // Picks the themed animated icon for ivWebView. Loading with the application context ties
        // the Glide request to the application's lifecycle rather than the fragment's.
        if (App.ThemeCheck(context)) {
            Glide.with(context.getApplicationContext()).load(R.drawable.bee_dark).into(ivWebView);
        } else {
            Glide.with(context.getApplicationContext()).load(R.drawable.beesearchgif).into(ivWebView);
        }
    }
    public void beeSearchWeb() {

        // The theme picks the page's mode parameter, and the saved user ID goes in the query
        // string.
        if (App.ThemeCheck(context)) {
            nav_webBreakout.loadUrl("https://search.breakout.example/?mode=dark&userId=" + Utils.getStringPref(context, Utils.userId));
        } else {
            nav_webBreakout.loadUrl("https://search.breakout.example/?mode=white&userId=" + Utils.getStringPref(context, Utils.userId));
        }

        // Shows the browser header, the WebView and its container, and hides the copy button,
        // which shouldOverrideUrlLoading shows again on leaving the search page.
        llHeader_webview.setVisibility(View.VISIBLE);
        nav_webBreakout.setVisibility(View.VISIBLE);
        llWeb.setVisibility(View.VISIBLE);
        nav_ivHome.setVisibility(View.VISIBLE);
        copy_url.setVisibility(View.GONE);
        nav_webBreakout.clearCache(true);
        nav_webBreakout.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = nav_webBreakout.getSettings();
        // Enables JavaScript, DOM storage and JavaScript-opened windows for the search page, and
        // turns off all zoom.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setBuiltInZoomControls(false);

        // Mirrors the load percentage into nav_progress, which onPageFinished hides.
        nav_webBreakout.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                nav_progress.setProgress(newProgress);
            }
        });


        nav_webBreakout.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Every link is loaded inside this WebView. tel links open the dialer instead, and
                // mailto links go to Link_Click followed by a reload. Any other page off the
                // search prefix shows the copy button, and search pages hide it. Returning true
                // means the WebView never loads a URL on its own.
                if (!url.contains("https://search.breakout.example/?")) {
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        Link_Click.Link_mailto(url, context);
                        view.reload();
                        return true;
                    } else {
                        copy_url.setVisibility(View.VISIBLE);
                    }
                } else {
                    copy_url.setVisibility(View.GONE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                nav_progress.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static handler outlives this fragment, so the pending ask-button runnable is removed
        // here.
        handler.removeCallbacks(myRunnable);
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            try {
                // Unregisters the receiver added in onCreateView. The IllegalArgumentException it
                // throws when the receiver is not registered is caught.
                getActivity().unregisterReceiver(mMessageReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The live room listeners are tied to the view and are detached before super runs.
        removeLiveRoomListeners();
        super.onDestroyView();
    }

    /**
     * Nulls each ref after detaching, so a second call does nothing. The same listeners stay
     * referenced from the App fields.
     */
    private void removeLiveRoomListeners() {
        if (liveRoomDetailsRef != null) {
            liveRoomDetailsRef.removeEventListener(liveRoomDetailsListener);
            liveRoomDetailsRef = null;
        }
        if (liveRoomRef != null) {
            liveRoomRef.removeEventListener(liveRoomListener);
            liveRoomRef = null;
        }
    }

    public void clipboard() {
        // Copies the WebView's current URL as plain text and confirms with a toast. Reached only
        // from a click while attached, so getActivity is expected to be non-null here.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", nav_webBreakout.getUrl());
        if (clipboard != null && clip != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Link Copied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each step has its own guard and try, so a throw in one does not skip the next. The
        // catches cover only synchronous throws; callback errors surface later.
        if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
        try {
                callMethodResume();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
            try {
                callApi(token, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        if (getActivity() != null) {
           getFirsttimeDiglog();
        }
    }

    private void getFirsttimeDiglog() {
        // Shows the promotional dialog when the server says isShown is "1". With the badge pref at
        // 1 it always shows and saves the title; otherwise it shows only when the title differs
        // from the saved one. Any other isShown value resets the badge pref to 0.
        String usertoken = Utils.getStringPref(context, Utils.access_token);
        apiService.getpromotional(ApiClient.API_ENV, usertoken).enqueue(new Callback<PromotionalModel>() {
            @Override
            public void onResponse(Call<PromotionalModel> call, Response<PromotionalModel> response) {

                // A 500 only shows the server alert when still attached; nothing else is checked.
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                        PromotionalModel model = response.body();
                        if (model.getData().getIsShown().equals("1")) {
                            if (getActivity() != null) {
                                if (Utils.getIntegerPref(context, Utils.IsVerifiedBadgeFirstimeDialog) == 1) {
                                    loadingDialog.showLoadingDialog();
                                    if (getActivity() != null) {
                                        Utils.setStringPref(context, Utils.IsFirstimeDialogTitle, model.getData().getTitle());
                                        new FirstTimeBadgesDialog(getActivity(), model, loadingDialog).show();
                                    }
                                } else {
                                    String getdatatile = Utils.getStringPref(context, Utils.IsFirstimeDialogTitle);
                                    // For example, with saved title "X" and server title "X"
                                    // nothing shows; a server title "Y" shows the dialog and saves
                                    // "Y", so it appears once per new title.
                                    if (!getdatatile.equals(model.getData().getTitle())) {
                                        loadingDialog.showLoadingDialog();
                                        if (getActivity() != null) {
                                            Utils.setStringPref(context, Utils.IsFirstimeDialogTitle, model.getData().getTitle());
                                            new FirstTimeBadgesDialog(getActivity(), model, loadingDialog).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (getActivity() != null) {
                                Utils.setIntegerPref(context, Utils.IsVerifiedBadgeFirstimeDialog, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PromotionalModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    public void onStop() {
        // App.Home_mDatabase and its details ref are always set together in firebaseCheck, so
        // checking one is enough before detaching both and nulling both.
        if (App.Home_mDatabase != null) {
            App.Home_mDatabase_details.removeEventListener(App.Home_DetailsListener);
            App.Home_mDatabase.removeEventListener(App.Home_EventListener);
            App.Home_mDatabase = null;
            App.Home_mDatabase_details = null;
        }
        super.onStop();
    }

    public void callMethodResume() {
        // Re-arms the bell and bottom bar taps, then refreshes the room bar only when a room name
        // is saved.
        isDoubleTap = true;
        if (!Utils.getStringPref(context, Utils.event_name).equals("")) {
            CheckRoomisLive();
        }
    }

    private void rejoinChannelDialog(String title, String message) {
        // A custom alert with no title bar that can't be cancelled; only its two buttons close it.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_message = dialog.findViewById(R.id.tv_message);
        tv_message.setText(message);

        TextView tv_ok, tv_cancel;
        tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_ok = dialog.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "Rejoin Channel!" title triggers a fresh read of the saved event's
                // details; any other title just dismisses.
                if (title.equals("Rejoin Channel!")) {
                    dialog.dismiss();

                    String eventId = Utils.getEventModel(MainHomeFragment.context).getEventId();

                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            try {
                                if (snapshot.exists()) {

                                    EventDetailFb detailModel = snapshot.getValue(EventDetailFb.class);
                                    List<HostedBy> hostedBy = new ArrayList<>();
                                    try {
                                        // Builds the host list from the hostedBy children. A parse
                                        // failure stops the loop and keeps the hosts read so far.
                                        for (DataSnapshot snapshot1 : snapshot.child("hostedBy").getChildren()) {
                                            HostedByFb eventHostedModel = snapshot1.getValue(HostedByFb.class);
                                            hostedBy.add(new HostedBy(eventHostedModel.userId, eventHostedModel.firstName, eventHostedModel.lastName, eventHostedModel.userName, eventHostedModel.profilePicture, eventHostedModel.createdDate));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Event event = new Event();
                                    event.setEventId(detailModel.getEventId());
                                    event.setEventName(detailModel.getEventName());
                                    event.setHostedBy(hostedBy);
                                    event.setDescription(detailModel.getDescription());
                                    event.setChannelName(detailModel.getChannelName());
                                    event.setChannelAccessToken(detailModel.getChannelAccessToken());
                                    // The room is launched only when the details hold a channel
                                    // access token; otherwise the event-not-started alert appears.
                                    if (event.getChannelAccessToken() != null) {
                                        Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
                                        // FLAG_ACTIVITY_NEW_TASK is set on the intent that starts
                                        // LiveRoomActivity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("EventData", event);
                                        startActivity(intent);
                                    } else {
                                        Utils.AlertMessage(context, getString(R.string.event_not_start));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });

                } else {
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Fetches one page of notifications and compares the newest one's creation time with the
     * stored notification time token, to decide whether the notification badge shows.
     */
    private void callApi(String access_token, int page) {

        apiService.notificationResponse(ApiClient.API_ENV, access_token, page).enqueue(new retrofit2.Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            NotificationModel model = response.body();
                            if (model.getData().size() > 0) {

                                // Only the first item is checked, so the code relies on the server
                                // listing the newest notification first.
                                String datestring = model.getData().get(0).getCreatedAt();
                                String dateFormat = "yyyy-MM-dd HH:mm:ss";
                                // Parses in the device's default time zone with the fixed pattern.
                                // For example, a stored token of 5000 and a parsed notification
                                // time of 7000 show the badge; 4000 would hide it.
                                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                                Date notificationDate = null;
                                try {
                                    notificationDate = sdf.parse(datestring);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (getActivity() != null) {

                                    try {
                                        // With no stored token, the badge is left as it is and the
                                        // current time becomes the stored token for the next
                                        // comparison.
                                        if (Utils.IsNotNull(Utils.getNotification_Timetoken(getActivity()))) {
                                            long notification_time = Long.parseLong(Utils.getNotification_Timetoken(getActivity()));
                                            if (notificationDate.getTime() > notification_time) {
                                                tv_notification_count.setVisibility(View.VISIBLE);
                                            } else {

                                                tv_notification_count.setVisibility(View.GONE);
                                            }
                                        } else {
                                            Date date = new Date();
                                            // Formatting and then parsing drops milliseconds, so a
                                            // current time of 12:00:00.750 is stored as
                                            // 12:00:00.000.
                                            String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                                            String dateFormat1 = "yyyy-MM-dd HH:mm:ss";
                                            SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat1);
                                            Date date1 = null;
                                            try {
                                                date1 = sdf1.parse(currentTimeStr);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            long time = date1.getTime();
                                            Utils.setgetNotification_Timetoken(context, String.valueOf(time));
                                        }
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                        } else {
                            // A 2xx reply whose status is not 1 shows a generic server error
                            // toast.
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        String errorBody = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        // Same token check as the other calls, with the error code read as a long.
                        // The user is logged out only while still attached.
                        long error_code = jsonObject.getLong("error_code");
                        if (error_code == 400) {
                            String tokenString = jsonObject.getString("token_error");
                            if (tokenString.equals("Invalid Access token")) {
                                if (getActivity() != null) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                // A failed request only cancels the call; the badge keeps its current state.
                call.cancel();
            }



        });

    }

}
