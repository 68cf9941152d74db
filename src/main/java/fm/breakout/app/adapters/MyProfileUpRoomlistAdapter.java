/*
 * Drives a RecyclerView of upcoming room events on a profile screen, binding each Event into a
 * card and, while more pages load, a shimmer placeholder row at the end. Binding reads the event's
 * room type, notified count, brand fields and hosts to choose texts, backgrounds and visibilities.
 * Taps on a card open a room popup, share a link, request a reminder over the REST API or play the
 * room's audio description. The event list, context, API service, media player, playing row and
 * position live in static fields, so every instance shares them and each new adapter replaces the
 * previous values. Playback starts in startMediaPlayer, and its listeners and stopPlayer all end
 * in releaseMediaPlayer, which resets the playing icon and position.
 */
package fm.breakout.app.adapters;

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
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileUpRoomlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item view types: 0 marks the trailing shimmer row and 1 an event card; isLoaderVisible
     * switches only the last position to the former.
     */
    private  static  final  int VIEW_TYPE_LOADING=0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * True between addLoading and removeLoading; while it is set, the last list entry is a blank
     * placeholder Event rather than real data.
     */
    private boolean isLoaderVisible = false;
    /**
     * Static and assigned by each constructor call, so the list handed to the newest adapter is
     * the one every holder and static method reads; addLoading and removeLoading change it in
     * place.
     */
    public static List<Event> myeventsList;
    public static Activity mCtx;
    public static CallApi apiService;
    LoadingDialog loadingDialog;
    public FragmentActivity fragment;
    /**
     * Single shared player for audio descriptions; null when nothing is loaded, and set back to
     * null by releaseMediaPlayer.
     */
    public static MediaPlayer player;
    /**
     * roomName holds the event_name preference read at bind or tap time; a non-empty value means a
     * room is active, which blocks new playback and makes the player callbacks adjust the room's
     * speaker output.
     */
    public static String playfile, playaudiofile, roomName = "";
    /**
     * Adapter position whose audio is prepared, or -1; each bind compares its position with this
     * to pick the playing or idle icon.
     */
    public static int playingPosition;
    Random rand;
    /**
     * Time of the last accepted card or share tap, shared by every row, so a tap on either button
     * in any row within 1000 ms of the last accepted one is dropped.
     */
    private long mLastClickTime = 0;

    /**
     * Holder whose play button shows the current audio state; it is reset to the idle icon before
     * another holder takes over.
     */
    public static MyUserListDataClass playingHolder;
    /**
     * The Activity must also be a FragmentActivity, since the cast below throws ClassCastException
     * otherwise and the popup dialog is shown through its support fragment manager. Starting with
     * position -1 means no row shows the playing icon.
     */
    public MyProfileUpRoomlistAdapter(Activity mCtx, List<Event> myeventsList) {
        this.mCtx = mCtx;
        this.myeventsList = myeventsList;
        this.apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(mCtx);
        fragment = (FragmentActivity) mCtx;
        playingPosition = -1;
        rand = new Random();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two constants; getItemViewType returns only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        View row;
      if (viewType==VIEW_TYPE_NORMAL){
          row = LayoutInflater.from(parent.getContext()).inflate(R.layout.myprofile_roomadapter_list_item, parent, false);
          viewHolder = new MyUserListDataClass(row);
      }else if (viewType==VIEW_TYPE_LOADING){
          row = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimme_row_all_new_single, parent, false);
          viewHolder=new LoadingViewHolder(row);
      }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the loading row, and only while isLoaderVisible is set.
        // Example: five events plus the placeholder from addLoading give size 6, so position 5
        // returns VIEW_TYPE_LOADING and positions 0 to 4 return VIEW_TYPE_NORMAL.
        return isLoaderVisible ? position == myeventsList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL:VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check, so the loading row also reads its blank placeholder
        // Event, which its branch never uses.
        final Event event = myeventsList.get(position);
        switch (getItemViewType(position)){
            case VIEW_TYPE_NORMAL:
                final MyUserListDataClass mholder = (MyUserListDataClass) holder;
                // Read again on every bind so the static roomName follows the latest preference
                // value that the player callbacks test.
                roomName = Utils.getStringPref(mCtx, Utils.event_name);

                if(event.getEventName()!=null){
                    mholder.grouptitle.setText(event.getEventName());
                }
                if(event.getDescription()!=null){
                    mholder.eventDesc.setText(event.getDescription());
                }

                if (!event.isHostedByme()) {
                    mholder.itemView.setVisibility(View.VISIBLE);
                } else {
                    mholder.itemView.setVisibility(View.VISIBLE);
                }

                if (mCtx != null) {
                    // Date and time are formatted only while a context is set; otherwise the two
                    // views keep whatever text the recycled view held.
                    App.dateTimeFormat(event.getEventDate(), mholder.tv_date, event.getEventTime(), mholder.tv_time, mCtx);
                }
                // A null or empty audio URL hides the play button.
                try {
                    if (event.getAudioDescriptionUrl() == null || event.getAudioDescriptionUrl().equals("")) {
                        mholder.playaudiodesc.setVisibility(View.GONE);
                    } else {
                        mholder.playaudiodesc.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recycled holders arrive with the icon of the row they showed before, so each
                // bind sets the icon anew; the row at playingPosition also becomes playingHolder,
                // because the holder object now showing that position may differ from the one that
                // was tapped.
                if (position == playingPosition) {
                    playingHolder = mholder;
                    changebackgroundthemeplayAudio();

                } else {
                    changebackgroundthemeunplaying(mholder);
                }


                // A count of "0" shows a payment prompt chosen by room type; any other count shows
                // the attendance line with avatars instead. getNotifiedCount must not return null
                // here.
                if (event.getNotifiedCount().equalsIgnoreCase("0")) {

                    // Types "1" and "4" prompt for card payment, "2" for BeeTokens, and "3" and
                    // "5" for either; each of these shows the strip and hides the rotating icon.
                    switch (event.getRoomType()) {
                        case "1":
                        case "4":
//                    for Buy Card
                            mholder.notify_count_txt.setVisibility(View.VISIBLE);
                            mholder.notify_count_txt.setText("Join with your card! \uD83D\uDE80");
                            mholder.viewid1.setVisibility(View.VISIBLE);
                            mholder.notification_ll_id.setVisibility(View.VISIBLE);
                            mholder.notify_gif_iv.setVisibility(View.GONE);

                            break;
                        case "2":
//                    for buy Beetoken
                            mholder.notify_count_txt.setVisibility(View.VISIBLE);
                            mholder.notify_count_txt.setText("Join with BeeTokens! \uD83D\uDE80");
                            mholder.viewid1.setVisibility(View.VISIBLE);
                            mholder.notification_ll_id.setVisibility(View.VISIBLE);
                            mholder.notify_gif_iv.setVisibility(View.GONE);

                            break;
                        case "3":
                        case "5":
//                    for Buy card & Beetoken
                            mholder.notify_count_txt.setVisibility(View.VISIBLE);
                            mholder.notify_count_txt.setText("Join with BeeTokens or your card! \uD83D\uDE80");
                            mholder.viewid1.setVisibility(View.VISIBLE);
                            mholder.notification_ll_id.setVisibility(View.VISIBLE);
                            mholder.notify_gif_iv.setVisibility(View.GONE);

                            break;
                        // Types without a payment prompt, such as "0", hide the divider and the
                        // notification strip.
                        default:
                            mholder.viewid1.setVisibility(View.GONE);
                            mholder.notification_ll_id.setVisibility(View.GONE);


                            break;
                    }


                } else {
                        mholder.viewid1.setVisibility(View.VISIBLE);
                    mholder.notification_ll_id.setVisibility(View.VISIBLE);
                    // Example: a count of "12" reads "12+ people will be attending.".
                    mholder.notify_count_txt.setText(event.getNotifiedCount() +"+ people will be attending.");
                        // The drawable is loaded with the application context, then rotated
                        // endlessly by the roteted animation with an infinite repeat count.
                        Glide.with(mCtx.getApplicationContext()).load(R.drawable.re_room_notify).into(mholder.notify_gif_iv);

                    Animation anim = AnimationUtils.loadAnimation(mCtx, R.anim.roteted);
                    anim.setRepeatCount(Animation.INFINITE);
                    mholder.notify_gif_iv.startAnimation(anim);
                        mholder.notivid1.setVisibility(View.VISIBLE);
                        mholder.notivid2.setVisibility(View.VISIBLE);
                        // Avatars are random picks from App.randomImages, so they can change each
                        // time the row is rebound; the array must be non-empty or nextInt throws.
                        mholder.notivid1.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
                        mholder.notivid2.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
                        // A count of "1" shows two avatars; any other non-zero count shows a third
                        // as well.
                        if (event.getNotifiedCount().equalsIgnoreCase("1")) {
                            mholder.notify_gif_iv.setVisibility(View.VISIBLE);
                            mholder.notivid3.setVisibility(View.GONE);
                        } else {
                            mholder.notify_gif_iv.setVisibility(View.VISIBLE);
                            mholder.notivid3.setVisibility(View.VISIBLE);
                            mholder.notivid3.setImageResource(App.randomImages[rand.nextInt(App.randomImages.length)]);
                        }

                }

                // Type "0" gets the basic styling and "1" to "5" the premium styling; any other
                // string matches no case, and the row keeps the backgrounds, visibilities and text
                // color left by its previous bind.
                switch (event.getRoomType()) {
                    case "0":
                        // basic Room
                        mholder.llPremum.setBackground(mCtx.getDrawable(R.drawable.re_card_bg_light_20_corners));
                        mholder.llBarber.setVisibility(View.VISIBLE);
                        mholder.llMPremum.setVisibility(View.GONE);
                        mholder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name1));
                        // Restores the default color list captured in the holder constructor,
                        // undoing the premium color a recycled view may still carry.
                        mholder.notify_count_txt.setTextColor(mholder.notifyTextColors);


                        // The branded strip's background depends on the current visibility of the
                        // notification and attended layouts, as set by this bind or an earlier
                        // one.
                        if (mholder.layout_notifiy.getVisibility() == View.GONE) {

                            mholder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));

                        }else if (mholder.attendedll.getVisibility()==View.GONE){
                            mholder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name));
                        } else {
                            mholder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_normal));

                        }
                        break;
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                        mholder.llPremum.setBackground(mCtx.getDrawable(R.drawable.card_bg_light_20_corners_premium));
                        mholder.llBarber.setVisibility(View.GONE);
                        mholder.llMPremum.setVisibility(View.VISIBLE);
                        mholder.layout_notifiy.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_p));
                        mholder.notify_count_txt.setTextColor(mCtx.getColor(R.color.re_bottom_notification1));
                        mholder.brandedll.setBackground(mCtx.getDrawable(R.drawable.re_brand_name_with_prime));
                        // premium Rooms
                        break;
                }

                if (event.getEventType() != null) {
                    App.CheckRoomType(mCtx, event.getEventType(), mholder.tv_roomgls,  mholder.ivRooType);
                }
                // Raw list type; its size gives the speaker count, so 0 or 1 hosts use the
                // singular string and 3 hosts give "3 " plus the plural string. A null host list
                // throws here.
                List hostArraylist = event.getHostedBy();
                if (hostArraylist.size() > 1) {
                    mholder.speakers_id.setText(hostArraylist.size() + " " + mCtx.getResources().getString(R.string.speakers));
                } else {
                    mholder.speakers_id.setText(hostArraylist.size() + " " + mCtx.getResources().getString(R.string.speaker));
                }

                // Fills the host avatars, the overflow count and the speaker name views from the
                // host list.
                App.speakerLiveList_withName(hostArraylist, mCtx, mholder.groupidiv1, mholder.groupidiv2, mholder.groupidiv3, mholder.relative, mholder.tv_other_user, mholder.tvCount, mholder.tv_spaker_name,false, false, 0);

                // The branded section is hidden only when tagline, logo and brand name are all
                // empty; otherwise each of the three is shown or hidden on its own. All three
                // getters must return non-null values.
                if (event.getTagline().equalsIgnoreCase("") && event.getBrandlogo().equalsIgnoreCase("") && event.getBrandName().equalsIgnoreCase("")) {
                    mholder.bradedViewll.setVisibility(View.GONE);
                } else {
                    mholder.bradedViewll.setVisibility(View.VISIBLE);
                    mholder.brandedll.setVisibility(View.VISIBLE);
                    if (!event.getTagline().equalsIgnoreCase("")) {
                        mholder.brand_tag_line_txt.setVisibility(View.VISIBLE);
                        mholder.brand_tag_line_txt.setText(event.getTagline());
                    } else {
                        mholder.brand_tag_line_txt.setVisibility(View.GONE);
                    }

                    if (!event.getBrandName().equalsIgnoreCase("")) {
                        mholder.brandNameText.setVisibility(View.VISIBLE);
                        mholder.brandNameText.setText(event.getBrandName());
                    } else {
                        mholder.brandNameText.setVisibility(View.GONE);
                    }

                    if (!event.getBrandlogo().equalsIgnoreCase("")) {
                        mholder.brand_LogoIv.setVisibility(View.VISIBLE);
                        Profile_size_corner.User_Profile_corner_size_10(mCtx, event.getBrandlogo(), mholder.brand_LogoIv);
                    } else {
                        mholder.brand_LogoIv.setVisibility(View.GONE);
                    }
                }

                // Only "1" marks a recording; any other value hides the icon, and a null value
                // throws.
                if (event.getIsRecording().equalsIgnoreCase("1")) {
                    mholder.ivRecording.setVisibility(View.VISIBLE);
                } else {
                    mholder.ivRecording.setVisibility(View.GONE);
                }

                break;
            case VIEW_TYPE_LOADING:
                LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
                // Makes the placeholder visible and starts the shimmer each time the loading row
                // is bound.
                viewHolder.m_loading.setVisibility(View.VISIBLE);
                viewHolder.shimerLayout.startShimmerAnimation();
                break;
        }

    }

    /**
     * Sets the flag before appending the blank Event, so getItemViewType already treats the new
     * last position as the loading row when the insert is notified.
     */
    public void addLoading(){
        isLoaderVisible=true;
        myeventsList.add(new Event());
        notifyItemInserted(myeventsList.size()-1);
    }
    public void removeLoading() {
        // Does nothing unless addLoading set the flag; otherwise it removes the last entry, where
        // addLoading put the placeholder.
        if (isLoaderVisible){
        isLoaderVisible=false;
        int position=myeventsList.size()-1;
        Event item = getItem(position);
        // getItem on an empty list throws IndexOutOfBoundsException, so removal is reached only
        // with at least one entry present.
        if (item!=null){
            myeventsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    }
    Event getItem(int position){
        return myeventsList.get(position);
    }

    /**
     * Holder for the shimmer row; it looks up only the shimmer container and its wrapper layout.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
      LinearLayout m_loading;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);
        }

    }


    @Override
    public int getItemCount() {
        // Includes the placeholder while the loader is visible.
        return myeventsList.size();
    }

    /**
     * This shows the loading dialog before the request. The dialog is closed on any response and
     * on failure.
     */
    private void remindUser(int eventId, int type) {

        // The dialog goes up before the request is queued; every branch of both callbacks cancels
        // it.
        loadingDialog.showLoadingDialog();
        String access_token = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
        // The access token comes from stored preferences; eventId and type are passed as given,
        // and the bell button sends type 3.
        final Call<AppContent> userCall = apiService.notifyMe(ApiClient.API_ENV, access_token, eventId, type);

        userCall.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is checked before isSuccessful and gets the same server alert as any other
                // unsuccessful code.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));

                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent app = response.body();
                    // Status 1 means the request was accepted, and any other status is reported as
                    // an earlier request; a null body closes the dialog with no message.
                    if (app != null ) {
                        if (app.getStatus() == 1) {
                            Toast.makeText(mCtx.getApplicationContext(), "Request Send Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mCtx.getApplicationContext(), "Request Already Sended", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // On failure the call is cancelled and a message is shown to the user.
                call.cancel();
               loadingDialog.cancelLoading();
                Toast.makeText(mCtx.getApplicationContext(), "Could not set the reminder. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Holds the event card's views and handles its taps; the holder itself is the click listener
     * for the play, recording, share, card and bell views.
     */
    public class MyUserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_roomgls, grouptitle, eventDesc, tv_time, tv_date, txt_notify_room, tvCount, tv_other_user, tv_spaker_name, speakers_id,brandNameText,brand_tag_line_txt, notify_count_txt;

        public ImageView ivRecording,ivRooType,brand_LogoIv;
        public LinearLayout brandedll, ivRemove, ivEdit,bradedViewll,cv_Room,layout_notifiy,attendedll;
        public CircleImageView notivid1,notivid2,notivid3,groupidiv1, groupidiv2, groupidiv3;

        public View viewid1;
        public RelativeLayout relative;
        public ImageView playaudiodesc, stopplayaudiodesc,ll_bell_id,notify_gif_iv;
        public ImageView room_deeplink_db;
        public LinearLayout notification_ll_id, llMPremum, llPremum, llBarber;
        /**
         * Color list the count text has when inflated, kept so basic rooms can restore it after
         * premium styling changed it.
         */
        private ColorStateList notifyTextColors;


        public MyUserListDataClass(View view) {
            super(view);
            tv_roomgls = view.findViewById(R.id.tv_room_type);
            ivRooType = view.findViewById(R.id.ivRooType);
            brandedll=view.findViewById(R.id.brand_layout);
            cv_Room = view.findViewById(R.id.cv_Room);
            grouptitle = view.findViewById(R.id.groupnameid);
            eventDesc = view.findViewById(R.id.eventDesc);
            layout_notifiy = view.findViewById(R.id.layout_notifiy);
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            attendedll = view.findViewById(R.id.attendedll);
            // Asking the parent not to intercept lets the description scroll inside the list
            // instead of the list taking the drag; returning false leaves the event to the
            // scrolling movement method.
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            tv_time = view.findViewById(R.id.tv_time);
            tv_date = view.findViewById(R.id.tv_date);
            txt_notify_room = view.findViewById(R.id.notify_me);
            ivRemove = view.findViewById(R.id.ivRemove);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivRecording = view.findViewById(R.id.ivRecording);
            notify_count_txt = view.findViewById(R.id.notify_count_txt);
            notifyTextColors = notify_count_txt.getTextColors();
            notify_gif_iv = view.findViewById(R.id.notify_gif_iv);
            notification_ll_id = view.findViewById(R.id.notification_ll_id);
            viewid1 = view.findViewById(R.id.viewid1);
            notivid1 = view.findViewById(R.id.notivid1);
            notivid2 = view.findViewById(R.id.notivid2);
            notivid3 = view.findViewById(R.id.notivid3);
            groupidiv1 = view.findViewById(R.id.groupidiv1);
            groupidiv2 = view.findViewById(R.id.groupidiv2);
            groupidiv3 = view.findViewById(R.id.groupidiv3);
            relative = view.findViewById(R.id.relative);
            tvCount = view.findViewById(R.id.tvCount);
            tv_spaker_name = view.findViewById(R.id.tv_spaker_name);
            speakers_id = view.findViewById(R.id.speakers_id);
            tv_other_user = view.findViewById(R.id.tv_other_user);
            playaudiodesc = view.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = view.findViewById(R.id.stopplayaudiodesc);
            ll_bell_id = (ImageView) view.findViewById(R.id.upc_bell_icon);
            room_deeplink_db = view.findViewById(R.id.room_deeplink_db);
            // Made visible here and never hidden during bind, so every card offers the share
            // button.
            room_deeplink_db.setVisibility(View.VISIBLE);
            llMPremum = view.findViewById(R.id.llMPremum);
            llBarber = view.findViewById(R.id.llBarber);
            llPremum = view.findViewById(R.id.llPremum);

            bradedViewll =view.findViewById(R.id.bradedViewll);
            brand_LogoIv = view.findViewById(R.id.brand_LogoIv);
            brandNameText = view.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = view.findViewById(R.id.tv_brand_tag_line_txt);


            playaudiodesc.setOnClickListener(this);
            ivRecording.setOnClickListener(this);
            room_deeplink_db.setOnClickListener(this);
            cv_Room.setOnClickListener(this);
            ll_bell_id.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The event is looked up by layout position when the tap arrives, so it matches what
            // the row shows at that moment.
            final Event mEvent = myeventsList.get(getLayoutPosition());
            switch (v.getId()) {
                case R.id.cv_Room:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // Example: after an accepted tap at 5,000 ms, a tap at 5,600 ms returns
                        // early, while one at 6,000 ms is accepted, because the test is strictly
                        // less than 1000.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // Passes id, hosts, type, price, tokens, date, time and in-app product id
                        // to the popup; the host list is cast to Serializable, so its runtime
                        // class must implement it or the cast throws.
                        if (mEvent.getEventId() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("speaker_event_id", mEvent.getEventId());
                            bundle.putSerializable("speaker_event_HostedUser", (Serializable) mEvent.getHostedBy());
                            bundle.putString("roomType", mEvent.getRoomType());
                            bundle.putString("roomPrice", mEvent.getRoomPrice());
                            bundle.putString("btokens", mEvent.getBreakoutTokens());
                            bundle.putString("upc_event_Date", mEvent.getEventDate());
                            bundle.putString("upc_event_time", mEvent.getEventTime());
                            bundle.putString("upc_inapp_id", mEvent.getInAppProductId());
                            UpcomingRoomPopupDialog upcoming_popup_dialog = new UpcomingRoomPopupDialog();
                            upcoming_popup_dialog.setArguments(bundle);
                            upcoming_popup_dialog.show(fragment.getSupportFragmentManager(), upcoming_popup_dialog.getTag());
                        }
                    }
                    break;
                case R.id.ivRecording:
                    try {
                        if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                            // Opened only when a network connection is reported; any exception
                            // while creating or showing it is printed and the tap is ignored.
                            RecordingshowDialog recordingshowDialog = new RecordingshowDialog(mCtx,"fromSchedule");
                            recordingshowDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.playaudiodesc:
                    roomName = Utils.getStringPref(mCtx, Utils.event_name);
                    // A non-empty event_name preference means the user is in a room, so only a
                    // message is shown and playback is left untouched.
                    if (!roomName.equalsIgnoreCase("")) {
                        Toast.makeText(mCtx, mCtx.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                    } else {

                        // Tapping the row that owns the prepared player toggles pause and play.
                        // Only the prepared listener sets playingPosition to a real position, and
                        // releasing the player sets it back to -1, so a player exists in this
                        // branch.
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

                        } else {
                            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                playingPosition = getAbsoluteAdapterPosition();
                                // The previous row's icon returns to idle and its player is
                                // released before this holder becomes playingHolder, so only one
                                // player exists at a time.
                                if (player != null) {
                                    if (playingHolder != null) {
                                        changebackgroundthemeunplaying(playingHolder);
                                    }
                                    player.release();
                                }
                                playingHolder = this;
                                startMediaPlayer(playingPosition);
                            }
                        }
                        // Refreshes this row's icon after either branch; a player that is still
                        // preparing reports not playing, so the idle icon shows until the prepared
                        // listener updates it.
                        if (player != null) {
                            changebackgroundthemeplayAudio();
                        }
                    }

                    break;
                case R.id.room_deeplink_db:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (mEvent.getShareableLink() != null) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // Concatenating with an empty string sends the link as plain text, and
                            // the chooser titled "Share via" lets the user pick the target app.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "" + mEvent.getShareableLink());
                            sendIntent.setType("text/plain");
                            Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                            mCtx.startActivity(shareIntent);
                        }
                    }
                    break;

                case R.id.upc_bell_icon:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (mEvent.getEventId() != null) {
                            // Sends type 3 with the event id parsed to an int; a non-numeric id
                            // throws NumberFormatException.
                            remindUser(Integer.parseInt(mEvent.getEventId()), 3);
                        }
                    }
                    break;

            }

        }
    }

    /**
     * Static so releaseMediaPlayer can call it; sets the idle play icon, choosing the night or
     * light drawable by App.ThemeCheck on the static context.
     */
    public static void changebackgroundthemeunplaying(MyUserListDataClass holder) {
        if (App.ThemeCheck(mCtx)) {

            holder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        } else {

            holder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }
    }

    /**
     * Chooses the dark or light playing-icon update by theme; both need player and playingHolder
     * to be non-null.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(mCtx)) {

            updatePlayingViewDark();
        } else {
            updatePlayingView();

        }
    }

    public static void updatePlayingView() {
        // A paused or still-preparing player shows the idle light icon; only a playing one shows
        // pause.
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodesclight_btn);
        }

    }

    /**
     * Same choice as updatePlayingView, using the night drawables.
     */
    private void updatePlayingViewDark() {
        if (player.isPlaying()) {
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        } else {
            playingHolder.playaudiodesc.setImageResource(R.drawable.re_audiodescnight_btn);
        }

    }

    /**
     * The source is prepared in the background and start() runs once it is ready. playingPosition
     * is set only then, so a tap before that starts a new player. Any failure is printed and shown
     * in a short message, and the player is released and cleared.
     */
    private void startMediaPlayer(int Position) {
        // The new player replaces the static reference; the one caller releases any previous
        // player first.
        player = new MediaPlayer();
        playingPosition = -1;
        try {

            // If setDataSource or any later setup step throws, the catch blocks below release the
            // player and show a message.
            player.setDataSource(myeventsList.get(Position).getAudioDescriptionUrl());
            player.setOnPreparedListener(mMediaPlayer -> {
                playingPosition = Position;
                // The profile audio player is stopped only after this source has prepared. If
                // preparing fails, profile audio keeps playing.
                if (!Utils.getStringPref(mCtx, Utils.profileAudio).equalsIgnoreCase("")) {
                    ProfileActivity.destroyAudioPlayer();
                }
                mMediaPlayer.start();
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mCtx, false);
                }
                changebackgroundthemeplayAudio();
            });
            // Returning true marks the error as handled, so the completion listener does not also
            // run; release and the message happen here instead.
            player.setOnErrorListener((mMediaPlayer, what, extra) -> {
                releaseMediaPlayer();
                Toast.makeText(mCtx.getApplicationContext(), "Unable to play audio", Toast.LENGTH_SHORT).show();
                return true;
            });
            // On a normal end the room's speakerphone setting is restored if a room is active,
            // then the player is released, which returns the row to the idle icon and position -1.
            player.setOnCompletionListener(mMediaPlayer -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
                }
                releaseMediaPlayer();
            });
            // Preparing asynchronously keeps the UI thread free; the listeners above drive what
            // happens next.
            player.prepareAsync();

        } catch (IOException e) {
            // All three catches do the same work: print, release and tell the user; release also
            // resets the row's icon because playingHolder already points at this row.
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx.getApplicationContext(), "Unable to play audio", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx.getApplicationContext(), "Unable to play audio", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
            Toast.makeText(mCtx.getApplicationContext(), "Unable to play audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This acts on any player, whether playing, paused or still preparing.
     */
    public static void stopPlayer() {
        if (player != null) {
            // Restores the room's speakerphone setting only while a room is active, as the
            // completion listener does.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(mCtx, App.room_isSpeakerphone);
            }
            releaseMediaPlayer();
        }
    }

    /**
     * The icon is reset whenever a holder is recorded. The player, if any, is released, nulled and
     * playingPosition set back to -1.
     */
    public static void releaseMediaPlayer() {
        // playingHolder is never cleared, so the last holder is reset again on later calls, and
        // playingPosition changes only when a player existed.
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }
        if (player != null) {
            player.release();
            player = null;
            playingPosition = -1;
        }
    }

}
