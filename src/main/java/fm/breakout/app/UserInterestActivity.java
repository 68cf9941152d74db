/*
 * Lets the user choose interest categories from a server-fetched list and save the choice.
 * onCreate registers a connectivity receiver, wires the back and save buttons, and, when online,
 * calls getInterestData, which shows a shimmer placeholder, marks categories whose ids appear in
 * the saved comma-separated interests preference, and fills a two-column grid through
 * ReInterestAdapter. Row taps flip a category's checked flag and add or remove its id and name in
 * interestArray and interestArrayName, lists shared by the activity and the adapter. Saving joins
 * the selected ids with commas and sends them through setInterestData. Both network calls log the
 * user out when the error body reports code 400 with the invalid-token message.
 */
package fm.breakout.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.ReCategoryResponse;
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

/**
 * Implements both listener interfaces so that it handles its own button clicks and the
 * connectivity callbacks from ConnectivityReceiver.
 */
public class UserInterestActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    RecyclerView rv_subCategory;
    TextView tv_Selected;
    ImageView iv_back;
    CoordinatorLayout mainLayout;
    ReInterestAdapter userInterestsSubAdapter;

    /**
     * Selected category ids, in the order they were chosen; this list is the only source for the
     * string sent on save, and the adapter's row listener edits it directly.
     */
    ArrayList<String> interestArray = new ArrayList<>();
    /**
     * Category names kept in step with interestArray: each add or remove on one list is matched on
     * the other.
     */
    ArrayList<String> interestArrayName = new ArrayList<>();

    Context mContext;

    CallApi apiService;

    BroadcastReceiver mNetworkReceiver;

    ShimmerFrameLayout shimmerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_interest);
        // requireNonNull throws NullPointerException here if the current theme supplies no support
        // action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.re_main_back));

        mContext = this;
        apiService = ApiClient.getClient().create(CallApi.class);

        // The receiver is given this activity, a ConnectivityReceiverListener, so connectivity
        // changes can reach onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Must run before the listeners below are set; otherwise iv_back and tv_Selected are still
        // null.
        intiUI();

        iv_back.setOnClickListener(this);
        tv_Selected.setOnClickListener(this);

        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        // When offline, no request is made; the snackbar's retry action loads the data later
        // instead.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                getInterestData(access_token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSnack();
        }
        // In the true branch the label is plain white; otherwise the label goes through
        // Tvg.change, with the same colour passed for both colour arguments.
        if (App.ThemeCheck(this)) {
            tv_Selected.setTextColor(getResources().getColor(R.color.white));
        } else {
            Tvg.change(tv_Selected, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        }
    }

    private void intiUI() {
        shimmerLayout = findViewById(R.id.shimmerLayout);
        mainLayout = findViewById(R.id.mainLayout);
        rv_subCategory = findViewById(R.id.rv_subCategory);
        tv_Selected = findViewById(R.id.tv_Selected);
        iv_back = findViewById(R.id.iv_back);
    }

    /**
     * categoryId is the comma-joined id list from onClick. On any HTTP success the preference is
     * overwritten before the body status is checked, so a body status other than 1 still saves the
     * selection, but shows no toast and stays on screen.
     */
    public void setInterestData(String categoryId) {
        final String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.setInterestCategory(ApiClient.API_ENV, access_token, categoryId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    Utils.setStringPref(getApplicationContext(), Utils.interests,
                            categoryId);
                    AppContent setResponses = response.body();
                    if (setResponses != null && setResponses.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Your Interest Updated.", Toast.LENGTH_SHORT).show();

                                String checkFromSignUp = Utils.getStringPref(mContext, Utils.isfromSignup);
                                // A sign-up flow leads on to FollowPeopleSignupActivity; anything
                                // else just closes the screen.
                                if (checkFromSignUp.equalsIgnoreCase("isfromSignup")) {
                                    Intent intent = new Intent(getApplicationContext(), FollowPeopleSignupActivity.class);
                                    startActivity(intent);
                                    finish();
                                    // finish() does not stop this method, so the flag is still
                                    // cleared; later visits then only finish.
                                    Utils.setStringPref(getApplicationContext(),
                                            Utils.isfromSignup,
                                            "");
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    // The error body must be JSON holding both error_code and token_error. A
                    // missing key or non-JSON body throws and is only logged, and only a 400 with
                    // that exact message logs the user out.
                    try {
                        String wrongResponses = response.errorBody().string() + "";
                        JSONObject jsonObject = new JSONObject(wrongResponses);
                        long wrongStatus = jsonObject.getLong("error_code");
                        String wrongMessage = jsonObject.getString("token_error");
                        if (wrongStatus == 400L && wrongMessage.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(UserInterestActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_Selected:
                try {
                    // An empty selection shows a toast and sends nothing. The count is stored in
                    // App before the request, whatever its outcome. Example: ids "12" then "5" are
                    // sent as "12,5".
                    if (interestArray.size() != 0) {
                        App.user_Interest_Setting_count = interestArray.size();
                        setInterestData(TextUtils.join(",", interestArray));
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.select_interest), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The shimmer runs until a response or failure arrives. A 500 is tested first because
     * isSuccessful() is false for it, so it gets an alert rather than the token check.
     */
    public void getInterestData(String access_token) {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmerAnimation();
        Call<ReCategoryResponse> call = apiService.getReCategory(ApiClient.API_ENV, access_token);
        call.enqueue(new Callback<ReCategoryResponse>() {
            @Override
            public void onResponse(Call<ReCategoryResponse> call, Response<ReCategoryResponse> response) {
                if (response.code() == 500) {
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    Utils.AlertMessage(UserInterestActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    ReCategoryResponse reCategoryResponse = response.body();
                    // Only a body status of 1 fills the grid; any other status leaves the list
                    // empty with the shimmer hidden.
                    if (reCategoryResponse != null && reCategoryResponse.getStatus() == 1) {
                        GridLayoutManager mLayoutManager = new GridLayoutManager(UserInterestActivity.this, 2);
                        rv_subCategory.setLayoutManager(mLayoutManager);
                        rv_subCategory.setHasFixedSize(true);
                        List<ReCategoryResponse.ReCategory> reCategoryResponses = response.body().getData();
                        // Pre-select the categories already saved as the user's interests
                        interestArray.clear();
                        // The lists are emptied first so a retry from the snackbar rebuilds the
                        // selection without duplicates.
                        interestArrayName.clear();
                        // Each category id is compared with every saved id; the preference is
                        // re-read and split on each pass of the outer loop. Example: saved "2,5"
                        // against categories 1, 2, 5 checks 2 and 5, giving interestArray
                        // ["2","5"] in server order.
                        for (int j = 0; j < reCategoryResponses.size(); j++) {
                            String[] userInterest = Utils.getStringPref(mContext, Utils.interests).split(",");
                            for (int i = 0; i < userInterest.length; i++) {
                                if (userInterest[i].equals(reCategoryResponses.get(j).getCategoryId())) {
                                    reCategoryResponses.get(j).setChecked(true);
                                    interestArray.add(reCategoryResponses.get(j).getCategoryId());
                                    interestArrayName.add(reCategoryResponses.get(j).getCategoryName());
                                }
                            }
                        }
                        // A fresh adapter is built on each successful load. It holds the same
                        // model objects that were just marked, so their checked flags carry the
                        // preselection.
                        userInterestsSubAdapter = new ReInterestAdapter(UserInterestActivity.this, reCategoryResponses);
                        rv_subCategory.setAdapter(userInterestsSubAdapter);
                    }
                } else {

                    try {
                        String wrongResponses = response.errorBody().string() + "";
                        JSONObject jsonObject = new JSONObject(wrongResponses);
                        long wrongStatus = jsonObject.getLong("error_code");
                        String wrongMessage = jsonObject.getString("token_error");
                        if (wrongStatus == 400L && wrongMessage.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(UserInterestActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ReCategoryResponse> call, Throwable t) {
                try {
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmerAnimation();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Declared as an inner (non-static) class so row clicks can edit the activity's interestArray
     * and interestArrayName. Selection state lives in each model's checked flag, not in the
     * adapter.
     */
    public class ReInterestAdapter extends RecyclerView.Adapter<ReInterestAdapter.ReInterestHolder> {
        Context context;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;

        public ReInterestAdapter(Context context, List<ReCategoryResponse.ReCategory> reCategoryResponses) {
            this.context = context;
            this.reCategoryResponses = reCategoryResponses;
        }

        @Override
        public ReInterestAdapter.ReInterestHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false; the RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_list, parent, false);

            return new ReInterestAdapter.ReInterestHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ReInterestAdapter.ReInterestHolder holder, int position) {

            final ReCategoryResponse.ReCategory response = reCategoryResponses.get(position);
            holder.sub_cat_text.setText(response.getCategoryName());
            holder.re_follow_user.setText(response.getCategoryFollowers());

            // The cast holds because the only construction passes UserInterestActivity.this.
            if (App.ThemeCheck((Activity) context)) {
                Glide.with(context).load(response.getDarkCategoryIconUrl()).into(holder.sub_catImage);
            } else {
                Glide.with(context).load(response.getLightCategoryIconUrl()).into(holder.sub_catImage);
            }

            // A checked row loads the dark icon into the same view after the themed load above;
            // Glide replaces the earlier request, so selected rows show the dark icon in either
            // theme.
            if (response.isChecked()) {
                Glide.with(context).load(response.getDarkCategoryIconUrl()).into(holder.sub_catImage);
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_interest_bg_main_selected));
                holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                holder.selectedInterest.setVisibility(View.VISIBLE);
                holder.addInterest.setVisibility(View.GONE);
            } else {
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_deselect_interest));
                holder.selectedInterest.setVisibility(View.GONE);
                holder.addInterest.setVisibility(View.VISIBLE);
                // Unchecked rows in the true branch reuse the selected text colours; only the
                // background and the tick and plus icons tell them apart.
                if (App.ThemeCheck(UserInterestActivity.this)) {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                } else {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_head1));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_sub1));
                }
            }
            // The rebind that notifyDataSetChanged schedules runs after this handler, so it sees
            // the flipped flag and restyles the whole row. The visibility changes below take
            // effect at once, before that rebind.
            holder.mMain.setOnClickListener(view -> {
                notifyDataSetChanged();
                if (response.isChecked()) {
                    // The ids are Strings, so this is remove(Object) and removes the first equal
                    // id, not an index.
                    interestArray.remove(response.getCategoryId());
                    interestArrayName.remove(response.getCategoryName());
                    response.setChecked(!response.isChecked());
                    holder.selectedInterest.setVisibility(View.GONE);
                    holder.addInterest.setVisibility(View.VISIBLE);
                } else {
                    interestArray.add(response.getCategoryId());
                    interestArrayName.add(response.getCategoryName());
                    response.setChecked(!response.isChecked());
                    holder.selectedInterest.setVisibility(View.VISIBLE);
                    holder.addInterest.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed at construction; the adapter never adds or
            // drops items.
            return reCategoryResponses.size();
        }

        /**
         * Caches the row's views once per inflated layout so binding does no lookups.
         */
        class ReInterestHolder extends RecyclerView.ViewHolder {
            public ImageView selectedInterest, sub_catImage, addInterest;
            public TextView sub_cat_text, re_follow_user;
            public LinearLayout mMain;

            public ReInterestHolder(View itemView) {
                super(itemView);
                selectedInterest = itemView.findViewById(R.id.selectedInterest);
                addInterest = itemView.findViewById(R.id.addInterest);
                re_follow_user = itemView.findViewById(R.id.re_follow_user);
                sub_cat_text = itemView.findViewById(R.id.interestNameTxt);
                sub_catImage = itemView.findViewById(R.id.reInterestImage);
                mMain = itemView.findViewById(R.id.mMain);
            }
        }
    }

    /**
     * Runtime registration is needed because apps targeting Nougat and later no longer receive
     * CONNECTIVITY_ACTION through manifest receivers. The receiver is registered in onCreate and
     * released in onDestroy.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is only logged here.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException w) {
            w.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is acted on; reconnecting does not reload the list by itself.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // The bar stays until its action is tapped. Retry reloads the categories when online,
        // otherwise it shows a new bar, so the user always keeps a way to retry.
        final Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    try {
                        // getInterestData clears and rebuilds the selection, so repeated retries
                        // do not pile up duplicate ids.
                        getInterestData(Utils.getStringPref(UserInterestActivity.this, Utils.access_token));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }
}
