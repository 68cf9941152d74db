/*
 * Shows the comments of one wall post, named by the "wallpid" intent extra, as a paged list, and
 * lets the user post comments or replies, like or unlike them, delete them and open commenters'
 * profiles. Pages are fetched by callAPI from onResume, pull-to-refresh, the Snackbar retry and
 * scrolling to the bottom, and each response is merged into commentList by comment id before the
 * adapter redraws. The fields pagenumber, isLoading and isLastPage coordinate paging between the
 * scroll listener, callAPI and endPageLoad. replay_comment_id decides whether the next post is a
 * top-level comment or a reply. The adapter calls back into this activity through the reply, like,
 * delete, profile and likes-list interfaces, and after each loaded page the loaded count is pushed
 * to other screens through their static UpdateItemCommentCont methods.
 */
package fm.breakout.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.adapters.comment_adepter.AllNewCommentAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.fragments.ActivityFeedFragment;
import fm.breakout.app.fragments.ActivityFragment;
import fm.breakout.app.fragments.AllNewFragment;
import fm.breakout.app.fragments.FragmentCallback;
import fm.breakout.app.inter_face.Comment_Like_Unlike_Delete;
import fm.breakout.app.inter_face.Comment_Replay_Click;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AllNewCommentModels;
import fm.breakout.app.models.CreateCommitResponse;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.DetailsTribeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static fm.breakout.app.App.setupMentionsAutocomplete;
import static fm.breakout.app.restapi.Utils.LIVE_ACTIVITY;
import static fm.breakout.app.restapi.Utils.LIVE_FEED;
import static fm.breakout.app.restapi.Utils.LIVE_PAGE;
import static fm.breakout.app.restapi.Utils.LIVE_PAGE_ACTIVITY;
import static fm.breakout.app.restapi.Utils.access_token;
import static fm.breakout.app.restapi.Utils.getStringPref;
import static fm.breakout.app.restapi.Utils.hideKeyboard;
import static fm.breakout.app.restapi.Utils.isInternetAvailable;
import static fm.breakout.app.restapi.Utils.refreshData;
import static fm.breakout.app.restapi.Utils.removeStringPref;
import static fm.breakout.app.restapi.Utils.setStringPref;
import static fm.breakout.app.restapi.Utils.userId;

/**
 * Implements the listener interfaces itself so the adapter can be handed this activity for every
 * callback role at construction time.
 */
public class AllNewCommentActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, FragmentCallback, ConnectivityReceiverListener, Comment_Replay_Click, Comment_Like_Unlike_Delete {

