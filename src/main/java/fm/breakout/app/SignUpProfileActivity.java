/*
 * Runs a two-step sign-up form on one screen: first and last name with optional email, gender,
 * race and birth date, then a username, and finally registers the account with the backend through
 * Retrofit. The static flag App.userName_screen decides which step's container is visible, so the
 * step survives the activity being recreated. The username step sends the form fields, the stored
 * phone, the time zone, any saved invite code and the push token gathered by setFcmToken in one
 * register call. On success it saves the returned user data and opens UserInterestActivity after a
 * delay. A connectivity receiver, a race bottom sheet and a date picker supply the side inputs and
 * write them into shared fields that the register call reads later.
 */
package fm.breakout.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.models.Race;
import fm.breakout.app.models.Register;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the connectivity callback so that a lost connection shows a snackbar, and the click
 * listener so that the birth-date and race labels share one onClick.
 */
public class SignUpProfileActivity extends AppCompatActivity implements ConnectivityReceiverListener, View.OnClickListener {

    LinearLayout containerName, containerUserName;
    LinearLayout btn_next;
    EditText et_first;
    EditText et_last;
    RadioGroup rd_gender;
    RadioButton rd_male, rd_female, rd_other;
    CallApi apiService;
    EditText et_user;
    /**
     * Starts empty and is filled asynchronously by setFcmToken; checkUserName sends whatever value
     * it holds when the request is built.
     */
    String fcmToken = "";
    RelativeLayout rootView;
    ImageView ivPlayBoy;
    TextView tvPeople;
    TextView tv_race, edt_dob;
    /**
     * Chosen race text, written by the adapter's click handlers and sent as-is; an empty string
     * means no race was picked.
     */
    String race_name = "";
    EditText edt_email;
    /**
     * Timestamp from SystemClock.elapsedRealtime, shared by the birth-date and race taps, so a tap
     * on either within one second of the other is ignored.
     */
    private long mLastClickTime = 0;
    boolean all_valid = true;
    /**
     * Starts at the current moment, so the first date picker opens on today; after a pick it holds
     * the chosen date, and later pickers reopen on it.
     */
    Calendar calendar = Calendar.getInstance();
    LoadingDialog loadingDialog;
    CoordinatorLayout mainLayout;
    /**
     * eventDate stays empty until a date is picked and is sent in yyyy-MM-dd form; gender holds
     * the checked radio button's label text.
     */
    String eventDate = "", gender = "", isInviteCode;
    DatePickerDialog datePickerDialog;
    BroadcastReceiver mNetworkReceiver;
    /**
     * Replaced in onCreate by the full list from ProfanityList and used for whole-value,
     * case-insensitive matches.
     */
    ArrayList<String> profanityLists = new ArrayList<>();
    // item select variable
    BottomSheetDialog dialog;
    RecyclerView rvCOData;
    LinearLayoutManager manager;
    TextView nocohostResult, nocohost;
    ProgressBar progressBar;
    RaceListAdapter raceListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_profile);
        Objects.requireNonNull(getSupportActionBar()).hide();
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // The receiver reports changes back to onNetworkConnectionChanged; it is registered here
        // and unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        mainLayout = findViewById(R.id.mainLayout);
        containerName = findViewById(R.id.containerName);
        containerUserName = findViewById(R.id.containerUserName);
        et_first = findViewById(R.id.et_first);
        et_last = findViewById(R.id.et_last);
        et_user = findViewById(R.id.et_user);
        btn_next = findViewById(R.id.btn_next);
        rootView = findViewById(R.id.rootView);
        ivPlayBoy = findViewById(R.id.ivPlayBoy);
        tv_race = findViewById(R.id.tv_race);
        edt_email = findViewById(R.id.edt_email);
        edt_dob = findViewById(R.id.edt_dob);
        rd_gender = findViewById(R.id.rd_gender);
        rd_male = findViewById(R.id.rd_male);
        rd_female = findViewById(R.id.rd_female);
        rd_other = findViewById(R.id.rd_other);
        tv_race.setOnClickListener(this);
        edt_dob.setOnClickListener(this);
        // The picker passes a zero-based month, which is the same base that Calendar.MONTH uses,
        // so it is stored without adjustment.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        rd_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // Stores the visible label, not an id, so the gender sent to the server is
                // whatever text the checked button shows.
                gender = radioButton.getText().toString();
            }
        });
        Glide.with(this).load(R.drawable.speaker_boys).into(ivPlayBoy);
        tvPeople = findViewById(R.id.tvPeople);
        tvPeople.setText("People uses real names on Breakout \uD83D\uDE0A");

        // Token and deep-link lookups start here so that their asynchronous results are likely to
        // be ready before the user reaches the username step.
        getFirebaseDeepLink();
        ProfanityList profanityList = new ProfanityList();
        profanityLists = profanityList.getProfanityListAll();
        setFcmToken();
        // Copies any invite code already saved by a previous deep link; checkUserName reads the
        // preference again rather than this field.
        if (!Utils.getStringPref(this, Utils.isINVITE).equals("")) {
            isInviteCode = Utils.getStringPref(this, Utils.isINVITE);
        } else {
            isInviteCode = "";
        }
        // A true flag means the name step was already passed, so only the username container is
        // shown.
        if (App.userName_screen) {
            containerUserName.setVisibility(View.VISIBLE);
            containerName.setVisibility(View.GONE);
        } else {
            containerUserName.setVisibility(View.GONE);
            containerName.setVisibility(View.VISIBLE);
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap has no effect here; the snackbar from the connectivity
                // receiver is the only feedback.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (App.userName_screen) {
                        // Length counts raw characters, spaces included, so a value like two
                        // spaces passes this check and becomes empty after spaces are stripped
                        // below.
                        if (et_user.getText().length() < 2) {
                            Toast.makeText(getApplicationContext(), "Please enter username", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The loading dialog is shown before validation, so every exit
                                // path below must cancel it.
                                loadingDialog.showLoadingDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Starts another token fetch, but it does not wait for it; the request
                            // below may still carry an empty token.
                            if (fcmToken.equals("")) {
                                setFcmToken();
                            }
                            // Only an exact case-insensitive match of the whole entered text
                            // counts, and the check runs before spaces are removed.
                            if (containsCaseInsensitive(et_user.getText().toString(), profanityLists)) {
                                try {
                                    loadingDialog.cancelLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(SignUpProfileActivity.this, "Please enter appropriate user name", Toast.LENGTH_SHORT).show();

                            } else {
                                // All spaces are removed before sending, so an entry of "ab cd" is
                                // registered as "abcd".
                                checkUserName(et_user.getText().toString().replace(" ", ""));
                            }
                        }
                    } else {
                        if (et_first.getText().length() < 2) {
                            Toast.makeText(getApplicationContext(), "Please enter first name", Toast.LENGTH_SHORT).show();
                        } else if (et_last.getText().length() < 2) {
                            Toast.makeText(getApplicationContext(), "Please enter last name", Toast.LENGTH_SHORT).show();
                        } else {
                            if (containsCaseInsensitive(et_first.getText().toString(), profanityLists)) {
                                Toast.makeText(SignUpProfileActivity.this, "Please enter appropriate first name", Toast.LENGTH_SHORT).show();

                            } else if (containsCaseInsensitive(et_last.getText().toString(), profanityLists)) {
                                Toast.makeText(SignUpProfileActivity.this, "Please enter appropriate last name", Toast.LENGTH_SHORT).show();
                            } else {
                                // Email is optional: an empty field skips validation, while a
                                // non-empty one must match Utils.email_regx before the step can
                                // advance.
                                if (!edt_email.getText().toString().equalsIgnoreCase("")) {
                                    boolean is_valid = validateEmail();
                                    if (!is_valid) {
                                        Toast.makeText(SignUpProfileActivity.this, "Please enter appropriate email", Toast.LENGTH_SHORT).show();
                                    } else {
                                        containerUserName.setVisibility(View.VISIBLE);
                                        containerName.setVisibility(View.GONE);
                                        // Setting the static flag makes a recreated activity open
                                        // on the username step.
                                        App.userName_screen = true;
                                        String tmp_phone = Utils.getUserPhone(getApplicationContext());
                                        if (!tmp_phone.equals("")) {
                                            String temp_name = et_first.getText().toString().replace(" ", "");
                                            // Drops the first seven characters of the stored
                                            // phone, so that value must be at least seven
                                            // characters long; the suggested username is the
                                            // space-free first name followed by the rest of the
                                            // phone, for example "Ab Cd" with a remainder of
                                            // "1234" gives "AbCd1234".
                                            String temp_phone = tmp_phone.substring(7);
                                            et_user.setText(String.format("%s%s", temp_name, temp_phone));
                                        }
                                    }
                                } else {
                                    containerUserName.setVisibility(View.VISIBLE);
                                    containerName.setVisibility(View.GONE);
                                    App.userName_screen = true;
                                    String tmp_phone = Utils.getUserPhone(getApplicationContext());
                                    if (!tmp_phone.equals("")) {
                                        String temp_name = et_first.getText().toString().replace(" ", "");
                                        String temp_phone = tmp_phone.substring(7);
                                        et_user.setText(String.format("%s%s", temp_name, temp_phone));
                                    }
                                }

                            }
                        }


                    }
                }
            }


        });
    }

    /**
     * Returns true only when some list entry equals s, ignoring case, so "FOO" matches an entry
     * "foo" but "foo1" does not; an empty list always yields false.
     */
    public boolean containsCaseInsensitive(String s, List<String> profane) {
        for (String x : profane) {
            if (x.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the stored phone so a later sign-up attempt does not reuse it; onDestroy clears
        // it as well.
        Utils.setUserPhone(this, "");
    }

    /**
     * Asynchronous: fcmToken is replaced only on a successful result, while a failure is logged
     * and leaves the previous value, which may be empty.
     */
    public void setFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.i("FCM registration failed", "" + task.getException());
                return;
            }
            fcmToken = task.getResult();
        });
    }


    /**
     * Sends the register request using the name fields, gender, race, email and birth date
     * collected on the first step together with the given username; the caller has already shown
     * the loading dialog, and each response path closes it.
     */
    public void checkUserName(String et_user_name) {

        String PhoneNo = Utils.getUserPhone(this.getApplicationContext());
        String TimezoneID = TimeZone.getDefault().getID();
        String DateTime = Calendar.getInstance().getTime().toString();
        String FirebaseToken = fcmToken;
        // The time zone is the device's default zone id and DateTime is Date.toString of the
        // current moment; the invite code is read from preferences at call time, so a deep link
        // that resolved after onCreate is still included.
        Call<Register> call = apiService.register(ApiClient.API_ENV, PhoneNo, et_first.getText().toString(), et_last.getText().toString(), et_user_name, TimezoneID, DateTime, 1, FirebaseToken, Utils.getStringPref(SignUpProfileActivity.this, Utils.isINVITE), gender, race_name, edt_email.getText().toString(), eventDate);
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                // A 500 status is checked before isSuccessful and shows a generic server alert
                // instead of the username message used for other failures.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(SignUpProfileActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    Register getResponse = response.body();
                    if (getResponse != null) {
                        // Any status other than 1, or a null body, only closes the dialog and
                        // leaves the user on the username step with no message.
                        if (getResponse.getStatus() == 1) {
                            // The invite code is cleared so it is not sent again by a later
                            // registration on this device.
                            Utils.setStringPref(SignUpProfileActivity.this, Utils.isINVITE, "");
                            Utils.setUserData(getApplicationContext(), getResponse);
                            Utils.setStringPref(getApplicationContext(), Utils.fcmToken, FirebaseToken);
                            Utils.setStringPref(getApplicationContext(), Utils.shortLink, getResponse.getData().getShortLink());
                            String beforeLogin = Utils.getUserPhone(getApplicationContext());
                            if (!beforeLogin.equals("")) {
                                // Runs only while a phone is still stored, and before the delayed
                                // navigation or the onDestroy clearing can remove it.
                                UserToken.UpdateAuthorizeToken(beforeLogin, getApplicationContext());
                            }
                            // The next screen opens three seconds after success, with the loading
                            // dialog already closed.
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Resetting the flag makes the next sign-up start again on the
                                    // name step.
                                    App.userName_screen = false;
                                    Utils.setStringPref(getApplicationContext(), Utils.isfromSignup, "isfromSignup");
                                    Intent i = new Intent(getApplicationContext(), UserInterestActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }, 3000);
                        }
                    }
                } else {

                    // Every other non-success status is reported as a taken username, whatever the
                    // actual cause.
                    try {
                        loadingDialog.cancelLoading();
                        Toast.makeText(SignUpProfileActivity.this.getApplicationContext(), "This username has already been taken.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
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
     * Converts a Unicode code point to a string; values above 0xFFFF become a two-character
     * surrogate pair.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    private void getFirebaseDeepLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {

                            String path = pendingDynamicLinkData.getLink().getPath();
                            // Keeps the text after the last slash of the link path, so a path
                            // "/invite/ABC" stores "ABC", and a path that ends in a slash stores
                            // an empty code.
                            String inviteCode = path.substring(path.lastIndexOf("/") + 1);
                            Utils.setStringPref(SignUpProfileActivity.this, Utils.isINVITE, inviteCode);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("Response=>", "getDynamicLink:onFailure", e);
                    }
                });
    }



    // for internet connectivity

    private void registerNetworkBroadcastForNougat() {
        // Listens for the CONNECTIVITY_ACTION broadcast, which the ConnectivityReceiver turns into
        // onNetworkConnectionChanged calls.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * IllegalArgumentException is raised when the receiver is not registered, so a second
     * unregister is harmless.
     */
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
        // The stored phone is cleared after teardown, including when finish runs after a
        // successful registration.
        Utils.setUserPhone(this, "");
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * The snackbar stays until its action is used, because it is created with LENGTH_INDEFINITE.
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
                    // While still offline, each retry tap builds and shows a fresh snackbar in
                    // place of the one that was tapped.
                    showSnack();
                }
            }
        });
        snackbar.show();

    }

    /**
     * Builds a new bottom sheet on every call and overwrites dialog, which the adapter's click
     * handlers dismiss.
     */
    private void SelectRaceDialogs() {

        View view = getLayoutInflater().inflate(R.layout.select_race_dialog, null);
        dialog = new BottomSheetDialog(SignUpProfileActivity.this, R.style.CoffeeDialog);
        dialog.setContentView(view);
        // Opens fully expanded so the whole list is visible without dragging the sheet up.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        nocohost = dialog.findViewById(R.id.nocohost);
        nocohostResult = dialog.findViewById(R.id.nocohostResult);
        rvCOData = dialog.findViewById(R.id.rvCOData);
        progressBar = dialog.findViewById(R.id.progressBar);
        manager = new LinearLayoutManager(this);
        rvCOData.setHasFixedSize(true);
        rvCOData.setLayoutManager(manager);
        rvCOData.setItemAnimator(new DefaultItemAnimator());

        ArrayList<String> tmp_list = new Race().getAlRaceList();
        // The current race_name is passed so that the previously chosen row appears checked when
        // the sheet reopens.
        raceListAdapter = new RaceListAdapter(SignUpProfileActivity.this, tmp_list, race_name);
        rvCOData.setAdapter(raceListAdapter);
        dialog.show();

    }

    DatePickerDialog.OnDateSetListener date;


    /**
     * Formats the shared calendar twice: once for the server and once as a readable label with an
     * English month abbreviation.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.ENGLISH keeps the digits and format independent of the device language.
        eventDate = new SimpleDateFormat(myFormat, Locale.ENGLISH).format(calendar.getTime());

        //0-Jan,1-Feb,2-March,3-April,4-May,5-June,6-July,7-Aug,8-Sept,9-Oct,10-Nov,11-Dec


        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

        edt_dob.setText(sdf.format(calendar.getTime()));


    }

    /**
     * Checks the male option and sets gender directly, matching the value the group listener would
     * write when that button's label reads Male.
     */
    private void defaultGender() {
        rd_male.setChecked(true);
        gender = "Male";
    }

    /**
     * Returns false for an empty field; otherwise the whole text must match the regex, because
     * String.matches anchors both ends.
     */
    private Boolean validateEmail() {
        String email = edt_email.getText().toString();
        String regex = Utils.email_regx;
        if (email.equalsIgnoreCase("")) {
            return false;
        } else {
            return email.matches(regex);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_dob: {
                // Drops a second tap that arrives within 1000 ms of the last one, which stops two
                // pickers from opening at once.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The upper limit is two seconds before now, so today remains the latest date that
                // can be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 2000);
                datePickerDialog.show();
                break;
            }
            case R.id.tv_race: {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                SelectRaceDialogs();
                break;
            }
        }
    }

    /**
     * Lists race names as single-choice rows; picking a row writes the outer race_name and the
     * race label, then closes the sheet.
     */
    private class RaceListAdapter extends RecyclerView.Adapter<RaceListAdapter.CohostHolder> {

        Activity context;
        ArrayList<String> name_arrayList;
        /**
         * The race to pre-check, compared ignoring case against each row's text.
         */
        String select_name;

        public RaceListAdapter(Activity context, ArrayList<String> name_arrayList, String select_name) {
            this.context = context;
            this.name_arrayList = name_arrayList;
            this.select_name = select_name;
        }

        @NonNull
        @Override
        public CohostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_race, parent, false);

            return new CohostHolder(itemView);
        }


        @Override
        public void onBindViewHolder(@NonNull final CohostHolder holder, final int position) {

            // Rows whose text fails Utils.IsNotNull are bound with no text and no click handlers.
            if (Utils.IsNotNull(name_arrayList.get(position).toString())) {

                holder.usernameTextid.setText(name_arrayList.get(position).toString());
                // The check state is set explicitly in both branches so a reused view does not
                // keep a stale check.
                if (select_name.equalsIgnoreCase(name_arrayList.get(position).toString())) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }

                // The row and its radio button use the same handler body, so either tap selects
                // the race.
                holder.lay_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.radioButton.setChecked(true);
                        // Uses the position captured at bind time to read the name from the list.
                        race_name = name_arrayList.get(position).toString();
                        tv_race.setText(race_name);
                        dialog.dismiss();

                    }
                });
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.radioButton.setChecked(true);
                        race_name = name_arrayList.get(position).toString();
                        tv_race.setText(race_name);

                        dialog.dismiss();
                    }
                });

            }


        }

        @Override
        public long getItemId(int i) {
            // Ids are the row positions, so they change whenever the list order changes.
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Giving every position its own view type means holders are recycled only for the same
            // position.
            return position;
        }

        @Override
        public int getItemCount() {
            return name_arrayList.size();
        }

        public class CohostHolder extends RecyclerView.ViewHolder {

            TextView usernameTextid;
            RadioButton radioButton;
            LinearLayout lay_check;

            /**
             * The radio button is looked up by the id radioButton_host and the clickable row by
             * lay_check in the row_race layout.
             */
            public CohostHolder(@NonNull View itemView) {
                super(itemView);
                usernameTextid = itemView.findViewById(R.id.usernameTextid);
                radioButton = itemView.findViewById(R.id.radioButton_host);
                lay_check = itemView.findViewById(R.id.lay_check);

            }
        }
    }
}
