/*
 * Shows a paged feed of activity rows that are fetched from the REST API through Retrofit, cached
 * in preferences for offline use, and enriched with live room member counts read from Firebase
 * Realtime Database. onCreateView wires the list, the scroll pager and pull-to-refresh, and then
 * callMethod either shows the cached list or asks callAPI for page 1. Each successful page is
 * appended to mDataList, cached, and followed by loadfromFirebase, which re-reads member counts
 * for every live event row. The current page number lives in the LIVE_PAGE preference, with
 * pagenumber_old kept so a failed page can be rolled back. rvAllLives, allCommentLikeAdapter and
 * mDataList are static so the static helpers at the end can reach them, and the adapters' media
 * players are released on scroll, pause and destroy.
 */
package fm.breakout.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.AllNewActivityAdapter;
import fm.breakout.app.adapters.Home_Adapter.Live_Room_List_Adapter;
import fm.breakout.app.inter_face.VideoCallback;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.MData;
import fm.breakout.app.models.RoomEventFb;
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
 * Implements VideoCallback so that connectionLost reloads the feed through callMethod.
 */
public class AllNewFragment extends Fragment implements VideoCallback {

    //RecyclerViews
    public static RecyclerView rvAllLives;
    /**
     * Static so the static helpers below can notify it; callMethod replaces it with a new instance
     * on each load, and static callers reach whichever instance was set last.
     */
    public static AllNewActivityAdapter allCommentLikeAdapter;
    /**
     * Listeners added by the static helper below, each kept with its reference, so they are
     * removed when the fragment is destroyed.
     */
    private static final List<Object[]> firebaseRegistrations = new ArrayList<>();

    //Objects
    CallApi apiService;
    /**
     * Set only in onCreate, and only when an activity is attached; while it is null, onCreateView
     * wires no listeners and loads nothing.
     */
    Context mcontext;
    /**
     * Used only by showRateApp to start the in-app review flow.
     */
    ReviewManager reviewManager;

    //Token and API state
    String userToken;
    /**
     * True while a request started by callMethod or the scroll pager is in flight, and the
     * pull-to-refresh listener ignores pulls while it is set. callAPI clears it in its reply and
     * failure paths.
     */
    public boolean api_call = false;

    //LinearLayouts
    LinearLayout layout_list;

    //Ints
    int PAGE_SIZE = 20,
            pagenumber = 1, pagenumber_old;

    //TextViews
    TextView tv_NoRoom;

    //ShimmerFrameLayout
    ShimmerFrameLayout shimmerFrameLayout;

    //Booleans
    private boolean isLoading, isLastPage = false, LastItemReach = false;

    //Layouts
    LinearLayoutManager linearLayoutManager;

    //Lists
    public static List<MData> mDataList;

