/*
 * Shows a paged list of upcoming events. It starts from a cached first page when one exists and
 * otherwise fetches page 1 from the API. onCreate gets the API service, the access token and the
 * host callback. onCreateView wires pull-to-refresh, scroll paging and the first load.
 * getUpComingEvents sends each request, and its callback merges the results into the shared
 * userUpEventList, advances eventPage, sets isLastPage and caches a full first page. The listeners
 * and the callback coordinate through the eventPage, isLoading, isLastPage and api_call fields.
 */
package fm.breakout.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.R;
import fm.breakout.app.adapters.MyUpEventListAdapter;
import fm.breakout.app.adapters.UpEventListAdapter;
import fm.breakout.app.inter_face.UpcomingListRefresh;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.UpEvents;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllRoomFragments extends Fragment implements UpcomingListRefresh {

    CallApi apiService;
    /**
     * Set to true as each request starts and cleared on the callback's response and failure paths;
     * while true, scroll paging requests nothing.
     */
    private boolean isLoading;
    /**
     * Set once a page returns fewer than PAGE_item_size events, or none; it stops further scroll
     * paging until setUserVisibleHint resets it.
     */
    private boolean isLastPage;
    /**
     * The next page the callback expects: at 1, a successful non-empty response clears the list
     * before appending, and the value grows by one after each non-empty page.
     */
    int eventPage = 1;
    /**
     * The expected page length. It is used to detect the last page, to set the minimum item count
     * before scroll paging and to decide when the list is cached.
     */
    int PAGE_item_size = 20;
    LinearLayoutManager manager;
    /**
     * Static, so every instance shares it; onDestroyView nulls it only while it still points at
     * this fragment's view.
     */
    public static RecyclerView rv_upcomingList;
    UpEventListAdapter upEventListAdapter;
    /**
     * The list handed to the adapter. Reading the cache replaces this reference, so setAdepter is
     * called again after each reassignment.
     */
    List<Event> userUpEventList = new ArrayList<>();
    TextView no_up_room;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Marks that a request has been started. The refresh listener ignores pulls while it is true,
     * and the callback sets it back to false.
     */
    public boolean api_call = false;
    TextView tvExploreMore;
    String token;
    ShimmerFrameLayout shimmerLayout;
    ProgressBar progress_bar;
    /**
     * The host activity, cast in onCreate; taps on tvExploreMore are routed to it.
     */
    CallFromDashboard callFromDashboard;

    /**
     * Restarts from page 1 and passes id as the position to scroll to once the response is shown;
     * with eventPage at 1 the response replaces the list rather than appending.
     */
    @Override
    public void Change(int id) {
        api_call = true;
        eventPage = 1;
        getUpComingEvents(token, 1, id);
    }

    /**
     * Runs only while attached to an activity: it throws ClassCastException if the host does not
     * implement CallFromDashboard, and otherwise apiService and token stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            apiService = ApiClient.getClient().create(CallApi.class);
            token = Utils.getStringPref(getActivity(), Utils.access_token);
            try {
                callFromDashboard = (CallFromDashboard) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement myCallBack");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myrooms, container, false);
        rv_upcomingList = view.findViewById(R.id.rv_upcomingList);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        progress_bar = view.findViewById(R.id.progress_bar);
        no_up_room = view.findViewById(R.id.no_up_room);
        tvExploreMore = view.findViewById(R.id.tvExploreMore);
        rv_upcomingList.setVisibility(View.VISIBLE);
        // A pull while offline, or while api_call is still set, only stops the spinner; otherwise
        // the list reloads from page 1 at position 0.
        swipeRefresh.setOnRefreshListener(() -> {
            if (getActivity() != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if (!api_call) {
                        try {
                            swipeRefresh.setRefreshing(true);
                            eventPage = 1;
                            api_call = true;
                            getUpComingEvents(token, 1, 0);
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setClickable(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        tvExploreMore.setOnClickListener(v -> callFromDashboard.callExplore());
        rv_upcomingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        int visibleItemCount = manager.getChildCount();
                        int totalItemCount = manager.getItemCount();
                        int firstVisibleItems = manager.findFirstVisibleItemPosition();

                        if (isLoading || isLastPage) {

                        } else {
                            // A cached list is shown without any fetch, which leaves eventPage at
                            // 1, so the first scroll moves it to 2 and avoids requesting page 1
                            // again.
                            if (eventPage == 1) {
                                eventPage++;
                            }
                            // Example: 20 items with 5 visible from position 15 gives 5 + 15 >=
                            // 20, so page 2 is requested; a list shorter than 20 never pages, and
                            // -1 (no visible item) is excluded.
                            if ((visibleItemCount + firstVisibleItems >= totalItemCount)
                                    && firstVisibleItems >= 0 && totalItemCount >= PAGE_item_size) {
                                progress_bar.setVisibility(View.VISIBLE);
                                api_call = true;
                                // The first visible position goes with the request, so the
                                // callback scrolls back there after appending.
                                getUpComingEvents(token, eventPage, firstVisibleItems);
                            }
                        }

                        if (getActivity() != null) {
                            try {
                                // Each scroll event while online schedules, 500 ms later, a
                                // release of the media player that UpEventListAdapter holds
                                // statically.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpEventListAdapter.releaseMediaPlayer();
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // The first load happens only when online. A non-empty cache is shown as it is; an empty
        // one starts the shimmer and fetches page eventPage, which is 1 in a new fragment.
        if (getActivity() != null) {
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                try {
                    setAdepter();
                    userUpEventList = Utils.getupcomingList(getActivity());
                    if (userUpEventList.size() == 0) {
                        shimmerLayout.startShimmerAnimation();
                        shimmerLayout.setVisibility(View.VISIBLE);
                        setAdepter();
                        api_call = true;
                        getUpComingEvents(token, eventPage, 0);
                    } else {
                        setAdepter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    /**
     * Builds a new adapter and layout manager on each call; the scroll listener reads manager, so
     * it has to be set before the user scrolls.
     */
    private void setAdepter() {
        upEventListAdapter = new UpEventListAdapter(getActivity(), userUpEventList, this);
        manager = new LinearLayoutManager(getActivity());
        rv_upcomingList.setLayoutManager(manager);
        rv_upcomingList.setAdapter(upEventListAdapter);
        rv_upcomingList.setVisibility(View.VISIBLE);
        rv_upcomingList.setHasFixedSize(true);
    }

    @Override
    public void onDestroyView() {
        // The identity check keeps the static reference from being cleared when it already points
        // at another instance's view.
        if (getView() != null && rv_upcomingList == getView().findViewById(R.id.rv_upcomingList)) {
            rv_upcomingList = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // load your data
            try {
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        userUpEventList = Utils.getupcomingList(getActivity());
                        if (getView() != null) {
                            // The adapter now shows the cached list, which holds page 1 at most, so
                            // paging starts again from there.
                            eventPage = 1;
                            isLastPage = false;
                            setAdepter();
                        }
                        if (userUpEventList.size() == 0) {
                            shimmerLayout.startShimmerAnimation();
                            shimmerLayout.setVisibility(View.VISIBLE);
                            userUpEventList.clear();
                            getUpComingEvents(token, eventPage, 0);
                        }
                        MyUpEventListAdapter.stopPlayer();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The eventPage parameter shadows the field: the request sends the parameter, while the
     * callback reads and advances the field. lastVisiblePosition is scrolled to after a non-empty
     * page is added.
     */
    public void getUpComingEvents(String token, int eventPage, int lastVisiblePosition) {
        isLoading = true;
        apiService.getUpcomingEvents(ApiClient.API_ENV, token, eventPage, 1).enqueue(new Callback<UpEvents>() {
            @Override
            public void onResponse(Call<UpEvents> call, Response<UpEvents> response) {
                // A 500 response hides every loading indicator and shows the server alert, but
                // only while the fragment is attached.
                if (response.code() == 500) {
                    api_call = false;
                    isLoading = false;
                    if (getActivity() != null) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        progress_bar.setVisibility(View.GONE);
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    api_call = false;
                    if (response.isSuccessful()) {
                        try {
                            shimmerLayout.stopShimmerAnimation();
                            shimmerLayout.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            progress_bar.setVisibility(View.GONE);
                            isLoading = false;
                            // A load starting from page 1 replaces the list contents instead of
                            // appending to them.
                            if (AllRoomFragments.this.eventPage == 1) {
                                userUpEventList.clear();
                            }
                            UpEvents upEvents = response.body();
                            if (upEvents != null) {
                                if (upEvents.getStatus() == 1) {
                                    if (upEvents.getData().getUpcomingEvents().size() > 0) {
                                        // Example: page 1 returns 20 events, so eventPage becomes
                                        // 2 and isLastPage stays false; page 2 then returns 7, so
                                        // eventPage becomes 3 and isLastPage becomes true.
                                        AllRoomFragments.this.eventPage = AllRoomFragments.this.eventPage + 1;
                                        userUpEventList.addAll(upEvents.getData().getUpcomingEvents());
                                        upEventListAdapter.notifyDataSetChanged();

                                        rv_upcomingList.setVisibility(View.VISIBLE);

                                        no_up_room.setVisibility(View.GONE);
                                        tvExploreMore.setVisibility(View.GONE);
                                        isLastPage = upEvents.getData().getUpcomingEvents().size() < PAGE_item_size;
                                        // The list is cached only when it holds exactly
                                        // PAGE_item_size items, which happens after a full first
                                        // page; 40 items after page 2, or a short first page of
                                        // 12, are not written.
                                        if (userUpEventList.size() == PAGE_item_size) {
                                            Utils.setUpcomingList(getActivity(), userUpEventList);
                                        }
                                        rv_upcomingList.scrollToPosition(lastVisiblePosition);
                                    } else {
                                        // With the field still at 1, an empty page means the user
                                        // has no upcoming events, so the empty-state views are
                                        // shown and a stale non-empty cache is emptied.
                                        isLastPage = true;
                                        if (AllRoomFragments.this.eventPage == 1) {
                                            no_up_room.setVisibility(View.VISIBLE);
                                            tvExploreMore.setVisibility(View.VISIBLE);
                                            tvExploreMore.setText(getString(R.string.explore_people));
                                            no_up_room.setText(R.string.no_up_room_text);
                                            rv_upcomingList.setVisibility(View.GONE);
                                            if (Utils.getupcomingList(getActivity()).size() != 0) {
                                                userUpEventList.clear();
                                                Utils.setUpcomingList(getActivity(), userUpEventList);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For other failed responses, the error body is parsed as JSON, and an
                        // error_code of 400 carrying the invalid-token message logs the user out.
                        isLoading = false;
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        progress_bar.setVisibility(View.GONE);
                        try {
                            JSONObject jObjError = new JSONObject("" + response.errorBody().string());
                            if (jObjError.getLong("error_code") == 400) {
                                if (jObjError.getString("token_error").equals("Invalid Access token")) {
                                    isLoading = false;
                                    UserToken.logoutFromApp(getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpEvents> call, Throwable t) {
                try {
                    api_call = false;
                    isLoading = false;
                    if (getActivity() != null) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        progress_bar.setVisibility(View.GONE);
                        call.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Implemented by the host activity; it receives the request to open the explore screen.
     */
    public interface CallFromDashboard {
        void callExplore();
    }
}
