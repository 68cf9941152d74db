/*
 * Lets the signed-in user edit their profile (first and last name, bio, email and its
 * verification, gender, race, birth date and the badge they display) and also delete the account.
 * onResume reloads the profile through getProfileDetails, which fills the form and, when the
 * "pass" extra is "0", loads the badge grid through callBadgesList. Tapping Done checks the inputs
 * against name rules and a profanity list, then sends the badge change through setBadges and the
 * profile through profileUpdate; a successful profile response is written to preferences and the
 * screen finishes with RESULT_OK. Listeners and network callbacks share fields such as gender,
 * race_name, eventDate, selectBadgesID and email_valid, which are read when Done is tapped. A
 * connectivity receiver is registered in onCreate and unregistered in onDestroy, and a lost
 * connection shows a retry snackbar.
 */
package fm.breakout.app.profile_UserProfile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.AddLinksActivity;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.UserInterestActivity;
import fm.breakout.app.adapters.BadgesAdapter;
import fm.breakout.app.adapters.ReInterestRoomAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.BadgesClick;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.BadgesListModel;
import fm.breakout.app.models.Me;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.models.Profile;
import fm.breakout.app.models.Race;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for most of its own views, as the badge adapter's click callback
 * and as the connectivity listener. The "pass" string extra on the launching intent decides
 * whether the account-settings section and the badge grid are shown.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, BadgesClick, ConnectivityReceiverListener {
    EditText edt_firstname, edt_lastname, edt_bio;
    ImageView iv_Arrow, iv_Arrow_Up, iv_back, iv_badges;
    LinearLayout done_ll_id, ll_add_link, lay_switch_rmove;
    TextView txtAddLinkCount;
    RecyclerView rv_badges;
    /**
     * Social links that setJsonData serializes for the profile update. When Done is tapped it is
     * replaced by the list stored in preferences, but only if that stored list is non-empty;
     * otherwise it keeps its previous contents.
     */
    List<Profile.Data.SocialLink> addLinkModelList = new ArrayList<>();
    TextView tv_delete;
    BadgesAdapter badgesAdapter;
    LinearLayout llAccount;
    TextView txtinterest;
    LinearLayout ll_add_interest;
    TextView btn_logout;
    LinearLayout llAccountSetting, llAccountSetting_main, l_badges;
    CallApi apiService;
    CircleImageView userIv;
    Context mContext;
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    /**
     * Read once in onCreate. callBadgesList, profileUpdate and the badge calls use this copy,
     * while getConfirmMail, deleteAccount and the profile reload read the token from preferences
     * again on each call.
     */
    String userToken = "";
    LoadingDialog loadingDialog;
    /**
     * Utils.email_regx, applied with String.matches, so the whole text must match the pattern and
     * not just part of it.
     */
    String emailPattern;
    /**
     * Reloaded from ProfanityList on every Done tap and cleared after a rejection, so it holds no
     * state between taps.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    List<BadgesListModel.Data> badgesDataLists = new ArrayList<>();
    /**
     * selectBadgesID is the badge tapped in the grid during this visit, with 0 meaning none;
     * currentBadgesID is the badge that callBadgesList marked as already chosen.
     * checkBadgesUpdateOrRemove decides between the two.
     */
    int  selectBadgesID = 0, currentBadgesID = 0;
    /**
     * Image name of the badge marked as current. The badge switch listener uses it to redraw that
     * badge when the switch is turned back on.
     */
    String currentBadgesName = "";
    Switch switch_remove_badge;
    boolean SwitchOnOff = false, ItemClick = false;
    TextView description_remainingCharacter,nocohost, nocohostResult;
    BottomSheetDialog dialog;
    RecyclerView rvCOData;
    LinearLayoutManager manager;
    ProgressBar progressBar;
    RaceListAdapter raceListAdapter;
    List<ReCategoryResponse.ReCategory> categoryList = new ArrayList<>();
    RecyclerView caltegory_list;
    LinearLayout layout_caltegory;
    TextView tv_race;
    /**
     * Chosen race. It is filled from the server or by a tap in the race dialog, passed to
     * RaceListAdapter so the matching row starts checked, and sent with the profile update.
     */
    String race_name = "";
    RadioGroup rd_gender;
    RadioButton rd_male, rd_female, rd_other;
    ImageView iv_error, iv_true;
    /**
     * Shared by the date picker (its starting date), the date-set listener and
     * parseDateToddMMyyyy. The last of these moves it to the stored birth date, so the picker
     * opens on that date.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date;
    DatePickerDialog datePickerDialog;
    /**
     * eventDate is the birth date in yyyy-MM-dd form for the server, or empty when none is set.
     * gender holds the checked radio button's label text, or empty.
     */
    String eventDate = "", gender = "";
    TextView edt_dob, tv_email, tv_verify;
    /**
     * Debounce timestamp shared by several click cases. A tap on any guarded view within 1000 ms
     * of the last guarded tap is ignored, even when the two taps were on different views.
     */
    private long mLastClickTime = 0;
    /**
     * Verification state from the server. getProfileDetails shows the warning icon for "0" and the
     * check icon for "1", and falls back to "0" when the server sends nothing.
     */
    String email_verify = "";
    /**
     * Kept in step with tv_email's text by its TextWatcher, and read by the verify button and by
     * the Done validation.
     */
    boolean email_valid = false;
    /**
     * Wiring order matters here: initUI must run before the listener calls below, because it
     * assigns the view fields they use. Profile data itself is not loaded here but in onResume,
     * which runs right after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mContext = this;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // The receiver is given this activity as its ConnectivityReceiverListener and is
        // registered right away; onDestroy unregisters it.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        userToken = Utils.getStringPref(mContext, Utils.access_token);
        emailPattern = Utils.email_regx;
        initUI();
        iv_back.setOnClickListener(this);
        done_ll_id.setOnClickListener(this);
        llAccountSetting.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        ll_add_link.setOnClickListener(this);
        // Names are prefilled from preferences so they appear at once. The server reload in
        // onResume does not overwrite them.
        if (Utils.getStringPref(this, Utils.firstName) != null) {
            edt_firstname.setText(Utils.getStringPref(this, Utils.firstName));
        }

        if (Utils.getStringPref(this, Utils.lastName) != null) {
            edt_lastname.setText(Utils.getStringPref(this, Utils.lastName));
        }

        // The launching intent must carry a "pass" extra, or getStringExtra returns null and this
        // line throws. "0" hides the account-settings block; any other value shows it.
        if (getIntent().getStringExtra("pass").equals("0")) {
            llAccountSetting_main.setVisibility(View.GONE);
        } else {
            llAccountSetting_main.setVisibility(View.VISIBLE);
        }
        edt_bio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts down from 600. For example, a 120-character bio shows "480 characters
                // remaining". Locale.ENGLISH keeps the digits ASCII whatever the device language.
                description_remainingCharacter.setText(String.format(Locale.ENGLISH, "%d characters remaining", 600 - editable.length()));
            }
        });
        // tv_email is only changed in code (by getConfirmMail, callEmailVDialog and
        // getProfileDetails), so this watcher re-checks validity each time one of those sets a new
        // address.
        tv_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty address is never valid because of the length check. The Done handler
                // still lets an empty email through, because it checks validity only for non-empty
                // text.
                if(tv_email.getText().toString().matches(emailPattern) && s.length() > 0){
                    email_valid = true;
                }else{
                    email_valid = false;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Asks the server to send a confirmation mail to the given address. The flag controls the
     * icons on success: "resend" always shows the unverified warning, "add" shows it only when the
     * address differs from the one on screen, and any other value (the verify button passes "")
     * leaves the icons unchanged. tv_email is set to the address only after a status-1 reply, so a
     * failed request keeps the old address.
     */
    public void getConfirmMail(String email,String falg) {
        loadingDialog.showLoadingDialog();
        apiService.confirmEmail(ApiClient.API_ENV, Utils.getStringPref(this, Utils.access_token), email).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.isSuccessful()) {
                    // The loading dialog is closed for any successful HTTP reply, including one
                    // whose status is not 1, which then shows no message.
                    loadingDialog.cancelLoading();
                    AppContent appContentResponse = response.body();
                    if (appContentResponse != null && appContentResponse.getStatus() == 1) {
                        if(falg.equalsIgnoreCase("resend")){
                            iv_error.setVisibility(View.VISIBLE);
                            iv_true.setVisibility(View.GONE);
                        }else if (falg.equalsIgnoreCase("add")) {
                            // This comparison must happen before setText below overwrites the
                            // field. Otherwise a changed address would compare equal to itself and
                            // keep the old verified icon.
                            if(!tv_email.getText().toString().equalsIgnoreCase(email)){
                                iv_error.setVisibility(View.VISIBLE);
                                iv_true.setVisibility(View.GONE);
                            }
                        }
                        tv_email.setText(email);
                        Toast.makeText(EditProfileActivity.this,"Email has been sent",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // Error bodies are expected to look like {"errors": {key: message}}. Only
                        // the first key is looked at, and any parsing failure is caught and only
                        // logged.
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject1 = new JSONObject(errorString);
                        JSONObject jsonObject4 = jsonObject1.getJSONObject("errors");
                        JSONArray array = jsonObject4.names();
                        if (array.length() > 0) {
                            String key = array.getString(0);
                            String value = jsonObject4.getString(key);
                            // A token_error with exactly "Invalid Access token" signs the user
                            // out. Any other token_error message is ignored, and every other key
                            // shows its message as a toast.
                            if (key.equals("token_error")) {
                                if (value.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(EditProfileActivity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // Network failure or cancellation only closes the loader, with no message to the
                // user.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }
    
    /**
     * Builds a new bottom sheet on every open and stores it in the dialog field, which
     * RaceListAdapter dismisses after a pick. It is expanded at once so the whole list is visible.
     */
    private void SelectRaceDialogs() {
        View view = getLayoutInflater().inflate(R.layout.select_race_dialog, null);
        dialog = new BottomSheetDialog(EditProfileActivity.this,R.style.CoffeeDialog);
        dialog.setContentView(view);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        nocohost = dialog.findViewById(R.id.nocohost);
        nocohostResult = dialog.findViewById(R.id.nocohostResult);
        rvCOData = dialog.findViewById(R.id.rvCOData);
        progressBar = dialog.findViewById(R.id.progressBar);
        manager = new LinearLayoutManager(EditProfileActivity.this);
        rvCOData.setHasFixedSize(true);
        rvCOData.setLayoutManager(manager);
        rvCOData.setItemAnimator(new DefaultItemAnimator());
        // The race choices come from the Race model's fixed list; nothing is fetched from the
        // server.
        Race race = new Race();
        ArrayList<String> alRaceList = race.getAlRaceList();
        // race_name is passed by value when the sheet opens, so the check mark reflects the race
        // chosen before this opening.
        raceListAdapter = new RaceListAdapter(EditProfileActivity.this, alRaceList, race_name);
        rvCOData.setAdapter(raceListAdapter);
        dialog.show();
    }
    
    /**
     * Binds one radio row per race name. Picking a row or its radio button writes race_name and
     * tv_race in the activity and closes the sheet, so the pick takes effect in a single tap.
     */
    private class RaceListAdapter extends RecyclerView.Adapter<RaceListAdapter.CohostHolder> {

        Activity context;
        ArrayList<String> name_arrayList;
        String select_name;

        public RaceListAdapter(Activity context, ArrayList<String> name_arrayList, String select_name) {
            this.context = context;
            this.name_arrayList = name_arrayList;
            this.select_name = select_name;
        }

        @Override
        public CohostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View groupLayout0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_race, parent, false);
            return new CohostHolder(groupLayout0);
        }

        @Override
        public void onBindViewHolder(final CohostHolder holder, int position) {
            // Only names that pass Utils.IsNotNull get text, a checked state and click handlers.
            if (Utils.IsNotNull(name_arrayList.get(position))) {
                holder.usernameTextid.setText(name_arrayList.get(position));
                // Case is ignored, so a server value that differs only in capitalization from a
                // list entry still marks that row.
                holder.radioButton.setChecked((select_name.equalsIgnoreCase(name_arrayList.get(position))));
                holder.lay_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The radio is checked only for immediate feedback; the sheet is dismissed
                        // straight after and rebuilt on the next open.
                        holder.radioButton.setChecked(true);
                        race_name = name_arrayList.get(position);
                        tv_race.setText(race_name);
                        dialog.dismiss();
                    }
                });
                // Gives the radio button the same handler as the row, so tapping either picks the
                // race.
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.radioButton.setChecked(true);
                        race_name = name_arrayList.get(position);
                        tv_race.setText(race_name);
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return name_arrayList.size();
        }

        /**
         * Stable ids equal the position, which fits a list that does not change while the sheet is
         * open.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never recycles
         * a holder into a different position and the click handlers bound to a position stay with
         * it.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the name label, the radio button and the clickable row container of one race
         * entry.
         */
        public class CohostHolder extends RecyclerView.ViewHolder {

            TextView usernameTextid;
            RadioButton radioButton;
            LinearLayout lay_check;

            public CohostHolder(View groupLayout) {
                super(groupLayout);
                usernameTextid = groupLayout.findViewById(R.id.usernameTextid);
                radioButton = groupLayout.findViewById(R.id.radioButton_host);
                lay_check = groupLayout.findViewById(R.id.lay_check);
            }
        }
    }

    /**
     * Looks up views and attaches listeners, the gender and badge-switch handlers, and the
     * date-set callback. onCreate depends on it having assigned iv_back, done_ll_id and the other
     * fields it wires afterwards.
     */
    private void initUI() {
        layout_caltegory = findViewById(R.id.layout_caltegory);
        caltegory_list = findViewById(R.id.caltegory_list);
        // Interest categories scroll horizontally. The adapter is attached later in
        // getProfileDetails, and only when categories exist.
        caltegory_list. setHasFixedSize(false);
        caltegory_list. setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager crmanager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        caltegory_list.setLayoutManager(crmanager);
        tv_race = findViewById(R.id.tv_race);
        edt_dob = findViewById(R.id.edt_dob);
        rd_gender = findViewById(R.id.rd_gender);
        tv_verify = findViewById(R.id.tv_verify);
        tv_verify.setOnClickListener(this);
        iv_true =  findViewById(R.id.iv_true);
        iv_error =  findViewById(R.id.iv_error);
        iv_error.setOnClickListener(this);
        rd_male = findViewById(R.id.rd_male);
        rd_female = findViewById(R.id.rd_female);
        rd_other = findViewById(R.id.rd_other);
        tv_email = findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);
        edt_dob.setOnClickListener(this);
        // The listener also fires when getProfileDetails checks a button in code, which is why
        // that method sets gender again right after each setChecked.
        rd_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = findViewById(i);
                // Stores the button's label text, and profileUpdate sends it to the server
                // unchanged. getProfileDetails recognises Male, Female and Prefer not to say when
                // reading it back.
                gender = rb.getText().toString();
                Log.e("Gender", gender);
            }
        });
        mainLayout = findViewById(R.id.mainLayout);
        iv_Arrow = findViewById(R.id.ivArraow);
        iv_Arrow_Up = findViewById(R.id.ivArraowUp);
        iv_back = findViewById(R.id.iv_back);
        edt_firstname = findViewById(R.id.edt_firstname);
        edt_lastname = findViewById(R.id.edt_lastname);
        edt_bio = findViewById(R.id.edt_bio);
        done_ll_id = findViewById(R.id.done_ll_id);
        ll_add_link = findViewById(R.id.ll_add_link);
        txtAddLinkCount = findViewById(R.id.txtAddLinkCount);
        txtAddLinkCount.setText("Add Links");
        tv_delete = findViewById(R.id.tv_delete);
        // The delete-account text is HTML. LinkMovementMethod is what makes the links inside it
        // respond to taps.
        tv_delete.setText(Html.fromHtml(getResources().getString(R.string.delete_account))); // for html
        tv_delete.setMovementMethod(LinkMovementMethod.getInstance());
        llAccount = findViewById(R.id.llAccount);
        btn_logout = findViewById(R.id.btn_logout);
        llAccountSetting = findViewById(R.id.llAccountSetting);
        l_badges = findViewById(R.id.l_badges);
        description_remainingCharacter = findViewById(R.id.description_remainingCharacter);
        switch_remove_badge = findViewById(R.id.switch_remove_badge);
        userIv = findViewById(R.id.userIv);
        lay_switch_rmove = findViewById(R.id.lay_switch_rmove);
        iv_badges = findViewById(R.id.iv_badges);
        rv_badges = findViewById(R.id.rv_badges);
        // Badges are laid out five per row.
        rv_badges.setLayoutManager(new GridLayoutManager(this, 5));
        rv_badges.setHasFixedSize(true);
        rv_badges.setItemAnimator(new DefaultItemAnimator());
        txtinterest = findViewById(R.id.txtinterest);
        ll_add_interest = findViewById(R.id.ll_add_interest);
        txtinterest.setText("Add Interests");
        ll_add_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EditProfileActivity.this, UserInterestActivity.class));
            }
        });
        // The adapter shares badgesDataLists with this activity. callBadgesList refreshes the grid
        // by filling that same list and calling notifyDataSetChanged, and taps come back through
        // onClick(BadgesListModel.Data).
        badgesAdapter = new BadgesAdapter(EditProfileActivity.this, badgesDataLists, EditProfileActivity.this, false, "EditProfileActivity");
        rv_badges.setAdapter(badgesAdapter);
        String imageURl = Utils.getStringPref(getApplicationContext(), Utils.profilePicture);

        // An empty stored picture URL falls back to the bundled default avatar.
        if(!imageURl.equals("")){
            Profile_size_corner.User_Profile_corner_size_10(this, imageURl, userIv);
        }else{
            try {
                userIv.setImageResource(R.drawable.profile_df);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Turning the switch on redraws the current badge; turning it off clears the selection and
        // shows the default badge. getProfileDetails also fires this listener when it sets the
        // switch from the server value.
        switch_remove_badge.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                SwitchOnOff = false;
                if (currentBadgesName.equals("MoneyMaker")) {
                    Glide.with(this)
                            .load(R.drawable.z_badges_moneymaker)
                            .circleCrop()
                            .into(iv_badges);
                } else {
                    // The drawable is found by name. For example, an image name of "Top Fan"
                    // becomes z_badges_top_fan. An id of 0 means no such drawable exists, and the
                    // image is left as it was.
                    int imageResId = getResources().getIdentifier("z_badges_" + (currentBadgesName.replace(" ", "_").toLowerCase()), "drawable", getPackageName());
                    if (imageResId != 0) {
                        Glide.with(this)
                                .load(imageResId).into(iv_badges);
                    }
                }
                badgesAdapter.notifyDataSetChanged();
            } else {
                // With the switch off, selectBadgesID is 0, so checkBadgesUpdateOrRemove sends
                // unsetbadge with id "0". Badge taps are ignored while the switch is off, so the
                // value stays 0 until it is turned on again.
                selectBadgesID = 0;
                ItemClick = false;
                Glide.with(this)
                        .load(R.drawable.default_badge)
                        .into(iv_badges);
                badgesAdapter.notifyDataSetChanged();
            }
        });
        llAccountSetting_main = findViewById(R.id.llAccountSetting_main);
        tv_race.setOnClickListener(this);

        // The date picker reports a month counted from 0, which matches Calendar.MONTH, so the
        // value is stored unchanged.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };
    }

    /**
     * Writes the same calendar date in two forms: the server value and the on-screen label. For
     * example, 7 March 1995 gives eventDate "1995-03-07" and the label "Mar 07, 1995".
     * Locale.ENGLISH keeps the month names and digits fixed whatever the device locale.
     */
    private void updateLabel() {
        eventDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
        SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        edt_dob.setText(format1.format(calendar.getTime()));
    }

    /**
     * Sends the delete request. Only a status-1 reply acts: it shows a toast, leaves any live
     * room, logs out, and then asks PubNub to remove every push channel registered for this
     * device's FCM token. A status other than 1, or any other error, only closes the loader.
     */
    private void deleteAccount() {
        loadingDialog.showLoadingDialog();
        apiService.deleteAccount(ApiClient.API_ENV, Utils.getStringPref(getApplicationContext(), Utils.access_token)).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // A 500 is tested before isSuccessful so that server errors get the shared alert
                // dialog rather than silence.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(EditProfileActivity.this, EditProfileActivity.this.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            Toast.makeText(getApplicationContext(), "Account deleted successfully..", Toast.LENGTH_SHORT).show();
                            // Leaves any live room first, so an active call does not stay open for
                            // a deleted account.
                            LiveRoomActivity.left_Room_Call_Clicked_button();
                            UserToken.logoutFromApp(EditProfileActivity.this);
                            App.getInstance();
                            App.pubNub = App.getPubNub(getApplicationContext());
                            // Push registrations are removed by device token, so this device stops
                            // getting pushes for any channel. The callback ignores the result.
                            App.pubNub.removeAllPushNotificationsFromDeviceWithPushToken()
                                    .pushType(PNPushType.FCM)
                                    .deviceId(Utils.getFcmToken(getApplicationContext()))
                                    .async(new PNCallback<PNPushRemoveAllChannelsResult>() {
                                        @Override
                                        public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {

                                        }
                                    });
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    /**
     * Dispatches by view id. The guarded cases return early instead of breaking when they are
     * inside the 1000 ms debounce window.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Although named btn_logout, this button leads to account deletion. It does nothing
            // when there is no internet connection.
            case R.id.btn_logout:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The confirmation dialog cannot be cancelled, so the user has to choose
                    // Cancel or OK.
                    Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_comman_aleart);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView tv_title = dialog.findViewById(R.id.tv_title);
                    TextView tv_message = dialog.findViewById(R.id.tv_message);
                    tv_title.setText("Delete Account");
                    tv_message.setText("Are you sure you want to delete account?");
                    TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                    TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
                    tv_cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    // deleteAccount is asynchronous; the dialog closes at once while the loading
                    // dialog covers the request.
                    tv_ok.setOnClickListener(v -> {
                        deleteAccount();
                        dialog.dismiss();
                    });
                    dialog.show();
                }
                break;
            case R.id.done_ll_id:
                // Ignores repeat taps within one second, so a double tap does not send two profile
                // updates.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                App.hideKeyboard(this);
                // Words are matched whole and case-insensitively against every profanity entry,
                // once each for first name, last name and bio.
                profanityListsName = new ProfanityList().getProfanityListAll();
                // Splits on runs of whitespace. For example, "Mary  Ann" gives ["Mary", "Ann"].
                // Text with leading spaces gives an empty first token, which matches no entry.
                List<String> myArrayFirstName = new ArrayList<>(Arrays.asList(edt_firstname.getText().toString().split("\\s+")));
                boolean contained_first_name = false;
                // Blank fields skip the scan; the blank check below reports them instead.
                if (!edt_firstname.getText().toString().trim().equals("")) {
                    for (int i = 0; i < profanityListsName.size(); i++) {
                        for (int j = 0; j < myArrayFirstName.size(); j++) {
                            if (profanityListsName.get(i).equalsIgnoreCase(myArrayFirstName.get(j))) {
                                contained_first_name = true;
                            }
                        }
                    }
                }
                List<String> myArrayLastName = new ArrayList<>(Arrays.asList(edt_lastname.getText().toString().split("\\s+")));
                boolean contained_last_name = false;
                if (!edt_lastname.getText().toString().trim().equals("")) {
                    for (int i = 0; i < profanityListsName.size(); i++) {
                        for (int j = 0; j < myArrayLastName.size(); j++) {
                            if (profanityListsName.get(i).equalsIgnoreCase(myArrayLastName.get(j))) {
                                contained_last_name = true;
                            }
                        }
                    }
                }
                List<String> myArraBio = new ArrayList<>(Arrays.asList(edt_bio.getText().toString().split("\\s+")));
                boolean contained_Bio = false;
                if (!edt_bio.getText().toString().trim().equals("")) {
                    for (int i = 0; i < profanityListsName.size(); i++) {
                        for (int j = 0; j < myArraBio.size(); j++) {
                            if (profanityListsName.get(i).equalsIgnoreCase(myArraBio.get(j))) {
                                contained_Bio = true;
                            }
                        }
                    }
                }
                // Checks run in a fixed order and stop at the first failure: blank first name,
                // blank last name, first and last name shape via isName, profanity in first name,
                // last name and bio, then email. So "J" for a first name reports the length rule
                // even if the bio has a flagged word.
                if (edt_firstname.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_first_name), Toast.LENGTH_SHORT).show();
                } else if (edt_lastname.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_last_name), Toast.LENGTH_SHORT).show();
                } else if(!isName(edt_firstname.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Please enter minimum 2 and maximum 15 characters", Toast.LENGTH_SHORT).show();
                }else if(!isName(edt_lastname.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Please enter minimum 2 and maximum 15 characters", Toast.LENGTH_SHORT).show();
                }else if (contained_first_name) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_appropriate_first_name), Toast.LENGTH_SHORT).show();
                    // Clears the working lists after a rejection; they are rebuilt on the next tap
                    // anyway.
                    profanityListsName.clear();
                    myArrayFirstName.clear();
                    myArraBio.clear();
                    myArrayLastName.clear();
                } else if (contained_last_name) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_appropriate_last_name), Toast.LENGTH_SHORT).show();
                    profanityListsName.clear();
                    myArrayFirstName.clear();
                    myArraBio.clear();
                    myArrayLastName.clear();
                } else if (contained_Bio) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_enter_appropriate_bio), Toast.LENGTH_SHORT).show();
                    profanityListsName.clear();
                    myArrayFirstName.clear();
                    myArraBio.clear();
                    myArrayLastName.clear();
                } else if(Utils.IsNotNull(tv_email.getText().toString()) && !email_valid){
                    Toast.makeText(getApplicationContext(), getString(R.string.email_valid), Toast.LENGTH_SHORT).show();
                }else {
                    String firstName = edt_firstname.getText().toString().trim();
                    String lastName = edt_lastname.getText().toString().trim();
                    String bio = edt_bio.getText().toString().trim();
                    String audio = Utils.getStringPref(mContext, Utils.audioURL);
                    String imagepro = Utils.getStringPref(mContext, Utils.profilePicture);
                    String coverImage = Utils.getStringPref(mContext, Utils.coverprofilePicture);
                    // Takes the link list saved in preferences, which AddLinksActivity presumably
                    // updates; with no stored links, addLinkModelList keeps what it held before.
                    for (int i = 0; i < Utils.getAddLinkList(mContext).size(); i++) {
                        addLinkModelList = Utils.getAddLinkList(mContext);
                    }
                    try {
                        // The loader shown here is closed by profileUpdate's callbacks, or by
                        // setUserMetaData on success.
                        loadingDialog.showLoadingDialog();
                        checkBadgesUpdateOrRemove();
                        // The badge call is sent first, but neither request waits for the other.
                        // profileUpdate's success finishes the activity whether or not the badge
                        // call has replied.
                        profileUpdate(firstName, lastName, bio, imagepro, setJsonData(), audio,
                                coverImage, tv_email.getText().toString(), gender, race_name,eventDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the email edit dialog with the current address; the address can only be
            // changed through that dialog.
            case R.id.tv_email:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                callEmailVDialog(tv_email.getText().toString());
            case R.id.edt_dob:
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The picker opens on the calendar's date, which is the stored birth date once
                    // getProfileDetails has parsed it, and today otherwise.
                    datePickerDialog = new DatePickerDialog(
                            this, date, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Caps the picker at the current moment (minus two seconds), so a future birth
                    // date cannot be chosen.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 2000);
                    datePickerDialog.show();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // The warning icon opens the resend popup for an unverified address.
            case R.id.iv_error:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ResendEmail();
                break;
            // Expands or collapses the account section and swaps the down and up arrows to match.
            case R.id.llAccountSetting:
                if (llAccount.getVisibility() == View.GONE) {
                    llAccount.setVisibility(View.VISIBLE);
                    iv_Arrow.setVisibility(View.GONE);
                    iv_Arrow_Up.setVisibility(View.VISIBLE);
                } else {
                    llAccount.setVisibility(View.GONE);
                    iv_Arrow.setVisibility(View.VISIBLE);
                    iv_Arrow_Up.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_add_link:
                startActivity(new Intent(this, AddLinksActivity.class));
                break;
            // Opens the race bottom sheet, with the same one-second debounce.
            case R.id.tv_race:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                SelectRaceDialogs();
                break;
            // Sends a confirmation mail for the address on screen, with the flag "" so the icons
            // are left unchanged.
            case R.id.tv_verify:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // email_valid comes from the tv_email watcher, so an empty address shows the
                // invalid-email toast here.
                if(email_valid){
                    getConfirmMail(tv_email.getText().toString(),"");
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.email_valid), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Popup that tells the user a verification mail was sent to the address on screen, with a
     * Resend link that calls getConfirmMail with the flag "resend". The close icon and Resend are
     * the only ways out, since the popup cannot be cancelled.
     */
    public void ResendEmail() {
        //custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.email_verification_popup);
        final TextView tvResend = dialog.findViewById(R.id.tvResend);
        ImageView ic_close = dialog.findViewById(R.id.ic_close);
        TextView tv_subtitle = dialog.findViewById(R.id.tv_subtitle);
        tv_subtitle.setText("We have emailed "+tv_email.getText().toString()+" to verify your email address");
        ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Picks the Resend link colour to suit the light or dark theme reported by App.ThemeCheck.
        if (App.ThemeCheck(this)) {
            tvResend.setText(Html.fromHtml("Didn’t get the mail? <font color='#FFFFFF'><u>Resend</u></font>"));
        } else {
            tvResend.setText(Html.fromHtml("Didn’t get the mail? <font color='#37343D'><u>Resend</u></font>"));
        }
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is checked against the pattern, but the trimmed text is sent.
                // So an address with surrounding spaces is rejected only if the pattern itself
                // does not allow them.
                if (!tv_email.getText().toString().matches(emailPattern)) {
                    Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.email_valid), Toast.LENGTH_SHORT).show();
                } else {
                    getConfirmMail(tv_email.getText().toString().trim(),"resend");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Email edit dialog with three outcomes. A non-empty invalid address shows a toast and keeps
     * the dialog open. A non-empty valid address is sent to getConfirmMail with the flag "add" and
     * the dialog closes; tv_email changes only if the server accepts it. An empty field clears the
     * address at once.
     */
    public void callEmailVDialog(String mail) {
        //custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.email_verification);
        dialog.setCancelable(false);
        final EditText edtEmail = dialog.findViewById(R.id.edtEmail);
        edtEmail.setText(mail);
        final AppCompatButton btnOK = dialog.findViewById(R.id.btnOK);
        ImageView ic_close = dialog.findViewById(R.id.ic_close);
        ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first branch rejects only non-empty text that fails the pattern; empty text
                // falls through to the last branch.
                if (Utils.IsNotNull(edtEmail.getText().toString()) && !edtEmail.getText().toString().matches(emailPattern)) {
                    Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.email_valid), Toast.LENGTH_SHORT).show();
                }  else if (Utils.IsNotNull(edtEmail.getText().toString())) {
                    getConfirmMail(edtEmail.getText().toString().trim(),"add");
                    dialog.dismiss();
                }else{
                    // Clearing the address makes no server call and hides both status icons. The
                    // cleared email is sent to the server with the next Done.
                    tv_email.setText(edtEmail.getText().toString().trim());
                    iv_error.setVisibility(View.GONE);
                    iv_true.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Turns each link into {"sociallink": link, "Description": text}. The key names, including the
     * capital D, are sent exactly as written. An empty list gives [].
     */
    private JSONArray setJsonData() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Profile.Data.SocialLink addLinkModel : addLinkModelList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sociallink", addLinkModel.getSocialLink());
            jsonObject.put("Description", addLinkModel.getDescription());
            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    /**
     * Accepts 2 to 15 ASCII letters only. For example, "Ann" passes, while "J" (too short), "Mary
     * Ann" (space), "O'Neil" (apostrophe) and "José" (é is not in a-z) fail.
     */
    private boolean isName(String string) {
        return (Pattern.matches("[a-zA-Z]+",string) && string.length() >= 2 && string.length() <= 15);
    }

    /**
     * Picks the badge id and endpoint from the switch. Switch on with no tap: sends the current
     * badge id, say currentBadgesID 7 gives setBadges("7"), or "0" if no badge was marked current.
     * Switch on after tapping badge 12: sends "12". Switch off: unsetbadge with selectBadgesID,
     * which is 0 after the switch is turned off.
     */
    private void checkBadgesUpdateOrRemove() {
        setBadges(String.valueOf(switch_remove_badge.isChecked() && selectBadgesID == 0 ? currentBadgesID : selectBadgesID), userToken, switch_remove_badge.isChecked());
    }

    /**
     * Loads the user's profile and fills the form: badge switch, bio, gender radios, race, email
     * and its status icons, birth date, link count and interest chips. It decides which call
     * closes the loading dialog: callBadgesList does when pass is "0", and this method does for
     * "1" and for error replies.
     */
    public void getProfileDetails(String token) {
        apiService.getUserData(ApiClient.API_ENV, token).enqueue(new Callback<Me>() {
            @Override
            public void onResponse(@NonNull Call<Me> call, @NonNull Response<Me> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(EditProfileActivity.this, EditProfileActivity.this.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    // Badges are loaded only when pass is "0"; for "1" the badge section is
                    // hidden.
                    if (getIntent().getStringExtra("pass").equals("0")) {
                        callBadgesList();
                    } else if (getIntent().getStringExtra("pass").equals("1")) {
                        try {
                            l_badges.setVisibility(View.GONE);
                            loadingDialog.cancelLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Me profileFollowrsModel = response.body();
                    if (profileFollowrsModel != null) {
                        if (profileFollowrsModel.getStatus() == 1) {
                            // Setting the switch fires its listener, which redraws the badge image
                            // from currentBadgesName as it stands at that moment.
                            switch_remove_badge.setChecked(Utils.IsNotNull(profileFollowrsModel.getData().getBadgeImageName()));
                            edt_bio.setText(profileFollowrsModel.getData().getBioData());
                            if(Utils.IsNotNull(profileFollowrsModel.getData().getGender())){
                                gender = profileFollowrsModel.getData().getGender();
                            }else{
                                gender ="";
                            }
                            
                            if(Utils.IsNotNull(profileFollowrsModel.getData().getRace())){
                                race_name = profileFollowrsModel.getData().getRace();
                            }else{
                                race_name ="";
                            } 
                            
                            tv_race.setText(race_name);
                            
                            if(Utils.IsNotNull(profileFollowrsModel.getData().getEmail())) {
                                tv_email.setText(profileFollowrsModel.getData().getEmail());
                            }
                            // The server's birth date is expected in yyyy-MM-dd form, the format
                            // parseDateToddMMyyyy reads below.
                            if(Utils.IsNotNull(profileFollowrsModel.getData().getBirthDate())){
                                eventDate = profileFollowrsModel.getData().getBirthDate();
                            }else{
                                eventDate = "";
                            }

                            if(Utils.IsNotNull(profileFollowrsModel.getData().getEmailVerify())){
                                email_verify = profileFollowrsModel.getData().getEmailVerify();
                            }else{
                                email_verify = "0";
                            }
                            
                            // Icon states: with an email and email_verify "0", the warning icon;
                            // with "1", the check icon; with any other value, or with no email,
                            // neither icon. The verify text is hidden in every case.
                            if(Utils.IsNotNull(profileFollowrsModel.getData().getEmail())){
                                if(email_verify.equals("0")){
                                    iv_error.setVisibility(View.VISIBLE);
                                    iv_true.setVisibility(View.GONE);
                                    tv_verify.setVisibility(View.GONE);
                                }else if(email_verify.equals("1")){
                                    iv_true.setVisibility(View.VISIBLE);
                                    iv_error.setVisibility(View.GONE);
                                    tv_verify.setVisibility(View.GONE);
                                }else{
                                    tv_verify.setVisibility(View.GONE);
                                    iv_true.setVisibility(View.GONE);
                                    iv_error.setVisibility(View.GONE);
                                }
                            } else{
                                tv_verify.setVisibility(View.GONE);
                                iv_true.setVisibility(View.GONE);
                                iv_error.setVisibility(View.GONE);
                            } 

                            if(Utils.IsNotNull(eventDate)) {
                                edt_dob.setText(parseDateToddMMyyyy(eventDate));
                            }  
                            // Each setChecked also fires the group listener, which sets gender to
                            // the button's label. The assignment right after it restores the
                            // canonical string. Any non-empty value that is not recognised is
                            // shown as Male.
                            if(Utils.IsNotNull(gender)){
                                if(gender.equalsIgnoreCase("Male")){
                                    rd_male.setChecked(true);
                                    // Overrides the label text set by the radio listener, so the
                                    // value sent back matches what the server used.
                                    gender = "Male";
                                }else if(gender.equalsIgnoreCase("Female")){
                                    rd_female.setChecked(true);
                                    gender = "Female";
                                }else if(gender.equalsIgnoreCase("Prefer not to say")){
                                    rd_other.setChecked(true);
                                    gender = "Prefer not to say";
                                }else{
                                    rd_male.setChecked(true);
                                    gender = "Male";
                                }
                            }else{
                                gender ="";
                                rd_male.setChecked(false);
                                rd_other.setChecked(false);
                                rd_female.setChecked(false);
                            }
                            // Shows the link count, for example "Add Links (3)". Without links the
                            // label stays "Add Links".
                            if (Utils.IsNotNull(profileFollowrsModel.getData().getmSocialLink())) {
                                txtAddLinkCount.setText("Add Links (" + profileFollowrsModel.getData().getmSocialLink().size()+")");
                            }
                            // The interest row is shown only when the server returns at least one
                            // category.
                            if(Utils.IsNotNull(profileFollowrsModel.getData().getCategories())){
                                if(profileFollowrsModel.getData().getCategories().size() != 0){
                                    layout_caltegory.setVisibility(View.VISIBLE);
                                    List<ReCategoryResponse.ReCategory> categories = profileFollowrsModel.getData().getCategories();
                                    ReInterestRoomAdapter reInterestRoomAdapter = new ReInterestRoomAdapter(EditProfileActivity.this, categories);
                                    caltegory_list.setAdapter(reInterestRoomAdapter);
                                }else {
                                    layout_caltegory.setVisibility(View.GONE);
                                }
                            } else {
                                layout_caltegory.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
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
     * Converts a server date to the display form and moves the shared calendar to it. For example,
     * "1995-03-07" gives "Mar 07, 1995" and the picker will open on 7 March 1995. If parsing fails
     * it returns null and the calendar is not changed. These formatters use the device's default
     * locale, so month names follow it.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MMM dd, yyyy";
        // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13 rolls
        // over into the next year instead of failing.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
            // Keeps the date picker's starting date in step with the loaded birth date.
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Loads the badges the user can show and marks the one whose image name equals the
     * IsVerifiedBadge preference. That badge's id and name become currentBadgesID and
     * currentBadgesName, and its image is drawn. The list is cleared before the request, so a
     * reload never duplicates entries.
     */
    private void callBadgesList() {
        // Cleared before the call, so the grid is empty until the reply arrives.
        badgesDataLists.clear();
        apiService.getBadgesUser(ApiClient.API_ENV, userToken).enqueue(new Callback<BadgesListModel>() {
            @Override
            public void onResponse(@NonNull Call<BadgesListModel> call, @NonNull Response<BadgesListModel> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(EditProfileActivity.this, EditProfileActivity.this.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body().getStatus() == 1) {
                        BadgesListModel badgesListModel = response.body();
                        if (badgesListModel.getData().size() != 0) {
                            l_badges.setVisibility(View.VISIBLE);
                            badgesDataLists.addAll(badgesListModel.getData());
                            // Stops at the first match. Each non-matching entry before it draws
                            // the default badge, so the default remains when nothing matches.
                            for (int j = 0; j < badgesDataLists.size(); j++) {
                                if (Utils.getStringPref(getApplicationContext(), Utils.IsVerifiedBadge).equals(badgesDataLists.get(j).getBadgeImageName())) {
                                    // The matched entry is swapped for a copy with select set to
                                    // true, so the adapter, which shares the same list, highlights
                                    // it.
                                    BadgesListModel.Data data = new BadgesListModel.Data();
                                    data.setSelect(true);
                                    data.setBadgeId(badgesDataLists.get(j).getBadgeId());
                                    data.setBadgeDescription(badgesDataLists.get(j).getBadgeDescription());
                                    data.setBadgeName(badgesDataLists.get(j).getBadgeName());
                                    data.setBadgePrice(badgesDataLists.get(j).getBadgePrice());
                                    data.setBadgeImageName(badgesDataLists.get(j).getBadgeImageName());
                                    data.setPurchaseBadge(badgesDataLists.get(j).getPurchaseBadge());
                                    data.setDollarValue(badgesDataLists.get(j).getDollarValue());
                                    badgesDataLists.set(j, data);
                                    currentBadgesName = badgesDataLists.get(j).getBadgeImageName();
                                    currentBadgesID = Integer.parseInt(badgesDataLists.get(j).getBadgeId());
                                    if (badgesDataLists.get(j).getBadgeImageName().equals("MoneyMaker")) {
                                        Glide.with(EditProfileActivity.this)
                                                .load(R.drawable.z_badges_moneymaker)
                                                .circleCrop()
                                                .into(iv_badges);
                                    } else {
                                        int imageResId = getResources().getIdentifier("z_badges_" + (badgesDataLists.get(j).getBadgeImageName().replace(" ", "_").toLowerCase()), "drawable", getPackageName());
                                        if (imageResId != 0) {
                                            Glide.with(EditProfileActivity.this)
                                                    .load(imageResId).circleCrop().into(iv_badges);
                                        }
                                    }
                                    // The break skips the remaining entries, so only the first
                                    // badge with a matching image name is marked.
                                    break;
                                } else {
                                    // Redrawn once per non-matching entry; only the last draw
                                    // before a match, or at the end, is seen.
                                    Glide.with(EditProfileActivity.this)
                                            .load(R.drawable.default_badge)
                                            .circleCrop()
                                            .into(iv_badges);
                                }
                            }
                            badgesAdapter.notifyDataSetChanged();
                        } else {
                            l_badges.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            String errorString = response.errorBody().string();
                            JSONObject jsonObject1 = new JSONObject(errorString);
                            if (jsonObject1.getLong("error_code") == 400) {
                                String token_error = jsonObject1.getString("token_error");
                                if (token_error.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(EditProfileActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BadgesListModel> call, @NonNull Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends every editable field in one request. The API takes gender, race, email and birth date
     * in that order, which differs from this method's parameter order. On success the returned
     * profile is written to preferences and setUserMetaData ends the screen; a null body only
     * closes the loader.
     */
    public void profileUpdate(String firstName, String lastName, String bio,
                              String image, JSONArray jsonArray, String audio, String userCover,
                              String email,String gender,String race, String eventDate) {
        // userToken is the copy read in onCreate, not a fresh read from preferences.
        apiService.newprofileupdate_edit(ApiClient.API_ENV, userToken, firstName, lastName,
                bio, image, jsonArray, audio, userCover,gender,race,email,eventDate).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                try {
                    if (response.code() == 500) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(EditProfileActivity.this, EditProfileActivity.this.getResources().getString(R.string.server_response));
                    } else if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        Profile profileResponceModel = response.body();
                        if (profileResponceModel != null) {
                            // Saves the server's returned values rather than the submitted ones,
                            // so other screens that read these preferences show what the server
                            // actually stored.
                            Utils.setStringPref(mContext, Utils.updateBio, profileResponceModel.getData().getBioData());
                            Utils.setStringPref(mContext, Utils.firstName, profileResponceModel.getData().getFirstName());
                            Utils.setStringPref(mContext, Utils.lastName, profileResponceModel.getData().getLastName());
                            Utils.setStringPref(mContext, Utils.userName, profileResponceModel.getData().getUserName());
                            Utils.setAddLinkList(mContext, profileResponceModel.getData().getSocialLink());
                            Utils.setStringPref(mContext, Utils.audioURL, profileResponceModel.getData().getAudioUrl());
                            Utils.setStringPref(mContext, Utils.coverprofilePicture, profileResponceModel.getData().getUserCover());
                            Utils.setStringPref(mContext, Utils.profilePicture, profileResponceModel.getData().getProfilePicture());
                            Utils.setStringPref(mContext, Utils.emails, profileResponceModel.getData().getEmail());
                            // Reads back the values that were just stored.
                            setUserMetaData(Utils.getStringPref(mContext, Utils.profilePicture), Utils.getStringPref(mContext, Utils.firstName), Utils.getStringPref(mContext, Utils.lastName));
                        }
                    } else {
                        // Error bodies are expected to carry a top-level token_error; "Invalid
                        // Access token" logs the user out. Other errors only close the loader.
                        loadingDialog.cancelLoading();
                        try {
                            String errorString = response.errorBody().string();
                            JSONObject jsonObject1 = new JSONObject(errorString);
                            String token_error = jsonObject1.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logoutFromApp((Activity) mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the loader, returns RESULT_OK with an "update" extra so the caller can tell an edit
     * was saved, and finishes the activity.
     */
    private void setUserMetaData(String image, String firstName, String lastName) {
        loadingDialog.cancelLoading();
        Intent intent = new Intent();
        intent.putExtra("update", "update");
        setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    /**
     * Calls setBadges when set is true and unsetbadge otherwise, both with the given id. Only a
     * 500 reply is shown to the user; the other replies and failures are not reported.
     */
    private void setBadges(String id, String token, boolean set) {
        Call<AppContent> call;
        if (set) {
            call = apiService.setBadges(ApiClient.API_ENV, token, id);
        } else {
            call = apiService.unsetbadge(ApiClient.API_ENV, token, id);
        }
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // This callback does not touch the loading dialog, which profileUpdate's request
                // owns.
                if (response.code() == 500) {
                    Utils.AlertMessage(EditProfileActivity.this, EditProfileActivity.this.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    AppContent setBadgesModel = response.body();
                    if (setBadgesModel != null) {
                        setBadgesModel.getStatus();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                try {
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Badge taps take effect only while the switch is on. A tap records the badge id for the next
     * submit, marks the tapped item selected and draws its image using the same name-to-drawable
     * rule as the switch listener.
     */
    @Override
    public void onClick(BadgesListModel.Data model) {
        // While the switch is off the tap is ignored, so selectBadgesID stays 0 and the submit
        // sends unsetbadge.
        if (switch_remove_badge.isChecked()) {
            lay_switch_rmove.setVisibility(View.VISIBLE);
            selectBadgesID = Integer.parseInt(model.getBadgeId());
            model.setSelect(true);
            if (model.getBadgeImageName().equals("MoneyMaker")) {
                Glide.with(this)
                        .load(R.drawable.z_badges_moneymaker)
                        .circleCrop()
                        .into(iv_badges);
            } else {
                int imageResId = getResources().getIdentifier("z_badges_" + (model.getBadgeImageName().replace(" ", "_").toLowerCase()), "drawable", getPackageName());
                if (imageResId != 0) {
                    Glide.with(this).load(imageResId).into(iv_badges);
                }
            }
            badgesAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Listens for the system connectivity-change broadcast on mNetworkReceiver.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * case is caught and only logged.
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
    }

    /**
     * Only a lost connection is acted on. Reconnecting does not reload by itself; the snackbar's
     * action does that.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * Indefinite snackbar whose Try again action reloads the profile when a connection is back. If
     * the device is still offline, a new snackbar is shown in its place.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        // The reload shows the loading dialog, which getProfileDetails or callBadgesList closes
        // later.
        snackbar.setAction(getResources().getString(R.string.try_again), view -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                snackbar.dismiss();
                try {
                    loadingDialog.showLoadingDialog();
                    getProfileDetails(Utils.getStringPref(mContext, Utils.access_token));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showSnack();
            }
        });
        snackbar.show();
    }

    /**
     * Runs on first start and on every return, for example from AddLinksActivity or
     * UserInterestActivity, so the link count and interests are refreshed. The fields filled from
     * the reply (bio, email, gender, race, birth date) replace whatever is on screen at that
     * point.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            loadingDialog.showLoadingDialog();
            getProfileDetails(Utils.getStringPref(mContext, Utils.access_token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
