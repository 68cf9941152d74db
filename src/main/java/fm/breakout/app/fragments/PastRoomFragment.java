/*
 * Shows a paged list of completed events, either the signed-in user's or another user's, and picks
 * the endpoint by comparing the uid argument with the stored user id. callAPI, onRefresh and the
 * scroll listener each set the page number and call one of two static request methods. Their
 * Retrofit callbacks append events to the shared static list, notify the adapter, and reset the
 * isLoading and isRefress flags and the progress views. onResume rebinds the views and adapter and
 * reloads from page 1. Tapping a row opens the recording player, unless the stored event-name
 * preference is non-empty, in which case a toast is shown instead.
 */
package fm.breakout.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.R;
import fm.breakout.app.adapters.ActivityFeedAdapter;
import fm.breakout.app.adapters.MyProfileUpRoomlistAdapter;
import fm.breakout.app.adapters.PastCompletedAdapter;
import fm.breakout.app.adapters.UserProfileUpRoomlistAdapter;
import fm.breakout.app.inter_face.PastRoomClick;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.UserEvents;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class PastRoomFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PastRoomClick {
    /**
     * These are static so the static request methods and their callbacks can reach them. Every
     * instance shares them; the instance that resumes takes the views back and reloads the list,
     * so a response updates the screen that shows.
     */
    public static SwipeRefreshLayout swipeRefresh;
    public static RecyclerView rv_pastRoomList;
    public static ShimmerFrameLayout shimmerLayout;
    public static TextView tv_NoRoom;
    public static PastCompletedAdapter pastCompletedAdapter;
    /**
     * Backing data for the adapter, which is passed to every PastCompletedAdapter created here.
     * The callbacks append to it, and callAPI, onRefresh and onResume clear it.
     */
    public static List<Event> completedEventList = new ArrayList<>();
    /**
     * Set only in onCreate while attached to an activity. The static request methods dereference
     * it, so such an onCreate must have run before any request.
     */
    public static CallApi apiService;
    /**
     * roomlisttoken is the access token read in onCreate and sent with every request. uid decides
     * which of the two endpoints is used.
     */
    String roomlisttoken, uid;
    /**
     * eventPage is the 1-based number of the last page asked for. PAGE_SIZE serves twice: the
     * scroll pager needs at least that many loaded items, and a page with fewer events than it
     * marks the end. For example, a reply with 7 events sets isLastPage, while one with 10 does
     * not.
     */
    public static int eventPage = 1,
            PAGE_SIZE = 10;
    /**
     * isRefress blocks a second pull-to-refresh until a reply or failure sets it back to true.
     * isLoading blocks scroll paging while a page is in flight. isLastPage stops paging once a
     * short or empty page has arrived.
     */
    public static boolean isRefress = true,
            isLoading = false,
            isLastPage = false;
    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the event-name preference read in Onclick. A non-empty value makes Onclick show a
     * toast instead of starting playback.
     */
    public static  String roomName = "";

    /**
     * The activity captured in onCreate. Onclick does not use it, but the request paths use it to
     * read the stored user id.
     */
    Context mcontext;

    /**
     * Sets no arguments, so onCreate keeps this empty uid.
     */
    public PastRoomFragment()  {
        uid = "";

    }
    /**
     * Stores uid in the arguments rather than a field. The field is filled from them in onCreate.
     */
    public PastRoomFragment(  String uid) {
        // Kept in the arguments, which outlive the fragment's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        setArguments(args);
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns null when the key is absent. With a null uid, callAPI sends no
        // request and no adapter is created.
        if (getArguments() != null) uid = getArguments().getString("uid");
        if (getActivity() != null) {
            // A new Retrofit service is created on every onCreate and replaces the shared static
            // one.
            apiService = ApiClient.getClient().create(CallApi.class);
            roomlisttoken = Utils.getStringPref(getActivity(), Utils.access_token);
            mcontext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_past_romm, container, false);
        // Binds the static view fields and installs the adapter, the scroll pager and the refresh
        // listener before the view is returned.
        intiUI(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, it stops the players held by the two profile
        // room-list adapters and releases the activity-feed adapter's player.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                MyProfileUpRoomlistAdapter.stopPlayer();
                UserProfileUpRoomlistAdapter.stopPlayer();
                ActivityFeedAdapter.releaseMediaPlayer();
            }
        }

    }

    /**
     * Restarts the list from page 1: it resets the page, clears the list, shows the shimmer and
     * sends the first request. It does nothing without an activity or network. The shimmer stays
     * up until a callback hides it.
     */
    public void callAPI() {

        if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
            try {
                eventPage = 1;
                completedEventList.clear();
                shimmerLayout.startShimmerAnimation();
                shimmerLayout.setVisibility(View.VISIBLE);
                if (uid != null) {
                    // A uid equal to the stored user id loads the signed-in user's own events
                    // through callgetcompletedevents. Any other uid loads that user's events
                    // through callUserCompletedevents, which also sends the uid.
                    if (uid.equals(Utils.getStringPref(mcontext, Utils.userId))) {
                        callgetcompletedevents(eventPage, roomlisttoken);
                    } else {
                        callUserCompletedevents(eventPage, roomlisttoken, uid);
                    }
                }

            } catch (Exception e) {
                // Any exception from the view calls or from starting the request is printed and
                // swallowed, so no reload happens.
                e.printStackTrace();
            }
        }
    }


    private void intiUI(View view) {
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        tv_NoRoom = view.findViewById(R.id.tv_NoRoom);
        rv_pastRoomList = view.findViewById(R.id.rv_pastRoomList);
        // The scroll listener reads positions from this same manager, so it must be the one
        // attached to the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_pastRoomList.setLayoutManager(linearLayoutManager);
        rv_pastRoomList.setItemAnimator(new DefaultItemAnimator());
        rv_pastRoomList.setHasFixedSize(true);
        if (getActivity() != null) {
            if (uid != null) {
                // Gives the adapter this fragment as its PastRoomClick, so row taps arrive in
                // Onclick.
                pastCompletedAdapter = new PastCompletedAdapter(getActivity(), completedEventList,uid,this);
                rv_pastRoomList.setAdapter(pastCompletedAdapter);
            }
        }

        rv_pastRoomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No page is requested while offline. The player release further down is also
                // skipped.
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && !isLastPage) {
                        // Fires when the last item is on screen. For example, with 10 items
                        // loaded, 4 visible and the first visible at index 6, 4 + 6 = 10 ≥ 10 and
                        // 10 ≥ PAGE_SIZE, so page 2 is requested. A list shorter than PAGE_SIZE
                        // never pages, because its first page was already short.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                                firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                            // Setting isLoading before the request stops further scroll events
                            // from firing duplicate requests for the same page. A status-1
                            // response, an error answer or a failed call clears it.
                            isLoading = true;
                            // The page is raised before the request. The 500, error and failure
                            // paths lower it again, so a retry asks for the same page.
                            eventPage = eventPage + 1;
                            // Adds a loading footer row, which the callbacks remove with
                            // removeLoading.
                            pastCompletedAdapter.addLoading();
                            if (uid.equals(Utils.getStringPref(mcontext, Utils.userId))) {
                                PastRoomFragment.callgetcompletedevents(eventPage, roomlisttoken);
                            } else {
                                PastRoomFragment.callUserCompletedevents(eventPage, roomlisttoken, uid);
                            }
                        }
                    }
                    if (getActivity() != null) {
                        try {
                            // Runs on every scroll event, whether or not a page was requested, so
                            // scrolling stops the adapter's playback.
                            PastCompletedAdapter.releaseMediaPlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // isRefress is cleared here and set back by the callbacks, so a pull while a refresh is
        // still out starts no second request.
        if (isRefress) {
            isRefress = false;
            swipeRefresh.setRefreshing(true);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setVisibility(View.VISIBLE);
            completedEventList.clear();
            eventPage = 1;
            if (uid.equals(Utils.getStringPref(mcontext, Utils.userId))) {
                callgetcompletedevents(eventPage, roomlisttoken);
            } else {
                callUserCompletedevents(eventPage, roomlisttoken, uid);
            }
        }


    }


    @Override
    public void onResume() {
        if (getActivity() != null) {

            // Takes the views back from this fragment's own layout, because another instance may
            // have replaced the static fields.
            if (getView() != null) {
                shimmerLayout = getView().findViewById(R.id.shimmerLayout);
                swipeRefresh = getView().findViewById(R.id.swipeRefresh);
                tv_NoRoom = getView().findViewById(R.id.tv_NoRoom);
                rv_pastRoomList = getView().findViewById(R.id.rv_pastRoomList);
            }
            if (getActivity() != null) {
                if (uid != null) {
                    // A fresh adapter is attached before callAPI reloads the list, so the
                    // callbacks notify the adapter that this RecyclerView shows.
                    pastCompletedAdapter = new PastCompletedAdapter(getActivity(), completedEventList, uid,this);
                    rv_pastRoomList.setAdapter(pastCompletedAdapter);
                }
            }
            completedEventList.clear();
            callAPI();
        }
        super.onResume();
    }



    /**
     * Asynchronously requests one page of the signed-in user's completed events. The eventPage
     * parameter shadows the static field, so the callbacks compare against the page that was
     * actually requested and write the field only through PastRoomFragment.eventPage.
     */
    public static void callgetcompletedevents(int eventPage, String roomlisttoken) {
        Call<UserEvents> userEventsCall = apiService.getCompletedEvents(ApiClient.API_ENV, roomlisttoken, eventPage);
        userEventsCall.enqueue(new Callback<UserEvents>() {
            @Override
            public void onResponse(@NonNull Call<UserEvents> call, @NonNull Response<UserEvents> response) {
                // A 500 re-enables refresh and paging and hides the progress views. The failed
                // page is asked for again on the next scroll.
                if (response.code() == 500) {
                    isRefress = true;
                    isLoading = false;
                    // Rolls the counter back for a retry. For example, if page 3 fails, the field
                    // returns to 2 and the next scroll asks for 3 again. Page 1 is never lowered.
                    if (eventPage > 1) PastRoomFragment.eventPage = eventPage - 1;
                    swipeRefresh.setRefreshing(false);
                    pastCompletedAdapter.removeLoading();
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                } else {
                    // Every non-500 reply hides the shimmer before its body is examined.
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // Only a body with status 1 resets the flags, drops the footer and updates
                        // the list.
                        if (response.body() != null && response.body().getStatus() == 1) {
                            isRefress = true;
                            isLoading = false;
                            swipeRefresh.setRefreshing(false);
                            pastCompletedAdapter.removeLoading();
                            UserEvents items = response.body();
                            if (items.getStatus() == 1) {
                                if (items.getEvents().size() != 0) {

                                    completedEventList.addAll(items.getEvents());
                                    // A full redraw, which also shows the newly appended rows.
                                    pastCompletedAdapter.notifyDataSetChanged();
                                    tv_NoRoom.setVisibility(View.GONE);
                                    rv_pastRoomList.setVisibility(View.VISIBLE);
                                    isLastPage = items.getEvents().size() < PAGE_SIZE;
                                } else {
                                    // An empty page ends paging. The empty-state text appears only
                                    // when it is page 1. An empty later page leaves the already
                                    // loaded rows as they are.
                                    isLastPage = true;
                                    if (eventPage == 1) {
                                        tv_NoRoom.setText("Your hosted rooms will appear here! 🙂");
                                        tv_NoRoom.setVisibility(View.VISIBLE);
                                        rv_pastRoomList.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                        }
                    } else {
                        String errorResponse;
                        try {
                            // Any error answer re-enables refresh and paging and drops the footer,
                            // like a 500. The failed page is asked for again on the next scroll.
                            isRefress = true;
                            isLoading = false;
                            if (eventPage > 1) PastRoomFragment.eventPage = eventPage - 1;
                            swipeRefresh.setRefreshing(false);
                            pastCompletedAdapter.removeLoading();
                            // The error body is read as JSON. A missing token_error key throws
                            // JSONException, which is caught.
                            errorResponse = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorResponse);
                            String errorCode = jsonObject.getString("token_error");
                            if (errorCode.equals("Invalid Access token")) {
                                isLoading = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserEvents> call, @NonNull Throwable t) {
                // A failed call re-enables pull-to-refresh and paging and hides the progress
                // views. The failed page is asked for again on the next scroll.
                call.cancel();
                isRefress = true;
                isLoading = false;
                if (eventPage > 1) PastRoomFragment.eventPage = eventPage - 1;
                swipeRefresh.setRefreshing(false);
                pastCompletedAdapter.removeLoading();
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Has the same flow and flag handling as callgetcompletedevents, but calls the other-user
     * endpoint with uid. On an empty first page it shows its own message and hides the list
     * instead of keeping it visible.
     */
    public static void callUserCompletedevents(int eventPage, String roomlisttoken, String uid) {

        Call<UserEvents> userEventsCall = apiService.getUsercompletedevents(ApiClient.API_ENV, roomlisttoken, eventPage, uid);
        userEventsCall.enqueue(new Callback<UserEvents>() {
            @Override
            public void onResponse(@NonNull Call<UserEvents> call, @NonNull Response<UserEvents> response) {
                if (response.code() == 500) {
                    isRefress = true;
                    isLoading = false;
                    // Like the own-user path, the failed page number is rolled back for the next
                    // scroll, except on page 1.
                    if (eventPage > 1) PastRoomFragment.eventPage = eventPage - 1;
                    swipeRefresh.setRefreshing(false);
                    pastCompletedAdapter.removeLoading();
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                } else {
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getStatus() == 1) {
                            // Unlike the own-user path, the body is taken before the flags are
                            // reset. This has the same effect, since nothing in between reads
                            // them.
                            UserEvents items = response.body();
                            isLoading = false;
                            isRefress = true;
                            pastCompletedAdapter.removeLoading();
                            swipeRefresh.setRefreshing(false);
                            if (items.getStatus() == 1) {
                                if (items.getEvents().size() > 0) {
                                    completedEventList.addAll(items.getEvents());
                                    pastCompletedAdapter.notifyDataSetChanged();
                                    tv_NoRoom.setVisibility(View.GONE);
                                    rv_pastRoomList.setVisibility(View.VISIBLE);
                                    // For example, a page of 10 keeps paging open, while a page of
                                    // 3 ends it.
                                    isLastPage = items.getEvents().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                    // Only the first page can switch the screen to the empty-state
                                    // message.
                                    if (eventPage == 1) {
                                        tv_NoRoom.setText("The user has not hosted a room yet! 😥");
                                        tv_NoRoom.setVisibility(View.VISIBLE);
                                        rv_pastRoomList.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        String errorResponse;
                        try {
                            isRefress = true;
                            isLoading = false;
                            if (eventPage > 1) PastRoomFragment.eventPage = eventPage - 1;
                            swipeRefresh.setRefreshing(false);
                            pastCompletedAdapter.removeLoading();
                            // The error body is parsed as JSON. A missing token_error key or text
                            // that is not JSON throws, and the exception is caught below.
                            errorResponse = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorResponse);
                            String errorCode = jsonObject.getString("token_error");
                            if (errorCode.equals("Invalid Access token")) {
                                isLoading = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserEvents> call, @NonNull Throwable t) {
                call.cancel();
                // Same reset as the own-user failure path, so pull-to-refresh and paging work
                // again after a network error.
                isRefress = true;
                isLoading = false;
                if (eventPage > 1) PastRoomFragment.eventPage = eventPage - 1;
                swipeRefresh.setRefreshing(false);
                pastCompletedAdapter.removeLoading();
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void Onclick(Event event) {
        if (getActivity() != null) {
            if (event != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Read fresh on every tap, so a change to the preference takes effect on the
                    // next click.
                    roomName = Utils.getStringPref(getActivity(), Utils.event_name);

                    if (!roomName.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent recordingPlay = new Intent(getActivity(), RecordingPlayActivity.class);
                        // Starts the player in a new task.
                        recordingPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The whole Event is passed under the "PastEventData" key, so Event must
                        // be Parcelable or Serializable for this putExtra overload to compile.
                        recordingPlay.putExtra("PastEventData", event);
                        startActivity(recordingPlay);
                    }
                }
            }
        }
    }

}
