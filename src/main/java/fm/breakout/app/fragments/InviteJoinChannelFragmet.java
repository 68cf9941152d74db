/*
 * Shows a paged list of users from the followingfollowerslist endpoint, with a search box, and
 * passes the event id to the list adapter. onCreate reads the event id and builds the API service
 * and loading dialog, then onCreateView binds the views, attaches the adapter and loads page 1
 * with no search text. Scrolling to the end loads further pages through followrsList, which
 * appends rows. A search action or an emptied search box goes through followrsList1, which
 * replaces the rows. Both paths share followusList (the adapter's data), pagenumber, isLoading,
 * isLastPage and sflag, which the scroll listener reads to decide whether and what to load next.
 */
package fm.breakout.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fm.breakout.app.App;
import fm.breakout.app.Invite.InviteJoinChannelAdapter;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.FollowingFollowers;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextWatcher only to react when the search box becomes empty, and OnClickListener only
 * for the back arrow.
 */
public class InviteJoinChannelFragmet extends Fragment implements  TextWatcher, View.OnClickListener {

    /**
     * Set in onCreate, and only when the fragment is attached; the adapter and the error toasts
     * use it.
     */
    Activity mCtx;

    /**
     * Lets the scroll listener issue one page request at a time: it is set true just before a
     * request and cleared by that request's callbacks.
     */
    private boolean isLoading;
    /**
     * Set when a page brings fewer than PAGE_SIZE rows, or when the first result is empty; while
     * true, scrolling requests no more pages.
     */
    private boolean isLastPage;
    EditText edtSearch;
    ImageView ivBack;
    CallApi apiService;
    /**
     * Holds only the latest call made by followrsList, so that the search action can cancel it.
     */
    Call<FollowingFollowers> pageCall;
    /**
     * Passed to the adapter at construction; the code mutates it in place and then calls
     * notifyDataSetChanged, instead of assigning a new list.
     */
    List<FollowingFollowers.UserData> followusList = new ArrayList<>();
    LinearLayoutManager manager;
    /**
     * One-based page number for the next request: the scroll listener raises it, a search or a
     * cleared box resets it to 1, and a failed page rolls it back.
     */
    int pagenumber = 1;
    TextView nouser;
    RecyclerView rv_user_join_channel;
    /**
     * A full page of this size means more rows may follow; scroll paging also starts only once at
     * least this many rows are loaded.
     */
    int PAGE_SIZE = 20;
    ProgressBar progress_bar;
    LoadingDialog iosDialog;
    InviteJoinChannelAdapter inviteJoinChannelAdapter;
    /**
     * Empty until onCreate replaces it from the arguments, which happens before setAdapter hands
     * it to the adapter.
     */
    String eventId="";
    /**
     * True after a search action, so that scroll paging keeps filtering by the text in the box;
     * callClearData sets it back to false.
     */
    boolean sflag  =false;
    private boolean LastItemReach = false;


    /**
     * The framework re-creates fragments through this no-argument constructor and restores their
     * arguments, which is why the event id is kept there.
     */
    public InviteJoinChannelFragmet(){
    }

