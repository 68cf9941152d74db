/*
 * Shows a list of users who can be invited to an event, one row per user with full name,
 * @username, profile picture, verified mark and badge. Each row's Invite button sends an invite
 * notification for that user and for the eventId given to the constructor, then shows Invited for
 * five seconds. Tapping the row opens the user's profile. Both actions first check for an internet
 * connection and do nothing without one. The API client and loading dialog are created once in the
 * constructor and shared by every row.
 */
package fm.breakout.app.Invite;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.FollowingFollowers;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteJoinChannelAdapter extends RecyclerView.Adapter<InviteJoinChannelAdapter.Joinchannelclass> {
    public Activity mCtx;
    /**
     * Not copied: rows reflect this list as passed in, and its size drives getItemCount.
     */
    private final List<FollowingFollowers.UserData> getUsersList;
    /**
     * Kept as a string and parsed to an int on each invite, so it must hold a decimal integer.
     */
    public String eventId;
    LoadingDialog loadingDialog;
    CallApi apiService;

    public InviteJoinChannelAdapter(Activity mCtx, List<FollowingFollowers.UserData> getUsersList, String eventId) {
        this.mCtx = mCtx;
        this.eventId = eventId;
        this.getUsersList = getUsersList;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(mCtx);
    }

    @NonNull
    @Override
    public Joinchannelclass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.invite_to_join_list_item, null);
        return new Joinchannelclass(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Joinchannelclass holder, int position) {
        FollowingFollowers.UserData joinChannelListpojo = getUsersList.get(position);

        // The two names are joined with one space, so an empty last name leaves a trailing space.
        holder.userfullname.setText(joinChannelListpojo.getFirstName() + " " + joinChannelListpojo.getLastName());

        // An empty username hides the @ line, and GONE also removes its space so the row
        // collapses.
        if (!joinChannelListpojo.getUserName().equals("")){
            holder.tv_user_name_id.setVisibility(View.VISIBLE);
            holder.tv_user_name_id.setText("@"+joinChannelListpojo.getUserName());
        }else {
            holder.tv_user_name_id.setVisibility(View.GONE);
        }
        Profile_size_corner.User_Profile_corner_size_20(mCtx, joinChannelListpojo.getProfilePicture(), holder.userIv);
        App.Isverified(mCtx, joinChannelListpojo.getIsverified(), holder.verifiedAcc_ImageView);
        if (joinChannelListpojo.getBadgeImageName() != null) {
            // Badge names are turned into resource-style keys, e.g. "Gold Star" becomes
            // "gold_star". With no badge the view is made INVISIBLE, which keeps its space in the
            // layout.
            App.myBadge(mCtx, holder.verifyBadge_Image, joinChannelListpojo.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
        }

        // Inactive users (isActive 0) get no Invite button. Visibility is set on both branches
        // because holders are reused for other rows.
        if (joinChannelListpojo.getIsActive() == 0) {
            holder.invitetext.setVisibility(View.GONE);
        } else {
            holder.invitetext.setVisibility(View.VISIBLE);
        }

        holder.invitetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    String receiverId = joinChannelListpojo.getUserId();
                    holder.invitetext.setText("Invited");
                    // The button is disabled before the request is sent, so taps during the next
                    // five seconds send nothing.
                    holder.invitetext.setClickable(false);

                    // Both ids are parsed from strings, so a non-numeric user id or event id
                    // throws NumberFormatException here, after the button already shows Invited.
                    int userId = Integer.parseInt(receiverId);
                    int eventId = Integer.parseInt((InviteJoinChannelAdapter.this.eventId));
                    notificationSend(userId, eventId);

                    // Reset the text and clickability after 5 seconds
                    holder.invitetext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This reset runs whatever the request's outcome, so the button
                            // returns to Invite even after a failed send.
                            holder.invitetext.setText("Invite");
                            holder.invitetext.setClickable(true);
                        }
                    }, 5000); // 5000 milliseconds (5 seconds)
                }
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                Intent i = new Intent(mCtx, UserProfileActivity.class);
                // UserProfileActivity receives the user id under "uid" and the full name under
                // "username".
                i.putExtra("uid", joinChannelListpojo.getUserId());
                i.putExtra("username", joinChannelListpojo.getFirstName() + " " + joinChannelListpojo.getLastName());
                mCtx.startActivity(i);
            }
        });
    }
    @Override
    public int getItemCount() {
        return getUsersList.size();
    }

    /**
     * Looks up its six views once, so binding a row only sets their contents.
     */
    public class Joinchannelclass extends RecyclerView.ViewHolder {
        CircleImageView userIv;
        TextView userfullname, tv_user_name_id;
        Button invitetext;
        ImageView verifiedAcc_ImageView, verifyBadge_Image;

        public Joinchannelclass(@NonNull View itemView) {
            super(itemView);
            userIv = itemView.findViewById(R.id.userIv);
            userfullname = itemView.findViewById(R.id.userfullname);
            tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
            invitetext = itemView.findViewById(R.id.invitetext);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);

        }
    }
    /**
     * Sends the invite asynchronously with the stored access token. The callbacks run later and
     * report the outcome with a toast or an alert.
     */
    private void notificationSend(int userId, int eventId) {
        String token = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
        apiService.sendNotifications(ApiClient.API_ENV, token , userId, eventId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // A 500 is checked first and shows the server-response alert. A successful
                // response shows "Invite Sent" only when the body's status is 1 and "Server Error"
                // for any other status. A null body or any other error code shows nothing.
                if (response.code() == 500) {
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                }
                else if (response.isSuccessful()) {
                    AppContent dataResponse = response.body();
                    if (dataResponse != null) {
                        int success = dataResponse.getStatus();
                        if (success == 1){
                            Toast.makeText(mCtx.getApplicationContext(), "Invite Sent", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(mCtx.getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable e) {
                // A network failure tells the user the invite was not sent.
                call.cancel();
                loadingDialog.cancelLoading();
                Toast.makeText(mCtx.getApplicationContext(), "Invite not sent", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
