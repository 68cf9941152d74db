/*
 * Lists the users hosting an upcoming room. Each row shows first and last name, the @-prefixed
 * user name, profile picture, verified mark and badge. Tapping a row, when online and the user id
 * is non-empty, opens the signed-in user's own profile if the id matches the stored user id.
 * Otherwise it opens another user's profile with that id and user name.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class UpcomingPopupAdapter extends RecyclerView.Adapter<UpcomingPopupAdapter.UpcomingPopupClass>{

    Activity mCtx;
    List<HostedBy> roomUsers;

    public UpcomingPopupAdapter(Activity mCtx, List<HostedBy> roomUsers){
        this.mCtx = mCtx;
        this.roomUsers = roomUsers;
    }

    @NonNull
    @Override
    public UpcomingPopupClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_popup_adapter_item, parent, false);
        return new UpcomingPopupClass(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UpcomingPopupClass holder, int position) {
        HostedBy hostedBy = roomUsers.get(position);

        // Null fields clear the text from the row's previous use.
        if(hostedBy.getFirstName() != null){
            holder.uflnametext.setText(hostedBy.getFirstName());
        } else {
            holder.uflnametext.setText("");
        }

        if(hostedBy.getLastName() != null){
            holder.ulnametext.setText(hostedBy.getLastName());
        } else {
            holder.ulnametext.setText("");
        }

        if(hostedBy.getUserName() != null){
            // The handle gets a leading @, so a user name of "sam" reads "@sam".
            holder.unameidtext.setText("@"+hostedBy.getUserName());
        } else {
            holder.unameidtext.setText("");
        }

        Profile_size_corner.User_Profile_corner_size_10(mCtx, hostedBy.getProfilePicture(), holder.speakerIv);


        App.Isverified(mCtx, hostedBy.getIsverified(), holder.verifiedAcc_ImageView);

        // Badge names become a lower-case key with spaces replaced by underscores, so "Top Host"
        // becomes "top_host"; a null name makes the badge INVISIBLE, keeping its space in the
        // layout.
        if(hostedBy.getBadgeImageName()!=null){
            App.myBadge(mCtx, holder.verifyBadge_Image, hostedBy.getBadgeImageName().replace(" ","_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
        }

        // Without internet the tap does nothing. The id comparison ignores case; a match opens
        // ProfileActivity with no extras, while any other id passes "uid" and "username" to
        // UserProfileActivity.
        holder.itemView.setOnClickListener(v -> {
            if(Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                if (!hostedBy.getUserId().equalsIgnoreCase("")) {
                    if (hostedBy.getUserId().equalsIgnoreCase(Utils.getStringPref(mCtx, Utils.userId))) {
                        Intent i = new Intent(mCtx, ProfileActivity.class);
                        mCtx.startActivity(i);
                    } else {
                        Intent i = new Intent(mCtx, UserProfileActivity.class);
                        i.putExtra("uid", hostedBy.getUserId());
                        i.putExtra("username", hostedBy.getUserName());
                        mCtx.startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return roomUsers!=null ? roomUsers.size() : 0;
    }


    /**
     * Static, so it holds no reference to the adapter and only caches the row's views.
     */
    public static class UpcomingPopupClass extends RecyclerView.ViewHolder {

        public TextView uflnametext, ulnametext, unameidtext;

        public CircleImageView speakerIv;

        public ImageView verifiedAcc_ImageView, verifyBadge_Image;

        public UpcomingPopupClass(@NonNull View itemView) {
            super(itemView);

            uflnametext = itemView.findViewById(R.id.uflnametext);
            ulnametext = itemView.findViewById(R.id.ulnametext);
            unameidtext = itemView.findViewById(R.id.unameidtext);
            speakerIv = itemView.findViewById(R.id.speakerIv);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
        }
    }

}
