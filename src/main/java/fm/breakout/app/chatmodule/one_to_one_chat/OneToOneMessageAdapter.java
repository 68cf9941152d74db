/*
 * Binds a one-to-one chat's list of MessagePojo items to a RecyclerView, picking a sender or
 * receiver row layout by comparing each message's uuid with the stored user id. For each position,
 * onBindViewHolder first works out a day header into the adapter fields displayDate and
 * displayDateOrNot. Only then does it call the holder's bind, which reads those fields, so the two
 * steps must stay in that order. Each bind shows either text with link handling or an image
 * attachment, loaded by Glide from a known URL or from a URL fetched asynchronously through PubNub
 * for channelName. It also shows an optional reaction emoji, a time label and a profile picture
 * that opens a profile screen; add_item swaps in a new list and redraws everything.
 */
package fm.breakout.app.chatmodule.one_to_one_chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.chatmodule.OpenChatImageActivity;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onCreateViewHolder returns the base ViewHolder and
 * onBindViewHolder casts it to SentMessageHolder or ReceiveMessageHolder according to the item's
 * view type.
 */
public class OneToOneMessageAdapter extends RecyclerView.Adapter {

    /**
     * Backing list read by every adapter callback and by the holders' async guards; add_item
     * replaces it wholesale, and late callbacks compare against whichever list is current when
     * they run.
     */
    List<MessagePojo> messagePojoList;
    Activity context;
    /**
     * PubNub channel used both to look up attachment file URLs and as an extra for
     * OpenChatImageActivity when an image is tapped.
     */
    String channelName;
    Calendar cal;
    String yesterday, today;
    /**
     * databaseDate is the formatted day of the row being bound; checkDate is the day of the row
     * before it and is only assigned when position is above 0.
     */
    String databaseDate, checkDate;
    /**
     * Header text and visibility flag are written by onBindViewHolder and read by the holder's
     * bind in the same call; being adapter-wide, they only mean something for the row currently
     * being bound.
     */
    String displayDate;
    /**
     * Pattern for today and yesterday; the Today and Yesterday labels only appear when
     * Utils.getDateCurrentTimeZoneChat returns strings in this same form, since the match below is
     * plain String equality.
     */
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM yyyy");
    boolean displayDateOrNot = false;


    /**
     * Stores the given list reference as is, so changes the caller later makes to that list appear
     * here once a notify call is made.
     */
    public OneToOneMessageAdapter(Activity context, List<MessagePojo> messagePojoList, String channelName) {

        this.context = context;
        this.messagePojoList = messagePojoList;
        this.channelName = channelName;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout decides which holder wraps it; the two holders look up different
        // view ids, so each layout must stay paired with its holder.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_layout_sender, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_layout_receiver, parent, false);
            return new ReceiveMessageHolder(view);
        }
        // getItemViewType only returns the two constants below, so this null is reached only for
        // some other viewType value.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MessagePojo message = messagePojoList.get(position);

        // A fresh Calendar moved back one day gives yesterday relative to the moment of this bind,
        // so rows rebound later get labels for the day they are rebound on.
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        ///////////////// get date For one to one chat ///
        databaseDate = Utils.getDateCurrentTimeZoneChat(message.getTimetoken());
        yesterday = simpleDateFormat1.format(cal.getTime());
        today = simpleDateFormat1.format(new Date());
        // A message whose formatted day equals the current day's string shows Today, one equal to
        // the previous day's string shows Yesterday, and any other keeps the formatted day string
        // unchanged.
        if (databaseDate.equals(today)) {
            displayDate = "Today";
        } else if (databaseDate.equals(yesterday)) {
            displayDate = "Yesterday";
        } else {
            displayDate = databaseDate;
        }

        // Reads the previous item's day so a header is shown only where the day changes between
        // neighbouring rows.
        if (position > 0) {
            checkDate = Utils.getDateCurrentTimeZoneChat(Long.parseLong(String.valueOf(messagePojoList.get(position - 1).getTimetoken())));
        }

