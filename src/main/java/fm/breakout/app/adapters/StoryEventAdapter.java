/*
 * Shows one circular avatar row per user's story group, with the viewer's own "create" tile marked
 * by a user id of "0". Tapping another user's avatar opens StoryViewActivity and saves that user's
 * stories as JSON in shared preferences. Tapping the own tile asks for recording and media
 * permissions, then opens AudioHookStoryActivity. The Activity, the list and the last tapped index
 * are static, so autoNextStorary can later reopen the viewer for the entry at ckickToGetid. It
 * depends on the two-argument constructor having run first.
 */
package fm.breakout.app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.AudioHookStoryActivity;
import fm.breakout.app.R;
import fm.breakout.app.StoryViewActivity;
import fm.breakout.app.models.StoryUrl;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class StoryEventAdapter extends RecyclerView.Adapter<StoryEventAdapter.StoryListData> {

    /**
     * Static, so each two-argument construction replaces the Activity and list for every user of
     * this class, including the static autoNextStorary and saveData.
     */
    private static Activity mCtx;
    public static List<StoryUrl.Data> lists;
    /**
     * Index into lists of the last tapped row. The click handler writes it and autoNextStorary
     * reads it, so it must be a valid index whenever autoNextStorary runs.
     */
    public static int ckickToGetid;
    /**
     * One flag per adapter, reused by every bind. It is recomputed for each other-user row before
     * it picks that row's border.
     */
    boolean viewStatus = true;
    /**
     * Replaced with a new empty list on each two-argument construction.
     */
    public static List<StoryUrl.Data> ViewLists_Adepter;
    /**
     * Tap latch: the first tap on any avatar clears it, and later taps do nothing until some row
     * is bound again.
     */
    public static boolean isDoubleTap = true;

    /**
     * Leaves the static fields as an earlier two-argument construction stored them.
     */
    public StoryEventAdapter() {
    }

    public StoryEventAdapter(Activity mCtx, List<StoryUrl.Data> lists1) {
        this.mCtx = mCtx;
        this.lists = lists1;
        ViewLists_Adepter = new ArrayList<>();

    }

    @Override
    public StoryListData onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stories_event_row, parent, false);

        return new StoryListData(v);
    }

    @Override
    public void onBindViewHolder(final StoryListData holder, final int position) {
        final StoryUrl.Data storyList = lists.get(position);
        // Every bind re-arms the latch, so opening a story becomes possible again whenever any row
        // is rebound, for example during scrolling.
        isDoubleTap = true;
        // The badge name is normalised before lookup, e.g. "Gold Star" becomes "gold_star".
        // Without a badge name, the badge view is hidden.
        if (storyList.getBadgeImageName() != null) {
            App.myBadge(mCtx, holder.verifyBadge_Image, storyList.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }
        // A user id of exactly "0" marks the viewer's own create tile. Any other id is treated as
        // another user's story group.
        if (!storyList.getUserId().equals("0")) {

            holder.ivCreate.setVisibility(View.GONE);
            Profile_size_corner.User_Profile_corner_size_10(mCtx, storyList.getProfilePicture(), holder.iv_story_profile);
            if (storyList.getFirstName() != null) {
                holder.tv_story_profile.setText(storyList.getFirstName() + " " + storyList.getLastName());
            }

            holder.iv_story_profile.setOnClickListener(v -> {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // A non-empty stored event_name blocks opening stories and shows the
                    // audio_stop message instead. Without network the tap does nothing.
                    if (!Utils.getStringPref(mCtx, Utils.event_name).equals("")) {
                        Toast.makeText(mCtx, mCtx.getResources().getString(R.string.audio_stop), Toast.LENGTH_SHORT).show();
                    } else {
                        if (storyList.getUserId() != null) {
                            if (isDoubleTap) {
                                isDoubleTap = false;
                                // The index is stored before the viewer starts, so autoNextStorary
                                // can rebuild the same extras from lists without this holder.
                                ckickToGetid = position;
                                Intent intent = new Intent(mCtx, StoryViewActivity.class);
                                intent.putExtra("profile", storyList.getProfilePicture());
                                intent.putExtra("userid", storyList.getUserId());
                                intent.putExtra("flname", storyList.getFirstName() + " " + storyList.getLastName());
                                intent.putExtra("Isverified", storyList.getIsverified());
                                intent.putExtra("userName", storyList.getUserName());
                                intent.putExtra("BadgeImageName", storyList.getBadgeImageName());
                                mCtx.startActivity(intent);
                                mCtx.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                // Overwrites the stored story JSON with this user's stories each
                                // time a viewer is opened from a tap.
                                saveData(storyList.getUserStories());
                            }
                        }
                    }
                }
            });

            // The ring shows as seen only when every story has a non-zero viewStatus. The loop
            // stops at the first 0. Example: statuses [1,0,1] give false and the gradient border;
            // an empty story list leaves true and the seen colour.
            viewStatus = true;
            for (int i = 0; i < storyList.getUserStories().size(); i++) {
                if (storyList.getUserStories().get(i).getViewStatus() == 0) {
                    viewStatus = false;
                    break;
                } else {
                    viewStatus = true;
                }
            }
            if (viewStatus) {
                holder.iv_story_profile.setBackground(null);
                holder.iv_story_profile.setBorderColor(mCtx.getResources().getColor(R.color.re_story_border_color_seen));
            } else {
                holder.iv_story_profile.setBackground(mCtx.getResources().getDrawable(R.drawable.re_story_border_gradient));
            }

        } else {
            // On the own tile, the text comes from the entry but the avatar comes from the stored
            // profilePicture preference.
            holder.tv_story_profile.setText(storyList.getFirstName() + " " + storyList.getLastName());
            holder.ivCreate.setVisibility(View.VISIBLE);
            Profile_size_corner.User_Profile_corner_size_10(mCtx, Utils.getStringPref(mCtx, Utils.profilePicture), holder.iv_story_profile);

            holder.iv_story_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // With an event name stored, creating a story is refused only while
                        // LiveRoomActivity.mRtcEngine is non-null. Otherwise the permission flow
                        // runs either way.
                        if (!Utils.getStringPref(mCtx, Utils.event_name).equals("")) {
                            if (LiveRoomActivity.mRtcEngine != null) {
                                Toast.makeText(mCtx, mCtx.getResources().getString(R.string.audio_stop_hook), Toast.LENGTH_SHORT).show();
                            } else {
                                requestStoragePermission(storyList);
                            }
                        } else {
                            requestStoragePermission(storyList);
                        }
                    }
                }
            });

            // Clears any gradient a recycled holder may still carry from an other-user row.
            holder.iv_story_profile.setBackground(null);
        }
    }

    /**
     * Opens the entry at ckickToGetid with the same extras as a tap. It skips the network,
     * event-name and latch checks and the slide animation. The index must be inside lists, or
     * lists.get throws.
     */
    public static void autoNextStorary() {
        if (lists.get(ckickToGetid).getUserId() != null) {
            Intent intent = new Intent(mCtx, StoryViewActivity.class);
            intent.putExtra("profile", lists.get(ckickToGetid).getProfilePicture());
            intent.putExtra("userid", lists.get(ckickToGetid).getUserId());
            intent.putExtra("flname", lists.get(ckickToGetid).getFirstName() + " " + lists.get(ckickToGetid).getLastName());
            intent.putExtra("userName", lists.get(ckickToGetid).getUserName());
            intent.putExtra("Isverified", lists.get(ckickToGetid).getIsverified());
            intent.putExtra("BadgeImageName", lists.get(ckickToGetid).getBadgeImageName());
            mCtx.startActivity(intent);
            saveData(lists.get(ckickToGetid).getUserStories());
        }
    }

    /**
     * Serialises the stories with Gson and stores them under "kstoryList" in the private
     * preferences file "ksoft", replacing the previous value. apply() writes the value to disk
     * asynchronously.
     */
    private static void saveData(List<StoryUrl.UserStory> data) {
        SharedPreferences mPrefs = mCtx.getSharedPreferences("ksoft", mCtx.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        prefsEditor.putString("kstoryList", json);
        prefsEditor.apply();
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Looks each row view up once when the holder is created, so binds reuse the references.
     */
    public static class StoryListData extends RecyclerView.ViewHolder {

        ImageView ivCreate, verifyBadge_Image;
        CircleImageView iv_story_profile;
        TextView tv_story_profile;

        public StoryListData(final View itemView) {
            super(itemView);
            iv_story_profile = itemView.findViewById(R.id.userstoryprofile);
            tv_story_profile = itemView.findViewById(R.id.tv_userstory_name);
            ivCreate = itemView.findViewById(R.id.ivCreate);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);

        }
    }

    /**
     * Picks the permission set by API level. API 33 (TIRAMISU) and up asks for media-image and
     * media-video reads; older versions ask for storage read and write; both ask for RECORD_AUDIO.
     * Once all are granted, an entry with 7 or more stories gets the limit toast. Example: 6
     * stories opens AudioHookStoryActivity, 7 does not.
     */
    private void requestStoragePermission(final StoryUrl.Data storyList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(mCtx).withPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {

                                if (storyList.getUserStories().size() >= 7) {
                                    Toast.makeText(mCtx, "You have exceed your limit", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(mCtx, AudioHookStoryActivity.class);
                                    mCtx.startActivity(intent);
                                }
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // check for permanent denial of any permission
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(mCtx);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(java.util.List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing at once shows the system prompt again without an
                            // explanation screen first.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(mCtx, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            // Same listener logic as the branch above, only with the pre-33 storage permissions.
            Dexter.withContext(mCtx).withPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (storyList.getUserStories().size() >= 7) {
                                    Toast.makeText(mCtx, "You have exceed your limit", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(mCtx, AudioHookStoryActivity.class);
                                    mCtx.startActivity(intent);
                                }
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // check for permanent denial of any permission
                                // show alert dialog navigating to Settings
                                Utils.showSettingsDialog(mCtx);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(mCtx, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

}
