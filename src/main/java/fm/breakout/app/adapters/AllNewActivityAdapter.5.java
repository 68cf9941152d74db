package fm.breakout.app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.R;
import fm.breakout.app.adapters.Home_Adapter.Live_Room_List_Adapter;
import fm.breakout.app.fragments.AllNewFragment;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.MData;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the activity feed. Its list, players, playing position and context are static, so
 * every instance shares them, and they must be set before any row is bound.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static List<MData> mDataList;
    public static String roomName = "";
    private static int MAX_LAYOUTS = 3;
    public static boolean flag_for_room_update = true;
    static List<Event> eventRoomList = new ArrayList<>();
    public static Live_Room_List_Adapter viewPagerAdapter;
    public static AllCommentLikeClass playingHolder;
    public static MediaPlayer player, playerShare, playerNormal;
    public static Activity context;
    public static int playingPosition;

    @Override
    public int getItemCount() {
        // mDataList is static and is not null-checked here, so it must be assigned before the
        // adapter is attached.
        return mDataList.size();
    }

    /**
     * Binds the live-room carousel row. If the item has no live events, the row is hidden and
     * collapsed instead.
     */
    private void live_room(AllCommentLikeClass holder, MData dataCommen, int position) {
        holder.ivRoomImage.setVisibility(View.GONE);
        holder.ffLiveRoom_list.setVisibility(View.VISIBLE);
        holder.llHeader.setVisibility(View.GONE);
        holder.llFooter.setVisibility(View.GONE);
        holder.llContent.setVisibility(View.VISIBLE);
        holder.ffRoomLayout.setVisibility(View.GONE);
        holder.ffLiveRoom.setVisibility(View.GONE);
        holder.category_list.setVisibility(View.GONE);
        holder.info_viewpagger.setVisibility(View.VISIBLE);
        holder.kViewPager.setVisibility(View.GONE);
        holder.reTvLiveRoom.setText(context.getResources().getString(R.string.tct_live_room));
        holder.ffLiveRoom_list.setVisibility(View.GONE);

        if (dataCommen.getLiveEvent().size() != 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.lv_viewall.setVisibility(View.VISIBLE);
            holder.review_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.IsNotNull(context)) {
                        DashboardActivity.setExpoler();
                        Utils.setStringPref(context, Utils.Explores_Flag,
                                "liveroom");
                    }
                }
            });
            // eventRoomList is static and shared by every bind, so it is emptied first to drop the
            // previous row's events.
            eventRoomList.clear();
            Check_Room_Live(holder, dataCommen.getEventId(), dataCommen, position);

            holder.llMain.setBackground(null);
            holder.llHeader.setVisibility(View.GONE);
            holder.llFooter.setVisibility(View.GONE);
            holder.llContent.setVisibility(View.VISIBLE);
            holder.ffRoomLayout.setVisibility(View.GONE);
            holder.ffLiveRoom.setVisibility(View.GONE);
            holder.ffLiveRoom_list.setVisibility(View.VISIBLE);

            eventRoomList.addAll(dataCommen.getLiveEvent());
            // Drops events whose name fails Utils.IsNotNull and tags the rest by position: "3" for
            // a lone event, "1" for the first and "2" for the last. With three named events the
            // flags are "1", unset, "2".
            for (int i = 0; i < eventRoomList.size(); i++) {
                if (!Utils.IsNotNull(eventRoomList.get(i).getEventName())) {
                    eventRoomList.remove(i);
                    // Re-check the element that moved into this index
                    i--;
                    continue;
                }
                // The size is read after any earlier removals, so a single survivor of several
                // entries is tagged "3".
                if (eventRoomList.size() == 1) {
                    eventRoomList.get(i).setFlag_data("3");
                } else {
                    if (i == 0) {
                        eventRoomList.get(i).setFlag_data("1");
                    } else if (i == eventRoomList.size() - 1) {
                        eventRoomList.get(i).setFlag_data("2");
                    }
                }
            }
            // The empty placeholder Event is appended only when no entry was dropped. Three named
            // events give a list of four.
            if (dataCommen.getLiveEvent().size() == eventRoomList.size()) {
                Event modelresult = new Event();
                eventRoomList.add(modelresult);
            }


            // The carousel adapter is kept in a static field, so only the most recently bound live
            // row's adapter is reachable through it.
            viewPagerAdapter = new Live_Room_List_Adapter(context, eventRoomList, holder.info_viewpagger);
            holder.info_viewpagger.setAdapter(viewPagerAdapter);
            // MAX_LAYOUTS is static too, so the page-change listeners compare against the page
            // count of the last carousel bound. Four pages give a value of 4.
            MAX_LAYOUTS = viewPagerAdapter.getCount();

            holder.info_viewpagger.setCurrentItem(0);
            holder.info_viewpagger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    try {
                        // Any scroll releases the carousel's media player, so audio from the page
                        // being left does not keep playing.
                        Live_Room_List_Adapter.releaseMediaPlayer();
                        // Reaching the last page snaps back one page, so the trailing page never
                        // stays shown. With four pages, landing on index 3 moves to index 2.
                        if (i == MAX_LAYOUTS - 1) {
                            holder.info_viewpagger.setCurrentItem(i - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        Live_Room_List_Adapter.releaseMediaPlayer();
                        // Same snap-back as in onPageScrolled, for a page selected directly or by
                        // a fling.
                        if (i == MAX_LAYOUTS - 1) {
                            holder.info_viewpagger.setCurrentItem(i - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            try {
                // The user-count fetch runs only while flag_for_room_update is true. The flag is
                // cleared first, so later binds skip the fetch until the flag is set to true
                // again.
                if (flag_for_room_update) {
                    flag_for_room_update = false;
                    if (Utils.IsNotNull(context)) {
                        AllNewFragment.getAllEventsTotalUsersCount1(dataCommen.getLiveEvent(), context, position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // GONE alone still lets the recycled view keep its size. Zero-size layout params make
            // the empty live row take no space.
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    private void setVibrator() {
        Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
    }

    /**
     * Binds a regular post: author, date, room type, badge, text, image or video, and the optional
     * audio clip.
     */
    private void normalData(AllCommentLikeClass holder, MData dataCommen, int position) {
        holder.llSharePostHeader.setVisibility(View.GONE);//hideShares
        holder.ivMenu.setVisibility(View.VISIBLE);


        //Setting data on Views
        if (dataCommen.getFirstName() != null && dataCommen.getLastName() != null) {
            holder.tvEName.setText(dataCommen.getFirstName() + " " + dataCommen.getLastName());
        } else {
            holder.tvEName.setText("");
        }

        //Profile Picture
        Profile_size_corner.User_Profile_corner_size_10(context, dataCommen.getProfilePicture(), holder.iv_profile);

        if (dataCommen.getCreatedAt() != null) {
            String createdAt = dataCommen.getCreatedAt();
            String time = Utils.covertTimeToText(createdAt);
            holder.tv_date.setText(time + " ");
        } else {
            holder.tv_date.setText("");
        }
        if (dataCommen.getWallType() != null) {
            getHeaderWallType(dataCommen.getWallType(), holder.ivRoomTypeImage);
        }

        if (dataCommen.getBadgeImageName() != null) {
            // Badge names are normalised before lookup, for example "Gold Star" becomes
            // "gold_star".
            App.myBadge(context, holder.verifyBadge_Image, dataCommen.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        //Vefied Account
        App.Isverified(context, dataCommen.getIsverified(), holder.verifiedAcc_ImageView);

        //Text Post Data
        if (dataCommen.getMIsDeleted() == 0) {
            // A post is rendered only when getMIsDeleted() is 0. Any other value shows the no-post
            // placeholder instead.
            holder.llNoPost.setVisibility(View.GONE);
            try {
                if (dataCommen.getWalltext() != null && !dataCommen.getWalltext().equals("")) {
                    holder.tvDescription.setVisibility(View.VISIBLE);

                    //set text description
                    holder.tvDescription.setText(dataCommen.getWalltext());
                    App.linkClickTextView(context, holder.tvDescription, "getLinks");

                } else {
                    holder.tvDescription.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDescription.setVisibility(View.GONE);
            }

            //Media data
            if (dataCommen.getAttachmentType() != null) {
                if (dataCommen.getAttachmentType().equals("image")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.GONE);
                    //Media url Check
                    if (!dataCommen.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                        // URLs without the image-service prefix are loaded as they are.
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMediaUrl())
                                .into(holder.ivRoomImage);
                    } else {
                        // For image-service URLs, the last path segment is swapped for the
                        // activity variant. "a/b/c" is loaded as "a/b" followed by
                        // Utils.Cloude_Image_Variant_activity.
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMediaUrl().substring(0, dataCommen.getMediaUrl().lastIndexOf("/")) + Utils.Cloude_Image_Variant_activity)
                                .into(holder.ivRoomImage);
                    }
                } else if (dataCommen.getAttachmentType().equals("video")) {
                    holder.ffRoomMedia.setVisibility(View.VISIBLE);
                    holder.ivRoomVideo.setVisibility(View.VISIBLE);
                    // A video falls back to its media URL when it has no thumbnail.
                    if (dataCommen.getMthumbnailUrl() != null) {
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMthumbnailUrl())
                                .into(holder.ivRoomImage);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(dataCommen.getMediaUrl())
                                .into(holder.ivRoomImage);
                    }
                } else {
                    holder.ffRoomMedia.setVisibility(View.GONE);
                }
            }

            //Audio Recoding String
            if (dataCommen.getAudioUrl() != null) {
                if (!dataCommen.getAudioUrl().equals("")) {
                    try {
                        // Rows are recycled, so the row at playingPosition re-registers itself as
                        // playingHolder and shows the playing state. Every other row is reset to
                        // the idle look.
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
                    holder.llNormalAudioPlay.setOnClickListener(view -> {
                        roomName = Utils.getStringPref(context, Utils.event_name);
                        // Feed audio is blocked while a room name is stored in preferences, that
                        // is, while the user is in a room.
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                        } else {
                            // The share player and the main player are stopped first, so only one
                            // clip plays at a time.
                            if (playerShare != null && playerShare.isPlaying()) {
                                releaseSharePlayer();
                            }
                            if (player != null && player.isPlaying()) {
                                releaseMediaPlayer();
                            }
                            // Tapping the row that already owns playerNormal toggles between pause
                            // and start instead of reloading.
                            if (position == playingPosition) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    if (playerNormal != null && playerNormal.isPlaying()) {
                                        playerNormal.pause();
                                        if (!roomName.equalsIgnoreCase("")) {
                                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                        }
                                    } else if (playerNormal != null && !playerNormal.isPlaying()) {
                                        startNormalURLPlayer(dataCommen.getAudioUrl());
                                        playerNormal.start();
                                    } else {
                                        startNormalURLPlayer(dataCommen.getAudioUrl());
                                        playerNormal.start();
                                    }
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            } else {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    // Switching rows updates playingPosition, resets the old
                                    // holder's UI and releases the old player before the new clip
                                    // starts.
                                    playingPosition = position;
                                    if (playerNormal != null) {
                                        if (playingHolder != null) {
                                            changeBackPlayingNormal(playingHolder);
                                        }
                                        playerNormal.release();
                                    }
                                    playingHolder = holder;
                                    startNormalURLPlayer(dataCommen.getAudioUrl());
                                } else {
                                    Utils.getInternetMessage(context.getApplicationContext());
                                }
                            }
                            // Refreshes the play/pause look of the holder that now owns
                            // playerNormal.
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
        } else {
            holder.llNoPost.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the room-type label and icon. Flag "0" gives the standard style; any other value gives
     * the premium label, colour and icon. An unknown wallType leaves the views unchanged. A null
     * wallType throws NullPointerException, because switching on a null String does.
     */
    private void getMiddleWallType(String wallType, TextView reTvWallType, ImageView ivWallIcons, String flag) {

        switch (wallType) {
            case "public":
                if (flag.equals("0")) {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.global_room));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivWallIcons.setImageResource(R.drawable.ic_room_type_globle_gray);
                } else {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.global_room_pre));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext())
                            .load(context.getResources().getDrawable(R.drawable.ic_premum))
                            .into(ivWallIcons);
                }


                break;
            case "social":

                if (flag.equals("0")) {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.social_room));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivWallIcons.setImageResource(R.drawable.ic_room_type_social_gray);
                } else {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.social_room_pre));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    Glide.with(context.getApplicationContext())
                            .load(context.getResources().getDrawable(R.drawable.ic_premum))
                            .into(ivWallIcons);
                }

                break;
            case "private":

                if (flag.equals("0")) {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.private_room));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                    ivWallIcons.setImageResource(R.drawable.ic_room_type_private_gray);
                } else {
                    reTvWallType.setText(context.getApplicationContext().getResources().getString(R.string.private_room_pre));
                    reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
                    ivWallIcons.setImageResource(R.drawable.ic_premum);
                }
                break;
        }
    }

    /**
     * Sets only the header icon. Unknown types leave the current image in place; the caller passes
     * this method non-null values only.
     */
    private void getHeaderWallType(String wallType, ImageView ivRoomTypeImage) {

        switch (wallType) {
            case "public":
                ivRoomTypeImage.setImageResource(R.drawable.ic_room_type_globle_gray);
                break;
            case "social":
                ivRoomTypeImage.setImageResource(R.drawable.ic_room_type_social_gray);
                break;
            case "private":
                ivRoomTypeImage.setImageResource(R.drawable.ic_room_type_private_gray);
                break;
        }

    }

    /**
     * Flag "0" shows the listen-room label. Any other value shows the premium recording label.
     * Both use the same icon.
     */
    private void getMiddleWallRecording(TextView reTvWallType, ImageView ivWallIcons, String Flag) {
        if (Flag.equals("0")) {
            reTvWallType.setText("Listen room");
            reTvWallType.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
            Glide.with(context.getApplicationContext())
                    .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light))
                    .into(ivWallIcons);
        } else {
            reTvWallType.setText("Premium Room Recording");
            reTvWallType.setTextColor(context.getResources().getColor(R.color.premum_text));
            Glide.with(context.getApplicationContext())
                    .load(context.getResources().getDrawable(R.drawable.ic_reccoding_room_light))
                    .into(ivWallIcons);
        }


    }

    /**
     * Asks for audio, media and phone-state permissions, then joins the room only when all are
     * granted and the device is online. In every other case nothing is joined.
     */
    private void requestStoragePermission(Event event) {
        // From API 33 on, READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are requested in place of the
        // external-storage permissions.
        if (Build.VERSION.SDK_INT >= 33) {
            Dexter.withContext(context.getApplicationContext()).withPermissions(
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // The grant check and the permanent-denial check are independent. A
                            // permanent denial always opens the settings dialog, whatever else was
                            // granted.
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // The request continues without showing any rationale, so the system
                            // dialog appears directly.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            // Below API 33, the external-storage read and write permissions are requested instead
            // of the media permissions.
            Dexter.withContext(context.getApplicationContext()).withPermissions(
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                    joinRoom(event);
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }
}
