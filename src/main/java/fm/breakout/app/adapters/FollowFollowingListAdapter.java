/*
 * Shows a list of users as rows with name, username, picture, verified mark and badge, plus follow
 * and unfollow buttons, and an optional shimmer row at the end while more data loads. The adapter
 * and its caller share one list of Followus.UserData, which the adapter changes when it adds or
 * removes the loading row and when a button changes a user's status string. A button tap switches
 * the row at once and sends a follow or unfollow request through CallApi; if the request fails,
 * restoreStatus writes the old status back and rebinds. Tapping the rest of the row opens the
 * own-profile screen or another user's profile.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Followus;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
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

public class FollowFollowingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy: the loading placeholder and status edits made
     * here appear in the caller's list, and getItemCount reads its size directly.
     */
    List<Followus.UserData> getUsersList;
    /**
     * Built once in the constructor and shared by every follow and unfollow request from any row.
     */
    CallApi apiService;

    /**
     * Held as an Activity because onClick starts screens from it; it is also used to read
     * preferences, load images and show alerts.
     */
    Activity mCtx;

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * True while a placeholder item sits at the end of the list; getItemViewType uses it to render
     * only that last position as the shimmer row.
     */
    private boolean isLoaderVisible = false;

    public FollowFollowingListAdapter(Activity mCtx, List<Followus.UserData> getUsersList) {
        this.mCtx = mCtx;
        this.getUsersList = getUsersList;
        apiService = ApiClient.getClient().create(CallApi.class);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTyp) {
        // Stays null for any view type other than the two constants; getItemViewType only returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        // Test this condition in case of view is different
        if (viewTyp == VIEW_TYPE_NORMAL) { // Which is not loading item
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_following_list_item, parent, false);
            viewHolder = new FollowFollowingListClass(view);
        } else if (viewTyp == VIEW_TYPE_LOADING) { //loading item type
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_people_to_follow_list_single, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading type needs both the flag and the last position: with 10 items and the flag
        // set, position 9 is the shimmer row and positions 0 to 8 are normal rows; with the flag
        // cleared, all 10 are normal.
        return (isLoaderVisible && (position == getUsersList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The placeholder at the end is fetched too, but only the loading branch runs for it, so
        // its empty fields are not read.
        Followus.UserData results = getUsersList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                FollowFollowingListClass userHolder = (FollowFollowingListClass) holder;
                userHolder.userfullname.setText(results.getFirstName() + " " + results.getLastName());

                // An empty username hides the handle line; the text is also cleared so a recycled
                // view does not keep another user's handle.
                if (!results.getUserName().equals("")) {
                    userHolder.tv_user_name_id.setVisibility(View.VISIBLE);
                    userHolder.tv_user_name_id.setText(results.getUserName());
                } else {
                    userHolder.tv_user_name_id.setVisibility(View.GONE);
                    userHolder.tv_user_name_id.setText("");
                }

                Profile_size_corner.User_Profile_corner_size_20(mCtx, results.getProfilePicture(), userHolder.userIv);
                App.Isverified(mCtx, results.getIsverified(), userHolder.verifiedAcc_ImageView);

                // The badge name becomes a resource-style key by turning spaces into underscores
                // and lowercasing, so "Gold Star" becomes "gold_star"; with no badge the image is
                // INVISIBLE and keeps its space in the layout.
                if (results.getBadgeImageName() != null) {
                    App.myBadge(mCtx, userHolder.verifyBadge_Image, results.getBadgeImageName().replace(" ", "_").toLowerCase());
                } else {
                    userHolder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                }

                // Inactive users get no buttons; a status of "Unfollow", in any case, means not
                // yet followed, so the follow button shows; any other status shows the unfollow
                // button. Each branch sets both buttons because holders are recycled.
                if (results.getIsActive() == 0) {
                    userHolder.unfollow.setVisibility(View.GONE);
                    userHolder.follow.setVisibility(View.GONE);
                } else if (results.getStatus().equalsIgnoreCase("Unfollow")) {
                    userHolder.unfollow.setVisibility(View.GONE);
                    userHolder.follow.setVisibility(View.VISIBLE);
                } else {
                    userHolder.unfollow.setVisibility(View.VISIBLE);
                    userHolder.follow.setVisibility(View.GONE);
                }
                //hide follow buttons if same userId in login user profile and list rule
                if (results.getUserId().equalsIgnoreCase(Utils.getStringPref(mCtx.getApplicationContext(), Utils.userId))) {
                    // Runs after the status branches so it overrides them: the logged-in user's
                    // own row never shows either button, whatever its status.
                    userHolder.unfollow.setVisibility(View.GONE);
                    userHolder.follow.setVisibility(View.GONE);
                }

                break;
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // Each bind shows the loading container and restarts the shimmer, so a recycled
                // loading view animates again.
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;

        }
    }

    /**
     * Call before requesting the next page. An empty UserData is appended and the flag set, so the
     * new last position renders as the shimmer row; the placeholder must stay last, since any item
     * appended after it would turn it into a normal row.
     */
    public void addLoading() {
        isLoaderVisible = true;
        getUsersList.add(new Followus.UserData());
        notifyItemInserted(getUsersList.size() - 1);
    }

    /**
     * Call once the page arrives and before its items are appended, so the removed last item is
     * the placeholder and not real data. With the flag already cleared nothing is removed, so a
     * second call does nothing.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = getUsersList.size() - 1;
            Followus.UserData item = getItem(position);
            if (item != null) {
                getUsersList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    Followus.UserData getItem(int position) {
        return getUsersList.get(position);
    }

    @Override
    public int getItemCount() {
        return getUsersList.size();
    }


    /**
     * Holder for the shimmer row inflated for VIEW_TYPE_LOADING.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            shimerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmerLayout);
            m_loading = (LinearLayout) itemView.findViewById(R.id.m_loading);
        }
    }

    /**
     * Holder for normal rows; it is the one click listener for the whole row and both buttons, and
     * onClick tells them apart by view id. It also runs the follow requests, reaching the shared
     * list and the adapter's notify methods through the enclosing adapter.
     */
    public class FollowFollowingListClass extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView userIv;
        public TextView userfullname, nouser, tv_user_name_id;
        public ImageView verifyBadge_Image, verifiedAcc_ImageView;
        public AppCompatButton follow;
        public AppCompatButton unfollow;
        public RelativeLayout rl_user;

        public FollowFollowingListClass(View view) {
            super(view);
            nouser = view.findViewById(R.id.tv_no_result_found);
            userIv = view.findViewById(R.id.userIv);
            userfullname = view.findViewById(R.id.userfullname);
            tv_user_name_id = view.findViewById(R.id.tv_user_name_id);
            rl_user = view.findViewById(R.id.rl_user);
            verifyBadge_Image = view.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = view.findViewById(R.id.verifiedAcc_ImageView);
            follow = view.findViewById(R.id.followtext);
            unfollow = view.findViewById(R.id.unfofollowtext);
            rl_user.setOnClickListener(this);
            follow.setOnClickListener(this);
            unfollow.setOnClickListener(this);
        }

        /**
         * Sets the given status on every row whose user id matches exactly, so duplicate rows of
         * one user revert together, and rebinds each with the status as payload. Searching by id
         * rather than a saved position keeps the revert on the right rows even if rows were
         * inserted or removed while the request was in flight.
         */
        private void restoreStatus(String userId, String status) {
            for (int i = 0; i < getUsersList.size(); i++) {
                if (userId.equals(getUsersList.get(i).getUserId())) {
                    getUsersList.get(i).setStatus(status);
                    notifyItemChanged(i, status);
                }
            }
        }

        // follow people
        private void followcall(String useID) {

            // The access token is read from preferences on every call and passed to followCall
            // with ApiClient.API_ENV and the target user id.
            String bearerToken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
            Call<AppContent> call = apiService.followCall(ApiClient.API_ENV, bearerToken, useID);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch views and the adapter directly.
            call.enqueue(new Callback<AppContent>() {

                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                    // A 500 switches the row back and shows the generic server message, and its
                    // body is not parsed.
                    if (response.code() == 500) {
                        restoreStatus(useID, "Unfollow");
                        Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                    } else {
                        // On success the row keeps the state onClick already set, and nothing else
                        // changes.
                        if (response.isSuccessful()) {
                            AppContent appContent = response.body();
                            if (appContent != null) {
                                appContent.getStatus();
                            }
                        } else {
                            // Any other error reverts the row first, so the revert happens even if
                            // the error body below cannot be parsed.
                            restoreStatus(useID, "Unfollow");
                            try {
                                JSONObject jsonObject = null;
                                // The error body is read as text and parsed as JSON; a non-JSON
                                // body or a missing key throws and lands in the catch, which only
                                // prints the trace.
                                String errorResponse = "" + response.errorBody().string();
                                jsonObject = new JSONObject(errorResponse);

                                // Only an error_code of 400 together with this exact token_error
                                // text logs the user out; other errors just leave the row
                                // reverted.
                                if (jsonObject.getLong("error_code") == 400
                                        && jsonObject.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(mCtx);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppContent> call, Throwable t) {
                    // On a network failure the call is cancelled and the row goes back to not
                    // followed; no message is shown to the user.
                    call.cancel();
                    restoreStatus(useID, "Unfollow");
                }
            });
        }


        /* UnFollowCall*/
        private void unFollowCall(String userID) {

            String bearerToken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);
            Call<AppContent> call = apiService.unFollowCall(ApiClient.API_ENV, bearerToken, userID);
            call.enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                    // Mirrors followcall with the opposite state: every failure path restores
                    // "Follow", the followed state, and a 500 also shows the server message.
                    if (response.code() == 500) {
                        restoreStatus(userID, "Follow");
                        Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                    } else {
                        if (response.isSuccessful()) {
                            AppContent appContent = response.body();
                            if (appContent != null) {
                                // A status of 1 is only logged; the row already shows the
                                // unfollowed state set in onClick.
                                int status = appContent.getStatus();
                                if (status == 1) {
                                    Log.i("TAG", "onResponse: " + status);
                                }
                            }
                        } else {
                            restoreStatus(userID, "Follow");
                            try {
                                JSONObject jsonObject = null;
                                String errorResponse = "" + response.errorBody().string();
                                jsonObject = new JSONObject(errorResponse);

                                if (jsonObject.getLong("error_code") == 400
                                        && jsonObject.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(mCtx);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppContent> call, Throwable t) {
                    // As in followcall, a network failure reverts the row with no message to the
                    // user.
                    call.cancel();
                    restoreStatus(userID, "Follow");
                }
            });

        }

        @Override
        public void onClick(View v) {
            // The user is looked up by the holder's layout position at the moment of the tap.
            final Followus.UserData user = getUsersList.get(getLayoutPosition());
            switch (v.getId()) {
                case R.id.followtext:
                    // With no connection the tap does nothing: no status change, no request and no
                    // button swap.
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // The status goes into the shared list before the request starts, so a
                        // later rebind keeps the followed state and restoreStatus has a value to
                        // replace.
                        getUsersList.get(getLayoutPosition()).setStatus("Follow");
                        followcall(user.getUserId()); // user Id sent in Api call
                        // The buttons switch at once; a failed request switches them back.
                        unfollow.setVisibility(View.VISIBLE);
                        follow.setVisibility(View.GONE);
                        // The payload is a field-by-field copy of the row's user. Only the
                        // two-argument onBindViewHolder is overridden, and RecyclerView's default
                        // payload bind calls it, so the row is redrawn from the list entry.
                        Followus.UserData userData = new Followus.UserData();
                        userData.setBioData(getUsersList.get(getLayoutPosition()).getBioData());
                        userData.setFirstName(getUsersList.get(getLayoutPosition()).getFirstName());
                        userData.setIsActive(getUsersList.get(getLayoutPosition()).getIsActive());
                        userData.setIsOnline(getUsersList.get(getLayoutPosition()).getIsOnline());
                        userData.setLastName(getUsersList.get(getLayoutPosition()).getLastName());
                        userData.setPhoneNumber(getUsersList.get(getLayoutPosition()).getPhoneNumber());
                        userData.setProfilePicture(getUsersList.get(getLayoutPosition()).getProfilePicture());
                        userData.setStatus(getUsersList.get(getLayoutPosition()).getStatus());
                        userData.setUserId(getUsersList.get(getLayoutPosition()).getUserId());
                        userData.setUserName(getUsersList.get(getLayoutPosition()).getUserName());
                        userData.setModifiedDate(getUsersList.get(getLayoutPosition()).getModifiedDate());
                        userData.setSelected(getUsersList.get(getLayoutPosition()).getSelected());
                        userData.setCreatedDate(getUsersList.get(getLayoutPosition()).getCreatedDate());
                        userData.setIsverified(getUsersList.get(getLayoutPosition()).getIsverified());
                        notifyItemChanged(getLayoutPosition(), userData);
                    }
                    break;
                case R.id.unfofollowtext:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // Same flow as the follow branch with the opposite state: "Unfollow" is
                        // stored, the request goes out, and the follow button replaces the
                        // unfollow button.
                        getUsersList.get(getLayoutPosition()).setStatus("Unfollow");
                        unFollowCall(user.getUserId()); // user Id sent in Api call
                        follow.setVisibility(View.VISIBLE);
                        unfollow.setVisibility(View.GONE);
                        Followus.UserData userData = new Followus.UserData();
                        userData.setBioData(getUsersList.get(getLayoutPosition()).getBioData());
                        userData.setFirstName(getUsersList.get(getLayoutPosition()).getFirstName());
                        userData.setIsActive(getUsersList.get(getLayoutPosition()).getIsActive());
                        userData.setIsOnline(getUsersList.get(getLayoutPosition()).getIsOnline());
                        userData.setLastName(getUsersList.get(getLayoutPosition()).getLastName());
                        userData.setPhoneNumber(getUsersList.get(getLayoutPosition()).getPhoneNumber());
                        userData.setProfilePicture(getUsersList.get(getLayoutPosition()).getProfilePicture());
                        userData.setStatus(getUsersList.get(getLayoutPosition()).getStatus());
                        userData.setUserId(getUsersList.get(getLayoutPosition()).getUserId());
                        userData.setUserName(getUsersList.get(getLayoutPosition()).getUserName());
                        userData.setModifiedDate(getUsersList.get(getLayoutPosition()).getModifiedDate());
                        userData.setSelected(getUsersList.get(getLayoutPosition()).getSelected());
                        userData.setCreatedDate(getUsersList.get(getLayoutPosition()).getCreatedDate());
                        userData.setIsverified(getUsersList.get(getLayoutPosition()).getIsverified());
                        notifyItemChanged(getLayoutPosition(), userData);
                    }
                    break;
                case R.id.rl_user:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // The logged-in user's own row opens ProfileActivity with no extras; any
                        // other user opens UserProfileActivity with the id, the current status
                        // string and the username as extras.
                        if (user.getUserId().equalsIgnoreCase(Utils.getStringPref(mCtx, Utils.userId))) {
                            Intent i = new Intent(mCtx, ProfileActivity.class);
                            mCtx.startActivity(i);
                        } else {
                            Intent intent = new Intent(mCtx, UserProfileActivity.class);
                            intent.putExtra("uid", user.getUserId());
                            intent.putExtra("followstatus", user.getStatus());
                            intent.putExtra("username", user.getUserName());
                            mCtx.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }
}
