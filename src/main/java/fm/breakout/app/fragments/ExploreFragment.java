/*
 * Builds a search-and-browse screen with five result types (interests, live rooms, replays,
 * profiles, tribes), which the user picks from a horizontal chip row. Picking a type, pressing the
 * search key, emptying the search box, pulling to refresh or scrolling to the end all reset or
 * advance `pagenumber` and call `getSearchData`. That method requests one page from the search API
 * and appends it to the shared `datumList`, which whichever adapter is currently attached
 * displays. The flags `load_falg`, `isLoading`, `isLastPage` and `clsFlag` keep these triggers
 * from firing overlapping or duplicate requests. For live rooms, Firebase listeners keep each
 * row's name, description and participant counts current. They are detached when the type changes
 * and when the view is destroyed.
 */
package fm.breakout.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aashit.library.AutoChangeTextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.ExploreListAdapter;
import fm.breakout.app.adapters.ReplayAdapter;
import fm.breakout.app.adapters.SLiveRoomAdapter;
import fm.breakout.app.adapters.SearchTribeAdapter;
import fm.breakout.app.adapters.SubCategoryAdapter;
import fm.breakout.app.inter_face.IAPCallInterfece;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.models.SearchResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own refresh, text-change, chip-selection (`iapPosition`) and click listener. Every
 * one of these handlers ends in one of the `get*Data` loaders or in `getSearchData`, so all screen
 * state lives in the fields below.
 */
public class ExploreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, IAPCallInterfece, View.OnClickListener {
    EditText findpeople;
    Context mcontext;
    /**
     * A single list view for all five types; each loader swaps in its own layout manager and
     * adapter. Because the field is static, it refers to the list inflated most recently by any
     * instance.
     */
    public static RecyclerView rv_people_to_follow;
    ProgressBar progressbar;
    TextView no_search_result, tvBrowse, tvExploreMore;
    CallApi apiService;
    String userToken;
    /**
     * Three shimmer placeholder variants; `smimmer_hide_show` makes exactly one of them visible.
     */
    LinearLayout simmer_layout1, simmer_layout2, simmer_layout3, llNoData;
    ReplayAdapter replayAdapter;
    ExploreListAdapter exploreListAdapter;
    SubCategoryAdapter subCategoryAdapter;
    SLiveRoomAdapter sLiveRoomAdapter;
    GridLayoutManager gridLayoutManager;
    ShimmerFrameLayout shimerLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * True from the moment a scroll-triggered page request starts until its response or failure
     * arrives. `onScrolled` checks it so it cannot queue a second request for the same page.
     */
    private boolean isLoading;
    /**
     * Set from each response: true when a page comes back with fewer than `PAGE_SIZE` items or is
     * empty, which stops further scroll paging for the current type.
     */
    private boolean isLastPage;
    /**
     * True while any search request is in flight, whichever trigger started it. `onRefresh` and
     * chip taps ignore input while it is set, and every response and failure path that reaches the
     * UI clears it.
     */
    public boolean load_falg = false;
    /**
     * Used for the end-of-data test and as the minimum list length before scroll paging starts. A
     * page of 20 leaves `isLastPage` false; a page of 13 sets it true.
     */
    int PAGE_SIZE = 20;
    /**
     * One-based page index sent to the API; reset to 1 whenever the list is cleared for a new type
     * or query.
     */
    int pagenumber = 1;
    SearchTribeAdapter reTribeAdapter;
    ILRPAdapter ilrpAdapter;
    /**
     * Used by `onScrolled` for every type except interests, which page through
     * `gridLayoutManager`. Each loader replaces the instance, so it always matches the adapter
     * currently attached.
     */
    LinearLayoutManager linearLayoutManager;
    RecyclerView rvCategory;
    /**
     * The order fixes the chip indexes that `iapPosition` and the start-up code map to types: 0
     * interests, 1 live rooms, 2 replays, 3 profiles, 4 tribes. `hintList` follows the same order.
     */
    List<String> mainSCategoryList = Arrays.asList("Interests", "Live Rooms", "Replays", "Profiles", "Tribe");
    List<String> hintList = Arrays.asList("Search for Interests", "Search for Live Rooms", "Search for Replays", "Search for Profiles", "Search for Tribe");
    /**
     * The one backing list passed to every adapter. Clearing it or appending to it here, followed
     * by a notify on the current adapter, is how the visible rows change.
     */
    List<SearchResponse.Event> datumList = new ArrayList<>();
    /**
     * Always one of "category", "liveroom", "replay", "profile" or "tribe". It is sent to the API
     * as the search type and selects the branch in every switch in this class.
     */
    String strSelected = "category";
    /**
     * Index of the highlighted chip; every place that changes `strSelected` also sets this to the
     * matching index.
     */
    int selectedPosition = 0;
    AutoChangeTextView rollingView;
    /**
     * Shared by the search-key debounce (1000 ms) and the chip-tap debounce (2000 ms). A search
     * press therefore also delays a chip tap that follows it, and the reverse.
     */
    private long mLastClickTime = 0;
    // Set while the search box is cleared programmatically, so the text watcher does not reload
    boolean clsFlag = false;
    // Realtime listeners attached for live room rows, paired by index
    private final List<DatabaseReference> liveRoomRefs = new ArrayList<>();
    private final List<ValueEventListener> liveRoomListeners = new ArrayList<>();

