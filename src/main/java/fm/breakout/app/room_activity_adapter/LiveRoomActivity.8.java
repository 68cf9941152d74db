package fm.breakout.app.room_activity_adapter;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.udevel.widgetlab.TypingIndicatorView;

import fm.breakout.app.App;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.group_chat.GroupMessageAdapter;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.restapi.Utils;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {

    public static LiveRoomActivity roomActivity;
    public static String event_Id="";

    Timer clearTimer;

    GroupMessageAdapter chatGroupMessageAdapter;
    List<MessagePojo.Reaction>reactionList;
    List<MessagePojo>chatMessageList;
    RecyclerView nav_recyclerview_chat;
    TypingIndicatorView typingIndicator;
    LinearLayoutManager layoutManager;


    private void pnConfiguration() {

        (App.pubNub).addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                if (status.getCategory().equals(PNStatusCategory.PNConnectedCategory)) {
                    getHistory();
                }
            }

            @Override
            public void message(PubNub pubnub, final PNMessageResult message) {
                Gson gson = new Gson();
                final MessagePojo messagePojo = gson.fromJson(message.getMessage(), MessagePojo.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!roomActivity.isFinishing() && Utils.IsNotNull(messagePojo.getMessage())) {
                            if (!messagePojo.getUuid().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(messagePojo.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                if (Utils.IsNotNull(messagePojo.getType()) && Utils.IsNotNull(messagePojo.getMessage())) {
                                    if (messagePojo.getType().equals("text") && !messagePojo.getMessage().equals("")) {
                                        messagePojo.setTimetoken(message.getTimetoken());
                                        messagePojo.setType("text");
                                        messagePojo.setChannelID(event_Id);
                                        chatMessageList.add(messagePojo);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                                }

                                                Set_New_Message_In_Local(chatMessageList);
                                            }
                                        });

                                    }
                                }
                            } else {
                                if (Utils.IsNotNull(messagePojo.getType()) && Utils.IsNotNull(messagePojo.getMessage())) {
                                    if (messagePojo.getType().equals("text") && !messagePojo.getMessage().equals("")) {
                                        if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(messagePojo.getUuid())) {
                                            chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                            chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                            chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                        }
                                        messagePojo.setTimetoken(message.getTimetoken());
                                        messagePojo.setType("text");
                                        messagePojo.setChannelID(event_Id);
                                        chatMessageList.add(messagePojo);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                                }
                                                Set_New_Message_In_Local(chatMessageList);
                                            }
                                        });

                                    }
                                }

                            }
                        }
                    }
                });
            }

            @Override
            public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {

                if (!pnSignalResult.getPublisher().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {

                    runOnUiThread(()->{

                        typingIndicator.setVisibility(View.GONE);
                        if (clearTimer != null) {
                            clearTimer.cancel();
                        }
                        startClearTimer();
                    });

                }
            }

            @Override
            public void messageAction(PubNub pubnub, final PNMessageActionResult pnMessageActionResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!roomActivity.isFinishing()) {

                            if (((PNMessageAction) pnMessageActionResult.getData()).getType().equals("deleted")) {
                                // the value of a "deleted" action is the timetoken of the removed message
                                if (Utils.IsNotNull(pnMessageActionResult.getMessageAction().getValue()) && !pnMessageActionResult.getMessageAction().getValue().equals(".")) {
                                    int col_index = colectionTime(chatMessageList, Long.valueOf(pnMessageActionResult.getMessageAction().getValue()));
                                    if (col_index!=-1) {
                                        chatMessageList.remove(col_index);
                                        Set_New_Message_In_Local(chatMessageList);
                                        chatGroupMessageAdapter.notifyItemRemoved(col_index);
                                    }
                                }
                            } else {
                                if (!pnMessageActionResult.getMessageAction().getUuid().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {

                                    switch (pnMessageActionResult.getEvent()){
                                        case "added":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                    reaction.setReactionUUID(pnMessageActionResult.getMessageAction().getUuid());
                                                    reaction.setReaction_name(pnMessageActionResult.getMessageAction().getValue());
                                                    reaction.setActionTimetoken(String.valueOf(((PNMessageAction) pnMessageActionResult.getData()).getActionTimetoken()));
                                                    collectionreactionList.add(reaction);
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);

                                                }
                                            }
                                            break;
                                        case "removed":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    for (MessagePojo.Reaction reaction: collectionreactionList){
                                                        if (reaction.getReactionUUID().equals(pnMessageActionResult.getMessageAction().getUuid())){
                                                            collectionreactionList.remove(reaction);
                                                            break;
                                                        }
                                                    }
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    Set_New_Message_In_Local(chatMessageList);

                                                }
                                            }
                                            break;
                                    }

                                } else {

                                    switch (pnMessageActionResult.getEvent()){
                                        case "added":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                    reaction.setReactionUUID(pnMessageActionResult.getMessageAction().getUuid());
                                                    reaction.setReaction_name(pnMessageActionResult.getMessageAction().getValue());
                                                    reaction.setActionTimetoken(String.valueOf(((PNMessageAction) pnMessageActionResult.getData()).getActionTimetoken()));
                                                    collectionreactionList.add(reaction);
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);

                                                }
                                            }
                                            break;
                                        case "removed":
                                            for (int i=0;i<chatMessageList.size();i++) {
                                                if (chatMessageList.get(i).getTimetoken().equals(pnMessageActionResult.getMessageAction().getMessageTimetoken())) {
                                                    MessagePojo messagePojo = new MessagePojo();
                                                    if (chatMessageList.get(i).getType().equals("text")){
                                                        messagePojo.setType("text");
                                                    }
                                                    else {
                                                        messagePojo.setType("image");
                                                        messagePojo.setFileID(chatMessageList.get(i).getFileID());
                                                        messagePojo.setFileName(chatMessageList.get(i).getFileName());
                                                    }
                                                    messagePojo.setChannelID(chatMessageList.get(i).getChannelID());
                                                    messagePojo.setSender(chatMessageList.get(i).getSender());
                                                    messagePojo.setProfile_url(chatMessageList.get(i).getProfile_url());
                                                    messagePojo.setMessage(chatMessageList.get(i).getMessage());
                                                    messagePojo.setUuid(chatMessageList.get(i).getUuid());
                                                    messagePojo.setTimetoken(pnMessageActionResult.getMessageAction().getMessageTimetoken());

                                                    List<MessagePojo.Reaction> collectionreactionList = chatMessageList.get(i).getReactionList();
                                                    for (MessagePojo.Reaction reaction: collectionreactionList){
                                                        if (reaction.getReactionUUID().equals(pnMessageActionResult.getMessageAction().getUuid())){
                                                            collectionreactionList.remove(reaction);
                                                            break;
                                                        }
                                                    }
                                                    messagePojo.setReactionList(collectionreactionList);
                                                    chatMessageList.set(i,messagePojo);
                                                    chatGroupMessageAdapter.notifyItemChanged(i);
                                                    Set_New_Message_In_Local(chatMessageList);
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void file(PubNub pubnub, final PNFileEventResult pnFileEventResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!roomActivity.isFinishing()) {
                            if (!pnFileEventResult.getPublisher().equals(Utils.getStringPref(LiveRoomActivity.this, Utils.userId))) {
                                MessagePojo imageItem = new MessagePojo(event_Id, pnFileEventResult.getFile().getId(), pnFileEventResult.getFile
                                        ().getName(), pnFileEventResult.getTimetoken()
                                        , pnFileEventResult.getPublisher(),"image",pnFileEventResult.getFile().getUrl());
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(imageItem.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                chatMessageList.add(imageItem);
                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                }
                                nav_recyclerview_chat.setVisibility(View.VISIBLE);
                                Set_New_Message_In_Local(chatMessageList);

                            } else {
                                MessagePojo imageItem = new MessagePojo(event_Id, pnFileEventResult.getFile().getId(), pnFileEventResult.getFile
                                        ().getName(), pnFileEventResult.getTimetoken()
                                        , pnFileEventResult.getPublisher(),"image",pnFileEventResult.getFile().getUrl());
                                if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(imageItem.getUuid())) {
                                    chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                    chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                    chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                                }
                                chatMessageList.add(imageItem);
                                chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size() - 1, 1);
                                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                                    nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                                }
                                nav_recyclerview_chat.setVisibility(View.VISIBLE);
                                Set_New_Message_In_Local(chatMessageList);
                            }
                        }
                    }
                });
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult) {

            }

            @Override
            public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUuidMetadataResult) {

            }

            @Override
            public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {

            }

            @Override
            public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {

            }
        });
        App.pubNub.subscribe().channels(Arrays.asList(event_Id)).withPresence().execute();
    }



}
