package fm.breakout.app.adapters;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.Home_Adapter.Live_Room_List_Adapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.MData;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import io.agora.rtc2.RtcEngine;
import java.util.ArrayList;
import java.util.List;

public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    public static List<MData> mDataList;
    public static Activity context;
    static List<Event> eventRoomList = new ArrayList<>();
    public static String strPass;
    private static int MAX_LAYOUTS = 3;
    public static MediaPlayer player = null;
    public static MediaPlayer playerNormal = null;
    public static MediaPlayer playerShare = null;
    /**
     * One holder reference is shared by player, playerNormal and playerShare, so each release
     * method resets icons on the same row.
     */
    public static AllCommentLikeClass playingHolder = null;
    public static int playingPosition;
    public Boolean flag_TimelineShare = true;
    public static Live_Room_List_Adapter viewPagerAdapter;
    public static boolean flag_for_room_update = true;
    public static RtcEngine mRtcEngine;
    public static boolean isRoomJoined = false;
    public static String roomName = "";
    public static boolean isSpeakButtonLongPressed = false;
    public static boolean isError = false;
    String eID;
    Event eventData;
    private long mLastClickTime = 0;
    private boolean isLoaderVisible = false;
    private boolean isReactionButtonLongPressed = false;
    LoadingDialog loadingDialog;
    CallApi apiService;
    FragmentActivity fragmentActivity;
    BillingClient billingClient;
    String strCurrencyCode;

    public AllNewActivityAdapter() {
    }

    public AllNewActivityAdapter(Activity context, List<MData> mDataList, String strPass) {
        // These fields are static, so every new adapter overwrites the context, list and strPass
        // seen by all instances and by the static helpers.
        this.context = context;
        this.strPass = strPass;
        this.mDataList = mDataList;
        loadingDialog = new LoadingDialog(context);
        apiService = ApiClient.getClient().create(CallApi.class);
        // The context must be a FragmentActivity or this cast throws ClassCastException.
        fragmentActivity = (FragmentActivity) context;
        billingClient = BillingClient.newBuilder(fragmentActivity)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Only completed purchases that are not yet acknowledged are passed on;
                    // pending ones are ignored here. eID and eventData are read from the fields
                    // when the callback runs, not when the purchase started.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                handlePurchase(purchase, eID, eventData);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // The purchases callback may not run on the main thread, so toasts are
                        // posted to the UI thread.
                        fragmentActivity.runOnUiThread(() -> {
                            Toast.makeText(fragmentActivity, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                        });
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        fragmentActivity.runOnUiThread(() -> {
                            Toast.makeText(fragmentActivity, "Already Purchased", Toast.LENGTH_SHORT).show();
                        });
                    } else {
                        fragmentActivity.runOnUiThread(() -> {
                            Toast.makeText(fragmentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }).build();

    }

    public static void leaveChannel() {
        // Nothing happens unless the speak button flag is set; when it is set, mRtcEngine must be
        // non-null. The volume is adjusted before the reference is cleared, and the engine is
        // destroyed last.
        if (isSpeakButtonLongPressed) {
            isSpeakButtonLongPressed = false;
            isRoomJoined = false;
            mRtcEngine.leaveChannel();
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_0);
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }

    public static void releaseMediaPlayer() {
        // The icon is reset before the player is released so the row stops showing a playing
        // state.
        if (playingHolder != null) {
            changebackgroundthemeunplaying(playingHolder);
        }

        if (player != null && player.isPlaying()) {
            player.release();
        }

        // The reference and position are cleared whether or not release ran; -1 means no row is
        // playing.
        player = null;
        playingPosition = -1;
    }

    public static void changebackgroundthemeunplaying(AllNewActivityAdapter.AllCommentLikeClass aclc) {

        if (App.ThemeCheck(context)) {
            aclc.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
        } else {
            aclc.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);
        }


    }

    public static void updatePlayingView() {
        // Requires both player and playingHolder to be non-null.
        if (player.isPlaying()) {

            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_light_db);

        } else {

            playingHolder.playaudiodesc.setImageResource(R.drawable.audiodesclight_btn);

        }
    }

    public static void changeBackPlayingNormal(AllNewActivityAdapter.AllCommentLikeClass userHolder) {
        if (App.ThemeCheck(context)) {
            userHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            userHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }

    }

    public static void releaseNormalPlayer() {
        if (playingHolder != null) {
            changeBackPlayingNormal(playingHolder);
        }
        if (playerNormal != null && playerNormal.isPlaying()) {
            playerNormal.release();
        }
        playerNormal = null;
        playingPosition = -1;
    }

    public static void changeBackPlayingShare(AllNewActivityAdapter.AllCommentLikeClass userHolder) {
        if (App.ThemeCheck(context)) {
            userHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
        } else {
            userHolder.ivShareAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
        }

    }

    public static void releaseSharePlayer() {
        if (playingHolder != null) {
            changeBackPlayingShare(playingHolder);
        }
        if (playerShare != null && playerShare.isPlaying()) {
            playerShare.release();
        }
        playerShare = null;
        playingPosition = -1;
    }

    public static void applyLiveRoomData(AllNewActivityAdapter.AllCommentLikeClass holder, List<HostedBy> listLive) {
        // An empty list changes nothing, so a recycled holder keeps whatever avatars and count it
        // showed before.
        if (listLive.size() != 0) {

            if (listLive.size() > 3) {

                // The first speaker goes in ivLive3 and the third in ivLive1, so the order on
                // screen is the reverse of the list order.
                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive3);
                Profile_size_corner.Speakers_corner(context, listLive.get(1).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, listLive.get(2).getProfilePicture(), holder.ivLive1);


                // With more than three speakers only ivLive1 and ivLive2 stay visible, so the
                // count covers everyone else: 5 speakers show two avatars and "+3".
                holder.tvLiveCount.setText("+" + (listLive.size() - 2));
                holder.rlliveData.setVisibility(View.VISIBLE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.GONE);
            } else if (listLive.size() == 3) {

                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive3);
                Profile_size_corner.Speakers_corner(context, listLive.get(1).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, listLive.get(2).getProfilePicture(), holder.ivLive1);

                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.VISIBLE);
            } else if (listLive.size() == 2) {

                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive2);
                Profile_size_corner.Speakers_corner(context, listLive.get(1).getProfilePicture(), holder.ivLive1);

                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);
                holder.ivLive2.setVisibility(View.VISIBLE);
                holder.ivLive3.setVisibility(View.GONE);
            } else {
                Profile_size_corner.Speakers_corner(context, listLive.get(0).getProfilePicture(), holder.ivLive1);
                holder.ivLive2.setVisibility(View.GONE);
                holder.ivLive3.setVisibility(View.GONE);
                holder.rlliveData.setVisibility(View.GONE);
                holder.ivLive1.setVisibility(View.VISIBLE);

            }

        }
    }

    public static void Check_Attachment_Room_Live(AllNewActivityAdapter.AllCommentLikeClass holder, String eventid) {
        List<HostedBy> listLive = new ArrayList<>();

        if (eventid != null) {
            // One read of the event detail node decides whether a persistent listener is attached
            // at all; if it is missing or the id is null, the live avatars are never filled.
            DatabaseReference mD = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventid);

            mD.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        if (eventid != null) {
                            // These are static fields on App, so each call replaces the reference
                            // and listener stored by the previous call.
                            App.Home_mDatabase_live_room = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN)
                                    .child(eventid);
                        }

                        // Keeps the live speaker avatars in sync with the room's non-guest members
                        App.Home_EventListener_live_room = new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                if (snapshot.exists()) {
                                    // Rebuilds only when the snapshot is this event's node.
                                    if (snapshot.getKey().equals(eventid)) {

                                        // listLive is captured once per call and reused on every
                                        // update, so it must be cleared first or each change would
                                        // add the speakers again.
                                        listLive.clear();

                                        try {
                                            for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                                                // The inner try skips only the bad child. A null
                                                // userType throws here and drops that member instead
                                                // of the whole list.
                                                try {
                                                    RoomEventFb roomEventFb = userSnapshot.getValue(RoomEventFb.class);
                                                    if (roomEventFb != null) {
                                                        if (!roomEventFb.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                            HostedBy hostedBy = new HostedBy(roomEventFb.userID, roomEventFb.firstName, roomEventFb.lastName, "" + "", roomEventFb.userProfile, "");
                                                            listLive.add(hostedBy);
                                                        }


                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        applyLiveRoomData(holder, listLive);


                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        };
                        // The listener stays attached after this method returns and fires again on
                        // every change under this event.
                        App.Home_mDatabase_live_room.addValueEventListener(App.Home_EventListener_live_room);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than the two produced by getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == VIEW_TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.row_all_new, viewGroup, false);
            viewHolder = new AllCommentLikeClass(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v2 = inflater.inflate(R.layout.shimme_row_all_new_single, viewGroup, false);
            viewHolder = new LoadingViewHolder(v2);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row is an entry in mDataList itself, not an extra row: with 10 items and the
        // loader visible, position 9 shows the shimmer and positions 0 to 8 show data.
        return (isLoaderVisible && position == mDataList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);


        }
    }


}
