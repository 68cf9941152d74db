/*
 * Fills each member card from its GroupDetails: full name, username, avatar, verified mark and
 * badge. It hides the follow buttons for the signed-in user and for rows with no username. Each
 * bind tags the follow button with its row, so the follow and unfollow callbacks can save the new
 * status on that row and touch the buttons only while the holder still shows it. The displayed
 * list is the object the caller passed in, and filter rebuilds it in place from searchArray.
 * Follow state travels as the status string, "Follow" or "Unfollow", which getUserDetails turns
 * into the visible button.
 */
package fm.breakout.app.chatmodule.group_chat.GroupMember;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Member rows with follow/unfollow buttons and profile opening, plus name search over a snapshot
 * taken at construction or in getAdd.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GroupClass> {

    Activity context;
    /**
     * The caller's own list object, not a copy, so the clear and add calls in filter also change
     * the caller's list.
     */
    List<GroupDetails> groupDetailsList;
    CallApi apiService;

    LoadingDialog loadingDialog;

    /**
     * filter rebuilds the list from this copy. getAdd refreshes it, so searching uses the
     * contents most recently passed in.
     */
    ArrayList<GroupDetails> searchArray;

    public GroupMemberAdapter(Activity context, List<GroupDetails> groupDetailsList) {

        this.context = context;
        this.groupDetailsList = groupDetailsList;
        this.searchArray = new ArrayList<>();
        // Starts the search copy with the rows passed in; until getAdd is called, filter can only
        // restore these.
        this.searchArray.addAll(groupDetailsList);

        loadingDialog = new LoadingDialog(context);
        apiService = ApiClient.getClient().create(CallApi.class);
    }

    @NonNull
    @Override
    public GroupClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_item, parent, false);
        return new GroupClass(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupClass holder, final int position) {

        // Row state comes only from GroupDetails. The follow/unfollow calls store the new status
        // there too, so a rebind shows it.
        final GroupDetails groupDetails = groupDetailsList.get(position);
        // The tag marks which row this holder shows; follow and unfollow callbacks compare against
        // it after the network answers, since the holder may have been rebound by then.
        holder.follow.setTag(groupDetails);

        getUserDetails(holder.tv_user_name_id, holder.follow, holder.unfollow, holder.verifiedAcc_ImageView, holder.verifyBadge_Image,
                holder.userfullname, groupDetails, holder.userIv);

        //----------------follow------------------

        holder.follow.setOnClickListener(v -> {

            // When offline, a message is shown and no request is sent; the same check guards
            // unfollow below.
            if (Utils.isInternetAvailable(context.getApplicationContext())) {

                followcall(groupDetails.getId(), holder);


            } else {
                Utils.getInternetMessage(context);
            }
        });

        //----------------open profile------------------

        holder.userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping your own avatar opens ProfileActivity; any other member opens
                // UserProfileActivity with the trimmed id in "uid".
                if (groupDetails.getId().equals(Utils.getStringPref(context, Utils.userId))) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    context.startActivity(intent);
                } else {

                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("uid", groupDetails.getId().trim());
                    context.startActivity(intent);
                }


            }
        });
        //----------------UNfollow------------------

        holder.unfollow.setOnClickListener(v -> {

            if (Utils.isInternetAvailable(context.getApplicationContext())) {

                unFollowCall(groupDetails.getId(), holder);


            } else {
                Utils.getInternetMessage(context);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list rather than the search copy.
        return groupDetailsList.size();
    }

    public void getAdd(List<GroupDetails> dashboardDataList) {
        // Takes the list by reference and replaces the search copy with its contents, so later
        // searches run over these rows.
        this.groupDetailsList = dashboardDataList;
        searchArray.clear();
        searchArray.addAll(dashboardDataList);
        notifyDataSetChanged();

    }

    public void filter(String filterText) {
        // Both the query and each name are lower-cased with the default locale, so "JO" matches
        // "John Doe".
        filterText = filterText.toLowerCase(Locale.getDefault());
        groupDetailsList.clear();
        // Empty text restores every row from the search copy in its stored order.
        if (filterText.length() == 0) {
            groupDetailsList.addAll(searchArray);
        } else {
            for (GroupDetails data : searchArray) {
                if (data.getName().toLowerCase(Locale.getDefault())
                        .contains(filterText)) {
                    groupDetailsList.add(data);
                }
            }
        }
        notifyDataSetChanged();
    }


    public static class GroupClass extends RecyclerView.ViewHolder {

        public TextView userfullname, tv_user_name_id;
        public CircleImageView userIv;
        public AppCompatButton follow, unfollow;
        public ImageView verifyBadge_Image, verifiedAcc_ImageView;

        public GroupClass(@NonNull View itemView) {

            super(itemView);

            userfullname = itemView.findViewById(R.id.usernameTextid);
            tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
            userIv = itemView.findViewById(R.id.userImage);
            follow = itemView.findViewById(R.id.followtext);
            unfollow = itemView.findViewById(R.id.unfofollowtext);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            userIv.setClickable(false);
        }
    }

    /**
     * Shows the loading dialog and, on success, stores the status and shows Follow in place of
     * Unfollow if the holder still shows that member.
     * Errors are read as {"errors": {key: value}} and only the first key is used. A "token_error"
     * with the exact message "Invalid Access token" logs out; any other key toasts its value;
     * parse failures are only printed.
     */
    public void unFollowCall(String uuid, GroupClass holder) {
        // Reads the row from the tag at click time, so it is the member this holder showed when
        // the button was pressed.
        final GroupDetails row = (GroupDetails) holder.follow.getTag();
        loadingDialog.showLoadingDialog();
        String acc_token = Utils.getStringPref(context, Utils.access_token);
        Call<AppContent> call = apiService.unFollowCall(ApiClient.API_ENV, acc_token, uuid);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    {

                        loadingDialog.cancelLoading();
                        // The status is saved even if the holder has since been rebound, so the
                        // row shows Follow the next time it is bound.
                        row.setStatus("Unfollow");
                        if (holder.follow.getTag() != row) return;
                        holder.follow.setVisibility(View.VISIBLE);
                        holder.unfollow.setVisibility(View.GONE);
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // A null error body, non-JSON text or a missing "errors" object throws
                        // here and ends in the catch below.
                        String errorString = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(errorString);
                        JSONObject jsonObject = jObjError.getJSONObject("errors");
                        JSONArray jsonArray = jsonObject.names();
                        if (jsonArray.length() > 0) {
                            String key = jsonArray.getString(0);
                            String value = jsonObject.getString(key);
                            if (key.equals("token_error")) {
                                if (value.equals("Invalid Access token"))
                                    UserToken.logoutFromApp(context);
                            } else {
                                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // No message or retry: the dialog closes and the row keeps its old status.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    private void getUserDetails(TextView textView, AppCompatButton buttonfollow, AppCompatButton buttonunfollow,
                                ImageView verifiedAcc_ImageView, ImageView badgeImageView, TextView usernameTextid,
                                GroupDetails data, ImageView userImage) {

        // Rows with an empty username hide the username and both buttons, whatever their status.
        if (data.getUserName().equals("")) {
            textView.setVisibility(View.GONE);
            buttonfollow.setVisibility(View.GONE);
            buttonunfollow.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.getUserName());
            // The signed-in user's own row never shows a follow or unfollow button.
            if (data.getUserId().equals(Utils.getStringPref(context, Utils.userId))) {
                buttonunfollow.setVisibility(View.GONE);
                buttonfollow.setVisibility(View.GONE);
            } else {
                // Status "Unfollow" in any case shows Follow; any other value, including "Follow",
                // shows Unfollow.
                if (data.getStatus().equalsIgnoreCase("Unfollow")) {
                    buttonfollow.setVisibility(View.VISIBLE);
                    buttonunfollow.setVisibility(View.GONE);
                } else {
                    buttonunfollow.setVisibility(View.VISIBLE);
                    buttonfollow.setVisibility(View.GONE);
                }

            }

        }
        usernameTextid.setText(data.getName());
        userImage.setVisibility(View.VISIBLE);

        Profile_size_corner.User_Profile_corner_size_20(context, data.getProfileURL(), userImage);
        App.Isverified(context, data.getIsverified(), verifiedAcc_ImageView);

        if (data.getBadgeImageName() != null) {
            // Spaces become underscores and letters are lower-cased, so "Gold Star" becomes
            // "gold_star"; a null name makes the badge INVISIBLE, which keeps its space in the
            // layout.
            App.myBadge(context, badgeImageView, data.getBadgeImageName().replace(" ", "_").toLowerCase());
        } else {
            badgeImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of unFollowCall: on success it stores "Follow" on the tagged row and shows Unfollow
     * in place of Follow; error bodies and failures are handled the same way.
     */
    public void followcall(String uuid, GroupClass holder) {
        final GroupDetails row = (GroupDetails) holder.follow.getTag();
        loadingDialog.showLoadingDialog();
        String acc_token = Utils.getStringPref(context, Utils.access_token);
        Call<AppContent> call = apiService.followCall(ApiClient.API_ENV, acc_token, uuid);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    {
                        loadingDialog.cancelLoading();
                        row.setStatus("Follow");
                        // A reference comparison: if the holder was rebound to another row, only
                        // the saved status changes and the visible buttons are left alone.
                        if (holder.follow.getTag() != row) return;
                        holder.follow.setVisibility(View.GONE);
                        holder.unfollow.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        // The dialog is closed before parsing, so it closes even when the error
                        // body cannot be read.
                        loadingDialog.cancelLoading();
                        String errorString = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(errorString);
                        JSONObject jsonObject = jObjError.getJSONObject("errors");
                        JSONArray jsonArray = jsonObject.names();
                        if (jsonArray.length() > 0) {
                            String key = jsonArray.getString(0);
                            String value = jsonObject.getString(key);
                            if (key.equals("token_error")) {
                                if (value.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(context);
                                }
                            } else {
                                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // As in unFollowCall, a failed call only closes the dialog and leaves the row's
                // status unchanged.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

}
