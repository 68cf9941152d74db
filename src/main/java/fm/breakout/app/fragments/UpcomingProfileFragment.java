/*
 * Shows a profile's upcoming rooms in a paged list, loading pages from the API and appending them
 * as the user scrolls near the end. Each step compares uid with the stored user id: equal means
 * the signed-in user's own profile. That check picks the adapter, the endpoint (getUpComingEvents
 * or getUserUpComingEvents) and which adapter gets the loading row. eventPage, isLoading,
 * isLastPage and flag are shared by the scroll listener, pull-to-refresh and the async callbacks.
 * The callbacks clear isLoading and, on failure, step eventPage back so the same page is asked for
 * again. The first load starts in onCreateView, behind a shimmer placeholder, and only when a
 * network is available.
 */
package fm.breakout.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.R;
import fm.breakout.app.adapters.MyProfileUpRoomlistAdapter;
import fm.breakout.app.adapters.PastCompletedAdapter;
import fm.breakout.app.adapters.UserProfileUpRoomlistAdapter;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.UpEvents;
import fm.breakout.app.models.UserEvents;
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

public class UpcomingProfileFragment extends Fragment {

    ShimmerFrameLayout shimmerLayout;
    RecyclerView rv_upcomingList;
    TextView tv_NoRoom;
    /**
     * One list is shared by whichever adapter is chosen; responses change it in place and then
     * notify that adapter.
     */
    List<Event> userMyUpEventList = new ArrayList<>();
    /**
     * True while a request is in flight, so scrolling cannot start a second page fetch on top of
     * it.
     */
    private boolean isLoading;
    /**
     * Set once a page returns fewer than PAGE_SIZE events or none, which stops further scroll
     * loads.
     */
    private boolean isLastPage;
    /**
     * onCreateView creates only one of these two adapters, chosen by whether uid is the signed-in
     * user's id.
     */
    MyProfileUpRoomlistAdapter myUpEventListAdapter;
    UserProfileUpRoomlistAdapter userProfileUpRoomlistAdapter;
    LinearLayoutManager manager;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Page number of the latest request, starting at 1; scrolling increments it before fetching,
     * and failed responses step it back.
     */
    int eventPage =1;
    /**
     * A page shorter than this marks the end of the data, and scroll loading needs at least this
     * many rows already listed.
     */
    int PAGE_SIZE = 5;
    CallApi apiService;
    String room_list_token;
    // Set by pull-to-refresh so a successful refresh replaces the list
    boolean flag = false;
    String uid,f_name;

