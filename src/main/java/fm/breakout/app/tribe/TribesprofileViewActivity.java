/*
 * Shows the tribes of the user whose id arrives in the "userid" intent extra as a two-column grid
 * that loads page by page. Each reload (on resume, pull-to-refresh or the offline snackbar's
 * retry) starts a new list at page 1, calls callApi and then setAdapter, which binds a new adapter
 * to that list and adds a scroll listener that requests the next page near the end of the grid.
 * callApi's callback appends each page to the shared list, clears the loading flags and sets
 * isLastPage, and retryPage steps pagenumber back when a later page fails. A connectivity receiver
 * is registered in onCreate and unregistered in onDestroy, and onNetworkConnectionChanged shows
 * the offline snackbar when the connection is lost.
 */
package fm.breakout.app.tribe;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.R;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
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
 * Acts as its own click, connectivity and pull-to-refresh listener, so one instance holds all the
 * paging state that those callbacks and the Retrofit callback share.
 */
public class TribesprofileViewActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener , SwipeRefreshLayout.OnRefreshListener {

    ImageView iv_back;
    TextView tv_title;
    GridLayoutManager layoutManager;
    YourtribesprofileAdapter yourtribesAdapter;
    RecyclerView rv_tribe_id;
    CoordinatorLayout mainLayout;
    ProgressBar progress_bar;

    SwipeRefreshLayout swipeRefresh;
    ShimmerFrameLayout shimmerLayout;
    CallApi apiService;
    /**
     * token comes from stored preferences and userID from the launching intent, and both are
     * passed unchanged to every page request.
     */
    String token,userID;
    /**
     * isLoading blocks new scroll-triggered requests while one is in flight, and isLastPage stops
     * paging once a page returns fewer than PAGE_SIZE items or none.
     */
    private boolean isLastPage,isLoading;
    BroadcastReceiver mNetworkReceiver;
    /**
     * List the adapter shows and each successful page is appended to; every reload from page 1
     * replaces it with a new empty list.
     */
    List<Yourtribesmodel.Datum>yourtribesmodels;

