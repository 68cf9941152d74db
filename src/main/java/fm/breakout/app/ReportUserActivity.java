/*
 * Lets the user report either a wall post or a user, and which one depends on whether the
 * launching intent carries a "wallID" extra. onCreate reads the extras, and initUI uses the wall
 * post id to hide or show the email field and to set the heading. A tap on the report view checks
 * the inputs and, when the network is available, calls wallpostReport or reportUser. Each of those
 * sends a Retrofit request with the stored access token and closes the screen when the status is
 * 1. A connectivity receiver is registered in onCreate and unregistered in onDestroy; it shows a
 * retry snackbar when the network drops, and a text watcher shows how many of 100 reason
 * characters remain.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, as the text watcher for the reason field and as the connectivity
 * listener, so all three sets of callbacks below work on the fields set in onCreate.
 */
public class ReportUserActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ConnectivityReceiverListener {

    CoordinatorLayout mainLayout;
    TextView tv_report, remainingCharacter, reporttext;
    ImageView iv_back;
    EditText user_emailId, reasonid;
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Replaced in onCreate by the "uidvalue" extra, which is null when the intent has no such
     * extra, and passed unchanged to reportUser.
     */
    String uidvalue = "";
    BroadcastReceiver mNetworkReceiver;
    /**
     * Null unless the intent has a "wallID" extra; a non-null value selects wall-post mode in both
     * initUI and onClick.
     */
    String wallPOSTID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // One Retrofit service per activity instance, shared by both report methods.
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // The receiver gets this activity as its listener, so onNetworkConnectionChanged below is
        // called on connectivity broadcasts.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // The extras are read before initUI because initUI branches on wallPOSTID to choose the
        // layout mode.
        uidvalue = getIntent().getStringExtra("uidvalue");
        wallPOSTID = getIntent().getStringExtra("wallID");

        initUI();
        tv_report.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Only the reason field is watched, so the remaining-character label tracks the reason
        // text alone.
        reasonid.addTextChangedListener(this);
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        tv_report = findViewById(R.id.tv_report);
        user_emailId = findViewById(R.id.user_emailId);
        iv_back = findViewById(R.id.iv_back);
        reasonid = findViewById(R.id.reasonid);
        remainingCharacter = findViewById(R.id.remainingCharacter);
        reporttext = findViewById(R.id.reporttext);

