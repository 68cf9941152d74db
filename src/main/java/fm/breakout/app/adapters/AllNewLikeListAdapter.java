/*
 * Binds a list of users who reacted to something into RecyclerView rows, each showing the user's
 * full name, username, profile picture, verification mark, badge and reaction emoji. RecyclerView
 * calls onCreateViewHolder to inflate a row and cache its child views in AllNewLikeListClass, then
 * calls onBindViewHolder to fill that row from the list entry at the given position. A tap on a
 * row is forwarded to the Like_List callback, but only while a network connection is available.
 * The constructor stores the caller's list without copying it, so the owner must call the
 * adapter's notify methods after changing the list.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.inter_face.Like_List;
import fm.breakout.app.models.AllNewLikeModels;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class AllNewLikeListAdapter  extends RecyclerView.Adapter<AllNewLikeListAdapter.AllNewLikeListClass>{
    Activity mContext;
    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount. Because it is
     * the caller's own list, any change the caller makes shows up on the next bind.
     */
    List<AllNewLikeModels.Data.Likes> allLikeArrayList;
    Like_List item_interface_click;
    CallApi apiService;

    public AllNewLikeListAdapter(Activity mContext, List<AllNewLikeModels.Data.Likes> allLikeArrayList, Like_List item_interface_click) {
        this.mContext = mContext;
        this.allLikeArrayList = allLikeArrayList;
        this.item_interface_click = item_interface_click;

        /*** apis call*/
        apiService = ApiClient.getClient().create(CallApi.class);
    }

    @NonNull
    @Override
    public AllNewLikeListClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_like_list_raw_layout, parent, false);
        return new AllNewLikeListClass(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AllNewLikeListClass holder, int position) {
        final AllNewLikeModels.Data.Likes likes = allLikeArrayList.get(position);
        // Joins the first and last name with one space, so "Ann" and "Lee" become "Ann Lee".
        holder.userfullname.setText(likes.getFirstName()+" "+likes.getLastName());
        // A null username clears the username TextView for this bind.
        if (likes.getUserName() != null) {
            holder.useridtext.setText(likes.getUserName());
        } else {
            holder.useridtext.setText("");
        }
        // The listener captures this row's entry, so a recycled holder gets a fresh listener for
        // its new entry when it is rebound. Without a connection, the tap is ignored and no
        // message is shown.
        holder.itemView.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mContext.getApplicationContext())) {
                item_interface_click.onclick_user_image(likes);
            }
        });

        /*** set profile image*/
        Profile_size_corner.User_Profile_corner_size_20(mContext, likes.getProfilePicture(),holder.userImage);
        // App.Isverified sets the verified-account icon from the entry's verified flag.
        App.Isverified(mContext, likes.getIsVerified(), holder.verifiedAcc_ImageView);

        /*** set badge image*/
        if (likes.getBadgeImageName() != null) {
            // Badge names are turned into lowercase with underscores before lookup, so "Top Fan"
            // becomes "top_fan".
            App.myBadge(mContext, holder.verifyBadge_Image, likes.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout, so the row's other
            // views keep their positions.
            holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
        }

        /*** set emoji image*/
        if (allLikeArrayList.size() != 0) {
            App.emojiSet(likes.getEmoji(),holder.ivReactionProfile,mContext);
        } else {
            holder.ivReactionProfile.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return allLikeArrayList.size();
    }

    public static class AllNewLikeListClass extends RecyclerView.ViewHolder{
        public TextView nouser,userfullname,useridtext;
        public CircleImageView userImage;
        public ImageView verifyBadge_Image,verifiedAcc_ImageView,ivReactionProfile;
        public RelativeLayout rl_user;

        /**
         * Looks up each child view once per inflated row, so a rebind reuses these references
         * instead of searching the view tree again.
         */
        public AllNewLikeListClass(@NonNull  View itemView) {
            super(itemView);
            nouser = itemView.findViewById(R.id.tv_no_result_found);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            userfullname = (TextView) itemView.findViewById(R.id.userfullname);
            useridtext = (TextView) itemView.findViewById(R.id.tv_username);
            rl_user = (RelativeLayout) itemView.findViewById(R.id.rl_user);
            verifyBadge_Image = (ImageView) itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = (ImageView) itemView.findViewById(R.id.verifiedAcc_ImageView);
            ivReactionProfile = (ImageView) itemView.findViewById(R.id.ivReactionProfile);
        }
    }
}
