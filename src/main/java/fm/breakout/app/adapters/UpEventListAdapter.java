/*
 * Binds a list of upcoming events into rows and runs one shared MediaPlayer that plays an event's
 * audio description. Each row shows the event's title, date, hosts, payment or attendance notice,
 * branding and recording badge, and its taps lead to editing, sharing, setting a reminder through
 * a Retrofit notifyMe call, or a details popup. The list, activity, player, playing row and its
 * holder are static, so the static player methods act on whatever the most recently built adapter
 * stored. Playback runs from a holder's click through startMediaPlayer to the prepared listener,
 * while stopPlayer and the completion listener both finish in releaseMediaPlayer.
 */
package fm.breakout.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.NewEventActivity;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.RecordingshowDialog;
import fm.breakout.app.dialogs.SharePostDialog;
import fm.breakout.app.dialogs.UpcomingRoomPopupDialog;
import fm.breakout.app.inter_face.UpcomingListRefresh;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpEventListAdapter extends RecyclerView.Adapter<UpEventListAdapter.UserListDataClass> {
    /**
     * Static, so each new adapter replaces the list and activity that the static player methods
     * and getItemCount read.
     */
    public static List<Event> eventsList;
    public static Activity mCtx;
    public static String playfile, playaudiofile;
    /**
     * The holder whose button started playback; icon updates and releaseMediaPlayer write to it,
     * and onBindViewHolder points it at whichever holder binds the playing row.
     */
    public static UserListDataClass playingHolder;
    /**
     * -1 means no row is playing; each bind compares its position to this to choose the pause or
     * idle icon.
     */
    public static int playingPosition;
    public static MediaPlayer player;
    /**
     * Holds the stored event name read from preferences; a non-empty value blocks playback in
     * onClick and changes speaker routing in stopPlayer and startMediaPlayer.
     */
    public static String roomName = "";
    /**
     * Shared by the share button and the row tap, so a tap on either within 1000 ms of the last
     * accepted one is ignored.
     */
    private long mLastClickTime = 0;
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Picks random entries of App.randomImages for the attendee avatars on each bind.
     */
    Random rand;
    FragmentActivity fragmentActivity;
    UpcomingListRefresh refresh_list;

    public UpEventListAdapter(Activity mCtx, List<Event> eventsList, UpcomingListRefresh refresh_list) {
        // This writes the static fields, so the activity must be set here before any holder is
        // created, because the holder constructor uses mCtx for its layout manager.
        this.mCtx = mCtx;
        this.eventsList = eventsList;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(mCtx);
        // Resets the shared playing row, so a new adapter starts with no row bound as playing.
        playingPosition = -1;
        rand = new Random();
        // The cast throws if the activity is not a FragmentActivity; share and popup dialogs need
        // its fragment manager.
        fragmentActivity = (FragmentActivity) mCtx;
        this.refresh_list = refresh_list;
    }

    /**
     * Picks the dark icon pair when App.ThemeCheck is true and the light pair otherwise. Both
     * branches read player and playingHolder, so both must be non-null.
     */
    public static void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    /**
     * Sets the idle (not playing) audio icon on the given holder in the current theme, so a
     * recycled or previous row stops showing pause.
     */
    public static void changebackgroundthemeunplaying(UpEventListAdapter.UserListDataClass holder) {
        if (App.ThemeCheck(mCtx)) {
            holder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            holder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Shows the pause icon while the shared player is playing and the idle icon once it is paused
     * or not yet started.
     */
    public static void updatePlayingViewDark() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        }

    }

    public static void updatePlayingView() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }

    }

    /**
     * Does nothing without a player. Otherwise it first restores speaker routing, forcing the
     * speaker on while an event name is stored and falling back to App.room_isSpeakerphone
     * otherwise, then releases the player.
     */
    public static void stopPlayer() {
        if (player != null) {
            roomName = Utils.getStringPref(mCtx, Utils.event_name);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(mCtx,true);
            }else {
                LiveRoomActivity.setSpeaker(mCtx,App.room_isSpeakerphone);
            }
            releaseMediaPlayer();
        }
    }

    /**
     * Creates a new player for row pos. The source is prepared asynchronously, and playback starts
     * once it is ready. playingPosition is set only then, so a tap while it loads starts a new
     * player instead of calling start() on it. Any failure is logged and shown in a short message,
     * and the player is released and cleared.
     */
    public static void startMediaPlayer(int pos) {
        player = new MediaPlayer();
        playingPosition = -1;
        Vibrator vibrator = (Vibrator) mCtx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Gives a 100 ms vibration as tap feedback before loading starts.
        vibrator.vibrate(100);
        try {
            player.setDataSource(eventsList.get(pos).getAudioDescriptionUrl());
            player.setOnPreparedListener(mp -> {
                playingPosition = pos;
                mp.start();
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
            player.prepareAsync();
            // Registered after prepareAsync, which returns at once, so the listener is in place
            // before playback can finish. On completion it restores speaker routing and frees the
            // player.
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mCtx,App.room_isSpeakerphone);
                }
                releaseMediaPlayer();
            });
            // Uses roomName as last read, not a fresh preference lookup; while it is non-empty the
            // speaker is turned off during playback.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(mCtx,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx, "Unable to play the audio description.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the last playing row its idle icon, releases any player, whether playing, paused or
     * completed, drops the reference and sets playingPosition to -1, so no row binds as playing
     * afterwards.
     */
    public static void releaseMediaPlayer() {
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        if (player != null) {
            player.release();
        }
        // Clearing the field lets the null checks in stopPlayer, onClick and releaseMediaPlayer
        // itself treat the player as gone.
        player = null;
        playingPosition = -1;
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public UserListDataClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_up_room_list_row, parent, false);
        return new UserListDataClass(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull UserListDataClass holder, final int position) {
        final Event eventDetails = eventsList.get(position);
        // Re-read on every bind so the speaker-routing checks in the player code see the current
        // stored event name.
        roomName=Utils.getStringPref(mCtx,Utils.event_name);

        // A null name or description skips setText, so the view keeps whatever text it already
        // holds.
        if (eventDetails.getEventName() != null) {
            holder.grouptitle.setText(eventDetails.getEventName());
        }
        if (eventDetails.getDescription() != null) {
            holder.eventDesc.setText(eventDetails.getDescription());
        }
        // Hidden first and shown only for a non-null, non-empty interest list, so a recycled row
        // never keeps another event's categories; a new ReInterestRoomAdapter is built on each
        // bind.
        holder.caltegory_list.setVisibility(View.GONE);
        if(Utils.IsNotNull(eventDetails.getEventInterest())){
            if (eventDetails.getEventInterest().size() != 0){
                holder.caltegory_list.setVisibility(View.VISIBLE);
                ReInterestRoomAdapter interestAdapter = new ReInterestRoomAdapter(mCtx, eventDetails.getEventInterest());
                holder.caltegory_list.setAdapter(interestAdapter);
            }
        }
        // Hidden here and decided again further down from the tagline, logo and brand name.
        holder.bradedViewll.setVisibility(View.GONE);

        if (mCtx != null) {
            App.dateTimeFormat(eventDetails.getEventDate(), holder.tv_date, eventDetails.getEventTime(), holder.tv_time, mCtx);
        }
        // A null total shows "0"; otherwise the count is followed by two spaces, for example 12
        // gives "12  ".
        if (eventDetails.getTotalUser() == null) {
            holder.usertotaltv.setText("0");
        } else {
            holder.usertotaltv.setText(eventDetails.getTotalUser() + "  ");
        }
        // An empty or null URL hides the audio button.
        try {
            if (eventDetails.getAudioDescriptionUrl() == null || eventDetails.getAudioDescriptionUrl().equals("")) {
                holder.playaudiodesc.setVisibility(View.GONE);
            } else {
                holder.playaudiodesc.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding the playing row moves playingHolder to this holder, because a recycled holder
        // may now show it. Every other row gets the idle icon, so a recycled holder does not keep
        // a pause icon.
        if (position == playingPosition) {
            playingHolder = holder;
            changebackgroundthemeplayAudio();
        } else {
            changebackgroundthemeunplaying(holder);
        }
        // The recording badge shows only for the value "1"; getIsRecording must be non-null or
        // equalsIgnoreCase throws.
        if (eventDetails.getIsRecording().equalsIgnoreCase("1")){
            holder.ivRecording.setVisibility(View.VISIBLE);
        }else{
            holder.ivRecording.setVisibility(View.GONE);
        }
        // Opens the recording dialog with "fromSchedule"; any error while creating or showing it
        // is only printed.
        holder.ivRecording.setOnClickListener(view -> {
            try {
                RecordingshowDialog recordingshowDialog = new RecordingshowDialog(mCtx, "fromSchedule");
                recordingshowDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // With no one notified yet, the room type chooses the payment notice: "1" or "4" card, "2"
        // BeeTokens, "3" or "5" either. Any other type, including "0", hides the notice strip.
        if (eventDetails.getNotifiedCount().equalsIgnoreCase("0")) {
            switch (eventDetails.getRoomType()) {
                case "1":
                case "4":
                    holder.notify_count_txt.setVisibility(View.VISIBLE);
                    holder.notify_count_txt.setText("Join with your card! \uD83D\uDE80");
                    holder.viewid1.setVisibility(View.VISIBLE);
                    holder.notification_ll_id.setVisibility(View.VISIBLE);
                    holder.notify_gif_iv.setVisibility(View.GONE);

                    break;
                case "2":
                    holder.notify_count_txt.setVisibility(View.VISIBLE);
                    holder.notify_count_txt.setText("Join with BeeTokens! \uD83D\uDE80");
                    holder.viewid1.setVisibility(View.VISIBLE);
                    holder.notification_ll_id.setVisibility(View.VISIBLE);
                    holder.notify_gif_iv.setVisibility(View.GONE);

                    break;
                case "3":
                case "5":
                    holder.notify_count_txt.setVisibility(View.VISIBLE);
                    holder.notify_count_txt.setText("Join with BeeTokens or your card! \uD83D\uDE80");
                    holder.viewid1.setVisibility(View.VISIBLE);
                    holder.notification_ll_id.setVisibility(View.VISIBLE);
                    holder.notify_gif_iv.setVisibility(View.GONE);

                    break;
                default:
                    holder.viewid1.setVisibility(View.GONE);
                    holder.notification_ll_id.setVisibility(View.GONE);
                    break;
            }
        } else {
            // With a non-zero count, for example "5", the text reads "5+ people will be
            // attending.", the notify image spins without end, and the avatar images are picked at
            // random on each bind.
            holder.viewid1.setVisibility(View.VISIBLE);
            holder.notification_ll_id.setVisibility(View.VISIBLE);
            holder.notify_count_txt.setText(eventDetails.getNotifiedCount() + "+ people will be attending.");
            Glide.with(mCtx.getApplicationContext()).load(R.drawable.re_room_notify).into(holder.notify_gif_iv);
            Animation rotation = AnimationUtils.loadAnimation(mCtx,
                    R.anim.roteted);
            rotation.setRepeatCount(Animation.INFINITE);
            holder.notify_gif_iv.startAnimation(rotation);
            holder.notivid1.setVisibility(View.VISIBLE);
            holder.notivid2.setVisibility(View.VISIBLE);
            holder.notivid1.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
            holder.notivid2.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);

            // A count of "1" shows two avatars; any other non-zero count shows a third.
            if (eventDetails.getNotifiedCount().equalsIgnoreCase("1")) {
                holder.notify_gif_iv.setVisibility(View.VISIBLE);
                holder.notivid3.setVisibility(View.GONE);
            } else {
                holder.notify_gif_iv.setVisibility(View.VISIBLE);
                holder.notivid3.setVisibility(View.VISIBLE);
                holder.notivid3.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
            }
        }
        // Type "0" gets the plain card and restores the text color taken from the layout when the
        // holder was built, which undoes the premium color a recycled holder may carry. The brand
        // background is then chosen from the current visibility of the notice and attended
        // layouts.
        if (eventDetails.getRoomType().equals("0")) {
            holder.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
            holder.llBarber.setVisibility(View.GONE);
            holder.llMPremum.setVisibility(View.GONE);

            holder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));
            holder.notify_count_txt.setTextColor(holder.notifyTextColors);

            if (holder.layout_notifiy.getVisibility() == View.GONE) {
                holder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
            } else if (holder.attendedll.getVisibility() == View.GONE) {
                holder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
            } else {
                holder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));
            }
        } else {
            // Every type other than "0" gets the premium card, badge, notice background and text
            // color; llBarber is hidden in both branches.
            holder.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));
            holder.llBarber.setVisibility(View.GONE);
            holder.llMPremum.setVisibility(View.VISIBLE);
            holder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
            holder.notify_count_txt.setTextColor(mCtx.getColor(R.color.re_bottom_notification1));

            holder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_prime));
        }

        // The host list is used raw; more than one host picks the plural string, so 3 hosts give
        // "3 " plus that string, while 0 or 1 use the singular.
        List hostedUser = eventDetails.getHostedBy();
        if (hostedUser.size() > 1) {
            holder.speakers_id.setText(hostedUser.size() + " " + mCtx.getResources().getString(R.string.speakers));
        } else {
            holder.speakers_id.setText(hostedUser.size() + " " + mCtx.getResources().getString(R.string.speaker));

        }
        // Fills the host avatars and tv_spaker_name; the share button later reads the first name
        // back from that text.
        App.speakerLiveList_withName(hostedUser, mCtx, holder.groupidiv1, holder.groupidiv2, holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, false, false, 0);
        if (eventDetails.getEventType() != null) {
            App.CheckRoomType(mCtx, eventDetails.getEventType(), holder.tv_roomgls, holder.ivRooType);
        }

        // The brand block shows when any of tagline, logo or brand name is non-empty, and then
        // each of those views shows only for its own non-empty value. All three getters must
        // return non-null values.
        if (eventDetails.getTagline().equalsIgnoreCase("") && eventDetails.getBrandlogo().equalsIgnoreCase("") && eventDetails.getBrandName().equalsIgnoreCase("")) {
            holder.bradedViewll.setVisibility(View.GONE);
        } else {
            holder.bradedViewll.setVisibility(View.VISIBLE);
            holder.brandedll.setVisibility(View.VISIBLE);

            if (!eventDetails.getTagline().equalsIgnoreCase("")) {
                holder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                holder.brand_tag_line_txt.setText(eventDetails.getTagline());
            } else {
                holder.brand_tag_line_txt.setVisibility(View.GONE);
            }
            if (!eventDetails.getBrandName().equalsIgnoreCase("")) {
                holder.brandNameText.setVisibility(View.VISIBLE);
                holder.brandNameText.setText(eventDetails.getBrandName());
            } else {
                holder.brandNameText.setVisibility(View.GONE);
            }
            if (!eventDetails.getBrandlogo().equalsIgnoreCase("")) {
                holder.brand_LogoIv.setVisibility(View.VISIBLE);
                Profile_size_corner.User_Profile_corner_size_10(mCtx, eventDetails.getBrandlogo(), holder.brand_LogoIv);

            } else {
                holder.brand_LogoIv.setVisibility(View.GONE);
            }
        }

        // Offline taps do nothing. Before opening the editor, the stored interest list is cleared
        // and the event is passed with fromEdit set to "yes".
        holder.ll_edit.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (eventDetails != null) {
                    Utils.set_InterestList(mCtx, new ArrayList<>());
                    Intent i = new Intent(mCtx, NewEventActivity.class);
                    i.putExtra("eventDetails", eventDetails);
                    i.putExtra("fromEdit", "yes");
                    mCtx.startActivity(i);
                }
            }
        });

        // The tap is ignored when offline or within 1000 ms of the last accepted tap. The user
        // name is the first comma-separated part of the host text, so "Ann, Bob" gives "Ann". The
        // same values reach the dialog through both its constructor and its arguments.
        holder.room_deeplink_db.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (eventDetails.getEventId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wallIdData", eventDetails.getEventId());
                    bundle.putString("sharedLink", eventDetails.getShareableLink());
                    bundle.putString("userName", holder.tv_spaker_name.getText().toString().split(",")[0]);
                    bundle.putString("isVerified", "0");
                    bundle.putString("wallType", eventDetails.getEventType());
                    bundle.putString("flag", "upEvent");

                    SharePostDialog sharePostDialog = new SharePostDialog(eventDetails.getEventId(), holder.tv_spaker_name.getText().toString().split(",")[0], eventDetails.getShareableLink(), "0", eventDetails.getEventType(), eventDetails.getEventId(), "upEvent");
                    sharePostDialog.setArguments(bundle);
                    sharePostDialog.show(fragmentActivity.getSupportFragmentManager(), "SharePost");
                }
            }
        });

        // A flag of "1" means a reminder is already set, so the after-RSVP layout replaces the
        // RSVP button.
        if (eventDetails.getUpcomingNotificationFlag().equals("1")) {
            holder.layout_rsvp.setVisibility(View.GONE);
            holder.layout_rsvp_after.setVisibility(View.VISIBLE);
        } else {
            holder.layout_rsvp.setVisibility(View.VISIBLE);
            holder.layout_rsvp_after.setVisibility(View.GONE);
        }

        // The event id is parsed as an int, so a non-numeric id throws NumberFormatException. The
        // position is the one captured at bind time.
        holder.layout_rsvp.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (eventDetails.getEventId() != null) {
                    remindUser(Integer.parseInt(eventDetails.getEventId()), Utils.notify_mins, holder, position);
                }
            }
        });
        // Tapping the already-set state only shows a message and makes no request.
        holder.layout_rsvp_after.setOnClickListener(v -> {
            Toast.makeText(mCtx.getApplicationContext(), mCtx.getString(R.string.unnotify_text), Toast.LENGTH_SHORT).show();
        });

        // Shares mLastClickTime with the share button. It reads the event again from eventsList at
        // the bound position and passes its id, hosts, price, token count, date, time and in-app
        // product id to the popup through a bundle.
        holder.itemView.setOnClickListener(view -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (eventsList.get(position).getEventId() != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("speaker_event_id", eventsList.get(position).getEventId());
                    bundle.putSerializable("speaker_event_HostedUser", (Serializable) eventsList.get(position).getHostedBy());
                    bundle.putString("roomType", eventsList.get(position).getRoomType());
                    bundle.putString("roomPrice", eventsList.get(position).getRoomPrice());
                    bundle.putString("btokens", eventsList.get(position).getBreakoutTokens());
                    bundle.putString("upc_event_Date", eventsList.get(position).getEventDate());
                    bundle.putString("upc_event_time", eventsList.get(position).getEventTime());
                    bundle.putString("upc_inapp_id", eventsList.get(position).getInAppProductId());

                    UpcomingRoomPopupDialog upcomingRoomPopupDialog = new UpcomingRoomPopupDialog();
                    upcomingRoomPopupDialog.setArguments(bundle);
                    upcomingRoomPopupDialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(), upcomingRoomPopupDialog.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the static list, so the count is that of the list given to the most recent
        // adapter.
        return eventsList.size();
    }

    /**
     * Shows the loading dialog, then sends the event id and minutes with the stored access token.
     * Each callback closes the loading dialog first.
     */
    private void remindUser(int eventId, int min, final UserListDataClass holder, final int pos) {
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.notifyMe(ApiClient.API_ENV, accessToken, eventId, min);

        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NotNull Call<AppContent> call, @NotNull Response<AppContent> response) {
                loadingDialog.cancelLoading();
                // A 500 shows the server alert. Other unsuccessful codes and a null body end with
                // no message.
                if (response.code() == 500) {
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    AppContent content = response.body();
                    if (content != null) {
                        // Status 1 switches this holder at once, tells the host through
                        // refresh_list, and sets the flag to "1" in the list so that later binds,
                        // starting with notifyItemChanged, keep the reminder-set state. Any other
                        // status shows the unnotify message.
                        if (content.getStatus() == 1) {
                            holder.layout_rsvp.setVisibility(View.GONE);
                            holder.layout_rsvp_after.setVisibility(View.VISIBLE);
                            refresh_list.Change(pos);
                            eventsList.get(pos).setUpcomingNotificationFlag("1");
                            notifyItemChanged(pos);
                            Toast.makeText(mCtx.getApplicationContext(), mCtx.getString(R.string.notify_text), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mCtx.getApplicationContext(), mCtx.getString(R.string.unnotify_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<AppContent> call, @NotNull Throwable t) {
                loadingDialog.cancelLoading();
                // Runs on network or conversion failure; the call is cancelled and a retry message
                // is shown.
                call.cancel();
                Toast.makeText(mCtx.getApplicationContext(), "Could not set the reminder. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds one row's views and handles the audio button through its onClick.
     */
    public static class UserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout cv_Room, layout_rsvp_after, layout_rsvp, ll_edit, layout_notifiy,attendedll;
        public TextView grouptitle;
        public TextView eventDesc;
        public TextView usertotaltv, notify_count_txt;
        /**
         * The notice text's color from the inflated layout, kept so that type "0" rows can restore
         * it after a premium bind.
         */
        private ColorStateList notifyTextColors;
        public TextView tv_date, tv_time;
        public ImageView notify_after_id, notify_me, playaudiodesc, room_deeplink_db, notify_gif_iv;
        public TextView tv_spaker_name, speakers_id;
        public TextView tv_other_user;
        public CircleImageView notivid1, notivid2, notivid3, groupidiv1, groupidiv2, groupidiv3;
        public TextView tv_roomgls;
        public ImageView ivRooType, ivRecording;
        public LinearLayout brandedll,bradedViewll, llPremum, llBarber, llMPremum,notification_ll_id;
        public ImageView brand_LogoIv;
        public TextView brandNameText, brand_tag_line_txt;
        public RelativeLayout relative;
        public View viewid1;
        public TextView tvCount;
        RecyclerView caltegory_list;


        public UserListDataClass(View view) {
            super(view);
            tv_roomgls = view.findViewById(R.id.tv_room_type);
            ivRooType = view.findViewById(R.id.ivRooType);
            brandedll = view.findViewById(R.id.brand_layout);
            cv_Room = view.findViewById(R.id.cv_Room);
            ll_edit = view.findViewById(R.id.ll_edit);
            grouptitle = view.findViewById(R.id.groupnameid);
            eventDesc = view.findViewById(R.id.eventDesc);
            layout_notifiy = view.findViewById(R.id.layout_notifiy);
            caltegory_list = view.findViewById(R.id.caltegory_list);
            attendedll = view.findViewById(R.id.attendedll);
            // Uses the static mCtx, so the adapter must be built before any holder.
            caltegory_list.setLayoutManager(new LinearLayoutManager(mCtx, RecyclerView.HORIZONTAL, false));
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Stops the list's parent from taking the touch stream so the description can scroll
            // inside the row; returning false still lets the view handle the touch.
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            layout_rsvp_after = view.findViewById(R.id.layout_rsvp_after);
            layout_rsvp = view.findViewById(R.id.layout_rsvp);
            usertotaltv = view.findViewById(R.id.usertotaltv);
            tv_date = view.findViewById(R.id.tv_date);
            tv_time = view.findViewById(R.id.tv_time);
            notify_me = view.findViewById(R.id.upc_bell_icon);
            notify_me.setVisibility(View.VISIBLE);
            layout_rsvp.setVisibility(View.VISIBLE);
            tv_spaker_name = view.findViewById(R.id.tv_spaker_name);
            speakers_id = view.findViewById(R.id.speakers_id);
            tv_other_user = view.findViewById(R.id.tv_other_user);
            playaudiodesc = view.findViewById(R.id.playaudiodesc);
            room_deeplink_db = view.findViewById(R.id.room_deeplink_db);
            room_deeplink_db.setVisibility(View.VISIBLE);
            notify_after_id = view.findViewById(R.id.notify_after_id);
            notify_count_txt = view.findViewById(R.id.notify_count_txt);
            notifyTextColors = notify_count_txt.getTextColors();
            notify_gif_iv = view.findViewById(R.id.notify_gif_iv);
            notification_ll_id = view.findViewById(R.id.notification_ll_id);
            viewid1 = view.findViewById(R.id.viewid1);
            notivid1 = view.findViewById(R.id.notivid1);
            notivid2 = view.findViewById(R.id.notivid2);
            notivid3 = view.findViewById(R.id.notivid3);
            ivRecording = view.findViewById(R.id.ivRecording);
            groupidiv1 = view.findViewById(R.id.groupidiv1);
            groupidiv2 = view.findViewById(R.id.groupidiv2);
            groupidiv3 = view.findViewById(R.id.groupidiv3);
            relative = view.findViewById(R.id.relative);
            tvCount = view.findViewById(R.id.tvCount);
            llPremum = view.findViewById(R.id.llPremum);
            llBarber = view.findViewById(R.id.llBarber);
            llMPremum = view.findViewById(R.id.llMPremum);
            playaudiodesc.setOnClickListener(this);
            bradedViewll = view.findViewById(R.id.bradedViewll);
            brand_LogoIv = view.findViewById(R.id.brand_LogoIv);
            brandNameText = view.findViewById(R.id.tv_brandName);
            brand_tag_line_txt= view.findViewById(R.id.tv_brand_tag_line_txt);
        }

        /**
         * While an event name is stored, the tap only shows a warning. A tap on the playing row
         * toggles pause and start. A tap on another row releases the old player, gives its holder
         * the idle icon, and starts a new one for this row. Offline taps do nothing.
         */
        public void onClick(View v) {
            roomName = Utils.getStringPref(mCtx, Utils.event_name);
            if(!roomName.equalsIgnoreCase("")){
                Toast.makeText(mCtx,mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                return;
            }
            if (getAbsoluteAdapterPosition() == playingPosition) {
                if(!Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                } else {
                    if (player.isPlaying()) {
                        player.pause();
                        if(!roomName.equalsIgnoreCase("")){
                            LiveRoomActivity.setSpeaker(mCtx,false);
                        }
                    } else {
                        player.start();
                    }
                }
            } else {
                if (!Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                } else {
                    // Set before startMediaPlayer, which resets it to -1 and sets it again only
                    // when the source is prepared.
                    playingPosition = getAbsoluteAdapterPosition();
                    if (player != null) {
                        if (playingHolder != null) {
                            changebackgroundthemeunplaying(playingHolder);
                        }
                        // The old player is released directly, not through releaseMediaPlayer;
                        // startMediaPlayer then replaces the field with a new player.
                        player.release();
                    }
                    playingHolder = this;
                    startMediaPlayer(playingPosition);
                }
            }
            // Nothing is playing when offline and no player was started
            if (player != null) {
                // Just after a new start the player is still preparing, so isPlaying is false and
                // the idle icon shows until the prepared listener switches it to pause.
                changebackgroundthemeplayAudio();
            }
        }
    }
}
