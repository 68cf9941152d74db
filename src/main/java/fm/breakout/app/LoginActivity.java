/*
 * Drives phone-number sign-in. The entered number is first checked against the backend's
 * active-user endpoint, then Firebase phone auth sends an SMS code, and the typed or automatically
 * detected code becomes a credential that signs into Firebase. The Firebase phone number is then
 * sent to the backend authorize call, whose access token loads the profile into preferences and
 * opens the dashboard. A phone number saved from an earlier sign-in skips straight to authorize at
 * launch. The process-wide flag App.getOtp_screen, set and cleared across these callbacks, decides
 * which of the phone or OTP containers is visible and whether submitting means checking a code or
 * sending an SMS.
 */
package fm.breakout.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Login;
import fm.breakout.app.models.Me;
import fm.breakout.app.models.Profile;
import fm.breakout.app.models.User_Avalabale;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {

    /**
     * One-minute resend countdown, created anew by showTimer each time a code is sent and
     * cancelled by Change and onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Set to -1 before each countdown starts and incremented on every tick, so it reads 0 after
     * the first tick.
     */
    int second;
    TextView tvTimer, tvResend, tvNumber;
    LoadingDialog loadingDialog;
    /**
     * fcmToken starts empty and is filled asynchronously by the messaging token task;
     * CallAuthorize sends whatever value it holds at call time. mobile holds the digits as typed,
     * without the country code, and is reused by Otp_Fire and the resend link.
     */
    String fcmToken = "", mobile = "";
    EditText editTextMobile, editTextOTP;
    LinearLayout containerPhone, containerOtp, btnVerify, btnOTP;
    CountryCodePicker ccp_id;
    TextView termsofService, privacyPolicy, tvChange;
    CoordinatorLayout mainLayout;
    CallApi apiService;
    ImageView ivPlayBoy;
    /**
     * Empty until onCodeSent stores the id that Firebase pairs with the typed SMS code.
     */
    String mVerificationId = "";
    private FirebaseAuth mAuth;
    boolean number_availability = false;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Cleared at the start of getUserData and refilled from the profile response before it is
     * persisted.
     */
    List<Profile.Data.SocialLink> socialLinks = new ArrayList<>();
    BroadcastReceiver mNetworkReceiver;
    /**
     * Elapsed-realtime of the last accepted resend tap; taps at 5000 ms and then 5600 ms give a
     * gap of 600 < 1000, so the second tap is ignored.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // requireNonNull throws if the theme supplies no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(this);
        // This one Retrofit service is used by the authorize, profile and availability calls.
        apiService = ApiClient.getClient().create(CallApi.class);

        mAuth = FirebaseAuth.getInstance();

        // The receiver reports back through onNetworkConnectionChanged; registration is undone in
        // onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        initUi();

        // The flag is static, so a recreated activity that was mid-verification reopens on the OTP
        // container instead of the phone form.
        if (App.getOtp_screen) {
            containerPhone.setVisibility(View.GONE);
            containerOtp.setVisibility(View.VISIBLE);
        } else {
            containerPhone.setVisibility(View.VISIBLE);
            containerOtp.setVisibility(View.GONE);
        }

        privacyPolicy.setOnClickListener(this);
        termsofService.setOnClickListener(this);

        // Any previously saved token is still returned by Utils.getFcmToken at this point, because
        // setFcmToken only runs afterwards. That lets PubNub drop every push channel registered
        // for the old device id before the new token replaces it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            if (Utils.IsNotNull(Utils.getFcmToken(getApplicationContext()))){
            App.getInstance();
            App.pubNub = App.getPubNub(getApplicationContext());
            App.pubNub.removeAllPushNotificationsFromDeviceWithPushToken().pushType(PNPushType.FCM).deviceId(Utils.getFcmToken(getApplicationContext())).async(new PNCallback<PNPushRemoveAllChannelsResult>() {
                @Override
                public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {

                }
            });
            }
            // A failed token task returns early, leaving fcmToken empty for any authorize call.
            fcmToken = task.getResult();
            UserToken.validateFcmToken(getApplicationContext(),fcmToken);
            Utils.setFcmToken(getApplicationContext(),fcmToken);
        });

        // Must exist before VerifyPhone runs. It is built here in onCreate, before any click
        // handler can fire.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification: Firebase matched the SMS itself, so sign-in proceeds
                // without the user typing the code.
                App.getOtp_screen = false;
                loadingDialog.cancelLoading();
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                App.getOtp_screen = false;
                // On failure the OTP field is cleared and the phone form is shown again, so the
                // user can correct the number.
                editTextOTP.setText("");
                containerPhone.setVisibility(View.VISIBLE);
                containerOtp.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "VERIFY FAILED", Toast.LENGTH_LONG).show();
                loadingDialog.cancelLoading();
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.

                // Save verification ID and resending token so we can use them later
                App.getOtp_screen = true;
                // The id is needed by verifyPhoneNumberWithCode. The resend token is only stored
                // here.
                mVerificationId = verificationId;
                mResendToken = token;

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.code_send), Toast.LENGTH_LONG).show();
                containerPhone.setVisibility(View.GONE);
                containerOtp.setVisibility(View.VISIBLE);
                editTextOTP.requestFocus();
                // SHOW_FORCED opens the keyboard on the focused OTP field without waiting for a
                // tap.
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.toggleSoftInputFromWindow(editTextOTP.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                try {
                    // Masks the number to its first and last two digits. With +91 and "9876543210"
                    // it shows "+91 98******10". A too-short field throws
                    // IndexOutOfBoundsException, which is only logged, leaving the previous text.
                    tvNumber.setText("Enter OTP we sent you on\n" + ccp_id.getSelectedCountryCodeWithPlus() + " " + editTextMobile.getText().toString().substring(0, 2) + "******" + editTextMobile.getText().toString().substring(editTextMobile.getText().toString().length() - 2));
                } catch (IndexOutOfBoundsException error) {
                    error.printStackTrace();
                }
                // Reset before showTimer so the tick counter restarts for this code.
                second = -1;
                showTimer();
                loadingDialog.cancelLoading();
            }
        };

        // Offline taps do nothing here. Online taps hide the button for 2000 ms to absorb repeat
        // taps, then run the availability check, whose success path calls Otp_Fire.
        btnOTP.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    App.hideKeyboard(LoginActivity.this);
                    mobile = editTextMobile.getText().toString().trim();
                    btnOTP.setVisibility(View.GONE);
                    btnOTP.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnOTP.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                    if (!isValidMobile(mobile)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                    } else {
                        // Country code and digits are joined with no separator: "+44" and
                        // "7700900123" give "+447700900123".
                        String fullNumber = ccp_id.getSelectedCountryCodeWithPlus() + mobile;
                        getUserAvalable(fullNumber);
                    }
                }
            }
        });

        // Same branching as Otp_Fire, except the phone field is validated first. If that field no
        // longer holds 7 to 13 digits, a code cannot be submitted even on the OTP screen.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    App.hideKeyboard(LoginActivity.this);
                    mobile = editTextMobile.getText().toString().trim();
                    if (!isValidMobile(mobile)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag, not which container is visible, decides between checking the
                        // code and requesting an SMS.
                        if (App.getOtp_screen) {
                            if (editTextOTP.getText().length() != 0) {
                                try {
                                    // The dialog is shown before verification starts; it is
                                    // cancelled by the sign-in listeners or by the later network
                                    // callbacks.
                                    loadingDialog.showLoadingDialog();
                                    verifyPhoneNumberWithCode(mVerificationId, editTextOTP.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_otp), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (!isValidMobile(mobile)) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog.showLoadingDialog();
                                VerifyPhone(mobile);
                            }
                        }
                    }
                }
            }
        });

        // A phone number saved by a previous successful Firebase sign-in goes straight to
        // authorize, with no SMS step.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            String mobile = Utils.getUserPhone(this);
            if (!mobile.equals("")) {
                loadingDialog.showLoadingDialog();
                CallAuthorize(mobile);
            }
        } else {
            // Offline at launch: only the snackbar is shown, and the saved-number login is not
            // retried when the connection returns.
            showSnack();
        }
    }

    /**
     * Called once the availability check reports an active user. In OTP mode it submits the typed
     * code; otherwise it validates mobile and requests an SMS.
     */
    public void Otp_Fire() {
        if (App.getOtp_screen) {
            if (editTextOTP.getText().length() != 0) {
                try {
                    loadingDialog.showLoadingDialog();
                    verifyPhoneNumberWithCode(mVerificationId, editTextOTP.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_otp), Toast.LENGTH_LONG).show();
            }
        } else {
            if (!isValidMobile(mobile)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog.showLoadingDialog();
                VerifyPhone(mobile);
            }
        }

    }

    public void showTimer() {
        // Runs 60 000 ms with a tick each 1000 ms, matching the 60 s verification timeout in
        // VerifyPhone.
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                second++;
                tvTimer.setVisibility(View.VISIBLE);
                tvResend.setVisibility(View.GONE);
                // Formats the remaining time as mm:ss. 45 000 ms gives 0 minutes and 45 - 0 = 45
                // seconds, so "00:45".
                tvTimer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timer text is hidden and the resend link is shown
                // instead.
                countDownTimer.cancel();
                tvTimer.setText("00:00");
                tvTimer.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    @Override
    public void onBackPressed() {
        // On the OTP screen, Back returns to the phone form and clears the flag instead of closing
        // the activity.
        if (containerOtp.getVisibility() == View.VISIBLE) {
            App.getOtp_screen = false;
            containerOtp.setVisibility(View.GONE);
            containerPhone.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void initUi() {
        mainLayout = findViewById(R.id.mainLayout);
        tvChange = findViewById(R.id.tvChange);
        tvNumber = findViewById(R.id.tvNumber);
        containerPhone = findViewById(R.id.containerPhone);
        containerOtp = findViewById(R.id.containerOtp);
        editTextMobile = findViewById(R.id.editTextMobile);
        ccp_id = findViewById(R.id.ccp_id);
        editTextOTP = findViewById(R.id.editTextOTP);
        ivPlayBoy = findViewById(R.id.ivPlayBoy);
        termsofService = findViewById(R.id.termsofservice_id);
        privacyPolicy = findViewById(R.id.privacypolicy_id);
        tvTimer = findViewById(R.id.tvTimer);
        tvResend = findViewById(R.id.tvResend);
        btnVerify = findViewById(R.id.btnVerify);
        btnOTP = findViewById(R.id.btnOTP);

        // Glide loads the drawable resource into the header image.
        Glide.with(this).load(R.drawable.speaker_boys).into(ivPlayBoy);

        // Hidden until the countdown's onFinish shows it.
        tvResend.setVisibility(View.GONE);
        tvResend.setOnClickListener(view -> {
            // Taps arriving within 1000 ms of the last accepted one are dropped before any
            // validation.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Resend reruns VerifyPhone with the saved digits and the country code currently
            // selected.
            if (!isValidMobile(mobile)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog.showLoadingDialog();
                VerifyPhone(mobile);
            }
        });

        // Html.fromHtml renders "Change" coloured and underlined inside the prompt.
        tvChange.setText(Html.fromHtml("Not your number ? <font color='#3D67D3'><u>Change</u></font>"));
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the phone form, clears the flag and stops any running countdown, so
                // the next code gets a fresh timer.
                containerPhone.setVisibility(View.VISIBLE);
                containerOtp.setVisibility(View.GONE);
                App.getOtp_screen = false;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    /**
     * Accepts only 7 to 13 ASCII digits, without a country code. "12345" fails on length,
     * "123-4567" fails the pattern, and "" fails because + needs at least one digit.
     */
    private boolean isValidMobile(String phone) {
        if (Pattern.matches("[0-9]+", phone)) {
            return phone.length() >= 7 && phone.length() <= 13;
        }
        return false;
    }

    public void VerifyPhone(String number) {
        // The country code is read at call time, so changing the picker after typing changes the
        // number that is verified.
        String countrycode = ccp_id.getSelectedCountryCodeWithPlus();
        // Results arrive through mCallbacks: onVerificationCompleted, onCodeSent or
        // onVerificationFailed. Passing the activity ties the request to this screen.
        PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(countrycode + number)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .build());
        // Set at once, before onCodeSent arrives; onVerificationFailed clears it again.
        App.getOtp_screen = true;
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // Exceptions thrown while building the credential propagate to the try blocks in Otp_Fire
        // and the Verify handler, which only log them.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        // Both listeners are bound to the activity, so Firebase drops them if the activity stops
        // first. On success the phone number Firebase holds, with its plus prefix, is saved for
        // auto-login and then sent to authorize.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        FirebaseUser user = task.getResult().getUser();

                        Utils.setUserPhone(LoginActivity.this, user.getPhoneNumber());
                        CallAuthorize(user.getPhoneNumber());
                    } else {
                        // Sign in failed, display a message and update the UI
                        loadingDialog.cancelLoading();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Invalid_otp), Toast.LENGTH_LONG).show();
                    }
                })
                .addOnFailureListener(this, e -> {
                    // Runs alongside the failure branch of the completion listener, so both cancel
                    // the dialog; this one also clears the OTP field for a retry.
                    loadingDialog.cancelLoading();
                    editTextOTP.setText("");
                });
    }

    /**
     * Sends the phone number and current FCM token to the backend. A 500 shows an alert. A success
     * with status 1 stores the access token and expiry, then loads the profile; other successes
     * just close the dialog. Error bodies are parsed for error_code 400.
     */
    public void CallAuthorize(final String number) {

        Call<Login> LoginCall = apiService.authorize(ApiClient.API_ENV, number, fcmToken);
        LoginCall.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                // Checked before isSuccessful, so a 500 gets the server-error alert rather than
                // the error-body parsing.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(LoginActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    Login loginData = response.body();

                    if (loginData != null) {
                        if (loginData.getStatus() == 1) {
                            String token = loginData.getData().getAccessToken();
                            // The dialog stays open here because getUserData cancels it when the
                            // profile call returns.
                            Utils.setUserToken(getApplicationContext(), token, String.valueOf(loginData.getData().getExpiresAt()));
                            getUserData(token);
                            UserToken.validateFcmToken(getApplicationContext(),fcmToken);
                        } else {
                            loadingDialog.cancelLoading();
                        }
                    } else {
                        loadingDialog.cancelLoading();
                    }

                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // Missing keys or a non-JSON body throw inside this try and are only
                        // logged, leaving the user on the current screen.
                        String jsonString = response.errorBody().string();

                        JSONObject obj = new JSONObject(jsonString);
                        if (obj.getLong("error_code") == 400) {
                            JSONObject jsonObj = obj.getJSONObject("errors");
                            // Exactly "User not found." (case ignored) means the number has no
                            // account, so the user is sent to profile sign-up. Any other
                            // phoneNumber message hands errors.accessToken and both containers to
                            // App.openDialog.
                            if (jsonObj.getString("phoneNumber").equalsIgnoreCase("User not found.")) {
                                App.getOtp_screen = false;
                                startActivity(new Intent(getApplicationContext(), SignUpProfileActivity.class));
                                finish();
                            } else {
                                App.openDialog(LoginActivity.this, jsonObj.getString("accessToken"), containerOtp, containerPhone);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void getUserData(String accessToken) {
        // Cleared first so a repeated call does not append the links twice.
        socialLinks.clear();
        Call<Me> userCall = apiService.getUserData(ApiClient.API_ENV, accessToken);
        userCall.enqueue(new Callback<Me>() {
            @Override
            public void onResponse(@NonNull Call<Me> call, @NonNull Response<Me> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(LoginActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    // Dialog closes on any 2xx before the body is read; a status other than 1
                    // leaves the user here with nothing shown.
                    loadingDialog.cancelLoading();
                    Me me = response.body();
                    if (me != null) {
                        if (me.getStatus() == 1) {
                            App.getOtp_screen = false;
                            for (int i = 0; i < me.getData().getmSocialLink().size(); i++) {
                                // Each link is copied into a new Profile.Data.SocialLink holding
                                // only the link and description, the form saved by setAddLinkList.
                                Profile.Data.SocialLink mSocialLink = new Profile.Data.SocialLink();
                                mSocialLink.setSocialLink(me.getData().getmSocialLink().get(i).getSocialLink());
                                mSocialLink.setDescription(me.getData().getmSocialLink().get(i).getDescription());
                                socialLinks.add(mSocialLink);
                            }
                            Utils.setAddLinkList(getApplicationContext(), socialLinks);
                            Utils.setStringPref(getApplicationContext(), Utils.emails, me.getData().getEmail());
                            Utils.setStringPref(getApplicationContext(), Utils.firstName, me.getData().getFirstName());
                            Utils.setStringPref(getApplicationContext(), Utils.lastName, me.getData().getLastName());
                            Utils.setStringPref(getApplicationContext(), Utils.phoneNumber, me.getData().getPhoneNumber());
                            Utils.setStringPref(getApplicationContext(), Utils.userName, me.getData().getUserName());
                            Utils.setStringPref(getApplicationContext(), Utils.updateBio, me.getData().getBioData());
                            Utils.setStringPref(getApplicationContext(), Utils.userId, me.getData().getUserId());
                            Utils.setStringPref(getApplicationContext(), Utils.profilePicture, me.getData().getProfilePicture());
                            Utils.setStringPref(getApplicationContext(), Utils.interests, me.getData().getSubCategoryIDs());
                            Utils.setStringPref(getApplicationContext(), Utils.Isverified, me.getData().getIsverified());
                            Utils.setStringPref(getApplicationContext(), Utils.IsVerifiedBadge, me.getData().getBadgeImageName());
                            // Set to 1 on every successful login, regardless of the badge values
                            // saved above.
                            Utils.setIntegerPref(getApplicationContext(), Utils.IsVerifiedBadgeFirstimeDialog, 1);
                            Utils.setStringPref(getApplicationContext(), Utils.lastLogoutAt, me.getData().getLastLogoutAt());
                            // finish removes the login screen, so Back from the dashboard does not
                            // return here.
                            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                            finish();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String jsonString = response.errorBody().string();
                        Gson gson = new Gson();
                        // The error body is parsed with the same Me model; status 0 sends the user
                        // to sign-up. A null or unparsable body throws and is only logged.
                        Me me = gson.fromJson(jsonString, Me.class);
                        if (me.getStatus() == 0) {
                            App.getOtp_screen = false;
                            startActivity(new Intent(getApplicationContext(), SignUpProfileActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<Me> call, @NonNull Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the active-user endpoint with the full number. Status 1 continues to Otp_Fire; any
     * other status, or an error body with error_code 400, opens Block_Activity and closes this
     * screen. The request finishes after this method returns, so the returned field does not carry
     * its outcome.
     */
    public boolean getUserAvalable(String mobile) {

        Call<User_Avalabale> userCall = apiService.checkactiveuserwithphone(ApiClient.API_ENV, mobile);
        userCall.enqueue(new Callback<User_Avalabale>() {
            @Override
            public void onResponse(@NonNull Call<User_Avalabale> call, @NonNull Response<User_Avalabale> response) {
                if (response.code() == 500) {
                    // Only the alert is shown; this path shows no loading dialog, so there is none
                    // to cancel.
                    Utils.AlertMessage(LoginActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    User_Avalabale user_avalabale = response.body();
                    if (user_avalabale != null) {
                        if (user_avalabale.getStatus() == 1) {
                            // Reached from the phone form, where the flag is normally false, so
                            // Otp_Fire requests the SMS.
                            Otp_Fire();
                        } else {
                            startActivity(new Intent(getApplicationContext(), Block_Activity.class));
                            finish();
                        }
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        String jsonString = response.errorBody().string();

                        JSONObject obj = new JSONObject(jsonString);
                        if (obj.getLong("error_code") == 400) {
                            startActivity(new Intent(getApplicationContext(), Block_Activity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<User_Avalabale> call, @NonNull Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return number_availability;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Terms and privacy links both go through Link_Click with the matching ApiClient address.
        if (id == R.id.termsofservice_id) {
            Link_Click.Link_Check(ApiClient.TermsService, this);
        } else if (id == R.id.privacypolicy_id) {
            Link_Click.Link_Check(ApiClient.PrivacyPolicy, this);
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // CONNECTIVITY_ACTION reaches only receivers registered at runtime for apps targeting
        // Android 7 or later, so registration is done here rather than in the manifest.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is logged and ignored.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating this activity's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only disconnections react; regaining the connection leaves any snackbar already shown in
        // place.
        if (!isConnected) showSnack();
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the message up until it is dismissed.
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet),
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the action dismisses the snackbar if the connection is back; otherwise
                // this method runs again and shows a new snackbar.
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