    /**
     * Fragments rebuilt by the framework use this constructor, so uid and f_name start empty
     * rather than null for the equals calls below, until onCreate reads them from the arguments.
     */
    public UpcomingProfileFragment(){
        uid="";
        f_name="";
    }
    public UpcomingProfileFragment(String uid,String f_name){
        // Kept in the arguments, which outlive the fragment's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("f_name", f_name);
        setArguments(args);
    }
    /**
     * Argument values replace the constructor defaults; apiService is only created while attached
     * to an activity, and every fetch below uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            f_name = getArguments().getString("f_name");
        }
        if (getActivity() != null) {
            apiService = ApiClient.getClient().create(CallApi.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_profile,container,false);
        // The token is read once per view creation and reused for the first load, refreshes and
        // every later page.
        room_list_token = Utils.getStringPref(getActivity(), Utils.access_token);
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        tv_NoRoom = view.findViewById(R.id.tv_NoRoom);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        rv_upcomingList = view.findViewById(R.id.rv_upcomingList);
        manager = new LinearLayoutManager(getActivity());
        rv_upcomingList.setHasFixedSize(true);
        rv_upcomingList.setItemAnimator(new DefaultItemAnimator());
        rv_upcomingList.setLayoutManager(manager);
        if (getActivity() != null) {
            try{
                if(uid!=null){
                    // The own-profile adapter is used only when uid equals the stored user id; if
                    // uid is null no adapter is attached, and any exception here is printed and
                    // ignored.
                    if(uid.equals(Utils.getStringPref(getActivity(), Utils.userId))) {
                        myUpEventListAdapter = new MyProfileUpRoomlistAdapter(getActivity(), userMyUpEventList);
                        rv_upcomingList.setAdapter(myUpEventListAdapter);
                    }else{
                        userProfileUpRoomlistAdapter = new UserProfileUpRoomlistAdapter(getActivity(), userMyUpEventList);
                        rv_upcomingList.setAdapter(userProfileUpRoomlistAdapter);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }

        // A refresh restarts at page 1 and sets flag, so the next successful non-empty page
        // replaces the list instead of being appended.
        swipeRefresh.setOnRefreshListener(() -> {
            try {
                flag=true;
                eventPage =1;
                swipeRefresh.setRefreshing(true);
                if(uid.equals(Utils.getStringPref(getActivity(), Utils.userId))) {
                    getUpComingEvents(room_list_token, eventPage);
                }else{
                    getUserUpComingEvents(room_list_token,uid, eventPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        rv_upcomingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 5 rows visible, first visible at 3, 8 in total gives 5 + 3 >= 8, so
                // page eventPage + 1 is fetched; with only 4 rows in total, below PAGE_SIZE,
                // nothing is fetched.
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        // The placeholder row is added before the request so it shows at the
                        // bottom; loading_hide removes it in every callback path.
                        loading_show();
                        eventPage++;
                        isLoading = true;
                        if(uid.equals(Utils.getStringPref(getActivity(), Utils.userId))) {
                            getUpComingEvents(room_list_token, eventPage);
                        }else{
                            getUserUpComingEvents(room_list_token,uid, eventPage);
                        }
                    }
                }
            }
        });

        // Without a network, no request is made and the shimmer is never started, so the view
        // opens empty.
        if(getActivity()!=null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setVisibility(View.VISIBLE);
            eventPage =1;
            // The list is a fragment field that outlives the view, so clearing it keeps a rebuilt
            // view from showing page 1 twice.
            userMyUpEventList.clear();
            if(uid.equals(Utils.getStringPref(getActivity(), Utils.userId))) {
                getUpComingEvents(room_list_token, eventPage);
            }else{
                getUserUpComingEvents(room_list_token,uid, eventPage);
            }
        }
        return view;
    }

    /**
     * Adds the bottom loading row to the adapter picked by the same owner check; an exception,
     * such as from an adapter that was never created, is printed and ignored.
     */
    private void loading_show() {
        try{
            if(uid!=null){
                if(uid.equals(Utils.getStringPref(getActivity(), Utils.userId))) {
                    myUpEventListAdapter.addLoading();
                }else{
                    userProfileUpRoomlistAdapter.addLoading();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        // Both adapters' static players are stopped on pause, whichever adapter this fragment is
        // showing.
        UserProfileUpRoomlistAdapter.stopPlayer();
        MyProfileUpRoomlistAdapter.stopPlayer();
        super.onPause();
    }

    /**
     * Fetches one page of another user's upcoming rooms. isLoading is reset on every response and
     * on failure.
     */
    public void getUserUpComingEvents(String access_token,String userId, int page) {
        // Set here as well, so the first load and refreshes also block scroll paging until a
        // callback clears it.
        isLoading = true;
        apiService.getuserupcomingevents(ApiClient.API_ENV,access_token,userId,page).enqueue(new Callback<UserEvents>() {
            @Override
            public void onResponse(Call<UserEvents> call, Response<UserEvents> response) {
                if(response.code() == 500){
                    isLoading = false;
                    // The failed page is asked for again on the next scroll, and a failed
                    // refresh leaves the list to be added to.
                    if (page > 1) eventPage = page - 1;
                    flag = false;
                    loading_hide();
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    if(getActivity()!=null)
                        Utils.AlertMessage(getActivity(),getActivity().getResources().getString(R.string.server_response));

                }else{
                    // Every non-500 response ends the shimmer, successful or not.
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        isLoading = false;
                        loading_hide();
                        swipeRefresh.setRefreshing(false);
                        UserEvents userEvents = response.body();

                        // Only a body with status 1 changes the list; any other status leaves the
                        // rows as they are, with loading already cleared.
                        if (userEvents != null && userEvents.getStatus()==1) {
						
						    if(userEvents.getEvents().size()>0) {
                                if (flag) {
                                    userMyUpEventList.clear();
                                    userMyUpEventList.addAll(userEvents.getEvents());
                                    flag = false;
                                } else {
                                    userMyUpEventList.addAll(userEvents.getEvents());
                                }

                                userProfileUpRoomlistAdapter.notifyDataSetChanged();
                                rv_upcomingList.setVisibility(View.VISIBLE);
                                // Example: a page of 3 events is below PAGE_SIZE 5, so no further
                                // page is fetched; a full page of 5 lets scrolling continue.
                                isLastPage = userEvents.getEvents().size() < PAGE_SIZE;
                            }else{
                                // An empty page shows the no-room message only when nothing is
                                // listed yet, so an empty later page keeps the rows already shown.
                                if (userMyUpEventList.size() == 0){
                                    tv_NoRoom.setText("There is no upcoming room scheduled by \n" + f_name + " " + "\uD83D" + "\uDD07");
                                    tv_NoRoom.setVisibility(View.VISIBLE);
                                    rv_upcomingList.setVisibility(View.GONE);
                                }
                                isLastPage = true;
                            }
                        }
                    }else{
                        // An unsuccessful non-500 response does not roll eventPage back, so the
                        // next scroll asks for the page after it.
                        isLoading = false;
                        loading_hide();
                        swipeRefresh.setRefreshing(false);
                        try {
                            // The error body is parsed as JSON; a missing body or bad JSON throws
                            // and is printed and ignored by the catch.
                            String json = "" + response.errorBody().string();
                            JSONObject jObj = new JSONObject(json);
                            // Only error_code 400 with token_error exactly "Invalid Access token"
                            // logs the user out; other errors are dropped silently.
                            if (jObj.getLong("error_code") == 400) {
                                String token_error = jObj.getString("token_error");
                                if (token_error.equals("Invalid Access token")) {
                                    if(getActivity()!=null)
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
            public void onFailure(Call<UserEvents> call, Throwable t) {
                // On a network failure, the placeholder row, refresh indicator and shimmer are
                // removed and the list is left unchanged. The failed page is asked for again.
                call.cancel();
                isLoading = false;
                if (page > 1) eventPage = page - 1;
                flag = false;
                loading_hide();
                swipeRefresh.setRefreshing(false);
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the bottom loading row from the adapter picked by the owner check, mirroring
     * loading_show; exceptions are printed and ignored.
     */
    private void loading_hide() {
        try{
            if(uid!=null){
                if(uid.equals(Utils.getStringPref(getActivity(), Utils.userId))) {
                    myUpEventListAdapter.removeLoading();
                }else{
                    userProfileUpRoomlistAdapter.removeLoading();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of the signed-in user's own upcoming rooms, passing the fixed value 1
     * before the page number. The rows come from getData().getMyupcomingEvents(), and the result
     * goes to myUpEventListAdapter. isLoading and eventPage follow the same rules as in
     * getUserUpComingEvents.
     */
    public void getUpComingEvents(String access_token, int pages) {
        isLoading = true;
        apiService.getUpcomingEvents(ApiClient.API_ENV,access_token, 1, pages).enqueue(new Callback<UpEvents>() {
            @Override
            public void onResponse(Call<UpEvents> call, Response<UpEvents> response) {
                if(response.code() == 500){
                    isLoading = false;
                    // Same rollback as the other endpoint: a failed page 3 leaves eventPage at 2,
                    // and the next scroll asks for 3 again.
                    if (pages > 1) eventPage = pages - 1;
                    flag = false;
                    loading_hide();
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    if(getActivity()!=null)
                        Utils.AlertMessage(getActivity(),getActivity().getResources().getString(R.string.server_response));

                }else{
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        isLoading = false;
                        loading_hide();
                        swipeRefresh.setRefreshing(false);
                        UpEvents upEvents = response.body();
                        if (upEvents != null && upEvents.getStatus() ==1){
                           if(upEvents.getData().getMyupcomingEvents().size()>0) {
							if (flag) {
			                                    userMyUpEventList.clear();
			                                    userMyUpEventList.addAll(upEvents.getData().getMyupcomingEvents());
			                                    flag = false;
			                                } else {
			                                    userMyUpEventList.addAll(upEvents.getData().getMyupcomingEvents());
			                                }
			
			                                // The own-profile adapter is notified here, so this
			                                // path needs myUpEventListAdapter to have been created
			                                // in onCreateView.
			                                myUpEventListAdapter.notifyDataSetChanged();
			                                rv_upcomingList.setVisibility(View.VISIBLE);
			                                isLastPage = upEvents.getData().getMyupcomingEvents().size() < PAGE_SIZE;
                                    			
                                    
                            }else {
                                        // Here the empty message depends on the request being page
                                        // 1, not on the list being empty, so an empty first page
                                        // after a refresh hides the list even if earlier rows
                                        // remain in it.
                                        if (pages == 1) {
                                            tv_NoRoom.setText("Oops, you haven't posted yet!" + " " + "\uD83E" + "\uDD10");
                                            tv_NoRoom.setVisibility(View.VISIBLE);
                                            rv_upcomingList.setVisibility(View.GONE);
                                        }
                                        isLastPage = true;
                                    }

                        }
                    }else{
                        isLoading = false;
                        loading_hide();
                        swipeRefresh.setRefreshing(false);
                        try {
                            String json = "" + response.errorBody().string();
                            JSONObject jObj = new JSONObject(json);
                            if (jObj.getLong("error_code") == 400) {
                                String token_error = jObj.getString("token_error");
                                if (token_error.equals("Invalid Access token")) {
                                    if(getActivity()!=null)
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
                // Network failures recover the same way as a 500 response, without the alert:
                // loading row, refresh indicator and shimmer are removed, and the page is stepped
                // back.
                call.cancel();
                isLoading = false;
                if (pages > 1) eventPage = pages - 1;
                flag = false;
                loading_hide();
                swipeRefresh.setRefreshing(false);
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When this tab becomes visible, the past-rooms adapter's player is stopped. The if before the
     * blank line governs that call, so it runs only while attached to an activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(getActivity()!=null)

            PastCompletedAdapter.stopPlayer();
        }
    }
}
