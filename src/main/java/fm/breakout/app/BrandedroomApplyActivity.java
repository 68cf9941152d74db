/*
 * Collects a brand's name, email, phone, website and description, checks each field on the device,
 * and sends them as a verification request through the Retrofit CallApi service. onCreate builds
 * the loading dialog and API client and registers a connectivity receiver, then initUI wires the
 * views. A submit click copies the fields into shared fields and runs every validator, so all
 * failing error labels show at once. Only when every check passes does it call
 * Create_BrandedRoomReq; a server status of 1 sets Utils.BrandedApplied and closes the screen, and
 * other outcomes keep it open with a toast. The receiver registered in onCreate is unregistered in
 * onDestroy, and a lost connection shows a snackbar that repeats until the network is back.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import fm.breakout.app.restapi.Utils;

import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back, FAQ and submit views, and as the connectivity callback
 * target for the receiver built in onCreate.
 */
public class BrandedroomApplyActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    LoadingDialog loadingDialog;
    AppCompatButton submitBtn;
    /**
     * Request type passed to the API; each submit sets it to 2.
     */
    Integer Type;
    /**
     * Snapshot of the form taken on each submit. Phone joins the picker's code and the typed
     * digits, so "+91" and "9876543210" give "+919876543210".
     */
    String Brandname, Email, Phone, website, Description;

    EditText edt_brandname, edt_email, edt_contact, edt_website, edt_description;

    CountryCodePicker ccp_id;

    Boolean URL_Valid = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches this
     * activity's.
     */
    BroadcastReceiver mNetworkReceiver;

    ImageView iv_back, ivFaq;
    CallApi apiService;
    CoordinatorLayout mainLayout;
    /**
     * Field named like its type; ErrorInvalidDATA scrolls it when validation fails.
     */
    NestedScrollView NestedScrollView;

    /**
     * Each label sits under one input and is shown only when that input fails its check.
     */
    TextView tv_error_brandname, tv_error_email, tv_error_contact, tv_error_website, tv_error_about;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandedroom_apply);

        // requireNonNull throws if the theme gives no action bar, rather than failing later on a
        // null.
        Objects.requireNonNull(getSupportActionBar()).hide();

        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);

        // The receiver is given this activity, which implements ConnectivityReceiverListener, and
        // must exist before it is registered on the next line.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Runs after setContentView because every findViewById in initUI needs the inflated
        // layout.
        initUI();
    }

    private void initUI() {
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);


        submitBtn = (AppCompatButton) findViewById(R.id.submitbtn);
        submitBtn.setOnClickListener(this);

        edt_brandname = (EditText) findViewById(R.id.edt_branded_name);
        edt_email = (EditText) findViewById(R.id.edt_branded_email);
        tv_error_brandname = (TextView) findViewById(R.id.tv_error_brandname);
        tv_error_email = (TextView) findViewById(R.id.tv_error_email);
        tv_error_contact = (TextView) findViewById(R.id.tv_error_contact);
        tv_error_website = (TextView) findViewById(R.id.tv_error_brandwebsite);
        tv_error_about = (TextView) findViewById(R.id.tv_error_about);
        edt_contact = (EditText) findViewById(R.id.edt_branded_contact);
        edt_website = (EditText) findViewById(R.id.edt_branded_website);
        edt_description = (EditText) findViewById(R.id.descriptionid);
        ccp_id = (CountryCodePicker) findViewById(R.id.ccp_id);

        NestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ivFaq = (ImageView) findViewById(R.id.ivFaq);
        ivFaq.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ivFaq:
                // Opens the help link for this form through Link_Click.
                Link_Click.Link_Check(ApiClient.BRANDEDAPPLY_HELP, this);
                break;

            case R.id.submitbtn:
                // Hides every error label first, so only failures from this submit stay visible.
                tv_error_brandname.setVisibility(View.GONE);
                tv_error_email.setVisibility(View.GONE);
                tv_error_contact.setVisibility(View.GONE);
                tv_error_website.setVisibility(View.GONE);
                tv_error_about.setVisibility(View.GONE);

                Type = 2;
                Brandname = edt_brandname.getText().toString();
                Email = edt_email.getText().toString();
                Phone = ccp_id.getSelectedCountryCodeWithPlus() + edt_contact.getText().toString();
                website = edt_website.getText().toString();
                Description = edt_description.getText().toString();

                // The checks are separate ifs with no early exit, so every invalid field gets its
                // label in one pass, not just the first.
                boolean validForm = true;
                tv_error_email.setVisibility(View.GONE);
                if (!validateEmail(edt_email)) {
                    validForm = false;
                    tv_error_email.setVisibility(View.VISIBLE);
                }
                if (!getWebsiteLink(edt_website)) {
                    validForm = false;
                    tv_error_website.setVisibility(View.VISIBLE);
                }

                if (!isValidMobile(edt_contact)) {
                    validForm = false;
                    tv_error_contact.setVisibility(View.VISIBLE);
                }

                if (!isDescCheck(edt_description)) {
                    validForm = false;
                    tv_error_about.setVisibility(View.VISIBLE);
                }

                if (!isBrandnameCheck(edt_brandname)) {
                    validForm = false;
                    tv_error_brandname.setVisibility(View.VISIBLE);
                }

                if (validForm) {
                    // Hides the keyboard before the loading dialog appears and the request starts.
                    App.hideKeyboard(this);
                    Create_BrandedRoomReq(Type, Brandname, Email, Phone, website, Description);
                } else {
                    // Reached when any single check failed; the request is not sent.
                    ErrorInvalidDATA();
                }

                URL_Valid = true;
                break;
        }
    }

    /**
     * Shows the loading dialog, reads the stored access token and sends the form through
     * setVerifiedBrandedData, with a fixed " " and "" in two of the slots. The reply arrives later
     * on the Retrofit callback, and every branch there cancels the loading dialog.
     */
    public void Create_BrandedRoomReq(Integer Type, String Brandname, String Email, String Phone, String website,
                                      String Description) {
        // Wrapped so that a failure to show the dialog still lets the request go out.
        try {
            loadingDialog.showLoadingDialog();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        Call<ActivityModelResponse> call = apiService.setVerifiedBrandedData(
                ApiClient.API_ENV,
                access_token,
                Type,
                " ",
                Phone,
                "",
                Description,
                Brandname,
                Email, website);
        call.enqueue(new Callback<ActivityModelResponse>() {
            @Override
            public void onResponse(Call<ActivityModelResponse> call, Response<ActivityModelResponse> response) {
                // A 500 is handled before isSuccessful and gets the server_response alert instead
                // of a toast.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(BrandedroomApplyActivity.this, getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        ActivityModelResponse resources = response.body();
                        // Status 1 means the request was accepted: the shared flag is set and the
                        // screen closes. Any other status keeps the form open for another try.
                        if (resources.getStatus() == 1) {
                            Utils.BrandedApplied=true;
                            loadingDialog.cancelLoading();
                            Toast.makeText(getApplicationContext(), "Verification application sent..", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            loadingDialog.cancelLoading();
                            Toast.makeText(getApplicationContext(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        Toast.makeText(getApplicationContext(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
                        // Reads the error body as JSON and looks up "token_error"; the value only
                        // drives the lookup, and a missing key or unparsable body just prints a
                        // stack trace.
                        try {
                            Log.d("verifi>>", " Invalid Access token ");
                            String error = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(error);
                            jObjError.getString("token_error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityModelResponse> call, Throwable t) {
                // On a network or conversion failure the call is cancelled and the dialog hidden,
                // so the user can submit again.
                call.cancel();
                loadingDialog.cancelLoading();
                Toast.makeText(getApplicationContext(), "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Passes any non-empty text, so a single space " " counts as a description.
     */
    private boolean isDescCheck(EditText text) {
        String str = text.getText().toString();
        return !str.isEmpty();
    }

    /**
     * Same rule as isDescCheck: any non-empty brand name passes.
     */
    private boolean isBrandnameCheck(EditText text) {
        String str = text.getText().toString();
        return !str.isEmpty();
    }

    /**
     * Accepts digits only. With +91 it needs at least 10 digits and has no upper limit; with any
     * other code it needs 7 to 13. For example "12345678" passes under +1 but fails under +91.
     * Empty input returns false.
     */
    private boolean isValidMobile(EditText edtText) {
        boolean check = false;
        String phone = edtText.getText().toString();

        if (!phone.isEmpty()) {

            if (ccp_id.getSelectedCountryCodeWithPlus().equals("+91")) {
                if (Pattern.matches("[0-9]+", phone)) {
                    if (phone.length() >= 10) {
                        check = true;
                    }
                }

            } else {
                if (Pattern.matches("[0-9]+", phone)) {
                    if (phone.length() >= 7 && phone.length() <= 13) {
                        check = true;
                    }
                } else {
                    check = false;
                }
            }
        }

        return check;
    }

    private void ErrorInvalidDATA() {
        // Scrolls to a fixed offset of 60 px near the top so the first fields come back into view,
        // then tells the user to check the form.
        NestedScrollView.scrollTo(0, 60);
        Toast.makeText(this, "Invalid details, Please check!", Toast.LENGTH_SHORT).show();
    }

    private Boolean validateEmail(EditText editText_email) {
        String myEmail = editText_email.getText().toString();

        Pattern EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+");

        return EMAIL_ADDRESS.matcher(myEmail).matches() && myEmail.length() > 0;

    }

    /**
     * Empty text fails. Otherwise the whole text must match: an optional scheme and "www", at
     * least two allowed characters, a dot, 2 to 6 lowercase letters, then an optional path.
     * "example.com/about" passes; "Example.COM" fails because its last part is uppercase.
     */
    private Boolean getWebsiteLink(EditText editText_website) {
        String URL = editText_website.getText().toString();
        if (URL.isEmpty()) {
            return false;
        } else {
            String regex1 = "(https?://)?(www.)?[a-zA-Z0-9@:%._\\+~#?&//=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%._\\+~#?&//=]*)";
            if (URL.matches(regex1)) {
                // Clears any error the EditText may show once the address matches.
                editText_website.setError(null);

                return true;
            } else {

                return false;
            }
        }

    }

    /**
     * Listens for system connectivity-change broadcasts for as long as the activity is alive.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    protected void unregisterNetworkChanges() {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered;
            // catching it lets onDestroy finish.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy while the context is still valid.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection reacts; a restored one shows nothing here.
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * Shows an indefinite snackbar whose "try again" action checks Utils.isInternetAvailable.
     * Clicking the action dismisses this snackbar, so when the device is still offline a fresh one
     * is shown; the loop ends once the check passes.
     */
    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