    public ExploreFragment() {
    }

    /**
     * Creates the API service and reads the access token once, and only when an activity is
     * attached. `getSearchData` uses both for every request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            apiService = ApiClient.getClient().create(CallApi.class);
            userToken = Utils.getStringPref(getActivity(), Utils.access_token);
            mcontext = getActivity();
        }
    }

    /**
     * Binds the views, sets up the rolling hint and the chip row, and registers listeners. It then
     * chooses the starting type from the `Explores_Flag` preference and loads page 1 of it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View exploreView = inflater.inflate(R.layout.fragment_explore, container, false);

        progressbar = exploreView.findViewById(R.id.progressbar);
        swipeRefresh = exploreView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        shimerLayout = exploreView.findViewById(R.id.shimmerLayout);

        findpeople = exploreView.findViewById(R.id.find_people_club);
        rv_people_to_follow = exploreView.findViewById(R.id.rvpeople_to_follow);
        no_search_result = exploreView.findViewById(R.id.no_search_result);

        simmer_layout2 = exploreView.findViewById(R.id.simmer_layout2);
        simmer_layout1 = exploreView.findViewById(R.id.simmer_layout1);
        simmer_layout3 = exploreView.findViewById(R.id.simmer_layout3);
        tvBrowse = exploreView.findViewById(R.id.tvBrowse);
        llNoData = exploreView.findViewById(R.id.llNoData);
        tvExploreMore = exploreView.findViewById(R.id.tvExploreMore);
        rollingView = exploreView.findViewById(R.id.rollingView);
        if (getActivity() != null) {

            ArrayList<String> mlistText = new ArrayList<>(); // rotating search hints
            mlistText.addAll(hintList);
            rollingView.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_bottom)); // animation used when the text changes
            rollingView.setTexts(mlistText);
            rollingView.setDuration(1000, 1); // delay between text changes
            rollingView.setAnimate(true);
            rollingView.restart(); // restart if stopped
            // Touching the rotating hint swaps it for the real search box and opens the keyboard.
            // Returning false leaves the touch to normal handling.
            rollingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    rollingView.stop();
                    rollingView.setVisibility(View.GONE);
                    findpeople.setVisibility(View.VISIBLE);
                    findpeople.requestFocus();
                    // `mcontext` is assigned in `onCreate`, which runs before this listener can
                    // fire.
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(findpeople, InputMethodManager.SHOW_IMPLICIT);
                    return false;
                }
            });
            rvCategory = exploreView.findViewById(R.id.rvCategory);
            LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvCategory.setLayoutManager(categoryLayoutManager);
            rvCategory.setItemAnimator(new DefaultItemAnimator());
            // Passing this fragment as the callback routes chip taps to `iapPosition` below.
            ilrpAdapter = new ILRPAdapter(getActivity(), mainSCategoryList, this);
            rvCategory.setAdapter(ilrpAdapter);

        }
        swipeRefresh.setOnRefreshListener(this);
        // Only `afterTextChanged` does work: it reloads when the box becomes empty and otherwise
        // hides the rotating hint.
        findpeople.addTextChangedListener(this);
        tvExploreMore.setOnClickListener(this);
        rv_people_to_follow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        // Load the next page once the end of the list is reached
                        if (strSelected.equals("category")) {
                            // `gridLayoutManager` exists whenever this branch runs, because
                            // `getCategoryData` creates it and is the loader for the "category"
                            // type.
                            int visibleItemCount = gridLayoutManager.getChildCount();
                            int totalItemCount = gridLayoutManager.getItemCount();
                            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                            if (!isLoading && !isLastPage) {
                                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                                    progressbar.setVisibility(View.VISIBLE);
                                    isLoading = true;
                                    // The page number advances before the request and is
                                    // rolled back if the request fails.
                                    pagenumber++;
                                    load_falg = true;
                                    getSearchData(strSelected, findpeople.getText().toString(), pagenumber);
                                }
                            }
                        } else {
                            int visibleItemCount = linearLayoutManager.getChildCount();
                            int totalItemCount = linearLayoutManager.getItemCount();
                            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            if (!isLoading && !isLastPage) {
                                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                                    progressbar.setVisibility(View.VISIBLE);
                                    isLoading = true;
                                    pagenumber++;
                                    // This switch repeats the four non-interest types, so each
                                    // value `strSelected` can hold on this branch sends the
                                    // next-page request.
                                    switch (strSelected) {
                                        case "tribe":
                                        case "replay":
                                        case "profile":
                                        case "liveroom":
                                            load_falg = true;
                                            // Sends the search box text untrimmed, so later pages
                                            // are requested with the text as typed.
                                            getSearchData(strSelected, findpeople.getText().toString(), pagenumber);
                                            break;

                                    }
                                }
                            }


                        }
                    }
                }
            }
        });
        // Handles the keyboard search action by restarting the current type at page 1 with the
        // trimmed query. Presses within 1000 ms of the previous one, and presses made while
        // offline, are consumed without a request. Any other editor action returns false so the
        // default handling applies.
        findpeople.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (actionId == EditorInfo.IME_ACTION_SEARCH && getActivity() != null) {

                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return true;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        String strSearch = findpeople.getText().toString().trim();

                        // Page 1 is forced because a new query replaces the list rather than
                        // extending it.
                        pagenumber = 1;
                        switch (strSelected) {
                            case "category":
                                // Each case clears the current type's adapter and the shared list
                                // before the request, so the response's append starts from empty.
                                subCategoryAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("category");
                                load_falg = true;
                                getSearchData(strSelected, strSearch, pagenumber);
                                break;
                            case "tribe":
                                reTribeAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("all");
                                load_falg = true;
                                getSearchData(strSelected, strSearch, pagenumber);
                                break;
                            case "liveroom":
                                sLiveRoomAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("all");
                                load_falg = true;
                                getSearchData(strSelected, strSearch, pagenumber);
                                break;
                            case "replay":
                                replayAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("all");
                                load_falg = true;
                                getSearchData(strSelected, strSearch, pagenumber);
                                break;
                            case "profile":
                                exploreListAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("profile");
                                load_falg = true;
                                getSearchData(strSelected, strSearch, pagenumber);
                                break;


                        }
                    }
                    return true;
                }
                return false;
            }


        });
        // Chooses the starting type from the stored `Explores_Flag` value, compared
        // case-insensitively. Each branch sets `strSelected` and `selectedPosition` together,
        // loads page 1 and repaints the chips. A missing or unrecognised value falls through to
        // interests; in that case `strSelected` keeps its initial "category".
        if (getActivity() != null) {
            shimerLayout.setVisibility(View.VISIBLE);
            shimerLayout.startShimmerAnimation();
            if (Utils.IsNotNull(Utils.getStringPref(getActivity(), Utils.Explores_Flag))) {
                String strEsplore_flag = Utils.getStringPref(getActivity(), Utils.Explores_Flag);
                if (strEsplore_flag.equalsIgnoreCase("category")) {
                    smimmer_hide_show("category");

                    strSelected = "category";
                    selectedPosition = 0;
                    getCategoryData(strSelected, pagenumber, "");
                    // Repainting the chips re-runs `onBindViewHolder`, which writes an empty
                    // string to `Explores_Flag`. The stored value is therefore read once, by this
                    // view creation.
                    ilrpAdapter.notifyDataSetChanged();

                } else if (strEsplore_flag.equalsIgnoreCase("liveroom")) {
                    smimmer_hide_show("all");

                    strSelected = "liveroom";
                    selectedPosition = 1;
                    getLiveRoomeData(strSelected, pagenumber, "");
                    ilrpAdapter.notifyDataSetChanged();
                } else if (strEsplore_flag.equalsIgnoreCase("replay")) {
                    smimmer_hide_show("all");

                    strSelected = "replay";
                    selectedPosition = 2;
                    getReplayData(strSelected, pagenumber, "");
                    ilrpAdapter.notifyDataSetChanged();

                } else if (strEsplore_flag.equalsIgnoreCase("profile")) {
                    smimmer_hide_show("profile");

                    strSelected = "profile";
                    selectedPosition = 3;
                    getProfileData(strSelected, pagenumber, "");
                    ilrpAdapter.notifyDataSetChanged();
                } else if (strEsplore_flag.equalsIgnoreCase("tribe")) {
                    smimmer_hide_show("all");

                    strSelected = "tribe";
                    selectedPosition = 4;
                    getTribeData(strSelected, pagenumber, "");
                    ilrpAdapter.notifyDataSetChanged();
                } else {
                    smimmer_hide_show("category");
                    getCategoryData(strSelected, pagenumber, "");
                    selectedPosition = 0;
                    ilrpAdapter.notifyDataSetChanged();
                }
            } else {
                smimmer_hide_show("category");
                getCategoryData(strSelected, pagenumber, "");
                selectedPosition = 0;
                ilrpAdapter.notifyDataSetChanged();
            }


        }
        return exploreView;
    }

    /**
     * Listeners are detached before the view goes away, so Firebase callbacks stop editing rows
     * and touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        removeLiveRoomListeners();
        super.onDestroyView();
    }

    /**
     * Relies on `liveRoomRefs` and `liveRoomListeners` having the same length with matching
     * indexes; `getAllEventsTotalUsersCount` always adds to both as a pair. Clearing both
     * afterwards lets the next attach start from empty lists.
     */
    private void removeLiveRoomListeners() {
        for (int i = 0; i < liveRoomRefs.size(); i++) {
            liveRoomRefs.get(i).removeEventListener(liveRoomListeners.get(i));
        }
        liveRoomRefs.clear();
        liveRoomListeners.clear();
    }


