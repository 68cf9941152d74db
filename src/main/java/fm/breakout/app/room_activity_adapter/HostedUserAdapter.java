/*
 * Shows the room's hosts with name, avatar, verification mark, badge and microphone state, and
 * lets a viewing host toggle their own microphone. Binding reads each user's audio status against
 * the shared App.user_spake list. A muted user is removed from that list and shown with a call or
 * mic-off icon. An unmuted user gets the mic-on icon, plus a wave animation while listed. The
 * selected state of iv_audio mirrors mic-on and is what the toggle reads.
 */
package fm.breakout.app.room_activity_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class HostedUserAdapter extends RecyclerView.Adapter<HostedUserAdapter.UserView> {

    private final List<RoomEventFb> roomHostUserList;
    private final Activity mCtx;
    String userType;
    /**
     * Time of the last accepted click, shared by every row and by both click handlers, so a tap
     * anywhere within 1000 ms of the previous one is ignored.
     */
    private long mLastClickTime = 0;

    public HostedUserAdapter(Activity mCtx, List<RoomEventFb> roomHostUserList, String userType) {
        this.mCtx = mCtx;
        this.roomHostUserList = roomHostUserList;
        this.userType = userType;
    }

    @NonNull
    @Override
    public UserView onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hosted_user_item, parent, false);

        return new UserView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserView holder, @SuppressLint("RecyclerView") int arrayposition) {

        final RoomEventFb roomUsers = roomHostUserList.get(arrayposition);

        holder.tv_firstname.setText(roomUsers.getFirstName());
        holder.tv_lastname.setText(roomUsers.getLastName());
        // equals is called on getAudioStatus and getOnCall, so both must be non-null.
        if (roomUsers.getAudioStatus().equals("Mute")) {

            // Removes at most the first matching id from App.user_spake and hides lv_room_view
            // when one is found; the try keeps a failure on that static view from stopping the
            // bind.
            for (int i = 0; i < App.user_spake.size(); i++) {
                if (App.user_spake.get(i).equals(roomUsers.getUserID())) {
                    App.user_spake.remove(i);
                    try {
                        LiveRoomActivity.lv_room_view.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // R.string.yes is compared as text, so onCall must hold exactly that resource string
            // for the call icon to show.
            if (roomUsers.getOnCall().equals(mCtx.getResources().getString(R.string.yes))) {

                holder.iv_audio.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.ic_call));
            } else {
                holder.iv_audio.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.ic_audio_record_off));
            }

            // Unselected marks the mic as off for the click handler below.
            holder.iv_audio.setSelected(false);

            holder.layout_Speak.setVisibility(View.GONE);

        } else {

            try {
                // The wave is shown only for ids currently in App.user_spake; any exception falls
                // back to hiding it.
                if (App.user_spake.contains(roomUsers.getUserID())) {

                    holder.layout_Speak.setVisibility(View.VISIBLE);

                    Glide.with(mCtx.getApplicationContext())
                            .load(R.drawable.wave)
                            .into(holder.ivSpeak);
                } else {
                    holder.layout_Speak.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                holder.layout_Speak.setVisibility(View.GONE);
                e.printStackTrace();
            }

            holder.iv_audio.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.ic_audio_record_on));

            // Selected marks the mic as on, which the click handler reads to pick the toggle
            // direction.
            holder.iv_audio.setSelected(true);

        }

        Profile_size_corner.User_Profile_corner_size_20(mCtx, roomUsers.getUserProfile(), holder.iv_profile_pic);
        App.Isverified(mCtx, roomUsers.getIsverified(), holder.verified_Image);

        if (roomUsers.getBadgeName() != null) {
            String badgeName = roomUsers.getBadgeName();
            // Spaces become underscores and the name is lowercased before App.myBadge uses it,
            // e.g. "Gold Star" becomes "gold_star".
            badgeName = badgeName.replace(" ", "_").toLowerCase();
            App.myBadge(mCtx, holder.iv_Badge, badgeName);

        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            holder.iv_Badge.setVisibility(View.INVISIBLE);
        }

        holder.iv_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // elapsedRealtime is monotonic, so a tap at 10,500 ms after one accepted at 10,000
                // ms is dropped (500 < 1000).
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();


                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    Intent intent;
                    // The viewer's own avatar opens ProfileActivity; any other user opens
                    // UserProfileActivity with uid, full name and an empty followstatus.
                    if (roomUsers.getUserID().equals(App.room_selfUserId)) {
                        intent = new Intent(mCtx, ProfileActivity.class);
                    } else {
                        intent = new Intent(mCtx, UserProfileActivity.class);
                        intent.putExtra("uid", roomUsers.getUserID());
                        intent.putExtra("username", roomUsers.getFirstName() + " " + roomUsers.getLastName());
                        intent.putExtra("followstatus", "");
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(intent);
                }
            }
        });

        // Clears any long-click listener left on a recycled row.
        holder.iv_profile_pic.setOnLongClickListener(null);


        holder.iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                // The timestamp is updated before the host and own-row checks, so even a tap that
                // does nothing restarts the 1-second window.
                mLastClickTime = SystemClock.elapsedRealtime();


                boolean connectCheck = false;

                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    connectCheck = true;
                }

                if (connectCheck) {
                    // Only a viewer whose type is "Host" can act, and only on their own row.
                    if (App.room_selfUserType.equals("Host")) {

                        if (roomUsers.getUserID().equals(App.room_selfUserId)) {

                            // A selected icon means the mic is on, so this branch mutes: it clears
                            // room_isAudioStatus and passes true to updateUserTypeWithAudio with a
                            // fresh empty RoomEventFb, while the else branch unmutes and passes
                            // false.
                            if (((ImageView) view).isSelected()) {

                                App.room_isAudioStatus = false;

                                ((ImageView) view).setSelected(false);
                                holder.layout_Speak.setVisibility(View.GONE);
                                RoomEventFb roomEvent = new RoomEventFb();
                                String key = roomUsers.getUserID();

                                LiveRoomActivity.updateUserTypeWithAudio(roomEvent, key, true,roomUsers.getUserType());
                            } else {

                                App.room_isAudioStatus = true;
                                RoomEventFb roomEvent = new RoomEventFb();
                                String key = roomUsers.getUserID();
                                LiveRoomActivity.updateUserTypeWithAudio(roomEvent, key, false,roomUsers.getUserType());
                                ((ImageView) view).setSelected(true);
                                holder.layout_Speak.setVisibility(View.VISIBLE);

                                Glide.with(mCtx.getApplicationContext())
                                        .load(R.drawable.wave)
                                        .into(holder.ivSpeak);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return roomHostUserList.size();
    }

    /**
     * Row view cache; iv_profile_pic is cast to CircleImageView, so the layout must declare that
     * type for this id.
     */
    public static class UserView extends RecyclerView.ViewHolder {
        TextView tv_firstname, tv_lastname;
        ImageView iv_audio, ivSpeak,iv_Badge;
        CircleImageView iv_profile_pic;
        RelativeLayout layout_Speak;
        ImageView verified_Image;

        public UserView(View itemView) {
            super(itemView);

            tv_firstname = itemView.findViewById(R.id.tv_firstname);
            tv_lastname = itemView.findViewById(R.id.tv_lastname);
            iv_audio = itemView.findViewById(R.id.iv_audio);
            iv_profile_pic = itemView.findViewById(R.id.iv_profile_pic);

            layout_Speak = itemView.findViewById(R.id.layout_Speak);
            ivSpeak = itemView.findViewById(R.id.ivSpeak);
            verified_Image = itemView.findViewById(R.id.verified_Image);

            iv_Badge = itemView.findViewById(R.id.iv_Badge);
        }
    }

}
