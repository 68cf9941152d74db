/*
 * Shows the users who reacted, one row each with name, user name, picture and the chosen reaction
 * emoji. onBindViewHolder fills each row from its list entry. It clears text whose value is null,
 * so a recycled row never keeps the previous user's name, and hides the emoji image when the entry
 * has none.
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

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.ReactionsEmojiModels;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;

import java.util.List;

public class ReactionListAdapter extends RecyclerView.Adapter<ReactionListAdapter.ReactionListClass> {
    /**
     * Handed to the picture and emoji helpers during binding.
     */
    Activity mContext;
    List<ReactionsEmojiModels> ReactionsEmojiList;
    CallApi apiService;
    public ReactionListAdapter(Activity mContext, List<ReactionsEmojiModels> reactionsEmojiList) {
        this.mContext = mContext;
        this.ReactionsEmojiList = reactionsEmojiList;
        apiService = ApiClient.getClient().create(CallApi.class);

    }

    @NonNull
    @Override
    public ReactionListAdapter.ReactionListClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_like_list_raw_layout, parent, false);
        return new ReactionListAdapter.ReactionListClass(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReactionListAdapter.ReactionListClass holder, int position) {
        ReactionsEmojiModels reactionsEmojiModels =ReactionsEmojiList.get(position) ;

        // A null name or user name clears the view's existing text.
        if (reactionsEmojiModels.getName() != null) {
            holder.userfullname.setText(reactionsEmojiModels.getName());
        } else {
            holder.userfullname.setText("");
        }

        if (reactionsEmojiModels.getUserName() != null) {
            holder.useridtext.setText(reactionsEmojiModels.getUserName());
        } else {
            holder.useridtext.setText("");
        }
        Profile_size_corner.User_Profile_corner_size_10(mContext,reactionsEmojiModels.getProfileUrl(),holder.userImage);


        // Null and empty emoji strings both count as no reaction. INVISIBLE rather than GONE keeps
        // the image's space, so rows line up whether or not they have an emoji. VISIBLE is set
        // again for holders recycled from an entry without one.
        if(reactionsEmojiModels.getEmoji()!=null && !reactionsEmojiModels.getEmoji().equals("") ) {
            holder.ivReactionProfile.setVisibility(View.VISIBLE);

            App.emojiSet(reactionsEmojiModels.getEmoji(), holder.ivReactionProfile,mContext);
        }else{
            holder.ivReactionProfile.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; one row per reaction entry.
        return ReactionsEmojiList.size();
    }

    /**
     * Looks up each view of the row once at creation; binding reads only the name, user name,
     * picture and emoji views.
     */
    public static class ReactionListClass extends RecyclerView.ViewHolder {
        public ImageView userImage, verifyBadge_Image, verifiedAcc_ImageView;
        public RelativeLayout rl_user;
        public TextView nouser;
        public TextView useridtext, userfullname;
        public ImageView ivReactionProfile;

        public ReactionListClass(View itemView) {
            super(itemView);
            nouser = itemView.findViewById(R.id.tv_no_result_found);
            userImage = itemView.findViewById(R.id.userImage);
            userfullname = itemView.findViewById(R.id.userfullname);
            useridtext = itemView.findViewById(R.id.tv_username);
            rl_user = itemView.findViewById(R.id.rl_user);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            ivReactionProfile = itemView.findViewById(R.id.ivReactionProfile);

        }

    }
}
