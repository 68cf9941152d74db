/*
 * Shows a paged activity feed in a RecyclerView, backed by a static list and adapter that other
 * code can update. A load starts in callMethod, which reuses the cached list when it has items and
 * otherwise requests page 1. Scrolling to the end requests the next page, and swipe-to-refresh
 * reloads while no request is in flight. The current page lives in the LIVE_PAGE_ACTIVITY
 * preference: it is advanced before a scroll request and restored by endPaging when that request
 * fails. Each response appends to the shared list, saves it to the cache and ends paging once a
 * page is shorter than PAGE_SIZE.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import fm.breakout.app.R;
import fm.breakout.app.adapters.AllNewActivityAdapter;
import fm.breakout.app.inter_face.VideoCallback;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.models.MData;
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

public class ActivityFeedFragment extends Fragment implements VideoCallback {

    /**
     * Static so that UpdateItemCommentCont can reach it. callMethod replaces it on every rebuild,
     * and the response callbacks use it for loading rows, so it must be set before any response
     * arrives.
     */
    public static AllNewActivityAdapter allCommentLikeAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rvAllLives;
    ImageView iv_profile,pfverifyBadge_Image;
    LinearLayout layout_list;
    TextView tv_NoRoom;
    CallApi apiService;
    String userToken;
    /**
     * A page with fewer items than this marks the last page, and scroll paging waits until at
     * least this many items are loaded.
     */
    int PAGE_SIZE = 20;
    /**
     * Used only for the first request made by callMethod; later page numbers come from the
     * preference.
     */
    int pagenumber = 1;
    /**
     * Holds the page preference value from before a scroll request advanced it, so endPaging can
     * restore it if that request fails.
     */
    int pagenumber_old;
    /**
     * Shared list that the adapter shows and each response appends to; it is static so
     * UpdateItemCommentCont can edit it.
     */
    public static List<MData> mDataList;
    SwipeRefreshLayout swipeRefresh;
    /**
     * isLoading blocks a second scroll request until the current one ends, and isLastPage stops
     * scroll paging after a short or empty page.
     */
    private boolean isLoading, isLastPage;
    /**
     * Set once the first short page flags its last item and never cleared in this class, so only
     * one item is flagged per fragment instance.
     */
    private boolean LastItemReach = false;
    /**
     * True while a request is in flight; swipe-to-refresh is refused while it is set.
     */
    public boolean api_call = false;
    Context mcontext;
    ReviewManager reviewManager;
    ShimmerFrameLayout shimmerFrameLayout;

    public ActivityFeedFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as the context for preferences and hosts the review flow; all four
        // fields stay null if no activity is attached.
        if (getActivity() != null) {
            this.mcontext = getActivity();
            apiService = ApiClient.getClient().create(CallApi.class);
            userToken = Utils.getStringPref(getActivity(), Utils.access_token);
            reviewManager = ReviewManagerFactory.create((FragmentActivity) mcontext);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_new, container, false);
        tv_NoRoom = root.findViewById(R.id.tv_NoRoom);
        shimmerFrameLayout = root.findViewById(R.id.shimmerLayout);
        iv_profile = root.findViewById(R.id.iv_profile);
		pfverifyBadge_Image = root.findViewById(R.id.pfverifyBadge_Image);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);

        layout_list = root.findViewById(R.id.layout_list);
        rvAllLives = root.findViewById(R.id.rvAllLives);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAllLives.setLayoutManager(linearLayoutManager);
        rvAllLives.setHasFixedSize(true);
        Utils.setLiveEventList(getActivity(), new ArrayList<>());

        if (getActivity() != null) {
            rvAllLives.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                        if (!isLoading && !isLastPage) {
                            // Fires when the last visible row reaches the end of the list, rows
                            // have been laid out and at least PAGE_SIZE items are loaded, so a
                            // short first page never pages.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                    && firstVisibleItemPosition >= 0
                                    && totalItemCount >= PAGE_SIZE) {
                                isLoading = true;
                                // For a stored page of 2, the value 2 is kept as the old page and
                                // 3 is saved and requested; endPaging puts 2 back if the request
                                // fails.
                                pagenumber_old = Utils.getIntegerPref(mcontext, Utils.LIVE_PAGE_ACTIVITY);
                                int pagenumber_new = Utils.getIntegerPref(mcontext, Utils.LIVE_PAGE_ACTIVITY) + 1;
                                Utils.setIntegerPref(mcontext, Utils.LIVE_PAGE_ACTIVITY, pagenumber_new);
                                // This loading row is removed when the request completes.
                                allCommentLikeAdapter.addLoading();
                                api_call = true;
                                callAPI(Utils.getIntegerPref(mcontext, Utils.LIVE_PAGE_ACTIVITY));
                            }
                        }
                        // Any scroll while online releases the adapter's three shared players, and
                        // failures here are only logged.
                        try {
                            AllNewActivityAdapter.releaseNormalPlayer();
                            AllNewActivityAdapter.releaseMediaPlayer();
                            AllNewActivityAdapter.releaseSharePlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            swipeRefresh.setOnRefreshListener(() -> {
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // A refresh during a request is refused, and the spinner is dismissed at once.
                    if (!api_call) {
                        // The spinner is made unclickable while refreshing, and the response
                        // callbacks make it clickable again; MainHomeFragment's stories are
                        // reloaded alongside the feed.
                        swipeRefresh.setRefreshing(true);
                        Utils.removeStringPref(mcontext, Utils.LIVE_FEED);
                        callMethod();
                        MainHomeFragment.getAllStoriesEvents();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setClickable(false);
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }

            });

            // The first load runs here only when the refreshData preference is empty; onResume
            // loads instead when it reads refresh.
            if (Utils.getStringPref(mcontext, Utils.refreshData).equals("")) {
                callMethod();
            }
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainHomeFragment.getAllStoriesEvents();
        if (Utils.getStringPref(getActivity(), Utils.refreshData).equals("refresh")) {
            callMethod();
        }
    }

    private void callMethod() {
        if (getActivity() != null) {
            if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                try {
                    // A non-empty cached list is shown as it is, with no request; only an empty
                    // cache leads to a fresh page-1 load.
                    mDataList = Utils.getLiveActivityModel(getActivity());
                    if (mDataList.size() == 0) {
                        try {
                            shimmerFrameLayout.startShimmerAnimation();
                            shimmerFrameLayout.setVisibility(View.VISIBLE);
                            pagenumber = 1;
                            mDataList = new ArrayList<>();
                            api_call = true;
                            // The request is enqueued before the adapter is built. This works
                            // because Retrofit delivers the callback later on the main thread,
                            // after this method has set the adapter over the same list the
                            // callback fills.
                            callAPI(pagenumber);
                            allCommentLikeAdapter = new AllNewActivityAdapter(getActivity(), mDataList, "Feed");
                            rvAllLives.setAdapter(allCommentLikeAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        allCommentLikeAdapter = new AllNewActivityAdapter(getActivity(), mDataList, "Feed");
                        rvAllLives.setAdapter(allCommentLikeAdapter);
                        layout_list.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When offline, the last static list is shown again if one exists, and nothing is
                // requested.
                if (mDataList != null) {
                    allCommentLikeAdapter = new AllNewActivityAdapter(getActivity(), mDataList, "Feed");
                    rvAllLives.setAdapter(allCommentLikeAdapter);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // The three shared players are released whenever the fragment pauses, and onDestroy
            // repeats this.
            AllNewActivityAdapter.releaseNormalPlayer();
            AllNewActivityAdapter.releaseMediaPlayer();
            AllNewActivityAdapter.releaseSharePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            AllNewActivityAdapter.releaseNormalPlayer();
            AllNewActivityAdapter.releaseMediaPlayer();
            AllNewActivityAdapter.releaseSharePlayer();
        }
    }

    /**
     * The callback clears api_call for every status and on failure.
     */
    private void callAPI(int page) {
        apiService.getAllAttachResponse(ApiClient.API_ENV, userToken, "activity", page).enqueue(new Callback<ActivityModelResponse>() {
            @Override
            public void onResponse(@NonNull Call<ActivityModelResponse> call, @NonNull Response<ActivityModelResponse> response) {
                // A 500 ends paging and removes the loading row; while attached, it also shows a
                // server alert and stops the placeholders.
                if (response.code() == 500) {
                    api_call = false;
                    endPaging();
                    allCommentLikeAdapter.removeLoading();
                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                    }
                } else {
                    api_call = false;
                    if (response.isSuccessful()) {
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        isLoading = false;
                        allCommentLikeAdapter.removeLoading();
                        ActivityModelResponse activityResponse = response.body();
                        // Items are kept only when the status is 1; any other status leaves the
                        // list as it was.
                        if (activityResponse != null && activityResponse.getStatus() == 1) {
                            if (activityResponse.getData().size() > 0) {
                                mDataList.addAll(activityResponse.getData());
                                Utils.setLiveActivityList(mcontext, mDataList);
                                // Stores the page just loaded, which also resets the counter to 1
                                // after a page-1 reload.
                                Utils.setIntegerPref(mcontext, Utils.LIVE_PAGE_ACTIVITY, page);
                                allCommentLikeAdapter.notifyDataSetChanged();
                                layout_list.setVisibility(View.VISIBLE);
                                tv_NoRoom.setVisibility(View.GONE);
                                // With PAGE_SIZE 20, a page of 12 items ends paging and flags the
                                // list's final item as the last item.
                                isLastPage = activityResponse.getData().size() < PAGE_SIZE;
                                if (isLastPage && !LastItemReach) {
                                    mDataList.get(mDataList.size() - 1).setLastItem(isLastPage);
                                    LastItemReach = true;
                                }
                                // The rating prompt appears only when page 4 loads.
                                if (page == 4) showRateApp();
                            } else {
                                // An empty page stops paging. With nothing loaded, the list is
                                // swapped for the no-room text.
                                isLastPage = true;
                                if (mDataList.isEmpty()) {
                                    layout_list.setVisibility(View.GONE);
                                    tv_NoRoom.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (getActivity()!=null) {
                        try {
                            // Reads the error body as JSON; an error_code of 400 with token_error
                            // Invalid Access token logs the user out. Any parse error is only
                            // logged, and cleanup continues.
                            String responseString = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(responseString);

                            long errorCode = jsonObject.getLong("error_code");
                            if (errorCode == 400) {
                                String tokenError = jsonObject.getString("token_error");
                                if (tokenError.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleanup runs only while attached: it ends paging, stops the
                        // placeholders, removes the loading row and shows the no-room text.
                        endPaging();
                        call.cancel();
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setClickable(true);
                        allCommentLikeAdapter.removeLoading();
                        tv_NoRoom.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ActivityModelResponse> call, @NonNull Throwable t) {
                // A network failure ends paging like a 500 does, but shows no message.
                call.cancel();
                api_call = false;
                endPaging();
                allCommentLikeAdapter.removeLoading();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setClickable(true);
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);

            }
        });
    }
    /**
     * Restores the page counter advanced for a scroll page that did not load and allows paging
     * again.
     */
    private void endPaging() {
        // Only scroll paging sets isLoading, so a failed page-1 load leaves the stored page alone.
        if (isLoading) {
            Utils.setIntegerPref(mcontext, Utils.LIVE_PAGE_ACTIVITY, pagenumber_old);
            isLoading = false;
        }
    }

    @Override
    public void connectionLost() {
        // Reloads through callMethod, which shows the static list when no network is available.
        callMethod();
    }

    public void showRateApp() {
        ReviewManager manager = reviewManager;
        // Asks Play for a review flow and launches it on success; if the request fails while
        // attached, the app's own rating dialog is shown instead.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((FragmentActivity) mcontext, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Nothing to do once the review flow finishes.
                });
            } else if (getActivity()!=null) {
                // Fall back to the in-app rating dialog.
                showRateAppFallbackDialog();
            }
        });
    }
    private void showRateAppFallbackDialog() {
        // Only the positive button acts, opening the store page; the negative, neutral and dismiss
        // handlers do nothing.
        MaterialAlertDialogBuilder dialogueBuilder = new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.app_name)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (dialog, which) -> {
                    redirectToPlayStore();
                }).setNegativeButton(R.string.rate_btn_neg, (dialog, which) -> {
                }).setNeutralButton(R.string.cancel, (dialog, which) -> {
                }).setOnDismissListener(dialog -> {
                });
        dialogueBuilder.show();
    }

    public void redirectToPlayStore() {
        String appPackageName = mcontext.getPackageName();
        // Opens the store listing URL; if no activity handles it, the same intent is offered
        // through a chooser.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), null));
        }
    }

    public static void UpdateItemCommentCont(String postId, int comments) {
        // Sets the comment count on the first item whose wallpost id equals postId, refreshes the
        // whole adapter and stops; if nothing matches, nothing changes. postId must not be null.
        if (Utils.IsNotNull(mDataList)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (postId.equals(mDataList.get(i).getWallpostId())) {
                    mDataList.get(i).setComments((long) comments);
                    if (Utils.IsNotNull(allCommentLikeAdapter)) {
                        allCommentLikeAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }
}