        // Wall-post mode needs no email, so the field is hidden; user mode shows it and the
        // heading adds blocking.
        if (wallPOSTID != null) {
            user_emailId.setVisibility(View.GONE);
            reporttext.setText("Report");
        } else {
            user_emailId.setVisibility(View.VISIBLE);
            reporttext.setText("Report & Block");

        }
    }

    /**
     * Sends a report with type "user". The loading dialog shown here is cancelled on every
     * response and failure path below.
     */
    public void reportUser(String uidvalue, String emailID, String reasonVal) {
        loadingDialog.showLoadingDialog();
        // The token is read from shared preferences on each call, so a token stored elsewhere in
        // the meantime is used by the next report.
        String access_Token = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        // The literal "user" is passed as the report type; the callback below runs once for this
        // enqueued call.
        apiService.userReport(ApiClient.API_ENV, access_Token, uidvalue, emailID, "user", reasonVal).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is handled first and returns, so it never reaches the isSuccessful check
                // or the error-body parsing below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(ReportUserActivity.this, getResources().getString(R.string.server_response));
                    return;
                }
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent reportResponse = response.body();
                    int status;
                    // A null body is mapped to status 0, so the screen stays open with no message;
                    // the dialog is already cancelled at this point.
                    if (reportResponse != null) {
                        status = reportResponse.getStatus();
                    } else {
                        status = 0;
                    }
                    // Any status other than 1 leaves the screen open and shows nothing.
                    if (status == 1) {
                        Toast.makeText(ReportUserActivity.this, "User successfully reported.", Toast.LENGTH_LONG).show();
                        ReportUserActivity.this.finish();
                    }
                } else {
                    try {

                        // The error body is expected to be JSON with error_code, plus either
                        // token_error or errors.wallpostId. A missing key throws inside the try,
                        // is logged and shows the generic server message.
                        String errorResponse = "" + response.errorBody().string();
                        JSONObject jError = new JSONObject(errorResponse);
                        // Only error_code 400 is parsed further; other codes show the generic
                        // server message.
                        if (jError.getLong("error_code") == 400) {
                            // Only the exact text "Invalid Access token" logs the user out; any
                            // other token_error value just dismisses the dialog.
                            if (jError.has("token_error")) {
                                loadingDialog.cancelLoading();
                                if (jError.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(ReportUserActivity.this);
                                }
                            } else {

                                loadingDialog.cancelLoading();
                                JSONObject jsonObject = jError.getJSONObject("errors");
                                String error = jsonObject.getString("wallpostId");
                                // The server's wallpostId message is shown as the toast text as
                                // is.
                                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();


                            }
                        } else {
                            loadingDialog.cancelLoading();
                            Utils.AlertMessage(ReportUserActivity.this, getResources().getString(R.string.server_response));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(ReportUserActivity.this, getResources().getString(R.string.server_response));
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // The dialog dismissal is wrapped in try so that an exception thrown while closing
                // it is only logged.
                call.cancel();
                try {

                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }


    /**
     * Sends a report for the given wall post. The response handling matches reportUser, with one
     * difference on success: it first removes the cached live feed, activity and page preferences
     * and sets refreshData to "refresh".
     */
    public void wallpostReport(String wallPOSTID, String reasonVal) {
        loadingDialog.showLoadingDialog();
        String access_Token = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        apiService.getWallPostReport(ApiClient.API_ENV, access_Token, wallPOSTID, reasonVal).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(ReportUserActivity.this, getResources().getString(R.string.server_response));
                    return;
                }
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent reportResponse = response.body();
                    int status;
                    if (reportResponse != null) {
                        status = reportResponse.getStatus();
                    } else {
                        status = 0;
                    }
                    if (status == 1) {
                        // These preferences are written before finish(), so they are already
                        // stored when this activity closes.
                        Utils.removeStringPref(ReportUserActivity.this, Utils.LIVE_FEED);
                        Utils.removeStringPref(ReportUserActivity.this, Utils.LIVE_ACTIVITY);
                        Utils.removeStringPref(ReportUserActivity.this, Utils.LIVE_PAGE);
                        Utils.removeStringPref(ReportUserActivity.this, Utils.LIVE_PAGE_ACTIVITY);
                        Utils.setStringPref(ReportUserActivity.this, Utils.refreshData, "refresh");



                        Toast.makeText(ReportUserActivity.this, "User successfully reported.", Toast.LENGTH_LONG).show();
                        ReportUserActivity.this.finish();
                    }
                } else {
                    try {

                        // If errorBody() is null, the resulting NullPointerException is caught
                        // below like a JSON parse error and shows the generic alert.
                        String errorResponse = "" + response.errorBody().string();
                        JSONObject jError = new JSONObject(errorResponse);
                        // Same branching as in reportUser: a 400 with token_error may log out, a
                        // 400 without it toasts errors.wallpostId, and any other code shows the
                        // generic alert.
                        if (jError.getLong("error_code") == 400) {
                            if (jError.has("token_error")) {
                                loadingDialog.cancelLoading();
                                if (jError.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(ReportUserActivity.this);
                                }
                            } else {

                                loadingDialog.cancelLoading();
                                JSONObject jsonObject = jError.getJSONObject("errors");
                                String error = jsonObject.getString("wallpostId");
                                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();


                            }
                        } else {
                            loadingDialog.cancelLoading();
                            Utils.AlertMessage(ReportUserActivity.this, getResources().getString(R.string.server_response));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(ReportUserActivity.this, getResources().getString(R.string.server_response));
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                call.cancel();
                try {

                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:

                // When isInternetAvailable returns false, the tap is ignored without any message.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (wallPOSTID != null) {

                        // Wall-post mode checks the untrimmed length, so whitespace counts as
                        // content; user mode trims the reason before its empty check.
                        if (reasonid.getText().length() == 0) {
                            Toast.makeText(getApplicationContext(), "Please enter reason", Toast.LENGTH_SHORT).show();
                        } else {
                            String reasonid_String = reasonid.getText().toString();
                            App.hideKeyboard(ReportUserActivity.this);
                            wallpostReport(wallPOSTID, reasonid_String);
                        }


                    } else if (user_emailId.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Email", Toast.LENGTH_SHORT).show();
                    } else if (!isValidEmail(user_emailId.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Enter Valid Email", Toast.LENGTH_SHORT).show();
                    } else if (reasonid.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Reason", Toast.LENGTH_SHORT).show();
                    } else {
                        // The email is validated and sent trimmed.
                        String emailid = user_emailId.getText().toString().trim();
                        // The reason itself is sent untrimmed.
                        String reasonid_String = reasonid.getText().toString();
                        App.hideKeyboard(ReportUserActivity.this);
                        reportUser(uidvalue, emailid, reasonid_String);
                    }
                }

                break;
            case R.id.iv_back:
                // The back arrow follows the same path as the system back button.
                onBackPressed();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Uses the CharSequence passed in; for example, 37 typed characters give "63 Character
        // Remaining".
        remainingCharacter.setText((100 - s.length()) + " Character Remaining");

        // Reads the field itself, so the toast shows after each change that leaves the text at
        // exactly 100 characters.
        if (reasonid.getText().toString().length() == 100) {

            Toast.makeText(this, "0 Character Remaining ", Toast.LENGTH_SHORT).show();


        }

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns false for null or empty input; otherwise it is true only when the whole text matches
     * the platform EMAIL_ADDRESS pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    private void registerNetworkBroadcastForNougat() {
        // Registered at runtime for CONNECTIVITY_ACTION and paired with unregisterNetworkChanges
        // in onDestroy.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is logged and ignored.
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
        // Only a loss of connection acts here; reconnecting leaves any shown snackbar in place
        // until its button is pressed.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));

        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try again dismisses the bar when online; while still offline it builds and shows
                // a fresh snackbar by calling showSnack again.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });


        snackbar.show();
    }
}
