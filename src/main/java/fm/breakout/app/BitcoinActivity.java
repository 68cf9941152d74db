/*
 * Shows the user's reward badges in a three-column grid, with the stored balance above it.
 * onCreate sets up the loading dialog, the Retrofit service and a connectivity receiver, then
 * builds the UI, then either fetches rewards or shows an offline snackbar. callRewardApi refills
 * rewardsList in place; the adapter holds that same list, so a notify call is enough to redraw the
 * grid. dialogShow is used in two places: when the screen opens with a "notype" extra, and when a
 * badge is tapped. The receiver registered in onCreate is unregistered in onDestroy.
 */
package fm.breakout.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.RewardsResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitcoinActivity extends AppCompatActivity implements
        View.OnClickListener,
        ConnectivityReceiverListener {
    RecyclerView trophies_rv;
    ImageView iv_back, iv_bitcoin, iv_trophies_bitcoin;
    TextView total_token_id, token_history_id, desc_text;
    /**
     * The adapter keeps a reference to this same list, so it must be changed in place and never
     * reassigned.
     */
    List<RewardsResponse.Data> rewardsList = new ArrayList<>();
    RewardAdapter rewardAdapter;
    LoadingDialog loadingDialog;
    CallApi apiService;
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitcoin);
        Objects.requireNonNull(getSupportActionBar()).hide();
        //init loading dialog
        loadingDialog = new LoadingDialog(this);
        //init calling api service
        apiService = ApiClient.getClient().create(CallApi.class);
        //init ConnectivityReceiver to get network connection info
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Registered before the first request, so a connection lost while loading still raises the
        // snackbar.
        registerNetworkBroadcastForNougat();
        initUI();
        iv_back.setOnClickListener(this);
        token_history_id.setOnClickListener(this);
        // When offline, no request is made; the snackbar's retry action is the only path that
        // calls callRewardApi later.
        if (Utils.isInternetAvailable(getApplicationContext()))
            callRewardApi();
        else
            showSnack();
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        iv_bitcoin = findViewById(R.id.iv_bitcoin);
        iv_trophies_bitcoin = findViewById(R.id.iv_trophies_bitcoin);
        total_token_id = findViewById(R.id.total_token_id);
        token_history_id = findViewById(R.id.token_history_id);
        trophies_rv = findViewById(R.id.trophies_rv);
        desc_text =findViewById(R.id.desc_text);
        desc_text.setText(R.string.desc_coin);

        trophies_rv.setLayoutManager(new GridLayoutManager(this, 3));
        trophies_rv.setHasFixedSize(true);
        trophies_rv.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the activity as its Context, which it uses to look up drawables and to
        // call dialogShow.
        rewardAdapter = new RewardAdapter(BitcoinActivity.this, rewardsList);
        trophies_rv.setAdapter(rewardAdapter);
        //show the reward dialog when opened with a notype extra
        if (Utils.isInternetAvailable(getApplicationContext())) {
            // The extra is read only while online, so an offline launch skips the reward dialog.
            if (getIntent().getStringExtra("notype") != null) {
                // The lowercased extra becomes the drawable name, for example "GOLD" gives
                // "z_bitcoin_gold", lowercased with the device locale.
                String imageName = "z_bitcoin_" + getIntent().getStringExtra("notype").toLowerCase(Locale.getDefault());
                // getIdentifier returns 0 when no drawable has that name; dialogShow then hides
                // the badge row.
                int Id = getResources().getIdentifier(imageName, "drawable", getPackageName());
                dialogShow(getIntent().getStringExtra("message"), Id);
            }
        }
        //total balance
        if (Utils.getStringPref(getApplicationContext(), Utils.userBalance) != "") {
            // A stored value that does not parse throws NumberFormatException, which is caught so
            // the label keeps its layout text.
            try {
                Double amount_show = Double.valueOf(Utils.getStringPref(getApplicationContext(), Utils.userBalance));
                // Two decimals are shown, so "12.5" becomes "12.50"; String.format without a
                // locale uses the default one, which can change the decimal separator.
                total_token_id.setText(String.format("%.2f", amount_show));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the default behaviour, which finishes this screen; the back arrow also routes here.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.token_history_id:
                startActivity(new Intent(getApplicationContext(),
                        TokenHistoryActivity.class));
                break;
        }
    }

    // When Lock click show Dialog
    private void dialogShow(String message, int id) {
        //Init Dialog
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, or Android throws; hiding the title
        // leaves only the custom layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_reward_lock);
        TextView tvRewardMsg = dialog.findViewById(R.id.tvReward);
        LinearLayout lay_badges = dialog.findViewById(R.id.lay_badges);
        tvRewardMsg.setText(message);
        ImageView iv_gif_view_1 = dialog.findViewById(R.id.ivLockImage);
        iv_gif_view_1.setImageResource(id);
        // The badge row is visible only when a drawable was found; id 0 keeps its space but hides
        // it.
        if (id != 0) {
            lay_badges.setVisibility(View.VISIBLE);
        } else {
            lay_badges.setVisibility(View.INVISIBLE);
        }
        //All Set Width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps everything except the width, which is overridden
        // next.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is the screen width minus 50 pixels, for example 1080 gives 1030.
        layoutParams.width = displayMetrics.widthPixels - 50;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    //Api Call
    private void callRewardApi() {
        // Every branch of both callbacks below cancels this dialog, so it cannot stay on screen
        // after the request ends.
        loadingDialog.showLoadingDialog();
        String authToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<RewardsResponse> call = apiService.rewards(ApiClient.API_ENV, authToken);
        call.enqueue(new Callback<RewardsResponse>() {
            @Override
            public void onResponse(Call<RewardsResponse> call, Response<RewardsResponse> response) {
                // A 500 is checked first so it gets a generic alert instead of going through
                // error-body parsing.
                if (response.code() == 500)
                {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(BitcoinActivity.this, getResources().getString(R.string.server_response));
                }
                else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null)
                        if (response.body().getStatus() == 1) {
                            // clear plus addAll keeps the list instance the adapter holds;
                            // assigning a new list would leave the grid showing old data.
                            rewardsList.clear();
                            rewardsList.addAll(response.body().getData());
                            rewardAdapter.notifyDataSetChanged();
                        }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // A missing error body or non-JSON text throws here; like a missing key
                        // below, it is caught and only logged.
                        String jsonError = "" + response.errorBody().string();
                        JSONObject object = new JSONObject(jsonError);
                        // The user is logged out only when both error_code is 400 and token_error
                        // matches this exact text; other errors are silently ignored.
                        if (object.getLong("error_code") == 400) {
                            if (object.getString("token_error").equals("Invalid Access token"))
                                UserToken.logoutFromApp(BitcoinActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RewardsResponse> call, Throwable t) {
                try {
                    // Cancelling marks the failed call as cancelled; the dialog is dismissed
                    // afterwards in the same try.
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<--------------------Network Broadcast changes----------------->
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // Android throws IllegalArgumentException if the receiver is not registered; it is
            // caught so onDestroy still reaches super.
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
        // Only loss of connection reacts here; regaining it does not refetch by itself.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the message until the user acts or it is dismissed.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on tap; if still offline, a fresh snackbar
                // replaces this one, so the prompt stays until a request can be made.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    callRewardApi();
                } else
                    showSnack();
            }
        });
        snackbar.show();
    }

    //this will show all rewards with locks
    private class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardHolder> {
        Context context;
        List<RewardsResponse.Data> dataList;

        public RewardAdapter(Context context, List<RewardsResponse.Data> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lock, parent, false);
            return new RewardHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RewardHolder holder, int position) {
            final RewardsResponse.Data data = dataList.get(position);
            // Badge drawables share the "z_bitcoin_" prefix followed by the server-supplied image
            // name.
            String imageName = "z_bitcoin_" + data.getImageName();
            int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            // The image is set only when the drawable exists; otherwise the row keeps whatever
            // image its view already had.
            if (id != 0) {
                holder.ivLock.setImageResource(id);
            }
            //on image click show details
            holder.ivLock.setOnClickListener(v -> {
                String imageName1 = "z_bitcoin_" + data.getImageName();
                int id1 = context.getResources().getIdentifier(imageName1, "drawable", context.getPackageName());
                // The id is looked up again at click time and may be 0, which dialogShow handles
                // by hiding the badge row.
                dialogShow(data.getMessage(), id1);
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the shared list, so it follows every clear and addAll.
            return dataList.size();
        }

        public class RewardHolder extends RecyclerView.ViewHolder {
            public ImageView ivLock;

            public RewardHolder(View view) {
                super(view);
                ivLock = view.findViewById(R.id.ivLock);
            }
        }
    }
}
