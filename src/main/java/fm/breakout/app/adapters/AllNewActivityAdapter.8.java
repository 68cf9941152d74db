package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.AllNewCommentActivity;
import fm.breakout.app.AllNewLikeActivity;
import fm.breakout.app.App;
import fm.breakout.app.FullScreenImageActivity;
import fm.breakout.app.R;
import fm.breakout.app.VideoPlayerActivity;
import fm.breakout.app.dialogs.EditDeletePostDialog;
import fm.breakout.app.dialogs.SharePostDialog;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.MData;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import java.util.List;

/**
 * Feed adapter whose data list, context and audio playback state are static. Every instance shares
 * one list and one set of players.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static List<MData> mDataList;
    public static Activity context;
    FragmentActivity fragmentActivity;


    /**
     * Only `player` is paused, resumed and released by the row audio button. The other two players
     * are only released when they are playing.
     */
    public static MediaPlayer playerNormal, playerShare, player;
    public static String roomName = "";
    /**
     * These hold the row that owns `player` and its absolute adapter position. They are compared
     * on each audio tap and replaced when another row starts playing.
     */
    public static AllCommentLikeClass playingHolder;
    public static int playingPosition;
    public Boolean flag_TimelineShare = true;

    /**
     * This timestamp belongs to the adapter, not the row, so a like tap on one row also blocks
     * like taps on every other row for 500 ms.
     */
    private long mLastClickTime = 0L;

    public class AllCommentLikeClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivRoomImage, ivRoomVideo, playaudiodesc, ivShareMenu, ivMenu;
        TextView tvComments;
        LinearLayout llComments, llShare, llLike, llLikeCount;

        LinearLayout layout_normal_profile, layout_share_profile;


        public AllCommentLikeClass(View itemView, int type) {
            super(itemView);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivShareMenu = itemView.findViewById(R.id.ivShareMenu);
            ivRoomImage = itemView.findViewById(R.id.ivRoomImage);
            ivRoomVideo = itemView.findViewById(R.id.ivRoomVideo);
            playaudiodesc = itemView.findViewById(R.id.playaudiodesc);
            layout_normal_profile = itemView.findViewById(R.id.layout_normal_profile);
            layout_share_profile = itemView.findViewById(R.id.layout_share_profile);
            tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            llComments = (LinearLayout) itemView.findViewById(R.id.llComments);
            llShare = (LinearLayout) itemView.findViewById(R.id.llShare);
            llLike = (LinearLayout) itemView.findViewById(R.id.llLike);
            llLikeCount = (LinearLayout) itemView.findViewById(R.id.llLikeCount);

            // A row created while no shared player exists starts in the unplaying theme.
            if (player == null) {
                changebackgroundthemeunplaying(this);
            }

            llComments.setOnClickListener(this);
            llShare.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llLikeCount.setOnClickListener(this);
            ivMenu.setOnClickListener(this);
            ivShareMenu.setOnClickListener(this);
            ivRoomImage.setOnClickListener(this);
            layout_share_profile.setOnClickListener(this);
            layout_normal_profile.setOnClickListener(this);
            ivRoomVideo.setOnClickListener(this);
            tvComments.setOnClickListener(this);
            playaudiodesc.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The list is indexed by the layout position at click time. The same position is
            // passed on to the like call and the dialogs.
            MData mDatas = mDataList.get(getLayoutPosition());
            Intent i = null;
            int position = getLayoutPosition();
            switch (view.getId()) {
                case R.id.llComments:
                case R.id.tvComments:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {

                        i = new Intent(context, AllNewCommentActivity.class);
                        i.putExtra("wallpid", mDatas.getWallpostId());
                        i.putExtra("userID", mDatas.getUserId());
                        context.startActivity(i);
                    }
                    break;

                case R.id.llLike:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // ignore repeated taps within half a second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                            return;
                        }
                        // The time is recorded only after the connectivity check passes, so taps
                        // made while offline never start the 500 ms window.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The user's current reaction is sent back as it is, with its spelling
                        // unchanged. Any other value, including an empty string, sends "Like". The
                        // reaction must not be null, or equalsIgnoreCase throws.
                        if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Like"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Smiley"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Smiley", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Love"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Love", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Conffeti"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Conffeti", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Rocket"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Rocket", this, position, mDatas);
                        } else if ((mDatas.getLoggedInUserReaction().equalsIgnoreCase("Clap"))) {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Clap", this, position, mDatas);
                        } else {
                            callLikeAPI(mDatas.getWallpostId(), Utils.getStringPref(context, Utils.userId), "Like", this, position, mDatas);
                        }
                    }
                    break;

                case R.id.llLikeCount:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        i = new Intent(context, AllNewLikeActivity.class);
                        i.putExtra("wallPostIdData", mDatas.getWallpostId());
                        context.startActivity(i);
                    }
                    break;
                case R.id.ivMenu:
                    // The dialog is only shown while the host activity is not finishing, since
                    // showing a fragment on a finishing activity is skipped.
                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ispost", mDatas.getIsPostByMe());
                            bundle.putString("wallpostId", mDatas.getWallpostId());
                            bundle.putString("audioUrl", mDatas.getAudioUrl());
                            bundle.putString("wallpostText", mDatas.getWalltext());
                            bundle.putString("wallType", mDatas.getWallType());
                            bundle.putString("flname", mDatas.getFirstName() + " " + mDatas.getLastName());
                            bundle.putString("profilePic", mDatas.getProfilePicture());
                            bundle.putString("shareURL", mDatas.getShareableLink());
                            bundle.putInt("position", position);
                            bundle.putString("userName", mDatas.getUserName());
                            bundle.putString("attachmentId", mDatas.getAttachmentId());
                            bundle.putString("AttachmentType", mDatas.getAttachmentType());
                            bundle.putString("MediaUrl", mDatas.getMediaUrl());
                            bundle.putString("ThumbUrl", mDatas.getMthumbnailUrl());
                            bundle.putString("brandName", mDatas.getAttachment().getBrandName());
                            bundle.putString("brandLogo", mDatas.getAttachment().getLogo());
                            bundle.putString("is_recording", mDatas.getAttachment().getEventStatus());
                            // The flag starts false here and the checks below settle it. It is an
                            // instance field, so its last value also goes into the share-menu
                            // bundle.
                            flag_TimelineShare = false;
                            bundle.putBoolean("flag_TimelineShare", flag_TimelineShare);
                            bundle.putBoolean("Is_share", false);
                            bundle.putString("isVerified", mDatas.getIsverified());

                            // Any exception while reading the attachment's event data falls back
                            // to Is_share false with flag_TimelineShare true, and the dialog is
                            // still shown.
                            try {
                                if (mDatas.getAttachment().getAttachedEventType() != null) {
                                    // This only applies to an "Upcoming" event attached by someone
                                    // else. The hostedBy list is scanned for the logged-in user,
                                    // and a match stops the loop with Is_share false.
                                    if (mDatas.getAttachment().getAttachedEventType().equals("Upcoming") && !mDatas.getAttachment().getIsAttachmentByme()) {
                                        for (int j = 0; j < mDatas.getAttachment().getHostedBy().size(); j++) {
                                            if (Utils.getStringPref(context, Utils.userId).equals(((HostedBy) mDatas.getAttachment().getHostedBy().get(j)).getUserId())) {
                                                bundle.putBoolean("Is_share", false);
                                                flag_TimelineShare = true;
                                                break;
                                            } else
                                                bundle.putBoolean("Is_share", true);
                                            flag_TimelineShare = false;

                                        }
                                    } else {
                                        bundle.putBoolean("Is_share", false);
                                        flag_TimelineShare = true;
                                    }
                                } else {
                                    bundle.putBoolean("Is_share", false);
                                    flag_TimelineShare = true;
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                bundle.putBoolean("Is_share", false);
                                flag_TimelineShare = true;
                            }


                            EditDeletePostDialog editDeletePostDialog = new EditDeletePostDialog();
                            editDeletePostDialog.setArguments(bundle);
                            editDeletePostDialog.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                    }
                    break;
                case R.id.ivShareMenu:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (!fragmentActivity.isFinishing()) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ispost", mDatas.getIsPostByMe());
                            bundle.putString("wallpostId", mDatas.getWallpostId());
                            bundle.putString("attachmentId", mDatas.getAttachmentId());
                            bundle.putString("audioUrl", mDatas.getAudioUrl());
                            bundle.putString("wallpostText", mDatas.getWalltext());
                            bundle.putString("wallType", mDatas.getWallType());
                            bundle.putString("flname", mDatas.getFirstName() + " " + mDatas.getLastName());
                            bundle.putString("profilePic", mDatas.getProfilePicture());
                            bundle.putString("shareURL", mDatas.getShareableLink());
                            bundle.putInt("position", position);

                            bundle.putBoolean("Is_share", true);
                            // This is whatever the last post-menu tap left in flag_TimelineShare,
                            // or true if the post menu was never opened on this adapter.
                            bundle.putBoolean("flag_TimelineShare", flag_TimelineShare);

                            bundle.putString("userName", mDatas.getAttachment().getUserName());
                            bundle.putString("isVerified", mDatas.getIsverified());
                            bundle.putString("userName", mDatas.getAttachment().getAttachmentType());
                            bundle.putString("isVerified", mDatas.getIsverified());
                            bundle.putString("MediaUrl", mDatas.getMediaUrl());
                            bundle.putString("ThumbUrl", mDatas.getMthumbnailUrl());
                            bundle.putString("brandName", mDatas.getAttachment().getBrandName());
                            bundle.putString("brandLogo", mDatas.getAttachment().getLogo());
                            bundle.putString("is_recording", mDatas.getAttachment().getEventStatus());

                            EditDeletePostDialog editDeletePostDialog = new EditDeletePostDialog();
                            editDeletePostDialog.setArguments(bundle);
                            editDeletePostDialog.show(fragmentActivity.getSupportFragmentManager(), "edit");
                        }
                    }
                    break;

                case R.id.llShare:
                    if (!fragmentActivity.isFinishing()) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {

                            Bundle bundle = new Bundle();
                            bundle.putString("wallIdData", mDatas.getWallpostId());
                            bundle.putString("sharedLink", mDatas.getShareableLink());
                            bundle.putString("userName", mDatas.getUserName());
                            bundle.putString("isVerified", mDatas.getIsverified());
                            bundle.putString("wallType", mDatas.getWallType());
                            bundle.putString("AttachmentId", mDatas.getAttachmentId());

                            // The same post values reach the dialog twice, through the constructor
                            // and through the arguments bundle.
                            SharePostDialog sharePostDialog = new SharePostDialog(mDatas.getWallpostId(), mDatas.getUserName(), mDatas.getShareableLink(), mDatas.getIsverified(), mDatas.getWallType(), mDatas.getAttachmentId(), "post_share");
                            sharePostDialog.setArguments(bundle);
                            sharePostDialog.show(fragmentActivity.getSupportFragmentManager(), "SharePost");
                        }
                    }
                    break;
                case R.id.ivRoomImage:
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    // The attachment's media URL wins over the post's own URL. A URL containing
                    // Cloude_Image_Prifix loses its last path segment, and the activity variant is
                    // appended. For example, "p/id/orig" becomes "p/id" followed by
                    // Utils.Cloude_Image_Variant_activity.
                    if (mDatas.getAttachment().getMediaUrl() != null) {
                        if (!mDatas.getAttachment().getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            if (Utils.isInternetAvailable(context.getApplicationContext()))
                                intent.putExtra("mediaURL", mDatas.getAttachment().getMediaUrl());
                        } else {
                            String lastSubstring = mDatas.getAttachment().getMediaUrl().substring(0, mDatas.getAttachment().getMediaUrl().lastIndexOf("/"));
                            lastSubstring = lastSubstring + Utils.Cloude_Image_Variant_activity;
                            intent.putExtra("mediaURL", lastSubstring);
                        }
                    } else {
                        if (!mDatas.getMediaUrl().contains(Utils.Cloude_Image_Prifix)) {
                            intent.putExtra("mediaURL", mDatas.getMediaUrl());
                        } else {
                            String lastSubstring = mDatas.getMediaUrl().substring(0, mDatas.getMediaUrl().lastIndexOf("/"));
                            lastSubstring = lastSubstring + Utils.Cloude_Image_Variant_activity;
                            intent.putExtra("mediaURL", lastSubstring);
                        }
                    }
                    context.startActivity(intent);
                    break;
                case R.id.ivRoomVideo:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        Intent intent1 = new Intent(context, VideoPlayerActivity.class);
                        // As with images, the attachment's URL is preferred and the post URL is
                        // only the fallback.
                        if (mDatas.getAttachment().getMediaUrl() != null) {
                            intent1.putExtra("KEY_VIDEO_URI", mDatas.getAttachment().getMediaUrl());
                        } else {
                            intent1.putExtra("KEY_VIDEO_URI", mDatas.getMediaUrl());
                        }
                        context.startActivity(intent1);
                    }
                    break;
                case R.id.layout_share_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // The user's own profile opens ProfileActivity with no extras. Anyone else
                        // opens UserProfileActivity with their id and first name.
                        if (mDatas.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                            i = new Intent(context, ProfileActivity.class);
                        } else {
                            i = new Intent(context, UserProfileActivity.class);
                            i.putExtra("uid", mDatas.getUserId());
                            i.putExtra("username", mDatas.getFirstName());
                        }
                        context.startActivity(i);
                    }
                    break;

                case R.id.layout_normal_profile:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        // The profile opened is the attachment's author when one is set, otherwise
                        // the post's author.
                        if (mDatas.getAttachment().getUserId() != null) {
                            if (mDatas.getAttachment().getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                i = new Intent(context, ProfileActivity.class);
                            } else {
                                i = new Intent(context, UserProfileActivity.class);
                                i.putExtra("uid", mDatas.getAttachment().getUserId());
                                i.putExtra("username", mDatas.getAttachment().getFirstName());
                            }
                        } else {
                            if (mDatas.getUserId().equals(Utils.getStringPref(context.getApplicationContext(), Utils.userId))) {
                                i = new Intent(context, ProfileActivity.class);
                            } else {
                                i = new Intent(context, UserProfileActivity.class);
                                i.putExtra("uid", mDatas.getUserId());
                                i.putExtra("username", mDatas.getFirstName());
                            }
                        }
                        context.startActivity(i);
                    }
                    break;


                case R.id.playaudiodesc:
                    // The normal and share players are stopped first, so only the shared player
                    // can be heard once this tap is handled.
                    if (playerShare != null && playerShare.isPlaying()) {
                        releaseSharePlayer();
                    }
                    if (playerNormal != null && playerNormal.isPlaying()) {
                        releaseNormalPlayer();
                    }
                    // Tapping the row that owns the shared player toggles it. Tapping any other
                    // row releases the old player and starts a new one for this row.
                    if (getAbsoluteAdapterPosition() == playingPosition) {

                        if (Utils.isInternetAvailable(context.getApplicationContext())) {

                            if (player != null && player.isPlaying()) {
                                player.pause();
                                // An empty roomName means no live room is open. Otherwise, pausing
                                // feed audio sets the room's RTC volume back to
                                // App.room_Volume_Mex.
                                if (!roomName.equalsIgnoreCase("")) {
                                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                }
                            } else {
                                if (player != null) {
                                    player.start();
                                }
                            }
                        }
                    } else {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            // The new position is stored before the old player is released, so
                            // playingPosition and playingHolder both point at this row when
                            // startMediaPlayer runs.
                            playingPosition = getAbsoluteAdapterPosition();
                            if (player != null) {
                                // The previous owner's row is reset to the unplaying theme before
                                // it loses the player, so two rows never show as playing at once.
                                if (playingHolder != null)
                                    changebackgroundthemeunplaying(playingHolder);

                                player.release();
                            }
                            playingHolder = this;
                            startMediaPlayer(playingPosition);
                        }
                    }
                    // The theme is updated after the branch even when there was no connectivity
                    // and nothing changed in playback.
                    changebackgroundthemeplayAudio();
                    break;
            }
        }
    }


    /**
     * Placeholder row with a shimmer layout, shown in place of a post while content loads.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout m_loading;
        private final ShimmerFrameLayout shimerLayout;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            shimerLayout = itemView.findViewById(R.id.shimmerLayout);

            m_loading = (LinearLayout) itemView.findViewById(R.id.m_loading);
        }


    }


}
