package fm.breakout.app.chatmodule;

import android.content.Context;

import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stored chat list in step with chat messages that arrive as push notifications, so
 * the chat screen shows them, with their unread count, before it syncs with PubNub. A channel id
 * with "_" is a direct chat between two users; any other id is a room's group chat.
 */
public class NotificationAdd {

    /**
     * For a channel that isn't stored yet: adds it with this message as its only one and one
     * unread message. A direct chat is named after the sender and shows the sender's picture; a
     * group chat takes the channel name.
     */
    public static void check_NewChat_via_Notification_Add(String CHANNEL_ID, String channel_Name, String sender, String message,
                                                          String uuid, String timetoken, String profile_url, Context context) {
        List<MessagePojo> messagePojoList = new ArrayList<>();
        messagePojoList.add(newMessage(CHANNEL_ID, uuid, sender, profile_url, message, timetoken));
        CustomData chat;
        if (CHANNEL_ID.contains("_")) {
            chat = new CustomData(CHANNEL_ID, sender, profile_url, "direct", uuid, "", "", messagePojoList);
        } else {
            chat = new CustomData(CHANNEL_ID, channel_Name, "PROFILEURL", "group", "", "", "", messagePojoList);
        }
        chat.setMessage_Last_Time(Long.parseLong(timetoken));
        chat.setMessage_Notification_count(1);
        List<CustomData> list = Utils.get_ChatList(context);
        list.add(chat);
        Utils.set_ChatList(context, list);
    }

    /**
     * For a stored channel: appends the message, makes it the chat's last time and counts it as
     * unread. A direct chat also takes the sender's current picture; a group keeps its icon.
     */
    public static void check_NewChat_via_Notification_Message(String CHANNEL_ID, String uuid, Context context, String profile_url,
                                                              String message, String timetoken, boolean isGroup) {
        List<CustomData> list = Utils.get_ChatList(context);
        for (CustomData chat : list) {
            if (chat.getCid().equals(CHANNEL_ID)) {
                List<MessagePojo> messagePojoList = chat.getMessagePojoList();
                if (messagePojoList == null) {
                    messagePojoList = new ArrayList<>();
                }
                // The push names no sender here; in a direct chat it is the other user.
                messagePojoList.add(newMessage(CHANNEL_ID, uuid, isGroup ? null : chat.getName(), profile_url, message, timetoken));
                chat.setMessagePojoList(messagePojoList);
                chat.setMessage_Last_Time(Long.parseLong(timetoken));
                chat.setMessage_Notification_count(chat.getMessage_Notification_count() + 1);
                if (!isGroup) {
                    chat.setProfileUrl(profile_url);
                }
                Utils.set_ChatList(context, list);
                return;
            }
        }
    }

    private static MessagePojo newMessage(String CHANNEL_ID, String uuid, String sender, String profile_url, String message, String timetoken) {
        MessagePojo messagePojo = new MessagePojo();
        // A push without text is an attachment.
        messagePojo.setType(message == null || message.equals("") ? "image" : "text");
        messagePojo.setMessage(message);
        messagePojo.setUuid(uuid);
        messagePojo.setSender(sender);
        messagePojo.setProfile_url(profile_url);
        messagePojo.setTimetoken(Long.parseLong(timetoken));
        messagePojo.setChannelID(CHANNEL_ID);
        messagePojo.setActionValue("");
        messagePojo.setMessageActionUID("");
        messagePojo.setMessageActionTime(0L);
        return messagePojo;
    }
}
