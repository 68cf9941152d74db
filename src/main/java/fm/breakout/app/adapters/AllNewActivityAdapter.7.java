package fm.breakout.app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.WrapContentViewPager;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.MData;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Context, players, playing holder, data list and room name are static, so every instance of this
 * adapter shares them.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static Activity context;
    public static MediaPlayer player, playerShare;
    /**
     * The holder whose share-audio icon is updated while the share player runs.
     */
    public static AllCommentLikeClass playingHolder;
    public static List<MData> mDataList;
    public static String roomName = "";


    /**
     * Each call builds a new player and replaces the static reference. Inside a room, the RTC
     * volume is set to room_Volume_0 before prepare and set back to room_Volume_Mex only when
     * playback completes. Any exception is only printed and playback does not start.
     */
    private void startShareURLPlayer(String audiourl) {

        playerShare = new MediaPlayer();
        setVibrator();

        try {
            playerShare.setDataSource(audiourl);
            // An empty roomName means not in a room, so the RTC volume is left alone.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            // prepare() is synchronous: it returns only once the data source is ready, so a remote
            // URL is read on the calling thread.
            playerShare.prepare();

            // The completion listener is set before start() so it is already in place for short
            // clips.
            playerShare.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseSharePlayer();
            });

            playerShare.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * playingHolder must be set before this runs. While the share player is playing, an animated
     * wave is loaded; otherwise the static play icon is shown.
     */
    private void updateSharePlayingViewDark() {
        if (playerShare != null && playerShare.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivShareAudioPlay);
        else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        }
    }

    public void updateSharePlayingView() {
        if (playerShare != null && playerShare.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivShareAudioPlay);
        else {
            playingHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }
    }

    /**
     * Chooses the dark or light wave resources according to App.ThemeCheck.
     */
    public void changeBackPlayingShareAudio() {

        if (App.ThemeCheck(context)) {
            updateSharePlayingViewDark();
        } else {
            updateSharePlayingView();
        }

    }

    /**
     * The size is in dp and is converted to pixels for the current display; the cast truncates.
     * For example, 40 dp at density 2.0 gives 80 px, and at 1.5 gives 60 px. Width and height are
     * both set, so the image stays square.
     */
    public void applyProfilesize(AllCommentLikeClass holder, int imageSizeValueDP) {

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread. The resize runs on a later pass of that
        // loop, not immediately.
        new Handler().post(() -> {
            int Dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSizeValueDP, context.getResources().getDisplayMetrics());
            holder.iv_profile.getLayoutParams().height = Dps;
            holder.iv_profile.getLayoutParams().width = Dps;
            // Changing the LayoutParams fields in place does not trigger a layout, so
            // requestLayout is needed for the new size to show.
            holder.iv_profile.requestLayout();

        });
    }

    /**
     * The event id must be non-null. A single read of the detail node decides the path. If the
     * node exists, persistent listeners are attached to the detail and EN nodes. If it is missing,
     * the item is flagged for deletion. The position must index mDataList; only an empty list is
     * checked, not the range.
     */
    public void Check_Room_Live(AllCommentLikeClass holder, String eventid, MData itemData, int position) {

        List<HostedBy> hostedBy = new ArrayList<>();

        if (eventid == null) return;

        FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    if (eventid != null) {
                        // Details come from the firebaseRootEvDetail root and the member list from
                        // the firebaseRootEN root, both keyed by the same event id.
                        App.Home_mDatabase_details_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid);
                        App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(eventid);
                    }

                    if (App.Home_mDatabase_live_room != null) {
                        App.Home_DetailsListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    try {
                                        EventDetailFb myGroupData = dataSnapshot.getValue(EventDetailFb.class);
                                        // The name and description change only when the snapshot's
                                        // event id matches the item this holder was bound with. A
                                        // null value or id throws and is caught, leaving the text
                                        // unchanged.
                                        if (myGroupData.getEventId().equals(itemData.getEventId())) {
                                            holder.groupnameid.setText(myGroupData.getEventName());
                                            holder.eventDesc.setText(myGroupData.getDescription());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        // This listener stays attached and fires on every change. The App field
                        // holds only the most recent one, so a later call replaces the reference.
                        App.Home_mDatabase_details_live_room.addValueEventListener(App.Home_DetailsListener_live_room);
                        App.Home_EventListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The snapshot key must equal the bound event id. Anything else is
                                // ignored and the views are left as they were.
                                if (dataSnapshot.exists() && dataSnapshot.getKey().equals(eventid)) {
                                    // The list is shared across every update of this listener, so
                                    // it is cleared first. Otherwise each change would append the
                                    // same speakers again and inflate the count.
                                    hostedBy.clear();
                                    try {
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            try {

                                                RoomEventFb roomEventFb = data.getValue(RoomEventFb.class);
                                                // Guests are left out of the speaker list. A child
                                                // whose userType is null throws here; the inner
                                                // catch skips only that child, so the others are
                                                // still counted.
                                                if (roomEventFb != null && !roomEventFb.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                    HostedBy hostedBys = new HostedBy(roomEventFb.userID,
                                                            roomEventFb.firstName, roomEventFb.lastName,
                                                            "", roomEventFb.userProfile, "");
                                                    hostedBy.add(hostedBys);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // Called even when the list is empty, so the avatar row is
                                    // refreshed before the item may be flagged below.
                                    App.speakerLiveList_withName(hostedBy, context, holder.groupidiv1, holder.groupidiv2,
                                            holder.groupidiv3, holder.relative, holder.tv_other_user, holder.tvCount, holder.tv_spaker_name, true, true, itemData.getTotalUser_withGuest());
                                    // With no non-guest members left, the item is flagged, the
                                    // whole list is persisted through Utils, and a full refresh is
                                    // requested.
                                    if (hostedBy.size() == 0) {
                                        if (mDataList.size() != 0) {
                                            mDataList.get(position).setFlagDelete(true);
                                            Utils.setLiveFeedList(context, mDataList);
                                            notifyDataSetChanged();
                                        }
                                    } else if (hostedBy.size() > 1) {
                                        holder.usertotaltv.setVisibility(View.VISIBLE);
                                        // For example, 3 speakers gives "3 " followed by the
                                        // plural string; exactly 1 uses the singular string below.
                                        holder.usertotaltv.setText(hostedBy.size() + " " + context.getString(R.string.speakers));
                                    } else {
                                        holder.usertotaltv.setVisibility(View.VISIBLE);
                                        holder.usertotaltv.setText(hostedBy.size() + " " + context.getString(R.string.speaker));
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);

                    }
                } else {
                    // Position 0 is never flagged on this branch, while the zero-speaker branch
                    // below flags any position, including 0.
                    if (position != 0 && mDataList.size() != 0) {
                        mDataList.get(position).setFlagDelete(true);
                        Utils.setLiveFeedList(context, mDataList);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Binds every view of the row layout once per holder. A view id missing from the inflated
     * layout leaves its field null.
     */
    public class AllCommentLikeClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivShareverifyBadge, ivShareVerifiedAcc;
        TextView tv_date, tvEName, tvShareDescription, tvDescription, tvShareEName, tvShareText, tvShareDate;
        ImageView ivGroup1, ivGroup2, ivMenu, ivShareMenu;
        ImageView ivRoomImage, ivRoomVideo;
        ImageView ivRooType, ivShareAudioPlay, ivNormalAudioPlay;
        ImageView ivShareRoomTypeImage, ivRegRoomTypeImage;
        ImageView verifiedAcc_ImageView, verifyBadge_Image;


        TextView join_room;
        LinearLayout lcv_Room;
        TextView tvRoomType;
        CircleImageView iv_profile, ivShareprofile, ivLive1, ivLive2, ivLive3;
        ImageView ivRoomTypeImage;
        View viewLine;


        FrameLayout ffRoomLayout, ffRoomMedia, ffLiveRoom, ffAudio, ffLiveRoom_list, ffNoPOST;
        ViewPager kViewPager;

        TextView tvComments, tvlikeData, tvReaction;
        CircleImageView imageCircleImageView, groupidiv1, groupidiv2, groupidiv3;
        RelativeLayout relative;
        ImageView ivULikes;
        LinearLayout ll_caught_up;
        LinearLayout llShareAudioPlay, llNormalAudioPlay;

        LinearLayout llMain, bradedViewll;
        LinearLayout llHeader, layout_share_profile, llNormalPostHeader, llSharePostHeader;
        LinearLayout llContent;
        LinearLayout llFooter;
        LinearLayout llLikeCount, lay_room_type, ll_room, llPremum, brand_layout, holdtolisten_txt, llPremumHold;
        LinearLayout llShare;
        LinearLayout llComments;
        LinearLayout llLike, imagelistidlinear;
        LinearLayout layout_normal_profile, llLiveData, llCoins;
        RelativeLayout rlliveData;
        LinearLayout llBrand, llBrandName;
        View brandedView;
        TextView tvRDate, tvRRoomName, tvRType;
        TextView tv_spaker_name, review_all, tvJoin;
        TextView tv_rehold, tv_premium, tvCount,
                reTvLiveRoom,
                tvLiveCount,
                groupnameid,
                eventDesc,
                usertotaltv, tvBrandName, tv_brandName, tv_brand_tag_line_txt, brandNameText, brand_tag_line_txt,
                tv_other_user,
                tv_explore_more, tv_explore_message;
        TextView tv_roomTag, tv_roomgls;


        ImageView ivBrand, image_center, brand_LogoIv, playaudiodesc, stopplayaudiodesc;
        WrapContentViewPager info_viewpagger;
        LinearLayout lv_viewall;
        RecyclerView category_list;
        LinearLayout layout_hide_view, llNoPost, brandedll;


        public AllCommentLikeClass(View convertView) {
            super(convertView);
            kViewPager = (ViewPager) convertView.findViewById(R.id.kViewPager);
            llNoPost = (LinearLayout) convertView.findViewById(R.id.llNoPost);

            llPremumHold = (LinearLayout) convertView.findViewById(R.id.llPremumHold);
            holdtolisten_txt = (LinearLayout) convertView.findViewById(R.id.holdtolisten_txt);
            tv_rehold = (TextView) convertView.findViewById(R.id.tv_rehold);
            tv_premium = (TextView) convertView.findViewById(R.id.tv_premium);
            join_room = (TextView) convertView.findViewById(R.id.join_room);
            Tvg.change(tv_rehold, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            Tvg.change(tv_premium, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            lv_viewall = (LinearLayout) convertView.findViewById(R.id.lv_viewall);
            category_list = (RecyclerView) convertView.findViewById(R.id.category_list);

            ffLiveRoom_list = (FrameLayout) convertView.findViewById(R.id.ffLiveRoom_list);

            info_viewpagger = (WrapContentViewPager) convertView.findViewById(R.id.info_viewpagger);
            reTvLiveRoom = (TextView) convertView.findViewById(R.id.reTvLiveRoom);
            review_all = (TextView) convertView.findViewById(R.id.review_all);
            Tvg.change(review_all, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            image_center = (ImageView) convertView.findViewById(R.id.image_center);

            ll_caught_up = (LinearLayout) convertView.findViewById(R.id.ll_caught_up);
            // The caught-up row starts hidden in every new holder.
            ll_caught_up.setVisibility(View.GONE);

            layout_hide_view = (LinearLayout) convertView.findViewById(R.id.layout_hide_view);


            llCoins = (LinearLayout) convertView.findViewById(R.id.llCoins);
            tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
            ivNormalAudioPlay = (ImageView) convertView.findViewById(R.id.ivNormalAudioPlay);
            llShareAudioPlay = (LinearLayout) convertView.findViewById(R.id.llShareAudioPlay);
            llNormalAudioPlay = (LinearLayout) convertView.findViewById(R.id.llNormalAudioPlay);
            ivShareAudioPlay = (ImageView) convertView.findViewById(R.id.ivShareAudioPlay);
            tvShareDescription = (TextView) convertView.findViewById(R.id.tvShareDescription);

            tvShareEName = (TextView) convertView.findViewById(R.id.tvShareEName);
            tvShareText = (TextView) convertView.findViewById(R.id.tvShareText);
            tvShareDate = (TextView) convertView.findViewById(R.id.tvShareDate);
            ivShareprofile = (CircleImageView) convertView.findViewById(R.id.ivShareprofile);
            layout_share_profile = (LinearLayout) convertView.findViewById(R.id.layout_share_profile);
            ivShareverifyBadge = (ImageView) convertView.findViewById(R.id.ivShareverifyBadge);
            ivShareVerifiedAcc = (ImageView) convertView.findViewById(R.id.ivShareVerifiedAcc);
            ivShareRoomTypeImage = (ImageView) convertView.findViewById(R.id.ivShareRoomTypeImage);
            ivShareMenu = (ImageView) convertView.findViewById(R.id.ivShareMenu);

            viewLine = (View) convertView.findViewById(R.id.viewLine);
            llNormalPostHeader = (LinearLayout) convertView.findViewById(R.id.llNormalPostHeader);
            llSharePostHeader = (LinearLayout) convertView.findViewById(R.id.llSharePostHeader);

            llLiveData = (LinearLayout) convertView.findViewById(R.id.llLiveData);
            ivLive1 = (CircleImageView) convertView.findViewById(R.id.ivLive1);

            ivLive2 = (CircleImageView) convertView.findViewById(R.id.ivLive2);
            ivLive3 = (CircleImageView) convertView.findViewById(R.id.ivLive3);
            rlliveData = (RelativeLayout) convertView.findViewById(R.id.rlliveData);
            tvLiveCount = (TextView) convertView.findViewById(R.id.tvLiveCount);

            ffNoPOST = (FrameLayout) convertView.findViewById(R.id.ffNoPOST);

            tvRoomType = (TextView) convertView.findViewById(R.id.tvRoomType);
            ffAudio = (FrameLayout) convertView.findViewById(R.id.ffAudio);
            ffRoomLayout = (FrameLayout) convertView.findViewById(R.id.ffRoomLayout);
            ffRoomMedia = (FrameLayout) convertView.findViewById(R.id.ffRoomMedia);
            ffLiveRoom = (FrameLayout) convertView.findViewById(R.id.ffLiveRoom);
            tvRDate = (TextView) convertView.findViewById(R.id.tvRDate);
            tvRRoomName = (TextView) convertView.findViewById(R.id.tvRRoomName);
            llBrand = (LinearLayout) convertView.findViewById(R.id.llBrand);
            llBrandName = (LinearLayout) convertView.findViewById(R.id.llBrandName);
            ivRegRoomTypeImage = (ImageView) convertView.findViewById(R.id.ivRegRoomTypeImage);
            tvRType = (TextView) convertView.findViewById(R.id.tvRType);
            ivBrand = (ImageView) convertView.findViewById(R.id.ivBrand);
            tvBrandName = (TextView) convertView.findViewById(R.id.tvBrandName);
            ivRoomImage = (ImageView) convertView.findViewById(R.id.ivRoomImage);
            ivRoomVideo = (ImageView) convertView.findViewById(R.id.ivRoomVideo);
            brandedView = (View) convertView.findViewById(R.id.brandedView);

            ll_room = (LinearLayout) convertView.findViewById(R.id.ll_room);
            lcv_Room = (LinearLayout) convertView.findViewById(R.id.lcv_Room);
            llPremum = (LinearLayout) convertView.findViewById(R.id.llPremum);
            lay_room_type = (LinearLayout) convertView.findViewById(R.id.lay_room_type);
            bradedViewll = (LinearLayout) convertView.findViewById(R.id.bradedViewll);
            brand_layout = (LinearLayout) convertView.findViewById(R.id.brand_layout);
            tv_roomTag = (TextView) convertView.findViewById(R.id.tv_roomTag);


            // This field is bound to the view with id tv_room_type.
            tv_roomgls = (TextView) convertView.findViewById(R.id.tv_room_type);
            groupnameid = (TextView) convertView.findViewById(R.id.groupnameid);
            eventDesc = (TextView) convertView.findViewById(R.id.eventDesc);
            eventDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            // keep the parent from stealing the touch so the description can scroll
            eventDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    eventDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the TextView's own scrolling movement method still
                    // handle the event.
                    return false;
                }
            });

            usertotaltv = (TextView) convertView.findViewById(R.id.usertotaltv);
            tv_brandName = (TextView) convertView.findViewById(R.id.tv_brandName);
            tv_brand_tag_line_txt = (TextView) convertView.findViewById(R.id.tv_brand_tag_line_txt);
            tv_explore_more = (TextView) convertView.findViewById(R.id.tv_explore_more);
            tv_explore_message = (TextView) convertView.findViewById(R.id.tv_explore_message);
            ivRooType = (ImageView) convertView.findViewById(R.id.ivRooType);

            playaudiodesc = (ImageView) convertView.findViewById(R.id.playaudiodesc);
            stopplayaudiodesc = (ImageView) convertView.findViewById(R.id.stopplayaudiodesc);
            groupidiv1 = (CircleImageView) convertView.findViewById(R.id.groupidiv1);
            groupidiv2 = (CircleImageView) convertView.findViewById(R.id.groupidiv2);
            brand_LogoIv = (ImageView) convertView.findViewById(R.id.brand_LogoIv);
            // Bound to the same ids as brand_layout, tv_brandName and tv_brand_tag_line_txt above,
            // so each pair of fields refers to one view.
            brandedll = (LinearLayout) convertView.findViewById(R.id.brand_layout);
            brandNameText = (TextView) convertView.findViewById(R.id.tv_brandName);
            brand_tag_line_txt = (TextView) convertView.findViewById(R.id.tv_brand_tag_line_txt);


            imagelistidlinear = (LinearLayout) convertView.findViewById(R.id.imagelistidlinear);
            imageCircleImageView = (CircleImageView) convertView.findViewById(R.id.imageCircleImageView);
            groupidiv3 = (CircleImageView) convertView.findViewById(R.id.groupidiv3);
            tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            tv_spaker_name = (TextView) convertView.findViewById(R.id.tv_spaker_name);
            tv_other_user = (TextView) convertView.findViewById(R.id.tv_other_user);
            relative = (RelativeLayout) convertView.findViewById(R.id.relative);


            llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tvEName = (TextView) convertView.findViewById(R.id.tvEName);
            ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
            ivRoomTypeImage = (ImageView) convertView.findViewById(R.id.ivRoomTypeImage);
            verifiedAcc_ImageView = convertView.findViewById(R.id.verifiedAcc_ImageView);
            verifyBadge_Image = (ImageView) convertView.findViewById(R.id.verifyBadge_Image);
            iv_profile = (CircleImageView) convertView.findViewById(R.id.iv_profile);
            layout_normal_profile = (LinearLayout) convertView.findViewById(R.id.layout_normal_profile);
            llLikeCount = (LinearLayout) convertView.findViewById(R.id.llLikeCount);
            llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
            llComments = (LinearLayout) convertView.findViewById(R.id.llComments);
            llLike = (LinearLayout) convertView.findViewById(R.id.llLike);
            tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            tvlikeData = (TextView) convertView.findViewById(R.id.tvlikeData);
            ivGroup1 = (ImageView) convertView.findViewById(R.id.ivGroup1);
            ivGroup2 = (ImageView) convertView.findViewById(R.id.ivGroup2);

            llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
            llFooter = (LinearLayout) convertView.findViewById(R.id.llFooter);
            ivULikes = (ImageView) convertView.findViewById(R.id.ivULikes);

            tvReaction = (TextView) convertView.findViewById(R.id.tvReaction);


            // Registering the holder makes these views clickable, so they take taps away from
            // their parents. With onClick empty, those taps do nothing here.
            playaudiodesc.setOnClickListener(this);
            layout_normal_profile.setOnClickListener(this);
            layout_share_profile.setOnClickListener(this);
            llLikeCount.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llComments.setOnClickListener(this);
            tvComments.setOnClickListener(this);
            llShare.setOnClickListener(this);
            ivMenu.setOnClickListener(this);
            ivRoomImage.setOnClickListener(this);
            ivRoomVideo.setOnClickListener(this);
            ivShareMenu.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }
    }
}
