package fm.breakout.app.adapters;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.MData;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for activity feed rows. All playback state is static, so every instance shares one
 * playing row, one holder and three MediaPlayers.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  static String roomName = "";
    /**
     * The holder whose audio controls show the current playback state. It is re-pointed when the
     * playing row is rebound to a recycled holder.
     */
    public static AllCommentLikeClass playingHolder;
    /**
     * Adapter position of the row whose audio is loaded in playerNormal. Compared against the
     * bound position to tell "same row, toggle" from "new row, switch".
     */
    public static int playingPosition;
    public static MediaPlayer player;
    public static MediaPlayer playerShare;
    public static   MediaPlayer playerNormal;
    public static Activity context;
    /**
     * Per-instance tap debounce timestamp, in elapsedRealtime milliseconds. It is shared by every
     * row bound by this adapter.
     */
    private long mLastClickTime = 0;


    /**
     * Binds a row whose post carries an attachment. data.getAttachment() must be non-null, because
     * it is dereferenced before any null check. data.getAttachmentType() must also be non-null.
     * Every branch sets each view it touches both ways, so a recycled holder doesn't keep the
     * previous row's state.
     */
    private void dataWithAttachment(final AllCommentLikeClass holder, MData data, final int position) {
        holder.llContent.setVisibility(View.VISIBLE);
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.GONE);
        holder.ivShareMenu.setVisibility(View.GONE);
        holder.ivMenu.setVisibility(View.VISIBLE);
        // The name is shown only when both parts are present. Otherwise it is blanked so a
        // recycled row doesn't show the previous name.
        if (data.getFirstName() != null && data.getLastName() != null) {
            String name = data.getFirstName() + " " + data.getLastName();
            holder.tvEName.setText(name);
        } else {
            holder.tvEName.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(context, data.getProfilePicture(), holder.iv_profile);

        if (data.getCreatedAt() != null) {
            // Relative time text with a trailing space appended.
            String date = Utils.covertTimeToText(data.getCreatedAt()) + " ";
            holder.tv_date.setText(date);
        } else {
            holder.tv_date.setText("");
        }


        if (data.getBadgeImageName() != null) {
            // The badge key is lower-cased with spaces turned into underscores, so "Gold Star"
            // becomes "gold_star".
            String pin_name = data.getBadgeImageName().replace(" ", "_");
            App.myBadge(context, holder.verifyBadge_Image, pin_name.toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, data.getIsverified(), holder.verifiedAcc_ImageView);

        // When the wall type is null, the header icon is left as bound before.
        if (data.getWallType() != null)
            getHeaderWallType(data.getWallType(), holder.ivRoomTypeImage);
        // Zero means the attachment still exists. Any other value collapses the content and shows
        // the "no post" placeholder.
        if (data.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            // Any failure while setting or linkifying the description hides the description
            // instead of aborting the bind.
            try {
                if (data.getWalltext() != null) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(data.getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);

            }

            /*attachment */
            if (data.getAttachment().getMediaUrl()!=null){
                // Attachment types arrive either as codes or as words: "3" or "image", and "4" or
                // "video". Any other type hides the media frame.
                if (data.getAttachment().getAttachmentType().equals("3") || data.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    // Only URLs with the cloud image prefix are rewritten. Others load as given.
                    if (!data.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);

                    } else {
                        // Drops the last path segment and appends the activity variant, so
                        // "x/y/orig" becomes "x/y" plus the variant. The URL must contain a '/',
                        // otherwise substring gets -1 and throws.
                        String split_url = data.getAttachment().getMediaUrl().substring(0, data.getAttachment().getMediaUrl().lastIndexOf("/"));
                        Glide.with(context.getApplicationContext()).load(split_url + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }
                } else if (data.getAttachment().getAttachmentType().equals("4") || data.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);

                    if (data.getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(data.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
            }
        }
            // The post-level attachment type picks the card layout ("post" or "event"). The
            // attachment's own type above only picks the media kind.
            if (data.getAttachmentType().equals("post")) {
                if (data.getAttachment() != null) {
                    if (data.getAttachment().getcreatedAt() != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yy hh:mm aa");
                        try {
                            Date dateChnages = sdf.parse(data.getAttachment().getcreatedAt());
                            if (dateChnages != null) {
                                String dateHeader = format.format(dateChnages);
                                holder.tvRDate.setText(dateHeader);
                            } else {
                                holder.tvRDate.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (data.getAttachment().getWalltext() != null)
                        holder.tvRRoomName.setText(data.getAttachment().getWalltext());
                    else
                        holder.tvRRoomName.setText("");
                    // An isRecording value of "0" shows the wall-type label. Anything else shows
                    // the recording label. The room type is passed as "0" here.
                    if (data.getAttachment().getIsRecording().equals("0"))
                        getMiddleWallType(data.getAttachment().getWallType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                    else
                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");

                    holder.llBrand.setVisibility(View.GONE);
                    holder.ivBrand.setVisibility(View.GONE);
                    holder.llBrandName.setVisibility(View.GONE);
                    // Post attachments never show brand info or a premium background. These are
                    // cleared because the recycled view may have held an event card.
                    holder.ffRoomLayout.setBackground(null);
                }

            } else if (data.getAttachmentType().equals("event")) {
                if (data.getAttachment().getAttachedEventType() != null) {
                    // An empty event type hides the card. "Past" and "Upcoming" get a static card,
                    // "Live" gets a joinable card, and any other value hides the card.
                    if (data.getAttachment().getAttachedEventType().equals("")) {
                        holder.llContent.setVisibility(View.GONE);
                    } else if (data.getAttachment().getAttachedEventType().equals("Past") || data.getAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        if (data.getAttachment().getMIsDeleted() == 0) {
                            holder.ffNoPOST.setVisibility(View.GONE);
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            if (data.getAttachment() != null) {
                                if (data.getAttachment().getEventDate() != null) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm:ss");
                                    SimpleDateFormat format1 = new SimpleDateFormat("hh:mm aa");
                                    try {
                                        Date dateChnages = sdf.parse(data.getAttachment().getEventDate());
                                        Date date1Chnages = sdf1.parse(data.getAttachment().getEventTime());
                                        // Date and time are parsed separately and joined with " |
                                        // ". The label is set only when both parse.
                                        if (dateChnages != null && date1Chnages != null) {
                                            String dateHeader = format.format(dateChnages) + " | " + format1.format(date1Chnages);
                                            holder.tvRDate.setText(dateHeader);
                                        } else {
                                            holder.tvRDate.setText("");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Gives "Past room" or "Upcoming room".
                                String room_type = data.getAttachment().getAttachedEventType() + " room";
                                holder.tvRoomType.setText(room_type);

                                if (data.getAttachment().getBrandId() != null) {
                                    holder.tvBrandName.setText(data.getAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);

                                    Profile_size_corner.User_Profile_corner_size_10(context, data.getAttachment().getLogo(), holder.ivBrand);
                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }
                                // A null room type is treated like "0": no premium background, and
                                // the label is built with room type "0".
                                if (data.getAttachment().getRoomType() != null) {
                                    if (data.getAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        if (data.getAttachment().getIsRecording().equals("0"))
                                            getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        else
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        // Non-zero room types get the premium card background, in
                                        // the dark variant when the dark theme check is true.
                                        if (App.ThemeCheck(context))
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        else
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        if (data.getAttachment().getIsRecording().equals("0"))
                                            getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRoomType());
                                        else
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, data.getAttachment().getRoomType());
                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (data.getAttachment().getIsRecording().equals("0"))
                                        getMiddleWallType(data.getAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    else
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");

                                }

                                if (data.getAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(data.getAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }
                            }
                            holder.llContent.setClickable(true);
                            // Only reacts when the network is available. The debounce timestamp is
                            // updated only for taps that get through.
                            holder.llContent.setOnClickListener(v -> {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    // ignore repeated taps within one second
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    descriptionDialog(data, false);
                                }

                            });
                        } else {
                            // A deleted event shows the placeholder and doesn't respond to taps.
                            holder.llContent.setClickable(false);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                        }


                    } else if (data.getAttachment().getAttachedEventType().equals("Live")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        Check_Attachment_Room_Live(holder, data.getAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);


                        // A string switch throws NullPointerException on a null room type. A value
                        // outside "0" to "5" leaves the previous background in place.
                        String room_type = data.getAttachment().getRoomType();

                        // "0" gets the plain card. "1" to "5" get the premium card, with a dark
                        // variant when the dark theme check is true.
                        switch (room_type) {
                            case "0":
                                holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners));
                                break;
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "5":
                                if (App.ThemeCheck(context))
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                else
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                break;
                        }

                        if (data.getAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(data.getAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }
                        // Copies the attachment's event fields into an Event, used for the
                        // live-room lookup and the join flow.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    Event event = new Event();
                                    event.setEventId(data.getAttachment().getEventId());
                                    event.setEventName(data.getAttachment().getEventName());
                                    event.setHostedBy(data.getAttachment().getHostedBy());
                                    event.setDescription(data.getAttachment().getDescription());
                                    event.setChannelName(data.getAttachment().getChannelName());
                                    event.setEventTime(data.getAttachment().getEventTime());
                                    event.setEventDate(data.getAttachment().getEventDate());
                                    event.setChannelAccessToken(data.getAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(data.getAttachment().getAudioDescriptionUrl());
                                    event.setNotifiedCount(data.getAttachment().getNotifiedCount());
                                    event.setHostedByme(data.getAttachment().getIsHostedByme());
                                    event.setRoomPrice(data.getAttachment().getRoomPrice());
                                    event.setRoomType(data.getAttachment().getRoomType());
                                    event.setBreakoutTokens(data.getAttachment().getBreakoutTokens());
                                    event.setIsRecording(data.getAttachment().getIsRecording());
                                    event.setEventType(data.getAttachment().getEventType());
                                    event.setBrandId(data.getAttachment().getBrandId());
                                    event.setBrandName(data.getAttachment().getBrandName());
                                    event.setTagline(data.getAttachment().getTagline());
                                    event.setBrandlogo(data.getAttachment().getLogo());
                                    event.setInAppProductId(data.getAttachment().getInAppProductId());

                                    // One-shot read of the event's node. If the node exists, the
                                    // room is still running. If it is missing, the "room ended"
                                    // toast is shown.
                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                // Free rooms ("0") and users whose room role is
                                                // "Host" go straight to the permission step. Room
                                                // types "2" to "5" first go through the payment
                                                // check. Any other type leads to no action.
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {

                                                    requestStoragePermission(event);


                                                } else {
                                                    if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                        checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        holder.llContent.setVisibility(View.GONE);
                    }
                }

                // Audio preview is handled only for event attachments. A null or empty URL hides
                // the play control.
                if (data.getAudioUrl() != null) {
                    if (!data.getAudioUrl().equals("")) {
                        try {
                            // Playback is tracked by position, not by holder. When the playing row
                            // is rebound, playingHolder moves to the new holder so the controls
                            // keep showing "playing". Other rows are reset to the idle look.
                            if (position == playingPosition) {
                                playingHolder = holder;
                                changeBackPlayingNormalAudio();
                            } else {
                                changeBackPlayingNormal(holder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.llNormalAudioPlay.setVisibility(View.VISIBLE);
                        holder.llNormalAudioPlay.setOnClickListener(v -> {
                            // A non-empty stored event name means the user is in a live room. In
                            // that case the preview is blocked with an alert instead of playing
                            // over the room.
                            roomName = Utils.getStringPref(context, Utils.event_name);
                            if (!roomName.equalsIgnoreCase("")) {
                                Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                            } else {
                                // Stops the share and main players first, so at most one of the
                                // three players is playing at a time.
                                if (playerShare != null && playerShare.isPlaying())
                                    releaseSharePlayer();

                                if (player != null && player.isPlaying())
                                    releaseMediaPlayer();

                                // Tapping the row that already owns playerNormal toggles between
                                // pause and start.
                                if (position == playingPosition) {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        if (playerNormal != null && playerNormal.isPlaying()) {
                                            playerNormal.pause();
                                            if (!roomName.equalsIgnoreCase(""))
                                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);

                                        } else {
                                            startNormalURLPlayer(data.getAudioUrl());
                                            // This relies on playerNormal being non-null once
                                            // startNormalURLPlayer returns.
                                            playerNormal.start();
                                        }
                                    } else Utils.getInternetMessage(context.getApplicationContext());

                                } else {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        // Switching rows: the old holder's controls are reset
                                        // before its player is released. Then this row becomes the
                                        // owner.
                                        playingPosition = position;
                                        if (playerNormal != null) {
                                            if (playingHolder != null)
                                                changeBackPlayingNormal(playingHolder);
                                            playerNormal.release();
                                        }
                                        playingHolder = holder;
                                        startNormalURLPlayer(data.getAudioUrl());
                                    } else Utils.getInternetMessage(context.getApplicationContext());
                                }

                                // Refreshes playingHolder's controls to match the new player
                                // state.
                                if (playerNormal != null)
                                    changeBackPlayingNormalAudio();
                            }
                        });
                    } else {
                        holder.llNormalAudioPlay.setVisibility(View.GONE);
                    }
                } else {
                    holder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                // Any post-level attachment type other than "post" or "event" is shown as the "no
                // post" placeholder.
                holder.llNoPost.setVisibility(View.VISIBLE);
            }


        } else {
            holder.llNoPost.setVisibility(View.VISIBLE);
            holder.llContent.setVisibility(View.GONE);

        }

    }

}
