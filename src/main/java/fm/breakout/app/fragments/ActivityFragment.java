/*
 * Shows one user's wall posts as a paged, pull-to-refresh list, fetched from the server one page
 * at a time. onCreate reads the user id and name from the arguments and sets up the API service
 * and access token. onCreateView wires up the list, scroll paging and refresh. onResume reloads
 * page one through a main-thread post, and callAPI's callbacks merge each page into the static
 * mDataList, matching posts by wall post id. Those callbacks also drive isLoading, isLastPage, the
 * shimmer placeholder and the empty-state text, while the adapter's media players are released on
 * scroll, pause and visibility changes.
 */
package fm.breakout.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import fm.breakout.app.PostProfileActivity;
import fm.breakout.app.R;
import fm.breakout.app.adapters.ActivityFeedAdapter;
import fm.breakout.app.adapters.MyProfileUpRoomlistAdapter;
import fm.breakout.app.adapters.PastCompletedAdapter;
import fm.breakout.app.adapters.UserProfileUpRoomlistAdapter;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.models.MData;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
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

public class ActivityFragment extends Fragment {
    Activity mcontext;
    RecyclerView  rvAllLives;
    /**
     * Static so UpdateItemCommentCont can reach it without an instance; it is replaced with a new
     * adapter over the same list whenever page one is reloaded.
     */
    public static ActivityFeedAdapter allCommentLikeAdapter;
    CallApi apiService;
    String userToken;
    SwipeRefreshLayout swipeRefresh;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView tv_NoRoom;
    LinearLayout layout_list;
    /**
     * Static list shared by the adapter and UpdateItemCommentCont; each wall post id appears once,
     * because every incoming post is first looked up with data_check.
     */
    public static List<MData> mDataList;
    LinearLayoutManager linearLayoutManager;
    /**
     * True from the moment a next page is requested until any callback of that request runs, so
     * scroll events in between do not ask for the same page again.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back with fewer than PAGE_SIZE posts or with none; while true,
     * scrolling requests no more pages.
     */
    private boolean isLastPage;
    /**
     * A page shorter than this counts as the last one, and scroll paging only starts once the list
     * holds at least this many items.
     */
    int PAGE_SIZE = 20;
    /**
     * One-based page last asked for; a failed request for page 2 or later rolls it back by one.
     */
    int pagenumber = 1;
    /**
     * While true, new posts are appended in server order; the UI-thread notify after a non-empty
     * page sets it false, and later new posts go to index 0 until a reload, refresh or scroll page
     * sets it true again.
     */
    boolean firstTime = true;
    ImageView iv_profile, pfverifyBadge_Image;
    LinearLayout llStartPost;
    String userID;
    String fname;

    // Empty constructor
    public ActivityFragment() {
    }
    // Constructor to accept data
    public ActivityFragment(String userId, String fname) {
        // Kept in the arguments, which outlive the fragment's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putString("userID", userId);
        args.putString("fname", fname);
        setArguments(args);
    }