    /**
     * Backing list handed to the adapter in initUI; callAPI merges pages into it and the delete
     * flow removes from it, each followed by notifyDataSetChanged.
     */
    List<AllNewCommentModels.Data.Comment> commentList = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;
    NestedScrollView nestedScrollview;
    EditText edtComment, edtComment_sub;
    TextView publishbtn, publish_btn_sub;
    ImageView iv_back,cancel_btn_sub,iv_heart_id,iv_like_id;
    private boolean isLastPage, isLoading;
    LoadingDialog loadingDialog;
    /**
     * pagenumber is the page last requested, starting at 1; PAGE_SIZE only decides the last page,
     * so a page with fewer than 20 comments sets isLastPage.
     */
    int pagenumber = 1, PAGE_SIZE = 20;
    /**
     * Filled from intent extras in onCreate; wallpid is null-checked before every load or post,
     * and the tribe fields decide in initUI whether the footer input is shown.
     */
    String wallpid = "",suserID = "",isTAdmin ="",tpostRule = "",tCreatedBy = "",tPostRole = "";
    /**
     * Static, so it holds the adapter of the most recently created instance of this activity.
     */
    public static AllNewCommentAdapter allNewCommentAdapter;
    CallApi apiService;
    String token;
    CoordinatorLayout mainLayout;
    LinearLayoutManager layoutManager;
    RecyclerView rv_comment_id;
    private BroadcastReceiver mNetworkReceiver;
    LinearLayout llFooter,llHeader,llNoComment,lay_normal_comment,lay_replay;
    TextView tv_lc_details_id,tv_username;
    CircleImageView iv_userImage;
    /**
     * Computed in initUI before the adapter is built, because the adapter receives it as a
     * constructor argument.
     */
    boolean is_userCanReplay = true;
    /**
     * 0 means the next post is a plain comment; any other value is the id of the comment being
     * replied to. Set by the reply click, cleared by the cancel button and by any successful post
     * response.
     */
    Integer replay_comment_id = 0;
    /**
     * Shared by both publish buttons, so a tap on either one blocks the other for the same
     * one-second window.
     */
    private long mLastClickTime = 0;
    ShimmerFrameLayout shimmerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_new_comment);
        // requireNonNull throws if the theme supplies no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        loadingDialog = new LoadingDialog(this);
        //api call declare
        apiService = ApiClient.getClient().create(CallApi.class);
        // get token
        token = Utils.getStringPref(this, Utils.access_token);
        //internet check
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Registered here and unregistered in onDestroy; the receiver was built with this activity
        // as its listener, so changes arrive at onNetworkConnectionChanged.
        registerNetworkBroadcastForNougat();

        // Extras are read before initUI because initUI uses the tribe fields to decide the footer
        // and reply permission.
        wallpid = getIntent().getStringExtra("wallpid");
        suserID = getIntent().getStringExtra("userID");

        isTAdmin = getIntent().getStringExtra("isTAdmin");
        tpostRule = getIntent().getStringExtra("tpostRule");
        tCreatedBy = getIntent().getStringExtra("isTCreatedBy");
        tPostRole = getIntent().getStringExtra("tpostRole");

        // Must run before the refresh listener below, since swipeRefresh is only assigned inside
        // initUI.
        initUI();

        //swipe
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            if (isInternetAvailable(getApplicationContext())) {
                if (wallpid != null) {

                    shimmerLayout.startShimmerAnimation();
                    shimmerLayout.setVisibility(View.VISIBLE);

                    // A refresh restarts from page 1 and empties the adapter's list, so the reload
                    // rebuilds the list instead of merging into stale rows.
                    pagenumber = 1;
                    allNewCommentAdapter.Remove_list();
                    llNoComment.setVisibility(View.GONE);
                    callAPI(wallpid, pagenumber);
                    // The refresh view stays unclickable until callAPI's success, error or failure
                    // path turns clickability back on.
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setClickable(false);
                }
            } else {
                showSnack();
            }
        });

        // Both inputs get mention autocompletion, the main comment box and the reply box.
        setupMentionsAutocomplete(this, edtComment,false);
        setupMentionsAutocomplete(this, edtComment_sub,false);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving, so it doesn't stay open over the previous
        // screen.
        hideKeyboard(this);
        super.onBackPressed();
    }

    private void initUI() {

        nestedScrollview = findViewById(R.id.nestedScrollview);
        shimmerLayout= findViewById(R.id.shimmerLayout);
        mainLayout = findViewById(R.id.mainLayout);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        swipeRefresh.setColorSchemeResources(R.color.progress_primary);

        iv_back = findViewById(R.id.iv_back);
        iv_like_id = findViewById(R.id.iv_like_id);
        iv_heart_id = findViewById(R.id.iv_heart_id);  tv_lc_details_id = findViewById(R.id.tv_lc_details_id);
        llNoComment = findViewById(R.id.llNoComment);
        llHeader = findViewById(R.id.llHeader);
        publishbtn = findViewById(R.id.publishbtn);
        publish_btn_sub = findViewById(R.id.publish_btn_sub);
        edtComment = findViewById(R.id.edtComment);
        edtComment_sub = findViewById(R.id.edtComment_sub);
        llFooter = findViewById(R.id.llFooter);
        lay_normal_comment = findViewById(R.id.lay_normal_comment);
        // The screen starts in plain comment mode; the reply layout is shown only after a reply
        // click.
        lay_normal_comment.setVisibility(View.VISIBLE);
        lay_replay = findViewById(R.id.lay_replay);
        lay_replay.setVisibility(View.GONE);
        cancel_btn_sub = findViewById(R.id.cancel_btn_sub); cancel_btn_sub.setOnClickListener(this);
        tv_username = findViewById(R.id.tv_username);
        iv_userImage = findViewById(R.id.iv_userImage);

        edtComment.addTextChangedListener(this);
        edtComment_sub.addTextChangedListener(this);

        publishbtn.setOnClickListener(this);
        publish_btn_sub.setOnClickListener(this);
        iv_back.setOnClickListener(this);


        // Footer and reply permission rules: when Utils.IsNotNull(isTAdmin) holds, a non-admin
        // ("1" is admin) on a post whose rule isn't "tribemembers" gets no input; otherwise a
        // tPostRole of "not joined" or "pending" also hides it. Example: isTAdmin "1", tPostRole
        // "pending" passes the first test but is hidden by the second. Without isTAdmin the footer
        // is always shown.
        if (Utils.IsNotNull(isTAdmin)){

            if (!isTAdmin.equalsIgnoreCase("1") && !tpostRule.equalsIgnoreCase("tribemembers")){
                //user isn't admin and posting isn't open to tribe members
                is_userCanReplay = false;
                llFooter.setVisibility(View.GONE);
            }
            else if (tPostRole.equalsIgnoreCase("not joined") || tPostRole.equalsIgnoreCase("pending")){
                //user isn't tribe member
                llFooter.setVisibility(View.GONE);

                is_userCanReplay = false;

            }

            else {
                //user is tribe member

                is_userCanReplay = true;
                llFooter.setVisibility(View.VISIBLE);
            }

        }

        else {
            //user is free and posting feature available
            is_userCanReplay = true;
            llFooter.setVisibility(View.VISIBLE);
        }

        rv_comment_id = findViewById(R.id.rv_comment_id);
        layoutManager = new LinearLayoutManager(this);
        rv_comment_id.setLayoutManager(layoutManager);
        // The activity is passed as context and as several listeners, along with is_userCanReplay,
        // so the permission block above must come first.
        allNewCommentAdapter = new AllNewCommentAdapter(this, commentList, this, rv_comment_id, this, this,is_userCanReplay);
        rv_comment_id.setAdapter(allNewCommentAdapter);

        nestedScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScroll, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Detects the exact bottom: the scroll offset equals content height minus viewport
                // height. Example: content 3000 px and viewport 1200 px fire only when scrollY is
                // 1800.
                if (scrollY == (nestedScroll.getChildAt(0).getMeasuredHeight() - nestedScroll.getMeasuredHeight())) {

                    if (!isLoading && !isLastPage) {
                        // Set before the request so repeated scroll events at the bottom don't
                        // request the next page twice. It is cleared when a non-empty page
                        // arrives or the request fails; an empty page sets isLastPage instead.
                        isLoading = true;
                        // The page number advances before the request; endPageLoad steps it back
                        // if the request fails, so the same page is retried on the next bottom
                        // scroll.
                        pagenumber += 1;


                        // Adds a loading row at the end of the list; callAPI's success and error
                        // paths remove it through removeLoading.
                        allNewCommentAdapter.addLoading();
                        callAPI(wallpid, pagenumber);

                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {

        // The first load after onCreate happens here, and every later resume reloads the current
        // pagenumber; merging by id in callAPI keeps those repeated loads from duplicating rows.
        if (isInternetAvailable(getApplicationContext())) {
            if (wallpid != null) {

                // The shimmer placeholder is only shown when nothing has loaded yet, so returning
                // to a filled list reloads without hiding it.
                if (commentList.size() == 0) {

                    shimmerLayout.startShimmerAnimation();
                    shimmerLayout.setVisibility(View.VISIBLE);
                }
                callAPI(wallpid, pagenumber);
            }
        }
        else {
            showSnack();
        }

        super.onResume();
    }

    //check user have type message:
    @Override
    public void afterTextChanged(Editable editable) {
        // The Editable is compared by identity to tell which of the two inputs changed; the toast
        // fires only when the length is exactly 100.
        if (editable == edtComment.getEditableText()) {
            if (editable.length() == 100) {
                Toast.makeText(this, "You have exceed your limit", Toast.LENGTH_SHORT).show();
            }
        }else if (editable == edtComment_sub.getEditableText()) {

            if (editable.length() == 100) {
                Toast.makeText(this, "You have exceed your limit", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onClick(View view) {
        // Handles clicks for the back icon, both publish buttons and the cancel-reply icon, all
        // wired in initUI.
        switch (view.getId()) {
             case R.id.iv_back:

                 onBackPressed();

                 break;

            case R.id.publishbtn:{

                // One-second debounce. Example: a tap at 5000 ms stores 5000; a second tap at 5600
                // ms gives 600 < 1000 and returns, while one at 6100 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                hideKeyboard(this);
                // Offline or without a post id the tap does nothing beyond hiding the keyboard.
                if (isInternetAvailable(getApplicationContext()) && wallpid != null) {

                    if (!edtComment.getText().toString().trim().equals("")) {

                        // Whether this text becomes a comment or a reply is decided by
                        // replay_comment_id inside callCommentPostApi, not by which button was
                        // tapped.
                        callCommentPostApi(wallpid, Utils.getStringPref(getApplicationContext(), userId), edtComment.getText().toString().trim());
                    } else {
                        Toast.makeText(this, "Please write a comment..", Toast.LENGTH_SHORT).show();
                    }
                    }
            }

            break;

            case R.id.publish_btn_sub:{

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                hideKeyboard(this);
                if (isInternetAvailable(getApplicationContext()) && wallpid != null) {

                    if (!edtComment_sub.getText().toString().trim().equals("")) {
                        callCommentPostApi(wallpid, Utils.getStringPref(getApplicationContext(), userId), edtComment_sub.getText().toString().trim());
                    } else {
                        Toast.makeText(this, "Please write a comment..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;

            // Leaves reply mode: the target id goes back to 0, the reply text is cleared and the
            // plain comment layout returns.
            case  R.id.cancel_btn_sub:{
                replay_comment_id = 0;
                edtComment_sub.setText("");
                lay_replay.setVisibility(View.GONE);
                lay_normal_comment.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    //comment list api call
    private void callAPI(String wallPid, int pagenumber) {
        // Requests one page of comments for the post with the stored token; every outcome stops
        // the shimmer and the error paths go through endPageLoad to undo a scroll-triggered page
        // advance.
        apiService.getUserComments(ApiClient.API_ENV, token, wallPid, pagenumber).enqueue(new Callback<AllNewCommentModels>() {
            @Override
            public void onResponse(Call<AllNewCommentModels> call, Response<AllNewCommentModels> response) {
                // A 500 is handled before isSuccessful, showing the server_response alert and
                // rolling back paging.
                if (response.code() == 500) {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    endPageLoad();
                    Utils.AlertMessage(AllNewCommentActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        // The loading row is removed before merging, so it isn't left among the
                        // new comments.
                        allNewCommentAdapter.removeLoading();
                        AllNewCommentModels resource = response.body();
                        if (resource != null) {
                            if (resource.getStatus() == 1) {

                                if (resource.getData().getComments().size() > 0) {

                                    // Merge by comment id: an id already in the list is replaced
                                    // in place, a new one is appended. Example: list ids 7, 8 and
                                    // a page with 8, 9 give 7, 8 (updated), 9.
                                    for (int i = 0; i < resource.getData().getComments().size(); i++) {
                                        //check already add:
                                        int index = comment_check(commentList, resource.getData().getComments().get(i).getCommentsId());
                                        if (index == -1) {
                                            //list add
                                            commentList.add(resource.getData().getComments().get(i));
                                        } else {
                                            commentList.set(index, resource.getData().getComments().get(i));
                                        }
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            allNewCommentAdapter.notifyDataSetChanged();
                                            // Each screen receives commentList.size(), the number
                                            // of comments loaded so far, as the post's comment
                                            // count.
                                            ActivityFragment.UpdateItemCommentCont(wallpid, commentList.size());
                                            ActivityFeedFragment.UpdateItemCommentCont(wallpid, commentList.size());
                                            AllNewFragment.UpdateItemCommentCont(wallpid, commentList.size());
                                            DetailsTribeActivity.UpdateItemCommentCont(wallpid, commentList.size());
                                        }
                                    });

                                    rv_comment_id.setVisibility(View.VISIBLE);
                                    llNoComment.setVisibility(View.GONE);
                                    // Example: a full page of 20 keeps paging open; a page of 13
                                    // marks the last page. isLoading is cleared so the next bottom
                                    // scroll can load.
                                    isLastPage = resource.getData().getComments().size() < PAGE_SIZE;
                                    isLoading = false;
                                } else {

                                    //result size 0 means there is no more data available at server
                                    isLastPage = true;
                                    // The empty-state view is shown only when nothing at all has
                                    // loaded, not when a later page comes back empty.
                                    if (commentList.size() == 0) {

                                        rv_comment_id.setVisibility(View.GONE);
                                        llNoComment.setVisibility(View.VISIBLE);
                                    }
                                }//no data
                            }
                        }
                    } else {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        endPageLoad();
                    }
                }
            }

            @Override
            public void onFailure(Call<AllNewCommentModels> call, Throwable t) {
                // Cancels the failed call before resetting the shimmer, refresh state and paging.
                call.cancel();

                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setClickable(true);
                endPageLoad();
            }
        });
    }

    /**
     * Undoes a scroll-triggered page load. Example: page 3 fails while isLoading is true, so
     * pagenumber returns to 2 and the next bottom scroll asks for page 3 again. Loads from
     * onResume or refresh never set isLoading, so they leave pagenumber alone.
     */
    private void endPageLoad() {
        allNewCommentAdapter.removeLoading();
        if (isLoading) {
            isLoading = false;
            pagenumber -= 1;
        }
    }

    /**
     * Linear search by comment id that returns the first matching index, or -1 when the id isn't
     * in the list.
     */
    private int comment_check(List<AllNewCommentModels.Data.Comment> modelsList, String comments_id) {

        int result = -1;
        for (int i = 0; i < modelsList.size(); i++) {
            if (modelsList.get(i).getCommentsId().equals(comments_id)) {
                result = i;
                break;
            }
        }
        return result;
    }

    //comment post api
    private void callCommentPostApi(String wallpId, String user_id, String messages) {

        // The loading dialog blocks the screen during the post; every response and failure path
        // below cancels it.
        loadingDialog.showLoadingDialog();
        String commentmessage = "", replymesage = "";

        // Only one message field is filled: with a reply target the text goes into the reply field
        // and the comment field stays empty, otherwise the reverse. replay_comment_id is sent
        // either way, 0 for a plain comment.
        if (replay_comment_id!=0){
            replymesage = messages;
        }
        else {
            commentmessage = messages;
        }
        apiService.setWallPostComment(ApiClient.API_ENV, Utils.getStringPref(this, access_token),
                wallpId, user_id, commentmessage, replay_comment_id, replymesage).enqueue(new Callback<CreateCommitResponse>() {
            @Override
            public void onResponse(Call<CreateCommitResponse> call, Response<CreateCommitResponse> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(AllNewCommentActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {

                        //reset replay comment id
                        replay_comment_id = 0;

                        loadingDialog.cancelLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {

                                if (isInternetAvailable(getApplicationContext())) {

                                    shimmerLayout.stopShimmerAnimation();
                                    shimmerLayout.setVisibility(View.GONE);
                                    // Reloads the current page so the new comment is merged into
                                    // the list by id; the shimmer is stopped rather than started,
                                    // keeping the list visible.
                                    callAPI(wallpid, pagenumber);
                                }

                                // Both inputs are cleared and the screen returns to plain comment
                                // mode, whichever input was used.
                                edtComment.setText("");
                                edtComment_sub.setText("");
                                lay_replay.setVisibility(View.GONE);
                                lay_normal_comment.setVisibility(View.VISIBLE);

                                Toast.makeText(getApplicationContext(), "Comment Posted", Toast.LENGTH_SHORT).show();
                                //success
                            }
                        }
                    } else {
                        try {
                            loadingDialog.cancelLoading();
                            shimmerLayout.stopShimmerAnimation();
                            shimmerLayout.setVisibility(View.GONE);
                            // The error body is read as JSON with an "errors" object whose first
                            // key decides the action. Example: {"errors":{"token_error":"Invalid
                            // Access token"}} logs the user out; any other key shows its value as
                            // a toast. Parse errors are caught and only printed.
                            String error = "" + response.errorBody().string();
                            JSONObject object = new JSONObject(error).getJSONObject("errors");
                            JSONArray jsonArray = object.names();
                            if (jsonArray.length() > 0) {
                                String key = jsonArray.getString(0);
                                String value = object.getString(key);
                                if (key.equals("token_error")) {
                                    if (value.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(AllNewCommentActivity.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reached only when the error body parsed without throwing.
                            isLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateCommitResponse> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        // Listens for the platform CONNECTIVITY_ACTION broadcast through a receiver registered at
        // runtime.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; it is caught so onDestroy still reaches super.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }

    private void showSnack() {

        // The Snackbar stays until dismissed; its try-again action is the only way it closes.
        final Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // When the network is back, retry reloads from page 1 with an emptied
                        // list, like a pull-to-refresh; still offline, it stacks a fresh Snackbar.
                        if (isInternetAvailable(getApplicationContext())) {

                            if (wallpid != null) {

                                shimmerLayout.startShimmerAnimation();
                                shimmerLayout.setVisibility(View.VISIBLE);

                                snackbar.dismiss();
                                pagenumber = 1;
                                allNewCommentAdapter.Remove_list();
                                callAPI(wallpid, pagenumber);
                                if (swipeRefresh.isRefreshing())
                                    swipeRefresh.setClickable(false);
                            }

                        } else {
                            showSnack();
                        }
                    }
                });
        snackbar.show();

    }

    //receive connectivity change and show snackbar
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it does not reload anything until the user
        // retries or refreshes.
        if (!isConnected) {
            showSnack();
        }
    }

    //call when user click on replay button
    @Override
    public void onClick(AllNewCommentModels.Data.Comment comment) {
        //show keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open and focuses the reply box, then swaps the plain comment
        // layout for the reply layout.
        imm.toggleSoftInputFromWindow(edtComment_sub.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        edtComment_sub.requestFocus();

        lay_replay.setVisibility(View.VISIBLE);
        lay_normal_comment.setVisibility(View.GONE);
        tv_username.setText("Replying to "+comment.getFirstName()+" "+comment.getLastName());
        Profile_size_corner.User_Profile_corner_size_10(this,comment.getProfilePicture(),iv_userImage);
       // The comment id string is parsed to an Integer; a non-numeric id would throw
       // NumberFormatException.
       replay_comment_id = Integer.valueOf(comment.getCommentsId());

    }


    //call when user Like or unlike perform
    @Override
    public void onclick(String commentId, String wallpostId, String emoji, String likerUserId, int position, AllNewCommentModels.Data.Comment item) {

        // Like/unlike is fire-and-forget: the list is not updated from the response, only a 500
        // shows an alert, and a failed request reverts the adapter's local toggle.
        Call<JsonObject> call = apiService.setAllCommentLike(ApiClient.API_ENV,
                Utils.getStringPref(this, access_token),
                commentId, wallpostId, emoji, likerUserId, "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 500) {
                    Utils.AlertMessage(AllNewCommentActivity.this, getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Example: a failed like on an item with isLikedMe 1 and count 5 sets count 4 and
                // isLikedMe 0; a failed one on isLikedMe 0 adds one instead. Only that row is
                // redrawn.
                if (item.getIsLikedMe() == 1) {
                    item.setCommentslikecount(item.getCommentslikecount() - 1);
                    item.setIsLikedMe(0L);
                } else {
                    item.setCommentslikecount(item.getCommentslikecount() + 1);
                    item.setIsLikedMe(1L);
                }
                allNewCommentAdapter.notifyItemChanged(position);
            }
        });
    }

    //call when user delete own comment
    @Override
    public void onclick_delete(int position) {
        // Deleting is offered only to the comment's author or to the post owner (suserID, from the
        // "userID" extra); for anyone else the tap does nothing.
        if (getStringPref(AllNewCommentActivity.this, userId).equals(commentList.get(position).getCommenterUserId()) || suserID.equals(getStringPref(AllNewCommentActivity.this, userId))){
            Dialog deleteDialog = new Dialog(this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog only closes through its cancel or ok buttons.
            deleteDialog.setCancelable(false);
            deleteDialog.setContentView(R.layout.dialog_comman_aleart);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tvTitle = deleteDialog.findViewById(R.id.tv_title);
            tvTitle.setText(getResources().getString(R.string.delete_comment));
            TextView tvMessage = deleteDialog.findViewById(R.id.tv_message);
            tvMessage.setText(getResources().getString(R.string.delete_comment_message));
            TextView no = deleteDialog.findViewById(R.id.tv_cancel);
            TextView yes = deleteDialog.findViewById(R.id.tv_ok);
            no.setOnClickListener(view -> deleteDialog.dismiss());

            yes.setOnClickListener(view -> {
                // position is the one captured when the dialog opened and is read again when ok is
                // tapped.
                if (commentList.get(position).getCommentsId() != null) {
                    apiService.deleteWallPostComment(ApiClient.API_ENV, token, commentList.get(position).getCommentsId(), "").enqueue(new Callback<CreateCommitResponse>() {
                        @Override
                        public void onResponse(Call<CreateCommitResponse> call, Response<CreateCommitResponse> response) {
                            if (response.code() == 500) {
                                Utils.AlertMessage(AllNewCommentActivity.this, getResources().getString(R.string.server_response));
                            } else {

                                if (response.isSuccessful()) {

                                    if (response.body() != null) {
                                        if (response.body().getStatus() == 1) {

                                            // The comment is removed locally only after the server
                                            // reports status 1, then the adapter redraws.
                                            commentList.remove(position);
                                            allNewCommentAdapter.notifyDataSetChanged();

                                            // Clears the four LIVE_* preference entries and writes
                                            // "refresh" under refreshData; this activity doesn't
                                            // read these keys itself.
                                            removeStringPref(AllNewCommentActivity.this, LIVE_FEED);
                                            removeStringPref(AllNewCommentActivity.this, LIVE_ACTIVITY);
                                            removeStringPref(AllNewCommentActivity.this, LIVE_PAGE);
                                            removeStringPref(AllNewCommentActivity.this, LIVE_PAGE_ACTIVITY);
                                            setStringPref(AllNewCommentActivity.this, refreshData, "refresh");

                                            //refresh the list visibility
                                            if (commentList.size() > 0) {
                                                llNoComment.setVisibility(View.GONE);
                                                rv_comment_id.setVisibility(View.VISIBLE);
                                            } else {

                                                llNoComment.setVisibility(View.VISIBLE);
                                                rv_comment_id.setVisibility(View.GONE);
                                            }

                                        } else {
                                            Toast.makeText(AllNewCommentActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<CreateCommitResponse> call, Throwable t) {
                            call.cancel();
                        }
                    });
                }
                // The dialog closes right after the request is queued, without waiting for its
                // outcome.
                deleteDialog.dismiss();
            });
            deleteDialog.show();
        }
    }

    //call when user click profile image:
    @Override
    public void onclick_userImage(AllNewCommentModels.Data.Comment item) {

        if (isInternetAvailable(getApplicationContext())) {
            if (item.getCommenterUserId() != null){

                // Tapping one's own photo opens ProfileActivity; any other commenter opens
                // UserProfileActivity with their id and first name. Offline or with no commenter
                // id, nothing happens.
                if (item.getCommenterUserId().equalsIgnoreCase(Utils.getStringPref(AllNewCommentActivity.this, userId))) {
                    Intent intent = new Intent(AllNewCommentActivity.this, ProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AllNewCommentActivity.this, UserProfileActivity.class);
                    intent.putExtra("uid", item.getCommenterUserId());
                    intent.putExtra("username", item.getFirstName());
                    startActivity(intent);
                }
            }

        }
    }

    //call when user click on comment like name
    @Override
    public void onclick_llLikes(String comment_id) {

        if (isInternetAvailable(getApplicationContext())) {
            if (comment_id != null){

                Intent intent;
                intent = new Intent(AllNewCommentActivity.this, AllNewLikeActivity.class);
                intent.putExtra("commentsIdData", comment_id);
                // An empty commentReplyId marks the request as being for a top-level comment's
                // likes.
                intent.putExtra("commentReplyId", "");
                startActivity(intent);
            }
            else {
                Toast.makeText(this, "Comments id not found", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Required by FragmentCallback; this screen does nothing with the callback.
     */
    @Override
    public void doSomething(int position) {

    }

}
