/*
 * Shows the rows returned by the getInfluencers call as a sign-up step, and lets the user fetch
 * more, go on to the dashboard or leave. onCreate binds the views, gives getUsersList to the
 * adapter, registers a connectivity receiver and, when online, shows the loading dialog and sends
 * the first request. Each successful reply adds its rows to that same list and then tells the
 * adapter the data changed. Starting offline or losing the connection shows a snackbar whose retry
 * repeats the first request. The receiver is unregistered in onDestroy.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.adapters.FollowPeopleSignupAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowPeopleSignupActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener{

    AppCompatButton showmoredetails, get_btn;
    FollowPeopleSignupAdapter peopleFollowListAdapter;
    LinearLayoutManager manager;
    RecyclerView rv_people_to_follow;
    BroadcastReceiver mNetworkReceiver;
    CallApi apiService;
    ImageView iv_back;
    ProgressBar progress_bar;
    TextView tv_invite;
    CoordinatorLayout mainLayout;
    /**
     * Created in onCreate before intiUI, which hands it to the adapter. Replies add to it in place
     * and then call notifyDataSetChanged, so it is never replaced.
     */
    List<GetUsers.Data> getUsersList;
    EditText findpeople;
    Context mCtx;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_people_signup);
        // The theme must supply an action bar, or requireNonNull throws NullPointerException at
        // start-up.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mCtx = this;
        getUsersList = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        //NetworkComponents
        apiService = ApiClient.getClient().create(CallApi.class);
        // The receiver reports changes through onNetworkConnectionChanged on this activity. It is
        // registered just below and unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        //Register Broadcast
        registerNetworkBroadcastForNougat();
        // intiUI assigns the button and image fields, so it has to run before the click listeners
        // below are attached.
        intiUI();

        iv_back.setOnClickListener(this);
        showmoredetails.setOnClickListener(this);
        get_btn.setOnClickListener(this);

        // Only this first load and the snackbar retry show the loading dialog. The show-more
        // button fetches without it.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            loadingDialog.showLoadingDialog();
            callApi();
        } else {
            showSnack();
        }

    }

    /**
     * Shared entry point for onCreate and the snackbar retry. Both show the loading dialog first,
     * and every reply path in getFollowTenUser cancels it.
     */
    private void callApi() {
        getFollowTenUser();
    }

    private void intiUI() {
        tv_invite = findViewById(R.id.tv_invite);
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        findpeople = findViewById(R.id.find_people_club);
        findpeople.setImeOptions(EditorInfo.IME_ACTION_DONE);
        rv_people_to_follow = findViewById(R.id.rvpeople_to_follow);
        showmoredetails = findViewById(R.id.show_more_details);
        progress_bar = findViewById(R.id.progress_bar);
        get_btn = findViewById(R.id.get_btn);

        manager = new LinearLayoutManager(this);
        rv_people_to_follow.setLayoutManager(manager);
        rv_people_to_follow.setHasFixedSize(true);
        peopleFollowListAdapter = new FollowPeopleSignupAdapter(this, getUsersList);
        rv_people_to_follow.setAdapter(peopleFollowListAdapter);

    }

    /**
     * Fetches one batch using the stored access token. Each call adds to what is already listed,
     * so after the first load and two show-more presses getUsersList holds three batches. Retrofit
     * on Android runs these callbacks on the main thread, so they can update views directly.
     */
    private void getFollowTenUser() {
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        Call<GetUsers> call = apiService.getInfluencers(ApiClient.API_ENV, accessToken);
        call.enqueue(new Callback<GetUsers>() {
            @Override
            public void onResponse(Call<GetUsers> call, Response<GetUsers> response) {
                // A 500 is checked before isSuccessful so that it gets its own handling. The
                // dialog is closed and a server alert is shown, and the error body is not read.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(FollowPeopleSignupActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    progress_bar.setVisibility(View.GONE);

                    GetUsers raw = response.body();
                    if (raw != null) {

                        if (raw.getStatus() == 1) {
                            // Rows are kept only when status is 1 and the list is non-empty. Any
                            // other successful body just closes the dialog and hides the progress
                            // bar.
                            if (raw.getData().size() > 0) {
                                getUsersList.addAll(raw.getData());
                                peopleFollowListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                        loadingDialog.cancelLoading();
                        progress_bar.setVisibility(View.GONE);
                        try {
                            String str = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(str);
                            // A body without error_code or token_error makes these getters throw
                            // JSONException, which the catch prints. Only code 400 with that exact
                            // token message logs the user out.
                            if (jsonObject.getLong("error_code") == 400L) {
                                if (jsonObject.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(FollowPeopleSignupActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }

            @Override
            public void onFailure(Call<GetUsers> call, Throwable t) {
                // Nothing is retried automatically here. The user can press show more again to
                // resend.
                call.cancel();
               loadingDialog.cancelLoading();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Public and takes a View, so it can act as a click handler. It opens the invite screen while
     * this one stays on the back stack.
     */
    public void openInvite(View view) {
        Intent i = new Intent(getApplicationContext(), InviteActivity.class);
        startActivity(i);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.show_more_details:
                // When offline, pressing the button does nothing and shows no message.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    getFollowTenUser();
                }
                break;

            case R.id.get_btn:
                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(i);
                // Finishing here means pressing back on the dashboard does not return to this
                // sign-up step.
                this.finish();
                break;
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // The receiver is registered in code because manifest-declared receivers do not get this
        // broadcast from Android 7.0 on.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //Unregister Broadcast
    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is caught so that onDestroy still reaches super.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is handled. Regaining it neither hides the snackbar nor reloads;
        // that is left to the snackbar's retry action.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the bar on screen until an action dismisses it.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a Snackbar action also dismisses the bar, so the else branch shows a new
                // snackbar while the device is still offline.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    loadingDialog.showLoadingDialog();
                    // The retry shows the dialog again and adds a fresh batch after whatever is
                    // already listed.
                    callApi();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }
}
