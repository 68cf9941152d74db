/*
 * Lets the user pick up to three room interest categories from a server-supplied list and saves
 * the picks through Utils.set_InterestList. onCreate wires the views and a connectivity receiver.
 * When a connection is reported, it calls getInterestData, whose Retrofit callback marks
 * categories already returned by Utils.get_InterestList as checked and hands the list to
 * ReInterestAdapter. The save_CategoryResponses list is shared state: the callback seeds it, the
 * adapter's tap handler adds to and removes from it, and onClick writes it back on leaving. Losing
 * the connection shows a retry snackbar that repeats the fetch.
 */
package fm.breakout.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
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

public class Room_Interest_Activity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    ImageView iv_back;
    /**
     * Current selection. It holds the same ReCategory instances the adapter displays, so removing
     * on tap matches the tapped object. It is persisted with Utils.set_InterestList.
     */
    List<ReCategoryResponse.ReCategory> save_CategoryResponses = new ArrayList<>();
    LoadingDialog loadingDialog;
    CallApi apiService;
    Context mContext;
    /**
     * Built in onCreate with this activity as its ConnectivityReceiverListener, registered there
     * and unregistered in onDestroy.
     */
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    RecyclerView rv_subCategory;
    TextView tv_Selected;
    ReInterestAdapter userInterestsSubAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_interest);
        // Throws NullPointerException if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.re_main_back));
        mContext = this;
        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);
        mNetworkReceiver = new ConnectivityReceiver(Room_Interest_Activity.this);
        registerNetworkBroadcastForNougat();


        // intiUI must run before the listeners are set and before showSnack or the response
        // callback touch mainLayout, rv_subCategory and tv_Selected, since those fields stay null
        // until then.
        intiUI();
        iv_back.setOnClickListener(this);
        tv_Selected.setOnClickListener(this);

        // The stored access token is what gets sent as the access_token argument of
        // getInterestData.
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        // With no connection, the loading dialog is not shown here and the snackbar's retry action
        // starts the fetch instead.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            // Exceptions from showing the dialog or enqueuing the call are only printed, and the
            // grid then stays empty.
            try {
                loadingDialog.showLoadingDialog();
                getInterestData(access_token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSnack();
        }

        // When App.ThemeCheck returns true the button text is plain white; otherwise Tvg.change
        // receives the same color for both arguments.
        if (App.ThemeCheck(this)) {
            tv_Selected.setTextColor(getResources().getColor(R.color.white));
        } else {
            Tvg.change(tv_Selected, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        }

    }

    private void intiUI(){
        mainLayout = findViewById(R.id.mainLayout);
        rv_subCategory = findViewById(R.id.rv_subCategory);
        tv_Selected = findViewById(R.id.tv_Selected);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Saves whatever is selected, including an empty list, before closing.
                Utils.set_InterestList(mContext, save_CategoryResponses);
                finish();
                break;
            case R.id.tv_Selected:
            {
                try {
                    // The confirm button closes the screen only when at least one interest is
                    // selected; with none it shows a toast and stays open.
                    if (!(save_CategoryResponses.size() == 0)) {
                        Utils.set_InterestList(getApplicationContext(), save_CategoryResponses);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getText(R.string.select_interest),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
        }
    }

    /**
     * Unlike the back arrow, this path does not call Utils.set_InterestList, so only changes the
     * tap handler already saved (removals) survive.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Fetches the category list asynchronously. The loading dialog shown by the caller is
     * cancelled in every branch of onResponse and in onFailure. Code 500 shows an alert, a
     * successful body with status 1 fills the grid, and any other unsuccessful response is parsed
     * for a token error.
     */
    public void getInterestData(String access_token) {
        apiService.getReCategory(ApiClient.API_ENV, access_token).enqueue(new Callback<ReCategoryResponse>() {
            @Override
            public void onResponse(Call<ReCategoryResponse> call, Response<ReCategoryResponse> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(Room_Interest_Activity.this,
                            getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    ReCategoryResponse category_model =response.body();
                    if (category_model != null) {
                        if (category_model.getStatus() == 1) {
                            // Two-column grid, set again on each successful response.
                            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(Room_Interest_Activity.this, 2);
                            rv_subCategory.setLayoutManager(gridLayoutManager);
                            rv_subCategory.setHasFixedSize(true);
                            List<ReCategoryResponse.ReCategory> categoryList = response.body().getData();
                            // Cleared so that a retry through the snackbar does not duplicate
                            // entries from an earlier load.
                            save_CategoryResponses.clear();
                            for (int i = 0; i < categoryList.size(); i++) {
                                // For each fetched category, every saved entry with the same
                                // category id marks it checked and adds the fetched instance, not
                                // the saved one. Example: fetched A, B, C with saved B gives B
                                // checked and a selection of [B]. A saved list holding the same id
                                // twice would add that item twice.
                                List<ReCategoryResponse.ReCategory> categoryResponses = Utils.get_InterestList(getApplicationContext());
                                for (int j=0; j<categoryResponses.size(); j++){
                                    if (categoryResponses.get(j).getCategoryId().equals(categoryList.get(i).getCategoryId())) {
                                        categoryList.get(i).setChecked(true);
                                        save_CategoryResponses.add(categoryList.get(i));
                                    }
                                }
                            }

                            // The adapter receives the fetched list itself, so the checked flags
                            // set above drive the first bind.
                            userInterestsSubAdapter = new ReInterestAdapter(Room_Interest_Activity.this, categoryList);
                            rv_subCategory.setAdapter(userInterestsSubAdapter);
                        }
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // The error body is read as JSON. A missing body, invalid JSON or a
                        // missing error_code key throws and ends in the catch below.
                        String errResponse = "" + response.errorBody().string();
                        JSONObject jsonResponse = new JSONObject(errResponse);
                        long error_code = jsonResponse.getLong("error_code");
                        // Only error_code 400 with token_error exactly "Invalid Access token" logs
                        // the user out; other errors are dropped once the dialog closes.
                        if (error_code == 400L) {
                            String message = jsonResponse.getString("token_error");
                            if (message.equals("Invalid Access token")) {
                                UserToken.logoutFromApp(Room_Interest_Activity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReCategoryResponse> call, Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void registerNetworkBroadcastForNougat() {
        // CONNECTIVITY_ACTION is registered at runtime, so the receiver only reports changes while
        // this activity is registered.
        registerReceiver(mNetworkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it lets onDestroy still reach super.onDestroy.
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
        // Only losses are acted on; regaining a connection does nothing until the user taps the
        // snackbar action.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps it shown until the action is tapped. mainLayout is the anchor,
        // so intiUI must already have run.
        Snackbar snackbar = Snackbar
                .make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When still offline, a fresh snackbar replaces the one whose action was tapped,
                // so the retry stays available.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    try {
                        loadingDialog.showLoadingDialog();
                        getInterestData(Utils.getStringPref(Room_Interest_Activity.this, Utils.access_token));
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

    /**
     * Binds each category as a card with name, follower text and icon, and toggles selection on
     * tap. It reads and writes the enclosing activity's save_CategoryResponses directly.
     */
    public class ReInterestAdapter extends RecyclerView.Adapter<ReInterestAdapter.ReInterestHolder> {
        Context context;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;


        public ReInterestAdapter(Context context, List<ReCategoryResponse.ReCategory> reCategoryResponses) {
            this.context = context;
            this.reCategoryResponses = reCategoryResponses;
        }

        class ReInterestHolder extends RecyclerView.ViewHolder {
            public ImageView  selectedInterest, sub_catImage, addInterest;

            public TextView re_follow_user, sub_cat_text;
            public LinearLayout mMain;

            public ReInterestHolder(View view) {
                super(view);
                selectedInterest = view.findViewById(R.id.selectedInterest);
                addInterest = view.findViewById(R.id.addInterest);
                re_follow_user = view.findViewById(R.id.re_follow_user);
                sub_cat_text = view.findViewById(R.id.interestNameTxt);
                sub_catImage = view.findViewById(R.id.reInterestImage);
                mMain = view.findViewById(R.id.mMain);
            }
        }

        @Override
        public ReInterestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_list, parent, false);
            return new ReInterestHolder(v);
        }

        @Override
        public void onBindViewHolder(ReInterestHolder holder, int position) {
            final ReCategoryResponse.ReCategory reCategoryResponse = reCategoryResponses.get(position);

            holder.sub_cat_text.setText(reCategoryResponse.getCategoryName());
            holder.re_follow_user.setText(reCategoryResponse.getCategoryFollowers());

            // App.ThemeCheck returning true loads the dark icon URL; false loads the light one.
            if (App.ThemeCheck((Activity) context)) {
                Glide.with(context.getApplicationContext())
                        .load(reCategoryResponse.getDarkCategoryIconUrl())
                        .into(holder.sub_catImage);
            }else{
                Glide.with(context.getApplicationContext())
                        .load(reCategoryResponse.getLightCategoryIconUrl())
                        .into(holder.sub_catImage);
            }

            // A checked item shows the dark icon, the selected background and the selected colors,
            // whatever App.ThemeCheck returns.
            if (reCategoryResponse.isChecked()) {
                Glide.with(context.getApplicationContext())
                        .load(reCategoryResponse.getDarkCategoryIconUrl())
                        .into(holder.sub_catImage);

                holder.mMain.setBackground(context.getDrawable(R.drawable.re_interest_bg_main_selected));
                holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));

                holder.selectedInterest.setVisibility(View.VISIBLE);
                holder.addInterest.setVisibility(View.GONE);
            } else {
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_deselect_interest));
                holder.selectedInterest.setVisibility(View.GONE);
                holder.addInterest.setVisibility(View.VISIBLE);

                // Unchecked items use the selected text colors when App.ThemeCheck is true and the
                // deselected ones otherwise.
                if (App.ThemeCheck(Room_Interest_Activity.this)) {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                } else {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_head1));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_sub1));
                }
            }

            // notifyDataSetChanged only schedules a rebind. The flag change below runs first, so
            // the rebind shows the new state and replaces the direct visibility changes made here.
            holder.mMain.setOnClickListener(view -> {
                notifyDataSetChanged();

                if (reCategoryResponse.isChecked()) {
                    reCategoryResponse.setChecked(!reCategoryResponse.isChecked());
                    holder.selectedInterest.setVisibility(View.GONE);
                    holder.addInterest.setVisibility(View.VISIBLE);
                    // Removals are saved at once. Additions are saved only when the screen is left
                    // through the back arrow or the confirm button.
                    save_CategoryResponses.remove(reCategoryResponse);
                    Utils.set_InterestList(mContext, save_CategoryResponses);
                } else {
                    // A size of two or less allows one more, so at most three can be selected.
                    // Example: with three picked, size is 3, the check fails and the toast is
                    // shown.
                    if(save_CategoryResponses.size()<=2){
                        save_CategoryResponses.add(reCategoryResponse);
                        reCategoryResponse.setChecked(!reCategoryResponse.isChecked());
                        holder.selectedInterest.setVisibility(View.VISIBLE);
                        holder.addInterest.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(context, "Can't add more than 3 interest", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return reCategoryResponses.size();
        }
    }
}
