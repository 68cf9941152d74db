/*
 * Shows the signed-in user's chat list and a horizontal row of followed users' online statuses. On
 * resume it either shows the list stored through Utils.get_ChatList or, when none is stored, pulls
 * the user's PubNub channel memberships page by page. For each membership it reads the channel
 * metadata and then the newest message, stores or replaces a CustomData entry, and restarts a
 * short debounce timer. When the timer finishes and every page has been requested, the adapter is
 * reloaded, profile details for direct-chat partners are fetched over REST, and setLayout switches
 * between the list and the empty view. Most of this state is static (the activity, adapter, views,
 * paging cursor and collected partner ids) so the static PubNub callbacks can share it. Online
 * statuses come through socket listeners set in followersList and are requested one page at a time
 * by onGetConnectionStatusList.
 */
package fm.breakout.app.chatmodule;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNPage;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNDeleteMessagesResult;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.objects_api.channel.PNGetChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNGetMembershipsResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNRemoveMembershipResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;

import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.group_chat.GroupChatActivity;
import fm.breakout.app.chatmodule.new_memmber_chat.ChatConversationListActivity;
import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.chatmodule.one_to_one_chat.OnlineUserListAdapter;
import fm.breakout.app.dialogs.ChatMuteDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.FollowIO;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as three listeners: ConnectivityReceiver reports network changes to it, the header buttons
 * send view clicks to it, and ChatBlogAdapter sends row taps and long presses to it through
 * ChatClick.
 */
public class Chat_Activity extends AppCompatActivity implements ConnectivityReceiverListener, View.OnClickListener, ChatClick {

    String PROFILE_URL = "";
    RecyclerView rv_chat_list, rv_online_user_list;
    /**
     * Static so that MyAsync_ChatList, a static nested class, can reach it; onCreate sets it
     * before any loading starts.
     */
    static CallApi apiService;
    /**
     * The views held in static fields point at the most recently created instance, so the static
     * PubNub callbacks and the timer can update them without an instance.
     */
    static SwipeRefreshLayout swipeRefresh;
    ImageView iv_back, ivClose;
    static ChatBlogAdapter chatBlogAdapter;
    static LinearLayout ll_list;
    EditText search_chat_list;
    LinearLayout lay_mainHeader, lay_searchHeader;
    /**
     * Set by the userStatusList socket listener and by onGetConnectionStatusList.
     */
    private boolean isLoading, isLastPage;
    TextView tvNoChats;
    TextView no_user;
    LinearLayoutManager layoutManager;
    CoordinatorLayout mainLayout;
    Snackbar snackbar;
    /**
     * Used to recognise the answer from a chat screen in onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 1;
    /**
     * One field shared by every metadata callback; each response overwrites it and then reads it
     * back within the same callback.
     */
    static String CHAT_NAME = "";
    private long mLastClickTime = 0;
    /**
     * Static handle set in onCreate; the static helpers use it as their Context and for
     * runOnUiThread, and setLayout does nothing while it is null.
     */
    static Chat_Activity activity;
    /**
     * Running count of memberships received across pages; reset to 0 before a full reload.
     */
    static int Position;
    /**
     * Paging cursor: null makes getMemberShip ask for the first page, otherwise it continues from
     * this page; Member_DATA sets it.
     */
    static PNPage NextPage;
    static int PAGE_SIZE = 100;
    /**
     * Holds the size of the latest membership page rather than a running total; it drops by one
     * when a channel is discarded, and a value of 0 with an empty first page shows the empty view.
     */
    public static int TotalNumberOfChannel;
    /**
     * Raised when a last-message response arrives and reset to 0 once its entry is stored; the
     * timer restarts instead of paging while it is non-zero.
     */
    public static int TotalAddOfChannel;
    static RelativeLayout ll_No_chat_Image, ll_Chat;
    LinearLayout btnStart, lay_addChat;
    static ShimmerFrameLayout shimmerLayout;

