/*
 * Collects an email, a phone number with its country code, social handles and a description,
 * checks them all before sending, and posts them with the stored access token. Validation, the
 * connectivity check and the request run in that order from the submit click, and only a fully
 * valid form reaches the network. A connectivity receiver is registered in onCreate and removed in
 * onDestroy; losing the connection, or submitting while offline, shows a snackbar that stays up.
 * The response decides between an alert (500), closing the screen (status 1), a retry toast, or
 * logging out when the error body reports an invalid access token.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account verification request, opened from WalletProfileActivity. It posts the same
 * verifiedbrandeddata endpoint as BrandedroomApplyActivity (type 2, branded room) with type 1 and
 * the personal fields (email, phone, social handles, description) instead of the brand ones. A
 * successful request sets Utils.VerificationApplied, which WalletProfileActivity checks before
 * opening this screen again.
 */
public class VerificationApplyActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    /**
     * Shown just before the request and cancelled in both the response and failure callbacks.
     */
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Built with this screen as its ConnectivityReceiverListener; it stays registered from
     * onCreate until onDestroy.
     */
    BroadcastReceiver mNetworkReceiver;

    AppCompatButton submitBtn;
    ImageView iv_back, ivFaq;
    EditText edt_email, edt_contact, edt_social, edt_description;
    /**
     * Its selected code, with the plus, is put in front of the typed number: "+1" and "5550100"
     * are sent as "+15550100".
     */
    CountryCodePicker ccp_id;
    NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_apply);
        Objects.requireNonNull(getSupportActionBar()).hide();

        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);

        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Runs after setContentView, so the findViewById calls inside it find the layout's views.
        initUI();
    }

    private void initUI() {
        nestedScrollView = findViewById(R.id.nestedScrollView);
        edt_email = findViewById(R.id.edt_email);
        edt_contact = findViewById(R.id.edt_contact);
        edt_social = findViewById(R.id.edt_social);
        edt_description = findViewById(R.id.descriptionid);
        ccp_id = findViewById(R.id.ccp_id);

        submitBtn = findViewById(R.id.submitbtn);
        submitBtn.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ivFaq = findViewById(R.id.ivFaq);
        ivFaq.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ivFaq:
                Link_Click.Link_Check(ApiClient.VERIFICATION, this);
                break;

            case R.id.submitbtn:
                String email = edt_email.getText().toString().trim();
                String contact = edt_contact.getText().toString().trim();
                String social = edt_social.getText().toString().trim();
                String description = edt_description.getText().toString().trim();

                // Each check below runs even after an earlier one fails, so every bad field shows
                // its error at the same time.
                boolean validForm = true;
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    edt_email.setError(getString(R.string.error_email));
                    validForm = false;
                }
                // The 7 to 13 length is counted on the trimmed text as typed, before the country
                // code is added, so spaces or dashes that Patterns.PHONE accepts count too:
                // "5550100" (7) passes, "555010" (6) fails.
                if (!Patterns.PHONE.matcher(contact).matches() || contact.length() < 7 || contact.length() > 13) {
                    edt_contact.setError(getString(R.string.error_phone));
                    validForm = false;
                }
                // Social handles and description are only checked for being non-empty; their
                // content is not validated.
                if (social.isEmpty()) {
                    edt_social.setError(getString(R.string.error_required));
                    validForm = false;
                }
                if (description.isEmpty()) {
                    edt_description.setError(getString(R.string.error_required));
                    validForm = false;
                }

                if (validForm) {
                    // Connectivity is checked only once the form is valid, so an invalid form
                    // never shows the offline snackbar.
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        App.hideKeyboard(this);
                        applyVerification(email, ccp_id.getSelectedCountryCodeWithPlus() + contact, social, description);
                    } else {
                        showSnack();
                    }
                } else {
                    // Returns to the top of the form so the fields with errors come back into
                    // view.
                    nestedScrollView.scrollTo(0, 0);
                    Toast.makeText(this, "Invalid details, Please check!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void applyVerification(String email, String phone, String socialHandles, String description) {
        loadingDialog.showLoadingDialog();
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        // The 1 selects the verification request; the three trailing empty strings fill the
        // parameters this request has no values for.
        apiService.setVerifiedBrandedData(ApiClient.API_ENV, access_token, 1, email, phone, socialHandles,
                description, "", "", "").enqueue(new Callback<ActivityModelResponse>() {
            @Override
            public void onResponse(Call<ActivityModelResponse> call, Response<ActivityModelResponse> response) {
                loadingDialog.cancelLoading();
                // A 500 is handled before isSuccessful, and any other failing code falls through
                // to the error body below.
                if (response.code() == 500) {
                    Utils.AlertMessage(VerificationApplyActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    ActivityModelResponse resources = response.body();
                    // Only a body with status 1 counts as success; a null body or any other status
                    // leaves the screen open so the user can send again.
                    if (resources != null && resources.getStatus() == 1) {
                        // Static flag that WalletProfileActivity reads; it stays set for as long
                        // as the process lives.
                        Utils.VerificationApplied = true;
                        Toast.makeText(getApplicationContext(), "Verification application sent..", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // optString does not throw on a missing key, so an error body without
                        // token_error ends in the retry toast; a body that is not JSON only
                        // reaches the catch below and shows nothing.
                        String error = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        if (jsonObject.optString("token_error").equals("Invalid Access token")) {
                            UserToken.logoutFromApp(VerificationApplyActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityModelResponse> call, Throwable t) {
                loadingDialog.cancelLoading();
                // Reached on network or conversion failure; the dialog is closed first so the
                // screen is usable again.
                call.cancel();
                Toast.makeText(getApplicationContext(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is caught here so onDestroy can still finish.
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver is not left attached to the
        // destroyed activity.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it does nothing, and the snackbar stays
        // until its action finds a connection.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps it on screen until the Try again action runs.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    // Still offline, so a fresh snackbar is shown and the user must try again.
                    showSnack();
                }
            }
        });
        snackbar.show();
    }
}
