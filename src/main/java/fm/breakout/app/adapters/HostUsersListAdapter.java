/*
 * Shows the hosts of a room as rows with first name, last name, picture, verified mark and badge,
 * and opens a profile screen when a row is tapped. The holder class is static, so onBindViewHolder
 * copies the adapter's list and activity into it on each bind, and the click handler reads them
 * from there. A tap on the signed-in user's own row, matched against the stored user id, opens the
 * own-profile screen; any other row opens that user's profile.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class HostUsersListAdapter extends RecyclerView.Adapter<HostUsersListAdapter.UserClassScroll> {
    public String uId;
    /**
     * The list and activity belong to this adapter and are handed to each holder when it is
     * bound, so the static holder class can reach them.
     */
    List<HostedBy> roomUsers;
    Activity mCtx;

    public HostUsersListAdapter(Activity mCtx, List<HostedBy> roomUsersList) {
        this.mCtx = mCtx;
        this.roomUsers = roomUsersList;
    }

    @NonNull
    @Override
    public UserClassScroll onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.host_user_list_item, parent, false);

        return new UserClassScroll(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserClassScroll holder, int position) {
        // Must be set before any click, since onClick reads both; a holder that was never bound
        // has them null.
        holder.roomUsers = roomUsers;
        holder.mCtx = mCtx;
        HostedBy hostedBy = roomUsers.get(position);
        holder.fname.setText(hostedBy.getFirstName());
        holder.lname.setText(hostedBy.getLastName());
        Profile_size_corner.User_Profile_corner_size_10(mCtx, hostedBy.getProfilePicture(), holder.iv);

        App.Isverified(mCtx, hostedBy.getIsverified(), holder.verifiedAcc_ImageView);
        // A badge name such as "Gold Star" is loaded as "gold_star". A null name hides the badge
        // with INVISIBLE, so the row keeps the badge's space.
        if (hostedBy.getBadgeImageName() != null) {
            App.myBadge(mCtx, holder.verifyBadge_Image, hostedBy.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return roomUsers != null ? roomUsers.size() : 0;
    }

    public static class UserClassScroll extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fname, lname;
        public ImageView verifyBadge_Image, verifiedAcc_ImageView;
        CircleImageView iv;

        LinearLayout mMainLayout;
        List<HostedBy> roomUsers;
        Activity mCtx;

        public UserClassScroll(View itemview) {
            super(itemview);
            fname = itemview.findViewById(R.id.ufnametext);
            lname = itemview.findViewById(R.id.ulnametext);
            iv = itemview.findViewById(R.id.groupidiv);
            verifyBadge_Image = itemview.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemview.findViewById(R.id.verifiedAcc_ImageView);

            mMainLayout = itemview.findViewById(R.id.mMainLayout);
            mMainLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mMainLayout:
                    // Nothing happens without a connection. The row's user id must be non-null,
                    // and it is compared with the stored user id ignoring case.
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (roomUsers.get(getLayoutPosition()).getUserId().equalsIgnoreCase(
                                Utils.getStringPref(mCtx, Utils.userId))) {
                            Intent i = new Intent(mCtx, ProfileActivity.class);
                            mCtx.startActivity(i);
                        } else {
                            // Another user's profile gets their id and user name as the "uid" and
                            // "username" extras; the own-profile screen gets no extras.
                            Intent i = new Intent(mCtx, UserProfileActivity.class);
                            i.putExtra("uid", roomUsers.get(getLayoutPosition()).getUserId());
                            i.putExtra("username", roomUsers.get(getLayoutPosition()).getUserName());
                            mCtx.startActivity(i);
                        }

                    }
                    break;

            }

        }
    }

}