    /**
     * Number of the page last requested; the scroll listener increments it before a request and
     * retryPage may step it back.
     */
    int pagenumber = 1;
    /**
     * Used as the server page size: a shorter page marks the end, and paging only starts once the
     * grid holds at least this many items.
     */
    int PAGE_SIZE = 4;
    /**
     * True only while a scroll-triggered next-page request is pending; onRefresh reads it so that
     * a pull does not reset the list under that request, and every response or failure clears it.
     */
    boolean falg_load= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribesprofile_view);
        getWindow().setStatusBarColor(ContextCompat.getColor(TribesprofileViewActivity.this, R.color.re_main_back));
        // requireNonNull throws if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The receiver is given this activity as its ConnectivityReceiverListener.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(TribesprofileViewActivity.this, Utils.access_token);
        // Null when the extra is absent, which onRefresh reports with a toast instead of loading.
        userID = getIntent().getStringExtra("userid");
        intiUI();
    }

    private void intiUI() {
        shimmerLayout = findViewById(R.id.shimmerLayout);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        mainLayout = findViewById(R.id.mainLayout);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        rv_tribe_id = findViewById(R.id.rv_tribe_id);
        progress_bar = findViewById(R.id.progress_bar);
        // Two columns, so each row of the grid holds two items.
        layoutManager = new GridLayoutManager(this,2);
        rv_tribe_id.setLayoutManager(layoutManager);

        iv_back.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }

    }



    private void registerNetworkBroadcastForNougat() {
        // Registered at runtime for CONNECTIVITY_ACTION, so connectivity changes are received
        // while the activity exists.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and catching it lets onDestroy still reach super.
        try {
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

    //This method is overridden to detects the internet connection
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is acted on; regaining it reloads nothing until the user taps the
        // snackbar action or pulls to refresh.
        if (!isConnected) {
            showSnack();
        }
    }
    //this method shows a snack bar when there is no internet
    private void showSnack(){
        // LENGTH_INDEFINITE keeps the message up until its action is tapped.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again: when online the screen reloads from page 1 in the
                // same order as onResume, otherwise a new snackbar is shown, since tapping the
                // action dismisses the current one.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    yourtribesmodels = new ArrayList<>();
                    pagenumber=1;
                    callApi(token,pagenumber,userID);
                    setAdapter();
                } else {
                    showSnack();
                }
            }
        });

        snackbar.show();
    }

    @Override
    public void onRefresh() {
        if (Utils.isInternetAvailable(getApplicationContext())) {

            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();
            // With a user id, a refresh restarts from page 1 only when no next-page request is
            // pending; while one is, it just stops the pull spinner and keeps the list.
            if (userID!=null) {
                if (!falg_load) {
                    yourtribesmodels = new ArrayList<>();
                    pagenumber=1;
                    callApi(token, pagenumber, userID);
                    setAdapter();
                }
                else {
                    swipeRefresh.setRefreshing(false);
                }
            }else {
                // Without a user id nothing is requested, so the shimmer started above is stopped
                // again along with the spinner.
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(),"UserId can not be blank",Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline, the pull spinner is stopped and nothing is loaded.
            swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * The pagenumber parameter shadows the field, so the callbacks hand the requested page to
     * retryPage, which compares it with the field.
     */
    private void callApi(String accessToken, final int pagenumber, String userID) {
        // Retrofit's enqueue delivers the callback on the main thread after the caller returns, so
        // the setAdapter call that follows callApi has the adapter in place before onResponse
        // notifies it.
        apiService.tribesResponse(ApiClient.API_ENV, accessToken,pagenumber,userID).enqueue(new Callback<Yourtribesmodel>() {
            @Override
            public void onResponse(Call<Yourtribesmodel> call, Response<Yourtribesmodel> response) {
                progress_bar.setVisibility(View.GONE);
                // A 500 is handled before isSuccessful: flags are cleared, a failed next page is
                // rolled back, the loading views are hidden and an alert is shown.
                if (response.code() == 500) {
                    falg_load= false;
                    isLoading = false;
                    retryPage(pagenumber);
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    Utils.AlertMessage(TribesprofileViewActivity.this, getResources().getString(R.string.server_response));
                }else {

                    falg_load= false;
                    if (response.isSuccessful()) {
                        if (response.body()!=null){
                            isLoading =false;
                            // Status 1 marks a usable reply; any other status hides the loading
                            // views and shows a toast without touching the list.
                            if (response.body().getStatus() == 1) {
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                Yourtribesmodel yourtribesmodel = response.body();
                                if (yourtribesmodel.getData().size()>0){
                                    yourtribesmodels.addAll(yourtribesmodel.getData());
                                    yourtribesAdapter.notifyDataSetChanged();
                                    // Example: a page of 3 items against PAGE_SIZE 4 makes this
                                    // the last page, while a full page of 4 leaves paging on for
                                    // the next scroll.
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                }else {
                                    // An empty page also ends paging.
                                    isLastPage = true;
                                }

                            } else {
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                            // Any other non-2xx reply is expected as {"errors": {key: message}}
                            // and only the first key is read. A token_error whose message is
                            // exactly "Invalid Access token" logs the user out. Other token_error
                            // messages show nothing, and other keys show their message as a toast.
                            // Parse errors are caught and toasted as "Server Error".
                            retryPage(pagenumber);
                            try {
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                // Any exception from reading or parsing the body, such as a
                                // missing errors object, goes to the catch below.
                                String sessionError = "" + response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(sessionError);
                                JSONObject errorObject = jsonObject.getJSONObject("errors");
                                JSONArray array = errorObject.names();
                                if (array.length() > 0) {
                                    String keys_error = array.getString(0);
                                    String message = errorObject.getString(keys_error);
                                    if (keys_error.equals("token_error")) {
                                        if (message.equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(TribesprofileViewActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                isLoading = false;
                            } catch (Exception e) {
                                isLoading = false;
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                            }

                    }
                }
            }

            @Override
            public void onFailure(Call<Yourtribesmodel> call, Throwable t) {
                // Network or conversion failures clear both flags and stop every loading view so
                // that a later scroll or refresh can start a new request.
                falg_load = false;
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                retryPage(pagenumber);
                call.cancel();
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
        });
    }

    /** A next page that failed is asked for again on the next scroll instead of being skipped. */
    private void retryPage(int page) {
        // Example: a scroll raises pagenumber to 3 and page 3 fails, so the field drops to 2 and
        // the next scroll asks for 3 again. Page 1 is never stepped back, and if a refresh has
        // already reset the field to 1, the late failure leaves it alone.
        if (page > 1 && pagenumber == page) {
            pagenumber--;
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground while online reloads from page 1 into a new list,
        // dropping earlier pages; offline, the current list stays.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            pagenumber=1;
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();

            // The new list must exist before callApi and setAdapter so that the adapter and the
            // later response work on the same list.
            yourtribesmodels = new ArrayList<>();
            callApi(token, pagenumber,userID);
            setAdapter();
        }
    }

    private void setAdapter() {
        // The adapter is built over the current list; onResponse appends to the list held in the
        // field and then notifies this adapter.
        yourtribesAdapter = new YourtribesprofileAdapter(TribesprofileViewActivity.this, yourtribesmodels);
        rv_tribe_id.setAdapter(yourtribesAdapter);

        rv_tribe_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging is only tried while online, so scrolling offline does not advance the
                // page number.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading &&!isLastPage) {
                        // Fires when the last item is on screen. Example: with 4 items, first
                        // visible position 0 and 4 children laid out, 0 + 4 >= 4, so page 2 is
                        // requested. The position is -1 when nothing is laid out, and a grid with
                        // fewer than PAGE_SIZE items is left alone because its first page was
                        // already short.
                        if (((visibleItemCount + pastVisiblesItems) >= totalItemCount) && pastVisiblesItems >= 0 && totalItemCount >= PAGE_SIZE) {
                            // Flags are set before the request so that further scroll events
                            // during it cannot send the same page twice.
                            isLoading = true;
                            pagenumber++;
                            falg_load = true;
                            progress_bar.setVisibility(View.VISIBLE);
                            callApi(token, pagenumber, userID);
                        }
                    }
                }
            }
        });

    }

}
