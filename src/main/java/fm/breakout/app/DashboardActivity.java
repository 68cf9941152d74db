package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;

import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.dialogs.StartRoomDialog;
import fm.breakout.app.fragments.AllRoomFragments;
import fm.breakout.app.fragments.ExploreFragment;
import fm.breakout.app.fragments.HomeFragment;
import fm.breakout.app.fragments.MainHomeFragment;
import fm.breakout.app.fragments.UpcomingFragment;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.profile_UserProfile.ProfileFragment;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.DeepLinkDatas;
import fm.breakout.app.restapi.ExitEventService;
import fm.breakout.app.restapi.SocketConnection;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.DetailsTribeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The signed-in app's main screen: a footer of tabs (Home, Explore, Upcoming, Profile) that swap
 * their fragment into one container, and a Create button that opens StartRoomDialog. On creation
 * it connects the socket, starts ExitEventService for the online status and follows the route
 * that SplashActivity passed for a notification or link (see openIntentData).
 * llFooter, llCreate and the static methods reach the most recently created instance.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener,
        ProfileFragment.WallpalerChanged, HomeFragment.onExploreCallBack, AllRoomFragments.CallFromDashboard {

    public static LinearLayout llFooter;
    public static View llCreate;
    static DashboardActivity activity;
    TextView tvHome, tvExplore, tvUpcoming, tvProfile;
    LinearLayout llProfile;
    ImageView iv_profile_tab;
    BroadcastReceiver mNetworkReceiver;
    /**
     * The shown tab: 0 Home, 1 Explore, 2 Upcoming, 3 Profile.
     */
    int navItemIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().changeThemes();
        setContentView(R.layout.activity_dashboard);
        Objects.requireNonNull(getSupportActionBar()).hide();
        activity = this;

        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Opens App.ioSocket and sets App.user_Current_ID, whose status ExitEventService reports.
        SocketConnection.socketConnect(Utils.getStringPref(this, Utils.userId), Utils.getStringPref(this, Utils.access_token));
        startService(new Intent(this, ExitEventService.class));

        initUI();
        // Only on the first creation; a recreated dashboard (theme change) keeps the tab that the
        // fragment manager restored, and does not route again.
        if (savedInstanceState == null) {
            displayView(0);
            openIntentData();
        } else {
            markTab(savedInstanceState.getInt("navItemIndex"));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("navItemIndex", navItemIndex);
    }

    private void initUI() {
        llFooter = findViewById(R.id.llFooter);
        llCreate = findViewById(R.id.llCreate);
        tvHome = findViewById(R.id.tvHome);
        tvExplore = findViewById(R.id.tvExplore);
        tvUpcoming = findViewById(R.id.tvUpcoming);
        tvProfile = findViewById(R.id.tvProfile);
        llProfile = findViewById(R.id.llProfile);
        iv_profile_tab = findViewById(R.id.iv_profile_tab);

        tvHome.setOnClickListener(this);
        tvExplore.setOnClickListener(this);
        tvUpcoming.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        llCreate.setOnClickListener(this);
        changedWallPaper();
    }

    /**
     * Opens the screen that a notification or link asked for, with the extras that the screen's
     * other callers use. breakoutEID goes through DeepLinkDatas, which joins a live room (after the
     * payment check of a paid one) or shows the details of an upcoming one. flowdata: 0 reward
     * (or follow) notifications, 1 user notifications, 2 wall post notifications, each going to the
     * tribe instead when tribeID is given; 3 and 4 chat messages.
     */
    private void openIntentData() {
        Intent data = getIntent();
        if (data.getStringExtra("breakoutEID") != null) {
            new DeepLinkDatas(this).breakoutEvent(data.getStringExtra("breakoutEID"));
        } else if (data.getStringExtra("flowdata") != null) {
            Intent intent = null;
            String flowdata = data.getStringExtra("flowdata");
            if (data.getStringExtra("tribeID") != null) {
                intent = new Intent(this, DetailsTribeActivity.class);
                intent.putExtra("tribeID", data.getStringExtra("tribeID"));
            } else if (flowdata.equals("0")) {
                if ("Follow".equals(data.getStringExtra("notype"))) {
                    intent = new Intent(this, UserProfileActivity.class);
                    intent.putExtra("uid", data.getStringExtra("uid"));
                } else {
                    intent = new Intent(this, BitcoinActivity.class);
                    intent.putExtra("message", data.getStringExtra("message"));
                    intent.putExtra("notype", data.getStringExtra("notype"));
                }
            } else if (flowdata.equals("1")) {
                intent = new Intent(this, UserProfileActivity.class);
                intent.putExtra("uid", data.getStringExtra("uid"));
                intent.putExtra("username", data.getStringExtra("username"));
            } else if (flowdata.equals("2")) {
                // ShareWallPostActivity shows the post and opens its likes or comments by type.
                intent = new Intent(this, ShareWallPostActivity.class);
                intent.putExtra("ShareWallPostId", data.getStringExtra("NowallPostId"));
                intent.putExtra("NowallPostType", data.getStringExtra("NowallPostType"));
                intent.putExtra("commentsIdData", data.getStringExtra("commentsId"));
            } else if (flowdata.equals("3") || flowdata.equals("4")) {
                intent = new Intent(this, ChatProfileActivity.class);
                intent.putExtra("uid", data.getStringExtra("uid"));
                intent.putExtra("ChannelName", data.getStringExtra("ChannelName"));
                intent.putExtra("CHATUNAME", data.getStringExtra("CHATUNAME"));
                intent.putExtra("FLAG", data.getStringExtra("FLAG"));
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Replaces the container with a new fragment for the tab and marks the tab in the footer.
     */
    private void displayView(int index) {
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new ExploreFragment();
                break;
            case 2:
                fragment = new UpcomingFragment();
                break;
            case 3:
                fragment = new ProfileFragment();
                break;
            default:
                fragment = new MainHomeFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dashboard_container, fragment)
                .commitAllowingStateLoss();
        markTab(index);
    }

    /**
     * Marks the shown tab in the footer.
     */
    private void markTab(int index) {
        navItemIndex = index;
        tvHome.setSelected(index == 0);
        tvExplore.setSelected(index == 1);
        tvUpcoming.setSelected(index == 2);
        tvProfile.setSelected(index == 3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvHome:
                if (navItemIndex != 0) displayView(0);
                break;
            case R.id.tvExplore:
                if (navItemIndex != 1) displayView(1);
                break;
            case R.id.tvUpcoming:
                if (navItemIndex != 2) displayView(2);
                break;
            case R.id.llProfile:
                if (navItemIndex != 3) displayView(3);
                break;
            case R.id.llCreate:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Like a new scheduled room, a room started now begins with no interests chosen.
                    Utils.set_InterestList(this, new ArrayList<>());
                    new StartRoomDialog().show(getSupportFragmentManager(), "Start");
                } else {
                    showSnack();
                }
                break;
        }
    }

    /**
     * Opens the Explore tab. Callers store the Explore section to open under Explores_Flag right
     * after this call; the new ExploreFragment reads it when its view is created.
     */
    public static void setExpoler() {
        if (activity != null) {
            activity.displayView(1);
        }
    }

    @Override
    public void callExplore() {
        displayView(1);
    }

    /**
     * Brings the stored chat list up to date with the messages sent to it since the app was left
     * (Utils.app_last_time), counting the other users' messages as unread, then shows the chat
     * badge on Home while any chat has unread messages. Messages already stored, for example from a
     * push through NotificationAdd, are not counted again.
     */
    public static void setChatData() {
        List<CustomData> chatList = Utils.get_ChatList(App.getInstance());
        String lastTime = Utils.getStringPref(App.getInstance(), Utils.app_last_time);
        if (lastTime.equals("") || chatList.size() == 0) {
            showChatBadge();
            return;
        }
        List<String> channels = new ArrayList<>();
        for (CustomData chat : chatList) {
            channels.add(chat.getCid());
        }
        App.pubNub = App.getPubNub(App.getInstance());
        App.pubNub.fetchMessages().channels(channels).end(Long.parseLong(lastTime))
                .async(new PNCallback<PNFetchMessagesResult>() {
                    @Override
                    public void onResponse(PNFetchMessagesResult result, PNStatus status) {
                        if (!status.isError() && result.getChannels() != null) {
                            String userId = Utils.getStringPref(App.getInstance(), Utils.userId);
                            List<CustomData> list = Utils.get_ChatList(App.getInstance());
                            for (CustomData chat : list) {
                                List<PNFetchMessageItem> items = result.getChannels().get(chat.getCid());
                                if (items == null) continue;
                                for (PNFetchMessageItem item : items) {
                                    if (item.getTimetoken() > chat.getMessage_Last_Time()) {
                                        MessagePojo messagePojo = new Gson().fromJson(item.getMessage(), MessagePojo.class);
                                        messagePojo.setUuid(item.getUuid());
                                        messagePojo.setTimetoken(item.getTimetoken());
                                        messagePojo.setChannelID(chat.getCid());
                                        chat.getMessagePojoList().add(messagePojo);
                                        chat.setMessage_Last_Time(item.getTimetoken());
                                        if (!userId.equals(item.getUuid())) {
                                            chat.setMessage_Notification_count(chat.getMessage_Notification_count() + 1);
                                        }
                                    }
                                }
                            }
                            Utils.set_ChatList(App.getInstance(), list);
                        }
                        showChatBadge();
                    }
                });
    }

    private static void showChatBadge() {
        boolean unread = false;
        for (CustomData chat : Utils.get_ChatList(App.getInstance())) {
            if (chat.getMessage_Notification_count() != 0) {
                unread = true;
            }
        }
        final boolean isAlert = unread;
        new Handler(Looper.getMainLooper()).post(() -> MainHomeFragment.Notification_alert(isAlert));
    }

    /**
     * Called by ProfileFragment after the profile picture or cover changed: the Profile tab shows
     * the stored picture again.
     */
    @Override
    public void changedWallPaper() {
        Profile_size_corner.User_Profile_corner_size_10(this, Utils.getStringPref(this, Utils.profilePicture), iv_profile_tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TrendingActivity's "view all" stores an Explore section and closes; it opens here.
        if (!Utils.getStringPref(this, Utils.Explores_Flag).equals("")) {
            displayView(1);
        }
        setChatData();
    }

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

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        // Leaving the signed-in app reports the user as away (ExitEventService.onDestroy).
        stopService(new Intent(this, ExitEventService.class));
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.mainLayout), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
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
}
