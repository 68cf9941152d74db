/*
 * Shows the user's in-app notifications as a paged list loaded from a REST API with the access
 * token stored in preferences. onResume, pull-to-refresh, the snackbar's retry action and the
 * adapter's doSomething callback each reset to page 1. Each then swaps in a new empty list, queues
 * the request and rebuilds the adapter around that list. Scrolling to the end asks for the next
 * page. The Retrofit callbacks then change the shared paging state (pagenumber, isLoading,
 * isLastPage, api_call) and append to the list the adapter holds. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, shows a retry snackbar when the connection
 * drops.
 */
package fm.breakout.app.notificationList;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.inter_face.NotificationClick;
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

public class NotificationInAppActivity extends AppCompatActivity implements ConnectivityReceiverListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener , NotificationClick {
    ImageView iv_back;
    CoordinatorLayout mainLayout;
    BroadcastReceiver mNetworkReceiver;
    RecyclerView rv_notification_id;
    LinearLayoutManager layoutManager;
    List<NotificationModel.Datum> notiDatumList;
    /**
     * One-based page number sent to the API. Scrolling advances it before the request, and a
     * failed request steps it back.
     */
    int pagenumber = 1;
    /**
     * A page with fewer items than this marks the last page. Paging also waits until the list
     * holds at least this many items.
     */
    int PAGE_SIZE = 10;
    private boolean isLoading;
    /**
     * Once true, scrolling asks for no more pages until a fresh load rebuilds the list.
     */
    private boolean isLastPage;
    CallApi apiService;
    String token;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set only for scroll-triggered page requests and cleared when they answer. onRefresh ignores
     * a pull while it is true.
     */
    public boolean api_call = false;
    LoadingDialog loadingDialog;
    LinearLayout llNoNotification;
    ShimmerFrameLayout shimerLayout;
    NotificationInAppAdapter notificationInAppAdapter;
    ProgressBar progress_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // requireNonNull throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Paired with unregisterNetworkChanges in onDestroy.
        registerNetworkBroadcastForNougat();
        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(NotificationInAppActivity.this, Utils.access_token);
        // Only wires views and listeners here. The list itself is first built by onResume, which
        // runs after onCreate.
        intiUI();
        App.RemoveNotification(this, false);
    }

    private void intiUI() {
        shimerLayout = findViewById(R.id.shimmerLayout);
        progress_bar = findViewById(R.id.progress_bar);
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        llNoNotification = findViewById(R.id.llNoNotification);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        swipeRefresh.setOnRefreshListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Must run after notiDatumList is replaced, so the new adapter holds the same list instance
     * that callApi appends to. Appends to a list the adapter does not hold would never show.
     */
    private void setAdapter() {
        rv_notification_id = findViewById(R.id.rv_notification_id);
        layoutManager = new LinearLayoutManager(this);
        rv_notification_id.setLayoutManager(layoutManager);
        rv_notification_id.setItemViewCacheSize(500);
        rv_notification_id.setHasFixedSize(true);
        notificationInAppAdapter = new NotificationInAppAdapter(this, notiDatumList, this);
        rv_notification_id.setAdapter(notificationInAppAdapter);
        rv_notification_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Example: 6 rows visible, first visible at 4 and 10 items loaded gives 6 + 4
                    // >= 10, so page 2 is requested. A first page of only 7 items never passes the
                    // PAGE_SIZE check.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Load the next page once the end of the list is reached
                    if (!isLoading && !isLastPage) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0
                                && totalItemCount >= PAGE_SIZE) {
                            // Set before the request so the many onScrolled events that follow
                            // cannot ask for the same page again. It is cleared when the request
                            // ends.
                            isLoading = true;
                            pagenumber = pagenumber + 1;
                            api_call = true;
                            progress_bar.setVisibility(View.GONE);
                            // The loading row added here is taken out by removeLoading when the
                            // request ends; on success, before the new items are appended.
                            notificationInAppAdapter.addLoading();
                            callApi(token, pagenumber);
                        }
                    }
                }
            }
        });
    }

    /**
     * The request is queued, not run inline, so the caller's following setAdapter call has built
     * the adapter before the response arrives. The parameter shadows the field, so the callbacks
     * write the field through NotificationInAppActivity.this.
     */
    private void callApi(String token, int pagenumber) {
        apiService.notificationResponse(ApiClient.API_ENV, token, pagenumber).enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(@NonNull Call<NotificationModel> call, @NonNull Response<NotificationModel> response) {
                api_call = false;
                // A 500 clears every loading indicator and undoes the page advance before alerting
                // the user.
                if (response.code() == 500) {
                    shimerLayout.stopShimmerAnimation();
                    shimerLayout.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    loadingDialog.cancelLoading();
                    swipeRefresh.setRefreshing(false);
                    // The failed page is asked for again on the next scroll.
                    isLoading = false;
                    // Example: page 3 fails, so the field returns to 2 and the next scroll asks
                    // for 3 again. Page 1 is never stepped below 1.
                    if (pagenumber > 1) NotificationInAppActivity.this.pagenumber = pagenumber - 1;
                    notificationInAppAdapter.removeLoading();
                    Utils.AlertMessage(NotificationInAppActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    if (response.body() != null) {
                        isLoading = false;
                        // A body whose status is not 1 only shows a toast. Paging is unlocked, but
                        // the indicators and the page number are left as they are.
                        if (response.body().getStatus() == 1) {
                            shimerLayout.stopShimmerAnimation();
                            shimerLayout.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            loadingDialog.cancelLoading();
                            swipeRefresh.setRefreshing(false);
                            NotificationModel notificationModel = response.body();
                            // Taken out before appending, so the loading row does not sit between
                            // old and new items.
                            notificationInAppAdapter.removeLoading();
                            if (notificationModel.getData().size() > 0) {
                                rv_notification_id.setVisibility(View.VISIBLE);
                                llNoNotification.setVisibility(View.GONE);
                                notiDatumList.addAll(notificationModel.getData());
                                notificationInAppAdapter.notifyDataSetChanged();
                                // Example: 10 items keeps paging open, while 4 items closes it.
                                isLastPage = response.body().getData().size() < PAGE_SIZE;
                            } else if (notiDatumList.size() == 0) {
                                rv_notification_id.setVisibility(View.GONE);
                                llNoNotification.setVisibility(View.VISIBLE);
                                isLastPage = true;
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        String jsonString = "";
                        // The error body is read as JSON with an "errors" object, and only its
                        // first key and value are used. Any parse failure, including an errors
                        // object with no keys where names() returns null, ends in the catch with
                        // isLoading unchanged.
                        jsonString += response.errorBody().string();
                        JSONObject json = new JSONObject(jsonString);
                        JSONObject errordata = json.getJSONObject("errors");
                        JSONArray arr = errordata.names();
                        if (arr.length() > 0) {
                            String key = arr.getString(0);
                            String value = errordata.getString(key);
                            // Only the exact value "Invalid Access token" logs the user out. Other
                            // token_error values are ignored, and any other key's message is shown
                            // as a toast.
                            if (key.equals("token_error")) {
                                if (value.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(NotificationInAppActivity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                            }
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationModel> call, @NonNull Throwable t) {
                api_call = false;
                call.cancel();
                isLoading = false;
                // Same step-back as the 500 case, so the failed page is asked for again on the
                // next scroll.
                if (pagenumber > 1) NotificationInAppActivity.this.pagenumber = pagenumber - 1;
                notificationInAppAdapter.removeLoading();
                swipeRefresh.setRefreshing(false);
                shimerLayout.stopShimmerAnimation();
                shimerLayout.setVisibility(View.GONE);
                loadingDialog.cancelLoading();
            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        // Listens for the platform's connectivity-change broadcast through the receiver made in
        // onCreate.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered. That is caught so onDestroy always reaches super.onDestroy.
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
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * The snackbar stays until its action is pressed. Retry reloads from page 1 when online, and
     * otherwise shows a new snackbar.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    shimerLayout.setVisibility(View.VISIBLE);
                    shimerLayout.startShimmerAnimation();
                    snackbar.dismiss();
                    pagenumber = 1;
                    notiDatumList = new ArrayList<>();
                    callApi(token, pagenumber);
                    setAdapter();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // While a scroll page request is outstanding, the pull is dropped and the spinner stopped,
        // so two loads do not append to the list at once.
        if (!api_call) {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                shimerLayout.setVisibility(View.VISIBLE);
                shimerLayout.startShimmerAnimation();
                pagenumber = 1;
                notiDatumList = new ArrayList<>();
                callApi(token, pagenumber);
                setAdapter();
            }
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the foreground, so the list is reloaded from
        // page 1 each time.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            shimerLayout.setVisibility(View.VISIBLE);
            shimerLayout.startShimmerAnimation();
            pagenumber = 1;
            notiDatumList = new ArrayList<>();
            callApi(token, pagenumber);
            setAdapter();
        }
    }

    @Override
    public void doSomething() {
        if (Utils.isInternetAvailable(getApplicationContext())) {
            shimerLayout.setVisibility(View.VISIBLE);
            shimerLayout.startShimmerAnimation();
            pagenumber = 1;
            notiDatumList = new ArrayList<>();
            callApi(token, pagenumber);
            setAdapter();
        }
    }
}
