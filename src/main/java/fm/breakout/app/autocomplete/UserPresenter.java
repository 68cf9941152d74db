/*
 * Feeds an autocomplete popup with user suggestions, taken either from the locally stored group
 * member list or from a paged server search. onQuery picks the source. For chat users it filters
 * members by username in memory. Otherwise it resets the paging state and calls Api_Call, which
 * acts only on the newest request and fills followusList. The nested Adapter draws the rows, sends
 * taps through dispatchClick, and calls get_last when its last row binds. get_last asks for the
 * next page only while at least 20 results are loaded, no request is running and no empty page has
 * come back.
 */
package fm.breakout.app.autocomplete;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupDetails;
import fm.breakout.app.inter_face.Last_Position;
import fm.breakout.app.models.Followus;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPresenter extends RecyclerViewPresenter<Followus.UserData> implements Last_Position {

    /**
     * Assigned in instantiateAdapter; onQuery and Api_Call both dereference it, so it must exist
     * before the first query arrives.
     */
    protected Adapter adapter;
    Activity context;
    CallApi apiService;
    /**
     * Collects server results across pages; after setData the adapter holds this same list object,
     * so clearing either one empties both.
     */
    List<Followus.UserData> followusList = new ArrayList<Followus.UserData>();
    List<Followus.UserData> followusList_New = new ArrayList<Followus.UserData>();
    /**
     * Page number sent with each search; onQuery resets it to 1, get_last increments it and a
     * failed paging request rolls it back.
     */
    int page = 1;
    String text = "";
    /**
     * Set only by get_last() so the next response appends to followusList instead of replacing it;
     * cleared again after one successful response, a failed request or a new query.
     */
    boolean page_falg = false;
    /**
     * True while a request is running, so get_last cannot start a second page request on top of
     * it.
     */
    boolean loading = false;
    /**
     * Cleared when a successful response has an empty data list, which stops paging until the next
     * query sets it again.
     */
    boolean has_more = true;
    /**
     * The newest request; callbacks from any other call are ignored, so a slow reply to an old
     * query cannot overwrite newer results.
     */
    Call<Followus> current_call;
    /**
     * The adapter calls get_last on this when its last row is bound.
     */
    Last_Position last_position = UserPresenter.this;
    /**
     * Chooses the local group-member source instead of the server search.
     */
    boolean IsChatUser;


    public UserPresenter(Activity context,boolean IsChatUser) {
        super(context);
        this.context = context;
        this.IsChatUser = IsChatUser;
    }

    @Override
    protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
        AutocompletePresenter.PopupDimensions dims = new AutocompletePresenter.PopupDimensions();
        dims.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dims.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return dims;
    }

    @Override
    protected RecyclerView.Adapter instantiateAdapter() {
        return adapter = new Adapter();
    }

    @Override
    protected void onQuery(final CharSequence query) {
        if (IsChatUser) {
            List<Followus.UserData> chat_list=new ArrayList<>();
            // Builds suggestion rows from the stored group members, skipping the member whose id
            // equals the signed-in user's stored id.
            List<GroupDetails> groupdetails = Utils.getGroupMemberList(context);
            for (int ic = 0; ic < groupdetails.size(); ic++) {
                if (groupdetails.get(ic).getUserId().equals(Utils.getStringPref(context, Utils.userId))) { }
                else {
                    Followus.UserData chatData = new Followus.UserData();
                    chatData.setUserId(groupdetails.get(ic).getUserId());
                    chatData.setFirstName(groupdetails.get(ic).getName());
                    chatData.setBadgeImageName(groupdetails.get(ic).getBadgeImageName());
                    chatData.setIsverified(groupdetails.get(ic).getIsverified());
                    chatData.setUserName(groupdetails.get(ic).getUserName());
                    chatData.setProfilePicture(groupdetails.get(ic).getProfileURL());
                   chat_list.add(chatData);
                }
            }
            // Empties whatever list the adapter currently holds before it is refilled.
            adapter.clear();

            String query_str = query.toString().toLowerCase();
            // An empty query or a bare "@" shows every member; anything else keeps members whose
            // lowercased username contains the lowercased query, e.g. "ann" matches "Joanna".
            if (query_str.equals("") || query_str.equals("@")) {
                adapter.setData(chat_list, last_position);
                adapter.notifyDataSetChanged();
            } else {
                    for (int k = 0; k < chat_list.size(); k++) {
                        if (chat_list.get(k).getUserName().toLowerCase().contains(query_str)) {
                            adapter.add(chat_list.get(k));
                        }
                    }
                }
        }else {
            // Every new query restarts at page 1 and re-enables has_more, and with page_falg
            // cleared the reply replaces the list instead of appending.
            text = query.toString();
            adapter.clear();
            followusList.clear();
            page = 1;
            page_falg = false;
            has_more = true;
            Api_Call();
        }
    }

    /**
     * Fetches one page for the current text and page; the previous call is cancelled and replaced
     * in current_call before enqueueing, so only this request's callbacks do any work.
     */
    private void Api_Call() {
        apiService = ApiClient.getClient().create(CallApi.class);
        String token = Utils.getStringPref(context, Utils.access_token);
        Call<Followus> call = apiService.forwardusersearch(ApiClient.API_ENV, token, text, page);
        if (current_call != null) current_call.cancel();
        current_call = call;
        loading = true;
        call.enqueue(new Callback<Followus>() {
            @Override
            public void onResponse(Call<Followus> call, Response<Followus> response) {
                // A stale response is dropped before it touches loading, so the flag follows only
                // the newest request.
                if (call != current_call) return;
                loading = false;
                if (response.isSuccessful()) {
                    // A first-page response replaces the list; a paging response appends to it and
                    // clears the page_falg that get_last set.
                    if (!page_falg) {
                        followusList.clear();
                    } else {
                        page_falg = false;
                    }
                    Followus followUs = response.body();
                    if (followUs != null) {
                        if (followUs.getStatus() == 1) {
                            // Status 1 with rows appends and redraws; status 1 with no rows stops
                            // paging; any other status or a null body changes nothing.
                            if (followUs.getData().size() != 0) {
                                followusList.addAll(followUs.getData());
                                adapter.setData(followusList, last_position);
                                adapter.notifyDataSetChanged();
                            } else {
                                has_more = false;
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<Followus> call, Throwable t) {
                if (call != current_call) return;
                loading = false;
                // A failed page request steps the page back, e.g. from 3 to 2, so the next
                // get_last asks for the same page again.
                if (page_falg) {
                    page_falg = false;
                    page--;
                }
            }
        });
    }

    @Override
    public void get_last() {
        // Needs a full first page, e.g. 20 rows on page 1 with nothing running gives page 2, and
        // that reply is appended.
        if (followusList.size() >= 20 && !loading && has_more) {
            page_falg = true;
            page++;
            Api_Call();
        }
    }

    /**
     * Shows suggestion rows, or a single placeholder row when it has no data.
     */
    protected class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        /**
         * setData replaces this with the caller's own list object, so later changes to that list
         * show up here.
         */
        private List<Followus.UserData> data = new ArrayList<>();
        Last_Position last_position;

        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        /**
         * Only stores the list and callback; callers run notifyDataSetChanged themselves.
         */
        protected void setData(List<Followus.UserData> data, Last_Position last_position) {
            this.data = data;
            this.last_position = last_position;
        }

        public void add(Followus.UserData userData) {
            data.add(userData);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 1 when there is no data so the placeholder row still draws; e.g. 0 users
            // give 1 row, 5 users give 5.
            return isEmpty() ? 1 : data.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.find_user, parent, false));
        }

        private boolean isEmpty() {
            return data == null || data.isEmpty();
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The placeholder row has no click action and shows a random placeholder image while
            // the default profile drawable loads or if it fails.
            if (isEmpty()) {
                holder.fullname.setText("No user here!");
                holder.username.setText("Sorry!");
                holder.root.setOnClickListener(null);
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.profile_df)
                        .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))
                        .placeholder(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                        .error(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                        .into(holder.iv_profile_pic);
                return;
            }

            final Followus.UserData user = data.get(position);
            App.Isverified(context, user.getIsverified(), holder.verifiedAcc_ImageView);
            // Spaces in the badge name become underscores and the name is lowercased before
            // lookup; with no badge name the view goes INVISIBLE, which keeps its space in the
            // layout.
            if (user.getBadgeImageName() != null) { // My Badge Image
                App.myBadge(context, holder.verifyBadge_Image, user.getBadgeImageName().replace(" ","_").toLowerCase());
            }else { holder.verifyBadge_Image.setVisibility(View.INVISIBLE); }
            holder.fullname.setText(user.getFirstName() + " " + user.getLastName());
            holder.username.setText(user.getUserName());
            Profile_size_corner.User_Profile_corner_size_10(context, user.getProfilePicture(), holder.iv_profile_pic);
            // Each bind replaces the listener, so a recycled row always clicks through to the user
            // it currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(user);
                }
            });

            // Reaching the last row asks for the next page
            if (position == getItemCount() - 1) {
                // In chat mode this also runs, but get_last does nothing there because only the
                // server search fills followusList.
                if (last_position != null) {
                    last_position.get_last();
                }
            }

        }

        /**
         * Holds the row's views, found once when the holder is created so binding does not search
         * for them again.
         */
        protected class Holder extends RecyclerView.ViewHolder {
            private final View root;
            private final TextView fullname,username;
            CircleImageView iv_profile_pic;
            ImageView verifiedAcc_ImageView,verifyBadge_Image;

            Holder(View view) {
                super(view);
                this.root = view;
                fullname = view.findViewById(R.id.userfullname);
                username = view.findViewById(R.id.tv_user_name_id);
                iv_profile_pic = view.findViewById(R.id.userIv);
                verifyBadge_Image = view.findViewById(R.id.verifyBadge_Image);
                verifiedAcc_ImageView = view.findViewById(R.id.verifiedAcc_ImageView);
            }
        }
    }
}
