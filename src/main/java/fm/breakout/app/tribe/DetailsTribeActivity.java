/*
 * Shows one tribe's details screen, loading the tribe picked by the "tribeID" intent extra.
 * callData clears the feed list and paging state, then requests the tribe record. On success it
 * fills the header, interest chips and membership buttons, builds the feed adapter and asks for
 * page 1 through callAPI; scrolling near the end asks for later pages, and endPaging steps the
 * page back when one fails. Menu choices arrive through doSomething, and join, leave and delete
 * are separate requests that change the buttons or close the screen. The static refress_flag and
 * the stored Tribe_Refresh preference decide whether onCreate and onResume reload.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.PostTribeFeedActivity;
import fm.breakout.app.R;
import fm.breakout.app.adapters.TribeFeedAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.MData;
import fm.breakout.app.models.SpecificTribeModel;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity takes four roles: view clicks arrive in onClick, menu choices from TribeMenuDialog
 * arrive in doSomething, connection changes arrive in onNetworkConnectionChanged, and the pull
 * gesture arrives in onRefresh. All of them share the loaded tribe record, the feed list and the
 * paging fields below.
 */
public class DetailsTribeActivity extends AppCompatActivity implements View.OnClickListener, TribeMenuDialog.callTribeCurd,
        ConnectivityReceiverListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set when a page request starts and cleared when its response or failure arrives, so
     * scrolling does not send the same page twice.
     */
    private boolean isLoading;
    /**
     * Page length. A page with fewer than 20 items is taken as the last page. Scroll paging also
     * needs at least 20 items in the list, so a feed whose first page is short never asks for page
     * 2.
     */
    int PAGE_SIZE = 20;
    /**
     * One-based page counter. callData resets it to 1. The scroll listener raises it before it
     * sends a request, and endPaging lowers it again when that request does not load.
     */
    int pagenumber = 1;
    /**
     * isLastPage turns true when a page brings fewer than PAGE_SIZE items or none, and from then
     * on scrolling stops asking for pages. LastItemReach makes sure only one item per load is
     * flagged as the last; callData clears both flags.
     */
    private boolean isLastPage, LastItemReach = false;
    /**
     * Connectivity receiver built in onCreate with this activity as its listener. It is registered
     * there and unregistered in onDestroy, so each screen instance owns one registration.
     */
    BroadcastReceiver mNetworkReceiver;
    ImageView ivMore, iv_back, iv_profile, iv_rule, iv_notification_profile;
    CoordinatorLayout mainLayout;
    RecyclerView rvData, rvAllLives;
    /**
     * Shared field that changes meaning. initUI puts a horizontal manager for the interest chips
     * here, and each successful load in callData replaces it with a vertical manager for
     * rvAllLives. The feed scroll listener reads this field each time it runs.
     */
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeRefresh;
    AppBarLayout appBar;
    ShimmerFrameLayout shimmerLayout, shimmerLayout1;
    CircleImageView tribeImageView;
    TextView tribe_name_tv, tvAbout, tvTribeMembers, tvInvites, tv_notification_msg, joinTribeTvNotification, cancelTribeNotification;
    /**
     * Static so that UpdateItemCommentCont can reach the adapter without an instance. callData
     * builds a new adapter every time details load, so the field always points at the newest
     * screen's feed.
     */
    public static TribeFeedAdapter tribeFeedAdapter;
    LinearLayout llStartPost, llMembers, llInvite, llNoShimmer, llData, ll_data_from_notification;
    CallApi apiService;
    UserInterestsAdapter userInterestsAdapter;
    /**
     * Static, so its value survives between instances of this screen. onCreate and onResume read
     * it, onRefresh re-arms it; click handlers set it before leaving the screen.
     */
    public static boolean refress_flag = true;
    /**
     * Static feed list, shared with tribeFeedAdapter and UpdateItemCommentCont. callData swaps in
     * a new empty list, and callAPI appends each page to it in order.
     */
    public static List<MData> mDataList;
    LoadingDialog loadingDialog;
    CallApi callApi;
    /**
     * strTribeId comes from the launching intent and is used for loading, joining and deleting.
     * ownUserID and inJoinedbyMe are copied from the loaded tribe record; ownUserID goes to the
     * menu dialog.
     */
    String strTribeId, ownUserID, inJoinedbyMe;
    TextView tv_noTribe;
    /**
     * Sets a new comment count on one feed post, and can be called from outside this screen. It
     * walks mDataList, changes only the first post whose wall post id equals postId, redraws the
     * adapter and stops. Example: posts A, B, C and a call with B's id and 7 set B's count to 7; A
     * and C are not touched. Nothing happens when the list is null or no id matches.
     */
    public static void UpdateItemCommentCont(String postId, int commentcont) {
        if (Utils.IsNotNull(mDataList)) {
            for (int i = 0; i < mDataList.size(); i++) {
                // postId is the receiver of equals here, so a null postId throws
                // NullPointerException once the list has an item.
                if (postId.equals(mDataList.get(i).getWallpostId())) {
                    mDataList.get(i).setComments((long) commentcont);
                    if (Utils.IsNotNull(tribeFeedAdapter)) {
                        // Redraws every row, not only the changed one, so any visible row may
                        // rebind.
                        tribeFeedAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * strInterest and strInterestName are parallel lists of interest ids and names, filled in the
     * same order, so that the Edit menu action can pass both lists as matching comma-joined
     * strings. interestList backs the chip adapter. data holds the last loaded tribe record and is
     * null until the first successful load.
     */
    NestedScrollView nested_scroll;
    ArrayList<String> strInterest, strInterestName;
    List<SpecificTribeModel.Data.Interest> interestList;
    SpecificTribeModel.Data data;

    /**
     * Inner adapter for the horizontal interest chips. Each row shows the category name and an
     * icon whose URL depends on the theme. Every row gets the same background and text colour, so
     * chips here have no selected look.
     */
    public class UserInterestsAdapter extends RecyclerView.Adapter<UserInterestsAdapter.MyViewHolder> {
        List<SpecificTribeModel.Data.Interest> categoryData;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView cat_text;
            public ImageView item_image;
            public LinearLayout cat_linear;

            public MyViewHolder(View view) {
                super(view);
                cat_text = view.findViewById(R.id.cat_text);
                item_image = view.findViewById(R.id.cat_image);
                cat_linear = view.findViewById(R.id.main_cat_linear);
            }
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, so the adapter shows whatever
         * that list holds the next time it binds.
         */
        public UserInterestsAdapter(Context context, List<SpecificTribeModel.Data.Interest> newData) {
            categoryData = newData;
            this.context = context;
        }

        @NonNull
        @Override
        public UserInterestsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tribe_interest_cat_items1, parent, false);

            return new UserInterestsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull UserInterestsAdapter.MyViewHolder holder, int position) {
            // position comes from RecyclerView and is always below getItemCount, so this get stays
            // inside the list.
            SpecificTribeModel.Data.Interest categoryData1 = categoryData.get(position);
            holder.cat_text.setText(categoryData1.getCategoryName());
            // The context is cast to Activity for the theme check, so this adapter must be built
            // with an Activity; callData passes this screen.
            if (App.ThemeCheck((Activity) context)) {
                // In the dark theme (ThemeCheck true) the dark icon URL is loaded, otherwise the
                // light one.
                Glide.with(context).load(categoryData1.getDarkCategoryIconUrl()).into(holder.item_image);
            } else {
                Glide.with(context).load(categoryData1.getLightCategoryIconUrl()).into(holder.item_image);
            }
            // Background and text colour are set on every bind, so a recycled row never keeps a
            // style from an earlier item.
            holder.cat_linear.setBackground(context.getDrawable(R.drawable.interests_bg_normal2));
            holder.cat_text.setTextColor(context.getResources().getColor(R.color.tribe_select_textcolor));
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed in, so that list must not be null.
            return categoryData.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: the API services, the loading dialog and the network receiver
        // are set up first; then the token and tribe id are read; then initUI binds the views.
        // Only after that may callData run, because its response code touches those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_tribe);
        // requireNonNull throws when the theme has no action bar, so this screen needs a theme
        // that has one, which it then hides.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // callApi and apiService are built the same way from ApiClient. In this class apiService
        // is used only by LeaveUserFromTribe.
        callApi = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // The token is read once here and kept in userToken, which callData and callAPI use. Join,
        // leave and delete read the token again from preferences each time.
        userToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        strTribeId = getIntent().getStringExtra("tribeID");

        initUI();

        // The first load runs only when the device is online and refress_flag is set. Every other
        // case re-arms the flag to true, so the next check in onResume or a new onCreate will
        // load.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            if (refress_flag) {
                // The content area is hidden and the header shimmer shown until callData's
                // response hides the shimmer again.
                llNoShimmer.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmerAnimation();
                // Without a tribe id no request is sent, and the shimmer started above keeps
                // running.
                if (strTribeId != null) {
                    callData(strTribeId);
                }
            } else {
                refress_flag = true;
            }
        } else {
            refress_flag = true;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the screen. Then the three media players held by
        // TribeFeedAdapter are released, and the stored Tribe_Refresh flag is set to true; in this
        // class onResume is the place that reads that flag.
        super.onBackPressed();
        try {
            TribeFeedAdapter.releaseMediaPlayer();
            TribeFeedAdapter.releaseNormalPlayer();
            TribeFeedAdapter.releaseSharePlayer();
            Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        appBar = findViewById(R.id.appBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        iv_rule = findViewById(R.id.iv_rule);
        iv_profile = findViewById(R.id.iv_UProfile);
        mainLayout = findViewById(R.id.mainLayout);
        llNoShimmer = findViewById(R.id.llNoShimmer);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        shimmerLayout1 = findViewById(R.id.shimmerLayout1);
        tvInvites = findViewById(R.id.tvInvites);
        tvTribeMembers = findViewById(R.id.tvTribeMembers);

        iv_back = findViewById(R.id.iv_back);
        ivMore = findViewById(R.id.ivMore);

        tribeImageView = findViewById(R.id.tribeImageView);
        tribe_name_tv = findViewById(R.id.tribe_name_tv);
        llStartPost = findViewById(R.id.llStartPost);
        tvAbout = findViewById(R.id.tvAbout);
        // The about text gets IME_ACTION_DONE and a vertical scrollbar; the text itself is set
        // later from the loaded record.
        tvAbout.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tvAbout.setVerticalScrollBarEnabled(true);
        llMembers = findViewById(R.id.llMembers);
        llInvite = findViewById(R.id.llInvite);

        tv_noTribe = findViewById(R.id.tv_noTribe);
        llData = findViewById(R.id.llData);

        iv_notification_profile = findViewById(R.id.iv_notification_profile);
        tv_notification_msg = findViewById(R.id.tv_notification_msg);

        joinTribeTvNotification = findViewById(R.id.joinTribeTvNotification);
        cancelTribeNotification = findViewById(R.id.cancelTribeNotification);
        ll_data_from_notification = findViewById(R.id.ll_data_from_notification);
        nested_scroll = findViewById(R.id.nested_scroll);

        rvData = findViewById(R.id.rvData);
        // Fixed size lets RecyclerView skip re-measuring the chip strip when its content changes.
        rvData.setHasFixedSize(true);
        // This horizontal manager belongs to the chip list. It is stored in the shared field that
        // callData later reassigns to the feed's manager.
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvData.setLayoutManager(linearLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvAllLives = findViewById(R.id.rvAllLives);

        joinTribeTvNotification.setOnClickListener(this);
        cancelTribeNotification.setOnClickListener(this);

        llStartPost.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        llMembers.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_rule.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(this);

        // When no profile picture is stored (empty string), the default drawable is shown;
        // otherwise the stored picture is loaded with the size-10 corner helper.
        if (!Utils.getStringPref(getApplicationContext(), Utils.profilePicture).equals("")) {
            Profile_size_corner.User_Profile_corner_size_10(this, Utils.getStringPref(this, Utils.profilePicture), iv_profile);
        } else {
            iv_profile.setImageResource(R.drawable.profile_df);
        }
        // Feed scroll handler. It starts the next page when the end of the list comes into view
        // and releases the media players on every scroll event.
        rvAllLives.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When offline, scrolling neither pages nor releases players.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // These counts come from whatever manager linearLayoutManager holds now; after
                    // a successful load that is the feed's vertical manager.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && !isLastPage) {
                        // Example: 20 items loaded, first visible position 14 and 6 rows on screen
                        // give 14 + 6 = 20 ≥ 20; position 14 is not negative and 20 ≥ PAGE_SIZE,
                        // so page 2 is requested. findFirstVisibleItemPosition returns -1 when
                        // nothing is shown, and the middle test skips that case.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= PAGE_SIZE) {
                            // The flag is set before the request goes out, so the many scroll
                            // events that follow do not start the same page again before the
                            // response arrives.
                            isLoading = true;
                            pagenumber = pagenumber + 1;
                            // The loading row is added before the request. callAPI removes it on
                            // success, and endPaging removes it when the page fails.
                            tribeFeedAdapter.addLoading();
                            if (data.getTribeId() != null) {
                                callAPI(pagenumber, data.getTribeId());
                            }
                        }
                    }
                    // Any feed scroll stops all three players. Any exception they throw is only
                    // logged, so scrolling goes on.
                    try {
                        TribeFeedAdapter.releaseNormalPlayer();
                        TribeFeedAdapter.releaseMediaPlayer();
                        TribeFeedAdapter.releaseSharePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The outer scroll view also releases the players, so moving the header away stops
        // playback as well.
        nested_scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    TribeFeedAdapter.releaseNormalPlayer();
                    TribeFeedAdapter.releaseMediaPlayer();
                    TribeFeedAdapter.releaseSharePlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Swipe refresh works only while the app bar is fully expanded (offset 0). Once
                // the bar has started to collapse, a downward drag scrolls the page instead of
                // starting a reload.
                swipeRefresh.setEnabled(i == 0);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch checks the connection first, then needs a loaded tribe or id. Branches that
        // open another screen set refress_flag to true; branches that fail on a missing id set it
        // to false.
        switch (v.getId()) {
            case R.id.ivMore:

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The menu opens only after a tribe has loaded with a join state. Because of
                    // this, doSomething can read data without its own null check.
                    if (data != null && Utils.IsNotNull(data.inJoinedbyMe)) {
                        new TribeMenuDialog(ownUserID, data.inJoinedbyMe).show(getSupportFragmentManager(), "tribe_menu");
                    } else {
                        Toast.makeText(getApplicationContext(), "Tribe ID not found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                // The back icon takes the same path as the system back button, including the
                // player release and the preference write.
                onBackPressed();
                break;
            case R.id.iv_rule:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (data != null && Utils.IsNotNull(data.getTribeId())) {
                        Intent intent = new Intent(getApplicationContext(), Tribe_Rules_Activity.class);
                        intent.putExtra("tribeRules", data.getTribeRules());
                        intent.putExtra("tribeID", data.getTribeId());
                        intent.putExtra("tribeAdmin", data.getIsTribeAdmin());
                        intent.putExtra("SAdmin", data.getIscreatedBy());
                        intent.putExtra("fromNow", "true");
                        intent.putExtra("tribeName", data.getTribeName());
                        startActivity(intent);
                        refress_flag = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Tribe id not found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llInvite:

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The label decides between joining and inviting. It reads "Join Tribe" only
                    // when callData or joinMember saw the state "not joined".
                    if (tvInvites.getText().toString().equals("Join Tribe")) {
                        if (strTribeId != null) {
                            // The join request uses the intent's id and does not need the loaded
                            // record.
                            joinMember(strTribeId);
                            refress_flag = true;
                        } else {
                            refress_flag = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other label opens the invite screen for the loaded tribe.
                        if (Utils.IsNotNull(data.getTribeId())) {
                            Intent intent = new Intent(getApplicationContext(), InviteToTribeGroupActivity.class);
                            intent.putExtra("tribeID", data.getTribeId());
                            startActivity(intent);
                            refress_flag = true;
                        } else {
                            refress_flag = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.llMembers:

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (data != null && Utils.IsNotNull(data.getTribeId())) {
                        // The member list gets the tribe id, the admin flag and the record's user
                        // id as extras.
                        Intent intent1 = new Intent(this, TribeMemberList.class);
                        intent1.putExtra("tribeID", data.getTribeId());
                        intent1.putExtra("isAdmin", data.getIsTribeAdmin());
                        intent1.putExtra("userID", data.getUserId());
                        startActivity(intent1);
                        refress_flag = true;
                    } else {
                        refress_flag = false;
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llStartPost:

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Opens the post composer for this tribe. The button is shown or hidden by the
                    // post rule checks in callData.
                    if (data != null && Utils.IsNotNull(data.getTribeId())) {
                        Intent intent = new Intent(this, PostTribeFeedActivity.class);
                        intent.putExtra("tribeID", data.getTribeId());
                        startActivity(intent);
                        refress_flag = true;
                    } else {
                        refress_flag = false;

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void callData(String strTribeId) {
        // The stored Tribe_Refresh flag is cleared at the start of each load, so onResume reloads
        // only after something sets it back to true; in this class only onBackPressed does that.
        Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, false);
        // All lists are replaced and the paging state reset before the request, so a refresh
        // starts again from page 1 with an empty feed and no duplicate chips or interest ids.
        interestList = new ArrayList<>();
        strInterest = new ArrayList<>();
        strInterestName = new ArrayList<>();
        // The static list is swapped here, but the old adapter keeps pointing at the previous list
        // until the response below builds a new adapter.
        mDataList = new ArrayList<>();
        pagenumber = 1;
        isLoading = false;
        isLastPage = false;
        LastItemReach = false;
        callApi.specificTribe(ApiClient.API_ENV, userToken, strTribeId).enqueue(new Callback<SpecificTribeModel>() {
            @Override
            public void onResponse(Call<SpecificTribeModel> call, Response<SpecificTribeModel> response) {

                // A 500 status is checked before isSuccessful. It stops the refresh spinner and
                // the header shimmer and shows a server alert, and the content area stays hidden.
                if (response.code() == 500) {
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    Utils.AlertMessage(DetailsTribeActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        swipeRefresh.setRefreshing(false);
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        llNoShimmer.setVisibility(View.VISIBLE);
                        if (response.body() != null) {
                            // Only status 1 fills the screen. Any other status leaves the content
                            // area visible but with nothing filled in from this response.
                            if (response.body().getStatus() == 1) {
                                data = response.body().getData();
                                // runOnUiThread runs the block at once when called on the UI
                                // thread and posts it otherwise, so all view changes below happen
                                // on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tribe_name_tv.setText(data.getTribeName());
                                        tvAbout.setText(data.getDescription());
                                        App.linkClickTextView(DetailsTribeActivity.this, tvAbout, "getLinkProfile");
                                        // The image URL is loaded as it is unless it contains the
                                        // cloud prefix. In that case the last path segment is
                                        // swapped for the profile variant: "…/id/name" becomes
                                        // "…/id" followed by Utils.Cloude_Image_Variant_profile.
                                        // The error drawable depends on the theme.
                                        if (!data.getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                                            if (App.ThemeCheck(DetailsTribeActivity.this)) {
                                                Glide.with(getApplicationContext()).load(data.getTribeImage())
                                                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(DetailsTribeActivity.this))))
                                                        .error(R.drawable.ic_tribe_profile_night).into(tribeImageView);
                                            } else {
                                                Glide.with(getApplicationContext()).load(data.getTribeImage())
                                                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(DetailsTribeActivity.this))))
                                                        .error(R.drawable.ic_tribe_profile_light).into(tribeImageView);
                                            }
                                        } else {
                                            if (App.ThemeCheck(DetailsTribeActivity.this)) {
                                                Glide.with(getApplicationContext()).load(data.getTribeImage().substring(0, data.getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile)
                                                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(DetailsTribeActivity.this))))
                                                        .error(R.drawable.ic_tribe_profile_night).into(tribeImageView);
                                            } else {
                                                Glide.with(getApplicationContext()).load(data.getTribeImage().substring(0, data.getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile)
                                                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(DetailsTribeActivity.this))))
                                                        .error(R.drawable.ic_tribe_profile_light).into(tribeImageView);
                                            }
                                        }
                                        // The member count is shown with a " Members" suffix, for
                                        // example 12 becomes "12 Members".
                                        tvTribeMembers.setText(data.getTotalTribeMembers() + " Members");
                                        // First pass on the post rule: "tribemembers" shows the
                                        // post button and the feed; "admins" hides the button but
                                        // shows the feed; any other rule shows both only for an
                                        // admin ("1") and hides both otherwise. The checks below
                                        // can override these choices.
                                        if (data.getPostRule().equalsIgnoreCase("tribemembers")) {
                                            llStartPost.setVisibility(View.VISIBLE);
                                            llData.setVisibility(View.VISIBLE);
                                        } else if (data.getPostRule().equalsIgnoreCase("admins")) {
                                            llStartPost.setVisibility(View.GONE);
                                            llData.setVisibility(View.VISIBLE);
                                        } else if (data.getIsTribeAdmin().equalsIgnoreCase("1")) {
                                            llStartPost.setVisibility(View.VISIBLE);
                                            llData.setVisibility(View.VISIBLE);
                                        } else {
                                            llStartPost.setVisibility(View.GONE);
                                            llData.setVisibility(View.GONE);
                                        }

                                        // A creator ("true") always gets the "Invite Members"
                                        // label and sees invite, post and feed, whatever the rule
                                        // above decided.
                                        if (data.getIscreatedBy().equalsIgnoreCase("true")) {
                                            tvInvites.setText("Invite Members");
                                            llInvite.setEnabled(true);
                                            llInvite.setVisibility(View.VISIBLE);
                                            llStartPost.setVisibility(View.VISIBLE);
                                            llData.setVisibility(View.VISIBLE);
                                        } else {
                                            // Joined members: an admin sees invite and post. An
                                            // approved non-admin loses invite, and the post button
                                            // follows the rule again. Any other status shows
                                            // invite. The label is left as it is in this branch.
                                            if (data.getInJoinedbyMe().equalsIgnoreCase("joined")) {
                                                if (data.getIsTribeAdmin().equalsIgnoreCase("1")) {
                                                    llInvite.setVisibility(View.VISIBLE);
                                                    llStartPost.setVisibility(View.VISIBLE);
                                                } else {
                                                    if (data.getStatus().equalsIgnoreCase("approved")) {
                                                        llInvite.setVisibility(View.GONE);
                                                        if (data.getPostRule().equalsIgnoreCase("tribemembers")) {
                                                            llStartPost.setVisibility(View.VISIBLE);
                                                        } else if (data.getPostRule().equalsIgnoreCase("admins")) {
                                                            llStartPost.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        llInvite.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            } else if (data.getInJoinedbyMe().equalsIgnoreCase("not joined")) {
                                                tvInvites.setText("Join Tribe");
                                                llInvite.setEnabled(true);
                                                llStartPost.setVisibility(View.GONE);
                                            } else if (data.getInJoinedbyMe().equalsIgnoreCase("pending")) {
                                                tvInvites.setText("Requested");
                                                llInvite.setEnabled(false);
                                                llStartPost.setVisibility(View.GONE);
                                            }
                                        }


                                        if (data.getTribeRules() != null) {
                                            iv_rule.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_rule.setVisibility(View.VISIBLE);
                                        }
                                        // ownUserID and inJoinedbyMe keep values from the current
                                        // record; ownUserID is passed to the menu dialog.
                                        ownUserID = data.getUserId();
                                        inJoinedbyMe = data.getInJoinedbyMe();

                                        // getInterests must not be null here. With interests, the
                                        // chip adapter is built and the parallel id and name lists
                                        // are filled in the same order; with none, the chip strip
                                        // is hidden.
                                        if (data.getInterests().size() > 0) {
                                            interestList.addAll(data.getInterests());
                                            userInterestsAdapter = new UserInterestsAdapter(DetailsTribeActivity.this, interestList);
                                            rvData.setAdapter(userInterestsAdapter);
                                            rvData.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < data.getInterests().size(); i++) {
                                                strInterest.add(data.getInterests().get(i).getCategoryId());
                                                strInterestName.add(data.getInterests().get(i).getCategoryName());
                                            }

                                        } else {
                                            rvData.setVisibility(View.GONE);
                                        }
                                        // The feed shimmer runs until callAPI's response or
                                        // failure hides it.
                                        shimmerLayout1.startShimmerAnimation();
                                        shimmerLayout1.setVisibility(View.VISIBLE);
                                        // The first page is requested; callData set pagenumber to 1.
                                        callAPI(pagenumber, data.getTribeId());
                                        // A new vertical manager replaces the shared field. From
                                        // here on the scroll listener measures the feed rather
                                        // than the chip strip.
                                        linearLayoutManager = new LinearLayoutManager(DetailsTribeActivity.this);
                                        rvAllLives.setLayoutManager(linearLayoutManager);
                                        rvAllLives.setHasFixedSize(true);
                                        // The adapter gets the new, still empty mDataList together
                                        // with the tribe's creator, join, rule and admin values.
                                        // It is set in this same UI-thread block, before the
                                        // page-1 callback (delivered later on the UI thread) uses
                                        // tribeFeedAdapter.
                                        tribeFeedAdapter = new TribeFeedAdapter(DetailsTribeActivity.this, mDataList, "Feed", data.getIscreatedBy(), data.getTribeId(), data.getInJoinedbyMe(), data.getPostRule(), data.getIsTribeAdmin());
                                        rvAllLives.setAdapter(tribeFeedAdapter);
                                    }
                                });
                            }
                        }
                    } else {
                        // Error bodies are expected to look like {"errors":{key:message}}, and
                        // only the first key is used. For "token_error" with "Invalid Access
                        // token" the user is logged out. Any other key closes the screen and shows
                        // the message; for example {"errors":{"tribe":"Not found"}} closes it and
                        // toasts "Not found". A parse error is only logged.
                        try {
                            swipeRefresh.setRefreshing(false);
                            shimmerLayout.stopShimmerAnimation();
                            shimmerLayout.setVisibility(View.GONE);
                            String json = "";
                            json = json + response.errorBody().string();
                            JSONObject obj1 = new JSONObject(json);
                            JSONObject obj12 = obj1.getJSONObject("errors");
                            JSONArray array = obj12.names();
                            String key = "";
                            String value = "";
                            if (array.length() > 0) {
                                key = array.getString(0);
                                value = obj12.getString(key);
                                if (key.equals("token_error")) {
                                    if (value.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(DetailsTribeActivity.this);
                                    }
                                } else {
                                    finish();
                                    Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SpecificTribeModel> call, Throwable t) {
                // On a network failure the header shimmer is hidden and no message is shown.
                call.cancel();
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void doSomething(String operation) {
        // The operation strings come from TribeMenuDialog. Any other string is ignored, and
        // offline Edit, Share, Invite and Delete do nothing.
        switch (operation) {
            case "Edit":
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // data is not null here, because the menu only opens once data is loaded.
                    if (data.getTribeId() != null) {
                        Intent intent = new Intent(getApplicationContext(), TribeUpdateActivity.class);
                        intent.putExtra("tribeName", data.getTribeName());
                        intent.putExtra("tribeId", data.getTribeId());
                        intent.putExtra("tribeImage", data.getTribeImage());
                        intent.putExtra("membership", data.getMembership());
                        intent.putExtra("postRule", data.getPostRule());
                        intent.putExtra("description", data.getDescription());
                        intent.putExtra("inJoinedbyMe", data.getInJoinedbyMe());
                        intent.putExtra("feedRules", data.getFeedRules());
                        // The interests are comma-joined, for example ids ["3","7"] give "3,7",
                        // and the names are joined in the same order so the two strings line up.
                        intent.putExtra("interests", TextUtils.join(",", strInterest));
                        intent.putExtra("interestName", TextUtils.join(",", strInterestName));
                        startActivity(intent);
                        refress_flag = true;
                    } else {
                        refress_flag = false;
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "Leave":
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (data.getTribeId() != null) {
                        // The user to remove is the signed-in user id from preferences, not the
                        // tribe record's user id.
                        LeaveUserFromTribe(data.getTribeId(), Utils.getStringPref(getApplicationContext(), Utils.userId));
                    }
                }
                // The flag is set to true even when offline and nothing was sent.
                refress_flag = true;
                break;
            case "Share":
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (data.getShareableLink() != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, data.getShareableLink());
                        shareIntent.setType("text/plain");
                        startActivity(Intent.createChooser(shareIntent, "Share Tribe"));
                        // The flag is set to false, so when the screen comes back from the chooser
                        // and onResume would reload, it only re-arms the flag instead.
                        refress_flag = false;
                    } else {
                        refress_flag = false;
                        Toast.makeText(getApplicationContext(), "Shareable link can't be blank", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "Invite":

                // Same choice as tapping llInvite: the "Join Tribe" label sends a join request,
                // and any other label opens the invite screen.
                if (tvInvites.getText().toString().equals("Join Tribe")) {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        if (strTribeId != null) {
                            joinMember(strTribeId);
                            refress_flag = true;
                        } else {
                            refress_flag = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        if (data.getTribeId() != null) {
                            Intent intent = new Intent(getApplicationContext(), InviteToTribeGroupActivity.class);
                            intent.putExtra("tribeID", data.getTribeId());
                            startActivity(intent);
                            refress_flag = true;
                        } else {
                            refress_flag = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            case "Delete":
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (strTribeId != null) {
                        // Delete uses the intent's tribe id rather than the id in the loaded
                        // record.
                        deleteTribe(strTribeId);
                        refress_flag = true;
                    } else {
                        refress_flag = false;
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }


    private void LeaveUserFromTribe(String tribeId, String userId) {
        // The loading dialog stays up until a response or failure cancels it. The token is read
        // again from preferences for this request.
        loadingDialog.showLoadingDialog();
        String token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.deleteUserFromTribe(ApiClient.API_ENV, token, tribeId, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // A 500 status closes the dialog and shows a server alert, and the user stays on
                // this screen.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(DetailsTribeActivity.this, getApplicationContext().getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        AppContent appContent = response.body();
                        if (appContent != null) {
                            // Status 1 confirms the leave and closes this screen. Any other status
                            // only shows a toast, and the screen stays open.
                            if (appContent.getStatus() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "User Leave from Tribe", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } else {
                        // The error body is parsed like in callData: the first key under "errors"
                        // is used, and an invalid token logs the user out. Any other key only
                        // shows a toast and leaves the screen open.
                        try {
                            String json = "";
                            json = json + response.errorBody().string();
                            JSONObject obj1 = new JSONObject(json);
                            JSONObject obj12 = obj1.getJSONObject("errors");
                            JSONArray array = obj12.names();
                            String key = "";
                            String value = "";
                            if (array.length() > 0) {
                                key = array.getString(0);
                                value = obj12.getString(key);
                                if (key.equals("token_error")) {
                                    if (value.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(DetailsTribeActivity.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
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
                // Cancelling inside a try keeps a failure in these calls from reaching the caller;
                // it is only logged.
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void deleteTribe(String strTribeId) {
        loadingDialog.showLoadingDialog();
        String token = Utils.getStringPref(DetailsTribeActivity.this, Utils.access_token);
        // Deletes the tribe. On status 1 the screen shows "Tribe Deleted" and closes. Any other
        // status in a successful response closes the dialog and shows nothing.
        callApi.deleteTribe(ApiClient.API_ENV, token, strTribeId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(DetailsTribeActivity.this, getApplicationContext().getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Tribe Deleted", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            }
                        }
                    } else {
                        // The dialog is closed before the error body is parsed, so a parse failure
                        // cannot leave it on screen.
                        loadingDialog.cancelLoading();
                        try {
                            String json = "";
                            json = json + response.errorBody().string();
                            JSONObject obj1 = new JSONObject(json);
                            JSONObject obj12 = obj1.getJSONObject("errors");
                            JSONArray array = obj12.names();
                            String key = "";
                            String value = "";
                            if (array.length() > 0) {
                                key = array.getString(0);
                                value = obj12.getString(key);
                                if (key.equals("token_error")) {
                                    if (value.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(DetailsTribeActivity.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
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
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    private void joinMember(String tribeId) {
        loadingDialog.showLoadingDialog();
        String token = Utils.getStringPref(DetailsTribeActivity.this, Utils.access_token);
        // Sends the join request and sets the invite row from the status the server returns, not
        // from the earlier record.
        callApi.joinTribe(ApiClient.API_ENV, token, tribeId).enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(@NonNull Call<JoinTribeModel> call, @NonNull Response<JoinTribeModel> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(DetailsTribeActivity.this, getApplicationContext().getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        if (response.body() != null) {
                            JoinTribeModel appContent = response.body();
                            if (appContent.getStatus() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A switch on a String throws NullPointerException on
                                        // null, so the returned status must be present. "not
                                        // joined" keeps the join label, "joined" hides the whole
                                        // invite row, "pending" shows "Requested" disabled, and
                                        // any other status leaves the row as it was.
                                        switch (appContent.getData().getStatus()) {
                                            case "not joined":
                                                tvInvites.setText("Join Tribe");
                                                llInvite.setEnabled(true);
                                                break;
                                            case "joined":
                                                tvInvites.setVisibility(View.GONE);
                                                llInvite.setVisibility(View.GONE);
                                                break;
                                            case "pending":
                                                tvInvites.setText("Requested");
                                                llInvite.setEnabled(false);
                                                break;
                                        }
                                        // The raw status string is shown as the toast text, for
                                        // example "pending".
                                        Toast.makeText(getApplicationContext(), "" + appContent.getData().getStatus(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        try {
                            String json = "";
                            json = json + response.errorBody().string();
                            JSONObject obj1 = new JSONObject(json);
                            JSONObject obj12 = obj1.getJSONObject("errors");
                            JSONArray array = obj12.names();
                            String key = "";
                            String value = "";
                            if (array.length() > 0) {
                                key = array.getString(0);
                                value = obj12.getString(key);
                                if (key.equals("token_error")) {
                                    if (value.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(DetailsTribeActivity.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // When the error body cannot be parsed, a server alert is also shown,
                            // not only logged.
                            e.printStackTrace();
                            Utils.AlertMessage(DetailsTribeActivity.this, getApplicationContext().getResources().getString(R.string.server_response));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
                // A network failure closes the dialog and shows the same server alert.
                Utils.AlertMessage(DetailsTribeActivity.this, getApplicationContext().getResources().getString(R.string.server_response));


            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        // Registers at runtime for the connectivity broadcast. This call must be paired with
        // unregisterNetworkChanges, which onDestroy runs.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is only logged.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before super.onDestroy, so it outlives the screen by no more
        // than this call.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only losing the connection shows the bar. Reconnecting does nothing on its own; the
        // bar's action starts the reload.
        if (!isConnected) {
            showSnack();
        }
    }


    /**
     * Shows an indefinite "no internet" bar with a retry action. A retry while online closes the
     * bar and reloads from page 1; a retry while offline stacks a new bar through a recursive
     * call.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    if (strTribeId != null) {
                        callData(strTribeId);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }


    @Override
    protected void onResume() {
        // Reload on resume needs three things: a connection, the stored Tribe_Refresh flag and
        // refress_flag. callData clears the stored flag, so the onResume right after onCreate's
        // load does not load a second time.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            if (Utils.getBooleanPref(getApplicationContext(), Utils.Tribe_Refresh)) {
                if (refress_flag) {
                    llNoShimmer.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.VISIBLE);
                    shimmerLayout.startShimmerAnimation();
                    if (strTribeId != null) {
                        callData(strTribeId);
                    }
                } else {
                    // A flag that is false skips only this reload and is re-armed for the next
                    // one.
                    refress_flag = true;
                }
            }
        } else {
            refress_flag = true;
        }

        // super.onResume runs after the reload check, at the end of this method.
        super.onResume();
    }

    /**
     * Access token read in onCreate. callData and callAPI use it for the whole life of the screen.
     */
    String userToken;

    @Override
    public void onRefresh() {
        // Swipe reloads from page 1 and re-arms refress_flag. Offline it just re-arms the flag.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            refress_flag = true;
            // The spinner is turned on here. callData's response turns it off on a 500, on success
            // and on other error statuses.
            swipeRefresh.setRefreshing(true);
            llNoShimmer.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();
            if (strTribeId != null) {
                callData(strTribeId);
            }
        } else {
            refress_flag = true;
        }
    }

    /**
     * The pagenumber parameter hides the field of the same name, so this method sends the page it
     * was given. Page 1 comes from callData with isLoading false; later pages come from the scroll
     * listener with isLoading true.
     */
    private void callAPI(int pagenumber, String tribeId) {
        callApi.getAllTribeFeeds(ApiClient.API_ENV, userToken, "activity", pagenumber, tribeId)
                .enqueue(new Callback<ActivityModelResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ActivityModelResponse> call, @NonNull Response<ActivityModelResponse> response) {
                        // A 500 shows an alert, hides the feed shimmer and, for a scroll page,
                        // rolls the page back through endPaging.
                        if (response.code() == 500) {
                            Utils.AlertMessage(DetailsTribeActivity.this, getResources().getString(R.string.server_response));
                            shimmerLayout1.stopShimmerAnimation();
                            shimmerLayout1.setVisibility(View.GONE);
                            endPaging();
                        } else {
                            if (response.isSuccessful()) {
                                shimmerLayout1.stopShimmerAnimation();
                                shimmerLayout1.setVisibility(View.GONE);
                                // isLoading is cleared directly on success, so a later endPaging
                                // call has nothing to roll back for this page.
                                isLoading = false;
                                tribeFeedAdapter.removeLoading();


                                ActivityModelResponse model = response.body();
                                if (model != null) {
                                    if (model.getStatus() == 1) {
                                        // A non-empty page is appended. Example: pages of 20, 20
                                        // and 12 items give 52 items, and the 12-item page sets
                                        // isLastPage because 12 < 20. A page of exactly 20 leaves
                                        // paging open for one more request.
                                        if (model.getData().size() > 0) {
                                            mDataList.addAll(model.getData());
                                            llData.setVisibility(View.VISIBLE);
                                            tv_noTribe.setVisibility(View.GONE);
                                            tribeFeedAdapter.notifyDataSetChanged();
                                            /// for only last Item reach
                                            isLastPage = model.getData().size() < PAGE_SIZE;
                                            if (isLastPage && !LastItemReach) {
                                                // The element flagged is the last one in the whole
                                                // list, that is the final item of the short page.
                                                // LastItemReach keeps any later page from flagging
                                                // another.
                                                mDataList.get(mDataList.size() - 1).setLastItem(isLastPage);
                                                LastItemReach = true;
                                            }


                                        } else {
                                            // An empty page ends paging. The "no posts" text is
                                            // shown only when the list has nothing at all, that is
                                            // when page 1 is empty.
                                            isLastPage = true;
                                            if (mDataList.size() == 0) {
                                                tv_noTribe.setVisibility(View.VISIBLE);
                                                tv_noTribe.setText("Oops, there are no posts yet in this tribe. \uD83E\uDD10");

                                            }
                                        }
                                    }
                                }

                            } else {
                                // This error body is read in a different form from the other
                                // calls: top-level "error_code" and "token_error" fields, and only
                                // code 400 with an invalid token logs the user out.
                                try {
                                    shimmerLayout1.stopShimmerAnimation();
                                    shimmerLayout1.setVisibility(View.GONE);
                                    endPaging();
                                    String error = "";
                                    error = error + response.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(error);
                                    if (jsonObject.getLong("error_code") == 400) {
                                        if (jsonObject.getString("token_error").equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(DetailsTribeActivity.this);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The call is cancelled after its error has been handled.
                                call.cancel();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ActivityModelResponse> call, @NonNull Throwable t) {
                        shimmerLayout1.stopShimmerAnimation();
                        shimmerLayout1.setVisibility(View.GONE);
                        // On failure the feed shimmer stops and paging is allowed again.
                        endPaging();
                        call.cancel();
                    }
                });

    }

    /** A scroll page that did not load: drop its loading row, step back to it and allow paging again. */
    private void endPaging() {
        // Only scroll pages set isLoading, so a failed page 1 leaves pagenumber at 1. Example:
        // page 3 fails, the counter drops from 3 to 2, and the next scroll to the end asks for
        // page 3 again.
        if (isLoading) {
            isLoading = false;
            pagenumber = pagenumber - 1;
            tribeFeedAdapter.removeLoading();
        }
    }
}
