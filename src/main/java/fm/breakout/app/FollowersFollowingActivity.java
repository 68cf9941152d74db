/*
 * Shows a paged list of followers or followings. The "followlist" extra picks which list
 * ("followers" or "following", case ignored), and an optional "userId" extra picks whose list;
 * without it the stored user id is used. followMethod chooses the branch, sends page 1, builds the
 * adapter over followusList and adds a scroll listener that asks for the next page when the list
 * nears its end. Both loaders share pagenumber, isLoading and isLastPage. isLoading blocks
 * overlapping requests, each non-empty page advances pagenumber, and a short or empty page sets
 * isLastPage. Going offline shows a snackbar whose retry resets paging and rebuilds the list.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.adapters.FollowFollowingListAdapter;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Followus;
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

public class FollowersFollowingActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {

    CoordinatorLayout mainLayout;
    RecyclerView rv_user_follow;
    CallApi apiService;
    FollowFollowingListAdapter followFollowingListAdapter;
    LinearLayoutManager manager;
    TextView tv_followers;
    ImageView iv_back;
    BroadcastReceiver mNetworkReceiver;
    TextView nouser, tvTitle;
    /**
     * Read from the "followlist" extra. A missing extra, or any value other than followers or
     * following, leaves the list, shimmer and title untouched.
     */
    String followersflag;
    /**
     * Shared by both loaders and the adapter. The followers branch and the retry replace it with a
     * new list, and followMethod then builds a new adapter so that the adapter gets the current
     * list.
     */
    List<Followus.UserData> followusList = new ArrayList<>();
    /**
     * null means the signed-in user. The loaders fill it from preferences on first use and keep
     * that value for later pages.
     */
    String userId = null;
    private boolean isLoading;
    /**
     * The next page to request. It advances only after a non-empty status-1 page, so a failed page
     * is requested again on the next scroll.
     */
    int pagenumber = 1;
    /**
     * Size of a full page. A page with fewer rows marks the end, and the scroll listener does
     * nothing until at least this many rows are listed.
     */
    int PAGE_SIZE = 20;
    /**
     * Set by a short or empty page. Only the snackbar retry clears it.
     */
    private boolean isLastPage;
    //Shimmer UI
    ShimmerFrameLayout shimmerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers_following);
        Objects.requireNonNull(getSupportActionBar()).hide();
        apiService = ApiClient.getClient().create(CallApi.class);
        mNetworkReceiver = new ConnectivityReceiver(this);
        //Register Broadcast
        registerNetworkBroadcastForNougat();
        initUI();
        if (Utils.isInternetAvailable(getApplicationContext())) {
            // pagenumber already starts at 1 from its initializer. Setting it here matches what
            // the retry does before it calls followMethod.
            pagenumber = 1;
            followMethod();
        } else {
            showSnack();
        }

    }

    private void initUI() {
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        rv_user_follow = findViewById(R.id.rv_user_follow);
        tv_followers = findViewById(R.id.tv_followers);
        iv_back = findViewById(R.id.iv_back);
        nouser = findViewById(R.id.tv_no_result_found);
        tvTitle = findViewById(R.id.tvTitle);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        // The extras are read here, so initUI must run before followMethod.
        followersflag = getIntent().getStringExtra("followlist");
        userId = getIntent().getStringExtra("userId");


        iv_back.setOnClickListener(this);

    }

    private void followMethod() {
        // equalsIgnoreCase lets "Followers" or "FOLLOWERS" choose this branch, and the null check
        // stops a missing extra from throwing. Since the flag is a single string, at most one of
        // the two branches runs.
        if (followersflag != null && followersflag.equalsIgnoreCase("followers")) {
            try {
                // A new list is made so the followers list starts empty each time this branch
                // runs, including after a retry.
                followusList = new ArrayList<>();
                shimmerLayout.startShimmerAnimation();
                shimmerLayout.setVisibility(View.VISIBLE);

                // The request is sent before the adapter exists. This works because Retrofit on
                // Android delivers the callback on the main thread, which is busy until this
                // method returns, and by then the adapter is set.
                followrsList(pagenumber);
                manager = new LinearLayoutManager(this);
                rv_user_follow.setLayoutManager(manager);
                rv_user_follow.setHasFixedSize(true);
                followFollowingListAdapter = new FollowFollowingListAdapter(this, followusList);
                rv_user_follow.setAdapter(followFollowingListAdapter);
                tvTitle.setText("Followers");
                rv_user_follow.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // getChildCount counts the rows currently attached to the view, while
                        // getItemCount is the total number of rows the adapter holds.
                        int visibleItemCount = manager.getChildCount();
                        int totalItemCount = manager.getItemCount();
                        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                        if (!isLoading && !isLastPage) {
                            // A page is requested when the last row is on screen. Example: 20 rows
                            // with 8 visible from position 12 gives 8 + 12 = 20 >= 20, so page 2
                            // is requested. The >= 0 check skips the -1 that
                            // findFirstVisibleItemPosition returns when nothing is laid out.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                                // The footer is added before the request, and every reply path in
                                // the loaders removes it again: 500, success, error body and
                                // failure.
                                followFollowingListAdapter.addLoading();
                                followrsList(pagenumber);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Same flow as the followers branch, except the list is not replaced here. It is empty
        // only from its initializer or after the snackbar retry.
        if (followersflag != null && followersflag.equalsIgnoreCase("following")) {
            try {
                shimmerLayout.startShimmerAnimation();
                shimmerLayout.setVisibility(View.VISIBLE);

                followingList(pagenumber);
                manager = new LinearLayoutManager(this);
                rv_user_follow.setLayoutManager(manager);
                rv_user_follow.setHasFixedSize(true);
                followFollowingListAdapter = new FollowFollowingListAdapter(this, followusList);
                rv_user_follow.setAdapter(followFollowingListAdapter);
                tvTitle.setText("Following");
                // pagination follow people list
                rv_user_follow.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = manager.getChildCount();
                        int totalItemCount = manager.getItemCount();
                        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                        if (!isLoading && !isLastPage) {
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                                followFollowingListAdapter.addLoading();
                                followingList(pagenumber);
                                tvTitle.setText("Following");
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads one page of followers. isLoading is set before sending and cleared by a status-1
     * response, an error reply or a network failure, so scrolling cannot start a second request in
     * the meantime.
     */
    public void followrsList(int loadMorePage) {
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        if (userId == null) {
            userId = Utils.getStringPref(getApplicationContext(), Utils.userId);
        }
        isLoading = true;
        Call<Followus> call = apiService.userfollowersCall(ApiClient.API_ENV, accessToken, userId, loadMorePage);
        call.enqueue(new Callback<Followus>() {
            @Override
            public void onResponse(Call<Followus> call, Response<Followus> response) {
                // On a 500 the shimmer stops and an alert is shown. isLoading is cleared, so
                // scrolling asks for the same page again.
                if (response.code() == 500) {
                    isLoading = false;
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    followFollowingListAdapter.removeLoading();
                    Utils.AlertMessage(FollowersFollowingActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    followFollowingListAdapter.removeLoading();
                    Followus raw = response.body();
                    if (raw != null) {
                        if (raw.getStatus() == 1) {
                            isLoading = false;
                            if (raw.getData().size() > 0) {
                                if (raw.getData().size() > 0) {
                                    // pagenumber advances only here. Example: page 1 with 20 rows
                                    // sets it to 2 and leaves isLastPage false, while 7 rows would
                                    // set isLastPage true and stop further loads.
                                    pagenumber++;
                                    followusList.addAll(raw.getData());
                                    followFollowingListAdapter.notifyDataSetChanged();
                                    nouser.setVisibility(View.GONE);
                                    isLastPage = raw.getData().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }
                            } else {
                                // An empty page ends paging and shows the no-result text only when
                                // no rows are listed. pagenumber is left as it was.
                                isLastPage = true;
                                if (followusList.isEmpty()) {
                                    nouser.setVisibility(View.VISIBLE);
                                    nouser.setText("No Followers People");
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    isLoading = false;
                    try {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        followFollowingListAdapter.removeLoading();
                        String str = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(str);
                        // Logs out only on error_code 400 with token_error "Invalid Access token".
                        // Other error bodies just stop the shimmer and remove the footer.
                        if (jsonObject.getLong("error_code") == 400L) {
                            if (jsonObject.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(FollowersFollowingActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Followus> call, Throwable t) {

                isLoading = false;
                // The try guards the view calls. The failure itself is not shown to the user.
                try {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    followFollowingListAdapter.removeLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Loads one page of followings for userId, following the same paging rules as followrsList.
     * There is no separate 500 branch, so a 500 goes through the error-body path below. A status
     * other than 1 empties the list before showing the toast.
     */
    public void followingList(int loadMorePage) {
        if (userId == null) {
            userId = Utils.getStringPref(getApplicationContext(), Utils.userId);
        }
        isLoading = true;
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        Call<Followus> call = apiService.userfollowingsCall(ApiClient.API_ENV, accessToken, userId, loadMorePage);
        call.enqueue(new Callback<Followus>() {
            @Override
            public void onResponse(Call<Followus> call, Response<Followus> response) {
                if (response.isSuccessful()) {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    followFollowingListAdapter.removeLoading();
                    Followus raw = response.body();
                    if (raw != null) {
                        if (raw.getStatus() == 1) {
                            isLoading = false;
                            if (raw.getData().size() > 0) {
                                if (raw.getData().size() > 0) {
                                    pagenumber++;
                                    followusList.addAll(raw.getData());
                                    followFollowingListAdapter.notifyDataSetChanged();
                                    nouser.setVisibility(View.GONE);
                                    isLastPage = raw.getData().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }
                            } else {
                                isLastPage = true;
                                if (followusList.isEmpty()) {
                                    nouser.setVisibility(View.VISIBLE);
                                    nouser.setText("No Followers People");
                                }
                            }
                        } else {
                            // Clearing and notifying leaves the list blank under the toast.
                            followusList.clear();
                            followFollowingListAdapter.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // isLoading is cleared so that scrolling can ask for the same page again,
                    // because pagenumber did not advance.
                    isLoading = false;
                    try {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        followFollowingListAdapter.removeLoading();
                        String str = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(str);
                        // Any 400 clears the listed rows whatever token_error says, and only the
                        // "Invalid Access token" message also logs the user out. A body missing
                        // these keys throws JSONException into the catch, which leaves the list as
                        // it was.
                        if (jsonObject.getLong("error_code") == 400L) {
                            String error_value = jsonObject.getString("token_error");
                            followusList.clear();
                            followFollowingListAdapter.notifyDataSetChanged();
                            if (error_value.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(FollowersFollowingActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Followus> call, Throwable t) {
                // As with followers, clearing isLoading lets the next scroll to the end resend the
                // same page number.
                isLoading = false;
                try {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    followFollowingListAdapter.removeLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }

    private void registerNetworkBroadcastForNougat() {
        // The receiver is registered in code because manifest-declared receivers do not get this
        // broadcast from Android 7.0 on.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //Unregister Broadcast
    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is caught so that onDestroy still reaches super.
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

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is handled. Regaining it neither hides the snackbar nor reloads
        // the list.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the bar on screen until an action dismisses it.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    // Retry restarts from page 1 with an empty list, and followMethod rebuilds the
                    // adapter and sends the request again.
                    pagenumber = 1;
                    isLastPage = false;
                    followusList = new ArrayList<>();
                    followMethod();
                } else {
                    // Tapping the action dismisses the bar, so a new one is shown while the device
                    // is still offline.
                    showSnack();
                }
            }
        });
        snackbar.show();
    }
}