    /**
     * Starts the shimmer and picks one placeholder. "category" shows layout 2 and "all" shows
     * layout 3. Any other value, including the "profile" callers pass, shows layout 1.
     */
    public void smimmer_hide_show(String str) {
        shimerLayout.setVisibility(View.VISIBLE);
        shimerLayout.startShimmerAnimation();
        if (str.equalsIgnoreCase("category")) {
            simmer_layout1.setVisibility(View.GONE);
            simmer_layout2.setVisibility(View.VISIBLE);
            simmer_layout3.setVisibility(View.GONE);
        } else if (str.equalsIgnoreCase("all")) {
            simmer_layout1.setVisibility(View.GONE);
            simmer_layout2.setVisibility(View.GONE);
            simmer_layout3.setVisibility(View.VISIBLE);
        } else {
            simmer_layout1.setVisibility(View.VISIBLE);
            simmer_layout2.setVisibility(View.GONE);
            simmer_layout3.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of the given type and query and routes the result by `type`. A successful
     * body with status 1 hides the keyboard and loading indicators, then appends the rows and
     * notifies the matching adapter. Every other outcome only clears indicators and flags and
     * rolls back the page number. Results are appended, never replaced, so callers clear
     * `datumList` first when they start again at page 1.
     */
    public void getSearchData(final String type, final String searchString, final int page) {
        Call<SearchResponse> searchCall = apiService.searchEvent(ApiClient.API_ENV, userToken, type, searchString, page);
        searchCall.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<SearchResponse> call, @NonNull Response<SearchResponse> response) {
                // Cleared on any HTTP response, successful or not, so refresh and chip taps are
                // accepted again.
                load_falg = false;
                clsFlag = false;
                if (response.isSuccessful()) {
                    // A status other than 1, a null body or a detached fragment all take the else
                    // branch below, which leaves the list unchanged.
                    if (response.body() != null && response.body().getStatus() == 1 && getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(findpeople.getWindowToken(), 0);
                        shimerLayout.setVisibility(View.GONE);
                        shimerLayout.stopShimmerAnimation();
                        swipeRefresh.setRefreshing(false);
                        progressbar.setVisibility(View.GONE);
                        switch (type) {
                            case "category":
                                isLoading = false;
                                if (response.body().getData().size() > 0) {
                                    datumList.addAll(response.body().getData());
                                    subCategoryAdapter.notifyDataSetChanged();
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                    tvBrowse.setText("Browse Interests");
                                    tvBrowse.setVisibility(View.VISIBLE);
                                    // For example, 20 rows leaves paging open and 7 rows closes
                                    // it. The empty-page branch below always closes it.
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }
                                if (response.body().getData().size() == 0) {
                                    no_search_result.setVisibility(View.VISIBLE);
                                    rv_people_to_follow.setVisibility(View.GONE);
                                } else {
                                    no_search_result.setVisibility(View.GONE);
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                }
                                break;
                            // Live rooms report an empty result with `llNoData` instead of
                            // `no_search_result`, and keep the browse header hidden.
                            case "liveroom":
                                isLoading = false;
                                if (response.body().getData().size() > 0) {
                                    datumList.addAll(response.body().getData());
                                    sLiveRoomAdapter.notifyDataSetChanged();
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                    tvBrowse.setText("Browse Live Rooms");
                                    tvBrowse.setVisibility(View.GONE);
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                    try {
                                        // Re-attaches the Firebase listeners after each page,
                                        // because they cover every row now in `datumList`,
                                        // including the rows just appended. The try block keeps a
                                        // listener-setup error from aborting the rest of this
                                        // response handling.
                                        getAllEventsTotalUsersCount();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    isLastPage = true;
                                }

                                if (response.body().getData().size() == 0) {
                                    rv_people_to_follow.setVisibility(View.GONE);
                                    llNoData.setVisibility(View.VISIBLE);
                                    tvBrowse.setVisibility(View.GONE);

                                } else {
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                }
                                break;
                            case "replay":
                                isLoading = false;
                                if (response.body().getData().size() > 0) {
                                    datumList.addAll(response.body().getData());
                                    replayAdapter.notifyDataSetChanged();
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                    tvBrowse.setText("Browse Replay");
                                    tvBrowse.setVisibility(View.GONE);
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }
                                if (response.body().getData().size() == 0) {
                                    no_search_result.setVisibility(View.VISIBLE);
                                    rv_people_to_follow.setVisibility(View.GONE);
                                    tvBrowse.setVisibility(View.GONE);
                                } else {
                                    no_search_result.setVisibility(View.GONE);
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                }
                                break;

                            case "profile":

                                isLoading = false;
                                if (response.body().getData().size() > 0) {
                                    datumList.addAll(response.body().getData());
                                    exploreListAdapter.notifyDataSetChanged();
                                    {
                                        rv_people_to_follow.setVisibility(View.VISIBLE);
                                        llNoData.setVisibility(View.GONE);
                                        tvBrowse.setText("Browse Profiles");
                                        tvBrowse.setVisibility(View.GONE);
                                    }
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }
                                if (response.body().getData().size() == 0) {
                                    no_search_result.setVisibility(View.VISIBLE);
                                    rv_people_to_follow.setVisibility(View.GONE);
                                    tvBrowse.setVisibility(View.GONE);
                                } else {
                                    no_search_result.setVisibility(View.GONE);
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                }
                                break;


                            case "tribe":
                                isLoading = false;
                                if (response.body().getData().size() > 0) {
                                    datumList.addAll(response.body().getData());
                                    reTribeAdapter.notifyDataSetChanged();

                                    {
                                        rv_people_to_follow.setVisibility(View.VISIBLE);
                                        llNoData.setVisibility(View.GONE);
                                        tvBrowse.setText("Browse Tribes");
                                        tvBrowse.setVisibility(View.GONE);
                                    }
                                    isLastPage = response.body().getData().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }

                                // Unlike interests, replays and profiles, which hide the list on
                                // any empty page, tribes show the no-result message only when page
                                // 1 is empty. An empty later page therefore leaves the rows
                                // already loaded on screen.
                                if (response.body().getData().size() == 0 && page == 1) {
                                    no_search_result.setVisibility(View.VISIBLE);
                                    rv_people_to_follow.setVisibility(View.GONE);
                                    tvBrowse.setVisibility(View.GONE);
                                } else {
                                    no_search_result.setVisibility(View.GONE);
                                    rv_people_to_follow.setVisibility(View.VISIBLE);
                                }
                                break;


                        }


                    } else {
                        // Rolls back a failed scroll page so the next scroll asks for it again.
                        // For example, a failed page 3 takes `pagenumber` from 3 back to 2. The
                        // `pagenumber == page` check skips the rollback when a tab switch or
                        // refresh has already reset the counter to 1 while this request was
                        // running.
                        if (page > 1 && pagenumber == page) {
                            pagenumber--;
                        }
                        isLoading = false;
                        if (getActivity() != null) {
                            shimerLayout.setVisibility(View.GONE);
                            shimerLayout.stopShimmerAnimation();
                            swipeRefresh.setRefreshing(false);
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                } else {

                    if (getActivity() != null) {
                        // The HTTP-error path undoes the same state as the status path above, and
                        // also clears `clsFlag` and `load_falg` again inside the posted block.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shimerLayout.setVisibility(View.GONE);
                                shimerLayout.stopShimmerAnimation();
                                swipeRefresh.setRefreshing(false);
                                progressbar.setVisibility(View.GONE);
                                if (page > 1 && pagenumber == page) {
                                    pagenumber--;
                                }
                                isLoading = false;
                                clsFlag = false;
                                load_falg = false;
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<SearchResponse> call, @NonNull Throwable t) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            load_falg = false;
                            clsFlag = false;
                            call.cancel();
                            if (page > 1 && pagenumber == page) {
                                pagenumber--;
                            }
                            progressbar.setVisibility(View.GONE);
                            isLoading = false;
                            shimerLayout.setVisibility(View.GONE);
                            shimerLayout.stopShimmerAnimation();
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only `tvExploreMore` is registered with this listener in the shown code.
        switch (v.getId()) {

            // Jumps to the Profiles tab (index 3) from the first page and repaints the
            // chips.
            case R.id.tvExploreMore:
                strSelected = "profile";
                selectedPosition = 3;
                datumList.clear();
                pagenumber = 1;
                // Detaches the live-room listeners before the list is reused for profiles, so they
                // cannot edit or remove profile rows by index.
                removeLiveRoomListeners();
                getProfileData(strSelected, pagenumber, "");
                ilrpAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (getActivity() != null) {
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                if (s.length() == 0) {

                    rollingView.setVisibility(View.VISIBLE);
                    rollingView.restart();
                    // `onRefresh` and chip taps set `clsFlag` just before clearing the box,
                    // because their own loader has already sent a request. Skipping the reload
                    // here avoids a second page-1 request whose append would duplicate rows. The
                    // flag is cleared again by that request's response or failure.
                    if (!clsFlag) {
                        pagenumber = 1;
                        load_falg = true;
                        switch (strSelected) {
                            case "category":
                                subCategoryAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("category");
                                getSearchData(strSelected, s.toString(), pagenumber);
                                break;
                            case "liveroom":
                                sLiveRoomAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("all");
                                getSearchData(strSelected, s.toString(), pagenumber);
                                break;
                            case "tribe":
                                reTribeAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("all");
                                getSearchData(strSelected, s.toString(), pagenumber);
                                break;
                            case "replay":
                                replayAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("all");
                                getSearchData(strSelected, s.toString(), pagenumber);
                                break;
                            case "profile":
                                exploreListAdapter.clear();
                                datumList.clear();
                                smimmer_hide_show("profile");
                                getSearchData(strSelected, s.toString(), pagenumber);
                                break;

                        }
                    }
                } else {
                    rollingView.setVisibility(View.GONE);
                    rollingView.stop();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!load_falg) {
            datumList.clear();
            pagenumber = 1;
            clsFlag = true;
            findpeople.setText("");
            shimerLayout.setVisibility(View.VISIBLE);
            shimerLayout.startShimmerAnimation();
            switch (strSelected) {
                case "category":
                    smimmer_hide_show("category");

                    getCategoryData(strSelected, pagenumber, "");
                    break;
                case "tribe":
                    smimmer_hide_show("all");

                    getTribeData(strSelected, pagenumber, "");
                    break;
                case "liveroom":
                    smimmer_hide_show("all");
                    getLiveRoomeData(strSelected, pagenumber, "");
                    break;
                case "replay":
                    smimmer_hide_show("all");
                    getReplayData(strSelected, pagenumber, "");
                    break;
                case "profile":
                    smimmer_hide_show("profile");
                    getProfileData(strSelected, pagenumber, "");
                    break;
            }
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void iapPosition(int position) {
        datumList.clear();
        removeLiveRoomListeners();
        pagenumber = 1;
        shimerLayout.setVisibility(View.VISIBLE);
        shimerLayout.startShimmerAnimation();
        switch (position) {
            case 0:
                smimmer_hide_show("category");

                strSelected = "category";
                getCategoryData(strSelected, pagenumber, "");
                break;
            case 1:


                smimmer_hide_show("all");
                strSelected = "liveroom";
                getLiveRoomeData(strSelected, pagenumber, "");
                break;
            case 2:
                smimmer_hide_show("all");
                strSelected = "replay";
                getReplayData(strSelected, pagenumber, "");
                break;
            case 3:
                smimmer_hide_show("profile");

                strSelected = "profile";
                getProfileData(strSelected, pagenumber, "");
                break;
            case 4:
                smimmer_hide_show("all");
                strSelected = "tribe";
                getTribeData(strSelected, pagenumber, "");
                break;
        }
    }


    /**
     * Each loader follows the same order: it marks a request in flight and sends it, then attaches
     * a new layout manager and a new adapter over `datumList`. The response arrives
     * asynchronously, so the adapter attached here is the one its notify call updates.
     */
    public void getLiveRoomeData(final String type, final int page, String searchstring) {
        load_falg = true;
        getSearchData(type, searchstring, page);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_people_to_follow.setVisibility(View.VISIBLE);
        rv_people_to_follow.setLayoutManager(linearLayoutManager);
        rv_people_to_follow.setItemAnimator(new DefaultItemAnimator());
        sLiveRoomAdapter = new SLiveRoomAdapter(getActivity(), datumList);
        rv_people_to_follow.setAdapter(sLiveRoomAdapter);

    }

    /**
     * Interests use a two-column grid. `gridLayoutManager` is the manager `onScrolled` reads for
     * this type.
     */
    public void getCategoryData(final String type, final int page, String searchstring) {

        load_falg = true;
        getSearchData(type, searchstring, page);

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_people_to_follow.setVisibility(View.VISIBLE);
        rv_people_to_follow.setLayoutManager(gridLayoutManager);
        rv_people_to_follow.setItemAnimator(new DefaultItemAnimator());
        subCategoryAdapter = new SubCategoryAdapter(getActivity(), datumList);
        rv_people_to_follow.setAdapter(subCategoryAdapter);

    }

    /**
     * Replays, profiles and tribes also mark the list as fixed-size, which tells the
     * `RecyclerView` that adapter changes will not change its own size.
     */
    public void getReplayData(final String type, final int page, String searchstring) {
        load_falg = true;
        getSearchData(type, searchstring, page);


        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_people_to_follow.setVisibility(View.VISIBLE);
        rv_people_to_follow.setLayoutManager(linearLayoutManager);
        rv_people_to_follow.setHasFixedSize(true);
        replayAdapter = new ReplayAdapter(getActivity(), datumList);
        rv_people_to_follow.setAdapter(replayAdapter);

    }

    public void getProfileData(final String type, final int page, String searchstring) {

        load_falg = true;
        getSearchData(type, searchstring, page);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_people_to_follow.setVisibility(View.VISIBLE);
        rv_people_to_follow.setLayoutManager(linearLayoutManager);
        rv_people_to_follow.setHasFixedSize(true);
        exploreListAdapter = new ExploreListAdapter(getActivity(), datumList);
        rv_people_to_follow.setAdapter(exploreListAdapter);
    }


    public void getTribeData(final String type, final int page, String searchstring) {
        load_falg = true;
        getSearchData(type, searchstring, page);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_people_to_follow.setVisibility(View.VISIBLE);
        rv_people_to_follow.setLayoutManager(linearLayoutManager);
        rv_people_to_follow.setHasFixedSize(true);
        reTribeAdapter = new SearchTribeAdapter(getActivity(), datumList);
        rv_people_to_follow.setAdapter(reTribeAdapter);
    }

    /**
     * Adds two listeners per live-room row, each keyed by the row's event ID under a different
     * Firebase root. One updates the name and description, and the other the participant counts or
     * removes the row. Each callback finds its row by matching the event ID rather than keeping an
     * index, because rows can be removed or reloaded between callbacks. The `App` static fields
     * end up holding the last row's pair, while the fragment's two lists hold every pair for
     * removal.
     */
    public void getAllEventsTotalUsersCount() {
        // Listens to each live room's participants and details to keep the list up to date
        removeLiveRoomListeners();
        for (int i = 0; i < datumList.size(); i++) {
            App.Home_mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(datumList.get(i).getEventId());
            App.Home_mDatabase_details = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(datumList.get(i).getEventId());
            App.Home_DetailsListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Updates only the first row whose event ID matches the one in the snapshot's
                    // value; any error while reading the snapshot is caught and logged.
                    if (dataSnapshot.exists()) {

                        try {

                            EventDetailFb eventDetail;
                            eventDetail = dataSnapshot.getValue(EventDetailFb.class);
                            for (int j = 0; j < datumList.size(); j++) {
                                SearchResponse.Event datu = datumList.get(j);
                                if (eventDetail.getEventId().equals(datu.getEventId())) {
                                    datumList.get(j).setEventName(eventDetail.getEventName());
                                    datumList.get(j).setDescription(eventDetail.getDescription());

                                    sLiveRoomAdapter.notifyDataSetChanged();


                                    break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            App.Home_mDatabase_details.addValueEventListener(App.Home_DetailsListener);
            liveRoomRefs.add(App.Home_mDatabase_details);
            liveRoomListeners.add(App.Home_DetailsListener);
            App.Home_EventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The snapshot key is the event ID, so only the matching row is updated.
                    for (int j = 0; j < datumList.size(); j++) {
                        SearchResponse.Event datu = datumList.get(j);
                        if (dataSnapshot.getKey().equals(datu.getEventId())) {
                            if (dataSnapshot.getValue() != null) {
                                try {
                                    List<HostedBy> hoster = new ArrayList<>();
                                    long totalUser = 0;
                                    int totalUserWithGuest = 0;
                                    try {
                                        // Each child is one participant. A child whose user type
                                        // differs from the `room_key_guest` string counts as a
                                        // host, and every child that reads without error counts
                                        // toward the with-guest total. For example, two hosts and
                                        // one guest give `totalUser` 2 and `totalUserWithGuest` 3.
                                        for (DataSnapshot datasnapshot : dataSnapshot.getChildren()) {
                                            try {
                                                RoomEventFb roomEventFb;
                                                roomEventFb = datasnapshot.getValue(RoomEventFb.class);
                                                if (roomEventFb != null) {
                                                    if (!roomEventFb.userType.equals(getActivity().getResources().getString(R.string.room_key_guest))) {
                                                        hoster.add(new HostedBy(roomEventFb.userID, roomEventFb.firstName, roomEventFb.lastName, "", roomEventFb.userProfile, ""));
                                                        totalUser++;
                                                    }
                                                }
                                                totalUserWithGuest++;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The row is refreshed only when the with-guest total has
                                    // changed. For example, a stored 3 against a new count of 4
                                    // updates both counts and notifies only position `j`.
                                    if (!datumList.get(j).getTotalUser_withGuest().equals(totalUserWithGuest)) {
                                        datumList.get(j).setTotalUser("" + totalUser);
                                        datumList.get(j).setTotalUser_withGuest(totalUserWithGuest);
                                        sLiveRoomAdapter.update(datumList);
                                        sLiveRoomAdapter.notifyItemChanged(j);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null value means the room's node no longer holds data, so the
                                // row is dropped. When that empties the list, the no-data view
                                // replaces it.
                                try {

                                    datumList.remove(j);
                                    sLiveRoomAdapter.notifyDataSetChanged();
                                    if (datumList.size() == 0) {

                                        rv_people_to_follow.setVisibility(View.GONE);
                                        llNoData.setVisibility(View.VISIBLE);
                                        tvBrowse.setVisibility(View.GONE);

                                    } else {
                                        rv_people_to_follow.setVisibility(View.VISIBLE);
                                        llNoData.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            App.Home_mDatabase.addValueEventListener(App.Home_EventListener);
            liveRoomRefs.add(App.Home_mDatabase);
            liveRoomListeners.add(App.Home_EventListener);
        }
    }

    /**
     * Chip row adapter that reads and writes the enclosing fragment's `selectedPosition`,
     * `load_falg`, `mLastClickTime` and `clsFlag`. Taps reach the fragment through the
     * `IAPCallInterfece` callback given to the constructor.
     */
    private class ILRPAdapter extends RecyclerView.Adapter<ILRPAdapter.ILRPHolder> {


        IAPCallInterfece iapCallInterfece;
        List<String> mainSCategoryList;
        Context context;

        public ILRPAdapter(Context context, List<String> mainSCategoryList, IAPCallInterfece iapCallInterfece) {
            this.context = context;
            this.mainSCategoryList = mainSCategoryList;
            this.iapCallInterfece = iapCallInterfece;
        }

        @NonNull
        @Override
        public ILRPHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_row_main_category, parent, false);
            return new ILRPHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ILRPHolder holder, final int position) {


            holder.tvCTitle.setText(mainSCategoryList.get(position));

            // Both branches write an empty string to `Explores_Flag` on every bind.
            // `App.ThemeCheck` picks between two colour pairs for the selected chip and two for
            // the others.
            if (selectedPosition == position) {
                if (getActivity() != null) {
                    Utils.setStringPref(context, Utils.Explores_Flag, "");
                    if (App.ThemeCheck(getActivity())) {
                        holder.tvCTitle.setTextColor(Color.parseColor("#2D2D2D"));
                        holder.cvCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                    } else {
                        holder.tvCTitle.setTextColor(Color.parseColor("#EDEFF6"));
                        holder.cvCard.setCardBackgroundColor(Color.parseColor("#37343D"));
                    }
                }
            } else {
                if (getActivity() != null) {
                    Utils.setStringPref(context, Utils.Explores_Flag, "");
                    if (App.ThemeCheck(getActivity())) {
                        holder.tvCTitle.setTextColor(Color.parseColor("#8D9FB4"));
                        holder.cvCard.setCardBackgroundColor(Color.parseColor("#2D2D2D"));

                    } else {
                        holder.tvCTitle.setTextColor(Color.parseColor("#6D849F"));
                        holder.cvCard.setCardBackgroundColor(Color.parseColor("#EDEFF6"));
                    }
                }
            }

            // Taps are ignored while a request is in flight and within 2000 ms of the last tap or
            // search press. Order matters: the highlight is moved and repainted, then
            // `iapPosition` starts the load, then `clsFlag` is set so clearing the box does not
            // start a second load. The browse header is hidden for every type except interests,
            // whose response shows it again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!load_falg) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        selectedPosition = position;
                        notifyDataSetChanged();
                        iapCallInterfece.iapPosition(position);
                        clsFlag = true;
                        findpeople.setText("");
                        if (selectedPosition != 0) {
                            tvBrowse.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mainSCategoryList.size();
        }

        /**
         * Holds the chip's title and card so the bind step can recolour both.
         */
        class ILRPHolder extends RecyclerView.ViewHolder {
            TextView tvCTitle;
            CardView cvCard;

            public ILRPHolder(@NonNull View itemView) {
                super(itemView);
                tvCTitle = itemView.findViewById(R.id.tvCTitle);
                cvCard = itemView.findViewById(R.id.cvCard);
            }
        }
    }
}
