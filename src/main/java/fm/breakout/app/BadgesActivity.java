/*
 * Shows the badges a user can buy in a three-column grid, with a detail panel for the badge
 * currently shown and a pay button whose state follows that badge's purchase flag. On creation it
 * wires the views, registers a connectivity receiver and, when online, fetches the badge list;
 * offline it shows a retry snackbar that re-runs the fetch. The fetch pre-selects the badge whose
 * image name matches the stored verified badge, and grid taps go through onClick(model), which
 * records selectBadgesModel for the pay dialog. The dialog reports a finished purchase back
 * through purchaseDone. The receiver registered in setView is unregistered in onDestroy.
 */
package fm.breakout.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.adapters.BadgesAdapter;
import fm.breakout.app.dialogs.BadgesPayDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.BadgesClick;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.BadgesListModel;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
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

public class BadgesActivity extends AppCompatActivity implements View.OnClickListener, BadgesClick, ConnectivityReceiverListener, BadgesPayDialog.AlreadyPurchase {

    LoadingDialog loadingDialog;
    Context mContext;
    CallApi apiService;

    ImageView iv_back, iv_badges;
    RecyclerView rv_badges;
    BadgesAdapter badgesAdapter;
    TextView tv_badges_desc, tv_badges_head, tv_doller, tv_totalCoin;
    AppCompatButton tv_pay_now;
    CircleImageView userIv;
    LinearLayout ll_main_pay, ll_web;
    CoordinatorLayout mainLayout;
    /**
     * Set only by onClick(model); launchPayDialog hands whatever it holds to BadgesPayDialog.
     */
    BadgesListModel.Data selectBadgesModel;
    /**
     * Purchase state of the badge in the detail panel: 1 means already bought and disables the pay
     * button, 2 means no badge matched the verified badge and hides the pay panel, any other value
     * shows checkout.
     */
    int selected_isPurchases = 0;
    /**
     * Filled in place by callBadgesList rather than reassigned, so the list object given to
     * BadgesAdapter in initUI stays the one being filled.
     */
    List<BadgesListModel.Data> badgesDataLists = new ArrayList<>();
    BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);

        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        setView();
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void setView() {
        mContext = this;

        loadingDialog = new LoadingDialog(BadgesActivity.this);
        apiService = ApiClient.getClient().create(CallApi.class);

        // Must exist before registerNetworkBroadcastForNougat runs, since that method registers
        // this field.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // initUI has to run first: it assigns iv_back and tv_pay_now, which the next lines
        // dereference.
        initUI();
        iv_back.setOnClickListener(this);
        tv_pay_now.setOnClickListener(this);

        if (Utils.isInternetAvailable(getApplicationContext())) {
            callBadgesList();
        } else {
            showSnack();
        }
    }

    private void callBadgesList() {
        // Every branch of onResponse and onFailure cancels this dialog, so it never stays open
        // after the call ends.
        loadingDialog.showLoadingDialog();
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<BadgesListModel> call = apiService.getBadgesList(ApiClient.API_ENV, access_token);
        call.enqueue(new Callback<BadgesListModel>() {
            @Override
            @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
            public void onResponse(@NonNull Call<BadgesListModel> call, @NonNull Response<BadgesListModel> response) {

                // A 500 is handled before isSuccessful so it gets the server alert; any other code
                // falls through to the success or error-body handling below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(BadgesActivity.this, getResources().getString(R.string.server_response));
                } else {
                    loadingDialog.cancelLoading();
                    if (response.isSuccessful() && response.body() != null) {
                        // A successful response whose status is not 1 only dismisses the loader
                        // and leaves the list and panel as they were.
                        if (response.body().getStatus() == 1) {
                            BadgesListModel badgesListModel = response.body();

                            // A reload (the retry) replaces the list rather than adding to it.
                            badgesDataLists.clear();
                            badgesDataLists.addAll(badgesListModel.getData());

                            // Pre-select the badge matching the user's verified badge, if any
                            for (int i = 0; i < badgesDataLists.size(); i++) {
                                // The stored verified-badge name is compared with equals, so a
                                // missing preference would have to come back non-null for this
                                // comparison to work.
                                String isVerifiedBadge = Utils.getStringPref(getApplicationContext(), Utils.IsVerifiedBadge);

                                if (isVerifiedBadge.equals(badgesDataLists.get(i).getBadgeImageName())) {

                                    // The matching entry is rebuilt as a copy with select set to
                                    // true and written back into the same slot, so the adapter
                                    // sees that badge as selected.
                                    BadgesListModel.Data badgeModel = new BadgesListModel.Data();
                                    badgeModel.setSelect(true);
                                    badgeModel.setBadgeId(badgesDataLists.get(i).getBadgeId());
                                    badgeModel.setBadgeDescription(badgesDataLists.get(i).getBadgeDescription());
                                    badgeModel.setBadgeName(badgesDataLists.get(i).getBadgeName());
                                    badgeModel.setBadgePrice(badgesDataLists.get(i).getBadgePrice());
                                    badgeModel.setBadgeImageName(badgesDataLists.get(i).getBadgeImageName());
                                    badgeModel.setPurchaseBadge(badgesDataLists.get(i).getPurchaseBadge());
                                    badgeModel.setDollarValue(badgesDataLists.get(i).getDollarValue());

                                    badgesDataLists.set(i, badgeModel);

                                    // Builds a drawable name from the badge image name, for
                                    // example "Gold Star" becomes "z_badges_gold_star".
                                    String img_name = "z_badges_" + badgesDataLists.get(i).getBadgeImageName().replace(" ", "_").toLowerCase();

                                    // getIdentifier returns 0 when no drawable has that name,
                                    // which selects the default badge image below.
                                    int resource = getResources().getIdentifier(img_name, "drawable", getApplicationContext().getPackageName());
                                    if (resource != 0) {
                                        Glide.with(getApplicationContext())
                                                .load(resource)
                                                .circleCrop()
                                                .into(iv_badges);
                                    } else {
                                        Glide.with(getApplicationContext())
                                                .load(R.drawable.default_badge)
                                                .circleCrop()
                                                .into(iv_badges);
                                    }

                                    // getPurchaseBadge must hold an integer string; parseInt
                                    // throws NumberFormatException otherwise.
                                    selected_isPurchases = Integer.parseInt(badgesDataLists.get(i).getPurchaseBadge());
                                    tv_totalCoin.setText(badgesDataLists.get(i).getBadgePrice());
                                    tv_badges_head.setText(badgesDataLists.get(i).getBadgeName());
                                    tv_badges_desc.setText(badgesDataLists.get(i).getBadgeDescription());
                                    tv_doller.setText(" or " + badgesDataLists.get(i).getDollarValue() + " $");

                                    // ll_web is made visible in initUI and hidden only once a
                                    // badge's details are shown.
                                    ll_web.setVisibility(View.GONE);

                                    // Stopping at the first match keeps the values set here;
                                    // without the break, later non-matching entries would reset
                                    // selected_isPurchases to 2 and swap in the default image.
                                    break;
                                } else {
                                    // Each non-matching entry sets 2 and the default image; a
                                    // later match overwrites both before the break.
                                    selected_isPurchases = 2;
                                    Glide.with(getApplicationContext())
                                            .load(R.drawable.default_badge)
                                            .circleCrop()
                                            .into(iv_badges);
                                }

                            }

                            badgesAdapter.notifyDataSetChanged();

                            if (selected_isPurchases == 1) {
                                ll_main_pay.setVisibility(View.VISIBLE);
                                tv_pay_now.setBackground(null);
                                tv_pay_now.setText(getResources().getString(R.string.already_purchases));
                                tv_pay_now.setTextColor(getResources().getColor(R.color.edittext_stroke_color));
                                tv_pay_now.setEnabled(false);
                            } else if (selected_isPurchases == 2) {
                                ll_main_pay.setVisibility(View.GONE);
                                tv_pay_now.setBackground(null);
                                tv_pay_now.setText("");
                                tv_pay_now.setEnabled(false);
                            } else {
                                ll_main_pay.setVisibility(View.VISIBLE);
                                tv_pay_now.setBackgroundResource(R.drawable.bg_blue_40);
                                tv_pay_now.setText(getResources().getString(R.string.checkout));
                                tv_pay_now.setTextColor(getResources().getColor(R.color.white));
                                tv_pay_now.setEnabled(true);
                            }

                        }
                    } else {
                        // Reached when the server refuses the request (or answers with no body). An
                        // error_code of 400 with an invalid-token message logs the user out; parse
                        // failures are only printed.
                        try {
                            // Prepending "" turns a null string into the text "null", which then
                            // fails JSON parsing and lands in the catch below.
                            String jsonString = "" + response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // Both keys must be present; getLong or getString throws on a missing
                            // key and is only printed.
                            if (jsonObject.getLong("error_code") == 400) {
                                if (jsonObject.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(BadgesActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BadgesListModel> call, @NonNull Throwable t) {
                try {
                    // Only the loader is dismissed here; no message is shown to the user.
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
    }


    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        rv_badges = findViewById(R.id.rv_badges);
        iv_badges = findViewById(R.id.iv_badges);
        tv_badges_desc = findViewById(R.id.tv_badges_desc);
        tv_totalCoin = findViewById(R.id.tv_totalCoin);
        tv_pay_now = findViewById(R.id.tv_pay_now);
        userIv = findViewById(R.id.userIv);
        ll_main_pay = findViewById(R.id.ll_main_pay);
        tv_badges_head = findViewById(R.id.tv_badges_head);
        tv_doller = findViewById(R.id.tv_doller);
        ll_web = findViewById(R.id.ll_web);

        ll_web.setVisibility(View.VISIBLE);

        // Three badges per row.
        rv_badges.setLayoutManager(new GridLayoutManager(this, 3));
        rv_badges.setHasFixedSize(true);
        rv_badges.setItemAnimator(new DefaultItemAnimator());
        // The activity is passed both as the context and as the BadgesClick listener whose
        // onClick(model) receives taps.
        badgesAdapter = new BadgesAdapter(this, badgesDataLists, this, true, "BadgesActivity");
        rv_badges.setAdapter(badgesAdapter);

        Profile_size_corner.User_Profile_corner_size_10(this, Utils.getStringPref(getApplicationContext(), Utils.profilePicture), userIv);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Routed through onBackPressed so the BadgeId preference is cleared there as well.
                onBackPressed();
                break;
            case R.id.tv_pay_now:
                // Opens the dialog for the badge last tapped in the grid; the badge pre-selected
                // by callBadgesList is not stored in selectBadgesModel.
                launchPayDialog(selectBadgesModel);
                break;
        }
    }


    public void launchPayDialog(BadgesListModel.Data selectBadgesModel) {
        BadgesPayDialog badgesPayDialog = new BadgesPayDialog(this, selectBadgesModel);
        badgesPayDialog.show(getSupportFragmentManager(), "open");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has begun finishing, so the stored BadgeId is always emptied
        // when leaving with back.
        Utils.setStringPref(getApplicationContext(), Utils.BadgeId, "");
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(BadgesListModel.Data model) {
        // Tapping a badge always reveals the pay panel, including when the list load had hidden it
        // with state 2.
        ll_main_pay.setVisibility(View.VISIBLE);
        selectBadgesModel = model;
        // Throws NumberFormatException if the purchase flag is not an integer string.
        selected_isPurchases = Integer.parseInt(selectBadgesModel.getPurchaseBadge());
        tv_totalCoin.setText(model.getBadgePrice());
        tv_badges_head.setText(model.getBadgeName());
        tv_badges_desc.setText(model.getBadgeDescription());
        tv_doller.setText("or " + model.getDollarValue() + " $");

        ll_web.setVisibility(View.GONE);

        String img_name = "z_badges_" + model.getBadgeImageName().replace(" ", "_").toLowerCase();

        int resource = getResources().getIdentifier(img_name, "drawable", getApplicationContext().getPackageName());
        // Unlike callBadgesList, no default image is loaded when the drawable is missing, so the
        // previous image stays.
        if (resource != 0) {
            Glide.with(getApplicationContext())
                    .load(resource)
                    .circleCrop()
                    .into(iv_badges);
        }

        // Only 1 counts as purchased here; every other value, 2 included, enables checkout.
        if (selected_isPurchases == 1) {
            tv_pay_now.setBackground(null);
            tv_pay_now.setText(getResources().getString(R.string.already_purchases));
            tv_pay_now.setTextColor(getResources().getColor(R.color.edittext_stroke_color));
            tv_pay_now.setEnabled(false);
        } else {
            tv_pay_now.setBackgroundResource(R.drawable.bg_blue_40);
            tv_pay_now.setText(getResources().getString(R.string.checkout));
            tv_pay_now.setTextColor(getResources().getColor(R.color.white));
            tv_pay_now.setEnabled(true);
        }

        // Redraws the grid; this method does not change any entry's select flag itself.
        badgesAdapter.notifyDataSetChanged();
    }

    private void registerNetworkBroadcastForNougat() {
        // Registered at runtime rather than in the manifest; unregisterNetworkChanges must undo
        // this when the activity goes away.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught and printed.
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
        // Only a lost connection is acted on; regaining it does nothing until the user presses
        // retry.
        if (!isConnected) {
            showSnack();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showSnack() {
        // LENGTH_INDEFINITE keeps the message up until the retry action dismisses it.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-checks connectivity; if still offline it builds and shows a fresh
                // snackbar instead of fetching.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    // Reloads the list; callBadgesList clears the old entries first, so nothing is
                    // duplicated.
                    callBadgesList();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void purchaseDone() {
        // Puts the button in the same disabled already-purchased state as purchase flag 1, without
        // changing selected_isPurchases or the badge model.
        ll_main_pay.setVisibility(View.VISIBLE);
        tv_pay_now.setBackground(null);
        tv_pay_now.setText(getResources().getString(R.string.already_purchases));
        tv_pay_now.setTextColor(getResources().getColor(R.color.edittext_stroke_color));
        tv_pay_now.setEnabled(false);
    }
}
