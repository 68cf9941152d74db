/*
 * Shows a searchable, paged list of the user's following/follower accounts and opens a one-to-one
 * chat with whichever row is tapped. onCreate wires the search field, the scroll listener and the
 * back button, then followingList fetches one page at a time through Retrofit and appends to or
 * replaces followusList, which the inner ChatListAdapter renders directly. The isLoading,
 * isLastPage and pagenumber fields are shared by the scroll listener and the response callbacks to
 * stop duplicate or useless page requests. A connectivity broadcast receiver registered in
 * onCreate and unregistered in onDestroy drives a persistent no-internet snackbar.
 */
package fm.breakout.app.chatmodule.new_memmber_chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.pubnub.api.PubNub;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.chatmodule.one_to_one_chat.ChatProfileActivity;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.FollowingFollowers;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatConversationListActivity extends AppCompatActivity implements ConnectivityReceiverListener {
    Activity mCtx;
    ImageView iv_back;
    ShimmerFrameLayout shimmerLayout;
    EditText findpeople;
    TextView nouser, tv_Chat;
    RecyclerView rv_chat_list;
    LinearLayout ll_list;
    ChatListAdapter chatListAdapter;
    CallApi apiService;
    PubNub pubNub;
    BroadcastReceiver mNetworkReceiver;
    Snackbar snackbar;
    /**
     * True from the moment a scroll triggers a page request until its response or failure arrives,
     * so further scroll events cannot queue the same page twice.
     */
    private boolean isLoading;
    /**
     * Recomputed on every non-empty successful response and set on an empty one; while true the
     * scroll listener stops requesting pages.
     */
    private boolean isLastPage;
    RelativeLayout mMainLayout;
    LinearLayoutManager manager;
    /**
     * Page of the most recent request, starting at 1; the scroll listener increments it and the
     * error paths roll it back by one.
     */
    int pagenumber = 1;
    /**
     * Expected rows per page: a response shorter than this ends paging, and paging only starts
     * once at least this many rows are listed.
     */
    int PAGE_SIZE = 20;
    String uidvalueuser = "", profileChat = "", chatUName = "";
    String userId = null;
    /**
     * Backing list for the adapter, which holds this same object, so adding or clearing here
     * changes what the adapter shows once it is notified.
     */
    List<FollowingFollowers.UserData> followusList = new ArrayList<>();

    /**
     * Sets up the screen, starts the first unfiltered page load, and attaches the search, paging
     * and back handlers.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_chat_conversation_list);

        // The receiver reports connectivity changes back through onNetworkConnectionChanged, since
        // this activity is the listener passed in.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        mCtx = this;
        apiService = ApiClient.getClient().create(CallApi.class);
        App.getInstance();
        pubNub = App.getPubNub(getApplicationContext());

        initUI();


        // The shimmer placeholder covers the list until the first response or failure hides it
        // again.
        try {
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setVisibility(View.VISIBLE);
            ll_list.setVisibility(View.GONE);
            followingList(pagenumber, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The keyboard search action restarts from page 1 with the trimmed term. It returns true
        // only when it sent a request; when offline it shows a message and lets the event fall
        // through.
        findpeople.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        followusList.clear();
                        pagenumber = 1;
                        followingList(pagenumber, findpeople.getText().toString().trim());
                        return true;
                    } else {
                        Utils.getInternetMessage(getApplicationContext());
                    }
                }
                return false;
            }
        });
        findpeople.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a search starting from page 1. Clearing the field
                // triggers the delayed reset instead.
                if (s.length() == 0) {
                    callClearData();
                } else {
                    pagenumber = 1;
                    followingList(pagenumber, findpeople.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Infinite scroll: when the last visible row reaches the end of the list, the next page is
        // requested.
        rv_chat_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount;
                int pastVisibleItems;
                int totalItemCount = manager.getItemCount();
                visibleItemCount = manager.getChildCount();
                pastVisibleItems = manager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Example: 20 rows loaded, 8 visible, first visible at 12, so 8 + 12 >= 20 and
                    // the next page loads. The pastVisibleItems check skips the -1 position
                    // reported when nothing is laid out yet.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount && (pastVisibleItems >= 0) && totalItemCount >= PAGE_SIZE) {
                        isLoading = true;
                        // The loader row is appended before the request so the spinner shows while
                        // it runs; the response or failure removes it.
                        pagenumber++;
                        chatListAdapter.addLoading();
                        // Paging sends the current search term, and the response for a later page
                        // is appended to the list rather than replacing it.
                        followingList(pagenumber, findpeople.getText().toString().trim());
                    }
                }
            }
        });

        // Back simply closes the screen; no state needs saving.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Binds the views and attaches a vertical layout manager and an adapter over followusList.
     * tv_Chat starts hidden even though onBindViewHolder attaches click listeners to it.
     */
    private void initUI() {

        mMainLayout = findViewById(R.id.mMainLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        ll_list = findViewById(R.id.ll_list);
        iv_back = findViewById(R.id.iv_back);
        findpeople = findViewById(R.id.findpeople);
        nouser = findViewById(R.id.tv_no_result_found);
        tv_Chat = findViewById(R.id.tv_Chat);
        tv_Chat.setVisibility(View.GONE);

        rv_chat_list = findViewById(R.id.rv_chat_list);
        manager = new LinearLayoutManager(this);
        rv_chat_list.setLayoutManager(manager);
        chatListAdapter = new ChatListAdapter(this, followusList);
        rv_chat_list.setAdapter(chatListAdapter);

    }


    /**
     * Called when the search field becomes empty. It clears and reloads the unfiltered list after
     * the delay described below.
     */
    private void callClearData() {
        // Waits 1 second before reloading page 1 unfiltered. The reset is skipped if the user has
        // typed again within that second.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (findpeople.getText().length() != 0) {
                    return;
                }
                pagenumber = 1;
                followusList.clear();
                // A new adapter over the same cleared list also drops any loader flag the old
                // adapter still held.
                chatListAdapter = new ChatListAdapter(ChatConversationListActivity.this, followusList);
                rv_chat_list.setAdapter(chatListAdapter);
                chatListAdapter.notifyDataSetChanged();
                // Empty term on page 1 takes the append branch in followingList, which fills the
                // freshly cleared list.
                followingList(pagenumber, "");

            }
        }, 1000);
    }


    /**
     * Requests one page of the user's connections filtered by term, sending the stored access
     * token. The pagenumber parameter shadows the field, so the callbacks compare the page that
     * was requested, while rollbacks write the field explicitly through
     * ChatConversationListActivity.this.
     */
    public void followingList(int pagenumber, String term) {
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<FollowingFollowers> followingListCall = apiService.followingfollowerslist(ApiClient.API_ENV, access_token, pagenumber, term);
        followingListCall.enqueue(new Callback<FollowingFollowers>() {
            // On success, merges the rows into followusList and updates paging state; on an HTTP
            // error, rolls back the page and checks the error body for an expired token.
            @Override
            public void onResponse(Call<FollowingFollowers> call, Response<FollowingFollowers> response) {
                if (response.isSuccessful()) {
                    // Cleared before any parsing so a later exception in this block cannot leave
                    // paging locked.
                    isLoading = false;
                    chatListAdapter.removeLoading();

                    FollowingFollowers getData = response.body();
                    int status = getData.getStatus();
                    if (status == 1) {
                        if (getData.getData().size() > 0) {
                            // An empty term or a later page means a paging or reset load, so rows
                            // are appended. A search term on page 1 replaces the whole list with
                            // the matching results.
                            if (term.length() == 0 || pagenumber > 1) {
                                followusList.addAll(getData.getData());
                                nouser.setVisibility(View.GONE);
                                rv_chat_list.setVisibility(View.VISIBLE);
                            } else {
                                followusList.clear();
                                nouser.setVisibility(View.GONE);
                                rv_chat_list.setVisibility(View.VISIBLE);
                                followusList.addAll(getData.getData());
                            }
                            chatListAdapter.notifyDataSetChanged();
                            // Example: with PAGE_SIZE 20, a page of 13 rows sets isLastPage to
                            // true and scrolling stops; a full page of 20 keeps it false.
                            isLastPage = getData.getData().size() < PAGE_SIZE;
                        } else {
                            // An empty page stops paging. Only an empty first page hides the list.
                            isLastPage = true;
                            if (pagenumber == 1) {
                                nouser.setVisibility(View.VISIBLE);
                                nouser.setText("No results found ");
                                rv_chat_list.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(mCtx, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every successful HTTP response, including a non-1 status, so the
                    // shimmer never stays up once the server answers.
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                } else {
                    isLoading = false;
                    chatListAdapter.removeLoading();
                    // A later page that failed is asked for again on the next scroll.
                    if (pagenumber > 1) ChatConversationListActivity.this.pagenumber = pagenumber - 1;
                    String errorBody = null;
                    try {
                        // The empty-string prefix turns the body text into a String before it is
                        // parsed as JSON.
                        errorBody = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(errorBody);
                        // Only this exact token_error text logs the user out. If the body isn't
                        // JSON or lacks the key, the exception skips the rest of this block.
                        if (jObjError.getString("token_error").equals("Invalid Access token")) {
                            UserToken.logoutFromApp(ChatConversationListActivity.this);
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network or conversion failure: clears the loading state, rolls back the page like
            // the HTTP error path, hides the shimmer and asks the user to retry.
            @Override
            public void onFailure(Call<FollowingFollowers> call, Throwable t) {
                isLoading = false;
                chatListAdapter.removeLoading();
                // Page 1 is never rolled back, since there is no earlier page to return to.
                if (pagenumber > 1) ChatConversationListActivity.this.pagenumber = pagenumber - 1;
                try {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // ============================ Network receiver =============================
    private void registerNetworkBroadcastForNougat() {
        // Registered from code rather than the manifest, because CONNECTIVITY_ACTION is only
        // delivered to receivers registered at runtime on newer Android versions.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * IllegalArgumentException is what unregisterReceiver throws when the receiver is not
     * registered, so a second call is absorbed here.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters before super.onDestroy so the receiver cannot outlive the activity.
     */
    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }


    /**
     * On disconnect, builds a fresh snackbar and shows it. On reconnect, dismisses whichever
     * snackbar was last built, if any.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            create_snackbar();
            if (Utils.IsNotNull(snackbar)) {
                snackbar.show();
            }
        } else {
            if (Utils.IsNotNull(snackbar)) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * Builds an indefinite no-internet snackbar on the main layout. Its retry action dismisses it
     * only when a connection is now available; otherwise it replaces the field with a new snackbar
     * and shows that one.
     */
    private void create_snackbar() {

        snackbar = Snackbar.make(mMainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    create_snackbar();
                    snackbar.show();
                }
            }
        });
    }

    // ============================ Adapter and holders class =============================

    private class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Renders followusList as chat rows plus an optional trailing loader row. It is an inner
         * class so it can read the activity's mCtx, tv_Chat and chat fields and call finish.
         */
        Activity context;


        /**
         * Same list object the activity passed in, not a copy.
         */
        List<FollowingFollowers.UserData> arrayList;
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;
        /**
         * Marks that the last element of arrayList is the placeholder added by addLoading rather
         * than real user data.
         */
        private boolean isLoaderVisible = false;

        public ChatListAdapter(Activity context, List<FollowingFollowers.UserData> userList) {
            this.context = context;
            this.arrayList = userList;
        }


        public class ChatListHolder extends RecyclerView.ViewHolder {
            CircleImageView userImage;
            TextView usernameTextid, useridtext;
            ImageView verifiedAcc_ImageView, verifyBadge_Image;
            RelativeLayout main_rl;

            public ChatListHolder(View view) {
                super(view);
                userImage = view.findViewById(R.id.userImage);
                useridtext = view.findViewById(R.id.tv_username);
                usernameTextid = view.findViewById(R.id.usernameTextid);
                verifiedAcc_ImageView = view.findViewById(R.id.verifiedAcc_ImageView);
                verifyBadge_Image = view.findViewById(R.id.verifyBadge_Image);
                main_rl = view.findViewById(R.id.main_rl);
            }
        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            private final ShimmerFrameLayout shimerLayout;
            LinearLayout m_loading;

            public LoadingViewHolder(View view) {
                super(view);
                shimerLayout = view.findViewById(R.id.shimmerLayout);
                m_loading = view.findViewById(R.id.m_loading);
            }
        }

        /**
         * Inflates a chat row for VIEW_TYPE_NORMAL and a single shimmer placeholder for
         * VIEW_TYPE_LOADING.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            if (viewType == VIEW_TYPE_NORMAL) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_list_row, parent, false);
                holder = new ChatListHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.shimmer_place_holder_notification_singel, parent, false);
                holder = new LoadingViewHolder(view);
            }
            return holder;
        }


        /**
         * Only the final position can be the loader, and only while isLoaderVisible is set;
         * example: 21 elements with the flag on make position 20 the loader and 0 to 19 normal
         * rows.
         */
        @Override
        public int getItemViewType(int position) {
            return (isLoaderVisible && position == arrayList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        }

        /**
         * Rebinds every row with a full data-set refresh.
         */
        private void itemCheckChanged(View v) {
            notifyDataSetChanged();
        }


        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, @SuppressLint("RecyclerView") int position) {
            // For the loader position this is the empty placeholder UserData, which is only read
            // in the normal case.
            FollowingFollowers.UserData getDataAdapter = arrayList.get(position);
            switch (getItemViewType(position)) {
                case VIEW_TYPE_NORMAL:
                    ChatListAdapter.ChatListHolder holder = (ChatListAdapter.ChatListHolder) viewholder;
                    holder.usernameTextid.setText(getDataAdapter.getFirstName() + " " + getDataAdapter.getLastName());

                    // The @handle line is hidden when the user name is empty, so rows without one
                    // show only the full name.
                    if (!getDataAdapter.getUserName().equals("")) {
                        holder.useridtext.setVisibility(View.VISIBLE);
                        holder.useridtext.setText("@" + getDataAdapter.getUserName());
                    } else {
                        holder.useridtext.setVisibility(View.GONE);
                    }
                    Profile_size_corner.User_Profile_corner_size_20(context, getDataAdapter.getProfilePicture(), holder.userImage);

                    // Copied into locals so the click listener below captures this row's values
                    // rather than reading the list later.
                    String userId = getDataAdapter.getUserId();
                    String profileChat01 = getDataAdapter.getProfilePicture();
                    String chatUname01 = getDataAdapter.getFirstName() + " " + getDataAdapter.getLastName();
                    App.Isverified(mCtx, getDataAdapter.getIsverified(), holder.verifiedAcc_ImageView);

                    // Tapping a row opens the chat screen for that user and closes this list; when
                    // offline nothing happens.
                    holder.main_rl.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("IntentReset")
                        @Override
                        public void onClick(View view) {

                            try {

                                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                                    String tId = Utils.getStringPref(getApplicationContext(), Utils.userId);

                                    // A non-numeric stored or row id throws NumberFormatException,
                                    // which the surrounding catch logs, so the tap does nothing.
                                    int loginId = Integer.parseInt(tId);
                                    int anohterId = Integer.parseInt(userId);
                                    String channelname = "";
                                    // Larger id first gives both participants the same channel:
                                    // user 42 chatting with 7 and user 7 chatting with 42 both get
                                    // "42_7".
                                    if (loginId > anohterId) {
                                        channelname = loginId + "_" + anohterId;
                                    } else {
                                        channelname = anohterId + "_" + loginId;
                                    }
                                    Intent intent = new Intent(mCtx, ChatProfileActivity.class);
                                    intent.putExtra("uid", userId);
                                    intent.putExtra("ChannelName", channelname);
                                    intent.putExtra("CHATUNAME", chatUname01);
                                    intent.putExtra("ANOTHER_PROFILE", profileChat01);
                                    // This extra is sent only from a row tap; the tv_Chat handler
                                    // below opens the same screen without it.
                                    intent.putExtra("FLAG", "1");
                                    mCtx.startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    // Badge names are normalised before lookup; for example "Top Fan" becomes
                    // "top_fan".
                    if (getDataAdapter.getBadgeImageName() != null) {
                        String badge_img = getDataAdapter.getBadgeImageName().replace(" ", "_").toLowerCase();
                        App.myBadge(mCtx, holder.verifyBadge_Image, badge_img);
                    } else {
                        holder.verifyBadge_Image.setVisibility(View.GONE);
                    }
                    // Rows whose isActive is 0 stay visible but ignore taps.
                    holder.main_rl.setEnabled(getDataAdapter.getIsActive() != 0);

                    // Uses the activity-level uidvalueuser, chatUName and profileChat instead of
                    // this row's data, so every bind installs an equivalent listener on the single
                    // shared tv_Chat view.
                    tv_Chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                if (Utils.isInternetAvailable(getApplicationContext())) {
                                    String tId = Utils.getStringPref(getApplicationContext(), Utils.userId);
                                    int loginId = Integer.parseInt(tId);
                                    int anohterId = Integer.parseInt(uidvalueuser);

                                    String channeleName = "";
                                    if (loginId > anohterId) {
                                        channeleName = loginId + "_" + anohterId;
                                    } else {
                                        channeleName = anohterId + "_" + loginId;
                                    }
                                    Intent intent = new Intent(mCtx, ChatProfileActivity.class);
                                    intent.putExtra("uid", uidvalueuser);
                                    intent.putExtra("ChannelName", channeleName);
                                    intent.putExtra("CHATUNAME", chatUName);
                                    intent.putExtra("ANOTHER_PROFILE", profileChat);
                                    mCtx.startActivity(intent);
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

                case VIEW_TYPE_LOADING:
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewholder;
                    // The loader row's shimmer runs until removeLoading drops the row from the
                    // list.
                    loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                    loadingViewHolder.shimerLayout.startShimmerAnimation();
                    break;
            }
        }

        /**
         * Linear scan returning the index of the first element whose cid equals Cid, or -1 when
         * none match.
         */
        private int getChatListPos(List<CustomData> mList, String Cid) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getCid().equals(Cid)) {
                    return i;
                }
            }
            return -1;
        }


        /**
         * Appends an empty UserData as the loader row and notifies only that insertion;
         * getItemViewType recognises it by its last position while the flag is set.
         */
        public void addLoading() {
            isLoaderVisible = true;
            arrayList.add(new FollowingFollowers.UserData());
            notifyItemInserted(arrayList.size() - 1);
        }

        /**
         * Removes the last element only if addLoading put a loader there, so calling it after a
         * request that never added one leaves real rows untouched.
         */
        public void removeLoading() {
            if (isLoaderVisible) {
                isLoaderVisible = false;
                int position = arrayList.size() - 1;
                FollowingFollowers.UserData item = getItem(position);
                if (item != null) {
                    arrayList.remove(position);
                    notifyItemRemoved(position);
                }
            }
        }

        /**
         * Direct index lookup; out-of-range positions throw, as List.get does.
         */
        FollowingFollowers.UserData getItem(int position) {
            return arrayList.get(position);
        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Item ids are just positions, so they are not stable when rows are inserted or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
