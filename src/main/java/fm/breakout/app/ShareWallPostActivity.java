/*
 * Shows one shared wall post, fetched by the id in the launching intent, in a RecyclerView and can
 * then open its likes or comments screen after a delay, depending on the type extra. onCreate
 * reads the extras, sets up views and a connectivity receiver, and schedules that navigation.
 * onResume builds a fresh static list and an adapter over it, then starts the fetch. The fetch
 * callback appends to that list and switches between the list and the empty-state frame. Media
 * players are released on pause, and the receiver is unregistered on destroy.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.adapters.ShareActivityAdapter;
import fm.breakout.app.dialogs.EditDeleteShareActivity;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.models.MData;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareWallPostActivity extends AppCompatActivity implements ConnectivityReceiverListener, EditDeleteShareActivity.callDelete {
    ImageView iv_back, iv_noPost;
    RecyclerView rvPost;
    FrameLayout llNoWallPost;
    TextView tv_no_wall, tv_no_text;
    CoordinatorLayout mainLayout;
    /**
     * Public static, so the list outlives this instance; it is replaced on every resume and retry,
     * and the fetch callback appends to whichever list the field holds when the response arrives.
     */
    public static List<MData> mDataList;
    public static ShareActivityAdapter allCommentLikeAdapter;

    LinearLayoutManager layoutManager;
    /**
     * ShareType comes from the "NowallPostType" extra and SharewallPostId from "ShareWallPostId";
     * either may be null.
     */
    String ShareType, token, SharewallPostId;
    CallApi apiService;
    LoadingDialog loadingDialog;
    BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_wall_post);
        Objects.requireNonNull(getSupportActionBar()).hide();

        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(ShareWallPostActivity.this, Utils.access_token);
        loadingDialog = new LoadingDialog(ShareWallPostActivity.this);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime rather than only while resumed.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        SharewallPostId = getIntent().getStringExtra("ShareWallPostId");
        ShareType = getIntent().getStringExtra("NowallPostType");
        initUI();
        // The delayed navigation is scheduled only when online at creation; otherwise the
        // snackbar's retry action schedules it.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSnack();
        }

    }

    private void setData() {

        // A null or unrecognised type schedules nothing, leaving just the post on screen.
        if (ShareType != null) {
            switch (ShareType) {
                case "wallPostLike":
                    // The 2000 ms delay gives the post time to appear first; the Handler posts to
                    // the main thread's looper because onCreate runs there.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent likeActivity = new Intent(getApplicationContext(), AllNewLikeActivity.class);
                            likeActivity.putExtra("wallPostIdData", SharewallPostId);
                            startActivity(likeActivity);
                        }
                    }, 2000);
                    break;
                case "wallPostCommentLike":
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent likeActivity = new Intent(getApplicationContext(), AllNewLikeActivity.class);
                            // Both comment ids are forwarded from this activity's own intent
                            // unchanged; no post id is sent for this type.
                            likeActivity.putExtra("commentsIdData", getIntent().getStringExtra("commentsIdData"));
                            likeActivity.putExtra("commentReplyId", getIntent().getStringExtra("commentReplyId"));
                            startActivity(likeActivity);
                        }
                    }, 2000);
                    break;
                case "wallPostComment":
                case "wallPostCommentOnComment":
                    // The delay also gives the fetch started in onResume time to fill mDataList.
                    // If it is still empty when the timer fires, for example on a slow response or
                    // a post with no data, no comment screen opens. The poster's user id is taken
                    // from the first item.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mDataList != null && mDataList.size() > 0) {
                                Intent commentActivity = new Intent(getApplicationContext(), AllNewCommentActivity.class);
                                commentActivity.putExtra("wallpid", SharewallPostId);
                                commentActivity.putExtra("userID", mDataList.get(0).getUserId());
                                startActivity(commentActivity);
                            }
                        }
                    }, 2000);
                    break;
            }
        }
    }


    private void initUI() {
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rvPost = (RecyclerView) findViewById(R.id.rvPost);
        iv_noPost = (ImageView) findViewById(R.id.iv_noPost);
        llNoWallPost = (FrameLayout) findViewById(R.id.llNoWallPost);

        tv_no_text = (TextView) findViewById(R.id.tv_no_text);
        tv_no_wall = (TextView) findViewById(R.id.tv_no_wall);

        // Empty-state artwork, centre-cropped with a corner radius from Profile_size_corner;
        // profile_df is shown if loading fails.
        Glide.with(ShareWallPostActivity.this).load(R.drawable.no_wall_post_image)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(ShareWallPostActivity.this)))).error(R.drawable.profile_df)
                .into(iv_noPost);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        rvPost.setLayoutManager(layoutManager);
        rvPost.setHasFixedSize(true);
        rvPost.setItemAnimator(new DefaultItemAnimator());
        iv_back.setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    protected void onResume() {
        // onResume runs right after onCreate, so this is where the first fetch starts; it also
        // refetches each time the user returns from the likes or comments screen.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            if (SharewallPostId != null) {
                mDataList = new ArrayList<>();
                mDataList.clear();
                // The call is asynchronous, so the adapter is attached before any data arrives. It
                // wraps the same list instance, which lets notifyDataSetChanged in the callback
                // show the appended items.
                callGetPostApi(token, SharewallPostId);
                allCommentLikeAdapter = new ShareActivityAdapter(ShareWallPostActivity.this, mDataList, "share");
                rvPost.setAdapter(allCommentLikeAdapter);
            }
        } else {
            showSnack();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops any playback the adapter started once the screen is no longer in the foreground.
        ShareActivityAdapter.releaseMediaPlayer();
        ShareActivityAdapter.releaseSharePlayer();
        ShareActivityAdapter.releaseNormalPlayer();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void callGetPostApi(String access_token, String SharewallPostId) {
        loadingDialog.showLoadingDialog();
        apiService.getPostCommentData(ApiClient.API_ENV, access_token, SharewallPostId).enqueue(new Callback<ActivityModelResponse>() {
            @Override
            public void onResponse(Call<ActivityModelResponse> call, Response<ActivityModelResponse> response) {
                // A 500 is checked before isSuccessful and only shows an alert; the list and empty
                // frame keep their current visibility.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(ShareWallPostActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    ActivityModelResponse resource = response.body();
                    if (resource != null) {
                        // Only status 1 updates the views; any other status just dismisses the
                        // loading dialog.
                        if (resource.getStatus() == 1) {
                            // One returned item shows the list and hides the empty frame; zero
                            // items hide the list and show the frame.
                            if (resource.getData().size() > 0) {
                                mDataList.addAll(resource.getData());
                                allCommentLikeAdapter.notifyDataSetChanged();
                                rvPost.setVisibility(View.VISIBLE);
                                llNoWallPost.setVisibility(View.GONE);
                            } else {
                                rvPost.setVisibility(View.GONE);
                                llNoWallPost.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Any other unsuccessful code, such as 404, shows the empty frame without
                    // hiding the list.
                    call.cancel();
                    loadingDialog.cancelLoading();
                    llNoWallPost.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ActivityModelResponse> call, Throwable t) {
                // Network or parsing failures end the same way as unsuccessful codes: the dialog
                // is dismissed and the empty frame is shown.
                call.cancel();
                loadingDialog.cancelLoading();
                llNoWallPost.setVisibility(View.VISIBLE);
            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        // CONNECTIVITY_ACTION is delivered only to receivers registered at runtime, which is why
        // it is registered in code rather than in the manifest.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        // Clears the static adapter only when this instance's RecyclerView still holds it, so an
        // adapter set by a newer instance is left in place.
        if (rvPost.getAdapter() == allCommentLikeAdapter) {
            allCommentLikeAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection reacts; regaining it reloads nothing until the user taps the
        // snackbar's retry action.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the message up until the retry action dismisses it.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    // Retry reloads the post list as onResume does, then repeats the navigation
                    // in setData.
                    if (SharewallPostId != null) {
                        mDataList = new ArrayList<>();
                        callGetPostApi(token, SharewallPostId);
                        allCommentLikeAdapter = new ShareActivityAdapter(ShareWallPostActivity.this, mDataList, "share");
                        rvPost.setAdapter(allCommentLikeAdapter);
                    }
                    setData();
                } else {
                    // Still offline: a new indefinite snackbar is shown so the retry action stays
                    // available.
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

    @Override
    public void deleteReload() {
        // Called through EditDeleteShareActivity.callDelete; the screen closes instead of
        // reloading the post.
        finish();
    }
}