    //SwipeRefreshLayout
    SwipeRefreshLayout swipeRefresh;


    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public AllNewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything set here depends on an attached activity; without one, apiService, mcontext
        // and reviewManager stay null.
        if (getActivity() != null) {
            apiService = ApiClient.getClient().create(CallApi.class);
            mcontext = getActivity();
            // The token is read once per fragment instance, so a token stored later is not used by
            // callAPI until the fragment is re-created.
            userToken = Utils.getStringPref(getActivity(), Utils.access_token);
            reviewManager = ReviewManagerFactory.create(mcontext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_new, container, false);
        tv_NoRoom = (TextView) view.findViewById(R.id.tv_NoRoom);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        layout_list = (LinearLayout) view.findViewById(R.id.layout_list);
        rvAllLives = (RecyclerView) view.findViewById(R.id.rvAllLives);

        shimmerFrameLayout = view.findViewById(R.id.shimmerLayout);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAllLives.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes never resize the RecyclerView itself, which lets
        // it skip a full layout pass on item changes.
        rvAllLives.setHasFixedSize(true);

        //Reset the stored live event list
        Utils.setLiveEventList(getActivity(), new ArrayList<>());

        // Without the context from onCreate, no paging, refresh or initial load is wired, and the
        // view stays empty.
        if (mcontext != null) {

            try {
                // Raises the adapter's static room-update flag when the view is built; callAPI
                // raises it again after page 1 and after every seventh page.
                AllNewActivityAdapter.flag_for_room_update = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each scroll callback does three jobs: it enables pull-to-refresh only at the top, it
            // requests the next page near the end of the list, and it stops the adapters' players.
            rvAllLives.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (getActivity() != null) {

                        if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                            int visibleItemCount = linearLayoutManager.getChildCount();
                            int totalItemCount = linearLayoutManager.getItemCount();
                            final int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                            final int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            // Pull-to-refresh is enabled only while row 0 is fully visible, so a
                            // downward drag in the middle of the list scrolls instead of
                            // refreshing.
                            swipeRefresh.setEnabled(firstCompletelyVisibleItemPosition == 0);
                            // Example with PAGE_SIZE 20: 20 rows loaded, 6 visible, first visible
                            // index 14, so 6 + 14 = 20 >= 20 and the next page loads.
                            // firstVisibleItem >= 0 rules out the no-position value, and
                            // totalItemCount >= PAGE_SIZE stops paging when the first page was
                            // already short.
                            if (!isLoading && !isLastPage && ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0)
                                    && totalItemCount >= PAGE_SIZE) {
                                // isLoading is cleared when callAPI gets a reply or fails,
                                // which keeps scroll events from queueing duplicate page requests.
                                isLoading = true;
                                // Saved so that resetPaging can restore LIVE_PAGE if this page
                                // request fails.
                                pagenumber_old = Utils.getIntegerPref(mcontext, Utils.LIVE_PAGE);
                                int nextPage = Utils.getIntegerPref(mcontext, Utils.LIVE_PAGE) + 1;
                                // The next page number is stored before the request is sent;
                                // callAPI stores it again on success, and resetPaging puts back
                                // the old value on failure.
                                Utils.setIntegerPref(mcontext, Utils.LIVE_PAGE, nextPage);
                                // This loading row stays until callAPI's reply or failure
                                // removes it.
                                allCommentLikeAdapter.addLoading();
                                api_call = true;
                                // Reads back the value just stored, so this passes nextPage to
                                // callAPI.
                                callAPI(Utils.getIntegerPref(mcontext, Utils.LIVE_PAGE));

                            }

                            // Runs on every scroll callback while a connection exists, not only on
                            // paging ones, so any playback from these adapters stops as soon as
                            // the list moves.
                            if (getActivity() != null) {
                                try {
                                    AllNewActivityAdapter.releaseNormalPlayer();
                                    AllNewActivityAdapter.releaseMediaPlayer();
                                    AllNewActivityAdapter.releaseSharePlayer();
                                    Live_Room_List_Adapter.releaseMediaPlayer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            });

            //SwipeRefreshLayout
            swipeRefresh.setOnRefreshListener(() -> {
                // Pull-to-refresh, which acts only when online and when no request is already
                // running.
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // A pull during a running request only hides the spinner, so two page-1
                        // loads never overlap from this path.
                        if (!api_call) {
                            swipeRefresh.setRefreshing(true);
                            Utils.removeStringPref(mcontext, Utils.LIVE_ACTIVITY);

                            // When the cached feed is non-empty, callMethod only rebuilds the
                            // adapter and re-reads member counts; it does not call callAPI.
                            callMethod();

                            // Also starts MainHomeFragment's static stories load on each accepted
                            // pull.
                            MainHomeFragment.getAllStoriesEvents();

                            // Blocks taps on the refresh layout while it refreshes; callAPI's
                            // reply and failure paths make it clickable again.
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setClickable(false);
                            }
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

            //Refresh Data
            String refresh_data = Utils.getStringPref(mcontext, Utils.refreshData);
            // When refreshData holds no value the feed loads here; when it is "refresh", onResume
            // loads it instead, and any other value loads it in neither place.
            if (refresh_data.equals("")) {
                callMethod();
            }

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the stories load on every resume, independent of the refreshData check below.
        MainHomeFragment.getAllStoriesEvents();

        String refresh_data = Utils.getStringPref(getActivity(), Utils.refreshData);
        // Reloads the feed on each resume while the refreshData preference stays "refresh".
        if (refresh_data.equals("refresh")) {
            callMethod();
        }

    }

    /**
     * Shows the cached feed if there is one, otherwise starts a fresh page-1 load; in both
     * branches it binds a new adapter over mDataList to rvAllLives.
     */
    private void callMethod() {
        if (getActivity() != null) {
            // The else branch below fetches nothing and only rebinds whatever mDataList already
            // holds.
            if (Utils.IsNotNull(Utils.isInternetAvailable(getActivity().getApplicationContext()))) {

                try {
                    // Reads the list that callAPI caches through setLiveFeedList after each
                    // successful page.
                    mDataList = Utils.getLiveFeedModel(getActivity());
                    if (mDataList.size() == 0) {
                        try {
                            // The shimmer placeholder stays visible until a callAPI reply or
                            // failure stops it.
                            shimmerFrameLayout.startShimmerAnimation();
                            shimmerFrameLayout.setVisibility(View.VISIBLE);
                            pagenumber = 1;
                            // callAPI appends to mDataList, so a fresh list here makes page 1 the
                            // first rows.
                            mDataList = new ArrayList<>();
                            api_call = true;
                            // The request is queued before the adapter exists; this works because
                            // Retrofit delivers the reply later on the main thread, after the next
                            // two lines have set allCommentLikeAdapter, so those lines must stay
                            // in the same main-thread run.
                            callAPI(pagenumber);
                            allCommentLikeAdapter = new AllNewActivityAdapter(getActivity(), mDataList, "All");
                            rvAllLives.setAdapter(allCommentLikeAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Cached path: no API call is made, and loadfromFirebase refreshes the
                        // live counts of the cached rows.
                        allCommentLikeAdapter = new AllNewActivityAdapter(getActivity(), mDataList, "All");
                        rvAllLives.setAdapter(allCommentLikeAdapter);
                        layout_list.setVisibility(View.VISIBLE);
                        loadfromFirebase();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Offline: rebinds the in-memory list if one exists, and does nothing when it is
                // null.
                if (mDataList != null) {
                    allCommentLikeAdapter = new AllNewActivityAdapter(getActivity(), mDataList, "All");
                    rvAllLives.setAdapter(allCommentLikeAdapter);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Leaving the screen stops every adapter player, and it also leaves the voice channel
            // if the speak button was held down.
            AllNewActivityAdapter.releaseNormalPlayer();
            AllNewActivityAdapter.releaseMediaPlayer();
            AllNewActivityAdapter.releaseSharePlayer();

            if (AllNewActivityAdapter.isSpeakButtonLongPressed) {
                AllNewActivityAdapter.leaveChannel();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registration list is static and shared by all instances, so destroying any instance
        // removes every listener added by getAllEventsTotalUsersCount1 and empties the list.
        for (Object[] registration : firebaseRegistrations) {
            ((DatabaseReference) registration[0]).removeEventListener((ValueEventListener) registration[1]);
        }
        firebaseRegistrations.clear();
        // The players are released only while an activity is still attached.
        if (getActivity() != null) {
            AllNewActivityAdapter.releaseNormalPlayer();
            AllNewActivityAdapter.releaseMediaPlayer();
            AllNewActivityAdapter.releaseSharePlayer();
        }
    }

    /*All Events*/
    private void callAPI(final int pagenumber) {

        // Requests one feed page with the stored token and an empty string as the third argument.
        // A 500 reply, any other failed reply, and a network failure each roll back a pending
        // scroll page through resetPaging or an equivalent branch.
        apiService.getAllAttachResponse(ApiClient.API_ENV, userToken, "", pagenumber).enqueue(new Callback<ActivityModelResponse>() {
            @Override
            public void onResponse(@NonNull Call<ActivityModelResponse> call, @NonNull Response<ActivityModelResponse> response) {
                int statusCode = response.code();
                // Server error: shows an alert, unlocks refresh and undoes the page increment, but
                // only while an activity is attached.
                if (statusCode == 500) {
                    if (getActivity() != null) {
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        Utils.AlertMessage(getActivity(), getResources().getString(R.string.server_response));
                        api_call = false;
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        resetPaging();
                    }
                } else {
                    // Cleared for every reply that is not a 500, before success is checked.
                    api_call = false;
                    if (response.isSuccessful()) {
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        // Unlocks the scroll pager and removes the footer loading row;
                        // removeLoading is called whether or not the scroll pager added one.
                        isLoading = false;
                        allCommentLikeAdapter.removeLoading();

                        ActivityModelResponse resultResponse = response.body();

                        // Only status 1 updates the list; any other status leaves rows and paging
                        // as they are, with the spinners already stopped.
                        if (resultResponse != null && resultResponse.getStatus() == 1) {
                            List<MData> mData = resultResponse.getData();

                            if (mData.size() > 0) {
                                // New rows are appended and the whole list is cached, so
                                // callMethod can show it offline or on the next load.
                                mDataList.addAll(mData);

                                //Offline Save
                                Utils.setLiveFeedList(mcontext, mDataList);
                                // Stores the page that just loaded, so LIVE_PAGE matches the last
                                // page present in mDataList.
                                Utils.setIntegerPref(mcontext, Utils.LIVE_PAGE, pagenumber);
                                allCommentLikeAdapter.notifyDataSetChanged();
                                layout_list.setVisibility(View.VISIBLE);
                                tv_NoRoom.setVisibility(View.GONE);
                                // Example: a full page of 20 keeps paging on, while a page of 13
                                // sets isLastPage and the scroll pager stops asking.
                                isLastPage = mData.size() < PAGE_SIZE;

                                // LastItemReach is never reset here, so at most one row per
                                // fragment instance is marked as the last item.
                                if (isLastPage && !LastItemReach) {
                                    mDataList.get(mDataList.size() - 1).setLastItem(isLastPage);
                                    LastItemReach = true;
                                }

                                // Re-reads counts for every live event in the whole list, not only
                                // for the rows just added.
                                loadfromFirebase();

                                // The rating prompt runs each time a page-4 reply succeeds.
                                if (pagenumber == 4) {
                                    showRateApp();
                                }

                                try {
                                    // Raises the adapter flag after page 1 and after pages 7, 14,
                                    // 21 and so on; for example page 8 matches neither branch.
                                    if (pagenumber % 7 == 0) {
                                        if (Utils.IsNotNull(allCommentLikeAdapter)) {
                                            AllNewActivityAdapter.flag_for_room_update = true;
                                        }
                                    } else if (pagenumber == 1) {
                                        if (Utils.IsNotNull(allCommentLikeAdapter)) {
                                            AllNewActivityAdapter.flag_for_room_update = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // An empty page hides the list and shows the no-room text only
                                // when no rows are loaded.
                                isLastPage = true;
                                // Rows from earlier pages stay visible when a later page comes
                                // back empty.
                                if (mDataList.isEmpty()) {
                                    layout_list.setVisibility(View.GONE);
                                    tv_NoRoom.setVisibility(View.VISIBLE);
                                    allCommentLikeAdapter.addLoading();
                                }
                            }

                        }

                    } else {
                        //Logout
                        if (getActivity() != null) {

                            try {
                                // Expects a JSON error body with error_code and token_error and
                                // logs out on code 400 with the invalid-token message; any parse
                                // failure is swallowed, and the UI reset below still runs.
                                String erroBody = "" + response.errorBody().string();
                                JSONObject result = new JSONObject(erroBody);
                                long error_code = result.getLong("error_code");
                                if (error_code == 400 && result.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            call.cancel();
                            shimmerFrameLayout.stopShimmerAnimation();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setClickable(true);
                            // A failed scroll page is rolled back; a failed first load shows the
                            // no-room text and adds a loading row instead.
                            if (isLoading) {
                                resetPaging();
                            } else {
                                allCommentLikeAdapter.addLoading();
                                tv_NoRoom.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ActivityModelResponse> call, @NonNull Throwable t) {
                // Network or conversion failure: stops the placeholders, unlocks refresh and
                // undoes any pending scroll page.
                call.cancel();
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setClickable(true);
                api_call = false;
                resetPaging();
            }
        });
    }

    /**
     * Acts only for a scroll-triggered request, that is when isLoading is true. Example: LIVE_PAGE
     * 3, the scroll pager stores 4, the request fails, LIVE_PAGE goes back to 3, and the next
     * scroll asks for page 4 again.
     */
    private void resetPaging() {
        if (isLoading) {
            isLoading = false;
            allCommentLikeAdapter.removeLoading();
            Utils.setIntegerPref(mcontext, Utils.LIVE_PAGE, pagenumber_old);
        }
    }

    /**
     * Refreshes live counts and then installs a touch listener that replaces any earlier one on
     * rvAllLives.
     */
    private void loadfromFirebase() {
        try {
            getAllEventsTotalUsersCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        rvAllLives.setOnTouchListener((view, motionEvent) -> {
            if (AllNewActivityAdapter.isSpeakButtonLongPressed) {
                AllNewActivityAdapter.leaveChannel();
            }
            // Returning false leaves the touch to RecyclerView, so scrolling still works after the
            // channel is left.
            return false;
        });
    }

    /**
     * The VideoCallback hook reloads the feed, which also rebuilds the adapter.
     */
    @Override
    public void connectionLost() {
        //Reload the feed
        callMethod();
    }


    /**
     * Requests Play's in-app review flow and shows it when the request succeeds; a failed request
     * falls back to a custom dialog if the fragment is still attached.
     */
    public void showRateApp() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // mcontext is the activity captured in onCreate, which for a support Fragment is a
                // FragmentActivity, so the cast holds.
                Task<Void> flow = reviewManager.launchReviewFlow((FragmentActivity) mcontext, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished; nothing to do regardless of the result.
                });
            } else {
                // Request failed; fall back to a manual rating dialog.
                if (getActivity() != null) {
                    showRateAppFallbackDialog();
                }
            }
        });
    }

    /**
     * Only the positive button acts, by opening the store page; the negative button, the neutral
     * button and dismissal do nothing.
     */
    private void showRateAppFallbackDialog() {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (dialogInterface, i) -> {
                    redirectToPlayStore();
                })
                .setNegativeButton(R.string.rate_btn_neg, (dialogInterface, i) -> {
                })
                .setNeutralButton(R.string.cancel, (dialogInterface, i) -> {
                })
                .setOnDismissListener(dialog -> {

                })
                .show();

    }

    //Open Play Store
    public void redirectToPlayStore() {

        // Opens this app's store details page through an ACTION_VIEW intent, and if no activity
        // accepts it directly, it retries the same intent through a chooser.
        final String appPackageName = mcontext.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), null));
        }

    }

    /**
     * For each event, this attaches two persistent listeners, one for room members and one for
     * event details. Both are kept in firebaseRegistrations until onDestroy removes them, and the
     * App fields hold the pair from the last iteration.
     */
    public static void getAllEventsTotalUsersCount1(ArrayList<Event> eventRoomList, Context context, int position) {
        // Does nothing for a null context, a null list or an empty list. Each event gets two node
        // references keyed by its event id, one under the members root and one under the details
        // root.
        if (Utils.IsNotNull(context) && Utils.IsNotNull(eventRoomList) && eventRoomList.size() != 0) {
            for (int i = 0; i < eventRoomList.size(); i++) {

                App.Home_mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN)
                        .child(eventRoomList.get(i).getEventId());

                App.Home_mDatabase_details = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail)
                        .child(eventRoomList.get(i).getEventId());

                App.Home_DetailsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The details listener copies name and description to the first event
                        // whose id matches, then notifies the row at the caller's position rather
                        // than the matched index.
                        if (dataSnapshot.exists()) {
                            try {
                                EventDetailFb event = dataSnapshot.getValue(EventDetailFb.class);
                                for (int idx = 0; idx < eventRoomList.size(); idx++) {
                                    Event mRoomFb = eventRoomList.get(idx);
                                    if (event.getEventId().equals(mRoomFb.getEventId())) {
                                        eventRoomList.get(idx).setEventName(event.getEventName());
                                        eventRoomList.get(idx).setDescription(event.getDescription());
                                        allCommentLikeAdapter.notifyItemChanged(position);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                App.Home_mDatabase_details.addValueEventListener(App.Home_DetailsListener);
                firebaseRegistrations.add(new Object[]{App.Home_mDatabase_details, App.Home_DetailsListener});

                App.Home_EventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The members listener scans the whole list for the event whose id equals
                        // the snapshot key.
                        for (int idx = 0; idx < eventRoomList.size(); idx++) {
                            Event mRoomFb = eventRoomList.get(idx);
                            if (dataSnapshot.getKey().equals(mRoomFb.getEventId())) {
                                // A node with no value means the room is gone: the event is
                                // removed from the list and the whole adapter is refreshed.
                                if (dataSnapshot.getValue() != null) {
                                    try {
                                        long usersCount = 0;
                                        List<HostedBy> hostedBiesList = new ArrayList<>();
                                        int totalUserWithGuest = 0;
                                        try {
                                            // Example: three child entries, one of them a guest,
                                            // give usersCount 2 and totalUserWithGuest 3. Children
                                            // that decode to null still count toward the total,
                                            // while children whose decoding throws count toward
                                            // neither value.
                                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                                try {
                                                    RoomEventFb eventRoom = data.getValue(RoomEventFb.class);
                                                    if (eventRoom != null) {
                                                        if (!eventRoom.userType.equals(context.getResources().getString(R.string.room_key_guest))) {
                                                            usersCount++;
                                                            HostedBy hostedBy = new HostedBy(eventRoom.userID, eventRoom.firstName, eventRoom.lastName, "", eventRoom.userProfile, "");
                                                            hostedBiesList.add(hostedBy);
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
                                        // The row updates only when the total including guests
                                        // changes, so replacing one member with another at the
                                        // same count leaves the shown hosts unchanged.
                                        if (!eventRoomList.get(idx).getTotalUser_withGuest().equals(totalUserWithGuest)) {
                                            eventRoomList.get(idx).setTotalUser("" + usersCount);
                                            eventRoomList.get(idx).setTotalUser_withGuest(totalUserWithGuest);
                                            eventRoomList.get(idx).setHostedByLive(hostedBiesList);
                                            allCommentLikeAdapter.notifyItemChanged(position);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        eventRoomList.remove(idx);
                                        allCommentLikeAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                App.Home_mDatabase.addValueEventListener(App.Home_EventListener);
                firebaseRegistrations.add(new Object[]{App.Home_mDatabase, App.Home_EventListener});

            }
        }
    }

    public void getAllEventsTotalUsersCount() {
        // Runs one single-value read per liveEvent row; each reply writes counts into the row
        // index captured in finalI and refreshes the whole adapter.
        final DatabaseReference databaseRef2 = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN);
        for (int i = 0; i < mDataList.size(); i++) {
           // Rows of other types keep whatever counts they already have.
           if (mDataList.get(i).getType().equals("liveEvent")) {
               int finalI = i;
               databaseRef2.child(mDataList.get(i).getEventId()).addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange(DataSnapshot dataSnapshot) {
                       try {
                           long usersCount = 0;
                           List<HostedBy> hostedBiesList = new ArrayList<>();
                           int totalUserWithGuest = 0;
                           // A missing node skips the loop, so the row is written with zero users
                           // and an empty host list.
                           if (dataSnapshot.exists()) {
                               try {
                                   for (DataSnapshot data : dataSnapshot.getChildren()) {
                                       try {
                                           RoomEventFb eventRoom = data.getValue(RoomEventFb.class);
                                           if (eventRoom != null) {
                                               // Needs an attached activity for the guest key
                                               // string; if there is none, the exception is caught
                                               // for that child and neither count increases.
                                               if (!eventRoom.userType.equals(getActivity().getResources().getString(R.string.room_key_guest))) {
                                                   usersCount++;
                                                   HostedBy hostedBy = new HostedBy(eventRoom.userID, eventRoom.firstName, eventRoom.lastName, "", eventRoom.userProfile, "");
                                                   hostedBiesList.add(hostedBy);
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
                           }
                           mDataList.get(finalI).setTotalUser("" + usersCount);
                           mDataList.get(finalI).setTotalUser_withGuest(totalUserWithGuest);
                           mDataList.get(finalI).setHostedByLive(hostedBiesList);
                           allCommentLikeAdapter.notifyDataSetChanged();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });
           }
        }
    }

    /**
     * Sets the comment count on the first row with a matching wall post id and stops there; a null
     * list or no match changes nothing.
     */
    public static void UpdateItemCommentCont(String postId, int comments) {
        if (Utils.IsNotNull(mDataList)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (postId.equals(mDataList.get(i).getWallpostId())) {
                    mDataList.get(i).setComments((long) comments);
                    if (Utils.IsNotNull(allCommentLikeAdapter)) {
                        allCommentLikeAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

}
