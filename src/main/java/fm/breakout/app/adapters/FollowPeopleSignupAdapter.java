/*
 * Shows a list of users as rows with name, user name, picture, verified mark, badge and a follow
 * or unfollow button, and sends follow and unfollow requests when those buttons are tapped. Each
 * row's buttons come from the entry's status string: "Unfollow" shows the follow button, and any
 * other value shows the unfollow button. A tap first changes the entry's status and the buttons,
 * then sends the request. A server error, an unsuccessful response or a network failure calls
 * restoreStatus, which sets the status back and rebinds the matching rows. Tapping elsewhere on a
 * row opens that user's profile screen.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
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
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowPeopleSignupAdapter  extends RecyclerView.Adapter<FollowPeopleSignupAdapter.FollowPeopleSignupClass> {

    /**
     * Used for views, preferences, alerts and starting the profile screen, and passed to the App
     * helpers.
     */
    Activity mCtx;
    /**
     * Holders change entries in place as buttons are tapped, so the caller's list holds every
     * status change.
     */
    List<GetUsers.Data> getUsersList;
   /**
    * Set by each holder's constructor rather than by the adapter, so it is non-null only once a
    * holder exists; requests start only from holder clicks.
    */
   CallApi apiService ;


    public FollowPeopleSignupAdapter(Activity mCtx, List<GetUsers.Data> getUsersList) {
        this.mCtx = mCtx;
        this.getUsersList = getUsersList;

    }


    @NonNull
    @Override
    public FollowPeopleSignupClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_people_signup_item, parent, false);
        return new FollowPeopleSignupClass(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowPeopleSignupClass holder, int position) {
        GetUsers.Data data = getUsersList.get(position);
        // First and last name are joined by a tab. When the first name is null the text is not
        // touched, so a recycled view keeps its earlier text.
        if (data.getFirstName() != null) {
            holder.userfullname.setText(data.getFirstName() + "\t" + data.getLastName());
        }
        // getUserName must be non-null here. An empty user name hides the view with GONE so the
        // row closes up; a non-empty one sets VISIBLE again, since a recycled holder may have
        // hidden it.
        if (!data.getUserName().equals("")) {
            holder.tv_user_name_id.setVisibility(View.VISIBLE);
            holder.tv_user_name_id.setText(data.getUserName());
        } else {
            holder.tv_user_name_id.setText("");
            holder.tv_user_name_id.setVisibility(View.GONE);
        }
        Profile_size_corner.User_Profile_corner_size_20(mCtx,data.getProfilePicture(),holder.userIv);
        App.Isverified(mCtx,getUsersList.get(position).getIsverified(),holder.verifiedAcc_ImageView);


        // Badge names become resource-style keys, so "Gold Star" becomes "gold_star"; a null name
        // hides the badge with GONE.
        if(getUsersList.get(position).getBadgeImageName()!=null) {
            App.myBadge(mCtx, holder.verifyBadge_Image, getUsersList.get(position).getBadgeImageName().replace(" ", "_").toLowerCase());
        }else{
            holder.verifyBadge_Image.setVisibility(View.GONE);
        }

        // getStatus must be non-null. "Unfollow" in any letter case shows only the follow button.
        // Both visibilities are set each time because the holder may come from a row in the other
        // state.
        if (data.getStatus().equalsIgnoreCase("Unfollow")) {
            holder.unfollow.setVisibility(View.GONE);
            holder.follow.setVisibility(View.VISIBLE);
        } else {

            holder.unfollow.setVisibility(View.VISIBLE);
            holder.follow.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return getUsersList.size();
    }





    /**
     * Inner rather than static, so it can read the adapter's list and activity and call
     * notifyItemChanged; one listener handles the row and both buttons.
     */
    public class FollowPeopleSignupClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView userfullname, tv_user_name_id;
        public CircleImageView userIv;
        public AppCompatButton follow, unfollow;
        public ImageView verifyBadge_Image,verifiedAcc_ImageView;

        RelativeLayout mMainLayout;

        public FollowPeopleSignupClass(View view) {
            super(view);
            userfullname = view.findViewById(R.id.usernameTextid);
            tv_user_name_id = view.findViewById(R.id.tv_user_name_id);

            userIv = view.findViewById(R.id.userImage);
            follow = view.findViewById(R.id.followtext);
            unfollow = view.findViewById(R.id.unfofollowtext);
            apiService = ApiClient.getClient().create(CallApi.class);
            verifyBadge_Image = view.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = view.findViewById(R.id.verifiedAcc_ImageView);

            mMainLayout = view.findViewById(R.id.mMainLayout);
            mMainLayout.setOnClickListener(this);
            follow.setOnClickListener(this);
            unfollow.setOnClickListener(this);

        }

        /**
         * Writes the status back to every entry with a matching user id, not only the tapped row,
         * so duplicates of one user stay in step. The payload overload of onBindViewHolder is not
         * overridden, so notifyItemChanged ends in a full rebind that puts the buttons back.
         */
        private void restoreStatus(String userid, String status) {
            for (int i = 0; i < getUsersList.size(); i++) {
                if (userid.equals(getUsersList.get(i).getUserId())) {
                    getUsersList.get(i).setStatus(status);
                    notifyItemChanged(i, status);
                }
            }
        }

        /**
         * Sends the follow request with the stored access token. A 500 code sets the entry back to
         * "Unfollow" and shows the server alert. Any other unsuccessful code also sets it back,
         * then reads the error body. A successful response keeps the status set by the tap.
         */
        public void followcall(String userid) {
            String authtoken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
            apiService.followCall(ApiClient.API_ENV, authtoken, userid).enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                    if (response.code() == 500) {
                        restoreStatus(userid, "Unfollow");
                        Utils.AlertMessage(mCtx,mCtx.getResources().getString(R.string.server_response));
                    } else {
                        if (response.isSuccessful()) {
                            AppContent body = response.body();
                            if (body != null) {
                                int status = body.getStatus();
                            }
                        }else {
                            restoreStatus(userid, "Unfollow");

                            try {
                                // A missing error body, bad JSON or a missing key throws into the
                                // catch below; the status has already been set back by then.
                                String result=""+response.errorBody().string();
                                JSONObject jsonObj=new JSONObject(result);

                                // Only error_code 400 with token_error exactly "Invalid Access
                                // token" logs the user out; other errors just leave the row
                                // restored.
                                if(jsonObj.getLong("error_code") == 400) {
                                    String s = jsonObj.getString("token_error");
                                    if (s.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(mCtx);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                        }


                    }
                }

                @Override
                public void onFailure(Call<AppContent> call, Throwable t) {
                    // On a network failure the call is cancelled, and the row goes back to not
                    // followed.
                    call.cancel();
                    restoreStatus(userid, "Unfollow");

                }
            });
        }


        /**
         * Counterpart of followcall: every failure path sets the entry back to "Follow", which
         * shows the unfollow button again. A success with status 1 is only logged.
         */
        public void unFollowCall(String userid) {

            String authtoken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
            apiService.unFollowCall(ApiClient.API_ENV, authtoken, userid).enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                    if (response.code() == 500) {
                        restoreStatus(userid, "Follow");
                        Utils.AlertMessage(mCtx,mCtx.getResources().getString(R.string.server_response));
                    } else {

                        if (response.isSuccessful()) {
                            AppContent body = response.body();
                            if (body != null) {
                                int status = body.getStatus();
                                if (status == 1) {
                                    Log.i("TAG", "onResponse: " + status);
                                }

                            }
                        }else {
                            restoreStatus(userid, "Follow");
                            try {
                                String result=""+response.errorBody().string();
                                JSONObject jsonObj=new JSONObject(result);

                                if(jsonObj.getLong("error_code") == 400) {
                                    String s = jsonObj.getString("token_error");
                                    if (s.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(mCtx);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }

                @Override
                public void onFailure(Call<AppContent> call, Throwable t) {
                    call.cancel();
                    restoreStatus(userid, "Follow");
                }
            });


        }

        @Override
        public void onClick(View view) {
            // Each case acts only when a connection is reported and the entry at getLayoutPosition
            // has a non-null user id; otherwise the tap does nothing.
            switch (view.getId()) {
                case R.id.followtext:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext()) && getUsersList.get(
                            getLayoutPosition()).getUserId() != null) {
                        // The list entry is updated before the request so a later rebind shows
                        // Unfollow, matching the check in onBindViewHolder. The buttons flip at
                        // once without waiting for the server; a failed request flips them back.
                        getUsersList.get(getLayoutPosition()).setStatus("Follow");
                        followcall(getUsersList.get(getLayoutPosition()).getUserId());
                        unfollow.setVisibility(View.VISIBLE);
                        follow.setVisibility(View.GONE);

                    }
                    break;
                case R.id.mMainLayout:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext()) && getUsersList.get(
                            getLayoutPosition()).getUserId() != null) {
                        Intent i = new Intent(mCtx, UserProfileActivity.class);
                        i.putExtra("uid", getUsersList.get(getLayoutPosition()).getUserId());
                        // The current status is passed along, so the profile screen starts from
                        // the state the row shows.
                        i.putExtra("followstatus", getUsersList.get(getLayoutPosition()).getStatus());
                        i.putExtra("username", getUsersList.get(getLayoutPosition()).getUserName());
                        mCtx.startActivity(i);
                    }
                    break;
                case R.id.unfofollowtext:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext()) && getUsersList.get(
                            getLayoutPosition()).getUserId() != null) {
                        // The entry is set to "Unfollow" before the request so a rebind shows the
                        // follow button. The buttons flip at once, and unFollowCall flips them
                        // back on failure.
                        getUsersList.get(getLayoutPosition()).setStatus("Unfollow");
                        unFollowCall(getUsersList.get(getLayoutPosition()).getUserId());
                        follow.setVisibility(View.VISIBLE);
                        unfollow.setVisibility(View.GONE);

                    }
                    break;

            }
        }
    }
}
