package fm.breakout.app.room_activity_adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.RecyclerTouchListener;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.group_chat.GroupMessageAdapter;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.Utils;
import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room screen with a right-hand drawer that holds either a web search panel or the room's group
 * chat, backed by PubNub.
 */
public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {

    private long mLastClickTime;
    public static String event_Id = "";
    public static Event eventData;
    public static Handler handler = new Handler();
    public static Runnable myRunnable;
    static int ChatListPosition = -1;
    private boolean typing_on;
    public static LiveRoomActivity roomActivity;

    RecyclerView nav_recyclerview_chat;
    EditText chat_area;
    GroupMessageAdapter chatGroupMessageAdapter;
    LinearLayoutManager layoutManager;
    private String c_sender, cprofile_URL, shareableLink;
    private ImageView iv_notification_chat;
    private boolean isHidden;
    private FrameLayout fl_attchment;
    private LinearLayout attachmentLayout;
    List<MessagePojo> chatMessageList;
    private ImageView sendIv, nav_ivBack, nav_ivHome, copy_url, room_share_link_;
    WebView nav_webBreakout;
    ProgressBar nav_progress;
    private ImageView ivWebView, ivChatIcon;
    private String ChatChannelName;
    private static TextView tv_msg_alert;
    public static DrawerLayout drawer;
    private RelativeLayout llWeb, llChat;

    /**
     * Opening chat shows the chat panel in the right drawer and clears the unread badge and count.
     * It also closes the attachment menu.
     */
    private void chatclick() {
        ivChatIcon.setOnClickListener(view -> {
            if (!Utils.isInternetAvailable(getApplicationContext())) {
                return;
            }
            try {
                nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                llWeb.setVisibility(View.GONE);
                llChat.setVisibility(View.VISIBLE);
                drawer.openDrawer(Gravity.RIGHT);
                tv_msg_alert.setVisibility(View.GONE);
                Set_Message_count_0();
                CheckAskeUserListOpen();
                hideMenu();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Resets the unread count of this room's stored chat entry and writes the whole list back.
     */
    private void Set_Message_count_0() {
        ChatListPosition = getChatListPos(event_Id);
        List<CustomData> myChatList = Utils.get_ChatList(roomActivity);
        // Expects an entry for event_Id to exist. A -1 position throws here, and the caller's try
        // block catches it.
        CustomData data = myChatList.get(ChatListPosition);
        data.setMessage_Notification_count(0);
        Utils.set_ChatList(roomActivity, myChatList);
    }

    private void back() {
        nav_ivBack.setOnClickListener(view -> {
            // Back walks the WebView history first and closes the drawer only when there is none.
            if (nav_webBreakout.canGoBack()) {
                nav_webBreakout.goBack();
            } else {
                try {
                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                        drawer.closeDrawer(Gravity.RIGHT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        copy_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipboard();
            }
        });
        nav_ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home returns to the search start page, where the copy button stays hidden.
                copy_url.setVisibility(View.GONE);
                beeSearch();
            }
        });
    }

    public void clipboard() {
        ClipboardManager clipboard = (ClipboardManager) roomActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the URL of the page currently shown in the WebView.
        ClipData clip = ClipData.newPlainText("label", nav_webBreakout.getUrl());
        if (clip != null && clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(roomActivity, "Link Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opening the web panel shows it in the right drawer and reloads the search page.
     */
    private void webView() {
        ivWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isInternetAvailable(getApplicationContext())) {
                    return;
                }
                llWeb.setVisibility(View.VISIBLE);
                llChat.setVisibility(View.GONE);
                try {
                    drawer.openDrawer(Gravity.RIGHT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CheckAskeUserListOpen();
                beeSearch();
            }
        });
    }


    private void beeSearch() {
        String newUrl;
        // Theme preference 0, 1 and 2 select mode white, dark and default. Any other value skips
        // the search URL.
        if (Utils.getIntegerPref(getApplicationContext(), Utils.theme_change) == 0) {
            newUrl = ApiClient.breakoutSearch + "mode=white" + "&userId=" + App.room_selfUserId + "&roomId=" + event_Id;
        } else if (Utils.getIntegerPref(getApplicationContext(), Utils.theme_change) == 1) {
            newUrl = ApiClient.breakoutSearch + "mode=dark" + "&userId=" + App.room_selfUserId + "&roomId=" + event_Id;
        } else if (Utils.getIntegerPref(getApplicationContext(), Utils.theme_change) == 2) {
            newUrl = ApiClient.breakoutSearch + "mode=default" + "&userId=" + App.room_selfUserId + "&roomId=" + event_Id;

        } else {
            newUrl = "";
        }
        nav_webBreakout.loadUrl(newUrl);

        WebSettings settings = nav_webBreakout.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(false);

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
                // Search page URLs hide the copy button and other pages show it. Both are then
                // loaded in this same WebView. tel: and mailto: links go to other apps and return
                // before loadUrl.
                if (url.contains("https://search.breakout.fm/?")) {
                    copy_url.setVisibility(View.GONE);
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    roomActivity.startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc());
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    roomActivity.startActivity(i);
                    // The current page is reloaded after the mail chooser is started, and the
                    // mailto URL itself is never loaded.
                    view.reload();
                    return true;
                } else {
                    copy_url.setVisibility(View.VISIBLE);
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

    private void ShareRoom() {
        room_share_link_.setOnClickListener(view -> {
            // Taps within 1000 ms of the last accepted tap are ignored. The timestamp is taken
            // before the connectivity check, so an offline tap also starts the 1 s window.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (!Utils.isInternetAvailable(getApplicationContext())) {
                return;
            }
            CheckAskeUserListOpen();
            // Nothing is shared when the link is empty.
            if (!shareableLink.equals("")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareableLink + "");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        });
    }

    private void StartChat() {
        App.setupMentionsAutocomplete(roomActivity, chat_area, true);
        ChatListPosition = getChatListPos(event_Id);
        // A new PubNub client replaces App.pubNub on every StartChat.
        App.pubNub = new PubNub(App.getPnConfiguration(getApplicationContext()));
        // Names are joined with no separator, so "Ann" and "Lee" give "AnnLee".
        c_sender = Utils.getStringPref(LiveRoomActivity.this, Utils.firstName) + Utils.getStringPref(LiveRoomActivity.this, Utils.lastName);
        cprofile_URL = Utils.getStringPref(LiveRoomActivity.this, Utils.profilePicture);
        // The adapter and push registration depend on eventData. The touch, scroll and text
        // listeners below are added either way.
        if (eventData != null) {
            chatGroupMessageAdapter = new GroupMessageAdapter(LiveRoomActivity.this, chatMessageList, event_Id);
            nav_recyclerview_chat.setAdapter(chatGroupMessageAdapter);
            iv_notification_chat.setOnClickListener(this);
            // Registers this device's FCM token for pushes on the room channel. The result is not
            // checked.
            App.pubNub.addPushNotificationsOnChannels()
                    .pushType(PNPushType.FCM)
                    .channels(Collections.singletonList(event_Id))
                    .deviceId(Utils.getFcmToken(getApplicationContext()))
                    .async(new PNCallback<PNPushAddChannelResult>() {
                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {

                        }
                    });
        }

        nav_recyclerview_chat.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), nav_recyclerview_chat, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, final int position, MotionEvent e) {
                try {
                    // Long-press on a message whose uuid equals the stored userId opens the edit
                    // menu. Any other message opens reactions.
                    if (Utils.getStringPref(LiveRoomActivity.this, Utils.userId).equals(chatMessageList.get(position).getUuid())) {
                        edit_Menu_Dialog(position, event_Id, chatMessageList.get(position).getMessage(), view);
                    } else {
                        setReaction(view, chatMessageList.get(position), e);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        })
        );

        nav_recyclerview_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Fires on every scroll callback while position 0 is visible, so loadMore_msgs can
                // run several times during one scroll.
                if (firstVisibleItem == 0) {
                    loadMore_msgs();
                }
            }

        });

        chat_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (typing_on) {
                        typing_on = false;
                        // typing_on is a gate. A non-empty change sends "typing_on" only while the
                        // gate is open, then closes it for 1500 ms. For example, keystrokes at 0
                        // s, 0.5 s and 1.6 s send at 0 s and at 1.6 s. Clearing the field reopens
                        // the gate and sends "typing_off".
                        myRunnable = () -> typing_on = true;
                        handler.postDelayed(myRunnable, 1500);
                        typingStatus(event_Id, "typing_on");
                    }
                    sendIv.setVisibility(View.VISIBLE);
                } else {
                    typing_on = true;
                    typingStatus(event_Id, "typing_off");
                    sendIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // -1 means the stored chat list has no entry whose cid equals event_Id. A new entry is
        // created and saved first. Otherwise the existing entry is reused.
        if (ChatListPosition == -1) {
            Create_New_Channel();
        } else {
            setMemberShipData(event_Id);
            pnConfiguration();
            setNotificationStatus(false);
        }
    }

    /**
     * Reads the stored list fresh on each call. Returns the first index with a matching cid, or
     * -1.
     */
    private int getChatListPos(String cid) {
        List<CustomData> myChatList = Utils.get_ChatList(roomActivity);
        for (int i = 0; i < myChatList.size(); i++) {
            if (myChatList.get(i).getCid().equals(cid)) {
                return i;
            }
        }
        return -1;
    }

    private void Create_New_Channel() {
        try {
            // New group entry for this room with notifications off and the current hour token as
            // its last time. It is saved before membership and PubNub setup.
            CustomData data = new CustomData(event_Id, eventData.getEventName(), "PROFILEURL", "group", "", "", "", chatMessageList);
            data.setNotificationStatus(false);
            data.setMessage_Last_Time(Utils.getCurrentHourToken());
            List<CustomData> myChatList = Utils.get_ChatList(roomActivity);
            myChatList.add(data);
            Utils.set_ChatList(LiveRoomActivity.this, myChatList);
            // Re-read after appending. getChatListPos returns the first match, so an entry already
            // present for event_Id would win over the appended one.
            ChatListPosition = getChatListPos(event_Id);
            setMemberShipData(event_Id);
            pnConfiguration();
            setNotificationStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the codetail SupportAnimator. showMenu uses the platform animator, which needs API 21.
     */
    void showMenuBelowLollipop() {
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        // The reveal radius is the larger of width and height.
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        try {
            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            if (isHidden) {
                fl_attchment.setVisibility(View.VISIBLE);
                attachmentLayout.setVisibility(View.VISIBLE);
                animator.start();
                isHidden = false;
            } else {
                // Closing plays the reveal backwards. isHidden only becomes true when the
                // animation ends.
                SupportAnimator animator_reverse = animator.reverse();
                animator_reverse.start();
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        isHidden = true;
                        attachmentLayout.setVisibility(View.INVISIBLE);
                        fl_attchment.setVisibility(View.GONE);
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
            // If the animator cannot be created or run, the menu is hidden at once with no
            // animation.
            isHidden = true;
            attachmentLayout.setVisibility(View.INVISIBLE);
            fl_attchment.setVisibility(View.GONE);
        }
    }

    void showMenu() {
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        Animator anim;
        if (isHidden) {
            anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            fl_attchment.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.VISIBLE);
            anim.start();
            isHidden = false;
        } else {
            // Closing shrinks from radius to 0. Visibility and isHidden change only in
            // onAnimationEnd, so the layout stays visible while it shrinks.
            anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fl_attchment.setVisibility(View.GONE);
                    attachmentLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                }
            });
            anim.start();
        }
    }

    private void submitMessage(String sender, String uuid, String profileUrl, String message, Long count) {
        // The filtered text is used both in the notification body and in the data payload.
        String msg = App.BadWordRemove(message);
        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notificationData = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle("New message In " + ChatChannelName)
                .setBody(msg);
        Map<String, Object> dataPayload = new HashMap<>();
        dataPayload.put("type", "text");
        dataPayload.put("message", msg);
        dataPayload.put("sender", sender);
        dataPayload.put("uuid", uuid);
        dataPayload.put("profile_url", profileUrl);
        dataPayload.put("timetoken", Utils.getCurrentHourToken());
        dataPayload.put("pn_channelId", event_Id);
        dataPayload.put("pn_channel_Name", ChatChannelName);
        // The same map serves as the common payload and the FCM data, so both carry identical
        // fields.
        pushPayloadHelper.setCommonPayload(dataPayload);
        fcmPayload.setData(dataPayload);
        fcmPayload.setNotification(notificationData);
        pushPayloadHelper.setFcmPayload(fcmPayload);
        Map<String, Object> payload = pushPayloadHelper.build();
        App.pubNub.publish().channel(event_Id).message(payload).async((result, status) -> {
            if (!status.isError()) {
                // The input is cleared only after a successful publish, so a failed send keeps the
                // text for another try. The callback can arrive off the main thread, hence
                // runOnUiThread.
                runOnUiThread(() -> chat_area.setText(""));
            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.send_chat_problem), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Hides at once without animation and sets isHidden, so the next showMenu call opens the menu.
     */
    private void hideMenu() {
        fl_attchment.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        isHidden = true;
    }

}
