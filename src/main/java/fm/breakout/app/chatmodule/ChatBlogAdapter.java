/*
 * Shows the conversation list, one row per CustomData, with the last message preview and its time,
 * an unread count, a mute icon and a direct or group image. The backing list is static, so every
 * instance of this adapter shares it, and getAdd replaces it for all of them. getAdd also sorts
 * the conversations by last message time, redraws and saves the list through Utils.set_ChatList.
 * Taps and long presses go to the ChatClick given at construction, along with the row position.
 */
package fm.breakout.app.chatmodule;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pubnub.api.PubNub;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatBlogAdapter extends RecyclerView.Adapter<ChatBlogAdapter.ChatViewHolder> {
    /**
     * Static: assigned by the constructor and by getAdd, and read by every instance.
     */
    static List<CustomData> customList;
    /**
     * Scratch values overwritten on each bind with the row being drawn; they carry nothing from
     * one row to the next.
     */
    String CHANNELID = "", CHATNAME = "", PROFILEURL = "", chatTYPE = "", USERID = "";
    PubNub pubNub;
    /**
     * Holds the last message of the row bound most recently.
     */
    MessagePojo MESSAGEPOJO = new MessagePojo();
    Activity context;
    ChatClick chatClick;

    public ChatBlogAdapter(Activity context, List<CustomData> customList, ChatClick chatClick) {
        this.context = context;
        ChatBlogAdapter.customList = customList;
        this.chatClick = chatClick;

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.last_message_item, viewGroup, false);
        return new ChatViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        final CustomData customData = customList.get(position);
        CHANNELID = customData.getCid();
        CHATNAME = customData.getName();
        chatTYPE = customData.getcType();
        USERID = customData.getUid();
        PROFILEURL = customData.getProfileUrl();

        // The preview comes from the last entry in the message list; a message with no text shows
        // as "Attachment", with the meMessage string put in front when the sender uuid matches the
        // stored user id.
        if (Utils.IsNotNull(customData.getMessagePojoList())) {
            if (customData.getMessagePojoList().size() != 0) {
                MESSAGEPOJO = customData.getMessagePojoList().get(customData.getMessagePojoList().size() - 1);
                if (Utils.IsNotNull(MESSAGEPOJO.getMessage())) {
                    if (MESSAGEPOJO.getUuid().equals(Utils.getStringPref(context, Utils.userId))) {
                        holder.tvLastMessage.setText(context.getResources().getString(R.string.meMessage) + MESSAGEPOJO.getMessage());
                    } else {
                        holder.tvLastMessage.setText(MESSAGEPOJO.getMessage());
                    }
                } else {
                    if (MESSAGEPOJO.getUuid().equals(Utils.getStringPref(context, Utils.userId))) {
                        holder.tvLastMessage.setText(context.getResources().getString(R.string.meMessage) + "Attachment");
                    } else {
                        holder.tvLastMessage.setText("Attachment");
                    }
                }
                holder.last_msg_timeId.setVisibility(View.VISIBLE);
                holder.last_msg_timeId.setText(App.ChatTimeToken(customData.getMessage_Last_Time()));
            } else {
                holder.tvLastMessage.setText(context.getString(R.string.no_message));
                holder.last_msg_timeId.setVisibility(View.GONE);
                holder.msg_count_id.setVisibility(View.GONE);
            }
        } else {
            holder.tvLastMessage.setText(context.getString(R.string.no_message));
            holder.last_msg_timeId.setVisibility(View.GONE);
            holder.msg_count_id.setVisibility(View.GONE);
        }

        // The unread badge appears only for a nonzero count on a row whose uid differs from the
        // signed-in user's id; e.g. a count of 3 from another user shows "3".
        if (customData.getMessage_Notification_count() != 0) {
            if (!Utils.getStringPref(context, Utils.userId).equals(USERID)) {
                holder.msg_count_id.setVisibility(View.VISIBLE);
                holder.msg_count_id.setText(String.valueOf(customData.getMessage_Notification_count()));
            } else {
                holder.msg_count_id.setVisibility(View.GONE);
            }
        } else {
            holder.msg_count_id.setVisibility(View.GONE);
        }

        holder.usernameTextid.setText(CHATNAME);

        // A false status shows the mute icon; a null Boolean throws when unboxed, and the
        // exception is caught and logged, leaving the icon as it was.
        try {
            if (!customData.getNotificationStatus()) {
                holder.iv_notification_chat.setVisibility(View.VISIBLE);
            } else {
                holder.iv_notification_chat.setVisibility(View.GONE);
            }
        } catch (Exception e) {e.printStackTrace(); }


        // Direct chats load the peer's picture and group chats a fixed group icon; any other type
        // leaves the image as it was.
        try {
            if (chatTYPE.equals("direct")) {
                Profile_size_corner.User_Profile_corner_size_20(context,PROFILEURL,holder.userImage);
            }else if (chatTYPE.equals("group")) {
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.ic_group_icon)
                        .apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext())))).into(holder.userImage);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        App.Isverified(context, customData.getIsverified(), holder.verifiedAcc_ImageView);
        if (customData.getBadgeImageName() != null) { // My Badge Image
            App.myBadge(context, holder.verifyBadge_Image, customData.getBadgeImageName().replace(" ","_").toLowerCase());
        }else { holder.verifyBadge_Image.setVisibility(View.INVISIBLE); }

        // Both listeners capture the position the row had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatClick.onClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                chatClick.onLongClick(position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until a list has been set.
        return customList != null ? customList.size() : 0;
    }

    /**
     * Replaces the shared list with the given one and sorts it in place, so the caller's list is
     * reordered too, then redraws and saves it.
     */
    public void getAdd(List<CustomData> list) {
        ChatBlogAdapter.customList = list;
        // Newest conversation first
        Collections.sort(customList, Collections.reverseOrder(new Comparator<CustomData>() {
            @Override
            public int compare(CustomData s1, CustomData s2) {
                return App.ChatTime(s1.getMessage_Last_Time()).compareTo(App.ChatTime(s2.getMessage_Last_Time()));
            }
        }));
        notifyDataSetChanged();
        Utils.set_ChatList(context, customList);

    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView useridtext, usernameTextid;
        TextView tvLastMessage, msg_count_id, last_msg_timeId;
        ImageView iv_notification_chat, verifiedAcc_ImageView,verifyBadge_Image;

        public ChatViewHolder(View itemView) {
            super(itemView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            useridtext = (TextView) itemView.findViewById(R.id.tv_username);
            usernameTextid = itemView.findViewById(R.id.usernameTextid);
            tvLastMessage = (TextView) itemView.findViewById(R.id.tvLastMessage);
            last_msg_timeId = (TextView) itemView.findViewById(R.id.last_msg_timeId);
            msg_count_id = (TextView) itemView.findViewById(R.id.msg_count_id);
            iv_notification_chat = (ImageView) itemView.findViewById(R.id.iv_notification_chat);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
        }
    }
}
