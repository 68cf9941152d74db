package fm.breakout.app.room_activity_adapter;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.endpoints.objects_api.memberships.SetMemberships;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNDeleteMessagesResult;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.udevel.widgetlab.TypingIndicatorView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.group_chat.GroupMessageAdapter;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomActivity  extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck
{
    private final boolean isError;

    RecyclerView nav_recyclerview_chat;
    List<MessagePojo> chatMessageList;
    GroupMessageAdapter chatGroupMessageAdapter;

    public static Event eventData;
    public static LiveRoomActivity roomActivity;
    /**
     * Channel used for history, paging, deletes and the message IDs stored on each MessagePojo.
     */
    public static String event_Id = "";

    List<MessagePojo.Reaction> reactionList;
    /**
     * -1 means there is no cached chat list entry, and Set_New_Message_In_Local then writes
     * nothing.
     */
    static int ChatListPosition = -1;
    Timer clearTimer;
    TimerTask clearTimerTask;

    TypingIndicatorView typingIndicator;

    //region Utility Methods

    private int colectionTime(List<MessagePojo> h, Long s12) {
        // Looks up by timetoken alone and skips entries whose timetoken is null. Returns the first
        // match or -1.
        for (int i = 0; i < h.size(); i++)
            if (Utils.IsNotNull(h.get(i).getTimetoken()) && h.get(i).getTimetoken().equals(s12)) {
                return i;
            }
        return -1;
    }

    private void setMemberShipData(String channelName) {

        ((SetMemberships) App.pubNub.setMemberships()
                .channelMemberships(Arrays.asList(PNChannelMembership.channel(channelName)))
                .uuid(Utils.getStringPref(this, Utils.userId))).async((result, status) -> {
            // Channel metadata is written only after the membership call succeeds.
            if (!status.isError()) {
                setChannelMetaData(channelName);
            }
        });
    }

    private void setChannelMetaData(String channelName) {
        // First and last name are joined with no separator, so "Ann" and "Lee" give "AnnLee".
        String displayName = Utils.getStringPref(this, Utils.firstName) + Utils.getStringPref(this, Utils.lastName);

        HashMap<String, Object> channelCustom = new HashMap<>();
        if (Utils.getStringPref(this, Utils.profilePicture).equals("")) {
            channelCustom.put("profile_url", "");
        } else {
            channelCustom.put("profile_url", Utils.getStringPref(this, Utils.profilePicture));
        }

        channelCustom.put("sender", displayName);
        // Metadata is skipped when the shared client is null. The channel name comes from
        // eventData, which must be set by then.
        if (Utils.IsNotNull(App.pubNub))
            App.pubNub.setChannelMetadata().channel(channelName).name(eventData.getEventName())
                    .custom(channelCustom).includeCustom(true)
                    .description("group").async((result, status) -> {
                if (!status.isError()) {
                    runOnUiThread(() -> {
                        System.out.println("status" + result.getStatus());
                    });

                }
            });
    }

    //endregion
    //region History of Message Method

    private void loadMore_msgs() {
        // Loads the page before the oldest loaded message, whose timetoken is the start bound.
        // chatMessageList must not be empty here or get(0) throws.
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.fetchMessages().includeMessageType(true).includeMeta(true).includeUUID(true).start((chatMessageList.get(0).getTimetoken())).includeMessageActions(true)
                .channels(Arrays.asList(event_Id)).async(new PNCallback<PNFetchMessagesResult>() {
            public void onResponse(PNFetchMessagesResult result, PNStatus status) {
                if (!status.isError()) {

                    if (result.getChannels().size() > 0) {
                        Map<String, List<PNFetchMessageItem>> m = result.getChannels();

                        // Walks the page from its last item to its first while inserting each at
                        // index 0, so the page lands ahead of the loaded messages in the same
                        // order the server returned it.
                        for (int i = m.get(event_Id).size() - 1; i >= 0; i--) {
                            PNFetchMessageItem s = m.get(event_Id).get(i);
                            MessagePojo msgPojo = new Gson().fromJson(s.getMessage(), MessagePojo.class);

                            // When the newest loaded message and this one share a sender, the
                            // profile icon is hidden on both the first and the last list entry.
                            // This needs at least two entries.
                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(msgPojo.getUuid())) {
                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                            }

                            // A file takes priority, so a payload with both a file and text is
                            // shown as an image message.
                            if (msgPojo.getFile() != null) {
                                msgPojo.setType("image");

                                // Timetoken and UUID are taken from the fetch item and replace
                                // whatever the payload carried.
                                msgPojo.setTimetoken(s.getTimetoken());
                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setFileName(msgPojo.getFile().getName());
                                msgPojo.setFileID(msgPojo.getFile().getId());

                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();

                                reactionList = new ArrayList<>();

                                // Actions are flattened to one Reaction per entry, named by the
                                // action value. The action type is not kept. The list grows across
                                // all types, so the value set on the last pass holds every
                                // reaction. With no actions, any reaction list parsed from the
                                // payload is left as is.
                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        for (String value : actions.get(type).keySet()) {
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }
                                msgPojo.setChannelID(event_Id);

                                // Matching by channel and timetoken keeps an already loaded
                                // message from appearing twice. A match is replaced in place,
                                // without an adapter notification.
                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(0, msgPojo);
                                    chatGroupMessageAdapter.notifyItemInserted(0);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else if (Utils.IsNotNull(msgPojo.getMessage())) {
                                msgPojo.setType("text");
                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setTimetoken(s.getTimetoken());

                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();

                                reactionList = new ArrayList<>();

                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        for (String value : actions.get(type).keySet()) {
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }

                                msgPojo.setChannelID(event_Id);

                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(0, msgPojo);
                                    chatGroupMessageAdapter.notifyItemInserted(0);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else {
                                // a message without file or text is removed from the channel
                                long start = msgPojo.getTimetoken() - 1;
                                // The range covers just this message: for timetoken 1000 it is
                                // start 999, end 1000. This timetoken comes from the parsed
                                // payload, not from the fetch item.
                                long end = (msgPojo.getTimetoken());
                                // The timetoken doubles as the position argument, which becomes
                                // the action value and the key for local removal.
                                deleteMessage(start, end, event_Id, msgPojo.getTimetoken());
                            }
                        }
                        // The list is persisted once per page, after every item has been merged.
                        Set_New_Message_In_Local(chatMessageList);
                    }
                }
            }
        });

    }

    private void getHistory() {
        // A full reload: the list is emptied before the fetch and rebuilt by appending in server
        // order.
        chatMessageList.clear();
        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        App.pubNub.fetchMessages().includeMessageType(true).includeMeta(true).includeUUID(true).includeMessageActions(true)
                .channels(Arrays.asList(event_Id)).async((result, status) -> {
            if (!status.isError()) {

                // A missing entry for event_Id or an unparsable payload is caught here, and the
                // list stays as built so far.
                try {
                    if (result.getChannels().size() > 0) {
                        Map<String, List<PNFetchMessageItem>> m = result.getChannels();

                        for (PNFetchMessageItem s : m.get(event_Id)) {
                            MessagePojo msgPojo = new Gson().fromJson(s.getMessage(), MessagePojo.class);

                            if (chatMessageList.size() > 1 && chatMessageList.get(chatMessageList.size() - 1).getUuid().equals(msgPojo.getUuid())) {
                                chatMessageList.get(0).setProfileIcon_Visibilty(false);
                                chatMessageList.get(chatMessageList.size() - 1).setProfileIcon_Visibilty(false);
                                chatGroupMessageAdapter.notifyItemChanged(chatMessageList.size() - 1, chatMessageList.size());
                            }

                            if (msgPojo.getFile() != null) {
                                msgPojo.setType("image");

                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setTimetoken(s.getTimetoken());
                                msgPojo.setFileName(msgPojo.getFile().getName());
                                msgPojo.setFileID(msgPojo.getFile().getId());


                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();
                                reactionList = new ArrayList<>();
                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        System.out.println("Type:" + type);
                                        for (String value : actions.get(type).keySet()) {
                                            System.out.println("Value:" + value);
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                System.out.println("Action timetoken: " + actionValues.getActionTimetoken());
                                                System.out.println("Action publisher: " + actionValues.getUuid() + "=" + actions.get(type).get(value).size());
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }
                                msgPojo.setChannelID(event_Id);
                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(msgPojo);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else if (Utils.IsNotNull(msgPojo.getMessage())) {
                                msgPojo.setType("text");

                                msgPojo.setUuid(s.getUuid());
                                msgPojo.setTimetoken(s.getTimetoken());

                                HashMap<String, HashMap<String, List<PNFetchMessageItem.Action>>> actions = s.getActions();
                                reactionList = new ArrayList<>();
                                if (actions.size() > 0) {
                                    for (String type : actions.keySet()) {
                                        System.out.println("Type:" + type);
                                        for (String value : actions.get(type).keySet()) {
                                            System.out.println("Value:" + value);
                                            for (PNFetchMessageItem.Action actionValues : actions.get(type).get(value)) {
                                                System.out.println("Action timetoken: " + actionValues.getActionTimetoken());
                                                System.out.println("Action publisher: " + actionValues.getUuid() + "=" + actions.get(type).get(value).size());
                                                MessagePojo.Reaction reaction = new MessagePojo.Reaction();
                                                reaction.setReaction_name(value);
                                                reaction.setActionTimetoken(actionValues.getActionTimetoken());
                                                reaction.setReactionUUID(actionValues.getUuid());
                                                reactionList.add(reaction);
                                            }
                                        }
                                        msgPojo.setReactionList(reactionList);
                                    }
                                }
                                msgPojo.setChannelID(event_Id);
                                int j = colection(chatMessageList, msgPojo.getChannelID(), s.getTimetoken());

                                if (j == -1) {
                                    chatMessageList.add(msgPojo);
                                } else {
                                    chatMessageList.set(j, msgPojo);
                                }
                            } else {
                                // a message without file or text is removed from the channel
                                long start = msgPojo.getTimetoken() - 1;
                                long end = (msgPojo.getTimetoken());
                                deleteMessage(start, end, event_Id, msgPojo.getTimetoken());
                            }
                        }

                        // The adapter and RecyclerView are touched on the main thread. The list
                        // scrolls to its last entry.
                        runOnUiThread(() -> {
                            chatGroupMessageAdapter.notifyItemRangeChanged(chatMessageList.size(), 1);
                            nav_recyclerview_chat.scrollToPosition(chatMessageList.size() - 1);
                        });

                        Set_New_Message_In_Local(chatMessageList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //endregion
    }

    /**
     * Matches on both channel ID and timetoken, so the same timetoken in another channel is not a
     * duplicate. Entries with a null channel ID are skipped. Returns the first index or -1.
     */
    private int colection(List<MessagePojo> h, String ss, Long s12) {
        for (int i = 0; i < h.size(); i++)
            if (Utils.IsNotNull(h.get(i).getChannelID()) && h.get(i).getChannelID().equals(ss) &&
                    h.get(i).getTimetoken().equals(s12)) {
                return i;
            }
        return -1;
    }

    /**
     * Mirrors the current messages into the cached chat list entry at ChatListPosition. The last
     * message time is the timetoken of the final list item, or 0 when the list is empty.
     */
    private void Set_New_Message_In_Local(List<MessagePojo> onlineMessagePojoArrayList) {
        // Relies on roomActivity being set. Nothing is saved while it is finishing.
        if (!roomActivity.isFinishing()) {
            try {
                List<CustomData> customDataList = Utils.get_ChatList(roomActivity);

                if (ChatListPosition != -1) {
                    if (onlineMessagePojoArrayList.size() != 0) {
                        customDataList.get(ChatListPosition).setMessage_Last_Time(onlineMessagePojoArrayList.get(onlineMessagePojoArrayList.size() - 1).getTimetoken());
                        customDataList.get(ChatListPosition).setMessagePojoList(onlineMessagePojoArrayList);
                    } else {
                        customDataList.get(ChatListPosition).setMessagePojoList(new ArrayList<>());
                        customDataList.get(ChatListPosition).setMessage_Last_Time(0L);
                    }
                    Utils.set_ChatList(this, customDataList);
                }
            } catch (IndexOutOfBoundsException e) {
                // A ChatListPosition beyond the cached list only skips the save.
                e.printStackTrace();
            }
        }
    }

    //delete
    private void deleteMessage(long start, long end, String channelName,Long position) {

        App.getInstance();
        App.pubNub = App.getPubNub(this.getApplicationContext());
        // Two steps in order: a "deleted" action is attached to the message first, and the history
        // range is deleted only after that call succeeds.
        App.pubNub.addMessageAction()
                .channel(channelName)
                .messageAction(new PNMessageAction().setType("deleted").setValue(String.valueOf(position)).setMessageTimetoken(end)).async(new PNCallback<PNAddMessageActionResult>() {
            public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                if (!status.isError()) {

                    App.getInstance();
                    App.pubNub = App.getPubNub(LiveRoomActivity.this.getApplicationContext());
                    App.pubNub.deleteMessages().channels(Arrays.asList(channelName)).start(start).end(end).async(new PNCallback<PNDeleteMessagesResult>() {
                        @Override
                        public void onResponse(PNDeleteMessagesResult result, final PNStatus status) {

                            // A failed history deletion only shows a toast, and the local list is
                            // left unchanged.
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
                } else {
                    int i = colectionTime(chatMessageList, position);
                    if (i != -1) {
                        chatMessageList.remove(i);
                        Set_New_Message_In_Local(chatMessageList);
                        chatGroupMessageAdapter.notifyItemRemoved(i);
                    }
                }
            }
        });
    }

    private void typingStatus(String Channel_Name, String TypingStatus) {
        // Typing state goes out as a signal, and the result is ignored, so a failed send is
        // silent.
        App.pubNub.signal().message(TypingStatus).channel(Channel_Name).async((result, status) -> {
        });
    }

    private void startClearTimer() {
        clearTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the view change is posted to the
                // main thread.
                runOnUiThread(() -> typingIndicator.setVisibility(View.GONE));
            }
        };

        clearTimer = new Timer();
        // Hides the typing indicator 900 ms after this call. Each call creates a new Timer and
        // task.
        clearTimer.schedule(clearTimerTask, 900);
    }
}
