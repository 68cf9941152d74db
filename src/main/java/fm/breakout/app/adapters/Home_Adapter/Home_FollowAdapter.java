/*
 * Lists suggested people with a follow or unfollow button on each row. onBindViewHolder picks the
 * button from the follower's status string, where "Unfollow" means not followed yet. A tap changes
 * the status in followerList at once, flips the buttons, sends the request and asks for a rebind;
 * when the request fails, restoreStatus writes the old status back for that user id and rebinds
 * every matching row. Tapping the row body opens the user's profile with the current status. The
 * list objects are the single source of truth for the buttons, so each change goes through them.
 */
package fm.breakout.app.adapters.Home_Adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static fm.breakout.app.restapi.ApiClient.API_ENV;
import static fm.breakout.app.restapi.Utils.AlertMessage;
import static fm.breakout.app.restapi.Utils.IsNotNull;
import static fm.breakout.app.restapi.Utils.access_token;
import static fm.breakout.app.restapi.Utils.getStringPref;
import static fm.breakout.app.restapi.Utils.isInternetAvailable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.models.MData;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_FollowAdapter extends RecyclerView.Adapter<Home_FollowAdapter.SubHolder> {
    Context context;
    List<MData.Follower> followerList;



    /**
     * Holds the same Activity as context; dialogs, logout and starting activities go through this
     * field.
     */
    public Activity mCtx;
    public CallApi apiService;


    public Home_FollowAdapter(Activity context, List<MData.Follower> followerList) {
        this.context = context;
        this.followerList = followerList;
        this.mCtx=context;
        this.apiService = ApiClient.getClient().create(CallApi.class);
    }

    @NonNull
    @Override
    public SubHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_people_may_know_list, parent, false);
        return new SubHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubHolder holder, int position) {

        MData.Follower follower = followerList.get(position);

        // The username row is only shown when the username passes IsNotNull, and hidden otherwise.
        if (IsNotNull(follower.getUserName()))
        {   if(IsNotNull(follower.getUserName())){
            holder.tv_user_name_id.setVisibility(VISIBLE);
            holder.tv_user_name_id.setText(follower.getUserName());
        }
        else {holder.tv_user_name_id.setVisibility(GONE);}

        }
        else {holder.tv_user_name_id.setVisibility(GONE);}

        // First and last names are joined with one space.
        holder.usernameTextid.setText(follower.getFirstName() + " " +follower.getLastName() );
        Profile_size_corner.User_Profile_corner_size_20(mCtx, follower.getProfilePicture(), holder.userImage);
        holder.tvUnBlock.setVisibility(GONE);
        holder.followtext.setVisibility(VISIBLE);
        App.Isverified(mCtx, follower.getIsverified(), holder.verifiedAcc_ImageView);

        // Status "Unfollow", in any letter case, shows the follow button; any other status that
        // passes IsNotNull shows the unfollow button; otherwise the follow button is shown.
        if (IsNotNull(follower.getStatus())) {
            if (follower.getStatus().equalsIgnoreCase("Unfollow")) {
                holder.unfofollowtext.setVisibility(GONE);
                holder.followtext.setVisibility(VISIBLE);


            } else {
                holder.unfofollowtext.setVisibility(VISIBLE);
                holder.followtext.setVisibility(GONE);


            }
        }
        else {
            holder.unfofollowtext.setVisibility(GONE);
            holder.followtext.setVisibility(VISIBLE);
        }






        // User Badges Show
        if (IsNotNull(follower.getBadgeImageName()))
        {

            if(follower.getBadgeImageName()!=null){
                // The badge name is turned into a resource-style key, so "Gold Star" becomes
                // "gold_star" before it is handed to App.myBadge.
                App.myBadge(mCtx, holder.verifyBadge_Image, follower.getBadgeImageName().replace(" ", "_").toLowerCase());}
            else{  holder.verifyBadge_Image.setVisibility(GONE); }
        }
        else{  holder.verifyBadge_Image.setVisibility(GONE);  }






        // Nothing happens without a connection, so the status and the buttons only change once the
        // request is about to be sent.
        holder.followtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetAvailable(mCtx.getApplicationContext())) {
                    // The status is changed in the list before the request is sent, and a failed
                    // request changes it back. The rebind triggered below reads this value, so it
                    // has to be set first.
                    followerList.get(position).setStatus("Follow");
                    followcall(followerList.get(position).getUserId());
                    // The buttons are flipped by hand as well, so the row changes without waiting
                    // for the rebind.
                    holder.followtext.setVisibility(GONE);
                    holder.unfofollowtext.setVisibility(VISIBLE);
                    GetUsers.Data modelResponse = new GetUsers.Data();
                    modelResponse.setFirstName(followerList.get(position).getFirstName());
                    modelResponse.setIsActive(followerList.get(position).getIsActive());
                    modelResponse.setLastName(followerList.get(position).getLastName());
                    modelResponse.setProfilePicture(followerList.get(position).getProfilePicture());
                    modelResponse.setUserId(followerList.get(position).getUserId());
                    modelResponse.setUserName(followerList.get(position).getUserName());
                    modelResponse.setIsverified(followerList.get(position).getIsverified());

                    // No payload-aware onBindViewHolder is overridden, so RecyclerView ignores
                    // modelResponse and runs a full bind, which reads the status just set in
                    // followerList.
                    notifyItemChanged(position, modelResponse);
                }
            }
        });

        // Mirrors the follow handler: the status becomes "Unfollow", so a rebind shows the follow
        // button, and a failure restores "Follow".
        holder.unfofollowtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetAvailable(mCtx.getApplicationContext())) {
                    followerList.get(position).setStatus("Unfollow");
                    unFollowCall(followerList.get(position).getUserId());
                    holder.followtext.setVisibility(VISIBLE);
                    holder.unfofollowtext.setVisibility(GONE);

                    GetUsers.Data modelResponse = new GetUsers.Data();
                    modelResponse.setFirstName(followerList.get(position).getFirstName());
                    modelResponse.setIsActive(followerList.get(position).getIsActive());
                    modelResponse.setLastName(followerList.get(position).getLastName());
                    modelResponse.setProfilePicture(followerList.get(position).getProfilePicture());
                    modelResponse.setStatus(followerList.get(position).getStatus());
                    modelResponse.setUserId(followerList.get(position).getUserId());
                    modelResponse.setUserName(followerList.get(position).getUserName());
                    modelResponse.setIsverified(followerList.get(position).getIsverified());

                    notifyItemChanged(position, modelResponse);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return followerList.size();
    }

    /**
     * Matches rows by user id rather than position, so a row that has moved since the tap is still
     * found, and every row with that id is restored; a null id matches none.
     */
    private void restoreStatus(String userID, String status) {
        for (int i = 0; i < followerList.size(); i++) {
            if (userID != null && userID.equals(followerList.get(i).getUserId())) {
                followerList.get(i).setStatus(status);
                notifyItemChanged(i, status);
            }
        }
    }

    /**
     * A successful response only logs, since the list already holds the new status from the tap.
     */
    public void followcall(String userID) {

        String accessToken = getStringPref(context.getApplicationContext(), access_token);
        apiService.followCall(API_ENV, accessToken, userID).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 puts the old status back and shows the server alert.
                if (response.code() == 500) {
                    restoreStatus(userID, "Unfollow");
                    AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    if (appContent != null) {
                        if (appContent.getStatus() == 1) {
                            Log.i("TAG", "onResponse: " + appContent.getStatus());
                        }
                    }
                } else {
                    // Any other error response puts the old status back before the body is parsed,
                    // so a parse failure still leaves the list restored.
                    restoreStatus(userID, "Unfollow");
                    try {
                        String errorBody = "" + response.errorBody().string();
                        JSONObject errorObject = new JSONObject(errorBody);
                        // The error body is read for "error_code"; only 400 with token_error
                        // "Invalid Access token" logs the user out, and any exception is only
                        // printed.
                        long errorcode = errorObject.getLong("error_code");

                        if (errorcode == 400) {
                            String token_error = errorObject.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(mCtx);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure shows nothing, and the optimistic status change is undone.
                call.cancel();
                restoreStatus(userID, "Unfollow");
            }
        });

    }

    /**
     * Follows the same flow as followcall, but restores "Follow" when it fails, which brings back
     * the unfollow button.
     */
    public void unFollowCall(String userID) {
        String accessToken = getStringPref(mCtx.getApplicationContext(), access_token);
        apiService.unFollowCall(API_ENV, accessToken, userID).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    restoreStatus(userID, "Follow");
                    AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    if (appContent != null) {
                        if (appContent.getStatus() == 1) {
                            Log.i("TAG", "onResponse: " + appContent.getStatus());
                        }

                    }
                } else {
                    restoreStatus(userID, "Follow");
                    try {
                        String errorBody = "" + response.errorBody().string();
                        JSONObject errorObject = new JSONObject(errorBody);
                        long errorcode = errorObject.getLong("error_code");

                        if (errorcode == 400) {
                            String token_error = errorObject.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(mCtx);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure shows no message here either, and the row returns to its
                // followed state.
                call.cancel();
                restoreStatus(userID, "Follow");
            }
        });
    }


    /**
     * Only the row container mMain is wired to this listener; the buttons get their own listeners
     * in onBindViewHolder.
     */
    class SubHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        CircleImageView userImage;
        ImageView verifyBadge_Image;

        TextView  usernameTextid;
        ImageView verifiedAcc_ImageView;
        TextView tv_user_name_id;
        RelativeLayout mMain;

        AppCompatButton followtext,unfofollowtext,tvUnBlock;

        public SubHolder(@NonNull View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.userImage);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            usernameTextid = itemView.findViewById(R.id.usernameTextid);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
            followtext = itemView.findViewById(R.id.followtext);
            unfofollowtext = itemView.findViewById(R.id.unfofollowtext);
            tvUnBlock=itemView.findViewById(R.id.tvUnBlock);
            mMain=itemView.findViewById(R.id.mMain);
            mMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Read at click time so the profile opened matches the row's current place in
            // followerList.
            int position = getAdapterPosition();
            if (v.getId() == R.id.mMain) {
                if (isInternetAvailable(mCtx.getApplicationContext())) {
                    // The profile screen gets the id, the current follow status and the username
                    // as "uid", "followstatus" and "username".
                    Intent intent = new Intent(mCtx, UserProfileActivity.class);
                    intent.putExtra("uid", followerList.get(position).getUserId());
                    intent.putExtra("followstatus", followerList.get(position).getStatus());
                    intent.putExtra("username", followerList.get(position).getUserName());
                    mCtx.startActivity(intent);
                }

            }
        }
    }
}
