/*
 * Shows the signed-in user's profile summary: name, handle, follower and following counts,
 * verified mark, badge and picture. onCreate fills the views from cached preferences, and onResume
 * then refetches the user record whenever a connection is present. A successful refresh updates
 * both the views and those preferences, so the next cached render matches the server. Taps open
 * the follower lists, wallet, profile and the branded-room and verification forms, or pass a
 * marketplace link to Link_Click. A connectivity receiver lives from onCreate to onDestroy and
 * raises a persistent snackbar when the connection drops.
 */
package fm.breakout.app.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.App;
import fm.breakout.app.BrandedroomApplyActivity;
import fm.breakout.app.FollowersFollowingActivity;
import fm.breakout.app.R;
import fm.breakout.app.VerificationApplyActivity;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Me;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.Utils;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for all nine tappable views and as the listener for
 * connectivity changes from the receiver it creates.
 */
public class WalletProfileActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    CoordinatorLayout mainLayout;
    /**
     * Holds the activity itself so that anonymous callbacks can use it for toasts and preference
     * writes.
     */
    Activity mContext;
    ImageView userImage, iv_back;
    TextView your_wallet, getStarted, nameText, userNameText, followers_num_tv, following_num_tv, contact_us;
    ImageView verifiedAcc_ImageView, verifyBadge_Image;
    LinearLayout ll1, ll2, ll_bottom, followingLinear, followersLinear;
    CallApi apiService;
    LoadingDialog loadingDialog;
    BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_profile);
        // requireNonNull throws if the theme gives this activity no action bar, so the layout must
        // be used with a theme that has one.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mContext = this;
        // This Retrofit service is shared with the refresh task started in onResume.
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // The receiver is built with this activity as its listener, which ties it to
        // onNetworkConnectionChanged below.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // initUI must run before setData, because setData writes into the views that initUI looks
        // up.
        initUI();
        setData();
    }

    private void setData() {
        // Shows whatever the last successful refresh stored, so the screen has content before the
        // network answers.
        userNameText.setText("@" + Utils.getStringPref(this, Utils.userName));
        nameText.setText(Utils.getStringPref(this, Utils.firstName) + " " + Utils.getStringPref(this, Utils.lastName));
        following_num_tv.setText("" + Utils.getStringPref(this, Utils.user_following));
        followers_num_tv.setText("" + Utils.getStringPref(this, Utils.user_followers));
        if (Utils.getStringPref(this, Utils.Isverified).equalsIgnoreCase("1")) {
            verifiedAcc_ImageView.setVisibility(View.VISIBLE);
        } else {
            verifiedAcc_ImageView.setVisibility(View.INVISIBLE);
        }
        if (Utils.getStringPref(this, Utils.IsVerifiedBadge) != null) {
            // The badge name is normalised before lookup: spaces become underscores and the result
            // is lowercased, so "Gold Star" is passed as "gold_star".
            App.myBadge(this, verifyBadge_Image, (Utils.getStringPref(this, Utils.IsVerifiedBadge).replace(" ", "_")).toLowerCase());
        } else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }
        // The profile picture URL also comes from the cache here. The refresh later reloads it
        // from the server value.
        Profile_size_corner.User_Profile_corner_size_10(this, Utils.getStringPref(this, Utils.profilePicture), userImage);
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        userImage = findViewById(R.id.userImage);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        your_wallet = findViewById(R.id.your_wallet);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        getStarted = findViewById(R.id.getStarted);
        nameText = findViewById(R.id.nameText);
        userNameText = findViewById(R.id.userNameText);
        followers_num_tv = findViewById(R.id.followers_num_tv);
        following_num_tv = findViewById(R.id.following_num_tv);
        verifiedAcc_ImageView = findViewById(R.id.verifiedAcc_ImageView);
        followersLinear = findViewById(R.id.followersLinear);
        followingLinear = findViewById(R.id.followingLinear);
        contact_us = findViewById(R.id.contact_us);
        ll_bottom = findViewById(R.id.ll_bottom);

        // Every listener points at this activity, so each view id needs a case in onClick or its
        // taps do nothing.
        getStarted.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        followersLinear.setOnClickListener(this);
        followingLinear.setOnClickListener(this);
        userImage.setOnClickListener(this);
        your_wallet.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the profile data from the server whenever the screen is shown
        if (Utils.isInternetAvailable(getApplicationContext())) {
            // A fresh task is created on each resume, because an AsyncTask instance can only be
            // executed once.
            new MyAsyncTasks().execute();
        }
    }

    public void onClick(View view) {
        // Each case returns on its own. Apart from the back arrow, every action is silently
        // skipped while offline.
        switch (view.getId()) {
            case R.id.followersLinear:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    Intent intent2 = new Intent(getApplicationContext(), FollowersFollowingActivity.class);
                    // The extra tells FollowersFollowingActivity which list to open: "followers"
                    // here, "following" in the next case.
                    intent2.putExtra("followlist", "followers");
                    startActivity(intent2);
                }
                return;

            case R.id.followingLinear:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    Intent intent3 = new Intent(getApplicationContext(), FollowersFollowingActivity.class);
                    intent3.putExtra("followlist", "following");
                    startActivity(intent3);
                }
                return;

            case R.id.getStarted:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    Link_Click.Link_Check(ApiClient.marketPlace, WalletProfileActivity.this);
                }

                return;

            case R.id.iv_back:
                onBackPressed();
                return;

            case R.id.ll1:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The static flag in Utils decides between a toast and the form. While it is
                    // set, the apply screen cannot be reopened from here.
                    if (Utils.BrandedApplied) {
                        Toast.makeText(mContext, "You've already applied for creating branded room! \n Please wait till your request gets fulfilled.", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), BrandedroomApplyActivity.class));
                    }
                }
                return;

            case R.id.ll2:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (Utils.VerificationApplied) {
                        Toast.makeText(mContext, "You've already applied for verification \n Please wait till your request gets fulfilled.", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), VerificationApplyActivity.class));
                    }
                }
                return;

            case R.id.userImage:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                }
                return;

            case R.id.your_wallet:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), WalletActivity.class));
                }
                return;
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Registered at runtime for CONNECTIVITY_ACTION and removed in onDestroy, which keeps
        // registration paired with this activity's lifetime.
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

        // Unregistering before super.onDestroy stops the receiver from calling back into a
        // destroyed activity.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the message up until the user acts on it.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            public void onClick(View view) {
                // Try again only dismisses the snackbar once a connection exists. Otherwise it
                // calls showSnack again, which puts up a new indefinite snackbar.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is handled. Regaining it leaves any snackbar in place until the
        // user taps Try again.
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * doInBackground only enqueues the Retrofit call and returns at once. The response arrives
     * later through Retrofit's callback, which on Android runs on the main thread, so the view
     * updates inside onResponse are made there.
     */
    private class MyAsyncTasks extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strings) {
            String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
            // The access token is read from preferences at call time, so the request uses the
            // token current when the task runs.
            apiService.getUserData(ApiClient.API_ENV, accessToken).enqueue(new Callback<Me>() {
                public void onResponse(Call<Me> call, Response<Me> response) {
                    // A 500 response, any other unsuccessful code and any status other than 1 all
                    // leave the screen and the cache untouched.
                    if (response.code() != 500) {
                        if (response.isSuccessful()) {
                            Me restResponse = response.body();
                            if (restResponse.getStatus() == 1) {
                                // The handle is replaced only when the server sends a non-empty
                                // one, so a blank value keeps the cached handle.
                                if (restResponse.getData().getUserName() != null && !restResponse.getData().getUserName().isEmpty()) {
                                    userNameText.setText("@" + restResponse.getData().getUserName());
                                    Utils.setStringPref(getApplicationContext(), Utils.userName, restResponse.getData().getUserName());
                                }
                                nameText.setText(restResponse.getData().getFirstName() + " " + restResponse.getData().getLastName());
                                Utils.setStringPref(getApplicationContext(), Utils.firstName, restResponse.getData().getFirstName());
                                Utils.setStringPref(getApplicationContext(), Utils.lastName, restResponse.getData().getLastName());
                                Utils.setStringPref(getApplicationContext(), Utils.phoneNumber, restResponse.getData().getPhoneNumber());
                                following_num_tv.setText("" + restResponse.getData().getFollowings());
                                followers_num_tv.setText("" + restResponse.getData().getFollowers());
                                Utils.setStringPref(getApplicationContext(), Utils.OriginalPURL, restResponse.getData().getProfilePictureOriginal());
                                // The balance is cached as its string form, because preferences
                                // here hold strings only.
                                Utils.setStringPref(getApplicationContext(), Utils.userBalance, String.valueOf(restResponse.getData().getBalance()));
                                App.Isverified(mContext, restResponse.getData().getIsverified(), verifiedAcc_ImageView);
                                // The verified flag is cached after being shown, which lets
                                // setData make the same visibility choice on the next launch.
                                Utils.setStringPref(getApplicationContext(), Utils.Isverified, restResponse.getData().getIsverified());
                                if (restResponse.getData().getBadgeImageName() != null) {
                                    App.myBadge(WalletProfileActivity.this, verifyBadge_Image, (restResponse.getData().getBadgeImageName().replace(" ", "_")).toLowerCase());
                                } else {
                                    verifyBadge_Image.setVisibility(View.INVISIBLE);
                                }
                                // The badge name is stored even when null. On the next launch
                                // setData then finds null and hides the badge instead of loading
                                // one.
                                Utils.setStringPref(mContext, Utils.IsVerifiedBadge, restResponse.getData().getBadgeImageName());
                                Profile_size_corner.User_Profile_corner_size_10(WalletProfileActivity.this, restResponse.getData().getProfilePicture(), userImage);
                            }
                        }
                        return;
                    }
                }

                @Override
                public void onFailure(Call<Me> call, Throwable t) {
                    // Failure cancels the call and closes any loading dialog. The views keep the
                    // cached values that setData already put there.
                    call.cancel();
                    loadingDialog.cancelLoading();
                }
            
            });
            // This return value means nothing, since onPostExecute runs before the response has
            // arrived.
            return "";
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