        //////////////// 2 get date for check date ///////
        String currentRowDate = Utils.getDateCurrentTimeZoneChat(Long.parseLong(String.valueOf(messagePojoList.get(position).getTimetoken())));
        // Trace: rows at positions 0, 1 and 2 on days A, A and B show a header at 0 (first row
        // always), none at 1 (same day as row 0) and one at 2 (day changed); a null checkDate also
        // forces a header.
        if (position == 0) {
            displayDateOrNot = true;
        } else {
            if (checkDate == null || !checkDate.equals(currentRowDate)) {
                displayDateOrNot = true;
            } else {
                displayDateOrNot = false;
            }
        }


        // The item view type here is the one onCreateViewHolder used to build this holder, so each
        // cast matches the holder class created for it.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:

                ((SentMessageHolder) viewHolder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceiveMessageHolder) viewHolder).bind(message);

        }
    }


    @Override
    public int getItemCount() {
        return messagePojoList.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID, so no per-item ids are
        // supplied by this adapter.
        return super.getItemId(position);
    }

    /**
     * The values only need to be distinct; RecyclerView hands them back into onCreateViewHolder
     * and through getItemViewType of each holder.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    @Override
    public int getItemViewType(int position) {
        MessagePojo message = messagePojoList.get(position);

        // The user id is read from preferences on every call, and getUuid must not be null because
        // equals is called on it.
        if (message.getUuid().equals(Utils.getStringPref(context, Utils.userId))) {
            // If the current user is the sender of the message
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            // If some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }

    }


    public String getDateCurrentTimeZone(long timestamp) {
        // PubNub timetokens are in 100-nanosecond units; convert to milliseconds
        timestamp = timestamp / 10000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Example: a timetoken of 17000000000000000 becomes 1700000000000 milliseconds after the
        // division, which is formatted as 12-hour hours, minutes and an AM/PM marker in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(calendar.getTimeInMillis());
    }


    /**
     * Replaces the list reference rather than merging, then redraws every row; holders with
     * pending PubNub callbacks check against this new list when those callbacks arrive.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void add_item(List<MessagePojo> list) {
        messagePojoList = list;
        notifyDataSetChanged();


    }

    /**
     * Row holder for messages from the other participant; it looks its views up once, and bind
     * resets each of them because the holder is reused for different messages.
     */
    private class ReceiveMessageHolder extends RecyclerView.ViewHolder {
        CircleImageView ivReceiverProfile;
        TextView tvReceiverMsg, tvReceiverTime, txtDate;
        ImageView ivReceiverEmoji, ivReceiverChatStatus, ivReceiverImage;
        ProgressBar rProgressbar;
        FrameLayout ffReceiverLayout;
        LinearLayout llEmojiView, linearDate;

        public ReceiveMessageHolder(@NonNull View itemView) {
            super(itemView);

            ivReceiverProfile = itemView.findViewById(R.id.ivReceiverProfile);
            tvReceiverMsg = itemView.findViewById(R.id.tvReceiverMsg);
            ffReceiverLayout = itemView.findViewById(R.id.ffReceiverLayout);
            ivReceiverImage = itemView.findViewById(R.id.ivReceiverImage);
            rProgressbar = itemView.findViewById(R.id.rProgressbar);
            ivReceiverChatStatus = itemView.findViewById(R.id.ivReceiverChatStatus);
            tvReceiverTime = itemView.findViewById(R.id.tvReceiverTime);
            ivReceiverEmoji = itemView.findViewById(R.id.ivReceiverEmoji);
            llEmojiView = itemView.findViewById(R.id.llEmojiView);
            // The date header views use the same ids as in the sent layout, so both holders drive
            // the header the same way.
            txtDate = (TextView) itemView.findViewById(R.id.txt_display_date);
            linearDate = (LinearLayout) itemView.findViewById(R.id.linear_display_date);

        }

        /**
         * Reads displayDate and displayDateOrNot from the adapter, so its header output only fits
         * this message when called from onBindViewHolder right after those fields are set.
         */
        public void bind(MessagePojo message) {
            //////////////////////////////// ivReceiverMsg ///////////////////
            if (message.getType().equals("text")) {
                tvReceiverMsg.setVisibility(View.VISIBLE);
                tvReceiverMsg.setText(message.getMessage());
                App.linkClickTextView(context, tvReceiverMsg, "getLinks");
                ffReceiverLayout.setVisibility(View.GONE);
                // An empty action value means no reaction; otherwise the emoji row is shown and
                // filled through Check_light_dark_image from that value.
                if (!message.getActionValue().equals("")) {
                    llEmojiView.setVisibility(View.VISIBLE);
                    Check_light_dark_image(context, message, ivReceiverEmoji);
                } else {
                    llEmojiView.setVisibility(View.GONE);
                }

            } else {
                if (!message.getActionValue().equals("")) {
                    llEmojiView.setVisibility(View.VISIBLE);
                    Check_light_dark_image(context, message, ivReceiverEmoji);
                } else {
                    llEmojiView.setVisibility(View.GONE);
                }

                tvReceiverMsg.setVisibility(View.GONE);
                ffReceiverLayout.setVisibility(View.VISIBLE);
                // On the receiver side the spinner is hidden before any load starts, so it stays
                // hidden for a direct URL load and is only hidden again by the listener after a
                // PubNub lookup.
                rProgressbar.setVisibility(View.GONE);
                // A non-empty getFileImageUrl means the URL is already known; otherwise it is
                // fetched from PubNub by file name and file id.
                if (!message.getFileImageUrl().equals("")) {
                    // bind runs on the main thread, where runOnUiThread executes the Runnable at
                    // once instead of posting it.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipping both memory and disk caches makes Glide fetch the image
                            // from its URL on each bind, for example each time the row scrolls
                            // back into view.
                            Glide.with(context.getApplicationContext())
                                    .load(message.getFileImageUrl())
                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .error(R.drawable.ic_loader_image)
                                    .into(ivReceiverImage);
                        }
                    });
                } else {

                    // Refreshes the shared App.pubNub static from App.getPubNub before the request
                    // is built.
                    App.getInstance();
                    App.pubNub = App.getPubNub(context);
                    // The lookup is asynchronous, so the callback can arrive after this holder has
                    // been recycled for another message; view work is moved back to the UI thread
                    // below.
                    App.pubNub.getFileUrl().channel(channelName)
                            .fileName(message.getFileName())
                            .fileId(message.getFileID())
                            .async(new PNCallback<PNFileUrlResult>() {
                                @Override
                                public void onResponse(PNFileUrlResult result, PNStatus status) {
                                    // On an error status this callback does nothing, and the image
                                    // view is not touched.
                                    if (!status.isError()) {


                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The guard compares by reference: if the holder now
                                                // sits at another row, or add_item swapped the list
                                                // so the item here is a different object, the late
                                                // URL is dropped rather than drawn into a reused
                                                // view.
                                                int pos = getAdapterPosition();
                                                if (pos == RecyclerView.NO_POSITION || messagePojoList.get(pos) != message) {
                                                    return;
                                                }
                                                Glide.with(context.getApplicationContext())
                                                        .load(result.getUrl())
                                                        .skipMemoryCache(true)
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                        .error(R.drawable.ic_loader_image)
                                                        .listener(new RequestListener<Drawable>() {
                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                                rProgressbar.setVisibility(View.GONE);
                                                                // Returning false lets Glide carry on with its
                                                                // normal handling, so the error drawable or loaded
                                                                // image is still set on the target.
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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


            // Uses the header values onBindViewHolder computed for this position just before
            // calling bind.
            if (displayDateOrNot) {
                linearDate.setVisibility(View.VISIBLE);
                txtDate.setText(displayDate);

            } else {
                linearDate.setVisibility(View.GONE);
            }

            //////get date
            tvReceiverTime.setText(getDateCurrentTimeZone(message.getTimetoken().longValue()));


            // Every received row gets the same ic_tick2 drawable; no per-message status is read
            // here.
            ivReceiverChatStatus.setImageResource(R.drawable.ic_tick2);

            // Loads the picture from ChatProfileActivity.ANOTHER_PROFILE; placeholder and error
            // drawables are each drawn at random from App.placeholder_images, so they can differ
            // from each other and between binds.
            Glide.with(context.getApplicationContext())
                    .load(ChatProfileActivity.ANOTHER_PROFILE)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                    .placeholder(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                    .error(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                    .into(ivReceiverProfile);

            // INVISIBLE rather than GONE keeps the avatar's space, so bubbles without an avatar
            // stay aligned with those that have one.
            if (message.ProfileIcon_Visibilty) {
                ivReceiverProfile.setVisibility(View.VISIBLE);
            } else {
                ivReceiverProfile.setVisibility(View.INVISIBLE);
            }


            // The listener is reattached on every bind so it captures the current message; when no
            // network connection is reported the tap does nothing.
            ivReceiverProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {

                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("uid", message.getUuid());
                        context.startActivity(intent);
                    }
                }
            });


            // Passes the URL, which may be empty, together with the file name, file id and channel
            // to the image screen.
            ivReceiverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context.getApplicationContext(), OpenChatImageActivity.class);
                            intent.putExtra("channelName", channelName);
                            intent.putExtra("fileUrl", message.getFileImageUrl());
                            intent.putExtra("FileName", message.getFileName());
                            intent.putExtra("FileID", message.getFileID());
                            context.startActivity(intent);
                        }
                    });

                }
            });


        }

    }

    /**
     * Row holder for messages sent by the current user; unlike the receiver holder it keeps a
     * spinner visible while an attachment loads and shows the user's own stored profile picture.
     */
    private class SentMessageHolder extends RecyclerView.ViewHolder {

        CircleImageView ivSenderProfile;
        ImageView ivSenderChatStatus, ivSenderImage;
        TextView tvSenderTime, tvSenderMsg, tvSendername, txtDate;
        ImageView ivSenderEmoji;
        ProgressBar lProgressbar;
        FrameLayout ffSenderLayout;
        LinearLayout llEmojiView, linearDate;

        public SentMessageHolder(@NonNull View itemView) {
            super(itemView);
            ivSenderChatStatus = itemView.findViewById(R.id.ivSenderChatStatus);
            tvSenderTime = itemView.findViewById(R.id.tvSenderTime);
            tvSenderMsg = itemView.findViewById(R.id.tvSenderMsg);
            lProgressbar = itemView.findViewById(R.id.lProgressbar);
            ivSenderImage = itemView.findViewById(R.id.ivSenderImage);
            ivSenderProfile = itemView.findViewById(R.id.ivSenderProfile);
            ffSenderLayout = itemView.findViewById(R.id.ffSenderLayout);
            ivSenderEmoji = itemView.findViewById(R.id.ivSenderEmoji);
            llEmojiView = itemView.findViewById(R.id.llEmojiView);
            txtDate = (TextView) itemView.findViewById(R.id.txt_display_date);
            linearDate = (LinearLayout) itemView.findViewById(R.id.linear_display_date);
        }

        public void bind(MessagePojo message) {


            // Avatar visibility is decided first from the message's ProfileIcon_Visibilty flag;
            // INVISIBLE keeps its space as on the receiver side.
            if (message.ProfileIcon_Visibilty) {
                ivSenderProfile.setVisibility(View.VISIBLE);
            } else {
                ivSenderProfile.setVisibility(View.INVISIBLE);
            }
            if (message.getType().equals("text")) {

                tvSenderMsg.setText(message.getMessage());
                // Link handling goes through Link_Username_Contact__VALIDATION, which makes the
                // same App.linkClickTextView call the receiver holder makes directly.
                Link_Username_Contact__VALIDATION(tvSenderMsg, message.getMessage());
                tvSenderMsg.setVisibility(View.VISIBLE);
                ffSenderLayout.setVisibility(View.GONE);

                // The emoji image itself is toggled along with its container here, since the
                // reused holder may last have shown a message with a different reaction state.
                if (!message.getActionValue().equals("")) {
                    ivSenderEmoji.setVisibility(View.VISIBLE);
                    llEmojiView.setVisibility(View.VISIBLE);
                    Check_light_dark_image(context, message, ivSenderEmoji);
                } else {
                    ivSenderEmoji.setVisibility(View.GONE);
                    llEmojiView.setVisibility(View.GONE);
                }


            } else {
                tvSenderMsg.setVisibility(View.GONE);
                ffSenderLayout.setVisibility(View.VISIBLE);

                if (!message.getActionValue().equals("")) {
                    ivSenderEmoji.setVisibility(View.VISIBLE);
                    llEmojiView.setVisibility(View.VISIBLE);
                    Check_light_dark_image(context, message, ivSenderEmoji);
                } else {
                    ivSenderEmoji.setVisibility(View.GONE);
                    llEmojiView.setVisibility(View.GONE);
                }
                // The sender spinner stays visible until Glide reports success or failure, or the
                // PubNub lookup returns an error.
                lProgressbar.setVisibility(View.VISIBLE);

                // Known URL: Glide loads it directly and the listener hides the spinner once the
                // load ends, whether it succeeded or failed.
                if (!message.getFileImageUrl().equals("")) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(context.getApplicationContext())
                                    .load(message.getFileImageUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .error(R.drawable.ic_loader_image)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            lProgressbar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            lProgressbar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(ivSenderImage);
                        }
                    });
                } else {

                    // download image
                    App.getInstance();
                    // A missing URL is resolved through PubNub from the file name and id before
                    // Glide can load it.
                    App.pubNub = App.getPubNub(context);
                    App.pubNub.getFileUrl().channel(channelName)
                            .fileName(message.getFileName())
                            .fileId(message.getFileID())
                            .async(new PNCallback<PNFileUrlResult>() {
                                @Override
                                public void onResponse(PNFileUrlResult result, PNStatus status) {
                                    if (!status.isError()) {


                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same reference guard as the receiver: a callback
                                                // for a message no longer bound to this holder
                                                // returns without touching the views.
                                                int pos = getAdapterPosition();
                                                if (pos == RecyclerView.NO_POSITION || messagePojoList.get(pos) != message) {
                                                    return;
                                                }
                                                Glide.with(context.getApplicationContext())
                                                        .load(result.getUrl())
                                                        .skipMemoryCache(true)
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                        .error(R.drawable.ic_loader_image)
                                                        .listener(new RequestListener<Drawable>() {
                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                                lProgressbar.setVisibility(View.GONE);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                                lProgressbar.setVisibility(View.GONE);
                                                                return false;
                                                            }
                                                        })
                                                        .into(ivSenderImage);
                                            }
                                        });
                                    } else {
                                        // Error path: the spinner is hidden only if the holder
                                        // still shows this message, so a reused holder's spinner
                                        // for another image is left alone.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int pos = getAdapterPosition();
                                                if (pos != RecyclerView.NO_POSITION && messagePojoList.get(pos) == message) {
                                                    lProgressbar.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                }


            }


            if (displayDateOrNot) {
                linearDate.setVisibility(View.VISIBLE);
                txtDate.setText(displayDate);

            } else {
                linearDate.setVisibility(View.GONE);
            }

            //////get date
            tvSenderTime.setText(getDateCurrentTimeZone(message.getTimetoken().longValue()));
            // As on the receiver side, the tick icon is fixed for every row.
            ivSenderChatStatus.setImageResource(R.drawable.ic_tick2);


            // Any exception from the profile load or listener setup is printed and bind returns
            // normally, with the views set above already updated.
            try {

                // The current user's picture URL comes from preferences under
                // Utils.profilePicture; placeholder and error are random picks as for the
                // receiver.
                Glide.with(context.getApplicationContext())
                        .load(Utils.getStringPref(context.getApplicationContext(), Utils.profilePicture))
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                        .placeholder(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                        .error(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                        .into(ivSenderProfile);

                // Tapping one's own avatar opens ProfileActivity with no extras, and only when a
                // network connection is reported.
                ivSenderProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Same image-viewer launch as the receiver; click callbacks arrive on the main thread,
            // so the Runnable runs immediately.
            ivSenderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context.getApplicationContext(), OpenChatImageActivity.class);
                            intent.putExtra("channelName", channelName);
                            intent.putExtra("fileUrl", message.getFileImageUrl());
                            intent.putExtra("FileName", message.getFileName());
                            intent.putExtra("FileID", message.getFileID());
                            context.startActivity(intent);
                        }
                    });
                }
            });

        }
    }

    /**
     * Delegates to App.linkClickTextView with the given view, the activity and the getLinks mode
     * string.
     */
    private void Link_Username_Contact__VALIDATION(TextView textView, String str) {
        App.linkClickTextView(context, textView, "getLinks");
    }

    /**
     * Static, so it can be called without an adapter instance; it passes the message's action
     * value, imageView and the activity to App.emojiSet.
     */
    public static void Check_light_dark_image(Activity context, MessagePojo message, ImageView imageView) {
        App.emojiSet(message.getActionValue(), imageView, context);
    }

}
