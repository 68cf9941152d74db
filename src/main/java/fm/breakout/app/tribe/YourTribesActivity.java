/*
 * Shows the signed-in user's tribes as a two-column grid that loads page by page, using the user
 * id kept in stored preferences. Each reload (on resume, pull-to-refresh or the offline snackbar's
 * retry) starts a new list at page 1, calls callApi and then setAdapter, which binds a new adapter
 * to that list and adds a scroll listener that requests the next page near the end of the grid.
 * callApi's callback appends each page to the shared list, clears isLoading and sets isLastPage,
 * and retryPage steps pagenumber back when a later page fails. A connectivity receiver lives from
 * onCreate to onDestroy, and a lost connection raises a snackbar with a retry action.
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
 * Serves as its own click, connectivity and refresh listener, so every callback works on the same
 * paging fields.
 */
public class YourTribesActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener , SwipeRefreshLayout.OnRefreshListener {

    ImageView iv_back;
    TextView tv_title;
    GridLayoutManager layoutManager;
    YourtribesAdapter yourtribesAdapter;
    RecyclerView rv_tribe_id;
    CoordinatorLayout mainLayout;
    ProgressBar progress_bar;

    SwipeRefreshLayout swipeRefresh;
    ShimmerFrameLayout shimmerLayout;
    CallApi apiService;
    /**
     * Both values come from stored preferences and are sent unchanged with every page request.
     */
    String token,userID;
    /**
     * isLoading stops the scroll listener from sending a second request while one is pending;
     * isLastPage ends paging after a short or empty page.
     */
    private boolean isLastPage,isLoading;
    BroadcastReceiver mNetworkReceiver;
    /**
     * Shared list behind the adapter; each page is appended to it, and each reload from page 1
     * swaps in a new empty one.
     */
    List<Yourtribesmodel.Datum>yourtribesmodels;

