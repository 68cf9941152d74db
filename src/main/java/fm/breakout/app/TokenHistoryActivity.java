/*
 * Shows the user's token history in a vertical list loaded from the tokenHistory endpoint with the
 * stored access token. onCreate builds the views, then either calls the API or, when offline,
 * shows a snackbar whose Try again action calls it once the connection is back. The response
 * callback fills tokensList and attaches a new TokenHistoryAdapter on success, shows a server
 * alert on HTTP 500, and logs out when the error body reports an invalid access token. A
 * connectivity receiver registered in onCreate and unregistered in onDestroy raises the same
 * snackbar on disconnect.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.adapters.TokenHistoryAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.TokenHistoryResponse;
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

public class TokenHistoryActivity extends AppCompatActivity implements ConnectivityReceiverListener {
    BroadcastReceiver mNetworkReceiver;
    CallApi apiService;
    LoadingDialog loadingDialog;
    CoordinatorLayout mainLayout;
    ImageView iv_back;
    RecyclerView rvTokenHistory;
    TokenHistoryAdapter tokenHistoryAdapter;
    /**
     * Cleared before each refill, so a retry replaces the list instead of adding to it.
     */
    List<TokenHistoryResponse.Tokens> tokensList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_history);
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog=new LoadingDialog(TokenHistoryActivity.this);
        apiService = ApiClient.getClient().create(CallApi.class);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        initUI();
        if (Utils.isInternetAvailable(getApplicationContext())) {
            callTokenAPI();
        } else {
            showSnack();
        }
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        rvTokenHistory = findViewById(R.id.rvTokenHistory);
        rvTokenHistory.setLayoutManager(new LinearLayoutManager(TokenHistoryActivity.this));
        // Tells RecyclerView that item changes do not resize the list view itself, which saves
        // layout passes.
        rvTokenHistory.setHasFixedSize(true);
        iv_back.setOnClickListener(view -> onBackPressed());
    }

    //Token List Api Start Here
    private void callTokenAPI() {
        // Every branch of onResponse and onFailure below cancels this dialog, so it never stays up
        // after a reply or failure.
        loadingDialog.showLoadingDialog();
        String token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.tokenHistory(ApiClient.API_ENV,token).enqueue(new Callback<TokenHistoryResponse>() {
            @Override
            public void onResponse(Call<TokenHistoryResponse> call, Response<TokenHistoryResponse> response) {
                // HTTP 500 is checked first; other unsuccessful codes fall through to error-body
                // parsing.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(TokenHistoryActivity.this,getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        TokenHistoryResponse tokenHistoryResponse = response.body();
                        // The list is replaced only when the body exists and its status is 1; any
                        // other status leaves the old list and shows nothing.
                        if (tokenHistoryResponse != null && tokenHistoryResponse.getStatus() == 1) {
                            tokensList.clear();
                            tokensList.addAll(tokenHistoryResponse.getData());
                            tokenHistoryAdapter = new TokenHistoryAdapter(TokenHistoryActivity.this,tokensList);
                            rvTokenHistory.setAdapter(tokenHistoryAdapter);
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        JSONObject jObjError;
                        try {
                            // Logout happens only for a body such as
                            // {"error_code":400,"token_error":"Invalid Access token"}; a null
                            // error body or missing keys throw, and the catch just logs them.
                            String responseStr = "" + response.errorBody().string();
                            jObjError = new JSONObject(responseStr);
                            if (jObjError.getLong("error_code") == 400) {
                                if (jObjError.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(TokenHistoryActivity.this);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<TokenHistoryResponse> call, Throwable t) {
                try {
                    // A network failure only hides the dialog; the user sees no message and the
                    // list stays as it was.
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }//Token List Api End Here


    private void registerNetworkBroadcastForNougat() {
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
        super.onDestroy();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection reacts; reconnecting does not reload the list until the user taps
        // Try again.
        if (!isConnected) {
            showSnack();
        }
    }
    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    // Try again both dismisses the snackbar and reloads the list; while still
                    // offline it shows a new snackbar.
                    callTokenAPI();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();

    }
}
