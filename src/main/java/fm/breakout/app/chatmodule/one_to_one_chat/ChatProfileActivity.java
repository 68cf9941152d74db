/*
 * Runs one direct chat between the signed-in user and one other user, using PubNub for messages,
 * files, reactions, typing signals and presence, and a REST call for the other user's profile.
 * onCreate resolves the channel and peer from the launch intent, binds the views in initUI and,
 * when online, sets memberships, subscribes through pnConfiguration and turns off push for the
 * channel. The first connected status loads history into chatMessageList. Live callbacks then
 * append, replace or remove rows in that list on the UI thread and notify OneToOneMessageAdapter.
 * Most changes are written back to the stored chat list through Check_Channel_Add. Sending goes
 * through submitMessage or fileUpload, deleting through deleteMessage, and leaving the screen
 * restores push registration and tears the subscription down.
 */
package fm.breakout.app.chatmodule.one_to_one_chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.files.PNDeleteFileResult;
import com.pubnub.api.models.consumer.files.PNFileUploadResult;
import com.pubnub.api.models.consumer.history.PNDeleteMessagesResult;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.message_actions.PNRemoveMessageActionResult;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNSetMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper;
import com.udevel.widgetlab.TypingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.R;
import fm.breakout.app.RecyclerTouchListener;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.PreCachingLayoutManager;
import fm.breakout.app.chatmodule.SwipeHelper;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.filepicker.activity.DirSelectActivity;
import fm.breakout.app.filepicker.config.Configurations;
import fm.breakout.app.filepicker.model.MediaFile;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.UserDetails;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.IntStream;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatProfileActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {

    /**
     * Static, so it is shared by every instance of this screen. onCreate fills it from the
     * "ChannelName" extra or the "CHID" fallback, and it must be set before initUI because the
     * adapter is built with it. deleteMessage's callback reads it as
     * ChatProfileActivity.theChannel because the method's parameter of the same name hides it.
     */
    public static String theChannel;
    CallApi apiService;
    /**
     * Static handler that holds the typing-throttle runnable posted from the text watcher;
     * onDestroy removes the last posted runnable from it.
     */
    public static Handler handler = new Handler();
    /**
     * Only the most recently posted throttle runnable is kept here, so it is the only one
     * onDestroy can cancel.
     */
    public static Runnable myRunnable;

    TextView profile_name_text;
    TextView tvBlocked;
    TextView tv_user_status;
    TextView view_profile;
    TextView user_name_id;
    TextView user_id;
    TextView tv_bio;
    TextView followers;
    TextView following;
    /**
     * Follower count parsed in getuserdetails; when the server value is not a number it keeps its
     * previous value.
     */
    int followcount = 0;
    LinearLayout followersLinear;
    LinearLayout followingLinear;
    CircleImageView userImage;
    CircleImageView iv_profile_single_user;
    LinearLayoutManager layoutManager;
    RecyclerView rv_chat_details;
    ImageButton btnDocument, btnCamera, btnGallery, btnAudio, btnLocation, btnContact;
    ImageView verifiedAcc_ImageView, verifyBadge_Image, sendIv, iv_back;
    LinearLayout ll_Current_status;
    private LinearLayout attachmentLayout;
    LinearLayout ll_chat_text;
    ImageView img_lighting, iv_notification_chat;
    RelativeLayout ll_profile_id, ll_chat_list_user;
    ImageView send_attach;
    EditText chat_area;
    FrameLayout layout_camera;
    CoordinatorLayout mainLayout;
    Activity mCtx;
    private File actualImage;

    /**
     * Id of the other participant. It comes from the "uid" extra, is replaced from the stored
     * chat-list entry after a profile load, and is used for the peer membership, the profile
     * screen, the notification id and new chat-list entries.
     */
    public static String uidValue;
    /**
     * Index of the first visible row, refreshed on each scroll event; zero triggers loading older
     * messages.
     */
    int scrollPosition;
    /**
     * One-shot timer that hides the typing indicator 900 ms after the last signal; a new Timer is
     * created for every signal.
     */
    Timer clearTimer;
    TimerTask clearTimerTask;
    TypingIndicatorView typingIndicator;

    OneToOneMessageAdapter chatOneToOneMessageAdapter;
    /**
     * Message rows ordered oldest first. history appends or replaces, loadMore_msgs inserts at
     * index 0 and live events append at the end. The same list object is handed to the adapter in
     * initUI, so changes here are followed by adapter notify calls.
     */
    List<MessagePojo> chatMessageList = new ArrayList<>();
    /**
     * Display name of the signed-in user, "first last" from preferences, sent as the sender field
     * of published payloads.
     */
    public String sender = "";
    LoadingDialog loadingDialog;

    Boolean chatlistBlank = false;
    /**
     * Profile picture URL of the other participant; history stamps it on every row it loads and
     * new chat-list entries store it.
     */
    public static String ANOTHER_PROFILE = "";
    /**
     * Signed-in user's id and picture URL from preferences, put into outgoing payloads.
     */
    String usrUUID = "", profile_URL = "";
    /**
     * Display name of the other participant, used as the receiver on incoming rows and as the name
     * of a new chat-list entry.
     */
    public String CHATName = "";
    String chatUUID = "";

    private BroadcastReceiver mNetworkReceiver;
    private SubscribeCallback subscribeCallback;
    /**
     * The client subscribeCallback was added to. App.pubNub is replaced by a new client on most
     * calls, so the listener is removed from this one.
     */
    private PubNub subscribeClient;
    /**
     * Indefinite no-internet bar. It is rebuilt by every create_snackbar call, and
     * onNetworkConnectionChanged treats its existence as a sign that an offline state was seen.
     */
    Snackbar snackbar;

    /**
     * isHidden tracks the attachment menu, is_notification mirrors the bell and is saved on back
     * press, and typing_on is true when the next keystroke may send a typing signal.
     */
    private boolean isHidden = true, is_notification = true, typing_on = true;

    private final ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    String Last_Uuid = "";
    /**
     * Shared one-second debounce for the send button and the swipe Delete button. For example, a
     * tap at 5000 ms and another at 5600 ms gives a gap of 600, which is under 1000, so the second
     * tap is ignored.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_profile);
        getSupportActionBar().hide();
        mCtx = this;

        // Retrofit service used only by getuserdetails for the other user's profile.
        apiService = ApiClient.getClient().create(CallApi.class);
        // The receiver reports connectivity changes back through onNetworkConnectionChanged; it is
        // registered here and unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        loadingDialog = new LoadingDialog(ChatProfileActivity.this);
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());

        // Three of these four extras go into static fields, so a second open chat screen would
        // overwrite the values of the first.
        theChannel = getIntent().getStringExtra("ChannelName");
        ANOTHER_PROFILE = getIntent().getStringExtra("ANOTHER_PROFILE");
        CHATName = getIntent().getStringExtra("CHATUNAME");
        uidValue = getIntent().getStringExtra("uid");

        // Fallback when "ChannelName" is missing or empty. String.valueOf of a missing "CHID"
        // yields the text "null" rather than a null reference. The toast appears whenever
        // getString("CHID") is null, which also happens when CHID was stored as a non-String
        // value.
        if (theChannel == null || theChannel.isEmpty()) {
            Bundle extra = getIntent().getExtras();
            theChannel = String.valueOf(extra.get("CHID"));
            if (extra.getString("CHID") == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        }

        // Example: first name "Ann" and last name "Lee" give "Ann Lee"; a missing part still
        // leaves the separating space.
        sender = Utils.getStringPref(ChatProfileActivity.this, Utils.firstName) + " " + Utils.getStringPref(ChatProfileActivity.this, Utils.lastName);
        profile_URL = Utils.getStringPref(ChatProfileActivity.this, Utils.profilePicture);
        usrUUID = Utils.getStringPref(ChatProfileActivity.this, Utils.userId);

        // Views must exist before anything below touches them, and the adapter created inside
        // initUI captures theChannel, so the channel has to be resolved first.
        initUI();
        // The bell stays disabled until history() answers, on either its success or its error
        // path, so it cannot be toggled before the chat state is known.
        iv_notification_chat.setEnabled(false);
        SetMemberDetails(CHATName, ANOTHER_PROFILE);
        // Resets the unread counter for this channel and syncs the bell with its stored on/off
        // flag.
        Get_Chat_MessageCount(theChannel);
        // Online start: the loading dialog is closed later by history, an incoming message or
        // file, or the profile response. Offline start: only the snackbar is shown, and the PubNub
        // setup waits for ReConnect.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            loadingDialog.showLoadingDialog();
            setMemberShipData(theChannel);
            pnConfiguration();
            removeUserNotification();
        } else {
            create_snackbar();
            if (Utils.IsNotNull(snackbar)) snackbar.show();
        }
    }

    /**
     * Shows the name and picture passed in the intent right away; initUI set the picture
     * INVISIBLE, and this call runs after it, so it ends up VISIBLE.
     */
    private void SetMemberDetails(String chatname, String otherProfileurl) {
        if (Utils.IsNotNull(chatname)) profile_name_text.setText(chatname);
        Profile_size_corner.User_Profile_corner_size_10(mCtx, otherProfileurl, iv_profile_single_user);
        iv_profile_single_user.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the stored entry for the channel, zeroes its unread count and saves, then mirrors its
     * notification flag onto the bell. With no stored entry nothing changes and the bell keeps its
     * layout image.
     */
    private void Get_Chat_MessageCount(String chid) {
        List<CustomData> CHANNEL_LIST = Utils.get_ChatList(ChatProfileActivity.this);
        int pos = getChatListPos(chid, CHANNEL_LIST);
        if (pos != -1) {
            Set_Message_count_0(pos, CHANNEL_LIST);
            try {
                if (CHANNEL_LIST.get(pos).getNotificationStatus()) {
                    is_notification = true;
                    iv_notification_chat.setSelected(true);
                    iv_notification_chat.setImageDrawable(getDrawable(R.drawable.ic_notifications__on));
                } else {
                    is_notification = false;
                    iv_notification_chat.setSelected(false);
                    iv_notification_chat.setImageDrawable(getDrawable(R.drawable.ic_notifications_off));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole chat list is written back, not just the one entry, because Utils stores it as a
     * single list.
     */
    private void Set_Message_count_0(int pos, List<CustomData> CHANNEL_LIST) {
        CHANNEL_LIST.get(pos).setMessage_Notification_count(0);
        Utils.set_ChatList(ChatProfileActivity.this, CHANNEL_LIST);
    }

    /**
     * Toggles the bell and saves the flag on the channel's stored entry. Offline, only the
     * internet message is shown and nothing changes. If the channel has no stored entry, get(-1)
     * throws and the outer catch swallows it, so the icon changes but nothing is saved.
     */
    private void setNotificationIcon(boolean stauts) {
        List<CustomData> CHANNEL_LIST = Utils.get_ChatList(ChatProfileActivity.this);
        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                try {
                    if (stauts) {
                        is_notification = true;
                        iv_notification_chat.setSelected(true);
                        iv_notification_chat.setImageDrawable(getDrawable(R.drawable.ic_notifications__on));
                    } else {
                        is_notification = false;
                        iv_notification_chat.setSelected(false);
                        iv_notification_chat.setImageDrawable(getDrawable(R.drawable.ic_notifications_off));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int pos = getChatListPos(theChannel, CHANNEL_LIST);
                CHANNEL_LIST.get(pos).setNotificationStatus(stauts);
                Utils.set_ChatList(ChatProfileActivity.this, CHANNEL_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.getInternetMessage(getApplicationContext());
        }
    }

    /**
     * Linear search by channel id that returns the first matching index, or -1 when none matches.
     */
    private int getChatListPos(String chid, List<CustomData> CHANNEL_LIST) {
        for (int i = 0; i < CHANNEL_LIST.size(); i++) {
            if (CHANNEL_LIST.get(i).getCid().equals(chid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after the profile screen, so the
        // profile, block state and stored name are refreshed each time.
        if (Utils.IsNotNull(uidValue)) getuserdetails(uidValue);
    }

    /**
     * Adds a channel membership for the signed-in user and for the other user. Both calls are
     * asynchronous with ignored results, and neither is awaited before subscribing or publishing.
     * submitMessage and ReConnect call this again.
     */
    private void setMemberShipData(String chid) {
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        App.pubNub.setMemberships()
                .channelMemberships(Arrays.asList(
                        PNChannelMembership.channel(chid)
                ))
                .uuid(Utils.getStringPref(ChatProfileActivity.this, Utils.userId))
                .async(new PNCallback<PNSetMembershipResult>() {
                    @Override
                    public void onResponse(PNSetMembershipResult result, PNStatus status) {
                    }
                });
        App.pubNub.setMemberships()
                .channelMemberships(Arrays.asList(
                        PNChannelMembership.channel(chid)
                ))
                .uuid(uidValue)
                .async(new PNCallback<PNSetMembershipResult>() {
                    @Override
                    public void onResponse(PNSetMembershipResult result, PNStatus status) {
                    }
                });
    }

    /**
     * Binds views, configures the message list, long-press, scroll, typing and click handling.
     * Fields set elsewhere, such as theChannel and chatMessageList, must already hold their
     * values.
     */
    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        layout_camera = findViewById(R.id.layout_camera);
        ll_chat_text = findViewById(R.id.ll_chat_text);

        tvBlocked = findViewById(R.id.tvBlocked);
        profile_name_text = findViewById(R.id.profile_name_text);
        tv_user_status = findViewById(R.id.tv_user_status);
        user_name_id = findViewById(R.id.user_name_id);
        user_id = findViewById(R.id.user_id);
        tv_bio = findViewById(R.id.et_bio);
        following = findViewById(R.id.following_num_tv);
        followers = findViewById(R.id.followers_num_tv);
        view_profile = findViewById(R.id.view_profile);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);
        iv_back = findViewById(R.id.iv_back);
        followingLinear = findViewById(R.id.followingLinear);
        followersLinear = findViewById(R.id.followersLinear);
        userImage = findViewById(R.id.userImage);
        iv_profile_single_user = findViewById(R.id.iv_profile_single_user);
        // Made visible here and set INVISIBLE at the end of this method; SetMemberDetails shows it
        // again after initUI returns.
        iv_profile_single_user.setVisibility(View.VISIBLE);
        ll_Current_status = findViewById(R.id.ll_Current_status);

        attachmentLayout = findViewById(R.id.menu_attachments);
        btnDocument = findViewById(R.id.menu_attachment_document);
        btnCamera = findViewById(R.id.menu_attachment_camera);
        btnGallery = findViewById(R.id.menu_attachment_gallery);
        btnAudio = findViewById(R.id.menu_attachment_audio);
        btnLocation = findViewById(R.id.menu_attachment_location);
        btnContact = findViewById(R.id.menu_attachment_contact);
        typingIndicator = findViewById(R.id.typingIndicator);
        // Hidden until the other side sends a signal, which shows it for 900 ms.
        typingIndicator.setVisibility(View.GONE);

        ll_profile_id = findViewById(R.id.ll_profile_id);
        ll_chat_list_user = findViewById(R.id.ll_chat_list_user);
        send_attach = findViewById(R.id.send_attach);
        img_lighting = findViewById(R.id.img_lighting);
        sendIv = findViewById(R.id.sendIv);
        // The send button appears only while the input holds text, as the text watcher decides.
        sendIv.setVisibility(View.GONE);
        chat_area = findViewById(R.id.chat_area);
        rv_chat_details = findViewById(R.id.rv_chat_details);
        iv_notification_chat = findViewById(R.id.iv_notification_chat);
        // The new state is the inverse of the current selection; setNotificationIcon then updates
        // the selection, icon and stored flag.
        iv_notification_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView clickedImage = (ImageView) view;
                setNotificationIcon(!clickedImage.isSelected());
            }
        });

        // Stack-from-end with normal order keeps the newest row at the bottom and short chats
        // pinned to the bottom edge.
        layoutManager = new PreCachingLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Keeps up to 1000 off-screen row views cached instead of re-binding them.
        rv_chat_details.setItemViewCacheSize(1000);
        rv_chat_details.setHasFixedSize(true);
        rv_chat_details.setItemAnimator(new DefaultItemAnimator());
        rv_chat_details.setLayoutManager(layoutManager);
        chatOneToOneMessageAdapter = new OneToOneMessageAdapter(this, chatMessageList, theChannel);
        rv_chat_details.setAdapter(chatOneToOneMessageAdapter);
        // Adds the swipe-to-Delete underlay built in listSwipe.
        listSwipe();
        // Long press: offline presses are ignored. The user's own message opens the edit menu, and
        // anyone else's opens the reaction popup at the touch point. An out-of-range position
        // throws, and the catch swallows it.
        rv_chat_details.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_chat_details, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position, MotionEvent event) {
                try {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        if (Utils.getStringPref(ChatProfileActivity.this, Utils.userId).equals(chatMessageList.get(position).getUuid())) {
                            editmenudialog(position, theChannel, chatMessageList.get(position).getMessage(), "", view);
                        } else {
                            setReaction(view, chatMessageList.get(position), event);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        // Reaching the top row loads older messages. With an empty list the first visible position
        // is -1, so nothing is fetched. Repeated scroll events at the top can start several
        // fetches, and colection keeps them from adding the same row twice.
        rv_chat_details.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollPosition = layoutManager.findFirstVisibleItemPosition();
                if (scrollPosition == 0) loadMore_msgs();
            }
        });

        // Typing throttle: the first keystroke after an idle spell sends "typing_on" and allows
        // the next one only after 1500 ms. For example, keys at 0, 400 and 1600 ms send signals at
        // 0 and 1600 only. Clearing the field sends "typing_off" at once and re-arms the throttle.
        chat_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (typing_on) {
                        typing_on = false;
                        myRunnable = () -> {
                            typing_on = true;
                        };
                        handler.postDelayed(myRunnable, 1500);
                        typingStatus(theChannel, "typing_on");
                    }
                    sendIv.setVisibility(View.VISIBLE);
                } else {
                    typing_on = true;
                    typingStatus(theChannel, "typing_off");
                    sendIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_profile_single_user.setOnClickListener(this);
        iv_profile_single_user.setVisibility(View.INVISIBLE);
        iv_back.setOnClickListener(this);
        view_profile.setOnClickListener(this);
        sendIv.setOnClickListener(this);
        send_attach.setOnClickListener(this);
        btnDocument.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnContact.setOnClickListener(this);
    }

    /**
     * Called from onCreate and ReConnect. The earlier listener is removed from the client it was
     * added to before a new one replaces it, so a reconnect does not handle each event twice.
     */
    private void pnConfiguration() {
        if (subscribeCallback != null) subscribeClient.removeListener(subscribeCallback);
        subscribeCallback = new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                // History is fetched on every connected status, including after ReConnect.
                // colection replaces rows already present, so reloading does not duplicate them.
                if (status.getCategory().equals(PNStatusCategory.PNConnectedCategory)) {
                    history(theChannel);
                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult pnMessageResult) {
                // The published map from submitMessage carries type, message, sender, uuid,
                // profile_url and timetoken as top-level keys next to the push sections, and Gson
                // maps those onto MessagePojo.
                MessagePojo customObjectFromMessage = new Gson().fromJson(pnMessageResult.getMessage(), MessagePojo.class);
                // A message is accepted only if its sender uuid occurs inside the channel name,
                // which is expected to contain the ids of both participants, and is the
                // server-reported publisher. Anything else goes to deleteMessage in the else
                // branch.
                if (theChannel.contains(customObjectFromMessage.getUuid()) && customObjectFromMessage.getUuid().equals(pnMessageResult.getPublisher())) {
                    // The other user's messages also get CHATName as receiver; the user's own
                    // echoed message does not. The user's own sends appear here, not in
                    // submitMessage, once the subscription echoes them back.
                    if (!customObjectFromMessage.getUuid().equals(Utils.getStringPref(ChatProfileActivity.this, Utils.userId))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only non-empty "text" messages become rows. Attachment notices
                                // published by fileUpload have type "image" and no text, so they
                                // are skipped, and the file itself arrives through file().
                                if (Utils.IsNotNull(customObjectFromMessage.getType()) && Utils.IsNotNull(customObjectFromMessage.getMessage()) && customObjectFromMessage.getType().equals("text") && !customObjectFromMessage.getMessage().equals("")) {
                                    // With two or more rows and the same sender on the last row,
                                    // profile icons are hidden for a grouped look. The second
                                    // argument of notifyItemChanged is a change payload, not a
                                    // count, so only the last row is rebound.
                                    if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObjectFromMessage.getUuid())) {
                                        chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                        chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                        chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                    }

                                    // The server timetoken replaces the payload's own value, and
                                    // the reaction fields start empty because a new message has no
                                    // actions yet.
                                    customObjectFromMessage.setTimetoken(pnMessageResult.getTimetoken());
                                    customObjectFromMessage.setType("text");
                                    customObjectFromMessage.setMessageActionUID("");
                                    customObjectFromMessage.setActionValue("");
                                    customObjectFromMessage.setMessageActionTime(0L);
                                    customObjectFromMessage.setChannelID(theChannel);
                                    customObjectFromMessage.setReceiver(CHATName);
                                    chatMessageList.add(customObjectFromMessage);
                                    chatOneToOneMessageAdapter.notifyItemInserted(chatMessageList.size() - 1);
                                    // Auto-scroll only when the user is near the bottom. For
                                    // example, with 41 items after the insert, a last visible
                                    // index of 36 passes (36 >= 36) and scrolls, while 30 leaves
                                    // the view where it is.
                                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                        rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                                    }
                                    loadingDialog.cancelLoading();
                                    ll_profile_id.setVisibility(View.GONE);
                                    ll_chat_list_user.setVisibility(View.VISIBLE);
                                    // Saves the updated message list into the stored chat entry,
                                    // creating the entry if the channel is new.
                                    Check_Channel_Add(theChannel, chatMessageList);
                                }
                            }
                        });

                    } else {
                        if (Utils.IsNotNull(customObjectFromMessage.getType()) && Utils.IsNotNull(customObjectFromMessage.getMessage()) && customObjectFromMessage.getType().equals("text") && !customObjectFromMessage.getMessage().equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObjectFromMessage.getUuid())) {
                                        chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                        chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                        chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                    }
                                    customObjectFromMessage.setTimetoken(pnMessageResult.getTimetoken());
                                    customObjectFromMessage.setType("text");
                                    customObjectFromMessage.setMessageActionUID("");
                                    customObjectFromMessage.setActionValue("");
                                    customObjectFromMessage.setMessageActionTime(0L);
                                    customObjectFromMessage.setChannelID(theChannel);
                                    chatMessageList.add(customObjectFromMessage);
                                    chatOneToOneMessageAdapter.notifyItemInserted(chatMessageList.size() - 1);
                                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                        rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                                    }
                                    ll_profile_id.setVisibility(View.GONE);
                                    ll_chat_list_user.setVisibility(View.VISIBLE);
                                    Check_Channel_Add(theChannel, chatMessageList);
                                    loadingDialog.cancelLoading();
                                }
                            });
                        }
                    }
                } else {
                    // Rejected messages are removed from the server. The slice from timetoken-1
                    // (exclusive) to timetoken (inclusive) covers exactly this message, and
                    // deleteMessage also marks it with a "deleted" action.
                    long endingTime = pnMessageResult.getTimetoken();
                    long startingTime = pnMessageResult.getTimetoken() - 1;
                    deleteMessage(startingTime, endingTime, theChannel, pnMessageResult.getTimetoken());
                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult) {
                // A join by the other user shows Online, and any other presence event for them,
                // such as a leave or timeout, shows Offline. The user's own presence events change
                // nothing.
                System.out.println("Presence" + pnPresenceEventResult.getUuid());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.IsNotNull(pnPresenceEventResult.getUuid()) && !pnPresenceEventResult.getUuid().equals(Utils.getStringPref(ChatProfileActivity.this, Utils.userId))) {
                            if (pnPresenceEventResult.getEvent().equals("join")) {
                                Status_set("Online");
                            } else {
                                Status_set("Offline");
                            }
                        }
                    }
                });
            }

            @Override
            public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {
                // Signals from this user are ignored. Each signal from the other side shows the
                // indicator and restarts the 900 ms clear timer. The previous timer is cancelled
                // first, so only one clear is ever pending.
                if (!pnSignalResult.getPublisher().equals(Utils.getStringPref(ChatProfileActivity.this, Utils.userId)))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            typingIndicator.setVisibility(View.VISIBLE);
                            if (clearTimer != null) clearTimer.cancel();
                            startClearTimer();

                        }
                    });
            }

            @Override
            public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUUIDMetadataResult) {

            }

            @Override
            public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {

            }

            @Override
            public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {
            }


            // All action handling runs on the UI thread because it edits chatMessageList and
            // notifies the adapter.
            @Override
            public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageActionResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "deleted" actions from either side remove the row whose timetoken equals
                        // the action value. deleteMessage writes that value as the message
                        // timetoken in text, and "." values are skipped.
                        if (pnMessageActionResult.getMessageAction().getType().equals("deleted")) {
                            if (Utils.IsNotNull(pnMessageActionResult.getMessageAction().getValue()) && !pnMessageActionResult.getMessageAction().getValue().equals(".")) {
                                int position = colectionTime(chatMessageList, Long.valueOf(pnMessageActionResult.getMessageAction().getValue()));
                                if (position != -1) {
                                    chatMessageList.remove(position);
                                    Check_Channel_Add(theChannel, chatMessageList);
                                    chatOneToOneMessageAdapter.notifyItemRemoved(position);
                                }
                            }
                        } else {
                            // Actions by the other user: the row with the matching message
                            // timetoken is rebuilt as a new MessagePojo. "added" stores the acting
                            // uuid, value and action time, while "removed" clears them. Only the
                            // first match is changed, and the method returns right after it.
                            if (!pnMessageActionResult.getMessageAction().getUuid().equals(Utils.getStringPref(ChatProfileActivity.this, Utils.userId))) {
                                switch (pnMessageActionResult.getEvent()) {
                                    case "added":
                                        for (int i = 0; i < chatMessageList.size(); i++) {
                                            if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                // Only the copied fields survive; anything else on
                                                // the old row, such as its receiver, is not set on
                                                // the new object.
                                                MessagePojo customObject = new MessagePojo();
                                                if (chatMessageList.get(i).getType().equals("text")) {
                                                    customObject.setType("text");
                                                } else {
                                                    customObject.setType("image");
                                                    customObject.setFileID(chatMessageList.get(i).getFileID());
                                                    customObject.setFileName(chatMessageList.get(i).getFileName());
                                                }
                                                customObject.setSender(chatMessageList.get(i).getSender());
                                                customObject.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                customObject.setMessage(chatMessageList.get(i).getMessage());
                                                customObject.setUuid(chatMessageList.get(i).getUuid());
                                                customObject.setChannelID(theChannel);
                                                customObject.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());
                                                customObject.setMessageActionUID(pnMessageActionResult.getData().getUuid());
                                                customObject.setActionValue(pnMessageActionResult.getData().getValue());
                                                customObject.setMessageActionTime(pnMessageActionResult.getData().getActionTimetoken());
                                                customObject.setProfileIcon_Visibilty(chatMessageList.get(i).getProfileIcon_Visibilty());
                                                chatMessageList.set(i, customObject);
                                                chatOneToOneMessageAdapter.notifyItemChanged(i);
                                                Check_Channel_Add(theChannel, chatMessageList);
                                                return;
                                            }
                                        }
                                        break;

                                    case "removed":
                                        for (int i = 0; i < chatMessageList.size(); i++) {
                                            if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                MessagePojo customObject = new MessagePojo();
                                                if (chatMessageList.get(i).getType().equals("text")) {
                                                    customObject.setType("text");
                                                } else {
                                                    customObject.setType("image");
                                                    customObject.setFileID(chatMessageList.get(i).getFileID());
                                                    customObject.setFileName(chatMessageList.get(i).getFileName());
                                                }
                                                customObject.setSender(chatMessageList.get(i).getSender());
                                                customObject.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                customObject.setMessage(chatMessageList.get(i).getMessage());
                                                customObject.setUuid(chatMessageList.get(i).getUuid());
                                                customObject.setProfileIcon_Visibilty(chatMessageList.get(i).getProfileIcon_Visibilty());
                                                customObject.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());
                                                customObject.setMessageActionUID("");
                                                customObject.setActionValue("");
                                                customObject.setMessageActionTime(0L);
                                                customObject.setChannelID(theChannel);
                                                chatMessageList.set(i, customObject);
                                                chatOneToOneMessageAdapter.notifyItemChanged(i);
                                                Check_Channel_Add(theChannel, chatMessageList);
                                                return;
                                            }
                                        }
                                        break;
                                }
                            } else {
                                // Actions by the signed-in user, usually echoes of AddAction and
                                // RemoveAction. The row is found with IntStream; when no row
                                // matches, getAsInt throws NoSuchElementException, and the catch
                                // ignores it.
                                switch (pnMessageActionResult.getEvent()) {
                                    case "added":
                                        try {
                                            int i = IntStream.range(0, chatMessageList.size()).filter(index ->
                                                    chatMessageList.get(index).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())).findFirst().getAsInt();
                                            MessagePojo customObject = new MessagePojo();
                                            if (chatMessageList.get(i).getType().equals("text")) {
                                                customObject.setType("text");

                                            } else {
                                                customObject.setType("image");
                                                customObject.setFileID(chatMessageList.get(i).getFileID());
                                                customObject.setFileName(chatMessageList.get(i).getFileName());
                                            }
                                            customObject.setSender(chatMessageList.get(i).getSender());
                                            customObject.setProfile_url(chatMessageList.get(i).getProfile_url());
                                            customObject.setMessage(chatMessageList.get(i).getMessage());
                                            customObject.setUuid(chatMessageList.get(i).getUuid());
                                            customObject.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());
                                            customObject.setMessageActionUID(pnMessageActionResult.getData().getUuid());
                                            customObject.setActionValue(pnMessageActionResult.getData().getValue());
                                            customObject.setMessageActionTime(pnMessageActionResult.getData().getActionTimetoken());
                                            customObject.setChannelID(theChannel);
                                            customObject.setProfileIcon_Visibilty(chatMessageList.get(i).getProfileIcon_Visibilty());
                                            chatMessageList.set(i, customObject);
                                            chatOneToOneMessageAdapter.notifyItemChanged(i);
                                            Check_Channel_Add(theChannel, chatMessageList);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    case "removed":
                                        try {
                                            int i = IntStream.range(0, chatMessageList.size()).filter(index ->
                                                    chatMessageList.get(index).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())).findFirst().getAsInt();
                                            MessagePojo customObject = new MessagePojo();
                                            if (chatMessageList.get(i).getType().equals("text")) {
                                                customObject.setType("text");
                                            } else {
                                                customObject.setType("image");
                                                customObject.setFileID(chatMessageList.get(i).getFileID());
                                                customObject.setFileName(chatMessageList.get(i).getFileName());
                                            }
                                            customObject.setSender(chatMessageList.get(i).getSender());
                                            customObject.setProfile_url(chatMessageList.get(i).getProfile_url());
                                            customObject.setMessage(chatMessageList.get(i).getMessage());
                                            customObject.setUuid(chatMessageList.get(i).getUuid());
                                            customObject.setProfileIcon_Visibilty(chatMessageList.get(i).getProfileIcon_Visibilty());
                                            customObject.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());
                                            customObject.setMessageActionUID("");
                                            customObject.setActionValue("");
                                            customObject.setMessageActionTime(0L);
                                            customObject.setChannelID(theChannel);
                                            chatMessageList.set(i, customObject);
                                            chatOneToOneMessageAdapter.notifyItemChanged(i);
                                            Check_Channel_Add(theChannel, chatMessageList);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void file(PubNub pubnub, PNFileEventResult pnFileEventResult) {
                // Files from the other user must come from an id contained in the channel name, or
                // they are deleted. The user's own uploads are always added. Each becomes an
                // "image" row built from the file id, name, URL, event timetoken and publisher.
                if (!pnFileEventResult.getPublisher().equals(Utils.getStringPref(ChatProfileActivity.this, Utils.userId))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessagePojo customObject = new MessagePojo(theChannel, pnFileEventResult.getFile().getId(),
                                    pnFileEventResult.getFile().getName(), pnFileEventResult.getTimetoken(),
                                    pnFileEventResult.getPublisher(), "image", pnFileEventResult.getFile().getUrl());

                            if (theChannel.contains(customObject.getUuid())) {
                                customObject.setMessageActionUID("");
                                customObject.setActionValue("");
                                customObject.setMessageActionTime(0L);
                                customObject.setChannelID(theChannel);
                                // Same grouping step as for text messages: icons are hidden and
                                // the last row is rebound when the last sender repeats.
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObject.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                chatMessageList.add(customObject);
                                chatOneToOneMessageAdapter.notifyItemInserted(chatMessageList.size() - 1);
                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                    rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                                }
                                ll_profile_id.setVisibility(View.GONE);
                                ll_chat_list_user.setVisibility(View.VISIBLE);
                                Check_Channel_Add(theChannel, chatMessageList);
                                loadingDialog.cancelLoading();
                            } else {
                                long endingTime = customObject.getTimetoken();
                                long startingTime = customObject.getTimetoken() - 1;
                                deleteMessage(startingTime, endingTime, theChannel, customObject.getTimetoken());
                            }
                        }
                    });
                } else {
                    // The user's own upload echo: the row is added here, not in fileUpload, so it
                    // appears only once the file event arrives.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessagePojo customObject = new MessagePojo(theChannel, pnFileEventResult.getFile().getId(),
                                    pnFileEventResult.getFile().getName(), pnFileEventResult.getTimetoken(),
                                    pnFileEventResult.getPublisher(), "image", pnFileEventResult.getFile().getUrl());
                            customObject.setMessageActionUID("");
                            customObject.setActionValue("");
                            customObject.setMessageActionTime(0L);
                            customObject.setChannelID(theChannel);
                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObject.getUuid())) {
                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                            }
                            chatMessageList.add(customObject);
                            chatOneToOneMessageAdapter.notifyItemInserted(chatMessageList.size() - 1);
                            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                            }
                            ll_profile_id.setVisibility(View.GONE);
                            ll_chat_list_user.setVisibility(View.VISIBLE);
                            Check_Channel_Add(theChannel, chatMessageList);
                            loadingDialog.cancelLoading();
                        }
                    });
                }
            }
        };
        // The listener is attached before subscribing so the first connected status reaches
        // status() and starts the history load. withPresence also enables the presence() callback.
        subscribeClient = App.pubNub;
        subscribeClient.addListener(subscribeCallback);
        App.pubNub.subscribe().channels(Arrays.asList(theChannel)).withPresence().execute();
    }

    /**
     * Index of the first row whose timetoken equals the given one, ignoring rows with a null
     * timetoken; -1 when absent. Unlike colection it does not compare channel ids.
     */
    private int colectionTime(List<MessagePojo> CHANNEL_LIST, Long timetoken) {
        for (int i = 0; i < CHANNEL_LIST.size(); i++) {
            if (Utils.IsNotNull(CHANNEL_LIST.get(i).getTimetoken()) && CHANNEL_LIST.get(i).getTimetoken().equals(timetoken)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saves the message list and the newest timetoken into entry pos. An empty list stores an
     * empty list and 0. Nothing is written while the activity is finishing or when pos is -1.
     */
    private void Set_New_Message_In_Local(List<MessagePojo> messagePojoList, int pos) {
        List<CustomData> CHANNEL_LIST = Utils.get_ChatList(ChatProfileActivity.this);
        if (!isFinishing() && !(pos == -1)) {
            if (messagePojoList.size() != 0) {
                CHANNEL_LIST.get(pos).setMessagePojoList(messagePojoList);
                CHANNEL_LIST.get(pos).setMessage_Last_Time(messagePojoList.get(messagePojoList.size() - 1).getTimetoken());
            } else {
                CHANNEL_LIST.get(pos).setMessagePojoList(new ArrayList<>());
                CHANNEL_LIST.get(pos).setMessage_Last_Time(0L);
            }
            Utils.set_ChatList(ChatProfileActivity.this, CHANNEL_LIST);
        }
    }

    /**
     * Picks the badge background and label from the status text: Online, Away (away background
     * with the offline label) or anything else as Offline.
     */
    private void Status_set(String Status) {
        if (Status.equals(App.user_Online)) {
            ll_Current_status.setBackgroundResource(R.drawable.user_online);
            tv_user_status.setText(App.user_Online);
        } else if (Status.equals(App.user_Away)) {
            ll_Current_status.setBackgroundResource(R.drawable.user_away);
            tv_user_status.setText(App.user_Offline);
        } else {
            ll_Current_status.setBackgroundResource(R.drawable.user_offline);
            tv_user_status.setText(App.user_Offline);
        }
    }

    /**
     * Publishes one text message with an FCM push section. The title is "<first last> sent you
     * message" and the body is the text after App.BadWordRemove. The payload is the same map under
     * the common and FCM data keys. The input is cleared only after a successful publish, and the
     * row itself arrives through message().
     */
    private void submitMessage(String sender, String usruid, String profile_url, String key_str, Long timetoken, String theChannel) {

        // Memberships are refreshed before every send; this call is asynchronous and does not wait
        // for the result.
        setMemberShipData(theChannel);
        String sendr = Utils.getStringPref(ChatProfileActivity.this, Utils.firstName) + " " + Utils.getStringPref(ChatProfileActivity.this, Utils.lastName);
        String key_message = App.BadWordRemove(key_str);

        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notification = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle(sendr + " sent you message").setBody(key_message);
        Map<String, Object> data = new HashMap<>();
        data.put("type", "text");
        data.put("message", key_message);
        data.put("sender", sender);
        data.put("uuid", usruid);
        data.put("profile_url", profile_url);
        // Push data carries its own timetoken from Utils.getCurrentHourToken, separate from the
        // server timetoken that message() stores on the row.
        data.put("timetoken", Utils.getCurrentHourToken());
        data.put("pn_channelId", theChannel);
        pushPayloadHelper.setCommonPayload(data);
        fcmPayload.setData(data);
        fcmPayload.setNotification(notification);
        pushPayloadHelper.setFcmPayload(fcmPayload);
        Map<String, Object> messagePayload = pushPayloadHelper.build();

        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.publish()
                .channel(theChannel)
                .message(messagePayload)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        if (!status.isError()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chat_area.setText("");
                                    ll_profile_id.setVisibility(View.GONE);
                                    ll_chat_list_user.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.resend_message), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Deletes one message in two steps. A "deleted" action whose value is the timetoken lets every
     * subscriber, this one included, drop the row in messageAction(). When adding the action
     * fails, the row is removed locally at once. The history slice is then deleted, with a toast
     * on failure.
     */
    private void deleteMessage(long startingTime, long endingTime, String theChannel, Long timetoken) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.addMessageAction()
                .channel(theChannel)
                .messageAction(new PNMessageAction()
                        .setType("deleted")
                        .setValue(String.valueOf(timetoken))
                        .setMessageTimetoken(endingTime))
                .async(new PNCallback<PNAddMessageActionResult>() {
                    @Override
                    public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                        if (status.isError()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int position = colectionTime(chatMessageList, timetoken);
                                    if (position != -1) {
                                        chatMessageList.remove(position);
                                        Check_Channel_Add(ChatProfileActivity.theChannel, chatMessageList);
                                        chatOneToOneMessageAdapter.notifyItemRemoved(position);
                                    }
                                }
                            });
                        }
                    }
                });

        // Example: for timetoken 1000 the slice is start 999, exclusive, to end 1000, inclusive,
        // which matches only that message.
        App.pubNub.deleteMessages()
                .channels(Arrays.asList(theChannel)) // channels to delete messages from
                .start(startingTime) // start of the time slice (exclusive)
                .end(endingTime) // end of the time slice (inclusive)
                .async(new PNCallback<PNDeleteMessagesResult>() {
                    @Override
                    public void onResponse(PNDeleteMessagesResult result, PNStatus status) {
                        if (status.isError()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Deletes a stored file by channel, name and id; the response is ignored, and the message row
     * is removed separately through deleteMessage.
     */
    private void removeFile(String chid, String filename, String fileID) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.deleteFile()
                .channel(chid)
                .fileName(filename)
                .fileId(fileID)
                .async(new PNCallback<PNDeleteFileResult>() {
                    @Override
                    public void onResponse(PNDeleteFileResult result, PNStatus status) {
                    }
                });
    }

    /**
     * Sends a lightweight signal with the given text. The receiver in signal() checks only the
     * publisher, not the text, so both "typing_on" and "typing_off" show the indicator for 900 ms.
     */
    private void typingStatus(String chid, String status) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.signal()
                .message(status)
                .channel(chid)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        if (status.isError()) {
                            status.getErrorData().getThrowable().printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the server who is on the channel, with their state. Each occupant's state is turned
     * into JSON and its "mood" read; a missing mood stays "". The first occupant that is not the
     * user decides Online (mood "join") or Offline and ends that channel's loop.
     */
    private void getOnlineUser() {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.hereNow()
                .channels(Arrays.asList(theChannel))
                .includeState(true)
                .includeUUIDs(true)
                .async(new PNCallback<PNHereNowResult>() {
                    @Override
                    public void onResponse(PNHereNowResult result, PNStatus status) {
                        if (!status.isError()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (Map.Entry<String, PNHereNowChannelData> entry : result.getChannels().entrySet()) {
                                        String mood = "";
                                        for (PNHereNowOccupantData occupancy : entry.getValue().getOccupants()) {
                                            try {
                                                String obj = new Gson().toJson(occupancy.getState());
                                                mood = new JsonParser().parse(obj).getAsJsonObject().get("mood").getAsString();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (!occupancy.getUuid().equals(Utils.getStringPref(ChatProfileActivity.this, Utils.userId))) {
                                                if (mood.equals("join")) {
                                                    Status_set("Online");
                                                    break;
                                                } else {
                                                    Status_set("Offline");
                                                    break;
                                                }
                                            } else {
                                                Status_set("Offline");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * While this chat is open, FCM push for the channel is removed for this device; onBackPressed
     * adds it back. The shown notification is cancelled using uidValue parsed as an integer id,
     * and a non-numeric id throws NumberFormatException, which the catch swallows.
     */
    private void removeUserNotification() {
        String userToken = Utils.getFcmToken(getApplicationContext());
        App.pubNub.removePushNotificationsFromChannels()
                .pushType(PNPushType.FCM)
                .deviceId(userToken)
                .channels(Arrays.asList(theChannel))
                .async(new PNCallback<PNPushRemoveChannelResult>() {
                    @Override
                    public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                    }
                });
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(Integer.parseInt(uidValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so hiding the indicator is posted back to the UI
     * thread.
     */
    private void startClearTimer() {
        clearTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        typingIndicator.setVisibility(View.GONE);
                    }
                });
            }
        };
        clearTimer = new Timer();
        clearTimer.schedule(clearTimerTask, 900);
    }

    /**
     * Adds an "updated" action carrying the new text for a message; the response is ignored.
     */
    private void updateMessage(long timetoken, String theChannel, String text) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.addMessageAction()
                .channel(theChannel)
                .messageAction(new PNMessageAction()
                        .setType("updated")
                        .setValue(text)
                        .setMessageTimetoken(timetoken))
                .async(new PNCallback<PNAddMessageActionResult>() {
                    @Override
                    public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                    }
                });
    }

    /**
     * Adds a "reaction" action to a message without checking for an existing one; the response is
     * ignored.
     */
    private void addMessageReaction(long timetoken, String theChannel, String text) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.addMessageAction()
                .channel(theChannel)
                .messageAction(new PNMessageAction()
                        .setType("reaction")
                        .setValue(text)
                        .setMessageTimetoken(timetoken))
                .async(new PNCallback<PNAddMessageActionResult>() {
                    @Override
                    public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                    }
                });
    }

    /**
     * Removes the action identified by its action timetoken from a message; the position argument
     * is not sent, and the response is ignored.
     */
    private void removeReaction(Long timetoken, Long actiontoken, String theChannel, int position) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.removeMessageAction()
                .messageTimetoken(timetoken)
                .actionTimetoken(actiontoken)
                .channel(theChannel)
                .async(new PNCallback<PNRemoveMessageActionResult>() {
                    @Override
                    public void onResponse(PNRemoveMessageActionResult result, PNStatus status) {
                    }
                });
    }

    /**
     * Fetches messages older than the first row's timetoken, which start excludes. The caller
     * ensures the list is not empty, since the scroll listener only fires with a real first
     * position.
     */
    private void loadMore_msgs() {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.fetchMessages()
                .includeMessageType(true)
                .includeMeta(true)
                .includeUUID(true)
                .start(chatMessageList.get(0).getTimetoken())
                .includeMessageActions(true)
                .channels(Arrays.asList(theChannel))
                .async(new PNCallback<PNFetchMessagesResult>() {
                    @Override
                    public void onResponse(PNFetchMessagesResult result, PNStatus status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        if (!status.isError()) {
                            if (result.getChannels().size() > 0) {
                                Map<String, List<PNFetchMessageItem>> channels = result.getChannels();
                                if (Utils.IsNotNull(theChannel)) {
                                    // Each accepted item is inserted at index 0 with its own
                                    // insert notice. Items whose sender id is not in the channel
                                    // name are skipped here, whereas history() deletes them.
                                    for (PNFetchMessageItem item : channels.get(theChannel)) {
                                        MessagePojo customObjectFromHistory = new Gson().fromJson(item.getMessage(), MessagePojo.class);
                                        if (theChannel.contains(item.getUuid())) {
                                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObjectFromHistory.getUuid())) {
                                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                                chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                            }
                                            // A history item with a file object is an attachment
                                            // row; its name and id are copied from that object.
                                            if (customObjectFromHistory.getFile() != null) {
                                                customObjectFromHistory.setType("image");
                                                customObjectFromHistory.setUuid(item.getUuid());
                                                customObjectFromHistory.setTimetoken(item.getTimetoken());
                                                customObjectFromHistory.setFileName(customObjectFromHistory.getFile().getName());
                                                customObjectFromHistory.setFileID(customObjectFromHistory.getFile().getId());
                                                customObjectFromHistory.setReceiver(CHATName);
                                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> hashMapMessageActions = item.getActions();
                                                // Actions come as type → value → list of actions.
                                                // The loops overwrite on every step, so the last
                                                // value and the last action seen are the ones kept.
                                                if (hashMapMessageActions.size() > 0) {
                                                    for (String key : hashMapMessageActions.keySet()) {
                                                        for (String str : hashMapMessageActions.get(key).keySet()) {
                                                            customObjectFromHistory.setActionValue(str);
                                                            for (PNFetchMessageItem.Action action : hashMapMessageActions.get(key).get(str)) {
                                                                customObjectFromHistory.setMessageActionTime(Long.parseLong(action.getActionTimetoken()));
                                                                customObjectFromHistory.setMessageActionUID(action.getUuid());
                                                                customObjectFromHistory.setReceiver(CHATName);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    customObjectFromHistory.setActionValue("");
                                                    customObjectFromHistory.setMessageActionTime(0L);
                                                    customObjectFromHistory.setMessageActionUID("");
                                                }
                                                customObjectFromHistory.setChannelID(theChannel);
                                                // Rows are matched by channel plus timetoken, and an
                                                // older page that overlaps rows already loaded adds
                                                // nothing.
                                                int colection_m_pos = colection(chatMessageList, customObjectFromHistory.getChannelID(), item.getTimetoken());
                                                if (colection_m_pos == -1) {
                                                    chatMessageList.add(0, customObjectFromHistory);
                                                    chatOneToOneMessageAdapter.notifyItemInserted(0);
                                                }

                                            } else {
                                                if (Utils.IsNotNull(customObjectFromHistory.getMessage())) {
                                                    customObjectFromHistory.setType("text");
                                                    customObjectFromHistory.setUuid(item.getUuid());
                                                    customObjectFromHistory.setTimetoken(item.getTimetoken());
                                                    customObjectFromHistory.setReceiver(CHATName);
                                                    HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> hashMapMessageActions = item.getActions();
                                                    if (hashMapMessageActions.size() > 0) {
                                                        for (String key : hashMapMessageActions.keySet()) {
                                                            for (String str : hashMapMessageActions.get(key).keySet()) {
                                                                customObjectFromHistory.setActionValue(str);
                                                                for (PNFetchMessageItem.Action action : hashMapMessageActions.get(key).get(str)) {
                                                                    customObjectFromHistory.setMessageActionTime(Long.parseLong(action.getActionTimetoken()));
                                                                    customObjectFromHistory.setMessageActionUID(action.getUuid());
                                                                    customObjectFromHistory.setReceiver(CHATName);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        customObjectFromHistory.setActionValue("");
                                                        customObjectFromHistory.setMessageActionTime(0L);
                                                        customObjectFromHistory.setMessageActionUID("");
                                                    }
                                                    customObjectFromHistory.setChannelID(theChannel);
                                                    int colection_pos = colection(chatMessageList, customObjectFromHistory.getChannelID(), item.getTimetoken());
                                                    if (colection_pos == -1) {
                                                        chatMessageList.add(0, customObjectFromHistory);
                                                        chatOneToOneMessageAdapter.notifyItemInserted(0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Already on the UI thread; this is posted again, so it runs
                                    // after the current runnable has finished.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.cancelLoading();
                                            ll_chat_list_user.setVisibility(View.VISIBLE);
                                            ll_profile_id.setVisibility(View.GONE);
                                        }
                                    });
                                    Check_Channel_Add(theChannel, chatMessageList);
                                }
                            }
                        }
                            }
                        });
                    }
                });
    }

    /**
     * Copies message text to the clipboard under the label "label" and confirms with a toast.
     */
    private void copyData(String message) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", message);
        if (clipboard != null && clip != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Message Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pastes the first clipboard item into the input. An empty clipboard makes getPrimaryClip
     * return null, and the catch swallows the resulting exception.
     */
    private void pasetData() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            CharSequence chars = clipboard.getPrimaryClip().getItemAt(0).getText();
            chat_area.setText(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Floating action menu for a long-pressed row. It is placed 150 px right of and 500 px above
     * the row's position, shows the reaction bubble only for others' messages and Delete only for
     * the user's own. The type argument is not read.
     */
    private void editmenudialog(int position, String channelName, String message, String type, View clickedView) {
        Dialog editmenutestingDialog = new Dialog(ChatProfileActivity.this);
        editmenutestingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        editmenutestingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editmenutestingDialog.setContentView(R.layout.edit_menu);

        LinearLayout llBubbleLayout;
        llBubbleLayout = editmenutestingDialog.findViewById(R.id.llBubbleLayout);

        Window window = editmenutestingDialog.getWindow();
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.x = (int) clickedView.getX() + 150;
        windowAttributes.y = (int) clickedView.getY() - 500;

        if (Utils.getStringPref(ChatProfileActivity.this, Utils.userId).equals(chatMessageList.get(position).getUuid())) {
            llBubbleLayout.setVisibility(View.GONE);
        } else {
            llBubbleLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout llDDelete;
        llDDelete = editmenutestingDialog.findViewById(R.id.llDDelete);
        if (Utils.getStringPref(ChatProfileActivity.this, Utils.userId).equals(chatMessageList.get(position).getUuid())) {
            llDDelete.setVisibility(View.VISIBLE);
        } else {
            llDDelete.setVisibility(View.GONE);
        }

        llDDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ownership is checked again at click time because the list may have changed since
                // the menu opened.
                if (Utils.getStringPref(ChatProfileActivity.this, Utils.userId).equals(chatMessageList.get(position).getUuid())) {
                    try {
                        if (chatMessageList.get(position).getType().equals("image")) {
                            // Rows built from history keep a file object, while live file rows
                            // built by the constructor may not, so when getFile() throws, the
                            // fallback reads the name and id stored directly on the row.
                            try {
                                removeFile(channelName, chatMessageList.get(position).getFile().getName(), chatMessageList.get(position).getFile().getId());
                            } catch (Exception e) {
                                removeFile(channelName, chatMessageList.get(position).getFileName2(), chatMessageList.get(position).getFileId());
                            }
                            long endingTime = chatMessageList.get(position).getTimetoken();
                            long startingTime = chatMessageList.get(position).getTimetoken() - 1;
                            deleteMessage(startingTime, endingTime, channelName, chatMessageList.get(position).getTimetoken());
                        } else {
                            long endingTime = chatMessageList.get(position).getTimetoken();
                            long startingTime = chatMessageList.get(position).getTimetoken() - 1;
                            deleteMessage(startingTime, endingTime, channelName, chatMessageList.get(position).getTimetoken());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editmenutestingDialog.dismiss();
                }
            }
        });

        LinearLayout llDBlock;
        llDBlock = editmenutestingDialog.findViewById(R.id.llDBlock);
        llDBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        LinearLayout llDEditMsg;
        llDEditMsg = editmenutestingDialog.findViewById(R.id.llDEditMsg);
        // Edit only copies the text into the input; sending it publishes a new message rather than
        // changing the old one.
        llDEditMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chat_area.setText(message);
                editmenutestingDialog.dismiss();
            }
        });

        LinearLayout llDCopy;
        llDCopy = editmenutestingDialog.findViewById(R.id.llDCopy);
        llDCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyData(message);
                editmenutestingDialog.dismiss();
            }
        });

        LinearLayout llDThreadReply;
        llDThreadReply = editmenutestingDialog.findViewById(R.id.llDThreadReply);
        llDThreadReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        LinearLayout llDReply;
        llDReply = editmenutestingDialog.findViewById(R.id.llDReply);
        llDReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reply only works for text rows and pre-fills "<original>  Reply: " in the input.
                if (chatMessageList.get(position).getType().equals("text")) {
                    chat_area.setText(chatMessageList.get(position).getMessage() + "  Reply: ");
                }
                editmenutestingDialog.dismiss();
            }
        });

        editmenutestingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the views registered in initUI; each case matches one view id.
        switch (v.getId()) {
            case R.id.iv_profile_single_user:
            case R.id.view_profile:
                // The profile screen receives the current uidValue, which getuserdetails may have
                // refreshed from the stored chat list.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    Intent userintent = new Intent(this, UserProfileActivity.class);
                    userintent.putExtra("uid", uidValue);
                    startActivity(userintent);
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.send_attach:
                // The attachment menu opens only after the needed permissions are granted.
                requestPermission();
                break;

            case R.id.sendIv:
                // Debounce on the send button using the shared one-second window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Whitespace-only input counts as blank; otherwise the trimmed text is sent, and
                // nothing happens offline.
                if (chat_area.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Message can't be blank", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        String send_msg = chat_area.getText().toString().trim();
                        App.getInstance();
                        App.pubNub = App.getPubNub(ChatProfileActivity.this.getApplicationContext());
                        submitMessage(sender, usrUUID, profile_URL, send_msg, (long) App.pubNub.getTimestamp(), theChannel);
                    }
                }
                break;

            case R.id.menu_attachment_document:
                // Single-choice document picker limited to the listed suffixes; the selection
                // returns to onActivityResult with request code 0.
                Intent intent = new Intent(ChatProfileActivity.this, DirSelectActivity.class);
                intent.putExtra("CONFIGS", new Configurations.Builder()
                        .setCheckPermission(true)
                        .setShowFiles(true)
                        .setShowImages(false)
                        .setShowAudios(false)
                        .setShowVideos(false)
                        .setIgnoreNoMedia(false)
                        .enableVideoCapture(false)
                        .enableImageCapture(false)
                        .setIgnoreHiddenFile(false)
                        .setSingleChoiceMode(true)
                        .setSuffixes("txt", "pdf", "html", "rtf", "csv", "xml", "zip", "tar", "gz", "rar", "7z", "torrent", "doc", "docx", "odt", "ott", "ppt", "pptx", "pps", "xls", "xlsx", "ods", "ots")
                        .setMaxSelection(1)
                        .build());

                startActivityForResult(intent, 0);
                hideMenu();
                break;

            case R.id.menu_attachment_camera:
                // Camera capture returns with request code 2, gallery with 1; the menu closes
                // immediately in both cases.
                takePicture();
                hideMenu();
                break;

            case R.id.menu_attachment_gallery:
                chooseFromGallery();
                hideMenu();
                break;

            case R.id.menu_attachment_audio:
                Toast.makeText(this, "Working On It", Toast.LENGTH_SHORT).show();
                break;

            case R.id.menu_attachment_location:
                Toast.makeText(this, "Location Clicked", Toast.LENGTH_SHORT).show();
                break;

            case R.id.menu_attachment_contact:
                Toast.makeText(this, "Contact Clicked", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Android 13 and newer need the media-image and media-video permissions, older versions need
     * storage read and write, and both need the camera. The menu opens only when all of them are
     * granted. The rationale callback simply continues, so the system dialog is asked again.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.CAMERA

                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        showMenu();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                    }

                    report.isAnyPermissionPermanentlyDenied();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).onSameThread().check();
        } else {
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA

                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        showMenu();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                    }

                    report.isAnyPermissionPermanentlyDenied();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).onSameThread().check();
        }
    }

    /**
     * Loads the other user's profile with the stored access token. On status 1 it fills the
     * profile card, badge, verification, bio and counts, and applies the block state to the input.
     * It then rewrites the stored chat entry with the fresh name, picture, verification and badge,
     * and copies the entry's name, picture URL and uid back into the static fields.
     */
    public void getuserdetails(String userId) {
        String token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.getUserDetails(ApiClient.API_ENV, token, userId, "")
                .enqueue(new Callback<UserDetails>() {
                    @Override
                    public void onResponse(Call<UserDetails> call, Response<UserDetails> response) {
                        if (response.isSuccessful()) {
                            UserDetails userDetails = response.body();
                            if (userDetails != null) {
                                int status = userDetails.getStatus();
                                if (status == 1) {
                                    UserDetails.Data data = userDetails.getData();
                                    Utils.get_ChatList(ChatProfileActivity.this);
                                    user_name_id.setText(CHATName);
                                    if (data.getUserName() != null)
                                        user_id.setText(data.getUserName());
                                    if (data.getBadgeImageName() != null) {
                                        String badgerImage = data.getBadgeImageName().replace(" ", "_").toLowerCase();
                                        App.myBadge(mCtx, verifyBadge_Image, badgerImage);
                                    } else {
                                        verifyBadge_Image.setVisibility(View.GONE);
                                    }
                                    App.Isverified(ChatProfileActivity.this.mCtx, data.getIsverified(), verifiedAcc_ImageView);
                                    // A null or empty bio hides the bio view; otherwise the text
                                    // is shown with links made clickable.
                                    if (!Utils.IsNotNull(data.getBioData())) {
                                        tv_bio.setVisibility(View.GONE);
                                    } else {
                                        if (!data.getBioData().equals("")) {
                                            tv_bio.setText(data.getBioData());
                                            App.linkClickTextView(ChatProfileActivity.this, tv_bio, "getChatLink");
                                            tv_bio.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_bio.setVisibility(View.GONE);
                                        }
                                    }

                                    String Fullname = " " + data.getFirstName() + " ";
                                    if (Fullname.length() > 8)
                                        Fullname.substring(0, 8).toUpperCase();

                                    // A null count shows "0". A non-numeric follower count is
                                    // still displayed, but followcount keeps its old value.
                                    if (data.getFollowers() == null) {
                                        followers.setText("0");
                                    } else {
                                        try {
                                            followers.setText(data.getFollowers());
                                            followcount = Integer.parseInt(data.getFollowers());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (data.getFollowing() == null) {
                                        following.setText("0");
                                    } else {
                                        following.setText(data.getFollowing());
                                    }

                                    Profile_size_corner.User_Profile_corner_size_20(mCtx, data.getProfilePicture(), userImage);
                                    Profile_size_corner.User_Profile_corner_size_10(mCtx, data.getProfilePicture(), iv_profile_single_user);


                                    // A blocked user disables the input, hides the attachment and
                                    // text bar and shows the blocked label; an unblocked user gets
                                    // them back.
                                    if (data.isBlock()){
                                        chat_area.setEnabled(false);
                                        chat_area.setHint("User is Blocked");
                                        send_attach.setVisibility(View.GONE);
                                        ll_chat_text.setVisibility(View.GONE);
                                        tvBlocked.setVisibility(View.VISIBLE);
                                    } else {
                                        chat_area.setEnabled(true);
                                        send_attach.setVisibility(View.VISIBLE);
                                        ll_chat_text.setVisibility(View.VISIBLE);
                                        tvBlocked.setVisibility(View.GONE);
                                    }

                                    try {
                                        List<CustomData> CHANNEL_LIST = Utils.get_ChatList(ChatProfileActivity.this);
                                        int pos = getChatListPos(theChannel, CHANNEL_LIST);
                                        if (pos != -1) {
                                            // The rebuilt entry keeps the channel id, type, uid,
                                            // messages and last-message time of the stored one.
                                            // Its notification status and unread count are not
                                            // copied across.
                                            CustomData customObject = new CustomData(CHANNEL_LIST.get(pos).getCid(),
                                                    data.getFirstName()+" "+data.getLastName(),
                                                    data.getProfilePicture(),
                                                    CHANNEL_LIST.get(pos).getcType(),
                                                    CHANNEL_LIST.get(pos).getUid(),
                                                    data.getIsverified(),
                                                    data.getBadgeImageName(), CHANNEL_LIST.get(pos).getMessagePojoList());

                                            customObject.setMessage_Last_Time(CHANNEL_LIST.get(pos).getMessage_Last_Time());
                                            CHANNEL_LIST.set(pos, customObject);
                                            Utils.set_ChatList(ChatProfileActivity.this, CHANNEL_LIST);

                                            ANOTHER_PROFILE = CHANNEL_LIST.get(pos).getProfileUrl();
                                            CHATName = CHANNEL_LIST.get(pos).getName();
                                            uidValue = CHANNEL_LIST.get(pos).getUid();

                                            profile_name_text.setText(CHANNEL_LIST.get(pos).getName());
                                            // Hands the current message list to the adapter again
                                            // so rows can redraw with the refreshed name and
                                            // picture.
                                            chatOneToOneMessageAdapter.add_item(chatMessageList);
                                        }
                                        iv_profile_single_user.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    loadingDialog.cancelLoading();
                                }
                            }
                        } else {
                            // Error body handling: error_code 400 with errors.userId "This user is
                            // not available." shows the blocked state and default avatar, and a
                            // token_error of "Invalid Access token" logs out. Missing keys throw
                            // JSONException, which the catch swallows.
                            try {
                                String error_ms = "" + response.errorBody().string();
                                JSONObject message = new JSONObject(error_ms);
                                int errorcode = message.getInt("error_code");
                                if (errorcode == 400) {
                                    JSONObject jsonObject = message.getJSONObject("errors");
                                    String userID = jsonObject.getString("userId");
                                    if (userID.equals("This user is not available.")) {
                                        chat_area.setEnabled(false);
                                        chat_area.setHint("User is Blocked");
                                        send_attach.setVisibility(View.GONE);
                                        ll_chat_text.setVisibility(View.GONE);
                                        tvBlocked.setVisibility(View.VISIBLE);
                                        iv_profile_single_user.setImageResource(R.drawable.profile_df);
                                    } else {
                                        String token = message.getString("token_error");
                                        if (token.equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(ChatProfileActivity.this);
                                        }
                                    }
                                }
                                loadingDialog.cancelLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDetails> call, Throwable t) {
                        // A network failure clears the profile texts and zeroes both counts.
                        tv_bio.setText("");
                        user_name_id.setText("");
                        user_id.setText("");
                        profile_name_text.setText("");
                        following.setText("0");
                        followers.setText("0");
                        loadingDialog.cancelLoading();
                    }
                });
    }

    /**
     * Index of the first entry whose uid equals id, or -1.
     */
    static int contains_User_ID(List<CustomData> customObjectList, String id) {
        for (int i = 0; i < customObjectList.size(); i++) {
            if (customObjectList.get(i).getUid().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Camera mode (option 0) with a locked 1:1 crop and the bitmap capped at 1000 by 1000; the
     * result returns with request code 2.
     */
    private void takePicture() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, 2);
    }

    /**
     * Gallery mode (option 1) with a locked 1:1 crop and no size cap; the result returns with
     * request code 1.
     */
    private void chooseFromGallery() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 take the same path: the returned Uri is turned into a file path, opened
        // and uploaded. A temp copy is also stored in actualImage. Code 0 uploads the first file
        // picked in the document picker and does not check data for null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String imagePath = Utils.getPathFromUri(getApplicationContext(), uri);
                    File image = new File(imagePath);
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(Uri.fromFile(image));
                        try {
                            actualImage = ChatProfileActivity.from(this, Uri.fromFile(image));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fileUpload(image.getName(), inputStream);
                        // Closing right after fileUpload is fine because fileUpload reads the
                        // whole stream into memory before its asynchronous calls start.
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    String imagePath = Utils.getPathFromUri(getApplicationContext(), uri);
                    File image = new File(imagePath);
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(Uri.fromFile(image));
                        try {
                            actualImage = ChatProfileActivity.from(this, Uri.fromFile(image));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fileUpload(image.getName(), inputStream);
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 0) {
                ArrayList<MediaFile> selectedFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                String file_name = selectedFiles.get(0).getName();
                String file_path = selectedFiles.get(0).getPath();
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(file_path)));
                    fileUpload(file_name, inputStream);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole stream into memory, then does two independent sends. A publish carries an
     * "Attachment" push from "<first last> sent you Attachment", and sendFile uploads the bytes.
     * Because that publish has type "image" and no text, message() ignores it, and history() later
     * finds neither file nor text and deletes it.
     */
    private void fileUpload(String fileName, InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copy(inputStream, buffer);
        loadingDialog.showLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "image");
        String sendr = Utils.getStringPref(ChatProfileActivity.this, Utils.firstName) + " " + Utils.getStringPref(ChatProfileActivity.this, Utils.lastName);

        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notification = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle(sendr + " sent you Attachment").setBody("Attachment");
        Map<String, Object> data = new HashMap<>();
        data.put("type", "image");
        data.put("sender", sender);
        data.put("uuid", usrUUID);
        data.put("profile_url", profile_URL);
        data.put("timetoken", Utils.getCurrentHourToken());
        data.put("pn_channelId", theChannel);
        pushPayloadHelper.setCommonPayload(data);
        fcmPayload.setData(data);
        fcmPayload.setNotification(notification);
        pushPayloadHelper.setFcmPayload(fcmPayload);
        Map<String, Object> messagePayload = pushPayloadHelper.build();
        App.getInstance();
        App.pubNub = App.getPubNub(this);
        App.pubNub.publish()
                .channel(theChannel)
                .message(messagePayload)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        if (!status.isError()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                });
        // The map is sent as file metadata. The loading dialog opened at the top of this method is
        // closed once the upload ends, whatever the outcome.
        App.pubNub.sendFile()
                .channel(theChannel)
                .fileName(fileName)
                .inputStream(new ByteArrayInputStream(buffer.toByteArray()))
                .meta(map) //optional metadata
                .async(new PNCallback<PNFileUploadResult>() {
                    @Override
                    public void onResponse(PNFileUploadResult result, PNStatus status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!status.isError()) {
                                    // Scrolls to the current last row. The file's own row is added
                                    // by file() when its event arrives, which can come before or
                                    // after this callback.
                                    rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                                }
                                loadingDialog.cancelLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Copies a Uri's content into a temp file renamed to the source's name, to be removed when the
     * VM exits. File.createTempFile needs a prefix of at least three characters, so the base name
     * is padded for the temp file before the rename.
     */
    public static File from(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        String fileName = getFileName(context, uri);
        String[] split = splitFileName(fileName);
        // Example: "photo.jpg" splits into "photo" and ".jpg", a temp file "photo_tmp<random>.jpg"
        // is created, and it is then renamed to "photo.jpg" in the same temp directory.
        File tempFile = File.createTempFile(split[0] + "_tmp", split[1]);
        tempFile = rename(tempFile, fileName);
        tempFile.deleteOnExit();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With a null input stream the file is left empty; the output is still closed.
        if (inputStream != null) {
            ChatProfileActivity.copy(inputStream, out);
            inputStream.close();
        }
        if (out != null) {
            out.close();
        }
        return tempFile;
    }

    /**
     * Moves file to newName in the same directory and deletes any existing file with that name
     * first. The new File is returned whether or not renameTo succeeded.
     */
    static File rename(File file, String newName) {
        File newFile = new File(file.getParent(), newName);
        if (!newFile.equals(file)) {
            if (newFile.exists()) {
                newFile.delete();
            }
            file.renameTo(newFile);
        }
        return newFile;
    }

    /**
     * Returns the byte count as an int, or -1 when more than 2,147,483,647 bytes were copied; the
     * bytes are copied in either case.
     */
    static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Reads until read returns -1. For example, 10,000 bytes with a 4096-byte buffer take writes
     * of 4096, 4096 and 1808.
     */
    static long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;


    /**
     * Splits at the last dot, keeping the dot with the extension. "archive.tar.gz" gives
     * "archive.tar" and ".gz", and a name without a dot gives the whole name and "".
     */
    static String[] splitFileName(String fileName) {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }

        return new String[]{name, extension};
    }

    /**
     * For content Uris the display name is read from the provider. Otherwise, or when no name is
     * found, the last path segment is used; for example, a path ending in "/pic.png" gives
     * "pic.png".
     */
    static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Saves the bell state into the stored entry and registers FCM push for the channel again
     * whatever the bell state is. It also clears the "oprofilepic" and app_last_time preferences
     * before closing.
     */
    @Override
    public void onBackPressed() {
        List<CustomData> CHANNEL_LIST = Utils.get_ChatList(ChatProfileActivity.this);
        int pos = getChatListPos(theChannel, CHANNEL_LIST);
        if (pos != -1) {
            CHANNEL_LIST.get(pos).setNotificationStatus(is_notification);
        }
        Utils.set_ChatList(ChatProfileActivity.this, CHANNEL_LIST);
        String userToken = Utils.getFcmToken(getApplicationContext());
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.addPushNotificationsOnChannels()
                .pushType(PNPushType.FCM)
                .deviceId(userToken)
                .channels(Arrays.asList(theChannel))
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                    }
                });
        Utils.removeStringPref(getApplicationContext(), "oprofilepic");
        Utils.setStringPref(getApplicationContext(), Utils.app_last_time, "");
        finish();
        super.onBackPressed();
    }

    /**
     * Circular reveal through the support animator library, 300 ms. The origin is at (left +
     * right, top) and the radius is the larger side. Hiding reverses the reveal and marks the menu
     * hidden when it ends, and any animator failure hides the menu at once.
     */
    void showMenuBelowLollipop() {
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        try {
            SupportAnimator finalAnimator = ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            finalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            finalAnimator.setDuration(300);
            if (isHidden) {
                layout_camera.setVisibility(View.VISIBLE);
                attachmentLayout.setVisibility(View.VISIBLE);
                finalAnimator.start();
                isHidden = false;
            } else {
                layout_camera.setVisibility(View.GONE);
                SupportAnimator animator =
                        finalAnimator.reverse();
                animator.start();
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        isHidden = true;
                        attachmentLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
            }
        } catch (Exception e) {
            isHidden = true;
            attachmentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the attachment menu with the platform circular reveal. Opening shows it at once.
     * Closing shrinks the circle to zero, and isHidden flips only when that animation ends, so a
     * tap during the close starts another close.
     */
    void showMenu() {
        // get the center for the clipping circle
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        if (isHidden) {
            layout_camera.setVisibility(View.VISIBLE);
            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            attachmentLayout.setVisibility(View.VISIBLE);
            anim.start();
            isHidden = false;
        } else {
            layout_camera.setVisibility(View.GONE);
            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    attachmentLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                }
            });
            anim.start();
        }
    }

    /**
     * Hides the menu at once without animation, used after an attachment option is chosen.
     */
    private void hideMenu() {
        attachmentLayout.setVisibility(View.GONE);
        isHidden = true;
    }

    /**
     * Screen height in pixels through the deprecated Display.getHeight.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context c) {
        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Removes this screen's listener from the client it was added to, unsubscribes this channel,
     * then everything, then force-destroys the shared App.pubNub. Call
     * sites in this class reassign App.pubNub from App.getPubNub before each use instead of
     * relying on the field. The pending typing-throttle runnable is also removed from the static
     * handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (subscribeCallback != null) subscribeClient.removeListener(subscribeCallback);
            App.pubNub.unsubscribe()
                    .channels(Collections.singletonList(theChannel))
                    .execute();
            App.pubNub.unsubscribe().execute();
            App.pubNub.forceDestroy();
            handler.removeCallbacks(myRunnable);
            unregisterNetworkChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dynamic registration for the connectivity broadcast, delivered to ConnectivityReceiver.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * An IllegalArgumentException means the receiver was not registered, and it is only logged.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Losing the network shows a fresh snackbar. When the network returns, ReConnect runs only if
     * a snackbar exists, that is, after an offline state was seen, so a connected report right
     * after registration does not subscribe a second time.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            create_snackbar();
            if (Utils.IsNotNull(snackbar)) snackbar.show();
        } else {
            if (Utils.IsNotNull(snackbar)) {
                snackbar.dismiss();
                ReConnect();
            }
        }
    }

    /**
     * Repeats the online part of onCreate without the loading dialog: memberships, a fresh
     * listener and subscription, and push removal.
     */
    private void ReConnect() {
        setMemberShipData(theChannel);
        pnConfiguration();
        removeUserNotification();
    }

    /**
     * The Try again action reconnects when online; otherwise it builds and shows a new snackbar,
     * since the tapped one is dismissed.
     */
    private void create_snackbar() {
        snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    ReConnect();
                } else {
                    create_snackbar();
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Reaction popup built from App.reactions at 80 px per reaction, opened at the long-press
     * touch. Positions 0 to 5 map to "like", "smiley", "love", "conffeti", "rocket" and "clap",
     * and offline picks only show the internet message.
     */
    private void setReaction(View v, MessagePojo message, MotionEvent event) {
        ReactionsConfig config = new ReactionsConfigBuilder(getApplicationContext()).withReactions(App.reactions, ImageView.ScaleType.FIT_CENTER).withPopupGravity(PopupGravity.DEFAULT).withReactionSize(80).withHorizontalMargin(20)
                .withVerticalMargin(20)
                .withPopupMargin(5)
                .withPopupCornerRadius(90)
                .withPopupAlpha(255)
                .withPopupColor(getResources().getColor(R.color.chat_emoji_bg))
                .withReactionTexts(R.array.reaction_text)
                .build();
        new ReactionPopup(getApplicationContext(), config, (position) -> {
            switch (position) {
                case 0:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(message, "like");
                    } else {
                        Utils.getInternetMessage(ChatProfileActivity.this);
                    }
                    break;

                case 1:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(message, "smiley");
                    } else {
                        Utils.getInternetMessage(ChatProfileActivity.this);
                    }
                    break;

                case 2:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(message, "love");
                    } else {
                        Utils.getInternetMessage(ChatProfileActivity.this);
                    }
                    break;

                case 3:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(message, "conffeti");
                    } else {
                        Utils.getInternetMessage(ChatProfileActivity.this);
                    }
                    break;

                case 4:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(message, "rocket");
                    } else {
                        Utils.getInternetMessage(ChatProfileActivity.this);
                    }
                    break;

                case 5:
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        ReactionAddRemove(message, "clap");
                    } else {
                        Utils.getInternetMessage(ChatProfileActivity.this);
                    }
                    break;
            }
            return true; // true is closing popup, false is requesting a new selection
        }).onTouch(v, event);
    }

    /**
     * One reaction per message. With no current value the pick is added. Otherwise the current one
     * is removed, and the pick is added only if it differs. For example, "like" then picking
     * "love" swaps them, while picking "like" again just removes it. The row itself updates from
     * the messageAction echo.
     */
    public void ReactionAddRemove(MessagePojo mg, String action) {
        if (mg.getActionValue().equals("")) {
            AddAction(mg, action);
        } else RemoveAction(mg, action);
    }

    /**
     * The row's stored action time identifies which action to remove. After a successful removal
     * the new pick is added if it differs from the old value.
     */
    private void RemoveAction(MessagePojo mg, String action) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.removeMessageAction()
                .channel(mg.getChannelID())
                .messageTimetoken(mg.getTimetoken())
                .actionTimetoken(mg.getMessageActionTime())
                .async(new PNCallback<PNRemoveMessageActionResult>() {
                    @Override
                    public void onResponse(PNRemoveMessageActionResult result, PNStatus status) {
                        if (!status.isError()) {
                            if (!mg.getActionValue().equals(action)) {
                                AddAction(mg, action);
                            }
                        } else {
                            status.getErrorData().getThrowable().printStackTrace();
                        }
                    }
                });
    }


    /**
     * Adds a "reaction" action using App.pubNub as it stands; on failure it falls back to
     * RemoveAction with the same pick.
     */
    private void AddAction(MessagePojo mg, String action) {
        App.pubNub.addMessageAction()
                .channel(mg.getChannelID())
                .messageAction(new PNMessageAction()
                        .setType("reaction")
                        .setValue(action)
                        .setMessageTimetoken(mg.getTimetoken()))
                .async(new PNCallback<PNAddMessageActionResult>() {
                    @Override
                    public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                        if (status.isError()) {
                            RemoveAction(mg, action);
                        }
                    }
                });
    }

    /**
     * Loads the latest page of the channel. Items from ids not in the channel name are deleted,
     * file items become image rows, text items become text rows, and items with neither are
     * deleted. Rows are added or replaced by channel plus timetoken, every row gets
     * ANOTHER_PROFILE as its picture, and an empty result shows the profile card instead of the
     * list.
     */
    private void history(String channel) {
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.fetchMessages()
                .includeMessageType(true)
                .includeMeta(true)
                .includeUUID(true)
                .includeMessageActions(true)
                .channels(Arrays.asList(channel))
                .async(new PNCallback<PNFetchMessagesResult>() {
                    @Override
                    public void onResponse(PNFetchMessagesResult result, PNStatus status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        if (!status.isError()) {
                            if (result.getChannels().size() > 0) {
                                Map<String, List<PNFetchMessageItem>> channels = result.getChannels();

                                for (PNFetchMessageItem item : channels.get(channel)) {
                                    MessagePojo customObjectFromHistory = new Gson().fromJson(item.getMessage(), MessagePojo.class);
                                    // Same sender rule as for live messages: the item's uuid must
                                    // occur inside the channel name.
                                    if (theChannel.contains(item.getUuid())) {
                                        if (customObjectFromHistory.getFile() != null) {
                                            customObjectFromHistory.setType("image");
                                            customObjectFromHistory.setUuid(item.getUuid());
                                            customObjectFromHistory.setTimetoken(item.getTimetoken());
                                            customObjectFromHistory.setFileName(customObjectFromHistory.getFile().getName());
                                            customObjectFromHistory.setFileID(customObjectFromHistory.getFile().getId());
                                            customObjectFromHistory.setReceiver(CHATName);
                                            HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> hashMapMessageActions = item.getActions();
                                            if (hashMapMessageActions.size() > 0) {
                                                for (String key : hashMapMessageActions.keySet()) {
                                                    System.out.println("Type:" + key);
                                                    for (String str : hashMapMessageActions.get(key).keySet()) {
                                                        System.out.println("Value:" + str);
                                                        customObjectFromHistory.setActionValue(str);
                                                        for (PNFetchMessageItem.Action action : hashMapMessageActions.get(key).get(str)) {
                                                            customObjectFromHistory.setMessageActionTime(Long.parseLong(action.getActionTimetoken()));
                                                            customObjectFromHistory.setMessageActionUID(action.getUuid());
                                                            customObjectFromHistory.setReceiver(CHATName);
                                                        }
                                                    }
                                                }
                                            } else {
                                                customObjectFromHistory.setActionValue("");
                                                customObjectFromHistory.setMessageActionTime(0L);
                                                customObjectFromHistory.setMessageActionUID("");
                                            }
                                            customObjectFromHistory.setChannelID(theChannel);
                                            // The peer's picture is set on every history row,
                                            // including the user's own; the adapter decides what
                                            // to display.
                                            customObjectFromHistory.setProfile_url(ANOTHER_PROFILE);
                                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObjectFromHistory.getUuid())) {
                                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                                chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                            }
                                            // Replacing rows in place lets a repeated connect
                                            // refresh existing rows without duplicates.
                                            int colection_m_pos = colection(chatMessageList, customObjectFromHistory.getChannelID(), item.getTimetoken());
                                            if (colection_m_pos == -1) {
                                                chatMessageList.add(customObjectFromHistory);
                                            } else {
                                                chatMessageList.set(colection_m_pos, customObjectFromHistory);
                                            }

                                        } else {
                                            if (Utils.IsNotNull(customObjectFromHistory.getMessage())) {
                                                customObjectFromHistory.setType("text");
                                                customObjectFromHistory.setUuid(item.getUuid());
                                                customObjectFromHistory.setTimetoken(item.getTimetoken());
                                                customObjectFromHistory.setReceiver(CHATName);
                                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> hashMapMessageActions = item.getActions();
                                                if (hashMapMessageActions.size() > 0) {
                                                    for (String key : hashMapMessageActions.keySet()) {
                                                        System.out.println("Type:" + key);
                                                        for (String str : hashMapMessageActions.get(key).keySet()) {
                                                            System.out.println("Value:" + str);
                                                            customObjectFromHistory.setActionValue(str);
                                                            for (PNFetchMessageItem.Action action : hashMapMessageActions.get(key).get(str)) {
                                                                customObjectFromHistory.setMessageActionTime(Long.parseLong(action.getActionTimetoken()));
                                                                customObjectFromHistory.setMessageActionUID(action.getUuid());
                                                                customObjectFromHistory.setReceiver(CHATName);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    customObjectFromHistory.setActionValue("");
                                                    customObjectFromHistory.setMessageActionTime(0L);
                                                    customObjectFromHistory.setMessageActionUID("");
                                                }
                                                customObjectFromHistory.setChannelID(theChannel);
                                                customObjectFromHistory.setProfile_url(ANOTHER_PROFILE);
                                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(customObjectFromHistory.getUuid())) {
                                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                                    chatOneToOneMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                                }
                                                int colection_pos = colection(chatMessageList, customObjectFromHistory.getChannelID(), item.getTimetoken());
                                                if (colection_pos == -1) {
                                                    chatMessageList.add(customObjectFromHistory);
                                                } else {
                                                    chatMessageList.set(colection_pos, customObjectFromHistory);
                                                }
                                            } else {
                                                long endingTime = customObjectFromHistory.getTimetoken();
                                                long startingTime = customObjectFromHistory.getTimetoken() - 1;
                                                deleteMessage(startingTime, endingTime, theChannel, customObjectFromHistory.getTimetoken());
                                            }
                                        }
                                    } else {
                                        long endingTime = item.getTimetoken();
                                        long startingTime = item.getTimetoken() - 1;
                                        deleteMessage(startingTime, endingTime, theChannel, item.getTimetoken());
                                    }
                                }
                                // One full refresh covers all appends and replacements above, and
                                // the list then jumps to the newest row.
                                chatOneToOneMessageAdapter.notifyDataSetChanged();
                                rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                                Check_Channel_Add(theChannel, chatMessageList);

                                if (chatMessageList.size() != 0) {
                                    ll_chat_list_user.setVisibility(View.VISIBLE);
                                    ll_profile_id.setVisibility(View.GONE);
                                } else {
                                    ll_chat_list_user.setVisibility(View.GONE);
                                    ll_profile_id.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ll_chat_list_user.setVisibility(View.GONE);
                                ll_profile_id.setVisibility(View.VISIBLE);
                            }
                            // The bell becomes usable only now, after the stored chat state has
                            // been refreshed.
                            iv_notification_chat.setEnabled(true);
                            loadingDialog.cancelLoading();
                        } else {
                            ll_chat_list_user.setVisibility(View.GONE);
                            ll_profile_id.setVisibility(View.VISIBLE);
                            iv_notification_chat.setEnabled(true);
                        }
                            }
                        });
                    }
                });
    }

    /**
     * Creates the stored entry for a new channel as type "direct" with notifications on. Its last
     * time is the newest row's timetoken, or Utils.getCurrentHourToken when the list is empty. An
     * existing entry is updated through Set_New_Message_In_Local.
     */
    private void Check_Channel_Add(String theChannel, List<MessagePojo> chatMessage_list) {
        List<CustomData> CHANNEL_LIST = Utils.get_ChatList(ChatProfileActivity.this);
        int pos = getChatListPos(theChannel, CHANNEL_LIST);
        if (pos == -1) {
            CustomData customObject = new CustomData(theChannel, CHATName, ANOTHER_PROFILE,
                    "direct", uidValue, "", "", chatMessage_list);
            customObject.setNotificationStatus(true);
            if (chatMessage_list.size() == 0) {
                customObject.setMessage_Last_Time(Utils.getCurrentHourToken());
            } else {
                customObject.setMessage_Last_Time(chatMessage_list.get(chatMessage_list.size() - 1).getTimetoken());
            }
            CHANNEL_LIST.add(customObject);
            Utils.set_ChatList(ChatProfileActivity.this, CHANNEL_LIST);
        } else {
            Set_New_Message_In_Local(chatMessage_list, pos);
        }
    }

    /**
     * Index of the first row whose channel id and timetoken both match, skipping rows without a
     * channel id; -1 when absent.
     */
    private int colection(List<MessagePojo> CHANNEL_LIST, String chid, Long timetoken) {
        for (int i = 0; i < CHANNEL_LIST.size(); i++) {
            if (Utils.IsNotNull(CHANNEL_LIST.get(i).getChannelID()) && CHANNEL_LIST.get(i).getChannelID().equals(chid) && (CHANNEL_LIST.get(i).getTimetoken().equals(timetoken))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a Delete underlay to swiped rows. Taps share the one-second debounce with the send
     * button, and only the user's own rows are deleted. Image rows have their stored file removed
     * before the message itself.
     */
    private void listSwipe() {
        SwipeHelper swipeHelper = new SwipeHelper(getApplicationContext()) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        "Delete",
                        getResources().getDrawable(R.drawable.delete_msg),
                        getResources().getColor(R.color.background),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                try {
                                    if (Utils.getStringPref(ChatProfileActivity.this, Utils.userId).equals(chatMessageList.get(pos).getUuid())) {
                                        if (chatMessageList.get(pos).getType().equals("image")) {
                                            try {
                                                removeFile(theChannel, chatMessageList.get(pos).getFile().getName(), chatMessageList.get(pos).getFile().getId());
                                            } catch (Exception e) {
                                                removeFile(theChannel, chatMessageList.get(pos).getFileName2(), chatMessageList.get(pos).getFileId());
                                            }
                                            long endingTime = chatMessageList.get(pos).getTimetoken();
                                            long startingTime = chatMessageList.get(pos).getTimetoken() - 1;
                                            deleteMessage(startingTime, endingTime, theChannel, chatMessageList.get(pos).getTimetoken());
                                        } else {
                                            long endingTime = chatMessageList.get(pos).getTimetoken();
                                            long startingTime = chatMessageList.get(pos).getTimetoken() - 1;
                                            deleteMessage(startingTime, endingTime, theChannel, chatMessageList.get(pos).getTimetoken());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ));
            }
        };
        swipeHelper.attachToRecyclerView(rv_chat_details);
    }

}
