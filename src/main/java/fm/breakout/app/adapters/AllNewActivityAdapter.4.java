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

public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private long mLastClickTime = 0;
    /**
     * player, playerNormal and playerShare are static, so every adapter instance shares them. Each
     * click handler releases the other two players before it starts, which keeps at most one
     * stream audible.
     */
    public static MediaPlayer player;
    public static AllCommentLikeClass playingHolder;
    public static MediaPlayer playerNormal;
    public static MediaPlayer playerShare;
    public static Activity context;
    public static String roomName = "";

    /**
     * playingPosition and playingHolder are static too. They tie the active stream to one adapter
     * position and the holder currently drawing it, and both are read again on every bind.
     */
    public static int playingPosition;

    private void sharData(AllCommentLikeClass holder, MData feedItem, int position) {
        // A shared post shows both headers, and the share menu replaces the normal post menu.
        holder.llNormalPostHeader.setVisibility(View.VISIBLE);
        holder.llSharePostHeader.setVisibility(View.VISIBLE);
        holder.ivShareMenu.setVisibility(View.VISIBLE);
        holder.ivMenu.setVisibility(View.GONE);

        // Names are shown only when both parts are present. Each else branch blanks the view
        // because a recycled holder would otherwise keep the previous row's text.
        if (feedItem.getAttachment().getFirstName() != null && feedItem.getAttachment().getLastName() != null) {
            String firstName = feedItem.getAttachment().getFirstName();
            String lastName = feedItem.getAttachment().getLastName();
            holder.tvEName.setText(firstName + " " + lastName);
        } else {
            holder.tvEName.setText("");
        }

        if (feedItem.getFirstName() != null && feedItem.getLastName() != null) {
            String firstName = feedItem.getFirstName();
            String lastName = feedItem.getLastName();
            holder.tvShareEName.setText(firstName + " " + lastName);
        } else {
            holder.tvShareEName.setText("");
        }

        Profile_size_corner.User_Profile_corner_size_10(context, feedItem.getProfilePicture(), holder.ivShareprofile);
        Profile_size_corner.User_Profile_corner_size_10(context, feedItem.getAttachment().getProfilePicture(), holder.iv_profile);

        if (feedItem.getCreatedAt() != null) {
            String createdAt = feedItem.getCreatedAt();
            String createdAttext = Utils.covertTimeToText(createdAt);
            holder.tvShareDate.setText(createdAttext + " ");
        } else {
            holder.tvShareDate.setText("");
        }

        if (feedItem.getAttachment().getcreatedAt() != null) {
            String createdAt = feedItem.getAttachment().getcreatedAt();
            String createdAttext = Utils.covertTimeToText(createdAt);
            holder.tv_date.setText(createdAttext + " ");
        } else {
            holder.tv_date.setText("");
        }

        // Badge names are normalised before lookup, so "Gold Star" becomes "gold_star".
        if (feedItem.getBadgeImageName() != null) {
            App.myBadge(context, holder.ivShareverifyBadge, feedItem.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.ivShareverifyBadge.setVisibility(View.GONE);
        }

        if (feedItem.getAttachment().getBadgeImageName() != null) {
            App.myBadge(context, holder.verifyBadge_Image, feedItem.getAttachment().getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        App.Isverified(context, feedItem.getIsverified(), holder.ivShareVerifiedAcc);
        App.Isverified(context, feedItem.getAttachment().getIsverified(), holder.verifiedAcc_ImageView);

        // Any exception from binding or linkifying the text blanks it rather than failing the
        // whole bind.
        try {
            if (feedItem.getWalltext() != null && !feedItem.getWalltext().equals("")) {
                String _Description = feedItem.getWalltext();
                holder.tvShareDescription.setText(_Description);
                App.linkClickTextView(context, holder.tvShareDescription, "getLinks");
                holder.tvShareDescription.setVisibility(View.VISIBLE);
            } else {
                holder.tvShareDescription.setVisibility(View.GONE);
                holder.tvShareDescription.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvShareDescription.setText("");
        }

        if (feedItem.getWallType() != null) {
            getHeaderWallType(feedItem.getWallType(), holder.ivShareRoomTypeImage);
        }

        if (feedItem.getAttachment().getWallType() != null) {
            getHeaderWallType(feedItem.getAttachment().getWallType(), holder.ivRoomTypeImage);
        }

        // The attachment is the original post being shared and feedItem is the share wrapping it.
        // A non-zero deleted flag skips all of the original's audio, text and media binding and
        // shows only the no-post notice.
        if (feedItem.getAttachment().getMIsDeleted() == 0) {
            holder.llNoPost.setVisibility(View.GONE);
            if (feedItem.getAttachment().getAudioUrl() != null) {
                if (!feedItem.getAttachment().getAudioUrl().equals("")) {
                    try {
                        // Holders are recycled, so when the playing row is rebound, playingHolder
                        // is pointed at the new holder. This lets later UI updates reach the views
                        // that are actually on screen for that position.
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

                        // Feed audio is refused while the stored event name is non-empty, which
                        // means the user is in a live room. The value is re-read on every tap, so
                        // leaving a room takes effect immediately.
                        roomName = Utils.getStringPref(context, Utils.event_name);
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the share and room players are stopped here. playerNormal
                            // itself is handled below, either paused in place or released when
                            // another row takes over.
                            if (playerShare != null && playerShare.isPlaying()) {
                                releaseSharePlayer();
                            }
                            if (player != null && player.isPlaying()) {
                                releaseMediaPlayer();
                            }
                            // A tap on the row that already owns the stream toggles it between
                            // paused and playing. A tap on any other row moves ownership to that
                            // row.
                            if (position == playingPosition) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (playerNormal != null && playerNormal.isPlaying()) {
                                        playerNormal.pause();
                                        if (!roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                        }
                                    } else {
                                        startNormalURLPlayer(feedItem.getAttachment().getAudioUrl());
                                        // start() runs right after startNormalURLPlayer, so that
                                        // method must leave playerNormal non-null.
                                        playerNormal.start();
                                    }
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    // The new position is recorded first. The previous holder's
                                    // play UI is then reset before its player is released, so no
                                    // row keeps showing a playing state.
                                    playingPosition = position;
                                    if (playerNormal != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingNormal(playingHolder);
                                        }
                                        playerNormal.release();
                                    }
                                    playingHolder = holder;
                                    startNormalURLPlayer(feedItem.getAttachment().getAudioUrl());
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            }
                            // The playing UI is refreshed only when a player exists, because both
                            // branches above can finish without creating one when there is no
                            // connection.
                            if (playerNormal != null) {
                                changeBackPlayingNormalAudio();
                            }
                        }
                    });
                } else {
                    holder.llNormalAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llNormalAudioPlay.setVisibility(View.GONE);
            }

            if (feedItem.getAudioUrl() != null) {
                if (!feedItem.getAudioUrl().equals("")) {
                    try {
                        if (position == playingPosition) {
                            playingHolder = holder;
                            changeBackPlayingShareAudio();
                        } else {
                            changeBackPlayingShare(holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.llShareAudioPlay.setVisibility(View.VISIBLE);

                    holder.llShareAudioPlay.setOnClickListener(v -> {

                        roomName = Utils.getStringPref(context, Utils.event_name);
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            // Mirror of the original-post audio handler, but for the sharer's own
                            // audio. Here playerNormal and the room player are the ones stopped
                            // first.
                            if (playerNormal != null && playerNormal.isPlaying()) {
                                releaseNormalPlayer();
                            }
                            if (player != null && player.isPlaying()) {
                                releaseMediaPlayer();
                            }
                            if (position == playingPosition) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (playerShare != null && playerShare.isPlaying()) {
                                        playerShare.pause();
                                        if (!roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                        }
                                    } else {
                                        startShareURLPlayer(feedItem.getAudioUrl());
                                        playerShare.start();
                                    }
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    playingPosition = position;
                                    if (playerShare != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingShare(playingHolder);
                                        }
                                        playerShare.release();
                                    }
                                    playingHolder = holder;
                                    startShareURLPlayer(feedItem.getAudioUrl());
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            }
                            changeBackPlayingShareAudio();
                        }

                    });
                } else {
                    holder.llShareAudioPlay.setVisibility(View.GONE);
                }
            } else {
                holder.llShareAudioPlay.setVisibility(View.GONE);
            }

            // Same guard as the sharer's text: on any failure the original post's description is
            // hidden.
            try {
                if (feedItem.getAttachment().getWalltext() != null && !feedItem.getAttachment().getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.tvDescription.setText(feedItem.getAttachment().getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");
                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            if (feedItem.getAttachment().getRootAttachment() != null) {
                if (feedItem.getAttachment().getRootAttachment().getEventId() != null) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    // "Past" and "Upcoming" show the details card, "Live" shows the join state,
                    // and any other value hides the content. getAttachedEventType() is read
                    // without a null check, so it must be set whenever an event id is.
                    if (feedItem.getAttachment().getRootAttachment().getAttachedEventType().equals("Past") || feedItem.getAttachment().getRootAttachment().getAttachedEventType().equals("Upcoming")) {
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.tvJoin.setVisibility(View.GONE);
                        holder.llLiveData.setVisibility(View.GONE);
                        // A zero deleted flag on the root attachment means the attached room still
                        // exists. Otherwise the room frame is replaced by the no-post placeholder
                        // and clicks are disabled.
                        if (feedItem.getAttachment().getRootAttachment().getMIsDeleted() == 0) {
                            holder.ffRoomLayout.setVisibility(View.VISIBLE);
                            holder.ffNoPOST.setVisibility(View.GONE);
                            if (feedItem.getAttachment().getRootAttachment() != null) {
                                if (feedItem.getAttachment().getRootAttachment().getEventDate() != null) {
                                    // Dates arrive as "yyyy-MM-dd" and times as "hh:mm:ss". They
                                    // are shown as "MMM dd, yy | hh:mm aa" in the default locale.
                                    // If either parse throws ParseException, tvRDate keeps
                                    // whatever text it already had.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat output = new SimpleDateFormat("MMM dd, yy");

                                    SimpleDateFormat sdt = new SimpleDateFormat("hh:mm:ss");
                                    SimpleDateFormat Output = new SimpleDateFormat("hh:mm aa");

                                    try {
                                        Date Date = sdf.parse(feedItem.getAttachment().getRootAttachment().getEventDate());
                                        // The event time is parsed whenever the date is non-null,
                                        // so getEventTime() must be non-null in that case too.
                                        Date Time = sdt.parse(feedItem.getAttachment().getRootAttachment().getEventTime());
                                        holder.tvRDate.setText(output.format(Date) + " | " + Output.format(Time));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                holder.tvRoomType.setText(feedItem.getAttachment().getRootAttachment().getAttachedEventType() + " room");
                                if (feedItem.getAttachment().getRootAttachment().getBrandId() != null) {
                                    holder.tvBrandName.setText(feedItem.getAttachment().getRootAttachment().getBrandName());
                                    holder.ivBrand.setVisibility(View.VISIBLE);
                                    holder.llBrand.setVisibility(View.VISIBLE);
                                    holder.llBrandName.setVisibility(View.VISIBLE);
                                    Profile_size_corner.User_Profile_corner_size_10(context, feedItem.getAttachment().getRootAttachment().getLogo(), holder.ivBrand);
                                } else {
                                    holder.llBrand.setVisibility(View.GONE);
                                    holder.ivBrand.setVisibility(View.GONE);
                                    holder.llBrandName.setVisibility(View.GONE);
                                }
                                if (feedItem.getAttachment().getRootAttachment().getRoomType() != null) {
                                    // Room type "0" is a regular room with no background. Any
                                    // other type gets the premium card in the current theme's
                                    // variant. A null room type is handled like "0".
                                    if (feedItem.getAttachment().getRootAttachment().getRoomType().equals("0")) {
                                        holder.ffRoomLayout.setBackground(null);
                                        // An isRecording of "0" labels the card by event type, and
                                        // any other value labels it as a recording. The value must
                                        // be non-null wherever it is compared.
                                        if (feedItem.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(feedItem.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                        }
                                    } else {
                                        if (App.ThemeCheck(context)) {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                        } else {
                                            holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                        }
                                        if (feedItem.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                            getMiddleWallType(feedItem.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, feedItem.getAttachment().getRootAttachment().getRoomType());
                                        } else {
                                            getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, feedItem.getAttachment().getRootAttachment().getRoomType());
                                        }
                                    }
                                } else {
                                    holder.ffRoomLayout.setBackground(null);
                                    if (feedItem.getAttachment().getRootAttachment().getIsRecording().equals("0")) {
                                        getMiddleWallType(feedItem.getAttachment().getRootAttachment().getEventType(), holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    } else {
                                        getMiddleWallRecording(holder.tvRType, holder.ivRegRoomTypeImage, "0");
                                    }
                                }
                                if (feedItem.getAttachment().getRootAttachment().getEventName() != null) {
                                    holder.tvRRoomName.setText(feedItem.getAttachment().getRootAttachment().getEventName());
                                } else {
                                    holder.tvRRoomName.setText("");
                                }

                                // Clickability is restored explicitly because the deleted-room
                                // branch sets it to false, and a recycled holder would otherwise
                                // keep that state.
                                holder.llContent.setClickable(true);
                                holder.llContent.setOnClickListener(v -> {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        // mis-clicking prevention, using threshold of 1000 ms
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();

                                        descriptionDialog(feedItem, true);
                                    }
                                });
                            }
                        } else {
                            holder.llContent.setClickable(false);
                            holder.ffRoomLayout.setVisibility(View.GONE);
                            holder.ffNoPOST.setVisibility(View.VISIBLE);
                        }
                    } else if (feedItem.getAttachment().getRootAttachment().getAttachedEventType().equals("Live")) {
                        // Live rooms hide the date, type, coins and brand rows and show the join
                        // prompt instead.
                        holder.llContent.setVisibility(View.VISIBLE);
                        holder.ffRoomLayout.setVisibility(View.VISIBLE);
                        holder.llLiveData.setVisibility(View.VISIBLE);
                        holder.llBrand.setVisibility(View.GONE);
                        Check_Attachment_Room_Live(holder, feedItem.getAttachment().getRootAttachment().getEventId());
                        holder.tvRDate.setVisibility(View.GONE);
                        holder.tvRoomType.setVisibility(View.GONE);
                        holder.llCoins.setVisibility(View.GONE);
                        holder.llBrandName.setVisibility(View.GONE);
                        holder.tvJoin.setVisibility(View.VISIBLE);
                        // Switching on a String throws NullPointerException for null, so the room
                        // type must be set for live rooms. Values other than "0" to "5" leave the
                        // background as the recycled holder had it.
                        switch (feedItem.getAttachment().getRootAttachment().getRoomType()) {
                            case "0":
                                holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners));
                                break;
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "5":
                                if (App.ThemeCheck(context)) {
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium_dark));
                                } else {
                                    holder.ffRoomLayout.setBackground(context.getResources().getDrawable(R.drawable.card_bg_light_12_corners_premium));
                                }
                                break;
                        }
                        if (feedItem.getAttachment().getRootAttachment().getEventName() != null) {
                            holder.tvRRoomName.setText(feedItem.getAttachment().getRootAttachment().getEventName());
                        } else {
                            holder.tvRRoomName.setText("");
                        }

                        // Copies the root attachment into an Event, so the room-join paths receive
                        // the same fields the room list would supply.
                        holder.llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    Event event = new Event();

                                    event.setEventId(feedItem.getAttachment().getRootAttachment().getEventId());
                                    event.setEventName(feedItem.getAttachment().getRootAttachment().getEventName());
                                    event.setHostedBy(feedItem.getAttachment().getRootAttachment().getHostedBy());
                                    event.setDescription(feedItem.getAttachment().getRootAttachment().getDescription());
                                    event.setChannelName(feedItem.getAttachment().getRootAttachment().getChannelName());
                                    event.setEventTime(feedItem.getAttachment().getRootAttachment().getEventTime());
                                    event.setEventDate(feedItem.getAttachment().getRootAttachment().getEventDate());
                                    event.setChannelAccessToken(feedItem.getAttachment().getRootAttachment().getChannelAccessToken());
                                    event.setAudioDescriptionUrl(feedItem.getAttachment().getRootAttachment().getAudioDescriptionUrl());
                                    event.setNotifiedCount(feedItem.getAttachment().getRootAttachment().getNotifiedCount());
                                    event.setHostedByme(feedItem.getAttachment().getRootAttachment().getIsHostedByme());
                                    event.setRoomPrice(feedItem.getAttachment().getRootAttachment().getRoomPrice());
                                    event.setRoomType(feedItem.getAttachment().getRootAttachment().getRoomType());
                                    event.setBreakoutTokens(feedItem.getAttachment().getRootAttachment().getBreakoutTokens());
                                    event.setIsRecording(feedItem.getAttachment().getRootAttachment().getIsRecording());
                                    event.setEventType(feedItem.getAttachment().getRootAttachment().getEventType());
                                    event.setBrandId(feedItem.getAttachment().getRootAttachment().getBrandId());
                                    event.setBrandName(feedItem.getAttachment().getRootAttachment().getBrandName());
                                    event.setTagline(feedItem.getAttachment().getRootAttachment().getTagline());
                                    event.setBrandlogo(feedItem.getAttachment().getRootAttachment().getLogo());
                                    event.setInAppProductId(feedItem.getAttachment().getRootAttachment().getInAppProductId());

                                    // A single read checks whether the room's node still exists
                                    // under the event-detail root. It does not keep listening, so
                                    // later changes to the room do not re-run this callback.
                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            if (snapshot.exists()) {
                                                // Free rooms ("0") and hosts go straight to the
                                                // permission step. Paid types "2" to "5" go through
                                                // checkPayment with the stored user id and access
                                                // token. A non-host on type "1" matches neither
                                                // branch, so nothing happens.
                                                if (event.getRoomType().equals("0") || App.room_selfUserType.equals("Host")) {
                                                    requestStoragePermission(event);

                                                } else if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5") || event.getRoomType().equals("3")) {
                                                    checkPayment(event, event.getEventId(), Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                                                }
                                            } else {
                                                // A missing node means the live room has ended since
                                                // the feed was loaded.
                                                Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                        });
                    } else {
                        holder.llContent.setVisibility(View.GONE);
                    }
                } else {
                    holder.llContent.setVisibility(View.GONE);
                }
            } else {
                holder.llContent.setVisibility(View.GONE);
            }

            // Media takes the card over from any room bound above: the room frame is hidden and
            // llContent is shown again. Both numeric codes ("3", "4") and names ("image", "video")
            // are accepted.
            if (feedItem.getAttachment().getMediaUrl() != null) {
                if (feedItem.getAttachment().getAttachmentType().equals("3") || feedItem.getAttachment().getAttachmentType().equals("image")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    holder.ffRoomLayout.setVisibility(View.GONE);
                    holder.ivRoomImage.setVisibility(View.VISIBLE);
                    // For cloud-hosted images the last "/" and everything after it are dropped,
                    // and the activity variant is appended. For example, "a/b/orig" becomes "a/b"
                    // followed by Cloude_Image_Variant_activity.
                    if (!feedItem.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMediaUrl().substring(0, feedItem.getAttachment().getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity).into(holder.ivRoomImage);
                    }
                } else if (feedItem.getAttachment().getAttachmentType().equals("4") || feedItem.getAttachment().getAttachmentType().equals("video")) {
                    holder.llContent.setVisibility(View.VISIBLE);
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    holder.ffRoomLayout.setVisibility(View.GONE);

                    // Videos show the thumbnail when there is one. Otherwise the media URL itself
                    // is handed to Glide for the preview.
                    if (feedItem.getAttachment().getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMthumbnailUrl()).into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext()).load(feedItem.getAttachment().getMediaUrl()).into(holder.ivRoomImage);
                    }
                } else {
                    // Other attachment types hide only the media frame. Room or content visibility
                    // set earlier in this bind is left as is.
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

        } else {
            holder.llNoPost.setVisibility(View.VISIBLE);
            holder.llContent.setVisibility(View.GONE);
        }
    }
}
