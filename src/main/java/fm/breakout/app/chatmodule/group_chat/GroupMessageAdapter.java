/*
 * Binds group-chat messages into a RecyclerView, choosing a right-side "sent" layout when a
 * message's uuid matches the logged-in user id kept in preferences and a "received" layout
 * otherwise. onBindViewHolder works out the day label and whether a date header is needed, stores
 * both in adapter fields, and then calls the holder's bind, which reads those fields back.
 * Attached images load straight from a stored URL or, when none is stored, from a URL that PubNub
 * resolves by channel, file name and file id. Received bubbles also fetch the sender's display
 * name and avatar from PubNub UUID metadata. Tapping a reaction strip fetches each reactor's
 * details over REST and opens a dialog once every reply has arrived.
 */
package fm.breakout.app.chatmodule.group_chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.files.PNFileUrlResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNGetUUIDMetadataResult;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.OpenChatImageActivity;
import fm.breakout.app.dialogs.ReactionListDialog;
import fm.breakout.app.models.ReactionsEmojiModels;
import fm.breakout.app.models.UserDetails;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the raw RecyclerView.Adapter type, so every holder is cast to SentMessageHolder or
 * ReceiveMessageHolder according to its view type.
 */
public class GroupMessageAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list by reference, so changes the caller makes to it show up on the next
     * bind or notify.
     */
    List<MessagePojo> GroupMessagePojoList;
    /**
     * Channel passed to the PubNub file-URL lookups when a message has no stored image URL.
     */
    String channelName;
    /**
     * Must be an Activity, because the holders call runOnUiThread on it; getUserDetails also casts
     * it to AppCompatActivity to show the reaction dialog.
     */
    Activity context;
    Calendar cal;
    /**
     * Per-bind scratch values: today and yesterday as "dd MMM yyyy" strings, the previous row's
     * day in checkDate, this row's day in databaseDate, and the header text in displayDate.
     */
    String today;
    String yesterday, checkDate, databaseDate, displayDate;
    /**
     * The only two values getItemViewType returns; onCreateViewHolder and onBindViewHolder branch
     * on them.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    /**
     * Formats today's and yesterday's dates in the device's default locale and time zone so they
     * can be compared as strings with the helper-formatted message day.
     */
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Written by onBindViewHolder just before it calls bind, and read inside bind; both happen in
     * the same call, so each row sees the value computed for its own position.
     */
    boolean displayDateOrNot = false;

    /**
     * Keeps the activity, the message list and the channel name; nothing is loaded until rows are
     * bound.
     */
    public GroupMessageAdapter(Activity chatActivity, List<MessagePojo> messageList, String channelName) {
        this.context = chatActivity;
        GroupMessagePojoList = messageList;
        this.channelName = channelName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Each view type inflates its own layout; both layouts must contain every id that the
        // matching holder's constructor looks up.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_layout_sender_group, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_layout_receiver_group, parent, false);
            return new ReceiveMessageHolder(view);
        }

        // getItemViewType only yields the two types above, so this return is reached only if some
        // other view type value is passed in.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Positions index straight into the list, so the list must not shrink between the layout
        // pass and this call.
        MessagePojo chat = GroupMessagePojoList.get(position);

        // The calendar is rebuilt on every bind so the "Today" and "Yesterday" labels follow the
        // current clock even if the list stays open past midnight.
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        // The label match below only works if this helper formats dates the same way as
        // simpleDateFormat1, "dd MMM yyyy".
        databaseDate = Utils.getDateCurrentTimeZoneChat(chat.getTimetoken());

        yesterday = simpleDateFormat1.format(cal.getTime());
        today = simpleDateFormat1.format(new Date());

        // A message from the current day shows "Today", one from the day before shows "Yesterday",
        // and any older one shows its formatted date unchanged.
        if (databaseDate.equals(today)) {
            displayDate = "Today";
        } else if (databaseDate.equals(yesterday)) {
            displayDate = "Yesterday";
        } else {
            displayDate = databaseDate;
        }


        /*Show Date*/
        if (position > 0) {
            // Finds the day of the message just above this one so a header is drawn only where the
            // day changes.
            checkDate = Utils.getDateCurrentTimeZoneChat(Long.parseLong(String.valueOf(GroupMessagePojoList.get(position - 1).getTimetoken())));
        }
        String currentDate = Utils.getDateCurrentTimeZoneChat(Long.parseLong(String.valueOf(GroupMessagePojoList.get(position).getTimetoken())));

        // The first row always gets a header. After that, rows 4 and 5 stamped "02 Mar 2024" and
        // "03 Mar 2024" give checkDate "02 Mar 2024" at row 5, which differs from the current
        // date, so row 5 shows its header; two rows on the same day show none.
        if (position == 0) {
            displayDateOrNot = true;
        } else {
            displayDateOrNot = checkDate == null || !checkDate.equals(currentDate);
        }
        // The switch reads the holder's view type, not the message, so it matches the layout the
        // holder was inflated with.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(chat, position);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceiveMessageHolder) holder).bind(chat);
        }
    }

    @Override
    public int getItemCount() {
        return GroupMessagePojoList.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the default, which yields RecyclerView.NO_ID because stable ids are not
        // enabled here.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        MessagePojo messages = GroupMessagePojoList.get(position);

        // The preference is read on every call, so a change of logged-in user takes effect on the
        // next layout pass.
        if (messages.getUuid().equals(Utils.getStringPref(context, Utils.userId))) {
            // If the current user is the sender of the message
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            // If some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    // Get epoch to readable time
    public String getDateCurrentTimeZone(long timestamp) {
        // A PubNub timetoken counts 100-nanosecond units, so dividing by 10000 gives epoch
        // milliseconds; for example 17000000000000000 becomes 1700000000000.
        long val = timestamp / 10000;
        // "hh:mm a" gives a 12-hour clock time with an AM/PM marker, in the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(val);
        return sdf.format(calendar.getTimeInMillis());

    }

    // Inside Message Holders

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one right-side bubble: text or image body, spinner, own avatar, reaction strip
         * with up to two emoji and a count, and the date header row.
         */
        public TextView tvSenderMsg, tvSenderTime, txtDate;
        public ProgressBar lProgressbar;
        public ImageView ivSenderImage, ivSenderChatStatus, ivSenderEmoji1, ivSenderEmoji2;
        CircleImageView ivSenderProfile;
        public FrameLayout ffSenderLayout, flEmoji_click_sender, llEmojiView;
        TextView tv_emoji_cont;
        LinearLayout linearDate;

        /**
         * Looks up every child view once so that bind, which runs on each recycle, only updates
         * them.
         */
        public SentMessageHolder(View itemView) {
            super(itemView);

            ivSenderChatStatus = (ImageView) itemView.findViewById(R.id.ivSenderChatStatus);
            tvSenderTime = (TextView) itemView.findViewById(R.id.tvSenderTime);
            tvSenderMsg = (TextView) itemView.findViewById(R.id.tvSenderMsg);
            lProgressbar = itemView.findViewById(R.id.lProgressbar);
            ivSenderImage = itemView.findViewById(R.id.ivSenderImage);
            ivSenderProfile = (CircleImageView) itemView.findViewById(R.id.ivSenderProfile);
            ffSenderLayout = (FrameLayout) itemView.findViewById(R.id.ffSenderLayout);
            flEmoji_click_sender = (FrameLayout) itemView.findViewById(R.id.flEmoji_click_sender);
            llEmojiView = (FrameLayout) itemView.findViewById(R.id.llEmojiView);
            ivSenderEmoji1 = (ImageView) itemView.findViewById(R.id.ivSenderEmoji1);
            ivSenderEmoji2 = (ImageView) itemView.findViewById(R.id.ivSenderEmoji2);
            tv_emoji_cont = (TextView) itemView.findViewById(R.id.tv_emoji_cont);
            txtDate = (TextView) itemView.findViewById(R.id.txt_display_date);
            linearDate =  (LinearLayout)itemView.findViewById(R.id.linear_display_date);
        }

        /**
         * Resets each view's visibility for the current message, because a recycled holder still
         * carries whatever the previous message set; position is not read inside.
         */
        public void bind(MessagePojo chat, int position) {

            // INVISIBLE rather than GONE keeps the avatar's space, so bubbles with and without an
            // avatar stay aligned.
            if (chat.ProfileIcon_Visibilty) {
                ivSenderProfile.setVisibility(View.VISIBLE);
            } else {
                ivSenderProfile.setVisibility(View.INVISIBLE);
            }

            // Only the type "text" shows the text body; any other type is treated as an image
            // message.
            if (chat.getType().equals("text")) {

                // Sets the message text and hands the view to App.linkClickTextView with the
                // "getLinks" mode.
                Link_Username_Contact__VALIDATION(tvSenderMsg, chat.getMessage());

                ffSenderLayout.setVisibility(View.GONE);
                tvSenderMsg.setVisibility(View.VISIBLE);

            } else {

                // The text body is hidden and the image frame shown before loading starts, so a
                // recycled text bubble does not flash its old text.
                tvSenderMsg.setVisibility(View.GONE);
                ffSenderLayout.setVisibility(View.VISIBLE);
                // The spinner stays up until one of the Glide listeners below hides it, or the
                // PubNub lookup returns an error.
                lProgressbar.setVisibility(View.VISIBLE);

                tvSenderMsg.setVisibility(View.GONE);

                // A non-empty stored URL is loaded directly; an empty one triggers the PubNub
                // lookup in the else branch.
                if (!chat.getFileImageUrl().equals("")) {
                    // bind runs on the main thread, where runOnUiThread runs the body at once
                    // instead of posting it.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The application context ties the request to the app rather than this
                            // activity, and skipping the memory and disk caches makes Glide fetch
                            // the image again each time.
                            Glide.with(context.getApplicationContext()).load(chat.getFileImageUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .apply(new RequestOptions().transform(new CenterCrop(),
                                            new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                                    .error(R.drawable.ic_loader_image)
                                    .listener(new RequestListener<Drawable>() {
                                        // Returning false lets Glide go on to set the error
                                        // drawable, just as the success listener's false lets it
                                        // set the loaded image.
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                                    boolean isFirstResource) {
                                            lProgressbar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            lProgressbar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(ivSenderImage);
                        }
                    });
                } else {
                    // Stores the client from App.getPubNub in the shared App.pubNub field before
                    // using it.
                    App.getInstance();
                    App.pubNub = App.getPubNub(context);

                    // Asks PubNub for a download URL built from this channel and the message's
                    // file name and id; the reply comes back asynchronously.
                    App.pubNub.getFileUrl()
                            .channel(channelName)
                            .fileName(chat.getFileName())
                            .fileId(chat.getFileID())
                            .async(new PNCallback<PNFileUrlResult>() {
                                // The reply may arrive on a background thread, so each branch
                                // moves its view work onto the main thread.
                                @Override
                                public void onResponse(PNFileUrlResult result, PNStatus status) {

                                    // Only a successful lookup loads the image; on error only the
                                    // spinner is hidden.
                                    if (!status.isError()) {

                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // While the lookup was running the holder may have
                                                // been recycled for another message; the position
                                                // and identity check keeps this reply from drawing
                                                // into the wrong row.
                                                int pos = getAdapterPosition();
                                                // The comparison uses object identity, so replacing
                                                // the list with new MessagePojo instances also drops
                                                // late replies.
                                                if (pos == RecyclerView.NO_POSITION || GroupMessagePojoList.get(pos) != chat) {
                                                    return;
                                                }
                                                // This load has no rounded-corner transform, unlike
                                                // the direct-URL branch above.
                                                Glide.with(context.getApplicationContext()).load(result.getUrl())
                                                        .skipMemoryCache(true)
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                        .error(R.drawable.ic_loader_image)
                                                        .listener(new RequestListener<Drawable>() {
                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                                                        boolean isFirstResource) {
                                                                lProgressbar.setVisibility(View.GONE);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                                           DataSource dataSource, boolean isFirstResource) {
                                                                lProgressbar.setVisibility(View.GONE);
                                                                return false;
                                                            }
                                                        })
                                                        .into(ivSenderImage);

                                            }
                                        });
                                    } else {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int pos = getAdapterPosition();
                                                // The same staleness check applies before hiding the
                                                // spinner, so an error for an old message leaves a
                                                // newer one's spinner alone.
                                                if (pos != RecyclerView.NO_POSITION && GroupMessagePojoList.get(pos) == chat) {
                                                    lProgressbar.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }
            }

            // Reactions are shown newest-last: the final entry goes in the first emoji slot and
            // the one before it in the second.
            List<MessagePojo.Reaction> reactionList = chat.getReactionList();
            Boolean emoji_visibility = false;
            // Two or more reactions show both emoji slots, one shows only the first, and none
            // hides the whole strip; emoji_visibility records whether the strip gets a click
            // handler.
            if (reactionList.size() > 1) {
                llEmojiView.setVisibility(View.VISIBLE);
                ivSenderEmoji2.setVisibility(View.VISIBLE);
                ivSenderEmoji1.setVisibility(View.VISIBLE);
                tv_emoji_cont.setVisibility(View.VISIBLE);
                emoji_visibility = true;
            } else if (reactionList.size() == 1) {
                llEmojiView.setVisibility(View.VISIBLE);
                ivSenderEmoji2.setVisibility(View.GONE);
                ivSenderEmoji1.setVisibility(View.VISIBLE);
                tv_emoji_cont.setVisibility(View.VISIBLE);
                emoji_visibility = true;
            } else {
                llEmojiView.setVisibility(View.GONE);
                ivSenderEmoji2.setVisibility(View.GONE);
                ivSenderEmoji1.setVisibility(View.GONE);
                tv_emoji_cont.setVisibility(View.GONE);
                emoji_visibility = false;
            }

            // a counts every reaction and is written to the badge on each pass, so it ends equal
            // to the list size; for [x, y, z] emoji1 shows z, emoji2 shows y, and the badge reads
            // 3.
            int a = 0;
            for (int i = 0; i < reactionList.size(); i++) {
                // Matching goes through Reaction.equals, so an earlier entry equal to the last one
                // also redraws emoji1.
                if (reactionList.get(i).equals(reactionList.get(reactionList.size() - 1))) {
                    a++;
                    Check_light_dark_image(context, reactionList.get(i).getReaction_name(), ivSenderEmoji1);
                } else if (reactionList.get(i).equals(reactionList.get(reactionList.size() - 2))) {
                    a++;
                    Check_light_dark_image(context, reactionList.get(i).getReaction_name(), ivSenderEmoji2);
                } else {
                    a++;
                }
                tv_emoji_cont.setText(String.valueOf(a));
            }


            // A strip is wired only when it is visible; a holder recycled from a message with
            // reactions keeps its earlier listener, but that strip is then hidden.
            if (emoji_visibility) {
                flEmoji_click_sender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isInternetAvailable = Utils.isInternetAvailable(context.getApplicationContext());
                        if (isInternetAvailable) {
                            try {
                                // The shared list is emptied before a new round of lookups,
                                // because getUserDetails opens the dialog when its size reaches
                                // the reaction count.
                                ReactionsEmojiList.clear();
                                for (int i = 0; i < reactionList.size(); i++) {
                                    // Starts one REST call per reaction; the calls run in parallel
                                    // and their replies can come back in any order.
                                    getUserDetails(reactionList.get(i).getReactionUUID(), reactionList.get(i).getReaction_name(), view, reactionList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.getInternetMessage(context.getApplicationContext());
                        }
                    }
                });
            }

            tvSenderMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // All hyphens are removed from the shown text before the prefix check, so
                    // "tel:555-0100" dials "tel:5550100".
                    String toFilterString = tvSenderMsg.getText().toString().replaceAll("-", "");

                    // Only text that starts with one of these schemes reacts to a tap; other text
                    // does nothing here.
                    if (toFilterString.startsWith("tel:")) {
                        //calling tel number
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // ACTION_CALL dials straight away and needs the CALL_PHONE permission to
                        // have been granted.
                        intent.setData(Uri.parse(toFilterString));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (toFilterString.startsWith("mailto:")) {
                        //Create the mailto object
                        MailTo mailTo = MailTo.parse(toFilterString);
                        // The mailto parts are copied into an ACTION_SEND intent as recipient,
                        // subject, CC and body.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                        // A missing CC stays null rather than becoming a one-element array holding
                        // null.
                        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                        context.startActivity(intent);
                    }
                }
            });

            // Reads the header decision and label that onBindViewHolder stored just before calling
            // bind.
            if (displayDateOrNot){
                linearDate.setVisibility(View.VISIBLE);
                txtDate.setText(displayDate);
            }else {
                linearDate.setVisibility(View.GONE);
            }

            // Shows only the clock time; the day appears in the date header.
            tvSenderTime.setText(getDateCurrentTimeZone(chat.getTimetoken()));
            // Sent bubbles always show the same status icon whatever the delivery state.
            ivSenderChatStatus.setImageResource(R.drawable.ic_tick2);

            // The avatar on sent bubbles is always the current user's picture from preferences,
            // not anything carried by the message.
            Profile_size_corner.User_Profile_corner_size_10(context, Utils.getStringPref(context.getApplicationContext(), Utils.profilePicture), ivSenderProfile);

            // Opens the current user's own profile screen.
            ivSenderProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    context.startActivity(intent);

                }
            });

            // Passes the channel, stored URL, file name and file id so the full-screen viewer can
            // load the image the same ways the bubble does.
            ivSenderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context.getApplicationContext(), OpenChatImageActivity.class);
                            intent.putExtra("channelName", chat.channelID);
                            intent.putExtra("fileUrl", chat.getFileImageUrl());
                            intent.putExtra("FileName", chat.getFileName());
                            intent.putExtra("FileID", chat.getFileID());
                            context.startActivity(intent);
                        }
                    });
                }
            });
        }
    }


    /**
     * Left-side bubble for other users' messages; beyond the sent layout it shows the sender's
     * name and fetches the sender's avatar and name from PubNub.
     */
    private class ReceiveMessageHolder extends RecyclerView.ViewHolder {
        public TextView tvReceiverMsg, tvReceiverTime, tvReceivername, txtDate;
        public ImageView ivReceiverChatStatus, ivReceiverImage, ivReceiverEmoji1, ivReceiverEmoji2;
        public FrameLayout ffReceiverLayout, flEmoji_click_receiver, llEmojiView;
        CircleImageView ivReceiverProfile;
        public ProgressBar rProgressbar;
        TextView tv_receiver_emoji_cont;
        LinearLayout linearDate;


        /**
         * Looks up every child view once; the ids must exist in message_layout_receiver_group.
         */
        public ReceiveMessageHolder(View itemView) {
            super(itemView);

            ivReceiverProfile = (CircleImageView) itemView.findViewById(R.id.ivReceiverProfile);
            tvReceiverMsg = (TextView) itemView.findViewById(R.id.tvReceiverMsg);
            ffReceiverLayout = (FrameLayout) itemView.findViewById(R.id.ffReceiverLayout);
            ivReceiverImage = (ImageView) itemView.findViewById(R.id.ivReceiverImage);
            rProgressbar = (ProgressBar) itemView.findViewById(R.id.rProgressbar);
            ivReceiverChatStatus = (ImageView) itemView.findViewById(R.id.ivReceiverChatStatus);
            tvReceiverTime = (TextView) itemView.findViewById(R.id.tvReceiverTime);
            tvReceivername = (TextView) itemView.findViewById(R.id.tvReceiverName);
            flEmoji_click_receiver = (FrameLayout) itemView.findViewById(R.id.flEmoji_click_receiver);
            llEmojiView = (FrameLayout) itemView.findViewById(R.id.llEmojiView);
            ivReceiverEmoji1 = (ImageView) itemView.findViewById(R.id.ivReceiverEmoji1);
            ivReceiverEmoji2 = (ImageView) itemView.findViewById(R.id.ivReceiverEmoji2);
            tv_receiver_emoji_cont = (TextView) itemView.findViewById(R.id.tv_receiver_emoji_cont);
            txtDate = (TextView) itemView.findViewById(R.id.txt_display_date);
            linearDate =  (LinearLayout)itemView.findViewById(R.id.linear_display_date);
        }

        /**
         * Unlike the sent bind, this one reads no position; the date header still depends on the
         * adapter fields set just before the call.
         */
        public void bind(MessagePojo chat) {
            if (chat.ProfileIcon_Visibilty) {
                ivReceiverProfile.setVisibility(View.VISIBLE);
            } else {
                ivReceiverProfile.setVisibility(View.INVISIBLE);
            }
            // Only the type "text" shows the text body and sets a name at this point; any other
            // type is treated as an image.
            if (chat.getType().equals("text")) {

                Link_Username_Contact__VALIDATION(tvReceiverMsg, chat.getMessage());

                tvReceiverMsg.setVisibility(View.VISIBLE);
                ffReceiverLayout.setVisibility(View.GONE);
                // Shows the sender name stored on the message straight away; the metadata lookup
                // below may replace it later.
                tvReceivername.setText(setSpaceInChatName(chat.getSender()));

                ivReceiverProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("uid", chat.getUuid());
                        context.startActivity(intent);
                    }
                });

            } else {

                tvReceiverMsg.setVisibility(View.GONE);
                ffReceiverLayout.setVisibility(View.VISIBLE);
                // Both branches open the sender's profile by passing the message's uuid as "uid".
                ivReceiverProfile.setOnClickListener(view -> {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("uid", chat.getUuid());
                    context.startActivity(intent);
                });
                // The spinner is hidden at once here, so the Glide listeners below only hide it
                // again.
                rProgressbar.setVisibility(View.GONE);

                // A non-empty stored URL is loaded directly; an empty one triggers a PubNub
                // file-URL lookup by channel, file name and file id.
                if (!chat.getFileImageUrl().equals("")) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            Glide.with(context.getApplicationContext()).load(chat.getFileImageUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .apply(new RequestOptions().transform(new CenterCrop(),
                                            new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                                    .error(R.drawable.ic_loader_image)
                                    .into(ivReceiverImage);
                        }
                    });
                } else {
                    // Stores the client from App.getPubNub in the shared App.pubNub field before
                    // using it.
                    App.getInstance();
                    App.pubNub = App.getPubNub(context);

                    App.pubNub.getFileUrl()
                            .channel(channelName)
                            .fileName(chat.getFileName())
                            .fileId(chat.getFileID())
                            .async(new PNCallback<PNFileUrlResult>() {
                                @Override
                                public void onResponse(PNFileUrlResult result, PNStatus status) {

                                    // On a failed lookup nothing is changed in this branch.
                                    if (!status.isError()) {

                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The holder may have been reused while the lookup
                                                // was running; the position and identity check stops
                                                // a late reply from drawing into another message's
                                                // row.
                                                int pos = getAdapterPosition();
                                                if (pos == RecyclerView.NO_POSITION || GroupMessagePojoList.get(pos) != chat) {
                                                    return;
                                                }
                                                Glide.with(context.getApplicationContext()).load(result.getUrl())
                                                        .skipMemoryCache(true)
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                        .error(R.drawable.ic_loader_image)
                                                        .listener(new RequestListener<Drawable>() {
                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                                                        boolean isFirstResource) {
                                                                rProgressbar.setVisibility(View.GONE);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                                           DataSource dataSource, boolean isFirstResource) {
                                                                rProgressbar.setVisibility(View.GONE);
                                                                return false;
                                                            }
                                                        })
                                                        .into(ivReceiverImage);
                                            }
                                        });
                                    }
                                }
                            });
                }
            }


            // Runs at once because bind is already on the main thread; this block applies to both
            // text and image messages.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A message with no uuid skips the metadata lookup and keeps the name set
                    // earlier.
                    if (chat.getUuid() != null) {

                        App.getInstance();
                        App.pubNub = App.getPubNub(context);

                        App.pubNub.getUUIDMetadata()
                                .uuid(chat.getUuid())
                                .async(new PNCallback<PNGetUUIDMetadataResult>() {
                                    @Override
                                    public void onResponse(PNGetUUIDMetadataResult result, PNStatus status) {
                                        // On success the sender's PubNub name, spaced by
                                        // setSpaceInChatName, replaces the stored one, and their
                                        // profile URL is loaded as the avatar with profile_df on
                                        // error.
                                        if (!status.isError()) {
                                            tvReceivername.setText(setSpaceInChatName(result.getData().getName()));

                                            Glide.with(context.getApplicationContext()).load(result.getData().getProfileUrl())
                                                    .apply(new RequestOptions().transform(new CenterCrop(),
                                                            new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                                                    .error(R.drawable.profile_df)
                                                    .into(ivReceiverProfile);
                                        }
                                    }
                                });
                    }

                    // Loads the stored file URL once more into the image view, this time with
                    // memory and full disk caching and rounded corners.
                    Glide.with(context.getApplicationContext())
                            .load(chat.getFileImageUrl())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions().transform(new CenterCrop(),
                                    new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                            .error(R.drawable.ic_loader_image)
                            .into(ivReceiverImage);
                }
            });

            // Same rules as the sent bubble: the last reaction fills emoji slot 1, the
            // second-to-last fills slot 2, and an empty list hides the strip.
            List<MessagePojo.Reaction> reactionList = chat.getReactionList();
            Boolean emoji_visibility = false;
            if (reactionList.size() > 1) {
                llEmojiView.setVisibility(View.VISIBLE);
                ivReceiverEmoji1.setVisibility(View.VISIBLE);
                ivReceiverEmoji2.setVisibility(View.VISIBLE);
                tv_receiver_emoji_cont.setVisibility(View.VISIBLE);
                emoji_visibility = true;
            } else if (reactionList.size() == 1) {
                llEmojiView.setVisibility(View.VISIBLE);
                ivReceiverEmoji1.setVisibility(View.VISIBLE);
                ivReceiverEmoji2.setVisibility(View.GONE);
                tv_receiver_emoji_cont.setVisibility(View.VISIBLE);
                emoji_visibility = true;
            } else {
                llEmojiView.setVisibility(View.GONE);
                ivReceiverEmoji2.setVisibility(View.GONE);
                ivReceiverEmoji1.setVisibility(View.GONE);
                tv_receiver_emoji_cont.setVisibility(View.GONE);
                emoji_visibility = false;
            }

            // a grows once per reaction, so the badge ends showing the list size; with one
            // reaction the first test always matches and index size - 2 is never read.
            int a = 0;
            for (int i = 0; i < reactionList.size(); i++) {
                if (reactionList.get(i).equals(reactionList.get(reactionList.size() - 1))) {
                    Check_light_dark_image(context, reactionList.get(i).getReaction_name(), ivReceiverEmoji1);
                } else if (reactionList.get(i).equals(reactionList.get(reactionList.size() - 2))) {
                    Check_light_dark_image(context, reactionList.get(i).getReaction_name(), ivReceiverEmoji2);
                }
                a++;
                tv_receiver_emoji_cont.setText(String.valueOf(a));
            }


            // Only a visible strip gets a listener, which clears the shared list and starts one
            // user-details call per reaction.
            if (emoji_visibility) {

                flEmoji_click_receiver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isInternetAvailable = Utils.isInternetAvailable(context.getApplicationContext());
                        if (isInternetAvailable) {
                            try {
                                // Clearing first matters because the dialog opens when the list
                                // size equals the reaction count.
                                ReactionsEmojiList.clear();
                                for (int i = 0; i < reactionList.size(); i++) {
                                    getUserDetails(reactionList.get(i).getReactionUUID(), reactionList.get(i).getReaction_name(), view, reactionList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.getInternetMessage(context.getApplicationContext());
                        }
                    }
                });
            }
            // Uses the header decision and label stored by onBindViewHolder for this position.
            if (displayDateOrNot){
                linearDate.setVisibility(View.VISIBLE);
                txtDate.setText(displayDate);
            }else {
                linearDate.setVisibility(View.GONE);
            }

            // Shows only the clock time, derived from the timetoken as in getDateCurrentTimeZone.
            tvReceiverTime.setText(getDateCurrentTimeZone(chat.getTimetoken()));
            ivReceiverChatStatus.setImageResource(R.drawable.ic_tick2);

            // Same tap handling as sent bubbles: hyphens are stripped, "tel:" dials and "mailto:"
            // opens a send intent.
            tvReceiverMsg.setOnClickListener(view -> {
                String toFilterString = tvReceiverMsg.getText().toString().replaceAll("-", "");
                if (toFilterString.startsWith("tel:")) {
                    //calling tel number
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(toFilterString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (toFilterString.startsWith("mailto:")) {
                    //Create the mailto object
                    MailTo mailTo = MailTo.parse(toFilterString);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                    intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    context.startActivity(intent);
                }
            });

            // Opens the full-screen viewer with the channel, stored URL, file name and file id.
            ivReceiverImage.setOnClickListener(view -> {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context.getApplicationContext(), OpenChatImageActivity.class);
                        intent.putExtra("channelName", chat.channelID);
                        intent.putExtra("fileUrl", chat.getFileImageUrl());
                        intent.putExtra("FileName", chat.getFileName());
                        intent.putExtra("FileID", chat.getFileID());
                        context.startActivity(intent);
                    }
                });
            });
        }
    }

    /**
     * Swaps in the new list reference and redraws every row; no per-item change animations run.
     */
    public void add_item(List<MessagePojo> messageList) {
        GroupMessagePojoList = messageList;
        notifyDataSetChanged();
    }

    /**
     * Hands the emoji name and target view to App.emojiSet, which picks the image.
     */
    public static void Check_light_dark_image(Activity where, String emoji_name, ImageView ivEmoji1) {
        App.emojiSet(emoji_name, ivEmoji1, where);
    }

    /**
     * A name without spaces is split before each capital letter and each piece gets a trailing
     * space, so "AbcDef" becomes "Abc Def " and "abcDef" becomes "abc Def ". A name that already
     * contains a space is returned unchanged.
     */
    public String setSpaceInChatName(String name) {
        String setName = "";
        if (!name.contains(" ")) {
            // The zero-width lookahead keeps the capitals; a match at the very start yields no
            // empty leading piece.
            String[] words = name.split("(?=\\p{Upper})");

            for (int i = 0; i < words.length; i++) {
                setName += words[i] + " ";
            }
        } else {
            setName = name;
        }

        return setName;
    }

    /**
     * Sets the text before linkClickTextView so that link handling applies to the new message.
     */
    private void Link_Username_Contact__VALIDATION(final TextView TEXT, String MESSAGES) {
        TEXT.setText(MESSAGES);
        App.linkClickTextView(context, TEXT, "getLinks");
    }

    /**
     * Overwritten by each user-details reply in turn; they only carry values into the entry being
     * built.
     */
    String profilePic, userName, Name;
    public List<MessagePojo.Reaction> reactionList;

    /**
     * Built once per adapter when it is created and shared by every reaction lookup.
     */
    CallApi apiService = ApiClient.getClient().create(CallApi.class);
    /**
     * Shared by all holders; each strip tap clears it and the replies fill it back up.
     */
    List<ReactionsEmojiModels> ReactionsEmojiList = new ArrayList<>();
    /**
     * Holds the most recently opened reaction dialog.
     */
    public ReactionListDialog reactionListDialog;

    /**
     * Fetches one reactor's profile and adds an entry for them; the reply that brings the list up
     * to the reaction count opens the dialog.
     */
    private void getUserDetails(String uuid, String emoji_name, View view, List<MessagePojo.Reaction> reactionList) {
        // The access token comes from preferences through the tapped view's context.
        String accessToken = Utils.getStringPref(view.getContext(), Utils.access_token);
        // enqueue runs the request off the main thread and delivers the callback on the main
        // thread, so the dialog can be shown from it.
        apiService.getUserDetails(ApiClient.API_ENV, accessToken, uuid, "").enqueue(new Callback<UserDetails>() {
            @Override
            public void onResponse(Call<UserDetails> call, Response<UserDetails> response) {
                if (response.isSuccessful()) {
                    UserDetails apiResponse = response.body();
                    if (apiResponse != null) {
                        // Only a body with status 1 adds an entry; any other status, an empty body
                        // or an HTTP error adds nothing.
                        if (response.body().getStatus() == 1) {
                            profilePic = apiResponse.getData().getProfilePicture();
                            userName = apiResponse.getData().getUserName();
                            // The full name is first and last name joined by one space.
                            Name = String.format("%s %s", apiResponse.getData().getFirstName(), apiResponse.getData().getLastName());
                            ReactionsEmojiModels reactionsEmojiModels = new ReactionsEmojiModels(profilePic, Name, userName, emoji_name);
                            // Entries follow reply order, not the order of the reactions.
                            ReactionsEmojiList.add(reactionsEmojiModels);

                            if (ReactionsEmojiList != null && reactionList != null) {
                                // For three reactions the dialog opens on the third successful
                                // reply; if any reply fails or is rejected, the count never
                                // reaches three and no dialog opens.
                                if (ReactionsEmojiList.size() == reactionList.size()) {
                                    // The cast requires the adapter's activity to be an
                                    // AppCompatActivity.
                                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                                    reactionListDialog = new ReactionListDialog();
                                    reactionListDialog.SetReactionList(ReactionsEmojiList);
                                    reactionListDialog.show(fm, "Ask");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserDetails> call, Throwable t) {
                // A failed request adds no entry, so this round of lookups opens no dialog.
                call.cancel();
            }
        });
    }

}
