/*
 * Robolectric tests of group chat over PubNub, built on ChatTestBase, whose ann and bob users,
 * bobChat client and pubnub record of published messages all the tests share. Each test makes a
 * fresh room channel with roomChat, may publish into it with sayInRoom or add reactions, then
 * opens the inbox, the group screen or its member list and waits for rows to show the expected
 * text. Checks then read back what reached PubNub or the server's follow store.
 */
package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;

import fm.breakout.app.chatmodule.Chat_Activity;
import fm.breakout.app.chatmodule.group_chat.GroupChatActivity;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupMemberActivity;
import fm.breakout.app.dialogs.ReactionListDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Group chat: a room's chat from the inbox, its members and its reactions. */
public class GroupChatTest extends ChatTestBase {

    /** The chat channel of a room, which the room's screen leaves as a "group" of its members. */
    private String roomChat() throws PubNubException {
        // A new id for each call keeps every test's channel apart from the others'.
        String room = api.store.newId();
        conversation(room, "Friday Jam", "group", ann, bob);
        return room;
    }

    /** A message as the room chat publishes it, its sender's names joined; gives its timetoken. */
    private static long sayInRoom(PubNub client, JsonObject from, String room, String text) throws PubNubException {
        Map<String, Object> message = new HashMap<>();
        message.put("type", "text");
        message.put("message", text);
        // First and last names are joined with no space, so Bob's sender field is "BobRay".
        message.put("sender", from.get("firstName").getAsString() + from.get("lastName").getAsString());
        message.put("uuid", id(from));
        message.put("profile_url", "");
        message.put("pn_channelId", room);
        message.put("pn_channel_Name", "Friday Jam");
        // A synchronous publish returns the message's timetoken, which reactions use to point at
        // this message.
        return client.publish().channel(room).message(message).sync().getTimetoken();
    }

    private Intent groupIntent(String room) {
        Intent intent = new Intent(context(), GroupChatActivity.class);
        // "ChannelName" is the same extra that the inbox sets when it opens a group, as the first
        // test checks.
        intent.putExtra("ChannelName", room);
        intent.putExtra("CHATUNAME", "Friday Jam");
        return intent;
    }

    /**
     * Bob's message is published before the inbox opens, so it must show both as the chat's last
     * message and as the group screen's first row.
     */
    @Test
    public void aRoomChatOpensFromTheInboxAndTakesMessages() throws Exception {
        String room = roomChat();
        sayInRoom(bobChat, bob, room, "Welcome all");
        Chat_Activity inbox = open(Chat_Activity.class, new Intent(context(), Chat_Activity.class));
        RecyclerView list = inbox.findViewById(R.id.rv_chat_list);
        waitRunning(() -> "Friday Jam".equals(text(row(list, 0), R.id.usernameTextid)));
        assertEquals("Welcome all", text(row(list, 0), R.id.tvLastMessage));
        row(list, 0).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("ChannelName"));

        GroupChatActivity group = open(GroupChatActivity.class, next);
        assertEquals("Friday Jam", ((TextView) group.findViewById(R.id.profile_name_text)).getText().toString());
        RecyclerView rows = group.findViewById(R.id.rv_chat_details);
        waitRunning(() -> "Welcome all".equals(text(row(rows, 0), R.id.tvReceiverMsg)));
        // trim ignores any spaces around the shown name.
        assertEquals("Bob Ray", text(row(rows, 0), R.id.tvReceiverName).trim());

