/*
 * Shows the members of one tribe in a paged, searchable list, using the tribe ID, admin flag and
 * user ID from the launching intent. Two request paths feed one shared list. getTribeMemberList
 * appends pages for the first load and for scroll paging. getTribeMemberList1 clears the list and
 * refills it for a search, a cleared search box or a pull-to-refresh. A counter bumped by every
 * replacing request makes the callbacks of older appending requests return without touching the
 * list, and isAdmin picks between a plain member adapter and an admin adapter over that same list.
 */
package fm.breakout.app.tribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.R;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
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
 * The activity is its own TextWatcher for the search box, its own click listener for the back and
 * invite views, and its own refresh listener for the swipe layout; onCreate and initUI wire these
 * up.
 */
public class TribeMemberList extends AppCompatActivity implements TextWatcher, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefresh;

    ShimmerFrameLayout shimmerLayout;
    TextView tvInvite, tv_no_result_found;
    RecyclerView rv_user_tribe_member;
    /**
     * Both adapters are built over this one list; the request callbacks change it in place and
     * then call notifyDataSetChanged on the attached adapter.
     */
    List<TribeMemberListModel.TribeData> tribeDatumArrayList = new ArrayList<>();

    Activity context;
    CallApi apiService;

    TribeMemberListAdapter tribeMemberListAdapter;
    TribeMemberListAdminAdapter tribeMemberListAdminAdapter;

    String userID;
    /**
     * isAdmin is compared as a string: "0" selects TribeMemberListAdapter, any other non-null
     * value selects TribeMemberListAdminAdapter, and null leaves the adapter fields untouched in
     * every branch that checks it.
     */
    String tribeID, isAdmin;

    EditText edtSearch;
    ImageView iv_back;
    /**
     * Set after each successful page from that page's size; while true, the scroll listener asks
     * for no more pages, and it stays set until a later response recomputes it.
     */
    private boolean isLastPage;
    LinearLayoutManager manager;
    /**
     * True from the moment the scroll listener requests a page until that page's response or
     * failure handling clears it, so one scroll burst asks for only one page at a time.
     */
    private boolean isLoading;
    /**
     * Page of the latest request, starting at 1. The scroll listener increments it before each
     * appending request, callClearData and a submitted search reset it to 1, and onPageFailed
     * steps it back after a failed page.
     */
    int pagenumber = 1;
    /**
     * Serves as both the paging threshold and the page-full test: a page with fewer than 20 rows
     * is taken as the last, and paging only starts once the list holds at least 20 rows.
     */
    int PAGE_SIZE = 20;
    ProgressBar progress_bar;
    /**
     * Time from SystemClock.elapsedRealtime of the last search action that was accepted, used by
     * the one-second guard in the editor action listener.
     */
    private long mLastClickTime = 0;
    /**
     * Set by a submitted search and cleared by callClearData; while it is set, scroll paging sends
     * the current search box text so that later pages continue the same search.
     */
    boolean sflag = false;
    /**
     * Bumped by getTribeMemberList1 before each replacing request. Each appending request captures
     * the value when it starts, and its callbacks return early if the value has changed, so a
     * stale page is not added to a list that was cleared for a search or refresh.
     */
    private int listVersion;

    /**
     * The intent extras must be read before initUI, because initUI uses userID and isAdmin to
     * decide the invite view's visibility and the adapter. The first page then goes through the
     * appending request into the still-empty list, with shimmer shown until the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_member_list);
        Objects.requireNonNull(getSupportActionBar()).hide();

        context = this;
        apiService = ApiClient.getClient().create(CallApi.class);

        tribeID = getIntent().getStringExtra("tribeID");
        isAdmin = getIntent().getStringExtra("isAdmin");
        userID = getIntent().getStringExtra("userID");

        initUI();

        // With no network at start nothing is requested, and the list stays empty until a refresh
        // or a search.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmerAnimation();
                // Every request path in this activity is guarded on tribeID, so a missing ID means
                // only this toast is shown and no request is ever made.
                if (tribeID != null) {
                    getTribeMemberList(tribeID, "", pagenumber);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.getInternetMessage(context);
        }

        edtSearch.addTextChangedListener(this);
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled, and only when online; returning false
            // for other actions leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && Utils.isInternetAvailable(getApplicationContext())) {
                // Ignore repeated search actions within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return true;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The list is emptied and a new adapter attached before the request, so old rows
                // disappear at once; getTribeMemberList1 then refills the list with page 1 of the
                // matches.
                String searchText = edtSearch.getText().toString().trim();
                tribeDatumArrayList.clear();
                // sflag must be set here so that a later scroll fetches further pages of this
                // search rather than of the unfiltered list.
                sflag = true;
                this.pagenumber = 1;
                if (Utils.IsNotNull(isAdmin)) {
                    if (isAdmin.equalsIgnoreCase("0")) {
                        tribeMemberListAdapter = new TribeMemberListAdapter(context, tribeDatumArrayList);
                        rv_user_tribe_member.setAdapter(tribeMemberListAdapter);
                        tribeMemberListAdapter.notifyDataSetChanged();
                    } else {
                        tribeMemberListAdminAdapter = new TribeMemberListAdminAdapter(context, tribeDatumArrayList, userID);
                        rv_user_tribe_member.setAdapter(tribeMemberListAdminAdapter);
                        tribeMemberListAdminAdapter.notifyDataSetChanged();
                    }
                }

                if (tribeID != null) {
                    getTribeMemberList1(tribeID, searchText, pagenumber);
                }
                return true;
            }
            return false;
        });

    }

    /**
     * Binds the views, decides whether the invite view shows, attaches the adapter and installs
     * the scroll paging listener. Invite is shown when the intent's userID equals the ID stored in
     * preferences under Utils.userId, or when isAdmin is "1". If userID is null, the layout's own
     * visibility is kept.
     */
    private void initUI() {

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setRefreshing(false);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        tvInvite = findViewById(R.id.tvInvite);
        rv_user_tribe_member = findViewById(R.id.rv_user_tribe_member);
        edtSearch = findViewById(R.id.edtSearch);
        iv_back = findViewById(R.id.iv_back);
        tv_no_result_found = findViewById(R.id.tv_no_result_found);
        progress_bar = findViewById(R.id.progress_bar);

        if (Utils.IsNotNull(userID)) {
            if (userID.equalsIgnoreCase(Utils.getStringPref(getApplicationContext(), Utils.userId)) || "1".equalsIgnoreCase(isAdmin)) {
                tvInvite.setVisibility(View.VISIBLE);
            } else {
                tvInvite.setVisibility(View.GONE);
            }
        }


        setAdapter();


        rv_user_tribe_member.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (Utils.isInternetAvailable(getApplicationContext())) {

                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int firstVisibleItemPositions = manager.findFirstVisibleItemPosition();


                    if (!isLoading && !isLastPage) {
                        // The test holds once the last visible row reaches the end of the list.
                        // For example, with 20 rows loaded, 8 visible and the first visible at
                        // position 12, 8 + 12 = 20 >= 20, so page 2 is requested. The
                        // totalItemCount >= PAGE_SIZE part keeps a short first page, say 7 rows,
                        // from starting paging.
                        if ((visibleItemCount + firstVisibleItemPositions) >= totalItemCount && firstVisibleItemPositions >= 0 && totalItemCount >= PAGE_SIZE) {
                            // isLoading is set before the request so that further scroll events
                            // during the request do nothing. The loading row is added after the
                            // test, so it does not count toward this page's check;
                            // getTribeMemberList or onPageFailed removes it again.
                            isLoading = true;
                            pagenumber++;

                            progress_bar.setVisibility(View.GONE);

                            if (Utils.IsNotNull(isAdmin)) {
                                if (isAdmin.equalsIgnoreCase("0")) {
                                    tribeMemberListAdapter.addLoading();
                                } else {
                                    tribeMemberListAdminAdapter.addLoading();
                                }
                            }

                            String searchText = edtSearch.getText().toString().trim();

                            if (tribeID != null) {
                                // The new page is appended, and its callbacks check listVersion,
                                // so a search or refresh started in the meantime makes them
                                // discard it.
                                if (sflag) {
                                    getTribeMemberList(tribeID, searchText, pagenumber);
                                } else {
                                    getTribeMemberList(tribeID, "", pagenumber);
                                }
                            }
                        }
                    }
                }

            }
        });

        swipeRefresh.setOnRefreshListener(this);
        tvInvite.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    /**
     * The layout manager is kept in a field because the scroll listener reads its counts. Which
     * adapter is built follows isAdmin; both wrap tribeDatumArrayList, and with a null isAdmin no
     * adapter is attached.
     */
    private void setAdapter() {

        manager = new LinearLayoutManager(context);
        rv_user_tribe_member.setLayoutManager(manager);
        rv_user_tribe_member.setHasFixedSize(true);

        if (Utils.IsNotNull(isAdmin)) {
            if (isAdmin.equalsIgnoreCase("0")) {
                tribeMemberListAdapter = new TribeMemberListAdapter(context, tribeDatumArrayList);
                rv_user_tribe_member.setAdapter(tribeMemberListAdapter);
            } else {
                tribeMemberListAdminAdapter = new TribeMemberListAdminAdapter(context, tribeDatumArrayList, userID);
                rv_user_tribe_member.setAdapter(tribeMemberListAdminAdapter);
            }
        }

    }

    /**
     * Returns to the unfiltered first page: the page number goes back to 1, the list is emptied, a
     * fresh adapter is attached and sflag is cleared, then a replacing request is sent with empty
     * search text. Called when the search box becomes empty and on pull-to-refresh.
     */
    private void callClearData() {
        this.pagenumber = 1;
        tribeDatumArrayList.clear();
        if (Utils.IsNotNull(isAdmin)) {
            if (isAdmin.equalsIgnoreCase("0")) {
                tribeMemberListAdapter = new TribeMemberListAdapter(context, tribeDatumArrayList);
                rv_user_tribe_member.setAdapter(tribeMemberListAdapter);
                tribeMemberListAdapter.notifyDataSetChanged();
            } else {
                tribeMemberListAdminAdapter = new TribeMemberListAdminAdapter(context, tribeDatumArrayList, userID);
                rv_user_tribe_member.setAdapter(tribeMemberListAdminAdapter);
                tribeMemberListAdminAdapter.notifyDataSetChanged();
            }
        }

        if (tribeID != null) {
            sflag = false;
            getTribeMemberList1(tribeID, "", pagenumber);
        }
    }

    // Loads a page and appends it to the current list
    @SuppressLint("NotifyDataSetChanged")
    private void getTribeMemberList(String tribeID, String search, int pagenumber) {
        // The version is captured before the request so that both callbacks can tell whether a
        // replacing request started after this one.
        final int version = listVersion;

        String access_token = Utils.getStringPref(context, Utils.access_token);

        Call<TribeMemberListModel> call = apiService.getTribeMemberList(ApiClient.API_ENV, access_token, tribeID, search, pagenumber);

        call.enqueue(new Callback<TribeMemberListModel>() {
            @Override
            public void onResponse(@NonNull Call<TribeMemberListModel> call, @NonNull Response<TribeMemberListModel> response) {

                if (version != listVersion) {
                    return;
                }
                // A 500 reply shows the server alert and rolls the page back through onPageFailed.
                // It passes this call's page argument, which shadows the field of the same name.
                if (response.code() == 500) {
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    Utils.AlertMessage(TribeMemberList.this, context.getResources().getString(R.string.server_response));
                    onPageFailed(pagenumber);

                } else {
                    if (response.isSuccessful()) {

                        // isLoading is cleared for any successful reply, including one with a
                        // status other than 1.
                        isLoading = false;

                        swipeRefresh.setRefreshing(false);
                        shimmerLayout.setVisibility(View.GONE);
                        shimmerLayout.stopShimmerAnimation();
                        progress_bar.setVisibility(View.GONE);

                        TribeMemberListModel modelResponse = response.body();

                        // Only status 1 is read as data; any other status shows a generic toast
                        // and leaves the list as it was.
                        if (modelResponse.getStatus() == 1) {

                            // The loading row added by the scroll listener is removed here, and
                            // also when the page is empty.
                            if (modelResponse.getData().size() > 0) {
                                if (Utils.IsNotNull(isAdmin)) {
                                    if (isAdmin.equalsIgnoreCase("0")) {
                                        tribeMemberListAdapter.removeLoading();
                                    } else {
                                        tribeMemberListAdminAdapter.removeLoading();
                                    }
                                }
                                if (search.length() == 0) {
                                    tribeDatumArrayList.addAll(modelResponse.getData());
                                    tv_no_result_found.setVisibility(View.GONE);
                                    rv_user_tribe_member.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_result_found.setVisibility(View.GONE);
                                    rv_user_tribe_member.setVisibility(View.VISIBLE);
                                    tribeDatumArrayList.addAll(modelResponse.getData());
                                }

                                if (Utils.IsNotNull(isAdmin)) {
                                    if (isAdmin.equalsIgnoreCase("0")) {
                                        tribeMemberListAdapter.notifyDataSetChanged();
                                    } else {
                                        tribeMemberListAdminAdapter.notifyDataSetChanged();
                                    }
                                }

                                // For example, a 20-row page leaves isLastPage false so the next
                                // scroll asks for the following page, while a 13-row page marks
                                // the end.
                                isLastPage = modelResponse.getData().size() < PAGE_SIZE;
                            } else {
                                // An empty page stops paging and removes the loading row. The "No
                                // results found" text replaces the list only when nothing is loaded.
                                isLastPage = true;
                                if (Utils.IsNotNull(isAdmin)) {
                                    if (isAdmin.equalsIgnoreCase("0")) {
                                        tribeMemberListAdapter.removeLoading();
                                    } else {
                                        tribeMemberListAdminAdapter.removeLoading();
                                    }
                                }
                                if (tribeDatumArrayList.isEmpty()) {
                                    tv_no_result_found.setVisibility(View.VISIBLE);
                                    tv_no_result_found.setText("No results found ");
                                    rv_user_tribe_member.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        try {
                            swipeRefresh.setRefreshing(false);
                            shimmerLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmerAnimation();
                            // Error replies are read as JSON with an "errors" object, and only its
                            // first key is used. A token_error whose text is "Invalid Access
                            // token" logs out through UserToken.logoutFromApp, and any other key
                            // shows its text as a toast. Any exception while reading is caught and
                            // printed.
                            String res = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(res);
                            JSONObject jsonError = jsonObject.getJSONObject("errors");

                            JSONArray jsona = jsonError.names();

                            if (jsona.length() > 0) {
                                String keys = jsona.getString(0);
                                String desc = jsonError.getString(keys);

                                if (keys.equals("token_error")) {
                                    if (desc.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(TribeMemberList.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                                }
                            }
                            isLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<TribeMemberListModel> call, @NonNull Throwable t) {
                // Uses the same version check as onResponse, so a network failure of a request
                // superseded by a search or refresh leaves the current list and page number alone.
                if (version != listVersion) {
                    return;
                }
                try {
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    // Cancelling after a failure marks the call as cancelled. A later scroll asks
                    // for the page again.
                    call.cancel();
                    onPageFailed(pagenumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Loads a page and replaces the current list with it
    @SuppressLint("NotifyDataSetChanged")
    private void getTribeMemberList1(String tribeID, String search, int pagenumber) {
        // Bumping the version first makes any appending request still in flight drop its result.
        // isLoading is cleared so that the scroll listener can page from the new list once it
        // arrives.
        listVersion++;
        isLoading = false;

        String access_token = Utils.getStringPref(context, Utils.access_token);

        Call<TribeMemberListModel> call = apiService.getTribeMemberList(ApiClient.API_ENV, access_token, tribeID, search, pagenumber);

        call.enqueue(new Callback<TribeMemberListModel>() {
            @Override
            public void onResponse(@NonNull Call<TribeMemberListModel> call, @NonNull Response<TribeMemberListModel> response) {

                // A 500 here only hides the shimmer and refresh indicator and shows the alert; the
                // list, page number and version stay as the caller left them.
                if (response.code() == 500) {
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.stopShimmerAnimation();
                    Utils.AlertMessage(TribeMemberList.this, context.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {

                        // The list is cleared at reply time, so the page that follows replaces
                        // whatever the list holds at that moment instead of adding to it.
                        tribeDatumArrayList.clear();

                        isLoading = false;

                        swipeRefresh.setRefreshing(false);
                        shimmerLayout.setVisibility(View.GONE);
                        shimmerLayout.stopShimmerAnimation();
                        progress_bar.setVisibility(View.GONE);

                        TribeMemberListModel modelResponse = response.body();

                        if (modelResponse.getStatus() == 1) {

                            if (modelResponse.getData().size() > 0) {

                                if (search.length() == 0) {
                                    tribeDatumArrayList.addAll(modelResponse.getData());
                                    tv_no_result_found.setVisibility(View.GONE);
                                    rv_user_tribe_member.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_result_found.setVisibility(View.GONE);
                                    rv_user_tribe_member.setVisibility(View.VISIBLE);
                                    tribeDatumArrayList.addAll(modelResponse.getData());
                                }

                                if (Utils.IsNotNull(isAdmin)) {
                                    if (isAdmin.equalsIgnoreCase("0")) {
                                        tribeMemberListAdapter.notifyDataSetChanged();
                                    } else {
                                        tribeMemberListAdminAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Uses the same page-full test as the appending path; a full first
                                // page of 20 rows lets scrolling ask for page 2.
                                isLastPage = modelResponse.getData().size() < PAGE_SIZE;
                            } else {
                                // For an empty first page of a search or reload, paging stops and
                                // the "No results found" text takes the list's place.
                                isLastPage = true;
                                tv_no_result_found.setVisibility(View.VISIBLE);
                                tv_no_result_found.setText("No results found ");
                                rv_user_tribe_member.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        try {
                            swipeRefresh.setRefreshing(false);
                            shimmerLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmerAnimation();
                            String res = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(res);
                            JSONObject jsonError = jsonObject.getJSONObject("errors");

                            JSONArray jsona = jsonError.names();

                            if (jsona.length() > 0) {
                                String keys = jsona.getString(0);
                                String desc = jsonError.getString(keys);

                                if (keys.equals("token_error")) {
                                    if (desc.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(TribeMemberList.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                                }
                            }
                            isLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<TribeMemberListModel> call, @NonNull Throwable t) {
                // On network failure only the shimmer and refresh indicator are reset; the list
                // stays as the caller emptied it, and the page number stays at 1.
                try {
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Clears the loading state of a failed page request so that scrolling can ask for it again
    private void onPageFailed(int failedPage) {
        isLoading = false;
        // For example, if page 3 fails, the field goes back to 2 and the loading row is removed,
        // so the next scroll increments it to 3 and asks for that page again. A failed page 1 only
        // clears isLoading, because the first load adds no loading row and scroll paging always
        // asks for page 2 or later.
        if (failedPage > 1) {
            pagenumber = failedPage - 1;
            if (Utils.IsNotNull(isAdmin)) {
                if (isAdmin.equalsIgnoreCase("0")) {
                    tribeMemberListAdapter.removeLoading();
                } else {
                    tribeMemberListAdminAdapter.removeLoading();
                }
            }
        }
    }

    /* -------------------- TextWatcher -------------------- */

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Left empty, like afterTextChanged; only onTextChanged reacts to edits in the search box.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Typing does not search by itself; searching happens on the keyboard's search action. Only an
     * edit that leaves the box empty reloads the unfiltered list through callClearData, and when
     * offline each edit shows the internet message instead.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Utils.isInternetAvailable(getApplicationContext())) {

            if (s.length() == 0) {
                callClearData();
            }
        } else {
            Utils.getInternetMessage(context);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tvInvite:
                // Invite passes the tribe ID on to InviteToTribeGroupActivity; with no tribe ID,
                // only the blank-tribe toast is shown.
                if (tribeID != null) {
                    Intent intent = new Intent(getApplicationContext(), InviteToTribeGroupActivity.class);
                    intent.putExtra("tribeID", tribeID);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                // Pull-to-refresh drops any search: the box is emptied, the shimmer is shown and
                // callClearData reloads page 1 unfiltered through the replacing request.
                edtSearch.setText("");
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmerAnimation();
                swipeRefresh.setRefreshing(true);
                callClearData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.getInternetMessage(context);
        }
    }
}