    /**
     * Page last requested; incremented by the scroll listener before a request and possibly
     * stepped back by retryPage.
     */
    int pagenumber = 1;
    /**
     * Taken as the server page size: a page shorter than this is the last one, and paging waits
     * until the grid holds at least this many items.
     */
    int PAGE_SIZE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_tribes);
        getWindow().setStatusBarColor(ContextCompat.getColor(YourTribesActivity.this, R.color.re_main_back));
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Built with this activity as its ConnectivityReceiverListener.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(YourTribesActivity.this, Utils.access_token);
        userID = Utils.getStringPref(getApplicationContext(), Utils.userId);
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
        // Two items per row.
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
        // Runtime registration for CONNECTIVITY_ACTION, paired with unregisterNetworkChanges in
        // onDestroy.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        // An unregistered receiver makes unregisterReceiver throw IllegalArgumentException;
        // catching it lets onDestroy finish.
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
        // Only a lost connection raises the snackbar; regaining it loads nothing by itself.
        if (!isConnected) {
            showSnack();
        }
    }
    //this method shows a snack bar when there is no internet
    private void showSnack(){
        // LENGTH_INDEFINITE keeps the message visible until the action is used.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action checks connectivity again: when online it restarts the shimmer and
                // reloads from page 1, otherwise it shows a new snackbar, because tapping the
                // action dismisses the current one.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    shimmerLayout.startShimmerAnimation();
                    shimmerLayout.setVisibility(View.VISIBLE);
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
        // Online, a pull restarts from page 1 with a new list and a new adapter.
        if (Utils.isInternetAvailable(getApplicationContext())) {

            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setVisibility(View.VISIBLE);
            yourtribesmodels = new ArrayList<>();
            pagenumber=1;
            callApi(token,1,userID);
            setAdapter();
        } else {
            // Offline, only the pull spinner is stopped.
            swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * The parameter shadows the pagenumber field, so the callbacks pass the requested page to
     * retryPage, which checks it against the field.
     */
    private void callApi(String accessToken, final int pagenumber, String userID) {
        // Retrofit's enqueue calls back on the main thread after the caller returns, so the
        // adapter that setAdapter creates right after callApi exists when onResponse notifies it.
        apiService.tribesResponse(ApiClient.API_ENV, accessToken,pagenumber,userID).enqueue(new Callback<Yourtribesmodel>() {
            @Override
            public void onResponse(Call<Yourtribesmodel> call, Response<Yourtribesmodel> response) {
                progress_bar.setVisibility(View.GONE);
                // A 500 is checked before isSuccessful: isLoading is cleared, a failed next page
                // is rolled back, loading views are hidden and an alert is shown.
                if (response.code() == 500) {
                    isLoading = false;
                    retryPage(pagenumber);
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    Utils.AlertMessage(YourTribesActivity.this, getResources().getString(R.string.server_response));
                }else {
                    if (response.isSuccessful()) {
                        isLoading =false;
                        if (response.body() != null) {
                            // Status 1 means the data is usable; any other status hides the
                            // loading views and shows a toast, leaving the list unchanged.
                            if (response.body().getStatus() == 1) {
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                Yourtribesmodel yourtribesmodel = response.body();
                                if (yourtribesmodel.getData().size()>0){
                                    yourtribesmodels.addAll(yourtribesmodel.getData());
                                    yourtribesAdapter.notifyDataSetChanged();
                                    // Example: 3 items with PAGE_SIZE 4 ends paging, while 4 items
                                    // keeps it on for the next scroll.
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                }else {
                                    // An empty page also counts as the last.
                                    isLastPage = true;
                                }
                            } else {
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Error body expected as {"errors": {key: message}}, with only the first
                        // key read. A token_error whose message is exactly "Invalid Access token"
                        // logs out; other keys are toasted. Parse errors are caught and toasted
                        // as "Server Error".
                        retryPage(pagenumber);
                        try {
                            shimmerLayout.stopShimmerAnimation();
                            shimmerLayout.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            // Failures reading or parsing this body, such as a missing errors
                            // object, land in the catch.
                            String sessionError = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(sessionError);
                            JSONObject errorObject = jsonObject.getJSONObject("errors");
                            JSONArray array = errorObject.names();
                            if (array.length() > 0) {
                                String keys_error = array.getString(0);
                                String message = errorObject.getString(keys_error);
                                if (keys_error.equals("token_error")) {
                                    if (message.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(YourTribesActivity.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            isLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            isLoading = false;
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<Yourtribesmodel> call, Throwable t) {
                // Network or conversion failures hide every loading indicator and clear isLoading
                // so that a later scroll or refresh can send a new request.
                call.cancel();
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                isLoading = false;
                retryPage(pagenumber);
            }
        });
    }

    /** A next page that failed is asked for again on the next scroll instead of being skipped. */
    private void retryPage(int page) {
        // Example: a scroll moves pagenumber to 3 and page 3 fails, so the field returns to 2 and
        // the next scroll asks for 3 again. Page 1 is never stepped back, and a field already
        // reset to 1 by a refresh is left as it is.
        if (page > 1 && pagenumber == page) {
            pagenumber--;
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground while online reloads from page 1 into a new list; offline,
        // the list already shown stays.
        if (Utils.isInternetAvailable(getApplicationContext())) {

            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setVisibility(View.VISIBLE);
            pagenumber=1;
            // The new list is created before callApi and setAdapter so that the response and the
            // adapter use the same list.
            yourtribesmodels = new ArrayList<>();
            callApi(token, pagenumber,userID);
            setAdapter();
        }
    }

    private void setAdapter() {
        // The adapter is built over the current list; onResponse appends to the list in the field
        // and then notifies this adapter.
        yourtribesAdapter = new YourtribesAdapter(YourTribesActivity.this, yourtribesmodels);
        rv_tribe_id.setAdapter(yourtribesAdapter);

        rv_tribe_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event whether or not the device is online; a request that
                // then fails is stepped back by retryPage.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading &&!isLastPage) {
                    // Fires when the last item is on screen. Example: with 4 items, first visible
                    // position 0 and 4 children laid out, 0 + 4 >= 4, so page 2 is requested. The
                    // position is -1 when nothing is laid out, and a grid with fewer than
                    // PAGE_SIZE items is left alone because its first page was already short.
                    if (((visibleItemCount + pastVisiblesItems) >= totalItemCount) && pastVisiblesItems >= 0 && totalItemCount >= PAGE_SIZE) {
                        // Flags are set before the request so that more scroll events during it
                        // cannot request the same page again.
                        isLoading = true;
                        pagenumber++;
                        progress_bar.setVisibility(View.VISIBLE);
                        callApi(token, pagenumber,userID);
                    }
                }
            }
        });

    }

}
