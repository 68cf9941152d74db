/*
 * Shows the guests of a live room as a RecyclerView list, one row per guest, with name, profile
 * picture, verified mark, badge and a mic button. Each row opens the guest's profile on a tap of
 * the picture, or the user's own profile when the guest is the signed-in user. For a user whose
 * room role is "Host", a mic tap flips the button's selected state at once and then reads that
 * guest's node under App.room_mDatabase once. If the node exists, LiveRoomActivity is asked to
 * change the guest's audio status; if it is gone, the guest is dropped from the list. Picture and
 * mic taps in all rows share one mLastClickTime, so any tap within a second of the last accepted
 * one is ignored.
 */
package fm.breakout.app.room_activity_adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class JoinedUserAdapter extends RecyclerView.Adapter<JoinedUserAdapter.UserView> {
    private final Activity mCtx;
    /**
     * Kept by reference rather than copied, so removals made from the database callbacks also
     * change the caller's list.
     */
    private final List<RoomEventFb> roomGuestUserList;
    String userType;
    /**
     * Time of the last accepted tap in SystemClock.elapsedRealtime() milliseconds, shared by every
     * row and both buttons; 0 lets the first tap through once the device has been up for more than
     * a second.
     */
    private long mLastClickTime = 0;

    public JoinedUserAdapter(Activity mCtx, List<RoomEventFb> roomGuestUserList, String userType) {
        this.mCtx = mCtx;
        this.roomGuestUserList = roomGuestUserList;
        this.userType = userType;
    }

    @NonNull
    @Override
    public UserView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches the returned holder itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.joined_user_item, parent, false);
        return new UserView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserView holder, final int position) {
        // The click listeners below capture this item rather than the position, so they keep
        // acting on the guest that was bound even if the list shifts later.
        RoomEventFb roomUsers = roomGuestUserList.get(position);

        holder.tv_firstname.setText(roomUsers.getFirstName());
        holder.tv_lastname.setText(roomUsers.getLastName());
        Profile_size_corner.User_Profile_corner_size_20(mCtx, roomUsers.getUserProfile(), holder.iv_profile_pic);
        App.Isverified(mCtx, roomUsers.getIsverified(), holder.verified_Image);
        if (roomUsers.getBadgeName() != null) {
            // Turns the badge name into a resource-style key, e.g. "Gold Star" becomes
            // "gold_star", before App.myBadge looks it up.
            String bname = roomUsers.getBadgeName().replace(" ", "_").toLowerCase();
            App.myBadge(mCtx, holder.iv_Badge, bname);
        } else {
            // Holders are reused, so a row without a badge must be hidden explicitly or it would
            // keep the previous guest's badge.
            holder.iv_Badge.setVisibility(View.INVISIBLE);
        }
        holder.iv_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: with the last accepted tap at 5000 ms, a tap at 5600 ms gives 600 <
                // 1000 and is dropped, while one at 6100 ms passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Without a connection the tap does nothing and shows no message.
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    Intent intent1;
                    // The signed-in user goes to ProfileActivity with no extras; anyone else goes
                    // to UserProfileActivity with the uid, "First Last" as username and an empty
                    // follow status.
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

        // Every bind resets the mic to the off drawable and unselected, and clears any long-click
        // listener left on a reused holder, so mic state does not survive a rebind.
        holder.iv_audio.setBackgroundResource(R.drawable.ic_audio_record_off);

        holder.iv_audio.setSelected(false);
        holder.iv_profile_pic.setOnLongClickListener(null);



        holder.iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // Only a host gets any effect; for other roles the tap just advances the
                    // debounce timestamp.
                    if (App.room_selfUserType.equals("Host")) {
                        // Selected branch: the button is unselected right after the read is
                        // queued, before the result arrives, and onCancelled puts it back to
                        // selected if the read fails.
                        if (view.isSelected()) {
                            if (App.room_mDatabase != null) {
                                // A single-value listener reads the node once and is removed after
                                // it fires, so no listener outlives the tap.
                                App.room_mDatabase.child(roomUsers.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            // The node still exists, so the change goes through
                                            // with true, the value used when the button was
                                            // selected.
                                            LiveRoomActivity.updateAudioStatusAsk(roomUsers, roomUsers.getUserID(), true, roomUsers.getUserType());
                                        } else {
                                            // Removes this row's guest from the list,
                                            // then redraws the whole list.
                                            roomGuestUserList.remove(roomUsers);
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        ((ImageView) view).setSelected(true);
                                    }
                                });
                            }

                            ((ImageView) view).setSelected(false);
                        } else {

                            // Mirror of the branch above: the button is selected optimistically,
                            // false is sent on success, and a failed read unselects it again.
                            if (App.room_mDatabase != null) {
                                App.room_mDatabase.child(roomUsers.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            LiveRoomActivity.updateAudioStatusAsk(roomUsers, roomUsers.getUserID(), false, roomUsers.getUserType());
                                        } else {
                                            // remove(Object) drops the first element equal to this
                                            // item; if none matches, nothing is removed but the
                                            // list is still redrawn.
                                            roomGuestUserList.remove(roomUsers);
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        ((ImageView) view).setSelected(false);

                                    }
                                });
                            }

                            ((ImageView) view).setSelected(true);


                        }
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count follows any removals made elsewhere.
        return roomGuestUserList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not repeat
     * findViewById.
     */
    public static class UserView extends RecyclerView.ViewHolder {
        TextView tv_firstname;
        TextView tv_lastname;
        ImageView iv_audio;
        CircleImageView iv_profile_pic;
        ImageView verified_Image, iv_Badge;


        public UserView(@NonNull View itemView) {
            super(itemView);
            tv_firstname = itemView.findViewById(R.id.tv_firstname);
            tv_lastname = itemView.findViewById(R.id.tv_lastname);
            iv_audio = itemView.findViewById(R.id.iv_audio);
            iv_profile_pic = itemView.findViewById(R.id.iv_profile_pic);
            iv_Badge = itemView.findViewById(R.id.iv_Badge);
            verified_Image = itemView.findViewById(R.id.verified_Image);
        }
    }

}
