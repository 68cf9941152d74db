/*
 * Shows a tribe's member list to an admin, lets them promote, demote or remove members, and
 * appends a shimmer placeholder row while more members load. The host activity supplies the list
 * and the current user's id, and its launch intent supplies the tribe id. The list is shared with
 * the caller and changed in place by addLoading, removeLoading and successful removals. Binding a
 * member row wires an options icon that opens showMemberMenu, whose choices call Tribe_Admin or
 * deleteUserFromTribe; each sends an authenticated request through CallApi and, on success,
 * updates the affected row. On a failed response, a token error carrying the invalid-token message
 * logs the user out.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class TribeMemberListAdminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity context;
    /**
     * Owned by the caller and edited here in place; while the loader is visible, its last entry is
     * an empty TribeData placeholder rather than a member.
     */
    List<TribeMemberListModel.TribeData> tribeDataList;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * tribeID comes from the host activity's intent extra "tribeID" and may be null, in which case
     * every menu action only shows a toast; userID is the viewer, whose own row hides the options
     * icon.
     */
    String tribeID,userID;
    /**
     * True between addLoading and removeLoading; while set, getItemViewType treats the last list
     * position as the shimmer row.
     */
    private boolean isLoaderVisible = false;
    private static  final  int VIEW_TYPE_LOADING = 0;
    private static  final  int VIEW_TYPE_NORMAL = 1;

    public TribeMemberListAdminAdapter(Activity context, List<TribeMemberListModel.TribeData> tribeDataList, String userID) {
        this.context = context;
        this.tribeDataList = tribeDataList;
        // One Retrofit service instance is reused for all admin and removal requests from this
        // adapter.
        apiService = ApiClient.getClient().create(CallApi.class);
        // A single loading dialog is shared by both requests: each shows it before enqueueing and
        // cancels it on every response and failure path.
        loadingDialog = new LoadingDialog(context);
        this.userID = userID;
        tribeID = context.getIntent().getStringExtra("tribeID");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two constants, and getItemViewType only
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tribe_member_item_list, parent, false);
            viewHolder = new TribeMemberListClass(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            // The placeholder row reuses a shimmer layout and is bound by the loading case below.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_people_to_follow_list_single, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type switch; for the placeholder row this is the empty TribeData
        // added by addLoading, and it is not read.
        TribeMemberListModel.TribeData userData = tribeDataList.get(position);

        switch (getItemViewType(position)) {

            case VIEW_TYPE_NORMAL:
                TribeMemberListClass tmlc = (TribeMemberListClass) holder;
                String first_last_name = userData.getFirstName() +" "+userData.getLastName();
                tmlc.userfullname.setText(first_last_name);
                // Follow buttons in the shared row layout are always hidden here, because this
                // list only offers admin actions.
                tmlc.followBtn.setVisibility(View.GONE);
                tmlc.unFollowBtn.setVisibility(View.GONE);

                // The @handle line is shown only for a non-empty user name, so a blank name leaves
                // no stray "@".
                if (!userData.getUserName().equals("")){

                    tmlc.tv_user_name_id.setVisibility(View.VISIBLE);
                    tmlc.tv_user_name_id.setText("@"+userData.getUserName());

                }else {
                    tmlc.tv_user_name_id.setVisibility(View.GONE);
                }

                // verified account mark
                if (userData.getIsverified().equalsIgnoreCase("1")) {
                    tmlc.verifiedAcc_ImageView.setVisibility(View.VISIBLE);
                } else {
                    tmlc.verifiedAcc_ImageView.setVisibility(View.GONE);
                }

                // Loads the profile picture into the circle image through the shared helper.
                Profile_size_corner.User_Profile_corner_size_20(context, userData.getProfilePicture(), tmlc.userIv);

                // user badge
                if (userData.getBadgeImageName()!=null){
                    String bedge_name =userData.getBadgeImageName();
                    // Badge names become resource-style keys: spaces turn into underscores and the
                    // text is lowercased, so "Top Fan" becomes "top_fan" before App.myBadge
                    // resolves it.
                    String myBedge = bedge_name.replace(" ", "_").toLowerCase();
                    App.myBadge(context, tmlc.verifyBadge_Image, myBedge);
                }else {
                    // INVISIBLE rather than GONE keeps the badge's space in the row.
                    tmlc.verifyBadge_Image.setVisibility(View.INVISIBLE);
                }

                // No admin menu for the tribe's own admin or for the current user
                if ((userData.getIsAdmin().equalsIgnoreCase("1") && userData.getStatus().equalsIgnoreCase("self"))
                        || userID.equalsIgnoreCase(userData.getUserId())) {
                    tmlc.make_tribe_Iv.setVisibility(View.GONE);
                }else {
                    tmlc.make_tribe_Iv.setVisibility(View.VISIBLE);
                }

                // The admin marker follows isAdmin alone, so Tribe_Admin's local toggle plus
                // notifyItemChanged flips it without reloading the list.
                if (userData.getIsAdmin().equalsIgnoreCase("1")) {
                    tmlc.iv_admin_tribe.setVisibility(View.VISIBLE);
                } else {
                    tmlc.iv_admin_tribe.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind, so a recycled row does not keep a
                // previous member's data or position.
                tmlc.make_tribe_Iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Offline taps are ignored without a message; the menu opens only when a
                        // connection is reported.
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            showMemberMenu(userData, position);
                        }
                    }
                });

              tmlc.userIv.setOnClickListener(view -> {

                  // The stored login id decides the target: the viewer's own avatar opens
                  // ProfileActivity, and anyone else's opens UserProfileActivity with "uid" and
                  // "username" extras.
                  if (Utils.getStringPref(context.getApplicationContext(),Utils.userId).equalsIgnoreCase(userData.getUserId())){

                      context.startActivity(new Intent(context, ProfileActivity.class));

                  } else {

                      // A row with a null user id does nothing on tap.
                      if (userData.getUserId()!=null){

                          Intent intent =new Intent(context, UserProfileActivity.class);
                          intent.putExtra("uid", userData.getUserId());
                          intent.putExtra("username", userData.getUserName());
                          context.startActivity(intent);
                      }
                  }
              });

                break;

            // Restarts the shimmer each time the placeholder is bound.
            case VIEW_TYPE_LOADING:
                LoadingViewHolder LdVH = (LoadingViewHolder) holder;
                LdVH.m_loading.setVisibility(View.VISIBLE);
                LdVH.shimerLayout.startShimmerAnimation();
                break;
        }

    }


    @Override
    public int getItemCount() {
        // Counts the placeholder too while it is present.
        return tribeDataList.size();
    }

    /**
     * Appends an empty TribeData at the end and raises the flag, so getItemViewType renders that
     * last position as the shimmer row.
     */
    public void addLoading() {
        isLoaderVisible = true;
        tribeDataList.add(new TribeMemberListModel.TribeData());
        notifyItemInserted(tribeDataList.size() - 1);
    }
  @Override
    public int getItemViewType(int position) {
        // Example: with 10 members and the loader on, size is 11 and only position 10 is
        // VIEW_TYPE_LOADING; with the loader off, every position is a member row.
        return (isLoaderVisible && position == tribeDataList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }
 public void removeLoading() {
        // Does nothing unless addLoading ran, so a second call in a row removes nothing.
        if (isLoaderVisible){
            isLoaderVisible = false;
            int position = tribeDataList.size() - 1;
            // Whatever sits at size - 1 is taken as the placeholder and removed.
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

    /**
     * Looks up the member row's views once per inflated row.
     */
    public class TribeMemberListClass extends RecyclerView.ViewHolder {

        CircleImageView userIv;
        TextView userfullname,tv_user_name_id;
        AppCompatButton followBtn,unFollowBtn;
        ImageView verifyBadge_Image,make_tribe_Iv,verifiedAcc_ImageView,iv_admin_tribe;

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
        }
    }
    /**
     * Holds the shimmer container and its wrapper for the placeholder row.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout m_loading;
        private final ShimmerFrameLayout shimerLayout;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);
        }
    }

    /**
     * Builds a small dialog for one member: admins get the remove-admin option, others the
     * make-admin option, and both get a removal option labelled with the first name. The position
     * passed in is the one captured at bind time, and the request callbacks use it to update the
     * row.
     */
    private void showMemberMenu(TribeMemberListModel.TribeData userData, int position) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.CustomDialogStyle);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.tribedilog, null);

        TextView tv_everyone = dialogView.findViewById(R.id.tv_everyone);
        TextView tv_membership = dialogView.findViewById(R.id.tv_membership);
        TextView tv_everyone_remove = dialogView.findViewById(R.id.tv_everyone_remove);

        tv_membership.setText("Remove " + userData.getFirstName());

        if (userData.getIsAdmin().equals("1")){
            tv_everyone.setVisibility(View.GONE);
            tv_everyone_remove.setVisibility(View.VISIBLE);
        } else {
            tv_everyone.setVisibility(View.VISIBLE);
            tv_everyone_remove.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        tv_everyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // The Tribe_Refresh preference is set as soon as the request is queued, so the
                // flag is raised even if the request later fails.
                if (tribeID != null) {
                    Tribe_Admin(tribeID, "makeadmin", userData.getUserId(), dialog, userData, position);
                    Utils.setIBooleanPref(context, Utils.Tribe_Refresh, true);
                } else {
                    Toast.makeText(context, "Tribe id not found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_everyone_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                if (tribeID != null) {
                    Tribe_Admin(tribeID, "removeadmin", userData.getUserId(), dialog, userData, position);
                    Utils.setIBooleanPref(context, Utils.Tribe_Refresh, true);
                } else {
                    Toast.makeText(context, "Tribe id not found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal checks connectivity again when tapped; the admin options rely on the
                // check made before the menu opened.
                if (Utils.isInternetAvailable(context.getApplicationContext())) {
                    try {

                        if (tribeID != null) {
                            deleteUserFromTribe(position,dialog, tribeID,userData.getUserId());
                            Utils.setIBooleanPref(context, Utils.Tribe_Refresh, true);
                        } else {
                            Toast.makeText(context, "Tribe id not found", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * Removes userid from tribeId on the server; on status 1 it drops the row at position from the
     * shared list and closes the menu.
     */
    private void deleteUserFromTribe(int position, androidx.appcompat.app.AlertDialog dialog, String tribeId,String userid) {
        loadingDialog.showLoadingDialog();
        String access_token = Utils.getStringPref(context, Utils.access_token);


        // Each call sends the API environment and the access token stored in preferences.
        Call<AppContent> call = apiService.deleteUserFromTribe(ApiClient.API_ENV,access_token,  tribeId, userid);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // HTTP 500 is handled before isSuccessful and shows the generic server message,
                // leaving the menu open.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent responses = response.body();
                    if (responses != null) {

                        // Only status 1 counts as success; any other status shows "Server Error"
                        // and leaves the menu open, and a null body only ends the loader.
                        if (responses.getStatus() == 1) {
                            Toast.makeText(context, "User Deleted from Tribe", Toast.LENGTH_SHORT).show();
                            // notifyDataSetChanged after the removal re-binds every visible row,
                            // so their click listeners pick up the shifted positions.
                            tribeDataList.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    dialog.dismiss();
                    try {
                        // Error bodies are read as a JSON object with an "errors" object inside,
                        // and only its first key and message are used.
                        String error = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error).getJSONObject("errors");
                        JSONArray key = jsonObject.names();
                        if (key.length() > 0){
                            String errorkey = key.getString(0);
                            String message = jsonObject.getString(errorkey);

                            // A token_error key logs out only for the exact message "Invalid
                            // Access token", and other token errors are dropped without a message;
                            // any other key's message is shown as a toast.
                            if (errorkey.equals("token_error")){

                                if (message.equals("Invalid Access token")){

                                    UserToken.logoutFromApp(context);
                                }

                            } else {
                                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure closes both dialogs and shows no message to the user.
                try {
                    dialog.dismiss();
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends action ("makeadmin" or "removeadmin") for userid and, on status 1, flips the local
     * isAdmin flag of userData and re-binds its row.
     */
    private void Tribe_Admin(String tribeID, String action, String userid, androidx.appcompat.app.AlertDialog dialog, TribeMemberListModel.TribeData userData, int position) {
        loadingDialog.showLoadingDialog();
        String access_token = Utils.getStringPref(context, Utils.access_token);


        Call<TribeMemberListModel> call = apiService.tribeadmin(ApiClient.API_ENV,access_token,  tribeID,action, userid);
        call.enqueue(new Callback<TribeMemberListModel>() {
            @Override
            public void onResponse(Call<TribeMemberListModel> call, Response<TribeMemberListModel> response) {
                // The menu closes as soon as any response arrives, so the branches below only
                // handle the loader and messages.
                dialog.dismiss();
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    TribeMemberListModel responses = response.body();
                    if (responses != null) {

                        if (responses.getStatus() == 1) {

                            // The new flag comes from the current value, not from action: "1"
                            // becomes "0", and any other value becomes "1".
                            if (userData.getIsAdmin().equals("1")) {
                                userData.setIsAdmin("0");
                                notifyItemChanged(position);
                                dialog.dismiss();
                            }else{
                                userData.setIsAdmin("1");
                                notifyItemChanged(position);
                                dialog.dismiss();
                            }


                        } else {
                            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    dialog.dismiss();
                    try {
                        // Same error-body handling as in deleteUserFromTribe.
                        String error = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error).getJSONObject("errors");
                        JSONArray key = jsonObject.names();
                        if (key.length() > 0){
                            String errorkey = key.getString(0);
                            String message = jsonObject.getString(errorkey);

                            if (errorkey.equals("token_error")){

                                if (message.equals("Invalid Access token")){

                                    UserToken.logoutFromApp(context);
                                }

                            } else {
                                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<TribeMemberListModel> call, Throwable t) {
                try {
                    dialog.dismiss();
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
