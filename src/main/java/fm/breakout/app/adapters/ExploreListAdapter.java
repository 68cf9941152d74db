/*
 * Shows user search results in a RecyclerView, with a follow, unfollow or unblock button on each
 * row and a shimmer placeholder row at the end while another page loads. The adapter and its
 * callers share one list of SearchResponse.Event. addLoading appends a blank entry and
 * removeLoading takes it off again. A follow or unfollow click changes the entry's status and the
 * buttons at once, then sends the REST call through Retrofit. Any failed call sets the status
 * back, finding the entry by user id. A follow also joins both users to a PubNub chat channel and
 * registers this device for push on it.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNSetMembershipResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.models.SearchResponse;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getItemViewType and removeLoading both rely on isLoaderVisible being true only while the last
 * list entry is the placeholder added by addLoading.
 */
public class ExploreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder;
     * no other value is ever produced.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * Set by addLoading and cleared by removeLoading; while it is true, the last position is drawn
     * as a shimmer row instead of a user.
     */
    private boolean isLoaderVisible = false;
    public Activity mCtx;
    /**
     * The same list object the caller passed in, so clear, addLoading, removeLoading and every
     * status change made here are also seen by the caller.
     */
    private List<SearchResponse.Event> getUsersList;
    public CallApi apiService;


    /**
     * Leaves mCtx, getUsersList and apiService null, so binding or counting items needs the
     * two-argument constructor.
     */
    public ExploreListAdapter() {
    }

    public ExploreListAdapter(Activity context, List<SearchResponse.Event> getUsersList) {
        this.mCtx = context;
        this.getUsersList = getUsersList;
        // One Retrofit service per adapter; all three network methods of the view holder share it.
        apiService = ApiClient.getClient().create(CallApi.class);
    }

    /**
     * Empties the caller's list as well, since the list is held by reference, then redraws every
     * row.
     */
    public void clear() {
        getUsersList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_to_follow_list, parent, false);
            viewHolder = new Peoplefollowclass(root);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_people_to_follow_list_single, parent, false);
            viewHolder = new LoadingViewHolder(root);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, after addLoading on a list of 10 users the size is 11, so position 10 is
        // the loading row and positions 0 to 9 are users.
        return (isLoaderVisible && position == getUsersList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // Read before the switch, so on the loading row this is the blank placeholder entry; only
        // the normal branch reads its fields.
        SearchResponse.Event peopleListModel = getUsersList.get(i);

        switch (getItemViewType(i)) {
            case VIEW_TYPE_NORMAL:
                Peoplefollowclass peoplefollowclass = (Peoplefollowclass) holder;

                peoplefollowclass.userfullname.setText(peopleListModel.getFirstName() + " " + peopleListModel.getLastName());
                if (Utils.IsNotNull(peopleListModel.getUserName())) {
                    // Both branches set visibility because holders are recycled, and a row reused
                    // from a user without a username would otherwise keep the old state.
                    peoplefollowclass.tv_user_name_id.setVisibility(View.VISIBLE);
                    peoplefollowclass.tv_user_name_id.setText(peopleListModel.getUserName());
                } else {
                    peoplefollowclass.tv_user_name_id.setVisibility(View.GONE);
                }
                Profile_size_corner.User_Profile_corner_size_20(mCtx, peopleListModel.getProfilePicture(), peoplefollowclass.userIv);

                // A blocked user shows only the unblock button. Otherwise status chooses the
                // button: "Unfollow" shows follow, and any other value, "Follow" included, shows
                // unfollow.
                if (getUsersList.get(i).getIsBlocked().equalsIgnoreCase("block")) {
                    peoplefollowclass.tvUnBlock.setVisibility(View.VISIBLE);
                    peoplefollowclass.follow.setVisibility(View.GONE);
                    peoplefollowclass.unfollow.setVisibility(View.GONE);
                } else {
                    peoplefollowclass.tvUnBlock.setVisibility(View.GONE);
                    if (peopleListModel.getStatus().equalsIgnoreCase("Unfollow")) {
                        peoplefollowclass.unfollow.setVisibility(View.GONE);
                        peoplefollowclass.follow.setVisibility(View.VISIBLE);
                    } else {
                        peoplefollowclass.unfollow.setVisibility(View.VISIBLE);
                        peoplefollowclass.follow.setVisibility(View.GONE);
                    }
                }

                //verified Badge
                App.Isverified(mCtx, getUsersList.get(i).getIsverified(), peoplefollowclass.verifiedAcc_ImageView);

                // Membership Badge
                if (getUsersList.get(i).getBadgeImageName() != null) {
                    // Badge names are turned into resource-style names, e.g. "Gold Member" becomes
                    // "gold_member".
                    App.myBadge(mCtx, peoplefollowclass.verifyBadge_Image, getUsersList.get(i).getBadgeImageName().replace(" ", "_").toLowerCase());
                } else {
                    // Hidden explicitly so a recycled row does not keep the badge of the user it
                    // showed before.
                    peoplefollowclass.verifyBadge_Image.setVisibility(View.GONE);
                }

                break;

            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                // Starts the shimmer each time the placeholder is bound, since a new placeholder
                // row can be created for every page load.
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
        }
    }

    /**
     * Holds the views of one user row and handles clicks on its four clickable views with one
     * listener, chosen by view id.
     */
    public class Peoplefollowclass extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView userfullname, tv_user_name_id;
        public CircleImageView userIv;
        public AppCompatButton follow, unfollow, tvUnBlock;
        public ImageView verifyBadge_Image, verifiedAcc_ImageView;
        RelativeLayout mMain;

        public Peoplefollowclass(View itemView) {
            super(itemView);
            userfullname = itemView.findViewById(R.id.usernameTextid);
            tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
            userIv = itemView.findViewById(R.id.userImage);
            follow = itemView.findViewById(R.id.followtext);
            unfollow = itemView.findViewById(R.id.unfofollowtext);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            tvUnBlock = itemView.findViewById(R.id.tvUnBlock);
            mMain = itemView.findViewById(R.id.mMain);

            // The holder itself is the listener, so onClick gets every click and uses
            // getLayoutPosition to tell rows apart.
            follow.setOnClickListener(this);
            unfollow.setOnClickListener(this);
            tvUnBlock.setOnClickListener(this);
            mMain.setOnClickListener(this);

        }


        /**
         * Sends the follow request with the stored access token. A 500 sets the status back to
         * "Unfollow" and shows an alert. A success only logs, because onClick already changed the
         * list. Any other code sets the status back and reads the error body.
         */
        public void followcall(String userId) {

            String accessToken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);

            apiService.followCall(ApiClient.API_ENV, accessToken, userId).enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                    // Checked before isSuccessful so a server error gets an alert rather than
                    // having its error body parsed.
                    if (response.code() == 500) {
                        revertFollow(userId, "Unfollow");
                        Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        AppContent appContent = response.body();

                        if (appContent != null && appContent.getStatus() == 1) {
                            Log.i("TAG", "onResponse: " + appContent.getStatus());
                        }
                    } else {
                        revertFollow(userId, "Unfollow");
                        try {
                            // The error body is parsed as JSON. Only error_code 400 together with
                            // token_error "Invalid Access token" logs the user out; parse or read
                            // failures are caught and printed.
                            String errResponse = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errResponse);
                            if (jObjError.getLong("error_code") == 400) {
                                if (jObjError.getString("token_error").equals("Invalid Access token")) {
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
                    // After a transport failure, nothing is shown to the user. The optimistic
                    // change made in onClick is undone.
                    revertFollow(userId, "Unfollow");
                    call.cancel();
                }
            });

        }

        /**
         * Searches the whole list by user id rather than using the clicked position, so the right
         * entry is found even if positions moved while the request ran. Every matching entry is
         * updated. The payload is not read by this adapter's binding, so each matching row is
         * fully rebound from its entry.
         */
        private void revertFollow(String userId, String status) {
            for (int j = 0; j < getUsersList.size(); j++) {
                if (userId != null && userId.equals(getUsersList.get(j).getUserId())) {
                    getUsersList.get(j).setStatus(status);
                    notifyItemChanged(j, status);
                }
            }
        }

        /**
         * Mirror of followcall: any failure sets the status back to "Follow", the value it had
         * before the unfollow click.
         */
        public void unFollowCall(String uid) {

            String accessToken = Utils.getStringPref(mCtx.getApplicationContext(), Utils.access_token);

            apiService.unFollowCall(ApiClient.API_ENV, accessToken, uid).enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                    if (response.code() == 500) {
                        revertFollow(uid, "Follow");
                        Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        AppContent appContent = response.body();

                        if (appContent != null && appContent.getStatus() == 1) {
                            Log.i("TAG", "onResponse: " + appContent.getStatus());
                        }
                    } else {
                        revertFollow(uid, "Follow");
                        try {
                            String errResponse = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errResponse);
                            if (jObjError.getLong("error_code") == 400) {
                                if (jObjError.getString("token_error").equals("Invalid Access token")) {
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
                    revertFollow(uid, "Follow");
                    call.cancel();
                }
            });

        }

        /**
         * Unlike follow and unfollow, nothing changes before the request. The list entry is
         * changed only when the response body has status 1, so a failed or rejected call leaves
         * the unblock button showing.
         */
        public void userUnBlock(String uid, int pos, Peoplefollowclass holder) {

            String accessToken = Utils.getStringPref(mCtx, Utils.access_token);

            apiService.userUnBlock(ApiClient.API_ENV, accessToken, uid).enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                    // A server error only shows an alert; the row stays blocked.
                    if (response.code() == 500) {
                        Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        AppContent appContent = response.body();

                        if (appContent != null && appContent.getStatus() == 1) {
                            // Any value other than "block" lets the next bind show follow or
                            // unfollow by status. The row is found by user id and rebound.
                            for (int j = 0; j < getUsersList.size(); j++) {
                                if (uid != null && uid.equals(getUsersList.get(j).getUserId())) {
                                    getUsersList.get(j).setIsBlocked("unblock");
                                    notifyItemChanged(j, "unblock");
                                }
                            }
                            // Shown only after a confirmed unblock, not on any error path.
                            Toast.makeText(mCtx, "User UnBlocked ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            String errResponse = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errResponse);
                            if (jObjError.getLong("error_code") == 400) {
                                if (jObjError.getString("token_error").equals("Invalid Access token")) {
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
                    // A transport failure changes nothing on screen and shows no message.
                    call.cancel();
                }
            });

        }


        @Override
        public void onClick(View v) {
            // pos is read when the click happens and used for every list access in this handler.
            // userUnBlock receives it, but its callback finds the row by user id.
            int pos = getLayoutPosition();
            // Each of the four actions checks connectivity first; when offline, a click does
            // nothing and shows nothing.
            switch (v.getId()) {
                case R.id.followtext:

                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // Status holds the relation the row shows: "Unfollow" means not followed
                        // and shows the follow button. The list and buttons change before the
                        // request returns; a failed request switches them back.
                        getUsersList.get(pos).setStatus("Follow");
                        followcall(getUsersList.get(pos).getUserId());

                        // The buttons are switched directly because the rebind requested by
                        // notifyItemChanged happens later. Without this the old button would stay
                        // clickable until then.
                        unfollow.setVisibility(View.VISIBLE);
                        follow.setVisibility(View.GONE);

                        // This copy of the entry is only the notifyItemChanged payload. Binding
                        // here ignores payloads, so the redrawn row comes from the list entry;
                        // status is copied after setStatus and so reads "Follow".
                        GetUsers.Data data = new GetUsers.Data();
                        data.setBioData(getUsersList.get(pos).getBioData());
                        data.setFirstName(getUsersList.get(pos).getFirstName());
                        data.setIsActive(getUsersList.get(pos).getIsActive());
                        data.setIsOnline(getUsersList.get(pos).getIsOnline());
                        data.setLastName(getUsersList.get(pos).getLastName());
                        data.setPhoneNumber(getUsersList.get(pos).getPhoneNumber());
                        data.setProfilePicture(getUsersList.get(pos).getProfilePicture());
                        data.setStatus(getUsersList.get(pos).getStatus());
                        data.setUserId(getUsersList.get(pos).getUserId());
                        data.setUserName(getUsersList.get(pos).getUserName());
                        data.setIsverified(getUsersList.get(pos).getIsverified());

                        notifyItemChanged(pos, data);

                        // Only following sets up the chat channel; unfollowing does not remove the
                        // memberships or the push registration.
                        SetMemberChat(mCtx, getUsersList.get(pos).getUserId());
                    }

                    break;
                case R.id.unfofollowtext:

                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // Same optimistic pattern as follow, in reverse: the entry becomes
                        // "Unfollow" and the follow button shows before the server answers.
                        getUsersList.get(pos).setStatus("Unfollow");
                        unFollowCall(getUsersList.get(pos).getUserId());

                        follow.setVisibility(View.VISIBLE);
                        unfollow.setVisibility(View.GONE);

                        GetUsers.Data data = new GetUsers.Data();
                        data.setBioData(getUsersList.get(pos).getBioData());
                        data.setFirstName(getUsersList.get(pos).getFirstName());
                        data.setIsActive(getUsersList.get(pos).getIsActive());
                        data.setIsOnline(getUsersList.get(pos).getIsOnline());
                        data.setLastName(getUsersList.get(pos).getLastName());
                        data.setPhoneNumber(getUsersList.get(pos).getPhoneNumber());
                        data.setProfilePicture(getUsersList.get(pos).getProfilePicture());
                        data.setStatus(getUsersList.get(pos).getStatus());
                        data.setUserId(getUsersList.get(pos).getUserId());
                        data.setUserName(getUsersList.get(pos).getUserName());
                        data.setIsverified(getUsersList.get(pos).getIsverified());

                        notifyItemChanged(pos, data);

                    }
                    break;

                case R.id.tvUnBlock:

                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // Passes only the user id to find the row, so the unblock result is
                        // applied to the matching entry wherever it now sits.
                        userUnBlock(getUsersList.get(pos).getUserId(), pos, this);
                    }
                    break;

                case R.id.mMain:

                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        // The profile screen gets the user id, the status as currently held in the
                        // list (optimistic changes included) and the username.
                        Intent intent = new Intent(mCtx, UserProfileActivity.class);
                        intent.putExtra("uid", getUsersList.get(pos).getUserId());
                        intent.putExtra("followstatus", getUsersList.get(pos).getStatus());
                        intent.putExtra("username", getUsersList.get(pos).getUserName());
                        mCtx.startActivity(intent);
                    }

                    break;
            }
        }
    }

    /**
     * Holder for the placeholder row. It has no data of its own and shows only the shimmer layout
     * inflated for the loading view type.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View v) {
            super(v);
            shimerLayout = v.findViewById(R.id.shimmerLayout);
            m_loading = v.findViewById(R.id.m_loading);
        }
    }

    /**
     * Appends a blank event as the placeholder and marks it, so getItemViewType draws the new last
     * position as loading. Call removeLoading before appending the next page, or the placeholder
     * ends up between users.
     */
    public void addLoading() {
        isLoaderVisible = true;
        getUsersList.add(new SearchResponse.Event());
        notifyItemInserted(getUsersList.size() - 1);
    }

    /**
     * Does nothing unless addLoading ran since the last removal. It removes the last entry, which
     * is the placeholder only if nothing was appended after addLoading.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;

            int position = getUsersList.size() - 1;
            SearchResponse.Event item = getItem(position);

            // An entry made by addLoading is never null, so this passes unless a null was stored
            // at the end of the list.
            if (item != null) {
                getUsersList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    SearchResponse.Event getItem(int position) {
        return getUsersList.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder too, because it is a real list entry while loading is shown.
        return getUsersList.size();
    }

    /**
     * Runs only when the friend id is not empty. Both ids must parse as integers; the channel name
     * is built from them and used for two membership calls and a push registration.
     */
    private void SetMemberChat(Context mcontext, String friend_userId) {
        try {

            if (Utils.IsNotNull(friend_userId)) {
                // The logged-in user's id comes from the stored preference; a non-numeric value
                // throws here and is caught at the end.
                int myId = Integer.parseInt(Utils.getStringPref(mcontext, Utils.userId));
                int friend_id = Integer.parseInt(friend_userId);
                // Channel name puts the larger id first so both users get the same name
                String myChannelName = "";
                // For example, own id 42 and friend 7 give "42_7"; own id 7 and friend 42 also
                // give "42_7". Equal ids take the else branch, e.g. "7_7".
                if (myId > friend_id) {
                    myChannelName = myId + "_" + friend_id;
                } else {
                    myChannelName = friend_id + "_" + myId;
                }
                App.getInstance();
                // Replaces the shared static PubNub client with the one from getPubNub before any
                // call below uses it.
                App.pubNub = App.getPubNub(mcontext);

                String my_Id = String.valueOf(myId);
                String other_Id = String.valueOf(friend_id);

                PNChannelMembership pnChannelMembership = PNChannelMembership.channel(myChannelName);

                // Adds the channel to the current user's memberships; the callback is empty, so
                // success or failure is not acted on.
                App.pubNub.setMemberships()
                        .channelMemberships(Arrays.asList(pnChannelMembership))
                        .uuid(my_Id)
                        .async(new PNCallback<PNSetMembershipResult>() {
                            @Override
                            public void onResponse(PNSetMembershipResult result, PNStatus status) {

                            }
                        });

                // The same channel is added to the friend's memberships from this device, so both
                // users list the conversation.
                App.pubNub.setMemberships()
                        .channelMemberships(Arrays.asList(pnChannelMembership))
                        .uuid(other_Id)
                        .async(new PNCallback<PNSetMembershipResult>() {
                            @Override
                            public void onResponse(PNSetMembershipResult result, PNStatus status) {

                            }
                        });

                String fcmToken = Utils.getFcmToken(mcontext);

                // Registers this device's FCM token for push notifications on the new channel; the
                // result is ignored.
                App.pubNub.addPushNotificationsOnChannels()
                        .pushType(PNPushType.FCM)
                        .deviceId(fcmToken)
                        .channels(Arrays.asList(myChannelName))
                        .async(new PNCallback<PNPushAddChannelResult>() {
                            @Override
                            public void onResponse(PNPushAddChannelResult result, PNStatus status) {


                            }
                        });

            }
        } catch (Exception e) {
            // Any failure here, such as a non-numeric id, is only printed; the follow itself is
            // unaffected.
            e.printStackTrace();
        }
    }
}
