/*
 * Binds a list of upcoming events to list rows, and handles each row's date, time, interest,
 * attendee, branding and speaker views and its edit, delete, share, join and detail actions. The
 * activity, the event list, the API service and one MediaPlayer with its playing row are held in
 * static fields, so the constructor must run before any static playback method is used, and a
 * newer adapter replaces them for every instance. A play tap on a row releases any earlier player,
 * and startMediaPlayer prepares the new one asynchronously. The prepared and completion callbacks
 * then flip the row's icon through changebackgroundthemeplayAudio and releaseMediaPlayer. Delete
 * goes from a confirm dialog to deleteEvent. Join goes from joinEventDialog through a Dexter
 * permission check to either restoring the stored live room or calling breakoutEvent, which opens
 * LiveRoomActivity.
 */
package fm.breakout.app.adapters;

import static android.text.Layout.JUSTIFICATION_MODE_INTER_WORD;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.NewEventActivity;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.RecordingshowDialog;
import fm.breakout.app.dialogs.SharePostDialog;
import fm.breakout.app.dialogs.UpcomingRoomPopupDialog;
import fm.breakout.app.inter_face.RoomDelete;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.CreateEvent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyUpEventListAdapter extends RecyclerView.Adapter<MyUpEventListAdapter.MyUserListDataClass> {
    boolean flag = false;
    /**
     * Static so that the static playback methods and the static nested holder can reach the
     * activity. Each constructor call overwrites it for every adapter instance.
     */
    public static Activity mCtx;
    /**
     * The same activity cast to FragmentActivity, used for its support fragment manager when the
     * share and detail dialogs are shown. The cast in the constructor throws ClassCastException if
     * the activity is not a FragmentActivity.
     */
    public static FragmentActivity fragment;
    /**
     * Shown while breakoutEvent waits for its reply and cancelled on each outcome.
     */
    LoadingDialog loadingDialog;
    /**
     * Notified by deleteEvent once a successful delete leaves the list empty.
     */
    RoomDelete roomDelete;
    /**
     * The caller's list object itself, not a copy, so removals in deleteEvent change the list the
     * caller holds as well.
     */
    public static List<Event> myeventsList;
    public static CallApi apiService;

    /**
     * Holder whose play button shows the current playback state. The update methods dereference it
     * whenever a player exists, so it must be set before they run with a live player.
     */
    public static MyUserListDataClass playingHolder = null;
    /**
     * Adapter position of the row whose audio is prepared, or -1 when none is. The holder's click
     * handler compares against it to tell a pause or resume tap from a new track.
     */
    public static int playingPosition;
    /**
     * Shared by the share button and the row click, so a tap on either within 1000 ms of the last
     * accepted tap on either is ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Cached copy of the event_name preference. A non-empty value means the user is in a live
     * room, which blocks playback and makes the player switch the speaker.
     */
    public static String roomName = "";
    public static String playaudiofile;
    public static String playfile;

    /**
     * Picks the random avatar images for the attendee preview on each bind.
     */
    Random rand;

    /**
     * Stores the activity and list in the static fields and resets playingPosition to -1, so no
     * row of the new adapter starts out marked as playing.
     */
    public MyUpEventListAdapter(Activity activity, List<Event> eventsList, RoomDelete roomDelete) {
        mCtx = activity;
        myeventsList = eventsList;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(mCtx);
        fragment = (FragmentActivity) activity;
        playingPosition = -1;
        rand = new Random();
        this.roomDelete = roomDelete;

    }

    /**
     * Chooses the dark or light icon update by App.ThemeCheck, with true selecting the dark
     * drawables.
     */
    public static void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }

    }

    /**
     * Puts the idle play icon on the given holder, in the night variant when App.ThemeCheck
     * returns true.
     */
    public static void changebackgroundthemeunplaying(MyUserListDataClass playingHolder) {
        if (App.ThemeCheck(mCtx)) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);

        }
    }

    /**
     * Shows the pause icon while the player is playing and the play icon otherwise. When no player
     * exists the icon is left as it is.
     */
    public static void updatePlayingView() {

        if (Utils.IsNotNull(player)) {
            if (player.isPlaying()) {
                MyUpEventListAdapter.playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);

            } else {
                MyUpEventListAdapter.playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);

            }
        }

    }

    /**
     * Dark-theme counterpart of updatePlayingView with the same rule: pause while playing, play
     * icon otherwise, nothing without a player.
     */
    public static void updatePlayingViewDark() {
        if (Utils.IsNotNull(player)) {
            if (player.isPlaying()) {
                MyUpEventListAdapter.playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);

            } else {
                MyUpEventListAdapter.playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);

            }
        }

    }

    /**
     * When the user is in a room, the speakerphone state saved in App.room_isSpeakerphone is
     * restored before the player is released. Without a player nothing happens.
     */
    public static void stopPlayer() {
        if (player != null) {
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
            }
            releaseMediaPlayer();
        }
    }

    /**
     * The source is prepared asynchronously, and playback starts once it is ready. playingPosition
     * is set only then, so a tap while it loads starts a new player instead of calling start() on
     * it. Any exception is printed and shown in a short message. In that case the player is
     * released and cleared.
     */
    public static void startMediaPlayer(int position) {

        // The old reference is simply overwritten. The holder's click handler releases any
        // previous player before calling this.
        player = new MediaPlayer();
        playingPosition = -1;
        try {

            // A URL the player cannot use makes setDataSource throw, which lands in the catch
            // blocks below.
            player.setDataSource(myeventsList.get(position).getAudioDescriptionUrl());
            player.setOnPreparedListener(mp -> {
                playingPosition = position;
                mp.start();
                // The holder is checked again here because preparation finishes later, and by then
                // playingHolder may have been cleared.
                if (playingHolder != null) {
                    changebackgroundthemeplayAudio();
                }
            });
            // A load error shows a message. Returning false lets the completion listener below
            // release the player.
            player.setOnErrorListener((mp, what, extra) -> {
                Toast.makeText(mCtx, "Unable to play the audio description.", Toast.LENGTH_SHORT).show();
                return false;
            });
            // Returns at once. Playback begins only in the prepared listener above, so until then
            // the row still shows the play icon.
            player.prepareAsync();

            // When the track ends, the saved speaker state is restored if the user is in a room,
            // and the player is released, which also resets the row icon and playingPosition.
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
                }
                releaseMediaPlayer();


            });

            // While in a room the speakerphone is switched off for playback. Both branches pass
            // false, whatever App.room_isSpeakerphone holds.
            if (!roomName.equalsIgnoreCase("")) {
                if (App.room_isSpeakerphone) {
                    LiveRoomActivity.setSpeaker(mCtx, false);

                } else {
                    LiveRoomActivity.setSpeaker(mCtx, false);

                }
            }


        } catch (IOException e) {
            // setDataSource can throw IOException, and calls made in the wrong player state throw
            // IllegalStateException. All three handlers log, release the player and show the same
            // message.
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx, "Unable to play the audio description.", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx, "Unable to play the audio description.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx, "Unable to play the audio description.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Any loaded player is released and cleared, whether playing, paused or completed, along with
     * playingPosition going back to -1.
     */
    public static void releaseMediaPlayer() {
        // The icon is reset even when no player exists, so a row left in the pause state is
        // restored.
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        if (player != null) {
            // Setting the field to null after release lets stopPlayer, updatePlayingView and the
            // click handler see that no player is loaded.
            player.release();
            player = null;
            playingPosition = -1;
        }
    }

    /**
     * The single player shared by all rows and all adapter instances, or null when nothing is
     * loaded.
     */
    public static MediaPlayer player;

    @NonNull
    @Override
    public MyUserListDataClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout. The view type only keeps holders apart,
        // see getItemViewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_up_room_list, parent, false);
        return new MyUserListDataClass(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyUserListDataClass myUserListDataClass, int position) {
        // Captured by the click listeners below, so each listener acts on the event bound at this
        // time.
        final Event myevents = myeventsList.get(position);
        // Re-read on each bind so the play button logic sees whether the user has since joined or
        // left a room.
        roomName = Utils.getStringPref(mCtx, Utils.event_name);

        // The edit and delete options show only on rows the user hosts. The row itself is made
        // visible in both cases.
        if (!myevents.isHostedByme()) {

            myUserListDataClass.itemView.setVisibility(View.VISIBLE);
            myUserListDataClass.lloption_id.setVisibility(View.GONE);
        } else {
            myUserListDataClass.itemView.setVisibility(View.VISIBLE);
            myUserListDataClass.lloption_id.setVisibility(View.VISIBLE);
        }

        // A deleted item is hidden and given 0 by 0 layout params so it takes no space in the
        // list.
        if (!myevents.isFlagDelete()) {
            myUserListDataClass.itemView.setVisibility(View.VISIBLE);

        } else {
            myUserListDataClass.itemView.setVisibility(View.GONE);
            myUserListDataClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));

        }

        // set room time
        if (mCtx != null) {
            // Fills the date and time views through App.dateTimeFormat. The parsing below then
            // sets both texts again.
            App.dateTimeFormat(myevents.getEventDate(), myUserListDataClass.tv_date, myevents.getEventTime(), myUserListDataClass.tv_time, mCtx);
        }
        //set interest

        myUserListDataClass.caltegory_list.setVisibility(View.GONE);
        // The interest strip shows only when the interest list is non-null and non-empty, with a
        // new ReInterestRoomAdapter on each bind.
        if (Utils.IsNotNull(myevents.getEventInterest()) && myevents.getEventInterest().size() != 0) {
            myUserListDataClass.caltegory_list.setVisibility(View.VISIBLE);
            ReInterestRoomAdapter Rinterestadapter = new ReInterestRoomAdapter(mCtx, myevents.getEventInterest());
            myUserListDataClass.caltegory_list.setAdapter(Rinterestadapter);
        }

        // "Today" is shown when the current date and the event date give the same string in
        // "MMM d, yyyy" form. The event date must be in yyyy-MM-dd form.
        Date currentTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = new SimpleDateFormat("MMM d, yyyy").format(currentTime);

        try {
            Date startDate = sdf.parse(myevents.getEventDate());
            SimpleDateFormat dst = new SimpleDateFormat("MMM d, yyyy");
            String dt = dst.format(startDate);

            // For example, an event whose yyyy-MM-dd date is today's date formats to the same "MMM
            // d, yyyy" string and shows "Today". Any other day shows the formatted date.
            if (formattedDate.equalsIgnoreCase(dt)) {
                myUserListDataClass.tv_date.setText("Today");
            } else {
                myUserListDataClass.tv_date.setText(dt);
            }
        } catch (Exception e) {
            // A date that fails to parse is shown raw, followed by " / ".
            myUserListDataClass.tv_date.setText(myevents.getEventDate() + " / ");
            e.printStackTrace();
        }

        // The time is parsed as HH:mm:ss and shown with an AM/PM marker in upper case. For
        // example, "18:30:00" is displayed as "06:30 PM".
        SimpleDateFormat parseFormatt = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat displayFormatt = new SimpleDateFormat("hh:mm a");


        try {
            Date date = parseFormatt.parse(myevents.getEventTime());
            myUserListDataClass.tv_time.setText(displayFormatt.format(date).toUpperCase());
        } catch (Exception e) {
            // A time that fails to parse shows the fixed text "0:00 PM".
            myUserListDataClass.tv_time.setText("0:00 PM");
            e.printStackTrace();
        }

        // A null name or description leaves whatever text the recycled view already had.
        if (myevents.getEventName() != null) {
            myUserListDataClass.grouptitle.setText(myevents.getEventName());
        }
        if (myevents.getDescription() != null) {
            myUserListDataClass.eventDesc.setText(myevents.getDescription());

        }
        try {
            // An empty or null URL hides the play button.
            if (myevents.getAudioDescriptionUrl() == null || myevents.getAudioDescriptionUrl().equals("")) {
                myUserListDataClass.playaudiodesc.setVisibility(View.GONE);
            } else {
                myUserListDataClass.playaudiodesc.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A rebind of the prepared row makes this holder playingHolder, so the state follows the
        // row to its current view. Every other row gets the idle icon, so a recycled view never
        // keeps a stale pause icon.
        if (position == playingPosition) {
            playingHolder = myUserListDataClass;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(myUserListDataClass);
        }

        // App.CheckRoomType sets the room type label and icon from the event type.
        if (myevents.getEventType() != null) {
            App.CheckRoomType(mCtx, myevents.getEventType(), myUserListDataClass.tv_roomgls, myUserListDataClass.ivRooType);
        }


        // The recording icon shows only for the exact string "1".
        if (myevents.getIsRecording().equalsIgnoreCase("1")) {
            myUserListDataClass.ivRecording.setVisibility(View.VISIBLE);
        } else {
            myUserListDataClass.ivRecording.setVisibility(View.GONE);
        }
        myUserListDataClass.ivRecording.setOnClickListener(view -> {
            try {
                RecordingshowDialog recordingDialog = new RecordingshowDialog(mCtx, "fromSchedule");
                recordingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // With a notified count of "0", a join prompt is shown whose text depends on the room
        // type: "1" and "4" name the card, "2" names BeeTokens, and "3" and "5" name both.
        // Character.toChars turns the code point into the chars appended to the text.
        if (myevents.getNotifiedCount().equalsIgnoreCase("0")) {
            switch (myevents.getRoomType()) {
                case "1":
                case "4":
                    myUserListDataClass.notify_count_txt.setVisibility(View.VISIBLE);
                    myUserListDataClass.notify_count_txt.setText("Join with your card! " + new String(Character.toChars(0x1F680)));
                    myUserListDataClass.viewid1.setVisibility(View.VISIBLE);
                    myUserListDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                    myUserListDataClass.notify_gif_iv.setVisibility(View.GONE);

                    break;
                case "2":
                    myUserListDataClass.notify_count_txt.setVisibility(View.VISIBLE);
                    myUserListDataClass.notify_count_txt.setText("Join with BeeTokens! " + new String(Character.toChars(0x1F680)));
                    myUserListDataClass.viewid1.setVisibility(View.VISIBLE);
                    myUserListDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                    myUserListDataClass.notify_gif_iv.setVisibility(View.GONE);
                    break;
                case "3":
                case "5":
                    myUserListDataClass.notify_count_txt.setVisibility(View.VISIBLE);
                    myUserListDataClass.notify_count_txt.setText("Join with BeeTokens or your card! " + new String(Character.toChars(0x1F680)));
                    myUserListDataClass.viewid1.setVisibility(View.VISIBLE);
                    myUserListDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                    myUserListDataClass.notify_gif_iv.setVisibility(View.GONE);
                    break;
                // Any other room type hides the bar. The text view's own visibility is left as it
                // was.
                default:
                    myUserListDataClass.viewid1.setVisibility(View.GONE);
                    myUserListDataClass.notification_ll_id.setVisibility(View.GONE);
                    break;

            }

        } else {
            // With a non-zero count the text reads the count plus "+", for example "12" gives "12+
            // people will be attending."
            myUserListDataClass.viewid1.setVisibility(View.VISIBLE);
            myUserListDataClass.notification_ll_id.setVisibility(View.VISIBLE);
            myUserListDataClass.notify_count_txt.setText(myevents.getNotifiedCount() + "+ people will be attending.");


            // Glide loads the drawable through the application context, so the request is not tied
            // to the activity's lifecycle.
            Glide.with(mCtx.getApplicationContext())
                    .load(R.drawable.re_room_notify)
                    .into(myUserListDataClass.notify_gif_iv);

            // Load the rotation animation
            Animation rotateAnimation = AnimationUtils.loadAnimation(mCtx, R.anim.roteted);
            // The animation repeats without end, so the indicator spins for as long as the row is
            // shown.
            rotateAnimation.setRepeatCount(Animation.INFINITE); // Loop continuously
            myUserListDataClass.notify_gif_iv.startAnimation(rotateAnimation);

            myUserListDataClass.notivid1.setVisibility(View.VISIBLE);
            myUserListDataClass.notivid2.setVisibility(View.VISIBLE);


            // An index from rand.nextInt(length) always lies within App.randomImages, and new
            // images are picked on each bind.
            myUserListDataClass.notivid1.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
            myUserListDataClass.notivid2.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);

            // A count of "1" shows two avatars and any other non-zero count shows three.
            if (myevents.getNotifiedCount().equalsIgnoreCase("1")) {
                myUserListDataClass.notify_gif_iv.setVisibility(View.VISIBLE);

                myUserListDataClass.notivid3.setVisibility(View.GONE);
            } else {
                myUserListDataClass.notify_gif_iv.setVisibility(View.VISIBLE);
                myUserListDataClass.notivid3.setVisibility(View.VISIBLE);
                myUserListDataClass.notivid3.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
            }

        }

        // Room type "0" gets the standard styling. Any other type gets the premium card, badge,
        // backgrounds and text color.
        if (myevents.getRoomType().equals("0")) {
            myUserListDataClass.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
            myUserListDataClass.llBarber.setVisibility(View.VISIBLE);
            myUserListDataClass.llMPremum.setVisibility(View.GONE);
            myUserListDataClass.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));
            // Restores the text colors captured when the holder was built, because the premium
            // branch replaces them and holders are reused.
            myUserListDataClass.notify_count_txt.setTextColor(myUserListDataClass.notifyTextColors);

            // The branded strip gets the re_brand_name background when either the notify bar or
            // the attendee block is gone, and re_brand_name_normal when both are visible.
            if (myUserListDataClass.layout_notifiy.getVisibility() == View.GONE) {
                myUserListDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));

            } else if (myUserListDataClass.attendedll.getVisibility() == View.GONE) {
                myUserListDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));

            } else {
                myUserListDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));

            }


        } else {
            myUserListDataClass.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));
            myUserListDataClass.llBarber.setVisibility(View.GONE);
            myUserListDataClass.llMPremum.setVisibility(View.VISIBLE);
            myUserListDataClass.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
            myUserListDataClass.notify_count_txt.setTextColor(mCtx.getColor(R.color.re_bottom_notification1));
            myUserListDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_prime));

        }


        // Speakers live
        // Set Live Speaker Images
        List<HostedBy> speakerList = myevents.getHostedBy();
        // Above one speaker the plural string is used, so 3 gives "3 " plus the plural. A count of
        // 0 or 1 takes the singular string.
        if (speakerList.size() > 1) {
            myUserListDataClass.speakers_id.setText((speakerList.size()) + " " + mCtx.getResources().getString(R.string.speakers));
        } else {
            myUserListDataClass.speakers_id.setText((speakerList.size()) + " " + mCtx.getResources().getString(R.string.speaker));
        }

        // App.speakerLiveList_withName fills the three avatar slots, the overflow count and the
        // name text from the host list.
        App.speakerLiveList_withName(speakerList, mCtx, myUserListDataClass.groupidiv1, myUserListDataClass.groupidiv2, myUserListDataClass.groupidiv3, myUserListDataClass.relative, myUserListDataClass.tv_other_user, myUserListDataClass.tvCount, myUserListDataClass.tv_spaker_name, false, false, 0);

        // The branding block is hidden only when the tagline, the brand logo and the brand name
        // are all empty. Otherwise each of the three shows only when it has a value.
        if (myevents.getTagline().equalsIgnoreCase("") && myevents.getBrandlogo().equalsIgnoreCase("") && myevents.getBrandName().equalsIgnoreCase("")) {

            myUserListDataClass.bradedViewll.setVisibility(View.GONE);
        } else {
            myUserListDataClass.bradedViewll.setVisibility(View.VISIBLE);
            myUserListDataClass.brandedll.setVisibility(View.VISIBLE);
            if (!myevents.getTagline().equalsIgnoreCase("")) {
                myUserListDataClass.brand_tag_line_txt.setVisibility(View.VISIBLE);
                myUserListDataClass.brand_tag_line_txt.setText(myevents.getTagline());
            } else {
                myUserListDataClass.brand_tag_line_txt.setVisibility(View.GONE);
            }
            if (!myevents.getBrandName().equalsIgnoreCase("")) {
                myUserListDataClass.brandNameText.setVisibility(View.VISIBLE);
                myUserListDataClass.brandNameText.setText(myevents.getBrandName());
            } else {
                myUserListDataClass.brandNameText.setVisibility(View.GONE);
            }
            if (!myevents.getBrandlogo().equalsIgnoreCase("")) {
                myUserListDataClass.brand_LogoIv.setVisibility(View.VISIBLE);
                Profile_size_corner.User_Profile_corner_size_10(mCtx, myevents.getBrandlogo(), myUserListDataClass.brand_LogoIv);

            } else {
                myUserListDataClass.brand_LogoIv.setVisibility(View.GONE);

            }
        }
        // Edit stores the event's interests through Utils.set_InterestList, then opens
        // NewEventActivity with the event and fromEdit "yes". Nothing happens without internet.
        myUserListDataClass.ivEdit.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (myevents != null) {
                    Utils.set_InterestList(
                            mCtx,
                            myevents.getEventInterest()
                    );
                    Intent intent = new Intent(mCtx, NewEventActivity.class);
                    intent.putExtra("eventDetails", myevents);
                    intent.putExtra("fromEdit", "yes");
                    mCtx.startActivity(intent);
                }
            }
        });

        // Delete asks for confirmation first. OpenDialog calls deleteEvent, which finds the item
        // by id rather than by this position.
        myUserListDataClass.ivRemove.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                try {
                    if (myevents.getEventId() != null) {
                        OpenDialog("Delete Room", "Are you sure to delete this room?",
                                position, myevents.getEventId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Join does nothing without internet. It shows an informational dialog when an event_name
        // is stored and LiveRoomActivity.mRtcEngine is non-null, and otherwise shows the join
        // dialog.
        myUserListDataClass.iv_breakout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isInternetAvailable(mCtx.getApplicationContext()))
                    return;
                if (myevents == null) {
                    return;
                }
                if (!Utils.getStringPref(mCtx, Utils.event_name).equals("")) {

                    if (LiveRoomActivity.mRtcEngine != null) {
                        // A one-button notice: the title, the divider and cancel are hidden, and
                        // OK only dismisses it.
                        final Dialog dialog = new Dialog(mCtx);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);


                        // set layout of dialog
                        dialog.setContentView(R.layout.dialog_comman_aleart);

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        tv_title.setVisibility(View.GONE);

                        tv_message.setText(mCtx.getText(R.string.room_already_working));

                        View view = dialog.findViewById(R.id.line_v);
                        view.setVisibility(View.GONE);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        tv_cancel.setVisibility(View.GONE);
                        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });

                        dialog.show();
                    } else {
                        joinEventDialog(mCtx.getString(R.string.join_room_title), mCtx.getString(R.string.joinEventRoom), myevents);
                    }
                } else {
                    joinEventDialog(mCtx.getString(R.string.join_room_title), mCtx.getString(R.string.joinEventRoom), myevents);
                }
            }
        });


        // Share opens SharePostDialog after the shared 1000 ms tap guard.
        myUserListDataClass.room_deeplink_db.setVisibility(View.VISIBLE);
        myUserListDataClass.room_deeplink_db.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (myevents.getEventId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wallIdData", myevents.getEventId());
                    bundle.putString("sharedLink", myevents.getShareableLink());
                    // The user name comes from the first host of this row. Its host list must not
                    // be empty.
                    bundle.putString("userName", myevents.getHostedBy().get(0).getUserName());
                    bundle.putString("isVerified", "0");
                    bundle.putString("wallType", myevents.getEventType());
                    bundle.putString("flag", "upEvent");
                    // The same values are passed both to the constructor and in the argument
                    // bundle.
                    SharePostDialog mSharePost = new SharePostDialog(myevents.getEventId(), myevents.getHostedBy().get(0).getUserName(), myevents.getShareableLink(), "0", myevents.getEventType(), myevents.getEventId(), "upEvent");
                    mSharePost.setArguments(bundle);
                    mSharePost.show(fragment.getSupportFragmentManager(), "SharePost");
                }
            }
        });

        // A row tap opens UpcomingRoomPopupDialog with the event's id, hosts, price, tokens, date,
        // time and in-app product id. The values are read from the list at tap time, using the
        // position captured at bind.
        myUserListDataClass.itemView.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (myeventsList.get(position).getEventId() != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("speaker_event_id", myeventsList.get(position).getEventId());
                    // The cast throws ClassCastException if the host list object is not
                    // Serializable at run time.
                    bundle.putSerializable("speaker_event_HostedUser", (Serializable) myeventsList.get(position).getHostedBy());
                    bundle.putString("roomType", myeventsList.get(position).getRoomType());
                    bundle.putString("roomPrice", myeventsList.get(position).getRoomPrice());
                    bundle.putString("btokens", myeventsList.get(position).getBreakoutTokens());
                    bundle.putString("upc_event_Date", myeventsList.get(position).getEventDate());
                    bundle.putString("upc_event_time", myeventsList.get(position).getEventTime());
                    bundle.putString("upc_inapp_id", myeventsList.get(position).getInAppProductId());
                    UpcomingRoomPopupDialog mUpcomingRoomPopupDialog = new UpcomingRoomPopupDialog();
                    mUpcomingRoomPopupDialog.setArguments(bundle);

                    mUpcomingRoomPopupDialog.show(fragment.getSupportFragmentManager(),
                            mUpcomingRoomPopupDialog.getTag());
                }
            }
        });
    }

    /**
     * The delete confirmation cannot be dismissed by tapping outside. Cancel only closes it. OK
     * calls deleteEvent when internet is available and closes it in either case.
     */
    private void OpenDialog(String msg, String msg2, final int pos, final String eventid) {
        final Dialog dialog = new Dialog(mCtx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // change title and message
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        tv_title.setText(msg);
        tv_message.setText(msg2);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

        // call cancel button click listener
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        // call ok button click listener
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    deleteEvent(pos, eventid);
                }
                dialog.dismiss();
            }
        });

        // show dialog
        dialog.show();

    }

    /**
     * Parses the id with Integer.parseInt, which throws NumberFormatException for non-numeric ids.
     * It then sends the stored access token with it, showing the loader until a reply or failure
     * arrives.
     */
    public void breakoutEvent(String eventId) {
        loadingDialog.showLoadingDialog();
        int event_id = Integer.parseInt(eventId);
        String request_eventid = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
        Call<CreateEvent> call = apiService.breakoutEvent(ApiClient.API_ENV, request_eventid, event_id);
        call.enqueue(new Callback<CreateEvent>() {
            @Override
            public void onResponse(@NonNull Call<CreateEvent> call, @NonNull Response<CreateEvent> response) {
                // A 500 is checked before isSuccessful and shows the server alert. Other non-2xx
                // codes fall to the final branch with a retry message.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        // Status 1 copies the response data into a new Event and opens
                        // LiveRoomActivity with StartNow "yes". FLAG_ACTIVITY_NEW_TASK is set on
                        // the intent.
                        if (response.body().getStatus() == 1) {
                            CreateEvent createEvent = response.body();
                            Event myevents = new Event();
                            myevents.setEventId(createEvent.getData().getEventId());
                            myevents.setEventName(createEvent.getData().getEventName());
                            myevents.setHostedBy(createEvent.getData().getHostedBy());
                            myevents.setDescription(createEvent.getData().getDescription());
                            myevents.setChannelName(createEvent.getData().getChannelName());
                            myevents.setChannelAccessToken(createEvent.getData().getChannelAccessToken());
                            myevents.setAudioDescriptionUrl(createEvent.getData().getAudioDescriptionUrl());
                            myevents.setShareableLink(createEvent.getData().getShareableLink());
                            myevents.setBreakoutTokens(createEvent.getData().getBreakoutTokens());
                            myevents.setRoomPrice(createEvent.getData().getRoomPrice());
                            myevents.setRoomType(createEvent.getData().getRoomType());
                            myevents.setIsRecording(createEvent.getData().getIsRecording());
                            myevents.setThemeName(createEvent.getData().getThemeName());
                            myevents.setBrandId(createEvent.getData().getBrandId());
                            myevents.setBrandName(createEvent.getData().getBrandName());
                            myevents.setTagline(createEvent.getData().getTagline());
                            myevents.setBrandlogo(createEvent.getData().getBrandlogo());
                            myevents.setHostedByme(createEvent.getData().isHostedByme());
                            myevents.setInAppProductId(createEvent.getData().getInAppProductId());
                            myevents.setRecordingUrl(createEvent.getData().getRecordingUrl());
                            myevents.setIsPublished(createEvent.getData().getIsPublished());
                            myevents.setShareableLink(createEvent.getData().getShareableLink());
                            Intent intent = new Intent(mCtx, LiveRoomActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EventData", myevents);
                            intent.putExtra("StartNow", "yes");
                            mCtx.startActivity(intent);

                        } else if (response.body().getErrorCode() == 400) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(response.body().getErrors()));
                                Toast.makeText(mCtx, jsonObject.getString("event"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    Toast.makeText(mCtx, mCtx.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateEvent> call, @NonNull Throwable t) {
                // On a network failure the loader is hidden and no message is shown.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * The item is looked up by eventId when the reply arrives, flagged deleted before it is
     * removed, and the whole list is rebound afterwards.
     */
    public void deleteEvent(final int pos, String eventId) {
        // Throws NumberFormatException for a non-numeric id before any request is sent.
        int event_id = Integer.parseInt(eventId);
        String request_eventid = Utils.getStringPref(mCtx, Utils.access_token);
        Call<AppContent> call = apiService.deleteEvent(ApiClient.API_ENV, request_eventid, event_id);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.isSuccessful()) {
                    AppContent obj = response.body();
                    if (obj != null) {
                        if (obj.getStatus() == 1) {
                            // Finds the first item with a matching id. When no item matches,
                            // nothing is removed but the list is still rebound.
                            int index = -1;
                            for (int i = 0; i < myeventsList.size(); i++) {
                                if (eventId.equals(myeventsList.get(i).getEventId())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                myeventsList.get(index).setFlagDelete(true);
                                myeventsList.remove(index);
                            }
                            notifyDataSetChanged();
                            // Once the list is empty it is saved through Utils.setMyroomList and
                            // roomDelete is notified, so the caller can react to the empty state.
                            if (myeventsList.size() == 0) {
                                myeventsList.clear();
                                Utils.setMyroomList(mCtx, myeventsList);
                                roomDelete.onClick();

                            }
                            // The toast shows only for status 1. Other statuses in a 2xx reply are
                            // silent.
                            Toast.makeText(mCtx, "Room deleted.", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    Toast.makeText(mCtx, mCtx.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // A network failure is silent and leaves the list as it was.
                call.cancel();
            }
        });
    }

    @Override
    public int getItemCount() {
        return myeventsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView reuses a holder only for the same
        // view type. So a holder is never reused for a different row position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever rows before it are removed.
        return position;
    }

    /**
     * Caches the row's views and handles taps on the play button through its own onClick.
     */
    public static class MyUserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_roomgls;
        public ImageView ivRooType;
        public LinearLayout brandedll;
        public LinearLayout cv_Room;
        public TextView grouptitle, eventDesc;
        public LinearLayout layout_notifiy, attendedll;

        RecyclerView caltegory_list;
        public TextView tv_time, tv_date;
        public LinearLayout ivRemove,
                ivEdit, iv_breakout;

        public TextView tv_spaker_name;
        public TextView speakers_id;

        public TextView tv_other_user;

        public ImageView playaudiodesc, stopplayaudiodesc, room_deeplink_db;
        public LinearLayout lloption_id;
        public TextView notify_count_txt;
        /**
         * The text colors from the inflated layout, kept so the standard styling can restore them
         * after the premium color was set.
         */
        private ColorStateList notifyTextColors;
        public ImageView notify_gif_iv;
        public LinearLayout notification_ll_id;
        public View viewid1;
        public CircleImageView notivid1, notivid2, notivid3;

        public ImageView ivRecording;
        public CircleImageView groupidiv1, groupidiv2, groupidiv3;

        public RelativeLayout relative;
        public TextView tvCount;
        public LinearLayout llPremum, llBarber, llMPremum;
        public LinearLayout bradedViewll;
        public ImageView brand_LogoIv;
        public TextView brandNameText,brand_tag_line_txt;

        public MyUserListDataClass(@NonNull View itemView) {
            super(itemView);
            tv_roomgls = itemView.findViewById(R.id.tv_room_type);
            ivRooType = itemView.findViewById(R.id.ivRooType);
            brandedll = itemView.findViewById(R.id.brand_layout);
            cv_Room = itemView.findViewById(R.id.cv_Room);
            grouptitle = itemView.findViewById(R.id.groupnameid);
            eventDesc = itemView.findViewById(R.id.eventDesc);
            layout_notifiy = itemView.findViewById(R.id.layout_notifiy);
            caltegory_list = itemView.findViewById(R.id.caltegory_list);
            attendedll = itemView.findViewById(R.id.attendedll);
            // Set once per holder. The interest adapter is replaced on each bind.
            caltegory_list.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.HORIZONTAL, false));
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Keep the parent from intercepting so the description can scroll
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the TextView's scrolling movement method still handle
                    // the touch.
                    return false;
                }
            });

            tv_time = itemView.findViewById(R.id.tv_time);
            tv_date = itemView.findViewById(R.id.tv_date);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            iv_breakout = itemView.findViewById(R.id.iv_breakout);
            tv_spaker_name = itemView.findViewById(R.id.tv_spaker_name);
            speakers_id = itemView.findViewById(R.id.speakers_id);
            tv_other_user = itemView.findViewById(R.id.tv_other_user);
            playaudiodesc = itemView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = itemView.findViewById(R.id.stopplayaudiodesc);
            room_deeplink_db = itemView.findViewById(R.id.room_deeplink_db);
            lloption_id = itemView.findViewById(R.id.lloption_id);
            notify_count_txt = itemView.findViewById(R.id.notify_count_txt);
            notifyTextColors = notify_count_txt.getTextColors();
            notify_gif_iv = itemView.findViewById(R.id.notify_gif_iv);
            notification_ll_id = itemView.findViewById(R.id.notification_ll_id);
            viewid1 = itemView.findViewById(R.id.viewid1);
            notivid1 = itemView.findViewById(R.id.notivid1);
            notivid2 = itemView.findViewById(R.id.notivid2);
            notivid3 = itemView.findViewById(R.id.notivid3);
            ivRecording = itemView.findViewById(R.id.ivRecording);

            groupidiv1 = itemView.findViewById(R.id.groupidiv1);
            groupidiv2 = itemView.findViewById(R.id.groupidiv2);
            groupidiv3 = itemView.findViewById(R.id.groupidiv3);

            relative = itemView.findViewById(R.id.relative);
            tvCount = itemView.findViewById(R.id.tvCount);
            llPremum = itemView.findViewById(R.id.llPremum);
            llBarber = itemView.findViewById(R.id.llBarber);
            llMPremum = itemView.findViewById(R.id.llMPremum);

            // Only the play button is routed to this holder's onClick.
            playaudiodesc.setOnClickListener(this);

            bradedViewll = itemView.findViewById(R.id.bradedViewll);
            brand_LogoIv = itemView.findViewById(R.id.brand_LogoIv);
            brandNameText = itemView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = itemView.findViewById(R.id.tv_brand_tag_line_txt);

        }

        @Override
        public void onClick(View view) {
            roomName = Utils.getStringPref(mCtx, Utils.event_name);
            if (!roomName.equalsIgnoreCase("")) {
                Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
            } else {
                // Equal only after the prepared listener has run, so while a track loads a second
                // tap on the same row counts as a new start.
                if (getAbsoluteAdapterPosition() == playingPosition) {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (player.isPlaying()) {
                            player.pause();

                            if (!roomName.equalsIgnoreCase("")) {
                                LiveRoomActivity.setSpeaker(mCtx, false);
                            }
                        } else {
                            player.start();
                        }
                    }
                } else if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // startMediaPlayer resets this to -1 at once and sets it again when
                    // preparation completes.
                    playingPosition = getAbsoluteAdapterPosition();
                    if (player != null) {
                        if (playingHolder != null) {
                            changebackgroundthemeunplaying(playingHolder);
                        }
                        // The old player is released here. startMediaPlayer then overwrites the
                        // reference with a new one.
                        player.release();
                    }
                    playingHolder = this;
                    startMediaPlayer(playingPosition);
                }
                // Refreshes the icon. Right after a new start the player is not yet playing, so
                // the play icon stays until the prepared listener switches it to pause.
                changebackgroundthemeplayAudio();
            }
        }
    }

    /**
     * Non-cancelable join confirmation. OK runs the permission check and closes the dialog
     * straight away, while the permission result arrives later in the listener.
     */
    public void joinEventDialog(String msg, String msg2, final Event myevents) {
        final Dialog dialog = new Dialog(mCtx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        // set layout of dialog
        dialog.setContentView(R.layout.dialog_comman_aleart);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set msg and title
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        // Inter-word justification exists only from Android Q, so older versions keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tv_message.setJustificationMode(JUSTIFICATION_MODE_INTER_WORD);
        }
        tv_title.setText(msg);
        tv_message.setText(msg2);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call back dismiss
                dialog.dismiss();

            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 13 (TIRAMISU) the media image and video read permissions are
                // requested. Earlier versions request storage read and write. Both request
                // RECORD_AUDIO.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withContext(mCtx)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // check if all permissions are granted
                                    if (report.areAllPermissionsGranted()) {
                                        // The stored live-activity and refresh preferences are
                                        // cleared before either navigation path runs.
                                        Utils.removeStringPref(mCtx, Utils.LIVE_ACTIVITY);
                                        Utils.removeStringPref(mCtx, Utils.LIVE_PAGE_ACTIVITY);
                                        Utils.removeStringPref(mCtx, Utils.LIVE_FEED);
                                        Utils.removeStringPref(mCtx, Utils.LIVE_PAGE);
                                        Utils.removeStringPref(mCtx, Utils.refreshData);
                                        // When the stored event model has this event's id, the
                                        // existing live room is restored without an API call.
                                        // Otherwise the self user type is cleared and
                                        // breakoutEvent starts the room.
                                        if (String.valueOf(Utils.getEventModel(mCtx).getEventId()).equals(myevents.getEventId())) {
                                            //resotre event
                                            Intent intent = new Intent(mCtx, LiveRoomActivity.class);
                                            intent.putExtra("RestoreEvent", "Yes");
                                            mCtx.startActivity(intent);
                                            mCtx.overridePendingTransition(0, 0);
                                        } else {
                                            App.room_selfUserType = "";
                                            if (mCtx != null) {
                                                breakoutEvent(myevents.getEventId());
                                            }
                                        }
                                    }

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // permission is denied permanently, navigate user to app settings
                                        Utils.showSettingsDialog(mCtx);

                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues the request without showing a rationale first.
                                    token.continuePermissionRequest();
                                }
                            })
                            .withErrorListener(error -> Toast.makeText(mCtx, "Error occurred! ", Toast.LENGTH_SHORT).show())
                            .onSameThread()
                            .check();

                } else {
                    Dexter.withContext(mCtx)
                            .withPermissions(
                                    android.Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // check if all permissions are granted
                                    if (report.areAllPermissionsGranted()) {
                                        Utils.removeStringPref(mCtx, Utils.LIVE_ACTIVITY);
                                        Utils.removeStringPref(mCtx, Utils.LIVE_PAGE_ACTIVITY);
                                        Utils.removeStringPref(mCtx, Utils.LIVE_FEED);
                                        Utils.removeStringPref(mCtx, Utils.LIVE_PAGE);
                                        Utils.removeStringPref(mCtx, Utils.refreshData);
                                        // Same decision as the branch above: a stored event model
                                        // with this event's id restores the room, and any other id
                                        // calls breakoutEvent.
                                        if (String.valueOf(Utils.getEventModel(mCtx).getEventId()).equals(myevents.getEventId())) {
                                            //resotre event
                                            Intent intent = new Intent(mCtx, LiveRoomActivity.class);
                                            intent.putExtra("RestoreEvent", "Yes");
                                            mCtx.startActivity(intent);
                                            mCtx.overridePendingTransition(0, 0);
                                        } else {
                                            App.room_selfUserType = "";
                                            if (mCtx != null) {
                                                breakoutEvent(myevents.getEventId());
                                            }
                                        }
                                    }

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // permission is denied permanently, navigate user to app settings
                                        Utils.showSettingsDialog(mCtx);

                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            })
                            .withErrorListener(error -> Toast.makeText(mCtx, "Error occurred! ", Toast.LENGTH_SHORT).show())
                            .onSameThread()
                            .check();
                }

                // call back dismiss
                dialog.dismiss();
            }
        });

        // check if activit is live or not
        if (!mCtx.isFinishing()) {
            dialog.show();
        }
    }
}
