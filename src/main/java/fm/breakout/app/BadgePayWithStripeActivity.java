/*
 * Sells one badge through Stripe's PaymentSheet FlowController. onCreate reads the badge model
 * from the "model" extra, initialises Stripe and creates the flow controller; callStripeData then
 * asks the server for a payment intent, customer id and ephemeral key. Those values configure the
 * controller, which opens the payment-method sheet straight away. Picking a method enables the pay
 * button through onPaymentOption, and tapping that button confirms the payment. A Completed result
 * calls setBadges to record the purchase on the server, and the screen finishes on success. A
 * connectivity receiver shows a retry snackbar when offline and starts the setup again once the
 * connection returns.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.model.PaymentOption;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.BadgesListModel;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BadgePayWithStripeActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    /**
     * Static reference to the live instance. onDestroy clears it only while it still points to
     * that same instance, so a newer instance keeps its own value.
     */
    public static Context mContext;
    ImageView iv_back, iv_badges, userIv;
    CoordinatorLayout mainLayout;
    BroadcastReceiver mNetworkReceiver;
    TextView tv_badges_desc, tv_badges_head, tv_pay_now;
    TextView card_details, tv_Add_Card, tv_totalCoin, tv_doller;
    LinearLayout llcard_details;
    private PaymentSheet.FlowController flowController;
    /**
     * True only after configureWithPaymentIntent reports success; until then the Add Card button
     * ignores taps.
     */
    private boolean flowControllerConfigured;
    LoadingDialog loadingDialog;
    BadgesListModel.Data data;
    CallApi apiService;
    String userToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_pay_with_stripe);
        Objects.requireNonNull(getSupportActionBar()).hide();
        userToken = Utils.getStringPref(this, Utils.access_token);
        // The badge model must be passed in. A missing extra leaves data null, and the later
        // getBadgeId and dataSet calls throw.
        data = (BadgesListModel.Data) getIntent().getSerializableExtra("model");
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        mContext = BadgePayWithStripeActivity.this;
        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);
        // Stripe must be initialised with the publishable key before the flow controller is
        // configured.
        PaymentConfiguration.init(this, getResources().getString(R.string.stripe_key));
        initUI();
        // FlowController.create registers result callbacks with the activity, so it has to run in
        // onCreate. Its events reach onPaymentOption and onPaymentSheetResult.
        flowController = PaymentSheet.FlowController.create(this, this::onPaymentOption, this::onPaymentSheetResult);
        // When offline, setup is started only by the snackbar's try-again action.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            callStripeData(data.getBadgeId(), userToken);
        }
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        iv_badges = findViewById(R.id.iv_badges);
        tv_badges_desc = findViewById(R.id.tv_badges_desc);
        tv_badges_head = findViewById(R.id.tv_badges_head);
        llcard_details = findViewById(R.id.llcard_details);
        userIv = findViewById(R.id.userIv);
        tv_pay_now = findViewById(R.id.tv_pay_now);
        card_details = findViewById(R.id.card_details);
        tv_Add_Card = findViewById(R.id.tv_Add_Card);
        tv_totalCoin = findViewById(R.id.tv_totalCoin);
        tv_doller = findViewById(R.id.tv_doller);
        Profile_size_corner.User_Profile_corner_size_10(this, Utils.getStringPref(mContext, Utils.profilePicture), userIv);
        tv_pay_now.setOnClickListener(this);
        tv_Add_Card.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The pay button starts blank and disabled. onPaymentOption turns it into a labelled,
        // enabled button once a payment method is chosen.
        tv_pay_now.setBackground(null);
        tv_pay_now.setText("");
        tv_pay_now.setEnabled(false);
        dataSet();
    }

    private void dataSet() {

        // The drawable name comes from the badge image name with spaces turned into underscores
        // and the result lowercased: "Gold Star" looks up z_badges_gold_star.
        int resourceId = getResources().getIdentifier("z_badges_" + data.getBadgeImageName().replace(" ", "_").toLowerCase(), "drawable", getPackageName());

        // getIdentifier returns 0 when no such drawable exists; the image view then keeps its
        // layout default.
        if (resourceId != 0) {
            Glide.with(this)
                    .load(resourceId)
                    .into(iv_badges);
        }
        tv_totalCoin.setText(data.getBadgePrice());
        tv_badges_head.setText(data.getBadgeName());
        tv_badges_desc.setText(data.getBadgeDescription());
        // The dollar value gets a trailing currency sign, so "5" shows as "5 $".
        tv_doller.setText(data.getDollarValue() + " $");
        tv_pay_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_pay_now:
                onCheckout();
                break;
            case R.id.tv_Add_Card:
                // Reopens the payment-method sheet so the user can change the card; before
                // configuration succeeds the tap does nothing.
                if (flowControllerConfigured) {
                    flowController.presentPaymentOptions();
                }
                break;
        }
    }

    private void callStripeData(String badgeID, String token) {
        // Dismissed once the request or the payment setup finishes, successfully or not.
        loadingDialog.showLoadingDialog();
        // The environment, access token and badge id are sent with the request. A body status of 1
        // means the server created the payment and returned the Stripe values.
        apiService.setBadgePayment(ApiClient.API_ENV, token, badgeID).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            AppContent stripe = response.body();

                            // Configuration starts after a one-second delay. The loading dialog
                            // stays up until the configure callback dismisses it.
                            new Handler().postDelayed(() -> configureFlowController(stripe.getData().getPaymentintent(), stripe.getData().getCustomerid(), stripe.getData().getEphemeralkey()), 1000);

                        } else {
                            loadingDialog.cancelLoading();
                        }
                    } else {
                        loadingDialog.cancelLoading();
                    }
                } else {
                    // The error body is parsed as JSON. Error_code 400 shows the message under
                    // errors.badgeId and closes the screen; any other code only dismisses the
                    // loading dialog.
                    try {
                        String errorString = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        if (jsonObject.getInt("error_code") == 400) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("errors");
                            Toast.makeText(getApplicationContext(), jsonObject1.getString("badgeId"), Toast.LENGTH_SHORT).show();
                            finish();

                        }
                        loadingDialog.cancelLoading();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                        Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure only dismisses the loading dialog; no message is shown and the
                // pay button stays disabled.
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void configureFlowController(String paymentIntent, String customer, String ephemeralKey) {
        // A successful configuration opens the payment options sheet right away. An unsuccessful
        // one dismisses the loading dialog and shows a message.
        flowController.configureWithPaymentIntent(
                paymentIntent,
                new PaymentSheet.Configuration("Sample Merchant Ltd",
                        new PaymentSheet.CustomerConfiguration(customer, ephemeralKey)),
                new PaymentSheet.FlowController.ConfigCallback() {
                    @Override
                    public void onConfigured(boolean b, Throwable e) {
                        // The flag is set before branching, so Add Card works exactly when
                        // configuration succeeded.
                        flowControllerConfigured = b;
                        if (b) {
                            onFlowControllerReady();
                        } else {
                            loadingDialog.cancelLoading();
                            Toast.makeText(BadgePayWithStripeActivity.this, "Payment Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    private void onFlowControllerReady() {
        // Called only after a successful configuration. It opens the sheet and then dismisses the
        // loading dialog that callStripeData showed.
        flowController.presentPaymentOptions();
        loadingDialog.cancelLoading();
    }

    private void onPaymentSheetResult(final PaymentSheetResult paymentSheetResult) {
        // Only a Completed result records the badge. Cancelled and failed payments show a toast
        // and leave the screen open, and the pay button still works.
        if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {

            Toast.makeText(this, "Payment Canceled", Toast.LENGTH_LONG).show();

        } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {

            Toast.makeText(this, "Payment Failed. See logcat for details", Toast.LENGTH_LONG).show();

        } else if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
            setBadges(data.getBadgeId(), userToken);
        }
    }

    private void onPaymentOption(@Nullable final PaymentOption paymentOption) {
        // A null option means no payment method is selected, so the card row hides and the pay
        // button goes back to blank and disabled.
        if (paymentOption != null) {

            llcard_details.setVisibility(View.VISIBLE);
            card_details.setText(paymentOption.getLabel());
            // Draws the method's icon at the end of its label.
            card_details.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, paymentOption.getDrawableResourceId(), 0);
            tv_pay_now.setBackgroundResource(R.drawable.bg_blue_40);
            tv_pay_now.setText(getResources().getString(R.string.pay_now));
            tv_pay_now.setEnabled(true);
        } else {
            llcard_details.setVisibility(View.GONE);
            card_details.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            tv_pay_now.setBackground(null);
            tv_pay_now.setText("");
            tv_pay_now.setEnabled(false);
        }
    }

    private void onCheckout() {
        // Reached only through the pay button, which onPaymentOption enables once a method is
        // selected. The outcome arrives in onPaymentSheetResult.
        flowController.confirm();
    }

    private void setBadges(String badges, String token) {
        // Records the paid badge on the server. Only a successful response with status 1 shows the
        // success toast and finishes; any other response leaves the screen open with no message.
        apiService.setBadges(ApiClient.API_ENV, token, badges).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    AppContent content = response.body();
                    if (content != null && content.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Payment SuccessFull", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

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
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    // Once the connection is back, the whole payment setup is requested again from
                    // the start.
                    callStripeData(data.getBadgeId(), userToken);
                } else
                    showSnack();

            }
        });

        snackbar.show();
    }

}
