/*
 * Lists other users as rows showing first and last name, an "@" handle, profile picture,
 * verification mark, an optional badge and a presence background. The backing list is shown as
 * given at construction, while add_Data replaces it with a copy ordered online, away, offline.
 * Tapping a row builds a one-to-one channel id from the signed-in user's id and the row's user id.
 * It then starts ChatProfileActivity for a result on the host activity, so the reply comes back to
 * that activity and not to this adapter.
 */
package fm.breakout.app.chatmodule.one_to_one_chat;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.models.FollowIO;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserListAdapter extends RecyclerView.Adapter<OnlineUserListAdapter.UserFollowerList> {


    /**
     * Host activity, used for image loading, preference reads and startActivityForResult, so
     * results go to its onActivityResult.
     */
    Activity mCtx;
    /**
     * Request code the host sees when the chat profile screen returns.
     */
    private static final int MY_REQUEST_CODE = 1;


    /**
     * Backing list, read on every bind. add_Data swaps in a new list rather than editing this one.
     */
    List<FollowIO.UserData> getUsersList;


    public OnlineUserListAdapter(Activity mCtx, List<FollowIO.UserData> getUsersList) {
        this.mCtx = mCtx;
        this.getUsersList = getUsersList;
    }

    @Override
    public UserFollowerList onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_userlist_item, parent, false);
        return new UserFollowerList(view);
    }

    @Override
    public void onBindViewHolder(UserFollowerList holder, int position) {
        // The list must not change without a notify call, or this index can point past its end.
        FollowIO.UserData userData = getUsersList.get(position);

        holder.userfullname.setText(userData.getFirstName());

        holder.userlastname.setText(userData.getLastName());
        // getUserName must not be null. The empty case clears the text so a recycled row does not
        // keep the previous user's handle.
        if (!userData.getUserName().equals("")) {
            holder.userIdname.setText("@" + userData.getUserName());
        } else {
            holder.userIdname.setText("");
        }

        // display profile image
        Profile_size_corner.User_Profile_corner_size_20(mCtx, userData.getProfilePicture(), holder.userIv);

        // display verification status
        App.Isverified(mCtx, userData.getIsverified(), holder.verifiedAcc_ImageView);

        // Normalises the badge name, e.g. "Gold Star" becomes "gold_star". The else branch must
        // hide the image because holders are recycled from rows that had a badge.
        if (userData.getBadgeImageName() != null) {
            String badgeName = userData.getBadgeImageName();
            String modifiedBadgeName=badgeName.replace(" ", "_");
            modifiedBadgeName=modifiedBadgeName.toLowerCase();
            App.myBadge(mCtx, holder.verifiedAcc_Image,modifiedBadgeName);
        }
        else {
            holder.verifiedAcc_Image.setVisibility(View.GONE);
        }

        // Status must not be null. Any value other than the online and away constants, including
        // an unknown one, gets the offline background.
        if (userData.getStatus().equals(App.user_Online)) {
            holder.ll_Current_status.setBackgroundResource(R.drawable.user_online);
        } else if (userData.getStatus().equals(App.user_Away)) {
            holder.ll_Current_status.setBackgroundResource(R.drawable.user_away);
        } else {
            holder.ll_Current_status.setBackgroundResource(R.drawable.user_offline);
        }


        holder.ll_userProfile.setOnClickListener(view -> {
            try {
                // With no connection the tap does nothing and shows no message.
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    // Both ids must parse as int. A NumberFormatException is caught below and the
                    // tap is silently ignored.
                    int chatSenderUserId = Integer.parseInt(Utils.getStringPref(mCtx, Utils.userId));
                    int chatReciverUserId = Integer.parseInt(userData.getUserId());

                    // channel id is always "<larger id>_<smaller id>"
                    String cid;

                    // Both users get the same id whichever side opens the chat: sender 42 and
                    // receiver 7 give "42_7", and so do sender 7 and receiver 42. Equal ids take
                    // the else branch, e.g. "7_7".
                    if (chatSenderUserId > chatReciverUserId) {
                        cid = chatSenderUserId + "_" + chatReciverUserId;
                    } else {
                        cid = chatReciverUserId + "_" + chatSenderUserId;

                    }

                    // The uid, channel name, display name and picture are sent as extras under
                    // these exact keys.
                    Intent intent = new Intent(mCtx, ChatProfileActivity.class);
                    intent.putExtra("uid", userData.getUserId());
                    intent.putExtra("ChannelName", cid);
                    intent.putExtra("CHATUNAME", userData.getFirstName() + " " + userData.getLastName());
                    intent.putExtra("ANOTHER_PROFILE", userData.getProfilePicture());

                    mCtx.startActivityForResult(intent, MY_REQUEST_CODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Linear search by channel id that returns the first matching index, or -1 when none matches.
     * A null cid in the list would throw on equals.
     */
    private int getChatListPos(List<CustomData> list, String cId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCid().equals(cId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return getUsersList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binds do not search the view
     * tree again.
     */
    public static class UserFollowerList extends RecyclerView.ViewHolder {
        public CircleImageView userIv;
        public TextView userfullname, userIdname, userlastname;
        public LinearLayout ll_userProfile, ll_Current_status;
        public ImageView verifiedAcc_Image, verifiedAcc_ImageView;

        public UserFollowerList(View itemView) {
            super(itemView);
            userIv = (CircleImageView) itemView.findViewById(R.id.userIv);
            userfullname = (TextView) itemView.findViewById(R.id.userfullname);
            userIdname = (TextView) itemView.findViewById(R.id.tv_user_name_id);
            userlastname = (TextView) itemView.findViewById(R.id.userlastname);
            ll_userProfile = itemView.findViewById(R.id.ll_userProfile);
            ll_Current_status = itemView.findViewById(R.id.ll_Current_status);
            verifiedAcc_Image = itemView.findViewById(R.id.verifiedAcc_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);

        }
    }

    public void add_Data(List<FollowIO.UserData> userDatas) {

        // The caller's list is not kept; only the filtered copy is shown, followed by a full
        // refresh.
        getUsersList = filtter_online(userDatas);

        notifyDataSetChanged();
    }

    // orders users by status: online first, then away, then offline
    private List<FollowIO.UserData> filtter_online(List<FollowIO.UserData> userDatas) {
        List<FollowIO.UserData> filltter_list = new ArrayList<>();

        String[] user_status = new String[3];
        user_status[0] = App.user_Online;
        user_status[1] = App.user_Away;
        user_status[2] = App.user_Offline;

        // Three passes keep input order within each status, e.g. [offline A, online B, away C,
        // online D] gives [B, D, C, A]. Users whose status matches none of the three are dropped,
        // and a null status throws.
        for (int i = 0; i < user_status.length; i++) {
            String status = user_status[i];
            for (int pos = 0; pos < userDatas.size(); pos++) {
                if (userDatas.get(pos).getStatus().equals(status)) {
                    filltter_list.add(userDatas.get(pos));
                }
            }
        }

        return filltter_list;
    }


}