    /**
     * Comma-separated ids of direct-chat partners, such as "u2,u5", sent to otheruserstatus; it is
     * cleared when that request succeeds with status 1 or fails.
     */
    static String SingleMemberID = "";
    ChatMuteDialog chatMute_Dialog;
    List<FollowIO.UserData> followIOList = new ArrayList<>();
    OnlineUserListAdapter onlineUserListAdapter;
    String getUserID, token;
    /**
     * A status page holding fewer users than this marks the last page.
     */
    int Item_SIZE = 20;
    /**
     * Page number for the next status request; onResume resets it to 1 and each non-empty page
     * raises it.
     */
    int userStatusPage = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chated);
        getSupportActionBar().hide();
        activity = this;
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        apiService = ApiClient.getClient().create(CallApi.class);

        // The receiver reports changes to onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // The user id and token are kept for onGetConnectionStatusList, which sends them on the
        // socket.
        getUserID = Utils.getStringPref(Chat_Activity.this, Utils.userId);
        token = Utils.getStringPref(Chat_Activity.this, Utils.access_token);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        swipeRefresh.setEnabled(true);
        initUI();

    }

    /**
     * Resets the channel count and shows the shimmer placeholder with the list hidden; setLayout
     * or a failed membership call swaps them later. It then wires the buttons and builds the
     * online row and the chat list.
     */
    private void initUI() {
        TotalNumberOfChannel = 0;
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        shimmerLayout.startShimmerAnimation();
        shimmerLayout.setVisibility(View.VISIBLE);
        ll_list = findViewById(R.id.ll_list);
        ll_list.setVisibility(View.GONE);
        no_user = findViewById(R.id.tv_no_result_found);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lay_addChat = findViewById(R.id.lay_addChat);
        lay_addChat.setOnClickListener(this);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        search_chat_list = findViewById(R.id.search_chatedlist);
        lay_mainHeader = findViewById(R.id.main_header);
        lay_searchHeader = findViewById(R.id.search_header);
        lay_searchHeader.setVisibility(View.GONE);
        ll_No_chat_Image = findViewById(R.id.ll_No_Chat_Image);
        ll_Chat = findViewById(R.id.ll_Chat);
        btnStart = findViewById(R.id.btnStartco);
        btnStart.setOnClickListener(this);
        // Calling this first registers the socket listeners before onResume sends the first status
        // request.
        Top_Online_user_List();
        User_Chat_list();
    }


    /**
     * Sets up the chat list, its swipe actions and pull-to-refresh.
     */
    private void User_Chat_list() {
        rv_chat_list = (RecyclerView) findViewById(R.id.rv_chat_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_chat_list.setLayoutManager(layoutManager);
        // Starts empty; getAdd fills it from the stored list.
        chatBlogAdapter = new ChatBlogAdapter(this, new ArrayList<>(), this);
        rv_chat_list.setAdapter(chatBlogAdapter);
        listSwipe();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utils.getStringPref(Chat_Activity.this, "isChatCompleteLoad");
                // App.ChatRefresh selects a full reload: the count and cursor are reset so paging
                // restarts at the first page, and the flag is cleared so the next pull only
                // redisplays the stored list.
                if (App.ChatRefresh) {
                    Position = 0;
                    NextPage = null;
                    getMemberShip();
                    App.ChatRefresh = false;
                } else {
                    Already_ChatList();
                }

            }
        });

    }

    /**
     * Shows the locally stored chat list and collects the other members' ids to load their profiles.
     */
    private void Already_ChatList() {
        // Drawn at once from storage without any network request.
        List<CustomData> finalChatList = Utils.get_ChatList(this);

        chatBlogAdapter.getAdd(finalChatList);
        for (int i = 0; i < finalChatList.size(); i++) {
            // Only entries whose cid contains the user's id as a substring are scanned. The cid is
            // split on underscores and every part other than the user's own id is appended. For
            // cid "u1_u2" and user "u1", SingleMemberID gains "u2", or ",u2" when it already holds
            // ids.
            if (finalChatList.get(i).getCid().contains(Utils.getStringPref(getApplicationContext(), Utils.userId))) {
                for (String cid : finalChatList.get(i).getCid().split("_")) {
                    if (!Utils.getStringPref(getApplicationContext(), Utils.userId).equals(cid)) {
                        if (!SingleMemberID.equals("")) {
                            SingleMemberID = SingleMemberID + "," + cid;
                        } else {
                            SingleMemberID = String.valueOf(cid);
                        }
                    }
                }
            }
        }

        runOnUiThread(() -> {
            // Does nothing when no partner id was collected.
            Chat_Activity.Get_User_Badge();
        });
        // Stops the refresh indicator and shimmer and shows either the list or the empty image.
        setLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline only the snackbar is shown and nothing loads.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            App.RemoveNotification(activity, true);
            // Restarts online-status paging from page 1 with an empty list; the answers arrive on
            // the userStatusList listener.
            userStatusPage = 1;
            followIOList.clear();
            onGetConnectionStatusList(userStatusPage);
            // With a stored list, the first open flagged by App.app_last_time_open_chat fetches
            // memberships once and clears the flag; otherwise a time saved by onStop calls
            // DashboardActivity.setChatData. In both cases the stored list is shown straight away.
            // With no stored list, memberships are fetched and the shimmer stays until answers
            // come.
            if (Utils.IsNotNull(Utils.get_ChatList(this)) && Utils.get_ChatList(this).size() != 0) {
                if (App.app_last_time_open_chat) {
                    App.app_last_time_open_chat = false;
                    getMemberShip();
                } else {
                    if (!Utils.getStringPref(activity, Utils.app_last_time).equals("")) {
                        DashboardActivity.setChatData();
                    }
                }
                Already_ChatList();
            } else {
                getMemberShip();
            }
        } else {
            create_snack_bar();
            snackbar.show();

        }
    }


    /**
     * Get all channel list which user have joined.
     */
    public static void getMemberShip() {
        // Both branches ask for custom data and the total count, use the stored user id as uuid
        // and limit each page to PAGE_SIZE; only the second passes NextPage.
        if (NextPage == null) {
            App.getInstance();
            App.pubNub = App.getPubNub(activity);
            App.pubNub.getMemberships()
                    .includeCustom(true)
                    .includeTotalCount(true).uuid(Utils.getStringPref(activity, Utils.userId))
                    .limit(PAGE_SIZE)
                    .async(new PNCallback<PNGetMembershipsResult>() {
                        @Override
                        public void onResponse(PNGetMembershipsResult result, PNStatus status) {
                            if (!status.isError()) {
                                // An empty first page with no channel counted shows the empty
                                // image and stores an empty list.
                                if (result.getData().size() > 0) {
                                    Member_DATA(result);
                                } else {
                                    swipeRefresh.setRefreshing(false);
                                    if (TotalNumberOfChannel == 0) {
                                        ll_No_chat_Image.setVisibility(View.VISIBLE);
                                        ll_Chat.setVisibility(View.GONE);
                                        Utils.set_ChatList(activity, new ArrayList<>());
                                    }
                                }
                            } else {
                                // On error the placeholder is replaced by the list container so
                                // the screen does not stay on the shimmer.
                                swipeRefresh.setRefreshing(false);
                                ll_list.setVisibility(View.VISIBLE);
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                            }

                        }
                    });
        } else {

            App.getInstance();
            App.pubNub = App.getPubNub(activity);
            App.pubNub.getMemberships()
                    .includeCustom(true)
                    .includeTotalCount(true)
                    .page(NextPage).uuid(Utils.getStringPref(activity, Utils.userId)).limit(PAGE_SIZE)
                    .async(new PNCallback<PNGetMembershipsResult>() {
                        @Override
                        public void onResponse(PNGetMembershipsResult result, PNStatus status) {
                            if (!status.isError()) {
                                if (result.getData().size() > 0) {
                                    Member_DATA(result);
                                } else {
                                    // An empty later page only stops the refresh indicator.
                                    swipeRefresh.setRefreshing(false);
                                }
                            } else {

                                // The views are changed on the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefresh.setRefreshing(false);
                                        ll_list.setVisibility(View.VISIBLE);
                                        shimmerLayout.stopShimmerAnimation();
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                });

                            }
                        }
                    });
        }
    }

    /**
     * Handles one membership page. It shows the chat container, starts a metadata lookup and an
     * FCM push registration for each channel on the page, then records paging progress for the
     * timer.
     */
    private static void Member_DATA(PNGetMembershipsResult result) {
        ll_No_chat_Image.setVisibility(View.GONE);
        ll_Chat.setVisibility(View.VISIBLE);
        // This replaces the count with the size of this page rather than adding to it.
        TotalNumberOfChannel = result.getData().size();
        for (PNMembership pnMembership : result.getData()) {
            getChannelMetadata(pnMembership.getChannel().getId(), activity);

            // Registers push for one channel at a time, using a single-element list.
            EnableNotification(Collections.singletonList(pnMembership.getChannel().getId()), Utils.getFcmToken(activity));

        }

        // Position counts the memberships seen across all pages and is compared with the server's
        // total. For example, with 250 memberships and PAGE_SIZE 100, it is 100 and then 200,
        // which keeps the flag at "No" and stores the next page. At 250 the flag becomes "Yes".
        // A null getNext() means no page is left, so the flag becomes "Yes" too.
        if (result.getNext() != null) {
            Position += result.getData().size();
            if (Position < result.getTotalCount()) {
                Utils.setStringPref(activity, "isChatCompleteLoad", "No");
                // The timer reads this cursor again only when it finishes with the flag still "No"
                // and no entry in progress, so the next page waits until the current page's
                // entries have settled.
                NextPage = result.nextPage();
            } else {
                Utils.setStringPref(activity, "isChatCompleteLoad", "Yes");
            }
        } else {
            Utils.setStringPref(activity, "isChatCompleteLoad", "Yes");
        }


    }

    /**
     * Fetches the single newest message of one channel, turns it into a MessagePojo and stores or
     * replaces the channel's CustomData entry. PROFILE_ID carries the channel's metadata
     * description, "direct" for one-to-one chats, and USERID is the partner id for direct chats;
     * both callers pass an empty IMG_URL.
     */
    private static void fetchMessageLast(String CHANNEL_ID, String PROFILE_ID, String ChannelName, String USERID, String IMG_URL, Context context) {
        App.getInstance();
        App.pubNub = App.getPubNub(activity);
        App.pubNub.fetchMessages()
                .includeMessageActions(false)
                .maximumPerChannel(1)
                .channels(Arrays.asList(CHANNEL_ID))
                .async(new PNCallback<PNFetchMessagesResult>() {
                    @Override
                    public void onResponse(PNFetchMessagesResult result, PNStatus status) {
                        if (!status.isError()) {
                            // A response with no channels stores nothing and only refreshes the
                            // layout.
                            if (Objects.requireNonNull(result).getChannels().size() > 0) {
                                TotalAddOfChannel += 1;
                                // The list is read when each response arrives, so entries stored
                                // by other responses in the meantime are kept.
                                List<CustomData> list = Utils.get_ChatList(context);
                                List<PNFetchMessageItem> messageLit;
                                long Last_Message_Time = 0L;
                                List<MessagePojo> messagePojoList = new ArrayList<>();

                                messageLit = result.getChannels().get(CHANNEL_ID);
                                for (PNFetchMessageItem item : messageLit
                                ) {
                                    // Gson maps the message JSON; a file attachment makes it
                                    // "image" and copies the file's name and id, and anything else
                                    // is "text".
                                    MessagePojo messagePojo = new Gson().fromJson(item.getMessage(), MessagePojo.class);
                                    if (messagePojo.getFile() != null) {
                                        messagePojo.setType("image");
                                        messagePojo.setFileName(messagePojo.getFile().getName());
                                        messagePojo.setFileID(messagePojo.getFile().getId());
                                    } else {
                                        messagePojo.setType("text");
                                    }
                                    // For each action type and value the value is stored, and each
                                    // pass overwrites the time and uuid, so the last action listed
                                    // wins. An empty action map resets the three fields, while a
                                    // null map leaves them as parsed.
                                    if (Utils.IsNotNull(item.getActions())) {
                                        HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actionsList = item.getActions();
                                        if (actionsList.size() > 0) {
                                            for (String actionKey : actionsList.keySet()) {
                                                HashMap<String, List<PNFetchMessageItem.Action>> actionValue = actionsList.get(actionKey);
                                                for (String str : actionValue.keySet()) {
                                                    messagePojo.setActionValue(str);
                                                    for (PNFetchMessageItem.Action action : actionValue.get(str)) {
                                                        // The action timetoken arrives as a string and is
                                                        // parsed to a long; a non-numeric value throws out
                                                        // of the callback.
                                                        messagePojo.setMessageActionTime(Long.parseLong(action.getActionTimetoken()));
                                                        messagePojo.setMessageActionUID(action.getUuid());
                                                    }
                                                }
                                            }
                                        } else {
                                            messagePojo.setActionValue("");
                                            messagePojo.setMessageActionTime(0L);
                                            messagePojo.setMessageActionUID("");
                                        }
                                    }


                                    messagePojo.setUuid(item.getUuid());
                                    messagePojo.setTimetoken(item.getTimetoken());
                                    // Ends as the timetoken of the last item; with one message per
                                    // channel this is that message's timetoken.
                                    Last_Message_Time = item.getTimetoken();
                                    messagePojo.setReceiver(ChannelName);
                                    messagePojo.setChannelID(CHANNEL_ID);
                                    if (PROFILE_ID.equals("direct")) {
                                        // In a direct channel, messages from anyone outside the channel pair are deleted
                                        if (CHANNEL_ID.contains(messagePojo.getUuid())) {
                                            messagePojoList.add(messagePojo);
                                        } else {
                                            long timeToken = messagePojo.getTimetoken();
                                            // Deletes a one-unit range ending at the message's own
                                            // timetoken; for a timetoken of 17000 the range is
                                            // 16999 to 17000.
                                            deleteMessage(messagePojo.getTimetoken() - 1, timeToken, CHANNEL_ID, messagePojo.getTimetoken());
                                        }

                                    } else {
                                        messagePojoList.add(messagePojo);
                                    }
                                }
                                try {
                                    // When no message was kept the channel has nothing to show, so
                                    // it is uncounted and its membership is removed.
                                    if (messagePojoList.size() != 0) {
                                        CustomData chatList;
                                        if (PROFILE_ID.equals("direct")) {
                                            // Direct entries keep the partner id as uid, while
                                            // group entries store the literal "PROFILEURL" as
                                            // profile URL and an empty uid.
                                            chatList = new CustomData(CHANNEL_ID, ChannelName, IMG_URL, PROFILE_ID, USERID, "", "", messagePojoList);
                                        } else {

                                            chatList = new CustomData(CHANNEL_ID, ChannelName, "PROFILEURL", PROFILE_ID, "", "", "", messagePojoList);
                                        }
                                        chatList.setMessage_Last_Time(Last_Message_Time);
                                        // An existing entry with the same cid is replaced, but its
                                        // unread count is carried over so a reload does not reset
                                        // it; a new cid is appended.
                                        int position = contains(list, chatList.getCid());
                                        if (position == -1) {
                                            list.add(chatList);
                                        } else {
                                            chatList.setMessage_Notification_count(list.get(position).getMessage_Notification_count());
                                            list.set(position, chatList);
                                        }
                                        Utils.set_ChatList(context, list);
                                        // Each stored entry restarts the debounce timer, so the
                                        // list is redrawn once, after the last entry of a burst.
                                        yourOperation();
                                        TotalAddOfChannel = 0;
                                    } else {
                                        TotalNumberOfChannel--;
                                        removeChannelData(CHANNEL_ID);
                                    }

                                } catch (Exception e) {
                                    // Any failure while building or storing is printed and this
                                    // channel is skipped.
                                    e.printStackTrace();
                                }


                            } else {
                                setLayout();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the messages of CHANNEL_ID between start and timeToken; the answer is not inspected.
     */
    private static void deleteMessage(long start, long timeToken, String CHANNEL_ID, Long timetoken) {
        App.getInstance();
        App.pubNub = App.getPubNub(activity);
        App.pubNub.deleteMessages().channels(Arrays.asList(CHANNEL_ID)).start(start).end(timeToken).async(new PNCallback<PNDeleteMessagesResult>() {

            @Override
            public void onResponse(PNDeleteMessagesResult result, PNStatus status) {
            }
        });
    }

    /**
     * True from yourOperation until onFinish runs.
     */
    public static boolean isCounterRunning = false;

    /**
     * Starts the timer, cancelling a running one first, so each call pushes the finish 500 ms
     * further out. For three entries stored 200 ms apart, onFinish runs once, 500 ms after the
     * third.
     */
    private static void yourOperation() {
        if (!isCounterRunning) {
            isCounterRunning = true;

        } else {
            mCountDownTimer.cancel();
        }
        mCountDownTimer.start();
    }

    // Debounces list updates while channel data is still arriving
    static CountDownTimer mCountDownTimer = new CountDownTimer(500, 2000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isCounterRunning = false;
            // "Yes" means the last membership page has been handled. The adapter is reloaded here
            // only when no partner ids are waiting, because MyAsync_ChatList reloads it after
            // adding profiles; badges and layout follow.
            String Page = Utils.getStringPref(activity, "isChatCompleteLoad");
            if (!Page.equals("") && !Page.equals("No")) {
                mCountDownTimer.cancel();
                if (SingleMemberID.equals("")) {
                    chatBlogAdapter.getAdd(Utils.get_ChatList(activity));
                }

                Get_User_Badge();
                setLayout();
            } else {
                // Still loading, including an unset flag: with no entry in progress the next
                // membership page is requested if a cursor exists, otherwise the timer waits
                // another 500 ms.
                if (TotalAddOfChannel == 0) {
                    mCountDownTimer.cancel();
                    if (NextPage != null) {
                        getMemberShip();
                    }
                } else {
                    mCountDownTimer.start();
                }
            }
        }
    };

    /**
     * Linear search by cid that returns the first matching index or -1; callers check for -1
     * before using the result.
     */
    static int contains(List<CustomData> all, final String ChannelName) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getCid().equals(ChannelName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search by uid; when two entries share a uid, only the first is found.
     */
    static int contains_User_ID(List<CustomData> all, final String USERID) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getUid().equals(USERID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first online-list user with this id, or -1.
     */
    int contains_User_Online(List<FollowIO.UserData> all, final String USERID) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getUserId().equals(USERID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads a channel's name and description and routes the channel. Direct channels whose id
     * contains the user's id add each partner id to SingleMemberID and fetch the last message;
     * direct channels without the user's id, and channels with no name or a blank id, are removed
     * from the memberships. Any other description is fetched as a group chat, and a null
     * description does nothing.
     */
    private static void getChannelMetadata(String channel_ID, Context context) {
        App.getInstance();
        App.pubNub = App.getPubNub(activity);
        App.pubNub.getChannelMetadata().channel(channel_ID)
                .includeCustom(true).async(new PNCallback<PNGetChannelMetadataResult>() {
            @Override
            public void onResponse(PNGetChannelMetadataResult result, PNStatus status) {
                if (!status.isError()) {
                    CHAT_NAME = result.getData().getName();


                    if (CHAT_NAME != null && !channel_ID.equals(" ") && !channel_ID.equals("")) {
                        if (Utils.IsNotNull(result.getData().getDescription())) {
                            if (result.getData().getDescription().equals("direct")) {
                                if (channel_ID.contains(Utils.getStringPref(context, Utils.userId))) {
                                    // For channel "u1_u2" and user "u1" the loop calls
                                    // fetchMessageLast once, with USERID "u2".
                                    for (String id : channel_ID.split("_")) {
                                        if (!Utils.getStringPref(context, Utils.userId).equals(id)) {
                                            if (!SingleMemberID.equals("")) {
                                                SingleMemberID = SingleMemberID + "," + id;
                                            } else {
                                                SingleMemberID = String.valueOf(id);
                                            }
                                            fetchMessageLast(channel_ID, result.getData().getDescription(), CHAT_NAME, id, "", context);
                                        }
                                    }
                                } else {
                                    removeChannelData(channel_ID);
                                }
                            } else {
                                fetchMessageLast(channel_ID, result.getData().getDescription(), result.getData().getName(), "", "", context);
                            }

                        }
                    } else {
                        removeChannelData(channel_ID);
                        // The count drops only on this branch; a direct channel removed above
                        // leaves it unchanged.
                        TotalNumberOfChannel -= 1;
                    }
                } else {
                    Utils.get_ChatList(activity);
                    // On a metadata error the layout is rebuilt from the stored list on the main
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            setLayout();
                        }
                    });
                }
            }
        });
    }

    /**
     * Matches the screen to the stored list. It stops the refresh indicator and shimmer if they
     * are showing, then shows the list when the stored list has entries and the empty image when
     * it has none.
     */
    public static void setLayout() {

        if (Utils.IsNotNull(activity)) {
            List<CustomData> list = Utils.get_ChatList(activity.getApplication());
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (shimmerLayout.getVisibility() == View.VISIBLE) {
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
            if (list.size() != 0) {
                ll_No_chat_Image.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);
                ll_Chat.setVisibility(View.VISIBLE);

            } else {
                ll_No_chat_Image.setVisibility(View.VISIBLE);
                ll_Chat.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public void onClick(int position) {
        if (Utils.isInternetAvailable(activity.getApplicationContext())) {
            try {
                List<CustomData> chatList = Utils.get_ChatList(activity);
                Intent intent;
                if (chatList.get(position).getcType().equals("direct")) {
                    intent = new Intent(getApplicationContext(), ChatProfileActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), GroupChatActivity.class);
                }
                intent.putExtra("ChannelName", chatList.get(position).getCid());
                intent.putExtra("uid", chatList.get(position).getUid());
                intent.putExtra("CHATUNAME", chatList.get(position).getName());
                intent.putExtra("ANOTHER_PROFILE", chatList.get(position).getProfileUrl());
                // The answer returns to onActivityResult under MY_REQUEST_CODE.
                startActivityForResult(intent, MY_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLongClick(int position) {
        List<CustomData> chatList = Utils.get_ChatList(activity);
        if (!chatList.get(position).getName().equals(Utils.getStringPref(this, Utils.event_name))) {
            if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                if (!isFinishing()) {
                    try {
                        chatMute_Dialog = new ChatMuteDialog(position, chatList.get(position).getName());
                        chatMute_Dialog.set_mute_status(chatList.get(position).getNotificationStatus());
                        chatMute_Dialog.show(getSupportFragmentManager(), "Ask");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utils.getInternetMessage(activity.getApplicationContext());
            }
        } else {
            Toast.makeText(this, "You can not UnMute Notification, This live room is running.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Static so that static code can start it. doInBackground only enqueues a Retrofit call for
     * the ids in SingleMemberID and returns at once, so the result is handled in the Retrofit
     * callback rather than in onPostExecute.
     */
    public static class MyAsync_ChatList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String Token = Utils.getStringPref(activity, Utils.access_token);
            apiService.otheruserstatus(ApiClient.API_ENV, Token, SingleMemberID).enqueue(new Callback<GetUsers>() {
                @Override
                public void onResponse(Call<GetUsers> call, Response<GetUsers> response) {
                    if (response.isSuccessful()) {
                        // On status 1 each returned user is matched to a stored entry by uid. The
                        // entry is rebuilt with full name, profile picture, verified flag and
                        // badge, keeping cid, type, messages, last time, unread count and mute
                        // status. Users with an empty user name or no matching entry are skipped.
                        if (response.body().getStatus() == 1) {
                            List<CustomData> Set_list = Utils.get_ChatList(activity);
                            List<GetUsers.Data> data = response.body().getData();
                            for (int i = 0; i < data.size(); i++) {
                                final int id = Chat_Activity.contains_User_ID(Set_list, data.get(i).getId());

                                if (id != -1 && !data.get(i).getUserName().equals("")) {
                                    CustomData blogModel = new CustomData(Set_list.get(id).getCid(), data.get(i).getFirstName() + " " + data.get(i).getLastName(), data.get(i).getProfilePicture(), Set_list.get(id).getcType(), Set_list.get(id).getUid(), data.get(i).getIsverified(), data.get(i).getBadgeImageName(), Set_list.get(id).getMessagePojoList());
                                    blogModel.setMessage_Last_Time(Set_list.get(id).getMessage_Last_Time());
                                    blogModel.setMessage_Notification_count(Set_list.get(id).getMessage_Notification_count());
                                    blogModel.setNotificationStatus(Set_list.get(id).getNotificationStatus());
                                    Set_list.set(id, blogModel);
                                }
                            }
                            Utils.set_ChatList(activity, Set_list);
                            chatBlogAdapter.getAdd(Utils.get_ChatList(activity));
                            // Cleared after use so the next collection starts empty; a
                            // non-successful answer or a status other than 1 leaves it as it is.
                            SingleMemberID = "";
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetUsers> call, Throwable t) {
                    SingleMemberID = "";
                }
            });
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Starts a profile lookup only when partner ids have been collected.
     */
    private static void Get_User_Badge() {
        if (!SingleMemberID.equals("")) {
            new MyAsync_ChatList().execute(new String[0]);
        }
    }

    /**
     * Removes the user's membership of the channel, then drops its entry from storage and the
     * adapter.
     */
    private static void removeChannelData(String CHANNEL_ID) {
        App.getInstance();
        App.pubNub = App.getPubNub(activity);
        App.pubNub.removeMemberships()
                .channelMemberships(Collections.singletonList(PNChannelMembership.channel(CHANNEL_ID)))
                .async(new PNCallback<PNRemoveMembershipResult>() {
                    @Override
                    public void onResponse(PNRemoveMembershipResult result, PNStatus status) {

                        // The list is read when the answer comes, so entries stored while the
                        // request ran are kept; the channel goes whatever the request's status.
                        List<CustomData> chatModelList = Utils.get_ChatList(activity);
                        final int position = contains(chatModelList, CHANNEL_ID);
                        if (position != -1) {
                            chatModelList.remove(position);
                        }
                        chatBlogAdapter.getAdd(chatModelList);
                        Utils.set_ChatList(activity, chatModelList);
                    }
                });

    }

    /**
     * Works like removeChannelData but acts only on a successful answer, and it also refreshes the
     * layout so hiding the last chat shows the empty image.
     */
    private static void DeleteChannelData(String CHANNEL_ID) {
        App.getInstance();
        App.pubNub = App.getPubNub(activity);
        App.pubNub.removeMemberships()
                .channelMemberships(Collections.singletonList(PNChannelMembership.channel(CHANNEL_ID)))
                .async(new PNCallback<PNRemoveMembershipResult>() {
                    @Override
                    public void onResponse(PNRemoveMembershipResult result, PNStatus status) {

                        if (!status.isError()) {
                            List<CustomData> chatModelList = Utils.get_ChatList(activity);
                            final int position = contains(chatModelList, CHANNEL_ID);
                            if (position != -1) {
                                chatModelList.remove(position);
                            }
                            chatBlogAdapter.getAdd(chatModelList);
                            Utils.set_ChatList(activity, chatModelList);
                            setLayout();
                        }

                    }
                });

    }


    /**
     * Registers two listeners on the shared App.ioSocket. userStatusList answers a page request:
     * users not already listed are appended, and each non-empty page immediately asks for the
     * next, so pages are pulled one after another until an empty page arrives. UserStatusChanged
     * updates a listed user's status in place. Both switch to the UI thread before touching the
     * adapter.
     */
    public void followersList() {
        App.ioSocket.on("userStatusList", args -> {
            try {
                JSONObject jsonObject = (JSONObject) args[0];
                FollowIO followIO = new Gson().fromJson(jsonObject.toString(), FollowIO.class);
                int status = followIO.getStatus();
                if (status == 1) {
                    isLoading = false;
                    if (followIO.getData().size() > 0) {
                        if (followIO.getData().size() > 0) {
                            for (FollowIO.UserData userData : followIO.getData()) {
                                // Duplicates are detected with List.contains, which relies on
                                // UserData.equals.
                                if (!followIOList.contains(userData)) {
                                    followIOList.add(userData);
                                }

                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Pages chain here; an empty page skips this block, and
                                        // that ends the requests.
                                        userStatusPage++;
                                        onGetConnectionStatusList(userStatusPage);
                                        onlineUserListAdapter.add_Data(followIOList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // A page with fewer users than Item_SIZE, for example 12 of 20, marks
                            // the last page.
                            isLastPage = followIO.getData().size() < Item_SIZE;

                        } else {
                            isLastPage = true;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Resets the loading flag when a page cannot be parsed.
                    isLoading = false;

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

        });

        App.ioSocket.on("UserStatusChanged", args -> {
            try {
                JSONObject jsonObject = (JSONObject) args[0];
                String uid = jsonObject.getString("userId");
                String status = jsonObject.getString("status");
                // Users not in the list are ignored.
                int positoon = user_connection(followIOList, uid);
                if (positoon != -1) {
                    FollowIO.UserData userData = followIOList.get(positoon);
                    userData.setStatus(status);
                    int pos = followIOList.indexOf(userData);
                    followIOList.set(pos, userData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onlineUserListAdapter.add_Data(followIOList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Returns the index of the first user with this id, or -1.
     */
    private int user_connection(List<FollowIO.UserData> all, final String USERID) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getUserId().equals(USERID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Emits a page request carrying the user id, token and page number; the answer comes on
     * userStatusList. A JSON error is printed and nothing is sent.
     */
    public void onGetConnectionStatusList(int page) {
        try {
            isLoading = true;
            JSONObject object = new JSONObject();
            object.put("userId", getUserID);
            object.put("token", token);
            object.put("page", page);
            App.ioSocket.emit("onGetConnectionStatusList", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Scroll_to_TOP() {
        rv_chat_list.smoothScrollToPosition(0);
    }

    /**
     * Replaces the entry at position with a copy that carries the new notification status and
     * every other field of the stored entry, then updates the adapter and storage. A position
     * outside the list throws.
     */
    public void setMuteStatus(Integer position, Boolean NotificationStatus) {
        List<CustomData> chatList = Utils.get_ChatList(activity);
        CustomData blogModel = new CustomData();
        blogModel.setNotificationStatus(NotificationStatus);
        blogModel.setMessage_Notification_count(chatList.get(position).getMessage_Notification_count());
        blogModel.setMessage_Last_Time(chatList.get(position).getMessage_Last_Time());
        blogModel.setMessagePojoList(chatList.get(position).getMessagePojoList());
        blogModel.setCid(chatList.get(position).getCid());
        blogModel.setBadgeImageName(chatList.get(position).getBadgeImageName());
        blogModel.setcType(chatList.get(position).getcType());
        blogModel.setIsverified(chatList.get(position).getIsverified());
        blogModel.setName(chatList.get(position).getName());
        blogModel.setProfileUrl(chatList.get(position).getProfileUrl());
        blogModel.setUid(chatList.get(position).getUid());
        chatList.set(position, blogModel);
        chatBlogAdapter.getAdd(chatList);
        Utils.set_ChatList(activity, chatList);

    }

    @Override
    public void onClick(View view) {
        // lay_addChat opens the new-conversation screen and keeps this one, btnStartco opens it
        // and finishes this one, and ivClose hides the search header; both openings are skipped
        // when offline.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.lay_addChat:
                if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), ChatConversationListActivity.class));
                }
                break;
            case R.id.btnStartco:
                if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), ChatConversationListActivity.class));
                    finish();
                }
                break;
            case R.id.ivClose:
                lay_searchHeader.clearAnimation();
                lay_searchHeader.setVisibility(View.GONE);
                lay_mainHeader.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Registers the FCM token for push on the given channels, posted to the UI thread; the answer
     * is not checked.
     */
    private static void EnableNotification(List<String> list, String FCM_KEY_TOKEN) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                App.getInstance();
                App.pubNub = App.getPubNub(activity);
                App.pubNub.addPushNotificationsOnChannels().
                        pushType(PNPushType.FCM).
                        channels(list).
                        deviceId(FCM_KEY_TOKEN).
                        async(new PNCallback<PNPushAddChannelResult>() {
                            @Override
                            public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                            }
                        });
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the current hour token; onResume uses a non-empty value to call
        // DashboardActivity.setChatData.
        Utils.setStringPref(getApplicationContext(), Utils.app_last_time, String.valueOf(Utils.getCurrentHourToken()));
    }

    /**
     * The row's adapter is built on followIOList itself and later receives the same list through
     * add_Data as it grows.
     */
    private void Top_Online_user_List() {
        rv_online_user_list = (RecyclerView) findViewById(R.id.rv_online_user_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_online_user_list.setLayoutManager(linearLayoutManager);
        rv_online_user_list.setHasFixedSize(true);
        onlineUserListAdapter = new OnlineUserListAdapter(this, followIOList);
        rv_online_user_list.setAdapter(onlineUserListAdapter);
        try {
            // Registers the socket listeners, which must exist before onResume sends the first
            // status request.
            Chat_Activity.this.followersList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public hook that redraws the chat list from storage and refreshes the layout on the UI
     * thread; it does nothing before an activity exists.
     */
    public static void Update_list() {
        try {
            if (Utils.IsNotNull(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatBlogAdapter.getAdd(Utils.get_ChatList(activity));
                        setLayout();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the list visible and redraws it from storage without going through setLayout, so the
     * shimmer and refresh indicator are left unchanged.
     */
    public static void First_User_Add() {
        if (Utils.IsNotNull(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_list.setVisibility(View.VISIBLE);
                    ll_Chat.setVisibility(View.VISIBLE);
                    ll_No_chat_Image.setVisibility(View.GONE);
                    chatBlogAdapter.getAdd(Utils.get_ChatList(activity));
                }
            });
        }
    }

    /**
     * Removes every push notification channel registered for the given device token.
     *
     * @param deviceId FCM device token
     */
    public static void removePushNotificationsOnChannels(String deviceId) {
        // Does nothing without an existing client or a token; the answer is not checked.
        if (App.pubNub != null && deviceId != null) {
            App.getInstance();
            App.pubNub = App.getPubNub(activity);
            App.pubNub.removeAllPushNotificationsFromDeviceWithPushToken()
                    .pushType(PNPushType.FCM)
                    .deviceId(deviceId)
                    .async(new PNCallback<PNPushRemoveAllChannelsResult>() {
                        @Override
                        public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a chat screen returns OK, a "theChannel" value missing from the stored list
        // triggers a membership reload. A null extra matches no cid, and a failed lookup counts as
        // missing, so both reload too.
        if (resultCode == RESULT_OK) {
            List<CustomData> list = Utils.get_ChatList(activity);
            if (requestCode == MY_REQUEST_CODE) {
                if (data != null) {
                    boolean existing_user;
                    String theChannel = data.getStringExtra("theChannel");
                    try {
                        existing_user = list.stream().anyMatch(chats -> chats.getCid().equals(theChannel));

                    } catch (Exception e) {
                        existing_user = false;
                    }
                    if (!existing_user) {
                        getMemberShip();

                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the saved time before finishing the screen.
        Utils.setStringPref(activity, Utils.app_last_time, "");
        finish();
    }

    private void registerNetworkBroadcastForNougat() {
        // Registers at runtime for CONNECTIVITY_ACTION broadcasts.
        registerReceiver(mNetworkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // An IllegalArgumentException, thrown when the receiver is not registered, is printed.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        // The online list's listeners on the shared socket go with the screen that added them.
        if (App.ioSocket != null) {
            App.ioSocket.off("userStatusList");
            App.ioSocket.off("UserStatusChanged");
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The snackbar is null until first created, so both branches check it first.
        if (!isConnected) {
            create_snack_bar();
            if (Utils.IsNotNull(snackbar))
                snackbar.show();
        } else {
            if (Utils.IsNotNull(snackbar))
                snackbar.dismiss();
        }
    }

    /**
     * Builds a new indefinite snackbar on each call. "Try again" dismisses it when online, and
     * otherwise builds and shows a fresh one.
     */
    private void create_snack_bar() {
        snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(Chat_Activity.this.getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    create_snack_bar();
                    snackbar.show();

                }

            }
        });

    }

    /**
     * Attaches a SwipeHelper that reveals one "Hide" button under each chat row.
     */
    private void listSwipe() {
        new SwipeHelper(getApplicationContext()) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton("Hide",
                        getResources().getDrawable(R.drawable.ic_hide_chat),
                        Color.parseColor("#C4C4CA"), new UnderlayButtonClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // Taps within 1000 ms of the previous one are ignored; a second tap after
                        // 600 ms does nothing.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            Dialog dialog = new Dialog(Chat_Activity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The dialog is not cancelable, so only its two buttons close it.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog_comman_aleart);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView tvTitle, tvAlertMessage;
                            TextView tvCancel, tvOk;

                            tvTitle = dialog.findViewById(R.id.tv_title);
                            tvAlertMessage = dialog.findViewById(R.id.tv_message);

                            tvTitle.setText("Hide Conversation?");
                            tvAlertMessage.setText("Are you want to Hide this conversation?");

                            tvCancel = dialog.findViewById(R.id.tv_cancel);
                            tvOk = dialog.findViewById(R.id.tv_ok);
                            tvOk.setText("Hide");
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.get_ChatList(activity);
                                    try {
                                        // pos indexes the stored list as read when the user
                                        // confirms. DeleteChannelData removes the membership and
                                        // the entry only if PubNub confirms, and a bad index is
                                        // caught and printed.
                                        DeleteChannelData(Utils.get_ChatList(activity).get(pos).getCid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        }.attachToRecyclerView(rv_chat_list);
    }
}
