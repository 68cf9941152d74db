/*
 * Shows a paged, searchable list of tribe follow members fetched from the server, so the user can
 * invite them to the tribe group named by the "tribeID" intent extra. onCreate wires the views and
 * asks for the first page. Scrolling near the end asks for the next page through followrsList,
 * which appends to the list. A search action, clearing the search box and the snackbar's retry all
 * go through followrsList1, which replaces the list. Both methods share followusList with the
 * adapter and share pagenumber, isLoading, isLastPage and sflag, which together decide which page
 * and which text the next scroll asks for; a connectivity receiver registered in onCreate and
 * released in onDestroy shows a retry snackbar when the network drops.
 */
package fm.breakout.app.tribe;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.App;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteToTribeGroupActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, ConnectivityReceiverListener {
    RecyclerView rv_to_tribe_group;
    InviteTribeGroupAdapter inviteTribeGroupAdapter;
    BroadcastReceiver mNetworkReceiver;
    /**
     * Rows shown by the adapter. The same list object is passed to every adapter built here, and
     * the fetch callbacks change it in place and then call notifyDataSetChanged.
     */
    List<TribeFollowFollowerModel.TribeFFDatum> followusList = new ArrayList<TribeFollowFollowerModel.TribeFFDatum>();
    EditText edtSearch;
    TextView tv_no_result_found;
    String tribeID;
    /**
     * Next page to ask the server for. It starts at 1, the scroll listener raises it, followrsList
     * rolls it back by one when an appended page fails, and a search, a retry or a cleared box
     * sets it back to 1.
     */
    int pagenumber = 1;
    /**
     * Expected server page size. A reply with fewer items marks the last page, and the scroll
     * listener won't ask for more until the adapter holds at least this many items.
     */
    int PAGE_SIZE = 20;
    CallApi apiService;
    /**
     * Latest request sent by followrsList, kept so that a new search or a retry can cancel a page
     * that is still in flight before reloading.
     */
    Call<TribeFollowFollowerModel> pageCall;
    CoordinatorLayout mainLayout;
    /**
     * Set by the scroll listener before it asks for a page and cleared by the reply or the
     * failure, so one fling sends at most one page request.
     */
    private boolean isLoading;
    /**
     * Set from the length of the last page, or when the first reply is empty; while true the
     * scroll listener stops paging.
     */
    private boolean isLastPage;
    LinearLayoutManager manager;
    ProgressBar progress_bar;
    ShimmerFrameLayout shimmerLayout;
    ImageView iv_back;
    /**
     * elapsedRealtime of the last accepted search action, used for the one-second debounce.
     */
    private long mLastClickTime = 0;
    LinearLayout layout_list;
    /**
     * True after a search action and false after the box is cleared; it tells the scroll listener
     * whether later pages carry the search text or an empty one.
     */
    boolean sflag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_to_tribe_group);
        // requireNonNull throws a NullPointerException if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        apiService = ApiClient.getClient().create(CallApi.class);
        // tribeID must be read before initUI, because setAdapter passes it to the adapter
        // constructor.
        tribeID = getIntent().getStringExtra("tribeID");
        initUI();

        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmerAnimation();
                // Without a tribe id no request is sent and only a toast is shown.
                if (tribeID != null) {
                    followrsList(tribeID, pagenumber, "");
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            showSnack();
        }

        edtSearch.addTextChangedListener(this);
        // Returning true consumes the search key; any other IME action returns false and gets the
        // default handling.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Ignore repeated search actions within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return true;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    String text = edtSearch.getText().toString().trim();
                    // Cancelling the page in flight and emptying the list before followrsList1
                    // runs keeps a late append of unfiltered rows out of the search results. A
                    // cancelled call's onFailure leaves pagenumber alone, so the reset to 1 here
                    // holds.
                    if (pageCall != null) {
                        pageCall.cancel();
                    }
                    inviteTribeGroupAdapter.removeLoading();
                    followusList.clear();
                    inviteTribeGroupAdapter.notifyDataSetChanged();
                    sflag = true;
                    pagenumber = 1;
                    if (tribeID != null) {
                        followrsList1(tribeID, 1, text);
                    }
                    return true;
                } else {
                    showSnack();
                }
            }
            return false;
        });

        iv_back.setOnClickListener(this);
    }

    private void initUI() {

        shimmerLayout = findViewById(R.id.shimmerLayout);
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        rv_to_tribe_group = findViewById(R.id.rv_to_tribe_group);
        tv_no_result_found = findViewById(R.id.tv_no_result_found);
        progress_bar = findViewById(R.id.progress_bar);
        edtSearch = findViewById(R.id.edtSearch);
        layout_list = findViewById(R.id.layout_list);
        // setAdapter needs rv_to_tribe_group, so it runs only after the view lookups above.
        setAdapter();

        rv_to_tribe_group.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // Example: with 20 rows loaded, 8 children visible and the first visible at
                    // position 12, 8 + 12 >= 20, so page 2 is asked for. A list of only 15 rows
                    // never pages, because 15 < PAGE_SIZE.
                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    if (!isLoading && !isLastPage) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                            // isLoading is set before the request so further onScrolled calls
                            // during the same fling skip this block.
                            isLoading = true;
                            pagenumber++;
                            progress_bar.setVisibility(View.GONE);
                            String text = edtSearch.getText().toString().trim();
                            if (tribeID != null) {
                                // The loading entry added here is removed by followrsList in its
                                // 500, status 1 and failure paths.
                                inviteTribeGroupAdapter.addLoading();
                                // After a search, later pages repeat the search text read from the
                                // box; otherwise they ask for the unfiltered list.
                                if (sflag) {
                                    followrsList(tribeID, pagenumber, text);
                                } else {
                                    followrsList(tribeID, pagenumber, "");
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    private void setAdapter() {
        manager = new LinearLayoutManager(this);
        rv_to_tribe_group.setLayoutManager(manager);
        rv_to_tribe_group.setHasFixedSize(true);
        rv_to_tribe_group.setItemViewCacheSize(5000);
        // The callbacks fill followusList and then notify this adapter, so the adapter must be
        // built over the same list.
        inviteTribeGroupAdapter = new InviteTribeGroupAdapter(this, followusList, tribeID);
        rv_to_tribe_group.setAdapter(inviteTribeGroupAdapter);

    }

    /**
     * Returns to the unfiltered first page. A new adapter is built over the emptied list, sflag is
     * cleared so scrolling stops sending search text, and followrsList1 reloads page 1 with empty
     * text.
     */
    private void callClearData() {
        pagenumber = 1;
        followusList.clear();
        inviteTribeGroupAdapter =  new InviteTribeGroupAdapter(this, followusList, tribeID);
        rv_to_tribe_group.setAdapter(inviteTribeGroupAdapter);
        inviteTribeGroupAdapter.notifyDataSetChanged();
        sflag = false;
        followrsList1(tribeID, pagenumber, "");
    }

    /**
     * Fetches one page for spaceID and appends it to followusList; it serves the first load and
     * every scroll page. The access token is read from saved preferences on each call, and the
     * call is kept in pageCall so it can be cancelled.
     */
    public void followrsList(String spaceID, final int pageno, String text) {
        String access_tokens = Utils.getStringPref(InviteToTribeGroupActivity.this, Utils.access_token);
        Call<TribeFollowFollowerModel> call = apiService.getTribeFollowMemberList(ApiClient.API_ENV, access_tokens, spaceID, text, pageno);
        pageCall = call;
        call.enqueue(new Callback<TribeFollowFollowerModel>() {
            @Override
            public void onResponse(@NotNull Call<TribeFollowFollowerModel> call, @NotNull Response<TribeFollowFollowerModel> response) {

                // A 500 shows an alert, clears the loading state and rolls the page number back.
                // Example: page 3 fails, pagenumber goes back to 2, and the next scroll raises it
                // to 3 again.
                if (response.code() == 500) {
                    runOnUiThread(() -> {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        isLoading = false;
                        // The failed page is asked for again on the next scroll.
                        if (pageno > 1) pagenumber = pageno - 1;
                        inviteTribeGroupAdapter.removeLoading();
                        Utils.AlertMessage(InviteToTribeGroupActivity.this, getApplicationContext().getResources().getString(R.string.server_response));
                    });
                } else if (response.isSuccessful()) {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    isLoading = false;
                    progress_bar.setVisibility(View.GONE);
                    TribeFollowFollowerModel followFollowuser = response.body();
                    // A status of 1 in the body marks success; any other status only shows a
                    // toast.
                    if (followFollowuser.getStatus() == 1) {
                        inviteTribeGroupAdapter.removeLoading();
                        if (followFollowuser.getData().size() > 0) {
                            // Both branches append the page and show the list; a non-empty search
                            // also hides the keyboard.
                            if (text.length() == 0) {
                                followusList.addAll(followFollowuser.getData());
                                tv_no_result_found.setVisibility(View.GONE);
                                rv_to_tribe_group.setVisibility(View.VISIBLE);
                                layout_list.setVisibility(View.VISIBLE);
                            } else {
                                tv_no_result_found.setVisibility(View.GONE);
                                rv_to_tribe_group.setVisibility(View.VISIBLE);
                                layout_list.setVisibility(View.VISIBLE);
                                followusList.addAll(followFollowuser.getData());
                                App.hideKeyboard(InviteToTribeGroupActivity.this);
                            }
                            inviteTribeGroupAdapter.notifyDataSetChanged();
                            // Example: a full page of 20 keeps paging open, while a page of 13
                            // marks the end.
                            isLastPage = followFollowuser.getData().size() < PAGE_SIZE;

                        } else {
                            // An empty page shows the no-results view only when nothing has been
                            // loaded yet. An empty later page leaves the rows already shown and
                            // isLastPage as they were.
                            if (followusList.size() == 0) {
                                isLastPage = true;
                                tv_no_result_found.setVisibility(View.VISIBLE);
                                tv_no_result_found.setText("No results found ");
                                rv_to_tribe_group.setVisibility(View.GONE);
                                layout_list.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        Toast.makeText(InviteToTribeGroupActivity.this, "Server Error", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Other error codes are read as a JSON object with an "errors" map, and only
                    // its first key is used. A token_error with the exact message checked below
                    // logs the user out; any other key's message is shown in a toast.
                    try {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        String responseString = response.errorBody().string();
                        String data = "" + responseString;
                        JSONObject reader = new JSONObject(data);
                        JSONObject errors = reader.getJSONObject("errors");
                        JSONArray keys = errors.names();
                        String key = "";
                        if (keys.length() > 0) {
                            key = keys.getString(0);
                            String message = errors.getString(key);
                            if (key.equals("token_error")) {
                                if (message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(InviteToTribeGroupActivity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NotNull Call<TribeFollowFollowerModel> call, @NotNull Throwable t) {
                // Both network failures and cancelled calls arrive here, and the loading state is
                // cleared in either case.
                try {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    isLoading = false;
                    // A call cancelled by a new search or a retry leaves their page number alone.
                    if (pageno > 1 && !call.isCanceled()) pagenumber = pageno - 1;
                    inviteTribeGroupAdapter.removeLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    // Loads a page and replaces the current list with its results
    public void followrsList1(String spaceID, final int pageno, String text) {
        // Every caller passes page 1 and sets pagenumber itself. This request is not stored in
        // pageCall and leaves the adapter's loading entry alone.
        String access_tokens = Utils.getStringPref(InviteToTribeGroupActivity.this, Utils.access_token);
        Call<TribeFollowFollowerModel> call = apiService.getTribeFollowMemberList(ApiClient.API_ENV, access_tokens, spaceID, text, pageno);
        call.enqueue(new Callback<TribeFollowFollowerModel>() {
            @Override
            public void onResponse(@NotNull Call<TribeFollowFollowerModel> call, @NotNull Response<TribeFollowFollowerModel> response) {

                // A 500 here only stops the shimmer and shows the alert; pagenumber and the list
                // keep the state the caller set.
                if (response.code() == 500) {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    Utils.AlertMessage(InviteToTribeGroupActivity.this, getApplicationContext().getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    isLoading = false;
                    progress_bar.setVisibility(View.GONE);
                    TribeFollowFollowerModel followFollowuser = response.body();
                    // The list is emptied as soon as a successful reply arrives, before its status
                    // is checked, which is what makes this a replace rather than an append.
                    followusList.clear();
                    if (followFollowuser != null) {
                        if (followFollowuser.getStatus() == 1) {
                            // Both branches below set isLastPage, so a successful reload reopens
                            // paging after an earlier search had reached its end.
                            if (followFollowuser.getData().size() > 0) {
                                if (text.length() == 0) {
                                    followusList.addAll(followFollowuser.getData());
                                    tv_no_result_found.setVisibility(View.GONE);
                                    rv_to_tribe_group.setVisibility(View.VISIBLE);
                                    layout_list.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_result_found.setVisibility(View.GONE);
                                    rv_to_tribe_group.setVisibility(View.VISIBLE);
                                    layout_list.setVisibility(View.VISIBLE);
                                    followusList.addAll(followFollowuser.getData());
                                    App.hideKeyboard(InviteToTribeGroupActivity.this);
                                }
                                inviteTribeGroupAdapter.notifyDataSetChanged();
                                isLastPage = followFollowuser.getData().size() < PAGE_SIZE;

                            } else {
                                // followusList was just cleared, so this check always holds here
                                // and an empty reply always shows the no-results view.
                                if (followusList.size() == 0) {
                                    isLastPage = true;
                                    tv_no_result_found.setVisibility(View.VISIBLE);
                                    tv_no_result_found.setText("No results found ");
                                    rv_to_tribe_group.setVisibility(View.GONE);
                                    layout_list.setVisibility(View.GONE);

                                }
                            }
                        } else {
                            Toast.makeText(InviteToTribeGroupActivity.this, "Server Error", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    // Same error-body handling as in followrsList: token errors log out and other
                    // messages become a toast.
                    try {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        String responseString = response.errorBody().string();
                        String data = "" + responseString;
                        JSONObject reader = new JSONObject(data);
                        JSONObject errors = reader.getJSONObject("errors");
                        JSONArray keys = errors.names();
                        String key = "";
                        if (keys.length() > 0) {
                            key = keys.getString(0);
                            String message = errors.getString(key);
                            if (key.equals("token_error")) {
                                if (message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(InviteToTribeGroupActivity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<TribeFollowFollowerModel> call, @NotNull Throwable t) {
                // Only the shimmer is stopped; the list and the page state stay as the caller left
                // them.
                try {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Emptying the box in any way, such as deleting its last character, reloads the unfiltered
        // list. Non-empty edits send nothing until the search key is pressed.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            if (charSequence.length() == 0) {
                callClearData();
            }
        } else {
            showSnack();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        // The back icon in the layout acts like the system back button.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }


    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the loss of a connection is reported; a restored connection does nothing until the
        // user taps retry.
        if (!isConnected) {
            showSnack();
        }
    }
    private void showSnack() {
        // The snackbar stays until its action is tapped. If the device is still offline on the
        // tap, another snackbar is shown.
        Snackbar snack = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), BaseTransientBottomBar.LENGTH_INDEFINITE);
        snack.setActionTextColor(getResources().getColor(R.color.red));
        snack.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snack.dismiss();
                    shimmerLayout.setVisibility(View.VISIBLE);
                    shimmerLayout.startShimmerAnimation();
                    // Retry reloads from page 1 with the active search text, if any, and replaces
                    // whatever the list already holds.
                    if (pageCall != null) {
                        pageCall.cancel();
                    }
                    inviteTribeGroupAdapter.removeLoading();
                    pagenumber = 1;
                    followrsList1(tribeID, pagenumber, sflag ? edtSearch.getText().toString().trim() : "");
                } else {
                    showSnack();
                }
            }
        });
        snack.show();
    }
    @Override
    public void onUsbConnect(boolean isConnected) {
        // Delegates to the interface's default method.
        ConnectivityReceiverListener.super.onUsbConnect(isConnected);
    }

    private void registerNetworkBroadcastForNougat() {
        // From Android 7 on, CONNECTIVITY_ACTION reaches only receivers registered at runtime, so
        // the receiver is registered from code here.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered, and that exception is caught and logged.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate before the activity is torn down.
        unregisterNetworkChanges();
        super.onDestroy();
    }
}
