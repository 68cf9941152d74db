/*
 * Subscribes to the channel from the extras and loads history once the subscription reports that
 * it is connected. The listener then turns published text, file uploads, typing signals and
 * message actions into changes of chatMessageList, switching to the main thread before touching
 * it. Rows are kept oldest first and matched by timetoken, so history, older pages and live events
 * that deliver the same message merge into one row. After each change the whole list is copied
 * into this channel's entry of the cached chat list, which the inbox reads.
 */
package fm.breakout.app.chatmodule.group_chat;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper;
import com.udevel.widgetlab.TypingIndicatorView;

import fm.breakout.app.App;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.R;
import fm.breakout.app.RecyclerTouchListener;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupMemberActivity;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.restapi.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The thread of a group channel from the chat inbox, such as a room's chat. It runs the room
 * chat of LiveRoomActivity on the channel in the "ChannelName" extra: history and older pages,
 * text, reactions, delete, typing signal and image attachments, shown by GroupMessageAdapter.
 */
public class GroupChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reaction values in the order of App.reactions, as the room sends them.
     */
    private static final String[] REACTIONS = {"like", "smiley", "love", "conffeti", "rocket", "clap"};

    /**
     * The channel id and title come from the extras, and this user's name, picture and id from
     * preferences; all of them go into each published payload, and usrUUID is what marks rows,
     * signals and reactions as the user's own.
     */
    String theChannel, CHATName, sender, profile_URL, usrUUID;
    TextView profile_name_text, iv_back, iv_group_member, send_attach, sendIv;
    EditText chat_area;
    RecyclerView rv_chat_details;
    LinearLayoutManager layoutManager;
    LinearLayout attachmentLayout;
    TypingIndicatorView typingIndicator;
    GroupMessageAdapter chatGroupMessageAdapter;
    /**
     * The rows, oldest at index 0, each found by its timetoken through colectionTime; the adapter
     * was built with this list, and every change here is followed by a notify call.
     */
    List<MessagePojo> chatMessageList = new ArrayList<>();
    LoadingDialog loadingDialog;
    /**
     * The client that holds this screen's subscription, destroyed with the screen.
     */
    PubNub pubNub;
    /**
     * typing_on is true when the next keystroke may send a "typing_on" signal, and myRunnable,
     * posted on handler, sets it back to true; clearTimer hides another member's typing dots.
     */
    Handler handler = new Handler();
    Runnable myRunnable;
    Timer clearTimer;
    boolean typing_on = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(this);
        theChannel = getIntent().getStringExtra("ChannelName");
        CHATName = getIntent().getStringExtra("CHATUNAME");
        // The sender name is joined with no separator, as the room chat sends it.
        sender = Utils.getStringPref(this, Utils.firstName) + Utils.getStringPref(this, Utils.lastName);
        profile_URL = Utils.getStringPref(this, Utils.profilePicture);
        usrUUID = Utils.getStringPref(this, Utils.userId);
        // GroupMemberActivity adds this channel's members to the cached list, so it starts empty
        // as it does for a room.
        Utils.setGroupMemberList(this, new ArrayList<>());
        initUI();
        Set_Message_count_0();
        App.getInstance();
        App.pubNub = App.getPubNub(getApplicationContext());
        pubNub = App.pubNub;
        // Without a connection no listener is added and nothing is subscribed, so this screen
        // loads no history and gets no live rows.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            pnConfiguration();
        } else {
            Utils.getInternetMessage(getApplicationContext());
        }
    }

    private void initUI() {
        profile_name_text = findViewById(R.id.profile_name_text);
        iv_back = findViewById(R.id.iv_back);
        iv_group_member = findViewById(R.id.iv_group_member);
        send_attach = findViewById(R.id.send_attach);
        sendIv = findViewById(R.id.sendIv);
        chat_area = findViewById(R.id.chat_area);
        attachmentLayout = findViewById(R.id.menu_attachments);
        typingIndicator = findViewById(R.id.typingIndicator);
        rv_chat_details = findViewById(R.id.rv_chat_details);
        profile_name_text.setText(CHATName);
        typingIndicator.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        sendIv.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short thread against the bottom, next to the compose box.
        layoutManager.setStackFromEnd(true);
        rv_chat_details.setLayoutManager(layoutManager);
        chatGroupMessageAdapter = new GroupMessageAdapter(this, chatMessageList, theChannel);
        rv_chat_details.setAdapter(chatGroupMessageAdapter);
        // position indexes chatMessageList directly; the click handler is empty, so a single tap
        // does nothing.
        rv_chat_details.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_chat_details, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position, MotionEvent event) {
                // Own messages open the edit menu, others' the reaction popup.
                try {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        if (usrUUID.equals(chatMessageList.get(position).getUuid())) {
                            edit_Menu_Dialog(position);
                        } else {
                            setReaction(view, chatMessageList.get(position), event);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        rv_chat_details.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll event while the first row is visible, so the same
                // older page may be asked for several times; loadMore_msgs skips rows it already
                // holds.
                if (layoutManager.findFirstVisibleItemPosition() == 0) loadMore_msgs();
            }
        });
        chat_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "typing_on" goes out at most once per 1500 ms while the box has text;
                // emptying it sends "typing_off".
                if (s.length() > 0) {
                    if (typing_on) {
                        typing_on = false;
                        // Example: keys at 0, 0.5 and 1.2 s send one signal, and the next key
                        // after 1.5 s sends another; emptying the box re-arms the signal at once.
                        myRunnable = () -> typing_on = true;
                        handler.postDelayed(myRunnable, 1500);
                        typingStatus("typing_on");
                    }
                    // The send button shows only while the box has text; the click handler still
                    // refuses text that is blank after trimming.
                    sendIv.setVisibility(View.VISIBLE);
                } else {
                    typing_on = true;
                    typingStatus("typing_off");
                    sendIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_back.setOnClickListener(this);
        iv_group_member.setOnClickListener(this);
        send_attach.setOnClickListener(this);
        sendIv.setOnClickListener(this);
        findViewById(R.id.menu_attachment_camera).setOnClickListener(this);
        findViewById(R.id.menu_attachment_gallery).setOnClickListener(this);
    }

    private void pnConfiguration() {
        pubNub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                // History is fetched only after the subscription connects, so a message published
                // during the fetch also arrives live, and addRow folds the two copies into one
                // row.
                if (status.getCategory().equals(PNStatusCategory.PNConnectedCategory)) {
                    getHistory();
                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // The keys that submitMessage and fileUpload put in the payload (type, message,
                // sender, uuid, profile_url, timetoken, pn_channelId) match MessagePojo's
                // serialized names, so Gson fills the row from them.
                MessagePojo messagePojo = new Gson().fromJson(message.getMessage(), MessagePojo.class);
                // Only text becomes a row here; images arrive through file().
                if ("text".equals(messagePojo.getType()) && Utils.IsNotNull(messagePojo.getMessage()) && !messagePojo.getMessage().equals("")) {
                    // The server's timetoken replaces the payload's own, because history entries
                    // and message actions find this row by the server value.
                    messagePojo.setTimetoken(message.getTimetoken());
                    // The sender is the server-reported publisher, as in history, not the uuid the
                    // payload claims.
                    messagePojo.setUuid(message.getPublisher());
                    messagePojo.setChannelID(theChannel);
                    runOnUiThread(() -> addLiveRow(messagePojo));
                }
            }

            @Override
            public void file(PubNub pubnub, PNFileEventResult pnFileEventResult) {
                // A file event carries a direct URL, kept as fileImageUrl; rows built from history
                // have none.
                MessagePojo imageItem = new MessagePojo(theChannel, pnFileEventResult.getFile().getId(), pnFileEventResult.getFile().getName(),
                        pnFileEventResult.getTimetoken(), pnFileEventResult.getPublisher(), "image", pnFileEventResult.getFile().getUrl());
                runOnUiThread(() -> addLiveRow(imageItem));
            }

            @Override
            public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {
                // The user's own signals are skipped, so the dots show only for other members.
                if (!usrUUID.equals(pnSignalResult.getPublisher())) {
                    boolean typing = "typing_on".equals(pnSignalResult.getMessage().getAsString());
                    runOnUiThread(() -> {
                        // The dots show while another member types and clear 900 ms after the
                        // last signal.
                        if (clearTimer != null) clearTimer.cancel();
                        // Example: signals at 0 and 0.5 s hide the dots at 1.4 s, since the second
                        // cancels the first timer; a "typing_off" signal hides them at once.
                        typingIndicator.setVisibility(typing ? View.VISIBLE : View.GONE);
                        if (typing) startClearTimer();
                    });
                }
            }

            @Override
            public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageActionResult) {
                PNMessageAction action = pnMessageActionResult.getMessageAction();
                runOnUiThread(() -> {
                    // The sender also receives this event after deleteMessage. Whichever of the
                    // two runs second finds no row, because colectionTime gives -1, so a row is
                    // never removed twice.
                    if (action.getType().equals("deleted")) {
                        // The value of a "deleted" action is the removed message's timetoken; "."
                        // is skipped as the other chat screens do.
                        int i = Utils.IsNotNull(action.getValue()) && !action.getValue().equals(".") ? colectionTime(Long.valueOf(action.getValue())) : -1;
                        if (i != -1) {
                            chatMessageList.remove(i);
                            chatGroupMessageAdapter.notifyItemRemoved(i);
                            Set_New_Message_In_Local();
                        }
                    } else if (action.getType().equals("reaction")) {
                        // A reaction on a message that isn't loaded is ignored; it comes back with
                        // that message's actions if history fetches the message later.
                        int i = colectionTime(action.getMessageTimetoken());
                        if (i != -1) {
                            List<MessagePojo.Reaction> reactionList = chatMessageList.get(i).getReactionList();
                            // Stored as a string to match the Reactions built from history, since
                            // removal compares it as text.
                            String actionTimetoken = String.valueOf(action.getActionTimetoken());
                            if (pnMessageActionResult.getEvent().equals("added")) {
                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                reaction.setReactionUUID(action.getUuid());
                                reaction.setReaction_name(action.getValue());
                                reaction.setActionTimetoken(actionTimetoken);
                                reactionList.add(reaction);
                            } else {
                                // A removal matches the user and the action timetoken, not the
                                // value. The loop stops at the first match, because going on after
                                // removing from the list being iterated would throw
                                // ConcurrentModificationException.
                                for (MessagePojo.Reaction reaction : reactionList) {
                                    if (reaction.getReactionUUID().equals(action.getUuid()) && reaction.getActionTimetoken().equals(actionTimetoken)) {
                                        reactionList.remove(reaction);
                                        break;
                                    }
                                }
                            }
                            chatGroupMessageAdapter.notifyItemChanged(i);
                            Set_New_Message_In_Local();
                        }
                    }
                });
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult) {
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
        });
        // Subscribing after addListener lets the connected status, and the getHistory call it
        // triggers, reach this listener.
        pubNub.subscribe().channels(Collections.singletonList(theChannel)).execute();
    }

    private void addLiveRow(MessagePojo row) {
        // Work posted to the main thread can arrive while the screen is closing; it is dropped
        // then.
        if (isFinishing()) return;
        addRow(row);
        // The whole list is refreshed because addRow may replace a row or hide the avatar of the
        // row before it.
        chatGroupMessageAdapter.notifyDataSetChanged();
        // Follows the new row only when the user is within five rows of the bottom.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
            // Example: with 50 rows the list follows a new row when the last visible index is 45
            // or more, and stays put at 40, so reading older rows isn't interrupted.
            rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
        }
        Set_New_Message_In_Local();
    }

    /**
     * Appends a row, or replaces the one with the same timetoken. In a run of one sender's rows
     * only the last shows the avatar.
     */
    private void addRow(MessagePojo row) {
        // A timetoken already present means the same message arrived again, live and from history;
        // the newer copy replaces the row and the avatars stay as they are.
        int i = colectionTime(row.getTimetoken());
        if (i != -1) {
            chatMessageList.set(i, row);
            return;
        }
        int last = chatMessageList.size() - 1;
        // Example: with rows from A, B, B, a further row from B hides the avatar of the B before
        // it and shows its own.
        if (last >= 0 && Objects.equals(chatMessageList.get(last).getUuid(), row.getUuid())) {
            chatMessageList.get(last).setProfileIcon_Visibilty(false);
        }
        chatMessageList.add(row);
    }

    /**
     * A history item as a row: a file item is an image, one with text is text, anything else (the
     * attachment notices) gives null. Reactions come from the item's "reaction" actions.
     */
    private MessagePojo historyRow(PNFetchMessageItem item) {
        // A history item holds the published JSON; the "file" object of a file message is copied
        // into the flat fields that the adapter and the delete menu read.
        MessagePojo msgPojo = new Gson().fromJson(item.getMessage(), MessagePojo.class);
        if (msgPojo.getFile() != null) {
            msgPojo.setType("image");
            msgPojo.setFileName(msgPojo.getFile().getName());
            msgPojo.setFileID(msgPojo.getFile().getId());
        } else if (Utils.IsNotNull(msgPojo.getMessage()) && !msgPojo.getMessage().equals("")) {
            msgPojo.setType("text");
        } else {
            // This drops the attachment notice that fileUpload publishes (type image, no text, no
            // file), so each image shows once, from its file message.
            return null;
        }
        // The uuid that history reports is the publisher, the same source that message() uses for
        // live rows.
        msgPojo.setUuid(item.getUuid());
        msgPojo.setTimetoken(item.getTimetoken());
        msgPojo.setChannelID(theChannel);
        List<MessagePojo.Reaction> reactionList = new ArrayList<>();
        // Actions are grouped by type, then value, then one entry each; e.g. two "love" actions
        // give two Reactions named love, each with its own uuid and action timetoken.
        if (item.getActions() != null && item.getActions().get("reaction") != null) {
            for (Map.Entry<String, List<PNFetchMessageItem.Action>> value : item.getActions().get("reaction").entrySet()) {
                for (PNFetchMessageItem.Action action : value.getValue()) {
                    MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                    reaction.setReaction_name(value.getKey());
                    reaction.setActionTimetoken(action.getActionTimetoken());
                    reaction.setReactionUUID(action.getUuid());
                    reactionList.add(reaction);
                }
            }
        }
        msgPojo.setReactionList(reactionList);
        return msgPojo;
    }

    private void getHistory() {
        // Message actions are asked for too, so historyRow can rebuild the reactions of fetched
        // messages.
        App.pubNub.fetchMessages().includeMessageType(true).includeMeta(true).includeUUID(true).includeMessageActions(true)
                .channels(Collections.singletonList(theChannel)).async((result, status) -> {
                    if (!status.isError() && result.getChannels().get(theChannel) != null) {
                        // Rows are parsed on the callback thread; an exception ends the loop, but
                        // the rows built before it are still merged.
                        List<MessagePojo> rows = new ArrayList<>();
                        try {
                            for (PNFetchMessageItem item : result.getChannels().get(theChannel)) {
                                MessagePojo row = historyRow(item);
                                if (row != null) rows.add(row);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(() -> {
                            // Merging through addRow drops copies of rows that already came in
                            // live and applies the avatar rule.
                            for (MessagePojo row : rows) addRow(row);
                            chatGroupMessageAdapter.notifyDataSetChanged();
                            // A history load always jumps to the newest row, unlike a live row.
                            rv_chat_details.scrollToPosition(chatMessageList.size() - 1);
                            Set_New_Message_In_Local();
                        });
                    }
                });
    }

    /**
     * Fetches the page before the oldest row and puts it ahead of the loaded rows. Rows already
     * present are skipped, since every scroll at the top asks again.
     */
    private void loadMore_msgs() {
        // start is exclusive, so the page ends just before the oldest loaded row.
        App.pubNub.fetchMessages().includeMessageType(true).includeMeta(true).includeUUID(true).includeMessageActions(true)
                .start(chatMessageList.get(0).getTimetoken())
                .channels(Collections.singletonList(theChannel)).async((PNFetchMessagesResult result, PNStatus status) -> {
                    if (!status.isError() && result.getChannels().get(theChannel) != null) {
                        List<PNFetchMessageItem> items = result.getChannels().get(theChannel);
                        runOnUiThread(() -> {
                            int added = 0;
                            try {
                                // Walking the page from its last item and inserting each at index
                                // 0 puts the page ahead of the old rows in its own order.
                                for (int i = items.size() - 1; i >= 0; i--) {
                                    MessagePojo row = historyRow(items.get(i));
                                    if (row != null && colectionTime(row.getTimetoken()) == -1) {
                                        // The new row is the older one here, so it hides its own
                                        // avatar when the row after it has the same sender.
                                        if (!chatMessageList.isEmpty() && Objects.equals(chatMessageList.get(0).getUuid(), row.getUuid())) {
                                            row.setProfileIcon_Visibilty(false);
                                        }
                                        chatMessageList.add(0, row);
                                        added++;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (added > 0) {
                                // Only the new range is announced, so the rows already on screen
                                // keep their views.
                                chatGroupMessageAdapter.notifyItemRangeInserted(0, added);
                                Set_New_Message_In_Local();
                            }
                        });
                    }
                });
    }

    private int colectionTime(Long timetoken) {
        for (int i = 0; i < chatMessageList.size(); i++) {
            // Rows without a timetoken are skipped; the first match wins.
            if (Utils.IsNotNull(chatMessageList.get(i).getTimetoken()) && chatMessageList.get(i).getTimetoken().equals(timetoken)) {
                return i;
            }
        }
        return -1;
    }

    private int getChatListPos(List<CustomData> chatList) {
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getCid().equals(theChannel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opening the thread clears its unread count in the cached chat list.
     */
    private void Set_Message_count_0() {
        List<CustomData> chatList = Utils.get_ChatList(this);
        int pos = getChatListPos(chatList);
        if (pos != -1) {
            chatList.get(pos).setMessage_Notification_count(0);
            Utils.set_ChatList(this, chatList);
        }
    }

    /**
     * Mirrors the rows into the cached chat list entry, whose last time the inbox shows.
     */
    private void Set_New_Message_In_Local() {
        if (isFinishing()) return;
        List<CustomData> chatList = Utils.get_ChatList(this);
        int pos = getChatListPos(chatList);
        if (pos != -1) {
            // A copy of the rows is stored; the last time is the newest row's timetoken, or 0 for
            // an empty thread.
            chatList.get(pos).setMessagePojoList(new ArrayList<>(chatMessageList));
            chatList.get(pos).setMessage_Last_Time(chatMessageList.isEmpty() ? 0L : chatMessageList.get(chatMessageList.size() - 1).getTimetoken());
            Utils.set_ChatList(this, chatList);
        }
    }

    private void submitMessage(String message) {
        // The filtered text goes into both the push body and the chat payload.
        String msg = App.BadWordRemove(message);
        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notificationData = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle("New message In " + CHATName)
                .setBody(msg);
        Map<String, Object> dataPayload = new HashMap<>();
        dataPayload.put("type", "text");
        dataPayload.put("message", msg);
        dataPayload.put("sender", sender);
        dataPayload.put("uuid", usrUUID);
        dataPayload.put("profile_url", profile_URL);
        // On receipt message() replaces this with the server timetoken, so rows are ordered and
        // matched by the server value.
        dataPayload.put("timetoken", Utils.getCurrentHourToken());
        dataPayload.put("pn_channelId", theChannel);
        dataPayload.put("pn_channel_Name", CHATName);
        // The same map is both the common payload, which the listener parses, and the FCM data of
        // the push.
        pushPayloadHelper.setCommonPayload(dataPayload);
        fcmPayload.setData(dataPayload);
        fcmPayload.setNotification(notificationData);
        pushPayloadHelper.setFcmPayload(fcmPayload);
        App.pubNub.publish().channel(theChannel).message(pushPayloadHelper.build()).async((result, status) -> {
            // The box is cleared only once sent; the sent row comes back through message().
            if (!status.isError()) {
                runOnUiThread(() -> chat_area.setText(""));
            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.send_chat_problem), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Adds a "deleted" action valued with the message's timetoken, which every member's listener
     * turns into removing the row, then deletes the message from history: start is exclusive and
     * end inclusive, so (timetoken - 1, timetoken] is that one message.
     */
    private void deleteMessage(Long timetoken) {
        App.pubNub.addMessageAction().channel(theChannel)
                .messageAction(new PNMessageAction().setType("deleted").setValue(String.valueOf(timetoken)).setMessageTimetoken(timetoken))
                .async((result, status) -> {
                    if (!status.isError()) {
                        runOnUiThread(() -> {
                            // The row goes as soon as the action is stored, before the history
                            // delete answers.
                            int i = colectionTime(timetoken);
                            if (i != -1) {
                                chatMessageList.remove(i);
                                chatGroupMessageAdapter.notifyItemRemoved(i);
                                Set_New_Message_In_Local();
                            }
                        });
                        // A failed history delete only shows a toast; by then the action is stored
                        // and the row is gone.
                        App.pubNub.deleteMessages().channels(Collections.singletonList(theChannel)).start(timetoken - 1).end(timetoken).async((deleteResult, deleteStatus) -> {
                            if (deleteStatus.isError()) {
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show());
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show());
                    }
                });
    }

    private void removeFile(String fileName, String fileId) {
        // The result is ignored; deleteMessage removes the row either way.
        App.pubNub.deleteFile().channel(theChannel).fileName(fileName).fileId(fileId).async((result, status) -> {
        });
    }

    private void typingStatus(String typingStatus) {
        // Signals are sent without waiting, and failures are ignored.
        App.pubNub.signal().message(typingStatus).channel(theChannel).async((result, status) -> {
        });
    }

    private void startClearTimer() {
        // A new Timer is made for each signal, since a cancelled Timer can't schedule again; its
        // task moves to the main thread to hide the dots.
        clearTimer = new Timer();
        clearTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> typingIndicator.setVisibility(View.GONE));
            }
        }, 900);
    }

    /**
     * The menu of an own message: delete (with its file for an image), edit and reply (into the
     * compose box) and copy.
     */
    private void edit_Menu_Dialog(int position) {
        // The row is taken when the menu opens, so every action uses that message even if the list
        // shifts in the meantime.
        MessagePojo message = chatMessageList.get(position);
        Dialog pinGroup = new Dialog(GroupChatActivity.this);
        pinGroup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        pinGroup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pinGroup.setContentView(R.layout.edit_menu);
        // The reaction bubble row of this layout is hidden; reactions are offered only on other
        // members' messages.
        pinGroup.findViewById(R.id.llBubbleLayout).setVisibility(View.GONE);
        pinGroup.findViewById(R.id.llDDelete).setOnClickListener(v -> {
            // An image's stored file is removed too: a row from history names it in getFile(), a
            // live row in the flat fields.
            if (message.getType().equals("image")) {
                if (message.getFile() != null) {
                    removeFile(message.getFile().getName(), message.getFile().getId());
                } else {
                    removeFile(message.getFileName2(), message.getFileId());
                }
            }
            deleteMessage(message.getTimetoken());
            pinGroup.dismiss();
        });
        pinGroup.findViewById(R.id.llDEditMsg).setOnClickListener(v -> {
            chat_area.setText(message.getMessage());
            pinGroup.dismiss();
        });
        pinGroup.findViewById(R.id.llDCopy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("label", message.getMessage()));
            Toast.makeText(getApplicationContext(), "Message Copied", Toast.LENGTH_SHORT).show();
            pinGroup.dismiss();
        });
        pinGroup.findViewById(R.id.llDReply).setOnClickListener(v -> {
            // Reply applies to text rows only; for an image the menu just closes.
            if (message.getType().equals("text")) {
                chat_area.setText(message.getMessage() + "  Reply: ");
            }
            pinGroup.dismiss();
        });
        pinGroup.show();
    }

    private void setReaction(View view, MessagePojo messagePojo, MotionEvent event) {
        // The popup shows the images of App.reactions, and the index it returns is looked up in
        // REACTIONS.
        ReactionsConfig config = new ReactionsConfigBuilder(getApplicationContext())
                .withReactions(App.reactions, ImageView.ScaleType.FIT_CENTER)
                .withPopupGravity(PopupGravity.DEFAULT)
                .withReactionSize(80)
                .withHorizontalMargin(20)
                .withVerticalMargin(20)
                .withPopupMargin(5)
                .withPopupCornerRadius(90)
                .withPopupAlpha(0xFF)
                .withPopupColor(getResources().getColor(R.color.chat_emoji_bg))
                .withReactionTexts(R.array.reaction_text)
                .build();
        ReactionPopup reactionPopup = new ReactionPopup(getApplicationContext(), config, (pos) -> {
            // An index outside REACTIONS is ignored; the lambda returns true in every case.
            if (pos >= 0 && pos < REACTIONS.length) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    ReactionAddRemove(messagePojo, REACTIONS[pos]);
                } else {
                    Utils.getInternetMessage(this);
                }
            }
            return true;
        });
        // Passing on the long-press touch opens the popup where the finger is.
        reactionPopup.onTouch(view, event);
    }

    /**
     * Replaces the user's reaction on the message with the given one: an earlier reaction is
     * removed first and the new one added once that succeeds.
     */
    private void ReactionAddRemove(MessagePojo model, String value) {
        // The first reaction of this user that is found gets removed, and the new one is added in
        // that callback; the return skips the direct add below. Example: with "like" set, picking
        // "love" removes like and adds love, while picking "like" again removes it and adds it
        // back.
        for (MessagePojo.Reaction reaction : model.getReactionList()) {
            if (usrUUID.equals(reaction.getReactionUUID())) {
                App.pubNub.removeMessageAction().channel(theChannel).messageTimetoken(model.getTimetoken())
                        .actionTimetoken(Long.valueOf(reaction.getActionTimetoken()))
                        .async((result, status) -> {
                            if (!status.isError()) {
                                addMessageReaction(model.getTimetoken(), value);
                            } else {
                                status.getErrorData().getThrowable().printStackTrace();
                            }
                        });
                return;
            }
        }
        // With no earlier reaction from this user, the new one is added directly.
        addMessageReaction(model.getTimetoken(), value);
    }

    private void addMessageReaction(Long messageTimetoken, String value) {
        App.pubNub.addMessageAction().channel(theChannel)
                .messageAction(new PNMessageAction().setType("reaction").setValue(value).setMessageTimetoken(messageTimetoken))
                .async((result, status) -> {
                    if (status.isError()) {
                        status.getErrorData().getThrowable().printStackTrace();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_group_member:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    Intent intent = new Intent(this, GroupMemberActivity.class);
                    intent.putExtra("CHANNELNAME", theChannel);
                    intent.putExtra("CHATUNAME", CHATName);
                    startActivity(intent);
                }
                break;
            case R.id.sendIv:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // A box holding only spaces is refused; the text sent is trimmed.
                    if (chat_area.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.chat_blank), Toast.LENGTH_SHORT).show();
                    } else {
                        submitMessage(chat_area.getText().toString().trim());
                    }
                }
                break;
            case R.id.send_attach:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    openAttachmentMenu();
                }
                break;
            case R.id.menu_attachment_camera:
                launchPicker(0, 2);
                attachmentLayout.setVisibility(View.GONE);
                break;
            case R.id.menu_attachment_gallery:
                launchPicker(1, 1);
                attachmentLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The attachment menu opens when the media and camera permissions are granted.
     */
    private void openAttachmentMenu() {
        // From Android 13 on, the separate image and video permissions are asked for in place of
        // storage access.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        Dexter.withContext(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    // Each tap on the attach button toggles the menu once the permissions are
                    // granted.
                    attachmentLayout.setVisibility(attachmentLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The permission request goes on without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();
    }

    /**
     * Option 0 (request 2) takes a picture capped at 1000 x 1000, option 1 (request 1) picks one
     * from the gallery; both crop 1:1.
     */
    private void launchPicker(int option, int requestCode) {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", option);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        if (option == 0) {
            intent.putExtra("set_bitmap_max_width_height", true);
            intent.putExtra("max_width", 1000);
            intent.putExtra("max_height", 1000);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera (request 2) and gallery (request 1) results both carry the cropped image's Uri in
        // the "path" extra.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("path");
            // The Uri becomes a file path, which is reopened as a file Uri; the stream goes to
            // fileUpload, whose callback closes it.
            File file = new File(Utils.getPathFromUri(getApplicationContext(), uri));
            try {
                InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(file));
                fileUpload(file.getName(), inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Publishes the attachment notice that carries the push, then sends the file; the image row
     * comes back through file().
     */
    private void fileUpload(String displayName, InputStream inputStream) throws IOException {
        // The loading dialog stays up until sendFile answers, whether or not the upload succeeds.
        loadingDialog.showLoadingDialog();
        HashMap<String, String> meta = new HashMap<>();
        meta.put("type", "image");
        PushPayloadHelper pushPayloadHelper = new PushPayloadHelper();
        PushPayloadHelper.FCMPayload fcmPayload = new PushPayloadHelper.FCMPayload();
        PushPayloadHelper.FCMPayload.Notification notification = new PushPayloadHelper.FCMPayload.Notification()
                .setTitle(sender + " sent message Attachment")
                .setBody("Attachment");
        Map<String, Object> commonPayloadData = new HashMap<>();
        commonPayloadData.put("type", "image");
        commonPayloadData.put("sender", sender);
        commonPayloadData.put("uuid", usrUUID);
        commonPayloadData.put("profile_url", profile_URL);
        commonPayloadData.put("timetoken", Utils.getCurrentHourToken());
        commonPayloadData.put("pn_channelId", theChannel);
        commonPayloadData.put("pn_channel_Name", CHATName);
        pushPayloadHelper.setCommonPayload(commonPayloadData);
        fcmPayload.setData(commonPayloadData);
        fcmPayload.setNotification(notification);
        pushPayloadHelper.setFcmPayload(fcmPayload);
        // The notice and the file upload run independently; a failed notice shows a toast, but the
        // upload still goes ahead.
        App.pubNub.publish().channel(theChannel).message(pushPayloadHelper.build()).async((result, status) -> {
            if (status.isError()) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.send_chat_problem), Toast.LENGTH_SHORT).show());
            }
        });
        App.pubNub.sendFile().channel(theChannel).fileName(displayName).inputStream(inputStream).meta(meta)
                .async((result, status) -> {
                    try {
                        // The stream is closed only once the upload has answered.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> loadingDialog.cancelLoading());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending typing work is cancelled so that nothing touches the views after the screen is
        // gone.
        handler.removeCallbacks(myRunnable);
        if (clearTimer != null) clearTimer.cancel();
        try {
            // Unsubscribing and destroying the client ends the listener that pnConfiguration
            // added; an exception from either call is printed and ignored.
            pubNub.unsubscribe().channels(Collections.singletonList(theChannel)).execute();
            pubNub.forceDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
