/*
 * A RecyclerView adapter that lists tribe members with their name, handle, verification and badge
 * images, an admin marker, and follow, unfollow or unblock buttons, plus a shimmer placeholder row
 * at the end while another page loads. The caller owns tribeDataList and this adapter changes it
 * in place: addLoading and removeLoading append and drop an empty placeholder entry, and
 * isLoaderVisible tells getItemViewType to treat the last position as that placeholder. A follow
 * or unfollow tap updates the model and the buttons at once, then sends a Retrofit request; a 500,
 * another non-2xx reply, a body status other than 1 or a transport failure makes restoreStatus put
 * the old status back and rebind the row. Unblock changes the row only after the server confirms
 * success.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TribeMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the member row for 1 and
     * the shimmer row for 0.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * The reference is final but the contents change: the placeholder entry is added and removed
     * here, and setStatus and setIsBlocked are written on click and in callbacks.
     */
    private final List<TribeMemberListModel.TribeData> tribeDataList;
    /**
     * When true, the last list entry is the empty placeholder rather than a member.
     */
    private boolean isLoaderVisible = false;
    Activity context;
    CallApi apiService;
    /**
     * One dialog serves the follow and unfollow requests: it is shown when a button is tapped and
     * cancelled in every callback branch.
     */
    LoadingDialog loadingDialog;

    public TribeMemberListAdapter(Activity context, List<TribeMemberListModel.TribeData> tribeDataList) {
        this.context = context;
        this.tribeDataList = tribeDataList;
        // A single Retrofit service is built per adapter and reused by followcall, unFollowCall
        // and userUnBlock.
        this.apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 returns null; getItemViewType produces only those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tribe_member_item_list, parent, false);
            viewHolder = new TribeMemberListClass(convertView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_people_to_follow_list_single, parent, false);
            viewHolder = new TribeMemberListAdapter.LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Fetched before the type check, so for the loading row this is the empty placeholder,
        // which that branch never reads.
        final TribeMemberListModel.TribeData userData = tribeDataList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_LOADING:
                TribeMemberListAdapter.LoadingViewHolder loadingViewHolder = (TribeMemberListAdapter.LoadingViewHolder) viewHolder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
            case VIEW_TYPE_NORMAL:
                final TribeMemberListClass holder = (TribeMemberListClass) viewHolder;
                holder.userfullname.setText(userData.getFirstName() + " " + userData.getLastName());

                // The username is read with equals, so it must be non-null; an empty string hides
                // the handle line instead of showing a bare "@".
                if(!userData.getUserName().equals("") ){
                    holder.tv_user_name_id.setVisibility(View.VISIBLE);
                    holder.tv_user_name_id.setText("@"+userData.getUserName());
                }else{
                    holder.tv_user_name_id.setVisibility(View.GONE);
                }
                App.Isverified(context, userData.getIsverified(), holder.verifiedAcc_ImageView);
                Profile_size_corner.User_Profile_corner_size_20(context, userData.getProfilePicture(), holder.userIv);

                if (userData.getBadgeImageName() != null) {
                    // The badge name is lower-cased with spaces turned to underscores, e.g. "Gold
                    // Star" becomes "gold_star", before App.myBadge receives it.
                    String bedge_name = userData.getBadgeImageName().replace(" ", "_").toLowerCase();
                    App.myBadge(context, holder.verifyBadge_Image, bedge_name);

                } else {
                    // INVISIBLE keeps the badge's layout space, so rows with and without a badge
                    // line up.
                    holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                }
                // The status holds the last action taken: "Unfollow" means the member is not
                // followed, so the follow button shows; "Follow" shows unfollow; any other value
                // hides both.
                if (userData.getStatus().equalsIgnoreCase("Unfollow")) {
                    holder.followBtn.setVisibility(View.VISIBLE);
                    holder.unFollowBtn.setVisibility(View.GONE);
                } else if (userData.getStatus().equalsIgnoreCase("Follow")) {
                    holder.unFollowBtn.setVisibility(View.VISIBLE);
                    holder.followBtn.setVisibility(View.GONE);
                } else {
                    holder.unFollowBtn.setVisibility(View.GONE);
                    holder.followBtn.setVisibility(View.GONE);
                }

                // Only the exact string "1" (any case) marks an admin; make_tribe_Iv is hidden in
                // both branches.
                if(userData.getIsAdmin().equalsIgnoreCase("1")){
                    holder.iv_admin_tribe.setVisibility(View.VISIBLE);
                    holder.make_tribe_Iv.setVisibility(View.GONE);
                } else {
                    holder.iv_admin_tribe.setVisibility(View.GONE);
                    holder.make_tribe_Iv.setVisibility(View.GONE);
                }

                // The try covers only attaching the listener; an exception thrown inside the click
                // lambda is not caught here.
                try {
                    holder.userIv.setOnClickListener(view -> {
                        String uId = Utils.getStringPref(context.getApplicationContext(), Utils.userId);
                        // Tapping your own avatar opens ProfileActivity; any other member opens
                        // UserProfileActivity with uid and username extras, and a member with a
                        // null id does nothing.
                        if (uId.equalsIgnoreCase(userData.getUserId())) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            context.startActivity(intent);
                        } else {
                            if (userData.getUserId() != null) {
                                Intent intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("uid", userData.getUserId());
                                intent.putExtra("username", userData.getUserName());
                                context.startActivity(intent);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener keeps the position from this bind and uses it to index
                // tribeDataList when tapped.
                holder.followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no connection the tap does nothing: no dialog, no model change, no
                        // request.
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            loadingDialog.showLoadingDialog();
                            // The model is updated along with the buttons so that a recycled or
                            // rebound row shows the new state. The buttons switch without waiting
                            // for the server reply; a failed request switches them back.
                            tribeDataList.get(position).setStatus("Follow");
                            followcall(userData.getUserId());
                            holder.unFollowBtn.setVisibility(View.VISIBLE);
                            holder.followBtn.setVisibility(View.GONE);

                        }
                    }
                });

                // Mirror of the follow listener: it marks the model "Unfollow" so a rebind shows
                // the follow button, and unFollowCall restores "Follow" if the request fails.
                holder.unFollowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            loadingDialog.showLoadingDialog();
                            tribeDataList.get(position).setStatus("Unfollow");
                            unFollowCall(userData.getUserId());
                            holder.followBtn.setVisibility(View.VISIBLE);
                            holder.unFollowBtn.setVisibility(View.GONE);
                        }
                    }
                });

                // Runs after the follow and unfollow visibility was set, so a blocked member shows
                // only the unblock button whatever its status.
                if(userData.getIsBlocked().equalsIgnoreCase("block")){
                    holder.unFollowBtn.setVisibility(View.GONE);
                    holder.followBtn.setVisibility(View.GONE);
                    holder.unBlockBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.unBlockBtn.setVisibility(View.GONE);
                }

                holder.unBlockBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // No connectivity check and no loading dialog come before this request; the
                       // row changes only in the success callback.
                       userUnBlock(userData.getUserId(),holder);
                    }
                });
                break;
        }
    }

    /**
     * Appends an empty TribeData and sets the flag, so the new last position binds as the shimmer
     * row until removeLoading runs.
     */
    public void addLoading() {
        isLoaderVisible = true;
        tribeDataList.add(new TribeMemberListModel.TribeData());
        notifyItemInserted(tribeDataList.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 members plus the placeholder, size is 11: position 10 is the loading type and
        // positions 0 to 9 are normal; with the flag off every position is normal.
        return isLoaderVisible ?
                position == tribeDataList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL : VIEW_TYPE_NORMAL;
    }

    /**
     * Does nothing unless addLoading ran, so a second call cannot remove a real member; it drops
     * the last entry, which is the placeholder.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = tribeDataList.size() - 1;
            TribeMemberListModel.TribeData item = getItem(position);
            if (item != null) {
                tribeDataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    TribeMemberListModel.TribeData getItem(int position) {
        return tribeDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return tribeDataList.size();
    }

    /**
     * Holds the shimmer row; onBindViewHolder makes its container visible and starts the animation
     * each time it binds.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);
        }
    }

    /**
     * Caches the row's views so onBindViewHolder and the click callbacks can switch visibility
     * without looking them up again.
     */
    public class TribeMemberListClass extends RecyclerView.ViewHolder{
        CircleImageView userIv;
        ImageView verifyBadge_Image,verifiedAcc_ImageView,iv_admin_tribe,make_tribe_Iv;
        TextView userfullname,tv_user_name_id;
        AppCompatButton followBtn, unFollowBtn,unBlockBtn;
        public TribeMemberListClass(View itemView) {
            super(itemView);
            userIv = itemView.findViewById(R.id.userIv);
            userfullname = itemView.findViewById(R.id.userfullname);
            tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            followBtn = itemView.findViewById(R.id.followBtn);
            iv_admin_tribe = itemView.findViewById(R.id.iv_admin_tribe);
            unFollowBtn = itemView.findViewById(R.id.unFollowBtn);
            make_tribe_Iv = itemView.findViewById(R.id.make_tribe_Iv);
            unBlockBtn = itemView.findViewById(R.id.unBlockBtn);
        }
    }

    /**
     * Scans the whole list by user id rather than using a position, so it finds the row even if
     * entries shifted while the request was pending; every matching entry is updated and a null id
     * matches none.
     */
    private void restoreStatus(String followId, String status) {
        for (int i = 0; i < tribeDataList.size(); i++) {
            if (followId != null && followId.equals(tribeDataList.get(i).getUserId())) {
                tribeDataList.get(i).setStatus(status);
                // The status is passed as a payload, but with only the two-argument
                // onBindViewHolder overridden RecyclerView still does a full rebind, which redraws
                // the buttons from the model.
                notifyItemChanged(i, status);
            }
        }
    }

    /**
     * Sends the follow request with the stored access token; Retrofit runs the callbacks on the
     * main thread, so they can touch views and the adapter directly.
     */
    public void followcall(String followId) {
        String Token = Utils.getStringPref(context.getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.followCall(ApiClient.API_ENV, Token, followId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // A 500 is checked first and shows the generic server alert; every failure branch
                // restores "Unfollow" so the follow button returns.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    restoreStatus(followId, "Unfollow");
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        AppContent obj = response.body();
                        // A 2xx reply with no body leaves the optimistic "Follow" state in place.
                        if (obj != null) {
                            // On a 2xx reply the dialog is dismissed; a body whose status is not
                            // 1 switches the buttons back.
                            if (obj.getStatus() != 1) {
                                restoreStatus(followId, "Unfollow");
                            }
                        }
                    } else {
                        // The error body is expected as {"errors": {key: message}} and only the
                        // first key is read: token_error with "Invalid Access token" logs the user
                        // out, token_error with another message does nothing, and any other key
                        // shows its message in a toast.
                        restoreStatus(followId, "Unfollow");
                        try {
                            loadingDialog.cancelLoading();
                            // Prefixing "" turns the body text into a plain String; a missing body
                            // or invalid JSON ends in the catch and is only printed.
                            String json = "" + response.errorBody().string();
                            JSONObject obj = new JSONObject(json);
                            JSONObject err = obj.getJSONObject("errors");
                            JSONArray names = err.names();
                            if (names.length() > 0) {
                                String failur_key = names.getString(0);
                                String failure_message = err.getString(failur_key);

                                if (failur_key.equals("token_error")) {
                                    if (failure_message.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(context);
                                    }
                                } else {
                                    Toast.makeText(context, failure_message, Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {

                // A transport failure cancels the call, closes the dialog and switches the
                // buttons back.
                call.cancel();
                loadingDialog.cancelLoading();
                restoreStatus(followId, "Unfollow");
            }
        });
    }

    /**
     * Mirror of followcall for the unfollow endpoint; each failure path restores "Follow" so the
     * unfollow button returns.
     */
    public void unFollowCall(String followId) {
        String Token = Utils.getStringPref(context.getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.unFollowCall(ApiClient.API_ENV, Token, followId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    restoreStatus(followId, "Follow");
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        AppContent obj = response.body();
                        if (obj != null) {
                            if (obj.getStatus() == 1) {
                                // Success only logs; the buttons were already switched when the
                                // user tapped.
                                Log.i("TAG", "onResponse: " + obj.getStatus());
                            } else {
                                restoreStatus(followId, "Follow");
                            }
                        }
                    } else {
                        // Same error-body handling as in followcall: first key, logout on an
                        // invalid token, toast for other keys.
                        restoreStatus(followId, "Follow");
                        try {
                            loadingDialog.cancelLoading();
                            String json = "" + response.errorBody().string();
                            JSONObject obj = new JSONObject(json);
                            JSONObject err = obj.getJSONObject("errors");
                            JSONArray names = err.names();
                            if (names.length() > 0) {
                                String failur_key = names.getString(0);
                                String failure_message = err.getString(failur_key);

                                if (failur_key.equals("token_error")) {
                                    if (failure_message.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(context);
                                    }
                                } else {
                                    Toast.makeText(context, failure_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {

                call.cancel();
                loadingDialog.cancelLoading();
                restoreStatus(followId, "Follow");
            }
        });
    }

    /**
     * Unlike follow and unfollow, nothing is changed before the reply; the holder passed in is
     * updated only on a body status of 1.
     */
    public void userUnBlock(String user_id, TribeMemberListClass holder) {
        String Token = Utils.getStringPref(context, Utils.access_token);
        Call<AppContent> call = apiService.userUnBlock(ApiClient.API_ENV, Token, user_id);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // On a 500 the alert is shown and the row keeps its unblock button.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else {

                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();

                        AppContent obj = response.body();
                        if (obj != null) {
                            if (obj.getStatus() == 1) {
                                // After a successful unblock the row offers "follow" and hides the
                                // unblock button. The model is marked unblocked too, so a rebound
                                // row shows the same.
                                for (TribeMemberListModel.TribeData member : tribeDataList) {
                                    // Every entry with this id is marked "unblock" so that a later
                                    // bind skips the blocked branch and shows the follow and
                                    // unfollow buttons from the status.
                                    if (user_id.equals(member.getUserId())) {
                                        member.setIsBlocked("unblock");
                                    }
                                }
                                // Only the follow button is shown here, whatever the stored
                                // status, until the row is rebound.
                                holder.followBtn.setVisibility(View.VISIBLE);
                                holder.unBlockBtn.setVisibility(View.GONE);
                                Toast.makeText(context, "User UnBlocked ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        try {

                            // This error body has a different shape from the follow calls: a
                            // top-level error_code and token_error; only code 400 with "Invalid
                            // Access token" logs out and any other code is ignored without a
                            // message.
                            String json = "" + response.errorBody().string();
                            JSONObject obj = new JSONObject(json);
                            long error_code = obj.getLong("error_code");

                            if(error_code == 400L){
                                String failure_message = obj.getString("token_error");

                                if(failure_message.equals("Invalid Access token"))
                                {
                                    UserToken.logoutFromApp(context);
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {

                // A transport failure only cancels the call: no message, and the row keeps its
                // unblock button.
                call.cancel();
            }
        });
    }

}
