/*
 * Lists the people who reacted to a wall post, a comment or a comment reply, fetching them from
 * the REST API in pages of 20 and opening a profile when an avatar is tapped. The ids arrive as
 * intent extras. A post id selects the post-likes endpoint; otherwise the comment endpoint is
 * called with the comment and reply ids. onResume, pull-to-refresh and the offline snackbar's
 * retry all reset to page 1 and call getAllLikeList, while the scroll listener asks for the next
 * page. Each response appends to the list the adapter shares and updates isLoading and isLastPage,
 * which gate further paging.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.adapters.AllNewLikeListAdapter;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.inter_face.Like_List;
import fm.breakout.app.models.AllNewLikeModels;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllNewLikeActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ConnectivityReceiverListener, Like_List {
    CoordinatorLayout mainLayout;
    /**
     * Backing list handed to the adapter by reference, so the code clears or appends to it in
     * place and then notifies the adapter rather than replacing it.
     */
    List<AllNewLikeModels.Data.Likes> allLikeArrayList = new ArrayList<>();
    AllNewLikeListAdapter allNewLikeListAdapter;
    ImageView iv_back;
    RecyclerView rv_all_like_list_id;
    LinearLayoutManager linearLayoutManager;
    ShimmerFrameLayout shimmerLayout;
    SwipeRefreshLayout swipeRefresh;
    String wallPostId;
    TextView nouser, tvcountReact, tvReactpeople;
    ImageView ivReactImage;

    /**
     * True while a request is in flight; the scroll listener checks it so a fast scroll starts
     * only one page request.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back empty or with fewer than PAGE_SIZE entries; after that the scroll
     * listener requests no more pages.
     */
    private boolean isLastPage;
    CallApi apiService;
    /**
     * pagenumber is the last page loaded successfully and is written only in onResponse, so a
     * failed request leaves it unchanged and the next scroll asks for the same page again.
     * PAGE_SIZE is both the last-page threshold and the minimum item count before scrolling can
     * page.
     */
    int pagenumber = 1, PAGE_SIZE = 20;
    /**
     * These empty defaults are overwritten in onCreate by getStringExtra, which yields null for a
     * missing extra; the null checks in the load paths depend on that.
     */
    String commentsId = "", commentReplyId = "";
    BroadcastReceiver mNetworkReceiver;
    Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alllike_list);
        Objects.requireNonNull(getSupportActionBar()).hide();
        mcontext = AllNewLikeActivity.this;
        apiService = ApiClient.getClient().create(CallApi.class);
        // The receiver is given this activity, which implements ConnectivityReceiverListener, so
        // connectivity changes can reach onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // When getAllLikeList picks an endpoint, wallPostId takes priority over the two comment
        // ids.
        wallPostId = getIntent().getStringExtra("wallPostIdData");
        commentsId = getIntent().getStringExtra("commentsIdData");
        commentReplyId = getIntent().getStringExtra("commentReplyId");
        // The first load is not started here; onResume, which always follows onCreate, starts it.
        initUI();

    }

    private void initUI() {
        shimmerLayout = findViewById(R.id.shimmerLayout);
        // The shimmer placeholder runs until a response or failure arrives, or until onResume
        // finds the device offline.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmerAnimation();
        mainLayout = findViewById(R.id.mainLayout);

        iv_back = findViewById(R.id.iv_back);
        rv_all_like_list_id = findViewById(R.id.rv_all_like_list_id);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_all_like_list_id.setLayoutManager(linearLayoutManager);
        // A fresh adapter over the same list replaces this one on every onResume.
        allNewLikeListAdapter = new AllNewLikeListAdapter(this, allLikeArrayList, this);
        rv_all_like_list_id.setAdapter(allNewLikeListAdapter);
        nouser = findViewById(R.id.tv_no_result_found);

        tvcountReact = findViewById(R.id.tvcountReact);
        tvReactpeople = findViewById(R.id.tvReactpeople);
        ivReactImage = findViewById(R.id.ivReactImage);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.profile_bd_color);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        rv_all_like_list_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While offline, every scroll event calls showSnack.
                if (Utils.isInternetAvailable(mcontext.getApplicationContext())) {
                    if (wallPostId != null || commentsId != null || commentReplyId != null) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        if (!isLoading && !isLastPage) {
                            // Requests the next page once the last loaded item is on screen.
                            // Example: 20 items loaded, first visible position 12 and 8 visible
                            // gives 20 >= 20, and 20 >= PAGE_SIZE, so page pagenumber + 1 = 2 is
                            // fetched. With fewer than 20 items in total, no further page is
                            // requested.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                    && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                                getAllLikeList(wallPostId, commentsId, commentReplyId, pagenumber + 1);
                            }
                        }
                    }
                } else {
                    showSnack();
                }

            }
        });

        iv_back.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        // Each return to the screen reloads from scratch: page 1, an emptied list, a new layout
        // manager and a new adapter.
        if (Utils.isInternetAvailable(mcontext.getApplicationContext())) {
            if (wallPostId != null || commentsId != null || commentReplyId != null) {
                pagenumber = 1;
                allLikeArrayList.clear();
                linearLayoutManager = new LinearLayoutManager(this);
                rv_all_like_list_id.setLayoutManager(linearLayoutManager);
                rv_all_like_list_id.setHasFixedSize(true);
                allNewLikeListAdapter = new AllNewLikeListAdapter(this, allLikeArrayList, this);
                rv_all_like_list_id.setAdapter(allNewLikeListAdapter);
                getAllLikeList(wallPostId, commentsId, commentReplyId, pagenumber);
            }
        } else {
            showSnack();
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmerAnimation();
        }
        super.onResume();
    }

    /**
     * get all like list
     *
     * @param wallPostId : wall post id
     * @param commentId:  comment id
     */
    private void getAllLikeList(String wallPostId, String commentId, String commentReplyId, int pagenumber) {
        // Set before the request so the scroll listener cannot start a second page. It is cleared
        // when the response or failure arrives.
        isLoading = true;
        // With a post id the post-likes endpoint is used. Otherwise the comment endpoint is called
        // with the comment and reply ids, either of which may be null.
        if (wallPostId != null) {
            // The access token is read from preferences on every request.
            Call<AllNewLikeModels> call = apiService.getAllNewLikeData(ApiClient.API_ENV, Utils.getStringPref(mcontext, Utils.access_token), wallPostId, pagenumber);
            call.enqueue(new Callback<AllNewLikeModels>() {
                @Override
                public void onResponse(Call<AllNewLikeModels> call, Response<AllNewLikeModels> response) {
                    isLoading = false;
                    // A 500 is tested before isSuccessful and shows a server alert, leaving the
                    // list as it was.
                    if (response.code() == 500) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        Utils.AlertMessage(AllNewLikeActivity.this, getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        // The requested page number is committed to the field only here; the
                        // parameter shadows the field, hence the qualified name.
                        AllNewLikeActivity.this.pagenumber = pagenumber;
                        AllNewLikeModels responseResult = response.body();
                        // The header count is set from the response before its status is checked.
                        tvReactpeople.setText("People who reacted (" + responseResult.getData().getTotalReactions() + ")");
                        if (responseResult.getStatus() == 1) {
                            if (responseResult.getData().getLikes().size() > 0) {
                                allLikeArrayList.addAll(responseResult.getData().getLikes());
                                allNewLikeListAdapter.notifyDataSetChanged();
                                nouser.setVisibility(View.GONE);
                                // Example: a full page of 20 keeps paging open, while a page of 7
                                // marks the end.
                                isLastPage = responseResult.getData().getLikes().size() < PAGE_SIZE;
                            } else {
                                isLastPage = true;
                                // The empty-state text appears only when earlier pages loaded
                                // nothing either.
                                if (allLikeArrayList.size() == 0) {
                                    nouser.setVisibility(View.VISIBLE);
                                    nouser.setText("No Likes");
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        try {
                            // For other error codes the error body is parsed as JSON. Only
                            // error_code 400 with token_error "Invalid Access token" logs the user
                            // out; a parse error, a missing key or a null body ends in the catch
                            // and is only printed.
                            String error = "" + response.errorBody().string();
                            JSONObject jso = new JSONObject(error);
                            if (jso.getLong("error_code") == 400) {
                                if (jso.getString("token_error").equals("Invalid Access token"))
                                    UserToken.logoutFromApp(AllNewLikeActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllNewLikeModels> call, Throwable t) {
                    // A network failure only hides the loading indicators and clears the loading
                    // flag, and no message is shown.
                    isLoading = false;
                    try {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Handled the same way as the post branch; only the endpoint and the ids sent differ.
            Call<AllNewLikeModels> call = apiService.getAllCommentLikeData(ApiClient.API_ENV, Utils.getStringPref(mcontext, Utils.access_token), commentId, commentReplyId, pagenumber);
            call.enqueue(new Callback<AllNewLikeModels>() {
                @Override
                public void onResponse(Call<AllNewLikeModels> call, Response<AllNewLikeModels> response) {
                    isLoading = false;
                    if (response.code() == 500) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        Utils.AlertMessage(AllNewLikeActivity.this, getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        // As in the post branch, the page number advances only on a successful
                        // response.
                        AllNewLikeActivity.this.pagenumber = pagenumber;
                        AllNewLikeModels responseResult = response.body();
                        tvReactpeople.setText("People who reacted (" + responseResult.getData().getTotalReactions() + ")");
                        if (responseResult.getStatus() == 1) {
                            if (responseResult.getData().getLikes().size() > 0) {
                                allLikeArrayList.addAll(responseResult.getData().getLikes());
                                allNewLikeListAdapter.notifyDataSetChanged();
                                nouser.setVisibility(View.GONE);
                                isLastPage = responseResult.getData().getLikes().size() < PAGE_SIZE;
                            } else {
                                isLastPage = true;
                                if (allLikeArrayList.size() == 0) {
                                    nouser.setVisibility(View.VISIBLE);
                                    nouser.setText("No Likes");
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        try {
                            String error = "" + response.errorBody().string();
                            JSONObject jso = new JSONObject(error);
                            if (jso.getLong("error_code") == 400) {
                                if (jso.getString("token_error").equals("Invalid Access token"))
                                    UserToken.logoutFromApp(AllNewLikeActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllNewLikeModels> call, Throwable t) {
                    isLoading = false;
                    try {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onclick_user_image(AllNewLikeModels.Data.Likes model) {
        // Compares the liker's id with the stored user id, ignoring case. A match opens the user's
        // own profile; anything else opens UserProfileActivity with the uid and username extras.
        if (model.getLikerUserId()
                .equalsIgnoreCase(Utils.getStringPref(this,
                        Utils.userId))) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else {
            Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("uid", model.getLikerUserId());
            intent.putExtra("username", model.getUserName());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this click listener.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 only when online and an id is present. The view is
        // made unclickable while refreshing and clickable again on a successful or 500 response.
        if (Utils.isInternetAvailable(mcontext.getApplicationContext())) {
            if (wallPostId != null || commentsId != null || commentReplyId != null) {
                swipeRefresh.setRefreshing(true);
                pagenumber = 1;
                // Clearing the list and notifying the adapter before the request empties the
                // screen at once; the response then appends page 1 to the empty list.
                allLikeArrayList.clear();
                allNewLikeListAdapter.notifyDataSetChanged();
                getAllLikeList(wallPostId, commentsId, commentReplyId, pagenumber);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setClickable(false);
                }
            }
        }
    }


    private void registerNetworkBroadcastForNougat() {
        // CONNECTIVITY_ACTION is still delivered to receivers registered at runtime like this one,
        // tying delivery to the activity's lifetime.
        registerReceiver(mNetworkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught and printed.
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver does not outlive the activity.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is reported; regaining it triggers no reload here.
        if (!isConnected) {
            showSnack();
        }

    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed or its action is tapped.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry re-checks connectivity; if the device is still offline it calls
                // showSnack again, which shows another bar.
                if (Utils.isInternetAvailable(mcontext.getApplicationContext())) {
                    // A reload happens here only for a post id; for comment ids the tap reloads
                    // nothing.
                    if (wallPostId != null) {
                        snackbar.dismiss();
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        // Swaps the shimmer for the refresh spinner during this reload.
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setRefreshing(true);
                        pagenumber = 1;
                        allLikeArrayList.clear();
                        allNewLikeListAdapter.notifyDataSetChanged();
                        getAllLikeList(wallPostId, commentsId, commentReplyId, pagenumber);
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setClickable(false);
                        }
                    }
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

}