    /**
     * Suppresses the lint check that flags fragment constructors taking parameters.
     */
    @SuppressLint("ValidFragment")
    public InviteJoinChannelFragmet(String eventId){
        // Kept in the arguments, which outlive the fragment's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) eventId = getArguments().getString("eventId");
        // apiService and iosDialog are built only here, and later code uses them without null
        // checks, so it relies on onCreate having run while attached.
        if (getActivity() != null) {
            mCtx = getActivity();
            apiService = ApiClient.getClient().create(CallApi.class);
            iosDialog = new LoadingDialog(getActivity());

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_join_channel_fragmet, container, false);
        // Runs before the first request so that the layout manager and adapter exist by the time
        // its response arrives.
        initUI(view);
        if (getActivity() != null) {
            // The first page is requested only when a network is available; otherwise the list
            // stays empty and no message is shown here.
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                try {
                    // The dialog opened here is closed by the callbacks of whichever request
                    // answers.
                    iosDialog.showLoadingDialog();
                    followrsList(pagenumber, "");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Registered after the initial load; only onTextChanged acts, and only when the text
        // becomes empty.
        edtSearch.addTextChangedListener(this);


        // Returns true to consume the search action; for other actions, or when offline, it
        // returns false and the default handling runs.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // ignore repeated search actions within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return true;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String strsearch = edtSearch.getText().toString().trim();
                    // Cancelling stops an older page from appending to the new results; its
                    // onFailure sees isCanceled() and leaves pagenumber alone.
                    if (pageCall != null) {
                        pageCall.cancel();
                    }
                    // The old rows are dropped at once; followrsList1 clears the list again before
                    // it adds the search results.
                    followusList.clear();
                    inviteJoinChannelAdapter.notifyDataSetChanged();
                    sflag = true;
                    pagenumber = 1;
                    // The search call goes through followrsList1, so it is not stored in pageCall.
                    followrsList1(pagenumber,strsearch);
                    return true;
                }
            }
            return false;
        });
        ivBack.setOnClickListener(this);

        return view;
    }

    /**
     * elapsedRealtime is monotonic and does not change when the wall clock is set; starting at 0
     * lets the first search through.
     */
    private long mLastClickTime = 0;

    /**
     * Needs getActivity(), because setAdapter builds nothing while the fragment is detached.
     */
    private void initUI(View view) {
        edtSearch = view.findViewById(R.id.edtSearch);
        rv_user_join_channel = view.findViewById(R.id.rv_user_join_channel);
        ivBack = view.findViewById(R.id.iv_back);
        nouser = view.findViewById(R.id.tv_no_result_found);
        progress_bar = view.findViewById(R.id.progress_bar);
        setAdapter();

        rv_user_join_channel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Example: with 20 rows loaded, 8 visible and the first visible at
                        // position 12, 8 + 12 = 20 >= 20 and 20 >= PAGE_SIZE, so page 2 is
                        // requested.
                        int visibleItemCount = manager.getChildCount();
                        int totalItemCount = manager.getItemCount();
                        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                        if (!isLoading && !isLastPage) {
                            // findFirstVisibleItemPosition returns -1 when nothing is shown, and
                            // the >= 0 test blocks loading in that case.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                                    && totalItemCount >= PAGE_SIZE) {
                                // isLoading goes up before the request so that further onScrolled
                                // events during the call do nothing; pagenumber is raised first
                                // and rolled back by the failure paths.
                                isLoading = true;
                                pagenumber++;
                                progress_bar.setVisibility(View.VISIBLE);
                                // The search text is read at scroll time, so text edited but not
                                // yet searched filters the pages that follow.
                                if (sflag){
                                    String strsearch = edtSearch.getText().toString().trim();
                                    followrsList(pagenumber, strsearch);

                                }else {
                                    followrsList(pagenumber, "");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so
     * notifyDataSetChanged does not trigger a relayout of the parent.
     */
    private void setAdapter() {
        if (getActivity() != null) {
            manager = new LinearLayoutManager(getActivity());
            rv_user_join_channel.setLayoutManager(manager);
            rv_user_join_channel.setHasFixedSize(true);
            inviteJoinChannelAdapter = new InviteJoinChannelAdapter(mCtx, followusList, eventId);
            rv_user_join_channel.setAdapter(inviteJoinChannelAdapter);
        }
    }


    /**
     * Restores the unfiltered list: it goes back to page 1, drops the search flag, attaches a new
     * adapter over the same list and reloads through followrsList1.
     */
    private void callClearData() {
        pagenumber = 1;
        followusList.clear();
        sflag = false;
        inviteJoinChannelAdapter = new InviteJoinChannelAdapter(mCtx, followusList,eventId);
        rv_user_join_channel.setAdapter(inviteJoinChannelAdapter);
        inviteJoinChannelAdapter.notifyDataSetChanged();
        followrsList1(pagenumber,"");
    }

    /**
     * Appends each page it gets, and is used for the first load and for scroll paging; the access
     * token is read from preferences on every call.
     */
    public void followrsList(final int pageNumber, final String search) {
        String token = Utils.getStringPref(InviteJoinChannelFragmet.this.getActivity(), Utils.access_token);

        pageCall = apiService.followingfollowerslist(ApiClient.API_ENV, token, pageNumber, search);
        pageCall.enqueue(new Callback<FollowingFollowers>() {
            @Override
            public void onResponse(Call<FollowingFollowers> call, final Response<FollowingFollowers> response) {
                // On 500 the alert is shown, the loading dialog is closed and isLoading and the
                // progress bar are reset.
                if (response.code() == 500) {
                    iosDialog.cancelLoading();
                    isLoading = false;
                    // The failed page is asked for again on the next scroll.
                    if (pageNumber > 1) pagenumber = pageNumber - 1;
                    progress_bar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful()) {
                        try {
                            iosDialog.cancelLoading();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Cleared after a successful HTTP response, which lets the scroll
                        // listener request the next page.
                        isLoading = false;
                        progress_bar.setVisibility(View.GONE);
                        FollowingFollowers obj = response.body();
                        if (obj != null) {
                            // Only status 1 is taken as success; any other status shows a toast
                            // and leaves the list as it is.
                            int resultCode = obj.getStatus();

                            if (resultCode == 1) {

                                    // Both branches below add the rows and show the list; they
                                    // differ only in the order of the steps.
                                    if (obj.getData().size() > 0) {
                                        if (search.length() == 0){
                                            followusList.addAll(obj.getData());
                                            nouser.setVisibility(View.GONE);
                                            rv_user_join_channel.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            nouser.setVisibility(View.GONE);
                                            rv_user_join_channel.setVisibility(View.VISIBLE);
                                            followusList.addAll(obj.getData());
                                        }
                                        inviteJoinChannelAdapter.notifyDataSetChanged();
                                        // Example: a page of 20 rows keeps paging open, while a
                                        // page of 13 marks the last page and scrolling stops
                                        // asking.
                                        if (obj.getData().size() < PAGE_SIZE) {
                                            isLastPage = true;
                                        } else {
                                            isLastPage = false;
                                        }
                                        if (isLastPage && !LastItemReach) {
                                            LastItemReach = true;
                                        }
                                    } else {
                                        // The "No results" view appears only when nothing is
                                        // listed; an empty later page leaves the rows already
                                        // shown untouched.
                                        if (followusList.size() == 0) {
                                            isLastPage = true;
                                            nouser.setVisibility(View.VISIBLE);
                                            nouser.setText("No results found ");
                                            rv_user_join_channel.setVisibility(View.GONE);
                                        }
                                    }

                            } else {
                                Toast.makeText(mCtx, "Server Error",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // For non-2xx codes other than 500, the error body is parsed as JSON, and
                        // code 400 with that token message logs the user out; parse failures are
                        // caught and logged.
                        try {
                            String error_response = response.errorBody().string();
                            JSONObject obj = new JSONObject(error_response);
                            if (obj.getLong("error_code") == 400 &&
                                    obj.getString("token_error").equals("Invalid Access token")) {

                                if (getActivity() != null) {

                                    UserToken.logoutFromApp(getActivity());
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
            public void onFailure(Call<FollowingFollowers> call, Throwable t) {
                // A transport failure closes the dialog and resets isLoading and the progress bar.
                try {
                    iosDialog.cancelLoading();
                    isLoading = false;
                    // A call cancelled by a new search leaves its page number alone.
                    if (pageNumber > 1 && !call.isCanceled()) pagenumber = pageNumber - 1;
                    progress_bar.setVisibility(View.GONE);
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    // Same request as followrsList, but a non-empty result replaces the current list
    public void followrsList1(final int pageNumber, final String search) {

        String token = Utils.getStringPref(InviteJoinChannelFragmet.this.getActivity(), Utils.access_token);
        apiService.followingfollowerslist(ApiClient.API_ENV, token, pageNumber, search).enqueue(new Callback<FollowingFollowers>() {
            @Override
            public void onResponse(Call<FollowingFollowers> call, final Response<FollowingFollowers> response) {
                if (response.code() == 500) {
                    if (getActivity() != null) {

                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful()) {
                        try {
                            iosDialog.cancelLoading();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        isLoading = false;
                        progress_bar.setVisibility(View.GONE);

                        FollowingFollowers obj = response.body();

                        if (obj != null) {
                            int resultCode = obj.getStatus();
                            if (resultCode == 1) {
                                    if (obj.getData().size() > 0) {
                                        // Cleared before adding so the results replace the rows
                                        // shown; for example, 5 search hits leave exactly 5 rows.
                                        followusList.clear();
                                        if (search.length() == 0){
                                            followusList.addAll(obj.getData());
                                            nouser.setVisibility(View.GONE);
                                            rv_user_join_channel.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            nouser.setVisibility(View.GONE);
                                            rv_user_join_channel.setVisibility(View.VISIBLE);
                                            followusList.addAll(obj.getData());
                                        }

                                        inviteJoinChannelAdapter.notifyDataSetChanged();
                                        if (obj.getData().size() < PAGE_SIZE) {
                                            isLastPage = true;
                                        } else {
                                            isLastPage =  false;
                                        }
                                        if (isLastPage && !LastItemReach) {
                                            LastItemReach = true;
                                        }
                                    } else {
                                        // Both callers clear the list before calling, so an empty
                                        // search result always reaches this branch and shows "No
                                        // results".
                                        if (followusList.size() == 0) {
                                            isLastPage = true;
                                            nouser.setVisibility(View.VISIBLE);
                                            nouser.setText("No results found ");
                                            rv_user_join_channel.setVisibility(View.GONE);
                                        }
                                    }
                            } else {
                                Toast.makeText(mCtx, "Server Error",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        try {
                            String error_response = response.errorBody().string();
                            JSONObject obj = new JSONObject(error_response);
                            if (obj.getLong("error_code") == 400 &&
                                    obj.getString("token_error").equals("Invalid Access token")) {

                                if (getActivity() != null) {

                                    UserToken.logoutFromApp(getActivity());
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
            public void onFailure(Call<FollowingFollowers> call, Throwable t) {
                try {
                    iosDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only an emptied box reloads, for example after the last character is deleted; typing
     * non-empty text waits for the search action, and while offline every change shows the network
     * message.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getActivity() != null) {
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                if (s.length() == 0) {
                    callClearData();
                }
            } else {
                Utils.getInternetMessage(getActivity());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The back arrow reaches LiveRoomActivity through static fields: it hides the keyboard, shows
     * the main view and hides the container. It does not remove the fragment.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back)
        {
            App.hideKeyboard(LiveRoomActivity.roomActivity);
            LiveRoomActivity.main_activity_view.setVisibility(View.VISIBLE);
            LiveRoomActivity.frameContainer.setVisibility(View.GONE);
        }
    }
}