    /**
     * Sets the comment count of the first post whose id equals wallpostId and redraws the whole
     * list; it does nothing when the list is null or no id matches, and wallpostId must not be
     * null since equals is called on it.
     */
    public static void UpdateItemCommentCont(String wallpostId, int comments) {
        if (Utils.IsNotNull(mDataList)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (wallpostId.equals(mDataList.get(i).getWallpostId())) {
                    mDataList.get(i).setComments((long) comments);
                    if (Utils.IsNotNull(allCommentLikeAdapter)) {
                        allCommentLikeAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the empty constructor there are no arguments, so userID stays null and that null is
        // sent as the user id in every request.
        if (getArguments() != null) {
            userID = getArguments().getString("userID");
            fname = getArguments().getString("fname");
        }
        // apiService and userToken are only set while attached to an activity, and callAPI depends
        // on both.
        if (Utils.IsNotNull(getActivity())) {
            mcontext = getActivity();
            apiService = ApiClient.getClient().create(CallApi.class);
            userToken = Utils.getStringPref(mcontext, Utils.access_token);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_new, container, false);
        shimmerFrameLayout = view.findViewById(R.id.shimmerLayout);
        llStartPost = view.findViewById(R.id.llStartPost);
        tv_NoRoom = view.findViewById(R.id.tv_NoRoom);
        iv_profile = view.findViewById(R.id.iv_profile);
        pfverifyBadge_Image = view.findViewById(R.id.pfverifyBadge_Image);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        layout_list = view.findViewById(R.id.layout_list);
        rvAllLives = view.findViewById(R.id.rvAllLives);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAllLives.setLayoutManager(linearLayoutManager);
        rvAllLives.setHasFixedSize(true);
        if (getActivity() != null) {
            // The start-post bar is shown only when this feed belongs to the signed-in user,
            // compared case-insensitively with the stored user id.
            if (userID != null) {
                if (userID.equalsIgnoreCase(Utils.getStringPref(mcontext, Utils.userId))) {
                    llStartPost.setVisibility(View.VISIBLE);
                } else {
                    llStartPost.setVisibility(View.GONE);
                }
            }
            Profile_size_corner.User_Profile_corner_size_10(mcontext, Utils.getStringPref(mcontext, Utils.profilePicture), iv_profile);

            rvAllLives.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Paging and player release only happen while the activity exists and the
                    // device is online.
                    if (Utils.IsNotNull(getActivity()) && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        if (!isLoading && !isLastPage) {
                            // Example: with 20 items loaded, 5 visible and the first visible at
                            // position 15, 5 + 15 = 20 >= 20 and 20 >= PAGE_SIZE, so page 2 is
                            // requested. A list shorter than PAGE_SIZE never pages.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                    && firstVisibleItemPosition >= 0
                                    && totalItemCount >= PAGE_SIZE) {
                                isLoading = true;
                                pagenumber++;
                                firstTime = true;
                                try {
                                    // Pairs with removeLoading in callAPI's callbacks.
                                    allCommentLikeAdapter.addLoading();
                                } catch (ArrayIndexOutOfBoundsException ex) {
                                    ex.printStackTrace();
                                }
                                // The loading row added just above is removed by whichever
                                // callback of this request runs.
                                callAPI(pagenumber);
                            }
                        }//Release Video if playing video__
                        // Runs on every scroll while online, whether or not a page was requested,
                        // so a playing clip stops once the list moves.
                        try {
                            allCommentLikeAdapter.releaseNormalPlayer();
                            allCommentLikeAdapter.releaseMediaPlayer();
                            allCommentLikeAdapter.releaseSharePlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Refresh empties the shared list and starts again at page one. The new adapter is set
            // in this same main-thread step, before the enqueued response can be delivered, so the
            // response fills and notifies the new adapter.
            swipeRefresh.setOnRefreshListener(() -> {
                if (Utils.IsNotNull(getActivity())) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    swipeRefresh.setRefreshing(true);
                    pagenumber = 1;
                    mDataList.clear();
                    firstTime = true;
                    callAPI(pagenumber);
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setClickable(false);
                    }
                    allCommentLikeAdapter = new ActivityFeedAdapter(getActivity(), mDataList, "Old");
                    rvAllLives.setAdapter(allCommentLikeAdapter);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
                }
            });
            llStartPost.setOnClickListener(view1 -> {
                startActivity(new Intent(getActivity(), PostProfileActivity.class));
            });

            // The list and adapter are only created when online; offline, mDataList keeps whatever
            // it held before, and onResume makes a new list if it is null.
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                try {
                    mDataList = new ArrayList<>();
                    firstTime = true;
                    allCommentLikeAdapter = new ActivityFeedAdapter(getActivity(), mDataList, "Old");
                    rvAllLives.setAdapter(allCommentLikeAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    //stop current player for prev result;
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // These static calls stop every player the adapter class holds, not only this
            // fragment's.
            ActivityFeedAdapter.releaseMediaPlayer();
            ActivityFeedAdapter.releaseNormalPlayer();
            ActivityFeedAdapter.releaseSharePlayer();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        // The shimmer shown here is hidden again by whichever callAPI callback runs.
        if (Utils.IsNotNull(getActivity())) {
            shimmerFrameLayout.startShimmerAnimation();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            new MyAsyncTasks().execute();
        }
        super.onResume();
    }
    /**
     * Its background step only posts work to the main looper, and that work posts again through
     * runOnUiThread, so every list and adapter change runs on the main thread; the returned string
     * is unused.
     */
    public class MyAsyncTasks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reload the first page on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (Utils.IsNotNull(getActivity())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        pagenumber = 1;
                        if (Utils.IsNotNull(mDataList)) {
                            // Cached item views and the adapter are reset before the list is
                            // cleared, so no old view is rebound to a removed position.
                            rvAllLives.getRecycledViewPool().clear();
                            allCommentLikeAdapter.notifyDataSetChanged();
                            mDataList.clear();
                            firstTime = true;
                        } else {
                            // A view made offline has no list yet.
                            mDataList = new ArrayList<>();
                        }
                        // A new adapter over the same list object is set each time, and page one
                        // is then fetched into it.
                        allCommentLikeAdapter = new ActivityFeedAdapter(getActivity(), mDataList, "Old");
                        rvAllLives.setAdapter(allCommentLikeAdapter);
                            callAPI(pagenumber);

                            }
                        });
                    }
                }
            });
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Requests one page of this user's wall posts asynchronously and handles the reply in one of
     * four ways: HTTP 500, success, any other HTTP error, or failure with no response. Callbacks
     * run on the main thread, so they touch views directly.
     */
    public void callAPI(int pageNumber) {

        Call<ActivityModelResponse> call = apiService.getWallPost(ApiClient.API_ENV, userToken, userID, pageNumber);
        call.enqueue(new Callback<ActivityModelResponse>() {
            @Override
            public void onResponse(@NonNull Call<ActivityModelResponse> call,
                                   @NonNull Response<ActivityModelResponse> response) {
                if (response.code() == 500) {
                    // Refresh and paging are freed, and the failed page is asked for again on the
                    // next scroll.
                    isLoading = false;
                    // Example: if page 3 fails, pagenumber goes back to 2, so the next scroll's
                    // increment asks for page 3 again; page 1 is never rolled back.
                    if (pageNumber > 1) pagenumber = pageNumber - 1;
                    if (Utils.IsNotNull(getActivity())) {
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        try {
                            allCommentLikeAdapter.removeLoading();
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    if (response.isSuccessful()) {
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        isLoading = false;
                        try {
                            allCommentLikeAdapter.removeLoading();
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                        ActivityModelResponse mResult = response.body();
                        // A null body or a status other than 1 ends the request without changing
                        // the list, after the spinner, shimmer and loading row have been cleared
                        // above.
                        if (mResult != null && mResult.getStatus() == 1) {
                            if (mResult.getData().size() > 0) {
                                // Page one clears the list first, so its posts replace everything;
                                // later pages are merged into what is already loaded.
                                if (pageNumber == 1) {
                                    if (Utils.IsNotNull(mDataList)) {
                                        mDataList.clear();
                                    }
                                    for (int newAdd = 0; newAdd < mResult.getData().size(); newAdd++) {
                                        // A post already in the list keeps its place and is
                                        // replaced by the newer copy; only unseen ids are added.
                                        int position = data_check(mDataList, mResult.getData().get(newAdd).getWallpostId());
                                        if (position == -1) {
                                            // Example with firstTime false and new posts A, B, C:
                                            // each goes to index 0, so they end up as C, B, A
                                            // ahead of the older posts.
                                            if (firstTime) {
                                                mDataList.add(mResult.getData().get(newAdd));
                                            } else {
                                                mDataList.add(0, mResult.getData().get(newAdd));
                                            }
                                        } else {
                                            mDataList.set(position, mResult.getData().get(newAdd));
                                        }
                                    }
                                } else {
                                    for (int newAdd = 0; newAdd < mResult.getData().size(); newAdd++) {
                                        int position = data_check(mDataList, mResult.getData().get(newAdd).getWallpostId());

                                        if (position == -1) {
                                            if (firstTime) {
                                                mDataList.add(mResult.getData().get(newAdd));
                                            } else {
                                                mDataList.add(0, mResult.getData().get(newAdd));
                                            }
                                        } else {
                                            mDataList.set(position, mResult.getData().get(newAdd));
                                        }
                                    }
                                }

                                if (Utils.IsNotNull(getActivity())) {
                                    // The notify and the reset of firstTime run together after the
                                    // whole page has been merged.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //UI Thread work here
                                            allCommentLikeAdapter.notifyDataSetChanged();
                                            firstTime = false;
                                        }
                                    });
                                }

                                layout_list.setVisibility(View.VISIBLE);
                                tv_NoRoom.setVisibility(View.GONE);
                                // Example: a page of 20 posts leaves paging open; a page of 13
                                // marks the last page.
                                isLastPage = mResult.getData().size() < PAGE_SIZE;
                            } else {
                                // An empty page always ends paging, but only an empty first page
                                // switches to the no-posts message.
                                isLastPage = true;
                                //No Previous Live post
                                if (pageNumber == 1) {
                                    layout_list.setVisibility(View.GONE);
                                    tv_NoRoom.setVisibility(View.VISIBLE);
                                    // The message wording depends on whether the feed belongs to
                                    // the signed-in user; otherwise it names the user from fname.
                                    if (Utils.getStringPref(mcontext, Utils.userId).equals(userID)) {
                                        tv_NoRoom.setText(" Oops, you hasn't posted yet! \uD83E\uDD10");
                                    } else {
                                        tv_NoRoom.setText(" Oops," + fname + " hasn't posted yet! \uD83E\uDD10");
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other HTTP error frees paging and rolls back the page number in the
                        // same way as a 500.
                        isLoading = false;
                        if (pageNumber > 1) pagenumber = pageNumber - 1;
                        if (Utils.IsNotNull(getActivity())) {
                            call.cancel();
                            swipeRefresh.setRefreshing(false);
                            shimmerFrameLayout.stopShimmerAnimation();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            try {
                                allCommentLikeAdapter.removeLoading();
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                            }
                            tv_NoRoom.setVisibility(View.VISIBLE);
                            try {
                                // The error body is read as JSON; any read or parse error is
                                // caught and only printed.
                                String Result_response = "" + response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(Result_response);
                                // An error_code of 400 with this exact token_error text logs the
                                // user out of the app.
                                if (jsonObject.getLong("error_code") == 400 && jsonObject.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Called when no HTTP response arrives, such as a network error; it frees paging and
            // rolls back the page as for a 500, but shows no message.
            @Override
            public void onFailure(@NonNull Call<ActivityModelResponse> call,
                                  @NonNull Throwable t) {
                // As for a 500, the failed page is asked for again on the next scroll.
                call.cancel();
                isLoading = false;
                if (pageNumber > 1) pagenumber = pageNumber - 1;
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setClickable(true);
                try {
                    allCommentLikeAdapter.removeLoading();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Linear scan returning the first index with a matching wall post id, or -1; for example, with
     * ids [a, b, c], asking for c gives 2. Merging a page therefore costs one scan per incoming
     * post.
     */
    private int data_check(List<MData> mDataList1, String wallpostId) {
        for (int position = 0; position < mDataList1.size(); position++) {
            if (mDataList1.get(position).getWallpostId().equals(wallpostId)) return position;
        }
        return -1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ActivityFeedAdapter.releaseMediaPlayer();
        ActivityFeedAdapter.releaseNormalPlayer();
        ActivityFeedAdapter.releaseSharePlayer();
        MyProfileUpRoomlistAdapter.stopPlayer();
        UserProfileUpRoomlistAdapter.stopPlayer();
        PastCompletedAdapter.stopPlayer();
    }
}
