/*
 * Shows one user's upcoming events in a RecyclerView. Each event is either a full card or, while
 * more items load, a shimmer placeholder at the end of the list. onBindViewHolder fills each card
 * from its Event and wires its taps: the bell sends a reminder through remindUser, the card opens
 * an upcoming-room dialog, the share icon sends the event link, and the play icon streams the
 * audio description. The player, the playing position and the playing holder are static fields
 * shared by every instance, so startMediaPlayer, releaseMediaPlayer and the icon helpers
 * coordinate only through them. addLoading and removeLoading work as a pair, because the
 * placeholder is a real blank Event appended to the list.
 */
package fm.breakout.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.RecordingshowDialog;
import fm.breakout.app.dialogs.UpcomingRoomPopupDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileUpRoomlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both view-type constants are returned by getItemViewType. The loading type is only ever
     * given to the last position, and only while isLoaderVisible is true.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * addLoading sets this flag and removeLoading clears it. getItemViewType reads it to decide
     * whether the last list entry is a placeholder or a real event.
     */
    private boolean isLoaderVisible = false;
    /**
     * The card tap and the share tap share this timestamp. A tap less than 1000 ms after the last
     * accepted one is dropped. For example, with the last tap at 5000 ms, a tap at 5800 is ignored
     * and a tap at 6000 is accepted, because 6000 - 5000 is not below 1000.
     */
    private long mLastClickTime = 0;
    /**
     * Picks the attendee avatar images at random on every bind, so the same row can show different
     * avatars after it is rebound.
     */
    Random rand;
    /**
     * These fields are static, so every instance of this adapter shares them. Each constructor
     * call overwrites the activity and the playback position, and the static helpers below read
     * them without an instance. The list is each adapter's own.
     */
    public static Activity mCtx;
    /**
     * Each constructor call replaces this static client, which the reminder request then uses.
     */
    public static CallApi apiService;
    public List<Event> usereventsList;
    public FragmentActivity fragment;
    LoadingDialog loadingDialog;
    /**
     * This is null when no audio description is loaded. It is created in startMediaPlayer and
     * released and nulled in releaseMediaPlayer.
     */
    public static MediaPlayer player;
    public static String playaudiofile;
    public static String playfile;
    /**
     * The holder whose play icon mirrors the player. onBindViewHolder re-points it when the
     * playing row is rebound, and releaseMediaPlayer resets its icon but keeps the reference.
     */
    public static UserListDataClass playingHolder;
    /**
     * -1 means no source is prepared. It holds the adapter position of the playing row only after
     * the prepared callback has run.
     */
    public static int playingPosition;
    /**
     * Holds the event_name preference. An empty string means the user is not in a room. A
     * non-empty value blocks playback from this list and switches the room speaker around
     * playback.
     */
    public static String roomName = "";

    /**
     * The activity must be a FragmentActivity, because the cast below throws ClassCastException
     * otherwise and the dialogs need its fragment manager. Resetting playingPosition to -1 means a
     * new adapter highlights no row as playing, even if an older player still exists.
     */
    public UserProfileUpRoomlistAdapter(Activity activity, List<Event> particularUserEvent) {
        this.mCtx = activity;
        this.usereventsList = particularUserEvent;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(activity);
        fragment = (FragmentActivity) activity;
        playingPosition = -1;
        rand = new Random();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Normal rows inflate the event-card layout and loading rows inflate the shimmer layout.
        if (viewType == VIEW_TYPE_NORMAL) {
            viewHolder = new UserListDataClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.userprofile_roomadapter_list_item, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shimme_row_all_new_single, parent, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 11 entries and the loader visible, position 10 is the placeholder and
        // positions 0 to 9 are cards. With the loader hidden, every position is a card.
        return isLoaderVisible && position == usereventsList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // This is fetched before the switch. For the placeholder row it is the blank Event
        // appended by addLoading, and it goes unused.
        Event authorData = usereventsList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                UserListDataClass listDataClass = (UserListDataClass) holder;
                // Refreshed on every bind, so later taps and the static helpers see the current
                // room state.
                roomName = Utils.getStringPref(mCtx, Utils.event_name);
                if (mCtx != null)
                    App.dateTimeFormat(authorData.getEventDate(), listDataClass.tv_date, authorData.getEventTime(), listDataClass.tv_time, mCtx);
                if (authorData.getEventName() != null) {
                    listDataClass.grouptitle.setText(authorData.getEventName());

                }
                if (authorData.getDescription() != null) {
                    listDataClass.eventDesc.setText(authorData.getDescription());
                }
                try {
                    // A null or empty audio URL hides the play button.
                    if (authorData.getAudioDescriptionUrl() == null || authorData.getAudioDescriptionUrl().equals("")) {
                        listDataClass.playaudiodesc.setVisibility(View.GONE);
                    } else {
                        listDataClass.playaudiodesc.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rebinding the playing position points playingHolder at whichever recycled holder
                // now shows that row, so the pause icon follows the row. Every other row gets the
                // idle icon, which clears a pause icon left on a recycled holder.
                if (position == playingPosition) {
                    playingHolder = listDataClass;
                    changebackgroundthemeplayAudio();
                } else {
                    changebackgroundthemeunplaying(listDataClass);

                }
                // The count arrives as a string. "0" means nobody has signed up yet, so the banner
                // text depends only on the room-type code. Any other value shows the count with
                // attendee avatars.
                if (authorData.getUpcomingNotificationCount().equalsIgnoreCase("0")) {
                    // 0-free,1- barbershop card,2-barber token,3-barbershop card or token,4-premium card,5-premium card or token
                    switch (authorData.getRoomType()) {
                        case "0":
                            listDataClass.viewid1.setVisibility(View.GONE);
                            listDataClass.notification_ll_id.setVisibility(View.GONE);
                            break;
                        case "1":
                        case "4":
                            listDataClass.notify_count_txt.setVisibility(View.VISIBLE);
                            listDataClass.notify_count_txt.setText("Join with your card! \uD83D\uDE80");
                            listDataClass.viewid1.setVisibility(View.VISIBLE);
                            listDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                            listDataClass.notify_gif_iv.setVisibility(View.GONE);
                            break;
                        case "2":
                            listDataClass.notify_count_txt.setVisibility(View.VISIBLE);
                            listDataClass.notify_count_txt.setText("Join with BeeTokens! \uD83D\uDE80");
                            listDataClass.viewid1.setVisibility(View.VISIBLE);
                            listDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                            listDataClass.notify_gif_iv.setVisibility(View.GONE);
                            break;
                        case "3":
                        case "5":
                            listDataClass.notify_count_txt.setVisibility(View.VISIBLE);
                            listDataClass.notify_count_txt.setText("Join with BeeTokens or your card! \uD83D\uDE80");
                            listDataClass.viewid1.setVisibility(View.VISIBLE);
                            listDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                            listDataClass.notify_gif_iv.setVisibility(View.GONE);
                            break;
                        default:
                            listDataClass.viewid1.setVisibility(View.GONE);
                            listDataClass.notification_ll_id.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    listDataClass.viewid1.setVisibility(View.VISIBLE);
                    listDataClass.notification_ll_id.setVisibility(View.VISIBLE);
                    // For example, a count of "12" produces "12+ people will be attending."
                    listDataClass.notify_count_txt.setText(authorData.getUpcomingNotificationCount() + "+ people will be attending.");
                    Glide.with(mCtx.getApplicationContext())
                            .load(R.drawable.re_room_notify)
                            .into(listDataClass.notify_gif_iv);
                    // The rotation is set to repeat without end, so the icon keeps spinning for as
                    // long as this row is shown.
                    Animation upanimations = AnimationUtils.loadAnimation(mCtx, R.anim.roteted);
                    upanimations.setRepeatCount(Animation.INFINITE);
                    listDataClass.notify_gif_iv.startAnimation(upanimations);
                    listDataClass.notivid1.setVisibility(View.VISIBLE);
                    listDataClass.notivid2.setVisibility(View.VISIBLE);

                    // These avatars are picked at random from App.randomImages rather than taken
                    // from the event.
                    listDataClass.notivid1.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
                    listDataClass.notivid2.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);


                    // A count of "1" shows two avatars, and any other non-zero count shows three.
                    if (authorData.getUpcomingNotificationCount().equalsIgnoreCase("1")) {
                        listDataClass.notify_gif_iv.setVisibility(View.VISIBLE);
                        listDataClass.notivid3.setVisibility(View.GONE);
                    } else {
                        listDataClass.notify_gif_iv.setVisibility(View.VISIBLE);
                        listDataClass.notivid3.setVisibility(View.VISIBLE);
                        listDataClass.notivid3.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
                    }
                }

                if (authorData.getEventType() != null) {
                    App.CheckRoomType(mCtx, authorData.getEventType(), listDataClass.tv_roomgls, listDataClass.ivRooType);
                }
                // This second switch on the same code sets the card styling. "0" gets the light
                // card and llBarber, and codes 1 to 5 get the premium card and llMPremum. Any
                // other code changes nothing here, so a recycled holder keeps its previous
                // styling.
                switch (authorData.getRoomType()) {
                    case "0":
                        listDataClass.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
                        listDataClass.llBarber.setVisibility(View.VISIBLE);
                        listDataClass.llMPremum.setVisibility(View.GONE);
                        listDataClass.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));
                        // Restores the colors captured in the holder constructor, undoing the
                        // premium text color that a recycled holder may still carry.
                        listDataClass.notify_count_txt.setTextColor(listDataClass.notifyTextColors);
                        // A free room gets re_brand_name when either the notify layout or the
                        // attended layout is hidden. Only when both are visible does it get
                        // re_brand_name_normal.
                        if (listDataClass.layout_notifiy.getVisibility() == View.GONE) {
                            listDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                        } else if (listDataClass.attendedll.getVisibility() == View.GONE) {
                            listDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                        } else {
                            listDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));

                        }
                        break;
                    case "1":
                    case "4":
                    case "2":
                    case "3":
                    case "5":
                        listDataClass.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));
                        listDataClass.llBarber.setVisibility(View.GONE);
                        listDataClass.llMPremum.setVisibility(View.VISIBLE);
                        listDataClass.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
                        listDataClass.notify_count_txt.setTextColor(mCtx.getColor(R.color.re_bottom_notification1));
                        listDataClass.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_prime));
                        break;
                    default:
                        break;
                }
                List hostedBy = authorData.getHostedBy();
                // The size picks between the singular and plural string. For example, 3 hosts give
                // "3 speakers", while 1 host, or an empty list, uses the singular string.
                if (hostedBy.size() > 1) {
                    listDataClass.speakers_id.setText(hostedBy.size() + " " + mCtx.getResources().getString(R.string.speakers));
                } else {
                    listDataClass.speakers_id.setText(hostedBy.size() + " " + mCtx.getResources().getString(R.string.speaker));

                }
                App.speakerLiveList_withName(hostedBy, mCtx, listDataClass.groupidiv1, listDataClass.groupidiv2, listDataClass.groupidiv3, listDataClass.relative, listDataClass.tv_other_user, listDataClass.tvCount, listDataClass.tv_spaker_name,
                        false, false, 0);
                // A flag of "1" means a reminder already exists, so the done icon replaces the
                // bell.
                if (authorData.isUpcomingNotificationFlag().equalsIgnoreCase("1")) {
                    //already notify user, so hide notification icon and show notification id
                    listDataClass.notify_after_id.setVisibility(View.VISIBLE);
                    listDataClass.ll_bell_id.setVisibility(View.GONE);
                } else {
                    //ready to notify user
                    listDataClass.ll_bell_id.setVisibility(View.VISIBLE);
                    listDataClass.notify_after_id.setVisibility(View.GONE);
                }

                // The whole branding block hides only when the tagline, logo and brand name are
                // all empty. Otherwise each piece is shown or hidden on its own. All three getters
                // must return non-null, since equalsIgnoreCase is called on each.
                if (authorData.getTagline().equalsIgnoreCase("") && authorData.getBrandlogo().equalsIgnoreCase("") && authorData.getBrandName().equalsIgnoreCase("")) {
                    listDataClass.bradedViewll.setVisibility(View.GONE);

                } else {
                    listDataClass.bradedViewll.setVisibility(View.VISIBLE);
                    listDataClass.brandedll.setVisibility(View.VISIBLE);
                    if (authorData.getTagline().equalsIgnoreCase("")) {
                        listDataClass.brand_tag_line_txt.setVisibility(View.GONE);
                    } else {
                        listDataClass.brand_tag_line_txt.setVisibility(View.VISIBLE);
                        listDataClass.brand_tag_line_txt.setText(authorData.getTagline());
                    }
                    if (authorData.getBrandName().equalsIgnoreCase("")) {
                        listDataClass.brandNameText.setVisibility(View.GONE);
                    } else {
                        listDataClass.brandNameText.setVisibility(View.VISIBLE);
                        listDataClass.brandNameText.setText(authorData.getBrandName());
                    }
                    if (authorData.getBrandlogo().equalsIgnoreCase("")) {
                        listDataClass.brand_LogoIv.setVisibility(View.GONE);
                    } else {
                        listDataClass.brand_LogoIv.setVisibility(View.VISIBLE);
                        Profile_size_corner.User_Profile_corner_size_10(mCtx, authorData.getBrandlogo(), listDataClass.brand_LogoIv);
                    }
                }
                // Does nothing when offline or when the id is null. The id is parsed as an int, so
                // a non-numeric id throws NumberFormatException. The reminder lead time always
                // comes from Utils.notify_mins.
                listDataClass.ll_bell_id.setOnClickListener(view -> {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext()) && authorData.getEventId() != null) {
                        int eventId = Integer.parseInt(authorData.getEventId());
                        int notificationMinus = Utils.notify_mins;
                        remindUser(eventId, notificationMinus, listDataClass);
                    }
                });
                // The lambda captures the position from bind time and reads the list again at tap
                // time. The dialog gets the event's id, hosts, date, time, room type, price, token
                // cost and in-app product id. The host list is cast to Serializable, so its
                // runtime type must implement it.
                listDataClass.itemView.setOnClickListener(view -> {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (usereventsList.get(position).getEventId() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("speaker_event_id", usereventsList.get(position).getEventId());
                            bundle.putSerializable("speaker_event_HostedUser", (Serializable) usereventsList.get(position).getHostedBy());
                            bundle.putString("upc_event_Date", usereventsList.get(position).getEventDate());
                            bundle.putString("upc_event_time", usereventsList.get(position).getEventTime());
                            bundle.putString("roomType", usereventsList.get(position).getRoomType());
                            bundle.putString("roomPrice", usereventsList.get(position).getRoomPrice());
                            bundle.putString("btokens", usereventsList.get(position).getBreakoutTokens());
                            bundle.putString("upc_inapp_id", usereventsList.get(position).getInAppProductId());
                            UpcomingRoomPopupDialog frag = new UpcomingRoomPopupDialog();
                            frag.setArguments(bundle);
                            frag.show(fragment.getSupportFragmentManager(), frag.getTag());
                        }
                    }
                });
                // Sends the shareable link as plain text through ACTION_SEND. Nothing happens when
                // offline, inside the debounce window, or when the link is null.
                listDataClass.room_deeplink_db.setOnClickListener(view -> {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (usereventsList.get(position).getShareableLink() != null) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            String sAux = usereventsList.get(position).getShareableLink();
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "" + sAux);
                            sendIntent.setType("text/plain");
                            mCtx.startActivity(sendIntent);
                        }
                    }
                });
                // Once a reminder is set, tapping its icon only shows a toast and sends no
                // request.
                listDataClass.notify_after_id.setOnClickListener(view -> {
                    Toast.makeText(mCtx.getApplicationContext(), mCtx.getString(R.string.unnotify_text), Toast.LENGTH_SHORT).show();
                });

                // A value of "1" shows the recording icon. Its tap opens RecordingshowDialog in
                // the "fromSchedule" mode.
                if (authorData.getIsRecording().equalsIgnoreCase("1")) {
                    listDataClass.ivRecording.setVisibility(View.VISIBLE);
                } else {
                    listDataClass.ivRecording.setVisibility(View.GONE);

                }
                listDataClass.ivRecording.setOnClickListener(view -> {
                    try {
                        RecordingshowDialog uploadDialog = new RecordingshowDialog(mCtx, "fromSchedule");
                        uploadDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                break;
            // The shimmer is started on every bind of the placeholder row.
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder Event while the loader is visible.
        return usereventsList.size();
    }

    /**
     * Appends a blank Event and announces it as the last item. Because isLoaderVisible is now
     * true, getItemViewType renders that last index as the shimmer row.
     */
    public void addLoading() {
        isLoaderVisible = true;
        usereventsList.add(new Event());
        notifyItemInserted(usereventsList.size() - 1);
    }

    /**
     * Removes the last entry only while the loader flag is set, on the assumption that the
     * placeholder is still last. Calling it when no loader is showing leaves the list untouched.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = usereventsList.size() - 1;
            Event item = getItem(position);
            if (item != null) {
                usereventsList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Caches every view of an event card. It is its own click listener, and only the play button
     * is routed to onClick.
     */
    public class UserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_roomgls;
        public ImageView ivRooType;
        public LinearLayout brandedll;
        public LinearLayout cv_Room;
        public TextView grouptitle, eventDesc, tv_time, tv_date;
        public LinearLayout ivRemove, ivEdit;
        public TextView notify_count_txt;
        /**
         * The text colors from the layout, captured once here so a free-room bind can restore them
         * after premium styling.
         */
        private ColorStateList notifyTextColors;
        public ImageView notify_gif_iv;

        public LinearLayout notification_ll_id, layout_notifiy, attendedll;
        public View viewid1;

        public CircleImageView notivid1, notivid2, notivid3;
        public ImageView ivRecording;
        public CircleImageView groupidiv1, groupidiv2, groupidiv3;
        public RelativeLayout relative;
        public TextView tvCount, tv_spaker_name, speakers_id, tv_other_user;
        public ImageView playaudiodesc, stopplayaudiodesc, ll_bell_id, room_deeplink_db, notify_after_id;
        public LinearLayout llMPremum, llBarber, llPremum;
        public LinearLayout bradedViewll;
        public ImageView brand_LogoIv;
        public TextView brandNameText, brand_tag_line_txt;


        public UserListDataClass(View listItemView) {
            super(listItemView);

            tv_roomgls = listItemView.findViewById(R.id.tv_room_type);
            ivRooType = listItemView.findViewById(R.id.ivRooType);
            brandedll = listItemView.findViewById(R.id.brand_layout);
            cv_Room = listItemView.findViewById(R.id.cv_Room);
            grouptitle = listItemView.findViewById(R.id.groupnameid);
            eventDesc = listItemView.findViewById(R.id.eventDesc);
            layout_notifiy = listItemView.findViewById(R.id.layout_notifiy);
            attendedll = listItemView.findViewById(R.id.attendedll);
            /** To Enforce the scrolling when there is more text in Desc, scroll textview inside recyclerview. */
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent from intercepting the gesture, so a drag inside the
                    // description scrolls the text instead of the list. Returning false still lets
                    // the TextView handle the touch.
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            tv_time = listItemView.findViewById(R.id.tv_time);
            tv_date = listItemView.findViewById(R.id.tv_date);
            ivRemove = listItemView.findViewById(R.id.ivRemove);
            ivEdit = listItemView.findViewById(R.id.ivEdit);
            notify_count_txt = listItemView.findViewById(R.id.notify_count_txt);
            notifyTextColors = notify_count_txt.getTextColors();
            notify_gif_iv = listItemView.findViewById(R.id.notify_gif_iv);

            notification_ll_id = listItemView.findViewById(R.id.notification_ll_id);
            viewid1 = listItemView.findViewById(R.id.viewid1);

            notivid1 = listItemView.findViewById(R.id.notivid1);
            notivid2 = listItemView.findViewById(R.id.notivid2);
            notivid3 = listItemView.findViewById(R.id.notivid3);
            ivRecording = listItemView.findViewById(R.id.ivRecording);
            groupidiv1 = listItemView.findViewById(R.id.groupidiv1);
            groupidiv2 = listItemView.findViewById(R.id.groupidiv2);
            groupidiv3 = listItemView.findViewById(R.id.groupidiv3);
            relative = listItemView.findViewById(R.id.relative);
            tvCount = listItemView.findViewById(R.id.tvCount);
            tv_spaker_name = listItemView.findViewById(R.id.tv_spaker_name);
            speakers_id = listItemView.findViewById(R.id.speakers_id);
            tv_other_user = listItemView.findViewById(R.id.tv_other_user);
            playaudiodesc = listItemView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = listItemView.findViewById(R.id.stopplayaudiodesc);
            ll_bell_id = listItemView.findViewById(R.id.upc_bell_icon);
            // The bell and share icons start out visible, and binding may then swap the bell for
            // the done icon.
            ll_bell_id.setVisibility(View.VISIBLE);
            room_deeplink_db = listItemView.findViewById(R.id.room_deeplink_db);
            room_deeplink_db.setVisibility(View.VISIBLE);
            notify_after_id = listItemView.findViewById(R.id.notify_after_id);

            llMPremum = listItemView.findViewById(R.id.llMPremum);
            llBarber = listItemView.findViewById(R.id.llBarber);
            llPremum = listItemView.findViewById(R.id.llPremum);
            playaudiodesc.setOnClickListener(this);
            bradedViewll = listItemView.findViewById(R.id.bradedViewll);
            brand_LogoIv = listItemView.findViewById(R.id.brand_LogoIv);
            brandNameText = listItemView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = listItemView.findViewById(R.id.tv_brand_tag_line_txt);
        }


        @Override
        public void onClick(View view) {
            roomName = Utils.getStringPref(mCtx, Utils.event_name);
            if (!roomName.equalsIgnoreCase("")) {
                Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();

            } else {
                // playingPosition stays -1 until the prepared callback runs. So a second tap on
                // the same row during preparation takes the else branch and starts preparation
                // again.
                if (getAbsoluteAdapterPosition() == playingPosition) {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (player.isPlaying()) {
                            player.pause();
                            if (!roomName.equalsIgnoreCase("")) {
                                if (App.room_isSpeakerphone)
                                    LiveRoomActivity.setSpeaker(mCtx, false);
                                else
                                    LiveRoomActivity.setSpeaker(mCtx, false);
                            }

                        } else {

                            player.start();
                        }
                    }
                } else {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // The new position is recorded before startMediaPlayer runs, which clears
                        // it and sets it again only once the source is prepared.
                        playingPosition = getAbsoluteAdapterPosition();
                        if (player != null) {
                            if (playingHolder != null) {
                                changebackgroundthemeunplaying(playingHolder);
                            }
                            player.release();
                        }
                        playingHolder = UserListDataClass.this;
                        startMediaPlayer(playingPosition);
                    }
                }
                if (player != null) {
                    // A player that is still preparing reports not playing, so this shows the play
                    // icon until the prepared callback switches it to pause.
                    changebackgroundthemeplayAudio();
                }
            }
        }

    }

    /**
     * Holds the shimmer container and the loading layout for the placeholder row.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View view) {
            super(view);
            shimerLayout = view.findViewById(R.id.shimmerLayout);
            m_loading = view.findViewById(R.id.m_loading);
        }
    }

    /**
     * There is no bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    Event getItem(int position) {
        return usereventsList.get(position);
    }

    /**
     * Shows the loading dialog and sends notifyMe with the API environment, the stored access
     * token, the event id and the lead minutes. The request runs asynchronously, and Retrofit
     * delivers its callbacks on Android's main thread, where they update the holder that was
     * passed in.
     */
    private void remindUser(int eventId, int notifyMins, UserListDataClass listDataClass) {
        loadingDialog.showLoadingDialog();
        String authToken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.notifyMe(ApiClient.API_ENV, authToken, eventId, notifyMins);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // Status 500 is checked before isSuccessful. Any other non-success code falls to
                // the generic alert below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(fragment, mCtx.getResources().getString(R.string.server_response));
                    return;
                }
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent data = response.body();
                    if (data != null) {
                        // Status 1 swaps the bell for the done icon. Any other status only shows
                        // the unnotify text and leaves the bell as it was. A null body dismisses
                        // the dialog and does nothing else.
                        if (data.getStatus() == 1) {
                            listDataClass.notify_after_id.setVisibility(View.VISIBLE);
                            listDataClass.ll_bell_id.setVisibility(View.GONE);
                            Toast.makeText(mCtx.getApplicationContext(), mCtx.getString(R.string.notify_text), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mCtx.getApplicationContext(), mCtx.getString(R.string.unnotify_text), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(fragment, mCtx.getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // On a network failure the dialog is dismissed, a message is shown and the bell is
                // left as it was, so the user can tap again.
                call.cancel();
                loadingDialog.cancelLoading();
                Toast.makeText(mCtx.getApplicationContext(), "Could not set the reminder. Please try again.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Chooses the dark or light icon set from App.ThemeCheck. Both update methods dereference
     * player and playingHolder, so both must be non-null when this is called.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    /**
     * Sets the given holder's play button to the idle icon for the current theme. This is static
     * so releaseMediaPlayer can call it without an instance.
     */
    public static void changebackgroundthemeunplaying(UserListDataClass playingHolder) {
        if (App.ThemeCheck(mCtx)) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Shows the dark pause icon while the player is playing and the dark idle icon otherwise.
     */
    private void updatePlayingViewDark() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        }
    }

    /**
     * Light-theme counterpart of updatePlayingViewDark. It is static, so it also depends on the
     * shared player and holder being set.
     */
    public static void updatePlayingView() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Entry point for callers outside the adapter. It does nothing without a player. Otherwise it
     * restores the room's speaker setting when in a room, then releases the player.
     */
    public static void stopPlayer() {
        if (player != null) {
            if (!roomName.equalsIgnoreCase(""))
                LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
            releaseMediaPlayer();
        }
    }

    /**
     * Replaces the shared player and clears playingPosition until preparation finishes. Any
     * exception while setting up the source releases the new player and shows a toast.
     */
    private void startMediaPlayer(int position) {
        player = new MediaPlayer();
        playingPosition = -1;
        try {
            player.setDataSource(usereventsList.get(position).getAudioDescriptionUrl());
            // The source is prepared in the background. playingPosition is set only once it is
            // ready, so a tap before that, or after a failure, starts a new player.
            player.setOnPreparedListener(mediaPlayer -> {
                playingPosition = position;
                // A non-empty profile-audio preference means profile audio is playing, so it is
                // stopped first and only one clip plays at a time.
                String profileAud = Utils.getStringPref(mCtx, Utils.profileAudio);
                if (!profileAud.equalsIgnoreCase("")) {
                    UserProfileActivity.stopplayingaudio();
                }
                mediaPlayer.start();
                // While in a room the speaker is switched off for the duration of playback. The
                // completion listener below switches it back.
                if (!roomName.equalsIgnoreCase(""))
                    LiveRoomActivity.setSpeaker(mCtx, false);
                changebackgroundthemeplayAudio();
            });
            player.setOnErrorListener((mediaPlayer, what, extra) -> {
                // Returning true marks the error as handled, so Android does not also call the
                // completion listener.
                releaseMediaPlayer();
                Toast.makeText(mCtx.getApplicationContext(), "Unable to play audio", Toast.LENGTH_SHORT).show();
                return true;
            });
            // restore the room's speaker setting and release the player when playback is complete.
            player.setOnCompletionListener(mediaPlayer -> {
                if (!roomName.equalsIgnoreCase(""))
                    LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
                releaseMediaPlayer();
            });

            // Returns at once. Playback starts only in the prepared listener, or the error
            // listener cleans up.
            player.prepareAsync();


        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx.getApplicationContext(), "Unable to play audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The last playing row's icon is always reset. Any player, whether playing, paused or
     * completed, is released and nulled, and playingPosition cleared.
     */
    public static void releaseMediaPlayer() {
        // playingHolder is not cleared here, so a later call resets the same holder's icon again.
        if (playingHolder != null)
            changebackgroundthemeunplaying(playingHolder);
        if (player != null) {
            player.release();
            player = null;
            playingPosition = -1;
        }
    }


}
