/*
 * Lists room users waiting for a decision and lets the viewer accept or decline each one. Each
 * button first checks connectivity, then reads that user's node once from App.room_mDatabase. If
 * the node exists, the decision goes to LiveRoomActivity.updateAudioStatusAsk; otherwise the user
 * is dropped from this list. The adapter mutates the caller's own list and drives
 * LiveRoomActivity's static views directly.
 */
package fm.breakout.app.room_activity_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class AskedUserAdapter extends RecyclerView.Adapter<AskedUserAdapter.UserView> {

    /**
     * The same list object the caller passed in, so the removals below change it for the caller
     * too.
     */
    private final List<RoomEventFb> roomUsers;
    private final Activity mCtx;

    public AskedUserAdapter(Activity mCtx, List<RoomEventFb> roomUsers) {
        this.mCtx = mCtx;
        this.roomUsers = roomUsers;
    }

    @NonNull
    @Override
    public UserView onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asked_user_item, parent, false);

        return new AskedUserAdapter.UserView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserView holder, @SuppressLint("RecyclerView") int arrayposition) {
        final RoomEventFb roomEventFb = roomUsers.get(arrayposition);
        String firstname = roomEventFb.getFirstName();
        String lastname = roomEventFb.getLastName();
        // A null first or last name shows as the text "null", because of string concatenation.
        holder.tv_fullname.setText(firstname + " " + lastname);

        String profileImg = roomEventFb.getUserProfile();
        Profile_size_corner.User_Profile_corner_size_10(mCtx, profileImg, holder.iv_profile_pic);

        // Accept passes false as the third argument to updateAudioStatusAsk; decline below is
        // identical except that it passes true.
        holder.btn_accept.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                if (App.room_mDatabase != null) {
                    App.room_mDatabase.child(roomEventFb.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // A missing node means there is nothing to update: the user is removed
                            // from this list, and once the list is empty lay_UserAsk is hidden and
                            // iv_live_reaction_arrow is shown.
                            if (snapshot.exists()) {
                                LiveRoomActivity.updateAudioStatusAsk(roomEventFb, roomEventFb.getUserID(), false,roomEventFb.getUserType());
                            } else {

                                roomUsers.remove(roomEventFb);
                                if (roomUsers.size() == 0) {
                                    LiveRoomActivity.lay_UserAsk.setVisibility(View.GONE);
                                    LiveRoomActivity.iv_live_reaction_arrow.setVisibility(View.VISIBLE);

                                }
                                notifyDataSetChanged();

                            }
                        }

                        // A cancelled read changes nothing.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }

                // Runs right after the read is requested, not after it answers, so the list is
                // hidden whatever the read finds; when the database is null, only this hide
                // happens.
                LiveRoomActivity.rv_askUserList.setVisibility(View.GONE);

            }
        });

        holder.btn_decline.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {

                if (App.room_mDatabase != null) {
                    App.room_mDatabase.child(roomEventFb.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                LiveRoomActivity.updateAudioStatusAsk(roomEventFb, roomEventFb.getUserID(), true,roomEventFb.getUserType());
                            } else {

                                roomUsers.remove(roomEventFb);
                                if (roomUsers.size() == 0) {
                                    LiveRoomActivity.lay_UserAsk.setVisibility(View.GONE);
                                    LiveRoomActivity.iv_live_reaction_arrow.setVisibility(View.VISIBLE);

                                }
                                notifyDataSetChanged();

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });


                }

                LiveRoomActivity.rv_askUserList.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public int getItemCount() {
        return roomUsers.size();
    }


    /**
     * Holds the row views, looked up once for each inflated row.
     */
    public static class UserView extends RecyclerView.ViewHolder {
        ImageView btn_accept, btn_decline;
        TextView tv_fullname, userIdname;
        ImageView iv_profile_pic;

        public UserView(View itemView) {
            super(itemView);

            tv_fullname = itemView.findViewById(R.id.tv_fullname);
            userIdname = itemView.findViewById(R.id.tv_user_name_id);
            iv_profile_pic = itemView.findViewById(R.id.iv_profile_pic);

            btn_accept = itemView.findViewById(R.id.btn_accept);
            btn_decline = itemView.findViewById(R.id.btn_decline);
        }
    }
}
