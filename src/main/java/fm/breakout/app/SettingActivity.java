/*
 * Builds the settings screen, where each row's tap goes through the single onClick switch. A tap
 * opens another activity, opens an external link through Link_Click, starts a logout confirmation,
 * or opens a theme picker. onCreate creates the API service, registers a connectivity receiver and
 * then wires the views. Wiring reads the saved interests into the shared
 * App.user_Interest_Setting_count, which onResume shows again each time the screen returns, and
 * asks the server for permissions when online. The permission reply can reveal the branded row or
 * log out on an invalid token. Losing the connection shows a snackbar whose retry repeats that
 * request, and onDestroy unregisters the receiver.
 */
package fm.breakout.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.UserPermissions;
import fm.breakout.app.profile_UserProfile.EditProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.wallet.WalletProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for every settings row and as the connectivity listener handed to
 * ConnectivityReceiver.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    /**
     * Holds this activity; it is set in onCreate before intiUI passes it to App.linkClickTextView.
     */
    Activity context;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so one registration lives
     * for the activity's lifetime.
     */
    BroadcastReceiver mNetworkReceiver;

    TextView tv_version;

    /**
     * Rebuilt on every analytics tap, so a theme change between taps is picked up.
     */
    String analyticsUrl;

    TextView tvTermsLink;
    TextView btn_logout, tv_Wallet, tv_what, tv_report, tv_HowBreakout, tv_analytics, tv_contact, tv_explore,
            tv_service, tv_interest, tv_events, tv_Room_Notification, tv_community, tv_faq, tv_Invite;
    RelativeLayout rlBranded;
    ImageView iv_back, ivAnalytics;


    TextView tvThemes;

    /**
     * Must exist before intiUI runs, because intiUI may call getUserPermissions straight away.
     */
    CallApi apiService;

    CoordinatorLayout mainLayout;
    SwitchCompat swTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        // requireNonNull throws if the window has no support action bar, so this line depends on
        // the theme providing one.
        Objects.requireNonNull(getSupportActionBar()).hide();
        context = this;

        // The service is created before intiUI below, whose permission request uses it.
        apiService = ApiClient.getClient().create(CallApi.class);

        // The receiver gets this activity as its listener, which is how onNetworkConnectionChanged
        // is reached.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        intiUI();

    }


    private void intiUI() {
        mainLayout = findViewById(R.id.mainLayout);
        tv_Wallet = findViewById(R.id.tv_Wallet);
        tvThemes = findViewById(R.id.tvThemes);
        tv_Invite = findViewById(R.id.tv_Invite);
        tv_Room_Notification = findViewById(R.id.tv_Room_Notification);
        tv_interest = findViewById(R.id.tv_interest);
        tv_explore = findViewById(R.id.tv_explore);
        tv_events = findViewById(R.id.tv_events);
        tv_what = findViewById(R.id.tv_what);
        tv_HowBreakout = findViewById(R.id.tv_HowBreakout);
        tv_contact = findViewById(R.id.tv_contact);
        tv_report = findViewById(R.id.tv_report);
        tv_community = findViewById(R.id.tv_community);
        tv_service = findViewById(R.id.tv_service);
        tv_faq = findViewById(R.id.tv_faq);
        tvTermsLink = findViewById(R.id.tvTermsLink);

        iv_back = findViewById(R.id.iv_back);

        tv_analytics = findViewById(R.id.tv_analytics);
        ivAnalytics = findViewById(R.id.ivAnalytics);

        btn_logout = findViewById(R.id.btn_logout);
        tv_version = findViewById(R.id.tv_version);

        swTheme =findViewById(R.id.swTheme);
        rlBranded = findViewById(R.id.rlBranded);

        // Any exception in this block is printed and ends the block early, so a failed version
        // lookup also leaves the interests label as the layout set it.
        try {

            // Only versionName is read from the result.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            String version = pInfo.versionName;
            tv_version.setText("Application version: " + version);

            String data = Utils.getStringPref(getApplicationContext(), Utils.interests);
            // The empty check matters because splitting "" gives one empty element, which would
            // count as 1. For example, "" gives 0, "a,b,c" gives 3, and "a,b," gives 2, because
            // split drops trailing empty strings.
            ArrayList<String> myList = new ArrayList<String>(data.isEmpty() ? new ArrayList<String>() : Arrays.asList(data.split(",")));
            // The count lives in a static App field; onResume renders the label from it, so
            // whatever value it holds when the user comes back is shown.
            App.user_Interest_Setting_count = myList.size();

            tv_interest.setText(getResources().getText(R.string.interests) + " (" + App.user_Interest_Setting_count + ")");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The permission check starts only when a connection is available. Otherwise the branded
        // row stays as the layout sets it until the snackbar's retry runs the request.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            getUserPermissions();
        }


        tv_Wallet.setOnClickListener(this);
        tvThemes.setOnClickListener(this);
        tv_events.setOnClickListener(this);
        tv_interest.setOnClickListener(this);
        tv_Invite.setOnClickListener(this);
        tv_analytics.setOnClickListener(this);
        tv_Room_Notification.setOnClickListener(this);
        tv_explore.setOnClickListener(this);
        tv_what.setOnClickListener(this);
        tv_HowBreakout.setOnClickListener(this);
        tv_faq.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_community.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rlBranded.setOnClickListener(this);


        // A LinkMovementMethod lets link spans inside this text take taps. Without it, links set
        // by App.linkClickTextView would render but not respond.
        tvTermsLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsLink.setClickable(true);
        App.linkClickTextView(context, tvTermsLink, "getLinks");

    }


    /**
     * Dispatches on the tapped view's id, and each case does one action. i is only needed by the
     * service branch, which adds an extra before starting.
     */
    @Override
    public void onClick(View view) {
        Intent i = null;
        switch (view.getId()) {
            case R.id.tv_Wallet:
                startActivity(new Intent(getApplicationContext(), WalletProfileActivity.class));
                break;

            case R.id.tv_Room_Notification:
                startActivity(new Intent(getApplicationContext(), NotificationLevelActivity.class));
                break;

            case R.id.tv_Invite:
                startActivity(new Intent(getApplicationContext(), InviteActivity.class));
                break;

            case R.id.tv_interest:
                startActivity(new Intent(getApplicationContext(), UserInterestActivity.class));
                break;

            case R.id.tv_report:
                Link_Click.Link_Check(ApiClient.ReportIncident, SettingActivity.this);
                break;

            case R.id.tv_analytics:
                // The mode query follows App.ThemeCheck, dark when it returns true and white
                // otherwise. The saved access token is placed in the path, so a dark theme yields
                // a URL ending in the token followed by ?mode=dark.
                if (App.ThemeCheck(SettingActivity.this)){
                    analyticsUrl = "https://search.app.example/analytics/public/" + Utils.getStringPref(SettingActivity.this, Utils.access_token)+"?mode=dark";
                }else {
                    analyticsUrl = "https://search.app.example/analytics/public/" + Utils.getStringPref(SettingActivity.this, Utils.access_token)+"?mode=white";
                }
                Link_Click.Link_Check(analyticsUrl, SettingActivity.this);
                break;

            case R.id.tv_what:
                Link_Click.Link_Check(ApiClient.WhatsNew, SettingActivity.this);
                break;

            case R.id.tv_HowBreakout:
                Link_Click.Link_Check(ApiClient.HowToBreakout, SettingActivity.this);
                break;

            case R.id.tv_contact:
                Link_Click.Link_Check(ApiClient.ContactUs, SettingActivity.this);
                break;

            case R.id.tv_service:
                i = new Intent(getApplicationContext(), EditProfileActivity.class);
                // EditProfileActivity is opened with extra "pass" set to "1"; the other rows start
                // their screens without extras.
                i.putExtra("pass", "1");
                startActivity(i);
                break;

            case R.id.tv_community:
                Link_Click.Link_Check(ApiClient.COMMUNITY_GUIDE_LINES, SettingActivity.this);
                break;

            case R.id.tv_faq:
                Link_Click.Link_Check(ApiClient.FAQ, SettingActivity.this);
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            // The confirmation dialog is not cancelable, so only its two buttons close it. OK
            // sends the logout request, and the local logout happens only when the server reports
            // status 1.
            case R.id.btn_logout: {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_comman_aleart);
                // Making the window background transparent leaves only the custom layout's own
                // drawing visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final TextView tv_title = dialog.findViewById(R.id.tv_title);
                tv_title.setText("Logout");
                final TextView tv_message = dialog.findViewById(R.id.tv_message);
                tv_message.setText("Are you sure you want to logout?");

                final TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                final TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
                        // The request is asynchronous; the dialog stays open until a response or
                        // failure arrives.
                        apiService.logouttime(ApiClient.API_ENV, access_token).enqueue(new Callback<AppContent>() {
                            @Override
                            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                                // A missing body or any status other than 1 only closes the
                                // dialog, leaving the user signed in.
                                if (response.body() != null && response.body().getStatus() == 1) {
                                    // The room is left before UserToken.logoutFromApp runs, then
                                    // the dialog is closed.
                                    LiveRoomActivity.left_Room_Call_Clicked_button();
                                    UserToken.logoutFromApp(SettingActivity.this);
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<AppContent> call, Throwable t) {
                                // Network failure also just closes the dialog with no message, so
                                // the user stays signed in.
                                dialog.dismiss();
                            }
                        });

                    }
                });
                dialog.show();
                break;
            }


            case R.id.rlBranded:
                startActivity(new Intent(getApplicationContext(), BrandListActivity.class));
                break;

            // The picker preselects index 2 until themeSet holds any non-empty value. After that
            // it preselects the index saved under theme_change by an earlier OK.
            case R.id.tvThemes:
                if (getApplicationContext() != null) {
                    String isThemeSetPro = Utils.getStringPref(getApplicationContext(),Utils.themeSet);
                    // "System Default" until the user has picked a theme here
                    int selectedItem1 = 2;
                    if (!isThemeSetPro.equals("")){
                        selectedItem1 =  Utils.getIntegerPref(getApplicationContext(), Utils.theme_change);
                    }

                    final CharSequence[] names = new CharSequence[]{"Light theme", "Dark theme", "System Default"};
                    AlertDialog.Builder builder= new AlertDialog.Builder(this);
                    builder.setTitle("Theme");

                    // The item listener is empty because the choice is read only when OK is
                    // pressed; Cancel therefore discards a changed selection.
                    builder.setSingleChoiceItems(names, selectedItem1, (dialog, position) -> {
                    });
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The checked position matches the names array: 0 light, 1 dark, 2 system
                        // default. Picking "Dark theme" and pressing OK saves 1.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        Utils.setIntegerPref(getApplicationContext(), Utils.theme_change, selectedPosition);
                        // Writing a non-empty themeSet marks that a theme was chosen here, so
                        // later openings preselect the saved index instead of 2.
                        Utils.setStringPref(getApplicationContext(), Utils.themeSet, "themesetpro");
                        // The saved index is written before changeThemes runs.
                        App.getInstance().changeThemes();
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.create();
                    builder.show();
                }
                break;

        }
    }

    /**
     * Both the back key and the iv_back row end here, and finish closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Refreshes the interests label on every return so it reflects the current shared count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_interest.setText(getResources().getText(R.string.interests) + " (" + App.user_Interest_Setting_count + ")");
    }

    /**
     * A 500 response shows the server alert. A success with status 1 and an isBrand value equal to
     * "1", ignoring case, shows the branded row, which nothing here hides again. Other error codes
     * go to the error-body parse below.
     */
    private void getUserPermissions() {
        apiService.getUserPermissions(ApiClient.API_ENV, Utils.getStringPref(getApplicationContext(), Utils.access_token)).enqueue(new Callback<UserPermissions>() {

            @Override
            public void onResponse(Call<UserPermissions> call, Response<UserPermissions> response) {
                if (response.code() == 500) {
                    Utils.AlertMessage(SettingActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getStatus() == 1 && response.body().getData().getIsBrand().equalsIgnoreCase("1")) {
                            rlBranded.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            // Concatenating with "" turns the error body into a String. A null
                            // error body or unreadable JSON throws, and the catch below prints it.
                            String json_response = "" + response.errorBody().string();
                            JSONObject object = new JSONObject(json_response);
                            long error_code = object.getLong("error_code");


                            // Only error_code 400 with token_error exactly "Invalid Access token"
                            // logs out; other codes and messages are ignored.
                            if (error_code == 400) {
                                String token_error = object.getString("token_error");
                                if (token_error.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(SettingActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }

            // A transport failure only cancels the call and shows nothing; recovery comes from the
            // connectivity snackbar.
            @Override
            public void onFailure(Call<UserPermissions> call, Throwable t) {
                try {
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Registers the receiver at runtime for CONNECTIVITY_ACTION every time onCreate runs, with no
     * check on the platform version.
     */
    private void registerNetworkBroadcastForNougat() {           /// function for network change ui showing

        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it keeps onDestroy from crashing in that case.
     */
    protected void unregisterNetworkChanges() {     /// function for network change ui showing

        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, so no connectivity callback reaches this
        // activity while it is torn down.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * Only a lost connection reacts; regaining it does nothing until the user taps the snackbar's
     * retry.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * The snackbar is indefinite, so it stays until its action is used. Retry checks the
     * connection. If online, it dismisses and requests permissions again; if still offline, it
     * calls showSnack again, which builds and shows a fresh snackbar.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    getUserPermissions();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }
}
