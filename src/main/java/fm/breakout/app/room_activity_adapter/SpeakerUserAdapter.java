/*
 * Shows the speakers of a live room as a RecyclerView list, with name, profile picture, verified
 * mark, badge, a mic icon and a speaking-wave indicator per row. Binding reads each speaker's
 * audio status. A "Mute" status removes the speaker from the shared App.user_spake list and shows
 * a call or mic-off icon; any other status shows the mic-on icon and shows the wave only if the
 * speaker's id is in App.user_spake. A tap on the picture opens a profile. For a host, a long
 * press opens LiveRoomActionSpeakerDialog while HostList has fewer than 10 entries, and a mic tap
 * mutes the speaker through LiveRoomActivity. Picture and mic taps share one mLastClickTime, while
 * the long press has no debounce.
 */
package fm.breakout.app.room_activity_adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LiveRoomActionSpeakerDialog;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerUserAdapter extends RecyclerView.Adapter<SpeakerUserAdapter.UserView> {

    private final Activity mCtx;
    private final List<RoomEventFb> roomSpeakerUserList;
    String userType = "";
    /**
     * Time of the last accepted tap in SystemClock.elapsedRealtime() milliseconds, shared by every
     * row's picture and mic taps.
     */
    private long mLastClickTime = 0;
    /**
     * Replaced by the constructor argument; only its size is read, to cap the long-press action.
     */
    List<RoomEventFb> HostList = new ArrayList<>();

    public SpeakerUserAdapter(Activity mCtx, List<RoomEventFb> roomSpeakerUserList, String userType, List<RoomEventFb> HostList) {
        this.mCtx = mCtx;
        this.roomSpeakerUserList = roomSpeakerUserList;
        this.userType = userType;
        this.HostList = HostList;
    }


    @NonNull
    @Override
    public UserView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speaker_user_item, parent, false);
        return new UserView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserView holder, int position) {
        RoomEventFb roomUsers = roomSpeakerUserList.get(position);

        holder.tv_firstname.setText(roomUsers.getFirstName());
        holder.tv_lastname.setText(roomUsers.getLastName());

        // The "Mute" comparison is exact and case-sensitive; any other status counts as unmuted.
        if (roomUsers.getAudioStatus().equals("Mute")) {
            // Removes only the first entry matching this speaker; the break right after remove
            // keeps the index loop from running on over the shifted list.
            for (int l = 0; l < App.user_spake.size(); l++) {
                if (App.user_spake.get(l).equals(roomUsers.getUserID())) {
                    App.user_spake.remove(l);

                    try {
                        // The speaking view is a static field on LiveRoomActivity; if it is not
                        // set, the resulting exception is caught and printed so binding goes on.
                        LiveRoomActivity.lv_room_view.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }
            // onCall is compared with the app's "yes" string resource, which picks the call icon
            // over mic-off.
            if (roomUsers.getOnCall().equals(mCtx.getResources().getString(R.string.yes))) {

                holder.iv_audio.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.ic_call));
            } else {
                holder.iv_audio.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.ic_audio_record_off));
            }
            // Unselected marks the row as muted; the mic tap handler reads this state back.
            holder.iv_audio.setSelected(false);
            holder.layout_Speak.setVisibility(View.GONE);

        } else {

            try {
                // The wave is shown only while the speaker's id is in App.user_spake, with Glide
                // loading the wave drawable into ivSpeak.
                if (App.user_spake.contains(roomUsers.getUserID())) {
                    holder.layout_Speak.setVisibility(View.VISIBLE);

                    Glide.with(mCtx.getApplicationContext()).load(R.drawable.wave).into(holder.ivSpeak);

                } else {
                    holder.layout_Speak.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure while checking or loading hides the indicator instead of leaving a
                // stale wave on a reused row.
                holder.layout_Speak.setVisibility(View.GONE);
                e.printStackTrace();
            }
            holder.iv_audio.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.ic_audio_record_on));

            // Selected marks the row as unmuted, which is what lets a host's mic tap mute it.
            holder.iv_audio.setSelected(true);
        }
        Profile_size_corner.User_Profile_corner_size_20(mCtx, roomUsers.getUserProfile(), holder.iv_profile_pic);
        App.Isverified(mCtx, roomUsers.getIsverified(), holder.verified_Image);
        if (roomUsers.getBadgeName() != null) {
            // Normalises the badge name the same way as the guest list, e.g. "Gold Star" becomes
            // "gold_star".
            String bname = roomUsers.getBadgeName().replace(" ", "_").toLowerCase();
            App.myBadge(mCtx, holder.iv_Badge, bname);
        } else {
            // Reused holders keep their old badge unless a badge-less row hides it here.
            holder.iv_Badge.setVisibility(View.INVISIBLE);
        }
        holder.iv_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    Intent intent1;
                    // The signed-in user opens ProfileActivity; any other speaker opens
                    // UserProfileActivity with uid, full name and an empty follow status.
                    if (roomUsers.getUserID().equals(App.room_selfUserId)) {
                        intent1 = new Intent(mCtx, ProfileActivity.class);
                    } else {
                        intent1 = new Intent(mCtx, UserProfileActivity.class);
                        intent1.putExtra("uid", roomUsers.getUserID());
                        intent1.putExtra("username", roomUsers.getFirstName() + " " + roomUsers.getLastName());
                        intent1.putExtra("followstatus", "");
                    }
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(intent1);
                }
            }
        });


        holder.iv_profile_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // No dialog is built while the room activity is finishing, since it hosts the
                    // dialog's fragment manager.
                    if (LiveRoomActivity.roomActivity.isFinishing()) {

                    } else {
                        if (App.room_selfUserType.equals("Host")) {
                            // Caps co-hosts: with 9 entries in HostList the dialog opens, while
                            // with 10 or more a toast is shown instead.
                            if (HostList.size() < 10) {
                                // The dialog is posted to the current thread's looper, so it is
                                // shown after the touch event has finished.
                                new Handler().post(() -> {
                                    LiveRoomActionSpeakerDialog mDialog = new LiveRoomActionSpeakerDialog(LiveRoomActivity.roomActivity, roomUsers);
                                    mDialog.show(LiveRoomActivity.roomActivity.getSupportFragmentManager(), mDialog.getTag());
                                });
                            } else {
                                Toast.makeText(mCtx, "Sorry, your room has reached the maximum limit of co-hosts!", Toast.LENGTH_SHORT).show();
                            }
                            // A host always consumes the long press, whether the dialog or the
                            // toast was shown.
                            return true;
                        }
                    }
                }

                // Otherwise, returning false leaves the long press unconsumed, so the tap listener above can
                // still fire when the finger lifts.
                return false;
            }
        });

        holder.iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                    if (App.room_selfUserType.equals("Host")) {
                        if (!App.room_selfUserType.equals("Guest")) {
                            // A selected (unmuted) mic is unselected locally; only a speaker not
                            // already "Mute" gets the wave hidden and a server update with true.
                            // An unselected mic is simply reselected, with no server call.
                            if (view.isSelected()) {
                                ((ImageView) view).setSelected(false);
                                if (!roomUsers.getAudioStatus().equals("Mute")) {
                                    holder.layout_Speak.setVisibility(View.GONE);
                                    // A new empty RoomEventFb is passed together with the
                                    // speaker's id and user type, rather than the bound item.
                                    LiveRoomActivity.updateUserTypeWithAudio(new RoomEventFb(), roomUsers.getUserID(), true, roomUsers.getUserType());
                                }
                            } else {
                                ((ImageView) view).setSelected(true);
                            }
                        }

                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return roomSpeakerUserList.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class UserView extends RecyclerView.ViewHolder

    {
        TextView tv_firstname;
        TextView tv_lastname;
        ImageView iv_audio, ivSpeak, verified_Image, iv_Badge;
        CircleImageView iv_profile_pic;
        /**
         * Container for the wave animation; binding switches its visibility to match
         * App.user_spake.
         */
        RelativeLayout layout_Speak;

        public UserView(@NonNull View itemView) {

            super(itemView);
            tv_firstname = itemView.findViewById(R.id.tv_firstname);
            tv_lastname = itemView.findViewById(R.id.tv_lastname);
            iv_audio = itemView.findViewById(R.id.iv_audio);
            iv_profile_pic = itemView.findViewById(R.id.iv_profile_pic);
            ivSpeak = itemView.findViewById(R.id.ivSpeak);
            verified_Image = itemView.findViewById(R.id.verified_Image);
            iv_Badge = itemView.findViewById(R.id.iv_Badge);
            layout_Speak = itemView.findViewById(R.id.layout_Speak);
        }
    }

}
