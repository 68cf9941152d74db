/*
 * Shows a paged list of users who can be invited to a tribe. Each row shows a name, a handle,
 * verification and badge icons, a profile picture and an invite button whose state comes from the
 * row's invited and membership flags. A trailing placeholder row with a shimmer animation stands
 * in for the next page: addLoading appends it and sets isLoaderVisible, getItemViewType uses that
 * flag to treat the last position as the loader, and removeLoading drops it again. Tapping Invite
 * shows the shared loading dialog and calls callInviteToTribe, whose callback closes that dialog
 * in every branch and, on status 1, marks the row invited.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteTribeGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * True only between addLoading and removeLoading. While it is true, the last list entry is an
     * empty placeholder datum rather than a user, so the list size is one more than the number of
     * real users.
     */
    private boolean isLoaderVisible = false;
    CallApi apiService;
    Activity context;
    /**
     * The caller's list object is used as is and is changed in place by addLoading, removeLoading
     * and a successful invite, so those changes are visible to whoever passed it in.
     */
    List<TribeFollowFollowerModel.TribeFFDatum> getUsersList;
    /**
     * One dialog is shared by all rows. It is shown in the invite click handler and closed in each
     * response branch and in the failure branch of the invite callback.
     */
    LoadingDialog loadingDialog;
    String tribeId;

    public InviteTribeGroupAdapter(Activity context, List<TribeFollowFollowerModel.TribeFFDatum> getUsersList, String tribeId) {
        this.context = context;
        this.getUsersList = getUsersList;
        // A single Retrofit service is built per adapter and reused for every invite request.
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(context);
        this.tribeId = tribeId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // Only the two known view types produce a holder; getItemViewType returns nothing else.
        if (viewType == VIEW_TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_tribe_group_item_list
                    , parent, false);
            viewHolder = new InviteTribeGroupClass(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_people_to_follow_list_single, parent, false);
            viewHolder = new InviteTribeGroupAdapter.LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is fetched before the view type is checked, so for the loader row this reads
        // the empty placeholder datum, which only the normal branch would use.
        TribeFollowFollowerModel.TribeFFDatum dataItem = getUsersList.get(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_NORMAL:

                InviteTribeGroupClass invitetribeholder = (InviteTribeGroupClass) holder;
                invitetribeholder.userfullname.setText(dataItem.getFirstName() + " " + dataItem.getLastName());
                // A blank username hides the handle line. Otherwise the handle is shown with an @
                // prefix, for example "example" becomes "@example".
                if (!dataItem.getUserName().equals("")) {
                    invitetribeholder.tv_user_name_id.setVisibility(View.VISIBLE);
                    invitetribeholder.tv_user_name_id.setText("@" + dataItem.getUserName());

                } else {
                    invitetribeholder.tv_user_name_id.setVisibility(View.GONE);

                }
                App.Isverified(context, dataItem.getIsverified(), invitetribeholder.verifiedAcc_ImageView);
                // Any value other than "0" counts as invited. The text colour is reset to the
                // colours captured when the holder was built because holders are recycled. Without
                // the reset, a row once shown as Invited would keep the grey colour after it is
                // rebound to an uninvited user.
                if (dataItem.getIsInvited().equalsIgnoreCase("0")) {
                    invitetribeholder.invitetext.setEnabled(true);
                    invitetribeholder.invitetext.setText("Invite");
                    invitetribeholder.invitetext.setTextColor(invitetribeholder.inviteTextColors);
                    invitetribeholder.invitetext.setAlpha(1f);


                } else {
                    invitetribeholder.invitetext.setEnabled(false);
                    invitetribeholder.invitetext.setText("Invited");
                    invitetribeholder.invitetext.setTextColor(Color.parseColor("#F7F7F7"));
                    invitetribeholder.invitetext.setAlpha(0.5f);

                }
                // This check runs after the invite state, so membership wins: a member who is also
                // flagged as invited ends up with a disabled "Member" button.
                if (dataItem.getIsTribeMember().equals("joined")) {
                    invitetribeholder.invitetext.setEnabled(false);
                    invitetribeholder.invitetext.setText("Member");
                    invitetribeholder.invitetext.setTextColor(Color.parseColor("#F7F7F7"));
                    invitetribeholder.invitetext.setAlpha(0.5f);
                }

                Profile_size_corner.User_Profile_corner_size_20(context, dataItem.getProfilePicture(), invitetribeholder.userIv);


                if (dataItem.getBadgeImageName() != null) {
                    // Badge names are turned into lower-case keys with underscores for spaces, for
                    // example "Gold Star" becomes "gold_star". INVISIBLE, rather than GONE, keeps
                    // the badge's space in the row layout.
                    App.myBadge(context, invitetribeholder.verifyBadge_Image, dataItem.getBadgeImageName().replace(" ", "_").toLowerCase());
                } else {
                    invitetribeholder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                }
                // The listener is replaced on every bind and captures this bind's dataItem and
                // position. With no connection, or with a null tribeId, the tap does nothing and
                // no dialog appears.
                invitetribeholder.invitetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                            try {
                                if (tribeId != null) {

                                    loadingDialog.showLoadingDialog();
                                    callInviteToTribe(tribeId, dataItem.getUserId(), invitetribeholder, position);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                // Opens the user's profile, passing the id and the first and last name joined by a
                // space. Rows without a user id ignore the tap.
                invitetribeholder.userIv.setOnClickListener(view -> {
                    if (dataItem.getUserId() != null) {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("uid", dataItem.getUserId());
                        intent.putExtra("username", dataItem.getFirstName() + " " + dataItem.getLastName());

                        context.startActivity(intent);
                    }


                });

                break;

            case VIEW_TYPE_LOADING:
                InviteTribeGroupAdapter.LoadingViewHolder loadingViewHolder = (InviteTribeGroupAdapter.LoadingViewHolder) holder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
            default:
                break;
        }


    }

    /**
     * Appends an empty datum as the loader row. From then on, getItemViewType reports the new last
     * position as VIEW_TYPE_LOADING.
     */
    public void addLoading() {
        isLoaderVisible = true;
        getUsersList.add(new TribeFollowFollowerModel.TribeFFDatum());
        notifyItemInserted(getUsersList.size() - 1);
    }

    /**
     * Removes the last list entry only if the flag shows that a loader was added. The flag is
     * cleared first, so a repeated call does nothing. Because it removes whatever entry sits last,
     * it has to run before the next page's users are appended.
     */
    public void removeLoading() {
        if (isLoaderVisible) {

            isLoaderVisible = false;
            int position = getUsersList.size() - 1;
            TribeFollowFollowerModel.TribeFFDatum item = getItem(position);
            if (item != null) {
                getUsersList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with four users plus the loader, the size is 5, so position 4 is the loader and
        // positions 0 to 3 are normal rows. When the flag is false, every position is a normal
        // row.
        return isLoaderVisible && position == getUsersList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    TribeFollowFollowerModel.TribeFFDatum getItem(int position) {
        return getUsersList.get(position);
    }


    /**
     * Sends the invite for memebrid to tribeId with the stored access token. The holder and
     * position are the ones captured at bind time and are the ones updated when the server answers
     * with status 1.
     */
    public void callInviteToTribe(String tribeId, String memebrid, InviteTribeGroupClass holder, int position) {
        Call<JoinTribeModel> userCall = apiService.getTribeInvite(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), tribeId, memebrid);
        userCall.enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(@NotNull Call<JoinTribeModel> call, @NotNull Response<JoinTribeModel> response) {

                // A 500 is handled before isSuccessful, so it shows the generic server message
                // instead of going through the error-body parsing below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        JoinTribeModel joinTribeModel = response.body();
                        if (joinTribeModel != null) {
                            // Any other status only closes the dialog and leaves the row as it
                            // was.
                            if (joinTribeModel.getStatus() == 1) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The model is updated so that later rebinds show
                                        // "Invited". The holder is also styled directly so the
                                        // button changes at once.
                                        getUsersList.get(position).setIsInvited("1");
                                        notifyItemChanged(position);
                                        holder.invitetext.setEnabled(false);
                                        holder.invitetext.setText("Invited");
                                        holder.invitetext.setTextColor(Color.parseColor("#F7F7F7"));
                                        holder.invitetext.setAlpha(0.5f);


                                    }
                                });
                            }
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        try {
                            // The error body is read as a JSON object holding an "errors" object,
                            // and only its first key is used. A "token_error" key with the text
                            // "Invalid Access token" logs the user out. A token_error with any
                            // other text shows nothing. Any other key's message is shown as a
                            // toast. Parse failures are only printed.
                            String errorString = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorString);
                            JSONObject jsonObjectError = jsonObject.getJSONObject("errors");
                            JSONArray jsonArray = jsonObjectError.names();
                            if (jsonArray.length() > 0) {
                                String errorKey = jsonArray.getString(0);
                                String errorMesaage = jsonObjectError.getString(errorKey);
                                if (errorKey.equals("token_error")) {
                                    if (errorMesaage.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(context);
                                    }
                                } else {
                                    Toast.makeText(context.getApplicationContext(), errorMesaage, Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JoinTribeModel> call, @NotNull Throwable t) {
                // On a network failure the dialog is closed and the row keeps its Invite state, so
                // the user can tap again.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }


    @Override
    public int getItemCount() {
        return getUsersList.size();
    }

    /**
     * Holds the row views. inviteTextColors keeps the button's original colour list so that bind
     * can restore it after a row was greyed out.
     */
    public class InviteTribeGroupClass extends RecyclerView.ViewHolder {
        CircleImageView userIv;
        TextView userfullname, tv_user_name_id;
        AppCompatButton invitetext, invitedtext;
        ColorStateList inviteTextColors;
        ImageView verifiedAcc_ImageView, verifyBadge_Image;

        public InviteTribeGroupClass(View itemView) {
            super(itemView);

            userIv = itemView.findViewById(R.id.userIv);
            userfullname = itemView.findViewById(R.id.userfullname);
            invitetext = itemView.findViewById(R.id.invitetext);
            inviteTextColors = invitetext.getTextColors();
            invitedtext = itemView.findViewById(R.id.invitedtext);
            tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);

        }


    }

    /**
     * Holder for the loader row. Bind makes m_loading visible and starts the shimmer on it.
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
}