        EditText box = group.findViewById(R.id.chat_area);
        box.setText("Hi all");
        group.findViewById(R.id.sendIv).performClick();
        // Ann's own message is added after Bob's, at row 1, in the sender's layout, and the box is
        // emptied.
        waitRunning(() -> "Hi all".equals(text(row(rows, 1), R.id.tvSenderMsg)));
        assertEquals("", box.getText().toString());
        // The last message published on the channel must be Ann's, with her text and her user id
        // as uuid.
        List<JsonElement> messages = pubnub.messages(room);
        JsonObject sent = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("Hi all", sent.get("message").getAsString());
        assertEquals(id(ann), sent.get("uuid").getAsString());
    }

    @Test
    public void theMemberListShowsTheMembersAndFollowsOne() throws Exception {
        String room = roomChat();
        GroupChatActivity group = open(GroupChatActivity.class, groupIntent(room));
        group.findViewById(R.id.iv_group_member).performClick();
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), next.getComponent().getClassName());

        GroupMemberActivity members = open(GroupMemberActivity.class, next);
        RecyclerView list = members.findViewById(R.id.rvpeople_to_follow);
        // Waits for an adapter to be set and for both rows, Bob's and Ann's.
        waitRunning(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The user's own row comes last, without follow buttons.
        assertEquals("Bob Ray", text(row(list, 0), R.id.usernameTextid));
        assertEquals("Ann Lee", text(row(list, 1), R.id.usernameTextid));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.followtext).getVisibility());

        row(list, 0).findViewById(R.id.followtext).performClick();
        // Follows are stored as the follower's id, then ">", then the followed user's id.
        waitFor(() -> api.store.follows.contains(id(ann) + ">" + id(bob)));
        waitFor(() -> row(list, 0).findViewById(R.id.unfofollowtext).getVisibility() == View.VISIBLE);
        // A row drawn again shows the new state, after following and after unfollowing.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unfofollowtext).getVisibility());
        row(list, 0).findViewById(R.id.unfofollowtext).performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.followtext).getVisibility() == View.VISIBLE);
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.followtext).getVisibility());
    }

    @Test
    public void reactionsShowTheirCountAndWhoReacted() throws Exception {
        String room = roomChat();
        JsonObject cat = newUser("cat", "Cat", "Day");
        // Bob's clap and Cat's rocket both target this timetoken, so the receiver row's count
        // reads 2.
        long said = sayInRoom(bobChat, bob, room, "Vote with an emoji");
        bobChat.addMessageAction().channel(room).messageAction(new PNMessageAction()
                .setType("reaction").setValue("clap").setMessageTimetoken(said)).sync();
        chatOf(cat).addMessageAction().channel(room).messageAction(new PNMessageAction()
                .setType("reaction").setValue("rocket").setMessageTimetoken(said)).sync();

        GroupChatActivity group = open(GroupChatActivity.class, groupIntent(room));
        RecyclerView rows = group.findViewById(R.id.rv_chat_details);
        waitRunning(() -> "2".equals(text(row(rows, 0), R.id.tv_receiver_emoji_cont)));
        row(rows, 0).findViewById(R.id.flEmoji_click_receiver).performClick();
        // The list of who reacted opens as a dialog fragment tagged "Ask".
        waitFor(() -> group.getSupportFragmentManager().findFragmentByTag("Ask") != null);
        ReactionListDialog who = (ReactionListDialog) group.getSupportFragmentManager().findFragmentByTag("Ask");
        RecyclerView people = who.getView().findViewById(R.id.rv_reaction_list);
        assertEquals(2, people.getAdapter().getItemCount());
        who.dismiss();

        // Ann adds hers from the popup of a long press.
        later();
        // The popup is taken as the last popup window shown; the history check below expects its
        // child at index 2 to add Ann's "love" reaction.
        longPress(rows, 0);
        ((ViewGroup) shadowOf((Application) context()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        waitRunning(() -> "3".equals(text(row(rows, 0), R.id.tv_receiver_emoji_cont)));
        // History is read through Bob's client with message actions included; the channel's only
        // message is at index 0.
        List<PNFetchMessageItem> history = bobChat.fetchMessages().channels(Collections.singletonList(room))
                .includeMessageActions(true).sync().getChannels().get(room);
        assertTrue(history.get(0).getActions().get("reaction").get("love").get(0).getUuid().equals(id(ann)));
    }
}
