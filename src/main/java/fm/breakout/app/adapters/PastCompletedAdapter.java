/*
 * Binds a list of past room events to RecyclerView rows, with one trailing shimmer placeholder row
 * shown while another page loads. Each row shows title, description, date and time, speaker
 * avatars, branding, an attendance count and a recording link. When uid matches the stored user
 * id, the viewer is looking at their own rooms and gets the more menu and private marker instead
 * of the share button. A single static MediaPlayer plays one event's audio description at a time,
 * and the static playingPosition and playingHolder tie it to the row whose icon shows play or
 * pause. onClick, startMediaPlayer, the player listeners and releaseMediaPlayer must keep these
 * three in step, and audio and recording taps are refused while a stored live room name is
 * non-empty.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.PastRoomActionDialog;
import fm.breakout.app.dialogs.UpcomingRoomPopupDialog;
import fm.breakout.app.inter_face.PastRoomClick;
import fm.breakout.app.models.Event;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PastCompletedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Static, so every instance and every static helper reads the list handed to the most recent
     * constructor; addLoading and removeLoading change this same list object.
     */
    public static List<Event> eventsList;
    /**
     * Refreshed from the Utils.event_name preference on each bind and each audio tap. A non-empty
     * value means the user is in a live room, which blocks playback and the recording callback and
     * triggers the speakerphone calls.
     */
    public static String roomName="";
    /**
     * Static so the static theme and player helpers can reach resources and preferences; it is
     * overwritten by each new adapter.
     */
    public static Activity mCtx;
    public static CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * Adapter position of the row whose audio description is loaded in player, or -1 when none.
     * The constructor, releaseMediaPlayer and a failed startMediaPlayer all set it back to -1.
     */
    public static int playingPosition;
    public static String playaudiofile, playfile;
    String uid;
    /**
     * The holder whose icon reflects the player. Holders are recycled, so onBindViewHolder
     * reassigns it to whichever holder binds playingPosition.
     */
    public static CompletedDataClass playingHolder;
    PastRoomClick itemClick;

    /**
     * True only between addLoading and removeLoading, while the last list entry is the blank
     * placeholder Event.
     */
    private boolean isLoaderVisible = false;
    private static final int VIEW_TYPE_NORMAL = 1, VIEW_TYPE_LOADING = 0;
    /**
     * Time of the last accepted row tap, shared by all rows of this adapter, used for the one
     * second debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Resets playingPosition to -1 but leaves any static player untouched, so a player started
     * from an earlier adapter keeps running until stopPlayer or releaseMediaPlayer is called.
     */
    public PastCompletedAdapter(Activity mCtx, List<Event> eventsList, String uid, PastRoomClick itemClick) {
        this.mCtx = mCtx;
        this.eventsList = eventsList;
        this.uid = uid;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(mCtx);
        playingPosition = -1;
        this.itemClick = itemClick;
    }


    /**
     * Chooses the dark or light icon set by App.ThemeCheck. Both update methods dereference player
     * and playingHolder, so callers must make sure both are non-null first.
     */
    public static void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    /**
     * Puts a holder's audio button back to the idle play image of the current theme; used for
     * every row that is not the playing one and for the previous row when playback moves.
     */
    public static void changebackgroundthemeunplaying(CompletedDataClass viewHolder) {
        if (App.ThemeCheck(mCtx)) {
            viewHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            viewHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Shows the pause image while the player is running and the play image otherwise. The prepared
     * listener calls this again, so a freshly tapped row switches to pause only once playback
     * really starts.
     */
    public static void updatePlayingViewDark(){
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        }
    }

    public static void updatePlayingView(){
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Returns null for any viewType other than the two constants, which is safe only because
     * getItemViewType produces nothing else.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myprofile_roomadapter_list_item, parent, false);
            viewHolder = new PastCompletedAdapter.CompletedDataClass(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimme_up_room_list_single, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Only the last position can be the loading type, and only while isLoaderVisible. For example,
     * 10 events plus the placeholder give size 11, so position 10 binds the shimmer row.
     */
    @Override
    public int getItemViewType(int position) {
        return isLoaderVisible && position == eventsList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row also fetches its blank Event here, though the loading branch never
        // reads it.
        Event event = eventsList.get(position);

        int type = getItemViewType(position);
        if (type == VIEW_TYPE_LOADING) {
            PastCompletedAdapter.LoadingViewHolder viewHolderLoading = (PastCompletedAdapter.LoadingViewHolder) holder;
            viewHolderLoading.m_loading.setVisibility(View.VISIBLE);
            viewHolderLoading.shimerLayout.startShimmerAnimation();
        } else if (type == VIEW_TYPE_NORMAL) {
            CompletedDataClass viewHolder = (CompletedDataClass) holder;
            roomName = Utils.getStringPref(mCtx, Utils.event_name);

            // Deleted events stay in the list so positions stay stable. Their row is hidden and
            // collapsed to a 0 by 0 size, and itemParams saved in the holder constructor restores
            // the original size when the holder is reused for a visible event.
            if(!event.isFlagDelete()) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.setLayoutParams(viewHolder.itemParams);
            }else{
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }

            // Past rooms never show the notification area.
            viewHolder.notification_ll_id.setVisibility(View.GONE);

            if (event.getEventName() != null) {
                viewHolder.grouptitle.setText(event.getEventName());
            }

            if (event.getDescription() != null) {
                viewHolder.eventDesc.setText(event.getDescription());
            }

            if (mCtx != null) {
                App.dateTimeFormat(event.getEventDate(), viewHolder.tv_date, event.getEventTime(), viewHolder.tv_time, mCtx);
            }

            // The audio description button appears only for a URL that is non-null and not empty,
            // so startMediaPlayer never receives an empty source from a tap.
            if (Utils.IsNotNull(event.getAudioDescriptionUrl())) {
                if (!event.getAudioDescriptionUrl().equalsIgnoreCase("")) {
                    viewHolder.playaudiodesc.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playaudiodesc.setVisibility(View.GONE);
                }
            } else {
                viewHolder.playaudiodesc.setVisibility(View.GONE);
            }

            // Keeps the play or pause icon on the correct row across recycling: the holder binding
            // the playing position becomes playingHolder, and every other holder is reset to idle.
            if (position == playingPosition) {
                playingHolder = viewHolder;
                changebackgroundthemeplayAudio();
            } else {
                changebackgroundthemeunplaying(viewHolder);
            }

            if (event.getEventType() != null) {
                App.CheckRoomType(mCtx, event.getEventType(), viewHolder.tv_roomgls, viewHolder.ivRooType);
            }

            // The more menu opens only when online. The dialog gets the bind-time position, and
            // the IllegalStateException that FragmentManager throws when showing after state is
            // saved is caught and logged.
            viewHolder.ivMore.setOnClickListener(view-> {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())
                        && event != null) {
                    try {
                        PastRoomActionDialog ds = new PastRoomActionDialog(mCtx, event, position);
                        ds.show(((FragmentActivity) mCtx).getSupportFragmentManager(), ds.getTag());
                    } catch (IllegalStateException ed) {
                        ed.printStackTrace();
                    }
                }
            });

            // Taps within 1000 ms of the last accepted tap are ignored. For example, with an
            // accepted tap at 5000 ms, a tap at 5600 is dropped and a tap at 6100 is accepted. The
            // event is then re-read from eventsList at click time using the position captured at
            // bind time.
            viewHolder.itemView.setOnClickListener(view -> {
                try {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())
                            && eventsList.get(position).getEventId() != null) {
                        // These keys are the arguments the popup dialog reads. The host list is
                        // cast to Serializable, so the list returned by getHostedBy must be
                        // serializable at runtime or the cast throws.
                        Bundle bundle = new Bundle();
                        bundle.putString("speaker_event_id", eventsList.get(position).getEventId());
                        bundle.putSerializable("speaker_event_HostedUser", (Serializable) eventsList.get(position).getHostedBy());
                        bundle.putString("roomType", eventsList.get(position).getRoomType());
                        bundle.putString("roomPrice", eventsList.get(position).getRoomPrice());
                        bundle.putString("btokens", eventsList.get(position).getBreakoutTokens());
                        bundle.putString("upc_event_Date", eventsList.get(position).getEventDate());
                        bundle.putString("upc_event_time", eventsList.get(position).getEventTime());
                        bundle.putString("upc_inapp_id", eventsList.get(position).getInAppProductId());

                        UpcomingRoomPopupDialog bottomSheetFragment = new UpcomingRoomPopupDialog();
                        bottomSheetFragment.setArguments(bundle);
                        bottomSheetFragment.show(((FragmentActivity) mCtx).getSupportFragmentManager(), bottomSheetFragment.getTag());
                    }
                } catch (IllegalStateException ed) {
                    ed.printStackTrace();
                }
            });

            // Owner check: on the user's own list the share button is hidden; on someone else's
            // list it is shown.
            if (uid.equals(Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId))) {
                viewHolder.room_deeplink_db.setVisibility(View.GONE);
            } else {
                viewHolder.room_deeplink_db.setVisibility(View.VISIBLE);
            }

            if (uid.equals(Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId))) {
                // A publish value of 1 hides the private marker, and any other value shows it. The
                // more menu is offered only to the owner.
                if (event.getPublish() == 1L) {
                    viewHolder.ivPrivate.setVisibility(View.GONE);
                } else {
                    viewHolder.ivPrivate.setVisibility(View.VISIBLE);
                }
                viewHolder.ivMore.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivPrivate.setVisibility(View.GONE);
                viewHolder.ivMore.setVisibility(View.GONE);
            }


            // Shares the room's shareable link as plain text through the system chooser. Nothing
            // happens offline or when the link is null.
            viewHolder.room_deeplink_db.setOnClickListener(view-> {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())
                        && eventsList.get(position).getShareableLink() != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, eventsList.get(position).getShareableLink());
                    sendIntent.setType("text/plain");
                    mCtx.startActivity(Intent.createChooser(sendIntent, "Share Past Room"));
                }
            });

            viewHolder.attendedll.setVisibility(View.VISIBLE);

            // Recording taps are handed to the itemClick callback unless the user is in a live
            // room, in which case only a toast appears.
            viewHolder.llRecorded_media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomName = Utils.getStringPref(mCtx, Utils.event_name);
                    if (!roomName.equalsIgnoreCase("")) {
                        Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                    } else {
                        itemClick.Onclick(event);
                    }
                }
            });
            // checkWS decides the visibility of the attendance, recording and premium audio
            // sections and the card backgrounds.
            if (event != null) {
                checkWS(event, viewHolder);
            }



            // getHostedBy must not return null here. The label is singular for 0 or 1 host and
            // plural above that: 1 gives "1 speaker", 3 gives "3 speakers".
            List users = event.getHostedBy();
            if (users.size() > 1) {
                viewHolder.speakers_id.setText(users.size() + " " + mCtx.getResources().getString(R.string.speakers));
            } else {
                viewHolder.speakers_id.setText(users.size() + " " + mCtx.getResources().getString(R.string.speaker));
            }


            // Hands the host list and the row's avatar, overflow count and name views to the
            // shared App helper that fills them in.
            App.speakerLiveList_withName(users, mCtx,
                    viewHolder.groupidiv1,
                    viewHolder.groupidiv2,
                    viewHolder.groupidiv3,
                    viewHolder.relative,
                    viewHolder.tv_other_user,
                    viewHolder.tvCount, viewHolder.tv_spaker_name, false, false,0);


            // The branding block is hidden only when tagline, logo and brand name are all empty;
            // otherwise each part is shown only if its own string is non-empty. All three getters
            // must return non-null strings.
            if (event.getTagline().equalsIgnoreCase("") && event.getBrandlogo().equalsIgnoreCase("") && event.getBrandName().equalsIgnoreCase("")) {
                viewHolder.bradedViewll.setVisibility(View.GONE);
            } else {
                viewHolder.bradedViewll.setVisibility(View.VISIBLE);
                viewHolder.brandedll.setVisibility(View.VISIBLE);

                if (!event.getTagline().equalsIgnoreCase("")) {
                    viewHolder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                    viewHolder.brand_tag_line_txt.setText(event.getTagline());
                } else {
                    viewHolder.brand_tag_line_txt.setVisibility(View.GONE);
                }
                if (!event.getBrandName().equalsIgnoreCase("")) {
                    viewHolder.brandNameText.setVisibility(View.VISIBLE);
                    viewHolder.brandNameText.setText(event.getBrandName());
                } else {
                    viewHolder.brandNameText.setVisibility(View.GONE);
                }

                if (!event.getBrandlogo().equalsIgnoreCase("")) {
                    viewHolder.brand_LogoIv.setVisibility(View.VISIBLE);
                    Profile_size_corner.User_Profile_corner_size_10(mCtx, event.getBrandlogo(), viewHolder.brand_LogoIv);
                } else {
                    viewHolder.brand_LogoIv.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return eventsList.size();
    }


    /**
     * Row holder for a real event. It also serves as the click listener for its own audio
     * description button.
     */
    public class CompletedDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView grouptitle, tv_time, tv_date, eventDesc ;
        public ImageView recordedplayIv, ivMore,room_deeplink_db;
        public CircleImageView groupidiv1, groupidiv2, groupidiv3;
        public TextView tv_other_user, tvCount;
        public RelativeLayout relative;
        public LinearLayout ivEdit, llRecorded_media, llMPremumAudio, llBarberAudio, attendedll, layout_notifiy, brandedll;
        public TextView listenrecord_id;
        public TextView attendingpeopletxt;
        public View viewid1;
        public LinearLayout llPremum;
        public TextView speakers_id;
        public TextView tv_spaker_name;
        public ImageView playaudiodesc;
        public ImageView ivPrivate;
        public TextView tv_roomgls;
        public ImageView ivRooType;
        public LinearLayout notification_ll_id;
        public LinearLayout bradedViewll;
        public ImageView brand_LogoIv;
        public TextView brandNameText;
        public TextView brand_tag_line_txt;
        public ViewGroup.LayoutParams itemParams;

        public CompletedDataClass(View view) {
            super(view);
            // Captured before any bind can collapse the row, so onBindViewHolder can restore the
            // original size after a deleted event used this holder.
            itemParams = view.getLayoutParams();
            tv_roomgls = view.findViewById(R.id.tv_room_type);
            ivRooType = view.findViewById(R.id.ivRooType);
            brandedll = view.findViewById(R.id.brand_layout);
            tv_time = view.findViewById(R.id.tv_time);
            tv_date = view.findViewById(R.id.tv_date);
            grouptitle = view.findViewById(R.id.groupnameid);

            eventDesc = view.findViewById(R.id.eventDesc);
            // The touch listener returns false so the TextView still receives the drag and
            // performs the scroll itself.
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            // let the description scroll inside the list
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            layout_notifiy = view.findViewById(R.id.layout_notifiy);
            ivMore = view.findViewById(R.id.ivMore);
            groupidiv1 = view.findViewById(R.id.groupidiv1);
            groupidiv2 = view.findViewById(R.id.groupidiv2);
            groupidiv3 = view.findViewById(R.id.groupidiv3);
            relative = view.findViewById(R.id.relative);
            tvCount = view.findViewById(R.id.tvCount);
            recordedplayIv = view.findViewById(R.id.recordedplayIv);
            listenrecord_id = view.findViewById(R.id.listenrecord_id);
            attendingpeopletxt = view.findViewById(R.id.attendingpeopletxt);
            viewid1 = view.findViewById(R.id.viewid1);
            llRecorded_media = view.findViewById(R.id.llRecorded_media);
            room_deeplink_db = view.findViewById(R.id.room_deeplink_db);
            // Visible by default; each bind then sets it from the owner check.
            room_deeplink_db.setVisibility(View.VISIBLE);

            llPremum = view.findViewById(R.id.llPremum);
            llMPremumAudio = view.findViewById(R.id.llMPremumAudio);
            llBarberAudio = view.findViewById(R.id.llBarberAudio);
            attendedll = view.findViewById(R.id.attendedll);
            tv_spaker_name = view.findViewById(R.id.tv_spaker_name);
            speakers_id = view.findViewById(R.id.speakers_id);
            tv_other_user = view.findViewById(R.id.tv_other_user);
            ivPrivate = view.findViewById(R.id.ivPrivate);
            notification_ll_id = view.findViewById(R.id.notification_ll_id);
            playaudiodesc = view.findViewById(R.id.playaudiodesc);
            // Only the audio button uses this holder as its listener, so onClick below always
            // means an audio tap.
            playaudiodesc.setOnClickListener(this);
            bradedViewll = view.findViewById(R.id.bradedViewll);
            brand_LogoIv = view.findViewById(R.id.brand_LogoIv);
            brandNameText = view.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = view.findViewById(R.id.tv_brand_tag_line_txt);
        }

        /**
         * Handles three cases. In a live room it only shows a toast. A tap on the playing row
         * pauses, or resumes once the player is prepared. A tap on any other row releases the old
         * player, resets the old row's icon and starts this row's audio. For example, tapping row
         * 2 while row 5 plays resets row 5's icon, sets playingPosition to 2, and shows play on
         * row 2 until the prepared listener switches it to pause.
         */
        @Override
        public void onClick(View v) {
            roomName = Utils.getStringPref(mCtx, Utils.event_name);
            if (!roomName.equalsIgnoreCase("")) {
                Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
            } else {
                // Compares the holder's current position with the stored one, so the result still
                // holds after the holder has been moved by recycling.
                if (getAbsoluteAdapterPosition() == playingPosition) {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (player.isPlaying()) {
                            player.pause();
                            if (!roomName.equalsIgnoreCase("")) {
                                if (App.room_isSpeakerphone) {
                                    LiveRoomActivity.setSpeaker(mCtx, false);
                                } else {
                                    LiveRoomActivity.setSpeaker(mCtx, false);
                                }
                            }
                        } else if (isPrepared) {
                            player.start();
                        }
                    }
                } else {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // Set before startMediaPlayer, which puts it back to -1 if setting up the
                        // source fails.
                        playingPosition = getAbsoluteAdapterPosition();
                        if (player != null) {
                            if (playingHolder != null) {
                                changebackgroundthemeunplaying(playingHolder);
                            }
                            // The old player is released before playingHolder is overwritten, so
                            // the previous row has already been reset to idle.
                            player.release();
                        }
                        playingHolder = this;
                        startMediaPlayer(playingPosition);
                    }
                }
                // The icon helpers call player.isPlaying(), so they run only when a player exists.
                if (player != null) {
                    changebackgroundthemeplayAudio();
                }
            }
        }
    }

    /**
     * Single player shared by all rows and adapter instances; null when nothing is loaded.
     */
    public static MediaPlayer player;
    /**
     * Set true only by the prepared listener and false again for each new player; it gates
     * resuming in onClick.
     */
    private static boolean isPrepared;
    /**
     * When a live room is active, restores the room's stored speakerphone setting before
     * releasing, undoing the setSpeaker(false) applied while the audio played.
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
     * The row icon is always reset. Any player, playing, paused, completed or still preparing, is
     * released and the playing position cleared.
     */
    public static void releaseMediaPlayer() {
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        // Nulling player makes the null checks in onClick and stopPlayer treat playback as
        // finished. playingPosition is cleared only when a player existed, while the icon reset
        // above does not depend on the player.
        if (player != null) {
            player.release();
            player = null;
            playingPosition = -1;
        }
    }

    /**
     * prepareAsync() prepares the data source in the background, and playback starts once the
     * player reports it is prepared.
     */
    private void startMediaPlayer(int position) {
        // Resetting isPrepared makes taps on this row during preparation no-ops until the prepared
        // listener runs.
        player = new MediaPlayer();
        isPrepared = false;
        try {
            // Reads the URL from the shared list at the tapped position; a bad source throws here
            // and lands in the catch clauses below.
            player.setDataSource(eventsList.get(position).getAudioDescriptionUrl());

            // When the profileAudio preference is non-empty, the audio players of the two profile
            // screens are stopped before this one starts.
            if(!Utils.getStringPref(mCtx, Utils.profileAudio).equalsIgnoreCase("")) {
                ProfileActivity.destroyAudioPlayer();
                UserProfileActivity.stopplayingaudio();
            }

            // At the end of playback, restores the live room's speakerphone setting if needed,
            // then resets the row icon, frees the player and clears playingPosition.
            player.setOnCompletionListener(mediaPlayer -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
                }
                releaseMediaPlayer();
            });

            // Runs once preparation finishes: marks the player prepared, starts it, turns the
            // speakerphone off while in a live room, and switches the row icon to pause.
            player.setOnPreparedListener(mediaPlayer -> {
                isPrepared = true;
                mediaPlayer.start();

                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mCtx, false);
                }
                changebackgroundthemeplayAudio();
            });
            // Returns at once; playback begins only in the prepared listener above.
            player.prepareAsync();
        } catch (IOException e) {
            // Each failure path clears playingPosition so the next bind shows no row as playing;
            // the new player object stays assigned to player.
            e.printStackTrace();
            playingPosition = -1;
        }catch (IllegalStateException e) {
            e.printStackTrace();
            playingPosition = -1;
        }catch (Exception e){
            e.printStackTrace();
            playingPosition = -1;
        }
    }

    /**
     * Two branches: the owner's view reads getNotifiedCount, and everyone else's reads
     * getUpcomingNotificationCount. Each branch has three cases: recording, count and room type
     * all "0"; recording and count both non-zero; and everything else. The owner branch changes
     * nothing unless recording, count and room type are all non-null, while the other branch
     * assumes they are.
     */
    private void checkWS(Event event, CompletedDataClass viewHolder) {
        if (uid.equals(Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId))) {
            if (Utils.IsNotNull(event.getIsRecording()) && Utils.IsNotNull(event.getNotifiedCount()) &&
                    Utils.IsNotNull(event.getRoomType())) {

                // Plain free room with nothing to show: the attended section and its divider are
                // hidden and the plain card and brand backgrounds are used.
                if (event.getIsRecording().equals("0")
                        && event.getNotifiedCount().equals("0") && event.getRoomType().equals("0")) {
                    viewHolder.attendedll.setVisibility(View.GONE);
                    viewHolder.viewid1.setVisibility(View.GONE);

                    viewHolder.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
                    viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));

                    // The rounded brand background is used when either the notify layout or the
                    // attended section is hidden. With attendedll hidden just above, re_brand_name
                    // is chosen here.
                    if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                    } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                    } else {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));
                    }

                    viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                    viewHolder.llMPremumAudio.setVisibility(View.GONE);

                    if (event.getNotifiedCount().equals("0")) {
                        viewHolder.attendingpeopletxt.setVisibility(View.GONE);
                    } else {
                        viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                        viewHolder.attendingpeopletxt.setVisibility(View.VISIBLE);
                        // Builds the label from the raw count string: "12" becomes "12+ attended".
                        viewHolder.attendingpeopletxt.setText(event.getNotifiedCount() + "+" + " " + "attended");
                    }

                    if (event.getIsRecording().equals("0")) {
                        viewHolder.llRecorded_media.setVisibility(View.GONE);
                    } else {
                        // Reached only when recording is not "0", so getRecordingUrl must be
                        // non-null here; an empty URL still hides the recording link.
                        if (event.getRecordingUrl().equals("")) {
                            viewHolder.llRecorded_media.setVisibility(View.GONE);
                        } else {
                            viewHolder.llRecorded_media.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (!event.getIsRecording().equals("0")
                        && !event.getNotifiedCount().equals("0")) {
                    if (event.getNotifiedCount().equals("0")) {
                        viewHolder.attendingpeopletxt.setVisibility(View.GONE);
                    } else {
                        viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                        viewHolder.attendingpeopletxt.setVisibility(View.VISIBLE);
                        viewHolder.attendingpeopletxt.setText(event.getNotifiedCount() + "+" + " " + "attended");
                    }

                    if (event.getIsRecording().equals("0")) {
                        viewHolder.llRecorded_media.setVisibility(View.GONE);
                    } else {
                        if (event.getRecordingUrl().equals("")) {
                            viewHolder.llRecorded_media.setVisibility(View.GONE);
                        } else {
                            viewHolder.llRecorded_media.setVisibility(View.VISIBLE);
                        }
                    }
                    // Room types 4, 2 and 5 get the premium card, premium brand backgrounds and
                    // the premium audio layout in place of llBarberAudio.
                    if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5")) {
                        viewHolder.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));

                        if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                            viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                        } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                            viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                        } else {
                            viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room1));
                        }
                        viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
                        viewHolder.llBarberAudio.setVisibility(View.GONE);
                        viewHolder.llMPremumAudio.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Covers every remaining mix, such as a count with no recording or a paid room
                    // with nothing recorded; the attended section and divider are shown.
                    viewHolder.attendedll.setVisibility(View.VISIBLE);
                    viewHolder.viewid1.setVisibility(View.VISIBLE);


                    if (event.getNotifiedCount().equals("0")) {
                        viewHolder.attendingpeopletxt.setVisibility(View.GONE);
                    } else {
                        viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                        viewHolder.attendingpeopletxt.setVisibility(View.VISIBLE);
                        viewHolder.attendingpeopletxt.setText(event.getNotifiedCount() + "+" + " " + "attended");
                    }

                    if (event.getIsRecording().equals("0")) {
                        viewHolder.llRecorded_media.setVisibility(View.GONE);
                    } else {
                        if (event.getRecordingUrl().equals("")) {
                            viewHolder.llRecorded_media.setVisibility(View.GONE);
                        } else {
                            viewHolder.llRecorded_media.setVisibility(View.VISIBLE);
                        }
                    }

                    // Same premium styling rule as above, limited to room types 4, 2 and 5.
                    if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5")) {

                        viewHolder.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));

                        if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                            viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                        } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                            viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                        } else {
                            viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room1));
                        }

                        viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
                        viewHolder.llBarberAudio.setVisibility(View.GONE);
                        viewHolder.llMPremumAudio.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{

            // Another user's room: the counts come from getUpcomingNotificationCount, and all
            // three getters must return non-null strings because there is no null guard.
            if (event.getIsRecording().equals("0") && event.getUpcomingNotificationCount().equals("0")
                    && event.getRoomType().equals("0")) {
                viewHolder.attendedll.setVisibility(View.GONE);
                viewHolder.viewid1.setVisibility(View.GONE);
                viewHolder.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
                viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                viewHolder.llMPremumAudio.setVisibility(View.GONE);


                // attendedll was hidden just above, so re_brand_name is the result.
                if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                    viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                    viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                } else {
                    viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));
                }

                viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));

                if (event.getUpcomingNotificationCount().equals("0")) {
                    viewHolder.attendingpeopletxt.setVisibility(View.GONE);
                } else {
                    viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                    viewHolder.attendingpeopletxt.setVisibility(View.VISIBLE);
                    viewHolder.attendingpeopletxt.setText(event.getUpcomingNotificationCount() + "+" + " " + "attended");
                }

                if (event.getIsRecording().equals("0")) {
                    viewHolder.llRecorded_media.setVisibility(View.GONE);
                } else if (event.getRecordingUrl().equals("")) {
                    viewHolder.llRecorded_media.setVisibility(View.GONE);
                } else {
                    viewHolder.llRecorded_media.setVisibility(View.VISIBLE);
                }

            } else if (!event.getIsRecording().equals("0")
                    && !event.getUpcomingNotificationCount().equals("0")) {
                if (event.getUpcomingNotificationCount().equals("0")) {
                    viewHolder.attendingpeopletxt.setVisibility(View.GONE);
                } else {
                    viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                    viewHolder.attendingpeopletxt.setVisibility(View.VISIBLE);
                    viewHolder.attendingpeopletxt.setText(event.getUpcomingNotificationCount() + "+" + " " + "attended");
                }

                if (event.getIsRecording().equals("0")) {
                    viewHolder.llRecorded_media.setVisibility(View.GONE);
                } else if (event.getRecordingUrl().equals("")) {
                    viewHolder.llRecorded_media.setVisibility(View.GONE);
                } else {
                    viewHolder.llRecorded_media.setVisibility(View.VISIBLE);
                }

                // In this case types 1 and 3 also get premium styling. Every other type falls to
                // the explicit plain styling below.
                if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5")
                        || event.getRoomType().equals("1") || event.getRoomType().equals("3")) {
                    viewHolder.llPremum.setBackground(mCtx.getResources().getDrawable(R.drawable.card_bg_light_20_corners_premium));

                    if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                    } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                    } else {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room1));
                    }

                    viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
                    viewHolder.llBarberAudio.setVisibility(View.GONE);
                    viewHolder.llMPremumAudio.setVisibility(View.VISIBLE);
                } else {
                    // Plain styling for non-premium types, with the same brand background choice
                    // as in the free room case.
                    viewHolder.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
                    viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));

                    if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                    } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                    } else {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));
                    }
                }
            } else {
                // Remaining mixes for another user's room; attendance is shown and premium styling
                // applies only to types 4, 2 and 5.
                viewHolder.attendedll.setVisibility(View.VISIBLE);
                viewHolder.viewid1.setVisibility(View.VISIBLE);

                if (event.getUpcomingNotificationCount().equals("0")) {
                    viewHolder.attendingpeopletxt.setVisibility(View.GONE);
                } else {
                    viewHolder.llBarberAudio.setVisibility(View.VISIBLE);
                    viewHolder.attendingpeopletxt.setVisibility(View.VISIBLE);
                    viewHolder.attendingpeopletxt.setText(event.getUpcomingNotificationCount() + "+" + " " + "attended");
                }

                if (event.getIsRecording().equals("0")) {
                    viewHolder.llRecorded_media.setVisibility(View.GONE);
                } else if (event.getRecordingUrl().equals("")) {
                    viewHolder.llRecorded_media.setVisibility(View.GONE);
                } else {
                    viewHolder.llRecorded_media.setVisibility(View.VISIBLE);
                }

                if (event.getRoomType().equals("4") || event.getRoomType().equals("2") || event.getRoomType().equals("5")) {
                    viewHolder.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));

                    if (viewHolder.layout_notifiy.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                    } else if (viewHolder.attendedll.getVisibility() == View.GONE) {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room));
                    } else {
                        viewHolder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_live_room1));
                    }

                    viewHolder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
                    viewHolder.llBarberAudio.setVisibility(View.GONE);
                    viewHolder.llMPremumAudio.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holder for the trailing placeholder row; onBindViewHolder shows m_loading and starts its
     * shimmer.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout m_loading;
        private final ShimmerFrameLayout shimerLayout;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);
        }
    }


    /**
     * Set the flag before appending so getItemViewType already reports the new last position as
     * loading. Call this only once before each removeLoading, since only the last entry is treated
     * as the placeholder.
     */
    public void addLoading() {
        isLoaderVisible = true;
        eventsList.add(new Event());
        notifyItemInserted(eventsList.size() - 1);
    }

    /**
     * Removes the last entry only while the flag is set, so a second call does nothing. For
     * example, with size 11 it removes index 10 and notifies that position. Call it before
     * appending the next page so the placeholder never ends up in the middle of the list.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = eventsList.size() - 1;
            Event item = getItem(position);
            if (item != null) {
                eventsList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Plain lookup in the shared list; it throws for a position outside the list rather than
     * returning null.
     */
    Event getItem(int position) {
        return eventsList.get(position);
    }
}
