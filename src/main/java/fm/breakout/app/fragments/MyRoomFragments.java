/*
 * Shows the user's own upcoming rooms as a paged, pull-to-refreshable list, and caches the loaded
 * list through Utils. Loads start from onResume, pull-to-refresh, scrolling to the end, becoming
 * visible, and the RoomDelete onClick callback, and each of them goes through getUpComingEvents.
 * Its callback clears the loading flags, then fills the list, shows the empty state, shows a
 * server alert, or logs out on an invalid-token error. The fields eventPage, isLoading, isLastPage
 * and api_call are shared by all these paths: while eventPage is 1, the next successful response
 * replaces the list instead of appending to it.
 */
package fm.breakout.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.NewEventActivity;
import fm.breakout.app.R;
import fm.breakout.app.adapters.MyUpEventListAdapter;
import fm.breakout.app.adapters.UpEventListAdapter;
import fm.breakout.app.inter_face.RoomDelete;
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

/**
 * It passes itself to MyUpEventListAdapter as the RoomDelete listener, and its onClick reloads the
 * list from page one.
 */
public class MyRoomFragments extends Fragment implements RoomDelete {

    RecyclerView rv_upcomingList;
    CallApi apiService;
    ShimmerFrameLayout shimmerLayout;
    SwipeRefreshLayout swipeRefresh;
    MyUpEventListAdapter myUpEventListAdapter;
    ProgressBar progress_bar;
    LinearLayout no_room;
    TextView no_up_room, tvExploreMore;
    LinearLayoutManager manager;
    List<Event> userMyUpEventList = new ArrayList<>();
    /**
     * eventPage is the page the next scroll load asks for; PAGE_SIZE is both the length below
     * which a page counts as the last one and the minimum list size before scroll paging starts.
     * isLoading blocks scroll loads while a request is in flight, and isLastPage stops them after
     * a short or empty page.
     */
    int eventPage=1, PAGE_SIZE=20 ;private boolean isLoading, isLastPage;
     /**
      * Set before refresh, visibility and onClick loads and cleared by the callbacks; a
      * pull-to-refresh is ignored while it is true.
      */
     public boolean api_call = false;
    String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity() != null){
            // The token is read only once here, so every later request reuses this value.
            apiService = ApiClient.getClient().create(CallApi.class);
            token = Utils.getStringPref(getActivity(), Utils.access_token);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myrooms, container, false);

        rv_upcomingList = rootView.findViewById(R.id.rv_upcomingList);
        shimmerLayout = rootView.findViewById(R.id.shimmerLayout);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        no_room = rootView.findViewById(R.id.no_room);
        no_up_room = rootView.findViewById(R.id.no_up_room);
        tvExploreMore = rootView.findViewById(R.id.tvExploreMore);

        // A refresh goes back to page one so the response clears and replaces the list; if a load
        // is already marked as running, the spinner is just dismissed.
        swipeRefresh.setOnRefreshListener(() -> {
            if(getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                if (!api_call) {
                    try {
                        swipeRefresh.setRefreshing(true);
                        eventPage = 1;
                        api_call = true;
                        getUpComingEvents(token, 1);
                        if (swipeRefresh.isRefreshing()) {
                            // Keeps the refresh view unclickable until a callback sets it
                            // clickable again.
                            swipeRefresh.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        tvExploreMore.setOnClickListener(view -> {
            if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                // Stores an empty interest list before NewEventActivity opens.
                Utils.set_InterestList(getActivity(), new ArrayList<>());
                Intent I = new Intent(getContext(), NewEventActivity.class);
                startActivity(I);
            }
        });

        rv_upcomingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                    // Worked example: after a first page of 20 items, with 5 rows visible from
                    // position 15, 5 + 15 >= 20 and 20 >= PAGE_SIZE, so the next page loads. A
                    // first page shorter than PAGE_SIZE never triggers scroll paging.
                    if (!isLoading && !isLastPage) {
                        // If eventPage is still 1, it is bumped to 2 here so that a scroll load
                        // never requests page one, which would clear the list.
                        if (eventPage == 1) {
                            eventPage = eventPage + 1;
                        }
                        // Load the next page once the end of the list is reached
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                            progress_bar.setVisibility(View.VISIBLE);
                            api_call = true;

                            getUpComingEvents( token, eventPage);
                        }
                    }
                }
            }
        });

        if(getActivity() != null){
            setAdepter();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume builds a fresh adapter and reloads page one.
        setAdepter();

        eventPage = 1;
        getUpComingEvents( token, 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible with a network connection, the cached list replaces the in-memory
        // one. A non-empty cache is shown at once. An empty cache triggers a reload, with the
        // shimmer showing, only when eventPage is not 1.
        if (isVisibleToUser) {
            if(getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                try {
                    userMyUpEventList = Utils.getMyroomList(getActivity());

                    if (userMyUpEventList.size() == 0) {

                        if (eventPage != 1) {
                            no_room.setVisibility(View.GONE);
                            shimmerLayout.startShimmerAnimation();
                            shimmerLayout.setVisibility(View.VISIBLE);
                            userMyUpEventList.clear();

                            setAdepter();
                            api_call = true;
                            getUpComingEvents( token, eventPage);
                        }
                    } else {
                        setAdepter();
                        rv_upcomingList.setVisibility(View.VISIBLE);
                    }

                    UpEventListAdapter.stopPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a new adapter and layout manager over the current userMyUpEventList each time, so it
     * must run after that field is reassigned. The scroll listener reads the manager set here.
     */
    private void setAdepter() {
        myUpEventListAdapter = new MyUpEventListAdapter(getActivity(), userMyUpEventList, MyRoomFragments.this);
        manager = new LinearLayoutManager(getActivity());
        rv_upcomingList.setLayoutManager(manager);
        rv_upcomingList.setAdapter(myUpEventListAdapter);
        rv_upcomingList.setVisibility(View.VISIBLE);
    }

    public void getUpComingEvents(String token, int page) {
        // Stays true until one of the two callbacks clears it.
        isLoading = true;
        // The constant 1 is passed through unchanged together with the requested page.
        Call<UpEvents> call = apiService.getUpcomingEvents(ApiClient.API_ENV, token, 1, page);
        call.enqueue(new Callback<UpEvents>() {
            @Override
            public void onResponse(Call<UpEvents> call, Response<UpEvents> response) {

                isLoading = false;
                progress_bar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setClickable(true);

                // An HTTP 500 shows the server_response alert and leaves the list as it was.
                if (response.code() == 500) {
                    api_call = false;

                    if(getActivity() != null){
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));

                    }

                } else {
                    api_call = false;

                    if (response.isSuccessful()) {
                        try {

                            if(getActivity() != null) {
                                shimmerLayout.stopShimmerAnimation();
                                shimmerLayout.setVisibility(View.GONE);
                            }

                            isLoading = false;
                            progress_bar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setClickable(true);

                            // The check is on the field eventPage, not the page argument, so a
                            // page-one request replaces the list only if nothing has advanced
                            // eventPage since.
                            if (eventPage == 1)
                                userMyUpEventList.clear();

                            UpEvents generalPojo = response.body();

                            if (generalPojo != null && generalPojo.getStatus() == 1) {

                                // A non-empty page advances eventPage and is appended. For
                                // example, 20 items leave isLastPage false, while 7 items set it
                                // true. The whole list is then written back to the cache.
                                if (generalPojo.getData().getMyupcomingEvents().size() > 0) {
                                    eventPage++;
                                    userMyUpEventList.addAll(generalPojo.getData().getMyupcomingEvents());

                                    myUpEventListAdapter.notifyDataSetChanged();
                                    rv_upcomingList.setVisibility(View.VISIBLE);
                                    no_room.setVisibility(View.GONE);
                                    isLastPage = generalPojo.getData().getMyupcomingEvents().size() < PAGE_SIZE;

                                    Utils.setMyroomList(getActivity(), userMyUpEventList);

                                } else {
                                    // An empty page ends paging. Only on page one does it show the
                                    // empty-state texts and clear the cache.
                                    isLastPage = true;

                                    if (page == 1) {
                                        no_room.setVisibility(View.VISIBLE);
                                        tvExploreMore.setText(R.string.schedule_room);
                                        no_up_room.setText(R.string.no_my_room_text);
                                        rv_upcomingList.setVisibility(View.GONE);
                                        shimmerLayout.setVisibility(View.GONE);

                                        userMyUpEventList.clear();
                                        Utils.setMyroomList(getActivity(), userMyUpEventList);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Any other non-success response is parsed as a JSON error body. Only
                            // error_code 400 with that token_error message logs the user out;
                            // other errors and parse failures are just printed.
                            String error = response.errorBody().string();
                            JSONObject jObjError = new JSONObject(error);

                            if (jObjError.getLong("error_code") == 400 && jObjError.getString("token_error").equals("Invalid Access token")) {

                                if(getActivity() != null) {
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
            public void onFailure(Call<UpEvents> call, Throwable failed) {

                // The spinners are always hidden on failure. api_call, the shimmer and
                // clickability are reset only while the fragment is attached.
                isLoading = false;
                try {
                    progress_bar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if(getActivity() != null) {
                        api_call = false;
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setClickable(true);
                        call.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick() {
        if(getActivity() != null){
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                api_call = true;
                eventPage = 1;
                getUpComingEvents( token, 1);
            } else {
                if(getActivity() != null) {
                    Utils.getInternetMessage(getActivity());

                }
            }
        }

    }
}
